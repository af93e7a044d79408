package com.zennevel.vmusic.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zennevel.vmusic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers shared by the screens: permissions, album art, time text, colours, the confirm dialog
 * and deleting songs from the device.
 */
public class VmusicCommonUtils {

    private static final String TAG = "VmusicCommonUtils";

    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    private static final int[] TRACK_DEFAULT_IMAGES = {R.drawable.track_default_1, R.drawable.track_default_2};

    private static final Random RANDOM = new Random();

    /**
     * What a list of songs handed to the player comes from.
     */
    public enum IdType {
        NA, Artist, Album, Playlist
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions through Dexter; the listener hears which ones were granted.
     */
    public static void requestPermission(Activity activity, String[] permissions, MultiplePermissionsListener listener) {
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(listener)
                .check();
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour on, e.g. 215 gives "3:35" and 3723 "1:02:03".
     */
    public static String makeShortTimeString(Context context, long secs) {
        long hours = secs / 3600;
        long mins = secs % 3600 / 60;
        long seconds = secs % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, mins, seconds);
        }
        return String.format(Locale.getDefault(), "%d:%02d", mins, seconds);
    }

    /**
     * One of the track_default placeholder drawables, chosen at random.
     */
    public static int randomImage(Context context) {
        return TRACK_DEFAULT_IMAGES[RANDOM.nextInt(TRACK_DEFAULT_IMAGES.length)];
    }

    /**
     * Black on a light colour, white on a dark one.
     */
    public static int getBlackWhiteColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5 ? Color.WHITE : Color.BLACK;
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Removes the songs from the media store, then deletes their files.
     */
    public static void deleteTracks(Context context, long[] ids) {
        StringBuilder selection = new StringBuilder(MediaStore.Audio.Media._ID + " IN (");
        String[] selectionArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            selection.append(i == 0 ? "?" : ",?");
            selectionArgs[i] = String.valueOf(ids[i]);
        }
        selection.append(")");

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, selection.toString(), selectionArgs, null);
        if (cursor != null) {
            // The paths are read before the rows go.
            List<File> files = new ArrayList<>();
            while (cursor.moveToNext()) {
                files.add(new File(cursor.getString(0)));
            }
            cursor.close();
            resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection.toString(), selectionArgs);
            for (File file : files) {
                if (!file.delete()) {
                    Log.e(TAG, "Failed to delete file " + file);
                }
            }
        }
    }
}
