/*
 * Holds one library artist as ArtistLoader reads it: its id, name, track count and album count.
 */
package com.zennevel.vmusic.model;

public class Artist {
    public final long id;
    public final String name;
    public final int songCount;
    public final int albumCount;

    public Artist(long id, String name, int songCount, int albumCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
        this.albumCount = albumCount;
    }
}
