/*
 * Shows the profile of one artist, album, genre or playlist, or of the favorites or last-added
 * list, chosen by the mime_type extra. onCreate reads the extras, or the saved state after
 * recreation, builds the header carousel and fills the pager with one or two fragments for that
 * kind; onSaveInstanceState writes the same bundle back. The ViewPager and the ProfileTabCarousel
 * drive each other: pager scrolling moves the carousel, and dragging the carousel fake-drags the
 * pager through the listener methods. The options menu changes with the selected page and sends
 * sort, shuffle and shortcut choices to the current fragment or helper classes. Artwork changes go
 * through the image cache under a key chosen by the kind of profile.
 */
package com.ralviria.musicplayer.ui.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.adapters.ProfilePagerAdapter;
import com.ralviria.musicplayer.cache.ImageCache;
import com.ralviria.musicplayer.dialogs.PhotoSelectionDialog;
import com.ralviria.musicplayer.ui.fragments.profile.AlbumSongsFragment;
import com.ralviria.musicplayer.ui.fragments.profile.ArtistAlbumsFragment;
import com.ralviria.musicplayer.ui.fragments.profile.ArtistSongsFragment;
import com.ralviria.musicplayer.ui.fragments.profile.FavoritesFragment;
import com.ralviria.musicplayer.ui.fragments.profile.GenreFragment;
import com.ralviria.musicplayer.ui.fragments.profile.LastAddedFragment;
import com.ralviria.musicplayer.ui.fragments.profile.PlaylistFragment;
import com.ralviria.musicplayer.util.Navigator;
import com.ralviria.musicplayer.util.PlaybackHelper;
import com.ralviria.musicplayer.util.ShortcutHelper;
import com.ralviria.musicplayer.util.SortPreferences;
import com.ralviria.musicplayer.widgets.ProfileTabCarousel;

public class ProfileActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ProfileTabCarousel.TabCarouselListener {

    /**
     * Extras from the launching intent or, after recreation, the saved state; handed as-is to most
     * fragments and copied back out in onSaveInstanceState.
     */
    private Bundle arguments;

    private ProfilePagerAdapter pagerAdapter;

    private ViewPager viewPager;

    private ProfileTabCarousel tabCarousel;

    /**
     * artistName is only read from the arguments for artist and album profiles and stays null for
     * every other kind.
     */
    private String mimeType, artistName, itemName;

    private ImageCache imageCache;

    private SortPreferences sortPrefs;

    /**
     * Removes the cached image of the current profile and waits briefly.
     */
    private void evictCachedImage() {
        // The key must match the one built in onActivityResult: artistName for artists,
        // ImageCache.albumKey of album and artist for albums, and itemName for every other kind.
        String cacheKey = itemName;
        if (isArtist()) {
            cacheKey = artistName;
        } else if (isAlbum()) {
            cacheKey = ImageCache.albumKey(itemName, artistName);
        }
        imageCache.remove(cacheKey);
        // Sleeps 80 ms on the calling thread before the caller goes on to reload or replace the
        // image.
        SystemClock.sleep(80);
    }

    /**
     * Close the view manually.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * The kind checks compare mimeType with MediaStore content types or string resources; onCreate
     * tests them in the order artist, album, favorites, last added, playlist, genre.
     */
    private final boolean isArtist() {
        return mimeType.equals(MediaStore.Audio.Artists.CONTENT_TYPE);
    }

    private final boolean isAlbum() {
        return mimeType.equals(MediaStore.Audio.Albums.CONTENT_TYPE);
    }

    private final boolean isGenre() {
        return mimeType.equals(MediaStore.Audio.Genres.CONTENT_TYPE);
    }

    private final boolean isPlaylist() {
        return mimeType.equals(MediaStore.Audio.Playlists.CONTENT_TYPE);
    }

    private final boolean isFavorites() {
        return mimeType.equals(getString(R.string.playlist_favorites));
    }

    private final boolean isLastAdded() {
        return mimeType.equals(getString(R.string.playlist_last_added));
    }

    /**
     * These tab checks rely on the page order set in onCreate, where artist profiles get songs at
     * page 0 and albums at page 1.
     */
    private boolean isArtistSongsTab() {
        return isArtist() && viewPager.getCurrentItem() == 0;
    }

    private boolean isArtistAlbumsTab() {
        return isArtist() && viewPager.getCurrentItem() == 1;
    }

    /**
     * Indexes 0 and 1 match the order fragments are added in onCreate, so these casts fit artist
     * profiles, and index 0 in getAlbumSongsFragment fits album profiles.
     */
    private ArtistSongsFragment getArtistSongsFragment() {
        return (ArtistSongsFragment) pagerAdapter.getFragment(0);
    }

