/*
 * Bound service that owns one MediaPlayer and a queue of media-store audio ids, with mPlayPos
 * pointing at the current entry. Calls arrive through the ServiceStub binder; open and enqueue
 * fill the queue, and most playback paths go through openCurrentAndPlay, which loads the song with
 * openCurrent, counts a play and starts it. The player's completion and error callbacks pick the
 * next position from the shuffle and repeat modes, or report the failure. Each change is announced
 * with META_CHANGED, PLAYSTATE_CHANGED or TRACK_ERROR broadcasts.
 */
package com.zennevel.vmusic.service;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.zennevel.vmusic.VMusicService;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.provider.SongPlayCount;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the queue of song ids with a MediaPlayer and tells the screens about every change through
 * broadcasts. An intent with the action "vmusic.shutdown.schedule" (the sleep timer) stops playback.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "MusicService";

    public static final String META_CHANGED = "vmusic.metachanged";
    public static final String PLAYSTATE_CHANGED = "vmusic.playstatechanged";
    public static final String TRACK_ERROR = "vmusic.trackerror";
    public static final String SHUTDOWN = "vmusic.shutdown.schedule";

    /**
     * enqueue actions: after the current song, or at the end of the queue
     */
    public static final int NEXT = 2;
    /**
     * enqueue only tests for NEXT, so LAST or any other value appends at the end of the queue.
     */
    public static final int LAST = 3;

    public static final int SHUFFLE_NONE = 0;
    /**
     * getNextPosition treats any value other than SHUFFLE_NONE as shuffle.
     */
    public static final int SHUFFLE_NORMAL = 1;

    public static final int REPEAT_NONE = 0;
    /**
     * REPEAT_CURRENT is checked only when a song completes; next() still moves on.
     */
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    private final IBinder mBinder = new ServiceStub();
    /**
     * Ids may repeat in the queue, which is why removal checks both the id and the position.
     */
    private final ArrayList<Long> mPlaylist = new ArrayList<>();
    private final Random mRandom = new Random();
    private MediaPlayer mPlayer;
    /**
     * True once the current song's data source is prepared, so the player can start and seek.
     */
    private boolean mPrepared;
    /**
     * -1 means no current song; otherwise an index into mPlaylist.
     */
    private int mPlayPos = -1;
    /**
     * Loaded in openCurrent; null before the first load and after the queue empties.
     */
    private Song mCurrentSong;
    private int mShuffleMode = SHUFFLE_NONE;
    private int mRepeatMode = REPEAT_NONE;

    @Override
    public void onCreate() {
        super.onCreate();
        // The one player reused for every song; stop() resets it rather than making a new one.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the shutdown action does anything; a null intent or any other action is ignored.
        if (intent != null && SHUTDOWN.equals(intent.getAction())) {
            Log.i(TAG, "onStartCommand: stop music schedule");
            pause();
        }
        // START_NOT_STICKY: the system does not recreate the service just because it was killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources; mPlayer must not be used after this.
        mPlayer.release();
        super.onDestroy();
    }

    /**
     * Replaces the queue and plays it from position.
     */
    private void open(long[] list, int position) {
        // position must index the new list, because openCurrent reads mPlaylist.get(mPlayPos) with
        // no range check.
        mPlaylist.clear();
        for (long id : list) {
            mPlaylist.add(id);
        }
        mPlayPos = position;
        openCurrentAndPlay();
    }

    /**
     * Puts the songs after the current one or at the end; an empty queue starts playing them.
     */
    private void enqueue(long[] list, int action) {
        boolean wasEmpty = mPlaylist.isEmpty();
        // NEXT inserts right after the current song; into an empty queue, or for any other action,
        // songs go at the end. E.g. queue [a,b,c] playing b (position 1) with NEXT [x,y] gives
        // [a,b,x,y,c].
        int addAt = action == NEXT && !wasEmpty ? mPlayPos + 1 : mPlaylist.size();
        for (int i = 0; i < list.length; i++) {
            mPlaylist.add(addAt + i, list[i]);
        }
        if (wasEmpty) {
            // Songs added to an empty queue start playing from the first one.
            mPlayPos = 0;
            openCurrentAndPlay();
        } else {
            // The current song is unchanged, since inserts land after mPlayPos, so only the
            // metadata broadcast is sent.
            notifyChange(META_CHANGED);
        }
    }

    private void removeTrackAtPosition(long id, int position) {
        // Both id and position must match, so a request made against an older queue is dropped
        // instead of removing the wrong entry.
        if (position < 0 || position >= mPlaylist.size() || mPlaylist.get(position) != id) {
            return;
        }
        mPlaylist.remove(position);
        if (position < mPlayPos) {
            // An entry before the current one went, so the index shifts down to keep pointing at
            // the same song.
            mPlayPos--;
        } else if (position == mPlayPos) {
            // The song playing was removed: the one that took its place plays instead.
            boolean wasPlaying = isPlaying();
            if (mPlaylist.isEmpty()) {
                stop();
                mPlayPos = -1;
                mCurrentSong = null;
                notifyChange(PLAYSTATE_CHANGED);
            } else {
                // Removing the last entry while it was current wraps to the head of the queue.
                if (mPlayPos >= mPlaylist.size()) {
                    mPlayPos = 0;
                }
                if (wasPlaying) {
                    // openCurrentAndPlay sends both broadcasts itself, so returning here avoids a
                    // second META_CHANGED.
                    openCurrentAndPlay();
                    return;
                }
                // A paused song is replaced by its successor, loaded but not started.
                openCurrent();
            }
        }
        notifyChange(META_CHANGED);
    }

    /**
     * Loads the song at mPlayPos into the player. A song that can't be played is reported with
     * the "vmusic.trackerror" broadcast.
     */
    private boolean openCurrent() {
        // mPlaylist.get throws if mPlayPos is out of range, so callers must set a valid position
        // first.
        long id = mPlaylist.get(mPlayPos);
        mCurrentSong = SongLoader.getSongForID(this, id);
        // reset also clears mPrepared, so if loading fails below the method returns false.
        stop();
        try {
            mPlayer.setDataSource(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id));
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mPlayer.prepare();
            mPrepared = true;
        } catch (IOException e) {
            Log.e(TAG, "openCurrent: " + e);
            Intent error = new Intent(TRACK_ERROR);
            error.putExtra("trackname", mCurrentSong.title);
            sendBroadcast(error);
        }
        // True only when prepare succeeded, since stop() cleared the flag above.
        return mPrepared;
    }

    /**
     * Loads the song at mPlayPos and plays it from its start; each such start counts as one play.
     */
    private void openCurrentAndPlay() {
        if (openCurrent()) {
            // The play is counted before starting and only for a song that prepared; a song that
            // failed to load isn't counted.
            SongPlayCount.getInstance(this).bumpSongCount(mPlaylist.get(mPlayPos));
            play();
        } else {
            // openCurrent already sent TRACK_ERROR; these tell the screens the player is stopped.
            notifyChange(PLAYSTATE_CHANGED);
            notifyChange(META_CHANGED);
        }
    }

    private void stop() {
        // reset returns the player to its idle state, so setDataSource can be called again.
        mPlayer.reset();
        mPrepared = false;
    }

    private void play() {
        // Without a prepared song, play reloads the current position from its start, which counts
        // a play; with no position (-1) it does nothing.
        if (!mPrepared) {
            if (mPlayPos >= 0) {
                openCurrentAndPlay();
            }
            return;
        }
        mPlayer.start();
        notifyChange(PLAYSTATE_CHANGED);
        notifyChange(META_CHANGED);
    }

    private void pause() {
        // Pausing when nothing plays sends no broadcast.
        if (isPlaying()) {
            mPlayer.pause();
            notifyChange(PLAYSTATE_CHANGED);
            notifyChange(META_CHANGED);
        }
    }

    private boolean isPlaying() {
        // False whenever no song is prepared, whatever the player itself would report.
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * The position after the current one: a random one when shuffling, the first after the last
     * when asked by the user or repeating all, otherwise -1 (the end of the queue).
     */
    private int getNextPosition(boolean force) {
        if (mShuffleMode != SHUFFLE_NONE && mPlaylist.size() > 1) {
            // Chooses among the other size-1 positions and skips over the current one, so shuffle
            // never picks the same song twice in a row and never returns -1. E.g. size 4, mPlayPos
            // 1: nextInt(3) gives 0, 1 or 2, mapped to 0, 2 or 3.
            int pos = mRandom.nextInt(mPlaylist.size() - 1);
            return pos >= mPlayPos ? pos + 1 : pos;
        }
        if (mPlayPos + 1 < mPlaylist.size()) {
            return mPlayPos + 1;
        }
        // Past the last song: wrap to 0 when forced or repeating all, otherwise -1.
        return force || mRepeatMode == REPEAT_ALL ? 0 : -1;
    }

    private void next() {
        if (mPlaylist.isEmpty()) {
            return;
        }
        // force is true, so next() from the last song wraps to the first even without repeat.
        mPlayPos = getNextPosition(true);
        openCurrentAndPlay();
    }

    private void prev() {
        if (mPlaylist.isEmpty()) {
            return;
        }
        // prev always moves back one entry, wrapping from the first to the last.
        mPlayPos = mPlayPos > 0 ? mPlayPos - 1 : mPlaylist.size() - 1;
        openCurrentAndPlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Repeat-one reloads the same position from its start, which counts another play.
        if (mRepeatMode == REPEAT_CURRENT) {
            openCurrentAndPlay();
            return;
        }
        int pos = getNextPosition(false);
        if (pos == -1) {
            // The end of the queue: the last song stays current, stopped.
            notifyChange(PLAYSTATE_CHANGED);
            notifyChange(META_CHANGED);
        } else {
            mPlayPos = pos;
            openCurrentAndPlay();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: " + what + " " + extra);
        // Resetting clears mPrepared, so seek, duration and position report nothing and a later
        // play() reopens the current song.
        stop();
        Intent error = new Intent(TRACK_ERROR);
        error.putExtra("trackname", mCurrentSong != null ? mCurrentSong.title : null);
        sendBroadcast(error);
        notifyChange(PLAYSTATE_CHANGED);
        notifyChange(META_CHANGED);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    private void notifyChange(String what) {
        // Broadcasts carry no extras; the new state is read back from the binder's getters.
        sendBroadcast(new Intent(what));
    }

    private long[] getQueue() {
        // Copies into a new array, so callers never hold the live queue.
        long[] list = new long[mPlaylist.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = mPlaylist.get(i);
        }
        return list;
    }

    /**
     * The binder the screens reach the service through (MusicPlayer).
     */
    private final class ServiceStub extends VMusicService.Stub {

        @Override
        public void open(long[] list, int position) {
            MusicService.this.open(list, position);
        }

        @Override
        public void enqueue(long[] list, int action) {
            MusicService.this.enqueue(list, action);
        }

        @Override
        public void removeTrackAtPosition(long id, int position) {
            MusicService.this.removeTrackAtPosition(id, position);
        }

        @Override
        public void play() {
            MusicService.this.play();
        }

        @Override
        public void pause() {
            MusicService.this.pause();
        }

        @Override
        public void next() {
            MusicService.this.next();
        }

        @Override
        public void prev() {
            MusicService.this.prev();
        }

        @Override
        public boolean isPlaying() {
            return MusicService.this.isPlaying();
        }

        @Override
        public void seek(long position) {
            // Seeking is ignored while nothing is prepared; the value is cast to int milliseconds
            // for MediaPlayer.
            if (mPrepared) {
                mPlayer.seekTo((int) position);
            }
        }

        @Override
        public long duration() {
            // 0 while nothing is prepared, for example after an error or a removal that emptied
            // the queue.
            return mPrepared ? mPlayer.getDuration() : 0;
        }

        @Override
        public long position() {
            return mPrepared ? mPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long[] getQueue() {
            return MusicService.this.getQueue();
        }

        @Override
        public int getQueuePosition() {
            // -1 when there is no current song.
            return mPlayPos;
        }

        @Override
        public long getAudioId() {
            // Read from the queue rather than mCurrentSong, so the id is known even when loading
            // that song failed.
            return mPlayPos >= 0 ? mPlaylist.get(mPlayPos) : -1;
        }

        @Override
        public long getAlbumId() {
            // -1 when no song has been loaded.
            return mCurrentSong != null ? mCurrentSong.albumId : -1;
        }

        @Override
        public String getTrackName() {
            return mCurrentSong != null ? mCurrentSong.title : null;
        }

        @Override
        public String getArtistName() {
            return mCurrentSong != null ? mCurrentSong.artistName : null;
        }

        @Override
        public int getShuffleMode() {
            return mShuffleMode;
        }

        @Override
        public void setShuffleMode(int shufflemode) {
            // Takes effect at the next position choice; the song now playing is not affected.
            mShuffleMode = shufflemode;
        }

        @Override
        public int getRepeatMode() {
            return mRepeatMode;
        }

        @Override
        public void setRepeatMode(int repeatmode) {
            // Read only in onCompletion and getNextPosition, so the change applies when the
            // current song ends.
            mRepeatMode = repeatmode;
        }
    }
}
