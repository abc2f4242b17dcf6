/*
 * Builds a GET request to the ADMOBAPIKEY endpoint and returns the configured ApiCallAsyncTask for
 * the caller to execute. success, message and otp_data are reply fields. Credentials_Class carries
 * account fields, but the request does not use them.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class AdmobApiKeyModel implements Serializable {

    public int success = 0;
    public String message = "";
    public Credentials_Class otp_data;

    public static class Credentials_Class implements Serializable {

        public String acct_id = "";
        public String token = "";
        public String flag = "0";

    }



    public ApiCallAsyncTask GetAdmobKeyAsyncTask(Context context) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);
        AbstractApiModel apiModel = new AbstractApiModel();
        // The constant is used as it stands, with no format call or space escaping, so it must not
        // contain placeholders.
        apiModel.setRequestUrl(AbstractApiModel.ADMOBAPIKEY);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
