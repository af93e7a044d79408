/*
 * Queries MediaStore's album table for id, title, artist and song count, sorted by title, and maps
 * each row to an Album. getAllAlbums passes no filter and Integer.MAX_VALUE as the cap, while the
 * search variant filters titles with a LIKE pattern. Both share one private reader that stops once
 * limit albums are collected.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the albums of the device's music library.
 */
public class AlbumLoader {

    public static List<Album> getAllAlbums(Context context) {
        return getAlbums(context, null, null, Integer.MAX_VALUE);
    }

    /**
     * At most limit albums whose title holds the text.
     */
    public static List<Album> getAlbums(Context context, String searchString, int limit) {
        // The text is wrapped in % so it matches anywhere in the title; % or _ typed by the user
        // also act as wildcards, and a null text becomes the pattern "%null%".
        return getAlbums(context, MediaStore.Audio.Albums.ALBUM + " LIKE ?",
                new String[]{"%" + searchString + "%"}, limit);
    }

    private static List<Album> getAlbums(Context context, String selection, String[] selectionArgs, int limit) {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS},
                selection, selectionArgs, MediaStore.Audio.Albums.ALBUM);
        if (cursor != null) {
            // The limit is tested before moveToNext, so a limit of 0 gives an empty list; the
            // column indexes follow the projection order.
            while (albums.size() < limit && cursor.moveToNext()) {
                albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
            // A null cursor skips reading and closing, which leaves the list empty.
            cursor.close();
        }
        return albums;
    }
}
