package com.jd.pelmezo.networking;

/**
 * 
 *	Delegate that comes back on the main thread for user
 */
public interface ApiCallAsyncTaskDelegate {

	/**
	 * Also receives error models for offline and network failures.
	 */
	public void apiCallResult(ApiResponseModel apiResponseModel);

	public void onApiCancelled();
}
