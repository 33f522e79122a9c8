/*
 * Fetches issue records from a server endpoint for the signed-in user and shows them as a vertical
 * list, with a floating button that opens the add-issue screen. onCreateView reads four session
 * values, wires the views and click handlers, and starts a load. onResume starts another load each
 * time the fragment resumes. Each load runs MyBreakdownIssueList: it posts the session values as a
 * form in the background, then parses the reply on the main thread into the one shared model list
 * and installs a fresh adapter whose row tap opens the detail screen with every field as an extra.
 * Both click handlers share one debounce timestamp.
 */
package com.ixdavel.wetnjoy_staffapp.fragment;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.activity.AddNewIssueOutsideDeptActivity;
import com.ixdavel.wetnjoy_staffapp.activity.OutsideDeptIssueDetailActivity;
import com.ixdavel.wetnjoy_staffapp.adapter.PIOutsideDepartmentAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.PIOutsideDepartmentModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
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

public class PIOutsideDepartmentFragment extends Fragment {

    /**
     * Tag passed to Constant.printLog when the background task logs the raw server reply.
     */
    public static final String TAG = "PIOutsideDepartmentFragment";

    /**
     * Time of the last accepted tap, shared by the card and the floating button, so a tap on
     * either blocks both for one second. Starting at zero means the first tap always passes.
     */
    private long mLastClickTime = 0;

    //Widget
    RecyclerView rvPIOutsideDepartment;
    FloatingActionButton fabAddNewIssue;

    RelativeLayout relyFirstCard, relySecondCard, relyThirdCard, relyFourthCard, relyFifthCard;

    //Adapter
    PIOutsideDepartmentAdapter piOutsideDepartmentAdapter;

    //Array List
    List<PIOutsideDepartmentModel> piOutsideDepartmentModelList = new ArrayList<>();

    //Session Manager
    SessionManager sessionManager;

    /**
     * Read once in onCreateView and sent as the four form parameters of every request, including
     * the ones started from onResume. A later change in the session is only picked up when the
     * view is created again.
     */
    String userId;
    String userIs;
    String parkId;
    String departmentId;


