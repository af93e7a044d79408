/*
 * Shows playlists as RecyclerView rows, each with the first song's album art, the name, a song
 * count and a highlight on the last tapped row. A tap passes the playlist's id and name to the
 * registered listener and moves the highlight. A long press opens a menu that queues, plays or
 * deletes the playlist's songs. Deleting first checks storage write permission, asks for it
 * through Dexter when it is missing, and shows a confirm dialog. Only then is the playlist removed
 * from storage and from the list by removeAt, which also keeps selectedPosition on the right row.
 */
package com.zennevel.vmusic.adapter;

import android.Manifest.permission;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.PlaylistLoader;
import com.zennevel.vmusic.dataloader.PlaylistSongLoader;
import com.zennevel.vmusic.model.Playlist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.List;

public class PlaylistCollectionAdapter extends RecyclerView.Adapter<PlaylistCollectionAdapter.ViewHolder> {
    private Activity context;
    private List<Playlist> playlistList;
    private OnPlaylistClickListener playlistClickListener;
    /**
     * Index of the highlighted row, or -1 when none is highlighted. A tap sets it and removeAt
     * adjusts it.
     */
    int selectedPosition = -1;

    /**
     * Keeps the given list reference, so removeAt removes entries from this same list object.
     */
    public PlaylistCollectionAdapter(Activity context, List<Playlist> playlistList) {
        this.context = context;
        this.playlistList = playlistList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The playlist and position are captured at bind time for the listeners below. removeAt
        // rebinds the later rows, so their captured positions are refreshed.
        final Playlist playlist = playlistList.get(position);
        holder.playlistName.setText(playlist.name);
        // For example, a songCount of 3 shows "3 song(s)".
        holder.tracksCount.setText(String.valueOf(playlist.songCount) + " song(s)");
        if (playlistList.size() > 0) {
            if (playlist.songCount > 0) {
                Log.i("getSongsInPlaylist", "playlist id: : " + playlist.id);

                // The art comes from the album of the playlist's first song, which is queried on
                // every bind. This relies on the loader returning at least one song whenever
                // songCount is positive.
                long albumId = PlaylistSongLoader.getSongsInPlaylist(context, playlist.id).get(0).albumId;
                // The art is cached in memory and the default art shows while it loads. Resetting
                // the view first keeps a recycled row from showing another playlist's art.
                ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(albumId).toString(), holder.thumbnails, new DisplayImageOptions
                        .Builder()
                        .cacheInMemory(true)
                        .showImageOnLoading(R.drawable.album_default)
                        .resetViewBeforeLoading(true)
                        .build());
            } else {
                // Empty playlists get the default art as a background instead of a loaded image,
                // and lose the image a recycled row still shows.
                holder.thumbnails.setBackground(context.getResources().getDrawable(R.drawable.album_default));
                // Cancelling stops a load still running for the row's previous playlist from
                // landing after the image is cleared.
                ImageLoader.getInstance().cancelDisplayTask(holder.thumbnails);
                holder.thumbnails.setImageDrawable(null);
            }
        }

        // Both branches set every colour, since a recycled row may still carry the highlight from
        // another position.
        if (selectedPosition == position) {
            holder.cover.setBackgroundColor(context.getResources().getColor(R.color.cmn_gray_bg));
            holder.playlistName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.tracksCount.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            holder.cover.setBackgroundColor(context.getResources().getColor(R.color.cmn_transparent));
            holder.playlistName.setTextColor(context.getResources().getColor(R.color.cmn_black));
            holder.tracksCount.setTextColor(context.getResources().getColor(R.color.cmn_black));

        }

