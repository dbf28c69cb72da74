/*
 * Offers the choices for a profile's image and hands the chosen one to the hosting
 * ProfileActivity. newInstance packs the title and Kind into the arguments, so they survive the
 * fragment being recreated, and onCreateDialog reads them back to build the list.
 */
package com.ralviria.musicplayer.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.ui.activities.ProfileActivity;

import java.util.Arrays;

public class PhotoSelectionDialog extends DialogFragment {

    public enum Kind {
        ARTIST, ALBUM, OTHER
    }

    public static PhotoSelectionDialog newInstance(final String title, final Kind kind) {
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("kind", kind);
        final PhotoSelectionDialog dialog = new PhotoSelectionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final String[] choices = getResources().getStringArray(R.array.photo_choices);
        // Only albums have the last choice, Album info.
        final boolean album = getArguments().getSerializable("kind") == Kind.ALBUM;
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setItems(album ? choices : Arrays.copyOf(choices, 3), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The cast requires the dialog to be shown from a ProfileActivity; shown
                        // from any other activity, it would fail when an item is tapped.
                        final ProfileActivity profile = (ProfileActivity) getActivity();
                        if (which == 0) {
                            profile.pickImage();
                        } else if (which == 1) {
                            profile.refreshArtwork();
                        } else if (which == 2) {
                            profile.searchWeb();
                        } else {
                            profile.loadAlbumInfo();
                        }
                    }
                })
                .create();
    }

}
