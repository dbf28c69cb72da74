/*
 * Builds a row of tabs, one per pager page, inside a horizontal scroller, and shows the profile's
 * photo and album art in two shared ImageViews placed in those tabs. init must run first, because
 * it makes the tab row and both image views that every other method uses. setListener must come
 * before any tap or touch, because those call the listener without a null check. Taps select a
 * page through the listener, and touches are passed on as drag steps for the pager. The owner
 * keeps the highlight and the scroll position in step through setCurrentTab and snapToPage.
 */
package com.ralviria.musicplayer.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.cache.ImageCache;
import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.ShortcutHelper;

/**
 * The tabs above a profile's pager, one per page, each with an image and a name.
 */
public class ProfileTabCarousel extends HorizontalScrollView {

    private LinearLayout tabs;

    private ImageView photo, albumArt;

    private TabCarouselListener listener;

    private int lastX, lastY;

    public ProfileTabCarousel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        tabs = new LinearLayout(getContext());
        addView(tabs);
        photo = new ImageView(getContext());
        albumArt = new ImageView(getContext());
    }

    public ImageView getPhoto() {
        return photo;
    }

    public ImageView getAlbumArt() {
        return albumArt;
    }

    public void setListener(final TabCarouselListener listener) {
        this.listener = listener;
    }

    /**
     * A missing image shows a solid color square, which replaces whatever the view showed before.
     */
    private static void show(final ImageView view, final Bitmap image, final int placeholder) {
        if (image == null) {
            view.setImageDrawable(new ColorDrawable(placeholder));
        } else {
            view.setImageBitmap(image);
        }
    }

    // The photo on the first tab, the album art on an album's first tab or on the second.
    private void setupTabs(final Activity activity, final boolean album, final String... names) {
        // Starting from the existing child count means a second call adds only the tabs still
        // lacking; tabs already made keep their old names.
        for (int i = tabs.getChildCount(); i < names.length; i++) {
            final int page = i;
            final LinearLayout tab = new LinearLayout(activity);
            tab.setOrientation(LinearLayout.VERTICAL);
            // Sizes are raw pixels. An artist gets two tabs, the photo over its name and then the
            // album art over the albums title; an album gets one tab holding the photo and then
            // the art.
            tab.addView(i == 0 ? photo : albumArt, 160, 160);
            if (album) {
                tab.addView(albumArt, 160, 160);
            }
            final TextView name = new TextView(activity);
            name.setText(names[i]);
            tab.addView(name);
            tab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // page is a per-tab copy of i, because this runs long after the loop has
                    // ended.
                    listener.setCurrentPage(page);
                }
            });
            // Each tab is 240 pixels wide, so two tabs make a row 480 pixels wide.
            tabs.addView(tab, 240, LayoutParams.WRAP_CONTENT);
        }
        // Each setup starts with the first tab highlighted.
        setCurrentTab(0);
    }

    public void setupArtistTabs(final Activity activity, final String artist) {
        setupTabs(activity, false, artist, activity.getString(R.string.page_albums));
        show(photo, ShortcutHelper.getImageCache(activity).get(artist), Color.GRAY);
        // An artist has no album art of its own, so the second tab shows a dark placeholder.
        show(albumArt, null, Color.DKGRAY);
    }

    public void setupAlbumTabs(final Activity activity, final String album, final String artist) {
        setupTabs(activity, true, album);
        show(photo, ShortcutHelper.getImageCache(activity).get(artist), Color.GRAY);
        // Photos are cached under the artist name and album art under albumKey of album and
        // artist.
        show(albumArt, ShortcutHelper.getImageCache(activity).get(ImageCache.albumKey(album, artist)), Color.DKGRAY);
    }

    public void setupItemTabs(final Activity activity, final String item) {
        setupTabs(activity, false, item);
        show(photo, ShortcutHelper.getImageCache(activity).get(item), Color.GRAY);
    }

    public void setupAlbumInfoTabs(final Activity activity, final String album, final String artist) {
        setupAlbumTabs(activity, album, artist);
        final String path = MusicUtils.getAlbumArt(activity, album, artist);
        // Replaces the cached art with the media library's own art file for the album, or with the
        // placeholder when the library has none.
        show(albumArt, path == null ? null : BitmapFactory.decodeFile(path), Color.DKGRAY);
    }

    public void setCurrentTab(final int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Selected state and a light gray background mark the chosen tab and are cleared on
            // the others; a position out of range clears them all.
            tabs.getChildAt(i).setSelected(i == position);
            tabs.getChildAt(i).setBackgroundColor(i == position ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }

    public int getAllowedHorizontalScrollLength() {
        // The row's width beyond the visible width: a 480-pixel row in a 300-pixel view gives 180,
        // and a row that fits gives 0.
        return Math.max(0, tabs.getWidth() - getWidth());
    }

    public void snapToPage(final int delay, final int page) {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // Widths are read when the delay has passed, not when this is called; page 0
                // scrolls to the start, and page 1 scrolls the full 180 of that example, to the
                // right end.
                smoothScrollTo(page * getAllowedHorizontalScrollLength(), 0);
            }
        }, delay);
    }

    // A drag on the carousel drags the pager with the finger.
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = (int) event.getX(), y = (int) event.getY(), action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            listener.beginPagerDrag();
        } else if (action == MotionEvent.ACTION_MOVE) {
            listener.dragPager(lastX, lastY, x, y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            listener.endPagerDrag();
        }
        // Positions are saved after every event, so each move reports the step from the previous
        // event; x going from 100 to 90 calls dragPager(100, y, 90, y).
        lastX = x;
        lastY = y;
        // The scroller still handles the touch itself, so the carousel scrolls while the pager is
        // dragged.
        return super.onTouchEvent(event);
    }

    /**
     * Implemented by the owner of the pager; the carousel calls these on the UI thread, from
     * clicks and touch events.
     */
    public interface TabCarouselListener {

        void setCurrentPage(int currentTab);

        void dragPager(int oldX, int oldY, int x, int y);

        void beginPagerDrag();

        void endPagerDrag();
    }

}
