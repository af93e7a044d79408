/*
 * Queries MediaStore's artist table for id, name, track count and album count, sorted by name, and
 * maps each row to an Artist. getAllArtists sets no filter and no effective cap, and the search
 * variant matches names with a LIKE pattern. Both go through one private reader that stops after
 * limit rows.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Artist;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the artists of the device's music library.
 */
public class ArtistLoader {

    public static List<Artist> getAllArtists(Context context) {
        return getArtists(context, null, null, Integer.MAX_VALUE);
    }

    /**
     * At most limit artists whose name holds the text.
     */
    public static List<Artist> getArtists(Context context, String searchString, int limit) {
        // The % on both sides matches the text anywhere in the name; a null text turns into the
        // pattern "%null%".
        return getArtists(context, MediaStore.Audio.Artists.ARTIST + " LIKE ?",
                new String[]{"%" + searchString + "%"}, limit);
    }

    private static List<Artist> getArtists(Context context, String selection, String[] selectionArgs, int limit) {
        List<Artist> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_TRACKS, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS},
                selection, selectionArgs, MediaStore.Audio.Artists.ARTIST);
        if (cursor != null) {
            // The limit is checked before advancing, so no row past the limit is read; the indexes
            // 0 to 3 follow the projection order.
            while (artists.size() < limit && cursor.moveToNext()) {
                artists.add(new Artist(cursor.getLong(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
            }
            // A null cursor gives an empty list.
            cursor.close();
        }
        return artists;
    }
}
