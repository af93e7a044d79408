package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the songs of one playlist in the playlist's play order.
 */
public class PlaylistSongLoader {

    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{
                        MediaStore.Audio.Playlists.Members.AUDIO_ID,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.ARTIST_ID,
                        MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ARTIST,
                        MediaStore.Audio.Playlists.Members.ALBUM,
                        MediaStore.Audio.Playlists.Members.DURATION},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
            }
            cursor.close();
        }
        return songs;
    }
}
