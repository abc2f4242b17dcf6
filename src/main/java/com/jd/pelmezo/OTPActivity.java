/*
 * Verifies a mobile number by one-time code, then chains server calls that end with network
 * credentials being saved and the connecting screen opened. A verify click checks the typed code
 * and sends it with the current request id. A successful check yields an account id and key
 * material, from which a nonce and hashed secret are built to request a token. The token and
 * account id are saved, then the number's registration for this device is checked, possibly behind
 * a confirmation dialog, before credentials are fetched. Each step starts only from the previous
 * step's result handler, and req_id, cred_data and SP are shared across them.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pelmezo.model.AdmobApiKeyModel;
import com.jd.pelmezo.model.GetCredentialsModel;
import com.jd.pelmezo.model.GetIsMobRegModel;
import com.jd.pelmezo.model.GetTokenModel;
import com.jd.pelmezo.model.RegisterModel;
import com.jd.pelmezo.model.ValidateOTPModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.networking.ResponseParser;

import in.pelmezo.hotspot.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base32;
import org.json.JSONObject;

public class OTPActivity extends Activity {
    TextView txtTry, txtMobile, txtOTP;
    /**
     * mobile and req_id come from the launching intent; req_id is replaced whenever a resend
     * succeeds, so verification always pairs the code with the latest request. device_uuid holds
     * ANDROID_ID and is sent with the registration check.
     */
    String mobile = "", req_id = "", device_uuid = "";
    Activity activity;
    SharedPreferences SP;
    ResponseParser responseParser;
    RegisterModel.user_data_Class UD;
    /**
     * Stays null until the token step succeeds; the registration check then sets its flag and the
     * credentials request sends it.
     */
    GetCredentialsModel.Credentials_Class cred_data;
    /**
     * Produces 14 digits (day, month, four-digit year, 24-hour hour, minute, second) with no
     * separators; the nonce is built from this string.
     */
    static final String DATEFORMAT = "ddMMyyyyHHmmss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        try {
            SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);
            activity = this;
            txtOTP = findViewById(R.id.txt_otp);
            txtMobile = findViewById(R.id.txtMobile);

            setupUI(findViewById(R.id.parent));

            // The launching activity must supply the extras "Mobile", "RequestID" and "UD". If
            // they are missing, the exception is caught by the outer handler and later fields keep
            // their defaults or stay null.
            mobile = getIntent().getExtras().getString("Mobile");
            req_id = getIntent().getExtras().getString("RequestID");

            UD = (RegisterModel.user_data_Class) getIntent().getExtras().getSerializable("UD");
            device_uuid = android.provider.Settings.Secure.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            responseParser = new ResponseParser(activity);

            // Splits the number at its midpoint for display, e.g. "9876543210" has middle 5 and
            // shows "98765 43210"; for odd lengths such as 7, middle is 3, so the extra digit goes
            // to the second half.
            if (mobile.length() > 0) {
                String str = mobile;
                try {
                    int middle = str.length() / 2; //get the middle of the String
                    str = str.substring(0, middle) + " " + str.substring(middle, str.length());
                } catch (Exception e) {
                    Log.d("", "");
                }
                txtMobile.setText(str);
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Walks the view tree recursively and gives every view except EditText a touch listener that
     * hides the keyboard. Returning false leaves the touch unconsumed, so normal click handling
     * still runs. Any touch listener already on those views is replaced.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(activity);
                    return false;
                }
            });
        }
        // Containers also got the listener above and now pass it on to each child, so touching any
        // blank area closes the keyboard.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Resends the code by repeating registration with the user data from the intent. A successful
     * result swaps in the new req_id and clears the typed code.
     */
    public void TryAgainClick(View v) {
        hideSoftKeyboard(activity);
        registerApi(UD);
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Nothing to hide when no view holds the focus
        if (activity.getCurrentFocus() == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Uses the trimmed text. Empty input and input shorter than 6 each show their own toast. Any
     * length of 6 or more passes, and the characters themselves are not checked here.
     */
    public boolean isDataValid() {
        boolean valid = false;
        if (txtOTP.getText().toString().trim().length() == 0)
            Toast.makeText(activity, "Please enter OTP", Toast.LENGTH_SHORT).show();
        else if (txtOTP.getText().toString().trim().length() < 6)
            Toast.makeText(activity, "Please enter 6 digit OTP", Toast.LENGTH_SHORT).show();
        else {
            valid = true;
        }
        return valid;
    }

    public void VerifyOTPClick(View v) {
        try {
            hideSoftKeyboard(activity);
            if (isDataValid()) {
                // Pairs the trimmed code with the current req_id, which may have been replaced by
                // a resend.
                ValidateOTPModel.OTP_Class otp_data = new ValidateOTPModel.OTP_Class();
                otp_data.OTP = txtOTP.getText().toString().trim();
                otp_data.req_id = req_id;
                validateOTPApi(otp_data);
            }
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    private void registerApi(RegisterModel.user_data_Class udc) {
        try {
            // Every API helper here builds its task from a model, shows a non-cancellable progress
            // message and attaches a delegate. The delegate's apiCallResult carries the flow to
            // its next step.
            ApiCallAsyncTask mApiCallAsyncTask = new RegisterModel().RegisterAsyncTask(activity, udc);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new registerApiResult());
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    private void validateOTPApi(ValidateOTPModel.OTP_Class otp_data) {
        try {
            ApiCallAsyncTask mApiCallAsyncTask = new ValidateOTPModel().ValidateOTPAsyncTask(activity, otp_data);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new validateOTPApiResult());
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    //************************* Result Classes & Apis *******************************************************
    private class registerApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            // A null parse result and a non-"0" status both show the same retry toast. The old
            // req_id is then left unchanged.
            RegisterModel.user_response_Class tempModel = responseParser.RegisterResponse(apiResponseModel.getResponseData());
            if (tempModel != null) {
                String status = tempModel.status;
                if (status.equalsIgnoreCase("0")) {

                    req_id = tempModel.req_id;
                    txtOTP.setText("");
                } else {
                    Toast.makeText(activity, "Unable to resend OTP, Please retry!!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Unable to resend OTP, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

    private class validateOTPApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            // Status "0" means the code was accepted. Any other status or an unparsable reply
            // leaves the user on this screen to correct the code.
            ValidateOTPModel.OTP_response_Class tempModel = responseParser.validateOTPResponse(apiResponseModel.getResponseData());
            if (tempModel != null) {
                String status = tempModel.status;
                if (status.equalsIgnoreCase("0")) {
                    try {
                        String acct_id = tempModel.acct_id;
                        String pk = tempModel.pk;

                        // The nonce is the Base32 form of the 14-byte timestamp: 14 bytes encode
                        // to 23 characters plus one '=' pad, giving 24. The secret key is the MD5
                        // hex of the nonce followed by pk. Because the nonce is sent with the
                        // hash, the token request carries the exact prefix that was hashed.
                        Base32 base32 = new Base32();
                        String strDate = getDateInFormat();
                        String date32 = base32.encodeAsString(strDate.getBytes());
                        String strSK = date32 + pk;
                        String SK_MD5 = md5(strSK);
                        GetTokenModel.TOKEN_Class token_data = new GetTokenModel.TOKEN_Class();
                        token_data.acct_id = acct_id;
                        token_data.nonce = date32;
                        token_data.secret_key = SK_MD5;
                        // The account id also travels into the token result handler through its
                        // constructor. The handler saves it alongside the token.
                        getTokenApi(token_data);
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                } else {
                    Toast.makeText(activity, "Unable to validate OTP, Please check the OTP entered.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Unable to validate OTP, Please check the OTP entered.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

    /**
     * Formats the device clock in the default time zone, so the nonce reflects local time at the
     * moment of the call.
     */
    public static String getDateInFormat() {
        String strDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        Date d = new Date();
        strDate = sdf.format(d);
        return strDate;
    }

    /**
     * Returns 32 lowercase hex characters, or "" if MD5 is unavailable. The string is hashed using
     * the platform default charset.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        String hc = "";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"). The loop
                // pads single digits, so 0x0A becomes "0a" and every byte contributes exactly two
                // characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            hc = hexString.toString();
            return hc;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hc;
    }

    private class getTokenApiResult implements ApiCallAsyncTaskDelegate {
        /**
         * Holds the account id from the request, because this handler stores and forwards it
         * rather than reading it from the token reply.
         */
        String acct_id = "";

        public getTokenApiResult(String acct_id) {
            this.acct_id = acct_id;
        }

        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            GetTokenModel.TOKEN_response_Class tempModel = responseParser.getTokenResponse(apiResponseModel.getResponseData());
            if (tempModel != null) {
                String status = tempModel.status;
                if (status.equalsIgnoreCase("0")) {
                    String token = tempModel.token;

                    cred_data = new GetCredentialsModel.Credentials_Class();
                    cred_data.acct_id = acct_id;
                    cred_data.token = token;

                    // commit writes synchronously, so acct_id and token are on disk before the
                    // registration check starts.
                    SharedPreferences.Editor edit = SP.edit();
                    edit.putString("acct_id", acct_id);
                    edit.putString("token", token);
                    edit.commit();

                    getIsMobRegApi(mobile, device_uuid);
                } else {
                    Toast.makeText(activity, "Unable to get Token, Please retry!!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Unable to get Token, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

    private void getTokenApi(GetTokenModel.TOKEN_Class token_data) {
        try {
            ApiCallAsyncTask mApiCallAsyncTask = new GetTokenModel().GetTokenAsyncTask(activity, token_data);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new getTokenApiResult(token_data.acct_id));
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    private class getIsMobRegApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            // A parser exception leaves tempModel null. That path shows the registration toast
            // instead of stopping the flow with a crash.
            GetIsMobRegModel.IsMobReg_response_Class tempModel = null;
            try {
                tempModel = responseParser.getIsMobRegResponse(apiResponseModel.getResponseData());
            } catch (Exception e) {
                Log.d("", "");
            }
            if (tempModel != null) {
                String flag = tempModel.flag;
                String msg_text = tempModel.msg_text;
                // The flag is kept on cred_data, so the credentials request sends the value
                // returned here.
                cred_data.flag = flag;
                // Flag "2" asks the user to confirm, showing the server's msg_text. "Yes"
                // continues to the credentials request, while "No" only closes the dialog and
                // leaves the user on this screen. Every other flag continues without asking.
                if (flag.equalsIgnoreCase("2")) {
                    final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
                    dialog.setContentView(R.layout.mydialog);
                    TextView dialogTitleTextView = dialog.findViewById(R.id.txt_dia);
                    dialogTitleTextView.setText(msg_text);
                    Button yes = dialog.findViewById(R.id.yes);
                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            getCredentialsApi(cred_data);
                        }
                    });

                    Button no = dialog.findViewById(R.id.no);
                    no.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Being non-cancellable, the dialog can only be closed through its two
                    // buttons, not with back or an outside touch.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    getCredentialsApi(cred_data);
                }
            } else {
                Toast.makeText(activity, "Unable to validate registration, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

    private void getIsMobRegApi(String MobNo, String DeviceID) {
        try {
            // Passes the activity as context, like the other helpers that use the activity field.
            ApiCallAsyncTask mApiCallAsyncTask = new GetIsMobRegModel().GetIsMobRegAsyncTask(this, MobNo, DeviceID);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new getIsMobRegApiResult());
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    private class getCredentialsApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            GetCredentialsModel.Credentials_response_Class tempModel = null;
            try {
                tempModel = responseParser.getCredentialsResponse(apiResponseModel.getResponseData());
            } catch (Exception e) {
                Log.d("", "");
            }

            if (tempModel != null) {
                String status = tempModel.status;
                // On status "0" the SSID, password and uid are saved under the network keys, and
                // the flow then leaves this screen.
                if (status.equalsIgnoreCase("0")) {
                    SharedPreferences.Editor edit = SP.edit();
                    edit.putString("networkSSID", tempModel.ssid);
                    edit.putString("networkPass", tempModel.pwd);
                    edit.putString("networkUID", tempModel.uid);
                    edit.commit();

                    Intent i = new Intent(activity, ConnectingActivity.class);
                    startActivity(i);
                    // Result code 100 is set before finish, so whichever activity started this
                    // screen receives 100 when it returns.
                    setResult(100);
                    finish();
                } else {
                    Toast.makeText(activity, "Unable to get Credentials, Please retry!!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Unable to get Credentials, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }

    private void getCredentialsApi(GetCredentialsModel.Credentials_Class cred_data) {
        try {
            ApiCallAsyncTask mApiCallAsyncTask = new GetCredentialsModel().GetCredentialsAsyncTask(activity, cred_data);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new getCredentialsApiResult());
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    /**
     * Same task pattern as the other calls, but it sends no payload.
     */
    private void getAdmobApiKeys() {
        try {
            ApiCallAsyncTask mApiCallAsyncTask = new AdmobApiKeyModel().GetAdmobKeyAsyncTask(activity);
            mApiCallAsyncTask.setProgressBarCancellable(false);
            mApiCallAsyncTask.setProgressBarMessage("Please wait...");
            mApiCallAsyncTask.setApiCallAsyncTaskDelegate(new getAdmobApiKeyResult());
            mApiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }

    private class getAdmobApiKeyResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel) {
            // Success here is judged by HTTP status 200 rather than a status field in the body.
            // Each key absent from the JSON is saved as "".
            if (String.valueOf(apiResponseModel.getStatusCode()).equalsIgnoreCase("200")) {
                try {
                    JSONObject jsonObject = new JSONObject(apiResponseModel.getResponseData());
                    String admob_id = "", banner_id = "", interstitial_id = "", reward_video_id = "";
                    if (jsonObject.has("app"))
                        admob_id = jsonObject.getString("app");
                    if (jsonObject.has("banner"))
                        banner_id = jsonObject.getString("banner");
                    if (jsonObject.has("interstitial"))
                        interstitial_id = jsonObject.getString("interstitial");
                    if (jsonObject.has("reward"))
                        reward_video_id = jsonObject.getString("reward");

                    SharedPreferences.Editor edit = SP.edit();
                    edit.putString("admob_id", admob_id);
                    edit.putString("banner_id", banner_id);
                    edit.putString("interstitial_id", interstitial_id);
                    edit.putString("reward_video_id", reward_video_id);
                    edit.commit();

                    // Navigation matches the credentials success path, including result code 100.
                    // A JSON parse failure is only logged and keeps the user on this screen
                    // without a toast.
                    Intent i = new Intent(activity, ConnectingActivity.class);
                    startActivity(i);
                    setResult(100);
                    finish();

                } catch (Exception e) {
                    Log.d("", "");
                }
            } else {
                // Any non-200 status shows the credentials retry toast, and nothing is saved.
                Toast.makeText(activity, "Unable to get Credentials, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onApiCancelled() {
        }
    }
}
