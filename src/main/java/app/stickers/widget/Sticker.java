package app.stickers.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Something that StickerView places: content of a fixed size, drawn through its matrix, which
 * holds its position, scale, rotation and flip.
 */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    // Draws the content into 0..width, 0..height
    public abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(this.matrix);
        this.drawContent(canvas);
        canvas.restore();
    }

    /**
     * The corners on the view: left-top, right-top, left-bottom, right-bottom, as x, y pairs.
     */
    public float[] getCorners() {
        float[] corners = {0, 0, this.getWidth(), 0, 0, this.getHeight(), this.getWidth(), this.getHeight()};
        this.matrix.mapPoints(corners);
        return corners;
    }

    public PointF getCenter() {
        float[] center = {this.getWidth() / 2f, this.getHeight() / 2f};
        this.matrix.mapPoints(center);
        return new PointF(center[0], center[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        this.matrix.invert(inverse);
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= this.getWidth() && point[1] >= 0 && point[1] <= this.getHeight();
    }

    // Mirrors the content left to right in place
    public void flip() {
        this.matrix.preScale(-1f, 1f, this.getWidth() / 2f, this.getHeight() / 2f);
    }
}
