/*
 * Builds a GET request from an account id and token through the CHECK_FEEDBACK template and
 * returns the configured ApiCallAsyncTask for the caller to execute. Response holds the status and
 * status text of the reply.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class FeedbackModal implements Serializable {

    public int success = 0;
    public String message = "";

    public static class Response implements Serializable {

        public String status = "";
        public String status_txt = "";

    }

    public ApiCallAsyncTask CheckFeedBackEligibility(Context context, String acctid, String token) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);
        AbstractApiModel apiModel = new AbstractApiModel();
        // The values fill CHECK_FEEDBACK's placeholders in order, account id first, then token.
        String url = String.format(AbstractApiModel.CHECK_FEEDBACK, acctid, token);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
