/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A load with a well-formed ad unit id, once MobileAds is initialized, succeeds and tells the
 * listener on the main thread; show() of a loaded ad tells it that it opened. Rewards and closing
 * come from the person watching.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
     * Loads an ad unit as the SDK does, answering later on the main thread: the error code, or -1
     * for a loaded ad. A unit id that is missing or not of the form ca-app-pub-N/N is an invalid
     * request; nothing loads before initialize.
     */
    public static void load(String adUnitId, final Callback callback) {
        final int error;
        if (applicationId == null || applicationId.isEmpty()) {
            error = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        } else if (adUnitId == null || !adUnitId.matches("ca-app-pub-[0-9]+/[0-9]+")) {
            error = AdRequest.ERROR_CODE_INVALID_REQUEST;
        } else {
            error = -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoad(error);
            }
        });
    }

    public interface Callback {
        void onLoad(int error);
    }
}
