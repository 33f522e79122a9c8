/*
 * Shows the check sheets the server returns for the signed-in user. GetMyChecklist posts the
 * session's user, role, park and department ids. It turns each returned row into a
 * HistoryDataModel plus entries in two parallel name lists, and installs a fresh
 * HistoricDataAdapter. A tap hands the row and its position to openChecklist, which copies the
 * row's fields into extras for ChecklistItemDetailActivity. A non-zero response code replaces the
 * list with the server's message in an empty-state panel.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.adapter.HistoricDataAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.HistoryDataModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's check sheets and opens ChecklistItemDetailActivity for the one tapped. The list
 * is fetched in onResume, so it is current again after returning from the detail screen.
 */
public class ChecklistActivity extends AppCompatActivity {

    RecyclerView rvChecklist;
    LinearLayout lilyNoDataAvailable;
    TextView tvNoDataAvailable;

    SessionManager sessionManager;

    /**
     * Cleared and rebuilt on each successful fetch. Every row adds one entry to each of the three
     * lists, so they keep the same length and order.
     */
    List<HistoryDataModel> historyDataModelList = new ArrayList<>();
    // HistoryDataModel has no user name fields; these lists hold first_name and last_name of the
    // row at the same position.
    List<String> firstNameList = new ArrayList<>();
    List<String> lastNameList = new ArrayList<>();

