/*
 * Thin helpers over the content resolver. query runs a look-up with at most one argument over any
 * media URI, and first returns one column of the first matching row. The queryX methods build the
 * cursors that profile pages show and that PlaybackHelper turns into id lists. Callers own every
 * cursor these return and must close it; only first closes its own.
 */
package com.ralviria.musicplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralviria.musicplayer.R;

/**
 * Look-ups in the media library, and the song lists that profiles show and play.
 */
public final class MusicUtils {

    private static final Uri SONGS = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    public static Cursor query(final Context context, final Uri uri, final String selection, final Object arg, final String sortOrder) {
        // The single argument is turned into text, so an album id 12 becomes the string 12 bound
        // to album_id=?; null means the query has no arguments.
        final String[] args = arg == null ? null : new String[] {String.valueOf(arg)};
        return context.getContentResolver().query(uri, null, selection, args, sortOrder);
    }

    private static String first(final Context context, final Uri uri, final String column, final String selection, final String... args) {
        final Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, selection, args, null);
        // No matching row gives null, which callers turn into -1 or pass on.
        final String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    public static long getArtistId(final Context context, final String name) {
        final String id = first(context, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, "_id", "artist=?", name);
        // An artist name not found in the library gives -1.
        return id == null ? -1 : Long.parseLong(id);
    }

    public static String getAlbumYear(final Context context, final long albumId) {
        return first(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "minyear", "_id=?", String.valueOf(albumId));
    }

    public static String getAlbumArt(final Context context, final String album, final String artist) {
        return first(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, "album_art", "album=? AND artist=?", album, artist);
    }

    public static int getAudioSessionId() {
        // Creates the shared player on first use, so the session id is always that of
        // PlaybackHelper's one player.
        return PlaybackHelper.getPlayer().getAudioSessionId();
    }

    public static Cursor queryArtistSongs(final Context context, final long artistId, final String sortOrder) {
        return query(context, SONGS, "artist_id=?", artistId, sortOrder);
    }

    public static Cursor queryArtistAlbums(final Context context, final long artistId, final String sortOrder) {
        // These URIs already name the artist, genre or playlist, so no selection is needed.
        return query(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), null, null, sortOrder);
    }

    public static Cursor queryAlbumSongs(final Context context, final long albumId, final String sortOrder) {
        return query(context, SONGS, "album_id=?", albumId, sortOrder);
    }

    public static Cursor queryGenreSongs(final Context context, final long genreId) {
        return query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), null, null, null);
    }

    public static Cursor queryPlaylistSongs(final Context context, final long playlistId) {
        return query(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), null, null, "play_order");
    }

    public static Cursor queryFavorites(final Context context) {
        final String id = first(context, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "_id", "name=?",
                context.getString(R.string.playlist_favorites));
        // With no playlist of the favorites name, the id is -1, and its member list is read like
        // any other.
        return queryPlaylistSongs(context, id == null ? -1 : Long.parseLong(id));
    }

    public static Cursor queryLastAdded(final Context context) {
        // date_added is in seconds, so milliseconds are divided by 1000 before 28 days of 86,400
        // seconds, 2,419,200 in all, are taken off; at 3,000,000 seconds the cutoff is 580,800.
        return query(context, SONGS, "date_added>?", System.currentTimeMillis() / 1000 - 28 * 24 * 3600, "date_added DESC");
    }

}
