/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A load with a well-formed ad unit id, once MobileAds is initialized, succeeds and tells the
 * listener on the main thread; show() of a loaded ad tells it that it opened. Rewards and closing
 * come from the person watching. As in the SDK, an interstitial's loadAd throws while no ad unit id
 * is set.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) {
            throw new IllegalStateException("No ad unit id is set on this interstitial");
        }
        MobileAds.load(adUnitId, new MobileAds.Callback() {
            @Override
            public void onLoad(int error) {
                loaded = error < 0;
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }
    }
}
