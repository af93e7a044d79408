/*
 * Wires MainActivity's layout to its fields and click handlers. The two-argument constructor looks
 * up each view by id under source, assigns the ones that have an activity field, and gives each
 * clickable one a DebouncingOnClickListener that calls the matching MainActivity method. Every
 * clickable view is also kept in a field here, including tabPlay, next and previous, which have no
 * activity field, so unbind can detach every listener. unbind reverses the binding and may run
 * only once: it nulls the activity's fields, drops each listener and forgets target.
 */
package com.zennevel.vmusic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.view.custom.ImageCoverView;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses the null value to detect a second call.
   */
  private MainActivity target;

  /**
   * Held only so unbind can clear the listener, and the other View fields below follow the same
   * pattern.
   */
  private View tabProfileView;

  private View appInfoView;

  private View tabBrowseView;

  private View tabPlaylistView;

  private View tabYoutubeView;

  private View btnPlayView;

  private View btnBackView;

  private View quickControlView;

  private View tabPlayView;

  private View nextView;

  private View previousView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so any id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, putting the quoted description in its message.
    // castView then checks that the view is an ImageButton before it is assigned.
    view = Utils.findRequiredView(source, R.id.tabProfile, "field 'tabProfile' and method 'openProfile'");
    target.tabProfile = Utils.castView(view, R.id.tabProfile, "field 'tabProfile'", ImageButton.class);
    tabProfileView = view;
    // A click is passed on only when no other debounced click is still waiting for the main thread
    // to re-enable clicks, so a quick double tap calls openProfile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
    // Views without a click handler are found and type-checked in a single call.
    target.userName = Utils.findRequiredViewAsType(source, R.id.txt_user_name, "field 'userName'", TextView.class);
    target.txtTile = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.app_info, "field 'app_info' and method 'openAppInfo'");
    target.app_info = Utils.castView(view, R.id.app_info, "field 'app_info'", ImageView.class);
    appInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAppInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabBrowse, "field 'tabBrowse' and method 'openHomeFragment'");
    target.tabBrowse = Utils.castView(view, R.id.tabBrowse, "field 'tabBrowse'", ImageButton.class);
    tabBrowseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHomeFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabPlaylist, "field 'tabPlaylist' and method 'openPlaylist'");
    target.tabPlaylist = Utils.castView(view, R.id.tabPlaylist, "field 'tabPlaylist'", ImageButton.class);
    tabPlaylistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.tabYoutube, "field 'tabYoutube' and method 'openYoutube'");
    target.tabYoutube = Utils.castView(view, R.id.tabYoutube, "field 'tabYoutube'", ImageButton.class);
    tabYoutubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openYoutube();
      }
    });
    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", ImageCoverView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'songName'", TextView.class);
    target.songArtist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'songArtist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPlay, "field 'btnPlay' and method 'playOrPause'");
    target.btnPlay = Utils.castView(view, R.id.btnPlay, "field 'btnPlay'", MaterialIconView.class);
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playOrPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'backPress'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.quick_control, "field 'quickControl' and method 'gotoNowPlaying'");
    target.quickControl = Utils.castView(view, R.id.quick_control, "field 'quickControl'", RelativeLayout.class);
    quickControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoNowPlaying();
      }
    });
    // tabPlay, next and previous only carry click handlers, so the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.tabPlay, "method 'openNowPlaying'");
    tabPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openNowPlaying();
      }
    });
    view = Utils.findRequiredView(source, R.id.next, "method 'nextSong'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.previous, "method 'prevSong'");
    previousView = view;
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
    // Target is read into a local and cleared before the fields are nulled, so a second call
    // throws at once instead of touching the activity again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in MainActivity sees null.
    target.tabProfile = null;
    target.userName = null;
    target.txtTile = null;
    target.app_info = null;
    target.tabBrowse = null;
    target.tabPlaylist = null;
    target.tabYoutube = null;
    target.thumbnails = null;
    target.songName = null;
    target.songArtist = null;
    target.btnPlay = null;
    target.btnBack = null;
    target.quickControl = null;

    // Each listener is removed so the views no longer point back at the activity through its
    // handlers.
    tabProfileView.setOnClickListener(null);
    tabProfileView = null;
    appInfoView.setOnClickListener(null);
    appInfoView = null;
    tabBrowseView.setOnClickListener(null);
    tabBrowseView = null;
    tabPlaylistView.setOnClickListener(null);
    tabPlaylistView = null;
    tabYoutubeView.setOnClickListener(null);
    tabYoutubeView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    quickControlView.setOnClickListener(null);
    quickControlView = null;
    tabPlayView.setOnClickListener(null);
    tabPlayView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    previousView.setOnClickListener(null);
    previousView = null;
  }
}
