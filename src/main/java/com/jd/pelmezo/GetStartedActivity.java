/*
 * Shows the get-started screen and routes incoming notification extras. onCreate marks
 * ReachedGetStarted in the AppDelegate preferences and copies the saved networkSSID, networkPass
 * and networkUID values into fields. It also registers the activity as
 * ApplicationController.CurrentContext, and onResume does so again, so code reading that shared
 * field sees the screen in front. It then adds a banner ad and dispatches any launch extras.
 * GetStartedClick marks the user as logged in, opens DashboardActivity and a website in a browser,
 * then finishes. The rewarded-video callbacks report through AdMobVideoHandler whether a video was
 * watched.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jd.pelmezo.application.ApplicationController;

import in.pelmezo.hotspot.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetStartedActivity extends Activity implements RewardedVideoAdListener{
    Activity activity;
    SharedPreferences SP;
    String networkSSID = "";
    String networkPass = "";
    String networkUID = "";
    ImageView img_c;
    /**
     * Polling timer created by loadAds and dropped by showVideoAd once a video is shown; it is
     * null when not polling.
     */
    Timer timer = null;
    LinearLayout lay1,lay2;
    private RewardedVideoAd mRewardedVideoAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getstarted);

        try{
            activity = this;
            ApplicationController.CurrentContext = GetStartedActivity.this;
            SP = getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
            networkSSID = SP.getString("networkSSID", "");
            networkPass = SP.getString("networkPass", "");
            networkUID = SP.getString("networkUID", "");

            SharedPreferences.Editor editor = SP.edit();
            editor.putBoolean("ReachedGetStarted", true);
            editor.commit();

            img_c = findViewById(R.id.img_c);
            lay1= findViewById(R.id.lay1);
            lay2= findViewById(R.id.lay2);
            loadBannerAd();

            HandleNotification();
        }
        catch (Exception ex){
            Log.d("","");
        }
    }

    /**
     * Acts only on extras without an open-ad key. A type of google-ad-video or google-ad-image
     * opens GoogleAdActivity with that same type, and text shows the description in a message
     * dialog. Any other type does nothing, and extras with no type at all open the video ad.
     */
    private void HandleNotification() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            if(!bundle.containsKey("open-ad")){
                boolean notificationMessage = bundle.containsKey("type");
                if(notificationMessage){
                    String type = bundle.getString("type");
                    if(type.equalsIgnoreCase("google-ad-video")){
                        Intent i = new Intent(this, GoogleAdActivity.class);
                        i.putExtra("type","google-ad-video");
                        startActivity(i);
                    }
                    else if(type.equalsIgnoreCase("google-ad-image")){
                        Intent i = new Intent(this, GoogleAdActivity.class);
                        i.putExtra("type","google-ad-image");
                        startActivity(i);
                    }
                    else if(type.equalsIgnoreCase("text")){
                        String message = bundle.getString("description");
                        Utils.showNotificationMessage(this,"Notification",message);
                    }
                }
                else{
                    Intent i = new Intent(this, GoogleAdActivity.class);
                    i.putExtra("type","google-ad-video");
                    startActivity(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationController.CurrentContext = GetStartedActivity.this;
    }

    /**
     * The banner unit id comes from banner_id in preferences. When it is empty, the AdView is
     * still added to the layout, but with no size or unit and no load request.
     */
    private void loadBannerAd(){
        LinearLayout layout = findViewById(R.id.adViewGetStarted);
        AdView adView = new AdView(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        String banner = SP.getString("banner_id","");
        if(!banner.isEmpty()){
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(banner);
            adView.loadAd(adRequest);
        }
        layout.addView(adView);
    }
    public void GetStartedClick(View v) {
        try{
            SharedPreferences.Editor editor = SP.edit();
            editor.putBoolean("IsLoggedIn", true);
            editor.commit();

            Intent i = new Intent(activity, DashboardActivity.class);
            startActivity(i);
            // Result code 100 goes back to whichever activity started this one for a result, once
            // finish runs below.
            setResult(100);

            String url = "http://www.pelmezo.in/";
            String packageName = "com.android.chrome";
            // With the browser package installed, the URL is handed to it through its own navigate
            // scheme in a new task. Otherwise any app that handles a plain VIEW of the URL opens
            // it. A missing handler in either branch is caught, so finish still runs.
            if (isPackageExisted(packageName)) {
                try {
                    Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                } catch (ActivityNotFoundException e) {

                }
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
            finish();
        }
        catch (Exception ex){
            Log.d("","");
        }
    }
    /**
     * Scans each installed application's package name for an exact match and stops at the first;
     * returns false when none matches.
     */
    public boolean isPackageExisted(String targetPackage) {
        boolean isSupportedBrowser = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(targetPackage)) {
                isSupportedBrowser = true;
                break;
            }
        }
        return isSupportedBrowser;
    }
    /**
     * Starts loading the rewarded video when reward_video_id is set, then checks every second,
     * first after one second, whether it is ready. Timer ticks run on a background thread, so each
     * check is posted through a Handler made on the thread that called loadAds and runs
     * showVideoAd there.
     */
    private void loadAds(){
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        String video = SP.getString("reward_video_id","");
        if(!video.isEmpty()){
            mRewardedVideoAd.loadAd(video, new AdRequest.Builder().build());
        }
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showVideoAd();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 1000, 1000);
    }
    /**
     * Called on each tick. Once the video is loaded, it stops and clears the timer before showing,
     * so the video is shown only once.
     */
    private void showVideoAd() {
        if (mRewardedVideoAd.isLoaded()) {
            timer.cancel();
            timer.purge();
            timer = null;
            mRewardedVideoAd.show();
        }
    }
    // Video API
    boolean videoRewarded = false;
    /**
     * Marks the reward so that onRewardedVideoAdClosed does not also report VideoNotWatched.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        videoRewarded = true;
        AdMobVideoHandler.getInstance(this).AdVideoUpdateApi("VideoWatched");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing without a prior reward reports VideoNotWatched; a rewarded video was already
        // reported as VideoWatched.
        if(!videoRewarded){
            AdMobVideoHandler.getInstance(this).AdVideoUpdateApi("VideoNotWatched");
        }
        Toast.makeText(GetStartedActivity.this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
