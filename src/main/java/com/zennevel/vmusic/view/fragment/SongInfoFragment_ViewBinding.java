/*
 * Binds each of SongInfoFragment's twelve @BindView fields to the view with the matching id in the
 * given layout, and clears them again. ButterKnife.bind in onViewCreated builds this object and
 * hands it back as the fragment's Unbinder. onDestroyView calls unbind, which nulls every field,
 * so requests that finish later find null views and skip them.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class SongInfoFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private SongInfoFragment target;

  @UiThread
  public SongInfoFragment_ViewBinding(SongInfoFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the quoted field name appears in that error.
    target.txtSongName = Utils.findRequiredViewAsType(source, R.id.txt_song_name, "field 'txtSongName'", TextView.class);
    target.txtSongArtist = Utils.findRequiredViewAsType(source, R.id.txt_song_artist, "field 'txtSongArtist'", TextView.class);
    target.txtSongDuration = Utils.findRequiredViewAsType(source, R.id.txt_song_duration, "field 'txtSongDuration'", TextView.class);
    target.txtSongYear = Utils.findRequiredViewAsType(source, R.id.txt_song_year, "field 'txtSongYear'", TextView.class);
    target.txtSongCount = Utils.findRequiredViewAsType(source, R.id.txt_song_count, "field 'txtSongCount'", TextView.class);
    target.txtSongAlbum = Utils.findRequiredViewAsType(source, R.id.txt_song_album, "field 'txtSongAlbum'", TextView.class);
    target.songLyrics = Utils.findRequiredViewAsType(source, R.id.txt_song_lyrics, "field 'songLyrics'", TextView.class);
    target.videoThumbnails = Utils.findRequiredViewAsType(source, R.id.videoThumbnails, "field 'videoThumbnails'", ImageView.class);
    target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txtVideoTitle, "field 'txtVideoTitle'", TextView.class);
    target.txtVideoDate = Utils.findRequiredViewAsType(source, R.id.txtVideoDate, "field 'txtVideoDate'", TextView.class);
    target.txtViewsDesc = Utils.findRequiredViewAsType(source, R.id.txtViewsDesc, "field 'txtViewsDesc'", TextView.class);
    target.videoItem = Utils.findRequiredViewAsType(source, R.id.videoItem, "field 'videoItem'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongInfoFragment target = this.target;
    // A second unbind call fails here, not silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this object no longer references the fragment.
    this.target = null;

    // These fields must match the constructor's list one for one; a field bound but not nulled
    // here would outlive the view.
    target.txtSongName = null;
    target.txtSongArtist = null;
    target.txtSongDuration = null;
    target.txtSongYear = null;
    target.txtSongCount = null;
    target.txtSongAlbum = null;
    target.songLyrics = null;
    target.videoThumbnails = null;
    target.txtVideoTitle = null;
    target.txtVideoDate = null;
    target.txtViewsDesc = null;
    target.videoItem = null;
  }
}
