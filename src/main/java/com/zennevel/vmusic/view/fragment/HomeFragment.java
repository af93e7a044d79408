/*
 * Shows the device's albums, artists and songs in three lists on one scrolling home screen, and
 * sends taps on them to other screens or to playback. initUI builds the three adapters over the
 * fragment's empty lists. initControl then checks the external-storage read permission and, once
 * it is held, starts LoadAllMusic. That task fetches all three lists off the main thread and
 * passes them to the adapters in onPostExecute, so the adapters must exist before a load finishes.
 * The fragment is the click listener for all three adapters and for the search row.
 */
package com.zennevel.vmusic.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.AlbumCollectionAdapter;
import com.zennevel.vmusic.adapter.AlbumSongAdapter;
import com.zennevel.vmusic.adapter.ArtistCollectionAdapter;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.AlbumLoader;
import com.zennevel.vmusic.dataloader.ArtistLoader;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Album;
import com.zennevel.vmusic.model.Artist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AlbumCollectionAdapter.onAlbumItemClickListener, ArtistCollectionAdapter.onArtistItemClickListener, AlbumSongAdapter.onSongItemClickListener {

    private static final String TAG = "HomeFragment";
    /**
     * The four view fields are package-private rather than private because
     * HomeFragment_ViewBinding, in the same package, assigns them directly and sets them back to
     * null in unbind.
     */
    @BindView(R.id.rcl_album)
    RecyclerView rclAlbum;
    @BindView(R.id.rcl_artist)
    RecyclerView rclArtist;

    @BindView(R.id.rcl_song)
    RecyclerView rclSong;
    @BindView(R.id.home_scroll_view)
    NestedScrollView nestedScrollView;
    private AlbumCollectionAdapter albumCollectionAdapter;
    private ArtistCollectionAdapter artistCollectionAdapter;
    private AlbumSongAdapter songCollectionAdapter;
    /**
     * These start empty so the adapters created in initUI have a list to show before loading.
     * LoadAllMusic replaces these references with new lists, and the adapters only see the new
     * ones through refresh.
     */
    private List<Album> albumList = new ArrayList<>();
    List<Artist> artistList = new ArrayList<>();
    private List<Song> songList = new ArrayList<>();

    // Permission define
    private static final int READ_EXTERNAL_STORAGE_RQ = 1;

    @Override
    public int setFragmentView() {
        return R.layout.fragment_home;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.home_tile;
    }

    /**
     * Each adapter gets the fragment's current list object, which is still empty here, and the
     * fragment registers itself as its click listener before the adapter is attached.
     */
    @Override
    public void initUI() {
        nestedScrollView.setVerticalScrollBarEnabled(true);
        setupLayout(rclAlbum, false);
        setupLayout(rclArtist, false);
        // Only the song list runs vertically; the album and artist lists are horizontal rows.
        setupLayout(rclSong, true);
        artistCollectionAdapter = new ArtistCollectionAdapter(mActivity, artistList);
        albumCollectionAdapter = new AlbumCollectionAdapter(mActivity, albumList);
        songCollectionAdapter = new AlbumSongAdapter(mActivity, songList);


        albumCollectionAdapter.setOnAlbumItemClickListener(this);
        artistCollectionAdapter.setOnArtistItemClickListener(this);
        songCollectionAdapter.setOnSongItemClickListener(this);


        rclAlbum.setAdapter(albumCollectionAdapter);
        rclArtist.setAdapter(artistCollectionAdapter);
        rclSong.setAdapter(songCollectionAdapter);


    }

    /**
     * Shared setup for the three lists. Nested scrolling is turned off so the enclosing
     * NestedScrollView scrolls all three lists as one page. The cache of 200 item views keeps rows
     * that were already built, so they are not bound again as the outer view scrolls. The fade-in
     * animation plays once, when setup runs.
     */
    private void setupLayout(RecyclerView recycler, boolean isVertical) {
        if (isVertical) {
            recycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }
        recycler.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.fade_in));
        recycler.setNestedScrollingEnabled(false);
        recycler.setItemViewCacheSize(200);
        recycler.setDrawingCacheEnabled(true);
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Music loads only with the storage read permission. If it is already held, loading starts at
     * once; otherwise the request goes through Dexter and the answer arrives in
     * onPermissionsChecked.
     */
    @Override
    public void initControl() {
        if (VmusicCommonUtils.checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadData();
        } else {
            VmusicCommonUtils.requestPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // If the permission is refused, nothing is loaded. The user is taken
                            // to this app's system settings page to grant it by hand, and a toast
                            // names the permission that is needed.
                            if (report.areAllPermissionsGranted()) {
                                loadData();
                            } else {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                Toast.makeText(mActivity, "Permission is needed: " +
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // The request goes straight on to the system dialog, with no custom
                            // rationale shown first.
                            token.continuePermissionRequest();
                        }
                    });
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call starts a new AsyncTask; its results reach the screen only through
     * LoadAllMusic.onPostExecute.
     */
    private void loadData() {
        new LoadAllMusic().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onAlbumItemClick(View view, long albumId) {
        SongFragment songFragment = SongFragment.newInstance(albumId);
        // mActivity is checked because a tap can arrive after the fragment has lost its activity.
        if (mActivity != null) {
            mActivity.openFragment(songFragment, true, null, true, null);
        }
    }

    @Override
    public void onArtistItemClick(View view, long artistId, String artistName) {
        ArtistSongFragment artistSongFragment = ArtistSongFragment.newInstance(artistId, artistName);
        if (mActivity != null) {
            mActivity.openFragment(artistSongFragment, true, null, true, null);
        }
    }

    /**
     * Playback is posted 100 ms later on a new Handler. Wrapping it in runOnUiThread makes sure
     * that Handler is created on the main thread, because new Handler() binds to the looper of the
     * thread that creates it. The click's song ids, position and album id are handed unchanged to
     * MusicPlayer.playAll.
     */
    @Override
    public void onSongItemClick(View view, long[] songIds, int position, long albumId) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.playAll(mActivity, songIds, position, albumId, VmusicCommonUtils.IdType.NA, false);
                        }
                    }, 100);
                }
            });

        }
    }

    /**
     * Bound to the search row by HomeFragment_ViewBinding through a debouncing click listener.
     */
    @OnClick(R.id.rlt_search)
    void gotoSearch() {
        mActivity.openFragment(new SearchFragment(), true, null, true, null);
    }

    @Override
    public void onFavouriteItemClick(View view, long songId, int position) {

    }

    /**
     * Loads albums, artists and songs on a background thread, then refreshes the adapters on the
     * main thread. The result is always null; the data travels through the fragment's list fields
     * instead.
     */
    public class LoadAllMusic extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(String... strings) {
            // If the fragment has no activity, the lists keep their previous contents, and
            // onPostExecute refreshes the adapters with those.
            if (mActivity != null) {
                albumList = AlbumLoader.getAllAlbums(mActivity);
                artistList = ArtistLoader.getAllArtists(mActivity);
                songList = SongLoader.getAllSongs(mActivity);
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);
            // onPostExecute runs on the main thread, so the adapters can be updated directly here.
            albumCollectionAdapter.refresh(albumList);
            artistCollectionAdapter.refresh(artistList);
            songCollectionAdapter.refresh(songList);
        }
    }
}
