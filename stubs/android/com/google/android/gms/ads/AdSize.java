/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
 * calls. A load with a well-formed ad unit id, once MobileAds is initialized, succeeds and tells the
 * listener on the main thread; show() of a loaded ad tells it that it opened. Rewards and closing
 * come from the person watching.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
