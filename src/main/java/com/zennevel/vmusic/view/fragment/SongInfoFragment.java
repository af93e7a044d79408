/*
 * Shows details for the track now playing: title, artist, album, play count, duration, fetched
 * lyrics and the first matching video. When the view is created, and again on each onMetaChange
 * from the activity's music state listener, it reads the current audio id and runs LoadSongInfo.
 * That task loads the song off the main thread and fills the text views in onPostExecute. From
 * there it starts GetMusicMV with a search query built from title and artist, and a lyrics request
 * by artist and title. Both answers arrive through Retrofit callbacks that write into the bound
 * views, and every view write checks for null because unbind clears the fields once the view is
 * destroyed.
 */
package com.zennevel.vmusic.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.MakeItPersonalApi;
import com.zennevel.vmusic.api.YouTubeApiService;
import com.zennevel.vmusic.base.BaseActivity;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.core.MusicStateListener;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.dataloader.TopTracksLoader;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.model.SongInfo;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.activity.YouTubeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongInfoFragment extends Fragment implements MusicStateListener {

    private static final String TAG = SongInfoFragment.class.getSimpleName();

    @BindView(R.id.txt_song_name)
    TextView txtSongName;
    @BindView(R.id.txt_song_artist)
    TextView txtSongArtist;
    @BindView(R.id.txt_song_duration)
    TextView txtSongDuration;
    @BindView(R.id.txt_song_year)
    TextView txtSongYear;
    @BindView(R.id.txt_song_count)
    TextView txtSongCount;
    @BindView(R.id.txt_song_album)
    TextView txtSongAlbum;
    @BindView(R.id.txt_song_lyrics)
    TextView songLyrics;
    @BindView(R.id.videoThumbnails)
    ImageView videoThumbnails;
    @BindView(R.id.txtVideoTitle)
    TextView txtVideoTitle;
    @BindView(R.id.txtVideoDate)
    TextView txtVideoDate;
    @BindView(R.id.txtViewsDesc)
    TextView txtViewsDesc;
    
    @BindView(R.id.videoItem)
    RelativeLayout videoItem;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView; after unbind every bound view
     * field is null.
     */
    private Unbinder unbinder;

    private Long songId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Read once here and again on each onMetaChange, so the screen follows whichever track
        // MusicPlayer reports as current.
        songId = MusicPlayer.getCurrentAudioId();
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
        // The id goes in as the task's single argument and is read back as longs[0] in
        // doInBackground.
        new LoadSongInfo().execute(songId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view, which is why the task and Retrofit callbacks below test each
        // view before touching it.
        unbinder.unbind();
    }
 
    @Override
    public void onMetaChange() {
        Log.i(TAG, "onMetaChange: ");
        // Starts a fresh load for the new id; the earlier task is not cancelled, so both may write
        // to the views.
        songId = MusicPlayer.getCurrentAudioId();
        new LoadSongInfo().execute(songId);
    }

    /**
     * Loads song metadata in doInBackground on a worker thread, then in onPostExecute on the main
     * thread fills the views and starts the video search and the lyrics request.
     */
    class LoadSongInfo extends AsyncTask<Long, Void, SongInfo> {

        /**
         * Stays null when the fragment has no activity, and onPostExecute then skips every update.
         */
        SongInfo songInfo;

        @Override
        protected SongInfo doInBackground(Long... longs) {
            // getActivity() returns null once the fragment is detached; without this check the
            // loaders would get no context.
            if (getActivity() != null) {
                Song s = SongLoader.getSongForID(getActivity(), longs[0]);
                // The duration is divided by 1000 before formatting, so a value of 215000 is
                // passed as 215. The play count for the song id comes from TopTracksLoader.
                songInfo = new SongInfo(s.title, s.artistName, s.albumName,
                        String.valueOf(0),
                        null, VmusicCommonUtils.makeShortTimeString(getActivity(), s.duration / 1000),
                        TopTracksLoader.getSongCount(getContext(), s.id), true
                );
            }
            return songInfo;
        }

        @Override
        protected void onPostExecute(SongInfo songInfo) {
            super.onPostExecute(songInfo);
            // A null result, meaning no activity at load time, leaves the whole screen unchanged,
            // including the video card and the lyrics.
            if (songInfo != null) {
                if (txtSongName != null) txtSongName.setText(songInfo.songName);
                if (txtSongArtist != null) txtSongArtist.setText(songInfo.songArtist);
                // Without a title there is nothing to search for, so the video card is hidden
                // instead.
                if (!TextUtils.isEmpty(songInfo.songName)) {
                    // For title "Title" and artist "Band" the query is "Title-Band official mv".
                    String searchQuery = songInfo.songName + "-" + songInfo.songArtist + " official mv";
                    new GetMusicMV().execute(searchQuery);
                }else if (videoItem != null) {
                    videoItem.setVisibility(View.GONE);
                }
                if (txtSongAlbum != null) txtSongAlbum.setText(songInfo.albumName);
                if (txtSongCount != null) txtSongCount.setText(String.valueOf(songInfo.listenCount));
                if (txtSongDuration != null) txtSongDuration.setText(String.valueOf(songInfo.duration));

                // Builds a Retrofit client on the lyrics base URL each time a song is loaded.
                MakeItPersonalApi makeItPersonalApi =
                        ApiClient.getClient(MakeItPersonalApi.BASE_LYRICS_API_URL).create(MakeItPersonalApi.class);

                // Artist and title both come from the loaded info, so they name the same song.
                Call<String> getSongLyricsRequest =
                        makeItPersonalApi.getLyrics(songInfo.songArtist, songInfo.songName);

                Log.i(TAG, "getSongLyricsRequest: " + songInfo.songArtist + songInfo.songName);

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // the callback on the main thread, so the view can be set directly.
                getSongLyricsRequest.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, Response<String> response) {
                        if (songLyrics != null) {
                            // Retrofit gives a null body for an unsuccessful response: the
                            // no-lyrics message shows then.
                            songLyrics.setText(response.body() != null ? response.body() : getString(R.string.no_lyrics));
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Network or parsing failures land here, not in onResponse, so they get a
                        // fixed message instead of the string resource.
                        Log.e(TAG, "onFailure: " + t);
                        if (songLyrics != null) {
                            songLyrics.setText("No lyrics for this song now");
                        }
                    }
                });
            }
        }

    }
 
    /**
     * Searches YouTube for the query and shows the first hit in the video card. doInBackground
     * only enqueues the request, so the task finishes at once and the card is filled later by the
     * Retrofit callback.
     */
    class GetMusicMV extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String query = strings[0];
            Log.i(TAG, "doInBackground: "+ query );
            YouTubeApiService youTubeApiService =
                    ApiClient.getClient(YouTubeApiService.YOUTUBE_SEARCH_BASE_URL).create(YouTubeApiService.class);

            // The search call takes the API key and the free-text query; the response is handled
            // as raw JSON, not a typed model.
            Call<JsonObject> videoRequest = youTubeApiService.getVideos(YouTubeApiService.DEVELOPER_KEY, query);
            videoRequest.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // With no body or no "items" array the card keeps whatever visibility and
                    // content it had before.
                    if (response.body() != null && response.body().has("items")) {
                        JsonObject jsonObject = response.body();
                        JsonArray jsonArray = jsonObject.getAsJsonArray("items");
                        Log.i(TAG, "onResponse: " + jsonArray.toString());
                        if (jsonArray.size() > 0) {
                            // Only the first search result is used.
                            JsonObject videoItems = jsonArray.get(0).getAsJsonObject();
                            // The card is the click target and container for everything below, so
                            // without it nothing is filled.
                            if (videoItems == null || videoItem == null) return;
                            // The id sits in the nested object items[0].id.videoId; title, date
                            // and thumbnail come from items[0].snippet.
                            String videoId = videoItems.get("id").getAsJsonObject().get("videoId").getAsString();
                            JsonObject snippet = videoItems.getAsJsonObject("snippet");
                            String publishedAt = snippet.get("publishedAt").getAsString();
                            String title = snippet.get("title").getAsString();
                            // Takes the "default" entry of the thumbnails object as the image URL.
                            String thumb = snippet.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();
                            // Made visible again because an earlier song may have hidden the card.
                            videoItem.setVisibility(View.VISIBLE);
                            if (videoThumbnails != null && !TextUtils.isEmpty(thumb)) {
                                // Caches in memory, shows a placeholder drawable while loading,
                                // and clears the view first so a recycled thumbnail does not
                                // flash.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .showImageOnLoading(R.drawable.track_default_2)
                                        .resetViewBeforeLoading(true)
                                        .build();

                                ImageLoader.getInstance().displayImage(thumb, videoThumbnails, options);
                            }
                            
                            if(txtVideoTitle != null) txtVideoTitle.setText(title);
                            // Keeps the first ten characters; for an ISO 8601 timestamp that is
                            // the yyyy-MM-dd part.
                            if(txtVideoDate != null) txtVideoDate.setText(publishedAt.substring(0,10));
                            // The search result carries no view count, so that line is hidden.
                            if(txtViewsDesc != null) txtViewsDesc.setVisibility(View.GONE);
                            
                            // Replaces any earlier listener, so a click always opens the video
                            // found last.
                            videoItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // YouTubeActivity receives the video id and title as the
                                    // extras "videoId" and "title".
                                    Intent intent = new Intent(getActivity(), YouTubeActivity.class);
                                    intent.putExtra("videoId", videoId);
                                    intent.putExtra("title", title);
                                    startActivity(intent);
                                }
                            });
                        }else if (videoItem != null) {
                            videoItem.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e(TAG, "onFailure: " + t);
                    // The card would otherwise still show the previous track's video.
                    if (videoItem != null) {
                        videoItem.setVisibility(View.GONE);
                    }
                }
            });
            // The return value is not used; onPostExecute only calls super.
            return "done";
        }

        @Override
        protected void onPostExecute(String s) {

            super.onPostExecute(s);
        }
    }

}
