/*
 * Lists songs as RecyclerView rows with title and artist. A tap plays the whole list from that
 * row, and a long press opens a menu for the song. Playing rebuilds the id array from the current
 * list and starts at the row's adapter position. The other actions queue the song, add it to a
 * playlist, delete it, or open its album or artist view through MainActivity. Adding and deleting
 * need storage write permission, which is requested through Dexter when it is missing. Deleting
 * ends in removeAt, which keeps later rows' captured positions in step.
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
import android.widget.ImageView;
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
import com.zennevel.vmusic.MainActivity;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dialog.AddPlaylistDialog;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.fragment.ArtistSongFragment;
import com.zennevel.vmusic.view.fragment.SongFragment;

import java.util.Arrays;
import java.util.List;

public class SongCollectionAdapter extends RecyclerView.Adapter<SongCollectionAdapter.ViewHolder> {

    private Activity context;
    private List<Song> songList;
    /**
     * Snapshot of the ids taken in the constructor. refresh and removeAt leave it unchanged, and
     * it is read only by the log line for the play action.
     */
    private long[] songIDs;

    public SongCollectionAdapter(Activity context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
        this.songIDs = getSongIds();
    }

    /**
     * Copies the ids in list order, so index i matches row i. An empty list gives an empty array.
     */
    private long[] getSongIds() {
        long[] songIds = new long[songList.size()];
        for (int i = 0; i < songList.size(); i++) {
            songIds[i] = songList.get(i).id;
        }
        return songIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the same row layout as the playlist list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // The song and position are captured at bind time. removeAt rebinds the rows after a
        // removal, so the later rows capture their new positions.
        final Song song = songList.get(position);
        viewHolder.songTitle.setText(song.title);

        viewHolder.artistName.setText(song.artistName);

        // A tap plays the whole current list from this row. The id array is rebuilt and
        // getAdapterPosition is read at click time, so both follow any removals since bind.
        viewHolder.thumbnails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Handle play song here
                MusicPlayer.playAll(context, getSongIds(), viewHolder.getAdapterPosition(), -1, VmusicCommonUtils.IdType.NA, false);
            }
        });

        viewHolder.thumbnails.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The adapter must be hosted in MainActivity; any other Activity makes this cast
                // throw on a long press.
                final MainActivity mainActivity = (MainActivity) context;
                PopupMenu menu = new PopupMenu(context, view);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_song_play:
                                // Does the same as a tap. The log prints the constructor-time
                                // snapshot, not the array just played.
                                MusicPlayer.playAll(context, getSongIds(), viewHolder.getAdapterPosition(), -1, VmusicCommonUtils.IdType.NA, false);
                                Log.i("Play song", "song id: : " + Arrays.toString(songIDs));
                                break;
                            case R.id.popup_song_addto_queue:
                                // Queues only this song, found by its bind-time position.
                                long[] trackId = {songList.get(position).id};
                                MusicPlayer.addToQueue(context, trackId, -1, VmusicCommonUtils.IdType.NA);
                                break;
                            case R.id.popup_song_addto_playlist:
                                // Opens the add-to-playlist dialog, tagged "ADD_PLAYLIST", once
                                // storage write permission is held. When it is not held, Dexter
                                // asks for it first.
                                if (VmusicCommonUtils.checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                                    AddPlaylistDialog.newInstance(songList.get(position)).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                } else {
                                    VmusicCommonUtils.requestPermission(context, new String[]{permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                AddPlaylistDialog.newInstance(songList.get(position)).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                            } else {
                                                // On denial, the toast lists the denied permission
                                                // responses and uses the application context from
                                                // FacebookSdk instead of the activity.
                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + report.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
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
                            case R.id.popup_song_delete:
                                // Uses the same permission flow as above, but each path ends in a
                                // confirm dialog. Only confirming deletes the track and drops its
                                // row.
                                if (VmusicCommonUtils.checkPermission(context, permission.WRITE_EXTERNAL_STORAGE)) {
                                    VmusicCommonUtils.showConfirmDialog(context, "Delete song: " + song.title, "Are you sure!", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            VmusicCommonUtils.deleteTracks(context, new long[]{song.id});
                                            // Drops the row at the bind-time position after the
                                            // track is deleted.
                                            removeAt(position);
                                        }
                                    });
                                } else {
                                    VmusicCommonUtils.requestPermission(context, new String[]{permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                        @Override
                                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                VmusicCommonUtils.showConfirmDialog(context, "Delete song: " + song.title, "Are you sure!", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        VmusicCommonUtils.deleteTracks(context, new long[]{song.id});
                                                        removeAt(position);
                                                    }
                                                });
                                            } else {
                                                // A denial only shows a toast, and the song stays.
                                                Toast.makeText(context, "Permission is needed: " + permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            token.continuePermissionRequest();
                                        }
                                    });
                                }
                                break;

                            case R.id.popup_song_goto_album: {
                                // Both navigation cases read the song again by its bind-time
                                // position and pass the new fragment to MainActivity.openFragment
                                // with the same arguments.
                                SongFragment fragment = SongFragment.newInstance(songList.get(position).albumId);
                                mainActivity.openFragment(fragment, true, null, true, null);
                                break;
                            }
                            case R.id.popup_song_goto_artist: {
                                ArtistSongFragment fragment = ArtistSongFragment.newInstance(songList.get(position).artistId, songList.get(position).artistName);
                                mainActivity.openFragment(fragment, true, null, true, null);
                                break;
                            }
                            default:
                                break;
                        }

                        // Returns false for every item, after the chosen action has already run.
                        return false;
                    }
                });
                menu.inflate(R.menu.popup_song_menu);
                menu.show();

                // Consumes the long press, so no tap click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Follows the current list, so refresh and removeAt change the count.
        return songList.size();
    }


    /**
     * artistName is bound to txt_tracks_count, the view that playlist rows use for their song
     * count.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txt_collection_name)
        TextView songTitle;
        @BindView(R.id.thumbnails)
        ImageView thumbnails;
        @BindView(R.id.txt_tracks_count)
        TextView artistName;

        public ViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Swaps the list and rebinds every row. songIDs is not rebuilt, but taps call getSongIds and
     * so use the new list.
     */
    public void refresh(List<Song> songList) {
        this.songList = songList;
        notifyDataSetChanged();
    }

    /**
     * For example, removing index 1 of 4 leaves 3 songs, animates the removal and rebinds from
     * index 1. The rows that moved up then capture positions 1 and 2 in their listeners.
     */
    public void removeAt(int position) {
        songList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, songList.size());
    }
}
