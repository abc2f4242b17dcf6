package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

/**
 * Builds a GET request that checks a one-time code. OTP_Class carries the request id and the code
 * into the VALIDATE_OTP template, and the configured ApiCallAsyncTask is returned for the caller
 * to execute. OTP_response_Class holds the reply, including an account id and a pk string.
 */
public class ValidateOTPModel implements Serializable {

    public int success = 0;
    public String message = "";
    public OTP_Class otp_data;

    public static class OTP_response_Class implements Serializable {

        public String status = "";
        public String status_txt = "";
        public String req_id = "";
        public String acct_id = "";
        public String pk = "";

    }

    public static class OTP_Class implements Serializable {

        /**
         * Has the same field name as req_id in RegisterModel's reply; the value is sent exactly as
         * given.
         */
        public String req_id = "";
        public String OTP = "";

    }

    public ApiCallAsyncTask ValidateOTPAsyncTask(Context context, OTP_Class data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        // The request id fills the first placeholder and the code the second.
        String url = String.format(AbstractApiModel.VALIDATE_OTP, data.req_id, data.OTP);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
