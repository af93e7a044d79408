/*
 * Connects NowPlayingFragment to its inflated layout. The constructor looks up each view by id,
 * writes it into the fragment's field with a type check, and sets click listeners that call the
 * fragment's handler methods. The clickable views are also kept in this object's own fields so
 * unbind can detach their listeners. The fragment gets this object from ButterKnife.bind in
 * onViewCreated and calls unbind in onDestroyView, after which all bound fields are null.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.utils.TextThumbSeekBar;
import com.zennevel.vmusic.view.custom.WaveView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class NowPlayingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind finds null and throws.
   */
  private NowPlayingFragment target;

  /**
   * The clickable views are held only so that unbind can clear their listeners.
   */
  private View playButtonView;

  private View repeatView;

  private View shuffleView;

  private View alarmView;

  private View nextView;

  private View prevView;

  @UiThread
  public NowPlayingFragment_ViewBinding(final NowPlayingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type. The string names the field in that error.
    target.songCover = Utils.findRequiredViewAsType(source, R.id.img_song_cover, "field 'songCover'", ImageView.class);
    target.songArtist = Utils.findRequiredViewAsType(source, R.id.song_artist, "field 'songArtist'", TextView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.songPosition = Utils.findRequiredViewAsType(source, R.id.song_position, "field 'songPosition'", TextView.class);
    target.songProgress = Utils.findRequiredViewAsType(source, R.id.song_progress, "field 'songProgress'", TextThumbSeekBar.class);
    View view;
    // A view that is both a field and a click target is found once, cast into the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.play, "field 'btnPlay' and method 'playOrPauseMusic'");
    target.btnPlay = Utils.castView(view, R.id.play, "field 'btnPlay'", FloatingActionButton.class);
    playButtonView = view;
    // The debouncing listener ignores clicks that follow an accepted one until it re-enables
    // itself on the next main-thread pass. A quick double tap therefore runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPauseMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat, "field 'repeat' and method 'repeat'");
    target.repeat = Utils.castView(view, R.id.repeat, "field 'repeat'", MaterialIconView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repeat();
      }
    });
    view = Utils.findRequiredView(source, R.id.shuffle, "field 'shuffle' and method 'shuffle'");
    target.shuffle = Utils.castView(view, R.id.shuffle, "field 'shuffle'", MaterialIconView.class);
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffle();
      }
    });
    target.blurSongCover = Utils.findRequiredViewAsType(source, R.id.llSongCover, "field 'blurSongCover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_alram, "field 'btnAlarm' and method 'scheduleStopMusic'");
    target.btnAlarm = Utils.castView(view, R.id.btn_alram, "field 'btnAlarm'", ImageView.class);
    alarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduleStopMusic();
      }
    });
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    // next and previous only get listeners, because the fragment has no fields for them.
    view = Utils.findRequiredView(source, R.id.next, "method 'nextSong'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "method 'prevSong'");
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prevSong();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NowPlayingFragment target = this.target;
    // Prevents unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songCover = null;
    target.songArtist = null;
    target.songName = null;
    target.songPosition = null;
    target.songProgress = null;
    target.btnPlay = null;
    target.repeat = null;
    target.shuffle = null;
    target.blurSongCover = null;
    target.btnAlarm = null;
    target.adView = null;
    target.waveView = null;

    // Listeners are removed so that the views no longer reach the fragment through them.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    alarmView.setOnClickListener(null);
    alarmView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    prevView.setOnClickListener(null);
    prevView = null;
  }
}
