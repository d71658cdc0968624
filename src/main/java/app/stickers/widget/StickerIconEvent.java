package app.stickers.widget;

import android.view.MotionEvent;

import com.elrotor.stickerview.StickerView;

/**
 * What a sticker icon does with the gesture that starts on it; each step does nothing unless an
 * event overrides it.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView view, MotionEvent event) {
    }

    default void onActionMove(StickerView view, MotionEvent event) {
    }

    default void onActionUp(StickerView view, MotionEvent event) {
    }
}
