/*
 * Finds the six views of a playing-queue row by id, including the custom wave view, and stores
 * them on the holder. The adapter can then set the title, artist, duration, colours and click
 * listeners without further lookups. Unbind nulls all six fields and forgets the holder.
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

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.view.custom.WaveView;

public class PlayingQueueAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PlayingQueueAdapter.ItemViewHolder target;

  @UiThread
  public PlayingQueueAdapter$ItemViewHolder_ViewBinding(PlayingQueueAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is absent from the row view or
    // the view has another type.
    target.songTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'songTitle'", TextView.class);
    target.artist = Utils.findRequiredViewAsType(source, R.id.artist, "field 'artist'", TextView.class);
    target.durationTime = Utils.findRequiredViewAsType(source, R.id.durationTime, "field 'durationTime'", TextView.class);
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageView.class);
    target.llSongInfo = Utils.findRequiredViewAsType(source, R.id.songInfo, "field 'llSongInfo'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayingQueueAdapter.ItemViewHolder target = this.target;
    // A second call to unbind throws, because the holder reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitle = null;
    target.artist = null;
    target.durationTime = null;
    target.btnMore = null;
    target.llSongInfo = null;
    target.waveView = null;
  }
}
