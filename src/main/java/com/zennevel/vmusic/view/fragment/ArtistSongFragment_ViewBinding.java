/*
 * Binds ArtistSongFragment's view fields by id from the inflated layout and routes the floating
 * button's clicks to addToQueueOrPlaylist through a debouncing listener. unbind undoes this: it
 * nulls each bound field and detaches the click listener, and it may run only once.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class ArtistSongFragment_ViewBinding implements Unbinder {
  private ArtistSongFragment target;

  /**
   * The button is kept here so that unbind can remove its click listener.
   */
  private View view2131296341;

  @UiThread
  public ArtistSongFragment_ViewBinding(final ArtistSongFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, throws an exception whose message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcl_album_song, "field 'recyclerView'", RecyclerView.class);
    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", ImageView.class);
    target.blurSongCover = Utils.findRequiredViewAsType(source, R.id.llCover, "field 'blurSongCover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddToPlaylist, "field 'btnAddToPlaylist' and method 'addToQueueOrPlaylist'");
    target.btnAddToPlaylist = Utils.castView(view, R.id.btnAddToPlaylist, "field 'btnAddToPlaylist'", FloatingActionButton.class);
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addToQueueOrPlaylist();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistSongFragment target = this.target;
    // The cleared target marks the bindings as undone, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the fragment's null checks in its image-loading callbacks guard
    // against.
    target.recyclerView = null;
    target.thumbnails = null;
    target.blurSongCover = null;
    target.btnAddToPlaylist = null;

    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
