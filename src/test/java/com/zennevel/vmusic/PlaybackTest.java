/*
 * Robolectric tests of playback through MusicPlayer and the screens that drive it: tapping songs,
 * the quick-control bar, the now-playing buttons, queue edits, song menus, the end of a song and
 * play errors. setUp creates MusicService in the test process and registers its binder for
 * bindService, so the activities' binds reach this one service instance, which tests can also call
 * directly. Simulated time moves only when idle(ms) advances the main looper's clock, so songs end
 * and delayed UI updates land only as far as a test advances it. tapSecondSong is the usual start
 * and leaves the home list playing from its second row.
 */
package com.zennevel.vmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.view.View;
import android.widget.TextView;

import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.dataloader.TopTracksLoader;
import com.zennevel.vmusic.service.MusicService;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.utils.VmusicCommonUtils.IdType;
import com.zennevel.vmusic.view.activity.NowPlayingActivity;
import com.zennevel.vmusic.view.fragment.ArtistSongFragment;
import com.zennevel.vmusic.view.fragment.SongFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import stubs.MediaStoreProvider;
import stubs.WebServices;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private Application app;
    /**
     * The single service instance. setUp registers it for binding, and the sleep-timer test calls
     * its onStartCommand by hand.
     */
    private MusicService service;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        WebServices.start();
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before any activity starts, so no test stops at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service runs in the same process: bindService hands out its binder.
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    /**
     * Advances the main looper's clock by ms and runs whatever comes due, so playback position and
     * delayed posts move forward by that much.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The 100 ms gives the work posted during setup time to run before the test goes on.
        idle(100);
        return activity;
    }

    /**
     * Opens the app, waits for Home's songs and taps the second one.
     */
    private MainActivity tapSecondSong() throws InterruptedException {
        MainActivity activity = launch();
        RecyclerView songs = activity.findViewById(R.id.rcl_song);
        // Waits until row 2 is laid out, for up to 200 rounds of 10 ms real sleep plus 20 ms of
        // looper time. The real sleep gives work outside the looper time to finish, and later
        // tests step to row 2 with next.
        for (int i = 0; i < 200 && songs.findViewHolderForAdapterPosition(2) == null; i++) {
            Thread.sleep(10);
            idle(20);
        }
        // Tapping the song's info area plays the whole home list, starting at position 1.
        songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.songInfo).performClick();
        idle(500);
        return activity;
    }

    private static TextView rowView(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the row's "more" button and picks the item of the song menu. */
    private static void pickFromSongMenu(RecyclerView list, int position, int item) {
        // The button opens a PopupMenu. Its listener is given the chosen item directly, so the
        // popup is never shown.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle(500);
    }

    private ActivityController<NowPlayingActivity> openNowPlaying(MainActivity activity) {
        // The bar starts NowPlayingActivity by intent, which Robolectric only records, so the test
        // builds the activity from that intent itself.
        activity.findViewById(R.id.quick_control).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<NowPlayingActivity> nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, intent).setup();
        idle(500);
        return nowPlaying;
    }

    /** Taps the sleep timer and presses OK, with a minute on its seek bar where it asks for one. */
    private static void pressTimerOk(NowPlayingActivity nowPlaying) {
        nowPlaying.findViewById(R.id.btn_alram).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog.findViewById(R.id.seek_bar) != null) {
            ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(1);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    /** The pause icon is two bars with a gap in the middle; the play triangle fills it. */
    private static boolean showsPause(FloatingActionButton play) {
        Drawable icon = play.getDrawable();
        // Draws the icon into a 100 by 100 bitmap and reads the centre pixel: fully transparent
        // means the gap between the pause bars, anything else means the play triangle. The pixels
        // are real only under the native graphics mode that the calling test sets.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 100, 100);
        icon.draw(new Canvas(bitmap));
        return Color.alpha(bitmap.getPixel(50, 50)) == 0;
    }

    @Test
    public void tappingASongPlaysItsListAndTheBarFollowsTheQueue() throws Exception {
        MainActivity activity = tapSecondSong();
        RecyclerView songs = activity.findViewById(R.id.rcl_song);
        assertTrue(MusicPlayer.isPlaying());
        // The queue is the whole home list and position 1 is the tapped row, so the bar's title
        // and artist match row 1.
        assertEquals(songs.getAdapter().getItemCount(), MusicPlayer.getQueue().length);
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertEquals(rowView(songs, 1, R.id.song_title).getText().toString(), activity.songName.getText().toString());
        assertEquals(rowView(songs, 1, R.id.artist).getText().toString(), activity.songArtist.getText().toString());

        // Next and previous each move the queue position by one, and the bar's title follows every
        // move. btnPlay then pauses playback.
        activity.findViewById(R.id.next).performClick();
        idle(500);
        assertEquals(2, MusicPlayer.getQueuePosition());
        assertEquals(rowView(songs, 2, R.id.song_title).getText().toString(), activity.songName.getText().toString());
        activity.findViewById(R.id.previous).performClick();
        idle(500);
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertEquals(rowView(songs, 1, R.id.song_title).getText().toString(), activity.songName.getText().toString());
        activity.findViewById(R.id.btnPlay).performClick();
        idle(500);
        assertFalse(MusicPlayer.isPlaying());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nowPlayingPlaysPausesCyclesShuffleAndRepeatAndTheSleepTimerStopsPlayback() throws Exception {
        MainActivity activity = tapSecondSong();
        ActivityController<NowPlayingActivity> screen = openNowPlaying(activity);
        NowPlayingActivity nowPlaying = screen.get();
        // The icon turns at the tap to what the player is about to do.
        FloatingActionButton play = nowPlaying.findViewById(R.id.play);
        assertTrue(showsPause(play));
        play.performClick();
        // The icon is checked after 250 ms, and the player state only after a further 100 ms.
        idle(250);
        assertFalse(showsPause(play));
        idle(100);
        assertFalse(MusicPlayer.isPlaying());
        play.performClick();
        idle(500);
        assertTrue(MusicPlayer.isPlaying());
        assertTrue(showsPause(play));

        // Shuffle goes from 0 to 1 and back to 0. Repeat goes 1, 2, then back to 0. Each click is
        // read after 10 ms, starting from mode 0.
        for (int mode : new int[]{1, 0}) {
            nowPlaying.findViewById(R.id.shuffle).performClick();
            idle(10);
            assertEquals(mode, MusicPlayer.getShuffleMode());
        }
        for (int mode : new int[]{1, 2, 0}) {
            nowPlaying.findViewById(R.id.repeat).performClick();
            idle(10);
            assertEquals(mode, MusicPlayer.getRepeatMode());
        }

        // The first OK, with the timer off, schedules the sleep alarm through AlarmManager.
        pressTimerOk(nowPlaying);
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Back, then the screen again from the quick-control bar: its cancel stops the first
        // screen's alarm. A device does not call onServiceDisconnected on an unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The first screen is torn down completely. The new screen never saw its dialog, yet its
        // OK cancels the running alarm, so none is left scheduled.
        screen.pause().stop().destroy();
        screen = openNowPlaying(activity);
        nowPlaying = screen.get();
        pressTimerOk(nowPlaying);
        assertNull(shadowOf(alarm).peekNextScheduledAlarm());

        // Left and come back to, the screen still knows the timer is off: OK sets it again.
        screen.pause().resume();
        pressTimerOk(nowPlaying);
        // Robolectric also records the screens' bindService intents as started services.
        shadowOf(app).clearStartedServices();
        // The shadow AlarmManager only stores the alarm and never fires it as time passes, so its
        // PendingIntent is sent by hand.
        shadowOf(alarm).getNextScheduledAlarm().operation.send();
        // The alarm starts the service with the sleep timer's intent.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        idle(500);
        assertFalse(MusicPlayer.isPlaying());
        // The played time shows beside the progress bar.
        assertTrue(MusicPlayer.getSongPosition() >= 1000);
        // The label is built from whole seconds of the position, so a position of 1999 ms and one
        // of 1000 ms give the same text.
        assertEquals(VmusicCommonUtils.makeShortTimeString(nowPlaying, MusicPlayer.getSongPosition() / 1000),
                ((TextView) nowPlaying.findViewById(R.id.song_position)).getText().toString());
    }

    @Test
    public void theQueueMarksTheCurrentSongAndRemovingARowRemovesItFromThePlayer() throws Exception {
        NowPlayingActivity nowPlaying = openNowPlaying(tapSecondSong()).get();
        RecyclerView queue = nowPlaying.findViewById(R.id.rcl_queue);
        long[] before = MusicPlayer.getQueue();
        // The current song's title is drawn in colorPrimary and the other rows are not.
        int marked = nowPlaying.getResources().getColor(R.color.colorPrimary);
        assertEquals(before.length, queue.getAdapter().getItemCount());
        assertEquals(marked, rowView(queue, 1, R.id.song_title).getCurrentTextColor());
        assertNotEquals(marked, rowView(queue, 0, R.id.song_title).getCurrentTextColor());

        // Removing row 0, which comes before the current song, moves the current song to position
        // 0 without changing what plays.
        queue.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_remove_queue));
        idle(500);
        assertEquals(before.length - 1, MusicPlayer.getQueue().length);
        assertEquals(before[1], MusicPlayer.getQueue()[0]);
        assertEquals(before[1], MusicPlayer.getCurrentAudioId());
        assertEquals(before.length - 1, queue.getAdapter().getItemCount());
        assertEquals(marked, rowView(queue, 0, R.id.song_title).getCurrentTextColor());

        // A row below a removed one plays its own song, before the rows are bound again.
        long[] shown = MusicPlayer.getQueue();
        // The holder is taken before row 1 is removed and clicked with no idle in between, so the
        // click lands before the rows are bound again. The expected id is the one at index 3
        // before the removal.
        View below = queue.findViewHolderForAdapterPosition(3).itemView;
        queue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnMore).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_remove_queue));
        below.findViewById(R.id.songInfo).performClick();
        idle(500);
        assertEquals(shown[3], MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void theSongMenuPlaysQueuesAndOpensTheSongsAlbumAndArtist() throws Exception {
        MainActivity activity = tapSecondSong();
        RecyclerView songs = activity.findViewById(R.id.rcl_song);
        // The queue as tapSecondSong left it, which is the home list in order.
        long[] list = MusicPlayer.getQueue();
        // Play from the menu starts over at the tapped row 0.
        pickFromSongMenu(songs, 0, R.id.popup_song_play);
        assertEquals(0, MusicPlayer.getQueuePosition());
        assertEquals(list[0], MusicPlayer.getCurrentAudioId());
        // Row 1 goes to the end of the queue, and row 2 goes right after the current song at
        // position 0, so it lands at index 1. The queue grows by two and the current song stays
        // the same.
        pickFromSongMenu(songs, 1, R.id.popup_song_addto_queue);
        pickFromSongMenu(songs, 2, R.id.popup_song_play_next);
        long[] queue = MusicPlayer.getQueue();
        assertEquals(list.length + 2, queue.length);
        assertEquals(list[2], queue[1]);
        assertEquals(list[1], queue[queue.length - 1]);
        assertEquals(list[0], MusicPlayer.getCurrentAudioId());

        // Cold Morning's album, then from its row there the artist.
        pickFromSongMenu(songs, 0, R.id.popup_song_goto_album);
        Fragment album = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(album instanceof SongFragment);
        RecyclerView albumSongs = album.getView().findViewById(R.id.rcl_album_song);
        assertEquals(3, albumSongs.getAdapter().getItemCount());
        // Cold Morning's album holds three songs with Road Home second. Going to the artist from
        // its row 0 passes Northern Lights Band as artist_name, and that screen lists six songs.
        assertEquals("Road Home", rowView(albumSongs, 1, R.id.song_title).getText().toString());
        pickFromSongMenu(albumSongs, 0, R.id.popup_song_goto_artist);
        Fragment artist = activity.getSupportFragmentManager().findFragmentById(R.id.mainContent);
        assertTrue(artist instanceof ArtistSongFragment);
        assertEquals("Northern Lights Band", artist.getArguments().getString("artist_name"));
        assertEquals(6, ((RecyclerView) artist.getView().findViewById(R.id.rcl_album_song)).getAdapter().getItemCount());
    }

    @Test
    public void addToQueueAppendsAndPlayNextInsertsAfterTheCurrentSong() {
        launch();
        // Nothing queued: the added song plays.
        MusicPlayer.addToQueue(app, new long[]{2}, -1, IdType.NA);
        assertTrue(MusicPlayer.isPlaying());
        // With song 2 playing, 3 and 4 are appended and 1 is inserted right after the current
        // song, so the queue goes {2}, then {2,3,4}, then {2,1,3,4}.
        MusicPlayer.addToQueue(app, new long[]{3, 4}, -1, IdType.NA);
        MusicPlayer.playNext(app, new long[]{1}, -1, IdType.NA);
        assertArrayEquals(new long[]{2, 1, 3, 4}, MusicPlayer.getQueue());
        assertEquals(2, MusicPlayer.getCurrentAudioId());
    }

    @Test
    public void aSongsEndFollowsTheRepeatModeAndEachStartIsCounted() {
        launch();
        int firstCount = TopTracksLoader.getSongCount(app, 1);
        int secondCount = TopTracksLoader.getSongCount(app, 2);
        MusicPlayer.playAll(app, new long[]{1, 2}, 0, -1, IdType.NA, false);
        // Each wait runs a little past a song's end: 242100 ms moves from song 1 to song 2, and
        // 215100 ms is enough for song 2 to finish.
        idle(242000 + 100);
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
        // Repeat none: the end of the queue stops.
        idle(215000 + 100);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(1, MusicPlayer.getQueuePosition());

        // Repeat current restarts song 2 at its end and keeps position 1. Repeat all then wraps
        // from the last song back to position 0.
        MusicPlayer.cycleRepeat(); // the current song
        MusicPlayer.play();
        idle(215000 + 100);
        assertEquals(1, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());
        MusicPlayer.cycleRepeat(); // all
        idle(215000 + 100);
        assertEquals(0, MusicPlayer.getQueuePosition());
        assertTrue(MusicPlayer.isPlaying());

        // Song 1 is counted for its first start and for the wrap back to position 0, which makes
        // two. Song 2 also ends up counted twice.
        assertEquals(firstCount + 2, TopTracksLoader.getSongCount(app, 1));
        assertEquals(secondCount + 2, TopTracksLoader.getSongCount(app, 2));
    }

    @Test
    public void aSongThatCannotBePlayedGivesTheTrackErrorToast() throws Exception {
        // ShadowMediaPlayer throws this IOException when song 3's content URI is set as the data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3)), new IOException("unreadable"));
        // Left and come back to before: the error is still told once.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().restart().resume();
        idle(100);
        // Song 3 is Love on the Shore, the title named in the toast. The count of one means the
        // earlier pause and resume did not add a second toast.
        MusicPlayer.playAll(app, new long[]{3}, 0, -1, IdType.NA, false);
        idle(100);
        assertFalse(MusicPlayer.isPlaying());
        assertEquals(app.getString(R.string.error_playing_track, "Love on the Shore"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
