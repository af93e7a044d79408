/*
 * Reads the SONG_ID column of MusicDB's favourite table, ordered by TIME_ADDED ascending, so the
 * oldest mark comes first.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;

import com.zennevel.vmusic.provider.MusicDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ids of the favourite songs, in the order they were marked.
 */
public class FavouriteTrackLoader {

    public static List<Long> getFavourite(Context context) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = MusicDB.getInstance(context).getReadableDatabase().query(MusicDB.FAVOURITE_TABLE,
                new String[]{MusicDB.SONG_ID}, null, null, null, null, MusicDB.TIME_ADDED);
        // SQLiteDatabase.query returns a cursor rather than null, and an empty table yields an
        // empty list.
        while (cursor.moveToNext()) {
            ids.add(cursor.getLong(0));
        }
        cursor.close();
        return ids;
    }
}
