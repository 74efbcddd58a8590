package icb.com.icbjetking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;

public class UserSessionManager {

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    public static boolean singleList = true;
    public static String largeIcon, sound, vibrate, nottitle, notmessage,
            tickerText, subtitle, smallIcon;
    public static int imgPos = 0;
    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREFER_NAME = "ICampusBuddyPref";

    // All Shared Preferences Keys
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    public static final String KEY_USERNAME = "username";

    public static final String KEY_PASSWORD = "password";

    public static final String KEY_CODE = "code";

    public static final String KEY_USERID = "userid";

    public static final String KEY_CENTER_CODE = "centercode";

    public static final String KEY_ICampusObj = "ICampusObj";

    public static final String KEY_REGID = "regId";

    public static final String KEY_APPACTIVE = "IsAppActive";
    public static String KEY_DATE = "IsDateActive";

    public static final String KEY_iPos = "iPos";
    public static final String KEY_mPos = "mPos";
    public static final String KEY_sPos = "sPos";
    public static final String KEY_gPos = "gPos";
    public static final String KEY_i2Pos = "i2Pos";
    public static final String KEY_imgPos = "imgPos";
    public static boolean backAllowed = true;

    // Constructor
    public UserSessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */

    public void createUserLoginSession(String uName, String pass, String code,
                                       String centerCode, String userId) {

        // Clearing all data from Shared Preferences
        this.editor.clear();

        // Storing login value as TRUE
        editor.putBoolean(IS_USER_LOGIN, true);

        // Storing name in pref
        editor.putString(KEY_USERNAME, uName);
        // The password is not stored in pref: only the login request needs it

        editor.putString(KEY_CODE, code);

        editor.putString(KEY_USERID, userId);

        editor.putString(KEY_CENTER_CODE, centerCode);

        // commit changes
        editor.commit();
    }

    /*
         * Check login method wil check user login status If false it will
         * redirect user to login page Else won't do anything
         */
    public boolean checkLogin() {
        // Check login status
        boolean logout = false;

        if (!this.isUserLoggedIn()) {

            // user is not logged in redirect him to Login Activity
            Intent i = new Intent(_context, LoginActivity.class);

            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Staring Login Activity
            _context.startActivity(i);
            logout = true;

        }
        return logout;
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();

        // user name
        user.put(KEY_USERNAME, pref.getString(KEY_USERNAME, null));

        // user Password
        user.put(KEY_PASSWORD, pref.getString(KEY_PASSWORD, null));

        // user Code
        user.put(KEY_CODE, pref.getString(KEY_CODE, null));

        // user UserId
        user.put(KEY_USERID, pref.getString(KEY_USERID, null));

        // user CenterCode
        user.put(KEY_CENTER_CODE, pref.getString(KEY_CENTER_CODE, null));

        // return user
        return user;
    }

    /**
     * Mark the user as logged out
     */
    public void logoutUser() {

        editor.putBoolean(IS_USER_LOGIN, false);
        // A password stored by an earlier version goes at logout
        editor.remove(KEY_PASSWORD);
        editor.commit();
        // After logout redirect user to Loing Activity
        Intent i = new Intent(_context, LoginActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Start Login Activity in a new, cleared task
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Staring Login Activity
        _context.startActivity(i);
    }

    // Check for login
    public boolean isUserLoggedIn() {

        Log.d("isIUserLogin", String.valueOf(pref.getBoolean(IS_USER_LOGIN, false)));
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

}
