/*
 * Shows the songs of one album. The album id arrives through the fragment arguments, the cover is
 * loaded and shown both plainly and blurred, and the songs fill a RecyclerView. Tapping a song
 * plays the whole album from that position after a short delay. The floating button opens a menu
 * that adds all of the album's songs to the play queue or, once write-storage permission is held,
 * to a playlist through AddPlaylistDialog.
 */
package com.zennevel.vmusic.view.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.AlbumSongAdapter;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.AlbumSongLoader;
import com.zennevel.vmusic.dialog.AddPlaylistDialog;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.RSBlurProcessor;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SongFragment extends BaseFragment implements AlbumSongAdapter.onSongItemClickListener {

    @BindView(R.id.txt_collection_name)
    TextView collectionName;
    @BindView(R.id.rcl_album_song)
    RecyclerView recyclerView;
    @BindView(R.id.txt_tracks_count)
    TextView trackCount;
    @BindView(R.id.btnAddToPlaylist)
    FloatingActionButton btnAddToPlaylist;
    @BindView(R.id.thumbnails)
    ImageView albumCover;
    @BindView(R.id.llCover)
    RelativeLayout blurSongCover;

    /**
     * Read from the arguments in onCreate, and used for the cover URI, the song query and the
     * queue call.
     */
    private Long albumId;
    private AlbumSongAdapter albumSongAdapter;
    /**
     * Empty until initControl loads the album, so a tap on the button before then offers zero
     * songs.
     */
    private List<Song> songList = new ArrayList<>();
    private static final String ID = "Id";
    private static final String TAG = SongFragment.class.getSimpleName();

    /**
     * Stores the id in the arguments Bundle under ID so that it survives recreation of the
     * fragment; onCreate reads it back.
     */
    public static SongFragment newInstance(long id) {
        Bundle args = new Bundle();
        args.putLong(ID, id);
        SongFragment fragment = new SongFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getLong gives 0 when the key is absent, as it is when the fragment is built
        // without newInstance.
        albumId = getArguments().getLong(ID);
    }

    @Override
    public void initUI() {

    }

    @Override
    public void initControl() {
        // Load album cover image
        ImageLoader.getInstance().loadImage(VmusicCommonUtils.getAlbumArtUri(albumId).toString(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // On failure, the cover falls back to the default album image and the backdrop to
                // plain gray.
                if (albumCover != null) {
                    albumCover.setImageResource(R.drawable.album_default);
                }
                if (blurSongCover != null) {
                    blurSongCover.setBackgroundColor(getResources().getColor(R.color.cmn_gray_bg));
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (albumCover != null) {
                    albumCover.setImageBitmap(bitmap);
                }

                if (blurSongCover != null) {
                    // The same bitmap is blurred and set as the backdrop behind the cover.
                    Bitmap blurBitmap = RSBlurProcessor.blur(bitmap, getActivity());
                    Drawable drawable = new BitmapDrawable(getResources(), blurBitmap);
                    blurSongCover.setBackground(drawable);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity
                , LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Songs are queried on the calling thread and kept in songList for the add-to-playlist
        // button.
        songList = AlbumSongLoader.getSongsForAlbum(mActivity, albumId);
        albumSongAdapter = new AlbumSongAdapter(mActivity, songList);
        albumSongAdapter.setOnSongItemClickListener(this);
        recyclerView.setAdapter(albumSongAdapter);
    }

    @Override
    public void onSongItemClick(View view, final long[] songIds, final int position, final long albumId) {
        if (mActivity != null) {
            // Posts to the main thread and then waits 100 ms before starting playback; the Handler
            // is created inside run, so it uses the main thread's looper.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Plays the id array from the tapped position, using the album id
                            // passed in by the adapter, which shadows the field.
                            MusicPlayer.playAll(mActivity, songIds, position, albumId, VmusicCommonUtils.IdType.Album, false);
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onFavouriteItemClick(View view, long favouriteId, int position) {

    }

    @Override
    public int setFragmentView() {
        return R.layout.fragment_song;
    }

    @Override
    public int setToolBarTitle() {
        return 0;
    }

    @OnClick(R.id.btnAddToPlaylist)
    void addToQueueOrPlaylist(){
        // Copies the ids into a long array because both the dialog and the queue call take one; an
        // empty songList yields a zero-length array.
        final long[] songs = new long[songList.size()];
        for (int i = 0; i < songList.size(); i++){
            songs[i] = songList.get(i).id;
        }

        PopupMenu popupMenu = new PopupMenu(mActivity, btnAddToPlaylist);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.popup_add_to_playlist:
                        // Writing a playlist needs write-storage permission; if it is missing, it
                        // is requested and the dialog opens only when it is granted.
                        if (VmusicCommonUtils.checkPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            AddPlaylistDialog.newInstance(songs).show(mActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                        }else {
                            VmusicCommonUtils.requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    if (report.areAllPermissionsGranted()){
                                        AddPlaylistDialog.newInstance(songs).show(mActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                    }else {
                                        // On refusal, a short toast lists the denied permission
                                        // responses; no settings page is opened here.
                                        Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + report.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    token.continuePermissionRequest();
                                }
                            });
                        }

                        break;
                    case R.id.popup_song_addto_queue:
                        // Adding to the queue needs no permission and uses the album id from the
                        // arguments.
                        MusicPlayer.addToQueue(mActivity, songs, albumId, VmusicCommonUtils.IdType.Album);
                        break;
                }

                // Every menu click is reported as handled.
                return true;
            }
        });
        // The items must be inflated from the menu resource before show, or the popup has no
        // entries to match the switch.
        popupMenu.inflate(R.menu.popup_floating_button_menu);
        popupMenu.show();
    }
}
