package com.jd.pelmezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import in.pelmezo.hotspot.R;

/**
 * A person signing up: the device's location, the register form, and the OTP from the SMS.
 */
final class SignUpFlow {

    static void allowLocation(boolean providerOn, boolean withFix) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            shadowOf(locationManager).setProviderEnabled(provider, providerOn);
        }
        if (withFix) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(18.52);
            fix.setLongitude(73.85);
            shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        }
    }

    /** The register screen with the form filled in order up to the given field count (6: all, terms accepted). */
    static RegisterActivity form(String mobile, String email, int filled) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[] values = {mobile, email, "Test User", "411001", "12 MG Road, Pune"};
        int[] ids = {R.id.txt_mobile, R.id.txt_email, R.id.txt_name, R.id.txt_pincode, R.id.txt_address};
        for (int i = 0; i < Math.min(filled, 5); i++) {
            ((EditText) register.findViewById(ids[i])).setText(values[i]);
        }
        if (filled > 5) {
            register.findViewById(R.id.CheckBoxButton).performClick();
        }
        return register;
    }

    /** Requests the OTP and returns the OTP screen's intent, or null when a toast tells why none opens. */
    static ShadowActivity.IntentForResult requestOtp(RegisterActivity register) throws Exception {
        ShadowToast.reset();
        register.RequestOTPClick(null);
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivityForResult()) != null
                || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    /** The OTP screen opened from the register screen, with this OTP entered and verified. */
    static OTPActivity verify(Intent otpIntent, String otp) throws Exception {
        OTPActivity otpScreen = Robolectric.buildActivity(OTPActivity.class, otpIntent).setup().get();
        ((TextView) otpScreen.findViewById(R.id.txt_otp)).setText(otp);
        otpScreen.VerifyOTPClick(null);
        return otpScreen;
    }

    /** A user signed up and verified to the end: the app holds its token and credentials. */
    static OTPActivity signedUp(String mobile) throws Exception {
        allowLocation(true, true);
        Intent otpIntent = requestOtp(form(mobile, "user@example.com", 6)).intent;
        OTPActivity otpScreen = verify(otpIntent, TestServer.otpFor(mobile));
        TestServer.waitFor(otpScreen::isFinishing);
        return otpScreen;
    }
}
