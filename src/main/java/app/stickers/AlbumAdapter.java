/*
 * Shows one grid cell per photo file path. onCreateViewHolder inflates album_item into an
 * AlbumHolder that keeps this adapter as its owner. onBindViewHolder sizes the photo view to a
 * square from AppConstant's screen width and decodes the file at reduced resolution. It then gives
 * the photo and its three image buttons each an AlbumClickListener carrying a distinct code and
 * the row's path.
 */
package app.stickers;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.stickers.album.AlbumHolder;

import com.elrotor.water.fountain.photo.frames.AlbumActivity;
import com.elrotor.water.fountain.photo.frames.R;

import java.util.List;

import unnamed.AlbumClickListener;

public final class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
    public final AlbumActivity activity;
    public final AlbumActivity.AlbumListener handler;
    public final List<String> photoPaths;

    /**
     * Exposes the activity, handler and list as public fields; AlbumHolder keeps this adapter as
     * owner.
     */
    public AlbumAdapter(AlbumActivity activity, AlbumActivity.AlbumListener handler, List<String> photoPaths) {
        super();
        this.activity = activity;
        this.handler = handler;
        this.photoPaths = photoPaths;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false);
        return new AlbumHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        // The position is always below photoPaths.size(), since getItemCount reports that size.
        String path = this.photoPaths.get(position);
        try {
            // Two columns: each thumbnail is a square of just under half the screen width.
            int size = AppConstant.companion.getScreenWidth() / 2 - 20;
            ImageView imageView = (ImageView) holder.itemView.findViewById(ViewIds.photo_img);
            // Example: a 1080 px wide screen gives 1080 / 2 - 20 = 520, so a 520 by 520 px
            // thumbnail.
            imageView.getLayoutParams().width = size;
            imageView.getLayoutParams().height = size;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height: a 4000 x 3000 photo becomes a 1000 x
            // 750 bitmap with a sixteenth of the pixels.
            options.inSampleSize = 4;
            imageView.setImageBitmap(BitmapFactory.decodeFile(path, options));
            // New listeners on each bind, so a recycled holder acts on its current row's path and
            // not an earlier one.
            holder.itemView.findViewById(ViewIds.share_img).setOnClickListener(new AlbumClickListener(0, holder, path));
            holder.itemView.findViewById(ViewIds.delete_img).setOnClickListener(new AlbumClickListener(1, holder, path));
            imageView.setOnClickListener(new AlbumClickListener(2, holder, path));
            holder.itemView.findViewById(ViewIds.setwall_img).setOnClickListener(new AlbumClickListener(3, holder, path));
        } catch (Exception e) {
            // Any failure in binding is reported, and the cell keeps whatever was set before the
            // failing step.
            new ErrorReportTask().execute(new String[]{"AlbumAdapter - MyViewHolder", e.getLocalizedMessage()});
        }
    }

    @Override
    public int getItemCount() {
        return this.photoPaths.size();
    }
}
