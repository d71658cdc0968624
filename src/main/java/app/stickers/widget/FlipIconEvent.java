/*
 * Icon event that mirrors the current sticker left to right when the finger lifts off the icon.
 */
package app.stickers.widget;

import android.view.MotionEvent;

import com.elrotor.stickerview.StickerView;

public class FlipIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
