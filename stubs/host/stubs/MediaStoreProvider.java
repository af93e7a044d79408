/*
 * Stands in for the device's media store, the "media" content provider behind
 * android.provider.MediaStore.Audio, which Robolectric lacks. It answers the audio media, albums,
 * artists, playlists and playlist members Uris with real queries, inserts, updates and deletes over
 * an in-memory SQLite database. The songs come from stubs/data/media_library.csv; each gets an
 * empty file under the external storage directory as its _data.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class MediaStoreProvider extends ContentProvider {

    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ARTISTS = 4;
    private static final int PLAYLISTS = 5;
    private static final int PLAYLIST_ID = 6;
    private static final int MEMBERS = 7;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the external volume's audio Uris are matched here. The internal volume's Uris,
        // which the device's media store also serves, get NO_MATCH and reach the default branch of
        // table, which throws IllegalArgumentException.
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "external/audio/albums", ALBUMS);
        MATCHER.addURI("media", "external/audio/artists", ARTISTS);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    /**
     * Registers the provider for the "media" authority and tells Robolectric's MediaPlayer every
     * song's duration for the song's media store Uri.
     */
    public static void install() {
        Context context = RuntimeEnvironment.getApplication();
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Cursor cursor = provider.db.query("audio", new String[]{"_id", "duration"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0));
        }
        cursor.close();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " album_id INTEGER, artist_id INTEGER, duration INTEGER, track INTEGER, _data TEXT, is_music INTEGER)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id) AS number_of_albums,"
                + " COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER NOT NULL,"
                + " playlist_id INTEGER NOT NULL, play_order INTEGER)");
        db.execSQL("CREATE VIEW members_audio AS SELECT members._id AS _id, audio_id, playlist_id, play_order,"
                + " title, artist, album, album_id, artist_id, duration, track, _data, is_music"
                + " FROM members JOIN audio ON audio._id = members.audio_id");
        loadLibrary();
        return true;
    }

    private void loadLibrary() {
        File musicDir = new File(Environment.getExternalStorageDirectory(), "Music");
        musicDir.mkdirs();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MediaStoreProvider.class.getResourceAsStream("/media_library.csv"), StandardCharsets.UTF_8))) {
            String[] columns = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) continue;
                String[] fields = line.split(",");
                if (columns == null) {
                    columns = fields;
                    continue;
                }
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    if (columns[i].equals("file")) {
                        File file = new File(musicDir, fields[i]);
                        file.createNewFile();
                        values.put("_data", file.getPath());
                    } else {
                        values.put(columns[i], fields[i]);
                    }
                }
                values.put("is_music", 1);
                db.insertOrThrow("audio", null, values);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The table (or view, for queries) behind a Uri.
     */
    private static String table(int match, boolean forQuery) {
        switch (match) {
            case MEDIA:
            case MEDIA_ID:
                return "audio";
            case ALBUMS:
                return "albums";
            case ARTISTS:
                return "artists";
            case PLAYLISTS:
            case PLAYLIST_ID:
                return "playlists";
            case MEMBERS:
                return forQuery ? "members_audio" : "members";
            default:
                throw new IllegalArgumentException("Unknown Uri");
        }
    }

    /**
     * Adds the row or playlist id a Uri names to the selection, as a parameter.
     */
    private static String where(int match, String selection) {
        String own = match == MEMBERS ? "playlist_id=?" : match == MEDIA_ID || match == PLAYLIST_ID ? "_id=?" : null;
        if (own == null) return selection;
        return selection == null ? own : own + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, int match, String[] selectionArgs) {
        String id;
        if (match == MEMBERS) {
            id = uri.getPathSegments().get(3);
        } else if (match == MEDIA_ID || match == PLAYLIST_ID) {
            id = uri.getLastPathSegment();
        } else {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = id;
        if (count > 0) System.arraycopy(selectionArgs, 0, args, 1, count);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        return db.query(table(match, true), projection, where(match, selection),
                whereArgs(uri, match, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        ContentValues row = new ContentValues(values);
        if (match == MEMBERS) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        }
        long id = db.insertOrThrow(table(match, false), null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        int count = db.delete(table(match, false), where(match, selection), whereArgs(uri, match, selectionArgs));
        // As in the media store, members leave with their song or their playlist.
        db.execSQL("DELETE FROM members WHERE audio_id NOT IN (SELECT _id FROM audio)"
                + " OR playlist_id NOT IN (SELECT _id FROM playlists)");
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        return db.update(table(match, false), values, where(match, selection), whereArgs(uri, match, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri gets a null MIME type in this stub, whereas the device's media store reports a
        // MIME type for the audio Uris it serves.
        return null;
    }
}
