// Stand-in for the interstitial ad of Google's ads SDK, which is not served here. There is no ad
// network: an ad never loads, so isLoaded() stays false and the editors go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * Here the id is ignored. The SDK's InterstitialAd requires it to be set, once only, before
     * loadAd.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /** Never called back: no ad is ever shown, so none is closed. */
    public void setAdListener(AdListener adListener) {
    }

    /** Asks for an ad; with no ad network none comes. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show() {
    }
}
