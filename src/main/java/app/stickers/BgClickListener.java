/*
 * Click handler for one background row: it passes the stored drawable resource id, held in the
 * field named position, to the adapter listener's onBgSelected.
 */
package app.stickers;

import android.view.View;

public final class BgClickListener implements View.OnClickListener {
    public final BgAdapter.BgViewHolder holder;

    public final int position;

    public BgClickListener(BgAdapter.BgViewHolder bgViewHolder, int i) {
        this.holder = bgViewHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.holder.adapter.listener.onBgSelected(this.position);
    }
}
