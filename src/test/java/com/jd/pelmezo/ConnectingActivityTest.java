/*
 * Robolectric tests of the connecting screen: saving the stored enterprise network, deciding from
 * the reported Wi-Fi whether the hotspot was joined, reacting to Wi-Fi broadcasts, the
 * invalid-login alert, and sending the push token. setUp stores the network name, password and
 * identity that the screen reads. joinWifi fakes a completed join through the Wi-Fi and
 * connectivity shadows. Tests then call ConnectivityChanged or idle the main looper so the
 * screen's checks run.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

import in.pelmezo.hotspot.R;
import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectingActivityTest {

    private HotspotServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = TestServer.prefs();
        prefs.edit().putString("networkSSID", "Pelmezo-Hotspot").putString("networkPass", "secret")
                .putString("networkUID", "u9876500031").commit();
    }

    /**
     * setup runs create, start and resume, so the screen's start-up work has happened on return.
     */
    static ConnectingActivity open(Intent intent) {
        return Robolectric.buildActivity(ConnectingActivity.class, intent).setup().get();
    }

    /** The device joins a Wi-Fi network that reports this SSID. */
    static void joinWifi(String reportedSsid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(reportedSsid);
        // A completed supplicant state plus an active, connected Wi-Fi network lets both the Wi-Fi
        // check and the connectivity check see a finished join.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void savesTheStoredNetworkAndOpensGetStartedOnceJoined() {
        ConnectingActivity connecting = open(new Intent().putExtra("open-ad", false));

        assertTrue(prefs.getBoolean("ReachedGetStarted", false));
        List<WifiConfiguration> saved = connecting.getSystemService(WifiManager.class).getConfiguredNetworks();
        // Exactly one network is saved, built from setUp's values: the name in quotes, PEAP,
        // networkUID as the identity and networkPass as the password.
        assertEquals(1, saved.size());
        assertEquals("\"Pelmezo-Hotspot\"", saved.get(0).SSID);
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, saved.get(0).enterpriseConfig.getEapMethod());
        assertEquals("u9876500031", saved.get(0).enterpriseConfig.getIdentity());
        assertEquals("secret", saved.get(0).enterpriseConfig.getPassword());

        joinWifi("Pelmezo-Hotspot");
        // Ten seconds of looper time lets delayed connectivity checks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent next = shadowOf(connecting).getNextStartedActivity();
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());
        // The open-ad extra is passed on to the next screen.
        assertTrue(next.hasExtra("open-ad"));
        assertTrue(connecting.isFinishing());
    }

    @Test
    public void ssidMatchesBareOrQuotedAndOtherNetworksShowTheError() {
        // Each row is the stored SSID and the SSID the device reports. A stored name in quotes
        // still matches the bare reported one, and a different network fails.
        String[][] cases = {
                {"Pelmezo-Hotspot", "Pelmezo-Hotspot"},
                {"\"Pelmezo-Hotspot\"", "Pelmezo-Hotspot"},
                {"Pelmezo-Hotspot", "Cafe-WiFi"},
        };
        for (String[] c : cases) {
            prefs.edit().putString("networkSSID", c[0]).commit();
            ConnectingActivity connecting = open(new Intent().putExtra("open-ad", false));
            joinWifi(c[1]);
            connecting.ConnectivityChanged();
            shadowOf(Looper.getMainLooper()).idle();

            boolean match = c[1].equals("Pelmezo-Hotspot");
            Intent next = shadowOf(connecting).getNextStartedActivity();
            assertEquals(match, next != null);
            // A mismatch shows the error fragment in place instead of starting a screen.
            assertEquals(!match, connecting.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ConnectingErrorFragment);

            // A second check must start nothing more, whatever the first outcome was.
            connecting.ConnectivityChanged();
            assertNull(shadowOf(connecting).getNextStartedActivity());
        }
    }

    @Test
    public void errorFragmentsTryAgainStartsConnectingAgain() {
        ConnectingActivity connecting = open(new Intent().putExtra("open-ad", false));
        joinWifi("Cafe-WiFi");
        connecting.ConnectivityChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // tryAgain here is the error fragment's button, hosted inside the connecting screen.
        connecting.findViewById(R.id.tryAgain).performClick();

        assertEquals(ConnectingActivity.class.getName(), shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(connecting.isFinishing());
    }

    @Test
    public void wifiBroadcastsReachTheChecks() {
        ConnectingActivity connecting = open(new Intent().putExtra("open-ad", false));
        Context app = RuntimeEnvironment.getApplication();

        // A supplicant change reporting not connected sends the screen to the error activity.
        app.sendBroadcast(new Intent("android.net.wifi.supplicant.CONNECTION_CHANGE").putExtra("connected", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectingError.class.getName(), shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());

        joinWifi("Pelmezo-Hotspot");
        // After joining, the connectivity broadcast alone leads to get-started; idle delivers the
        // broadcast to the screen's receivers.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GetStartedActivity.class.getName(), shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showAlertSaysInvalidLogin() {
        open(new Intent().putExtra("open-ad", false)).ShowAlert();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Invalid Login", ((TextView) alert.findViewById(R.id.txt_dia)).getText().toString());
        // The yes button closes the alert.
        alert.findViewById(R.id.yes).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void pushTokenIsSentUntilTheServerTakesIt() throws Exception {
        // signedUp stores a working token, kept here so it can be restored later.
        SignUpFlow.signedUp("9876500031");
        String token = prefs.getString("token", "");

        prefs.edit().putString("token", "stale-token").commit();
        open(new Intent().putExtra("open-ad", false));
        // Waits for the key to exist, since false is also the default of getBoolean.
        TestServer.waitFor(() -> prefs.contains("isTokenSent"));
        // A refused send is recorded as false.
        assertFalse(prefs.getBoolean("isTokenSent", true));

        prefs.edit().putString("token", token).commit();
        open(new Intent().putExtra("open-ad", false));
        TestServer.waitFor(() -> prefs.getBoolean("isTokenSent", false));
        // The server ends with exactly the one Firebase token, from the accepted send only.
        assertEquals(List.of(FirebaseInstanceId.getInstance().getToken()), server.accountsByMobile.get("9876500031").pushIds);
    }
}
