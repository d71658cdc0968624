/*
 * Icon event that removes the current sticker when the finger lifts off the icon.
 */
package app.stickers.widget;

import android.view.MotionEvent;

import com.elrotor.stickerview.StickerView;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
