/*
 * Lists songs whose title, artist or album contains the search text, sorted by title_key, with the
 * text shown as the screen's title.
 */
package com.ralviria.musicplayer.ui.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.SimpleCursorAdapter;

public class SearchActivity extends ListActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String query = getIntent().getStringExtra(SearchManager.QUERY);
        getActionBar().setTitle(query);
        // Percent signs on both ends make LIKE match anywhere, so love becomes %love% and matches
        // any title containing love; the value is bound as an argument and never pasted into the
        // SQL.
        final String like = "%" + query + "%";
        setListAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                        "title LIKE ? OR artist LIKE ? OR album LIKE ?", new String[] {like, like, like}, "title_key"),
                new String[] {"title"}, new int[] {android.R.id.text1}, 0));
    }

}
