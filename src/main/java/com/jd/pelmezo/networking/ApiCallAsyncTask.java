/*
 * Runs the request described by an AbstractApiModel through APICall off the main thread and
 * reports to an ApiCallAsyncTaskDelegate on the main thread. onPreExecute may show a
 * ProgressDialog. doInBackground checks connectivity and turns each failure into an error
 * ApiResponseModel instead of throwing. onPostExecute then delivers the result with apiCallResult,
 * or reports onApiCancelled; the shared flags isPostExceuted and isDismmissed tell a user
 * dismissal apart from the dialog closing after the result. Setters take effect only if called
 * before execution.
 */
package com.jd.pelmezo.networking;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.WindowManager;

import com.google.gson.JsonSyntaxException;
import com.jd.pelmezo.utils.AppConstants;
import com.jd.pelmezo.utils.CommonUtils;
import com.jd.pelmezo.utils.Logger;
import com.jd.pelmezo.utils.NetworkUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 
 * Api call manager that doing a background call to server 
 *
 */
public class ApiCallAsyncTask extends AsyncTask<Void, Void, ApiResponseModel> implements AppConstants {

	/**
	 * Data members
	 */
	private APICall apiCall;
	/**
	 * Null when built from a plain Context, and set to null after a user dismissal, which disables
	 * the activity-only branches below.
	 */
	private Activity activity;
	private Context context;
	private String progressBarTitle;
	private String progressBarMsg;
	private ProgressDialog progressDialog;
	private AbstractApiModel abstractApiModel;
	private ApiCallAsyncTaskDelegate delegate;
	private boolean isProgressBarVisible = true;
	private boolean isDismmissed;
	/**
	 * Set first in onPostExecute; while false, any dismissal of the dialog counts as the user
	 * cancelling the call.
	 */
	private boolean isPostExceuted;
	private boolean isProgressBarCancellable;

	/**
	 * Contructor of api call Async task
	 * @param activity 
	 */
	public ApiCallAsyncTask(Activity activity) {
		this.context = activity;
		this.activity = activity;
		this.progressBarTitle = "";
		this.progressBarMsg = "Loading...";
		// Activity callers get a dialog the back key can cancel; the Context constructor leaves it
		// non-cancellable.
		this.isProgressBarCancellable = true;
		apiCall = new APICall();
	}

	/**
	 * Contructor of api call Async task
	 * @param context
	 */
	public ApiCallAsyncTask(Context context) {
		this.context = context;
		this.progressBarTitle = "";
		this.progressBarMsg = "Loading...";
		this.isProgressBarCancellable = false;
		apiCall = new APICall();
	}

	public void setProgressBarTitle(String progressBarTitle) {
		this.progressBarTitle = progressBarTitle;
	}

	public void setProgressBarMessage(String progressBarMessage) {
		this.progressBarMsg = progressBarMessage;
	}

	public void setProgressBarCancellable(boolean isCancellable) {
		this.isProgressBarCancellable = isCancellable;
	}

	public void setApiModel(AbstractApiModel abstractApiModel) {
		this.abstractApiModel = abstractApiModel;
	}

