/*
 * Binds SongLyricsFragment's one @BindView field to the view with id song_lyrics and clears it
 * again. ButterKnife.bind returns it as the fragment's Unbinder, and onDestroyView calls unbind.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class SongLyricsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private SongLyricsFragment target;

  @UiThread
  public SongLyricsFragment_ViewBinding(SongLyricsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a TextView.
    target.songLyrics = Utils.findRequiredViewAsType(source, R.id.song_lyrics, "field 'songLyrics'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongLyricsFragment target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songLyrics = null;
  }
}
