/*
 * Robolectric tests that drive MainActivity against a stubbed media store and stubbed web
 * services. They cover the home lists, a refused storage permission, the album and artist screens,
 * favourites, play counts, search and delete. setUp installs the stubs and resets shared state
 * before each test. Each UI test then starts the activity through launch, which grants storage
 * first when asked and idles the main looper so that posted load results have arrived. Small
 * helpers find the fragment in the main container and read its lists, rows and row text by
 * position.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.zennevel.vmusic.dataloader.AlbumLoader;
import com.zennevel.vmusic.dataloader.ArtistLoader;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Album;
import com.zennevel.vmusic.model.Artist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.provider.FavouriteSongs;
import com.zennevel.vmusic.provider.SongPlayCount;
import com.zennevel.vmusic.view.fragment.ArtistSongFragment;
import com.zennevel.vmusic.view.fragment.SongFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.MediaStoreProvider;
import stubs.WebServices;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Application app;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        WebServices.start();
        // AsyncTasks run their background work at once; their results arrive when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Dexter keeps its request state in a static; a request another test left open would stop ours.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Storage is granted only when asked, so launch(false) leaves the permission missing and the
     * app has to request it. The idle afterwards runs the work that setup posted to the main
     * looper.
     */
    private MainActivity launch(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock. Tests call it after
     * each click so the UI has caught up before they assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in the main content container; it changes whenever a tap replaces the
     * fragment there.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    /** The profile tab, then the sign-in screen's button that goes on to the profile. */
    private static void openProfile(MainActivity activity) {
        activity.findViewById(R.id.tabProfile).performClick();
        idle();
        activity.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    private static View screen(MainActivity activity) {
        return shown(activity).getView();
    }

    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    /**
     * Only rows the RecyclerView has laid out have a view holder. For a position that is not laid
     * out, the lookup returns null and the dereference fails.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the title of every adapter item, so it works only when all rows of the list are laid
     * out at once.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(row(list, i), R.id.song_title));
        }
        return titles;
    }

    /**
     * Returns the resource id that the favourite button's drawable was created from, which tells
     * the pressed heart apart from the plain one.
     */
    private static int heart(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_favourite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTheLibrarysAlbumsArtistsAndSongs() {
        MainActivity activity = launch(true);
        RecyclerView albums = list(screen(activity), R.id.rcl_album);
        RecyclerView artists = list(screen(activity), R.id.rcl_artist);
        RecyclerView songs = list(screen(activity), R.id.rcl_song);

        assertEquals(4, albums.getAdapter().getItemCount());
        assertEquals("Blue Harbour", text(row(albums, 0), R.id.txt_collection_name));
        assertEquals("3 song(s)", text(row(albums, 0), R.id.txt_tracks_count));
        assertEquals(3, artists.getAdapter().getItemCount());
        assertEquals("Maya Stone", text(row(artists, 0), R.id.txt_collection_name));
        assertEquals(13, songs.getAdapter().getItemCount());
        assertEquals("Cold Morning", text(row(songs, 0), R.id.song_title));
        assertEquals("Northern Lights Band", text(row(songs, 0), R.id.artist));
        assertEquals("3:07", text(row(songs, 0), R.id.durationTime));
        assertEquals("Long Way Round", text(row(songs, 3), R.id.song_title));
        // Durations under an hour print as m:ss, as 3:07 for row 0. The fourth song runs past an
        // hour and prints as h:mm:ss, as 1:02:03.
        assertEquals("1:02:03", text(row(songs, 3), R.id.durationTime));
    }

    @Test
    public void refusedStorageAccessOpensTheAppSettingsAndLoadsNothing() {
        MainActivity activity = launch(false);
        // Dexter asks through its own activity; the user refuses there.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Only read access is requested here, although launch(true) grants write access as well.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        // After the refusal, the app opens this app's own page in the system settings and shows a
        // toast that names the missing permission. All three home lists stay empty.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(0, list(screen(activity), R.id.rcl_album).getAdapter().getItemCount());
        assertEquals(0, list(screen(activity), R.id.rcl_artist).getAdapter().getItemCount());
        assertEquals(0, list(screen(activity), R.id.rcl_song).getAdapter().getItemCount());
    }

    @Test
    public void albumTapOpensItsSongsInTrackOrder() {
        MainActivity activity = launch(true);
        row(list(screen(activity), R.id.rcl_album), 0).findViewById(R.id.thumbnails).performClick();
        idle();

        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof SongFragment);
        assertEquals(Arrays.asList("Harbour Lights", "Love on the Shore", "Tidewater"),
                titles(list(fragment.getView(), R.id.rcl_album_song)));
    }

    @Test
    public void artistTapOpensItsSongs() {
        MainActivity activity = launch(true);
        row(list(screen(activity), R.id.rcl_artist), 0).findViewById(R.id.thumbnails).performClick();
        idle();

        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof ArtistSongFragment);
        // Row 0 of the artist list is Maya Stone, as the home test shows, so these are her songs.
        assertEquals(Arrays.asList("Neon Rain", "Late Train", "Paper Love"),
                titles(list(fragment.getView(), R.id.rcl_album_song)));
    }

    @Test
    public void heartAddsAndRemovesAFavouriteAndTheProfileFollows() {
        MainActivity activity = launch(true);
        RecyclerView songs = list(screen(activity), R.id.rcl_song);
        // Row 1 is Harbour Lights, the title that the profile's favourites show next. The heart
        // turns to the pressed icon once the looper has handled the click.
        row(songs, 1).findViewById(R.id.btn_favourite).performClick();
        idle();
        assertEquals(R.drawable.ic_favourite_pressed, heart(row(songs, 1)));

        openProfile(activity);
        View profile = screen(activity);
        RecyclerView favourites = list(profile, R.id.rcl_favourite);
        assertEquals("1", text(profile, R.id.txt_favourite_count));
        assertEquals(Arrays.asList("Harbour Lights"), titles(favourites));

        // Removing the favourite from the profile's own list updates both the count and the list
        // without leaving the screen.
        row(favourites, 0).findViewById(R.id.btn_favourite).performClick();
        idle();
        assertEquals("0", text(profile, R.id.txt_favourite_count));
        assertEquals(0, favourites.getAdapter().getItemCount());
    }

    @Test
    public void profileCountsTracksAndOrdersPlayedSongs() throws InterruptedException {
        // Song 7 is played twice and song 2 once, at least 5 ms later. Top tracks order by play
        // count, so 7 (Neon Rain) comes first. Recent plays order by the last play, so 2 (Harbour
        // Lights) comes first.
        SongPlayCount plays = SongPlayCount.getInstance(app);
        plays.bumpSongCount(7);
        plays.bumpSongCount(7);
        Thread.sleep(5); // the last play is recorded in milliseconds of the real clock
        plays.bumpSongCount(2);
        MainActivity activity = launch(true);
        openProfile(activity);

        View profile = screen(activity);
        // 13 is the size of the whole library, the same as the home song count.
        assertEquals("13", text(profile, R.id.txt_tracks_count));
        assertEquals(Arrays.asList("Neon Rain", "Harbour Lights"), titles(list(profile, R.id.rcl_top_tracks)));
        assertEquals(Arrays.asList("Harbour Lights", "Neon Rain"), titles(list(profile, R.id.rcl_recent_play)));
    }

    @Test
    public void searchMatchesInsideTheTextAndKeepsToTheLimit() {
        List<String> found = new ArrayList<>();
        // The query matches anywhere in the title and ignores case: LOVE finds "Love" at both the
        // start and the end of a title.
        for (Song song : SongLoader.searchSongs(app, "LOVE", 10)) {
            found.add(song.title);
        }
        assertEquals(Arrays.asList("Love in Winter", "Love on the Shore", "Paper Love"), found);
        // Many titles contain "o", yet a limit of 2 returns only two songs.
        assertEquals(2, SongLoader.searchSongs(app, "o", 2).size());

        // Albums and artists take the same query-and-limit form. "hours" matches only Small Hours,
        // and "e" with limit 2 is cut to two artists, with Maya Stone first.
        List<Album> albums = AlbumLoader.getAlbums(app, "hours", 7);
        assertEquals(1, albums.size());
        assertEquals("Small Hours", albums.get(0).title);
        List<Artist> artists = ArtistLoader.getArtists(app, "e", 2);
        assertEquals(2, artists.size());
        assertEquals("Maya Stone", artists.get(0).name);
    }

    @Test
    public void aFavouriteThatIsNoLongerInTheLibraryIsLeftOut() {
        // An id that the library lacks gives a song with id -1 instead of null. The profile leaves
        // such a favourite out, so only id 4, Cold Morning, is counted and listed.
        assertEquals(-1, SongLoader.getSongForID(app, 999).id);
        FavouriteSongs.getInstance(app).addFavouriteSong(999);
        FavouriteSongs.getInstance(app).addFavouriteSong(4);
        MainActivity activity = launch(true);
        openProfile(activity);

        View profile = screen(activity);
        assertEquals("1", text(profile, R.id.txt_favourite_count));
        assertEquals(Arrays.asList("Cold Morning"), titles(list(profile, R.id.rcl_favourite)));
    }

    @Test
    public void deleteFromTheSongMenuRemovesTheSongAndItsFileAfterTheConfirm() {
        MainActivity activity = launch(true);
        RecyclerView songs = list(screen(activity), R.id.rcl_song);
        // Cold Morning is row 0 and id 4, and this is its file in the stubbed external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/cold_morning.mp3");
        assertTrue(file.exists());

        row(songs, 0).findViewById(R.id.btnMore).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.popup_song_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checked after delete is chosen but before the confirm: choosing delete alone removes
        // nothing.
        assertEquals(13, SongLoader.getAllSongs(app).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(file.exists());
        assertEquals(-1, SongLoader.getSongForID(app, 4).id);
        assertEquals(12, SongLoader.getAllSongs(app).size());
        assertEquals(2, AlbumLoader.getAllAlbums(app).get(3).songCount);
        // The loaders are read again after the confirm, and the home list follows too: it falls
        // from 13 to 12, and its new first row is the former second.
        assertEquals(12, songs.getAdapter().getItemCount());
        assertEquals("Harbour Lights", text(row(songs, 0), R.id.song_title));
    }
}
