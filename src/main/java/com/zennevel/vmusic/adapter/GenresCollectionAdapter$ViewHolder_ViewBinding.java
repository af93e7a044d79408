/*
 * Looks up the thumbnail image and the two text views of a genre row by id and stores them in the
 * holder's fields, so the adapter can set them directly on each bind; unbind clears those fields
 * and the stored holder again.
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

public class GenresCollectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenresCollectionAdapter.ViewHolder target;

  @UiThread
  public GenresCollectionAdapter$ViewHolder_ViewBinding(GenresCollectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnails = Utils.findRequiredViewAsType(source, R.id.thumbnails, "field 'thumbnails'", ImageView.class);
    target.collectionName = Utils.findRequiredViewAsType(source, R.id.txt_collection_name, "field 'collectionName'", TextView.class);
    target.numberOfTracks = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'numberOfTracks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenresCollectionAdapter.ViewHolder target = this.target;
    // A second call to unbind throws, because the holder reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnails = null;
    target.collectionName = null;
    target.numberOfTracks = null;
  }
}
