/*
 * Runs the app's API tasks from a built DashboardActivity against the shared local server and
 * records what their delegates receive. `start` attaches a delegate that appends either the
 * response model or the string "cancelled" to `delivered`, then executes the task. `call` clears
 * that list, starts the task and waits for the first entry, then returns its response data. One
 * test dismisses the progress dialog mid-call. The other signs up a number and then chains the
 * balance, images, book-now and feedback calls using the stored account id and token.
 */
package com.jd.pelmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.jd.pelmezo.model.FeedbackModal;
import com.jd.pelmezo.model.GetBalanceModel;
import com.jd.pelmezo.model.ImageURLs;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.networking.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.HotspotServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallsTest {

    private HotspotServer server;
    private Activity screen;
    /**
     * Holds two kinds of entry, so `call` relies on index 0 being an ApiResponseModel and would
     * throw ClassCastException if a cancellation came first.
     */
    private final List<Object> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // TestServer.start builds the server only once per JVM and sets the hotspot.server
        // property, so it runs before the activity is built.
        server = TestServer.start();
        screen = Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    private ApiCallAsyncTask start(ApiCallAsyncTask task) {
        // The delegate is attached before execute so that no callback can arrive before the
        // listener is in place.
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel apiResponseModel) {
                delivered.add(apiResponseModel);
            }

            @Override
            public void onApiCancelled() {
                delivered.add("cancelled");
            }
        });
        task.execute();
        return task;
    }

    private String call(ApiCallAsyncTask task) throws Exception {
        // Without clearing, get(0) would return a result left over from an earlier call in the
        // same test.
        delivered.clear();
        start(task);
        // waitFor idles the main looper every 20 ms, which lets queued callbacks run, and fails
        // with an AssertionError after ten seconds.
        TestServer.waitFor(() -> !delivered.isEmpty());
        return ((ApiResponseModel) delivered.get(0)).getResponseData();
    }

    @Test
    public void dismissingTheProgressCancelsTheCall() throws Exception {
        ApiCallAsyncTask task = new ImageURLs().GetImageURLs(screen);
        // The progress dialog must be cancellable for the dismiss below to cancel the task.
        task.setProgressBarCancellable(true);
        // The server stays busy, so the person dismisses the progress before the answer comes.
        synchronized (server) {
            start(task);
            ShadowDialog.getLatestDialog().dismiss();
            // Idling the main looper runs the dismissal's handlers, and with them the
            // cancellation, before the server is released.
            shadowOf(Looper.getMainLooper()).idle();
        }

        TestServer.waitFor(() -> !delivered.isEmpty());
        // Exact list equality means that, by the time the wait returned, the cancellation was the
        // only callback and no response had been delivered.
        assertEquals(List.of("cancelled"), delivered);
    }

    @Test
    public void callsWithNoScreenYetReachTheServer() throws Exception {
        // The full sign-up leaves acct_id and token in the "AppDelegate" preferences, which the
        // requests below read.
        SignUpFlow.signedUp("9876500021");
        SharedPreferences prefs = screen.getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
        ResponseParser parser = new ResponseParser(screen);

        GetBalanceModel.Balance_request_Class account = new GetBalanceModel.Balance_request_Class();
        account.acct_id = prefs.getString("acct_id", "");
        account.token = prefs.getString("token", "");
        // The balance reply is parsed here with Gson directly, while the other replies go through
        // ResponseParser.
        GetBalanceModel.Balance_response_Class balance = new Gson().fromJson(
                call(new GetBalanceModel().GetBalanceAsyncTask(screen, account)), GetBalanceModel.Balance_response_Class.class);
        assertEquals("0", balance.status);
        assertEquals("1024", balance.mb);

        ImageURLs.Image_URL_response images = parser.getImagesResponse(call(new ImageURLs().GetImageURLs(screen)));
        assertEquals("http://127.0.0.1/images/1.png", images.image_urls[0]);

        assertTrue(call(new ImageURLs().BookNowAPICall(screen)).contains("<STATUS>SUCCESS</STATUS>"));
        // The server keeps each mobile that booked, so this confirms that the stored mobile was
        // sent with the request.
        assertTrue(server.bookNowNumbers.contains("9876500021"));

        FeedbackModal.Response eligible = parser.getCheckFeedbackResponse(
                call(new FeedbackModal().CheckFeedBackEligibility(screen, account.acct_id, account.token)));
        assertEquals("0", eligible.status);
        // The same account with a token the server never issued gets status "3" instead of "0".
        FeedbackModal.Response refused = parser.getCheckFeedbackResponse(
                call(new FeedbackModal().CheckFeedBackEligibility(screen, account.acct_id, "stale-token")));
        assertEquals("3", refused.status);
    }
}
