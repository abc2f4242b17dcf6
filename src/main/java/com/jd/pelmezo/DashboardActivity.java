/*
 * Screen that only shows the dashboard layout; tests also use it as a plain host for dialogs and
 * fragments.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.os.Bundle;

import in.pelmezo.hotspot.R;

public class DashboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }
}
