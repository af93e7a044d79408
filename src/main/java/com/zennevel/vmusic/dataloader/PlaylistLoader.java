/*
 * Reads MediaStore playlists, sorted by the default sort order, into Playlist objects, and deletes
 * one by id. When counts are asked for, each playlist gets a second query on its members table and
 * the row count is taken. Without counts, only the single playlist query runs.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes the playlists of the device's music library.
 */
public class PlaylistLoader {

    /**
     * The playlists by name. withSongCount asks for each playlist's number of songs; without it
     * the members are not counted and songCount is 0.
     */
    public static List<Playlist> getPlaylists(Context context, boolean withSongCount) {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME},
                null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Each counted playlist costs one extra query, so 10 playlists make 11 queries in
                // all.
                int songCount = withSongCount ? getSongCount(context, id) : 0;
                playlists.add(new Playlist(id, cursor.getString(1), songCount));
            }
            cursor.close();
        }
        return playlists;
    }

    private static int getSongCount(Context context, long playlistId) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members._ID}, null, null, null);
        if (cursor != null) {
            // The count is the number of member rows; a null cursor leaves it at 0.
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static void deletePlaylists(Context context, long playlistId) {
        // Removes the playlist row with that id; when no row matches, nothing is deleted.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Playlists._ID + "=?", new String[]{String.valueOf(playlistId)});
    }
}