    HistoricDataAdapter historicDataAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checklist);
        getSupportActionBar().hide();

        rvChecklist = findViewById(R.id.rvChecklist);
        lilyNoDataAvailable = findViewById(R.id.lilyNoDataAvailable);
        tvNoDataAvailable = findViewById(R.id.tvNoDataAvailable);

        sessionManager = new SessionManager(getApplicationContext());

        // Hidden until a fetch reports no data, so neither the message nor a stale panel shows
        // before the first reply.
        lilyNoDataAvailable.setVisibility(View.GONE);
        tvNoDataAvailable.setTypeface(Constant.aileronRegular(this));

        // Only the layout manager is set here; the adapter is created after each fetch.
        rvChecklist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first show triggers the same fetch and
        // onCreate needs no request of its own.
        if (Constant.isNetworkAvailable(ChecklistActivity.this)) {
            new GetMyChecklist().execute();
        } else {
            Constant.generateSimpleDialog(ChecklistActivity.this, "No internet connection");
        }
    }

    /**
     * position is the adapter position and picks the names out of the parallel lists. issueDate
     * carries the dd-MMM-yyyy form built during parsing, or null if the server's date did not
     * parse.
     */
    private void openChecklist(HistoryDataModel historyDataModel, int position) {
        Intent intent = new Intent(ChecklistActivity.this, ChecklistItemDetailActivity.class);
        intent.putExtra("rowIndex", historyDataModel.getRowIndex());
        intent.putExtra("checklistId", historyDataModel.getChecklistId());
        intent.putExtra("active", historyDataModel.getActive());
        intent.putExtra("issueAddedBy", historyDataModel.getIssueAddedByName());
        intent.putExtra("issueDate", historyDataModel.getIssueDate());
        intent.putExtra("equipmentName", historyDataModel.getEquipmentName());
        intent.putExtra("description", historyDataModel.getDescription());
        intent.putExtra("assignedTechnicianId", historyDataModel.getAssignedTechnicianId());
        intent.putExtra("assignedEngineerId", historyDataModel.getAssignedEngineerId());
        intent.putExtra("reAssignTo", historyDataModel.getReassignedToName());
        intent.putExtra("engineerStatus", historyDataModel.getEngineerStatus());
        intent.putExtra("technicianStatus", historyDataModel.getTechnicianStatus());
        intent.putExtra("firstName", firstNameList.get(position));
        intent.putExtra("lastName", lastNameList.get(position));
        intent.putExtra("technicianRemarks", historyDataModel.getTechnicianRemarks());
        intent.putExtra("engineerRemarks", historyDataModel.getEngineerRemarks());
        intent.putExtra("priority", historyDataModel.getPriority());
        intent.putExtra("beforeImageUrl", historyDataModel.getBeforeImageUrl());
        intent.putExtra("afterImageUrl", historyDataModel.getAfterImageUrl());
        intent.putExtra("beforeImageUrlEngineer", historyDataModel.getBeforeImageUrlEngineer());
        intent.putExtra("afterImageUrlEngineer", historyDataModel.getAfterImageUrlEngineer());
        startActivity(intent);
    }

    // AsyncTask to get the user's check sheets
    private class GetMyChecklist extends AsyncTask<String, Void, String> {

        /**
         * Set only when the request throws IOException, which stops onPostExecute from parsing the
         * empty result.
         */
        boolean error = false;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog blocks the screen until the reply arrives, including on
            // each return to this screen.
            progressDialog = new ProgressDialog(ChecklistActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Sends the role code from the session alongside the ids; MainActivity reads the same
            // value to build the menu.
            String query = new Uri.Builder()
                    .appendQueryParameter("user_id", sessionManager.getUserId())
                    .appendQueryParameter("user_is", sessionManager.getUserIs())
                    .appendQueryParameter("park_id", sessionManager.getParkId())
                    .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                    .build().getEncodedQuery();

            try {
                return Constant.post(Constant.url_get_my_checklist, query);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    // Code "0" means response_message holds the row array; any other code means it
                    // holds a text message.
                    if (response_code.equals("0")) {
                        // Clearing here, on a successful reply, stops rows from doubling each time
                        // onResume fetches again. When the server reports a non-zero code, the old
                        // rows stay in the lists.
                        historyDataModelList.clear();
                        firstNameList.clear();
                        lastNameList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_i = jsonArray.getJSONObject(i);

                            // The same keys, date split and constructor as HistoricDataActivity's
                            // "checklist" rows.
                            String issueDateNew = null, issueTimeNew = null;
                            // A value in yyyy-MM-dd HH:mm:ss form becomes a day-month-year date
                            // and a 12-hour time with AM/PM. A value that does not parse leaves
                            // both as null and still keeps the row.
                            try {
                                Date issueDateApi = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject_i.getString("issue_date"));
                                issueDateNew = new SimpleDateFormat("dd-MMM-yyyy").format(issueDateApi);
                                issueTimeNew = new SimpleDateFormat("hh:mm a").format(issueDateApi);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The HistoryDataModel constructor takes these positionally, so the
                            // argument order must match its parameter order exactly. Any key
                            // missing from a row makes getString throw and ends the loop.
                            historyDataModelList.add(new HistoryDataModel(jsonObject_i.getString("row_index"),
                                    jsonObject_i.getString("checklist_id"), jsonObject_i.getString("park_id"),
                                    jsonObject_i.getString("issue_name"), jsonObject_i.getString("active"),
                                    jsonObject_i.getString("issue_added_by_user_id"), jsonObject_i.getString("issue_added_by_name"),
                                    jsonObject_i.getString("issue_added_by_department_id"), issueDateNew, issueTimeNew,
                                    jsonObject_i.getString("priority"), jsonObject_i.getString("equipment_id"),
                                    jsonObject_i.getString("equipment_name"), jsonObject_i.getString("description"),
                                    jsonObject_i.getString("assigned_technician_id"), jsonObject_i.getString("assigned_engineer_id"),
                                    jsonObject_i.getString("assigned_to_department_id"), jsonObject_i.getString("assigned_to_department_name"),
                                    jsonObject_i.getString("reassigned_to_user_id"), jsonObject_i.getString("reassigned_to_name"),
                                    jsonObject_i.getString("engineer_status"), jsonObject_i.getString("technician_status"),
                                    jsonObject_i.getString("hod_status"), jsonObject_i.getString("technician_remarks"),
                                    jsonObject_i.getString("engineer_remarks"), jsonObject_i.getString("issue_approved_by_hod"),
                                    jsonObject_i.getString("before_image_url"), jsonObject_i.getString("after_image_url"),
                                    jsonObject_i.getString("before_image_url_engineer"), jsonObject_i.getString("after_image_url_engineer"),
                                    jsonObject_i.getString("created_at")));
                            // Added right after the model so that position i in the name lists
                            // belongs to row i.
                            firstNameList.add(jsonObject_i.getString("first_name"));
                            lastNameList.add(jsonObject_i.getString("last_name"));
                        }

                        // A new adapter is bound to the refilled list on each fetch. Its listener
                        // passes the position on, because openChecklist needs it to reach the name
                        // lists.
                        historicDataAdapter = new HistoricDataAdapter(ChecklistActivity.this, historyDataModelList,
                                new HistoricDataAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(HistoryDataModel historyDataModel, int position) {
                                        openChecklist(historyDataModel, position);
                                    }
                                });
                        rvChecklist.setAdapter(historicDataAdapter);
                        // On success the list replaces any empty-state panel left over from an
                        // earlier fetch.
                        lilyNoDataAvailable.setVisibility(View.GONE);
                        rvChecklist.setVisibility(View.VISIBLE);
                    } else {
                        // The server's text takes the list's place on screen; the rows already
                        // held in the lists are not shown.
                        tvNoDataAvailable.setText(response_message);
                        lilyNoDataAvailable.setVisibility(View.VISIBLE);
                        rvChecklist.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Only logged: no adapter is set, and the visibility of the list and the empty
                    // panel stays as it was.
                    e.printStackTrace();
                }
            } else {
                // Network failure: the screen keeps what it showed before, and the next onResume
                // tries again.
                Toast.makeText(ChecklistActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
