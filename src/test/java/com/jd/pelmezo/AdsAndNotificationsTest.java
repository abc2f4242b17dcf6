/*
 * Robolectric tests of how notification extras are routed to ad screens or message dialogs, how
 * the ad screen returns to the connecting screen, the banners on each screen, and the
 * video-watched status sent to the stub server. Each test starts the stub server through
 * TestServer. It works on shared preferences that setUp fills with the hotspot SSID and one ad
 * unit per ad type, and tests remove or replace units to drive the failure paths. Several checks
 * wait on background work with TestServer.waitFor instead of fixed sleeps.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import in.pelmezo.hotspot.R;
import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class AdsAndNotificationsTest {

    /**
     * Banner unit that every screen must load; AfterConnectingTest reuses it.
     */
    static final String BANNER = "ca-app-pub-0000000000000000/0000000001";

    private HotspotServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = TestServer.prefs();
        // commit, not apply, so the values are written before any activity built in the test reads
        // them.
        prefs.edit().putString("networkSSID", "Pelmezo-Hotspot").putString("banner_id", BANNER)
                .putString("interstitial_id", "ca-app-pub-0000000000000000/0000000002")
                .putString("reward_video_id", "ca-app-pub-0000000000000000/0000000003").commit();
        // The handler keeps the context of its first caller for the whole process.
        ReflectionHelpers.setStaticField(AdMobVideoHandler.class, "sSoleInstance", null);
    }

    /**
     * Turns alternating key and value strings into string extras: ("type", "text", "description",
     * "Hi") gives type=text and description=Hi, and an odd count throws.
     */
    private static Intent extras(String... keysAndValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    /** What a screen opened with these extras does: the ad type it opens, "dialog: text", or null. */
    private static String routed(Class<? extends Activity> screen, Intent intent) {
        // Clears dialogs from earlier calls, so a null here means this screen showed none.
        ShadowAlertDialog.reset();
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A started screen takes precedence over a dialog and must be the ad screen; its type
        // extra is what gets returned.
        if (next != null) {
            assertEquals(GoogleAdActivity.class.getName(), next.getComponent().getClassName());
            return next.getStringExtra("type");
        }
        return dialog == null ? null : "dialog: " + ((TextView) dialog.findViewById(R.id.messageData)).getText();
    }

    @Test
    public void notificationTypesAreRoutedOnEachScreen() {
        for (Class<? extends Activity> screen : List.of(ConnectingError.class, GetStartedActivity.class)) {
            assertEquals("google-ad-video", routed(screen, extras("type", "google-ad-video")));
            assertEquals("google-ad-image", routed(screen, extras("type", "google-ad-image")));
            assertEquals("dialog: Free data today", routed(screen, extras("type", "text", "description", "Free data today")));
            // open-ad set to false suppresses routing even when a type is present.
            assertNull(routed(screen, extras("open-ad", "false", "type", "text")));
            // A push with no type opens the video ad.
            assertEquals("google-ad-video", routed(screen, extras("from", "push")));
        }
        // With no extras at all the two screens differ: the error screen still opens the video ad,
        // while the get-started screen does nothing.
        assertEquals("google-ad-video", routed(ConnectingError.class, new Intent()));
        assertNull(routed(GetStartedActivity.class, new Intent()));
        assertEquals("dialog: Free data today", routed(ConnectingActivity.class, extras("type", "text", "description", "Free data today")));
        // The text message must still show when the interstitial unit is missing.
        prefs.edit().remove("interstitial_id").commit();
        assertEquals("dialog: Free data today", routed(ConnectingActivity.class, extras("type", "text", "description", "Free data today")));
    }

    @Test
    public void messageDialogClosesWithItsCloseView() {
        Utils.showNotificationMessage(Robolectric.buildActivity(DashboardActivity.class).setup().get(), "Notification", "Hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notification", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The custom close view, not a dialog button, must dismiss it.
        dialog.findViewById(R.id.closeNotification).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void connectingShowsTheAdThatTheNotificationNames() throws Exception {
        for (String type : new String[]{"google-ad-video", "google-ad-image"}) {
            ConnectingActivity connecting = ConnectingActivityTest.open(extras("type", type));
            assertNotNull(connecting.timer);
            // The timer is expected to be set at once and then cleared again without outside help.
            TestServer.waitFor(() -> connecting.timer == null);
        }
        ConnectingActivity noAd = ConnectingActivityTest.open(extras("open-ad", "false"));
        // Sleeps in real time and drains the main looper, so a late timer or dialog would have
        // appeared before the asserts.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(noAd.timer);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the video unit gone, destroying the screen mid-wait must cancel its timer.
        prefs.edit().remove("reward_video_id").commit();
        ActivityController<ConnectingActivity> left = Robolectric.buildActivity(ConnectingActivity.class, extras("type", "google-ad-video")).setup();
        Timer timer = left.get().timer;
        left.destroy();
        assertCancelled(timer);
    }

    @Test
    public void adScreenShowsTheAdThenGoesBackToConnecting() throws Exception {
        GoogleAdActivity image = Robolectric.buildActivity(GoogleAdActivity.class, extras("type", "google-ad-image")).setup().get();
        TestServer.waitFor(() -> image.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);
        GoogleAdActivity ad = Robolectric.buildActivity(GoogleAdActivity.class, extras("type", "google-ad-video")).setup().get();
        TestServer.waitFor(() -> ad.findViewById(R.id.loadingPanel).getVisibility() == View.GONE);

        // Closing the video sends the user back to connecting with open-ad false, so that screen
        // does not route to another ad.
        ad.onRewardedVideoAdClosed();

        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("open-ad", true));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adScreenGoesBackWhenTheAdFailsToLoad() throws Exception {
        // A bad interstitial unit and no video unit make both ad loads fail.
        prefs.edit().putString("interstitial_id", "no-such-unit").remove("reward_video_id").commit();
        GoogleAdActivity ad = Robolectric.buildActivity(GoogleAdActivity.class, extras("type", "google-ad-image")).setup().get();

        TestServer.waitFor(ad::isFinishing);

        assertEquals(ConnectingActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // The loading panel never hides because no ad arrived.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.loadingPanel).getVisibility());

        prefs.edit().putString("reward_video_id", "no-such-unit").commit();
        ActivityController<GoogleAdActivity> video = Robolectric.buildActivity(GoogleAdActivity.class, extras("type", "google-ad-video")).setup();
        TestServer.waitFor(video.get()::isFinishing);
        // Exactly one screen is started, so a failure path does not return to connecting twice.
        assertNotNull(shadowOf(video.get()).getNextStartedActivity());
        assertNull(shadowOf(video.get()).getNextStartedActivity());
        Timer timer = video.get().timer;
        video.destroy();
        assertCancelled(timer);
    }

    /** A cancelled Timer takes no more tasks. */
    private static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException after cancel, so the dummy task never runs.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void screensAddTheirBanners() {
        // Each row pairs a screen with the container its banner goes into.
        Object[][] screens = {
                {ConnectingActivity.class, R.id.adViewConnecting},
                {ConnectingError.class, R.id.adViewErrorConnecting},
                {GetStartedActivity.class, R.id.adViewGetStarted},
                {GoogleAdActivity.class, R.id.adViewLoading},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0], extras("open-ad", "false", "type", "google-ad-video")).setup().get();
            ViewGroup banner = activity.findViewById((Integer) screen[1]);
            assertEquals(BANNER, ((AdView) banner.getChildAt(0)).getAdUnitId());
        }
    }

    @Test
    public void videoStatusReachesTheServerForTheAccount() throws Exception {
        SignUpFlow.signedUp("9876500041");
        // Empty implementation passed to onRewarded.
        RewardItem reward = new RewardItem() {
        };

        GoogleAdActivity watched = Robolectric.buildActivity(GoogleAdActivity.class, extras("type", "google-ad-video")).setup().get();
        watched.onRewarded(reward);
        watched.onRewardedVideoAdClosed();
        ConnectingActivity skipped = ConnectingActivityTest.open(extras("open-ad", "false"));
        // Closing a video on the connecting screen with no reward reported counts as not watched.
        skipped.onRewardedVideoAdClosed();

        List<String> statuses = server.accountsByMobile.get("9876500041").videoStatuses;
        // Statuses are posted in the background, so the test waits for both and then checks their
        // order.
        TestServer.waitFor(() -> statuses.size() == 2);
        assertEquals(List.of("VideoWatched", "VideoNotWatched"), statuses);
    }
}
