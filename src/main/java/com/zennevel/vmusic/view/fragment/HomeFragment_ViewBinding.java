/*
 * Connects HomeFragment's view fields and its search click to the views in the inflated layout,
 * and undoes both in unbind. The constructor looks up each view by id as a required view and
 * assigns it into the fragment. The search row gets a debouncing click listener that calls
 * gotoSearch.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View searchView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.rclAlbum = Utils.findRequiredViewAsType(source, R.id.rcl_album, "field 'rclAlbum'", RecyclerView.class);
    target.rclArtist = Utils.findRequiredViewAsType(source, R.id.rcl_artist, "field 'rclArtist'", RecyclerView.class);
    target.rclSong = Utils.findRequiredViewAsType(source, R.id.rcl_song, "field 'rclSong'", RecyclerView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.home_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.rlt_search, "method 'gotoSearch'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rclAlbum = null;
    target.rclArtist = null;
    target.rclSong = null;
    target.nestedScrollView = null;

    // Clearing the listener drops the view's reference to the anonymous class, which holds the
    // fragment.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
