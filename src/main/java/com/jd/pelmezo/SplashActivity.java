/*
 * Shows a splash screen while it fetches ad identifiers from the server and stores them in the
 * "AppDelegate" preferences, then routes the user. The call's success, a non-200 status, a JSON
 * error and a cancellation all end in ContinueLoadingApp. That method opens ConnectingActivity for
 * a user who is logged in or has reached the get-started step, and RegisterActivity otherwise.
 * isBackPressed links onBackPressed to that routing, so no next screen opens after the user has
 * left.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.jd.pelmezo.model.AdmobApiKeyModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;

import in.pelmezo.hotspot.R;

import org.json.JSONObject;

public class SplashActivity extends Activity {
    Activity activity;
    SharedPreferences SP;
    /**
     * Set when the user backs out before the call finishes; routing then opens nothing.
     */
    boolean isBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        activity = this;
        SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);

        getAdmobApiKeys();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity, so the flag only blocks the navigation that would follow.
        super.onBackPressed();
        isBackPressed = true;
    }

    //Admob API Key Api Call
    private void getAdmobApiKeys(){
        try {
            AdmobApiKeyModel akm = new AdmobApiKeyModel();
            // The progress dialog cannot be dismissed, and the result goes to
            // getAdmobApiKeyResult.
            ApiCallAsyncTask apiCallAsyncTask = akm.GetAdmobKeyAsyncTask(activity);
            apiCallAsyncTask.setProgressBarCancellable(false);
            apiCallAsyncTask.setProgressBarMessage("Please wait...");
            apiCallAsyncTask.setApiCallAsyncTaskDelegate(new SplashActivity.getAdmobApiKeyResult());
            apiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }
    private class getAdmobApiKeyResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel){
            // The status code is compared as text, so only exactly 200 parses the body; 404 or 500
            // go straight on.
            if(String.valueOf(apiResponseModel.getStatusCode()).equalsIgnoreCase("200")){
                try {
                    JSONObject jsonObject = new JSONObject(apiResponseModel.getResponseData());
                    String admobID = "";
                    String rewardID = "";
                    String bannerID = "";
                    String interstitialID = "";

                    // Each key is optional and a missing one keeps its initial value; all four
                    // preferences are rewritten on every successful parse, so old values are
                    // replaced.
                    if(jsonObject.has("app")) admobID = jsonObject.getString("app");
                    if(jsonObject.has("banner")) bannerID = jsonObject.getString("banner");
                    if(jsonObject.has("interstitial")) interstitialID = jsonObject.getString("interstitial");
                    if(jsonObject.has("reward")) rewardID = jsonObject.getString("reward");

                    SharedPreferences.Editor editor = SP.edit();
                    editor.putString("admob_id",admobID);
                    editor.putString("banner_id",bannerID);
                    editor.putString("interstitial_id",interstitialID);
                    editor.putString("reward_video_id",rewardID);
                    editor.commit();

                    //Start Continue loading the app;
                    ContinueLoadingApp();
                } catch (Exception e) {
                    Log.d("", "");
                    // A malformed body does not stop startup.
                    ContinueLoadingApp();
                }
            }else{
                ContinueLoadingApp();
            }
        }

        @Override
        public void onApiCancelled() {
            ContinueLoadingApp();
        }
    }
    //End Admob API Key Api Call

    private void ContinueLoadingApp() {
        try {
            // Both flags default to false, so a fresh install goes to registration.
            boolean isRegisted = SP.getBoolean("IsLoggedIn", false);
            boolean ReachedGetStarted = SP.getBoolean("ReachedGetStarted", false);

            if (isRegisted || ReachedGetStarted) {
                Intent i =null;
                if (!isBackPressed) {
                    i = new Intent(activity, ConnectingActivity.class);

                    //Pass on any extras the app was opened with
                    Bundle bundle = getIntent().getExtras();
                    // Launch extras are forwarded only when present.
                    if(bundle != null){
                        i.putExtras(bundle);
                    }

                    startActivity(i);
                    // Finishing removes the splash, so pressing back on the next screen does not
                    // return here.
                    finish();
                }
            }else {
                if (!isBackPressed) {
                    Intent i = new Intent(activity, RegisterActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
