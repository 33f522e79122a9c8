/*
 * Lets a staff user choose a report type, a role, an equipment item and a date range, then fetches
 * the matching historic records from the server and opens a list screen with them. onCreate wires
 * the spinners and date pickers, then starts GetEquipmentList, which fills the equipment spinner
 * from the park's checklist master. Each spinner listener turns its label into the code the API
 * expects and stores it in a field, and each date picker stores a yyyy-MM-dd string. The submit
 * button checks that both dates are set and that a network is available, then runs
 * GetHistoricalData. That task posts the stored fields plus the park and department from the
 * session, parses the JSON rows into HistoryDataModel objects and hands them to
 * HistoryDataListActivity in a Bundle.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.ixdavel.wetnjoy_staffapp.model.HistoryDataModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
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

/**
 * The fields below are shared between the UI callbacks and the two AsyncTasks: spinner and date
 * callbacks write them on the main thread, and the tasks read them when they build their requests.
 */
public class HistoricDataActivity extends AppCompatActivity {

    /**
     * Log tag passed to Constant.printLog and Log.e throughout the activity.
     */
    public static final String TAG = "HistoricDataActivity";

    Spinner spDataTypeList, spnUserIs, spnEquipment;
    TextView tvFromDate, tvToDate;
    Button btnSubmitHistory;

    SessionManager sessionManager;

    /**
     * Role code read from the session; in onCreate it decides which role labels the user-type
     * spinner offers.
     */
    String sessionUserIs;
    long currentDate;
    String todaysDate;

    /**
     * Reused across submits: GetHistoricalData clears it before refilling it, so a second search
     * does not append to the first one's rows.
     */
    List<HistoryDataModel> historyDataModelList = new ArrayList<>();

    /**
     * Parallel to listEquipmentName: the spinner shows names, and the same position in this list
     * gives the id sent to the server.
     */
    List<String> listEquipmentId = new ArrayList<>();
    List<String> listEquipmentName = new ArrayList<>();

    List<String> listDataTypeName = new ArrayList<>();
    List<String> listUserIsName = new ArrayList<>();

    /**
     * API codes chosen by the three spinner listeners; GetHistoricalData reads them as they stand
     * when it builds its request, so a spinner left on its first item still supplies a value.
     */
    String dataType, userIs, equipmentId;

    ArrayAdapter<String> adapterEquipment;
    /**
     * Position selected once the equipment list arrives; nothing in this class changes it, so the
     * first equipment item is preselected.
     */
    int equipmentSelectionIndex = 0;

    /**
     * Parsed from the API strings on submit; in the shown code they are only logged, and
     * validation works on the strings instead.
     */
    Date fromDateObj = null, toDateObj = null;
    /**
     * An empty string means "no date picked yet"; the submit checks compare against "" to detect
     * this, and only updateFromDateLabel and updateToDateLabel fill them.
     */
    String fromDateApi = "", toDateApi = "";

