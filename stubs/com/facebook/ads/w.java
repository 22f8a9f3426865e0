/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

import android.content.Context;

/** The native ads manager. */
public class w {
    private a listener;

    public w(Context context, String placementId, int count) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    /** Requests the ads: no fill. */
    public void a(s.b what) {
        if (listener != null) {
            listener.onAdError(new AdError());
        }
    }

    public interface a {
        void onAdError(AdError error);

        void onAdsLoaded();
    }
}
