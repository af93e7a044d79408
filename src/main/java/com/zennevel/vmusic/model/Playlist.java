/*
 * Holds one playlist's id and name; songCount is 0 unless PlaylistLoader was asked to count
 * members.
 */
package com.zennevel.vmusic.model;

public class Playlist {
    public final long id;
    public final String name;
    public final int songCount;

    public Playlist(long id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
