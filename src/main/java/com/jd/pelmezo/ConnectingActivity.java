/*
 * Waiting screen shown while the device joins a stored Wi-Fi network. onCreate reads the SSID,
 * password and user id from preferences and saves an EAP configuration unless the device is
 * already on that SSID. It then watches Wi-Fi broadcasts and runs a 10-second polling handler.
 * Both paths lead to ConnectivityChanged, which acts on the first connected Wi-Fi result: a
 * matching SSID opens GetStartedActivity, any other SSID swaps in ConnectingErrorFragment. It also
 * sets isProcessComplete, which ends the polling. In parallel the screen loads banner,
 * interstitial and rewarded ads and, based on the launch extras, polls every second until the
 * chosen ad can be shown. onResume registers the Firebase token until the server confirms it.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jd.pelmezo.application.ApplicationController;
import com.jd.pelmezo.model.AddFireBaseModal;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.utils.CommonUtils;
import com.jd.pelmezo.utils.NetworkUtils;

import in.pelmezo.hotspot.R;

import java.util.Timer;
import java.util.TimerTask;

public class ConnectingActivity extends Activity implements RewardedVideoAdListener {
    private static final String TAG = ConnectingActivity.class.getSimpleName();
    Activity activity;
    Bundle bundle;
    Context context;
    SharedPreferences SP;
    private InterstitialAd mInterstitialAd;
    MyBroadcast myBroadcast;
    /**
     * Filled from preferences in onCreate. Each is an empty string when nothing was stored.
     */
    String networkSSID = "", networkPass = "", networkUID = "";
    /**
     * Set once ConnectivityChanged sees a connected Wi-Fi network with a non-blank SSID. After
     * that MyRun stops rescheduling itself and later calls to ConnectivityChanged do nothing.
     */
    boolean isProcessComplete = false;
    Handler H;
    /**
     * Ad polling timer created by loadAds. The show methods null it once an ad is displayed, and
     * onDestroy cancels it if it is still set.
     */
    Timer timer = null;
    /**
     * Set by onRewarded, so that onRewardedVideoAdClosed reports "VideoNotWatched" only when no
     * reward came.
     */
    boolean videoRewarded = false;
    /**
     * Delay between connectivity polls run by MyRun: 10 × 1000 ms = 10 s.
     */
    final int handlerTime = 10 * 1000;
    private RewardedVideoAd mRewardedVideoAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_connect);
        try {


            activity = this;
            context = this;
            ApplicationController.CurrentContext = this;
            SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);


            networkSSID = SP.getString("networkSSID", "");
            networkPass = SP.getString("networkPass", "");
            networkUID = SP.getString("networkUID", "");
            SharedPreferences.Editor edit = SP.edit();
            // commit writes synchronously, so the flag is saved before the rest of onCreate runs.
            edit.putBoolean("ReachedGetStarted", true);
            edit.commit();

            IntentFilter intentFilter = new IntentFilter();
            // Supplicant changes carry the "connected" extra that MyBroadcast reads. Wi-Fi enable
            // and disable changes just trigger a re-check.
            intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            myBroadcast = new MyBroadcast();
            registerReceiver(myBroadcast, intentFilter);

            // Kept so the same extras can be forwarded to GetStartedActivity or ConnectingError.
            bundle = getIntent().getExtras();
            // If the device is already associated with the stored SSID, its configuration is left
            // alone. Otherwise the EAP configuration is written for the stored network.
            if (!shouldTryToConnectWifi()) {
                CommonUtils.createEapConfigAndSave(ConnectingActivity.this, networkSSID, networkPass, 0, null, networkUID, "", null, null);
            }

            // Clears any fragment left in the container, so the screen starts from its waiting
            // state.
            if (getFragmentManager().findFragmentById(R.id.fragment_container) != null) {
                getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.fragment_container)).commit();
            }

            // Polling is scheduled first, so connection checks still run if a later ad step throws
            // into the catch below.
            StartHandler();
            loadBannerAd();
            initGoogleAd();
            // Runs last because it may start the timer that shows the interstitial or rewarded ad
            // requested just above.
            HandleNotification();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "");
        }
    }

    /**
     * Ad unit ids come from preferences. With an empty id the ad object exists but never loads, so
     * isLoaded stays false and the one-second show poll keeps running.
     */
    private void initGoogleAd() {
        //initialize video ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        //load video ad
        String rewardID = SP.getString("reward_video_id", "");
        if(!rewardID.isEmpty())
            mRewardedVideoAd.loadAd(rewardID,
                    new AdRequest.Builder().build());

        //initialize interstial ad
        mInterstitialAd = new InterstitialAd(this);

        //load interstial ad
        String interstitial_id = SP.getString("interstitial_id", "");
        if(!interstitial_id.isEmpty()) {
            mInterstitialAd.setAdUnitId(interstitial_id);

            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }


        // Every callback is empty. Showing the ad depends entirely on the isLoaded checks made by
        // the loadAds timer.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });
    }

    /**
     * Chooses an ad from the launch extras. No extras, or extras without "type", give a rewarded
     * video. "google-ad-video" and "google-ad-image" pick video or interstitial, and "text" shows
     * the description in a dialog. An "open-ad" key skips all of this, as does any other type
     * value. Example: extras {type=google-ad-image} lead to loadAds(false), so showImageAd is
     * polled each second.
     */
    private void HandleNotification() {

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            boolean openAd = extras.containsKey("open-ad");
            if(!openAd) {
                boolean type = extras.containsKey("type");
                if(type) {
                    String value = extras.getString("type");
                    if(value.equalsIgnoreCase("google-ad-video")) {
                        loadAds(true);
                    }
                    else if(value.equalsIgnoreCase("google-ad-image")){
                        loadAds(false);
                    }
                    else if(value.equalsIgnoreCase("text")) {
                        String description = extras.getString("description");
                        Utils.showNotificationMessage(this, "Notification", description);
                    }
                }
                else {
                    loadAds(true);
                }
            }
        }
        else{
            loadAds(true);
        }
    }


    /**
     * With an empty banner id, the AdView is still added to the layout, but with no size, no unit
     * id and no request.
     */
    private void loadBannerAd() {
        LinearLayout adLayout = findViewById(R.id.adViewConnecting);
        AdView mAdView = new AdView(this);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Each load failure starts another load with the same request.
                mAdView.loadAd(adRequest);
            }
        });
        String bannerID = SP.getString("banner_id", "");

        if(!bannerID.isEmpty()) {
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(bannerID);

            mAdView.loadAd(adRequest);
        }
        adLayout.addView(mAdView);

    }

    /**
     * True only when the supplicant state is COMPLETED and the current SSID equals the stored one,
     * bare or wrapped in double quotes, ignoring case. Any exception gives false.
     */
    private boolean shouldTryToConnectWifi(){
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                String connected_network_ssid = wifiInfo.getSSID();
                if(networkSSID.equalsIgnoreCase(connected_network_ssid) || ("\"" + networkSSID + "\"").equalsIgnoreCase(connected_network_ssid)){
                    return true;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void loadAds(boolean isVideo) {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean playAd = true;
            if (bundle != null) {
                playAd = bundle.containsKey("play-ad");
            }
            if (!playAd) {
                Log.i("test test ","test test");
            }
        }

        // Created on the main thread in onCreate, so the runnables posted from the Timer's
        // background thread run on the UI thread, where the ad show calls are made.
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if(isVideo) {
                                showVideoAd();
                            }
                            else{
                                showImageAd();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first check runs after 1000 ms, then every 1000 ms until the ad reports loaded or
        // the screen is destroyed.
        timer.schedule(doAsynchronousTask, 1000, 1000);
    }

    /**
     * Once the interstitial has loaded, the timer is cancelled and nulled before show, so no later
     * tick shows it again. purge drops the cancelled task.
     */
    private void showImageAd() {
        try {
            if (mInterstitialAd.isLoaded()) {
                timer.cancel();
                timer.purge();
                // A null timer also tells onDestroy there is nothing left to cancel.
                timer = null;
                mInterstitialAd.show();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same stop-then-show order for the rewarded video. It has no catch of its own; exceptions
     * reach the catch in the posted runnable.
     */
    private void showVideoAd() {
        if (mRewardedVideoAd.isLoaded()) {
            timer.cancel();
            timer.purge();
            timer = null;
            mRewardedVideoAd.show();
        }
    }

    /**
     * Modal dialog with fixed text and one button that dismisses it. setCancelable(false) stops
     * the back key from closing it. Exceptions are ignored.
     */
    public void ShowAlert() {
        try {

            final Dialog dialog = new Dialog(this, R.style.dialogStyle);
            dialog.setContentView(R.layout.mydialog);
            TextView txt = dialog.findViewById(R.id.txt_dia);

            txt.setText("Invalid Login");
            Button ok = dialog.findViewById(R.id.yes);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity again as the app-wide current context each time it returns to the
        // foreground.
        ApplicationController.CurrentContext = this;
        // Runs on every resume. GetToken returns early once "isTokenSent" is true.
        GetToken();
    }


    /**
     * Null, empty and whitespace-only strings all count as blank, so "  " gives true.
     */
    public boolean isBlank(String text) {
        return (text == null || text.trim().length() == 0);
    }


    /**
     * Acts only while isProcessComplete is false and the active network is Wi-Fi. If the network
     * is connected or connecting and has a non-blank SSID, the flag is set and the SSID is
     * compared exactly, case-sensitive, bare or quoted. A match opens GetStartedActivity with the
     * original extras and finishes this screen. A mismatch shows ConnectingErrorFragment here. A
     * blank SSID or a network not yet connecting leaves the flag false, so the next broadcast or
     * poll tries again. Exceptions are logged and dropped.
     */
    public void ConnectivityChanged() {

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

            if (isWiFi && isProcessComplete == false) {

                boolean connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();


                if (wifiInfo == null || isBlank(wifiInfo.getSSID())) {

                } else {

                    String ssidWifi = wifiInfo.getSSID();
                    if (connected == true) {
                        // Set before navigating, so a broadcast that arrives during the switch
                        // does nothing and MyRun stops rescheduling itself.
                        isProcessComplete = true;


                        // Example: stored Cafe matches a reported SSID of Cafe in double quotes,
                        // but not CAFE.
                        if (ssidWifi.equals(networkSSID) || ssidWifi.equals("\"" + networkSSID + "\"")) {
                            Intent i = new Intent(activity, GetStartedActivity.class);
                            if (bundle != null)
                                i.putExtras(bundle);
                            startActivity(i);
                            finish();

                        } else {
                            ConnectingErrorFragment crashFrag = new ConnectingErrorFragment();
                            FragmentManager fragmentManager = getFragmentManager();

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fragment_container, crashFrag);
                            fragmentTransaction.commit();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d("ConnectivityChanged=", "" + e.getMessage());

        }


    }

    /**
     * While the check is not complete, each run checks connectivity and posts itself again for
     * another 10 s. Once complete, it stops the handler instead.
     */
    private Runnable MyRun = new Runnable() {

        @Override
        public void run() {
            try {
                if (isProcessComplete == false) {
                    ConnectivityChanged();
                    StartHandler();
                } else {
                    StopHandler();
                }
            } catch (Exception e) {
                Log.d("Error=", "" + e.getMessage());
            }
        }
    };


    /**
     * Lazily creates a Handler on the calling thread, which is the main thread here. Each call
     * posts a single delayed MyRun, so the chain moves forward one step per 10-second tick.
     */
    public void StartHandler() {
        if (isProcessComplete == false) {
            if (H == null)
                H = new Handler();
            H.postDelayed(MyRun, handlerTime);
        }

    }


    /**
     * Removes the pending MyRun and drops the handler, so a later StartHandler makes a new one. It
     * is called from onStop and from MyRun once the check is complete.
     */
    public void StopHandler() {
        try {
            if (H != null) {
                H.removeCallbacks(MyRun);
                H.removeCallbacks(null);
                H = null;

            }
        } catch (Exception e) {
            Log.d("Error=", "" + e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(myBroadcast);
        // The ad timer is still set only if no ad was shown, and then it is cancelled here.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops while the screen is hidden. Broadcasts still reach ConnectivityChanged
        // until onDestroy unregisters the receiver.
        StopHandler();
    }



    /**
     * A supplicant change with connected=true runs the check again. connected=false opens
     * ConnectingError with the original extras and does not finish this screen. A Wi-Fi state
     * change always runs the check again.
     */
    public class MyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("android.net.wifi.supplicant.CONNECTION_CHANGE")) {
                if (intent.getBooleanExtra("connected", false))
                    ConnectivityChanged();
                else {
                    Intent i = new Intent(activity, ConnectingError.class);
                    if (bundle != null)
                        i.putExtras(bundle);
                    startActivity(i);
                }
            } else if (action.equals("android.net.wifi.WIFI_STATE_CHANGED"))
            {
                ConnectivityChanged();

            }

        }
    }

    /**
     * Writes the same EAP configuration as onCreate, but on a background thread. Errors are
     * swallowed and the result is always null.
     */
    public class Connectwifi extends AsyncTask<Integer, Integer, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            try {
                CommonUtils.createEapConfigAndSave(activity, networkSSID, networkPass, 0, null, networkUID, "", null, null);
            } catch (Exception e) {
                Log.d("", "");
            }


            return null;
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // With this flag set, onRewardedVideoAdClosed does not send "VideoNotWatched" when it runs
        // after this callback.
        videoRewarded = true;
        String status = "VideoWatched";
        AdMobVideoHandler.getInstance(this).AdVideoUpdateApi(status);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        //called when Left application
    }

    @Override
    public void onRewardedVideoAdClosed() {
        //called when video closed
        if (!videoRewarded) {
            //Status update
            String status = "VideoNotWatched";
            AdMobVideoHandler.getInstance(this).AdVideoUpdateApi(status);
        }
    }

    /**
     * Requests another video with the same stored id. With an empty id, nothing is requested.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        //(Reload another video when video load fails)
        String rewardID = SP.getString("reward_video_id", "");
        if(!rewardID.isEmpty())
            mRewardedVideoAd.loadAd(rewardID,
                    new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        //called when video loaded successfully
    }

    @Override
    public void onRewardedVideoAdOpened() {
        //called when video ad is opened
    }

    @Override
    public void onRewardedVideoStarted() {
        //called when video starts playing
    }

    @Override
    public void onRewardedVideoCompleted() {
        //called on video completed
    }

    /**
     * Sends the Firebase token only while "isTokenSent" is false. A null or empty token is
     * skipped, and the next resume tries again.
     */
    public void GetToken() {

        boolean sentToken = SP.getBoolean("isTokenSent", false);
        if(!sentToken){
            // getToken can return null before an instance id exists, and the check below handles
            // that case.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Firebase token retrieved");
            if (token != null && token.length() > 0 && !sentToken) {
                AddfireBaseID(token);
            }
        }
    }

    /**
     * Runs only when a network is available, without a progress bar. It sends the account id, the
     * Firebase id and the stored token. Exceptions are swallowed and the flag stays false, so the
     * next resume retries.
     */
    private void AddfireBaseID(String firebaseid) {
        try {
            if (NetworkUtils.isNetworkAvailable(activity) == true) {

                String acct_id = SP.getString("acct_id", "");
                String token = SP.getString("token", "");

                AddFireBaseModal AddTokenModal = new AddFireBaseModal();
                ApiCallAsyncTask mFirebaseAsync = AddTokenModal.AddFireBaseIdAsyncTask(activity, acct_id, firebaseid, token);
                mFirebaseAsync.setProgressBarVisible(false);
                mFirebaseAsync.setApiCallAsyncTaskDelegate(new FireBaseIDApiResult());
                mFirebaseAsync.execute();
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Success is found by upper-casing the raw response and searching it for the status element,
     * so "<status>Success</status>" matches. Any other reply sets the flag to false, so the next
     * onResume sends the token again. Cancellation leaves the flag as it was.
     */
    private class FireBaseIDApiResult implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel response) {

            String ResponseData = response.getResponseData();
            if (ResponseData.toUpperCase().contains("<STATUS>SUCCESS</STATUS>")) {
                SharedPreferences.Editor edit = SP.edit();
                edit.putBoolean("isTokenSent", true);
                edit.commit();
            } else {
                SharedPreferences.Editor edit = SP.edit();
                edit.putBoolean("isTokenSent", false);
                edit.commit();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

}
