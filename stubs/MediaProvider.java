/*
 * Stand-in for Android's media library (MediaStore, authority "media"), which Robolectric lacks:
 * SQLite loaded from sample.sql. A URI's path names its table (audio/artists: audio_artists); a
 * number after it picks the row by _id, or with "members" after it the rows whose parent it is.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private SQLiteDatabase db;

    // Registers the stand-in and gives Robolectric's MediaPlayer each song's duration.
    public static void register() {
        final MediaProvider provider = Robolectric.setupContentProvider(MediaProvider.class, "media");
        try (Cursor songs = provider.db.rawQuery("SELECT _id, duration FROM audio_media", null)) {
            while (songs.moveToNext()) {
                final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songs.getLong(0));
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                        new ShadowMediaPlayer.MediaInfo(songs.getInt(1), 0));
            }
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        try {
            for (final String statement : Files.readString(Paths.get("stubs/sample.sql")).split(";\n")) {
                db.execSQL(statement);
            }
        } catch (final IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private static String table(final List<String> path) {
        return path.get(1) + "_" + path.get(2) + (path.size() > 4 ? "_" + path.get(4) : "");
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final List<String> path = uri.getPathSegments();
        final List<String> args = new ArrayList<>(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        String where = selection == null ? "1" : "(" + selection + ")";
        if (path.size() > 3) {
            where += path.size() > 4 ? " AND parent=?" : " AND _id=?";
            args.add(path.get(3));
        }
        return db.query(table(path), projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri.getPathSegments()), null, values));
    }

    @Override
    public String getType(final Uri uri) {
        // Returns null for every URI in this stub, unlike Android's media provider, which gives
        // each of its URIs a MIME type.
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        // Changes nothing and returns 0 in this stub, while Android's media provider updates the
        // matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Removes nothing and returns 0 here, unlike Android's media provider, which deletes the
        // matching rows and returns their count.
        return 0;
    }

}
