/*
 * Declares the helpers a screen provides: moving to another activity with a Bundle of parameters,
 * checking the network, building typefaces and repeatable drawables, setting up the UI and hiding
 * the keyboard. Extending AppConstants gives implementers its constants unqualified.
 */
package com.jd.pelmezo.utils.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.jd.pelmezo.utils.AppConstants;

public interface ActivityHelper extends AppConstants {

	public void switchToActivity(Activity caller, Class<? extends Activity> receiver,
								 Bundle parameters);

	public boolean isNetworkAvailable(Activity caller);

	public void goToActivity(Activity caller, Class<? extends Activity> receiver,
							 Bundle parameters);

	public Typeface createTypeFace(String typeFaceName);

	public Drawable createRepeatableDrawable(int resourceID);

	public void initUI();

	public void hideKeyboard(View v);

}
