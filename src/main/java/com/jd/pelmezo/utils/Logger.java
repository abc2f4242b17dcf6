/*
 * Writes debug lines to logcat under the app-name tag.
 */
package com.jd.pelmezo.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = AppConstants.APP_NAME;

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
