/*
 * Shows the saved photos in a two-column grid and lets the user open or share them. On creation,
 * loadPhotoPaths reads the .jpg files in AppConstant's folder and sorts them, then hands them to
 * an AlbumAdapter along with the listener. The listener's callbacks open PhotoActivity or build a
 * share intent. Sharing goes through getPhotoUri, which reads the one current file path held in
 * AppConstant, so it shares whatever path was last stored there rather than a path passed in by
 * the adapter. Each step reports failures through ErrorReportTask instead of letting them escape.
 */
package com.elrotor.water.fountain.photo.frames;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AlbumAdapter;
import app.stickers.AppConstant;
import app.stickers.ErrorReportTask;
import app.stickers.ViewIds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class AlbumActivity extends AppCompatActivity {
    /**
     * Created lazily by findCachedView and maps view ids to views, so repeated lookups skip
     * findViewById.
     */
    public HashMap<Integer, View> viewCache;
    public final AlbumActivity.AlbumListener listener = new AlbumActivity.AlbumListener() {
        // Starts PhotoActivity with no extras, so no photo is passed from this callback.
        public void onPhotoSelected() {
            try {
                AlbumActivity.this.startActivity(new Intent(AlbumActivity.this, PhotoActivity.class));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"AlbumActivity - photoSelected-Click", String.valueOf(e.getMessage())});
            }

        }

        public void onShareMore() {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // This is null when the stored file does not exist, and the chooser then still
                // opens with only the text.
                share.putExtra(Intent.EXTRA_STREAM, AlbumActivity.this.getPhotoUri());
                String text = "\n Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                        + AlbumActivity.this.getPackageName() + "\n\n";
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.setType("image/png");
                AlbumActivity.this.startActivity(Intent.createChooser(share, "Send to..."));
            } catch (Exception e) {
                (new ErrorReportTask()).execute(new String[]{"AlbumActivity - moreshare", String.valueOf(e.getMessage())});
            }

        }
    };

    /**
     * A null result from findViewById is stored too, but get returns null for it again, so that
     * lookup is repeated on the next call rather than cached.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final Uri getPhotoUri() {
        Uri uri = null;
        File file = new File(AppConstant.companion.getFilePath());
        if (file.exists()) {
            // From Marshmallow on, a content URI from the FileProvider authority is used, while
            // older releases get a plain file URI. When the file is missing, the method returns
            // null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = FileProvider.getUriForFile(this, this.getString(R.string.fileprovider_authorities), file);
            } else {
                uri = Uri.fromFile(file);
            }
        }

        return uri;
    }

    /**
     * Collects absolute paths that end exactly in lowercase .jpg, so other extensions and .JPG are
     * skipped. A missing folder is created and an empty list is returned. On an exception, the
     * paths gathered so far are returned, possibly unsorted.
     */
    public final ArrayList<String> loadPhotoPaths() {
        ArrayList<String> files = new ArrayList<>();

        try {
            File dir = new File(AppConstant.companion.getFolderPath());
            if(dir.exists()) {
                File[] dirFiles = dir.listFiles();
                if (dirFiles != null) {
                    for (File file : dirFiles) {
                        String path = file.getAbsolutePath();
                        if(path.endsWith(".jpg")) {
                            files.add(path);
                        }
                    }
                }
            } else {
                dir.mkdirs();
            }

            // Sorts in descending string order, so for example .../a.jpg and .../b.jpg come out as
            // b, then a.
            Collections.sort(files, ReverseStringComparator.INSTANCE);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity-getPhotosFromStorage", e.getLocalizedMessage()});
        }

        return files;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            this.setContentView(R.layout.activity_album);
            RecyclerView recyclerView = (RecyclerView)this.findCachedView(ViewIds.albumRecyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // The path list is read only once here, so files saved later appear only when the
            // activity is created again.
            recyclerView.setAdapter(new AlbumAdapter(this, this.listener, this.loadPhotoPaths()));
            ((AdView)this.findCachedView(ViewIds.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity-onCreate", e.getLocalizedMessage()});
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Forces portrait orientation on every resume, not only at first creation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            (new ErrorReportTask()).execute(new String[]{"AlbumActivity - onResume", e.getLocalizedMessage()});
        }

    }

    // Sorts photo paths in descending order, newest timestamp first
    public static final class ReverseStringComparator implements Comparator<String> {
        /**
         * A single shared stateless instance, so sorting needs no new comparator each time.
         */
        public static final AlbumActivity.ReverseStringComparator INSTANCE = new AlbumActivity.ReverseStringComparator();

        @Override
        public int compare(String first, String second) {
            // Arguments are swapped to reverse natural String order.
            return second.compareTo(first);
        }
    }

    public interface AlbumListener {
        void onPhotoSelected();

        void onShareMore();
    }
}
