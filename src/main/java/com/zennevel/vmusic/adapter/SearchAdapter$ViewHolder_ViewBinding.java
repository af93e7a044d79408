/*
 * Connects each view field of a SearchAdapter.ViewHolder to the matching child of its row view,
 * and later clears those fields. The constructor looks up each id with an optional lookup, so an
 * id that is absent from the inflated layout leaves its field null. unbind undoes this exactly
 * once.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.zennevel.vmusic.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields are filled. It becomes null once unbind has run, which is how
   * a second unbind is detected.
   */
  private SearchAdapter.ViewHolder target;

  @UiThread
  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is optional. An id missing from source leaves the field null instead of
    // throwing, which lets one holder class serve the header, video and search layouts.
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findOptionalViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.cover = Utils.findOptionalViewAsType(source, R.id.cover, "field 'cover'", RoundedImageView.class);
    target.info = Utils.findOptionalViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.header = Utils.findOptionalViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.btnMore = Utils.findOptionalViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageView.class);
    target.rltInfo = Utils.findOptionalViewAsType(source, R.id.rlt_song_info, "field 'rltInfo'", RelativeLayout.class);
    target.txtVideoTitle = Utils.findOptionalViewAsType(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
    target.txtVideoDate = Utils.findOptionalViewAsType(source, R.id.txtVideoDate, "field 'txtVideoDate'", TextView.class);
    target.txtViewsDesc = Utils.findOptionalViewAsType(source, R.id.txtViewsDesc, "field 'txtViewsDesc'", TextView.class);
    target.videoThumbnails = Utils.findOptionalViewAsType(source, R.id.videoThumbnails, "field 'videoThumbnails'", ImageView.class);
    target.videoItem = Utils.findOptionalViewAsType(source, R.id.videoItem, "field 'videoItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so the binding no longer points at the
    // holder.
    this.target = null;

    target.title = null;
    target.desc = null;
    target.cover = null;
    target.info = null;
    target.header = null;
    target.btnMore = null;
    target.rltInfo = null;
    target.txtVideoTitle = null;
    target.txtVideoDate = null;
    target.txtViewsDesc = null;
    target.videoThumbnails = null;
    target.videoItem = null;
  }
}
