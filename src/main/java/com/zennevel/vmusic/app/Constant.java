/*
 * Caps on how many albums, artists and songs a listing shows.
 */
package com.zennevel.vmusic.app;

public class Constant {
    public static final int MAX_ALBUM_DISPLAY = 10;
    public static final int MAX_ARTIST_DISPLAY = 10;
    public static final int MAX_SONG_DISPLAY = 20;
}
