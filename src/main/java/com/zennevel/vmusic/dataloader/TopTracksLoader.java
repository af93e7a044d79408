/*
 * The constructor reads song ids from MusicDB's play count table in the chosen order and loads
 * every music row of MediaStore into a map by id. It then builds a MatrixCursor in SongLoader's
 * column order that keeps only ids still in the library. The result lives in the static mCursor,
 * which getCursor returns; that is null before any loader is built, and each new loader replaces
 * it.
 */
package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import com.zennevel.vmusic.provider.MusicDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a song cursor over the played songs: the most played first, or the most recently played
 * first. The cursor is read through the static getCursor().
 */
public class TopTracksLoader {

    public enum QueryType {
        TopTracks, RecentSongs
    }

    private static Cursor mCursor;

    public TopTracksLoader(Context context, QueryType queryType) {
        // TopTracks sorts by play count and breaks ties by last played, so counts 5, 5 and 2 list
        // the more recently played of the two 5s first.
        String orderBy = queryType == QueryType.TopTracks
                ? MusicDB.PLAY_COUNT + " DESC, " + MusicDB.LAST_PLAYED + " DESC"
                : MusicDB.LAST_PLAYED + " DESC";
        List<Long> ids = new ArrayList<>();
        Cursor played = MusicDB.getInstance(context).getReadableDatabase().query(MusicDB.PLAY_COUNT_TABLE,
                new String[]{MusicDB.SONG_ID}, null, null, null, null, orderBy);
        while (played.moveToNext()) {
            ids.add(played.getLong(0));
        }
        played.close();

        // The library's rows by id; played songs that have left the library are left out.
        Map<Long, Object[]> rows = new HashMap<>();
        Cursor songs = SongLoader.makeSongCursor(context, SongLoader.MUSIC_SELECTION, null, null);
        if (songs != null) {
            while (songs.moveToNext()) {
                // The array follows SONG_PROJECTION order, so readers of the MatrixCursor use the
                // same indexes as with a MediaStore song cursor.
                rows.put(songs.getLong(0), new Object[]{songs.getLong(0), songs.getLong(1), songs.getLong(2),
                        songs.getString(3), songs.getString(4), songs.getString(5), songs.getInt(6)});
            }
            songs.close();
        }
        MatrixCursor cursor = new MatrixCursor(SongLoader.SONG_PROJECTION);
        // Walking the ids, rather than the map, keeps the database order.
        for (Long id : ids) {
            if (rows.containsKey(id)) {
                cursor.addRow(rows.get(id));
            }
        }
        // This overwrites the cursor set by any earlier loader.
        mCursor = cursor;
    }

    public static Cursor getCursor() {
        return mCursor;
    }

    /**
     * How often the song was played.
     */
    public static int getSongCount(Context context, long songId) {
        int count = 0;
        Cursor cursor = MusicDB.getInstance(context).getReadableDatabase().query(MusicDB.PLAY_COUNT_TABLE,
                new String[]{MusicDB.PLAY_COUNT}, MusicDB.SONG_ID + "=?", new String[]{String.valueOf(songId)},
                null, null, null);
        // A song with no row in the table counts 0.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
