package com.zennevel.vmusic.model;

/**
 * A song of the device's music library. The duration is in milliseconds; a song that was not
 * found has id -1.
 */
public class Song {
    public final long id;
    public final long albumId;
    public final long artistId;
    public final String title;
    public final String artistName;
    public final String albumName;
    public final int duration;

    public Song() {
        this(-1, -1, -1, "", "", "", -1);
    }

    public Song(long id, long albumId, long artistId, String title, String artistName, String albumName, int duration) {
        this.id = id;
        this.albumId = albumId;
        this.artistId = artistId;
        this.title = title;
        this.artistName = artistName;
        this.albumName = albumName;
        this.duration = duration;
    }
}
