/*
 * Dispatches a tap on an album row to one of four actions picked by an integer fixed at
 * construction. The share, open and wallpaper branches first store the payload path in the shared
 * AppConstant.companion file path, then either call the adapter's handler or decode that stored
 * path into a bitmap. The delete branch removes the file tree, then drops the path from the owning
 * adapter's photoPaths list and refreshes it, so the row disappears even when the file was already
 * gone.
 */
package unnamed;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import app.stickers.AlbumAdapter;
import app.stickers.AppConstant;
import app.stickers.ErrorReportTask;
import app.stickers.album.AlbumHolder;

import com.elrotor.water.fountain.photo.frames.AlbumActivity;

import kotlin.io.FilesKt;

import java.io.File;
import java.io.IOException;

/**
 * Handles the taps on one album item. Action 0 shares it, 1 deletes it, 2 opens it and 3 sets it
 * as wallpaper. Every action expects holder to be an AlbumHolder and payload a String path.
 */
public final class AlbumClickListener implements View.OnClickListener {

    /**
     * Set once in the constructor; any value outside 0 to 3 falls through to the default branch of
     * onClick.
     */
    public final int action;

    public final Object holder;
    public final Object payload;

    public AlbumClickListener(int action, Object holder, Object payload) {
        this.action = action;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The handler call takes no argument, so it relies on this shared path being set
                // immediately before it.
                AppConstant.companion.setFilePath((String) payload);
                ((AlbumHolder) holder).owner.handler.onShareMore();
                break;
            case 1:
                File mainFile = new File((String) payload);
                // Both branches remove the path and refresh the adapter; only a path that still
                // exists on disk is deleted first.
                if (mainFile.exists()) {
                    // Delete the folder recursively, children before their parents
                    FilesKt.deleteRecursively(mainFile);
                    ((AlbumHolder) holder).owner.photoPaths.remove((String) payload);
                    ((AlbumHolder) holder).owner.notifyDataSetChanged();
                } else {
                    ((AlbumHolder) holder).owner.photoPaths.remove((String) payload);
                    ((AlbumHolder) holder).owner.notifyDataSetChanged();
                }
                break;
            case 2:
                AppConstant.companion.setFilePath((String) payload);
                ((AlbumHolder) holder).owner.handler.onPhotoSelected();
                break;
            case 3:
                AppConstant.companion.setFilePath((String) payload);
                AlbumAdapter adapter = ((AlbumHolder) holder).owner;
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(adapter.activity.getApplicationContext());
                try {
                    // decodeFile reads back the path stored just above, so setFilePath must run first.
                    wallpaperManager.setBitmap(BitmapFactory.decodeFile(AppConstant.companion.getFilePath()));
                    Toast.makeText(adapter.activity, "Set image as wallpaper.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    new ErrorReportTask().execute("AlbumActivity - Set as wall", e.getLocalizedMessage());
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    new ErrorReportTask().execute("AlbumActivity - Set as wall", ex2.getLocalizedMessage());
                }
                break;
            default:
                // Throwing null raises a NullPointerException, so an unknown action ends the click
                // with that exception.
                throw null;
        }

    }


}
