/*
 * Retrofit declarations for YouTube Data API v3 search and chart requests, each returning raw JSON
 * and taking the API key per call.
 */
package com.zennevel.vmusic.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeApiService {

    String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    /**
     * The methods' relative paths resolve against this base, so it must keep its trailing slash.
     */
    String YOUTUBE_SEARCH_BASE_URL = "https://www.googleapis.com/youtube/v3/";

    //Search video
    @GET("search?part=id,snippet&type=video")
    Call<JsonObject> getVideos(@Query("key") String apiKey,
                               @Query("q") String searchPhrase);

    //Search music video only
    @GET("search?part=id,snippet&videoCategoryId=10")
    Call<JsonObject> searchVideos(@Query("key") String apiKey,
                                   @Query("q") String searchPhrase);

    //Get most popular music video
    @GET("videos?part=snippet,statistics&type=video&chart=mostpopular&maxResults=50&videoCategoryId=10")
    Call<JsonObject> getMostPopularMusicVideos(@Query("key") String apiKey);


}
