/*
 * Shows a list of songs as rows with album art, title, artist, duration and a favourite toggle,
 * and turns row taps into playback, queue, playlist, navigation and delete actions. Taps on the
 * art, the info area and the heart are forwarded to the registered onSongItemClickListener, while
 * the overflow button opens a popup menu handled here through MusicPlayer, VmusicCommonUtils and
 * the hosting MainActivity. The song list is shared state: refresh replaces it, removeAt shrinks
 * it in place, and getSongIds rebuilds id arrays from it at click time. The Activity passed in
 * must be a MainActivity, because the popup code casts it.
 */
package com.zennevel.vmusic.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennevel.vmusic.MainActivity;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.FavouriteTrackLoader;
import com.zennevel.vmusic.dialog.AddPlaylistDialog;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.provider.FavouriteSongs;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.fragment.ArtistSongFragment;
import com.zennevel.vmusic.view.fragment.SongFragment;

import java.util.Arrays;
import java.util.List;

public class AlbumSongAdapter extends RecyclerView.Adapter<AlbumSongAdapter.ViewHolder> {

    /**
     * Used for inflation, image placeholders, dialogs and permission checks; removeAt calls its
     * onBackPressed when the last song is removed.
     */
    private Activity context;
    /**
     * Held by reference: removeAt removes from this same list object, so the caller's list shrinks
     * too.
     */
    private List<Song> songList;

    /**
     * Must be set before any favourite, info or art tap, because those handlers call it without a
     * null check.
     */
    private onSongItemClickListener mOnSongItemClickListener;

    /**
     * Filled once in the constructor from the initial list; refresh and removeAt leave it as is,
     * and only the log line in the Play menu action reads it.
     */
    private long[] songIDs;
    public AlbumSongAdapter(Activity context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
        songIDs = getSongIds();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final Song song = songList.get(position);
        ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(song.albumId).toString(), holder.thumbnails,
                new DisplayImageOptions.Builder().cacheOnDisk(true)
                        .showImageOnLoading(VmusicCommonUtils.randomImage(context)).build());
        holder.songTitle.setText(song.title);
        holder.artist.setText(song.artistName);
        // The duration is divided by 1000 before formatting, e.g. 215000 is passed as 215.
        holder.durationTime.setText(String.valueOf(VmusicCommonUtils.makeShortTimeString(context, song.duration / 1000)));

        // Favourite ids are reloaded on every bind, and this snapshot is also what the click
        // handler tests, so both the icon and the direction of the toggle reflect the state at
        // bind time.
        final List<Long> favouriteList = FavouriteTrackLoader.getFavourite(context);
        if (favouriteList.contains(song.id)) {
            holder.btnFavourite.setImageResource(R.drawable.ic_favourite_pressed);
        } else {
            holder.btnFavourite.setImageResource(R.drawable.ic_favourite_normal);
        }

