/*
 * Lists the playlists with a first entry that makes a new one. Picking an existing playlist calls
 * addToPlaylist directly, while the first entry opens a name prompt that inserts a playlist and
 * then calls addToPlaylist with its new id. The song ids travel in the fragment arguments, so the
 * dialog rebuilds with them.
 */
package com.zennevel.vmusic.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.Toast;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.dataloader.PlaylistLoader;
import com.zennevel.vmusic.model.Playlist;
import com.zennevel.vmusic.model.Song;

import java.util.List;

/**
 * Lists the playlists, with a first entry that makes a new one by name. The chosen playlist gets
 * the songs appended after the ones it has.
 */
public class AddPlaylistDialog extends DialogFragment {

    /**
     * Key of the song id array in the fragment arguments.
     */
    private static final String SONGS = "songs";

    /**
     * A single song is sent as a one-element id array.
     */
    public static AddPlaylistDialog newInstance(Song song) {
        return newInstance(new long[]{song.id});
    }

    public static AddPlaylistDialog newInstance(long[] songIds) {
        Bundle args = new Bundle();
        args.putLongArray(SONGS, songIds);
        AddPlaylistDialog dialog = new AddPlaylistDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The ids come from the arguments rather than a field, so they are still there when the
        // system recreates the fragment.
        final long[] songIds = getArguments().getLongArray(SONGS);
        // false skips the per-playlist member count, which only the names here would not use.
        final List<Playlist> playlists = PlaylistLoader.getPlaylists(activity, false);
        // Slot 0 holds the new-playlist entry, and slot i + 1 holds playlist i; the click handler
        // undoes this shift with which - 1.
        String[] names = new String[playlists.size() + 1];
        names[0] = getString(R.string.new_playlist);
        for (int i = 0; i < playlists.size(); i++) {
            names[i + 1] = playlists.get(i).name;
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.add_to_playlist)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == 0) {
                            askPlaylistName(activity, songIds);
                        } else {
                            // With three playlists, a click on which 2 picks playlists.get(1).
                            addToPlaylist(activity, songIds, playlists.get(which - 1).id, playlists.get(which - 1).name);
                        }
                    }
                })
                .create();
    }

    private static void askPlaylistName(final Activity activity, final long[] songIds) {
        final EditText input = new EditText(activity);
        input.setHint(R.string.playlist_name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.new_playlist)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The typed text is used as it stands, including an empty name.
                        String name = input.getText().toString();
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Playlists.NAME, name);
                        // insert returns the new playlist's URI, and parseId reads the id at its
                        // end.
                        Uri playlistUri = activity.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                        addToPlaylist(activity, songIds, ContentUris.parseId(playlistUri), name);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Appends the songs in the given order: their play order continues from the playlist's last
     * one.
     */
    private static void addToPlaylist(Context context, long[] songIds, long playlistId, String playlistName) {
        Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Stays 0 when the playlist has no members or the query returns null.
        int nextOrder = 0;
        // Sorting play order in descending order puts the highest value first, so one row is
        // enough.
        Cursor cursor = context.getContentResolver().query(membersUri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // With members at play orders 0 to 4, nextOrder becomes 5, and three songs then
                // get 5, 6 and 7.
                nextOrder = cursor.getInt(0) + 1;
            }
            cursor.close();
        }
        ContentValues[] members = new ContentValues[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            members[i] = new ContentValues();
            members[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            members[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, nextOrder + i);
        }
        // bulkInsert returns the number of rows written, which the toast shows together with the
        // playlist name.
        int added = context.getContentResolver().bulkInsert(membersUri, members);
        Toast.makeText(context, context.getString(R.string.songs_added_to_playlist, added, playlistName), Toast.LENGTH_SHORT).show();
    }
}
