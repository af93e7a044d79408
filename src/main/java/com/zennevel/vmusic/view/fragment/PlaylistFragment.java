package com.zennevel.vmusic.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

    private RecyclerView rclPlaylist;
    private RecyclerView rclPlaylistSong;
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

    }

    @Override
    public void initControl() {
        playlistCollectionAdapter = new PlaylistCollectionAdapter(mActivity, PlaylistLoader.getPlaylists(mActivity, true));
        playlistCollectionAdapter.setOnItemClickListener(this);
        songCollectionAdapter = new SongCollectionAdapter(mActivity, new ArrayList<Song>());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // BaseFragment runs initUI before it hands out the view, so the lists are looked up here,
        // on the first view only: a reused view keeps its lists.
        if (rclPlaylist == null) {
            rclPlaylist = view.findViewById(R.id.rcl_playlist);
            rclPlaylist.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            rclPlaylist.setAdapter(playlistCollectionAdapter);
            rclPlaylistSong = view.findViewById(R.id.rcl_playlist_song);
            rclPlaylistSong.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            rclPlaylistSong.setAdapter(songCollectionAdapter);
        }
    }

    @Override
    public void onClickPlaylistItem(View view, long playlistID, String playlistName) {
        songCollectionAdapter.refresh(PlaylistSongLoader.getSongsInPlaylist(mActivity, playlistID));
    }
}
