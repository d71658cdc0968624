/*
 * Click handler for one app row: it forwards the row's AppInfo to openApp on the adapter's
 * listener, which it casts to AppSelectListenerImpl, so any other listener type throws
 * ClassCastException.
 */
package app.stickers;

import android.view.View;

import com.elrotor.water.fountain.photo.frames.MainActivity.AppSelectListenerImpl;

public final class AppClickListener implements View.OnClickListener {
    public final AppAdapter.AppViewHolder holder;

    public final AppInfo app;

    public AppClickListener(AppAdapter.AppViewHolder appViewHolder, AppInfo appInfo) {
        this.holder = appViewHolder;
        this.app = appInfo;
    }

    @Override
    public final void onClick(View view) {
        ((AppSelectListenerImpl) this.holder.adapter.listener).openApp(this.app);
    }
}
