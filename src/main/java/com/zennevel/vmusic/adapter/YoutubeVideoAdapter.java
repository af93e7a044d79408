/*
 * Shows a list of YoutubeVideo items as RecyclerView rows with thumbnail, title, date and view
 * count, and passes row clicks to a listener. onCreateViewHolder inflates item_youtube_video, and
 * VideoViewHolder binds its views through ButterKnife. onBindViewHolder then fills those views
 * from the item at that position. setData swaps the backing list and redraws every row.
 */
package com.zennevel.vmusic.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennevel.vmusic.R;
import com.zennevel.vmusic.model.YoutubeVideo;

import java.util.List;

public class YoutubeVideoAdapter extends RecyclerView.Adapter<YoutubeVideoAdapter.VideoViewHolder> {

    private Activity activity;

    /**
     * Read on each bind and by getItemCount; it holds the reference passed in, and setData
     * replaces it as a whole.
     */
    private List<YoutubeVideo> videoList;

    /**
     * Must be set before any row can be clicked, since the click handler calls it directly.
     */
    private OnVideoClickListener mOnVideoClickListener;

    public YoutubeVideoAdapter(Activity activity, List<YoutubeVideo> videoList) {
        this.activity = activity;
        this.videoList = videoList;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity).inflate(R.layout.item_youtube_video, parent, false);
        return new VideoViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final YoutubeVideo video = videoList.get(position);

        holder.txtVideoTitle.setText(video.title);
        // A publishedAt shorter than ten characters throws StringIndexOutOfBoundsException here.
        holder.txtVideoDate.setText(video.publishedAt.substring(0, 10)); // time.substring(0,10) to get date.
        // The count is appended as is, so 1200 shows as "1200 views".
        holder.txtViewsDesc.setText(video.viewsCount + " views");

        // Null or empty URLs skip loading and clear the image a recycled row still shows, as
        // resetViewBeforeLoading does while a load runs.
        if (!TextUtils.isEmpty(video.thumbnails)) {
            // Caching in memory lets a row scrolled back into view reuse the decoded thumbnail
            // instead of fetching it again.
            ImageLoader.getInstance().displayImage(video.thumbnails, holder.videoThumbnails,
                    new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).build());
        } else {
            // Cancelling stops a load started for this view by an earlier bind from showing on the
            // row after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.videoThumbnails);
            holder.videoThumbnails.setImageDrawable(null);
        }

        holder.videoItem.setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time, so it reflects where the item was
                // when the row was last bound.
                mOnVideoClickListener.onVideoClick(video.id, video.title, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }

    public interface OnVideoClickListener {
        void onVideoClick(String videoID, String videoTitle, int position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.videoThumbnails)
        ImageView videoThumbnails;

        @BindView(R.id.txtVideoTitle)
        TextView txtVideoTitle;

        @BindView(R.id.txtVideoDate)
        TextView txtVideoDate;

        @BindView(R.id.txtViewsDesc)
        TextView txtViewsDesc;

        @BindView(R.id.videoItem)
        RelativeLayout videoItem;

        VideoViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setData(List<YoutubeVideo> data) {
        Log.i("YoutubeVideoAdapter", "setData: "+data);
        videoList = data;
        // Rebinds every row, with no per-item animations.
        notifyDataSetChanged();
    }
}
