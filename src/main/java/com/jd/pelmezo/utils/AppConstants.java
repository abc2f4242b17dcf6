/*
 * Holds shared constants: font file names, status message strings, broadcast action names, extra
 * keys and integer codes for request methods. Interface fields are implicitly public static final,
 * so any implementing type reads them unqualified.
 */
package com.jd.pelmezo.utils;

public interface AppConstants {

	String APP_NAME = "Pullbutton";
	String FONT_RALEWAY_MEDIUM = "Raleway-Medium.ttf";
	String FONT_OPENSANS_REGULAR = "OpenSans-Regular.ttf";
	String FONT_OPENSANS_BOLD = "OpenSans-Bold.ttf";
	String FONT_OPENSANS_SEMIBOLD = "OpenSans-Semibold.ttf";
	String FONT_ROBOTO_CONDENSED = "Roboto-Condensed.ttf";
	String FONT_ROBOTO_CONDENSED_BOLD = "Roboto-BoldCondensed.ttf";
	String FONT_ROBOTO_MEDIUM = "Roboto-Medium.ttf";
	String FONT_ROBOTO_REGULAR = "Roboto-Regular.ttf";
	String FONT_LOBSTER_REGULAR = "Lobster_1.0_.otf";
	String ERROR_MSG = "ERR-TECH";
	String SUCCESS_MSG = "SUCCESS_MSG";

	String NOMEDIA_FILE = ".nomedia";

	String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

	/**
	 * Block and unblock broadcasts use separate action strings, so one broadcast can be told from
	 * the other by its action alone.
	 */
	String BLOCK_BROADCAST = "BLOCK_BROADCAST";
	String UNBLOCK_BROADCAST = "UNBLOCK_BROADCAST";

	String SPEED_BROADCAST = "SPEED_BROADCAST";

	String IS_FROM_HOME = "IS_FROM_HOME";
	String TRACK_FAMILY_REQUEST_MODEL = "TRACK_FAMILY_REQUEST_MODEL";
	String PRIVACY_POLICY = "PRIVACY_POLICY";
	String SAFE_DRIVE_MILES = "SAFE_DRIVE_MILES";

	/**
	 * Request methods are encoded as the distinct ints 0 to 3 instead of strings.
	 */
	int POST_METHOD = 1;
	int GET_METHOD = 0;
	int PUT_METHOD = 2;
	int DELETE_METHOD = 3;

}
