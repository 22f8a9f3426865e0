/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
