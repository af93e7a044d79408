/*
 * Builds the playlist screen from two lists: a horizontal row of playlists read once when the UI
 * is set up, and a vertical list of songs that starts empty. initUI must run before initControl,
 * because initControl registers this fragment as the click listener on the adapter that initUI
 * creates. A tap on a playlist loads that playlist's songs and hands them to the song adapter's
 * refresh, so the lower list shows only the playlist tapped last. The name passed with the tap is
 * not used.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.PlaylistCollectionAdapter;
import com.zennevel.vmusic.adapter.SongCollectionAdapter;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.dataloader.PlaylistLoader;
import com.zennevel.vmusic.dataloader.PlaylistSongLoader;
import com.zennevel.vmusic.model.Song;

import java.util.ArrayList;

/**
 * Playlist screen: the playlists in a row on top, and below them the songs of the playlist last
 * tapped.
 */
public class PlaylistFragment extends BaseFragment implements PlaylistCollectionAdapter.OnPlaylistClickListener {

    @BindView(R.id.rcl_playlist)
    RecyclerView rclPlaylist;
    @BindView(R.id.rcl_playlist_song)
    RecyclerView rclPlaylistSong;
    private PlaylistCollectionAdapter playlistCollectionAdapter;
    private SongCollectionAdapter songCollectionAdapter;

    @Override
    public int setFragmentView() {
        return R.layout.fragment_playlist;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.playlist_tile;
    }

    @Override
    public void initUI() {
        // The playlists are read here only, with true passed to PlaylistLoader as given, so later
        // changes to the playlists do not show until the UI is built again.
        playlistCollectionAdapter = new PlaylistCollectionAdapter(mActivity, PlaylistLoader.getPlaylists(mActivity, true));
        songCollectionAdapter = new SongCollectionAdapter(mActivity, new ArrayList<Song>());
        rclPlaylist.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rclPlaylist.setAdapter(playlistCollectionAdapter);
        rclPlaylistSong.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        rclPlaylistSong.setAdapter(songCollectionAdapter);
    }

    @Override
    public void initControl() {
        playlistCollectionAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClickPlaylistItem(View view, long playlistID, String playlistName) {
        // Runs on every tap and reads the songs from the loader again, even when the same playlist
        // is tapped twice in a row.
        songCollectionAdapter.refresh(PlaylistSongLoader.getSongsInPlaylist(mActivity, playlistID));
    }
}
