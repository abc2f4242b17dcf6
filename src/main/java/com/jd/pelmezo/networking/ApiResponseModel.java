/*
 * Holds one call's HTTP status code and body text; CommonUtils fills only the body for failures,
 * leaving the status at 0.
 */
package com.jd.pelmezo.networking;

/**
 * Status code and response text of one API call.
 */
public class ApiResponseModel {

    private int statusCode;
    private String responseData;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
