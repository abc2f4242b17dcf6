/*
 * Retry screen opened when the supplicant reports a dropped connection. It loads a banner from the
 * stored ad id. Based on the launch extras, it opens GoogleAdActivity with a video or image type,
 * or shows a text notification. Try Again starts ConnectingActivity afresh without the original
 * extras and finishes this screen.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jd.pelmezo.application.ApplicationController;

import in.pelmezo.hotspot.R;

public class ConnectingError extends Activity {

    Activity activity;
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_tryagain);
try{
        activity=this;
        // Records this activity as the app-wide current context, as onResume does again later.
        ApplicationController.CurrentContext=this;
        // If this setup throws, SP stays null, yet loadBannerAd still reads from it below.
        SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);
}
        catch (Exception e)
        {
            Log.d("", "");
        }
        loadBannerAd();
        HandleNotification();
    }


    /**
     * Follows the same rules as ConnectingActivity, but hands the ad off to GoogleAdActivity. No
     * extras, a missing "type", or "google-ad-video" give the video type, and "google-ad-image"
     * gives the image type. "text" shows the description, and an "open-ad" key skips everything.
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
                        Intent intent = new Intent(this, GoogleAdActivity.class);
                        intent.putExtra("type", "google-ad-video");
                        startActivity(intent);
                    }
                    else if(value.equalsIgnoreCase("google-ad-image")){
                        Intent intent = new Intent(this, GoogleAdActivity.class);
                        intent.putExtra("type", "google-ad-image");
                        startActivity(intent);
                    }
                    else if(value.equalsIgnoreCase("text")) {
                        String description = extras.getString("description");
                        Utils.showNotificationMessage(this, "Notification", description);
                    }
                }
                else {
                    Intent intent = new Intent(this, GoogleAdActivity.class);
                    intent.putExtra("type", "google-ad-video");
                    startActivity(intent);
                }
            }
        }
        else{
            Intent intent = new Intent(this, GoogleAdActivity.class);
            intent.putExtra("type", "google-ad-video");
            startActivity(intent);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the app-wide current context pointing at this screen after each return to the
        // foreground.
        ApplicationController.CurrentContext = this;
    }


    /**
     * The new ConnectingActivity gets no extras, so it takes its rewarded-video path and restarts
     * the connection checks from scratch.
     */
    public void TryAgainClick(View v) {
try {
    Intent i = new Intent(this, ConnectingActivity.class);
    startActivity(i);
    finish();
}
        catch (Exception e)
        {
            Log.d("", "");
        }
    }

    /**
     * The size is set before the unit id. With an empty banner id, the view is added to the layout
     * without a request being made.
     */
    private void loadBannerAd() {
        LinearLayout adLayout = findViewById(R.id.adViewErrorConnecting);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        String bannerID = SP.getString("banner_id", "");

        if(!bannerID.isEmpty()) {
            mAdView.setAdUnitId(bannerID);

            AdRequest adRequest = new AdRequest.Builder().build();
            if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null)
                mAdView.loadAd(adRequest);
        }
        adLayout.addView(mAdView);

    }
}
