/*
 * Collects a new user's mobile, email, name, pincode and address, checks them, adds device details
 * and a location fix, and sends them to the registration API. The flow runs RequestOTPClick, then
 * isDataValid, then StartGettingLocation(1), then registerApi, and the async result handler saves
 * the user to the "AppDelegate" preferences and opens OTPActivity for a result. UD, lat, lng and
 * currentindex are shared across these steps, so UD must be built before StartGettingLocation is
 * called with 1. onCreate calls StartGettingLocation(0) only to ask for permission or GPS early,
 * without registering.
 */
package com.jd.pelmezo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jd.pelmezo.model.RegisterModel;
import com.jd.pelmezo.networking.ApiCallAsyncTask;
import com.jd.pelmezo.networking.ApiCallAsyncTaskDelegate;
import com.jd.pelmezo.networking.ApiResponseModel;
import com.jd.pelmezo.networking.ResponseParser;

import in.pelmezo.hotspot.R;

public class RegisterActivity extends Activity {
    /**
     * Request code sent with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    final int PERMISSION_ACCESS_COARSE_LOCATION = 0;
    EditText txtMobile,txtEmail,txtName,txtPincode,txtAddress;
    ResponseParser responseParser;
    Activity activity;
    ImageView imgCheck;
    Button CheckBoxButton;
    String device_uuid="",make="",model="",version="",platform="Android";
    SharedPreferences SP;
    GPSTracker gps;
    /**
     * Stay 0 until StartGettingLocation(1) reads a fix, which is then copied into UD and replaces
     * the values RequestOTPClick set there.
     */
    double lat = 0,lng =0;
    /**
     * Remembers which step asked for location so a permission grant can resume that same step; -1
     * means no call has been made yet.
     */
    int currentindex = -1;
    /**
     * Null until RequestOTPClick passes validation; the location step and the API result handler
     * both read it.
     */
    RegisterModel.user_data_Class UD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        activity = this;
        SP = getSharedPreferences("AppDelegate", MODE_PRIVATE);

        txtMobile = findViewById(R.id.txt_mobile);
        txtEmail = findViewById(R.id.txt_email);
        txtName = findViewById(R.id.txt_name);
        txtPincode = findViewById(R.id.txt_pincode);
        txtAddress = findViewById(R.id.txt_address);
        imgCheck = findViewById(R.id.imgCheck);
        CheckBoxButton = findViewById(R.id.CheckBoxButton);

        // Set up touch listener for non-text box views to hide keyboard.
        setupUI(findViewById(R.id.parent));

        // Device identity and build details are read once here and copied into each registration
        // request.
        device_uuid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        make = Build.MANUFACTURER;
        model = Build.MODEL;
        version = Build.VERSION.RELEASE;

