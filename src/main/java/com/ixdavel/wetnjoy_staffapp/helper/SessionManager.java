/*
 * Keeps the signed-in staff member's session in the private SharedPreferences file
 * "customer_tracking". A login writes the profile fields and the IsLoggedIn flag in one batch. The
 * getters read single keys back, with "" or false when a key is absent, and logoutUser wipes the
 * file except for the FCM id before opening LoginActivity. Batch writes go through one Editor held
 * from construction, while each save* method and each getter opens the preferences afresh. Both
 * reach the same file, so values written either way are visible to every getter.
 */
package com.ixdavel.wetnjoy_staffapp.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixdavel.wetnjoy_staffapp.activity.LoginActivity;

public class SessionManager {
    /**
     * Used only by logoutUser, to carry the FCM id across the clear.
     */
    String firebaseToken;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Created once and reused by createLoginSession, createAccessLevelLogin and logoutUser; puts
     * on it stay pending until apply or commit.
     */
    private SharedPreferences.Editor editor;

    private static final String PREF_NAME = "customer_tracking";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_USER_ID= "user_id";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_MOBILE_NUMBER = "mobileNumber";
    private static final String KEY_PASSWORD = "password";

    private static final String KEY_DEPARTMENT_ID = "departmentId";
    private static final String KEY_PARK_ID = "parkId";

    private static final String KEY_USER_IS = "userIs";

    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_ACCESS_LEVEL = "access_level";

    /**
     * A separate key from KEY_TRACKING_DURATION_IN_SECONDS. saveTrackingDurationInSeconds and
     * getDurationInSeconds use this key, while createLoginSession writes the other one, so the
     * value stored at login is not what getDurationInSeconds returns.
     */
    private static final String KEY_DURATION_IN_SECONDS = "duration_In_Seconds";

    //Extra details
    private static final String KEY_CREATED_AT = "created_at";

    private static final String KEY_EMPLOYEE_ID = "employeeId";
    private static final String KEY_INHOUSE = "inhouse";
    private static final String KEY_SHIFT_NUMBER = "shiftNumber";

    private static final String KEY_DURATION_IN_HOURS = "durationInHours";
    private static final String KEY_COMPANY_DETAILS  = "companyDetails";
    private static final String KEY_DEACTIVATED  = "deactivated";
    private static final String KEY_TRACKING_DURATION_IN_SECONDS  = "trackingDurationInSeconds";

    private static final String KEY_DUTY_STATUS  = "dutyStatus";

    private static final String KEY_FCM_ID  = "fcm_id";

    private static final String KEY_DUTY_ONOFF_FLAG  = "duty_onoff_flag";


    private static SessionManager mInstance;

