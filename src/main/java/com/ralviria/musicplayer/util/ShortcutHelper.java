/*
 * Holds the process's one ImageCache and asks the launcher to pin shortcuts that lead back to a
 * profile.
 */
package com.ralviria.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.ralviria.musicplayer.cache.ImageCache;
import com.ralviria.musicplayer.ui.activities.ProfileActivity;

import java.io.File;

public final class ShortcutHelper {

    private static ImageCache imageCache;

    private static File cacheDir;

    // The app's one image cache, in its cache folder.
    public static ImageCache getImageCache(final Context context) {
        // On the first call cacheDir is null, so equals fails and a cache is made in an images
        // folder under the cache directory. Later calls with the same directory return the same
        // instance, so its pending puts are kept.
        if (!context.getCacheDir().equals(cacheDir)) {
            cacheDir = context.getCacheDir();
            imageCache = new ImageCache(new File(cacheDir, "images"));
        }
        return imageCache;
    }

    // Asks the launcher to pin a shortcut that opens the same profile again.
    public static void addToHomescreen(final String name, final String artistName, final long id, final String mimeType, final Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, null, activity, ProfileActivity.class)
                .putExtra("id", id).putExtra("mime_type", mimeType).putExtra("name", name).putExtra("artist_name", artistName);
        // The shortcut id joins mime type, id and name, so x, 3 and Rock give x3Rock and the same
        // profile always gets the same id; no result callback is asked for.
        activity.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(activity, mimeType + id + name)
                .setShortLabel(name).setIntent(intent).build(), null);
    }

}
