/*
 * Builds a GET request from an account id, a token and a caller-supplied data string, which fill
 * the VIDEOADUPDATE template. The configured ApiCallAsyncTask is returned for the caller to
 * execute. The reply fields sit directly on the class.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class VideoAdUpdateModel implements Serializable {

    public int success = 0;
    public String message = "";
    public String status_txt = "";
    public String status = "";

    public ApiCallAsyncTask VideoAdUpdateAsyncTask(Context context, String acctid, String token, String data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);
        AbstractApiModel apiModel = new AbstractApiModel();
        // data goes into the URL as given; only spaces are escaped afterwards.
        String url = String.format(AbstractApiModel.VIDEOADUPDATE,acctid, token, data);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
