/*
 * A subclass supplies the cursor through query and the shown column through getColumn, and this
 * class binds one text row to each cursor row.
 */
package com.ralviria.musicplayer.ui.fragments.profile;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.SimpleCursorAdapter;

/**
 * A profile page: a row per item that query reads for the "id" argument.
 */
public abstract class ProfileFragment extends ListFragment {

    protected abstract Cursor query(Context context, long id);

    /**
     * Subclasses whose rows have no title column, such as album lists, override this.
     */
    protected String getColumn() {
        return "title";
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applySort();
    }

    // Reads the rows again, in the current sort order.
    public void applySort() {
        // With no arguments the id passed is -1, so pages that ignore the id still fill without
        // arguments.
        final Cursor rows = query(getActivity(), getArguments() == null ? -1 : getArguments().getLong("id"));
        if (getListAdapter() == null) {
            setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_1, rows,
                    new String[] {getColumn()}, new int[] {android.R.id.text1}, 0));
        } else {
            // Closes the rows read before.
            ((SimpleCursorAdapter) getListAdapter()).changeCursor(rows);
        }
    }

}
