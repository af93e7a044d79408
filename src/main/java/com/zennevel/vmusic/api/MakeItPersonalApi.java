/*
 * Retrofit declaration of a lyrics lookup by artist and title, returning the body as a plain
 * String and asking for public caching.
 */
package com.zennevel.vmusic.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MakeItPersonalApi {

    String BASE_LYRICS_API_URL="https://makeitpersonal.co";

    @Headers({"Cache-Control: public"})
    @GET("/lyrics")
    Call<String> getLyrics(@Query("artist") String artist,
                           @Query("title") String title);
}
