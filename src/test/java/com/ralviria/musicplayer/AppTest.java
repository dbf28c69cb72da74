/*
 * Runs the music player's screens end to end under Robolectric, against a sample media library
 * and, for the exit screen, a local HTTP server. Helpers open a screen through Navigator or Home's
 * menu, then pass each intent the app starts to next(), which builds the following activity from
 * it. List contents are read back as text through rows() and page(), and expected strings encode
 * row order by each title's first letter. The tests depend on the sample library's fixed titles,
 * durations and ids. They idle the main looper explicitly wherever the app posts work: sorting,
 * dialogs, playback advancing and network results.
 */
package com.ralviria.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralviria.musicplayer.adapters.ProfilePagerAdapter;
import com.ralviria.musicplayer.cache.ImageCache;
import com.ralviria.musicplayer.ui.activities.AudioPlayerActivity;
import com.ralviria.musicplayer.ui.activities.HomeActivity;
import com.ralviria.musicplayer.ui.activities.Last_activity;
import com.ralviria.musicplayer.ui.activities.ProfileActivity;
import com.ralviria.musicplayer.ui.activities.SearchActivity;
import com.ralviria.musicplayer.util.ApiClient;
import com.ralviria.musicplayer.util.MusicUtils;
import com.ralviria.musicplayer.util.Navigator;
import com.ralviria.musicplayer.util.PlaybackHelper;
import com.ralviria.musicplayer.util.ShortcutHelper;
import com.ralviria.musicplayer.widgets.ProfileTabCarousel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.AdminApi;
import stubs.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards queries the sample library,
        // and the media player knows each song's length and can advance through a queue.
        MediaProvider.register();
    }

    /**
     * Gives one line per adapter row, in adapter order, and "" for an empty adapter; getView gets
     * no recycled view and no parent, and each row view must be a TextView or the cast throws.
     */
    static String rows(final ListAdapter adapter) {
        final StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(((TextView) adapter.getView(i, null, null)).getText()).append('\n');
        }
        return rows.toString();
    }

    // The first letter of each row: the sample's titles, and its albums, start with different letters.
    static String page(final ProfileActivity profile, final int position) {
        final ViewPager pager = profile.findViewById(R.id.acivity_profile_base_pager);
        // The page's fragment must be a ListFragment. The regex keeps each line's first character
        // and drops the rest along with the newline, so rows "Wayfarer\nLantern\n" become "WL".
        return rows(((ListFragment) ((ProfilePagerAdapter) pager.getAdapter()).getFragment(position)).getListAdapter()).replaceAll("(.).*\n", "$1");
    }

    // The screen that the activity started last.
    static <T extends Activity> T next(final Activity from, final Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once; setup() takes the new activity through to resumed and visible.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static ProfileActivity artist(final String name) {
        // A bare Activity only serves as the context that Navigator starts from, so the profile
        // opens through the same intent the app builds.
        final Activity home = Robolectric.setupActivity(Activity.class);
        Navigator.openArtistProfile(home, name);
        return next(home, ProfileActivity.class);
    }

    static ProfileActivity album() {
        final Activity home = Robolectric.setupActivity(Activity.class);
        // Album id 10 is the album_id that the album-art test gives its library row, so that row
        // belongs to this album.
        Navigator.openAlbumProfile(home, "Northern Lines", "Ada Lark", 10);
        return next(home, ProfileActivity.class);
    }

    // A profile from Home's menu; choice picks a playlist or genre.
    static ProfileActivity profile(final int item, final int choice) {
        final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // performIdentifierAction runs the menu item as if it were tapped. Playlists and genres
        // first show a chooser whose item index is choice; pass -1 for items that open a profile
        // at once, such as favorites or last added.
        shadowOf(home).getOptionsMenu().performIdentifierAction(item, 0);
        if (choice >= 0) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        }
        return next(home, ProfileActivity.class);
    }

    // Also the start command (README): launches the app's MAIN/LAUNCHER intent and prints the screen.
    @Test
    public void start() throws Exception {
        // The launcher activity is resolved from the manifest rather than named, so the test
        // follows whatever screen the app declares; the cast at the next step requires it to be a
        // ListActivity.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ListActivity home = (ListActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.print("== " + home.getActionBar().getTitle() + " ==\n" + rows(home.getListAdapter()));
        assertEquals("Ada Lark\nBram Cole\n", rows(home.getListAdapter()));
        // Row 1 is Bram Cole, so this opens his profile, whose song page holds two titles starting
        // with E and F.
        shadowOf(home.getListView()).performItemClick(1);
        assertEquals("EF", page(next(home, ProfileActivity.class), 0));
    }

    @Test
    public void homeMenuSearchesOpensTheEqualizerAndThePlayer() {
        final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((SearchView) shadowOf(home).getOptionsMenu().findItem(R.id.menu_search).getActionView()).setQuery("harbor", true);
        // Submitting the query from Home's search view starts SearchActivity with the query as its
        // title; two sample titles match "harbor".
        final SearchActivity search = next(home, SearchActivity.class);
        assertEquals("harbor", search.getActionBar().getTitle());
        assertEquals("Driftwood\nWayfarer\n", rows(search.getListAdapter()));

        shadowOf(home).clickMenuItem(R.id.menu_equalizer);
        assertEquals(MusicUtils.getAudioSessionId(), shadowOf(home).getNextStartedActivity().getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
        // From here startActivity fails for intents that no installed activity handles, so the
        // second equalizer tap takes the app's fallback and shows the no_effects_for_you dialog
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(home).clickMenuItem(R.id.menu_equalizer);
        assertEquals(home.getString(R.string.no_effects_for_you), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        shadowOf(home).clickMenuItem(R.id.menu_now_playing);
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void artistProfileShowsSongsAndAlbumsWithTheCarouselAndPagerFollowingEachOther() {
        final ProfileActivity profile = artist("Ada Lark");
        // Page 1 holds the artist's albums, three of them, in A to Z order.
        assertEquals("AGN", page(profile, 1));
        final ViewPager pager = profile.findViewById(R.id.acivity_profile_base_pager);
        final ProfileTabCarousel carousel = profile.findViewById(R.id.acivity_profile_base_tab_carousel);
        // The carousel's first child holds the tabs; the next steps check that tab taps move the
        // pager and that pager moves select the tab.
        final ViewGroup tabs = (ViewGroup) carousel.getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        // A touch down on the carousel begins a fake drag of the pager, and the up at x 20 ends
        // it.
        carousel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertTrue(pager.isFakeDragging());
        carousel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 10, 0));
        assertFalse(pager.isFakeDragging());
    }

    /**
     * For each menu item in turn, the method idles first so that work posted by setup or by the
     * previous sort has run, then sorts and compares the page with the i-th space-separated word
     * of orders; orders needs at least items.length words.
     */
    static void sorts(final ProfileActivity profile, final int position, final String orders, final int... items) {
        for (int i = 0; i < items.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(profile).getOptionsMenu().performIdentifierAction(items[i], 0);
            assertEquals(orders.split(" ")[i], page(profile, position));
        }
    }

    @Test
    public void eachSortItemReordersItsPageAndAnAlbumTapOpensItsProfileWithUpToTheArtist() {
        final ProfileActivity profile = artist("Ada Lark");
        // Every sort item is tried on the song page, ending with A to Z ("ABCDLW"), which restores
        // the order the other tests assume.
        sorts(profile, 0, "WLDCBA DALCWB CABLDW LDWCAB WDLBAC BCAWDL ABCDLW", R.id.menu_sort_by_za, R.id.menu_sort_by_duration,
                R.id.menu_sort_by_year, R.id.menu_sort_by_album, R.id.menu_sort_by_date_added, R.id.menu_sort_by_filename, R.id.menu_sort_by_az);
        ((ViewPager) profile.findViewById(R.id.acivity_profile_base_pager)).setCurrentItem(1);
        // Sort items act on the page that is showing, so switching to page 1 makes them reorder
        // the albums, and A to Z last leaves "AGN".
        sorts(profile, 1, "NGA NGA NAG AGN", R.id.menu_sort_by_za, R.id.menu_sort_by_duration, R.id.menu_sort_by_year, R.id.menu_sort_by_az);

        // Fragment 1 is the albums page, and its row 2 is the N album, Northern Lines, whose
        // profile shows its year as the subtitle.
        shadowOf(((ListFragment) profile.getSupportFragmentManager().getFragments().get(1)).getListView()).performItemClick(2);
        final ProfileActivity album = next(profile, ProfileActivity.class);
        assertEquals("Northern Lines", album.getActionBar().getTitle());
        assertEquals("2021", album.getActionBar().getSubtitle());
        // Track list order gives "CAB", the same order the album profile shows when it opens.
        sorts(album, 0, "ABC CBA ACB BCA CAB", R.id.menu_sort_by_az, R.id.menu_sort_by_za, R.id.menu_sort_by_duration,
                R.id.menu_sort_by_filename, R.id.menu_sort_by_track_list);

        // Up on an album profile finishes it and starts the artist's profile rather than just
        // returning.
        shadowOf(album).clickMenuItem(android.R.id.home);
        assertTrue(album.isFinishing());
        assertEquals("Ada Lark", next(album, ProfileActivity.class).getActionBar().getTitle());
    }

    // The profile's rows, and the ids of the songs that its Shuffle or Play all plays, sorted.
    static String shuffle(final ProfileActivity profile) {
        // Records the page's rows before Shuffle, so the result shows what the profile lists next
        // to what it played.
        final String rows = page(profile, 0);
        shadowOf(profile).clickMenuItem(R.id.menu_shuffle);
        final List<Long> played = new ArrayList<>();
        // At most 1000 steps, each advancing 10 s, until nothing plays (current song -1). A song
        // longer than one step is seen many times in a row, but only a change of song adds an id.
        // Sorting the ids hides the shuffle order, while any song played twice stays visible as a
        // repeated id.
        for (int i = 0; i < 1000 && PlaybackHelper.getCurrentSong() != -1; i++) {
            if (played.isEmpty() || played.get(played.size() - 1) != PlaybackHelper.getCurrentSong()) {
                played.add(PlaybackHelper.getCurrentSong());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        Collections.sort(played);
        return rows + played;
    }

    /**
     * Up from the player must start Home. The method returns the text of the content view's first
     * child, which must be a TextView.
     */
    static String nowPlaying(final Activity from) {
        Navigator.openAudioPlayer(from);
        final AudioPlayerActivity player = next(from, AudioPlayerActivity.class);
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        return ((TextView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void eachProfileListsAndPlaysItsSongsEachOnceAndThePlayerShowsTheCurrentOne() {
        final ProfileActivity artist = artist("Bram Cole");
        shadowOf(artist).clickMenuItem(R.id.menu_shuffle);
        // Shuffling starts playback, so the player shows the current song with its artist on the
        // last line.
        assertTrue(nowPlaying(artist).endsWith("\nBram Cole"));
        // Every profile must play each of its listed songs exactly once; for the album, rows "CAB"
        // pair with song ids 1, 2 and 3.
        assertEquals("ABCDLW[1, 2, 3, 4, 5, 6]", shuffle(artist("Ada Lark")));
        assertEquals("CAB[1, 2, 3]", shuffle(album()));
        assertEquals("CLF[1, 6, 8]", shuffle(profile(R.id.menu_genres, 0)));
        assertEquals("EAD[2, 4, 7]", shuffle(profile(R.id.menu_playlists, 1)));
        assertEquals("BF[3, 8]", shuffle(profile(R.id.menu_favorites, -1)));
        assertEquals("EWDL[4, 5, 6, 7]", shuffle(profile(R.id.menu_last_added, -1)));
        // An artist with no songs lists nothing and plays nothing, so the loop never records an id
        // and the result is "[]".
        assertEquals("[]", shuffle(artist("Nobody")));
        // Once the last queue has run out, the player shows nothing_playing.
        assertEquals(artist.getString(R.string.nothing_playing), nowPlaying(artist));
    }

    static byte[] png(final int color) {
        // A 4×4 image filled with one colour, saved as PNG, lets a later check identify it by any
        // single pixel.
        final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static String imageFile(final int color) throws Exception {
        return Files.write(File.createTempFile("image", ".png").toPath(), png(color)).toString();
    }

    static int pixel(final Drawable image) {
        // The top-left pixel identifies the image; any drawable that is not a bitmap, such as the
        // plain colour shown without a photo, gives 0.
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getPixel(0, 0) : 0;
    }

    // Taps the photo and takes the choice; the picker gets the image from the media library.
    static int choose(final ProfileActivity profile, final int choice, final int result, final String image) {
        ((ProfileTabCarousel) profile.findViewById(R.id.acivity_profile_base_tab_carousel)).getPhoto().performClick();
        // Idling lets the photo tap show its dialog before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(choice);
        // Item 0 is the picker. Its result is a new media-library image row whose _data holds the
        // file path, returned with the given result code the way a gallery would return it.
        if (choice == 0) {
            final ContentValues values = new ContentValues();
            values.put("_data", image);
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), result,
                    new Intent().setData(profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)));
        }
        // The dialog's item count tells the option sets apart: 3 for an artist, 4 for an album.
        return dialog.getListView().getCount();
    }

    @Test
    public void artistPhotoIsPickedCachedAndFlushedRefreshedAndSearched() throws Exception {
        final Activity home = Robolectric.setupActivity(Activity.class);
        Navigator.openArtistProfile(home, "Ada Lark");
        // The controller is kept so the test can pause the activity; pausing writes the image
        // cache to disk under cacheDir/images.
        final ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        final ProfileActivity profile = controller.get();
        final ProfileTabCarousel carousel = profile.findViewById(R.id.acivity_profile_base_tab_carousel);
        assertEquals(3, choose(profile, 0, Activity.RESULT_OK, imageFile(Color.RED)));
        assertEquals(Color.RED, pixel(carousel.getPhoto().getDrawable()));
        controller.pause();
        // A fresh ImageCache over the same folder reads the photo back from disk under the
        // artist's name.
        assertEquals(Color.RED, new ImageCache(new File(profile.getCacheDir(), "images")).get("Ada Lark").getPixel(0, 0));

        // A cancelled pick leaves the carousel showing a plain ColorDrawable rather than a photo.
        choose(profile, 0, Activity.RESULT_CANCELED, null);
        assertTrue(carousel.getPhoto().getDrawable() instanceof ColorDrawable);
        choose(profile, 2, 0, null);
        assertEquals("Ada Lark", shadowOf(profile).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void albumArtIsPickedUnderTheAlbumKeyOrReadFromTheLibraryAndSearched() throws Exception {
        final ContentValues song = new ContentValues();
        song.put("album", "Northern Lines");
        song.put("artist", "Ada Lark");
        song.put("album_id", 10);
        song.put("album_art", imageFile(Color.BLUE));
        // The library's own art for the album is blue, so green can only come from the picker, and
        // blue from the library option (item 3).
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        final ProfileActivity profile = album();
        final ProfileTabCarousel carousel = profile.findViewById(R.id.acivity_profile_base_tab_carousel);
        assertEquals(4, choose(profile, 0, Activity.RESULT_OK, imageFile(Color.GREEN)));
        assertEquals(Color.GREEN, pixel(carousel.getAlbumArt().getDrawable()));
        // Picked album art is cached under albumKey of album and artist, not under the album name
        // alone.
        assertEquals(Color.GREEN, ShortcutHelper.getImageCache(profile).get(ImageCache.albumKey("Northern Lines", "Ada Lark")).getPixel(0, 0));
        choose(profile, 3, 0, null);
        assertEquals(Color.BLUE, pixel(carousel.getAlbumArt().getDrawable()));
        choose(profile, 2, 0, null);
        // An album search joins the album name and the artist with a space.
        assertEquals("Northern Lines Ada Lark", shadowOf(profile).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void addToHomeScreenPinsAShortcutThatReopensTheProfile() {
        final ProfileActivity profile = artist("Ada Lark");
        shadowOf(profile).clickMenuItem(R.id.menu_add_to_homescreen);
        // The first pinned shortcut's intent alone must rebuild the same profile, so the profile
        // reads everything it needs from its intent.
        final Intent shortcut = profile.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIntent();
        assertEquals("AGN", page(Robolectric.buildActivity(ProfileActivity.class, shortcut).setup().get(), 1));
    }

    static int icon(final GridView grid, final int position) {
        // A cell's icon is its top compound drawable.
        return pixel(((TextView) grid.getChildAt(position)).getCompoundDrawables()[1]);
    }

    @Test
    public void backOnHomeOpensTheExitScreenWhoseGridShowsTheServersAppsAndOpensTheirLinks() throws Exception {
        // The server lists the two apps in order with their icons, and baseUrl makes the app's
        // client fetch from it.
        ApiClient.baseUrl = AdminApi.start(new String[] {"Notes", "Maps"}, new String[] {"market://details?id=notes", "market://details?id=maps"},
                new byte[][] {png(Color.RED), png(Color.BLUE)});
        final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        final Last_activity last = next(home, Last_activity.class);
        final GridView grid = last.findViewById(R.id.grid_More_Apps);
        // The grid fills after network calls, so the loop waits up to 500 × 20 ms = 10 s, idling
        // the main looper so that results posted back are handled, until both cells exist and both
        // icons are loaded.
        for (int i = 0; i < 500 && (grid.getChildCount() < 2 || icon(grid, 0) == 0 || icon(grid, 1) == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Maps", ((TextView) grid.getChildAt(1)).getText());
        assertEquals(Color.RED, icon(grid, 0));
        assertEquals(Color.BLUE, icon(grid, 1));
        shadowOf(grid).performItemClick(1);
        assertEquals(Uri.parse("market://details?id=maps"), shadowOf(last).getNextStartedActivity().getData());
        // With unresolvable intents now failing, the market link cannot open and the app shows a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(grid).performItemClick(0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        last.findViewById(R.id.btnYes).performClick();
        assertTrue(last.isFinishing());
    }

    @Test
    public void exitScreenOfflineHidesTheGridAndBackNeedsTwoPressesWithinFiveSeconds() {
        // With no active network, the exit screen hides the grid card and never sets an adapter.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        final Last_activity last = Robolectric.setupActivity(Last_activity.class);
        assertEquals(View.GONE, last.findViewById(R.id.cardviewGrid).getVisibility());
        assertNull(((GridView) last.findViewById(R.id.grid_More_Apps)).getAdapter());
        last.onBackPressed();
        assertEquals("Please Click BACK Again to Exit", ShadowToast.getTextOfLatestToast());
        // After 5 s the first press no longer counts, so the next press only shows the prompt
        // again, and the press after it, within the window, finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        last.onBackPressed();
        assertFalse(last.isFinishing());
        last.onBackPressed();
        assertTrue(last.isFinishing());
        // No leaves the exit screen and starts Home again.
        last.findViewById(R.id.btnNo).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(last).getNextStartedActivity().getComponent().getClassName());
    }
}
