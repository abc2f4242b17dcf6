/*
 * Drives OTPActivity through SignUpFlow against one server shared by all tests, with location
 * allowed and ANDROID_ID set to "device-a" before each test. The tests cover a verified OTP that
 * stores account and network credentials and starts ConnectingActivity with result 100. They also
 * cover local and server rejection of bad OTPs, resending, and moving a number already bound to
 * another device through a yes/no dialog. Server state and the SMS log persist between tests, so
 * each test uses its own mobile number.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.pelmezo.hotspot.R;
import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {

    private HotspotServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = TestServer.prefs();
        SignUpFlow.allowLocation(true, true);
        // The device id set here is what the server records as the account's bound device, as the
        // move test's assertion on boundDevice shows.
        useDevice("device-a");
    }

    private static void useDevice(String androidId) {
        // Writing through the content resolver means the app's later reads of ANDROID_ID return
        // this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    @Test
    public void serverOtpEndsWithCredentialsAndConnecting() throws Exception {
        RegisterActivity register = SignUpFlow.form("9876500011", "user@example.com", 6);
        ShadowActivity.IntentForResult otpIntent = SignUpFlow.requestOtp(register);

        OTPActivity otp = SignUpFlow.verify(otpIntent.intent, TestServer.otpFor("9876500011"));
        // The screen shows the ten-digit number as two groups of five separated by a space.
        assertEquals("98765 00011", ((TextView) otp.findViewById(R.id.txtMobile)).getText().toString());
        // Verification finishes in the background, so waiting until the screen finishes ensures
        // the preferences are written before they are read.
        TestServer.waitFor(otp::isFinishing);

        HotspotServer.Account account = server.accountsByMobile.get("9876500011");
        assertEquals(account.acctId, prefs.getString("acct_id", null));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("Pelmezo-Hotspot", prefs.getString("networkSSID", null));
        assertEquals(account.pwd, prefs.getString("networkPass", null));
        assertEquals(account.uid, prefs.getString("networkUID", null));
        assertEquals(ConnectingActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        // 100 is the request code the register screen used, and feeding it back below makes that
        // screen finish too.
        assertEquals(100, shadowOf(otp).getResultCode());

        shadowOf(register).receiveResult(otpIntent.intent, 100, null);
        assertTrue(register.isFinishing());
    }

    @Test
    public void otpIsCheckedBeforeAndByTheServer() throws Exception {
        ShadowActivity.IntentForResult otpIntent = SignUpFlow.requestOtp(SignUpFlow.form("9876500012", "user@example.com", 6));
        String right = TestServer.otpFor("9876500012");
        // The third case is always a wrong but well-formed OTP. For example, "000999" becomes
        // "001000", and "999999" wraps through % 1000000 to "000000", so it stays six digits.
        String[][] cases = {
                {"", "Please enter OTP"},
                {"12345", "Please enter 6 digit OTP"},
                {String.format("%06d", (Integer.parseInt(right) + 1) % 1000000), "Unable to validate OTP, Please check the OTP entered."},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            // Each case opens a fresh OTP screen from the same intent, so every attempt reuses one
            // request id.
            OTPActivity otp = SignUpFlow.verify(otpIntent.intent, c[0]);
            // The reset above means this wait sees only the current case's toast, and the third
            // case needs a server round trip before its toast appears.
            TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(otp.isFinishing());
        }
        // None of the failures may store a token.
        assertNull(prefs.getString("token", null));
    }

    @Test
    public void resendTakesANewRequestAndClearsTheField() throws Exception {
        ShadowActivity.IntentForResult otpIntent = SignUpFlow.requestOtp(SignUpFlow.form("9876500013", "user@example.com", 6));
        // "12" is too short to be sent, so the screen stays open with a non-empty field to be
        // cleared.
        OTPActivity otp = SignUpFlow.verify(otpIntent.intent, "12");
        String firstRequest = otp.req_id;

        otp.TryAgainClick(null);
        // A changed req_id is the sign that the resend's reply has arrived.
        TestServer.waitFor(() -> !otp.req_id.equals(firstRequest));

        assertEquals("", otp.txtOTP.getText().toString());
        assertEquals("9876500013", server.signUps.get(otp.req_id).details.get("mobile"));
        // otpFor returns the last OTP logged for the number, which is the one sent for the new
        // request.
        otp.txtOTP.setText(TestServer.otpFor("9876500013"));
        otp.VerifyOTPClick(null);
        TestServer.waitFor(otp::isFinishing);
    }

    @Test
    public void numberOnAnotherDeviceAsksBeforeMovingIt() throws Exception {
        SignUpFlow.signedUp("9876500014");
        useDevice("device-b");
        // Switching the device and clearing preferences makes the app look freshly installed on a
        // second device while the server still binds the number to device-a.
        prefs.edit().clear().commit();

        // Declining must leave the screen open, store no network credentials and keep the old
        // binding.
        OTPActivity declined = answerMoveQuestion("9876500014", R.id.no);
        assertFalse(declined.isFinishing());
        assertNull(prefs.getString("networkSSID", null));
        assertEquals("device-a", server.accountsByMobile.get("9876500014").boundDevice);

        OTPActivity accepted = answerMoveQuestion("9876500014", R.id.yes);
        TestServer.waitFor(accepted::isFinishing);
        assertEquals("Pelmezo-Hotspot", prefs.getString("networkSSID", null));
        assertEquals("device-b", server.accountsByMobile.get("9876500014").boundDevice);
    }

    private OTPActivity answerMoveQuestion(String mobile, int button) throws Exception {
        // Resetting lets the wait below see only dialogs from this round. It waits for one holding
        // txt_dia, passing over any other dialog that opens first.
        ShadowDialog.reset();
        ShadowActivity.IntentForResult otpIntent = SignUpFlow.requestOtp(SignUpFlow.form(mobile, "user@example.com", 6));
        OTPActivity otp = SignUpFlow.verify(otpIntent.intent, TestServer.otpFor(mobile));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_dia) != null);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) question.findViewById(R.id.txt_dia)).getText().toString().contains("another device"));
        question.findViewById(button).performClick();
        // Idle, sleep, idle: the first idle runs the click, the sleep gives any background call it
        // started time to return, and the second idle delivers that result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return otp;
    }
}
