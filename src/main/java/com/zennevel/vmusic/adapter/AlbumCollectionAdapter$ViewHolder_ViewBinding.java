/*
 * Fills the three view fields of an album-collection row holder by looking each one up by resource
 * id in the row view. The lookup throws if a view is missing. unbind nulls the stored holder first
 * and then clears every field, so the row's views are no longer held after it runs.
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

public class AlbumCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumCollectionAdapter.ViewHolder target;

  @UiThread
  public AlbumCollectionAdapter$ViewHolder_ViewBinding(AlbumCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", ImageView.class);
    target.collectionName = Utils.findRequiredViewAsType(source, R.id.txt_collection_name, "field 'collectionName'", TextView.class);
    target.numberOfTracks = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'numberOfTracks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumCollectionAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnails = null;
    target.collectionName = null;
    target.numberOfTracks = null;
  }
}
