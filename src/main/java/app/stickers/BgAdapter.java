/*
 * Shows a fixed strip of fifteen drawable backgrounds in a RecyclerView, in the order they are
 * listed in the constructor. Each row is sized from the stored screen height, and its image is
 * decoded at reduced resolution on every bind. A click passes the drawable resource id to the
 * StartActivity listener. Exceptions while binding are reported through ErrorReportTask.
 */
package app.stickers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrotor.water.fountain.photo.frames.R;
import com.elrotor.water.fountain.photo.frames.StartActivity;

public final class BgAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * The array order decides the row order, and its length is the item count.
     */
    public final Integer[] backgroundIds;
    public final StartActivity.BgSelectedListener listener;

    public BgAdapter(Context context, StartActivity.BgSelectedListener bgSelectedListener) {
        super();
        this.context = context;
        this.listener = bgSelectedListener;
        this.backgroundIds = new Integer[]{
                R.drawable.bg1,

                R.drawable.bg2,

                R.drawable.bg3,

                R.drawable.bg4,
                R.drawable.bg5,

                R.drawable.bg6,

                R.drawable.bg7,

                R.drawable.bg8,

                R.drawable.bg9,

                R.drawable.bg10,

                R.drawable.bg11,

                R.drawable.bg12,

                R.drawable.bg13,

                R.drawable.bg14,

                R.drawable.bg15};
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bg_item,
                viewGroup, false);
        return new BgViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BgViewHolder bgViewHolder = (BgViewHolder) viewHolder;
        // The array lookup sits before the try block, so an out-of-range position throws to
        // RecyclerView rather than being reported.
        int backgroundId = this.backgroundIds[i].intValue();
        try {
            // The width is a sixth of the screen height: the default 800 gives 133 px.
            int itemWidth = AppConstant.companion.getScreenHeight() / 6;
            View view = bgViewHolder.itemView;
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ViewIds.bgitem);
            relativeLayout.getLayoutParams().width = itemWidth;
            view = bgViewHolder.itemView;
            relativeLayout = (RelativeLayout) view.findViewById(ViewIds.bgitem);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            // The height is three fifths of the width, with the multiply done first: 133 * 3 =
            // 399, and 399 / 5 = 79. Dividing first would give 133 / 5 * 3 = 78.
            int tripleWidth = itemWidth * 3;
            layoutParams.height = tripleWidth / 5;
            view = bgViewHolder.itemView;
            ImageView imageView = (ImageView) view.findViewById(ViewIds.bgimg);
            imageView.getLayoutParams().width = itemWidth;
            view = bgViewHolder.itemView;
            imageView = (ImageView) view.findViewById(ViewIds.bgimg);
            imageView.getLayoutParams().height = tripleWidth / 5;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps every fourth pixel in each direction, so the decoded bitmap
            // has one sixteenth of the pixels.
            options.inSampleSize = 4;
            View view2 = bgViewHolder.itemView;
            ImageView imageView2 = (ImageView) view2.findViewById(ViewIds.bgimg);
            Context context = bgViewHolder.adapter.context;
            imageView2.setImageBitmap(
                    BitmapFactory.decodeResource(context.getResources(), backgroundId, options));
            // The listener receives the drawable resource id, not the adapter position.
            bgViewHolder.itemView.setOnClickListener(new BgClickListener(bgViewHolder, backgroundId));
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"BgAdapter - MyViewHolder", e.getLocalizedMessage()});
        }
    }

    @Override
    public int getItemCount() {
        return this.backgroundIds.length;
    }

    public final class BgViewHolder extends RecyclerView.ViewHolder {
        // Adapter that created this holder
        final BgAdapter adapter = BgAdapter.this;

        public BgViewHolder(View view) {
            super(view);
        }
    }
}
