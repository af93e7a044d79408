/*
 * Builds the profile screen: counts of all tracks, playlists and favourites, and three song lists
 * for top, recent and favourite tracks. initControl starts one AsyncTask per list; each loads
 * songs on a worker thread and passes them to setupView on the main thread, which gives its
 * RecyclerView a new AlbumSongAdapter. Clicks from any adapter come back here: playing a song
 * reloads the top and recent lists, and a favourite toggle reloads all three. mActivity comes from
 * BaseFragment and is checked before loading.
 */
package com.zennevel.vmusic.view.fragment;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.AlbumSongAdapter;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.FavouriteTrackLoader;
import com.zennevel.vmusic.dataloader.PlaylistLoader;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.dataloader.TopTracksLoader;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseFragment implements AlbumSongAdapter.onSongItemClickListener {

    private static final String TAG = UserInfoFragment.class.getSimpleName();

    @BindView(R.id.txt_tracks_count)
    TextView txtTrackCount;
    @BindView(R.id.txt_playlist_count)
    TextView txtPlaylistCount;
    @BindView(R.id.txt_favourite_count)
    TextView txtFavouriteCount;
    @BindView(R.id.rcl_top_tracks)
    RecyclerView rclTopTracks;
    @BindView(R.id.rcl_recent_play)
    RecyclerView rclRecentTracks;
    @BindView(R.id.rcl_favourite)
    RecyclerView rclFavouriteTracks;

    List<Song> songList = new ArrayList<>();
    List<Long> songIds = new ArrayList<>();
    /**
     * Holds only the adapter set up last, since setupView overwrites it for each of the three
     * lists.
     */
    private AlbumSongAdapter adapter;

    @Override
    public int setFragmentView() {
        return R.layout.fragment_profile;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.user_info_tile;
    }

    @Override
    public void initControl() {
        // The three tasks run independently and may finish in any order; each writes only to its
        // own RecyclerView.
        new LoadTopTracks().execute();
        new LoadRecentTracks().execute();
        new LoadFavouriteTracks().execute();

    }

    class LoadTopTracks extends AsyncTask<String, Void, List<Song>> {

        @Override
        protected List<Song> doInBackground(String... strings) {
            List<Song> songList = new ArrayList<>();
            // With no activity an empty list is returned, so setupView shows an empty list instead
            // of failing.
            if (mActivity != null) {
                // The loader prepares the cursor read through TopTracksLoader.getCursor()
                new TopTracksLoader(mActivity, TopTracksLoader.QueryType.TopTracks);
                songList = SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
            }
            return songList;
        }

        @Override
        protected void onPostExecute(List<Song> songList) {
            super.onPostExecute(songList);
            setupView(rclTopTracks, songList);
        }
    }

    class LoadRecentTracks extends AsyncTask<String, Void, List<Song>> {

        @Override
        protected List<Song> doInBackground(String... strings) {
            List<Song> songList = new ArrayList<>();
            if (mActivity != null) {
                new TopTracksLoader(mActivity, TopTracksLoader.QueryType.RecentSongs);
                songList = SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
            }
            return songList;
        }

        @Override
        protected void onPostExecute(List<Song> songList) {
            super.onPostExecute(songList);
            setupView(rclRecentTracks, songList);

        }
    }

    class LoadFavouriteTracks extends AsyncTask<String, Void, List<Song>> {

        @Override
        protected List<Song> doInBackground(String... strings) {
            List<Song> songList = new ArrayList<>();

            if (mActivity != null) {
                // Resolves each stored favourite id to a song one by one, keeping the order the
                // loader returns.
                List<Long> favouriteIds = FavouriteTrackLoader.getFavourite(mActivity);
                for (int i = 0; i < favouriteIds.size(); i++) {
                    Song song = SongLoader.getSongForID(mActivity, favouriteIds.get(i));
                    // Songs whose id is -1 are left out, so with three stored ids where one gives
                    // -1, the list and the count both show 2.
                    if (song.id != -1) {
                        songList.add(song);
                    }
                }
            }
            return songList;
        }

        @Override
        protected void onPostExecute(List<Song> songList) {
            super.onPostExecute(songList);
            setupView(rclFavouriteTracks, songList);
            if (txtFavouriteCount != null) {
                // The count reflects the filtered list, not the number of stored favourite ids.
                txtFavouriteCount.setText(String.valueOf(songList.size()));
            }
        }
    }

    /**
     * Called once per load task, and again on each reload, so it rebuilds the layout manager and
     * adapter from scratch each time instead of updating the old adapter.
     */
    private void setupView(RecyclerView recyclerView, List<Song> songList) {
        if (recyclerView == null) return;
        // Returns early when the view is gone, such as after the view has been destroyed.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps up to 200 item views cached off screen.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This fragment is set as the click listener for every adapter, so clicks from all three
        // lists reach onSongItemClick and onFavouriteItemClick.
        adapter = new AlbumSongAdapter(mActivity, songList);
        adapter.setOnSongItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initUI() {
        // Loads every song only to count them; this runs on the calling thread.
        List<Song> songList = SongLoader.getAllSongs(mActivity);
        txtTrackCount.setText(String.valueOf(songList.size()));
        txtPlaylistCount.setText(String.valueOf(PlaylistLoader.getPlaylists(mActivity, false).size()));
    }

    @Override
    public void onSongItemClick(final View view, final long[] songIds, final int position, final long albumId) {
        if (mActivity != null) {
            // The Handler must be built on the main thread to post there, and creating it inside
            // runOnUiThread guarantees that.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Playback and the list reloads run 100 ms after the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Plays the clicked list's ids from the clicked position, passing
                            // albumId with the Album id type.
                            MusicPlayer.playAll(mActivity, songIds, position, albumId, VmusicCommonUtils.IdType.Album, false);
                            // Reloaded so the top and recent lists pick up the play just started;
                            // the favourites list is left as it is.
                            new LoadTopTracks().execute();
                            new LoadRecentTracks().execute();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onFavouriteItemClick(View view, long songId, int adpPos) {
        // A favourite change can affect every list, so all three reload, and the favourite count
        // is refreshed with them.
        new LoadTopTracks().execute();
        new LoadRecentTracks().execute();
        new LoadFavouriteTracks().execute();
    }


}
