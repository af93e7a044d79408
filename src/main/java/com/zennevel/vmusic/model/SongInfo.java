/*
 * Immutable record of one song's details: name, artist, album, year, lyrics and duration as
 * strings, plus a listen count and a favourite flag, each set once in the constructor.
 */
package com.zennevel.vmusic.model;

public class SongInfo {
    public final String songName;
    public final String songArtist;
    public final String albumName;
    public final String year;
    public final String lyrics;
    /**
     * Unlike Song.duration, which is an int of milliseconds, this duration is kept as a String.
     */
    public final String duration;
    public final int listenCount;
    public final boolean isFavourite;

    public SongInfo(String songName, String songArtist, String albumName, String year, String lyrics,
                    String duration, int listenCount, boolean isFavourite) {
        this.songName = songName;
        this.songArtist = songArtist;
        this.albumName = albumName;
        this.year = year;
        this.lyrics = lyrics;
        this.duration = duration;
        this.listenCount = listenCount;
        this.isFavourite = isFavourite;
    }
}
