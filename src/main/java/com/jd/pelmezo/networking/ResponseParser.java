/*
 * Turns a server JSON string into a typed model, but first checks whether it is an error message.
 * Each typed method calls parseIntoError, which reads the string as a MessageModel; if its type
 * marks an error, it shows the message and returns true, and the typed method then returns null.
 * Otherwise Gson parses the string into the requested class. With an activity and
 * isToShowErrorDailog set, an error appears in an alert dialog that uses alertDialogListener;
 * otherwise it goes to the text view given to setTxtErrorMsg, if any.
 */
package com.jd.pelmezo.networking;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jd.pelmezo.model.FeedbackModal;
import com.jd.pelmezo.model.GetCredentialsModel;
import com.jd.pelmezo.model.GetIsMobRegModel;
import com.jd.pelmezo.model.GetTokenModel;
import com.jd.pelmezo.model.ImageURLs;
import com.jd.pelmezo.model.MessageModel;
import com.jd.pelmezo.model.RegisterModel;
import com.jd.pelmezo.model.ValidateOTPModel;
import com.jd.pelmezo.utils.ui.AlertDialogMessage;

public class ResponseParser {

    private Activity activity;
    private Gson gson;
    private AlertDialogMessage.AlertDialogOkListener alertDialogListener;
    private AlertDialogMessage alertDialogMessage;
    private Context context;
    private boolean isToSwitchActivity = true;
    /**
     * When false, errors go to txtErrorMsg even if an activity is present.
     */
    private boolean isToShowErrorDailog = true;
    private TextView txtErrorMsg;

    public ResponseParser(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        gson = new Gson();
        alertDialogMessage = new AlertDialogMessage();
    }

    public ResponseParser(Context context) {
        // Without an activity no dialog can be shown, so errors reach the user only through
        // txtErrorMsg.
        this.context = context;
        gson = new Gson();
        alertDialogMessage = new AlertDialogMessage();
    }

    public boolean isToSwitchActivity() {
        return isToSwitchActivity;
    }

    public void setToSwitchActivity(boolean isToSwitchActivity) {
        this.isToSwitchActivity = isToSwitchActivity;
    }

    public void setTxtErrorMsg(TextView txtErrorMsg) {
        this.txtErrorMsg = txtErrorMsg;
    }

    public void setToShowErrorDailog(boolean isToShowErrorDailog) {
        this.isToShowErrorDailog = isToShowErrorDailog;
    }


    public RegisterModel.user_response_Class RegisterResponse(String responseData) {
        RegisterModel.user_response_Class registerResponse = null;
        // A null result means the response was an error that was already shown or suppressed, so
        // callers must check for it.
        if (!parseIntoError(responseData)) {
            registerResponse = new Gson().fromJson(responseData, RegisterModel.user_response_Class.class);
        }
        return registerResponse;
    }

    public ValidateOTPModel.OTP_response_Class validateOTPResponse(String responseData) {
        ValidateOTPModel.OTP_response_Class validateOTPModel = null;
        if (!parseIntoError(responseData)) {
            validateOTPModel = new Gson().fromJson(responseData, ValidateOTPModel.OTP_response_Class.class);

        }
        return validateOTPModel;
    }

    public GetTokenModel.TOKEN_response_Class getTokenResponse(String responseData) {
        GetTokenModel.TOKEN_response_Class getTokenModel = null;
        if (!parseIntoError(responseData)) {
            getTokenModel = new Gson().fromJson(responseData, GetTokenModel.TOKEN_response_Class.class);

        }
        return getTokenModel;
    }

    public GetCredentialsModel.Credentials_response_Class getCredentialsResponse(String responseData) {
        GetCredentialsModel.Credentials_response_Class getCredentialsModel = null;
        if (!parseIntoError(responseData)) {
            getCredentialsModel = new Gson().fromJson(responseData, GetCredentialsModel.Credentials_response_Class.class);

        }
        return getCredentialsModel;
    }

    public GetIsMobRegModel.IsMobReg_response_Class getIsMobRegResponse(String responseData) {
        GetIsMobRegModel.IsMobReg_response_Class getIsMobRegModel = null;
        if (!parseIntoError(responseData)) {
            getIsMobRegModel = new Gson().fromJson(responseData, GetIsMobRegModel.IsMobReg_response_Class.class);

        }
        return getIsMobRegModel;
    }

