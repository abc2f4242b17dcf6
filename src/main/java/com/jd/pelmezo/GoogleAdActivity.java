/*
 * Shows one full-screen ad, rewarded video or interstitial, chosen by the type extra, while a
 * loading panel and a banner are on screen. onCreate starts loading both ads when their unit ids
 * are stored. loadAds then polls once a second until the chosen ad is ready, hides the loading
 * panel and shows the ad. The close and load-failure callbacks of both ads start
 * ConnectingActivity with open-ad set to false and finish this screen. The panel's visibility is
 * the shared state that tells the failure callbacks whether the screen is still waiting.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.pelmezo.hotspot.R;

import java.util.Timer;
import java.util.TimerTask;

public class GoogleAdActivity extends Activity implements RewardedVideoAdListener {
    LinearLayout loadingPanel;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    Timer timer = null;
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_ad);

        SP = getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
        loadBannerAd();
        loadingPanel = findViewById(R.id.loadingPanel);
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        String video = SP.getString("reward_video_id","");
        if(!video.isEmpty()){
            // Both ads load whatever the requested type; the one not asked for is simply never
            // shown.
            mRewardedVideoAd.loadAd(video, new AdRequest.Builder().build());
        }

        mInterstitialAd = new InterstitialAd(this);
        String interstitial = SP.getString("interstitial_id","");
        if(!interstitial.isEmpty()){
            mInterstitialAd.setAdUnitId(interstitial);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(int error) {
                // Only while this screen still waits for an ad: not a second time, nor while the
                // video plays.
                if (isFinishing() || loadingPanel.getVisibility() != View.VISIBLE)
                    return;
                Intent i = new Intent(GoogleAdActivity.this, ConnectingActivity.class);
                i.putExtra("open-ad", false);
                startActivity(i);
                finish();
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdLeftApplication() {
            }
            @Override
            public void onAdClosed() {
                // Reached after the interstitial is dismissed. open-ad is the same key that
                // GetStartedActivity's HandleNotification checks before routing launch extras.
                Intent i = new Intent(GoogleAdActivity.this, ConnectingActivity.class);
                i.putExtra("open-ad", false);
                startActivity(i);
                finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Only google-ad-video and google-ad-image start polling; any other type leaves the
            // loading panel showing with no timer.
            String type = bundle.getString("type");
            if(type.equalsIgnoreCase("google-ad-video")){

                loadAds(true);
            }
            else if(type.equalsIgnoreCase("google-ad-image")){
                loadAds(false);
            }
        }
    }
    /**
     * Polls every second, first after one second. Timer ticks run on a background thread, so each
     * check is posted through a Handler made on the creating thread, where the show methods touch
     * views and ads. Exceptions inside a check are swallowed, so the next tick still runs.
     */
    private void loadAds(final boolean videoAd){
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(videoAd){
                                showVideoAd();
                            }
                            else{
                                showImageAd();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 1000, 1000);
    }
    /**
     * Once the interstitial is ready, the timer is stopped and cleared first, so no later tick
     * shows the ad again. The panel is also hidden, so a later load failure no longer moves the
     * screen on.
     */
    private void showImageAd(){
        try {
            if (mInterstitialAd.isLoaded()) {
                timer.cancel();
                timer.purge();
                timer = null;

                loadingPanel.setVisibility(View.GONE);
                mInterstitialAd.show();
            }
        }
        catch (Exception ex){ ex.printStackTrace(); }
    }
    private void loadBannerAd(){
        LinearLayout layout = findViewById(R.id.adViewLoading);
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
    /**
     * Same order as showImageAd, for the rewarded video: stop polling, hide the panel, then show.
     */
    private void showVideoAd() {
        try {
            if (mRewardedVideoAd.isLoaded()) {
                timer.cancel();
                timer.purge();
                timer = null;

                loadingPanel.setVisibility(View.GONE);
                mRewardedVideoAd.show();
            }
        }
        catch (Exception ex){ ex.printStackTrace(); }
    }
    /**
     * Set by onRewarded, so onRewardedVideoAdClosed reports VideoNotWatched only for a video
     * closed before its reward.
     */
    boolean videoRewarded = false;
    @Override
    public void onRewarded(RewardItem rewardItem) {
        videoRewarded = true;
        AdMobVideoHandler.getInstance(this).AdVideoUpdateApi ("VideoWatched");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if(!videoRewarded){
            AdMobVideoHandler.getInstance(this).AdVideoUpdateApi ("VideoNotWatched");
        }
        // After the video closes, watched or not, the screen moves on to ConnectingActivity.
        Intent i = new Intent(this, ConnectingActivity.class);
        i.putExtra("open-ad", false);
        startActivity(i);
        finish();
    }

    /**
     * This fires for the video loaded in onCreate, whatever the requested type. A video load
     * failure therefore also leaves an image-ad screen that still waits for its ad.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (isFinishing() || loadingPanel.getVisibility() != View.VISIBLE)
            return;
        Intent i = new Intent(this, ConnectingActivity.class);
        i.putExtra("open-ad", false);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a timer still polling when the screen is destroyed before its ad showed; after a
        // shown ad the field is already null.
        if (timer != null)
            timer.cancel();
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

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
