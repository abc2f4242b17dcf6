/*
 * Reports a rewarded-video outcome to the backend. A single shared instance reads the stored
 * account id and token from the "AppDelegate" preferences, builds a network task through
 * VideoAdUpdateModel with the given status string, and runs it behind a non-cancellable progress
 * message. The result delegate only logs, so nothing from the response is stored or shown.
 * ConnectingActivity sends "VideoWatched" when a reward arrives and "VideoNotWatched" when a video
 * closes without one.
 */
package com.jd.pelmezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jd.pelmezo.model.VideoAdUpdateModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.networking.ResponseParser;

public class AdMobVideoHandler {
    Context context;
    SharedPreferences SP;
    ResponseParser responseParser;

    /**
     * Created on the first getInstance call. Later calls ignore their context argument and return
     * this same instance.
     */
    private static AdMobVideoHandler sSoleInstance;
    public static AdMobVideoHandler getInstance(Context context) {
        if (sSoleInstance == null) {
            sSoleInstance = new AdMobVideoHandler(context);
        }
        return sSoleInstance;
    }

    public AdMobVideoHandler(Context context)
    {
        this.context=context;
        SP = context.getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
    }

    /**
     * If nothing is stored, the account id and token are empty strings, and they are still sent.
     * Any exception while the task is built or started is swallowed, so the report is skipped
     * without notice.
     */
    public void AdVideoUpdateApi(String VideoAdStatus) {
        try {

            String acct_id = SP.getString("acct_id", "");
            String token = SP.getString("token", "");

            VideoAdUpdateModel ad_video_model = new VideoAdUpdateModel();
            ApiCallAsyncTask mVideoAdApiAsync = ad_video_model.VideoAdUpdateAsyncTask(context, acct_id, token,VideoAdStatus);
            mVideoAdApiAsync.setProgressBarCancellable(false);
            mVideoAdApiAsync.setProgressBarMessage("Please wait...");
            mVideoAdApiAsync.setApiCallAsyncTaskDelegate(new AdVideoApiResult());
            mVideoAdApiAsync.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Both callbacks only write to the log. The response body is never inspected.
     */
    private class AdVideoApiResult implements ApiCallAsyncTaskDelegate {

        @Override
        public void apiCallResult(ApiResponseModel response) {
            Log.i("Google ad","update status");
        }

        @Override
        public void onApiCancelled() {
            Log.i("Google ad","update status cancelled");
        }
    }

}
