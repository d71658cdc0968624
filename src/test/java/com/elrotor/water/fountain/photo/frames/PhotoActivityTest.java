/*
 * Robolectric test of sharing from PhotoActivity. It writes a 60 x 40 green picture, points the
 * current file path at it, and checks the chooser, the shared URI, the text, the clipboard and the
 * number of hints.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.stickers.AppConstant;
import app.stickers.ViewIds;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    @Test
    public void shareSendsThePictureCopiesTheTextAndHintsNineTimes() throws Exception {
        TestApp.launch();
        File picture = new File(AppConstant.companion.getFolderPath(), "20260101000000.jpg");
        TestApp.writeJpeg(TestApp.twoColours(60, 40, 0, 0, Color.GREEN), picture);
        // PhotoActivity reads this path in onCreate, so it must be set before the activity is
        // built.
        AppConstant.companion.setFilePath(picture.getPath());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();

        photo.findViewById(ViewIds.sharebtn).performClick();
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(photo, photo.getString(R.string.fileprovider_authorities), picture),
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("\n Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id="
                + photo.getPackageName() + "\n\n", text);
        ClipboardManager clipboard = (ClipboardManager) photo.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Advancing the main looper by a minute lets PasteHintRunnable run every repeat. Nine
        // toasts and a count of nine show that it stops at nine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(9, ShadowToast.shownToastCount());
        assertEquals(9, photo.shareRetryCount);
    }
}
