/*
 * Immutable record of one YouTube video: its id, thumbnails, title, publish time and view count,
 * all kept as strings exactly as given to the constructor.
 */
package com.zennevel.vmusic.model;

public class YoutubeVideo {
    public final String id;
    public final String thumbnails;
    public final String title;
    public final String publishedAt;
    public final String viewsCount;

    public YoutubeVideo(String id, String thumbnails, String title, String publishedAt, String viewsCount) {
        this.id = id;
        this.thumbnails = thumbnails;
        this.title = title;
        this.publishedAt = publishedAt;
        this.viewsCount = viewsCount;
    }
}