	public void setApiCallAsyncTaskDelegate(ApiCallAsyncTaskDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean isProgressBarVisible() {
		return isProgressBarVisible;
	}

	public void setProgressBarVisible(boolean isProgressBarVisible) {
		this.isProgressBarVisible = isProgressBarVisible;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Since && binds tighter than ||, the dialog is shown when it is enabled and has a
		// message, and there is either a non-finishing activity or a non-null context.
		if(isProgressBarVisible && progressBarMsg != null && (activity !=null && !activity.isFinishing()) || (isProgressBarVisible && progressBarMsg != null && context !=null)){
			if(activity !=null){
				progressDialog = new ProgressDialog(activity);
			}else{
				progressDialog = new ProgressDialog(context);
			}
			if (progressBarTitle != null) {
				progressDialog.setTitle(progressBarTitle);
			}
			progressDialog.setMessage(progressBarMsg);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setCancelable(isProgressBarCancellable);
			progressDialog.setOnDismissListener(new ProgressBarOnDismissListener());
			try{
				progressDialog.show();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected ApiResponseModel doInBackground(Void... params) {
		// THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9,
		// slightly ahead of ordinary background threads.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
		ApiResponseModel apiResponseModel;
		if(!NetworkUtils.isNetworkAvailable(context)){
			apiResponseModel = CommonUtils.getErrorReponseModel("Please check your internet connection.");
		}else{
			try {
				// The timeout and unknown-host catches must precede IOException because they are
				// its subclasses; each failure becomes an error model with its own message.
				apiResponseModel =	apiCall.callApi(abstractApiModel);
			}catch (ConnectTimeoutException connectTimeoutException) {
				connectTimeoutException.printStackTrace();
				apiResponseModel	= CommonUtils.getErrorReponseModel("Connection Timeout.");
			}catch (SocketTimeoutException socketTimeoutexception) {
				socketTimeoutexception.printStackTrace();
				apiResponseModel	= CommonUtils.getErrorReponseModel("Socket Timeout.");
			}catch (UnknownHostException unknownHostException) {
				apiResponseModel	= CommonUtils.getErrorReponseModel("Unknown host exception");
			} catch (IOException e) {
				e.printStackTrace();
				apiResponseModel	= CommonUtils.getErrorReponseModel("IO exception");
			} catch (Exception e) {
				e.printStackTrace();
				apiResponseModel	= CommonUtils.getErrorReponseModel("Network call exception.");
			} catch (Throwable throwable) {
				// Errors too reach the caller as a failed call, not as an empty response.
				throwable.printStackTrace();
				apiResponseModel	= CommonUtils.getErrorReponseModel("Network call exception.");
			}

		}
		return apiResponseModel;
	}

	@Override
	protected void onPostExecute(ApiResponseModel apiResponseModel) {
		// Set before the dialog is dismissed below, so the dismiss listener ignores that dismissal
		// instead of closing the connection and reporting a cancel.
		isPostExceuted = true;
		// The user already dismissed the dialog, so the result is dropped and the delegate is told
		// the call was cancelled.
		if(isDismmissed){
			if(delegate != null && (activity != null && !activity.isFinishing())){
				delegate.onApiCancelled();
			}else if(delegate != null && context != null){
				delegate.onApiCancelled();
			}
		}else{
			try {
				// Only the live-activity branch logs the request and the response; the
				// context-only branch passes the result on without logging.
				if(delegate != null &&  (activity !=null && !activity.isFinishing())){
					Logger.debug("Request url "+abstractApiModel.getRequestUrl());
					Logger.debug("Request method "+abstractApiModel.getMethodType());
					Logger.debug("Request post body "+abstractApiModel.getPostData());
					Logger.debug("Request header "+abstractApiModel.getHeaderMap());
					Logger.debug("Response data "+apiResponseModel.getResponseData());
					delegate.apiCallResult(apiResponseModel);
				}else if (delegate != null  && context != null) {
					delegate.apiCallResult(apiResponseModel);
				}
			}catch (JsonSyntaxException jsonSyntaxException) {
				// These exceptions, when thrown by the delegate while it handles the result, are
				// printed and swallowed, so the dialog below is still dismissed.
				jsonSyntaxException.printStackTrace();
			}catch (IllegalArgumentException illegarArgumentException) {
				illegarArgumentException.printStackTrace();
			}
			catch (WindowManager.BadTokenException badTokenException) {
				badTokenException.printStackTrace();
			}catch (IllegalStateException illegalStateException) {
				illegalStateException.printStackTrace();
			}
			if(progressDialog != null){
				try{
					progressDialog.dismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class ProgressBarOnDismissListener implements DialogInterface.OnDismissListener{

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Acts only before onPostExecute; after it, the dismissal is the normal close and
			// nothing happens.
			if(!isPostExceuted){
				isDismmissed = true;
				// Closes the request's connection while doInBackground may still be waiting on it.
				apiCall.closeConnection();
				if(activity != null && delegate != null){
					// Posts onApiCancelled to the UI thread, then drops the activity, so
					// onPostExecute later takes the context branch.
					activity.runOnUiThread(new CancelApiCallProgressCancelled());
					activity = null;
				}
			}
		}
		private class CancelApiCallProgressCancelled implements Runnable{

			@Override
			public void run() {
				delegate.onApiCancelled();
			}
		}
	}

	@Override
	protected void onCancelled() {
		if(progressDialog != null){
			progressDialog.dismiss();
			apiCall.closeConnection();
		}
		super.onCancelled();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute(AsyncTask<Void, Void, ApiResponseModel> asyncTask) {
		// On HONEYCOMB_MR1 and earlier, plain execute() is used; later versions run execute()
		// tasks one at a time, so THREAD_POOL_EXECUTOR is used there instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			execute();
		} else {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
