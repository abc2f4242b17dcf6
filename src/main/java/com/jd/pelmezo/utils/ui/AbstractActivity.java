package com.jd.pelmezo.utils.ui;

import android.app.Activity;

/**
 * Base of the screens that ApplicationController tracks; each screen gives the ActivityHelper
 * members itself.
 */
public abstract class AbstractActivity extends Activity implements ActivityHelper {
}
