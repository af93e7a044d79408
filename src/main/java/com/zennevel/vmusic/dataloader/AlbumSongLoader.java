/*
 * Selects music rows whose album id matches, sorted by track number, through SongLoader's shared
 * projection, so getSongsForCursor reads its columns in the order it expects.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Song;

import java.util.List;

/**
 * Reads the songs of one album in track order.
 */
public class AlbumSongLoader {

    public static List<Song> getSongsForAlbum(Context context, long albumId) {
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context,
                SongLoader.MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?",
                new String[]{String.valueOf(albumId)}, MediaStore.Audio.Media.TRACK));
    }
}
