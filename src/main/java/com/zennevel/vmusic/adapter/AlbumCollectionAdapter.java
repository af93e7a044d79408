/*
 * Shows albums as a list of rows with cover art, title and song count. A tap on the cover is
 * reported to the registered listener with that album's id. The album list is held by reference
 * and replaced wholesale through refresh, which redraws every row. Row views come from
 * item_artist_album and are bound into the ViewHolder by ButterKnife when each holder is created.
 */
package com.zennevel.vmusic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.model.Album;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.List;

public class AlbumCollectionAdapter extends RecyclerView.Adapter<AlbumCollectionAdapter.ViewHolder> {

    private Context context;
    private List<Album> albumList;
    /**
     * Set through setOnAlbumItemClickListener and called by the cover click handler without a null
     * check, so it must be set before any cover is tapped.
     */
    private onAlbumItemClickListener mAlbumItemClickListener;

    public AlbumCollectionAdapter(Context context, List<Album> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_artist_album, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Album album = albumList.get(position);
        holder.collectionName.setText(album.title);
        // Builds the count label by appending a fixed suffix, e.g. a songCount of 12 shows "12
        // song(s)".
        holder.numberOfTracks.setText(String.valueOf(album.songCount) + " song(s)");
        // Loads the album art by its content URI with an in-memory cache and a default
        // placeholder; resetViewBeforeLoading clears a recycled view so it does not briefly show a
        // previous album's cover.
        ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(album.id).toString(), holder.thumbnails,
                        new DisplayImageOptions.Builder().cacheInMemory(true)
                                .showImageOnLoading(R.drawable.album_default)
                                .resetViewBeforeLoading(true).build());

        // Only the cover is clickable; the handler captures this row's album, so the id sent is
        // the one bound here.
        holder.thumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlbumItemClickListener.onAlbumItemClick(v, album.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    public void refresh(List<Album> albumList) {
        this.albumList = albumList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnails)
        ImageView thumbnails;
        @BindView(R.id.txt_collection_name)
        TextView collectionName;
        @BindView(R.id.txt_tracks_count)
        TextView numberOfTracks;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface onAlbumItemClickListener {
        void onAlbumItemClick(View v, long albumId);
    }

    public void setOnAlbumItemClickListener(onAlbumItemClickListener mAlbumItemClickListener) {
        this.mAlbumItemClickListener = mAlbumItemClickListener;
    }
}
