/*
 * Builds a signup GET request from a user_data_Class. Twelve values fill SIGNUP_API in a fixed
 * order, and the configured ApiCallAsyncTask is returned for the caller to execute. Every field
 * that is sent is first percent-encoded with Uri.encode; building_name, city, lat and lng are
 * carried by the data class but not sent. user_response_Class holds the reply, including a request
 * id.
 */
package com.jd.pelmezo.model;

import android.content.Context;
import android.net.Uri;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class RegisterModel implements Serializable {

    public int success = 0;
    public String message = "";
    public user_data_Class user_data;

    public static class user_response_Class implements Serializable {

        public String status = "";
        public String status_txt = "";
        public String req_id = "";

    }

    /**
     * Every string starts empty, so an unset field is encoded as an empty string.
     */
    public static class user_data_Class implements Serializable {

        public String name = "";
        public String mobile = "";
        public String email = "";
        public String building_name = "";
        public String address = "";
        public String city = "";
        public String pincode = "";
        public String device_uuid = "";
        /**
         * Zero by default; the coordinates are not part of the request URL.
         */
        public double lat = 0.0;
        public double lng = 0.0;
        public String make = "";
        public String model = "";
        public String version = "";
        public String platform = "";

    }

    public ApiCallAsyncTask RegisterAsyncTask(Context context, user_data_Class data) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);

        AbstractApiModel apiModel = new AbstractApiModel();
        // The order is name, mobile, email, address, pincode, device uuid, two fixed literal
        // strings, then make, model, version and platform; SIGNUP_API's placeholders must follow
        // this sequence.
        String url = String.format(AbstractApiModel.SIGNUP_API,
                Uri.encode(data.name),
                Uri.encode(data.mobile),
                Uri.encode(data.email),
                Uri.encode(data.address),
                Uri.encode(data.pincode),
                Uri.encode(data.device_uuid),
                "1.1.1.1",
                "1.1.1.1",
                Uri.encode(data.make),
                Uri.encode(data.model),
                Uri.encode(data.version),
                Uri.encode(data.platform));
        // Each value is percent-encoded as one path segment, so "#", "&", "/" and "+" reach the
        // server as typed; a name "A B" is sent as "A%20B".
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        apiModel.setMethodType(AppConstants.GET_METHOD);
        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
