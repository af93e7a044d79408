/*
 * Appends each search text, stamped with the current time, to MusicDB's search history table
 * through the shared helper.
 */
package com.zennevel.vmusic.provider;

import android.content.ContentValues;
import android.content.Context;

/**
 * The texts the user searched for.
 */
public class SearchHistory {

    private final MusicDB mMusicDB;

    private SearchHistory(MusicDB musicDB) {
        mMusicDB = musicDB;
    }

    public static SearchHistory getInstance(Context context) {
        return new SearchHistory(MusicDB.getInstance(context));
    }

    public void addSearchString(String searchString) {
        ContentValues values = new ContentValues();
        values.put(MusicDB.SEARCH_STRING, searchString);
        values.put(MusicDB.TIME_SEARCHED, System.currentTimeMillis());
        // A plain insert: the table has no key, so repeated searches each add their own row.
        mMusicDB.getWritableDatabase().insert(MusicDB.SEARCH_HISTORY_TABLE, null, values);
    }
}
