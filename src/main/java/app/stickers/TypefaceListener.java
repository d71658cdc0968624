/*
 * On click, applies the given typeface to the owner activity's text view, then records
 * fonts[fontIndex] as selectedFont; the caller supplies the two separately, and a bad index throws
 * after the typeface has already changed.
 */
package app.stickers;

import android.graphics.Typeface;
import android.view.View;

import com.elrotor.water.fountain.photo.frames.TextActivity;

public class TypefaceListener implements View.OnClickListener {
    public final TextActivity.FontsAdapter owner;
    public final Typeface typeface;
    public final int fontIndex;

    @Override
    public void onClick(View v) {
        owner.activity.textView.setTypeface(typeface);
        owner.activity.selectedFont = owner.fonts[fontIndex];
    }

    public TypefaceListener(TextActivity.FontsAdapter owner, Typeface typeface, int fontIndex) {
        this.owner = owner;
        this.typeface = typeface;
        this.fontIndex = fontIndex;
    }
}
