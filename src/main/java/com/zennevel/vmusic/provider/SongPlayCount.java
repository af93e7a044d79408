package com.zennevel.vmusic.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * How often each song was played and when it was played last.
 */
public class SongPlayCount {

    private final MusicDB mMusicDB;

    private SongPlayCount(MusicDB musicDB) {
        mMusicDB = musicDB;
    }

    public static SongPlayCount getInstance(Context context) {
        return new SongPlayCount(MusicDB.getInstance(context));
    }

    /**
     * Counts one more play of the song and records now as its last play.
     */
    public void bumpSongCount(long songId) {
        SQLiteDatabase db = mMusicDB.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("INSERT OR IGNORE INTO " + MusicDB.PLAY_COUNT_TABLE + " (" + MusicDB.SONG_ID + ", "
                    + MusicDB.PLAY_COUNT + ", " + MusicDB.LAST_PLAYED + ") VALUES (?, 0, 0)", new Object[]{songId});
            db.execSQL("UPDATE " + MusicDB.PLAY_COUNT_TABLE + " SET " + MusicDB.PLAY_COUNT + " = " + MusicDB.PLAY_COUNT
                            + " + 1, " + MusicDB.LAST_PLAYED + " = ? WHERE " + MusicDB.SONG_ID + " = ?",
                    new Object[]{System.currentTimeMillis(), songId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
