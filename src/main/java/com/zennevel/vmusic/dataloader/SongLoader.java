package com.zennevel.vmusic.dataloader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennevel.vmusic.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads songs from the device's music library.
 */
public class SongLoader {

    /**
     * The columns every song cursor of the loaders has, in the order getSongsForCursor reads them.
     */
    static final String[] SONG_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION};

    static final String MUSIC_SELECTION = MediaStore.Audio.Media.IS_MUSIC + "=1";

    public static List<Song> getAllSongs(Context context) {
        return getSongsForCursor(makeSongCursor(context, MUSIC_SELECTION, null, MediaStore.Audio.Media.TITLE));
    }

    /**
     * At most limit songs whose title holds the text.
     */
    public static List<Song> searchSongs(Context context, String searchString, int limit) {
        List<Song> songs = getSongsForCursor(makeSongCursor(context,
                MUSIC_SELECTION + " AND " + MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{"%" + searchString + "%"}, MediaStore.Audio.Media.TITLE));
        return songs.size() > limit ? songs.subList(0, limit) : songs;
    }

    /**
     * The song with that id, or a song with id -1 when there is none.
     */
    public static Song getSongForID(Context context, long id) {
        List<Song> songs = getSongsForCursor(makeSongCursor(context, MediaStore.Audio.Media._ID + "=?",
                new String[]{String.valueOf(id)}, null));
        return songs.isEmpty() ? new Song() : songs.get(0);
    }

    /**
     * Reads every row of a cursor with the loaders' song columns, then closes it.
     */
    public static List<Song> getSongsForCursor(Cursor cursor) {
        List<Song> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getLong(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5), cursor.getInt(6)));
            }
            cursor.close();
        }
        return songs;
    }

    static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_PROJECTION, selection, selectionArgs, sortOrder);
    }
}
