/*
 * Feeds the shared app list held in AppConstant into a RecyclerView, one row per entry. Each row
 * is inflated from app_item, sized from the stored screen width and given a looping pulse
 * animation. It also gets a Glide-loaded icon, the app name and a click listener that hands its
 * AppInfo to the adapter's select listener. Both the item count and the row data read
 * AppConstant.companion.getApps() at call time, so a change to that list needs a RecyclerView
 * notify call to keep rows in step. Exceptions while sizing and filling a row are sent through
 * ErrorReportTask instead of propagating.
 */
package app.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elrotor.water.fountain.photo.frames.MainActivity;
import com.elrotor.water.fountain.photo.frames.R;

public final class AppAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final MainActivity.AppSelectListener listener;

    public AppAdapter(Context context, MainActivity.AppSelectListener appSelectListener) {
        super();
        this.context = context;
        this.listener = appSelectListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.app_item,
                viewGroup, false);
        return new AppViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AppViewHolder appViewHolder = (AppViewHolder) viewHolder;

        // The list lookup sits before the try block, so an exception from it is not reported here
        // and passes to RecyclerView.
        AppInfo appInfo = AppConstant.companion.getApps().get(i);
        try {
            int screenWidth = AppConstant.companion.getScreenWidth();
            double d = (double) screenWidth;
            // Tiles fit four and a half across the screen: the default width 480 gives 480 / 4.5 =
            // 106.67, truncated to 106 px.
            screenWidth = (int) (d / 4.5d);
            View view = appViewHolder.itemView;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ViewIds.appitem);
            relativeLayout.getLayoutParams().width = screenWidth;
            View view2 = appViewHolder.itemView;
            RelativeLayout relativeLayout2 = (RelativeLayout) view2.findViewById(ViewIds.appitem);
            ViewGroup.LayoutParams layoutParams = relativeLayout2.getLayoutParams();
            d = (double) screenWidth;
            // The frame is 1.5 times as tall as it is wide, so 106 gives 159 px; the icon below
            // stays square at 106 by 106.
            layoutParams.height = (int) (d * 1.5d);
            view = appViewHolder.itemView;
            ImageView imageView = (ImageView) view.findViewById(ViewIds.appicon);
            imageView.getLayoutParams().width = screenWidth;
            view = appViewHolder.itemView;
            imageView = (ImageView) view.findViewById(ViewIds.appicon);
            imageView.getLayoutParams().height = screenWidth;
            view = appViewHolder.itemView;
            imageView = (ImageView) view.findViewById(ViewIds.appicon);
            // A fresh animation is built on every bind, so each row randomly gets one of the two
            // pulse variants.
            imageView.setAnimation(new AppConstant().createZoomAnimation());
            // Glide is given the application context, so the load is not tied to an activity
            // lifecycle.
            RequestBuilder<Drawable> requestBuilder = Glide.with(appViewHolder.adapter.context.getApplicationContext())
                    .load(appInfo.icon);
            view = appViewHolder.itemView;
            requestBuilder.into((ImageView) view.findViewById(ViewIds.appicon));

            view = appViewHolder.itemView;
            TextView textView = (TextView) view.findViewById(ViewIds.appname);
            textView.setText(appInfo.name);

            // A new listener is made on every bind and captures this row's AppInfo, so a recycled
            // holder opens the app it currently shows.
            appViewHolder.itemView.setOnClickListener(new AppClickListener(appViewHolder, appInfo));
        } catch (Exception e) {
            // The row may be left partly sized or without its icon or name when this path runs.
            new ErrorReportTask().execute(new String[]{"Apps1Adapter - MyViewHolder", e.getLocalizedMessage()});
        }
    }

    @Override
    public int getItemCount() {
        return AppConstant.companion.getApps().size();
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        // Adapter that created this holder
        final AppAdapter adapter = AppAdapter.this;

        public AppViewHolder(View view) {
            super(view);
        }
    }
}
