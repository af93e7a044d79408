/*
 * Binds a YoutubeFragment's single RecyclerView from a source view by id and clears that field on
 * unbind. unbind throws if called a second time, because the stored target is nulled first.
 */
package com.zennevel.vmusic.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennevel.vmusic.R;

public class YoutubeFragment_ViewBinding implements Unbinder {
    private YoutubeFragment target;

    @UiThread
    public YoutubeFragment_ViewBinding(YoutubeFragment target, View source) {
        this.target = target;

        // This throws when rcl_youtube_video is missing from source or is not a RecyclerView.
        target.rlYoutubeVideo = Utils.findRequiredViewAsType(source, R.id.rcl_youtube_video, "field 'rlYoutubeVideo'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        YoutubeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlYoutubeVideo = null;
    }
}
