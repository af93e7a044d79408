/*
 * Shows and controls the track that MusicPlayer is playing. The screen holds the cover art with a
 * blurred backdrop, the title, artist, a seek bar and time label, and buttons for play/pause,
 * next, previous, shuffle and repeat, plus a timer that stops the music service. The fragment
 * registers itself with its BaseActivity as MusicStateListener in onCreate, and each onMetaChange
 * reloads the details once views are bound. Two runnables on one Handler poll the player every 250
 * ms until the fragment pauses. The stop timer is an AlarmManager alarm plus a millisecond
 * timestamp in the vmusic_share preferences, which onResume reads back to set isSetSchedule and
 * the alarm icon.
 */
package com.zennevel.vmusic.view.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.base.BaseActivity;
import com.zennevel.vmusic.core.MusicPlayer;
import com.zennevel.vmusic.core.MusicStateListener;
import com.zennevel.vmusic.service.MusicService;
import com.zennevel.vmusic.utils.PlayPauseDrawable;
import com.zennevel.vmusic.utils.RSBlurProcessor;
import com.zennevel.vmusic.utils.TextThumbSeekBar;
import com.zennevel.vmusic.utils.VmusicCommonUtils;
import com.zennevel.vmusic.view.custom.WaveView;

import java.util.Calendar;
import java.util.Objects;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class NowPlayingFragment extends Fragment implements MusicStateListener {
    private static final String TAG = "NowPlayingFragment";
    private static final String SCHEDULE_STOP_TIME = "stop_time";
    /**
     * Shared by both polling runnables. Each run decrements it and, when it drops below zero,
     * increments it back and reposts. Starting from 0 a run goes 0 → -1 → 0, so each runnable
     * keeps rescheduling itself.
     */
    private int overflowcounter = 0;
    /**
     * View bindings
     */
    @BindView(R.id.img_song_cover)
    ImageView songCover;
    @BindView(R.id.song_artist)
    TextView songArtist;
    @BindView(R.id.song_name)
    TextView songName;
    @BindView(R.id.song_position)
    TextView songPosition;
    @BindView(R.id.song_progress)
    TextThumbSeekBar songProgress;
    @BindView(R.id.play)
    FloatingActionButton btnPlay;
    @BindView(R.id.repeat)
    MaterialIconView repeat;
    @BindView(R.id.shuffle)
    MaterialIconView shuffle;
    @BindView(R.id.llSongCover)
    RelativeLayout blurSongCover;
    @BindView(R.id.btn_alram)
    ImageView btnAlarm;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.waveView)
    WaveView waveView;

    /**
     * Properties
     */
    private PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();
    /**
     * True while a stop schedule is pending. It decides which dialog scheduleStopMusic shows.
     */
    boolean isSetSchedule;
    AudioManager audioManager;
    /**
     * Set in onPause and cleared in onResume. While it is true the runnables stop reposting.
     */
    private boolean fragmentPaused;
    Handler handler;
    private Unbinder unbinder;
    /**
     * Static, so all instances share it. Each onCreate assigns it again.
     */
    static AlarmManager alarm;
    /**
     * Rebuilt each time a schedule is set or cancelled, always with request code 0 and the
     * SHUTDOWN action, so both paths refer to the same pending service intent.
     */
    PendingIntent mShutdownIntent;
    Intent stopServiceIntent;
    SharedPreferences prefs;
    /**
     * Wall-clock millis at which the scheduled stop fires. 0 means no schedule. It is read from
     * prefs in onCreate and again in onResume, so a schedule set or cancelled meanwhile counts.
     */
    long time;
    boolean alarmUp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Both system services come from the application context that FacebookSdk returns, not
        // from the fragment's own context.
        audioManager = (AudioManager) FacebookSdk.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (getActivity() != null) {
            // While this activity is shown, the hardware volume keys adjust the music stream.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Casts the activity to BaseActivity, so hosting this fragment in any other activity
        // throws ClassCastException.
        setMusicStateListener();
        alarm = (AlarmManager) FacebookSdk.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        stopServiceIntent = new Intent(FacebookSdk.getApplicationContext(), MusicService.class);
        // requireNonNull throws if the fragment has no context at this point.
        prefs = Objects.requireNonNull(getContext()).getSharedPreferences("vmusic_share", Context.MODE_PRIVATE);
        // 0 is the default when nothing was stored.
        time = prefs.getLong(SCHEDULE_STOP_TIME, 0);
    }

    /**
     * Register this fragment as the activity's music state listener
     */
    public void setMusicStateListener() {
        ((BaseActivity) getActivity()).setMusicStateListenerListener(this);
    }

    /**
     * Get song details from player and update UI
     */
    private void updateSongDetails() {
        Log.i(TAG, "getSongDetails: " + MusicPlayer.getCurrentAlbumId() + MusicPlayer.getTrackName());
        // Loads the album art asynchronously. The callbacks may run after onDestroyView has
        // cleared the bound views, hence the null checks.
        ImageLoader.getInstance().loadImage(VmusicCommonUtils.getAlbumArtUri(MusicPlayer.getCurrentAlbumId()).toString(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) { }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (songCover != null) {
                    // Without art, a random placeholder image is shown and the backdrop turns
                    // plain white.
                    songCover.setImageResource(VmusicCommonUtils.randomImage(getActivity()));
                }
                if (blurSongCover != null) {
                    blurSongCover.setBackgroundColor(getResources().getColor(R.color.cmn_white));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (songCover != null) {
                    songCover.setImageBitmap(loadedImage);
                }
                if (blurSongCover != null) {
                    // A blurred copy of the same bitmap becomes the backdrop of the cover layout.
                    Bitmap blurImage = RSBlurProcessor.blur(loadedImage, getActivity()); // blur the bitmap
                    blurSongCover.setBackground(new BitmapDrawable(getResources(), blurImage));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) { }
        });

        // Seek when the user drags, otherwise show the ad after 10 seconds of progress
        songProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player to the bar value. Progress set by the polling
                // runnable just toggles the ad.
                if (fromUser) {
                    MusicPlayer.seek(progress);
                } else {
                    // The threshold is compared against getSongPosition values, which the time
                    // labels divide by 1000 to get seconds. For example, a position of 12000 shows
                    // the ad and 8000 hides it.
                    if (progress > 10000) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        songName.setText(MusicPlayer.getTrackName());
        songArtist.setText(MusicPlayer.getArtistName());
        // The bar's max is the track duration, in the same unit as getSongPosition, so progress
        // and max line up.
        songProgress.setMax((int) MusicPlayer.duration());
        if (songProgress != null) {
            // Both loops start immediately and then repost themselves every 250 ms.
            handler.postDelayed(updateSongProgress, 0);
            handler.postDelayed(updateSongTime, 0);
        }
        playPauseDrawable.setColorFilter(VmusicCommonUtils.getBlackWhiteColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        btnPlay.setImageDrawable(playPauseDrawable);

        // Set button play or pause
        if (MusicPlayer.isPlaying()) {
            // Passing false applies the shape without animation, matching the current player state
            // on load.
            playPauseDrawable.transformToPause(false);
        } else {
            playPauseDrawable.transformToPlay(false);
        }
        updateRepeatState();
        updateShuffleState();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentPaused = false;
        // The wave view shows only on API levels above Lollipop, that is 22 and up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            waveView.setVisibility(View.VISIBLE);
        } else {
            waveView.setVisibility(View.GONE);
        }

        // Init and load banner
        loadAd();
        // Check whether a stop music schedule is still pending
        time = prefs.getLong(SCHEDULE_STOP_TIME, 0);
        // A schedule counts as pending only if a time is stored and it is still in the future. For
        // example, a stored time one minute in the past gives the inactive icon, and the
        // preference itself is left unchanged.
        if (time != 0 && System.currentTimeMillis() < time) {
            isSetSchedule = true;
            btnAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm));
        } else {
            isSetSchedule = false;
            btnAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alram_inactive));
        }
    }

    public void loadAd() {
        // A new ad request is loaded on every resume.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The polling runnables stop at their next run.
        fragmentPaused = true;
    }

    @Override
    public void onMetaChange() {
        Log.i(TAG, "onMetaChange: ");
        // The listener is registered from onCreate on, but the views are bound only between
        // onViewCreated and onDestroyView.
        if (songProgress != null) {
            updateSongDetails();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The fields are bound before super runs. The returned unbinder is needed later by
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queued polls are removed before unbind nulls the views they write to.
        handler.removeCallbacks(updateSongProgress);
        handler.removeCallbacks(updateSongTime);
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; the fragment manager adds it to container.
        return inflater.inflate(R.layout.now_playing_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Update song progress
     */
    Runnable updateSongProgress = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends this loop. Only updateSongDetails starts it again.
            if (fragmentPaused) {
                return;
            }
            // Progress is set from code, so the seek bar listener sees fromUser as false and only
            // updates the ad.
            songProgress.setProgress((int) MusicPlayer.getSongPosition());
            // The thumb label shows the position in seconds, as formatted by makeShortTimeString.
            songProgress.setProgressTime(VmusicCommonUtils.makeShortTimeString(Objects.requireNonNull(getActivity()), MusicPlayer.getSongPosition() / 1000));
            overflowcounter--;
            if ((overflowcounter < 0) && !fragmentPaused) {
                overflowcounter++;
                handler.postDelayed(updateSongProgress, 250);
            }
        }
    };

    /**
     * Update song time
     */
    Runnable updateSongTime = new Runnable() {
        @Override
        public void run() {
            if (fragmentPaused) {
                return;
            }
            // Writes the same position as the thumb label into the separate time view.
            // requireNonNull throws if the fragment is detached when the poll runs.
            songPosition.setText(VmusicCommonUtils.makeShortTimeString(Objects.requireNonNull(getActivity()), MusicPlayer.getSongPosition() / 1000));
            overflowcounter--;
            if ((overflowcounter < 0) && !fragmentPaused) {
                overflowcounter++;
                handler.postDelayed(updateSongTime, 250);
            }
        }
    };

    /**
     * Toggle between play and pause
     */
    @OnClick(R.id.play)
    void playOrPauseMusic() {
        // Does nothing when the player has no current track.
        if (MusicPlayer.getCurrentTrack() != null) {
            // if music is playing -> Pause. If is not playing -> Play. The icon turns at once to
            // what the player is about to do.
            if (MusicPlayer.isPlaying()) {
                playPauseDrawable.transformToPlay(true);
            } else {
                playPauseDrawable.transformToPause(true);
            }
            // The player command runs 300 ms after the icon animation starts. It reads isPlaying
            // again at that moment and acts on that state.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (MusicPlayer.isPlaying()) {
                        MusicPlayer.pause();
                    } else {
                        MusicPlayer.play();
                    }
                }
            }, 300);
        }
    }

    /**
     * Play next song
     */
    @OnClick(R.id.next)
    void nextSong() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The queue is checked when the delayed task runs. An empty queue makes the tap do
                // nothing.
                if (MusicPlayer.getQueue().length > 0) {
                    MusicPlayer.next();
                }
            }
        }, 300);
    }

    /**
     * Play previous song
     */
    @OnClick(R.id.previous)
    void prevSong() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same 300 ms delay and empty-queue check as nextSong.
                if (MusicPlayer.getQueue().length > 0) {
                    MusicPlayer.previous();
                }
            }
        }, 300);

    }

    /**
     * Cycle shuffle mode
     */
    @OnClick(R.id.shuffle)
    void shuffle() {
        MusicPlayer.cycleShuffle();
        // The icon is redrawn right after the mode changes, using the mode the player now reports.
        updateShuffleState();
    }

    void updateShuffleState() {
        if (shuffle != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity()).setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE).setSizeDp(30);
            if (getActivity() != null) {
                // Shuffle mode 0 is shown as off
                if (MusicPlayer.getShuffleMode() == MusicService.SHUFFLE_NONE) {
                    // Any mode other than SHUFFLE_NONE is shown in the primary color.
                    builder.setColor(getResources().getColor(R.color.cmn_gray));
                } else {
                    builder.setColor(getResources().getColor(R.color.colorPrimary));
                }
            }
            shuffle.setImageDrawable(builder.build());
        }

    }

    /**
     * Cycle repeat mode
     * Repeat_none = 0;
     * Repeat_Current = 1;
     * Repeat_all = 2;
     */
    @OnClick(R.id.repeat)
    void repeat() {
        MusicPlayer.cycleRepeat();
        // The icon is rebuilt from the repeat mode the player reports after cycling.
        updateRepeatState();
    }

    public void updateRepeatState() {
        if (repeat != null && getActivity() != null) {
            MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity()).setSizeDp(30);
            // REPEAT_NONE gives the gray REPEAT_OFF icon. REPEAT_CURRENT and REPEAT_ALL use the
            // primary color with the REPEAT_ONCE or REPEAT icon.
            if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_NONE) {
                builder.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);
                builder.setColor(getResources().getColor(R.color.cmn_gray));
            } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_CURRENT) {
                builder.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);
                builder.setColor(getResources().getColor(R.color.colorPrimary));
            } else if (MusicPlayer.getRepeatMode() == MusicService.REPEAT_ALL) {
                builder.setColor(getResources().getColor(R.color.colorPrimary));
                builder.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
            }
            repeat.setImageDrawable(builder.build());
        }
    }

    /**
     * Schedule stopping the music, or cancel the pending schedule
     */
    @OnClick(R.id.btn_alram)
    void scheduleStopMusic() {
        // The dialog depends on isSetSchedule. When a schedule is pending it asks to confirm
        // cancelling it; otherwise it offers a picker for the minutes until stop.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        View rowList;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Check already have schedule
        if (isSetSchedule) {
            // Cancel has old schedule
            alertDialog.setTitle("Cancel previous stop music schedule");
            alertDialog.setMessage("Are you sure?");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // With no AlarmManager, OK changes nothing and leaves the dialog open.
                    if (alarm != null) {
                        Log.w(TAG, "scheduleStopMusic: cancel previous schedule ");
                        try {
                            // The stored stop time is cleared only if both cancel calls succeed.
                            // If either throws, the exception is logged, and the flag and icon
                            // below are still reset to inactive. The intent is made again as
                            // the set branch made it, so a reopened screen cancels that alarm.
                            mShutdownIntent = PendingIntent.getService(FacebookSdk.getApplicationContext(),
                                    0, stopServiceIntent.setAction(MusicService.SHUTDOWN), PendingIntent.FLAG_UPDATE_CURRENT);
                            mShutdownIntent.cancel();
                            alarm.cancel(mShutdownIntent);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong(SCHEDULE_STOP_TIME, 0);
                            editor.apply();
                        } catch (Exception e) {
                            Log.e(TAG, "AlarmManager update was not canceled. " + e.toString());
                        }
                        isSetSchedule = false;
                        btnAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alram_inactive));
                        Toast.makeText(getContext(), "Stop music schedule canceled !", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                }
            });

            alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();

        } else {
            // Set new schedule
            rowList = inflater.inflate(R.layout.schedule_shutdown_dialog, null);
            alertDialog.setView(rowList);
            // The seek bar's range comes from the layout. Its value is copied as plain text into
            // txtTime, which OK then parses.
            SeekBar seekBar = rowList.findViewById(R.id.seek_bar);
            TextView txtTime = rowList.findViewById(R.id.txt_time);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // txtTime holds the minutes as text, and OK parses it back with Long.valueOf.
                    txtTime.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The stop time is now plus the chosen minutes. For example, 15 minutes adds
                    // 15 * 60 * 1000 = 900000 ms. cal is read once, so the alarm and the stored
                    // value get the same millis.
                    Calendar cal = Calendar.getInstance();
                    if (alarm != null) {
                        Log.w(TAG, "scheduleStopMusic: " + txtTime.getText().toString() + " minutes");
                        Toast.makeText(getContext(), "Schedule stop music after: " + txtTime.getText().toString() + " minutes", Toast.LENGTH_LONG).show();

                        // Setting the action on the shared intent keeps it matching the intent the
                        // cancel path rebuilds, since both use SHUTDOWN and request code 0.
                        stopServiceIntent.setAction(MusicService.SHUTDOWN);
                        stopServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mShutdownIntent = PendingIntent.getService(FacebookSdk.getApplicationContext(),
                                0, stopServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // RTC_WAKEUP fires at a wall-clock time and wakes the device. An alarm set
                        // with an equal PendingIntent replaces the earlier one rather than adding
                        // a second.
                        alarm.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + (Long.valueOf(txtTime.getText().toString()) * 60 * 1000), mShutdownIntent);

                        SharedPreferences.Editor editor = prefs.edit();
                        // Stored so that onResume and a later onCreate can tell the schedule is
                        // still pending.
                        editor.putLong(SCHEDULE_STOP_TIME, cal.getTimeInMillis() + (Long.valueOf(txtTime.getText().toString()) * 60 * 1000));
                        editor.apply();

                        // Show active alarm icon
                        btnAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm));
                        isSetSchedule = true;
                        dialog.cancel();
                    }
                }
            });

            alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }
    }
}
