package app.stickers;

import android.view.View;

import com.elrotor.water.fountain.photo.frames.StartActivity.BgSelectListenerImpl;

public final class BgClickListener implements View.OnClickListener {
    public final BgAdapter.BgViewHolder holder;

    public final int position;

    public BgClickListener(BgAdapter.BgViewHolder bgViewHolder, int i) {
        this.holder = bgViewHolder;
        this.position = i;
    }

    /**
     * The value passed as position is whatever the adapter supplied; BgAdapter passes a drawable
     * resource id.
     */
    @Override
    public final void onClick(View view) {
        ((BgSelectListenerImpl) this.holder.adapter.listener).selectBackground(this.position);
    }
}
