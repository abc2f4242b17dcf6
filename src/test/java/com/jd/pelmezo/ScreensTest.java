/*
 * Builds DashboardActivity and ConnectingNoInternet through the full Robolectric lifecycle and
 * checks that each one's content frame holds exactly one child view, meaning a layout was set.
 * Neither test starts the server.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.pelmezo.hotspot.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void dashboardOpens() {
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertNotNull(dashboard.getWindow().getDecorView().findViewById(android.R.id.content));
        assertEquals(1, ((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void noInternetScreenOpens() {
        Activity noInternet = Robolectric.buildActivity(ConnectingNoInternet.class).setup().get();
        assertEquals(1, ((ViewGroup) noInternet.findViewById(android.R.id.content)).getChildCount());
    }
}
