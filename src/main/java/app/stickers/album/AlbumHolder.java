/*
 * Holds one album_item row view for RecyclerView, together with the AlbumAdapter that built it.
 */
package app.stickers.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.stickers.AlbumAdapter;

public final class AlbumHolder extends RecyclerView.ViewHolder {
    // Adapter that created this holder
    public final AlbumAdapter owner;

    public AlbumHolder(View view, AlbumAdapter owner) {
        super(view);
        this.owner = owner;
    }
}
