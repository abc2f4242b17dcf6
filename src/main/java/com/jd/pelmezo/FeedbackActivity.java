/*
 * Collects three yes/no answers from radio groups and posts them as feedback. SubmitClick calls
 * SubmitFeedBack, which acts only when the network is available. It reads the saved account id and
 * token from the AppDelegate preferences, builds the request task through SubmitFeedbackModal and
 * runs it asynchronously with no progress bar. The result comes back to SubmitFeedbackApiResult,
 * which parses it. On a status of 0 it records FB_Submitted in the same preferences and closes the
 * screen; any other status shows a retry message.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jd.pelmezo.model.FeedbackModal;
import com.jd.pelmezo.model.SubmitFeedbackModal;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.networking.ResponseParser;
import com.jd.pelmezo.utils.NetworkUtils;

import in.pelmezo.hotspot.R;

public class FeedbackActivity extends Activity {
    Activity activity;
    /**
     * AppDelegate preferences, shared by name with the other screens; acct_id and token are read
     * from it, and FB_Submitted is written to it on success.
     */
    SharedPreferences SP;
    RadioGroup RG1;
    RadioGroup RG2;
    RadioGroup RG3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        activity = this;
        SP = getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);
        RG1 = findViewById(R.id.radio_q1);
        RG2 = findViewById(R.id.radio_q2);
        RG3 = findViewById(R.id.radio_q3);
    }

    public void SubmitClick(View v) {
        try{
            SubmitFeedBack();
        }
        catch (Exception ex){
            Log.d("","");
        }
    }
    private void SubmitFeedBack(){
        try{
            if (NetworkUtils.isNetworkAvailable(activity)) {
                // Missing values fall back to empty strings, so the request is still sent without
                // a saved login.
                String acct_id = SP.getString("acct_id", "");
                String token = SP.getString("token", "");
                // Only the first child of a group counts as Yes. With nothing checked, the checked
                // id is -1, findViewById returns null and indexOfChild gives -1, so an unanswered
                // question is sent as No.
                String value1 = (RG1.indexOfChild(findViewById(RG1.getCheckedRadioButtonId())) == 0) ?
                        "Yes" : "No";
                String value2 = (RG2.indexOfChild(findViewById(RG2.getCheckedRadioButtonId())) == 0) ?
                        "Yes" : "No";
                String value3 = (RG3.indexOfChild(findViewById(RG3.getCheckedRadioButtonId())) == 0) ?
                        "Yes" : "No";
                ApiCallAsyncTask submitFeedbackApiTask = new SubmitFeedbackModal().SubmitFeedBack
                        (activity, acct_id, token, value1, value2, value3);
                submitFeedbackApiTask.setProgressBarVisible(false);
                submitFeedbackApiTask.setApiCallAsyncTaskDelegate(new SubmitFeedbackApiResult());
                submitFeedbackApiTask.execute();
            }
        }
        catch (Exception ex){
            Log.d("","");
        }
    }
    private class SubmitFeedbackApiResult implements ApiCallAsyncTaskDelegate {
        public void onApiCancelled() {
        }

        public void apiCallResult(ApiResponseModel result) {
            responseParser = new ResponseParser(activity);
            FeedbackModal.Response feedbackResponse = responseParser.getCheckFeedbackResponse(result.getResponseData());
            // A null parse result shows nothing and leaves the screen open.
            if (feedbackResponse != null) {
                if (feedbackResponse.status.equalsIgnoreCase("0")) {
                    SharedPreferences.Editor editor = SP.edit();
                    editor.putString("FB_Submitted", "true");
                    // commit writes synchronously, so the flag is stored before finish closes the
                    // screen.
                    editor.commit();

                    Toast.makeText(FeedbackActivity.this, "Feedback successfully submitted",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, "Error occoured, Please retry.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    ResponseParser responseParser;
}
