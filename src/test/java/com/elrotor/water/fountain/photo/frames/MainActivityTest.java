/*
 * Robolectric tests of the launcher screen. The first checks what launching sets up in AppConstant
 * and on disk, and that an app list item opens its store page. The second checks that the start
 * and album buttons open their activities.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AppConstant;
import app.stickers.ViewIds;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherSetsUpTheAppAndListsThreeApps() throws Exception {
        MainActivity main = TestApp.launch();
        // Runs posted work so that the app list is filled before it is counted.
        TestApp.idle();

        // The screen width stored in AppConstant must equal the display width in pixels.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, AppConstant.companion.getScreenWidth());
        assertEquals("Photo Frames (1.0)",
                AppConstant.companion.getPref().getString("appname", "") + " (" + AppConstant.companion.getPref().getString("version", "") + ")");
        assertTrue(new File(AppConstant.companion.getFolderPath()).isDirectory());
        RecyclerView apps = (RecyclerView) main.findViewById(ViewIds.apps1RecyclerView);
        assertEquals(3, apps.getChildCount());

        // Position 1 is the second listed app, whose store link names com.example.app2.
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.app2", store.getDataString());
    }

    @Test
    public void buttonsOpenTheEditorAndTheAlbum() throws Exception {
        MainActivity main = TestApp.launch();
        main.findViewById(ViewIds.startBtn).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(ViewIds.albumBtn).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
