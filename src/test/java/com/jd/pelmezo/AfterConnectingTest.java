/*
 * Robolectric tests of the screens reached after the hotspot is joined: the get-started login, the
 * error screen's retry, feedback submission and refusal against the stub server, the application's
 * ads setup, and the get-started fragment. setUp starts the stub server and stores the shared
 * banner unit, so every banner has an id to load.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jd.pelmezo.application.ApplicationController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.pelmezo.hotspot.R;
import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class AfterConnectingTest {

    private HotspotServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = TestServer.prefs();
        prefs.edit().putString("banner_id", AdsAndNotificationsTest.BANNER).commit();
    }

    @Test
    public void getStartedLogsInOpensDashboardAndWebsite() {
        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
        // The flag is set just by opening the screen.
        assertTrue(prefs.getBoolean("ReachedGetStarted", false));

        // Called directly with a null view, because the test needs no real button.
        getStarted.GetStartedClick(null);

        // Logging in is recorded in preferences before the dashboard and website are started.
        assertTrue(prefs.getBoolean("IsLoggedIn", false));
        // The website is the last screen started, on top of the dashboard.
        assertEquals(Uri.parse("http://www.pelmezo.in/"), shadowOf(getStarted).getNextStartedActivity().getData());
        assertEquals(DashboardActivity.class.getName(), shadowOf(getStarted).getNextStartedActivity().getComponent().getClassName());
        // This is the result the screen must set before finishing.
        assertEquals(100, shadowOf(getStarted).getResultCode());
        assertTrue(getStarted.isFinishing());
    }

    @Test
    public void connectingErrorTryAgainStartsConnecting() {
        // Boolean open-ad false keeps the error screen from opening an ad first, leaving
        // tryAgain's screen as the only started activity.
        ConnectingError error = Robolectric.buildActivity(ConnectingError.class, new Intent().putExtra("open-ad", false)).setup().get();

        error.findViewById(R.id.tryAgain).performClick();

        // Retry starts a new connecting screen and finishes this one.
        assertEquals(ConnectingActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }

    @Test
    public void feedbackAnswersReachTheServer() throws Exception {
        SignUpFlow.signedUp("9876500051");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((RadioGroup) feedback.findViewById(R.id.radio_q1)).check(R.id.radio_q1_yes);
        ((RadioGroup) feedback.findViewById(R.id.radio_q2)).check(R.id.radio_q2_no);

        // Only the first two questions are answered; the unchecked third one must reach the server
        // as No.
        feedback.SubmitClick(null);
        TestServer.waitFor(feedback::isFinishing);

        // The submitted flag is stored as the string true, not as a boolean.
        assertEquals("true", prefs.getString("FB_Submitted", null));
        assertEquals("Feedback successfully submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Is the Speed better than 4G?=Yes",
                "Is the speed experience better than your home brodband service?=No",
                "Would you like to bring home the same HotSpot experience?=No"),
                server.accountsByMobile.get("9876500051").feedback);
    }

    @Test
    public void refusedFeedbackToastsTheError() throws Exception {
        // An unknown account with a stale token makes the server refuse the feedback.
        prefs.edit().putString("acct_id", "A0").putString("token", "stale-token").commit();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        feedback.SubmitClick(null);
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Error occoured, Please retry.", ShadowToast.getTextOfLatestToast());
        // A refused submission keeps the screen open and writes no submitted flag.
        assertFalse(feedback.isFinishing());
        assertFalse(prefs.contains("FB_Submitted"));
    }

    @Test
    public void applicationStartsTheAdsSdk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        // The app class must be ApplicationController, and an interstitial built on its context
        // must finish loading.
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
        ad.loadAd(new AdRequest.Builder().build());
        TestServer.waitFor(ad::isLoaded);
    }

    @Test
    public void getStartedFragmentShowsItsLayoutAndBanner() {
        Activity host = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views and banner exist for the
        // asserts right away.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new GetStartedFragment()).commitNow();

        View banner = ((ViewGroup) host.findViewById(R.id.adViewGetStarted)).getChildAt(0);
        assertEquals(AdsAndNotificationsTest.BANNER, ((AdView) banner).getAdUnitId());
        // isShown also requires every parent to be visible.
        assertTrue(host.findViewById(R.id.lay2).isShown());
    }
}
