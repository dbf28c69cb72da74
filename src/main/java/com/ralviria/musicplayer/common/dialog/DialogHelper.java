/*
 * Shows a plain alert on the given activity with the message and an OK button; the null listener
 * means OK only closes it.
 */
package com.ralviria.musicplayer.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class DialogHelper {

    public static final int STYLE_ALERT = 1;

    /**
     * An alert with the message and an OK button.
     */
    public static void showMessage(final Activity activity, final String message, final int style) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
