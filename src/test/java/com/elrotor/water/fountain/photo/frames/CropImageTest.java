/*
 * Robolectric tests of the crop screen reached from the editor. The setup writes a picture, picks
 * it through the dialog's gallery button, returns the ACTION_PICK result to StartActivity, and
 * follows the CropImage activity that StartActivity then starts. The tests drag the crop box with
 * touch events, then save or cancel. They pass the crop's result back to StartActivity through the
 * intent it started.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.stickers.AppConstant;
import app.stickers.ViewIds;

import com.elrotor.cropimage.CropImage;
import com.elrotor.cropimage.CropImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    private StartActivity start;
    private Intent cropIntent;
    private CropImage crop;

    /** Picks a 300x200 picture, red up to x = 50 and blue beyond, from the gallery. */
    @Before
    public void pickFromGallery() throws Exception {
        start = TestApp.openEditor();
        File picked = new File(AppConstant.companion.getFolderPath(), "picked.jpg");
        TestApp.writeJpeg(TestApp.twoColours(300, 200, 50, Color.RED, Color.BLUE), picked);

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // peek, unlike getNextStartedActivity, leaves the intent queued for the follow call below.
        // The test keeps the intent so it can return the crop's result with it later.
        cropIntent = shadowOf(start).peekNextStartedActivity();
        crop = TestApp.follow(start, CropImage.class);
    }

    /**
     * A one-finger drag made of a down at the start point, a single move to the end point, and an
     * up there.
     */
    private void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, fromX, fromY));
        view.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_UP, toX, toY));
    }

    @Test
    public void savedCropOfTheChosenPartIsShownOnThePhoto() {
        assertEquals(new File(start.getCacheDir(), "temp1.jpg").getPath(), cropIntent.getStringExtra("image-path"));
        CropImageView view = crop.findViewById(ViewIds.image);
        // The first box is the largest centred square. Its height is 200, so x runs from (300 -
        // 200) / 2 = 50 to 250.
        assertEquals(new RectF(50, 0, 250, 200), view.cropRect);
        RectF box = view.getBoxOnScreen();
        // A 300-pixel move to the left goes past the image edge, so the box stops at x = 0 and
        // keeps its width of 200.
        drag(view, box.centerX(), box.centerY(), box.centerX() - 300, box.centerY());
        assertEquals(new RectF(0, 0, 200, 200), view.cropRect);

        crop.findViewById(ViewIds.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("image-path"));
        // The saved crop is the box at image scale, 200 x 200. Columns below 50 are red, so x = 10
        // is red and x = 190 is blue.
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertTrue(TestApp.near(Color.RED, saved.getPixel(10, 100)));
        assertTrue(TestApp.near(Color.BLUE, saved.getPixel(190, 100)));

        shadowOf(start).receiveResult(cropIntent, Activity.RESULT_OK, result);
        Bitmap photo = ((BitmapDrawable) ((ImageView) start.findViewById(ViewIds.photo)).getDrawable()).getBitmap();
        // The editor's photo becomes a bitmap 230 pixels wide. It is transparent at its top-left
        // pixel and blue at its centre, 115, 115.
        assertEquals(230, photo.getWidth());
        assertEquals(0, Color.alpha(photo.getPixel(0, 0)));
        assertTrue(TestApp.near(Color.BLUE, photo.getPixel(115, 115)));
    }

    @Test
    public void cornerDragResizesKeepingTheRatioInsideTheImage() {
        CropImageView view = crop.findViewById(ViewIds.image);
        RectF box = view.getBoxOnScreen();
        // The corner moves left by 50 image pixels, converted to screen pixels through the view
        // scale. The box stays square and anchored at 50, 0, so it shrinks to 150 x 150.
        drag(view, box.right, box.bottom, box.right - 50 * view.getScale(), box.bottom - 10);
        assertEquals(new RectF(50, 0, 200, 150), view.cropRect);
        box = view.getBoxOnScreen();
        // A drag far outward is limited by the image height of 200, so the square grows back only
        // to 50, 0, 250, 200.
        drag(view, box.right, box.bottom, box.right + 500, box.bottom + 500);
        assertEquals(new RectF(50, 0, 250, 200), view.cropRect);
    }

    @Test
    public void cancelledCropLeavesThePhoto() {
        ImageView photo = start.findViewById(ViewIds.photo);
        Object before = photo.getDrawable();
        crop.findViewById(ViewIds.exit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(start).receiveResult(cropIntent, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
        // assertSame checks the drawable object itself, so a cancelled result must not replace it,
        // even with an equal image.
        assertSame(before, photo.getDrawable());
    }
}
