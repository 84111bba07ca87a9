package xyz.priridex.care_pharma.Global_Method;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores login state and user values in one private preferences file named after the package.
 * Every key is prefixed with the package name and an underscore; for key "phone" in package
 * xyz.priridex.care_pharma the stored key is "xyz.priridex.care_pharma_phone". Missing values read
 * as false, "empty" or 0. Writes use apply, which updates memory at once and saves to disk in the
 * background. clearUserData removes every entry in the file, the login flag included.
 */
public class SharedPreferenceConfig {

    public static boolean checkLog_st(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The login flag's key has the same form a user key of "login" would produce, so the two
        // map to the same stored entry.
        return sharedPref.getBoolean(context.getPackageName() + "_login", false);
    }

    public static void loginUser_st(Context context, boolean logged) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(context.getPackageName() + "_login", logged);
        editor.apply();
    }

    public static String getUserValue_st(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Callers see the string "empty", not null, when the key was never stored.
        return sharedPref.getString(context.getPackageName() + "_" + key, "empty");
    }

    public static void putUserValue_st(Context context, String key, String val) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getPackageName() + "_" + key, val);
        editor.apply();
    }

    public static int getUserValueInt_st(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An unset key and a stored 0 both read as 0.
        return sharedPref.getInt(context.getPackageName() + "_" + key, 0);
    }

    public static void putUserValueInt_st(Context context, String key, int val) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getPackageName() + "_" + key, val);
        editor.apply();
    }

    public static void clearUserData(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // clear removes every key in this file, not just the user values, so checkLog_st returns
        // false afterwards.
        editor.clear();
        editor.apply();
    }


}
