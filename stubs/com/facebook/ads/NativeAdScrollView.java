/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** The native ads' scroll view: an empty view. */
public class NativeAdScrollView extends View {
    public NativeAdScrollView(Context context, NativeAdsManager ads, NativeAdView.Type height) {
        super(context);
    }
}
