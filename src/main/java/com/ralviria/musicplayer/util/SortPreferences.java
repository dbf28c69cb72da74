/*
 * Stores the user's sort orders for artist songs, artist albums and album songs in the sort
 * preferences file. It hands them out as ORDER BY text for the media queries.
 */
package com.ralviria.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SortPreferences {

    private static SortPreferences instance;

    private final Context context;

    private final SharedPreferences preferences;

    private SortPreferences(final Context context) {
        this.context = context;
        // Only the application context is ever passed in, so the instance never holds on to an
        // activity.
        preferences = context.getSharedPreferences("sort", Context.MODE_PRIVATE);
    }

    public static SortPreferences getInstance(final Context context) {
        // One for the application; a new application is a new process.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SortPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setArtistSongSort(final String value) {
        // apply updates the in-memory values at once and writes to disk later, so the next get
        // already sees the new order.
        preferences.edit().putString("artist_song", value).apply();
    }

    public void setArtistAlbumSort(final String value) {
        preferences.edit().putString("artist_album", value).apply();
    }

    public void setAlbumSongSort(final String value) {
        preferences.edit().putString("album_song", value).apply();
    }

    public String getArtistSongSort() {
        return preferences.getString("artist_song", "title_key");
    }

    public String getArtistAlbumSort() {
        return preferences.getString("artist_album", "album_key");
    }

    public String getAlbumSongSort() {
        // Album songs sort by track number, and songs with the same track sort by title_key.
        return preferences.getString("album_song", "track, title_key");
    }

}
