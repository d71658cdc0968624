package app.stickers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws text in a box of half the screen's width by a quarter of it. Set text, textPaint and
 * alignment, then call resizeText to size the text to the box.
 */
public class TextSticker extends Sticker {
    public String text = "";
    public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public final int width;
    public final int height;
    public StaticLayout layout;

    public TextSticker(Context context) {
        this.width = context.getResources().getDisplayMetrics().widthPixels / 2;
        this.height = this.width / 2;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Takes the largest text size, from the box height down, at which the text fits the box.
     */
    public void resizeText() {
        float size = this.height;
        do {
            this.textPaint.setTextSize(size);
            this.layout = StaticLayout.Builder.obtain(this.text, 0, this.text.length(), this.textPaint, this.width)
                    .setAlignment(this.alignment).build();
            size--;
        } while (size > 8 && (this.layout.getHeight() > this.height || longestWord() > this.width));
    }

    private float longestWord() {
        float longest = 0;
        for (String word : this.text.split("\\s+")) {
            longest = Math.max(longest, this.textPaint.measureText(word));
        }
        return longest;
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (this.layout == null) {
            this.resizeText();
        }
        canvas.save();
        canvas.translate(0, (this.height - this.layout.getHeight()) / 2f);
        this.layout.draw(canvas);
        canvas.restore();
    }
}
