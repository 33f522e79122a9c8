/*
 * Holds the server endpoint paths, a blocking HTTP POST helper, and small UI and logging
 * utilities, all as static members. Each url_* field is a path built once, at class
 * initialization, from url_server, company_name and version. Callers pass such a path to post,
 * which prefixes url_domain, sends a form-encoded body and returns the reply as one string. The
 * connectivity checks, dialog, typeface loaders, keyboard hiding, file logging and day-suffix
 * helper stand alone and keep no state between calls.
 */
package com.ixdavel.wetnjoy_staffapp.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class Constant {
    public static final String url_server = "/customertracking";
    /**
     * company_name and version are not final, but the url_* paths below copy their values once
     * when the class initializes, so changing either one later leaves the already built paths
     * unchanged.
     */
    public static String company_name = "/demopark";
    public static String version = "/v4";
    /**
     * Scheme and host only. post prepends it to a path, and every path here begins with a slash,
     * so a trailing slash on this value would double it.
     */
    public static String url_domain = "https://backend.example";



    /**
     * Example: url_server, company_name and version join to "/customertracking/demopark/v4", so
     * this becomes "/customertracking/demopark/v4/staff/login.php", which post resolves against
     * url_domain.
     */
    public static String url_login = url_server+company_name+version+"/staff/login.php";
    public static String url_insert_current_location = url_server+company_name+version+"/staff/insert_current_location.php";
    public static String url_get_barcode_details = url_server+company_name+version+"/staff/get_barcode_details.php";
    public static String url_send_barcode = url_server+company_name+version+"/staff/send_barcode.php";
    public static String url_get_notifications = url_server+company_name+version+"/staff/get_notifications.php";
    public static String url_get_staff_history = url_server+company_name+version+"/staff/get_staff_history.php";
    public static String url_set_notification_accepted_rejected = url_server+company_name+version+"/staff/set_notification_accepted_rejected.php";
    public static String url_get_tracking_duration = url_server+company_name+version+"/staff/get_tracking_duration.php";
    public static String url_insert_duty_status = url_server+company_name+version+"/staff/insert_duty_status.php";

    public static String url_update_fcm_id = url_server+company_name+version+"/staff/maintenance/update_fcm_id.php";

    public static String url_add_breakdown_issue = url_server+company_name+version+"/staff/maintenance/add_breakdown_issue.php";

    /**
     * Unlike its neighbours, this path lies under /admin rather than /staff.
     */
    public static String url_get_checklist_master = url_server+company_name+version+"/admin/maintenance/get_checklist_master.php";

    public static String url_get_my_breakdown_issue_list = url_server+company_name+version+"/staff/maintenance/get_my_breakdown_issue_list.php";

    public static String url_set_breakdown_active_status_by_hod = url_server+company_name+version+"/staff/maintenance/set_breakdown_active_status_by_hod.php";

    public static String url_submit_breakdown_issue = url_server+company_name+version+"/staff/maintenance/submit_breakdown_issue.php";

    public static String url_upload_before_image_breakdown = url_server+company_name+version+"/staff/maintenance/upload_before_image_breakdown.php";

    /**
     * A full absolute URL written out directly rather than composed from url_domain and the path
     * fields above, so edits to those fields do not reach it.
     */
    public static String url_show_image = "https://backend.example/customertracking/demopark/v4/staff/maintenance/images/";

    public static String url_get_staff_list = url_server+company_name+version+"/staff/maintenance/get_staff_list.php";

    public static String url_assign_technician_breakdown = url_server+company_name+version+"/staff/maintenance/assign_technician_breakdown.php";

    public static String url_assign_engineer_breakdown = url_server+company_name+version+"/staff/maintenance/assign_engineer_breakdown.php";

    public static String url_get_work_order_list = url_server+company_name+version+"/staff/maintenance/get_work_order_list.php";

    public static String url_get_my_checklist = url_server+company_name+version+"/staff/maintenance/get_my_checklist.php";

    public static String url_get_checklist_questions = url_server+company_name+version+"/staff/maintenance/get_checklist_questions.php";

    public static String url_assign_technician_checklist = url_server+company_name+version+"/staff/maintenance/assign_technician_checklist.php";

    public static String url_upload_before_image_checklist = url_server+company_name+version+"/staff/maintenance/upload_before_image_checklist.php";

    public static String url_submit_checklist = url_server+company_name+version+"/staff/maintenance/submit_checklist.php";

    public static String url_set_checklist_active_status_by_hod = url_server+company_name+version+"/staff/maintenance/set_checklist_active_status_by_hod.php";

    public static String url_get_engineer_list = url_server+company_name+version+"/staff/maintenance/get_engineer_list.php";

    public static String url_get_historical_data = url_server+company_name+version+"/staff/maintenance/get_historical_data.php";

    public static String url_send_reports = url_server+company_name+version+"/staff/maintenance/send_reports.php";

    public static String url_get_my_breakdown_outside_issue_list = url_server+company_name+version+"/staff/maintenance/get_my_breakdown_outside_issue_list.php";


    public static String url_add_breakdown_outside_issue = url_server+company_name+version+"/staff/maintenance/add_breakdown_outside_issue.php";

    public static String url_get_department_list = url_server+company_name+version+"/staff/maintenance/get_department_list.php";

    public static String url_set_breakdown_outside_active_status_by_hod = url_server+company_name+version+"/staff/maintenance/set_breakdown_outside_active_status_by_hod.php";

    public static String url_assign_engineer_breakdown_outside = url_server+company_name+version+"/staff/maintenance/assign_engineer_breakdown_outside.php";


    public static String url_upload_before_image_breakdown_outside = url_server+company_name+version+"/staff/maintenance/upload_before_image_breakdown_outside.php";


    public static String url_assign_technician_breakdown_outside = url_server+company_name+version+"/staff/maintenance/assign_technician_breakdown_outside.php";

    public static String url_submit_breakdown_outside_issue = url_server+company_name+version+"/staff/maintenance/submit_breakdown_outside_issue.php";







    /**
     * Returns true only when a default network exists and reports connected. With no active
     * network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(Activity mActivity) {
        ConnectivityManager manager = (ConnectivityManager)
                mActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != info && info.isConnected() )
            return true;
        return false;
    }

    /**
     * Same check as isNetworkAvailable, but it takes any Context, so it can be called from places
     * that hold no Activity.
     */
    public static boolean isNetworkAvailableContext(Context mContext) {
        ConnectivityManager manager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != info && info.isConnected() )
            return true;
        return false;
    }


    /*********************************************************************
     * ALERT WITH A SINGLE OK BUTTON
     * Using AlertDialog Builder
     ********************************************************************/
    public static void generateSimpleDialog(Activity mActivity, String alert_mess) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so the back key and outside taps do not close the dialog, and the OK
        // button is the only way to dismiss it.
        builder.setCancelable(false);
        // show() returns at once; this method does not wait for the user to press OK.
        builder.setMessage(alert_mess).setPositiveButton("OK", dialogClickListener).show();
    }

    /**
     * POSTs the form-encoded query to url_domain + path and returns the reply body.
     */
    public static String post(String path, String query) throws IOException {
        // path is appended exactly as given, so it must start with a slash, which every url_* path
        // here does.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url_domain + path).openConnection();
        // The call blocks until the whole reply is read, and Android rejects network access on the
        // main thread, so callers must run it on a background thread.
        urlConnection.setRequestMethod("POST");
        // Both timeouts are 60000 ms, one minute each, and are independent of CONNECTION_TIME_OUT
        // and CONNECTION_READ_TIME_OUT below.
        urlConnection.setReadTimeout(60000);
        urlConnection.setConnectTimeout(60000);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        OutputStream os = urlConnection.getOutputStream();
        // The body is written verbatim in UTF-8 and nothing here escapes it, so the caller must
        // already have URL-encoded each name and value and joined the pairs with &.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(query);
        writer.flush();
        // Closing the writer completes the request body before the response stream is requested.
        writer.close();
        os.close();

        StringBuilder sb = new StringBuilder();
        // getInputStream throws IOException for an HTTP error status such as 404 or 500, so
        // callers get an exception rather than an error page body. The reply is decoded with the
        // platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line;
        // readLine drops line terminators, so a multi-line reply comes back joined: lines "a" and
        // "b" return "ab".
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    /**
     * Fifteen seconds in milliseconds; post does not read these values and sets its own 60-second
     * timeouts.
     */
    public static final int CONNECTION_TIME_OUT = 15000;

    public static final int CONNECTION_READ_TIME_OUT = 15000;

    /**
     * Each call reads the font file from the app assets again and returns a new Typeface, and
     * creation fails if the file is absent under assets/fonts.
     */
    public static Typeface aileronSemiBold(Activity activity){
        return Typeface.createFromAsset(activity.getAssets(),"fonts/Aileron-SemiBold.otf");
    }

    public static Typeface aileronRegular(Activity activity){
        return Typeface.createFromAsset(activity.getAssets(),"fonts/Aileron-Regular.otf");
    }

    public static Typeface aileronLight(Activity activity){
        return Typeface.createFromAsset(activity.getAssets(),"fonts/Aileron-Light.otf");
    }

    /**
     * Logs at error level whatever the content, so these entries appear under error filters in
     * logcat.
     */
    public static void printLog(String key,String value){
        Log.e(key,value);
    }

    /*********************************************************************
     * WRITING LOG INTO EXTERNAL SD CARD
     * Using BufferedWriter class
     ********************************************************************/

    public static void appendLogIntoFile(String text)
    {
        // A relative path, resolved against the process working directory rather than through any
        // storage API.
        File logFile = new File("sdcard/log.file");
        if (!logFile.exists())
        {
            try
            {
                // A failure to create the file is only printed. The append below is still
                // attempted and reports its own failure the same way.
                logFile.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // true to append to the file
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            // Each call opens the file, writes one line followed by a line separator, and closes
            // it, so nothing stays buffered between calls.
            buf.append(text);
            buf.newLine();
            buf.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // With nothing focused, a new unattached View stands in, so getWindowToken can be called
        // without a null check.
        if (v == null)
            v = new View(activity);
        // Flag 0 asks for no extra hide conditions.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    /**
     * The caller chooses the view whose window token is used, and view must not be null.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    // Expects a two-digit day ("01".."31"); anything else yields an empty suffix
    public static String getDayNumberSuffix(String day) {
        String suffix="";
        // Switching on a null String throws NullPointerException. Examples: "21" gives "st", "12"
        // gives "th" because 11 to 13 are listed with th, "23" gives "rd", and "7" without a
        // leading zero falls to default and gives "".
        switch (day) {
            case "01":
            case "21":
            case "31":
                suffix= "st";
                break;
            case "02":
            case "22":
                suffix= "nd";
                break;
            case "03":
            case "23":
                suffix= "rd";
                break;
            case "04":
            case "05":
            case "06":
            case "07":
            case "08":
            case "09":
            case "10":
            case "11":
            case "12":
            case "13":
            case "14":
            case "15":
            case "16":
            case "17":
            case "18":
            case "19":
            case "20":
            case "24":
            case "25":
            case "26":
            case "27":
            case "28":
            case "29":
            case "30":
                suffix= "th";
                break;
            default:
                suffix= "";
                break;
        }

        return suffix;
    }



}
