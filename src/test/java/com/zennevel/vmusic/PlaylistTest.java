/*
 * Drives MainActivity under Robolectric, with the MediaStoreProvider installed, to check playlist
 * flows. It adds songs to a new playlist from a song's menu and then from an album's button, and
 * it lists, plays and deletes a playlist from the playlist tab. It also deletes when write access
 * must first be asked for through Dexter. setUp grants storage access and routes bindService for
 * MusicService to a service built in the same process, so MusicPlayer calls reach a live service.
 * The helpers run the paused main looper: idle for fixed waits, row to poll until a RecyclerView
 * row is bound, and chooseFromPopup to pick from the latest popup menu.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.PlaylistLoader;
import com.zennevel.vmusic.dataloader.PlaylistSongLoader;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Playlist;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.service.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * The Robolectric application, set in setUp; the tests use it for content resolver queries and
     * for the permission shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before any activity is built, so the loaders that query MediaStore see the
        // provider's songs and playlists from their first load.
        MediaStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front; the rationale test later denies write
        // access again to force the Dexter path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Builds the service and hands its binder to the application shadow, so a bindService for
        // this component name connects to this instance.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    private static void idle() {
        // Moves the paused main looper's clock 500 ms ahead and runs everything posted or due in
        // that window; it does not wait on background threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The row at position once the list has it (Home loads on a background thread).
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // Polls at most 200 times, each time sleeping 10 ms for the loading thread and then
        // running 20 ms of looper time so the adapter can bind, which is roughly 2 s of real time
        // at most. If the row never appears, the return line throws a NullPointerException.
        for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        // Casts the child with the given id to TextView, so the id must exist in the row and name
        // a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void chooseFromPopup(int itemId) {
        // Fires the item through the menu of the popup shown last, as a tap would, then idles so
        // the dialogs and toasts it posts are in place.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Keeps the playlist's order, so comparing with expected checks order as well as content.
     */
    private static List<String> titles(List<Song> songs) {
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        return titles;
    }

    @Test
    public void songMenuAddsToANewPlaylistAndTheAlbumButtonAppendsToIt() throws Exception {
        // setup takes the activity through create, start and resume, and idle then lets the Home
        // lists load.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View songRow = row((RecyclerView) activity.findViewById(R.id.rcl_song), 0);
        String firstTitle = text(songRow, R.id.song_title);
        songRow.findViewById(R.id.btnMore).performClick();
        chooseFromPopup(R.id.popup_song_addto_playlist);

        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // With no playlist yet the chooser has one entry, and clicking it leads to the name
        // prompt, so position 0 is the create-new entry.
        assertEquals(1, choose.getListView().getCount());
        shadowOf(choose).clickOnItem(0);
        idle();
        AlertDialog askName = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(askName).getView()).setText("Road trip");
        // Confirming the name creates the playlist holding the one song, and the toast reports
        // that count.
        askName.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1 song(s) added to Road trip", ShadowToast.getTextOfLatestToast());

        // The album's button adds all its songs after the one already there.
        row((RecyclerView) activity.findViewById(R.id.rcl_album), 0).findViewById(R.id.thumbnails).performClick();
        idle();
        RecyclerView albumSongs = activity.findViewById(R.id.rcl_album_song);
        // The expected order is the song added first, then each album song in the order the album
        // list shows it.
        List<String> expected = new ArrayList<>();
        expected.add(firstTitle);
        for (int i = 0; i < albumSongs.getAdapter().getItemCount(); i++) {
            expected.add(text(row(albumSongs, i), R.id.song_title));
        }
        activity.findViewById(R.id.btnAddToPlaylist).performClick();
        chooseFromPopup(R.id.popup_add_to_playlist);
        choose = ShadowAlertDialog.getLatestAlertDialog();
        // The playlist just made sits at position 1, because entry 0 stays the create-new one.
        assertEquals("Road trip", choose.getListView().getItemAtPosition(1));
        shadowOf(choose).clickOnItem(1);
        idle();
        // The toast counts only the album songs: an album of 3 songs gives an expected list of 4
        // titles and the toast "3 song(s) added to Road trip".
        assertEquals((expected.size() - 1) + " song(s) added to Road trip", ShadowToast.getTextOfLatestToast());

        List<Playlist> playlists = PlaylistLoader.getPlaylists(app, true);
        // A single playlist shows that the album's songs were appended to Road trip rather than
        // put in a second playlist.
        assertEquals(1, playlists.size());
        assertEquals(expected, titles(PlaylistSongLoader.getSongsInPlaylist(app, playlists.get(0).id)));
        // The play order goes on from the member already there.
        Cursor order = app.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlists.get(0).id),
                new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        // Rows come back sorted by PLAY_ORDER and each must equal its index, so the orders run 0
        // to n-1 with no gap or repeat: the first song has 0 and the album songs go on from 1.
        for (int i = 0; order.moveToNext(); i++) {
            assertEquals(i, order.getInt(0));
        }
        order.close();
    }

    /**
     * A playlist the device already has, "Evening": song 7 was put after song 2. Then the app is
     * started on the playlist tab.
     */
    private MainActivity openEveningPlaylist() {
        ContentValues name = new ContentValues();
        name.put(MediaStore.Audio.Playlists.NAME, "Evening");
        // Written straight through the content resolver, so the playlist exists before the app
        // ever starts.
        Uri playlist = app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, name);
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", ContentUris.parseId(playlist));
        // Song 7 is inserted first with play order 1 and song 2 second with order 0, so only
        // sorting by play order gives 2 then 7.
        long[][] rows = {{7, 1}, {2, 0}};
        for (long[] member : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, member[0]);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, member[1]);
            app.getContentResolver().insert(members, values);
        }

        // The activity is built only after the playlist exists, so its first load includes it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.tabPlaylist).performClick();
        idle();
        return activity;
    }

    /** Dexter's screen asks the system for write access, and the user allows it there. */
    private void allowWriteAccess() {
        // Robolectric records the intent Dexter starts without opening anything, so the helper
        // builds DexterActivity from that intent itself.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).create().get();
        idle();
        // The shadow keeps the permission request DexterActivity made, and it must exist or the
        // test stops here.
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull("the system was never asked", request);
        // The grant is set on the application as well as answered below, because permission checks
        // read the application's shadow state.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant a confirmation dialog is shown, and clicking its positive button carries
        // out the delete that was waiting for access.
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void playlistTabListsShowsPlaysAndDeletesAPlaylist() throws Exception {
        MainActivity activity = openEveningPlaylist();
        // Opening the tab switches the title bar to the playlist title string.
        assertEquals(activity.getString(R.string.playlist_tile), activity.txtTile.getText().toString());
        RecyclerView playlists = activity.findViewById(R.id.rcl_playlist);
        View playlistRow = row(playlists, 0);
        assertEquals("Evening", text(playlistRow, R.id.txt_collection_name));
        // The count comes from the two members inserted in openEveningPlaylist.
        assertEquals("2 song(s)", text(playlistRow, R.id.txt_tracks_count));

        playlistRow.findViewById(R.id.thumbnails).performClick();
        idle();
        RecyclerView songs = activity.findViewById(R.id.rcl_playlist_song);
        // A tap opens the members in play order: song 2 (order 0) shows before song 7 (order 1).
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Harbour Lights", text(row(songs, 0), R.id.txt_collection_name));
        assertEquals("Neon Rain", text(row(songs, 1), R.id.txt_collection_name));

        playlistRow = row(playlists, 0);
        // The long-press menu's Play item queues the members in play order and starts playback.
        playlistRow.findViewById(R.id.thumbnails).performLongClick();
        chooseFromPopup(R.id.popup_song_play);
        assertTrue(MusicPlayer.isPlaying());
        assertArrayEquals(new long[]{2, 7}, MusicPlayer.getQueue());

        playlistRow.findViewById(R.id.thumbnails).performLongClick();
        chooseFromPopup(R.id.popup_song_delete);
        // Choosing delete only opens a confirmation, so the playlist is still stored until the
        // positive button is clicked.
        assertEquals(1, PlaylistLoader.getPlaylists(app, false).size());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, PlaylistLoader.getPlaylists(app, false).size());
        // The tab's adapter is emptied as well, not only the store.
        assertEquals(0, playlists.getAdapter().getItemCount());
    }

    @Test
    public void deletesGoOnToTheSystemPromptWhenARationaleIsDue() throws Exception {
        // Write access was refused before, so the system would first have a reason shown.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        // With write access denied and the rationale flag set, the app reaches the branch where a
        // reason would be shown first. The delete must still go on to the system prompt, which
        // allowWriteAccess answers.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // The permission state is in place before the activity starts.
        MainActivity activity = openEveningPlaylist();
        RecyclerView playlists = activity.findViewById(R.id.rcl_playlist);
        row(playlists, 0).findViewById(R.id.thumbnails).performClick();
        idle();

        // A song of the playlist, from its long-press menu.
        row((RecyclerView) activity.findViewById(R.id.rcl_playlist_song), 0).findViewById(R.id.thumbnails).performLongClick();
        chooseFromPopup(R.id.popup_song_delete);
        allowWriteAccess();
        // Once the delete is allowed, song 2 is gone from the media store, so SongLoader gives
        // back a song whose id is -1.
        assertEquals(-1, SongLoader.getSongForID(app, 2).id);

        // The playlist itself, from its long-press menu.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write access is denied again, so the playlist delete also has to go through Dexter.
        row(playlists, 0).findViewById(R.id.thumbnails).performLongClick();
        chooseFromPopup(R.id.popup_song_delete);
        allowWriteAccess();
        assertEquals(0, PlaylistLoader.getPlaylists(app, false).size());
    }
}
