/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A load with an ad unit id, once MobileAds is initialized, succeeds and tells the listener;
 * show() of a loaded ad tells it that it opened. Rewards and closing come from the person watching.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /**
     * Whether a load for this ad unit succeeds; a failure gives the SDK's error code.
     */
    public static int loadError(String adUnitId) {
        if (applicationId == null || applicationId.isEmpty()) {
            return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
        return adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_INVALID_REQUEST : -1;
    }
}
