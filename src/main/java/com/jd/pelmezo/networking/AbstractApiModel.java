/*
 * Describes one HTTP request as plain mutable state: a request URL, an integer method code, a body
 * string and a header map. ApiCallAsyncTask passes the model to APICall.callApi and logs these
 * values after the call returns. Static members supply header names and fixed header values, plus
 * endpoint templates built once by appending a path to SERVER_BASE_API_URL. Their %s slots are
 * positional, so a caller fills them in order, for example with String.format.
 */
package com.jd.pelmezo.networking;

import java.util.HashMap;

public class AbstractApiModel {

    /*
    * HEADERS*/
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String APPICATION_JSON = "application/json";
    public static final String X_SESSION_KEY = "x-session-key";
    public static final String APP_VERSION_FOR_VERSION_CONTROL = "1";
    /**
     * Name/value pair: X_LANGUAGE_CODE is the header name and X_LANGUAGE_CODE_VALUE the value sent
     * with it; DEVICE_TYPE and DEVICE_TYPE_KEY below pair the same way.
     */
    public static final String X_LANGUAGE_CODE = "LangKey";
    public static final String X_LANGUAGE_CODE_VALUE = "en-US";
    public static final String DEVICE_TYPE = "DeviceType";
    public static final String DEVICE_TYPE_KEY = "Android";
    public static final String API_KEY = "APIKey";


    /**
     * Not final, but the endpoint strings below copy its value during class initialization, so
     * changing it afterwards does not change them. The system property hotspot.server replaces it.
     */
    public static String SERVER_BASE_API_URL = System.getProperty("hotspot.server", "https://portal.wifi-operator.example/HotSpot/");


    /**
     * Takes twelve positional arguments; giving String.format fewer throws
     * MissingFormatArgumentException.
     */
    public static String SIGNUP_API = SERVER_BASE_API_URL + "rest/registerAcct/request/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s/%s";

    public static String ISMOBREG = SERVER_BASE_API_URL + "rest/isMobReg/request/%s/%s";

    public static String VALIDATE_OTP = SERVER_BASE_API_URL + "rest/validateOTP/request/%s/%s";
    public static String GET_TOKEN = SERVER_BASE_API_URL + "rest/getToken/request/%s/%s/%s";
    public static String GET_CREDENTIALS = SERVER_BASE_API_URL + "rest/getCredentials/request/%s/%s/%s";
    public static String GET_BALANCE = SERVER_BASE_API_URL + "rest/getBalance/request/%s/%s";

    /**
     * Unlike the REST templates, its three values go into query parameters rather than path
     * segments.
     */
    public static String ADD_FIREBASE = SERVER_BASE_API_URL + "API/addFireBaseId.jsp?acct_id=%s&firebase_id=%s&token=%s";
    public static String CHECK_FEEDBACK = SERVER_BASE_API_URL + "rest/checkFeedBackEligibility/request/%s/%s";
    /**
     * Has no %s slots and ends in a slash.
     */
    public static String SEND_FEEDBACK = SERVER_BASE_API_URL + "rest/getFeedBack/request/";

    public static String GET_URLs = SERVER_BASE_API_URL + "rest/getImages/request";

    public static String CALLBOOKNOW = SERVER_BASE_API_URL + "API/registerForPelmezo.jsp?mob_no=%s";

    public static String VIDEOADUPDATE = SERVER_BASE_API_URL + "rest/getGAds/request/%s/%s/%s";

    public static String ADMOBAPIKEY = SERVER_BASE_API_URL + "API/hs.config";

    public int methodType;
    private String requestUrl;
    /**
     * Starts empty rather than null, so reading or logging the body before setPostData yields an
     * empty string.
     */
    private String postData = "";
    private HashMap<String, String> headerMap = new HashMap<>();

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String rquestUrl) {
        this.requestUrl = rquestUrl;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void putHeader(String key, String value) {
        headerMap.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made through it or through putHeader are seen
     * by every holder of the reference.
     */
    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    /**
     * Replaces the map reference, so later putHeader calls write into the caller's map.
     */
    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public void createJson() {

    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }


}
