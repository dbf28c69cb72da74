/*
 * Profile page for one artist's songs, by the artist id in the arguments, in the saved artist-song
 * sort order, showing each title.
 */
package com.ralviria.musicplayer.ui.fragments.profile;

import android.content.Context;
import android.database.Cursor;

import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.SortPreferences;

public class ArtistSongsFragment extends ProfileFragment {

    @Override
    protected Cursor query(final Context context, final long id) {
        return MusicUtils.queryArtistSongs(context, id, SortPreferences.getInstance(context).getArtistSongSort());
    }

}
