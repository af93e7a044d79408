/*
 * Static front to the music service over Android binding. bindToService binds MusicService with a
 * ServiceBinder, which stores the VMusicService proxy in the shared static mService once the
 * connection arrives and then forwards it to the caller's connection. unbindFromService counts
 * binds down and drops the proxy when the last one is released. Every other method checks mService
 * first and catches RemoteException, returning a neutral value (0, -1, false, null or an empty
 * array). Callers should therefore bind and wait for onServiceConnected before relying on any
 * answer.
 */
package com.zennevel.vmusic.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.zennevel.vmusic.VMusicService;
import com.zennevel.vmusic.dataloader.SongLoader;
import com.zennevel.vmusic.model.Song;
import com.zennevel.vmusic.service.MusicService;
import com.zennevel.vmusic.utils.VmusicCommonUtils;

/**
 * The screens' way to the music service. Until the service is bound every call answers as for an
 * empty queue, and the commands do nothing.
 */
public class MusicPlayer {

    /**
     * Shared by every caller. ServiceBinder sets it on connect and clears it on disconnect, and
     * unbindFromService clears it when mBindCount reaches 0; each method tests it for null first.
     */
    private static VMusicService mService;
    /**
     * Application context of the latest successful bind, used by getCurrentTrack to query the
     * library; it stays null until a bind succeeds.
     */
    private static Context mContext;
    /**
     * Number of successful binds not yet unbound; it is raised only when bindService returns true.
     */
    private static int mBindCount;

    /**
     * What a caller keeps in order to unbind: Android requires unbindService on the context that
     * bound, with the same connection object, so both are paired here.
     */
    public static final class ServiceToken {
        private final Context mContext;
        private final ServiceConnection mConnection;

        ServiceToken(Context context, ServiceConnection connection) {
            mContext = context;
            mConnection = connection;
        }
    }

