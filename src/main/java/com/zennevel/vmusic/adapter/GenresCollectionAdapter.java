/*
 * Shows one row per genre: the name, its song count and a thumbnail, with Picasso loading either
 * the album art or a bundled drawable into the row image. Rows are inflated from the collection
 * layout and bound by position against the list given to the constructor. That list is kept by
 * reference, so changes to it appear only once the RecyclerView rebinds.
 */
package com.zennevel.vmusic.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.model.Genres;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GenresCollectionAdapter extends RecyclerView.Adapter<GenresCollectionAdapter.ViewHolder> {
    private Activity context;
    private List<Genres> genresList;

    public GenresCollectionAdapter(Activity context, List<Genres> genresList) {
        this.context = context;
        this.genresList = genresList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so its layout params apply, but attachToRoot is false because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_collection, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Genres genres = genresList.get(position);
        holder.collectionName.setText(genres.name);
        // For example, a songCount of 7 shows "7 song(s)".
        holder.numberOfTracks.setText(String.valueOf(genres.songCount) + " song(s)");
        // The art is that of an album of the genre, looked up once for the check and once for
        // loading. A null result falls back to the bundled album drawable.
        if (VmusicCommonUtils.getAlbumArtUri(genres.albumId) != null)
            Picasso.with(context).load(VmusicCommonUtils.getAlbumArtUri(genres.albumId)).into(holder.thumbnails);
        else
            Picasso.with(context).load(R.drawable.album).into(holder.thumbnails);
    }

    @Override
    public int getItemCount() {
        return genresList.size();
    }

    /**
     * ButterKnife.bind in the constructor fills the three fields, so they are set before any bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_collection_name)
        TextView collectionName;
        @BindView(R.id.txt_tracks_count)
        TextView numberOfTracks;
        @BindView(R.id.thumbnails)
        ImageView thumbnails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