        //Checking if location is permitted
        StartGettingLocation(0);
    }

    public void PrivacyPolicyClick(View v){
        try {
            String url = "https://mobpay.pelmezo.in/Privacy_Policy_App.html";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent is first tied to one fixed browser package; if that package is absent,
            // the inner catch clears it so the system can offer any viewer.
            browserIntent.setPackage("com.android.chrome");
            try {
                startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                // Chrome browser presumably not installed so allow user to choose instead
                browserIntent.setPackage(null);
                startActivity(browserIntent);
            }
        }catch (Exception e){
            Log.d("","");
        }
    }

    //LOCATION METHODS
    public void StartGettingLocation(int index){
        try {
            // Index 0 only checks permission and GPS; index 1 also reads the fix and registers.
            // Storing it first lets onRequestPermissionsResult rerun the same step after the user
            // grants access.
            currentindex = index;
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // This call is asynchronous: the method returns here, and
                // onRequestPermissionsResult calls back in with currentindex.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_ACCESS_COARSE_LOCATION);

            } else {
                // A fresh tracker is made on every call, so each registration attempt reads a new
                // fix.
                gps = new GPSTracker(this);
                // check if GPS enabled
                if (gps.canGetLocation()) {
                    if(index == 1) {
                        lat = gps.getLatitude();
                        lng = gps.getLongitude();

                        //save location to user object
                        UD.lat = lat;
                        UD.lng = lng;

                        // Registration goes ahead only when both coordinates are above 0; for
                        // example, lat 0 and lng 0 show the retry toast, and the user must tap the
                        // button again.
                        if (lat > 0 && lng > 0) {
                            registerApi(UD);
                        } else {
                            Toast.makeText(getApplicationContext(), "Waiting to get your location, Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // can't get location,GPS or Network is not enabled,Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }
            }
        } catch (Exception e){
            Log.d("","");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the coarse-location request code is handled. A grant reruns the step stored in
        // currentindex, while a denial only shows a toast, and nothing is registered until another
        // attempt.
        switch(requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION:
                if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    StartGettingLocation(currentindex);
                } else {
                    Toast.makeText(this, "We will need your location to proceed futher!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    //END LOCATION METHODS

    public static void hideSoftKeyboard(Activity activity) {
        // Hiding the keyboard needs the focused view's window token, so when no view has focus the
        // call is skipped.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Walks the view tree depth-first from the given root and attaches a keyboard-hiding touch
     * listener to every view except text fields and the checkbox button.
     */
    public void setupUI(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            if (view.getId() != R.id.CheckBoxButton) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        hideSoftKeyboard(activity);
                        // Returning false leaves the touch unconsumed, so clicks and scrolling on
                        // that view still work.
                        return false;
                    }
                });
            }
        }
        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Toggles the terms box by tag: 0 flips to 1 with the checked image, and any other value flips
     * back to 0. The clicked view's tag must parse as an integer, or parseInt throws.
     */
    public void CheckBoxClicked(View v){
        hideSoftKeyboard(activity);
        int tag = Integer.parseInt(v.getTag().toString());
        if(tag == 0){
            CheckBoxButton.setTag(1);
            imgCheck.setImageResource(R.drawable.checked);
            isChecked = true;
        }else {
            isChecked = false;
            CheckBoxButton.setTag(0);
            imgCheck.setImageResource(R.drawable.unchecked);
        }
    }

    // Value data validator
    boolean isChecked =false;
    /**
     * Checks the fields in a fixed order and shows a toast for the first failure only, returning
     * true only when every check passes.
     */
    public boolean isDataValid(){
        boolean isValid=false;

        if(txtMobile.getText().toString().trim().length() == 0){
            Toast.makeText(activity, "Please enter Mobile number", Toast.LENGTH_SHORT).show();
        }else if(txtMobile.getText().toString().trim().length() < 10){
            Toast.makeText(activity, "Please enter valid Mobile number", Toast.LENGTH_SHORT).show();
        }else {
            String mob = txtMobile.getText().toString().trim();
            String c = "" + mob.charAt(0);
            // The trimmed number must start with 5 to 9: 9876543210 passes, while 1234567890 gets
            // the same toast as a short number.
            if (c.equalsIgnoreCase("9") || c.equalsIgnoreCase("8") || c.equalsIgnoreCase("7") || c.equalsIgnoreCase("6") || c.equalsIgnoreCase("5")) {
                if(txtEmail.getText().toString().trim().length() == 0){
                    Toast.makeText(activity, "Please enter Email address", Toast.LENGTH_SHORT).show();
                }else {
                    String emailPattern = "[a-zA-Z0-9._+-]+@[a-zA-Z0-9]+\\.+[a-zA-Z0-9.]+";
                    if(!txtEmail.getText().toString().trim().matches(emailPattern)){
                        Toast.makeText(activity, "Please enter valid Email address", Toast.LENGTH_SHORT).show();
                    }else {
                        if(txtName.getText().toString().trim().length() == 0){
                            Toast.makeText(activity, "Please enter Name", Toast.LENGTH_SHORT).show();
                        }else if(txtPincode.getText().toString().trim().length() == 0){
                            Toast.makeText(activity, "Please enter Pincode", Toast.LENGTH_SHORT).show();
                        }else if(txtAddress.getText().toString().trim().length() == 0){
                            Toast.makeText(activity, "Please enter Address", Toast.LENGTH_SHORT).show();
                        }else if(!isChecked) {
                            Toast.makeText(activity, "Please accept Terms & Conditions", Toast.LENGTH_SHORT).show();
                        }else {
                            isValid=true;
                        }
                    }
                }
            } else {
                Toast.makeText(activity, "Please enter valid Mobile number", Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    // Request for OTP button clicked
    public void RequestOTPClick(View v){
        try {
            hideSoftKeyboard(activity);
            // UD is built only after validation succeeds, and StartGettingLocation(1) needs it to
            // be non-null.
            if (isDataValid()) {
                //Assigned registration data to model local instance
                UD = new RegisterModel.user_data_Class();
                UD.name = txtName.getText().toString().trim();
                UD.mobile = txtMobile.getText().toString().trim();
                UD.email = txtEmail.getText().toString().trim();
                // Building name and city are not on the form and are sent to the server as NA.
                UD.building_name = "NA";
                UD.address = txtAddress.getText().toString().trim();
                UD.city = "NA";
                UD.pincode = txtPincode.getText().toString().trim();
                UD.device_uuid = device_uuid;
                // These hold 0 or an earlier attempt's fix; StartGettingLocation(1) replaces them
                // with a fresh reading before sending.
                UD.lat = lat;
                UD.lng = lng;
                UD.make = make;
                UD.model = model;
                UD.version = version;
                UD.platform = platform;

                //Starting to get the user's location
                StartGettingLocation(1);
            }
        }catch (Exception e){
            Log.d("","");
        }
    }

    //Register Asycn Task API
    private void registerApi(RegisterModel.user_data_Class udc){
        try {
            // The model builds the request task, the progress dialog cannot be dismissed, and the
            // result comes back to registerApiResult.
            RegisterModel rm = new RegisterModel();
            ApiCallAsyncTask apiCallAsyncTask = rm.RegisterAsyncTask(activity,udc);
            apiCallAsyncTask.setProgressBarCancellable(false);
            apiCallAsyncTask.setProgressBarMessage("Please wait...");
            apiCallAsyncTask.setApiCallAsyncTaskDelegate(new registerApiResult());
            apiCallAsyncTask.execute();
        } catch (Exception e) {
            Log.d("", "");
        }
    }
    /**
     * Handles the registration response: status "0" counts as success, and a null parse result or
     * any other status shows a retry toast.
     */
    private class registerApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(ApiResponseModel apiResponseModel){
            responseParser = new ResponseParser(activity);
            RegisterModel.user_response_Class tempModel = responseParser.RegisterResponse(apiResponseModel.getResponseData());

            if(tempModel!=null && tempModel.status.equalsIgnoreCase("0")){
                // The user's details are saved before moving on, and commit writes them at once so
                // they exist when OTPActivity starts. Make, model, version and platform are not
                // stored.
                SharedPreferences.Editor edit = SP.edit();
                //Saving the user details
                edit.putString("name",UD.name);
                edit.putString("mobile",UD.mobile);
                edit.putString("email",UD.email);
                edit.putString("building_name",UD.building_name);
                edit.putString("address",UD.address);
                edit.putString("city",UD.city);
                edit.putString("pincode",UD.pincode);
                edit.putString("device_uuid",UD.device_uuid);
                edit.putString("lat",UD.lat+"");
                edit.putString("lng",UD.lng+"");
                edit.commit();
                // The server's request id and the whole UD object go to the OTP screen; putExtra
                // with UD requires its class to be Serializable or Parcelable.
                String req_id = tempModel.req_id;
                Intent i = new Intent(activity,OTPActivity.class);
                i.putExtra("RequestID",req_id);
                i.putExtra("Mobile",UD.mobile);
                i.putExtra("UD",UD);

                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(i,100);
            }else{
                Toast.makeText(activity, "Unable to register, Please retry!!!", Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * A cancelled call does nothing and leaves the form filled, so the user can retry.
         */
        @Override
        public void onApiCancelled() {
        }
    }

    // Finish when OTPActivity reports result code 100
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out of OTPActivity, keeps this form open.
        if(requestCode == 100 && resultCode == 100){
            finish();
        }
    }
}
