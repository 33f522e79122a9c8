/*
 * Shows the details of one historic record passed in as Intent string extras, choosing which
 * sections to reveal from the session's userIs value and the dataType extra. onCreate binds the
 * views, hides every optional section, reads the session values and the extras, then fills the
 * text and decides visibility. The added-by name, date, equipment and description text is set for
 * every record. The image, status and remarks sections appear only for userIs "2" or "3", and "3"
 * adds the second image pair, the second status and the second remarks row. Glide loads the images
 * centre-cropped, and only when both URLs of a before/after pair are non-empty.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;

public class HistoricDataDetailsActivity extends AppCompatActivity {

    /**
     * Values copied from the starting Intent's string extras and from SessionManager;
     * getStringExtra returns null for any extra the caller did not put.
     */
    String dataType, rowIndex, active, issueAddedBy, issueDate, equipmentName, description, priorityId,
            assignedTechnicianId, assignedEngineerId, reAssignTo, technicianStatus, engineerStatus,
            firstName, lastName, technicianRemarks, engineerRemarks, userId, userIs, departmentId,
            beforeImageUrl, afterImageUrl, beforeImageUrlEngineer, afterImageUrlEngineer;

    TextView tvIssueAddedBy, tvIssueDate, tvEquipmentName, tvIssueDescription, tvEngineerStatus,
            tvTechnicianStatus, tvTechnicianRemarks, tvEngineerRemarks;

    ImageView imgBeforeIssue, imgAfterIssue, imgEngineerBeforeIssue, imgEngineerAfterIssue;

    /**
     * Section containers switched with setVisibility; onCreate sets each to GONE before any branch
     * below decides whether it shows.
     */
    LinearLayout lilyIssueAddedBy, lilyTechnicianImage, lilyEngineerImage, lilyEngineerStatus,
            lilyTechnicianEnggineerStatus, lilyRemarks, lilyEngineerRemarks;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historic_data_details);
        getSupportActionBar().hide();

        tvIssueAddedBy = findViewById(R.id.tvIssueAddedBy);
        tvIssueDate = findViewById(R.id.tvIssueDate);
        tvEquipmentName = findViewById(R.id.tvEquipmentName);
        tvIssueDescription = findViewById(R.id.tvIssueDescription);
        tvEngineerStatus = findViewById(R.id.tvEngineerStatus);
        tvTechnicianStatus = findViewById(R.id.tvTechnicianStatus);
        tvTechnicianRemarks = findViewById(R.id.tvTechnicianRemarks);
        tvEngineerRemarks = findViewById(R.id.tvEngineerRemarks);
        imgBeforeIssue = findViewById(R.id.imgBeforeIssue);
        imgAfterIssue = findViewById(R.id.imgAfterIssue);
        imgEngineerBeforeIssue = findViewById(R.id.imgEngineerBeforeIssue);
        imgEngineerAfterIssue = findViewById(R.id.imgEngineerAfterIssue);
        lilyIssueAddedBy = findViewById(R.id.lilyIssueAddedBy);
        lilyTechnicianImage = findViewById(R.id.lilyTechnicianImage);
        lilyEngineerImage = findViewById(R.id.lilyEngineerImage);
        lilyEngineerStatus = findViewById(R.id.lilyEngineerStatus);
        lilyTechnicianEnggineerStatus = findViewById(R.id.lilyTechnicianEnggineerStatus);
        lilyRemarks = findViewById(R.id.lilyRemarks);
        lilyEngineerRemarks = findViewById(R.id.lilyEngineerRemarks);

        // Hiding every optional section first means a userIs value other than "1", "2" or "3"
        // leaves them all hidden, so only the four text fields show.
        lilyIssueAddedBy.setVisibility(View.GONE);
        lilyTechnicianImage.setVisibility(View.GONE);
        lilyEngineerImage.setVisibility(View.GONE);
        lilyEngineerStatus.setVisibility(View.GONE);
        lilyTechnicianEnggineerStatus.setVisibility(View.GONE);
        lilyEngineerRemarks.setVisibility(View.GONE);
        lilyRemarks.setVisibility(View.GONE);

        // userIs is compared with equals below, so the session must return a non-null value.
        sessionManager = new SessionManager(getApplicationContext());
        userId = sessionManager.getUserId();
        userIs = sessionManager.getUserIs();
        departmentId = sessionManager.getDepartmentId();

        rowIndex = getIntent().getStringExtra("rowIndex");
        active = getIntent().getStringExtra("active");
        issueAddedBy = getIntent().getStringExtra("issueAddedBy");
        issueDate = getIntent().getStringExtra("issueDate");
        equipmentName = getIntent().getStringExtra("equipmentName");
        description = getIntent().getStringExtra("description");
        assignedTechnicianId = getIntent().getStringExtra("assignedTechnicianId");
        assignedEngineerId = getIntent().getStringExtra("assignedEngineerId");
        reAssignTo = getIntent().getStringExtra("reAssignTo");
        engineerStatus = getIntent().getStringExtra("engineerStatus");
        technicianStatus = getIntent().getStringExtra("technicianStatus");
        firstName = getIntent().getStringExtra("firstName");
        lastName = getIntent().getStringExtra("lastName");
        technicianRemarks = getIntent().getStringExtra("technicianRemarks");
        engineerRemarks = getIntent().getStringExtra("engineerRemarks");
        // The extra key here is "priority", which is what HistoryDataListActivity puts.
        priorityId = getIntent().getStringExtra("priority");
        beforeImageUrl = getIntent().getStringExtra("beforeImageUrl");
        afterImageUrl = getIntent().getStringExtra("afterImageUrl");
        beforeImageUrlEngineer = getIntent().getStringExtra("beforeImageUrlEngineer");
        afterImageUrlEngineer = getIntent().getStringExtra("afterImageUrlEngineer");
        // This must be non-null. A dataType other than "checklist", "breakdown_within" or
        // "breakdown_outside" leaves the issue-added-by row as the layout has it.
        dataType = getIntent().getStringExtra("dataType");

        // These four fields are filled whatever dataType and userIs are; a missing extra gives
        // null, which TextView shows as empty text.
        tvIssueAddedBy.setText(issueAddedBy);
        tvIssueDate.setText(issueDate);
        tvEquipmentName.setText(equipmentName);
        tvIssueDescription.setText(description);

        // "checklist" leaves the added-by row hidden, as it already is from the reset above;
        // "breakdown_within" or "breakdown_outside" shows it.
        if (dataType.equals("checklist")) {
            lilyIssueAddedBy.setVisibility(View.GONE);
        } else if (dataType.equals("breakdown_within") || dataType.equals("breakdown_outside")) {
            lilyIssueAddedBy.setVisibility(View.VISIBLE);
        }

        // For "1" every optional section stays hidden, which matches the reset state, so the
        // screen shows only the four text fields.
        if (userIs.equals("1")) {
            lilyTechnicianImage.setVisibility(View.GONE);
            lilyEngineerImage.setVisibility(View.GONE);
            lilyEngineerStatus.setVisibility(View.GONE);
            lilyTechnicianEnggineerStatus.setVisibility(View.GONE);
            lilyRemarks.setVisibility(View.GONE);
            lilyEngineerRemarks.setVisibility(View.GONE);
        } else if (userIs.equals("2")) {
            // For "2" the first image pair, the shared status row and the first remarks row show;
            // every engineer-named section stays hidden.
            lilyTechnicianImage.setVisibility(View.VISIBLE);
            lilyEngineerImage.setVisibility(View.GONE);
            lilyEngineerStatus.setVisibility(View.GONE);
            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);
            lilyRemarks.setVisibility(View.VISIBLE);
            lilyEngineerRemarks.setVisibility(View.GONE);

            // Both URLs must be non-empty, or neither image loads: a before URL with an after URL
            // of "" leaves both ImageViews as the layout has them. Both extras must be non-null
            // for equals to run.
            if (!beforeImageUrl.equals("") && !afterImageUrl.equals("")) {
                Glide.with(this)
                        .load(beforeImageUrl)
                        .centerCrop()
                        .into(imgBeforeIssue);

                Glide.with(this)
                        .load(afterImageUrl)
                        .centerCrop()
                        .into(imgAfterIssue);
            }

            // Status "0" shows "Not completed" and "1" shows "Completed"; any other value, such as
            // "2", leaves the text as the layout has it.
            if (technicianStatus.equals("0")) {
                tvTechnicianStatus.setText("Not completed");
            } else if (technicianStatus.equals("1")) {
                tvTechnicianStatus.setText("Completed");
            }

            // An empty remarks string leaves the TextView as the layout has it instead of blanking
            // it.
            if (!technicianRemarks.equals("")) {
                tvTechnicianRemarks.setText(technicianRemarks);
            }

        } else if (userIs.equals("3")) {
            // For "3" all six optional sections show.
            lilyTechnicianImage.setVisibility(View.VISIBLE);
            lilyEngineerImage.setVisibility(View.VISIBLE);
            lilyEngineerStatus.setVisibility(View.VISIBLE);
            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);
            lilyRemarks.setVisibility(View.VISIBLE);
            lilyEngineerRemarks.setVisibility(View.VISIBLE);

            if (!beforeImageUrl.equals("") && !afterImageUrl.equals("")) {
                Glide.with(this)
                        .load(beforeImageUrl)
                        .centerCrop()
                        .into(imgBeforeIssue);

                Glide.with(this)
                        .load(afterImageUrl)
                        .centerCrop()
                        .into(imgAfterIssue);
            }

            // The engineer pair is checked on its own, so the first pair can load while this pair,
            // with one URL empty, loads nothing.
            if (!beforeImageUrlEngineer.equals("") && !afterImageUrlEngineer.equals("")) {
                Glide.with(this)
                        .load(beforeImageUrlEngineer)
                        .centerCrop()
                        .into(imgEngineerBeforeIssue);

                Glide.with(this)
                        .load(afterImageUrlEngineer)
                        .centerCrop()
                        .into(imgEngineerAfterIssue);
            }

            // Uses the same "0" and "1" mapping as the technician status; any other value leaves
            // the layout text.
            if (engineerStatus.equals("0")) {
                tvEngineerStatus.setText("Not completed");
            } else if (engineerStatus.equals("1")) {
                tvEngineerStatus.setText("Completed");
            }

            if (technicianStatus.equals("0")) {
                tvTechnicianStatus.setText("Not completed");
            } else if (technicianStatus.equals("1")) {
                tvTechnicianStatus.setText("Completed");
            }

            if (!technicianRemarks.equals("")) {
                tvTechnicianRemarks.setText(technicianRemarks);
            }

            // Like the technician remarks, an empty string keeps the layout's text.
            if (!engineerRemarks.equals("")) {
                tvEngineerRemarks.setText(engineerRemarks);
            }
        }
    }
}
