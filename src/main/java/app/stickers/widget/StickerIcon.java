package app.stickers.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A handle drawn at one corner of the current sticker; gravity 0 left-top, 1 right-top,
 * 2 left-bottom, 3 right-bottom. A touch on it runs iconEvent.
 */
public class StickerIcon {
    public static final float RADIUS = 30f;
    public final Drawable drawable;
    public final int gravity;
    public StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void draw(Canvas canvas, float x, float y) {
        this.drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        this.drawable.draw(canvas);
    }
}
