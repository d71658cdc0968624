/*
 * Supplies a RecyclerView with a fixed set of sticker drawables: each bound cell becomes a square
 * one fifth of the screen width, shows a downsampled bitmap, and on tap passes its drawable id to
 * the navigator. StickerHolder returns its enclosing adapter, through which bind and click code
 * reach the context and navigator.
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
import com.elrotor.water.fountain.photo.frames.SecondActivity;

public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
  public final Context                              context;
  public final SecondActivity.StickerSelectListener navigator;
  public final Integer[]                            stickerIds;

  public StickerAdapter(Context context, SecondActivity.StickerSelectListener navigator) {
    super();
    this.context = context;
    this.navigator = navigator;
    Integer[] ids = new Integer[]{
        R.drawable.st13,
        R.drawable.st15,
        R.drawable.st16,
        R.drawable.st17,
        R.drawable.st18,
        R.drawable.st19,
        R.drawable.st20,
        R.drawable.st21,
        R.drawable.st22,
        R.drawable.st23,
        R.drawable.st24,
        R.drawable.st25,
        R.drawable.st26,
        R.drawable.st27,
        R.drawable.st28
    };
    this.stickerIds = ids;
  }

  @Override
  public void onBindViewHolder(StickerAdapter.StickerHolder holder, int position) {
    // Position indexes stickerIds directly; valid positions are 0 to 14, matching the fifteen
    // entries counted by getItemCount.
    int stickerId = stickerIds[position];

    // A null view, a failed cast or a failed decode skips the remaining steps, click listener
    // included, and is reported with a localized message that may be null.
    try {
      // Integer fifth of the screen width, e.g. 1080 gives 216 and 1084 also gives 216; the
      // container and the image both get this width and height.
      int dpSize = AppConstant.companion.getScreenWidth() / 5;
      RelativeLayout stickerItem = (RelativeLayout) holder.itemView.findViewById(ViewIds.stickeritem);
      stickerItem.getLayoutParams().width = dpSize;
      stickerItem = (RelativeLayout) holder.itemView.findViewById(ViewIds.stickeritem);
      stickerItem.getLayoutParams().height = dpSize;
      ImageView imageView = (ImageView) holder.itemView.findViewById(ViewIds.stickerimg);
      imageView.getLayoutParams().width = dpSize;
      imageView = (ImageView) holder.itemView.findViewById(ViewIds.stickerimg);
      imageView.getLayoutParams().height = dpSize;
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Sample sizes round down to a power of two, so 3 acts as 2: the bitmap is half the width
      // and height, a quarter of the pixels.
      options.inSampleSize = 3;
      imageView = (ImageView) holder.itemView.findViewById(ViewIds.stickerimg);
      Context adapterContext = holder.getAdapter().context;

      imageView.setImageBitmap(BitmapFactory.decodeResource(adapterContext.getResources(), stickerId, options));
      // the click listener receives the drawable resource id of the sticker
      holder.itemView.setOnClickListener(new StickerClickListener(holder, stickerId));
    } catch (Exception e) {
      (new ErrorReportTask()).execute(new String[]{"BgAdapter - MyViewHolder", e.getLocalizedMessage()});
    }

  }

  @Override
  public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Uses the parent for layout params but does not attach, since RecyclerView attaches holder
    // views itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
    return new StickerHolder(view);
  }

  @Override
  public int getItemCount() {
    return stickerIds.length;
  }

  public final class StickerHolder extends RecyclerView.ViewHolder {
    public StickerHolder(View itemView) {
      super(itemView);
    }

    StickerAdapter getAdapter() {
      return StickerAdapter.this;
    }
  }
}
