/*
 * Profile page listing the members of the genre whose id is in the arguments, in the order the
 * library returns them.
 */
package com.ralviria.musicplayer.ui.fragments.profile;

import android.content.Context;
import android.database.Cursor;

import com.ralviria.musicplayer.util.MusicUtils;

public class GenreFragment extends ProfileFragment {

    @Override
    protected Cursor query(final Context context, final long id) {
        return MusicUtils.queryGenreSongs(context, id);
    }

}
