/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

import android.content.Context;

/** The native ads manager. */
public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Requests the ads: no fill. */
    public void loadAds(NativeAdBase.MediaCacheFlag what) {
        if (listener != null) {
            listener.onAdError(new AdError());
        }
    }

    public interface Listener {
        void onAdError(AdError error);

        void onAdsLoaded();
    }
}
