/*
 * Application subclass that initializes the Mobile Ads SDK with the app id from resources at
 * startup and holds app-wide state: a static stack of activities, static menu flags and the
 * activity most recently reported as resumed. Activities call onActivityResumed to record
 * themselves, and clearActivityStackExceptLast finishes every stacked activity except the bottom
 * one. A private broadcast receiver checks connectivity through NetworkUtils and only logs the
 * result.
 */
package com.jd.pelmezo.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.google.android.gms.ads.MobileAds;
import com.jd.pelmezo.utils.Logger;
import com.jd.pelmezo.utils.NetworkUtils;
import com.jd.pelmezo.utils.ui.AbstractActivity;

import in.pelmezo.hotspot.R;

import java.util.Stack;

public class ApplicationController extends Application {
	private Context context;

	/**
	 * Static, so every caller shares one stack; index 0 is the bottom, the first activity pushed.
	 */
	public static Stack<Activity> ACTIVITY_STACK = new Stack<Activity>();
	public static boolean isSortMenuOpen = false;
	public static boolean isNotiMenuOpen = false;
	private boolean isVersionApiCalled = false;
	private boolean inForeground = true;
	private int resumed = 0;
	private int paused = 0;
	private NetworkInfoReceiver networkInfoReceiver;
	public static Context CurrentContext;
	public static int count = 0;
	private AbstractActivity currentActivity;

	public void onCreate() {
		super.onCreate();
		Logger.debug("ACTIVITY_STACK onCreate Application");
		// Application.onCreate runs before any activity is created, so ads are initialized before
		// the first screen appears.
		MobileAds.initialize(this, getString(R.string.ads_app_id));
		context = this;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Each call increments resumed and replaces currentActivity with the caller.
	 */
	public void onActivityResumed(AbstractActivity activity) {
		resumed++;
		currentActivity = activity;
	}

	public void onActivityPaused(Activity activity) {
	}

	public void foregroundOrBackground() {
		Logger.debug("Flow foregroundOrBackground");
	}

	/**
	 * The null check makes repeat calls harmless, and clearing the field prevents a second
	 * unregisterReceiver call, which would throw for a receiver that is no longer registered.
	 */
	private void unregisterNetworkConnectReceiver() {
		if (networkInfoReceiver != null) {
			Logger.debug("Flow unregisterNetworkConnectReceiver");
			unregisterReceiver(networkInfoReceiver);
			networkInfoReceiver = null;
		}
	}

	public static void clearActivityStackExceptLast() {
		if (ACTIVITY_STACK.size() > 1) {
			// The loop starts at 1, so the activity at index 0 stays open: with the stack [A, B,
			// C], B and C are finished and A stays. Finished activities are not popped here.
			for (int i = 1; i < ACTIVITY_STACK.size(); i++)
				ACTIVITY_STACK.get(i).finish();
		}
	}

	private class NetworkInfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent
					.getParcelableExtra("networkInfo");
			Logger.debug("Flow onReceive NetworkInfoReceiver");
			NetworkUtils.getInstance();
			boolean available = NetworkUtils
					.isNetworkAvailable(getApplicationContext());

			// Logs only when the broadcast's NetworkInfo and NetworkUtils both report a
			// connection.
			if (info.isConnected() && available) {
				Logger.debug("network connected");
			}
		}
	}
}
