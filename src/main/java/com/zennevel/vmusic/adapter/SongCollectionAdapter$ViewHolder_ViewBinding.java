/*
 * Fills the three view fields of a song row holder by looking up ids in the source view; the
 * lookup fails, naming the quoted field, if a view is missing or has the wrong type. unbind nulls
 * those fields and the target.
 */
package com.zennevel.vmusic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class SongCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongCollectionAdapter.ViewHolder target;

  @UiThread
  public SongCollectionAdapter$ViewHolder_ViewBinding(SongCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", ImageView.class);
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.txt_collection_name, "field 'songTitle'", TextView.class);
    // The artist name goes into the txt_tracks_count view of the shared row layout.
    target.artistName = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'artistName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongCollectionAdapter.ViewHolder target = this.target;
    // Because target was already nulled, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnails = null;
    target.songTitle = null;
    target.artistName = null;
  }
}
