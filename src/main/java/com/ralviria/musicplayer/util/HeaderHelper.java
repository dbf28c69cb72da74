/*
 * Each call goes straight to the action bar of the activity given at construction, so that
 * activity must have one; setYear uses the subtitle, and prepareMenu only turns on Up.
 */
package com.ralviria.musicplayer.util;

import android.app.Activity;
import android.view.Menu;

/**
 * A screen's title, an album's year and the Up button, on the action bar.
 */
public final class HeaderHelper {

    private final Activity activity;

    public HeaderHelper(final Activity activity) {
        this.activity = activity;
    }

    public void setTitle(final String title) {
        activity.getActionBar().setTitle(title);
    }

    public void setYear(final String year) {
        activity.getActionBar().setSubtitle(year);
    }

    public void prepareMenu(final Menu menu) {
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