    /**
     * synchronized so that concurrent first calls build a single instance. The Context from the
     * first call is kept for the instance's life, and Contexts passed later are ignored. The
     * constructor is public, so separate instances can also exist, all backed by the same file.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if(mInstance==null){
            mInstance=new SessionManager(context);
        }
        return mInstance;
    }

    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Nothing is pending yet, so this apply writes no change.
        editor.apply();
    }

    /**
     * Returns true without waiting: apply writes to disk asynchronously, though getters see the
     * new value at once.
     */
    public boolean saveFirebaseId(String fcm_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_FCM_ID, fcm_id);
        editor.apply();
        return true;
    }

    public String getFirebaseId(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String fcm_id = prefs.getString(KEY_FCM_ID, "");
        return  fcm_id;
    }

    /**
     * Overwrites each key it names and sets IsLoggedIn. Keys it does not name, such as
     * access_level and duration_In_Seconds, keep their earlier values. All changes land together
     * at the final apply.
     */
    public void createLoginSession(String user_id, String userIs, String employeeId, String inhouse, String parkId, String shiftNumber, String departmentId, String firstName, String lastName, String email, String mobileNumber, String password, String user_type, String durationInHours, String companyDetails, String deactivated, String trackingDurationInSeconds, String dutyStatus, String fcm_id, String created_at) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, user_id);
        editor.putString(KEY_USER_IS, userIs);


        editor.putString(KEY_EMPLOYEE_ID, employeeId);
        editor.putString(KEY_INHOUSE, inhouse);
        editor.putString(KEY_PARK_ID, parkId);
        editor.putString(KEY_SHIFT_NUMBER, shiftNumber);
        editor.putString(KEY_DEPARTMENT_ID, departmentId);
        editor.putString(KEY_FIRST_NAME, firstName);
        editor.putString(KEY_LAST_NAME, lastName);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
        editor.remove(KEY_PASSWORD); // the password is not kept on the device
        editor.putString(KEY_USER_TYPE, user_type);

        editor.putString(KEY_DURATION_IN_HOURS, durationInHours);
        editor.putString(KEY_COMPANY_DETAILS, companyDetails);
        editor.putString(KEY_DEACTIVATED, deactivated);
        editor.putString(KEY_TRACKING_DURATION_IN_SECONDS, trackingDurationInSeconds);
        editor.putString(KEY_DUTY_STATUS, dutyStatus);
        editor.putString(KEY_FCM_ID, fcm_id);

        editor.putString(KEY_CREATED_AT, created_at);
        // commit changes
        editor.apply();
    }

    /**
     * Marks the session logged in while storing only the email and access level. Other profile
     * keys are left as they were, so getters may return values from an earlier createLoginSession
     * or "".
     */
    public void createAccessLevelLogin(String email, String password, String access_level) {
        editor.putBoolean(IS_LOGIN, true);
        // Storing email in pref
        editor.putString(KEY_EMAIL, email);
        editor.remove(KEY_PASSWORD); // the password is not kept on the device
        editor.putString(KEY_ACCESS_LEVEL, access_level);
        editor.apply();
    }


    public boolean saveUserId(String user_id) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_USER_ID, user_id);
        editor.apply();
        return true;
    }

    public String getUserId(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String user_id = prefs.getString(KEY_USER_ID, "");
        return  user_id;
    }

    public String getUserIs(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String user_is = prefs.getString(KEY_USER_IS, "");
        return  user_is;
    }

    public String getParkId(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String park_id = prefs.getString(KEY_PARK_ID, "");
        return  park_id;
    }

    public String getDepartmentId(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String department_id = prefs.getString(KEY_DEPARTMENT_ID, "");
        return  department_id;
    }



    public String getFirstName(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String firstName = prefs.getString(KEY_FIRST_NAME, "");
        return  firstName;
    }

    public String getLastName(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String lastName = prefs.getString(KEY_LAST_NAME, "");
        return  lastName;
    }

    public String getUserType(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String user_type = prefs.getString(KEY_USER_TYPE, "");
        return  user_type;
    }


    public String getAccessLevel(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String accessLevel = prefs.getString(KEY_ACCESS_LEVEL, "");
        return  accessLevel;
    }

    public String getEmailId(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String email = prefs.getString(KEY_EMAIL, "");
        return  email;
    }
    public String getMobileNumber(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String mobileNumber = prefs.getString(KEY_MOBILE_NUMBER, "");
        return  mobileNumber;
    }

    /**
     * No method here stores KEY_PASSWORD, and both login methods remove it, so after either login
     * this returns "".
     */
    public String getPassword(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String password = prefs.getString(KEY_PASSWORD, "");
        return  password;
    }

    /**
     * Stores under duration_In_Seconds, the key that getDurationInSeconds reads.
     */
    public boolean saveTrackingDurationInSeconds(String duration_In_Seconds) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_DURATION_IN_SECONDS, duration_In_Seconds);
        editor.apply();
        return true;
    }

    public String getDurationInSeconds(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String durationInSeconds = prefs.getString(KEY_DURATION_IN_SECONDS, "");
        return  durationInSeconds;
    }

    /**
     * Returns the user's login status
     */
    public boolean checkLogin(){
        return isLoggedIn();
    }

    public boolean isLoggedIn(){
        // false when the key is absent, which covers a first run and the state right after
        // logoutUser.
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clear session details, keeping the FCM id
     * */
    public void logoutUser() {
        // Read before clearing, because clear removes every key, including fcm_id.
        firebaseToken = getFirebaseId();
        editor.clear();
        // commit writes the clear synchronously, so the file is empty before saveFirebaseId writes
        // fcm_id back through a separate editor.
        editor.commit();
        // Then the login screen opens. NEW_TASK lets a non-Activity context start it, and
        // CLEAR_TOP finishes any activities above an existing LoginActivity in its task.
        saveFirebaseId(firebaseToken);
        // After logout redirect user to Login Activity
        Intent i = new Intent(context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Starting Login Activity
        context.startActivity(i);
    }



    //Checkin Checkout Flag according to Duty Status



    public boolean saveDutyOnOffFlag(boolean duty_onoff_flag) {
        // Stores a plain boolean and returns true without waiting for the asynchronous disk write.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DUTY_ONOFF_FLAG, duty_onoff_flag);
        editor.apply();
        return true;
    }

    public boolean getDutyOnOffFlag(){
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The false default covers a first run and the state after logoutUser clears the file.
        boolean duty_onoff_flag = prefs.getBoolean(KEY_DUTY_ONOFF_FLAG, false);
        return  duty_onoff_flag;
    }
}
