/*
 * Attaches a UserInfoFragment's view fields to views found by id in a source view, and later
 * releases them. The constructor fills three TextViews and three RecyclerViews straight into the
 * fragment's fields. unbind nulls those same six fields, so it must follow construction, and it
 * can run only once.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
    private UserInfoFragment target;

    @UiThread
    public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
        // The stored target lets unbind reach the fragment later; a null here marks the bindings
        // as released.
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
        // type; the quoted field name appears in that error.
        target.txtTrackCount = Utils.findRequiredViewAsType(source, R.id.txt_tracks_count, "field 'txtTrackCount'", TextView.class);
        target.txtPlaylistCount = Utils.findRequiredViewAsType(source, R.id.txt_playlist_count, "field 'txtPlaylistCount'", TextView.class);
        target.txtFavouriteCount = Utils.findRequiredViewAsType(source, R.id.txt_favourite_count, "field 'txtFavouriteCount'", TextView.class);
        target.rclTopTracks = Utils.findRequiredViewAsType(source, R.id.rcl_top_tracks, "field 'rclTopTracks'", RecyclerView.class);
        target.rclRecentTracks = Utils.findRequiredViewAsType(source, R.id.rcl_recent_play, "field 'rclRecentTracks'", RecyclerView.class);
        target.rclFavouriteTracks = Utils.findRequiredViewAsType(source, R.id.rcl_favourite, "field 'rclFavouriteTracks'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoFragment target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtTrackCount = null;
        target.txtPlaylistCount = null;
        target.txtFavouriteCount = null;
        target.rclTopTracks = null;
        target.rclRecentTracks = null;
        target.rclFavouriteTracks = null;
    }
}
