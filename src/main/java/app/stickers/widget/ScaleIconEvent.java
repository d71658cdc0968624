/*
 * Icon event that scales and rotates the current sticker about its centre while the icon is
 * dragged.
 */
package app.stickers.widget;

import android.view.MotionEvent;

import com.elrotor.stickerview.StickerView;

public class ScaleIconEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }
}
