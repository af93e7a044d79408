/*
 * SQLite helper that creates the app's three tables: favourites and play counts, both keyed by
 * song id, and the search history, which has no key. Table and column names are public so that
 * FavouriteSongs, SearchHistory and SongPlayCount build their statements from them. One helper is
 * kept per application context and handed out by getInstance.
 */
package com.zennevel.vmusic.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own records: favourite songs, the search history and the play counts.
 */
public class MusicDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "vmusic.db";
    private static final int VERSION = 1;

    public static final String FAVOURITE_TABLE = "favourite_songs";
    public static final String SEARCH_HISTORY_TABLE = "search_history";
    public static final String PLAY_COUNT_TABLE = "song_play_count";

    public static final String SONG_ID = "song_id";
    public static final String TIME_ADDED = "time_added";
    public static final String SEARCH_STRING = "search_string";
    public static final String TIME_SEARCHED = "time_searched";
    public static final String PLAY_COUNT = "play_count";
    public static final String LAST_PLAYED = "last_played";

    private static MusicDB sInstance;

    private final Context mContext;

    private MusicDB(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        mContext = context;
    }

    /**
     * One helper per application; a new application object gets a new helper.
     */
    public static synchronized MusicDB getInstance(Context context) {
        // Comparing against the application context lets any Activity or Service context reuse the
        // helper, and the helper only ever holds the application context, never a shorter-lived
        // one.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new MusicDB(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes song_id the row key, so each song has at most one favourite
        // row.
        db.execSQL("CREATE TABLE " + FAVOURITE_TABLE + " (" + SONG_ID + " INTEGER PRIMARY KEY, "
                + TIME_ADDED + " INTEGER NOT NULL)");
        // No key here, so the same search text is stored again as a new row on every search.
        db.execSQL("CREATE TABLE " + SEARCH_HISTORY_TABLE + " (" + SEARCH_STRING + " TEXT NOT NULL, "
                + TIME_SEARCHED + " INTEGER NOT NULL)");
        // One play-count row per song; SongPlayCount's INSERT OR IGNORE depends on this key to
        // create the row only once.
        db.execSQL("CREATE TABLE " + PLAY_COUNT_TABLE + " (" + SONG_ID + " INTEGER PRIMARY KEY, "
                + PLAY_COUNT + " INTEGER NOT NULL, " + LAST_PLAYED + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
