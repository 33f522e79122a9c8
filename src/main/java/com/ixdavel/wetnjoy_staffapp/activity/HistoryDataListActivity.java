/*
 * Lists history records handed over in a Bundle and opens a detail screen for the tapped one.
 * onCreate reads the "bundleData" Bundle for a dataType string and a serialized List of
 * HistoryDataModel, then attaches a vertical LinearLayoutManager and builds a HistoricDataAdapter.
 * The adapter's click listener copies the tapped model's fields into Intent extras for
 * HistoricDataDetailsActivity. The two listener branches differ only in one extra and in the
 * dataType they forward: the checklist branch puts "checklistId" and a fixed "checklist", while
 * the breakdown branch puts "issueName" and the dataType it received.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.adapter.HistoricDataAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.HistoryDataModel;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataListActivity extends AppCompatActivity {

    /**
     * Log tag passed to Constant.printLog.
     */
    private static final String TAG = "HistoryDataListActivity";
    RecyclerView rvHistoryList;
    HistoricDataAdapter historicDataAdapter;

    SessionManager sessionManager;

    String userIs, dataType;

    /**
     * Starts as an empty list but is replaced by the list taken from the Bundle in onCreate.
     */
    List<HistoryDataModel> historyDataModelList = new ArrayList<>();

    /**
     * Shared by both click listeners; each tap overwrites it with a new Intent before starting the
     * detail screen.
     */
    Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_data_list);
        getSupportActionBar().hide();

        rvHistoryList = findViewById(R.id.rvHistoryList);

        sessionManager = new SessionManager(getApplicationContext());
        userIs = sessionManager.getUserIs();

        // The caller must put a Bundle under "bundleData" holding "dataType" and
        // "historyDataModelList"; no other Intent extras are read here.
        Bundle bundle = getIntent().getBundleExtra("bundleData");
        dataType = bundle.getString("dataType");
        // The cast is unchecked, so element types are not verified until the adapter reads the
        // items.
        historyDataModelList = (List<HistoryDataModel>) bundle.getSerializable("historyDataModelList");

        Constant.printLog(TAG, "DataType: " + dataType);

        // LinearLayoutManager defaults to a vertical list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvHistoryList.setLayoutManager(linearLayoutManager);

        // Only "checklist" and the breakdown types build an adapter. For any other dataType,
        // historicDataAdapter stays null and the list shows nothing.
        if (dataType.equals("checklist")) {
            // The extra keys match the ones HistoricDataDetailsActivity reads, and the name
            // getters feed the "issueAddedBy" and "reAssignTo" keys. Missing values arrive as null
            // there.
            historicDataAdapter = new HistoricDataAdapter(getApplicationContext(), historyDataModelList,
                    new HistoricDataAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(HistoryDataModel historyDataModel, int position) {
                            intent = new Intent(HistoryDataListActivity.this, HistoricDataDetailsActivity.class);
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
                            intent.putExtra("technicianRemarks", historyDataModel.getTechnicianRemarks());
                            intent.putExtra("engineerRemarks", historyDataModel.getEngineerRemarks());
                            intent.putExtra("priority", historyDataModel.getPriority());
                            intent.putExtra("beforeImageUrl", historyDataModel.getBeforeImageUrl());
                            intent.putExtra("afterImageUrl", historyDataModel.getAfterImageUrl());
                            intent.putExtra("beforeImageUrlEngineer", historyDataModel.getBeforeImageUrlEngineer());
                            intent.putExtra("afterImageUrlEngineer", historyDataModel.getAfterImageUrlEngineer());
                            // Sent as a literal, which equals the dataType this branch was chosen
                            // for.
                            intent.putExtra("dataType", "checklist");
                            startActivity(intent);
                        }
                    });
        } else if (dataType.equals("breakdown_within") || dataType.equals("breakdown_outside")) {
            // Both breakdown types share one listener; they differ only in the dataType value
            // forwarded at the end.
            historicDataAdapter = new HistoricDataAdapter(getApplicationContext(), historyDataModelList,
                    new HistoricDataAdapter.OnItemClickListener() {

                        @Override
                        public void onItemClick(HistoryDataModel historyDataModel, int position) {
                            intent = new Intent(HistoryDataListActivity.this, HistoricDataDetailsActivity.class);
                            intent.putExtra("rowIndex", historyDataModel.getRowIndex());
                            intent.putExtra("issueName", historyDataModel.getIssueName());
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
                            intent.putExtra("technicianRemarks", historyDataModel.getTechnicianRemarks());
                            intent.putExtra("engineerRemarks", historyDataModel.getEngineerRemarks());
                            intent.putExtra("priority", historyDataModel.getPriority());
                            intent.putExtra("beforeImageUrl", historyDataModel.getBeforeImageUrl());
                            intent.putExtra("afterImageUrl", historyDataModel.getAfterImageUrl());
                            intent.putExtra("beforeImageUrlEngineer", historyDataModel.getBeforeImageUrlEngineer());
                            intent.putExtra("afterImageUrlEngineer", historyDataModel.getAfterImageUrlEngineer());
                            // Forwarding "breakdown_within" or "breakdown_outside" makes the
                            // detail screen show the added-by row, which the checklist path hides.
                            intent.putExtra("dataType", dataType);
                            startActivity(intent);
                        }
                    });
        }

        // Set once; the list is not reloaded while this screen is open.
        rvHistoryList.setAdapter(historicDataAdapter);
    }
}
