/*
 * Holds nine string constants, each whose value equals its own field name, so callers share one
 * spelling for the signup_login keys for id, user name, phone, email, zip code, address, state,
 * city and country.
 */
package com.jd.pelmezo;

public class Constants {
    public static final String signup_login_id= "signup_login_id";
    public static final String signup_login_user_name = "signup_login_user_name";
    public static final String signup_login_phone_no = "signup_login_phone_no";
    public static final String signup_login_email = "signup_login_email";
    public static final String signup_login_zip_code = "signup_login_zip_code";
    public static final String signup_login_address = "signup_login_address";
    public static final String signup_login_state = "signup_login_state";
    public static final String signup_login_city = "signup_login_city";
    public static final String signup_login_country = "signup_login_country";
}
