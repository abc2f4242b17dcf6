/*
 * Builds GET requests for two endpoints and returns each configured ApiCallAsyncTask for the
 * caller to execute. GetImageURLs uses the GET_URLs template with no arguments, and its reply
 * fills Image_URL_response's string array. BookNowAPICall reads the stored mobile number from the
 * AppDelegate preferences and inserts it into CALLBOOKNOW.
 */
package com.jd.pelmezo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class ImageURLs implements Serializable {


    public static class Image_URL_response implements Serializable {
        /**
         * Null until a reply fills it.
         */
        public String[] image_urls;

    }

    public ApiCallAsyncTask GetImageURLs(Context context) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        // String.format with no arguments still parses GET_URLs, so the template must hold no
        // specifier that needs an argument.
        String url = String.format(AbstractApiModel.GET_URLs);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

    public ApiCallAsyncTask BookNowAPICall(Context context) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();

        // If "mobile" was never stored, the empty default is inserted into CALLBOOKNOW.
        SharedPreferences SP = context.getSharedPreferences("AppDelegate", Context.MODE_PRIVATE);

        // The value is read on each call, so a number saved later is picked up by the next call.
        String Mobile = SP.getString("mobile", "");


        String url = String.format(AbstractApiModel.CALLBOOKNOW, Mobile);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
