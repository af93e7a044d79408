package com.zennevel.vmusic.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.PlayingQueueAdapter;
import com.zennevel.vmusic.base.BaseActivity;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing screen: one scrolling page with the player (NowPlayingFragment), the playing
 * queue, the song's details (SongInfoFragment) and its lyrics (SongLyricsFragment).
 */
public class NowPlayingActivity extends BaseActivity {

    private final List<Song> queueSongs = new ArrayList<>();
    private PlayingQueueAdapter queueAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        RecyclerView rclQueue = findViewById(R.id.rcl_queue);
        rclQueue.setLayoutManager(new LinearLayoutManager(this));
        // The page scrolls as a whole, so the queue lays out all its rows.
        rclQueue.setNestedScrollingEnabled(false);
        queueAdapter = new PlayingQueueAdapter(this, queueSongs);
        rclQueue.setAdapter(queueAdapter);
    }

    @Override
    public void onMetaChange() {
        super.onMetaChange();
        updateQueue();
    }

    /**
     * Shows the player's queue again; the current song is marked as the rows are bound.
     */
    private void updateQueue() {
        queueSongs.clear();
        for (long id : MusicPlayer.getQueue()) {
            queueSongs.add(SongLoader.getSongForID(this, id));
        }
        queueAdapter.notifyDataSetChanged();
    }
}
