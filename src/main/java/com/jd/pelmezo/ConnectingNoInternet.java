/*
 * Static no-internet screen. On create and on each resume it records itself as the application's
 * current context, and on create it shows its layout and opens the "AppDelegate" preferences into
 * SP.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.jd.pelmezo.application.ApplicationController;

import in.pelmezo.hotspot.R;

public class ConnectingNoInternet extends Activity {

    Activity activity;
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_no_internet);
try{
        activity=this;
        ApplicationController.CurrentContext=this;
        SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);
}
        catch (Exception e)
        {
            Log.d("", "");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the app-wide current context pointing at this screen after it returns to the
        // foreground.
        ApplicationController.CurrentContext = this;
    }



}