        // If the song is absent from the bind-time snapshot the tap adds it, otherwise it removes
        // it. notifyItemChanged asks for a rebind of this row, which reloads favourites and
        // updates the icon, and the listener gets the id and the position captured at bind time.
        holder.btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!favouriteList.contains(song.id)) {
                    FavouriteSongs.getInstance(context).addFavouriteSong(song.id);
                } else {
                    FavouriteSongs.getInstance(context).removeFavouriteSong(song.id);
                }
                notifyItemChanged(position);
                mOnSongItemClickListener.onFavouriteItemClick(v, song.id, position);
            }
        });

        // Info and art taps send an id array rebuilt from the current list and the holder's live
        // adapter position, so they follow the row when items above it are removed.
        holder.llSongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSongItemClickListener.onSongItemClick(v, getSongIds(), holder.getAdapterPosition(), song.albumId);
            }
        });

        holder.thumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnSongItemClickListener.onSongItemClick(v, getSongIds(), holder.getAdapterPosition(), song.albumId);
            }
        });

        // Wires the overflow button; a rebind replaces the previous listener on a recycled holder.
        setOnPopupMenuListener(holder, position);
    }

    /**
     * The fragment in R.id.mainContent is looked up once here at bind time, and the navigation
     * actions compare against that value, not against the fragment shown when the menu opens.
     */
    private void setOnPopupMenuListener(final ViewHolder itemHolder, final int position) {
        final MainActivity mainActivity = (MainActivity) context;
        final Fragment f = mainActivity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        itemHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on each tap, and its item listener is attached before
                // the menu is inflated and shown.
                PopupMenu menu = new PopupMenu(context, v);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_play: // Play song

                                // Plays the whole current list from this row's live position, e.g.
                                // with ids {7, 3, 9} and the tapped row at position 1, playAll
                                // receives {7, 3, 9} and 1.
                                MusicPlayer.playAll(context, getSongIds(), itemHolder.getAdapterPosition(), -1, VmusicCommonUtils.IdType.NA, false);
                                Log.i("Play song", "song id: : " + Arrays.toString(songIDs));
                                break;
                            case R.id.popup_song_addto_queue: // Add to queue
                                // Unlike Play, the queue, playlist, navigation, play-next and
                                // delete actions pick the song by the position captured at bind
                                // time.
                                MusicPlayer.addToQueue(context, new long[]{songList.get(position).id}, -1, VmusicCommonUtils.IdType.NA);
                                break;
                            case R.id.popup_song_addto_playlist: // Add to playlist
                                // Without storage write permission the request goes through
                                // requestPermission, and the playlist dialog opens from the
                                // callback only when every requested permission was granted.
                                if (VmusicCommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    AddPlaylistDialog.newInstance(songList.get(position)).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                } else {
                                    VmusicCommonUtils.requestPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                AddPlaylistDialog.newInstance(songList.get(position)).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                            } else {
                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + report.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            // Continues the request without showing a rationale.
                                            token.continuePermissionRequest();
                                        }
                                    });
                                }
                                break;
                            case R.id.popup_song_goto_album: // Go to album
                                // Opens the album only when the fragment found at bind time is not
                                // already a SongFragment; the artist case below follows the same
                                // rule with ArtistSongFragment.
                                if (!(f instanceof SongFragment)) {
                                    SongFragment songFragment = SongFragment.newInstance(songList.get(position).albumId);
                                    mainActivity.openFragment(songFragment, true, null, true, null);
                                }
                                break;
                            case R.id.popup_song_goto_artist: // Go to artist
                                if (!(f instanceof ArtistSongFragment)) {
                                    ArtistSongFragment artistSongFragment = ArtistSongFragment.newInstance(songList.get(position).artistId,
                                            songList.get(position).artistName);
                                    mainActivity.openFragment(artistSongFragment, true, null, true, null);
                                }
                                break;
                            case R.id.popup_song_play_next: // Play next
                                MusicPlayer.playNext(context, new long[]{songList.get(position).id}, -1, VmusicCommonUtils.IdType.NA);
                                break;
                            case R.id.popup_song_delete: // Delete
                                if (VmusicCommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    // Nothing is deleted until the confirm button fires; then the
                                    // track is deleted and the row is removed through removeAt.
                                    VmusicCommonUtils.showConfirmDialog(context, "Delete song: " + songList.get(position).title, "Are you sure!", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            VmusicCommonUtils.deleteTracks(context, new long[]{songList.get(position).id});
                                            removeAt(position);
                                        }
                                    });
                                } else {
                                    // Same confirm-then-delete flow, reached only after the user
                                    // grants the permission.
                                    VmusicCommonUtils.requestPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {

                                                VmusicCommonUtils.showConfirmDialog(context, "Delete playlist: " + songList.get(position).title,
                                                        "Are you sure!", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                VmusicCommonUtils.deleteTracks(context, new long[]{songList.get(position).id});
                                                                removeAt(position);
                                                            }
                                                        });
                                            } else {
                                                Toast.makeText(context, "Permission is needed: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            token.continuePermissionRequest();
                                        }
                                    });
                                }
                                break;
                        }
                        // Returning false reports each item as not consumed by this listener.
                        return false;
                    }
                });
                menu.inflate(R.menu.popup_song_menu);
                menu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * Replaces the list reference and redraws every row; play arrays follow the new list because
     * getSongIds reads this field.
     */
    public void refresh(List<Song> songList) {
        this.songList = songList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.song_title) TextView songTitle;
        @BindView(R.id.artist) TextView artist;
        @BindView(R.id.durationTime) TextView durationTime;
        @BindView(R.id.btnMore) ImageView btnMore;
        @BindView(R.id.btn_favourite) ImageView btnFavourite;
        @BindView(R.id.songInfo) LinearLayout llSongInfo;
        @BindView(R.id.thumbnails) RoundedImageView thumbnails;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Builds the ids in list order, e.g. songs with ids 7, 3 and 9 give {7, 3, 9}, and an empty
     * list gives an empty array. The click handlers call it at click time, so it reflects refresh
     * and removeAt.
     */
    private long[] getSongIds() {
        long[] songIds = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            songIds[i] = songList.get(i).id;
        }
        return songIds;
    }

    /**
     * onSongItemClick receives the full id array, the tapped position and the album id;
     * onFavouriteItemClick receives the song id and the bound position after the favourite set has
     * changed.
     */
    public interface onSongItemClickListener {
        void onSongItemClick(View view, long[] songIds, int pos, long albumId);
        void onFavouriteItemClick(View view, long id, int pos);
    }

    public void setOnSongItemClickListener(onSongItemClickListener mOnSongItemClickListener) {
        this.mOnSongItemClickListener = mOnSongItemClickListener;
    }

    /**
     * Removes the song from the shared list, announces the removal, then rebinds rows from pos
     * onward so their listeners capture the shifted positions. When the list becomes empty the
     * Activity's onBackPressed runs, and a pos out of range makes List.remove throw.
     */
    public void removeAt(int pos) {
        songList.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, songList.size());
        if (songList.size() == 0) {
            context.onBackPressed();
        }
    }
}