        holder.thumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds all rows, so the old highlight is cleared and the
                // new one is drawn.
                playlistClickListener.onClickPlaylistItem(v, playlist.id, playlist.name);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.thumbnails.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                PopupMenu menu = new PopupMenu(context, v);
                // The songs are loaded when the menu opens. Their ids, in playlist order, are what
                // the queue and play actions use.
                final List<Song> songsInPlaylist = PlaylistSongLoader.getSongsInPlaylist(context, playlist.id);
                final long[] songIds = new long[songsInPlaylist.size()];
                for (int i = 0; i < songsInPlaylist.size(); i++) {
                    songIds[i] = PlaylistSongLoader.getSongsInPlaylist(context, playlist.id).get(i).id;
                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_addto_queue:
                                // Queues every id in the array built above.
                                MusicPlayer.addToQueue(context, songIds, -1, VmusicCommonUtils.IdType.Playlist);
                                break;
                            case R.id.popup_song_play:
                                // Starts at index 0 of the array, so the playlist plays from its
                                // first song.
                                MusicPlayer.playAll(context, songIds, 0, -1, VmusicCommonUtils.IdType.Playlist, false);
                                break;
                            case R.id.popup_song_delete:
                                // Deleting needs external storage write access. With it, the
                                // confirm dialog shows at once. Without it, Dexter asks first, and
                                // the same dialog follows only if all permissions were granted.
                                if (VmusicCommonUtils.checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                                    VmusicCommonUtils.showConfirmDialog(context, "Delete playlist: " + playlist.name, "Are you sure!", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            PlaylistLoader.deletePlaylists(context, playlist.id);
                                            // Drops the row at the position captured at bind time.
                                            removeAt(position);
                                        }
                                    });
                                } else {
                                    VmusicCommonUtils.requestPermission(context, new String[]{permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                VmusicCommonUtils.showConfirmDialog(context, "Delete playlist: " + playlist.name, "Are you sure!", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        PlaylistLoader.deletePlaylists(context, playlist.id);
                                                        removeAt(position);
                                                    }
                                                });
                                            } else {
                                                // A denial only shows a toast, and the playlist is
                                                // kept.
                                                Toast.makeText(context, "Permission is needed: "+permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            // Continues the request at once, without showing a
                                            // rationale.
                                            token.continuePermissionRequest();
                                        }
                                    });
                                }
                                break;
                            default:
                                break;
                        }
                        // Returns true for every item, marking the click as handled.
                        return true;
                    }
                });
                // The menu's item ids must match the cases above; any other id falls to default
                // and does nothing.
                menu.inflate(R.menu.popup_playlist_menu);
                menu.show();
                // Consumes the long press, so lifting the finger delivers no click to the tap
                // listener above.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the current list, so the count follows refresh and removeAt.
        return playlistList.size();
    }

    /**
     * Must be called before the user taps a row, because the tap listener calls the listener
     * without a null check.
     */
    public void setOnItemClickListener(OnPlaylistClickListener playlistClickListener) {
        this.playlistClickListener = playlistClickListener;
    }

    /**
     * Holds a row's four views, which ButterKnife.bind fills in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_collection_name)
        TextView playlistName;
        @BindView(R.id.txt_tracks_count)
        TextView tracksCount;
        @BindView(R.id.thumbnails)
        RoundedImageView thumbnails;
        @BindView(R.id.vg_cover)
        LinearLayout cover;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the tapped thumbnail view and the playlist's id and name.
     */
    public interface OnPlaylistClickListener {
        public void onClickPlaylistItem(View view, long playlistID, String playlistName);
    }

    /**
     * Swaps in a new list and rebinds every row. selectedPosition is left unchanged, so the
     * highlight stays on the same index of the new list.
     */
    public void refresh(List<Playlist> playlistList) {
        this.playlistList = playlistList;
        notifyDataSetChanged();
    }

    /**
     * Removes one row with animation, then rebinds the rows from that index on so their bound
     * positions shift down. For example, removing index 2 of 5 leaves 4 rows and rebinds from
     * index 2. The highlight moves with its row, or goes with it.
     */
    public void removeAt(int position) {
        // For example, with row 4 highlighted: removing row 2 moves the highlight to 3, removing
        // row 4 clears it, and removing row 6 leaves it at 4.
        if (position < selectedPosition) {
            selectedPosition--;
        } else if (position == selectedPosition) {
            selectedPosition = -1;
        }
        playlistList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, playlistList.size());
    }
}
