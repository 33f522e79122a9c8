/*
 * Shows the breakdown issues for the signed-in user's park and department as a list, and opens
 * issue details or an add-issue screen on tap. onCreateView copies the user, role, park and
 * department ids from SessionManager into fields. Both onCreateView and onResume then start a
 * MyBreakdownIssueList task when Constant reports a network. The task posts those ids as a form
 * off the main thread. Back on the main thread it parses the JSON reply into
 * piWithinDepartmentModelList, refilling that one list in place, and binds a new
 * PIWithinDepartmentAdapter over it. The first card and the add button share one 1000 ms tap
 * debounce; row taps are handled by the adapter's listener without it.
 */
package com.ixdavel.wetnjoy_staffapp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.activity.AddNewIssueActivity;
import com.ixdavel.wetnjoy_staffapp.activity.WithinDeptIssueDetailActivity;
import com.ixdavel.wetnjoy_staffapp.adapter.PIWithinDepartmentAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.PIWithinDepartmentModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PIWithinDepartmentFragment extends Fragment {
    public static final String TAG = "PIWithinDepartmentFragment";

    RecyclerView rvPIWithinDepartment;
    FloatingActionButton fabAddNewIssue;
    RelativeLayout relyFirstCard,relySecondCard,relyThirdCard,relyFourthCard,relyFifthCard;

    /**
     * One list instance for the fragment's life. Each fetch clears and refills it, and every
     * adapter built in onPostExecute wraps this same instance, so clearing it empties what an
     * existing adapter shows once that adapter is notified.
     */
    List<PIWithinDepartmentModel> piWithinDepartmentModelList = new ArrayList<>();
    PIWithinDepartmentAdapter piWithinDepartmentAdapter;
    SessionManager sessionManager;
    /**
     * Elapsed-realtime of the last accepted tap on the first card or the add button. Both
     * listeners read and write it, so a tap on either one within 1000 ms of an accepted tap on the
     * other is dropped. It starts at 0, so the first tap passes because elapsedRealtime counts
     * from boot.
     */
    private long mLastClickTime = 0;
    /**
     * Copied once in onCreateView and read later by the background task when it builds the
     * request. The loop locals named userId and parkId in onPostExecute shadow these fields and
     * leave them unchanged.
     */
    String userId, userIs, parkId, departmentId;

    public PIWithinDepartmentFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_within_department, container, false);
        rvPIWithinDepartment = view.findViewById(R.id.rvPIWithinDepartment);
        fabAddNewIssue = view.findViewById(R.id.fabAddNewIssue);
        relyFirstCard = view.findViewById(R.id.relyFirstCard);
        relySecondCard = view.findViewById(R.id.relySecondCard);
        relyThirdCard = view.findViewById(R.id.relyThirdCard);
        relyFourthCard = view.findViewById(R.id.relyFourthCard);
        relyFifthCard = view.findViewById(R.id.relyFifthCard);

        sessionManager = new SessionManager(getActivity());
        userId = sessionManager.getUserId();
        userIs = sessionManager.getUserIs();
        parkId = sessionManager.getParkId();
        departmentId = sessionManager.getDepartmentId();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvPIWithinDepartment.setLayoutManager(manager);

        // Offline, a dialog is shown and no task starts, so the list keeps whatever rows it
        // already held.
        if (Constant.isNetworkAvailable(getActivity())){
            new MyBreakdownIssueList().execute();
        }else {
            Constant.generateSimpleDialog(getActivity(),"No internet connection");
        }

        relyFirstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap accepted at 5000 ms stores 5000. A tap at 5600 gives 600 < 1000
                // and is ignored. A tap at 6000 gives exactly 1000, which is not less, so it
                // passes and stores 6000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    // Opens the detail screen with no extras, while row taps pass the issue's
                    // fields.
                    Intent intent = new Intent(getActivity(), WithinDeptIssueDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        fabAddNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(getActivity(), AddNewIssueActivity.class);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreateView has already started a
        // task, so the first display starts two fetches. Each task clears the list before filling
        // it, so the rows are not doubled.
        if (Constant.isNetworkAvailable(getActivity())){
            new MyBreakdownIssueList().execute();
        }else {
            Constant.generateSimpleDialog(getActivity(),"No internet connection");
        }
        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    private class MyBreakdownIssueList extends AsyncTask<String, Void, String> {

        /**
         * Per-task state, created anew on each execute, so error starts false for every fetch.
         * responseCode and responseMessage hold the HTTP status line. onPostExecute declares
         * locals with the same names from the JSON body, and those locals decide the outcome.
         */
        private ProgressDialog progressDialog;
        boolean error = false;
        private int responseCode;
        private String responseMessage,parkName;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until onPostExecute dismisses it, or until the
            // fragment is no longer added.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty unless the body is read. On an IOException the task returns what it has,
            // and error tells onPostExecute to skip parsing.
            String response = "";
            URL url = null;

            try {
                url = new URL(Constant.url_domain + Constant.url_get_my_breakdown_issue_list);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                // Both limits are 60000 ms, that is 60 seconds, one for connecting and one for
                // each read.
                httpURLConnection.setReadTimeout(60000);        // wait until response comes, otherwise reject
                httpURLConnection.setConnectTimeout(60000);     // wait until response comes, otherwise reject
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }


            // The ids are sent as a URL-encoded form body of the shape
            // user_id=..&user_is=..&park_id=..&department_id=.., and Uri.Builder percent-encodes
            // any special characters in the values.
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("user_id", userId);
            builder.appendQueryParameter("user_is", userIs);
            builder.appendQueryParameter("park_id", parkId);
            builder.appendQueryParameter("department_id", departmentId);

            String query = builder.build().getEncodedQuery();
            try {
                // Opening the output stream already connects the request, so the later connect()
                // call adds nothing. Reading the response code waits for the server's reply.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(query);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                httpURLConnection.connect();
                responseCode = httpURLConnection.getResponseCode();
                responseMessage = httpURLConnection.getResponseMessage();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            try {
                // getInputStream throws for HTTP statuses of 400 and above, so such replies end as
                // error = true and a toast rather than parsed JSON. Lines are joined without
                // separators, which JSON parsing does not need.
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                response = stringBuilder.toString();
                bufferedReader.close();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            return response;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String s) {
            // Left or rotated while loading: the dialog went with the old window and there is no
            // activity to show the result in.
            if (!isAdded()) return;
            progressDialog.dismiss();
            if (!error) {
                try {
                    // The server's own response_code field, read as a string, decides success: "0"
                    // means response_message holds an array of issue rows. Android's getString
                    // coerces non-string values to their text, so reading response_message as a
                    // string does not throw when it is an array.
                    JSONObject jsonObjectResult = new JSONObject(s);
                    String responseCode = jsonObjectResult.getString("response_code");
                    String responseMessage = jsonObjectResult.getString("response_message");

                    // The old rows are cleared before the code is checked. If the code is not "0",
                    // the adapter already set is notified, so the emptied list shows.
                    piWithinDepartmentModelList.clear();
                    if (responseCode.equals("0")) {
                        JSONArray jsonArray = jsonObjectResult.getJSONArray("response_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // getString throws if any key is absent, and JSON null becomes the
                            // text "null". One bad row aborts the whole loop; rows added before
                            // it stay in the list, and an adapter already set is notified.
                            String rowIndex = jsonObject.getString("row_index");
                            String issueName = jsonObject.getString("issue_name");
                            String active = jsonObject.getString("active");
                            String issueAddedByUserId = jsonObject.getString("issue_added_by_user_id");
                            String issueAddedByName = jsonObject.getString("issue_added_by_name");
                            String issueAddedByDepartmentId = jsonObject.getString("issue_added_by_department_id");
                            String issueDate = jsonObject.getString("issue_date");

                           //Get date and time form string

                            String issueDateFormatted = null;
                            // If issue_date does not match the input pattern, both formatted
                            // values stay null and the row is still added with them.
                            String issueTimeFormatted = null;

                            // Define input and output date formats
                            SimpleDateFormat inputFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The 24-hour server value is split into a display date (day, short
                            // month name, year) and a 12-hour time; for example, 14:05:00 becomes
                            // 02:05 PM. Parsing and formatting both use the device's default zone
                            // and locale, so the wall-clock time is kept and month names follow
                            // the locale.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                            try {
                                // Parse the input string into a Date object
                                Date date = inputFormat.parse(issueDate);
                                // Format the date and time using the respective formats
                                issueDateFormatted = dateFormat.format(date);
                                issueTimeFormatted = timeFormat.format(date);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            String priority = jsonObject.getString("priority");
                            String equipmentId = jsonObject.getString("equipment_id");
                            String equipmentName = jsonObject.getString("equipment_name");
                            String description = jsonObject.getString("description");
                            String parkId = jsonObject.getString("park_id");
                            String assignedTechnicianId = jsonObject.getString("assigned_technician_id");
                            String assignedEngineerId = jsonObject.getString("assigned_engineer_id");
                            String assignedToDepartmentId = jsonObject.getString("assigned_to_department_id");
                            String assignedToDepartmentName = jsonObject.getString("assigned_to_department_name");
                            String reassignedToUserId = jsonObject.getString("reassigned_to_user_id");
                            String reassignedToName = jsonObject.getString("reassigned_to_name");
                            String engineerStatus = jsonObject.getString("engineer_status");
                            String technicianStatus = jsonObject.getString("technician_status");
                            String hodStatus = jsonObject.getString("hod_status");
                            String technicianRemarks = jsonObject.getString("technician_remarks");
                            String engineerRemarks = jsonObject.getString("engineer_remarks");
                            String issueApprovedByHod = jsonObject.getString("issue_approved_by_hod");
                            String beforeImageUrl = jsonObject.getString("before_image_url");
                            String afterImageUrl = jsonObject.getString("after_image_url");
                            String beforeImageUrlEngineer = jsonObject.getString("before_image_url_engineer");
                            String afterImageUrlEngineer = jsonObject.getString("after_image_url_engineer");
                            String createdAt = jsonObject.getString("created_at");
                            String userId = jsonObject.getString("user_id");
                            String firstName = jsonObject.getString("first_name");
                            String lastName = jsonObject.getString("last_name");

                            // Arguments are matched by position to PIWithinDepartmentModel's
                            // constructor. The formatted date and time fill the slots after the
                            // adding department id, in place of the raw issue_date.
                            piWithinDepartmentModelList.add(new PIWithinDepartmentModel(rowIndex,issueName,active,issueAddedByUserId,issueAddedByName,
                                    issueAddedByDepartmentId,issueDateFormatted,issueTimeFormatted,priority,equipmentId,equipmentName,description,parkId,
                                    assignedTechnicianId,assignedEngineerId,assignedToDepartmentId,assignedToDepartmentName,reassignedToUserId,reassignedToName,
                                    engineerStatus,technicianStatus,hodStatus,technicianRemarks,engineerRemarks,issueApprovedByHod,beforeImageUrl,afterImageUrl,
                                    beforeImageUrlEngineer,afterImageUrlEngineer,createdAt,userId,firstName,lastName));
                        }
                        // A new adapter is built on each successful fetch, over the same list, and
                        // replaces the RecyclerView's adapter. Setting it also binds the new click
                        // listener.
                        piWithinDepartmentAdapter = new PIWithinDepartmentAdapter(getActivity(), piWithinDepartmentModelList, new PIWithinDepartmentAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PIWithinDepartmentModel item, int position) {

                                // Only part of the row goes to the detail screen, and some keys
                                // differ from the model names. issueAddedBy holds the adder's
                                // name, reAssignTo holds the reassigned person's name, and
                                // issueDate holds only the formatted date, without the time.
                                Intent intent = new Intent(getActivity(),WithinDeptIssueDetailActivity.class);
                                intent.putExtra("rowIndex",item.getRowIndex());
                                intent.putExtra("active",item.getActive());
                                intent.putExtra("issueAddedBy",item.getIssueAddedByName());
                                intent.putExtra("issueDate",item.getIssueDate());
                                intent.putExtra("equipmentName",item.getEquipmentName());
                                intent.putExtra("description",item.getDescription());
                                intent.putExtra("assignedTechnicianId",item.getAssignedTechnicianId());
                                intent.putExtra("assignedEngineerId",item.getAssignedEngineerId());
                                intent.putExtra("reAssignTo",item.getReassignedToName());
                                intent.putExtra("engineerStatus",item.getEngineerStatus());
                                intent.putExtra("technicianStatus",item.getTechnicianStatus());
                                intent.putExtra("firstName",item.getFirstName());
                                intent.putExtra("lastName",item.getLastName());
                                intent.putExtra("technicianRemarks",item.getTechnicianRemarks());
                                intent.putExtra("engineerRemarks",item.getEngineerRemarks());
                                intent.putExtra("priority",item.getPriority());
                                intent.putExtra("beforeImageUrl",item.getBeforeImageUrl());
                                intent.putExtra("afterImageUrl",item.getAfterImageUrl());
                                intent.putExtra("beforeImageUrlEngineer",item.getBeforeImageUrlEngineer());
                                intent.putExtra("afterImageUrlEngineer",item.getAfterImageUrlEngineer());
                                startActivity(intent);
                            }
                        });
                        rvPIWithinDepartment.setAdapter(piWithinDepartmentAdapter);
                    } else if (piWithinDepartmentAdapter != null) {
                        piWithinDepartmentAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    // An empty or non-JSON body, or a missing top-level key, also lands here. If
                    // response_code itself was missing, the list was not yet cleared and the old
                    // rows are shown again.
                    e.printStackTrace();
                    if (piWithinDepartmentAdapter != null) piWithinDepartmentAdapter.notifyDataSetChanged();
                }
            } else {
                // Reached after any IOException during the request, including HTTP error statuses.
                // The list and the adapter are left as they were.
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
