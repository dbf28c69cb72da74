/*
 * Starts the app's screens and the system equalizer from a given Activity, passing needed values
 * as Intent extras. Artist and album profiles both open ProfileActivity and are told apart by the
 * "mime_type" extra. openAudioPlayer and openHome clear the current task and finish the caller, so
 * the started screen begins a fresh task.
 */
package com.ralviria.musicplayer.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.common.dialog.DialogHelper;
import com.ralviria.musicplayer.ui.activities.AudioPlayerActivity;
import com.ralviria.musicplayer.ui.activities.HomeActivity;
import com.ralviria.musicplayer.ui.activities.ProfileActivity;
import com.ralviria.musicplayer.ui.activities.SearchActivity;

public final class Navigator {


	public static void openEqualizer(final Activity activity) {

		// If no installed app handles the audio effects intent, an alert with a localized message
		// is shown in its place.
		try {
			final Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
			effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicUtils.getAudioSessionId());
			activity.startActivity(effects);
		} catch (final ActivityNotFoundException notFound) {

			final String msg=activity.getString(R.string.no_effects_for_you);
			DialogHelper.showMessage(activity, msg, DialogHelper.STYLE_ALERT);
		}
	}




	public static void openArtistProfile(final Activity activity, final String artistName) {
		final Bundle mBundle = new Bundle();
		// The artist id is looked up from the name at call time, while openAlbumProfile receives
		// its id from the caller.
		mBundle.putLong("id", MusicUtils.getArtistId(activity, artistName));
		mBundle.putString("mime_type", MediaStore.Audio.Artists.CONTENT_TYPE);
		mBundle.putString("artist_name", artistName);
		final Intent mIntent = new Intent(activity, ProfileActivity.class);
		mIntent.putExtras(mBundle);
		activity.startActivity(mIntent);
	}

	public static void openAlbumProfile(final Activity activity, final String albumName, final String artistName, final long albumId) {
		final Bundle mBundle = new Bundle();
		// Only the year is looked up here; "album_year" and "name" are album-only keys, and "id",
		// "artist_name" and "mime_type" match the artist bundle.
		mBundle.putString("album_year", MusicUtils.getAlbumYear(activity, albumId));
		mBundle.putString("artist_name", artistName);
		mBundle.putString("mime_type", MediaStore.Audio.Albums.CONTENT_TYPE);
		mBundle.putLong("id", albumId);
		mBundle.putString("name", albumName);
		final Intent mIntent = new Intent(activity, ProfileActivity.class);
		mIntent.putExtras(mBundle);
		activity.startActivity(mIntent);
	}



	public static void openAudioPlayer(Activity activity)
	{

		Intent mIntent = new Intent(activity, AudioPlayerActivity.class);
		// FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, so both
		// are needed to empty the existing task before the player starts.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(mIntent);
		activity.finish();

	}

	public static void openSearch(final Activity activity,final String query) {
		final Intent searchIntent = new Intent(activity, SearchActivity.class);
		// The query is sent under the standard SearchManager.QUERY key.
		searchIntent.putExtra(SearchManager.QUERY, query);
		activity.startActivity(searchIntent);
	}


	public static void openHome(Activity activity)
	{
		// Uses the same three flags and finish call as openAudioPlayer, so HomeActivity becomes
		// the root of a fresh task.
		Intent mIntent = new Intent(activity, HomeActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(mIntent);
		activity.finish();
	}



}
