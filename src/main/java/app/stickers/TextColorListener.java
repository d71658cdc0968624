/*
 * On click, takes the color at colorIndex from the owning ColorsAdapter, records it as the
 * activity's selectedColor and applies it to its text view; a bad index fails before either
 * change.
 */
package app.stickers;

import android.view.View;

import com.elrotor.water.fountain.photo.frames.TextActivity;

public class TextColorListener implements View.OnClickListener {
    public final TextActivity.ColorsAdapter owner;
    public final int colorIndex;

    @Override
    public void onClick(View v) {
        owner.activity.selectedColor = owner.colors.get(colorIndex);
        owner.activity.textView.setTextColor(owner.colors.get(colorIndex));
    }

    public TextColorListener(TextActivity.ColorsAdapter owner, int colorIndex) {
        this.owner = owner;
        this.colorIndex = colorIndex;
    }
}
