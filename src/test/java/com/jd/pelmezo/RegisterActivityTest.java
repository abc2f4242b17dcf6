/*
 * Tests the register screen built by SignUpFlow against the shared local server. A full form with
 * a location fix records a sign-up, stores the mobile and latitude, and opens OTPActivity with
 * request code 100. Typed address and email must arrive unchanged, and the validation toasts
 * follow field order with nothing sent. The tests also cover the mobile and email rules, each way
 * missing location stops the sign-up, the privacy link, a server error, and no network. Each test
 * sets location itself through SignUpFlow.allowLocation, and one test changes ANDROID_ID and
 * network state.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import in.pelmezo.hotspot.R;
import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private HotspotServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void validFormSignsUpAndOpensOtpScreen() throws Exception {
        SignUpFlow.allowLocation(true, true);
        RegisterActivity register = SignUpFlow.form("9876500001", "user@example.com", 6);

        // requestOtp resets toasts, clicks and waits for either an activity started for result or
        // a toast, returning null in the toast case.
        ShadowActivity.IntentForResult next = SignUpFlow.requestOtp(register);

        assertEquals(OTPActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
        // The "RequestID" extra is the key of the server's signUps map.
        String reqId = next.intent.getStringExtra("RequestID");
        assertEquals("9876500001", server.signUps.get(reqId).details.get("mobile"));
        assertEquals("12 MG Road, Pune", server.signUps.get(reqId).details.get("address"));
        assertEquals("9876500001", register.getSharedPreferences("AppDelegate", Context.MODE_PRIVATE).getString("mobile", null));
        // Latitude is stored as the string form of the fix that allowLocation sets.
        assertEquals("18.52", register.getSharedPreferences("AppDelegate", Context.MODE_PRIVATE).getString("lat", null));
        // A sign-up puts an OTP line for the number into the SMS log that otpFor reads.
        assertNotNull(TestServer.otpFor("9876500001"));
    }

    @Test
    public void addressAndEmailReachTheServerAsTyped() throws Exception {
        SignUpFlow.allowLocation(true, true);
        RegisterActivity register = SignUpFlow.form("9876500006", "user+tag@example.com", 6);
        ((EditText) register.findViewById(R.id.txt_address)).setText("Flat #4 & 5/B, MG Road?");

        String reqId = SignUpFlow.requestOtp(register).intent.getStringExtra("RequestID");

        assertEquals("Flat #4 & 5/B, MG Road?", server.signUps.get(reqId).details.get("address"));
        assertEquals("user+tag@example.com", server.signUps.get(reqId).details.get("email"));
    }

    @Test
    public void formIsCheckedInOrderAndNothingIsSent() throws Exception {
        SignUpFlow.allowLocation(true, true);
        String[] toasts = {"Please enter Mobile number", "Please enter Email address", "Please enter Name",
                "Please enter Pincode", "Please enter Address", "Please accept Terms & Conditions"};
        int before = server.signUps.size();
        // With `filled` at k, SignUpFlow.form fills the first k fields, so the expected toast
        // names field k. For example, filled 0 expects the mobile toast, and filled 5 fills all
        // text fields but leaves terms unticked.
        for (int filled = 0; filled < toasts.length; filled++) {
            // No wait is needed because each of these checks fails before any request is made.
            SignUpFlow.form("9876500002", "user@example.com", filled).RequestOTPClick(null);
            assertEquals(toasts[filled], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(before, server.signUps.size());
    }

    @Test
    public void mobileNumberAndEmailRules() {
        // Five digits and a number starting with 1 are rejected. An email without a dotted domain
        // is rejected, and a null message means the data is valid and no toast appears.
        String[][] cases = {
                {"98765", "user@example.com", "Please enter valid Mobile number"},
                {"1234567890", "user@example.com", "Please enter valid Mobile number"},
                {"5234567890", "user@example", "Please enter valid Email address"},
                {"5234567890", "user.name+tag@example.co.in", null},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            RegisterActivity register = SignUpFlow.form(c[0], c[1], 6);
            // isDataValid is called directly and shows its own toast on failure.
            assertEquals(c[2] == null, register.isDataValid());
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void locationProblemsStopTheSignUp() throws Exception {
        RegisterActivity register = SignUpFlow.form("9876500003", "user@example.com", 6);
        // No permission has been granted yet, so opening the form requests coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(register).getLastRequestedPermission().requestedPermissions[0]);
        register.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We will need your location to proceed futher!", ShadowToast.getTextOfLatestToast());

        // The permission is granted but both providers are off, so the click opens an alert
        // instead of sending.
        SignUpFlow.allowLocation(false, false);
        SignUpFlow.form("9876500003", "user@example.com", 6).RequestOTPClick(null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        // Providers are on but there is no last known fix.
        SignUpFlow.allowLocation(true, false);
        RegisterActivity noFix = SignUpFlow.form("9876500003", "user@example.com", 6);
        noFix.RequestOTPClick(null);
        assertEquals("Waiting to get your location, Please try again.", ShadowToast.getTextOfLatestToast());
        // None of the three attempts reached the server, so no OTP was sent for the number.
        assertNull(TestServer.otpFor("9876500003"));
    }

    @Test
    public void privacyPolicyOpensInABrowser() {
        RegisterActivity register = SignUpFlow.form("", "", 0);
        register.PrivacyPolicyClick(null);
        Intent browser = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://mobpay.pelmezo.in/Privacy_Policy_App.html"), browser.getData());
    }

    @Test
    public void serverErrorIsShownAndNoNetworkSendsNothing() throws Exception {
        SignUpFlow.allowLocation(true, true);
        // An empty ANDROID_ID gets a "Missing device_uuid" error from the server, shown in an
        // alert alongside the retry toast.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        RegisterActivity register = SignUpFlow.form("9876500004", "user@example.com", 6);
        assertNull(SignUpFlow.requestOtp(register));
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Missing device_uuid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Unable to register, Please retry!!!", ShadowToast.getTextOfLatestToast());

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        // With no active network info the app sends nothing and shows the connection message.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Resetting makes the wait below match only the new alert.
        ShadowAlertDialog.reset();
        int before = server.signUps.size();
        assertNull(SignUpFlow.requestOtp(SignUpFlow.form("9876500005", "user@example.com", 6)));
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Please check your internet connection.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(before, server.signUps.size());
    }
}
