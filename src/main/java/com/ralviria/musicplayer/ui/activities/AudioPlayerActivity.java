/*
 * Shows the title and artist of the song PlaybackHelper is on, read from the media library by its
 * id, with an Up button that goes to Home.
 */
package com.ralviria.musicplayer.ui.activities;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.TextView;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.Navigator;
import com.ralviria.musicplayer.util.PlaybackHelper;

public class AudioPlayerActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView nowPlaying = new TextView(this);
        // When the queue is empty or has run out, getCurrentSong gives -1; no media row has that
        // id, so the cursor is empty and the else branch shows nothing_playing.
        final Cursor song = MusicUtils.query(this, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PlaybackHelper.getCurrentSong()), null, null, null);
        if (song.moveToFirst()) {
            nowPlaying.setText(song.getString(song.getColumnIndex("title")) + "\n" + song.getString(song.getColumnIndex("artist")));
        } else {
            nowPlaying.setText(R.string.nothing_playing);
        }
        // The text has already been copied into the view, so the cursor is not needed after this.
        song.close();
        setContentView(nowPlaying);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Navigator.openHome(this);
        }
        return super.onOptionsItemSelected(item);
    }

}
