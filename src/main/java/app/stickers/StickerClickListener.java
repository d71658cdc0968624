/*
 * Click handler for one sticker cell: it keeps the holder and the drawable id captured at bind
 * time, and on click passes that id to the navigator of the holder's adapter.
 */
package app.stickers;

import android.view.View;

public final class StickerClickListener implements View.OnClickListener {
  public final StickerAdapter.StickerHolder holder;
  public final int                          stickerId;

  @Override
  public final void onClick(View view) {
    holder.getAdapter().navigator.onStickerSelected(stickerId);
  }

  public StickerClickListener(StickerAdapter.StickerHolder holder, int stickerId) {
    this.holder = holder;
    this.stickerId = stickerId;
  }
}
