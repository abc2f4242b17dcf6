/*
 * Runs one blocking HTTP request per callApi call. The model supplies the URL, method, headers and
 * optional JSON body, and the result carries the status code and the decoded body text. The
 * connection in progress is kept in a volatile field so that closeConnection, called from another
 * thread, can abort it. The field is cleared once the call returns or throws.
 */
package com.jd.pelmezo.networking;

import com.jd.pelmezo.utils.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Makes the request that an AbstractApiModel describes and returns its status code and body.
 * Timeouts and unknown hosts are thrown to the caller.
 */
public class APICall implements AppConstants {

    /**
     * Applied to both connecting and reading, so a stalled server fails after 30 seconds in either
     * phase.
     */
    private static final int TIMEOUT = 30 * 1000;
    private volatile HttpURLConnection connection;

    public ApiResponseModel callApi(AbstractApiModel abstractApiModel) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(abstractApiModel.getRequestUrl()).openConnection();
        connection = urlConnection;
        try {
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);
            urlConnection.setRequestMethod(methodName(abstractApiModel.getMethodType()));
            for (Map.Entry<String, String> header : abstractApiModel.getHeaderMap().entrySet()) {
                urlConnection.setRequestProperty(header.getKey(), header.getValue());
            }
            int methodType = abstractApiModel.getMethodType();
            // Only POST and PUT send a body, and only when one is set; a GET with post data sends
            // nothing.
            if ((methodType == POST_METHOD || methodType == PUT_METHOD) && abstractApiModel.getPostData() != null) {
                urlConnection.setRequestProperty(AbstractApiModel.CONTENT_TYPE, AbstractApiModel.APPICATION_JSON);
                urlConnection.setDoOutput(true);
                OutputStream out = urlConnection.getOutputStream();
                out.write(abstractApiModel.getPostData().getBytes("UTF-8"));
                out.close();
            }
            ApiResponseModel apiResponseModel = new ApiResponseModel();
            apiResponseModel.setStatusCode(urlConnection.getResponseCode());
            // Codes of 400 and up have their body on the error stream; that stream may be null,
            // which becomes an empty string.
            InputStream in = apiResponseModel.getStatusCode() < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            apiResponseModel.setResponseData(in == null ? "" : read(in));
            return apiResponseModel;
        } finally {
            // Runs on success and on every exception, so the socket is released and
            // closeConnection has nothing stale to act on.
            urlConnection.disconnect();
            connection = null;
        }
    }

    /**
     * Drops the open connection, so a call still running ends with an IOException.
     */
    public void closeConnection() {
        HttpURLConnection urlConnection = connection;
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    private static String methodName(int methodType) {
        switch (methodType) {
            case POST_METHOD:
                return "POST";
            case PUT_METHOD:
                return "PUT";
            case DELETE_METHOD:
                return "DELETE";
            // Any other method type is sent as GET.
            default:
                return "GET";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        in.close();
        // Bytes are gathered first and decoded once at the end, so a multibyte UTF-8 character
        // split across two 4096-byte reads stays intact.
        return body.toString("UTF-8");
    }
}
