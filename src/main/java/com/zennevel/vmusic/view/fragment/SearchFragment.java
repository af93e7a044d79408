/*
 * Searches the device's music and YouTube for the text typed into a SearchView, and shows the
 * mixed results in a RecyclerView. Search is set up only once read-storage permission is held.
 * Each change to the query cancels the previous search and starts a SearchTask on a single
 * background thread. The task gathers songs, albums, artists and videos in that order, each
 * section led by a header string, and its onPostExecute hands the list to the SearchAdapter.
 * Submitting a query hides the keyboard and records the query in SearchHistory, and tapping a
 * video opens YouTubeActivity.
 */
package com.zennevel.vmusic.view.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.adapter.SearchAdapter;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.YouTubeApiService;
import com.zennevel.vmusic.base.BaseFragment;
import com.zennevel.vmusic.dataloader.AlbumLoader;
import com.zennevel.vmusic.dataloader.ArtistLoader;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Album;
import com.zennevel.vmusic.model.Artist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.model.YoutubeVideo;
import com.zennevel.vmusic.provider.SearchHistory;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.activity.YouTubeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends BaseFragment implements SearchView.OnQueryTextListener ,View.OnTouchListener, SearchAdapter.OnVideoClickListener {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Starts as an immutable empty list and is only cleared and passed to the adapter, never added
     * to, so clear() on zero elements does nothing.
     */
    private List<Object> searchResults = Collections.emptyList();
    /**
     * Last query seen by onQueryTextChange, null until the first change; hideInputManager also
     * saves this value to history.
     */
    private String queryString;
    /**
     * The running or queued search, or null; reset when a new query replaces it and when the task
     * posts its result.
     */
    private AsyncTask mSearchTask;
    /**
     * One thread runs all searches in turn, so a new search waits until the previous
     * doInBackground returns.
     */
    private final Executor mSearchExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set in setupSearch, so it stays null if permission was never granted; hideInputManager
     * checks for that.
     */
    private InputMethodManager mImm;
    private SearchAdapter adapter;


    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rcl_search_content)
    RecyclerView searchRecycleView;

    @Override
    public void initUI() {
        // Search reads local media, so setup waits for read-storage permission.
        if (VmusicCommonUtils.checkPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)){
            setupSearch();
        }else {
            VmusicCommonUtils.requestPermission(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new MultiplePermissionsListener() {
                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted())
                        setupSearch();
                    else {
                        // When permission is refused, the user is sent to this app's own details
                        // page in settings, identified by a package: URI, to grant it by hand.
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        Toast.makeText(mActivity, "Permission is needed: " + Manifest.permission.READ_EXTERNAL_STORAGE, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    // Goes straight on to the system prompt without showing a rationale first.
                    token.continuePermissionRequest();
                }
            });
        }
    }

    /**
     * Wires up the list, the adapter and the query listener; it runs only after permission is
     * confirmed, so the adapter exists by the time onQueryTextChange fires.
     */
    private void setupSearch(){
        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        searchRecycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new SearchAdapter(mActivity);
        adapter.setOnVideoClickListener(this);
        searchRecycleView.setAdapter(adapter);

        mSearchView.setOnQueryTextListener(this);
        mSearchView.requestFocus();
        // Both calls keep the SearchView expanded as a text field rather than collapsed to an
        // icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);
    }


    @Override
    public void initControl() {

    }

    @Override
    public int setFragmentView() {
        return R.layout.fragment_search;
    }

    @Override
    public int setToolBarTitle() {
        return R.string.search;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Runs the search first so that queryString holds this query before hideInputManager
        // writes it to history; returning true tells the SearchView the submit was handled.
        onQueryTextChange(query);
        hideInputManager();
        return true;
    }

    public void hideInputManager(){
        if (mSearchView != null){
            if (mImm != null){
                mImm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
            mSearchView.clearFocus();
            // Records the current queryString rather than a value passed in, so it relies on
            // onQueryTextChange having run first.
            SearchHistory.getInstance(mActivity).addSearchString(queryString);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Repeated text is ignored; on the first call queryString is null, equals returns false,
        // and the search proceeds.
        if (newText.equals(queryString)){
            return true;
        }

        if (mSearchTask != null){
            // cancel(false) does not interrupt doInBackground; the task stops at its next
            // isCancelled check and returns null, and a cancelled task gets onCancelled instead of
            // onPostExecute.
            mSearchTask.cancel(false);
            mSearchTask = null;
        }

        queryString = newText;
        // Whitespace-only text such as "  " empties the list without searching.
        if (queryString.trim().equals("")){
            searchResults.clear();
            adapter.updateSearchResults(searchResults);
            adapter.notifyDataSetChanged();
        }else {
            Log.i(TAG, "onQueryTextChange: " + queryString);
            // The query is the task's single parameter and is read back as key[0].
            mSearchTask = new SearchTask().executeOnExecutor(mSearchExecutor, queryString);
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideInputManager();
        // Returning false leaves the touch event unconsumed, so the view still handles it.
        return false;
    }

    /**
     * Called by SearchAdapter for a tapped video; opens YouTubeActivity with the video id and
     * title as extras.
     */
    @Override
    public void onVideoClick(String videoId, String title, int position) {
        Intent intent = new Intent(mActivity, YouTubeActivity.class);
        intent.putExtra("videoId", videoId);
        intent.putExtra("title",  title);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Stops an unfinished search so its result is never delivered to the list of a destroyed
        // view.
        if (mSearchTask != null && mSearchTask.getStatus() != AsyncTask.Status.FINISHED){
            mSearchTask.cancel(false);
        }
        super.onDestroyView();
    }

    /**
     * Builds the result list off the main thread as header strings, each followed by the items it
     * heads, in the order songs, albums, artists, videos.
     */
    private class SearchTask extends AsyncTask<String, Void, ArrayList<Object>> {

        @Override
        protected ArrayList<Object> doInBackground(String... key) {
            // A capacity of 27 is three headers plus 10 + 7 + 7, the counts passed to the three
            // local loaders; the videos can grow the list past this.
            ArrayList<Object> results = new ArrayList<>(27);
            List<YoutubeVideo> youtubeVideos = new ArrayList<>();

            /* Songs */
            List<Song> songs = SongLoader.searchSongs(mActivity, key[0], 10);
            // A section and its header are added only when the section has items.
            if (!songs.isEmpty()) {
                results.add(getString(R.string.song));
                results.addAll(songs);
            }
            // Cancellation is checked between sections so that a replaced query stops early; the
            // null is never shown because a cancelled task skips onPostExecute.
            if (isCancelled()) return null;

            /* Albums */
            List<Album> albums = AlbumLoader.getAlbums(mActivity, key[0], 7);
            if (!albums.isEmpty()) {
                results.add(getString(R.string.albums));
                results.addAll(albums);
            }
            if (isCancelled()) return null;

            /* Artists */
            List<Artist> artists = ArtistLoader.getArtists(mActivity, key[0], 7);
            if (!artists.isEmpty()) {
                results.add(getString(R.string.artists));
                results.addAll(artists);
            }

            /**Videos*/
            YouTubeApiService apiService = ApiClient.getClient(YouTubeApiService.YOUTUBE_SEARCH_BASE_URL).create(YouTubeApiService.class);

            String search = key[0];

            Call<JsonObject> call = apiService.getVideos(YouTubeApiService.DEVELOPER_KEY, search);

            // The search already runs off the main thread, so the call below waits for the
            // response, and its videos join the results before they are returned.
            Callback<JsonObject> videoCallback = new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A search cancelled while waiting may belong to a screen already left.
                    if (!isCancelled() && response.body() != null && response.body().has("items")) {
                        JsonObject responseJsonObject = response.body();
                        JsonArray jsonArray = responseJsonObject.getAsJsonArray("items");
                        Log.i(TAG, "onResponse: " + jsonArray.toString());
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JsonObject jsonArrayItems = jsonArray.get(i).getAsJsonObject();
                            // Takes the video id from id.videoId and the date, title and default
                            // thumbnail URL from snippet.
                            String id = jsonArrayItems.get("id").getAsJsonObject().get("videoId").getAsString();
                            JsonObject snippetItem = jsonArrayItems.getAsJsonObject("snippet");
                            String publishedAt = snippetItem.get("publishedAt").getAsString();
                            String title = snippetItem.get("title").getAsString();
                            String thumbnailUrl = snippetItem.get("thumbnails").getAsJsonObject().get("default").getAsJsonObject().get("url").getAsString();

                            // The view count stays empty unless the item has statistics with a
                            // viewCount.
                            String viewCount = "";
                            if (jsonArrayItems.has("statistics")) {
                                JsonObject statisticItem = jsonArrayItems.getAsJsonObject("statistics");

                                if (statisticItem.get("viewCount") != null) {
                                    viewCount = statisticItem.get("viewCount").getAsString();
                                }
                            }

                            YoutubeVideo youtubeVideo = new YoutubeVideo(id, thumbnailUrl, title, publishedAt, viewCount);
                            youtubeVideos.add(youtubeVideo);
                        }

                        // The videos header is added only when at least one item was parsed, and
                        // it lands after the local sections.
                        if (youtubeVideos.size() > 0) {
                            results.add(getString(R.string.mv));
                            results.addAll(youtubeVideos);
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            };
            try {
                // The response is passed to the same callback by hand; an IOException goes to
                // onFailure, which adds nothing, so the local results still come back.
                videoCallback.onResponse(call, call.execute());
            } catch (IOException e) {
                videoCallback.onFailure(call, e);
            }
            if (isCancelled()) return null;
            // With all four sections empty, the list holds one string, the nothing-found message.
            if (results.size() == 0){
                results.add(getString(R.string.nothing_found));
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> objects) {
            super.onPostExecute(objects);
            // Clears the reference so that onQueryTextChange sees no running task.
            mSearchTask = null;
            if (objects != null){
                // Only a non-null list is shown; the list fades in as the adapter's data is
                // replaced whole.
                Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
                searchRecycleView.startAnimation(animation);
                adapter.updateSearchResults(objects);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
