/*
 * Sticker whose content is a Drawable at its intrinsic size. The bounds are reset before each
 * draw, so the drawable fills exactly the box that Sticker's matrix maps onto the view.
 */
package app.stickers.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    public final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    @Override
    public void drawContent(Canvas canvas) {
        this.drawable.setBounds(0, 0, this.getWidth(), this.getHeight());
        this.drawable.draw(canvas);
    }
}
