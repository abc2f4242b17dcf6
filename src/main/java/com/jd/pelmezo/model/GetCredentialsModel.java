/*
 * Builds a GET request for credentials. Credentials_Class carries the account id, token and flag
 * into the GET_CREDENTIALS template, and the configured ApiCallAsyncTask is returned for the
 * caller to execute. Credentials_response_Class holds the reply, with uid, pwd and ssid strings.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class GetCredentialsModel implements Serializable {

    public int success = 0;
    public String message = "";
    public Credentials_Class otp_data;

    public static class Credentials_response_Class implements Serializable {

        public String status = "";
        public String status_txt = "";
        public String uid = "";
        public String pwd = "";
        public String ssid = "";

    }

    public static class Credentials_Class implements Serializable {

        public String acct_id = "";
        public String token = "";
        /**
         * Defaults to "0", so a new object that leaves the flag unset still sends "0" in the third
         * placeholder.
         */
        public String flag = "0";

    }

    public ApiCallAsyncTask GetCredentialsAsyncTask(Context context, Credentials_Class data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        // Order matters: account id, token and flag fill the template's placeholders from left to
        // right.
        String url = String.format(AbstractApiModel.GET_CREDENTIALS, data.acct_id, data.token, data.flag);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
