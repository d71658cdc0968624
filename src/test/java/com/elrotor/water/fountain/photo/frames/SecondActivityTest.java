/*
 * Robolectric tests of the sticker editor. The setup opens the editor, presses next, follows into
 * SecondActivity and keeps its StickerView. Helpers add the first sticker from the panel, tap a
 * point, and read one value of a sticker's matrix. The tests cover placing, dragging and
 * deselecting a sticker, its scale, flip and delete icons, text returned from TextActivity, and
 * saving the frame, all driven by synthetic touches and clicks.
 */
package com.elrotor.water.fountain.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AppConstant;
import app.stickers.ViewIds;
import app.stickers.widget.DrawableSticker;
import app.stickers.widget.Sticker;
import app.stickers.widget.TextSticker;

import com.elrotor.stickerview.StickerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    private SecondActivity second;
    private StickerView stickers;

    @Before
    public void open() throws Exception {
        StartActivity start = TestApp.openEditor();
        start.findViewById(ViewIds.nextBtn).performClick();
        second = TestApp.follow(start, SecondActivity.class);
        stickers = second.findViewById(ViewIds.stickerview);
    }

    /**
     * Opens the sticker panel and runs posted work so its items exist. It then clicks the first
     * item and returns the sticker the view now holds as current.
     */
    private Sticker addFirstSticker() {
        second.findViewById(ViewIds.stickerBtn).performClick();
        TestApp.idle();
        RecyclerView panel = second.findViewById(ViewIds.stickersRecyclerview);
        panel.findViewHolderForAdapterPosition(0).itemView.performClick();
        return stickers.currentSticker;
    }

    /**
     * A down and an up at the same point with no move between them.
     */
    private void tap(float x, float y) {
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, x, y));
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_UP, x, y));
    }

    /**
     * A Matrix gives its values as a 3 x 3 row-major array of 9 floats. Index MSCALE_X is the
     * horizontal scale, which turns negative once the sticker is flipped.
     */
    private static float value(Sticker sticker, int index) {
        float[] values = new float[9];
        sticker.matrix.getValues(values);
        return values[index];
    }

    @Test
    public void stickerFromThePanelIsAddedCentredAndThePanelCloses() {
        Sticker sticker = addFirstSticker();
        assertTrue(sticker instanceof DrawableSticker);
        assertEquals(1, stickers.stickers.size());
        assertEquals(View.GONE, second.findViewById(ViewIds.stickersLayout).getVisibility());
        // The sticker is centred within half a pixel of the view's middle.
        assertEquals(stickers.getWidth() / 2f, sticker.getCenter().x, 0.5f);
        assertEquals(stickers.getHeight() / 2f, sticker.getCenter().y, 0.5f);
    }

    @Test
    public void draggingMovesTheStickerAndEmptySpaceDeselectsIt() {
        Sticker sticker = addFirstSticker();
        PointF center = sticker.getCenter();
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, center.x, center.y));
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, center.x + 30, center.y + 20));
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_UP, center.x + 30, center.y + 20));
        // A drag of 30, 20 from the centre moves the centre by exactly that amount.
        assertEquals(center.x + 30, sticker.getCenter().x, 0.01f);
        assertEquals(center.y + 20, sticker.getCenter().y, 0.01f);

        // Constrained: the centre stops at the view's edge.
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, center.x + 30, center.y + 20));
        // No ACTION_UP follows this move before the tap below begins.
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, center.x + 2000, center.y + 20));
        assertEquals(stickers.getWidth(), sticker.getCenter().x, 0.01f);

        // The point 1, 1 is near the view's corner, away from the centred sticker, so the tap
        // lands on empty space.
        tap(1, 1);
        assertEquals(null, stickers.currentSticker);
    }

    @Test
    public void iconsScaleFlipAndDeleteTheCurrentSticker() {
        Sticker sticker = addFirstSticker();
        PointF center = sticker.getCenter();
        float[] corners = sticker.getCorners();
        float scale = value(sticker, Matrix.MSCALE_X);
        // The scale icon sits at the right-bottom corner: dragging it twice as far from the centre
        // doubles the size.
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_DOWN, corners[6], corners[7]));
        // Moving from the corner to 2 * corner - centre doubles its distance from the centre. For
        // example, with the centre at 100, 100 and the corner at 150, 150, the finger ends at 200,
        // 200.
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_MOVE, 2 * corners[6] - center.x, 2 * corners[7] - center.y));
        stickers.dispatchTouchEvent(TestApp.touch(MotionEvent.ACTION_UP, 2 * corners[6] - center.x, 2 * corners[7] - center.y));
        assertEquals(2 * scale, value(sticker, Matrix.MSCALE_X), 0.01f);
        // Scaling leaves the centre where it was.
        assertEquals(center.x, sticker.getCenter().x, 0.01f);

        // Corners are read again after each change because the matrix they are mapped through has
        // changed. Corner 2, 3 holds the flip icon.
        corners = sticker.getCorners();
        tap(corners[2], corners[3]);
        // The flip negates the horizontal scale and keeps its size, giving -2 times the first
        // scale.
        assertEquals(-2 * scale, value(sticker, Matrix.MSCALE_X), 0.01f);

        corners = sticker.getCorners();
        tap(corners[2], corners[3]);
        corners = sticker.getCorners();
        // Corner 0, 1 holds the delete icon, and tapping it leaves the view with no stickers.
        tap(corners[0], corners[1]);
        assertEquals(0, stickers.stickers.size());
    }

    @Test
    public void textFromTheTextEditorIsAddedInItsColourAndBlankTextIsNot() {
        second.findViewById(ViewIds.textBtn).performClick();
        Intent request = shadowOf(second).peekNextStartedActivityForResult().intent;
        TextActivity text = TestApp.follow(second, TextActivity.class);
        ((EditText) text.findViewById(ViewIds.edittextForText)).setText("  Hello  ");
        RecyclerView colors = text.findViewById(ViewIds.colorsRecyclerview);
        // Position 2 picks the third colour of text_colors, and font position 1 picks
        // DejaVuSerif.ttf.
        colors.findViewHolderForAdapterPosition(2).itemView.performClick();
        RecyclerView fonts = text.findViewById(ViewIds.fontsRecyclerview);
        fonts.findViewHolderForAdapterPosition(1).itemView.performClick();
        text.findViewById(ViewIds.done).performClick();

        assertTrue(text.isFinishing());
        Intent result = shadowOf(text).getResultIntent();
        int third = text.getResources().obtainTypedArray(R.array.text_colors).getColor(2, 0);
        // TextActivity keeps the spaces around the text, and only the sticker built from it shows
        // the trimmed "Hello".
        assertEquals("  Hello  ", result.getStringExtra("TEXT"));
        assertEquals(third, result.getIntExtra("COLOR_CODE", 0));
        assertEquals("DejaVuSerif.ttf", result.getStringExtra("TYPEFACE_NAME"));

        // Returns the real result code and intent for the request that SecondActivity started for
        // a result.
        shadowOf(second).receiveResult(request, shadowOf(text).getResultCode(), result);
        TextSticker sticker = (TextSticker) stickers.currentSticker;
        assertEquals("Hello", sticker.text);
        assertEquals(third, sticker.textPaint.getColor());
        // The laid-out text fits within the sticker's height.
        assertTrue(sticker.layout.getHeight() <= sticker.getHeight());

        // Space, no-break space, space is treated as blank, so even with RESULT_OK the count stays
        // at 1.
        result.putExtra("TEXT", " \u00a0 ");
        shadowOf(second).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(1, stickers.stickers.size());
    }

    @Test
    public void saveWritesTheFrameWithoutHandlesAndOpensIt() {
        Sticker sticker = addFirstSticker();
        float[] corners = sticker.getCorners();
        PointF center = sticker.getCenter();
        second.findViewById(ViewIds.saveBtn).performClick();

        File saved = new File(AppConstant.companion.getFilePath());
        assertEquals(new File(AppConstant.companion.getFolderPath()), saved.getParentFile());
        // The saved name is 14 digits followed by .jpg, and its path becomes the current file
        // path.
        assertTrue(saved.getName().matches("\\d{14}\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The centre pixel must match pixel 75, 75 of drawable st13, the sticker added first.
        int sticker13 = BitmapFactory.decodeResource(second.getResources(), R.drawable.st13).getPixel(75, 75);
        assertTrue(TestApp.near(sticker13, picture.getPixel((int) center.x, (int) center.y)));
        // Where the delete icon would be drawn, only the background shows.
        assertTrue(TestApp.near(picture.getPixel(2, 2), picture.getPixel((int) corners[0] + 2, (int) corners[1] + 2)));

        // Saving starts PhotoActivity, which shows a bitmap as wide as the saved file.
        PhotoActivity photo = TestApp.follow(second, PhotoActivity.class);
        assertEquals(picture.getWidth(), ((BitmapDrawable) ((ImageView) photo.findViewById(ViewIds.photo)).getDrawable()).getBitmap().getWidth());
    }
}
