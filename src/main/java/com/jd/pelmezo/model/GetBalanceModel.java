/*
 * Builds a GET request for an account's balance. A Balance_request_Class supplies the account id
 * and token, which fill the GET_BALANCE template, and the configured ApiCallAsyncTask is returned
 * for the caller to execute. Balance_response_Class holds the reply, including the mb and validity
 * strings.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class GetBalanceModel implements Serializable {

    public int success = 0;
    public String message = "";
    public Balance_request_Class otp_data;

    public static class Balance_response_Class implements Serializable {

        public String status = "";
        public String status_txt = "";
        public String mb = "";
        public String validity = "";

    }

    public static class Balance_request_Class implements Serializable {

        public String acct_id = "";
        public String token = "";

    }

    /**
     * data must be non-null, since its fields are read directly.
     */
    public ApiCallAsyncTask GetBalanceAsyncTask(Context context, Balance_request_Class data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        String url = String.format(AbstractApiModel.GET_BALANCE, data.acct_id, data.token);
        // A token such as "a b" becomes "a%20b"; no other character is escaped.
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
