/*
 * Fills the five view fields of a YoutubeVideoAdapter.VideoViewHolder from an inflated row, and
 * clears them again. The constructor does the binding and unbind releases it. Unbind may run only
 * once per binding.
 */
package com.zennevel.vmusic.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class YoutubeVideoAdapter$VideoViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks a binding that has already been cleared.
   */
  private YoutubeVideoAdapter.VideoViewHolder target;

  @UiThread
  public YoutubeVideoAdapter$VideoViewHolder_ViewBinding(YoutubeVideoAdapter.VideoViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or the view has another type, and the
    // message names the field.
    target.videoThumbnails = Utils.findRequiredViewAsType(source, R.id.videoThumbnails, "field 'videoThumbnails'", ImageView.class);
    target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
    target.txtVideoDate = Utils.findRequiredViewAsType(source, R.id.txtVideoDate, "field 'txtVideoDate'", TextView.class);
    target.txtViewsDesc = Utils.findRequiredViewAsType(source, R.id.txtViewsDesc, "field 'txtViewsDesc'", TextView.class);
    target.videoItem = Utils.findRequiredViewAsType(source, R.id.videoItem, "field 'videoItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YoutubeVideoAdapter.VideoViewHolder target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoThumbnails = null;
    target.txtVideoTitle = null;
    target.txtVideoDate = null;
    target.txtViewsDesc = null;
    target.videoItem = null;
  }
}
