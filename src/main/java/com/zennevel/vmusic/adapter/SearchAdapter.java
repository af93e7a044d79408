/*
 * Feeds a RecyclerView with mixed search results: local songs, albums and artists, section headers
 * given as plain strings, and online videos. getItemViewType picks a row type from each element's
 * class, onCreateViewHolder inflates one of three layouts for it, and onBindViewHolder fills the
 * row and then calls setOnPopupMenuListener to attach tap and overflow-menu actions. Those actions
 * capture the element and its position at bind time. Playback goes through MusicPlayer, while
 * deletion calls removeAt, which shrinks the shared result list and rebinds the rows after it.
 * Artist rows also request a cover URL from the Last.fm web service on every bind and apply it
 * only if the row still shows that artist.
 */
package com.zennevel.vmusic.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennevel.vmusic.MainActivity;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.LastFMApiService;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.AlbumSongLoader;
import com.zennevel.vmusic.dataloader.ArtistSongLoader;
import com.zennevel.vmusic.dialog.AddPlaylistDialog;
import com.zennevel.vmusic.model.Album;
import com.zennevel.vmusic.model.Artist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.model.YoutubeVideo;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.fragment.ArtistSongFragment;
import com.zennevel.vmusic.view.fragment.SongFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Row types are decided per element from its Java class, not stored alongside the data. The list
 * may therefore interleave headers and results freely, and each bind casts the element back to the
 * class that was matched.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * These are row type ids and only need to be distinct. getItemViewType also returns 3 for an
     * element of any other class; such a row gets the search layout but no text and no listeners.
     */
    private static final int TYPE_SONG = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_ARTIST = 2;
    private static final int TYPE_HEADER = 10;
    private static final int TYPE_VIDEO = 11;

    /**
     * A raw list, so it can hold Song, Album, Artist, String and YoutubeVideo elements together.
     * It starts as an immutable empty list, so getItemCount returns 0 before any results are
     * supplied.
     */
    private List searchResults = Collections.emptyList();

    /**
     * Used to inflate rows, build menus, toasts and dialogs, and call MusicPlayer.
     * setOnPopupMenuListener also casts it to MainActivity.
     */
    private Activity mContext;
    /**
     * Receives taps on video rows. It is set through setOnVideoClickListener.
     */
    private OnVideoClickListener mOnVideoClickListener;

    public SearchAdapter(Activity context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Three layouts serve all row types. Headers and videos get their own layouts, while
        // songs, albums, artists and the fallback type 3 share item_search.
        switch (viewType) {
            case TYPE_HEADER:
                View itemHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_header, parent, false);
                return new ViewHolder(itemHeaderView);
            case TYPE_VIDEO:
                View itemYoutubeVideoLayout = LayoutInflater.from(mContext).inflate(R.layout.item_youtube_video, parent, false);
                return new ViewHolder(itemYoutubeVideoLayout);
            default:
                View itemLayoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
                return new ViewHolder(itemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Dispatches on the element's class. Each case casts the element to the class that
        // getItemViewType matched, so the cast cannot mismatch for the same list contents.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_SONG:
                final Song songItem = (Song) searchResults.get(position);
                // title, desc and info are checked for null because the holder fills them through
                // optional lookups.
                if (holder.title != null) {
                    holder.title.setText(songItem.title);
                }
                if (holder.desc != null) {
                    holder.desc.setText(songItem.artistName);
                }
                // The cover comes from the song's album art URI. resetViewBeforeLoading clears a
                // recycled row's previous image, and the placeholder shows until the load
                // finishes. cover is dereferenced by the loader here, so item_search must contain
                // it.
                ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(songItem.albumId).toString(), holder.cover,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .showImageOnLoading(R.drawable.track_default_1)
                                .resetViewBeforeLoading(true)
                                .build());
                if (holder.info != null) {
                    // Integer division by 1000 drops the remainder before formatting. For example,
                    // a duration of 215999 is passed on as 215.
                    holder.info.setText(String.valueOf(VmusicCommonUtils.makeShortTimeString(mContext, songItem.duration / 1000)));
                }
                // Every case ends by wiring the row's actions. This has to happen on each bind
                // because a recycled row still carries listeners from the element it showed
                // before.
                setOnPopupMenuListener(holder, position);
                break;
            case TYPE_ALBUM:
                final Album albumItem = (Album) searchResults.get(position);
                if (holder.title != null) {
                    holder.title.setText(albumItem.title);
                }
                if (holder.desc != null) {
                    holder.desc.setText(albumItem.artistName);
                }
                // Album art is looked up by the album's own id, with the album placeholder shown
                // while it loads.
                ImageLoader.getInstance().displayImage(VmusicCommonUtils.getAlbumArtUri(albumItem.id).toString(), holder.cover,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .showImageOnLoading(R.drawable.album_default)
                                .resetViewBeforeLoading(true)
                                .build());
                if (holder.info != null) {
                    // The count is shown as plain text; for example, a songCount of 12 gives "12
                    // song(s)".
                    holder.info.setText(albumItem.songCount + " song(s)");
                }
                setOnPopupMenuListener(holder, position);
                break;
            case TYPE_ARTIST:
                Artist artistItem = (Artist) searchResults.get(position);
                if (holder.title != null) {
                    holder.title.setText(artistItem.name);
                }
                if (holder.desc != null) {
                    holder.desc.setText(artistItem.albumCount + " album(s)");
                }
                // Artist covers do not come from local art. The artist name is sent to the Last.fm
                // web service on every bind, asynchronously, and the cover is set from inside the
                // callback when the response arrives, if this row still shows this artist. Until
                // then a recycled row shows the placeholder, not its old cover.
                ImageLoader.getInstance().cancelDisplayTask(holder.cover);
                holder.cover.setImageResource(R.drawable.artist_default);
                // The service is created and the request enqueued on every artist bind. On
                // Android, Retrofit delivers onResponse and onFailure on the main thread, so the
                // callbacks below can touch views directly.
                ApiClient
                        .getClient(LastFMApiService.BASE_SECURE_API_URL)
                        .create(LastFMApiService.class)
                        .getArtistInfo(artistItem.name, LastFMApiService.API_KEY)
                        .enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                // Retrofit gives a null body for a non-successful HTTP response,
                                // and then the placeholder set before the request stays.
                                if (response.body() == null) return;
                                if (response.body().has("artist")) {
                                    try {
                                        JsonObject artistInfo = response.body().getAsJsonObject("artist");
                                        // The URL is read from the "#text" key of the third entry
                                        // in the artist's image array. A missing key or an array
                                        // shorter than three throws one of the exceptions caught
                                        // below, which also leaves the placeholder in place.
                                        String url = artistInfo.getAsJsonArray("image").get(2).getAsJsonObject().get("#text").getAsString();
                                        // An empty or null URL keeps the placeholder.
                                        if (TextUtils.isEmpty(url)) return;
                                        // loadImage, unlike displayImage, does not attach the
                                        // bitmap to any view. The result is applied by hand only
                                        // after the row check inside the listener.
                                        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // The result is applied only if the holder still
                                                // sits at the bound position and that slot still
                                                // holds the same Artist object, compared by
                                                // identity. For example, a holder bound at 4 and
                                                // later rebound at 9 reports 9, so a late result for
                                                // position 4 is dropped.
                                                if (holder.cover != null && holder.getAdapterPosition() == position && searchResults.get(position) == artistItem) {
                                                    holder.cover.setImageResource(R.drawable.artist_default);
                                                }
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // Uses the same guard as the failure path, so a
                                                // bitmap that arrives late never lands on a row that
                                                // now shows something else.
                                                if (holder.cover != null && holder.getAdapterPosition() == position && searchResults.get(position) == artistItem) {
                                                    holder.cover.setImageBitmap(loadedImage);
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    } catch (JsonParseException | IndexOutOfBoundsException | NullPointerException e) {
                                    }
                                }
                            }

                            // A network or conversion failure leaves the placeholder that was set
                            // before the request.
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {

                            }
                        });
                if (holder.info != null) {
                    // Song count for the artist row, taken straight from the Artist element.
                    holder.info.setText(artistItem.songCount + "song(s)");
                }
                setOnPopupMenuListener(holder, position);
                break;
            case TYPE_HEADER:
                // A header element is a plain string shown as the section title.
                final String headerItem = (String) searchResults.get(position);
                if (holder.header != null) {
                    holder.header.setText(headerItem);
                }
                // setOnPopupMenuListener has no case for headers, so this call attaches nothing.
                setOnPopupMenuListener(holder, position);
                break;
            case TYPE_VIDEO:
                final YoutubeVideo item = (YoutubeVideo) searchResults.get(position);
                // The video views are used without null checks, so item_youtube_video must provide
                // txtVideoTitle, txtVideoDate, txtViewsDesc, videoThumbnails and videoItem.
                holder.txtVideoTitle.setText(item.title);
                // Keeps the first ten characters of publishedAt. A shorter string throws
                // StringIndexOutOfBoundsException.
                holder.txtVideoDate.setText(item.publishedAt.substring(0, 10));
                holder.txtViewsDesc.setText(item.viewsCount + " views");

                // A null or empty thumbnail URL skips the image load entirely, and clears what a
                // recycled row showed.
                if (!TextUtils.isEmpty(item.thumbnails)) {
                    // resetViewBeforeLoading blanks a recycled row before the new thumbnail
                    // arrives. No loading placeholder is configured for videos.
                    ImageLoader.getInstance()
                            .displayImage(item.thumbnails, holder.videoThumbnails, new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .resetViewBeforeLoading(true)
                                    .build());
                } else {
                    // Cancelling first stops a load started for the row's previous video from
                    // filling the view after it has been cleared.
                    ImageLoader.getInstance().cancelDisplayTask(holder.videoThumbnails);
                    holder.videoThumbnails.setImageDrawable(null);
                }
                // The listener captures the element and its bind-time position.
                // mOnVideoClickListener is called without a null check, so it must be set before
                // any video row can be tapped.
                holder.videoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnVideoClickListener.onVideoClick(item.id, item.title, position);
                    }
                });
                // No menu is wired for videos. This call reaches the empty default case of
                // setOnPopupMenuListener.
                setOnPopupMenuListener(holder, position);
                break;
            default:
                setOnPopupMenuListener(holder, position);
                break;
        }
    }

    /**
     * Attaches the overflow-menu and row-tap actions for song, album and artist rows; headers,
     * videos and type 3 get none. Each listener closes over the element and the position passed
     * in, so its actions act on what was bound. After a deletion, removeAt's range rebind calls
     * this again with updated positions.
     */
    private void setOnPopupMenuListener(ViewHolder holder, final int position) {
        // The cast runs before the switch on every bind of every type, so the adapter must have
        // been constructed with a MainActivity. Any other Activity throws ClassCastException here.
        final MainActivity mainActivity = (MainActivity) mContext;
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_SONG:
                final Song songItem = (Song) searchResults.get(position);
                // A new PopupMenu is built on each tap, anchored to the tapped button, and
                // inflated from the song menu resource after its listener is set.
                holder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu menu = new PopupMenu(mContext, v);
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.popup_song_goto_artist: {
                                        // Both navigation entries open a fragment in MainActivity:
                                        // one built from the song's artist id and name, the other
                                        // from its album id.
                                        ArtistSongFragment fragment = ArtistSongFragment.newInstance(songItem.artistId, songItem.artistName);
                                        if (mainActivity != null) {
                                            mainActivity.openFragment(fragment, true, null, true, null);
                                        }
                                        break;
                                    }
                                    case R.id.popup_song_goto_album: {
                                        SongFragment fragment = SongFragment.newInstance(songItem.albumId);
                                        if (mainActivity != null) {
                                            mainActivity.openFragment(fragment, true, null, true, null);
                                        }
                                        break;
                                    }
                                    case R.id.popup_song_play_next:
                                        // Single-song actions pass -1 and IdType.NA, where album
                                        // and artist actions pass the album or artist id with the
                                        // matching IdType.
                                        MusicPlayer.playNext(mContext, new long[]{songItem.id}, -1, VmusicCommonUtils.IdType.NA);
                                        break;
                                    case R.id.popup_song_play:
                                        long[] songs = new long[]{songItem.id};
                                        Log.i("Play song", "song id: : " + Arrays.toString(songs));
                                        // Plays a one-element id array starting at index 0.
                                        MusicPlayer.playAll(mContext, songs, 0, -1, VmusicCommonUtils.IdType.NA, false);
                                        break;
                                    case R.id.popup_song_addto_queue:
                                        MusicPlayer.addToQueue(mContext, new long[]{songItem.id}, -1, VmusicCommonUtils.IdType.NA);
                                        break;
                                    case R.id.popup_song_addto_playlist:
                                        // Adding to a playlist needs WRITE_EXTERNAL_STORAGE. If it
                                        // is already granted, the dialog opens at once. Otherwise
                                        // the permission request runs, and the dialog opens only
                                        // when every requested permission is granted.
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            AddPlaylistDialog.newInstance(songItem).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext, new String[]{
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    new MultiplePermissionsListener() {
                                                        @Override
                                                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                                AddPlaylistDialog.newInstance(songItem).show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                                            } else {
                                                                // The denial toast lists the denied responses and
                                                                // uses the application context held by FacebookSdk,
                                                                // so that SDK must already be initialised when this
                                                                // runs.
                                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + multiplePermissionsReport.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                            // The rationale step is skipped: the token continues
                                                            // straight to the system prompt without showing any
                                                            // explanation.
                                                            permissionToken.continuePermissionRequest();
                                                        }
                                                    });
                                        }

                                        break;
                                    case R.id.popup_song_delete:
                                        // Deletion needs the same permission and then a
                                        // confirmation. Only the listener passed to the confirm
                                        // dialog deletes the track and removes the row.
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            VmusicCommonUtils.showConfirmDialog(mContext,
                                                    "Delete song: " + songItem.title,
                                                    "Are you sure!",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            VmusicCommonUtils.deleteTracks(mContext, new long[]{songItem.id});
                                                            // The row is removed after the track is deleted, so
                                                            // the list matches storage. position is the value
                                                            // captured at bind, which stays accurate only
                                                            // because removeAt rebinds the rows that follow.
                                                            removeAt(position);
                                                        }
                                                    });
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        // Once the permission is granted, the flow continues
                                                        // to the same confirmation and delete steps as the
                                                        // already-granted path.
                                                        VmusicCommonUtils.showConfirmDialog(mContext,
                                                                "Delete playlist: " + songItem.title,
                                                                "Are you sure!",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        VmusicCommonUtils.deleteTracks(mContext, new long[]{songItem.id});
                                                                        removeAt(position);
                                                                    }
                                                                });
                                                    } else {
                                                        Toast.makeText(mContext, "Permission is needed: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                    permissionToken.continuePermissionRequest();
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Returning false reports the item click as not consumed by this
                                // listener.
                                return false;
                            }
                        });
                        menu.inflate(R.menu.popup_song_menu);
                        menu.show();
                    }
                });

                // Tapping the row body plays this single song, the same as the menu's play entry.
                holder.rltInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final long[] songs = new long[]{songItem.id};
                        Log.i("Play song", "song id: : " + Arrays.toString(songs));
                        MusicPlayer.playAll(mContext, songs, 0, -1, VmusicCommonUtils.IdType.NA, false);
                    }
                });
                break;
            case TYPE_ALBUM:
                final Album albumItem = (Album) searchResults.get(position);
                // albumSongIds holds the album's song ids in loader order, built once per bind and
                // shared by every action below. An album with no songs gives an empty array.
                final List<Song> albumSongs = AlbumSongLoader.getSongsForAlbum(mContext, albumItem.id);
                final long[] albumSongIds = new long[albumSongs.size()];
                // Copies ids in list order; for example, songs with ids 7, 3 and 9 give {7, 3, 9}.
                for (int i = 0; i < albumSongs.size(); i++) {
                    albumSongIds[i] = albumSongs.get(i).id;
                }
                holder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu menu = new PopupMenu(mContext, v);
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.popup_song_play:
                                        // Plays the whole album starting from its first loaded
                                        // song, passing the album id and IdType.Album.
                                        MusicPlayer.playAll(mContext, albumSongIds, 0, albumItem.id, VmusicCommonUtils.IdType.Album, false);
                                        break;
                                    case R.id.popup_song_addto_queue:
                                        MusicPlayer.addToQueue(mContext, albumSongIds, -1, VmusicCommonUtils.IdType.Album);
                                        break;
                                    case R.id.popup_song_addto_playlist:
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            // The playlist dialog gets the full id array here,
                                            // whereas song rows pass a single Song.
                                            AddPlaylistDialog.newInstance(albumSongIds).
                                                    show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    new MultiplePermissionsListener() {
                                                        @Override
                                                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                                AddPlaylistDialog.newInstance(albumSongIds).
                                                                        show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                                            } else {
                                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + multiplePermissionsReport.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                            permissionToken.continuePermissionRequest();
                                                        }
                                                    });
                                        }

                                        break;
                                    case R.id.popup_song_delete:
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            // Album deletion removes every loaded track of the
                                            // album and then the album row itself.
                                            VmusicCommonUtils.showConfirmDialog(mContext,
                                                    "Delete song: " + albumItem.title,
                                                    "Are you sure!",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Uses the id array built at bind, so tracks added
                                                            // to the album after binding are not included.
                                                            VmusicCommonUtils.deleteTracks(mContext, albumSongIds);
                                                            removeAt(position);
                                                        }
                                                    });
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        VmusicCommonUtils.showConfirmDialog(mContext,
                                                                "Delete playlist: " + albumItem.title,
                                                                "Are you sure!",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        VmusicCommonUtils.deleteTracks(mContext, albumSongIds);
                                                                        removeAt(position);
                                                                    }
                                                                });
                                                    } else {
                                                        Toast.makeText(mContext, "Permission is needed: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                    permissionToken.continuePermissionRequest();
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        menu.inflate(R.menu.popup_album_menu);
                        menu.show();
                    }
                });

                // Tapping an album row plays the album, matching the menu's play entry.
                holder.rltInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicPlayer.playAll(mContext, albumSongIds, 0, albumItem.id, VmusicCommonUtils.IdType.Album, false);
                    }
                });
                break;
            case TYPE_ARTIST:
                final Artist artistItem = (Artist) searchResults.get(position);
                // Artist rows follow the album flow, using ids from ArtistSongLoader and
                // IdType.Artist. The songs are loaded on every bind as well, and an artist with no
                // songs gives an empty array.
                final List<Song> artistSongs = ArtistSongLoader.getSongsForArtist(mContext, artistItem.id);
                final long[] artistSongIds = new long[artistSongs.size()];
                for (int i = 0; i < artistSongs.size(); i++) {
                    artistSongIds[i] = artistSongs.get(i).id;
                }
                holder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu menu = new PopupMenu(mContext, v);
                        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.popup_song_play:
                                        // Plays all of the artist's loaded songs from index 0,
                                        // passing the artist id.
                                        MusicPlayer.playAll(mContext, artistSongIds, 0, artistItem.id, VmusicCommonUtils.IdType.Artist, false);
                                        break;
                                    case R.id.popup_song_addto_queue:
                                        MusicPlayer.addToQueue(mContext, artistSongIds, -1, VmusicCommonUtils.IdType.Artist);
                                        break;
                                    case R.id.popup_song_addto_playlist:
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            AddPlaylistDialog.newInstance(artistSongIds).
                                                    show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    new MultiplePermissionsListener() {
                                                        @Override
                                                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                                AddPlaylistDialog.newInstance(artistSongIds).
                                                                        show(mainActivity.getSupportFragmentManager(), "ADD_PLAYLIST");
                                                            } else {
                                                                Toast.makeText(FacebookSdk.getApplicationContext(), "Permissions is needed: " + multiplePermissionsReport.getDeniedPermissionResponses(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }

                                                        @Override
                                                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                            permissionToken.continuePermissionRequest();
                                                        }
                                                    });
                                        }

                                        break;
                                    case R.id.popup_song_delete:
                                        if (VmusicCommonUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                            VmusicCommonUtils.showConfirmDialog(mContext,
                                                    "Delete song: " + artistItem.name,
                                                    "Are you sure!",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Deletes every loaded track for the artist, then
                                                            // drops the artist row at its bind-time position.
                                                            VmusicCommonUtils.deleteTracks(mContext, artistSongIds);
                                                            removeAt(position);
                                                        }
                                                    });
                                        } else {
                                            VmusicCommonUtils.requestPermission(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                                    if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                                        VmusicCommonUtils.showConfirmDialog(mContext,
                                                                "Delete playlist: " + artistItem.name,
                                                                "Are you sure!",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        VmusicCommonUtils.deleteTracks(mContext, artistSongIds);
                                                                        removeAt(position);
                                                                    }
                                                                });
                                                    } else {
                                                        Toast.makeText(mContext, "Permission is needed: " + Manifest.permission.WRITE_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                                    permissionToken.continuePermissionRequest();
                                                }
                                            });
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                        menu.inflate(R.menu.popup_artist_menu);
                        menu.show();
                    }
                });

                holder.rltInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row plays all of the artist's loaded songs from the first
                        // one.
                        MusicPlayer.playAll(mContext, artistSongIds, 0, artistItem.id, VmusicCommonUtils.IdType.Artist, false);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Stores the caller's list by reference and sends no notify call, so the caller must notify
     * the adapter before the new results appear. removeAt later removes from this same list, so
     * the list must support remove.
     */
    public void updateSearchResults(List searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the number of elements, including header strings.
        return searchResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (searchResults.get(position) instanceof Song) {
            return TYPE_SONG;
        } else if (searchResults.get(position) instanceof Album) {
            return TYPE_ALBUM;
        } else if (searchResults.get(position) instanceof Artist) {
            return TYPE_ARTIST;
        } else if (searchResults.get(position) instanceof String) {
            return TYPE_HEADER;
        } else if (searchResults.get(position) instanceof YoutubeVideo) {
            return TYPE_VIDEO;
        }
        return 3;
    }

    public void removeAt(int position) {
        // Mutates the list that was passed to updateSearchResults.
        searchResults.remove(position);
        // Lets RecyclerView animate the removal of that one row.
        notifyItemRemoved(position);
        // Marks rows from position onward as changed so they rebind and their listeners capture
        // the shifted positions. For example, removing index 2 of five leaves four, and the rows
        // now at 2 and 3 rebind with those indexes.
        notifyItemRangeChanged(position, searchResults.size());
    }

    /**
     * Must be called before any video row is tapped.
     */
    public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener) {
        this.mOnVideoClickListener = onVideoClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.title)
        TextView title;
        @Nullable
        @BindView(R.id.desc)
        TextView desc;
        @Nullable
        @BindView(R.id.cover)
        RoundedImageView cover;
        @Nullable
        @BindView(R.id.info)
        TextView info;
        @Nullable
        @BindView(R.id.header)
        TextView header;
        @Nullable
        @BindView(R.id.btnMore)
        ImageView btnMore;
        /**
         * The row body whose tap starts playback for song, album and artist rows.
         */
        @Nullable
        @BindView(R.id.rlt_song_info)
        RelativeLayout rltInfo;
        @Nullable
        @BindView(R.id.txtVideoTitle)
        TextView txtVideoTitle;
        @Nullable
        @BindView(R.id.txtVideoDate)
        TextView txtVideoDate;
        @Nullable
        @BindView(R.id.txtViewsDesc)
        TextView txtViewsDesc;
        @Nullable
        @BindView(R.id.videoThumbnails)
        ImageView videoThumbnails;
        /**
         * Clickable container of a video row; its tap forwards to OnVideoClickListener.
         */
        @Nullable
        @BindView(R.id.videoItem)
        RelativeLayout videoItem;


        public ViewHolder(View view) {
            super(view);
            // Fills the fields through the generated binding, which uses optional lookups.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by whoever hosts the list to handle a video tap. It receives the video's id, its
     * title and the row position captured at bind time.
     */
    public interface OnVideoClickListener {
        void onVideoClick(String videoId, String videoTitle, int videoPosition);
    }

}
