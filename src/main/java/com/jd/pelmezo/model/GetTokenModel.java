/*
 * Builds a token GET request. TOKEN_Class supplies the account id, nonce and secret key, which
 * fill the GET_TOKEN template in that order, and the configured ApiCallAsyncTask is returned for
 * the caller to execute. TOKEN_response_Class holds the reply, including the token and its
 * validity string.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class GetTokenModel implements Serializable {

    public int success = 0;
    public String message = "";
    public TOKEN_Class otp_data;

    public static class TOKEN_response_Class implements Serializable {

        public String status = "";
        public String status_txt = "";
        public String token = "";
        public String validity = "";

    }

    /**
     * Fields start empty, so any field left unset is inserted as an empty string.
     */
    public static class TOKEN_Class implements Serializable {

        public String acct_id = "";
        public String nonce = "";
        public String secret_key = "";

    }

    public ApiCallAsyncTask GetTokenAsyncTask(Context context, TOKEN_Class data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        String url = String.format(AbstractApiModel.GET_TOKEN, data.acct_id, data.nonce, data.secret_key);
        // Only spaces are escaped, so each value otherwise goes into the URL exactly as given.
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
