/*
 * Fills the four view fields of a playlist row holder by looking up ids in the source view, and
 * empties them again in unbind. ButterKnife's lookup fails, naming the quoted field, if a view is
 * missing or has the wrong type.
 */
package com.zennevel.vmusic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zennevel.vmusic.R;

public class PlaylistCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistCollectionAdapter.ViewHolder target;

  @UiThread
  public PlaylistCollectionAdapter$ViewHolder_ViewBinding(PlaylistCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", RoundedImageView.class);
    target.playlistName = Utils.findRequiredViewAsType(source, R.id.txt_collection_name, "field 'playlistName'", TextView.class);
    target.tracksCount = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'tracksCount'", TextView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.vg_cover, "field 'cover'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistCollectionAdapter.ViewHolder target = this.target;
    // The target is cleared before the fields, so any later unbind call stops here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnails = null;
    target.playlistName = null;
    target.tracksCount = null;
    target.cover = null;
  }
}
