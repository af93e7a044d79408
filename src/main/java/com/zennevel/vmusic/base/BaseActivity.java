/*
 * Base activity that binds to the music playback service and relays playback broadcasts to
 * registered MusicStateListener objects. onCreate binds the service and builds the receiver,
 * onStart and onStop register and unregister it, and onDestroy unbinds and clears the listeners.
 * Metadata refreshes come from the service connecting, from onResume and from META_CHANGED
 * broadcasts, and each one reaches every listener through onMetaChange.
 */
package com.zennevel.vmusic.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.VMusicService;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.core.MusicStateListener;
import com.zennevel.vmusic.service.MusicService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity implements ServiceConnection, MusicStateListener {

    private final static String TAG = BaseActivity.class.getSimpleName();

    /**
     * Filled by setMusicStateListenerListener, which keeps duplicates; entries are removed only by
     * the clear in onDestroy.
     */
    private final ArrayList<MusicStateListener> mMusicStateListener = new ArrayList<MusicStateListener>();

    /**
     * Null until onServiceConnected runs and again after disconnect.
     */
    private VMusicService musicService;

    /**
     * Needed to unbind in onDestroy; set to null there so unbinding happens once.
     */
    private MusicPlayer.ServiceToken mToken;

    private PlaybackStatus mPlaybackStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        mToken = MusicPlayer.bindToService(this, this);

        // Built once so that onStart and onStop register and unregister the same receiver
        // instance.
        mPlaybackStatus = new PlaybackStatus(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBindingDied(ComponentName name) {

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        musicService = VMusicService.Stub.asInterface(iBinder);
        onMetaChange();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        musicService = null;
    }

    @Override
    protected void onResume() {
        // Lets listeners catch up on changes missed while stopped, since the receiver is
        // unregistered in onStop.
        onMetaChange();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToken != null) {
            MusicPlayer.unbindFromService(mToken);
            mToken = null;
        }
        // onStop has normally unregistered the receiver already, so this call throws
        // IllegalArgumentException, which is swallowed.
        try {
            unregisterReceiver(mPlaybackStatus);
        } catch (final Throwable e) {
            // receiver may not be registered
        }
        mMusicStateListener.clear();
    }

    @Override
    public void onMetaChange() {
        Log.i(TAG, "onMetaChange:1 "+mMusicStateListener.size());
        // Listeners must not add listeners from onMetaChange, because adding to the list during
        // this loop throws ConcurrentModificationException.
        for (final MusicStateListener listener : mMusicStateListener) {
            if (listener != null) {
                Log.i(TAG, "onMetaChange1: ");
                listener.onMetaChange();
            }else {
                Log.e(TAG, "onMetaChange: Listener is null");
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    public void setMusicStateListenerListener(MusicStateListener mMusicStateListenerListener){
        // Adding the activity itself would make onMetaChange call itself without end, so
        // subclasses override onMetaChange instead.
        if(mMusicStateListenerListener==this)
            throw new UnsupportedOperationException("Override the method, don't add a listener");
        if (mMusicStateListenerListener != null) {
            mMusicStateListener.add(mMusicStateListenerListener);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        final IntentFilter mPlaybackFilter = new IntentFilter();
        mPlaybackFilter.addAction(MusicService.PLAYSTATE_CHANGED);
        mPlaybackFilter.addAction(MusicService.META_CHANGED);
        mPlaybackFilter.addAction("vmusic.refresh");
        mPlaybackFilter.addAction("vmusic.playlistchanged");
        mPlaybackFilter.addAction(MusicService.TRACK_ERROR);
        // Registered on every start and unregistered on every stop.
        registerReceiver(mPlaybackStatus, mPlaybackFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mPlaybackStatus);
    }

    /**
     * Static and holding only a weak reference, so a pending broadcast does not keep a destroyed
     * activity alive.
     */
    private static final class PlaybackStatus extends BroadcastReceiver {
        private final WeakReference<BaseActivity> mReference;

        public PlaybackStatus(final BaseActivity activity) {
            mReference = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "onReceive: "+action);
            final BaseActivity baseActivity = mReference.get();
            if (baseActivity != null) {
                // Only META_CHANGED and TRACK_ERROR lead to action; the other registered actions
                // are just logged.
                if (action.equals(MusicService.META_CHANGED)) {
                    baseActivity.onMetaChange();
                } else if (action.equals(MusicService.TRACK_ERROR)) {
                    Toast.makeText(baseActivity, context.getString(R.string.error_playing_track,
                            intent.getStringExtra("trackname")), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
