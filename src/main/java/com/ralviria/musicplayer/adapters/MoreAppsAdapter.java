package com.ralviria.musicplayer.adapters;

import android.content.Context;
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
import java.util.List;

public class MoreAppsAdapter extends BaseAdapter {

    private final Context context;

    private final List<String> links, icons, names;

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
        icon.setBounds(0, 0, 96, 96);
        cell.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new cell each time, so that an icon that comes late lands in its own cell.
        final TextView cell = new TextView(context);
        cell.setText(names.get(position));
        setIcon(cell, new ColorDrawable(Color.LTGRAY));
        new Thread(new Runnable() {

            @Override
            public void run() {
                try (InputStream in = new URL(icons.get(position)).openStream()) {
                    final Drawable icon = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    cell.post(new Runnable() {

                        @Override
                        public void run() {
                            setIcon(cell, icon);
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
