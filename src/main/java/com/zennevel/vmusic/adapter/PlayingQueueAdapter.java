/*
 * Lists the songs of the playing queue and colours the row that MusicPlayer reports as current. A
 * tap on the song info calls playAll with every queue id and the tapped index after a short delay.
 * The row menu removes a song first from the player's queue, then from the list, and then tells
 * the RecyclerView.
 */
package com.zennevel.vmusic.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.custom.WaveView;

import java.util.List;

public class PlayingQueueAdapter extends RecyclerView.Adapter<PlayingQueueAdapter.ItemViewHolder> {
    private static final String TAG = "PlayingQueueAdapter";
    private Context context;
    private List<Song> songList;
    private long[] songIDs;
    public int currentlyPlayingPosition;

    public PlayingQueueAdapter(Context context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
        // This must follow the songList assignment, because getSongIds reads the list.
        songIDs = getSongIds();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song_queue, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        Song song = songList.get(position);
        holder.songTitle.setText(song.title);
        holder.artist.setText(song.artistName);
        // The duration is divided by 1000, dropping the remainder, so 185500 becomes 185 before
        // formatting.
        holder.durationTime.setText(VmusicCommonUtils.makeShortTimeString(context, song.duration / 1000));
        // Both the id and the queue position must match. When a song appears twice in the queue,
        // only the copy at the player's position is highlighted.
        if (song.id == MusicPlayer.getCurrentAudioId() && MusicPlayer.getQueuePosition() == position) {
            holder.songTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.artist.setTextColor(context.getResources().getColor(R.color.colorPrimary));

        } else {
            // The else branch resets the colour, which a recycled holder may still carry from a
            // highlighted row.
            holder.songTitle.setTextColor(context.getResources().getColor(R.color.cmn_black));
            holder.artist.setTextColor(context.getResources().getColor(R.color.cmn_black));
        }
        holder.llSongInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position goes stale once earlier rows are removed, so it is read at
                // the tap.
                final int tappedPosition = holder.getAdapterPosition();
                if (tappedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The Handler is created on the thread handling the click, which is the main
                // thread, and playAll runs there 100 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ids are rebuilt at tap time so removals are reflected.
                        MusicPlayer.playAll(context, getSongIds(), tappedPosition, -1, VmusicCommonUtils.IdType.NA, false);
                    }
                }, 100);

            }
        });
        setOnPopupMenuListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * Builds the ids in list order from the current contents; an empty queue gives an empty array.
     */
    private long[] getSongIds() {
        long[] ids = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            ids[i] = songList.get(i).id;
        }
        return ids;
    }

    /**
     * Only the list changes here. The caller must notify the RecyclerView and update the player
     * itself.
     */
    public void removeSongAt(int i) {
        songList.remove(i);
    }

    public Song getSongAt(int index) {
        return songList.get(index);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.song_title)
        TextView songTitle;
        @BindView(R.id.artist)
        TextView artist;
        @BindView(R.id.durationTime)
        TextView durationTime;
        @BindView(R.id.btnMore)
        ImageView btnMore;
        @BindView(R.id.songInfo)
        LinearLayout llSongInfo;
        @BindView(R.id.waveView)
        WaveView waveView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Each tap on the overflow button builds a popup from the queue menu. Its remove entry is the
     * only item handled.
     */
    private void setOnPopupMenuListener(final ItemViewHolder holder, final int position) {
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.popup_song_remove_queue:
                                // The bound position goes stale once earlier rows are removed
                                int currentPosition = holder.getAdapterPosition();
                                if (currentPosition == RecyclerView.NO_POSITION) {
                                    break;
                                }
                                Log.v(TAG, "Removing " + currentPosition);
                                // The player is told first, with the id read before the row is
                                // dropped. After removeSongAt, the same index points at the
                                // following song.
                                MusicPlayer.removeTrackAtPosition(getSongAt(currentPosition).id, currentPosition);
                                removeSongAt(currentPosition);
                                // This comes after the list change, so the adapter's count already
                                // matches when the RecyclerView animates the removal.
                                notifyItemRemoved(currentPosition);
                                break;
                        }
                        // Returning false reports the menu click as not consumed.
                        return false;
                    }
                });
                popupMenu.inflate(R.menu.popup_playing_queue);
                popupMenu.show();
            }
        });
    }

    public void refresh(){

    }
}