    public ImageURLs.Image_URL_response getImagesResponse(String responseData) {
        ImageURLs.Image_URL_response imageUrlResponse = null;
        if (!parseIntoError(responseData)) {
            imageUrlResponse = new Gson().fromJson(responseData, ImageURLs.Image_URL_response.class);

        }
        return imageUrlResponse;
    }

    public FeedbackModal.Response getCheckFeedbackResponse(String responseData) {
        FeedbackModal.Response feedbackResponse = null;
        if (!parseIntoError(responseData)) {
            feedbackResponse = new Gson().fromJson(responseData, FeedbackModal.Response.class);

        }
        return feedbackResponse;
    }


    public AlertDialogMessage.AlertDialogOkListener getAlertDialogListener() {
        return alertDialogListener;
    }

    public void setAlertDialogListener(AlertDialogMessage.AlertDialogOkListener alertDialogListener) {
        this.alertDialogListener = alertDialogListener;
    }

    /**
     * Returns true for a server error, and false both for a non-error and for text that Gson
     * cannot read as a MessageModel.
     */
    private boolean parseIntoError(String jsonResponseToBeParsed) {
        MessageModel ErrorModel;
        try {
            ErrorModel = gson.fromJson(jsonResponseToBeParsed, MessageModel.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Unparseable text is not treated as an error here, so the typed method goes on to
            // parse it with Gson itself.
            return false;
        }
        // Any type containing "ERR" matches, so "ERR_BUSS" and "ERR-TECH" qualify, and "error"
        // matches in any letter case; a missing type or one such as "SUCCESS" does not.
        if (ErrorModel != null && ErrorModel.getType() != null
                && (ErrorModel.getType().equalsIgnoreCase("error")
                || ErrorModel.getType().equalsIgnoreCase("ERR-TECH")
                || ErrorModel.getType().equalsIgnoreCase("ERR_BUSS")
                || ErrorModel.getType().equalsIgnoreCase("ERR_TECH")
                || ErrorModel.getType().contains("ERR"))) {
            // This default is kept when reading the message list throws, for example a
            // NullPointerException from a null list; a list whose message is null gets the longer
            // fallback below.
            String errorMessage = "Network Error";
            try {
                errorMessage = ErrorModel.getMessagelist().getMessage();
            } catch (NullPointerException nullPointerException) {

            } catch (Exception exception) {

            }
            if (errorMessage == null) {
                errorMessage = "Network Error! Please try again later.";
            }
            // Example: "Session has been expired, please log in again." lowercases to text
            // containing the lowered key, so the method returns true with nothing shown.
            String errorMessageTemp = errorMessage.toLowerCase();
            String sessionExpirerdErrorTxt = "Session has been expired, please log in again".toLowerCase();
            // The second phrase is compared case-sensitively, unlike the session text.
            if (errorMessageTemp.contains(sessionExpirerdErrorTxt)
                    || errorMessage.contains("No more businesses found")) {
                return true;
            }
            if (activity != null && isToShowErrorDailog) {
                // The listener is attached just before each alert, so a listener set later applies
                // to the next error shown.
                alertDialogMessage.setAlertDialogOkListener(alertDialogListener);
                alertDialogMessage.showAlert(activity, errorMessage, false);
            } else {
                // With no activity, or with dialogs turned off, the error goes into the text view
                // and makes it visible; if no text view was set, the error is shown nowhere.
                if (txtErrorMsg != null) {
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(errorMessage);
                }
            }
            return true;
        }
        return false;
    }

    public boolean showSuccessMsg(String responseData) {
        MessageModel messageModel;
        try {
            messageModel = gson.fromJson(responseData, MessageModel.class);

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    public MessageModel getErrorModel(String responseData) {
        MessageModel errorModel = null;
        // Returns a MessageModel only for a non-error response; an error response yields null
        // after parseIntoError has shown it.
        if (!parseIntoError(responseData)) {
            errorModel = gson.fromJson(responseData, MessageModel.class);
        }
        return errorModel;
    }

    public MessageModel getSuccessModel(String responseData) {
        MessageModel infoModel = null;
        if (!parseIntoError(responseData)) {
            infoModel = gson.fromJson(responseData, MessageModel.class);
        }
        return infoModel;
    }

}
