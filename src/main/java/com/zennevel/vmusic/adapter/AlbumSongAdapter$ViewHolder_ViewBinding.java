/*
 * Binds the seven views of a song row holder to their views in the row layout, looking each one up
 * by resource id with a required lookup that throws when the view is missing. unbind clears the
 * holder reference first and then nulls every field, so the row's views are no longer held after
 * it runs.
 */
package com.zennevel.vmusic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zennevel.vmusic.R;

public class AlbumSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumSongAdapter.ViewHolder target;

  @UiThread
  public AlbumSongAdapter$ViewHolder_ViewBinding(AlbumSongAdapter.ViewHolder target, View source) {
    this.target = target;

    target.songTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'songTitle'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.durationTime = Utils.findRequiredViewAsType(source, R.id.durationTime, "field 'durationTime'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageView.class);
    target.btnFavourite = Utils.findRequiredViewAsType(source, R.id.btn_favourite, "field 'btnFavourite'", ImageView.class);
    target.llSongInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'llSongInfo'", LinearLayout.class);
    // The art view is looked up as a RoundedImageView to match the holder's field type.
    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", RoundedImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSongAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitle = null;
    target.artist = null;
    target.durationTime = null;
    target.btnMore = null;
    target.btnFavourite = null;
    target.llSongInfo = null;
    target.thumbnails = null;
  }
}
