/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

public class NativeAdView {
    /** The native ad view's heights. */
    public enum Type {
        HEIGHT_300
    }
}
