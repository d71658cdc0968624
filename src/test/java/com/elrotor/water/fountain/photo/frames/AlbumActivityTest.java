/*
 * Robolectric tests of the album screen. The setup launches the main screen, writes three
 * one-colour JPEGs into the album folder, and opens the album through its button. It keeps the
 * activity and its grid for the tests, which check listing order, opening, sharing, deleting,
 * setting a wallpaper, and a missing folder.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AlbumAdapter;
import app.stickers.AppConstant;
import app.stickers.ViewIds;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private final File[] pictures = new File[3];
    private AlbumActivity album;
    private RecyclerView grid;

    @Before
    public void openOnThreeSavedPictures() throws Exception {
        MainActivity main = TestApp.launch();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // The names differ only in their last digit, and the widths are 80, 81 and 82, so a
            // width shows which picture was used. With the split at 0, the whole picture takes
            // colours[i].
            pictures[i] = new File(AppConstant.companion.getFolderPath(), "2026010100000" + i + ".jpg");
            TestApp.writeJpeg(TestApp.twoColours(80 + i, 60, 0, 0, colours[i]), pictures[i]);
        }
        main.findViewById(ViewIds.albumBtn).performClick();
        album = TestApp.follow(main, AlbumActivity.class);
        grid = album.findViewById(ViewIds.albumRecyclerview);
    }

    /**
     * Clicks one child view inside the item at an adapter position. The grid must already be laid
     * out, or the holder lookup returns null.
     */
    private void tap(int position, int id) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void listsNewestFirstAndATappedThumbnailOpensThatPicture() {
        // Newest first puts index 2 at adapter position 0, so position p holds pictures[2 - p].
        assertEquals(Arrays.asList(pictures[2].getPath(), pictures[1].getPath(), pictures[0].getPath()),
                ((AlbumAdapter) grid.getAdapter()).photoPaths);
        assertEquals(3, grid.getChildCount());
        tap(1, ViewIds.photo_img);
        TestApp.follow(album, PhotoActivity.class);
        assertEquals(pictures[1].getPath(), AppConstant.companion.getFilePath());
    }

    @Test
    public void shareSendsThatPicture() {
        // Position 0 holds pictures[2]. The chooser carries the real share intent in EXTRA_INTENT.
        tap(0, ViewIds.share_img);
        Intent chooser = shadowOf(album).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(album, album.getString(R.string.fileprovider_authorities), pictures[2]),
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndItsItem() {
        // Position 2 holds pictures[0]. idle runs the posted work before the file and both counts
        // are checked.
        tap(2, ViewIds.delete_img);
        TestApp.idle();
        assertFalse(pictures[0].exists());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void setAsWallpaperHandsThePictureToTheWallpaperManager() {
        tap(1, ViewIds.setwall_img);
        // Position 1 holds pictures[1], whose width of 81 shows that this picture, and no other,
        // became the system wallpaper.
        assertEquals(81, shadowOf(WallpaperManager.getInstance(album)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals("Set image as wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingFolderShowsAnEmptyGrid() {
        File missing = new File(album.getCacheDir(), "no-album");
        // Points the shared folder path at a directory that does not exist before a fresh activity
        // is built. The album is expected to create the directory and show no items.
        AppConstant.companion.setFolderPath(missing.getPath());
        AlbumActivity empty = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) empty.findViewById(ViewIds.albumRecyclerview)).getAdapter().getItemCount());
        assertTrue(missing.isDirectory());
    }
}
