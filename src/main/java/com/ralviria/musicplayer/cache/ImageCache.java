/*
 * Every pending key also has a memory entry, because put adds to both and remove clears both;
 * flush relies on this when it reads memory.get for each pending key.
 */
package com.ralviria.musicplayer.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Images by key, in memory and in a folder on disk; flush() writes the pending puts to disk.
 */
public class ImageCache {

    private final File dir;

    private final Map<String, Bitmap> memory = new HashMap<>();

    private final Set<String> pending = new HashSet<>();

    public ImageCache(final File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    /**
     * The key is encoded by file(), so album A with artist B is stored in a file named A%0AB.
     */
    public static String albumKey(final String album, final String artist) {
        return album + "\n" + artist;
    }

    public static Bitmap decodeFile(final String path) {
        return BitmapFactory.decodeFile(path);
    }

    private File file(final String key) {
        return new File(dir, Uri.encode(key));
    }

    public void put(final String key, final Bitmap bitmap) {
        memory.put(key, bitmap);
        pending.add(key);
    }

    public Bitmap get(final String key) {
        Bitmap bitmap = memory.get(key);
        // A key that is in neither memory nor the folder gives null and leaves memory unchanged.
        if (bitmap == null && file(key).isFile()) {
            bitmap = decodeFile(file(key).getPath());
            memory.put(key, bitmap);
        }
        return bitmap;
    }

    public void remove(final String key) {
        memory.remove(key);
        pending.remove(key);
        file(key).delete();
    }

    public void flush() {
        for (final String key : pending) {
            try (OutputStream out = new FileOutputStream(file(key))) {
                // PNG is lossless, so the quality value has little effect; a key whose write fails
                // is still dropped from pending by the clear below.
                memory.get(key).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        pending.clear();
    }

}
