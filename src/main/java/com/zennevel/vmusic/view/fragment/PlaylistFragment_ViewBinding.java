/*
 * Fills the fragment's two RecyclerView fields from its inflated view and clears them again on
 * unbind. The constructor looks each view up by id and type, so a layout that lacks either id
 * fails at binding instead of later. unbind may be called once: the target is dropped first, so a
 * second call finds it null and throws.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class PlaylistFragment_ViewBinding implements Unbinder {
    private PlaylistFragment target;

    @UiThread
    public PlaylistFragment_ViewBinding(PlaylistFragment target, View source) {
        this.target = target;

        target.rclPlaylist = Utils.findRequiredViewAsType(source, R.id.rcl_playlist, "field 'rclPlaylist'", RecyclerView.class);
        target.rclPlaylistSong = Utils.findRequiredViewAsType(source, R.id.rcl_playlist_song, "field 'rclPlaylistSong'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlaylistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rclPlaylist = null;
        target.rclPlaylistSong = null;
    }
}
