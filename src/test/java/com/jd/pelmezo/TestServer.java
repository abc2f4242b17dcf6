package com.jd.pelmezo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.HotspotServer;

/**
 * The server stand-in on a free local port, started once before the app builds its first
 * request, and the waits for the app's background calls.
 */
final class TestServer {

    private static HotspotServer server;
    private static final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    static synchronized HotspotServer start() throws IOException {
        if (server == null) {
            server = new HotspotServer(0, new PrintStream(sms, true));
            System.setProperty("hotspot.server", "http://127.0.0.1:" + server.getPort() + HotspotServer.BASE_PATH);
        }
        return server;
    }

    /** The app's stored settings, as its screens read them. */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
    }

    /** The last OTP that the server sent to this number, read as a person reads the SMS. */
    static String otpFor(String mobile) {
        Matcher m = Pattern.compile("SMS to " + mobile + ": your OTP is (\\d{6})").matcher(sms.toString());
        String otp = null;
        while (m.find()) {
            otp = m.group(1);
        }
        return otp;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
