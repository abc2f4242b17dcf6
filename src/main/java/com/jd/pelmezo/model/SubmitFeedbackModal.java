/*
 * Builds a POST request that submits three feedback answers. The SEND_FEEDBACK URL is used without
 * arguments, and a JSON body holding the account id, the token and each fixed question text paired
 * with its answer is attached. The configured ApiCallAsyncTask is returned for the caller to
 * execute, and Response holds the reply status.
 */
package com.jd.pelmezo.model;

import android.content.Context;

import com.jd.pelmezo.networking.AbstractApiModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.utils.AppConstants;

import java.io.Serializable;

public class SubmitFeedbackModal implements Serializable {

    public int success = 0;
    public String message = "";

    public static class Response implements Serializable {

        public String status = "";
        public String status_txt = "";

    }

    public ApiCallAsyncTask SubmitFeedBack(Context context, String acctid, String token, String que1, String que2, String que3) {

        ApiCallAsyncTask mApiAsync = new ApiCallAsyncTask(context);
        AbstractApiModel apiModel = new AbstractApiModel();
        // No placeholders are filled; the account and the answers travel in the body, not the URL.
        String url = String.format(AbstractApiModel.SEND_FEEDBACK);
        url = url.replace(" ", "%20");
        apiModel.setRequestUrl(url);
        // POST pairs with the body set below. The URL-only requests elsewhere use GET and set no
        // body.
        apiModel.setMethodType(AppConstants.POST_METHOD);

        // The body is built by string concatenation with the values inserted unescaped. For
        // example, the answers "Yes", "No", "Yes" give FeedBack three pairs, each a question text
        // followed by its answer in order.
        String Postdata = "{\n" +
                "  \"acct_id\": \"" + acctid + "\",\n" +
                "  \"token\": \"" + token + "\",\n" +
                "  \"FeedBack\": [\n" +
                "    [\n" +
                "      \"Is the Speed better than 4G?\",\n" +
                "      \"" + que1 + "\"\n" +
                "    ],\n" +
                "    [\n" +
                "      \"Is the speed experience better than your home brodband service?\",\n" +
                "      \"" + que2 + "\"\n" +
                "    ],\n" +
                "    [\n" +
                "      \"Would you like to bring home the same HotSpot experience?\",\n" +
                "      \"" + que3 + "\"\n" +
                "    ]\n" +
                "  ]\n" +
                "}\n";
        apiModel.setPostData(Postdata);

        mApiAsync.setApiModel(apiModel);
        return mApiAsync;

    }

}