    /**
     * Keeps the service for the static calls, then passes the connection on.
     */
    private static final class ServiceBinder implements ServiceConnection {
        private final ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before the callback runs, so the callback can already use the static calls.
            mService = VMusicService.Stub.asInterface(service);
            mCallback.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The caller hears of the loss first; mService is cleared after, and from then on
            // every static call returns its neutral value.
            mCallback.onServiceDisconnected(name);
            mService = null;
        }
    }

    /**
     * Returns null when bindService fails, and then neither mContext nor mBindCount changes; only
     * a non-null token may be passed to unbindFromService, since a null one throws
     * NullPointerException.
     */
    public static ServiceToken bindToService(Context context, ServiceConnection callback) {
        ServiceBinder binder = new ServiceBinder(callback);
        if (context.bindService(new Intent(context, MusicService.class), binder, Context.BIND_AUTO_CREATE)) {
            // The application context outlives the binding screen, so later getCurrentTrack calls
            // do not keep that screen alive.
            mContext = context.getApplicationContext();
            mBindCount++;
            return new ServiceToken(context, binder);
        }
        return null;
    }

    /**
     * With two screens bound the count goes 2 to 1, and mService stays; the second unbind takes it
     * to 0 and clears mService.
     */
    public static void unbindFromService(ServiceToken token) {
        token.mContext.unbindService(token.mConnection);
        if (--mBindCount == 0) {
            mService = null;
        }
    }

    /**
     * Replaces the queue with list and plays it from position.
     */
    public static void playAll(Context context, long[] list, int position, long sourceId,
                               VmusicCommonUtils.IdType sourceType, boolean forceShuffle) {
        if (mService == null) {
            return;
        }
        try {
            // Shuffle is switched on before the queue is opened; when forceShuffle is false the
            // service keeps whatever shuffle mode it had.
            if (forceShuffle) {
                mService.setShuffleMode(MusicService.SHUFFLE_NORMAL);
            }
            mService.open(list, position);
        } catch (RemoteException ignored) {
        }
    }

    public static void addToQueue(Context context, long[] list, long sourceId, VmusicCommonUtils.IdType sourceType) {
        if (mService == null) {
            return;
        }
        try {
            // Differs from playNext only in the position constant given to enqueue.
            mService.enqueue(list, MusicService.LAST);
        } catch (RemoteException ignored) {
        }
    }

    public static void playNext(Context context, long[] list, long sourceId, VmusicCommonUtils.IdType sourceType) {
        if (mService == null) {
            return;
        }
        try {
            mService.enqueue(list, MusicService.NEXT);
        } catch (RemoteException ignored) {
        }
    }

    public static void removeTrackAtPosition(long id, int position) {
        if (mService == null) {
            return;
        }
        try {
            // Both the song id and its queue position go to the service.
            mService.removeTrackAtPosition(id, position);
        } catch (RemoteException ignored) {
        }
    }

    public static void play() {
        if (mService == null) {
            return;
        }
        try {
            mService.play();
        } catch (RemoteException ignored) {
        }
    }

    public static void pause() {
        if (mService == null) {
            return;
        }
        try {
            mService.pause();
        } catch (RemoteException ignored) {
        }
    }

    public static void next() {
        if (mService == null) {
            return;
        }
        try {
            mService.next();
        } catch (RemoteException ignored) {
        }
    }

    public static void previous() {
        if (mService == null) {
            return;
        }
        try {
            mService.prev();
        } catch (RemoteException ignored) {
        }
    }

    /**
     * False both when unbound and when the remote call fails, so callers cannot tell these cases
     * apart.
     */
    public static boolean isPlaying() {
        if (mService == null) {
            return false;
        }
        try {
            return mService.isPlaying();
        } catch (RemoteException ignored) {
            return false;
        }
    }

    /**
     * Seeks to position, in milliseconds.
     */
    public static void seek(long position) {
        if (mService == null) {
            return;
        }
        try {
            mService.seek(position);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * The current song's length in milliseconds.
     */
    public static long duration() {
        if (mService == null) {
            return 0;
        }
        try {
            return mService.duration();
        } catch (RemoteException ignored) {
            return 0;
        }
    }

    /**
     * How far the current song has played, in milliseconds.
     */
    public static long getSongPosition() {
        if (mService == null) {
            return 0;
        }
        try {
            return mService.position();
        } catch (RemoteException ignored) {
            return 0;
        }
    }

    /**
     * A fresh empty array rather than null, so callers can loop over the result without a null
     * check.
     */
    public static long[] getQueue() {
        if (mService == null) {
            return new long[0];
        }
        try {
            return mService.getQueue();
        } catch (RemoteException ignored) {
            return new long[0];
        }
    }

    /**
     * -1 stands for no position, both when unbound and on failure.
     */
    public static int getQueuePosition() {
        if (mService == null) {
            return -1;
        }
        try {
            return mService.getQueuePosition();
        } catch (RemoteException ignored) {
            return -1;
        }
    }

    /**
     * -1 when unbound or on failure; getCurrentTrack treats -1 as nothing playing.
     */
    public static long getCurrentAudioId() {
        if (mService == null) {
            return -1;
        }
        try {
            return mService.getAudioId();
        } catch (RemoteException ignored) {
            return -1;
        }
    }

    public static long getCurrentAlbumId() {
        if (mService == null) {
            return -1;
        }
        try {
            return mService.getAlbumId();
        } catch (RemoteException ignored) {
            return -1;
        }
    }

    /**
     * The current song, or null when nothing is queued.
     */
    public static Song getCurrentTrack() {
        // Returns null when the id is -1. Otherwise SongLoader looks the id up with the context
        // kept at bind time, and gives back an empty Song() instead of null when the library lacks
        // it.
        long id = getCurrentAudioId();
        return id == -1 ? null : SongLoader.getSongForID(mContext, id);
    }

    public static String getTrackName() {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getTrackName();
        } catch (RemoteException ignored) {
            return null;
        }
    }

    public static String getArtistName() {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getArtistName();
        } catch (RemoteException ignored) {
            return null;
        }
    }

    /**
     * Shuffle off (0) and on (1) in turn.
     */
    public static void cycleShuffle() {
        if (mService == null) {
            return;
        }
        try {
            // Two remote calls, a read and then a set: SHUFFLE_NONE becomes SHUFFLE_NORMAL, and
            // any other mode becomes SHUFFLE_NONE.
            mService.setShuffleMode(mService.getShuffleMode() == MusicService.SHUFFLE_NONE
                    ? MusicService.SHUFFLE_NORMAL : MusicService.SHUFFLE_NONE);
        } catch (RemoteException ignored) {
        }
    }

    public static int getShuffleMode() {
        if (mService == null) {
            // 0 is returned both when unbound and on failure.
            return 0;
        }
        try {
            return mService.getShuffleMode();
        } catch (RemoteException ignored) {
            return 0;
        }
    }

    /**
     * Repeat none (0), the current song (1) and all (2) in turn.
     */
    public static void cycleRepeat() {
        if (mService == null) {
            return;
        }
        try {
            // (mode + 1) % 3 steps 0 to 1, 1 to 2 and 2 to 0; an out-of-range value such as 5
            // lands on 0.
            mService.setRepeatMode((mService.getRepeatMode() + 1) % 3);
        } catch (RemoteException ignored) {
        }
    }

    public static int getRepeatMode() {
        if (mService == null) {
            return 0;
        }
        try {
            return mService.getRepeatMode();
        } catch (RemoteException ignored) {
            return 0;
        }
    }
}
