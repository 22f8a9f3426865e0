/*
 * Stand-in for the ad SDK (an ad service that cannot be had here). It loads no ads: every
 * request ends in a no-fill error, so the app runs around it.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner: an empty view that stays empty. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** Loads the banner: there is none. */
    public void loadAd() {
    }

    /** With no ad loaded it takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
