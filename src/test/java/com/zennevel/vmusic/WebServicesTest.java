/*
 * Checks the screens that show fetched data: the YouTube tab, search, artist pictures, lyrics and
 * song info. MainActivity, NowPlayingActivity and YouTubeActivity run against the WebServices
 * server started in setUp and the MediaStoreProvider. Retrofit, the server and the image loader
 * work on their own threads, so tests call waitUntil, which runs 20 ms of main-looper time and
 * then sleeps 20 ms until a condition holds or about 10 s pass. texts gathers every TextView's
 * text from a view tree, and most asserts compare against it. The 2000dp-tall configuration leaves
 * room to lay out many rows, which matters because helpers read RecyclerView child views, and
 * these exist only for laid-out rows.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.service.MusicService;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.activity.NowPlayingActivity;
import com.zennevel.vmusic.view.activity.YouTubeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;
import stubs.WebServices;

/**
 * The music videos, video search results, artist pictures and lyrics, served by the local
 * stand-in of the web services (stubs/data/web_services.json over stubs/data/media_library.csv).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class WebServicesTest {

    private Application application;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Both are ready before the activity is built, because its lists query the media store and
        // the tabs call the server.
        MediaStoreProvider.install();
        WebServices.start();
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The music service runs in the same process: bindService hands out its binder.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, MusicService.class),
                Robolectric.buildService(MusicService.class).create().get().onBind(null));
        // setup takes the activity through resume, and each test then waits for its own loads.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void youtubeTabListsMostViewedMusicVideosAndATapPlaysOne() {
        activity.findViewById(R.id.tabYoutube).performClick();
        RecyclerView list = activity.findViewById(R.id.rcl_youtube_video);
        // Once three children are laid out, the first three titles can be read by child index.
        waitUntil(() -> list.getChildCount() >= 3);

        // Nine music videos; the more viewed non-music ones are left out.
        assertEquals(9, list.getAdapter().getItemCount());
        // The child indexes match adapter positions here only because the list has not been
        // scrolled.
        assertEquals(Arrays.asList("Maya Stone - Neon Rain (Official MV)",
                "Northern Lights Band - Harbour Lights (Official MV)",
                "Maya Stone - Paper Love (Official MV)"),
                Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));

        // Tapping the second row starts YouTubeActivity with that video's id in the videoId extra.
        list.getChildAt(1).findViewById(R.id.videoItem).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("nlbHarbour01", intent.getStringExtra("videoId"));

        YouTubeActivity video = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
        assertEquals("Northern Lights Band - Harbour Lights (Official MV)",
                ((TextView) video.findViewById(R.id.txt_video_title)).getText().toString());
        // The web view must load the embed page under the base URL taken from the vmusic.api.url
        // system property.
        assertEquals(System.getProperty("vmusic.api.url") + "/embed/nlbHarbour01",
                shadowOf((WebView) video.findViewById(R.id.web_video)).getLastLoadedUrl());
    }

    @Test
    public void searchShowsMatchingSongsAlbumsArtistsAndVideos() {
        activity.findViewById(R.id.rlt_search).performClick();
        SearchView searchView = activity.findViewById(R.id.search_view);
        RecyclerView list = activity.findViewById(R.id.rcl_search_content);

        // A one-element array so the anonymous observer can write to it; it keeps the item count
        // seen at the last full change notice.
        int[] toldCount = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                toldCount[0] = list.getAdapter().getItemCount();
            }
        });

        // Passing true submits the query, as pressing search would.
        searchView.setQuery("our", true);
        // The Music videos header arrives with the last results, so the wait ends once every part
        // is in.
        waitUntil(() -> texts(list).contains("Music videos"));
        // The list was told of every row, the videos that came last included.
        assertEquals(list.getAdapter().getItemCount(), toldCount[0]);
        List<String> shown = texts(list);
        // Passing shown as the message prints the whole list when an entry is missing.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Songs", "Harbour Lights", "Albums", "Blue Harbour", "Small Hours",
                "Artists", "The Quiet Hours",
                "Music videos", "Northern Lights Band - Harbour Lights (Official MV)",
                "The Quiet Hours - Slow Dance (Official MV)")));
        // Neither Neon Rain nor its video title contains "our", so neither may appear.
        assertFalse(shown.contains("Neon Rain"));
        assertFalse(shown.contains("Maya Stone - Neon Rain (Official MV)"));

        // Only videos match: they show without the "nothing found" line.
        searchView.setQuery("official", true);
        waitUntil(() -> texts(list).contains("Maya Stone - Neon Rain (Official MV)"));
        assertFalse(texts(list).contains("Nothing found"));

        // A query that matches nothing must leave only the Nothing found line, with no headers.
        searchView.setQuery("zzqx", true);
        waitUntil(() -> texts(list).equals(Collections.singletonList("Nothing found")));
    }

    @Test
    public void artistScreenLoadsTheArtistsPicture() {
        ImageView picture = openArtist("Maya Stone");
        waitUntil(() -> isServedPicture(picture.getDrawable()));
    }

    @Test
    public void artistTheServiceDoesNotKnowKeepsThePlaceholder() {
        ImageView picture = openArtist("The Quiet Hours");
        // No condition can tell that a load will never come, so idleAWhile runs 100 steps, each
        // with 20 ms of looper time and 20 ms of sleep, before the check.
        idleAWhile();
        assertFalse(isServedPicture(picture.getDrawable()));
        assertEquals(R.drawable.album_default, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lyricsPageShowsTheLyricsOfTheMainArtist() {
        // Paper Love (song 8) becomes a song with a featured artist.
        ContentValues values = new ContentValues();
        // Only the ARTIST column of song 8 is changed, so the lyrics lookup must use the artist
        // named before the featured one.
        values.put(MediaStore.Audio.Media.ARTIST, "Maya Stone feat. The Quiet Hours");
        application.getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 8), values, null, null);

        // The lyrics text keeps its line breaks, and lyricsShownWhilePlaying joins the page's
        // texts with no separator.
        assertEquals("You wrote my name on paper\nAnd folded it in two\nA paper love, a paper heart\n"
                + "That rain could wash right through", lyricsShownWhilePlaying(8));
    }

    @Test
    public void lyricsPageSaysSoForASongWithoutLyrics() {
        assertEquals("Sorry, We don't have lyrics for this song yet.", lyricsShownWhilePlaying(10));
    }

    @Test
    public void songInfoShowsTheDetailsListenCountMusicVideoAndLyricsOfTheSongPlaying() {
        MusicPlayer.playAll(activity, new long[]{7}, 0, -1, VmusicCommonUtils.IdType.NA, false);
        // Waits until the service reports song 7 as the current song before opening the
        // now-playing screen.
        waitUntil(() -> MusicPlayer.getCurrentAudioId() == 7);
        // The quick control bar starts NowPlayingActivity, and the recorded intent is used to
        // build it.
        activity.findViewById(R.id.quick_control).performClick();
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View info = nowPlaying.getSupportFragmentManager().findFragmentById(R.id.fragment_song_info).getView();
        View video = info.findViewById(R.id.videoItem);
        TextView lyrics = info.findViewById(R.id.txt_song_lyrics);
        // The video row and the lyrics fill in separately, so the wait covers both.
        waitUntil(() -> video.getVisibility() == View.VISIBLE && lyrics.length() > 0);

        // Name, artist, album, duration, year (none) and the listen count: played once.
        assertEquals(Arrays.asList("Neon Rain", "Maya Stone", "City Rain", "2:56", "", "1"), texts(info).subList(0, 6));
        assertEquals("Maya Stone - Neon Rain (Official MV)",
                ((TextView) video.findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals("Neon rain on the avenue\nEvery colour falls on me and you\nWe walk home slow, we walk home late\n"
                + "Neon rain, it can wait", lyrics.getText().toString());
        // Tapping the video row starts YouTubeActivity with the song's video id.
        video.performClick();
        Intent intent = shadowOf(nowPlaying).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mayaNeonRa04", intent.getStringExtra("videoId"));
    }

    private String lyricsShownWhilePlaying(long songId) {
        // Plays only songId, then opens the now-playing screen the same way
        // songInfoShowsTheDetails does.
        MusicPlayer.playAll(activity, new long[]{songId}, 0, -1, VmusicCommonUtils.IdType.NA, false);
        waitUntil(() -> MusicPlayer.getCurrentAudioId() == songId);
        activity.findViewById(R.id.quick_control).performClick();
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View lyricsPage = nowPlaying.getSupportFragmentManager().findFragmentById(R.id.fragment_song_lyrics).getView();
        // The lyrics page first shows the no_lyrics string as its only text, so any other content
        // means the lookup has finished, including the message for a song without lyrics.
        List<String> placeholder = Collections.singletonList(nowPlaying.getString(R.string.no_lyrics));
        waitUntil(() -> !texts(lyricsPage).equals(placeholder));
        return String.join("", texts(lyricsPage));
    }

    /** Opens the artist's screen from the artist row of Home; returns its picture. */
    private ImageView openArtist(String name) {
        RecyclerView artists = activity.findViewById(R.id.rcl_artist);
        // Only laid-out children are searched, and each one whose name matches is clicked.
        waitUntil(() -> artists.getChildCount() > 0);
        for (int i = 0; i < artists.getChildCount(); i++) {
            View row = artists.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txt_collection_name)).getText().toString())) {
                row.findViewById(R.id.thumbnails).performClick();
            }
        }
        // Runs the fragment transaction the click posted, before the screen is read from the main
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        // The artist_name argument of the shown fragment confirms that the right artist's screen
        // opened.
        assertEquals(name, screen.getArguments().getString("artist_name"));
        return screen.getView().findViewById(R.id.thumbnails);
    }

    /** The stand-in's pictures are 5 x 3 pixels. */
    private static boolean isServedPicture(Drawable drawable) {
        // Anything other than a BitmapDrawable, such as a resource placeholder, counts as not
        // served.
        if (!(drawable instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getWidth() == 5 && bitmap.getHeight() == 3;
    }

    private static String title(RecyclerView list, int row) {
        // Reads by child index, so row must be a child that is already laid out.
        return ((TextView) list.getChildAt(row).findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Buttons and EditTexts count as well, since they extend TextView.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Walks children depth first in child order, so the texts come out in view tree order;
            // a view that is neither a TextView nor a ViewGroup adds nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Runs the main looper while the local server, Retrofit and the image loader work on their
     * own threads, until the condition holds (at most about 10 s).
     */
    private static void waitUntil(BooleanSupplier condition) {
        // Checks before each step, so a condition that already holds costs nothing. 500 steps of
        // at least 20 ms of sleep each give the limit of about 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            step();
        }
        // Checked once more after the loop, so a condition that never holds fails with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idleAWhile() {
        // Runs all 100 steps, for checks where nothing can be waited on.
        for (int i = 0; i < 100; i++) {
            step();
        }
    }

    private static void step() {
        // Idles the looper first, then sleeps so other threads can deliver their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so step, waitUntil and idleAWhile need no
            // throws clause.
            throw new AssertionError(e);
        }
    }
}
