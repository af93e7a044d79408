/*
 * Shows a vertical list of popular music videos fetched from the YouTube API and opens
 * YouTubeActivity when one is tapped. initUI builds the RecyclerView and its adapter around
 * videoList. initControl starts GetMusicTrend, which shows a progress dialog and enqueues a
 * Retrofit call. The response callback turns each JSON item into a YoutubeVideo, appends it to
 * videoList and passes the list to the adapter, so the adapter must exist before a response
 * arrives. The dialog is hidden on both success and failure.
 */
package com.zennevel.vmusic.view.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.YoutubeVideoAdapter;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.YouTubeApiService;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.model.YoutubeVideo;
import com.zennevel.vmusic.view.activity.YouTubeActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class YoutubeFragment extends BaseFragment implements YoutubeVideoAdapter.OnVideoClickListener {
    private static final String TAG = YoutubeFragment.class.getSimpleName();

    @BindView(R.id.rcl_youtube_video)
    RecyclerView rlYoutubeVideo;
    private String videoId;

    private YoutubeVideoAdapter youtubeVideoAdapter;
    /**
     * This list is shared by the adapter and the network callback. Entries are only appended,
     * never cleared, so each fetch adds to what is already shown.
     */
    List<YoutubeVideo> videoList = new ArrayList<>();

    @Override
    public void initControl() {
        new GetMusicTrend().execute();
    }

    @Override
    public void initUI() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        rlYoutubeVideo.setLayoutManager(linearLayoutManager);
        rlYoutubeVideo.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL);
        rlYoutubeVideo.addItemDecoration(dividerItemDecoration);
        // With nested scrolling off, an enclosing scroll container moves the list instead of the
        // list scrolling on its own.
        rlYoutubeVideo.setNestedScrollingEnabled(false);
        youtubeVideoAdapter = new YoutubeVideoAdapter(mActivity, videoList);
        // Taps on a row come back to this fragment through onVideoClick.
        youtubeVideoAdapter.setOnVideoClickListener(YoutubeFragment.this);
        rlYoutubeVideo.setAdapter(youtubeVideoAdapter);

    }

    @Override
    public void onVideoClick(String videoID, String videoTitle, int position) {
        Intent intent = new Intent(mActivity, YouTubeActivity.class);
        // YouTubeActivity receives the id and title under the keys "videoId" and "title".
        intent.putExtra("videoId", videoID);
        intent.putExtra("title", videoTitle);
        startActivity(intent);
    }

    class GetMusicTrend extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onResponse or onFailure hides it, not until onPostExecute.
            mActivity.showProgressDialog("Loading...", false);
        }

        @Override
        protected String doInBackground(String... param) {
            Retrofit retrofit = ApiClient.getClient(YouTubeApiService.YOUTUBE_SEARCH_BASE_URL);
            YouTubeApiService apiService = retrofit.create(YouTubeApiService.class);

            Call<JsonObject> call = apiService.getMostPopularMusicVideos(YouTubeApiService.DEVELOPER_KEY);
            // enqueue returns at once and Retrofit delivers the callback later on the Android main
            // thread. doInBackground therefore only starts the request.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    mActivity.hideProgressDialog();
                    // A null body, as with an error status, or a body without an items array adds
                    // nothing; the dialog is already hidden either way.
                    if (response.body() != null) {
                        if (response.body().has("items")) {
                            JsonArray videoItems = response.body().getAsJsonArray("items");
                            Log.i(TAG, "onResponse: " + videoItems.toString());
                            for (int i = 0; i < videoItems.size(); i++) {
                                JsonObject singleVideoInfo = videoItems.get(i).getAsJsonObject();
                                // Each item must carry id as a string, plus a snippet with
                                // publishedAt, title and thumbnails.default.url; any absent field
                                // makes these getters throw.
                                String id = singleVideoInfo.get("id").getAsString();
                                JsonObject snippet = singleVideoInfo.getAsJsonObject("snippet");
                                String videoPublishTime = snippet.get("publishedAt").getAsString();
                                String title = snippet.get("title").getAsString();
                                String thumbImageUrl = snippet.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();
                                // viewCount stays empty when an item has no statistics block or
                                // that block lacks viewCount.
                                String viewCount = "";
                                if (singleVideoInfo.has("statistics")) {
                                    JsonObject statistics = singleVideoInfo.getAsJsonObject("statistics");
                                    if (statistics.get("viewCount") != null) {
                                        viewCount = statistics.get("viewCount").getAsString();
                                    }
                                }
                                YoutubeVideo video = new YoutubeVideo(id, thumbImageUrl, title, videoPublishTime, viewCount);
                                videoList.add(video);
                            }
                            // setData runs once per response, after every item has been appended.
                            youtubeVideoAdapter.setData(videoList);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e(TAG, "onFailure: " + t);
                    // On a network or conversion failure nothing is added to the list; only the
                    // dialog is dismissed.
                    mActivity.hideProgressDialog();
                }

            });

            // This value reaches onPostExecute right after the request is queued, before any
            // response arrives.
            return "done";
        }

        @Override
        protected void onPostExecute(String results) {
            super.onPostExecute(results);
        }
    }

    @Override
    public int setFragmentView() {
        // The layout must contain rcl_youtube_video, or binding the fragment's RecyclerView
        // throws.
        return R.layout.fragment_youtube;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.youtube_tile;
    }
}
