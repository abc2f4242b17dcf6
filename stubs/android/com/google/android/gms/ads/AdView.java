/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A load with a well-formed ad unit id, once MobileAds is initialized, succeeds and tells the
 * listener on the main thread; show() of a loaded ad tells it that it opened. Rewards and closing
 * come from the person watching.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.load(adUnitId, new MobileAds.Callback() {
            @Override
            public void onLoad(int error) {
                if (adListener == null) {
                    return;
                }
                if (error < 0) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }
}
