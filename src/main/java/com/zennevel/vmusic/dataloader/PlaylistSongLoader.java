/*
 * Queries one playlist's members table, ordered by play order, and hands the cursor to
 * SongLoader.getSongsForCursor.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Song;

import java.util.List;

/**
 * Reads the songs of one playlist in the playlist's play order.
 */
public class PlaylistSongLoader {

    public static List<Song> getSongsInPlaylist(Context context, long playlistId) {
        // The columns mirror SongLoader's projection by position, with AUDIO_ID in place of _ID,
        // so each Song's id is the library song id and not the member row id.
        return SongLoader.getSongsForCursor(context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{
                        MediaStore.Audio.Playlists.Members.AUDIO_ID,
                        MediaStore.Audio.Playlists.Members.ALBUM_ID,
                        MediaStore.Audio.Playlists.Members.ARTIST_ID,
                        MediaStore.Audio.Playlists.Members.TITLE,
                        MediaStore.Audio.Playlists.Members.ARTIST,
                        MediaStore.Audio.Playlists.Members.ALBUM,
                        MediaStore.Audio.Playlists.Members.DURATION},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER));
    }
}
