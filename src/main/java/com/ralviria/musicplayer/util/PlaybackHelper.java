/*
 * Keeps playback state in static fields shared by the whole process: the queue of song ids, the
 * index being played and a player created lazily. playAll replaces the queue and starts at the
 * given index. play loads the song at the index by its media id, and each completion moves the
 * index on by one and calls play again until it passes the end. The profile helpers read their
 * cursors, close them, and feed the ids into playAll.
 */
package com.ralviria.musicplayer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's one player: plays a list of the media library's songs, one after another.
 */
public final class PlaybackHelper {

    private static MediaPlayer player;

    private static List<Long> queue = new ArrayList<>();

    /**
     * Index into queue; it equals queue.size() once the last song ends, which getCurrentSong
     * reports as -1.
     */
    private static int position;

    private static Context appContext;

    static MediaPlayer getPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(final MediaPlayer mp) {
                    position++;
                    play();
                }
            });
        }
        return player;
    }

    public static long getCurrentSong() {
        return position < queue.size() ? queue.get(position) : -1;
    }

    private static long[] ids(final Cursor cursor, final String column) {
        final long[] list = new long[cursor.getCount()];
        // getCount sizes the array, and moveToNext walks from before the first row, so row i fills
        // list[i]; the cursor is closed here, so callers pass one they do not reuse.
        for (int i = 0; cursor.moveToNext(); i++) {
            list[i] = cursor.getLong(cursor.getColumnIndexOrThrow(column));
        }
        cursor.close();
        return list;
    }

    public static long[] getArtistSongs(final Context context, final long artistId) {
        return ids(MusicUtils.queryArtistSongs(context, artistId, "title_key"), "_id");
    }

    public static long[] getAlbumSongs(final Context context, final long albumId) {
        return ids(MusicUtils.queryAlbumSongs(context, albumId, "track"), "_id");
    }

    public static long[] getGenreSongs(final Context context, final long genreId) {
        // Genre and playlist member rows carry the song id in audio_id, while song rows use _id.
        return ids(MusicUtils.queryGenreSongs(context, genreId), "audio_id");
    }

    public static void shufflePlaylist(final Context context, final long playlistId) {
        playAll(context, ids(MusicUtils.queryPlaylistSongs(context, playlistId), "audio_id"), 0, true);
    }

    public static void shuffleFavorites(final Context context) {
        playAll(context, ids(MusicUtils.queryFavorites(context), "audio_id"), 0, true);
    }

    public static void shuffleLastAdded(final Context context) {
        playAll(context, ids(MusicUtils.queryLastAdded(context), "_id"), 0, true);
    }

    public static void playAll(final Context context, final long[] list, final int position, final boolean forceShuffle) {
        appContext = context.getApplicationContext();
        queue = new ArrayList<>();
        for (final long song : list) {
            queue.add(song);
        }
        if (forceShuffle) {
            Collections.shuffle(queue);
        }
        // The index applies after any shuffle: with list 5, 7, 9, position 1 and no shuffle, 7
        // plays, then 9, then playback stops.
        PlaybackHelper.position = position;
        play();
    }

    private static void play() {
        // reset returns the player to idle so it can take a new data source; when the index is
        // past the end nothing follows, which is how playback ends.
        getPlayer().reset();
        if (position < queue.size()) {
            try {
                // appContext is set by playAll, so play only works after a playAll has run.
                player.setDataSource(appContext, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queue.get(position)));
                player.prepare();
                player.start();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

}
