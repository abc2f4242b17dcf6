/*
 * Launches SplashActivity and checks where it sends the user. A first run stores the banner and
 * reward-video ad unit ids from the server and opens RegisterActivity. Once "ReachedGetStarted" is
 * set, it opens ConnectingActivity and passes the launch extras along. Both cases require the
 * splash screen to finish.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        prefs = TestServer.prefs();
    }

    /**
     * This helper waits until the splash screen starts its next activity and returns that intent.
     * Assigning inside the lambda keeps the intent that getNextStartedActivity consumed.
     */
    private Intent nextScreen(Intent launch) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void newUserGetsTheAdIdsAndTheRegisterScreen() throws Exception {
        Intent next = nextScreen(new Intent());

        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ca-app-pub-0000000000000000/0000000001", prefs.getString("banner_id", null));
        assertEquals("ca-app-pub-0000000000000000/0000000003", prefs.getString("reward_video_id", null));
    }

    @Test
    public void returningUserGoesToConnectingWithTheLaunchExtras() throws Exception {
        // commit writes the flag before the activity is built, so the splash screen reads it as
        // set.
        prefs.edit().putBoolean("ReachedGetStarted", true).commit();

        Intent next = nextScreen(new Intent().putExtra("type", "text"));

        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("text", next.getStringExtra("type"));
    }
}
