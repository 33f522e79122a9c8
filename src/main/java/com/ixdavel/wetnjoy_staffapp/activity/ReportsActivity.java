/*
 * Lets staff choose a report kind, a checklist entry and a date range, then posts that choice to
 * the server. On start it loads the checklist list for the session's park in the background and
 * fills the equipment spinner with it. The id list and the name list are filled together, so a
 * spinner position maps straight to an id. Spinner listeners turn each visible label into the code
 * the server expects and keep it in a field, and the date pickers keep yyyy-MM-dd strings. The
 * submit button checks that both dates were picked, then starts the report task, which reads those
 * fields and closes the screen when the server answers with code 0.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsActivity extends AppCompatActivity{

    /**
     * Tag used by both Constant.printLog and Log.e calls here, so all output from this screen can
     * be filtered together.
     */
    public final static String TAG = "ReportsActivity";
    Spinner spDataTypeList, spnUserIs, spnEquipment;
    List<String> listDataTypeName = new ArrayList<>();
    List<String> listUserIsName = new ArrayList<>();
    ArrayAdapter<String> adapterEquipment;
    /**
     * listEquipmentId and listEquipmentName are appended in the same loop of GetEquipmentList, so
     * index i of one always belongs to index i of the other; only the name list backs the spinner
     * adapter.
     */
    List<String> listEquipmentId = new ArrayList<>();
    List<String> listEquipmentName = new ArrayList<>();
    /**
     * Server codes set by the spinner listeners; each stays null until its listener first fires,
     * and dataType and equipmentId are copied into the report request.
     */
    String dataType, userIs, equipmentId;
    SessionManager sessionManager;
    /**
     * Role code read once from the session in onCreate; the report request adds user_is only when
     * this is "2" or "3".
     */
    String sessionUserIs;
    /**
     * Position reselected once the equipment list arrives; it is not changed in the shown code, so
     * the first entry is selected.
     */
    int equipmentSelectionIndex = 0;


    Calendar myCalendarFrom;
    DatePickerDialog fromDatePickerDialog;
    TextView tvFromDate;

    Calendar myCalendarTo;
    DatePickerDialog toDatePickerDialog;
    TextView tvToDate;
    Button btnSubmitHistory;

    String todaysDate;
    /**
     * Set by parsing the chosen date strings on submit and only logged; a failed parse leaves the
     * previous value in place.
     */
    Date fromDateObj=null,toDateObj=null;
    /**
     * Empty until a date is picked, and the submit button treats empty as not chosen;
     * updateFromDateLabel and updateToDateLabel fill these with yyyy-MM-dd text.
     */
    String fromDateApi = "";
    String toDateApi = "";

    /**
     * Timestamp taken once when the screen is created and used only to format todaysDate below.
     */
    long currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        getSupportActionBar().hide();

        spDataTypeList = findViewById(R.id.spDataTypeList);
        spnUserIs = findViewById(R.id.spnUserIs);
        spnEquipment = findViewById(R.id.spnEquipment);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        btnSubmitHistory = findViewById(R.id.btnSubmitHistory);

        sessionManager = new SessionManager(getApplicationContext());
        // Read once here; ExecuteSendReports uses this copy, so a role change in the session
        // during the screen's life is not seen.
        sessionUserIs = sessionManager.getUserIs();

        currentDate = System.currentTimeMillis();
        // Pattern gives the day, an abbreviated month name and a four-digit year separated by
        // slashes, in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        todaysDate = simpleDateFormat.format(currentDate);//Current Date

        //region////////////////////////// FROM DATE //////////////////////////////////////////////
        myCalendarFrom = Calendar.getInstance();

        // DatePicker reports a zero-based month, and Calendar.MONTH uses the same zero-based
        // scale, so the value is stored without any offset before the label is refreshed.
        final DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendarFrom.set(Calendar.YEAR, year);
            myCalendarFrom.set(Calendar.MONTH, monthOfYear);
            myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateFromDateLabel();

        };

        //endregion////////////////////////// FROM DATE /////////////////////////////////////////

        //region////////////////////////// TO DATE //////////////////////////////////////////////
        myCalendarTo = Calendar.getInstance();

        // Same handling as the from-date listener, but writes into myCalendarTo and refreshes the
        // to-date label and string.
        final DatePickerDialog.OnDateSetListener toDate = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendarTo.set(Calendar.YEAR, year);
            myCalendarTo.set(Calendar.MONTH, monthOfYear);
            myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateToDateLabel();

        };

        //endregion////////////////////////// TO DATE /////////////////////////////////////////

        tvFromDate.setOnClickListener(v -> {
            // A new dialog is built on each tap, seeded from myCalendarFrom, so it reopens on the
            // day picked last time, or on today before any pick.
            fromDatePickerDialog = new DatePickerDialog(ReportsActivity.this, date,
                    myCalendarFrom.get(Calendar.YEAR), myCalendarFrom.get(Calendar.MONTH),
                    myCalendarFrom.get(Calendar.DAY_OF_MONTH));
            // The maximum is one second before now, so today is the latest day that can be chosen
            // and future days are blocked.
            fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            fromDatePickerDialog.show();
        });

        tvToDate.setOnClickListener(v -> {
            // Seeded from myCalendarTo, so it reopens on the last picked to-date.
            toDatePickerDialog = new DatePickerDialog(ReportsActivity.this, toDate,
                    myCalendarTo.get(Calendar.YEAR), myCalendarTo.get(Calendar.MONTH),
                    myCalendarTo.get(Calendar.DAY_OF_MONTH));
            toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
            toDatePickerDialog.show();
        });

        //region//////////////////////////// DATA TYPE SPINNER ///////////////////////////////////
        listDataTypeName.add("Breakdown within department");
        listDataTypeName.add("Breakdown outside department");
        listDataTypeName.add("Checklist");

        ArrayAdapter<String> dataTypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listDataTypeName);
        dataTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDataTypeList.setAdapter(dataTypeAdapter);
        // Spinner reports its initial position once the adapter is set, so dataType becomes
        // "breakdown_within" before the user touches it.
        spDataTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the label at the chosen position to its server code, e.g. position 2 gives
                // "Checklist", which sets dataType to "checklist".
                String dataTypeName = listDataTypeName.get(position);

                if (dataTypeName.equals("Breakdown within department")) {
                    dataType = "breakdown_within";
                } else if (dataTypeName.equals("Breakdown outside department")) {
                    dataType = "breakdown_outside";
                } else if (dataTypeName.equals("Checklist")) {
                    dataType = "checklist";
                }
                Constant.printLog(TAG, "DataType: " + dataType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //endregion//////////////////////////// DATA TYPE SPINNER ////////////////////////////

        //region//////////////////////////// USER IS SPINNER ///////////////////////////////////
        listUserIsName.add("Technician");
        listUserIsName.add("Engineer");
        listUserIsName.add("Hod");

        ArrayAdapter<String> userIsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listUserIsName);
        userIsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUserIs.setAdapter(userIsAdapter);
        spnUserIs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same label-to-code lookup as the data type spinner; an unmatched label keeps the
                // previous userIs.
                String userIsName = listUserIsName.get(position);

                if (userIsName.equals("Technician")) {
                    userIs = "1";
                } else if (userIsName.equals("Engineer")) {
                    userIs = "2";
                } else if (userIsName.equals("Hod")) {
                    userIs = "3";
                }
                Constant.printLog(TAG, "UserIs: " + userIs);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //endregion//////////////////////////// USER IS SPINNER ////////////////////////////////

        //region//////////////////////////// EQUIPMENT LIST SPINNER ///////////////////////////////////
        adapterEquipment = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listEquipmentName);
        adapterEquipment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEquipment.setAdapter(adapterEquipment);
        spnEquipment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on listEquipmentId having the same order and length as the names shown in
                // the spinner.
                equipmentId = listEquipmentId.get(position);

                Constant.printLog(TAG, "EquipmentId: " + equipmentId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        //endregion//////////////////////////// EQUIPMENT LIST SPINNER ////////////////////////////////

        btnSubmitHistory.setOnClickListener(v -> {

            // Same numeric pattern the date labels produce, so picked strings parse back into Date
            // objects.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            Constant.printLog(TAG, "fromDateApi: "+fromDateApi);
            Constant.printLog(TAG, "toDateApi: "+toDateApi);

            // Parsing an empty string throws ParseException, which is caught here; the validation
            // below works on the strings, not on these Date objects.
            try {
                fromDateObj = format.parse(fromDateApi);
                toDateObj = format.parse(toDateApi);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Constant.printLog(TAG, "fromDateObj: "+ fromDateObj);
            Constant.printLog(TAG, "toDateObj: "+ toDateObj);


            // Both-empty is tested first so one message covers both missing dates; the later
            // branches then handle one missing date at a time.
            if(fromDateApi.equals("") && toDateApi.equals("")){
                Constant.generateSimpleDialog(ReportsActivity.this, "Please select from date and to date");
            }else if(fromDateApi == null || fromDateApi.equals("")){
                Constant.generateSimpleDialog(ReportsActivity.this, "Please select from date.");
            }
            else if(toDateApi == null || toDateApi.equals("")){
                Constant.generateSimpleDialog(ReportsActivity.this, "Please select to date.");
            }
            else {
                // The dates are passed to the constructor, so the task keeps the values held at
                // the moment of the click even if a picker changes them afterwards.
                if (Constant.isNetworkAvailable(ReportsActivity.this)) {
                    new ExecuteSendReports(fromDateApi, toDateApi).execute();
                } else {
                    Constant.generateSimpleDialog(ReportsActivity.this,
                            "No internet connection");
                }
            }
        });

        // The equipment list is requested once per creation; without a connection the spinner
        // stays empty and equipmentId stays null.
        if (Constant.isNetworkAvailable(ReportsActivity.this)) {
            new GetEquipmentList().execute();
        } else {
            Constant.generateSimpleDialog(ReportsActivity.this,
                    "No internet connection");
        }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device language, and the same text is shown in
     * the label and later sent as from_date.
     */
    private void updateFromDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvFromDate.setText(sdf.format(myCalendarFrom.getTime()));
        fromDateApi = sdf.format(myCalendarFrom.getTime());

        Constant.printLog(TAG, "fromdate: "+ sdf.format(myCalendarFrom.getTime()));
    }

    /**
     * Mirror of updateFromDateLabel for the end of the range; the string becomes to_date in the
     * request.
     */
    private void updateToDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvToDate.setText(sdf.format(myCalendarTo.getTime()));
        toDateApi = sdf.format(myCalendarTo.getTime());

        Constant.printLog(TAG, "todate: "+ sdf.format(myCalendarTo.getTime()));
    }

    //region/////////////////// GET EQUIPMENT LIST ////////////////////////////////////////////
    private class GetEquipmentList extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;
        private String seachEmpIdOrName, myResponseMessage;
        private int responseCode;
        /**
         * Set by any caught failure in doInBackground and read in onPostExecute; AsyncTask makes
         * writes from the background step visible to the UI-thread step.
         */
        boolean error = false;

        @Override
        protected String doInBackground(String... params) {

            //SERVER REQUEST
            URL url = null;
            try {
                // The server path is built from the shared domain plus the checklist-master
                // endpoint in Constant.
                url = new URL(Constant.url_domain + Constant.url_get_checklist_master);
            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // Both reading and connecting wait up to 60 seconds (60 * 1000 ms) before failing
                // with an IOException.
                conn.setReadTimeout(60 * 1000 /* milliseconds */);
                conn.setConnectTimeout(60 * 1000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            Uri.Builder builder;
            String query = "";
            // The form body carries a single field, park_id, taken from the session.
            builder = new Uri.Builder()
                    .appendQueryParameter("park_id", sessionManager.getParkId());

            // getEncodedQuery returns the percent-encoded pairs without a leading question mark,
            // which is the usual form-encoded POST body.
            query = builder.build().getEncodedQuery();

            OutputStream os;
            try {
                // Opening the output stream starts the request, so the later connect call has no
                // further effect once the connection is open.
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                myResponseMessage = conn.getResponseMessage();
                responseCode = conn.getResponseCode();

            } catch (UnsupportedEncodingException e) {
                error = true;
                e.printStackTrace();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            String response = "";
            StringBuilder sb = new StringBuilder();
            try {
                // The status is read again here because the earlier read sits in a try block that
                // may have failed before reaching it.
                responseCode = conn.getResponseCode();
                BufferedReader in;
                // For any status other than 200 that has an error body, the body is read from the
                // error stream, so the server's JSON error text still reaches onPostExecute; with
                // no body, getInputStream throws for an error status, which sets error.
                if (responseCode != HttpURLConnection.HTTP_OK && conn.getErrorStream() != null) {
                    in = new BufferedReader(new InputStreamReader(
                            conn.getErrorStream()));
                } else {
                    in = new BufferedReader(new InputStreamReader(
                            conn.getInputStream()));
                }
                String line;
                // Lines are joined with no separators, which leaves a JSON body parseable.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                response = sb.toString();
                in.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            Constant.printLog(TAG, "Engineerlist: " + response);

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Expects an object with response_code and response_message; on code "0"
            // response_message is an array of objects with checklist_id and checklist_name.
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String mResponseCode = jsonObject.getString("response_code");
                    String myResponseMessage = jsonObject.getString("response_message");
                    if (mResponseCode.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");

                        // Entries are appended rather than replacing old ones; the task is started
                        // only from onCreate, when both lists are still empty.
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject checklistObject = jsonArray.getJSONObject(i);
                            String checklistId = checklistObject.getString("checklist_id");
                            String checklistName = checklistObject.getString("checklist_name");

                            listEquipmentId.add(checklistId);
                            listEquipmentName.add(checklistName);
                        }

                        adapterEquipment.notifyDataSetChanged();
                        // Selecting position 0 after the data change makes the listener fire for
                        // the first entry, which fills equipmentId without any tap.
                        spnEquipment.setSelection(equipmentSelectionIndex);

                    }
                } catch (JSONException e) {
                    // Bad JSON is only printed; a response code other than "0" also leaves the
                    // spinner empty and shows nothing to the user.
                    e.printStackTrace();
                }
            } else {
                // Any network or stream failure during loading ends here with one generic message.
                Toast.makeText(ReportsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //endregion/////////////////// GET EQUIPMENT  LIST ////////////////////////////////////////////

    //region//////////////////////////// SEND REPORTS ////////////////////////////////////
    private class ExecuteSendReports extends AsyncTask<String, Void, String> {
        /**
         * Dialog shown from onPreExecute until onPostExecute dismisses it.
         */
        ProgressDialog progressDialog;
        String responseMessage;
        int responseCode;
        boolean error = false;
        String strFromDate, strToDate;

        /**
         * Captures the two yyyy-MM-dd strings so the request does not read the activity's date
         * fields later.
         */
        public ExecuteSendReports(String fromDate, String toDate) {
            strFromDate = fromDate;
            strToDate = toDate;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ReportsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            // Create data to send to server
            URL url = null;
            try {
                // Reports are posted to the send-reports endpoint under the same domain as the
                // checklist request.
                url = new URL(Constant.url_domain + Constant.url_send_reports);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60 * 1000 /* milliseconds */);
                conn.setConnectTimeout(60 * 1000 /* milliseconds */);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("data_type", dataType);

            // user_is is included only for session role "2" or "3"; any other role sends the
            // request without that field.
            if(sessionUserIs.equals("2")){
                builder.appendQueryParameter("user_is", "2");
            }else if(sessionUserIs.equals("3")){
                builder.appendQueryParameter("user_is", "3");
            }

            // Remaining fields come from the spinner selections, the session's park and
            // department, and the captured dates in yyyy-MM-dd form.
            builder.appendQueryParameter("equipment_id", equipmentId)
            .appendQueryParameter("park_id", sessionManager.getParkId())
            .appendQueryParameter("department_id", sessionManager.getDepartmentId())
            .appendQueryParameter("from_date", strFromDate)
            .appendQueryParameter("to_date", strToDate);

            // For example, data_type checklist and role 2 give a body starting
            // "data_type=checklist&user_is=2&equipment_id=", followed by the other pairs joined
            // with ampersands.
            String query = builder.build().getEncodedQuery();

            // The outgoing body is written at error level, so it shows up under the default log
            // filter.
            Log.e(TAG, "SendReports: "+query);

            OutputStream os;
            try {
                os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            StringBuilder sb = new StringBuilder();
            try {
                // Only the normal input stream is read here, so a status of 400 or above throws
                // IOException, sets error and leads to the generic message, unlike
                // GetEquipmentList.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line = null;
                // Read Server Response
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line);
                }
                response = sb.toString();
                reader.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            Log.e(TAG, "SendReports: "+response);

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            // Code "0" shows the server's message and closes the screen; any other code shows the
            // message and keeps the form so the user can change it and retry.
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String mResponseCode = jsonObject.getString("response_code");
                    String myResponseMessage = jsonObject.getString("response_message");
                    if (mResponseCode.equals("0")) {
                        Toast.makeText(ReportsActivity.this, "" + myResponseMessage, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(ReportsActivity.this, "" + myResponseMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Network or stream failure gives the generic message and leaves the form open.
                Toast.makeText(ReportsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //endregion//////////////////////////// SEND REPORTS //////////////////////////////////
}
