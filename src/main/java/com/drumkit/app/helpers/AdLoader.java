/*
 * Builds a banner AdView in code and adds it to a container view.
 */
package com.drumkit.app.helpers;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Puts a banner ad into a screen's container. */
public class AdLoader {
    public static void loadBanner(int adUnitStringId, Activity activity, int containerId) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        // The unit id comes from a string resource and is set before loadAd; containerId must name
        // a ViewGroup in the current layout, so call this after setContentView.
        adView.setAdUnitId(activity.getString(adUnitStringId));
        ((ViewGroup) activity.findViewById(containerId)).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
