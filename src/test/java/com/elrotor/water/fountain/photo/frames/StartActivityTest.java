/*
 * Robolectric tests that drive StartActivity, the photo-frame editor, reached through TestApp from
 * the launcher's start button. Most tests act through the UI, by clicking views, moving seek bars,
 * sending touch events or answering started activities with results, and then read back views,
 * bitmaps, files or the next started intent. The start field holds the only shared state and is
 * rebuilt before each test. Crop results are fed in through showCropped, which leaves temp1.jpg in
 * the cache directory for StartActivity to load.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AppConstant;
import app.stickers.ViewIds;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Replaced before every test, so no dialog, bitmap or slider value carries over between tests.
     */
    private StartActivity start;

    @Before
    public void open() throws Exception {
        // Builds MainActivity from the launcher intent, clicks its start button, builds
        // StartActivity from the started intent and idles the main looper for 100 ms.
        start = TestApp.openEditor();
    }

    private Bitmap photo() {
        // Casts without checks, so a ClassCastException means the photo view holds no
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) start.findViewById(ViewIds.photo)).getDrawable()).getBitmap();
    }

    /** Hands StartActivity a crop result for the given picture, as CropImage does. */
    private void showCropped(Bitmap picture) throws Exception {
        // Saved as JPEG at quality 100, which still shifts colours a little, so callers compare
        // pixels with TestApp.near (within 6 per channel).
        File temp1 = new File(start.getCacheDir(), "temp1.jpg");
        TestApp.writeJpeg(picture, temp1);
        start.startCropImage();
        Intent crop = shadowOf(start).getNextStartedActivity();
        // The crop activity is not run: the intent it was started with is answered directly with
        // RESULT_OK and the temp1 path under "image-path".
        shadowOf(start).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", temp1.getPath()));
    }

    @Test
    public void opensWithThePhotoSourceDialog() {
        // The dialog is already showing after setup, before any click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.camera).isShown());
        assertTrue(dialog.findViewById(R.id.gallery).isShown());
    }

    @Test
    public void cameraWritesIntoTemp1ThroughTheFileProvider() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(start).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(start.getString(R.string.fileprovider_authorities), output.getAuthority());
        // The camera writes to the same temp1.jpg name that showCropped uses for crop input.
        assertTrue(output.getPath().endsWith("/temp1.jpg"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aPickedImageThatFailsToReadIsClosedAndNotCropped() {
        boolean[] closed = new boolean[1];
        Uri picked = Uri.parse("content://media/external/images/media/1");
        // Yields 2000 zero bytes and then throws, so decoding fails partway and the close flag
        // shows whether StartActivity still closed the stream.
        shadowOf(start.getContentResolver()).registerInputStream(picked, new InputStream() {
            private int left = 2000;

            @Override
            public int read() throws IOException {
                if (left-- <= 0)
                    throw new IOException("read failed");
                return 0;
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The failure stops the flow before any crop activity is started.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(closed[0]);
        assertEquals("Could not read the picked image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingABackgroundPutsItOnTheFrame() {
        start.findViewById(ViewIds.bgBtn).performClick();
        // Lets the RecyclerView lay out its items, otherwise no view holder exists for position 2.
        TestApp.idle();
        RecyclerView bgs = start.findViewById(ViewIds.bgsRecyclerview);
        // Position 2 is the third item, so the frame should show bg3.
        bgs.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap shown = ((BitmapDrawable) start.findViewById(ViewIds.bgframe).getBackground()).getBitmap();
        Bitmap bg3 = BitmapFactory.decodeResource(start.getResources(), R.drawable.bg3);
        assertEquals(bg3.getPixel(10, 10), shown.getPixel(10, 10));
    }

    @Test
    public void slidersRecomputeThePhoto() throws Exception {
        // splitX 0 leaves the whole 200 by 200 bitmap in rgb(200, 100, 50).
        showCropped(TestApp.twoColours(200, 200, 0, 0, Color.rgb(200, 100, 50)));
        assertTrue(TestApp.near(Color.rgb(200, 100, 50), photo().getPixel(115, 115)));

        ((SeekBar) start.findViewById(ViewIds.brightseekbar)).setProgress(50);
        // Brightness 50 adds 50 to each channel: 200, 100, 50 become 250, 150, 100.
        assertTrue(TestApp.near(Color.rgb(250, 150, 100), photo().getPixel(115, 115)));
        ((SeekBar) start.findViewById(ViewIds.contrastseekbar)).setProgress(75);
        // Contrast 75 clamps red at 255 and spreads the rest to 200 and 125; sliders stack on the
        // current result.
        assertTrue(TestApp.near(Color.rgb(255, 200, 125), photo().getPixel(115, 115)));
        ((SeekBar) start.findViewById(ViewIds.saturationseekbar)).setProgress(0);
        int grey = photo().getPixel(115, 115);
        // Saturation 0 must give equal red, green and blue.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        Bitmap before = photo();
        ((SeekBar) start.findViewById(ViewIds.blurseekbar)).setProgress(10);
        // Blur produces a new bitmap, but in a single-colour image the averaged pixel keeps its
        // grey value.
        assertNotSame(before, photo());
        assertEquals(grey, photo().getPixel(115, 115));
        ((SeekBar) start.findViewById(ViewIds.opacityseekbar)).setProgress(40);
        // Opacity changes the view's alpha and not its pixels: progress 40 becomes 0.4.
        assertEquals(0.4f, start.findViewById(ViewIds.photo).getAlpha(), 0.001f);
    }

    @Test
    public void roundCornerBitmapAddsA15PixelMarginAndClearsTheCorners() {
        // Each side gains 15 pixels, so 300 by 200 becomes 330 by 230 and the centre (165, 115)
        // keeps the source colour.
        Bitmap out = new AppConstant().roundCornerBitmap(TestApp.twoColours(300, 200, 0, 0, Color.BLUE), 5);
        assertEquals(330, out.getWidth());
        assertEquals(230, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(329, 229)));
        assertEquals(Color.BLUE, out.getPixel(165, 115));
    }

    @Test
    public void draggingMovesAndPinchingZoomsThePhoto() {
        ImageView photo = start.findViewById(ViewIds.photo);
        float[] values = new float[9];
        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, 100, 100));
        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, 140, 130));
        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_UP, 140, 130));
        photo.getImageMatrix().getValues(values);
        // A drag from (100, 100) to (140, 130) should move the image matrix by 40 and 30 from a
        // zero translation.
        assertEquals(40f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(30f, values[Matrix.MTRANS_Y], 0.01f);

        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, 100, 100));
        // The second pointer is 100 pixels from the first, and the move puts it 200 away, so the
        // expected scale is 200 / 100 = 2.
        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100));
        photo.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        photo.getImageMatrix().getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(2f, values[Matrix.MSCALE_Y], 0.01f);
    }

    @Test
    public void nextRendersTheFrameToTemp2AndOpensTheStickerEditor() {
        start.findViewById(ViewIds.nextBtn).performClick();
        View saving = start.findViewById(ViewIds.savinglayout);
        // Rendered at savinglayout's own size, which the next two checks compare.
        Bitmap frame = BitmapFactory.decodeFile(new File(start.getCacheDir(), "temp2.jpg").getPath());
        assertEquals(saving.getWidth(), frame.getWidth());
        assertEquals(saving.getHeight(), frame.getHeight());
        Bitmap bg1 = BitmapFactory.decodeResource(start.getResources(), R.drawable.bg1);
        // bg1 is the background before any choice; frame pixel (5, 5) is compared with bg1's (0,
        // 0) within JPEG tolerance.
        assertTrue(TestApp.near(bg1.getPixel(0, 0), frame.getPixel(5, 5)));
        assertEquals(SecondActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
