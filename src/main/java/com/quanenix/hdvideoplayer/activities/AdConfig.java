/*
 * Keeps the ad placement IDs and store links that other classes read; VideoListActivity uses the
 * banner and interstitial IDs and adds the app link to shared videos.
 */
package com.quanenix.hdvideoplayer.activities;

public class AdConfig {


    public static String FB_INTRESTITIAL_AD_PUB_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_BANNER_PUB_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String More_Apps = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
    public static String app = "https://play.google.com/store/apps/details?id=com.example.hdvideoplayer";
}
