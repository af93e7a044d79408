package com.zennevel.vmusic.model;

public class Genres {
    public final long id;
    public final String name;
    public final int songCount;
    /** An album of the genre, whose art stands for it. */
    public final long albumId;

    public Genres(long id, String name, int songCount, long albumId) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumId = albumId;
    }
}
