/*
 * Lists every artist in the media library, and tapping one opens its profile by name. The options
 * menu leads to search, the player, the equalizer and the profile screens. Playlists and genres
 * first ask which one through a dialog built on a cursor, while favorites and last added open
 * straight away. Every profile opens the same way, as a ProfileActivity given a mime type, an id
 * and a name.
 */
package com.ralviria.musicplayer.ui.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.Navigator;

public class HomeActivity extends ListActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows are sorted by artist_key, and the flag 0 means the adapter does not re-query by
        // itself when the library changes.
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                MusicUtils.query(this, MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, "artist_key"),
                new String[] {"artist"}, new int[] {android.R.id.text1}, 0));
    }

    @Override
    protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
        // The row layout is a single TextView, so the tapped view itself holds the artist name
        // that is passed on.
        Navigator.openArtistProfile(this, ((TextView) view).getText().toString());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        final SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(final String query) {
                Navigator.openSearch(HomeActivity.this, query);
                // Returning true tells the SearchView the submit is handled, so it starts no
                // search of its own; returning false for text changes leaves typing to the view.
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_now_playing) {
            Navigator.openAudioPlayer(this);
        } else if (id == R.id.menu_equalizer) {
            Navigator.openEqualizer(this);
        } else if (id == R.id.menu_playlists) {
            chooseProfile(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists.CONTENT_TYPE);
        } else if (id == R.id.menu_genres) {
            chooseProfile(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, MediaStore.Audio.Genres.CONTENT_TYPE);
        } else if (id == R.id.menu_favorites || id == R.id.menu_last_added) {
            // The profile knows favorites and last added by these names.
            openProfile(item.getTitle().toString(), 0, item.getTitle().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    private void openProfile(final String mimeType, final long id, final String name) {
        startActivity(new Intent(this, ProfileActivity.class).putExtra("mime_type", mimeType).putExtra("id", id).putExtra("name", name));
    }

    // The playlists or genres to choose from; the one chosen opens its profile.
    private void chooseProfile(final Uri uri, final String mimeType) {
        // Only _id and name are read, in that order, because onClick reads them as columns 0 and
        // 1; the dialog labels each item from name.
        final Cursor items = getContentResolver().query(uri, new String[] {"_id", "name"}, null, null, "name");
        new AlertDialog.Builder(this).setCursor(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // which is the tapped item's index in the cursor's sort order, so moving there
                // selects that row.
                items.moveToPosition(which);
                openProfile(mimeType, items.getLong(0), items.getString(1));
            }
        }, "name").show();
    }

    // The exit screen's No opens Home again.
    @Override
    public void onBackPressed() {
        // Finishing removes Home from the back stack, so backing out of Last_activity does not
        // come back to this instance.
        startActivity(new Intent(this, Last_activity.class));
        finish();
    }

}
