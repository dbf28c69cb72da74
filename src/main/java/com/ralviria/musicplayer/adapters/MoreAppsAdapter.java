/*
 * Lists other apps as text cells, each showing a name over an icon downloaded from a URL, and
 * getItem gives the app's link at that position. The three lists are read by position and must
 * stay in step: names sets the count, so links and icons need at least as many entries. getView
 * shows a gray square at once and fetches the icon on a new thread. It then posts the bitmap back
 * to the cell's UI thread, where it is stored in loaded and drawn, and later calls for that
 * position reuse the stored bitmap.
 */
package com.ralviria.musicplayer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> links, icons, names;

    // Icons that have come, by position, so that none is fetched twice.
    private final Map<Integer, Bitmap> loaded = new HashMap<>();

    public MoreAppsAdapter(final Context context, final List<String> links, final List<String> icons, final List<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(final int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    private static void setIcon(final TextView cell, final Drawable icon) {
        // Compound drawables draw only within their bounds, so each icon, or the gray placeholder,
        // gets a 96-pixel square before it goes above the text.
        icon.setBounds(0, 0, 96, 96);
        cell.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new cell each time, so that an icon that comes late lands in its own cell.
        final TextView cell = new TextView(context);
        cell.setText(names.get(position));
        // A position whose icon has already arrived is drawn straight from the stored bitmap and
        // starts no thread.
        if (loaded.containsKey(position)) {
            setIcon(cell, new BitmapDrawable(context.getResources(), loaded.get(position)));
            return cell;
        }
        setIcon(cell, new ColorDrawable(Color.LTGRAY));
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A bad URL or a failed download ends up in the catch below, so the cell keeps its
                // gray square and the next getView for that position tries again.
                try (InputStream in = new URL(icons.get(position)).openStream()) {
                    final Bitmap icon = BitmapFactory.decodeStream(in);
                    cell.post(new Runnable() {

                        @Override
                        public void run() {
                            // Posting to the cell keeps every write to loaded, and every change to
                            // the cell, on the UI thread.
                            loaded.put(position, icon);
                            setIcon(cell, new BitmapDrawable(context.getResources(), icon));
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return cell;
    }

}
