/*
 * Connects SongFragment's fields to views in its inflated layout by id, and routes taps on the add
 * button to addToQueueOrPlaylist. The constructor fails with the field description if a required
 * view is absent or of the wrong type. unbind nulls every bound field and removes the click
 * listener, and a second unbind throws IllegalStateException.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class SongFragment_ViewBinding implements Unbinder {
  private SongFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View addToPlaylistView;

  @UiThread
  public SongFragment_ViewBinding(final SongFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcl_album_song, "field 'recyclerView'", RecyclerView.class);
    target.albumCover = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'albumCover'", ImageView.class);
    target.blurSongCover = Utils.findRequiredViewAsType(source, R.id.llCover, "field 'blurSongCover'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddToPlaylist, "field 'btnAddToPlaylist' and method 'addToQueueOrPlaylist'");
    target.btnAddToPlaylist = Utils.castView(view, R.id.btnAddToPlaylist, "field 'btnAddToPlaylist'", FloatingActionButton.class);
    addToPlaylistView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // opens one menu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addToQueueOrPlaylist();
      }
    });
    target.collectionName = Utils.findRequiredViewAsType(source, R.id.txt_collection_name, "field 'collectionName'", TextView.class);
    target.trackCount = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'trackCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.recyclerView = null;
    target.albumCover = null;
    target.blurSongCover = null;
    target.btnAddToPlaylist = null;
    target.collectionName = null;
    target.trackCount = null;

    addToPlaylistView.setOnClickListener(null);
    addToPlaylistView = null;
  }
}
