/*
 * Builds a GET request that sends an account's Firebase id and token to the server. The three
 * values fill the ADD_FIREBASE URL template, and the configured ApiCallAsyncTask is returned for
 * the caller to execute. success, message and Response hold the reply fields.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class AddFireBaseModal implements Serializable {

    public int success = 0;
    public String message = "";

    public static class Response implements Serializable {

        public String STATUS = "";
        public String MSG = "";

    }

    /**
     * Argument order must match the placeholders in ADD_FIREBASE: account id, Firebase id, then
     * token.
     */
    public ApiCallAsyncTask AddFireBaseIdAsyncTask(Context context, String acctid, String FireBaseid, String token) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);
        AbstractApiModel apiModel = new AbstractApiModel();
        String url = String.format(AbstractApiModel.ADD_FIREBASE, acctid, FireBaseid, token);
        // Only spaces are escaped, as %20; all other characters go into the URL unchanged.
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