    DatePickerDialog fromDatePickerDialog;
    DatePickerDialog toDatePickerDialog;
    /**
     * Each calendar keeps the last picked date, so reopening its dialog starts on that day; before
     * any pick it holds the current date and time.
     */
    Calendar myCalendarFrom;
    Calendar myCalendarTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic_data);

        getSupportActionBar().hide();

        // The view ids must exist in activity_historic_data, otherwise findViewById returns null
        // and the listener setup below fails.
        spDataTypeList = findViewById(R.id.spDataTypeList);
        spnUserIs = findViewById(R.id.spnUserIs);
        spnEquipment = findViewById(R.id.spnEquipment);
        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);
        btnSubmitHistory = findViewById(R.id.btnSubmitHistory);

        sessionManager = new SessionManager(getApplicationContext());
        sessionUserIs = sessionManager.getUserIs();

        currentDate = System.currentTimeMillis();
        todaysDate = new SimpleDateFormat("dd/MMM/yyyy").format(currentDate);

        myCalendarFrom = Calendar.getInstance();
        // Copies the picked year, month and day into myCalendarFrom, then formats it into the
        // label and the API string. The month arrives zero-based, so index 2 with day 5 becomes
        // "-03-05" in yyyy-MM-dd.
        final DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth){

                myCalendarFrom.set(Calendar.YEAR, year);
                myCalendarFrom.set(Calendar.MONTH, monthOfYear);
                myCalendarFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateFromDateLabel();
            }
        };

        myCalendarTo = Calendar.getInstance();
        // Same as the from-date listener, but writes myCalendarTo and toDateApi.
        final DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth){

                myCalendarTo.set(Calendar.YEAR, year);
                myCalendarTo.set(Calendar.MONTH, monthOfYear);
                myCalendarTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateToDateLabel();
            }
        };

        tvFromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, opened on the date already held in
                // myCalendarFrom.
                fromDatePickerDialog = new DatePickerDialog(HistoricDataActivity.this, dateFrom,
                        myCalendarFrom.get(Calendar.YEAR),
                        myCalendarFrom.get(Calendar.MONTH),
                        myCalendarFrom.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment, so no future day can be chosen; the
                // from/to order is not checked here or on submit.
                fromDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                fromDatePickerDialog.show();

            }
        });

        tvToDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toDatePickerDialog = new DatePickerDialog(HistoricDataActivity.this, dateTo,
                        myCalendarTo.get(Calendar.YEAR),
                        myCalendarTo.get(Calendar.MONTH),
                        myCalendarTo.get(Calendar.DAY_OF_MONTH));
                // Same cap for the to-date picker; the two pickers are independent, so a to-date
                // earlier than the from-date is accepted.
                toDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                toDatePickerDialog.show();

            }
        });

        // These labels are matched by exact text in the listener below; renaming one here without
        // changing it there leaves dataType unset for that choice.
        listDataTypeName.add("Breakdown within department");
        listDataTypeName.add("Breakdown outside department");
        listDataTypeName.add("Checklist");

        // Session role "2" can only query technicians, and role "3" can query technicians or
        // engineers; any other role gets an empty list, so userIs is never set and the request
        // carries no user type.
        if (sessionUserIs.equals("2")) {
            listUserIsName.add("Technician");
        } else if (sessionUserIs.equals("3")) {
            listUserIsName.add("Technician");
            listUserIsName.add("Engineer");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(HistoricDataActivity.this, android.R.layout.simple_spinner_item, listDataTypeName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDataTypeList.setAdapter(adapter);

        // The spinner also reports its initial selection once laid out, so dataType becomes
        // "breakdown_within" without any user action.
        spDataTypeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Maps the shown label to the API code; for example "Breakdown outside department"
                // gives "breakdown_outside", which GetHistoricalData later parses with the
                // breakdown branch.
                String selectname = listDataTypeName.get(position);

                if (selectname.equals("Breakdown within department")) {
                    dataType = "breakdown_within";
                } else if (selectname.equals("Breakdown outside department")) {
                    dataType = "breakdown_outside";
                } else if (selectname.equals("Checklist")) {
                    dataType = "checklist";
                }
                Constant.printLog(TAG, "DataType: " + dataType);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        ArrayAdapter<String> adapterUserIs = new ArrayAdapter<>(HistoricDataActivity.this, android.R.layout.simple_spinner_item, listUserIsName);
        adapterUserIs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUserIs.setAdapter(adapterUserIs);

        spnUserIs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Technician maps to "1", Engineer to "2" and Hod to "3"; the "Hod" branch only
                // applies if that label is ever added to listUserIsName above.
                String selectname = listUserIsName.get(position);

                if (selectname.equals("Technician")) {
                    userIs = "1";
                } else if (selectname.equals("Engineer")) {
                    userIs = "2";
                } else if (selectname.equals("Hod")) {
                    userIs = "3";
                }

                Constant.printLog(TAG, "UserIs: " + userIs);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapter holds listEquipmentName itself, so GetEquipmentList can fill that list and
        // call notifyDataSetChanged without building a new adapter.
        adapterEquipment = new ArrayAdapter<String>(HistoricDataActivity.this, android.R.layout.simple_spinner_item, listEquipmentName);
        adapterEquipment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEquipment.setAdapter(adapterEquipment);

        spnEquipment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the id list because both lists are appended in the same
                // order in GetEquipmentList.
                equipmentId = listEquipmentId.get(position);
                Constant.printLog(TAG, "EquipmentId: " + equipmentId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmitHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Parses with yyyy-MM-dd, the same pattern the date labels write, so a picked date
                // always parses back; an empty string throws ParseException, which is only printed
                // and leaves the previous Date objects in place.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                Constant.printLog(TAG, "fromDateApi: " + fromDateApi);
                Constant.printLog(TAG, "toDateApi: " + toDateApi);

                try {
                    fromDateObj = dateFormat.parse(fromDateApi);
                    toDateObj = dateFormat.parse(toDateApi);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Constant.printLog(TAG, "fromDateObj: " + fromDateObj);
                Constant.printLog(TAG, "toDateObj: " + toDateObj);

                // Checks run in this order: both dates missing, then from-date missing, then
                // to-date missing, then network; only when all pass is a request sent.
                if (fromDateApi.equals("") && toDateApi.equals("")) {
                    Constant.generateSimpleDialog(HistoricDataActivity.this, "Please select from date and to date");
                } else {

                    if (fromDateApi != null && !fromDateApi.equals("")) {
                        if (toDateApi != null && !toDateApi.equals("")) {
                            if (Constant.isNetworkAvailable(HistoricDataActivity.this)) {
                                // A fresh task is created for each submit, because an AsyncTask
                                // instance can only be executed once.
                                new GetHistoricalData(fromDateApi, toDateApi).execute();
                            } else {
                                Constant.generateSimpleDialog(HistoricDataActivity.this, "No internet connection");
                            }
                        } else {
                            Constant.generateSimpleDialog(HistoricDataActivity.this, "Please select to date.");
                        }
                    } else {
                        Constant.generateSimpleDialog(HistoricDataActivity.this, "Please select from date.");
                    }

                }


            }
        });

        // The equipment list is fetched once per onCreate; without a network the equipment spinner
        // stays empty and equipmentId stays null.
        if (Constant.isNetworkAvailable(HistoricDataActivity.this)) {
            new GetEquipmentList().execute();
        } else {
            Constant.generateSimpleDialog(HistoricDataActivity.this, "No internet connection");
        }

    }

    /**
     * Formats with Locale.US so the digits and pattern stay fixed whatever the device language;
     * the same string is both shown and sent to the server.
     */
    private void updateFromDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvFromDate.setText(sdf.format(myCalendarFrom.getTime()));
        fromDateApi = sdf.format(myCalendarFrom.getTime());
        Constant.printLog(TAG, "fromdate: " + sdf.format(myCalendarFrom.getTime()));
    }

    /**
     * Mirror of updateFromDateLabel for the to-date: shows the date and stores it in toDateApi.
     */
    private void updateToDateLabel() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        tvToDate.setText(sdf.format(myCalendarTo.getTime()));
        toDateApi = sdf.format(myCalendarTo.getTime());

        Constant.printLog(TAG, "todate: " + sdf.format(myCalendarTo.getTime()));
    }

    /**
     * Posts the search filters to the historical-data endpoint, then on the main thread turns the
     * JSON reply into HistoryDataModel rows and opens HistoryDataListActivity. Any IO failure sets
     * error, and onPostExecute then shows a generic toast instead of parsing.
     */
    private class GetHistoricalData extends AsyncTask<String, Void, String> {

        boolean error = false;
        ProgressDialog progressDialog;

        int responseCode;
        String responseMessage;

        String strFromDate, strToDate;

        /**
         * The dates are passed in rather than read from the fields later, so the request uses the
         * values that passed validation on submit.
         */
        public GetHistoricalData(String fromDate, String toDate) {
            this.strFromDate = fromDate;
            this.strToDate = toDate;
        }

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled, which blocks further taps until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(HistoricDataActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays empty if reading fails; onPostExecute skips parsing in that case because error
            // is set.
            String result = "";

            URL url = null;
            try {
                url = new URL(Constant.url_domain + Constant.url_get_historical_data);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Both timeouts are 60 000 ms, so a stalled server holds the progress dialog for
                // up to a minute per phase.
                urlConnection.setReadTimeout(60000);
                urlConnection.setConnectTimeout(60000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // Builds a form body of the seven filters; park and department come from the session,
            // the rest from the fields set by the spinners and date pickers.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("data_type", dataType)
                    .appendQueryParameter("equipment_id", equipmentId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("park_id", sessionManager.getParkId())
                    .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                    .appendQueryParameter("from_date", strFromDate)
                    .appendQueryParameter("to_date", strToDate);

            // getEncodedQuery gives the percent-encoded "key=value&key=value" text without a
            // leading "?", which is the form-encoded body the server reads.
            String query = builder.build().getEncodedQuery();

            try {
                // setDoOutput(true) above is what permits writing a request body on this
                // connection.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8")
                );
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                responseCode = urlConnection.getResponseCode();
                responseMessage = urlConnection.getResponseMessage();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // readLine drops line breaks, so the lines are joined into one string; that is
            // harmless for JSON.
            StringBuilder sb = new StringBuilder();

            try {
                // For an error status getInputStream throws IOException, so a failed HTTP reply
                // ends up as error = true and a generic toast rather than a parsed message.
                BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

                br.close();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            Log.e(TAG, "GetHistoryResult: " + result);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            // Dismissed before any parsing, so the dialog closes even when the JSON turns out to
            // be invalid.
            progressDialog.dismiss();
            if (!error) {
                try {
                    // Parsing an empty or non-JSON body throws JSONException, caught below; no
                    // list opens and no message is shown in that case.
                    JSONObject jsonObject = new JSONObject(result);

                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    // Only response_code "0" counts as success; any other code shows the server's
                    // response_message as a toast.
                    if (response_code.equals("0")) {
                        historyDataModelList.clear();

                        // On success the same "response_message" key holds the array of rows
                        // instead of a text message.
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");

                        // "checklist" rows and breakdown rows ("breakdown_within" and
                        // "breakdown_outside", which carry the same keys) build a list and open the
                        // next screen.
                        if (dataType.equals("checklist")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject_i = jsonArray.getJSONObject(i);

                                // getString throws JSONException for any missing key, which ends
                                // the whole loop in the catch below, so a single incomplete row
                                // stops the list screen from opening.
                                String row_index = jsonObject_i.getString("row_index");
                                String checklist_id = jsonObject_i.getString("checklist_id");
                                String checklist_park_id = jsonObject_i.getString("park_id");
                                String checklist_issue_name = jsonObject_i.getString("issue_name");
                                String checklist_active = jsonObject_i.getString("active");
                                String checklist_issue_added_by_user_id = jsonObject_i.getString("issue_added_by_user_id");
                                String checklist_issue_added_by_name = jsonObject_i.getString("issue_added_by_name");
                                String checklist_issue_added_by_department_id = jsonObject_i.getString("issue_added_by_department_id");
                                String checklist_issue_date = jsonObject_i.getString("issue_date");
                                // New formatters per row, without an explicit locale, so the month
                                // name and AM/PM marker follow the device language.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM-yyyy");
                                SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");

                                String issueDateNew = null, issueTimeNew = null;
                                Date issueDateApi;

                                // For example "… 14:30:00" gives a time of "02:30 PM"; if parsing
                                // fails, both date and time stay null and the row is still added.
                                try {
                                    issueDateApi = format.parse(checklist_issue_date);
                                    issueDateNew = formatDate.format(issueDateApi);
                                    issueTimeNew = formatTime.format(issueDateApi);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                //issue_date predefined format: yyyy-MM-dd HH:mm:ss
                                String checklist_priority = jsonObject_i.getString("priority");
                                String checklist_equipment_id = jsonObject_i.getString("equipment_id");
                                String checklist_equipment_name = jsonObject_i.getString("equipment_name");
                                String checklist_description = jsonObject_i.getString("description");
                                String checklist_assigned_technician_id = jsonObject_i.getString("assigned_technician_id");
                                String checklist_assigned_engineer_id = jsonObject_i.getString("assigned_engineer_id");
                                String checklist_assigned_to_department_id = jsonObject_i.getString("assigned_to_department_id");
                                String checklist_assigned_to_department_name = jsonObject_i.getString("assigned_to_department_name");
                                String checklist_reassigned_to_user_id = jsonObject_i.getString("reassigned_to_user_id");
                                String checklist_reassigned_to_name = jsonObject_i.getString("reassigned_to_name");
                                String checklist_engineer_status = jsonObject_i.getString("engineer_status");
                                String checklist_technician_status = jsonObject_i.getString("technician_status");
                                String checklist_hod_status = jsonObject_i.getString("hod_status");
                                String checklist_technician_remarks = jsonObject_i.getString("technician_remarks");
                                String checklist_engineer_remarks = jsonObject_i.getString("engineer_remarks");
                                String checklist_issue_approved_by_hod = jsonObject_i.getString("issue_approved_by_hod");
                                String checklist_before_image_url = jsonObject_i.getString("before_image_url");
                                String checklist_after_image_url = jsonObject_i.getString("after_image_url");
                                String checklist_before_image_url_engineer = jsonObject_i.getString("before_image_url_engineer");
                                String checklist_after_image_url_engineer = jsonObject_i.getString("after_image_url_engineer");
                                String checklist_created_at = jsonObject_i.getString("created_at");

                                // Checklist rows carry checklist_id as the second argument; the
                                // breakdown branch uses the constructor form without it.
                                historyDataModelList.add(new HistoryDataModel(row_index, checklist_id, checklist_park_id, checklist_issue_name, checklist_active, checklist_issue_added_by_user_id, checklist_issue_added_by_name,
                                        checklist_issue_added_by_department_id, issueDateNew, issueTimeNew, checklist_priority, checklist_equipment_id, checklist_equipment_name, checklist_description, checklist_assigned_technician_id,
                                        checklist_assigned_engineer_id, checklist_assigned_to_department_id,
                                        checklist_assigned_to_department_name, checklist_reassigned_to_user_id, checklist_reassigned_to_name, checklist_engineer_status, checklist_technician_status, checklist_hod_status,
                                        checklist_technician_remarks, checklist_engineer_remarks, checklist_issue_approved_by_hod, checklist_before_image_url, checklist_after_image_url, checklist_before_image_url_engineer,
                                        checklist_after_image_url_engineer,
                                        checklist_created_at));
                            }

                            // The list goes inside a Bundle stored under "bundleData", so the list
                            // screen must read that Bundle first and then "historyDataModelList"
                            // and "dataType" from it.
                            Intent intent = new Intent(HistoricDataActivity.this, HistoryDataListActivity.class);
                            Bundle bundle = new Bundle();
                            // The cast relies on historyDataModelList being an ArrayList, which is
                            // Serializable; the rows it holds are serialized along with it.
                            bundle.putSerializable("historyDataModelList", (Serializable) historyDataModelList);
                            // The literal equals dataType in this branch; the list screen uses it
                            // to tell checklist rows from breakdown rows.
                            bundle.putString("dataType", "checklist");
                            intent.putExtra("bundleData", bundle);
                            startActivity(intent);

                        } else if (dataType.equals("breakdown_within") || dataType.equals("breakdown_outside")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject_i = jsonArray.getJSONObject(i);

                                String row_index = jsonObject_i.getString("row_index");
                                String breakdown_park_id = jsonObject_i.getString("park_id");
                                String breakdown_issue_name = jsonObject_i.getString("issue_name");
                                String breakdown_active = jsonObject_i.getString("active");
                                String breakdown_issue_added_by_user_id = jsonObject_i.getString("issue_added_by_user_id");
                                String breakdown_issue_added_by_name = jsonObject_i.getString("issue_added_by_name");
                                String breakdown_issue_added_by_department_id = jsonObject_i.getString("issue_added_by_department_id");
                                String breakdown_issue_date = jsonObject_i.getString("issue_date");
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM-yyyy");
                                SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm a");

                                String issueDateNew = null, issueTimeNew = null;
                                Date issueDateApi;

                                try {
                                    issueDateApi = format.parse(breakdown_issue_date);
                                    issueDateNew = formatDate.format(issueDateApi);
                                    issueTimeNew = formatTime.format(issueDateApi);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                //issue_date predefined format: yyyy-MM-dd HH:mm:ss
                                String breakdown_priority = jsonObject_i.getString("priority");
                                String breakdown_equipment_id = jsonObject_i.getString("equipment_id");
                                String breakdown_equipment_name = jsonObject_i.getString("equipment_name");
                                String breakdown_description = jsonObject_i.getString("description");
                                String breakdown_assigned_technician_id = jsonObject_i.getString("assigned_technician_id");
                                String breakdown_assigned_engineer_id = jsonObject_i.getString("assigned_engineer_id");
                                String breakdown_assigned_to_department_id = jsonObject_i.getString("assigned_to_department_id");
                                String breakdown_assigned_to_department_name = jsonObject_i.getString("assigned_to_department_name");
                                String breakdown_reassigned_to_user_id = jsonObject_i.getString("reassigned_to_user_id");
                                String breakdown_reassigned_to_name = jsonObject_i.getString("reassigned_to_name");
                                String breakdown_engineer_status = jsonObject_i.getString("engineer_status");
                                String breakdown_technician_status = jsonObject_i.getString("technician_status");
                                String breakdown_hod_status = jsonObject_i.getString("hod_status");
                                String breakdown_technician_remarks = jsonObject_i.getString("technician_remarks");
                                String breakdown_engineer_remarks = jsonObject_i.getString("engineer_remarks");
                                String breakdown_issue_approved_by_hod = jsonObject_i.getString("issue_approved_by_hod");
                                String breakdown_before_image_url = jsonObject_i.getString("before_image_url");
                                String breakdown_after_image_url = jsonObject_i.getString("after_image_url");
                                String breakdown_before_image_url_engineer = jsonObject_i.getString("before_image_url_engineer");
                                String breakdown_after_image_url_engineer = jsonObject_i.getString("after_image_url_engineer");
                                String breakdown_created_at = jsonObject_i.getString("created_at");

                                // Same field order as the checklist constructor call, minus the
                                // checklist id.
                                historyDataModelList.add(new HistoryDataModel(row_index, breakdown_park_id, breakdown_issue_name, breakdown_active, breakdown_issue_added_by_user_id, breakdown_issue_added_by_name,
                                        breakdown_issue_added_by_department_id, issueDateNew, issueTimeNew, breakdown_priority, breakdown_equipment_id, breakdown_equipment_name, breakdown_description, breakdown_assigned_technician_id,
                                        breakdown_assigned_engineer_id, breakdown_assigned_to_department_id,
                                        breakdown_assigned_to_department_name, breakdown_reassigned_to_user_id, breakdown_reassigned_to_name, breakdown_engineer_status, breakdown_technician_status, breakdown_hod_status,
                                        breakdown_technician_remarks, breakdown_engineer_remarks, breakdown_issue_approved_by_hod, breakdown_before_image_url, breakdown_after_image_url, breakdown_before_image_url_engineer,
                                        breakdown_after_image_url_engineer,
                                        breakdown_created_at));
                            }

                            Intent intent = new Intent(HistoricDataActivity.this, HistoryDataListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("historyDataModelList", (Serializable) historyDataModelList);
                            // Passes "breakdown_within" or "breakdown_outside" unchanged, so the
                            // list screen can tell the two breakdown kinds apart.
                            bundle.putString("dataType", dataType);
                            intent.putExtra("bundleData", bundle);
                            startActivity(intent);

                        }


                    } else {
                        Toast.makeText(HistoricDataActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // JSON errors are only printed, so the user sees the dialog close with no
                    // result and no message.
                    e.printStackTrace();
                }
            } else {
                // Covers every IO failure recorded in doInBackground, whatever its cause.
                Toast.makeText(HistoricDataActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Fetches the park's checklist master and fills the equipment spinner with its ids and names.
     * Unlike GetHistoricalData it shows no progress dialog, so the screen stays usable while it
     * loads.
     */
    private class GetEquipmentList extends AsyncTask<String, Void, String> {

        boolean error = false;
        private ProgressDialog pDialog;

        private int responseCode;
        private String myResponseMessage, seachEmpIdOrName;

        @Override
        protected String doInBackground(String... strings) {

            String result = "";

            URL url = null;
            try {
                // Equipment choices come from the checklist-master endpoint, which is why the ids
                // and names below are read from the checklist keys.
                url = new URL(Constant.url_domain + Constant.url_get_checklist_master);

            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
            }

            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(60000);
                urlConnection.setConnectTimeout(60000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }


            // Only the park id is sent, so every department in the park sees the same equipment
            // list.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("park_id", sessionManager.getParkId());

            String query = builder.build().getEncodedQuery();

            OutputStream os;
            try {
                os = urlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                myResponseMessage = urlConnection.getResponseMessage();
                responseCode = urlConnection.getResponseCode();

            } catch (UnsupportedEncodingException e) {
                error = true;
                e.printStackTrace();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            StringBuilder sb = new StringBuilder();
            try {
                // Asked again here because the earlier try may have failed before storing it; if
                // the connection never worked, this call throws and sets error.
                responseCode = urlConnection.getResponseCode();

                BufferedReader br = null;

                // For a non-200 status with an error body, that body is read instead. This keeps
                // the server's JSON reachable for the response_code check in onPostExecute; with
                // no body, getInputStream throws for an error status, which sets error.
                if (responseCode != HttpURLConnection.HTTP_OK && urlConnection.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                } else {
                    br = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));
                }

                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();

                br.close();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // An empty result with error still false cannot occur from a failed read, because each
            // failing step above sets error.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // With error set, the spinner stays empty and only a toast appears; equipmentId then
            // stays null in any later request.
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    // A response_code other than "0" is ignored without a message and leaves the
                    // spinner empty.
                    if (response_code.equals("0")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_i = jsonArray.getJSONObject(i);

                            // checklist_id is stored as the equipment id and checklist_name as its
                            // label; these are the values the history request sends as
                            // equipment_id.
                            String equipment_id = jsonObject_i.getString("checklist_id");
                            String equipment_name = jsonObject_i.getString("checklist_name");

                            // Appended, not replaced; the lists are not cleared first, which is
                            // fine because this task runs once per onCreate.
                            listEquipmentId.add(equipment_id);
                            listEquipmentName.add(equipment_name);
                        }

                        // Needed because the adapter wraps listEquipmentName directly; without
                        // this call the spinner would not redraw its new items.
                        adapterEquipment.notifyDataSetChanged();

                        // Selecting position 0 on the newly filled adapter makes the spinner
                        // report that item, so the listener in onCreate sets equipmentId from the
                        // first id.
                        spnEquipment.setSelection(equipmentSelectionIndex);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Same generic message as GetHistoricalData, shown for any IO failure during the
                // equipment fetch.
                Toast.makeText(HistoricDataActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
