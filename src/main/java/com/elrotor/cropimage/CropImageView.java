package com.elrotor.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop box of a fixed ratio over it. A drag inside the
 * box moves it; a drag that starts at its bottom-right corner resizes it. The box is kept in
 * image pixels and never leaves the image.
 */
public class CropImageView extends View {
    // How far from the corner, in view pixels, a touch still grabs it
    public static final float CORNER_TOUCH = 40f;
    public Bitmap bitmap;
    public final RectF cropRect = new RectF();
    public float aspectX = 1f;
    public float aspectY = 1f;
    // 0 none, 1 move, 2 resize
    public int mode;
    public float lastX;
    public float lastY;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts with the largest box of ratio aspectX:aspectY that fits the image, centred.
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        float width = Math.min(bitmap.getWidth(), bitmap.getHeight() * this.aspectX / this.aspectY);
        float height = width * this.aspectY / this.aspectX;
        float left = (bitmap.getWidth() - width) / 2;
        float top = (bitmap.getHeight() - height) / 2;
        this.cropRect.set(left, top, left + width, top + height);
        this.invalidate();
    }

    // View pixels per image pixel when the image is fitted to the view
    public float getScale() {
        return Math.min((float) this.getWidth() / this.bitmap.getWidth(), (float) this.getHeight() / this.bitmap.getHeight());
    }

    public RectF getImageBounds() {
        float scale = this.getScale();
        float left = (this.getWidth() - this.bitmap.getWidth() * scale) / 2;
        float top = (this.getHeight() - this.bitmap.getHeight() * scale) / 2;
        return new RectF(left, top, left + this.bitmap.getWidth() * scale, top + this.bitmap.getHeight() * scale);
    }

    public RectF getBoxOnScreen() {
        float scale = this.getScale();
        RectF image = this.getImageBounds();
        return new RectF(image.left + this.cropRect.left * scale, image.top + this.cropRect.top * scale,
                image.left + this.cropRect.right * scale, image.top + this.cropRect.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        RectF image = this.getImageBounds();
        RectF box = this.getBoxOnScreen();
        canvas.drawBitmap(this.bitmap, null, image, null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0x99000000);
        canvas.drawRect(image.left, image.top, image.right, box.top, this.paint);
        canvas.drawRect(image.left, box.bottom, image.right, image.bottom, this.paint);
        canvas.drawRect(image.left, box.top, box.left, box.bottom, this.paint);
        canvas.drawRect(box.right, box.top, image.right, box.bottom, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3f);
        this.paint.setColor(Color.WHITE);
        canvas.drawRect(box, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xFFFFC107);
        canvas.drawCircle(box.right, box.bottom, 12f, this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.bitmap == null) {
            return false;
        }
        RectF box = this.getBoxOnScreen();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = event.getX();
                this.lastY = event.getY();
                if (Math.hypot(event.getX() - box.right, event.getY() - box.bottom) <= CORNER_TOUCH) {
                    this.mode = 2;
                } else if (box.contains(event.getX(), event.getY())) {
                    this.mode = 1;
                } else {
                    this.mode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float scale = this.getScale();
                float dx = (event.getX() - this.lastX) / scale;
                float dy = (event.getY() - this.lastY) / scale;
                this.lastX = event.getX();
                this.lastY = event.getY();
                if (this.mode == 1) {
                    this.moveBy(dx, dy);
                } else if (this.mode == 2) {
                    this.resizeBy(dx, dy);
                }
                this.invalidate();
                break;
            default:
                this.mode = 0;
        }
        return true;
    }

    public void moveBy(float dx, float dy) {
        dx = Math.max(-this.cropRect.left, Math.min(dx, this.bitmap.getWidth() - this.cropRect.right));
        dy = Math.max(-this.cropRect.top, Math.min(dy, this.bitmap.getHeight() - this.cropRect.bottom));
        this.cropRect.offset(dx, dy);
    }

    /**
     * Moves the bottom-right corner, keeping the ratio: the longer of the two moves wins, and the
     * box stays at least 16 image pixels wide and inside the image.
     */
    public void resizeBy(float dx, float dy) {
        dy = dy * this.aspectX / this.aspectY;
        float width = this.cropRect.width() + (Math.abs(dx) > Math.abs(dy) ? dx : dy);
        float maxWidth = Math.min(this.bitmap.getWidth() - this.cropRect.left,
                (this.bitmap.getHeight() - this.cropRect.top) * this.aspectX / this.aspectY);
        width = Math.max(16f, Math.min(width, maxWidth));
        this.cropRect.right = this.cropRect.left + width;
        this.cropRect.bottom = this.cropRect.top + width * this.aspectY / this.aspectX;
    }
}