    private ArtistAlbumsFragment getArtistAlbumsFragment() {
        return (ArtistAlbumsFragment) pagerAdapter.getFragment(1);
    }

    private AlbumSongsFragment getAlbumSongsFragment() {
        return (AlbumSongsFragment) pagerAdapter.getFragment(0);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_profile_base;
    }

    @Override
    public void setCurrentPage(final int currentTab) {
        // Carousel listener callback: moves the pager to the given page.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void dragPager(final int oldX, final int oldY, final int x, final int y) {
        // Only the horizontal change is applied, e.g. moving from x 100 to 80 drags the pager by
        // -20 pixels; the y values are ignored, and nothing happens unless beginPagerDrag has
        // started a fake drag.
        if (viewPager.isFakeDragging()) {
            viewPager.fakeDragBy(x - oldX);
        }
    }

    @Override
    public void beginPagerDrag() {
        viewPager.beginFakeDrag();
    }

    @Override
    public void endPagerDrag() {
        // Ending is skipped when no fake drag is active.
        if (viewPager.isFakeDragging()) {
            viewPager.endFakeDrag();
        }
    }

    /**
     * Drops the old cached image first, then asks any app that returns content for an image;
     * request code 1 is matched in onActivityResult.
     */
    public void pickImage() {
        evictCachedImage();
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Rebuilds the carousel header for the current kind after the cached image is dropped, so the
     * artwork is loaded again.
     */
    public void refreshArtwork() {
        evictCachedImage();
        if (isArtist()) {
            tabCarousel.setupArtistTabs(this, artistName);
        } else if (isAlbum()) {
            tabCarousel.setupAlbumTabs(this, itemName, artistName);
        } else {
            tabCarousel.setupItemTabs(this, itemName);
        }
    }

    /**
     * Same eviction, then sets up the album info tabs from the album and artist names.
     */
    public void loadAlbumInfo() {
        evictCachedImage();
        tabCarousel.setupAlbumInfoTabs(this, itemName, artistName);
    }

    /**
     * Artists are searched by artist name, albums by both names, e.g. album "Album" by "Artist"
     * gives the query "Album Artist", and every other kind by item name.
     */
    public void searchWeb() {
        String query = itemName;
        if (isArtist()) {
            query = artistName;
        } else if (isAlbum()) {
            query = itemName + " " + artistName;
        }
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the image pick started by pickImage is handled here.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                final Uri uri = intent.getData();
                final String[] location = {MediaStore.Audio.Media.DATA};
                // The DATA column of the returned URI is queried to get a file path; if the cursor
                // is null or empty the pick is ignored, and an open cursor is closed on both
                // paths.
                final Cursor cursor = getContentResolver().query(uri, location, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final String path = cursor.getString(cursor.getColumnIndex(location[0]));
                    cursor.close();
                    String cacheKey = itemName;
                    if (isArtist()) {
                        cacheKey = artistName;
                    } else if (isAlbum()) {
                        cacheKey = ImageCache.albumKey(itemName, artistName);
                    }

                    // The decoded bitmap is cached under the same key evictCachedImage removes,
                    // then shown in the album art view for albums and in the photo view for every
                    // other kind.
                    final Bitmap bitmap = ImageCache.decodeFile(path);
                    imageCache.put(cacheKey, bitmap);
                    if (isAlbum()) {
                        tabCarousel.getAlbumArt().setImageBitmap(bitmap);
                    } else {
                        tabCarousel.getPhoto().setImageBitmap(bitmap);
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } else {
                // A cancelled or failed pick still reloads the artwork, since pickImage removed
                // the cached image before launching the picker.
                refreshArtwork();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling and then finishes explicitly through closeActivity.
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sortPrefs = SortPreferences.getInstance(this);
        imageCache = ShortcutHelper.getImageCache(this);
        // After recreation the saved bundle holds the same keys, because onSaveInstanceState
        // copies all of arguments into it.
        arguments = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mimeType = arguments.getString("mime_type");
        itemName = arguments.getString("name");
        if (isArtist() || isAlbum()) {
            artistName = arguments.getString("artist_name");
        }

        pagerAdapter = new ProfilePagerAdapter(this);
        tabCarousel = findViewById(R.id.acivity_profile_base_tab_carousel);
        tabCarousel.init();
        // Tapping the header photo opens PhotoSelectionDialog with the kind of profile and a name:
        // the artist name for artists and the item name for every other kind.
        tabCarousel.getPhoto().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final PhotoSelectionDialog.Kind kind;
                if (isArtist()) {
                    kind = PhotoSelectionDialog.Kind.ARTIST;
                } else if (isAlbum()) {
                    kind = PhotoSelectionDialog.Kind.ALBUM;
                } else {
                    kind = PhotoSelectionDialog.Kind.OTHER;
                }
                final String artist = isArtist() ? artistName : itemName;
                PhotoSelectionDialog.newInstance(artist, kind).show(getSupportFragmentManager(), "PhotoSelectionDialog");
            }

        });

        getActionBar();
        // Each kind sets up the carousel, adds its fragments and sets the title; artist profiles
        // add songs then albums, the order the tab and fragment helpers above depend on, favorites
        // and last added get no arguments, and album profiles also show album_year.
        if (isArtist()) {
            tabCarousel.setupArtistTabs(this, artistName);
            pagerAdapter.addFragment(ArtistSongsFragment.class, arguments);
            pagerAdapter.addFragment(ArtistAlbumsFragment.class, arguments);
            headerHelper.setTitle(artistName);
        } else if (isAlbum()) {
            tabCarousel.setupAlbumTabs(this, itemName, artistName);
            pagerAdapter.addFragment(AlbumSongsFragment.class, arguments);
            headerHelper.setTitle(itemName);
            headerHelper.setYear(arguments.getString("album_year"));
        } else if (isFavorites()) {
            tabCarousel.setupItemTabs(this, itemName);
            pagerAdapter.addFragment(FavoritesFragment.class, null);
            headerHelper.setTitle(itemName);
        } else if (isLastAdded()) {
            tabCarousel.setupItemTabs(this, itemName);
            pagerAdapter.addFragment(LastAddedFragment.class, null);
            headerHelper.setTitle(itemName);
        } else if (isPlaylist()) {
            tabCarousel.setupItemTabs(this, itemName);
            pagerAdapter.addFragment(PlaylistFragment.class, arguments);
            headerHelper.setTitle(itemName);
        } else if (isGenre()) {
            tabCarousel.setupItemTabs(this, itemName);
            pagerAdapter.addFragment(GenreFragment.class, arguments);
            headerHelper.setTitle(itemName);
        }

        // The pager is found and given its adapter only after every fragment for this kind has
        // been added.
        viewPager = findViewById(R.id.acivity_profile_base_pager);
        viewPager.setAdapter(pagerAdapter);
        // For artist profiles with two pages the limit is 1, keeping both alive; single-page
        // profiles get 0, which ViewPager raises to its default of 1.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setOnPageChangeListener(this);

        // Registered after viewPager is assigned, since the carousel callbacks act on the pager.
        tabCarousel.setListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The homescreen and shuffle items are always added; a sort menu is added only for the
        // artist songs page, the artist albums page or an album, and onPageSelected calls
        // invalidateOptionsMenu so this runs again when the page changes.
        getMenuInflater().inflate(R.menu.add_to_homescreen, menu);
        getMenuInflater().inflate(R.menu.shuffle, menu);

        if (isArtistSongsTab()) {
            getMenuInflater().inflate(R.menu.artist_song_sort_by, menu);

        } else if (isArtistAlbumsTab()) {
            getMenuInflater().inflate(R.menu.artist_album_sort_by, menu);

        } else if (isAlbum()) {
            getMenuInflater().inflate(R.menu.album_song_sort_by, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                /*
                 * If the current profile view is for an album, pressing Home should navigate to the artist's profile. Otherwise, the
                 * profile is closed.
                 */
                if (isAlbum()) {
                    Navigator.openArtistProfile(this, artistName);
                    finish();
                } else {
                    closeActivity();
                }
                return true;

            case R.id.menu_add_to_homescreen: {
                // The shortcut is named after the artist for artists and after the item otherwise;
                // id is the "id" extra, which Bundle.getLong returns as 0 when absent.
                final String itemName = isArtist() ? artistName : this.itemName;
                final long id = arguments.getLong("id");
                ShortcutHelper.addToHomescreen(itemName, artistName, id, mimeType, this);
                return true;
            }

            // Each sort choice stores an ordering string of column names, with DESC where needed,
            // in SortPreferences and then asks the affected fragment to re-sort; for A to Z the
            // artist songs page uses title_key, the artist albums page album_key, and any other
            // profile the album songs fragment.
            case R.id.menu_sort_by_az:
                if (isArtistSongsTab()) {
                    sortPrefs.setArtistSongSort("title_key");
                    getArtistSongsFragment().applySort();
                } else if (isArtistAlbumsTab()) {
                    sortPrefs.setArtistAlbumSort("album_key");
                    getArtistAlbumsFragment().applySort();
                } else {
                    sortPrefs.setAlbumSongSort("title_key");
                    getAlbumSongsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_za:
                if (isArtistSongsTab()) {
                    // Z to A uses the same columns as A to Z with DESC added.
                    sortPrefs.setArtistSongSort("title_key DESC");
                    getArtistSongsFragment().applySort();
                } else if (isArtistAlbumsTab()) {
                    sortPrefs.setArtistAlbumSort("album_key DESC");
                    getArtistAlbumsFragment().applySort();
                } else {
                    sortPrefs.setAlbumSongSort("title_key DESC");
                    getAlbumSongsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_duration:
                if (isArtistSongsTab()) {
                    // Duration sorts longest first; any profile not on the artist songs page
                    // updates the album song sort.
                    sortPrefs.setArtistSongSort("duration DESC");
                    getArtistSongsFragment().applySort();
                } else {
                    sortPrefs.setAlbumSongSort("duration DESC");
                    getAlbumSongsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_track_list:
                // Orders by track number, then by title for equal tracks.
                sortPrefs.setAlbumSongSort("track, title_key");
                getAlbumSongsFragment().applySort();
                return true;

            case R.id.menu_sort_by_filename:
                if (isArtistSongsTab()) {
                    sortPrefs.setArtistSongSort("_data");
                    getArtistSongsFragment().applySort();
                } else {
                    sortPrefs.setAlbumSongSort("_data");
                    getAlbumSongsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_year:
                if (isArtistSongsTab()) {
                    // Year sorts newest first, using minyear on the albums page; other profiles
                    // keep their order but the item still counts as handled.
                    sortPrefs.setArtistSongSort("year DESC");
                    getArtistSongsFragment().applySort();
                } else if (isArtistAlbumsTab()) {
                    sortPrefs.setArtistAlbumSort("minyear DESC");
                    getArtistAlbumsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_album:
                // Album and date-added sorts only apply on the artist songs page; elsewhere the
                // item is consumed without change.
                if (isArtistSongsTab()) {
                    sortPrefs.setArtistSongSort("album");
                    getArtistSongsFragment().applySort();
                }
                return true;

            case R.id.menu_sort_by_date_added:
                if (isArtistSongsTab()) {
                    sortPrefs.setArtistSongSort("date_added DESC");
                    getArtistSongsFragment().applySort();
                }
                return true;

            case R.id.menu_shuffle: {
                // Artist, album and genre profiles load a list of song ids by the "id" extra;
                // playlists, favorites and last added go to their own helpers, and a null or empty
                // list plays nothing.
                final long id = arguments.getLong("id");
                long[] list = null;
                if (isArtist()) {
                    list = PlaybackHelper.getArtistSongs(this, id);
                } else if (isAlbum()) {
                    list = PlaybackHelper.getAlbumSongs(this, id);
                } else if (isGenre()) {
                    list = PlaybackHelper.getGenreSongs(this, id);
                }
                if (isPlaylist()) {
                    PlaybackHelper.shufflePlaylist(this, id);
                } else if (isFavorites()) {
                    PlaybackHelper.shuffleFavorites(this);
                } else if (isLastAdded()) {
                    PlaybackHelper.shuffleLastAdded(this);
                } else if (list != null && list.length > 0) {
                    PlaybackHelper.playAll(this, list, 0, true);
                }
                return true;
            }

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Update the selected tab when an animation is complete
     */
    @Override
    public void onPageScrollStateChanged(final int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Once scrolling stops, the carousel snaps to the page the pager settled on.
            tabCarousel.snapToPage(75, viewPager.getCurrentItem());
        }
    }

    /**
     * Scroll the horizontal view when the ViewPager is scrolling
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (!viewPager.isFakeDragging()) {
            // The carousel scroll follows the pager's fractional position, e.g. position 0 with
            // offset 0.5 and an allowed length of 400 gives 200; during a fake drag the carousel
            // is the one moving, so it is not scrolled again.
            final int scrollPos = (int) ((position + positionOffset) * tabCarousel.getAllowedHorizontalScrollLength());
            tabCarousel.scrollTo(scrollPos, 0);
        }
    }

    /**
     * Set the selected tab when the view page is selected
     */
    @Override
    public void onPageSelected(final int position) {
        tabCarousel.setCurrentTab(position);
        // Rebuilds the options menu so the sort items match the newly selected page.
        invalidateOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Flushes the image cache each time the activity pauses, including after a picked photo
        // was put into it.
        imageCache.flush();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        headerHelper.prepareMenu(menu);
        final MenuItem item = menu.findItem(R.id.menu_shuffle);
        // Favorites, last added and playlists label the shuffle item with the play-all string and
        // every other kind with shuffle, following the branches in onOptionsItemSelected.
        final boolean multiple = isFavorites() || isLastAdded() || isPlaylist();
        item.setTitle(multiple ? getString(R.string.menu_play_all) : getString(R.string.menu_shuffle));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Copies every launch argument into the saved state so onCreate can rebuild the same
        // profile after recreation.
        outState.putAll(arguments);
    }

}
