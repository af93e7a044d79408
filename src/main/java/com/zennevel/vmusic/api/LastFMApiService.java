/*
 * Retrofit declaration of the Last.fm artist.getinfo request, returning raw JSON; callers pick one
 * of the two base URLs and pass the API key on each call.
 */
package com.zennevel.vmusic.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LastFMApiService {

    String BASE_API_URL = "http://ws.audioscrobbler.com/2.0/";
    String BASE_SECURE_API_URL = "https://ws.audioscrobbler.com/2.0/";
    String API_KEY = "YOUR_LASTFM_API_KEY";

    @GET("?method=artist.getinfo&format=json")
    Call<JsonObject> getArtistInfo(@Query("artist") String artist,
                                   @Query("api_key") String apiKey);
}
