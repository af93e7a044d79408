/*
 * Shows one artist's songs in a list, with the artist's picture as a thumbnail and a blurred copy
 * as the header background. newInstance stores the artist id and name in the arguments, and
 * onCreate reads them back. initControl starts an asynchronous Last.fm artist-info request for the
 * picture, then fills the list synchronously from ArtistSongLoader. Tapping a song plays the list
 * after a short delay. The floating button opens a menu that adds every listed song either to a
 * playlist, asking for storage permission first, or to the play queue.
 */
package com.zennevel.vmusic.view.fragment;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.AlbumSongAdapter;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.LastFMApiService;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.ArtistSongLoader;
import com.zennevel.vmusic.dialog.AddPlaylistDialog;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.utils.RSBlurProcessor;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArtistSongFragment extends BaseFragment implements AlbumSongAdapter.onSongItemClickListener {
  private static final String TAG = ArtistSongFragment.class.getSimpleName();
  @BindView(R.id.rcl_album_song) RecyclerView recyclerView;
  @BindView(R.id.thumbnails) ImageView thumbnails;
  @BindView(R.id.llCover) RelativeLayout blurSongCover;
  @BindView(R.id.btnAddToPlaylist) FloatingActionButton btnAddToPlaylist;
  private AlbumSongAdapter albumSongAdapter;
  private List<Song> songList = new ArrayList<>();
  private long artistId;
  private String artistName;

  /**
   * The keys here must match the ones read in onCreate.
   */
  public static ArtistSongFragment newInstance(long artistId, String artistName) {
    Bundle args = new Bundle();
    args.putLong("artist_id", artistId);
    args.putString("artist_name", artistName);
    ArtistSongFragment fragment = new ArtistSongFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is only filled when the fragment is built through newInstance; otherwise this
    // line throws.
    artistId = getArguments().getLong("artist_id");
    artistName = getArguments().getString("artist_name");
  }

  @Override public void initControl() {
    // The request is queued, so the song list below is set up before the picture arrives.
    LastFMApiService lastFMApiService =
        ApiClient.getClient(LastFMApiService.BASE_SECURE_API_URL).create(LastFMApiService.class);
    lastFMApiService.getArtistInfo(artistName, LastFMApiService.API_KEY)
        .enqueue(new Callback<JsonObject>() {
          @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            // Retrofit leaves the body null on an unsuccessful HTTP response. A body without an
            // "artist" key is skipped too, and in both cases the header is left as it is.
            if (response.body() != null && response.body().has("artist")) {
              try {
                // Index 2 takes the third entry of the image array; a shorter array throws and is
                // caught below.
                String imageUrl = response.body()
                    .getAsJsonObject("artist")
                    .getAsJsonArray("image")
                    .get(2)
                    .getAsJsonObject()
                    .get("#text")
                    .getAsString();
                // An empty URL starts no load, so the thumbnail keeps whatever it already shows.
                if (!TextUtils.isEmpty(imageUrl)) {
                  // Images are cached in memory and on disk, a placeholder shows while loading,
                  // the view is cleared first and the result fades in over 400 ms.
                  ImageLoader.getInstance()
                      .displayImage(imageUrl, thumbnails,
                          new DisplayImageOptions.Builder().cacheInMemory(true)
                              .cacheOnDisk(true)
                              .showImageOnLoading(R.drawable.ic_collection)
                              .resetViewBeforeLoading(true)
                              .displayer(new FadeInBitmapDisplayer(400))
                              .build(), new SimpleImageLoadingListener() {
                            @Override public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {
                              // By the time this callback runs the bindings may have been cleared,
                              // leaving these fields null, so each view is checked first.
                              if (thumbnails != null) {
                                thumbnails.setImageResource(R.drawable.artist_default);
                              }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                              if (thumbnails != null) {
                                thumbnails.setImageBitmap(loadedImage);
                              }
                              if (blurSongCover != null) {
                                // The thumbnail already holds the sharp bitmap; only the blurred
                                // copy goes to the header background.
                                loadedImage = RSBlurProcessor.blur(loadedImage, getActivity());
                                blurSongCover.setBackground(
                                    new BitmapDrawable(getResources(), loadedImage));
                              }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                          });
                }
              } catch (JsonParseException | IndexOutOfBoundsException | NullPointerException e) {
                // Malformed JSON, or fewer than three images, is ignored and leaves the current
                // image.
                return;
              }
            }
          }

          // A network failure is ignored, so the header stays as laid out.
          @Override public void onFailure(Call<JsonObject> call, Throwable t) {
          }
        });
    RecyclerView.LayoutManager layoutManager =
        new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    // The field is replaced here, and addToQueueOrPlaylist reads this same list, so the menu acts
    // on exactly the songs the adapter shows.
    songList = ArtistSongLoader.getSongsForArtist(mActivity, artistId);
    albumSongAdapter = new AlbumSongAdapter(mActivity, songList);
    albumSongAdapter.setOnSongItemClickListener(this);
    recyclerView.setAdapter(albumSongAdapter);
  }

  @Override public int setFragmentView() {
    return R.layout.fragment_song;
  }

  @Override public void initUI() {

  }

  @Override public int setToolBarTitle() {
    return 0;
  }

  /**
   * The Handler is created inside the UI-thread runnable, so it posts to the main looper, and
   * playback starts about 100 ms after the tap.
   */
  @Override public void onSongItemClick(View view, long[] songIds, int position, long albumId) {
    if (mActivity != null) {
      mActivity.runOnUiThread(new Runnable() {
        @Override public void run() {
          Handler handler = new Handler();
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              MusicPlayer.playAll(mActivity, songIds, position, albumId, VmusicCommonUtils.IdType.Album, false);
            }
          }, 100);
        }
      });
    }
  }

  @Override public void onFavouriteItemClick(View view, long songId, final int position) {

  }

  @OnClick(value = { R.id.btnAddToPlaylist })
  void addToQueueOrPlaylist() {
    // Ids are copied in list order: three songs give an array of three ids, and an empty list
    // gives an empty array.
    final long[] songs = new long[songList.size()];
    for (int i = 0; i < songList.size(); i++) {
      songs[i] = songList.get(i).id;
    }
    PopupMenu popupMenu = new PopupMenu(mActivity, btnAddToPlaylist);
    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
          case R.id.popup_add_to_playlist:
            // When permission is already held the dialog opens at once; otherwise it opens from
            // the permission callback, and only if every requested permission was granted.
            if (VmusicCommonUtils.checkPermission(mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              final AddPlaylistDialog addPlaylistDialog = AddPlaylistDialog.newInstance(songs);
              addPlaylistDialog.show(mActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
            } else {
              VmusicCommonUtils.requestPermission(mActivity,
                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                      if (report.areAllPermissionsGranted()) {
                        final AddPlaylistDialog addPlaylistDialog =
                            AddPlaylistDialog.newInstance(songs);
                        addPlaylistDialog.show(mActivity.getSupportFragmentManager(),
                            "ADD_PLAYLIST");
                      } else {
                        // The toast names the denied permissions from the report.
                        Toast.makeText(FacebookSdk.getApplicationContext(),
                            "Permissions is needed: " + report.getDeniedPermissionResponses(),
                            Toast.LENGTH_SHORT).show();
                      }
                    }

                    @Override public void onPermissionRationaleShouldBeShown(
                        List<PermissionRequest> permissions, PermissionToken token) {
                      // The request goes on without showing any rationale to the user.
                      token.continuePermissionRequest();
                    }
                  });
            }
            break;
          case R.id.popup_song_addto_queue:
            // All songs are queued, tagged with the artist id and the Artist id type.
            MusicPlayer.addToQueue(mActivity, songs, artistId, VmusicCommonUtils.IdType.Artist);
            break;
        }
        // Returning true marks every item click as handled, including ids that match no case.
        return true;
      }
    });
    popupMenu.inflate(R.menu.popup_floating_button_menu);
    popupMenu.show();
  }
}
