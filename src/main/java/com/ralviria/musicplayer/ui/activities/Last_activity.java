/*
 * Shows an exit screen with two buttons and, when a network is available, a grid of other apps
 * loaded from a remote endpoint. onCreate binds the views and checks connectivity, then either
 * starts loading the app list or hides the grid card. Loading clears the shared AppConfig lists
 * and fetches the list on a new thread. The JSON response fills the three lists in step, and
 * showMoreAppsGrid attaches them to the grid on the UI thread and opens the link of a tapped cell.
 * Leaving by back takes two presses within five seconds.
 */
package com.ralviria.musicplayer.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralviria.musicplayer.R;
import com.ralviria.musicplayer.adapters.MoreAppsAdapter;
import com.ralviria.musicplayer.util.ApiClient;
import com.ralviria.musicplayer.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Last_activity extends Activity {

    TextView btnYes, btnNo;

    GridView grid_More_Apps;
    CardView cardviewGrid;
    /**
     * Set by the first back press and cleared by a delayed task five seconds later; while it is
     * true, the next back press exits.
     */
    boolean backPressedOnce = false;

    /**
     * Entry point for the grid, called from onCreate only when isNetworkAvailable returns true.
     */
    private void loadMoreApps() {
        AppConfig.appIcons.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();


        if (AppConfig.appIcons.size() > 0) {
            showMoreAppsGrid();
        } else {
            fetchMoreApps();
        }
    }

    private void bindViews() {


        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);

        grid_More_Apps = findViewById(R.id.grid_More_Apps);
        cardviewGrid = findViewById(R.id.cardviewGrid);
    }

    /**
     * Starts a new thread that calls ApiClient.callGet; results reach the screen only through
     * showMoreAppsGrid in the success callback.
     */
    private void fetchMoreApps() {

        AppConfig.appIcons.clear();
        AppConfig.appNames.clear();
        AppConfig.appLinks.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.callGet("", "photovideo_splash/292/2", false, new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String response) {

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Expects a top-level "data" array; a missing key, or any entry
                            // lacking one of the three fields, throws JSONException, which is
                            // caught below, so the grid is not shown and the lists keep whatever
                            // entries were added before the failure.
                            JSONArray apps = jsonObject.getJSONArray("data");

                            for (int i = 0; i < apps.length(); i++) {

                                JSONObject app = apps.getJSONObject(i);
                                String name = app.getString("app_name");
                                String linkUrl = app.getString("app_link");
                                String iconUrl = app.getString("app_icon");

                                System.out.println("photo_url -" + name);
                                System.out.println("photo_url -" + linkUrl);
                                System.out.println("photo_url -" + iconUrl);
                                // The three lists are appended together so index i in each
                                // describes the same app; the adapter and the click handler rely
                                // on that alignment.
                                AppConfig.appIcons.add(iconUrl);
                                AppConfig.appNames.add(name);
                                AppConfig.appLinks.add(linkUrl);
                            }
                            showMoreAppsGrid();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An error response leaves the grid empty and shows nothing to the user.
                    @Override
                    public void onError(int code, String errorMessage) {

                    }
                });
            }
        }).start();
    }

    private void showMoreAppsGrid() {
        final MoreAppsAdapter moreAppsAdapter = new MoreAppsAdapter(this,
                AppConfig.appLinks, AppConfig.appIcons, AppConfig.appNames);

        // The adapter is attached inside runOnUiThread because this method is reached from the
        // request callback, which is started from a background thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                grid_More_Apps.setAdapter(moreAppsAdapter);

            }
        });
        grid_More_Apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // link to be redirected
                Uri uri = Uri
                        .parse(AppConfig.appLinks.get(position));
                // The grid position indexes appLinks directly, so tapping the third cell opens the
                // third app_link from the response in whatever activity handles ACTION_VIEW for
                // that URI.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // If no installed activity can open the link, a long toast is shown instead of
                    // letting the exception escape.
                    Toast.makeText(Last_activity.this,
                            "You don't have Google Play installed", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; with no
     * active network getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set runs the default back handling and stops
        // here.
        if (backPressedOnce ) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please Click BACK Again to Exit", Toast.LENGTH_SHORT).show();
        // Clears the flag after 5000 ms, so a second press more than five seconds after the first
        // only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last);

        bindViews();

        if (isNetworkAvailable()) {
            loadMoreApps();
        } else {
            // Without a network the grid card is removed from the layout, leaving only the two
            // buttons.
            cardviewGrid.setVisibility(View.GONE);
        }
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnNo opens HomeActivity and closes this screen, so going back from home does
                // not return here; btnYes above only closes this screen.
                Intent intent = new Intent(Last_activity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}
