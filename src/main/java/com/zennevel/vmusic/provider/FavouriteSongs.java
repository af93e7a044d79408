/*
 * Adds and removes rows of MusicDB's favourite table, keyed by song id. Each getInstance call
 * makes a new wrapper, but every wrapper shares the one MusicDB helper.
 */
package com.zennevel.vmusic.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The songs the user marked with the heart.
 */
public class FavouriteSongs {

    private final MusicDB mMusicDB;

    private FavouriteSongs(MusicDB musicDB) {
        mMusicDB = musicDB;
    }

    public static FavouriteSongs getInstance(Context context) {
        return new FavouriteSongs(MusicDB.getInstance(context));
    }

    public void addFavouriteSong(long songId) {
        ContentValues values = new ContentValues();
        values.put(MusicDB.SONG_ID, songId);
        values.put(MusicDB.TIME_ADDED, System.currentTimeMillis());
        // song_id is the table's primary key and CONFLICT_IGNORE keeps the existing row, so adding
        // a favourite twice keeps its first time_added and raises no error.
        mMusicDB.getWritableDatabase().insertWithOnConflict(MusicDB.FAVOURITE_TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavouriteSong(long songId) {
        // Deletes by id with a bound argument; an id with no row deletes nothing.
        mMusicDB.getWritableDatabase().delete(MusicDB.FAVOURITE_TABLE, MusicDB.SONG_ID + "=?",
                new String[]{String.valueOf(songId)});
    }
}
