package com.ralviria.musicplayer.util;

import java.util.ArrayList;

/**
 * Process-wide mutable settings. The lists are plain ArrayLists with no locking and are emptied
 * when the process dies.
 */
public class AppConfig {

    // Deviceid Key
    public static String deviceIdKey="DEVICE_ID";

    // FCM SENDER ID
    public static String projectNumber="YOUR_FCM_SENDER_ID";

    // More-apps icon URLs
    public static ArrayList<String> appIcons=new ArrayList<>();
    // More-apps names
    public static ArrayList<String> appNames=new ArrayList<>();
    // More-apps links
    public static ArrayList<String> appLinks=new ArrayList<>();

    //facebook ads ids
    public static String facebookBannerId="YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static String facebookInterstitialId="YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String facebookRewardedId="YOUR_FACEBOOK_REWARDED_PLACEMENT_ID";

    // AdMob ad unit ids
    public static String admobInterstitialId="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String admobBannerId="YOUR_ADMOB_BANNER_AD_UNIT_ID";

}
