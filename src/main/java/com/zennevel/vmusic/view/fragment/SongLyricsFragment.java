/*
 * Shows lyrics for the current track in a single text view. Once the view is bound it reads the
 * artist from MusicPlayer and drops everything from the last " feat" on. It then requests lyrics
 * for that artist and the current track name from the lyrics API, and the Retrofit callback writes
 * either the lyrics or a fallback message. unbind in onDestroyView nulls the view field, which
 * both callbacks check before writing.
 */
package com.zennevel.vmusic.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.api.ApiClient;
import com.zennevel.vmusic.api.MakeItPersonalApi;
import com.zennevel.vmusic.core.MusicPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongLyricsFragment extends Fragment {
    private static final String TAG = SongLyricsFragment.class.getSimpleName();

    @BindView(R.id.song_lyrics)
    TextView songLyrics;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_song_lyrics, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        String artistFromRequest = MusicPlayer.getArtistName();
        // With no artist no request is made and the view keeps its layout text.
        if(artistFromRequest == null) return;
        // Drop featured artists from the lyrics query
        int lastIndex = artistFromRequest.lastIndexOf(" feat");
        // The match is case-sensitive and uses the last occurrence: "A feat. B" becomes "A", while
        // "A feat B feat C" becomes "A feat B".
        if(lastIndex != -1){
            artistFromRequest = artistFromRequest.substring(0,lastIndex);
        }
        MakeItPersonalApi makeItPersonalApi =
                ApiClient.getClient(MakeItPersonalApi.BASE_LYRICS_API_URL).create(MakeItPersonalApi.class);
        // The track name is read from MusicPlayer again here, not cached, so it reflects the
        // player at request time.
        Call<String> getSongLyricsRequest =
                makeItPersonalApi.getLyrics(artistFromRequest, MusicPlayer.getTrackName());
        Log.i(TAG, "getSongLyricsRequest: " + artistFromRequest + MusicPlayer.getTrackName());
        // Retrofit on Android runs these callbacks on the main thread, so the text view can be set
        // directly.
        getSongLyricsRequest.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // An error status gives no body: the no-lyrics message shows then.
                if(songLyrics != null) {
                    songLyrics.setText(response.body() != null ? response.body() : getString(R.string.no_lyrics));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t);
                if(songLyrics != null){
                    songLyrics.setText("No lyrics for this song now");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls songLyrics, so a response that arrives after the view is gone writes nothing.
        unbinder.unbind();
    }
}
