/*
 * Profile page listing an artist's albums in the saved sort order, each row showing the album
 * name; tapping one opens that album's profile.
 */
package com.ralviria.musicplayer.ui.fragments.profile;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.Navigator;
import com.ralviria.musicplayer.util.SortPreferences;

public class ArtistAlbumsFragment extends ProfileFragment {

    @Override
    protected Cursor query(final Context context, final long id) {
        return MusicUtils.queryArtistAlbums(context, id, SortPreferences.getInstance(context).getArtistAlbumSort());
    }

    @Override
    protected String getColumn() {
        return "album";
    }

    @Override
    public void onListItemClick(final ListView list, final View view, final int position, final long id) {
        // With a cursor adapter, the item at a position is the cursor moved to that row, and id is
        // that row's _id, which is passed on as the album's id.
        final Cursor album = (Cursor) list.getItemAtPosition(position);
        Navigator.openAlbumProfile(getActivity(), album.getString(album.getColumnIndexOrThrow("album")),
                getArguments().getString("artist_name"), id);
    }

}
