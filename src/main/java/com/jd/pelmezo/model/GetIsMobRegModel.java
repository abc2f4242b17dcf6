/*
 * Builds a GET request from a mobile number and device id through the ISMOBREG template and
 * returns the configured ApiCallAsyncTask for the caller to execute. IsMobReg_response_Class holds
 * the reply flag and message text.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class GetIsMobRegModel implements Serializable {

    public static class IsMobReg_response_Class implements Serializable {

        public String flag = "";
        public String msg_text = "";

    }

    public ApiCallAsyncTask GetIsMobRegAsyncTask(Context context, String MobNo, String DeviceID) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        // The mobile number comes before the device id; swapping the arguments would send each
        // value in the other's slot.
        String url = String.format(AbstractApiModel.ISMOBREG, MobNo, DeviceID);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
