/*
 * Selects music rows of one artist id, ordered by album name and then track number, so each
 * album's songs come together and in order.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Song;

import java.util.List;

/**
 * Reads the songs of one artist, album by album in track order.
 */
public class ArtistSongLoader {

    public static List<Song> getSongsForArtist(Context context, long artistId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context,
                SongLoader.MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.ARTIST_ID + "=?",
                new String[]{String.valueOf(artistId)},
                MediaStore.Audio.Media.ALBUM + ", " + MediaStore.Audio.Media.TRACK));
    }
}