    public PIOutsideDepartmentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_outside_department, container, false);

        //Widget id's
        rvPIOutsideDepartment = view.findViewById(R.id.rvPIOutsideDepartment);
        fabAddNewIssue = view.findViewById(R.id.fabAddNewIssue);
        relyFirstCard = view.findViewById(R.id.relyFirstCard);

        sessionManager = new SessionManager(getActivity());
        userId = sessionManager.getUserId();
        userIs = sessionManager.getUserIs();
        parkId = sessionManager.getParkId();
        departmentId = sessionManager.getDepartmentId();

        // A default LinearLayoutManager stacks the rows vertically.
        LinearLayoutManager rvPIOutsideDepartmentLayoutManager = new LinearLayoutManager(getActivity());
        rvPIOutsideDepartment.setLayoutManager(rvPIOutsideDepartmentLayoutManager);

        // Without a connection a dialog is shown instead and no task starts, so the list keeps
        // whatever it already shows.
        if (Constant.isNetworkAvailable(getActivity())) {
            new MyBreakdownIssueList().execute();
        } else {
            Constant.generateSimpleDialog(getActivity(), "No internet connection");
        }

        relyFirstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps closer than 1000 ms apart are dropped. For example, an accepted tap at 5000
                // ms stores 5000; a tap at 5600 gives 600 and returns; a tap at 6100 gives 1100
                // and goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Opens the detail screen with no extras, unlike a tap on a list row, which passes
                // every field of that issue.
                Intent intent = new Intent(getActivity(), OutsideDeptIssueDetailActivity.class);
                startActivity(intent);
            }
        });

        fabAddNewIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // On return from this screen onResume reloads the list, so a newly added issue
                // appears once the server includes it.
                Intent intent = new Intent(getActivity(), AddNewIssueOutsideDeptActivity.class);
                startActivity(intent);
            }
        });


        return view;
    }

    @Override
    public void onResume() {

        // Runs on every resume, for example on coming back from the detail or add screen, so the
        // list is fetched from the server each time.
        if (Constant.isNetworkAvailable(getActivity())) {
            new MyBreakdownIssueList().execute();
        } else {
            Constant.generateSimpleDialog(getActivity(), "No internet connection");
        }

        super.onResume();
    }

    //Task get my breakdown issues list
    private class MyBreakdownIssueList extends AsyncTask<String, Void, String> {

        /**
         * Built in onPreExecute on the main thread and dismissed in onPostExecute only while the
         * fragment is still added.
         */
        private ProgressDialog progressDialog;
        private int responseCode;
        private String responseMessage;

        /**
         * Set by any IOException in doInBackground and read in onPostExecute; AsyncTask makes
         * background writes visible to onPostExecute.
         */
        boolean error = false;

        private String parkName;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it and touch the screen until the reply
            // arrives.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Stays empty if reading the reply fails, but the error flag is then set, so the empty
            // string is never parsed.
            String result = "";


            URL url = null;

            try {
                // The full address is the shared domain followed by the endpoint path, both taken
                // from Constant.
                url = new URL(Constant.url_domain + Constant.url_get_my_breakdown_outside_issue_list);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) url.openConnection();
                // POST with 60000 ms (60 s) connect and read timeouts, so a silent server can hold
                // the progress dialog for up to a minute in each phase.
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // appendQueryParameter percent-encodes each value, and getEncodedQuery yields a form
            // body shaped like user_id=..&user_is=..&park_id=..&department_id=.. with no leading
            // question mark.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("park_id", parkId)
                    .appendQueryParameter("department_id", departmentId);

            String query = builder.build().getEncodedQuery();

            try {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // getOutputStream already opens the connection, so the body goes out before
                // connect(), which then has no further effect.
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                conn.connect();
                responseCode = conn.getResponseCode();

                responseMessage = conn.getResponseMessage();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            try {
                // HttpURLConnection.getInputStream throws for a 4xx or 5xx status, so a server
                // error ends in this catch and sets the error flag. Lines are joined without
                // separators, which leaves JSON intact.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sb = new StringBuilder();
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

            // Logs the raw reply body, empty when the read failed.
            Constant.printLog(TAG, "PIOutsideDepartment result: " + result);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Left or rotated while loading: the dialog went with the old window and there is no
            // activity to show the result in.
            if (!isAdded()) return;

            progressDialog.dismiss();

            // When any network step failed, nothing is parsed, the current list and adapter stay
            // as they were and a toast says so, as on the within-department tab.
            if (!error) {
                try {
                    // A body that is not a JSON object throws here and goes to the catch at the
                    // end of this block.
                    JSONObject jsonObject = new JSONObject(s);

                    // The server replies with "response_code" as a string, and only "0" is treated
                    // as success; any other value leaves the list cleared and notifies the
                    // adapter already set.
                    String response_code = jsonObject.getString("response_code");
                    // The value is discarded; this call only makes a reply without
                    // "response_message" fail into the catch. On success the same key is read
                    // again below as an array.
                    jsonObject.getString("response_message");

                    // Cleared before the response code is checked. Since the adapter holds this
                    // same list, the screen empties on a non-zero code too, once it is notified.
                    piOutsideDepartmentModelList.clear();

                    if (response_code.equals("0")) {

                        // On success "response_message" must be an array; any other type throws
                        // and goes to the catch.
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            JSONObject issueObject = jsonArray.getJSONObject(i);

                            // Every field is read with getString, which throws when a key is
                            // missing, so one incomplete row aborts the whole loop and no new
                            // adapter is set for this response; one already set is notified.
                            String rowIndex = issueObject.getString("row_index");
                            String issueName = issueObject.getString("issue_name");
                            String active = issueObject.getString("active");
                            String issueAddedByUserId = issueObject.getString("issue_added_by_user_id");
                            String issueAddedByName = issueObject.getString("issue_added_by_name");
                            String issueAddedByDepartmentId = issueObject.getString("issue_added_by_department_id");
                            String issueAddedByDepartmentName = issueObject.getString("issue_added_by_department_name");
                            String sameDepartmentHodUserId = issueObject.getString("same_department_hod_user_id");
                            String sameDepartmentHodFullName = issueObject.getString("same_department_hod_full_name");
                            String assignedToHodId = issueObject.getString("assigned_to_hod_id");
                            String assignedToHodName = issueObject.getString("assigned_to_hod_name");
                            String issueDate = issueObject.getString("issue_date");
                            // Stays null unless the date parses, so a row whose date cannot be
                            // read carries null for both the date and the time.
                            String issueTime = null;
                            // No locale or time zone is given, so the device defaults apply.
                            // Parsing and formatting share the zone, so the hour is unchanged,
                            // while the month abbreviation from MMM follows the device language.
                            SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat outputDate = new SimpleDateFormat("dd-MMM-yyyy");
                            SimpleDateFormat outputTime = new SimpleDateFormat("HH:mm");
                            try {
                                // A value in yyyy-MM-dd HH:mm:ss form is split into a
                                // day-monthname-year date and a 24-hour HH:mm time.
                                Date date = inputDate.parse(issueDate);
                                issueDate = outputDate.format(date);
                                issueTime = outputTime.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                issueDate = null;
                            }
                            String priority = issueObject.getString("priority");
                            String equipmentId = issueObject.getString("equipment_id");
                            String equipmentName = issueObject.getString("equipment_name");
                            String description = issueObject.getString("description");
                            // This local parkId, and userId further down, shadow the fragment
                            // fields of the same name. Inside the loop they hold the issue row's
                            // values, not the session values sent with the request.
                            String parkId = issueObject.getString("park_id");
                            String outsideAssignedTechnicianId = issueObject.getString("outside_assigned_technician_id");
                            String outsideAssignedEngineerId = issueObject.getString("outside_assigned_engineer_id");
                            String outsideAssignedEngineerName = issueObject.getString("outside_assigned_engineer_name");
                            String outsideAssignedTechnicianName = issueObject.getString("outside_assigned_technician_name");
                            String assignedToDepartmentId = issueObject.getString("assigned_to_department_id");
                            String assignedToDepartmentName = issueObject.getString("assigned_to_department_name");
                            String reassignedToUserId = issueObject.getString("reassigned_to_user_id");
                            String reassignedToName = issueObject.getString("reassigned_to_name");
                            String engineerStatus = issueObject.getString("engineer_status");
                            String technicianStatus = issueObject.getString("technician_status");
                            String outsideHodStatus = issueObject.getString("outside_hod_status");
                            String hodStatus = issueObject.getString("hod_status");
                            String technicianRemarks = issueObject.getString("technician_remarks");
                            String engineerRemarks = issueObject.getString("engineer_remarks");
                            String issueApprovedByHod = issueObject.getString("issue_approved_by_hod");
                            String beforeImageUrl = issueObject.getString("before_image_url");
                            String afterImageUrl = issueObject.getString("after_image_url");
                            String beforeImageUrlEngineer = issueObject.getString("before_image_url_engineer");
                            String afterImageUrlEngineer = issueObject.getString("after_image_url_engineer");
                            String createdAt = issueObject.getString("created_at");
                            String userId = issueObject.getString("user_id");
                            String firstName = issueObject.getString("first_name");
                            String lastName = issueObject.getString("last_name");

                            // The constructor takes every field as a String in a fixed order, so
                            // two swapped arguments still compile and just show the wrong data.
                            piOutsideDepartmentModelList.add(new PIOutsideDepartmentModel(rowIndex,
                                    issueName, active, issueAddedByUserId, issueAddedByName, issueAddedByDepartmentId, issueAddedByDepartmentName, sameDepartmentHodUserId, sameDepartmentHodFullName,
                                    assignedToHodId, assignedToHodName, issueDate, issueTime, priority, equipmentId, equipmentName, description, parkId, outsideAssignedTechnicianId, outsideAssignedEngineerId,
                                    outsideAssignedEngineerName, outsideAssignedTechnicianName, assignedToDepartmentId, assignedToDepartmentName, reassignedToUserId, reassignedToName, engineerStatus, technicianStatus,
                                    outsideHodStatus, hodStatus, technicianRemarks, engineerRemarks, issueApprovedByHod, beforeImageUrl, afterImageUrl, beforeImageUrlEngineer, afterImageUrlEngineer,
                                    createdAt, userId, firstName, lastName));

                        }

                        // A new adapter is built on each successful reply, always over the same
                        // shared list, with a row listener that receives the tapped model.
                        piOutsideDepartmentAdapter = new PIOutsideDepartmentAdapter(getActivity(), piOutsideDepartmentModelList, new PIOutsideDepartmentAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PIOutsideDepartmentModel piOutsideDepartmentModel, int position) {
                                // Each extra key matches the name of the model getter it comes
                                // from. issueDate and issueTime may be null when the row's date
                                // did not parse.
                                Intent intent = new Intent(getActivity(), OutsideDeptIssueDetailActivity.class);
                                intent.putExtra("rowIndex", piOutsideDepartmentModel.getRowIndex());
                                intent.putExtra("issueName", piOutsideDepartmentModel.getIssueName());
                                intent.putExtra("active", piOutsideDepartmentModel.getActive());
                                intent.putExtra("issueAddedByUserId", piOutsideDepartmentModel.getIssueAddedByUserId());
                                intent.putExtra("issueAddedByName", piOutsideDepartmentModel.getIssueAddedByName());
                                intent.putExtra("issueAddedByDepartmentId", piOutsideDepartmentModel.getIssueAddedByDepartmentId());
                                intent.putExtra("issueAddedByDepartmentName", piOutsideDepartmentModel.getIssueAddedByDepartmentName());
                                intent.putExtra("sameDepartmentHodUserId", piOutsideDepartmentModel.getSameDepartmentHodUserId());
                                intent.putExtra("sameDepartmentHodFullName", piOutsideDepartmentModel.getSameDepartmentHodFullName());
                                intent.putExtra("assignedToHodId", piOutsideDepartmentModel.getAssignedToHodId());
                                intent.putExtra("assignedToHodName", piOutsideDepartmentModel.getAssignedToHodName());
                                intent.putExtra("issueDate", piOutsideDepartmentModel.getIssueDate());
                                intent.putExtra("issueTime", piOutsideDepartmentModel.getIssueTime());
                                intent.putExtra("priority", piOutsideDepartmentModel.getPriority());
                                intent.putExtra("equipmentId", piOutsideDepartmentModel.getEquipmentId());
                                intent.putExtra("equipmentName", piOutsideDepartmentModel.getEquipmentName());
                                intent.putExtra("description", piOutsideDepartmentModel.getDescription());
                                intent.putExtra("parkId", piOutsideDepartmentModel.getParkId());
                                intent.putExtra("outsideAssignedTechnicianId", piOutsideDepartmentModel.getOutsideAssignedTechnicianId());
                                intent.putExtra("outsideAssignedEngineerId", piOutsideDepartmentModel.getOutsideAssignedEngineerId());
                                intent.putExtra("outsideAssignedEngineerName", piOutsideDepartmentModel.getOutsideAssignedEngineerName());
                                intent.putExtra("outsideAssignedTechnicianName", piOutsideDepartmentModel.getOutsideAssignedTechnicianName());
                                intent.putExtra("reassignedToUserId", piOutsideDepartmentModel.getReassignedToUserId());
                                intent.putExtra("reassignedToName", piOutsideDepartmentModel.getReassignedToName());
                                intent.putExtra("assignedToDepartmentId", piOutsideDepartmentModel.getAssignedToDepartmentId());
                                intent.putExtra("assignedToDepartmentName", piOutsideDepartmentModel.getAssignedToDepartmentName());
                                intent.putExtra("engineerStatus", piOutsideDepartmentModel.getEngineerStatus());
                                intent.putExtra("technicianStatus", piOutsideDepartmentModel.getTechnicianStatus());
                                intent.putExtra("outsideHodStatus", piOutsideDepartmentModel.getOutsideHodStatus());
                                intent.putExtra("hodStatus", piOutsideDepartmentModel.getHodStatus());
                                intent.putExtra("technicianRemarks", piOutsideDepartmentModel.getTechnicianRemarks());
                                intent.putExtra("engineerRemarks", piOutsideDepartmentModel.getEngineerRemarks());
                                intent.putExtra("issueApprovedByHod", piOutsideDepartmentModel.getIssueApprovedByHod());
                                intent.putExtra("beforeImageUrl", piOutsideDepartmentModel.getBeforeImageUrl());
                                intent.putExtra("afterImageUrl", piOutsideDepartmentModel.getAfterImageUrl());
                                intent.putExtra("beforeImageUrlEngineer", piOutsideDepartmentModel.getBeforeImageUrlEngineer());
                                intent.putExtra("afterImageUrlEngineer", piOutsideDepartmentModel.getAfterImageUrlEngineer());
                                intent.putExtra("createdAt", piOutsideDepartmentModel.getCreatedAt());
                                intent.putExtra("userId", piOutsideDepartmentModel.getUserId());
                                intent.putExtra("firstName", piOutsideDepartmentModel.getFirstName());
                                intent.putExtra("lastName", piOutsideDepartmentModel.getLastName());


                                startActivity(intent);
                            }
                        });

                        // Replaces any adapter from an earlier load. Because the list instance is
                        // the same, the old adapter is simply dropped.
                        rvPIOutsideDepartment.setAdapter(piOutsideDepartmentAdapter);
                    } else if (piOutsideDepartmentAdapter != null) {
                        piOutsideDepartmentAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list may hold only the rows parsed before the failing one, or be empty
                    // if the failure came before the loop, and the installed adapter redraws from
                    // whatever it holds.
                    if (piOutsideDepartmentAdapter != null) piOutsideDepartmentAdapter.notifyDataSetChanged();
                }
            } else {
                // getActivity is non-null here because the isAdded check above returned early
                // otherwise.
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
