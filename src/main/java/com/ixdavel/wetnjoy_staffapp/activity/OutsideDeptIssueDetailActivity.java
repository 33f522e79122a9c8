/*
 * Shows one maintenance issue handed over in the launching Intent and lets the signed-in user act
 * on it, based on the role code in the session and on whether the issue's assigned department
 * matches the user's department. onCreate copies the extras into fields and hides every optional
 * section. It then reveals sections per role, wires the spinners, photo taps and buttons, and
 * starts background loads of the technician and engineer lists. Each action is an AsyncTask that
 * posts a form-encoded body to a URL built from Constant and reads a JSON reply with response_code
 * and response_message. Listeners and camera results write shared fields such as imgBeforeString,
 * priorityId, technicianId and engineerId, which the tasks read when they build their requests.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.google.android.material.textfield.TextInputLayout;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen serves all three role codes. Every server call is an inner AsyncTask, so each
 * one reads the activity's fields at the moment its doInBackground runs, not when the button was
 * pressed.
 */
public class OutsideDeptIssueDetailActivity extends AppCompatActivity {

    public static final String TAG = "OutsideDeptIssueDetail";

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell whether a camera
     * result is for the before photo or the after photo. The values only need to differ from each
     * other.
     */
    private static final int REQUEST_CAPTURE_BEFORE = 1000;
    private static final int REQUEST_CAPTURE_AFTER = 2000;

    /**
     * Summary and status labels. The first four are always filled from the extras; the status and
     * priority labels are filled only in the role branches that show them.
     */
    TextView tvIssueAddedBy, tvIssueDate, tvEquipmentName, tvIssueDescription, tvTechnicianStatus, tvEngineerStatus,
            tvOutsideHodStatus, tvPriority;
    EditText etRemarks;
    TextInputLayout tilRemarks;
    Button btnAssignToTechnician, btnOutsideDeptSubmitDetails;
    /**
     * Two declarations share this line. The adapters are kept as fields because the list-loading
     * tasks call notifyDataSetChanged on them after they fill the backing name lists.
     */
    Spinner spEngineerList, spAssignToTechnician, spPriorityList; ArrayAdapter<String> adapterTechnician, adapterEngineer;
    ImageView imgBeforeIssue, imgAfterIssue, imgEngineerBeforeIssue, imgEngineerAfterIssue;
    /**
     * Section containers. onCreate hides them all first and then turns on only those the current
     * role and department case needs.
     */
    LinearLayout lilyEngineerImage, lilyShowRemarks, lilyImageCapture, lilyBeforeImage, lilyAfterImage, lilySpnPriority, lilyPriority,
            lilyAssignToTechnician, lilySpnEngineer, lilyTechnicianStatus, lilyEngineerStatus, lilyOutsideHodStatus;
    Uri beforeImageUri, afterImageUri;

    SessionManager sessionManager;
    /**
     * Copied from the Intent extras in onCreate. getStringExtra yields null for a key the caller
     * did not put, and many of these are later compared with equals on the left, so the calling
     * screen is expected to supply them. technicianId starts as "" so the assign button's empty
     * check holds before any spinner selection.
     */
    String sessionUserId, sessionDepartmentId, sessionParkId, issueName, active, issueAddedByUserId, issueAddedByName,
            issueAddedByDepartmentId, issueAddedByDepartmentName, sameDepartmentHodUserId, sameDepartmentHodFullName,
            assignedToHodId, assignedToHodName, issueDate, issueTime, priorityId, equipmentId, equipmentName, description,
            parkId, engineerId, engineerName, technicianId = "", userIs, engineerStatus, technicianStatus, outsideHodStatus, technicianRemarks,
            engineerRemarks, hodStatus, issueApprovedByHod, createdAt, userId, firstName, lastName, assignedToDepartmentName,
            assignedToDepartmentId, reassignedToUserId, reassignedToName, rowIndex, beforeImageUrl, afterImageUrl, beforeImageUrlEngineer, afterImageUrlEngineer;

    /**
     * Holds the three labels in the order Low, Medium, High, so spinner position 0, 1 or 2 maps to
     * priority id "1", "2" or "3".
     */
    List<String> priorityList;
    /**
     * Parallel lists: index i of the id list and index i of the name list describe the same
     * person. The name list backs adapterTechnician directly, so appending to it and then
     * notifying the adapter updates the spinner.
     */
    List<String> technicianIdList = new ArrayList<String>();
    List<String> technicianNameList = new ArrayList<String>();
    /**
     * Same parallel-list arrangement for engineers, backing adapterEngineer and filled by
     * GetEngineerList.
     */
    List<String> listEngineerId = new ArrayList<String>();
    List<String> listEngineerName = new ArrayList<String>();

    /**
     * The two image strings start as "" meaning "no image yet". Later each holds either the stored
     * image URL copied from the extras or a Base64 PNG from the camera, and the submit validation
     * only checks that they are non-empty. The outsideAssigned values come from the extras; the
     * entered remarks are read from etRemarks when submit is pressed.
     */
    String imgBeforeString = "", imgAfterString = "", outsideAssignedTechnicianId, outsideAssignedEngineerId,
            outsideAssignedTechnicianName, outsideAssignedEngineerName,
            enteredTechnicianRemarks, enteredEngineerRemarks, technicianName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outside_dept_issue_detail);
        // The screen runs without the action bar. getSupportActionBar returns null when the theme
        // provides none, so this call relies on the activity's theme having one.
        getSupportActionBar().hide();

        tvIssueAddedBy = (TextView) findViewById(R.id.tvIssueAddedBy);
        tvIssueDate = (TextView) findViewById(R.id.tvIssueDate);
        tvEquipmentName = (TextView) findViewById(R.id.tvEquipmentName);
        tvIssueDescription = (TextView) findViewById(R.id.tvIssueDescription);
        tvTechnicianStatus = (TextView) findViewById(R.id.tvTechnicianStatus);
        tvEngineerStatus = (TextView) findViewById(R.id.tvEngineerStatus);
        tvOutsideHodStatus = (TextView) findViewById(R.id.tvOutsideHodStatus);
        tvPriority = (TextView) findViewById(R.id.tvPriority);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        tilRemarks = (TextInputLayout) findViewById(R.id.tilRemarks);
        btnAssignToTechnician = (Button) findViewById(R.id.btnAssignToTechnician);
        btnOutsideDeptSubmitDetails = (Button) findViewById(R.id.btnOutsideDeptSubmitDetails);
        spEngineerList = (Spinner) findViewById(R.id.spEngineerList);
        spAssignToTechnician = (Spinner) findViewById(R.id.spAssignToTechnician);
        spPriorityList = (Spinner) findViewById(R.id.spPriorityList);
        imgBeforeIssue = (ImageView) findViewById(R.id.imgBeforeIssue);
        imgAfterIssue = (ImageView) findViewById(R.id.imgAfterIssue);
        imgEngineerBeforeIssue = (ImageView) findViewById(R.id.imgEngineerBeforeIssue);
        imgEngineerAfterIssue = (ImageView) findViewById(R.id.imgEngineerAfterIssue);
        lilyEngineerImage = (LinearLayout) findViewById(R.id.lilyEngineerImage);
        lilyShowRemarks = (LinearLayout) findViewById(R.id.lilyShowRemarks);
        lilyImageCapture = (LinearLayout) findViewById(R.id.lilyImageCapture);
        lilyBeforeImage = (LinearLayout) findViewById(R.id.lilyBeforeImage);
        lilyAfterImage = (LinearLayout) findViewById(R.id.lilyAfterImage);
        lilySpnPriority = (LinearLayout) findViewById(R.id.lilySpnPriority);
        lilyPriority = (LinearLayout) findViewById(R.id.lilyPriority);
        lilyAssignToTechnician = (LinearLayout) findViewById(R.id.lilyAssignToTechnician);
        lilySpnEngineer = (LinearLayout) findViewById(R.id.lilySpnEngineer);
        lilyTechnicianStatus = (LinearLayout) findViewById(R.id.lilyTechnicianStatus);
        lilyEngineerStatus = (LinearLayout) findViewById(R.id.lilyEngineerStatus);
        lilyOutsideHodStatus = (LinearLayout) findViewById(R.id.lilyOutsideHodStatus);

        // Session values are read once here. userIs selects the role branch below, and
        // sessionDepartmentId is compared against the issue's assignedToDepartmentId to tell an
        // own-department issue from an outside one.
        sessionManager = new SessionManager(getApplicationContext());
        userIs = sessionManager.getUserIs();
        sessionUserId = sessionManager.getUserId();
        sessionDepartmentId = sessionManager.getDepartmentId();
        sessionParkId = sessionManager.getParkId();

        // Every optional section starts hidden. The role branches below turn on only what each
        // case needs, so any case no branch turns on, such as role "3" with active "0" in its own
        // department, shows just the four summary texts with no action button.
        lilyEngineerImage.setVisibility(View.GONE);
        lilyShowRemarks.setVisibility(View.GONE);
        tilRemarks.setVisibility(View.GONE);
        imgEngineerAfterIssue.setVisibility(View.GONE);
        lilyImageCapture.setVisibility(View.GONE);
        lilyBeforeImage.setVisibility(View.GONE);
        lilyAfterImage.setVisibility(View.GONE);
        lilySpnPriority.setVisibility(View.GONE);
        lilyPriority.setVisibility(View.GONE);
        lilyAssignToTechnician.setVisibility(View.GONE);
        lilySpnEngineer.setVisibility(View.GONE);
        lilyTechnicianStatus.setVisibility(View.GONE);
        lilyEngineerStatus.setVisibility(View.GONE);
        lilyOutsideHodStatus.setVisibility(View.GONE);
        btnOutsideDeptSubmitDetails.setVisibility(View.GONE);

        // Each key is read from the launching Intent. The "priority" extra becomes priorityId,
        // which the priority spinner may overwrite later before ExecuteSubmitIssueStatusByHod
        // sends it.
        rowIndex = getIntent().getStringExtra("rowIndex");
        issueName = getIntent().getStringExtra("issueName");
        active = getIntent().getStringExtra("active");
        issueAddedByUserId = getIntent().getStringExtra("issueAddedByUserId");
        issueAddedByName = getIntent().getStringExtra("issueAddedByName");
        issueAddedByDepartmentId = getIntent().getStringExtra("issueAddedByDepartmentId");
        issueAddedByDepartmentName = getIntent().getStringExtra("issueAddedByDepartmentName");
        sameDepartmentHodUserId = getIntent().getStringExtra("sameDepartmentHodUserId");
        sameDepartmentHodFullName = getIntent().getStringExtra("sameDepartmentHodFullName");
        assignedToHodId = getIntent().getStringExtra("assignedToHodId");
        assignedToHodName = getIntent().getStringExtra("assignedToHodName");
        issueDate = getIntent().getStringExtra("issueDate");
        issueTime = getIntent().getStringExtra("issueTime");
        priorityId = getIntent().getStringExtra("priority");
        equipmentId = getIntent().getStringExtra("equipmentId");
        equipmentName = getIntent().getStringExtra("equipmentName");
        description = getIntent().getStringExtra("description");
        parkId = getIntent().getStringExtra("parkId");
        outsideAssignedTechnicianId = getIntent().getStringExtra("outsideAssignedTechnicianId");
        outsideAssignedEngineerId = getIntent().getStringExtra("outsideAssignedEngineerId");
        outsideAssignedEngineerName = getIntent().getStringExtra("outsideAssignedEngineerName");
        outsideAssignedTechnicianName = getIntent().getStringExtra("outsideAssignedTechnicianName");
        assignedToDepartmentId = getIntent().getStringExtra("assignedToDepartmentId");
        assignedToDepartmentName = getIntent().getStringExtra("assignedToDepartmentName");
        reassignedToUserId = getIntent().getStringExtra("reassignedToUserId");
        reassignedToName = getIntent().getStringExtra("reassignedToName");
        engineerStatus = getIntent().getStringExtra("engineerStatus");
        technicianStatus = getIntent().getStringExtra("technicianStatus");
        outsideHodStatus = getIntent().getStringExtra("outsideHodStatus");
        hodStatus = getIntent().getStringExtra("hodStatus");
        technicianRemarks = getIntent().getStringExtra("technicianRemarks");
        engineerRemarks = getIntent().getStringExtra("engineerRemarks");
        issueApprovedByHod = getIntent().getStringExtra("issueApprovedByHod");
        beforeImageUrl = getIntent().getStringExtra("beforeImageUrl");
        afterImageUrl = getIntent().getStringExtra("afterImageUrl");
        beforeImageUrlEngineer = getIntent().getStringExtra("beforeImageUrlEngineer");
        afterImageUrlEngineer = getIntent().getStringExtra("afterImageUrlEngineer");
        createdAt = getIntent().getStringExtra("createdAt");
        userId = getIntent().getStringExtra("userId");
        firstName = getIntent().getStringExtra("firstName");
        lastName = getIntent().getStringExtra("lastName");

        // Set data
        tvIssueAddedBy.setText(issueAddedByName);
        // Date and time extras are joined by a single space into one label.
        tvIssueDate.setText(issueDate + " " + issueTime);
        tvEquipmentName.setText(equipmentName);
        tvIssueDescription.setText(description);

        // Set data based on role
        if (userIs.equals("1")){
            if (!assignedToDepartmentId.equals(sessionDepartmentId)){
                tilRemarks.setVisibility(View.GONE);
                lilyImageCapture.setVisibility(View.GONE);
                lilySpnPriority.setVisibility(View.GONE);
                lilyAssignToTechnician.setVisibility(View.GONE);
                lilySpnEngineer.setVisibility(View.GONE);
                lilyPriority.setVisibility(View.GONE);
                lilyTechnicianStatus.setVisibility(View.GONE);
                btnOutsideDeptSubmitDetails.setVisibility(View.GONE);
            } else if (assignedToDepartmentId.equals(sessionDepartmentId)) {
                tilRemarks.setVisibility(View.VISIBLE);
                lilyImageCapture.setVisibility(View.VISIBLE);
                lilySpnPriority.setVisibility(View.GONE);
                lilyAssignToTechnician.setVisibility(View.GONE);
                lilySpnEngineer.setVisibility(View.GONE);
                lilyPriority.setVisibility(View.VISIBLE);
                lilyTechnicianStatus.setVisibility(View.GONE);
                btnOutsideDeptSubmitDetails.setVisibility(View.VISIBLE);

                // Maps the priority code to a label: "1" gives Low, "2" Medium, "3" High. Any
                // other code leaves tvPriority with its layout text. The same mapping repeats in
                // the other role branches.
                if (priorityId.equals("1")) {
                    tvPriority.setText("Low");
                } else if (priorityId.equals("2")) {
                    tvPriority.setText("Medium");
                } else if (priorityId.equals("3")) {
                    tvPriority.setText("High");
                }

                // Set image here
                if (beforeImageUrl.equals("")) {
                    lilyBeforeImage.setVisibility(View.VISIBLE);
                    lilyAfterImage.setVisibility(View.GONE);
                } else {
                    if (beforeImageUrl == null || beforeImageUrl.equals("")
                            || afterImageUrl == null || afterImageUrl.equals("")) {
                        lilyBeforeImage.setVisibility(View.VISIBLE);
                        lilyAfterImage.setVisibility(View.VISIBLE);

                        // Before image
                        imgBeforeString = beforeImageUrl;
                        Glide.with(this)
                                .load(beforeImageUrl)
                                .centerCrop()
                                .into(imgBeforeIssue);
                    } else if (beforeImageUrl != null || !beforeImageUrl.equals("")
                            && afterImageUrl != null || !afterImageUrl.equals("")) {
                        // Reached when both stored URLs are present. Both strings are seeded, so
                        // this user can submit without retaking either photo, and both pictures
                        // are loaded into their views.
                        lilyBeforeImage.setVisibility(View.VISIBLE);
                        lilyAfterImage.setVisibility(View.VISIBLE);

                        // Before image
                        imgBeforeString = beforeImageUrl;
                        // After image
                        imgAfterString = afterImageUrl;
                        // Set image in view
                        Glide.with(this)
                                .load(beforeImageUrl)
                                .centerCrop()
                                .into(imgBeforeIssue);
                        Glide.with(this)
                                .load(afterImageUrl)
                                .centerCrop()
                                .into(imgAfterIssue);
                    }
                }

                // Show remarks by technician
                if (!technicianRemarks.equals("")) {
                    etRemarks.setText(technicianRemarks);
                    etRemarks.setSelection(technicianRemarks.length());
                }
            }
        } else if (userIs.equals("2")) {

            if (!assignedToDepartmentId.equals(sessionDepartmentId)){
                lilyAssignToTechnician.setVisibility(View.GONE);
                lilySpnPriority.setVisibility(View.GONE);
                lilySpnEngineer.setVisibility(View.GONE);
                lilyPriority.setVisibility(View.GONE);
                lilyTechnicianStatus.setVisibility(View.GONE);
                lilyEngineerStatus.setVisibility(View.GONE);
                tilRemarks.setVisibility(View.GONE);
                lilyImageCapture.setVisibility(View.GONE);
                btnOutsideDeptSubmitDetails.setVisibility(View.GONE);
            } else if (assignedToDepartmentId.equals(sessionDepartmentId)) {
                lilyEngineerImage.setVisibility(View.GONE);
                tilRemarks.setVisibility(View.VISIBLE);
                lilyImageCapture.setVisibility(View.VISIBLE);
                lilySpnPriority.setVisibility(View.GONE);
                lilyAssignToTechnician.setVisibility(View.VISIBLE);
                lilySpnEngineer.setVisibility(View.GONE);
                lilyPriority.setVisibility(View.VISIBLE);
                lilyTechnicianStatus.setVisibility(View.VISIBLE);
                lilyEngineerStatus.setVisibility(View.GONE);
                btnOutsideDeptSubmitDetails.setVisibility(View.VISIBLE);

                if (priorityId.equals("1")) {
                    tvPriority.setText("Low");
                } else if (priorityId.equals("2")) {
                    tvPriority.setText("Medium");
                } else if (priorityId.equals("3")) {
                    tvPriority.setText("High");
                }

                // Show image here
                if (beforeImageUrlEngineer.equals("")) {
                    lilyBeforeImage.setVisibility(View.VISIBLE);
                    lilyAfterImage.setVisibility(View.GONE);
                } else {
                    // This branch runs when the after URL is missing. Only the before picture is
                    // loaded and seeded, so the after box stays empty until a capture fills
                    // imgAfterString.
                    if (beforeImageUrlEngineer.equals("")
                            || afterImageUrlEngineer == null || afterImageUrlEngineer.equals("")) {
                        lilyBeforeImage.setVisibility(View.VISIBLE);
                        lilyAfterImage.setVisibility(View.VISIBLE);

                        // Before image
                        imgBeforeString = beforeImageUrlEngineer;
                        Constant.printLog(TAG, "ImageURL: " + Constant.url_show_image + beforeImageUrlEngineer);
                        Glide.with(this)
                                .load(beforeImageUrlEngineer)
                                .centerCrop()
                                .into(imgBeforeIssue);
                    } else if (!beforeImageUrlEngineer.equals("") && !afterImageUrlEngineer.equals("")) {
                        lilyBeforeImage.setVisibility(View.VISIBLE);
                        lilyAfterImage.setVisibility(View.VISIBLE);

                        // Before image
                        imgBeforeString = beforeImageUrlEngineer;
                        // After image
                        imgAfterString = afterImageUrlEngineer;
                        // Set image in view
                        Glide.with(this)
                                .load(beforeImageUrlEngineer)
                                .centerCrop()
                                .into(imgBeforeIssue);
                        Glide.with(this)
                                .load(afterImageUrlEngineer)
                                .centerCrop()
                                .into(imgAfterIssue);
                    }
                }

                // Technician status
                if (technicianStatus.equals("0")) {
                    tvTechnicianStatus.setText("Not completed");
                } else if (technicianStatus.equals("1")) {
                    tvTechnicianStatus.setText("Completed");
                }

                // Show remarks by engineer
                if (!engineerRemarks.equals("")) {
                    etRemarks.setText(engineerRemarks);
                    etRemarks.setSelection(engineerRemarks.length());
                }
            }
        } else if (userIs.equals("3")) { // hod

            // An HOD never gets the photo panel or the technician assignment row, whatever the
            // active state or department.
            lilyImageCapture.setVisibility(View.GONE);
            lilyAssignToTechnician.setVisibility(View.GONE);

            // active "0": only an HOD from another department gets controls here, namely the
            // priority spinner, the engineer spinner and an "Accept Issue" button. The
            // same-department case has no branch and stays read-only.
            if (active.equals("0")) {
                if (!assignedToDepartmentId.equals(sessionDepartmentId)){
                    lilyShowRemarks.setVisibility(View.GONE);
                    lilySpnPriority.setVisibility(View.VISIBLE);
                    lilyPriority.setVisibility(View.GONE);
                    lilySpnEngineer.setVisibility(View.VISIBLE);
                    btnOutsideDeptSubmitDetails.setVisibility(View.VISIBLE);
                    btnOutsideDeptSubmitDetails.setText("Accept Issue");
                }
            } else if (active.equals("1")) {
                // active "1" in the HOD's own department shows read-only priority, technician
                // status and engineer status with a "Submit" button.
                if (assignedToDepartmentId.equals(sessionDepartmentId)) {
                    lilyShowRemarks.setVisibility(View.GONE);
                    lilySpnPriority.setVisibility(View.GONE);
                    lilyPriority.setVisibility(View.VISIBLE);
                    lilySpnEngineer.setVisibility(View.GONE);
                    lilyTechnicianStatus.setVisibility(View.VISIBLE);
                    lilyEngineerStatus.setVisibility(View.VISIBLE);
                    btnOutsideDeptSubmitDetails.setVisibility(View.VISIBLE);

                    if (priorityId.equals("1")) {
                        tvPriority.setText("Low");
                    } else if (priorityId.equals("2")) {
                        tvPriority.setText("Medium");
                    } else if (priorityId.equals("3")) {
                        tvPriority.setText("High");
                    }

                    // Engineer status
                    if (engineerStatus.equals("0")) {
                        tvEngineerStatus.setText("Not completed");
                    } else if (engineerStatus.equals("1")) {
                        tvEngineerStatus.setText("Completed");
                    }
                    // Technician status
                    if (technicianStatus.equals("0")) {
                        tvTechnicianStatus.setText("Not completed");
                    } else if (technicianStatus.equals("1")) {
                        tvTechnicianStatus.setText("Completed");
                    }

                    btnOutsideDeptSubmitDetails.setText("Submit");
                } else if (!assignedToDepartmentId.equals(sessionDepartmentId)) {
                    lilyPriority.setVisibility(View.VISIBLE);
                    lilySpnEngineer.setVisibility(View.VISIBLE);
                    lilyTechnicianStatus.setVisibility(View.VISIBLE);
                    lilyEngineerStatus.setVisibility(View.VISIBLE);
                    lilyOutsideHodStatus.setVisibility(View.VISIBLE);
                    btnOutsideDeptSubmitDetails.setVisibility(View.VISIBLE);

                    if (priorityId.equals("1")) {
                        tvPriority.setText("Low");
                    } else if (priorityId.equals("2")) {
                        tvPriority.setText("Medium");
                    } else if (priorityId.equals("3")) {
                        tvPriority.setText("High");
                    }

                    // Engineer status
                    if (engineerStatus.equals("0")) {
                        tvEngineerStatus.setText("Not completed");
                    } else if (engineerStatus.equals("1")) {
                        tvEngineerStatus.setText("Completed");
                    }
                    // Technician status
                    if (technicianStatus.equals("0")) {
                        tvTechnicianStatus.setText("Not completed");
                    } else if (technicianStatus.equals("1")) {
                        tvTechnicianStatus.setText("Completed");
                    }
                    // Outside HOD status
                    if (outsideHodStatus.equals("0")) {
                        tvOutsideHodStatus.setText("Not completed");
                    } else if (outsideHodStatus.equals("1")) {
                        tvOutsideHodStatus.setText("Completed");
                    }
                    btnOutsideDeptSubmitDetails.setText("Close Issue");
                }
            }
        }

        // Set priority spinner list
        priorityList = new ArrayList<String>();
        priorityList.add("Low");
        priorityList.add("Medium");
        priorityList.add("High");
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                priorityList);
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPriorityList.setAdapter(priorityAdapter);
        spPriorityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                // Converts the zero-based position into the server's one-based code. Picking
                // "Medium" gives position 1, plus 1 gives "2". Each selection overwrites the
                // priorityId that came from the Intent.
                int priorityCode = spPriorityList.getSelectedItemPosition();
                priorityCode = priorityCode + 1;
                // 1 - Low, 2 - Medium, 3 - High
                priorityId = Integer.toString(priorityCode);
                Constant.printLog(TAG, "Select: " + priorityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set technician list in spinner
        adapterTechnician = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, technicianNameList);
        adapterTechnician.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAssignToTechnician.setAdapter(adapterTechnician);
        spAssignToTechnician.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips selection events while the id list is empty. parseInt expects a
                // decimal id, and a non-numeric one throws NumberFormatException. The round trip
                // normalises the text, so "007" is stored as "7".
                if (technicianIdList != null && technicianIdList.size() != 0) {
                    int selectedTechnicianId = Integer.parseInt(technicianIdList.get(position));
                    technicianName = technicianNameList.get(position);
                    technicianId = String.valueOf(selectedTechnicianId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Set engineer list in spinner
        adapterEngineer = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listEngineerName);
        adapterEngineer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEngineerList.setAdapter(adapterEngineer);
        spEngineerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard and normalisation as the technician spinner. The chosen id and name
                // are what AssignToOutsideEngineer sends.
                if (listEngineerId != null && listEngineerId.size() != 0) {
                    int selectedEngineerId = Integer.parseInt(listEngineerId.get(position));
                    engineerName = listEngineerName.get(position);
                    engineerId = String.valueOf(selectedEngineerId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Tapping the before picture starts a camera capture. A successful before capture is
        // uploaded at once by onActivityResult.
        imgBeforeIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open camera here
                openCamera();
            }
        });

        // Tapping the after picture starts a capture whose result is only kept in imgAfterString
        // until submit.
        imgAfterIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open camera here
                openCameraForAfter();
            }
        });

        btnOutsideDeptSubmitDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Role "1" submit: reads the remarks, then checks the photos before sending
                // anything.
                if (userIs.equals("1"))
                {
                    enteredTechnicianRemarks = etRemarks.getText().toString().trim();

                    // 1. Validation for images
                    if (imgBeforeString.equals("") && imgAfterString.equals("")){

                        Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture before and after image");
                    } else {
                        if (imgBeforeString == null || imgBeforeString.equals("")){
                            Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture before image");
                        } else {
                            if (imgAfterString == null || imgAfterString.equals("")){
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture after image");
                            } else {
                                // All are good. Now we'll insert data into server
                                if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                                    new ExecuteSubmitBreakdownIssue().execute();
                                } else {
                                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                                }
                            }
                        }

                    }
                }
                else if (userIs.equals("2"))
                {
                    // Role "2" submit: reads the remarks, then validates the photos, the
                    // technician assignment and the technician status.
                    enteredEngineerRemarks = etRemarks.getText().toString().trim();

                    // 1. Validation for images and technician
                    if (imgBeforeString.equals("") && imgAfterString.equals("") && outsideAssignedTechnicianId.isEmpty()
                            && technicianStatus.equals("0")){
                        Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture before and after image. \n"
                                + "Please assign to technician. \n"
                                + "Technician status should be completed");
                    } else {
                        if (imgBeforeString == null || imgBeforeString.equals("")) {
                            Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture before image");
                        } else {
                            if (imgAfterString == null || imgAfterString.equals("")) {
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please capture after image");
                            } else {

                                // Checks the assignment taken from the Intent; a spinner choice on
                                // this screen does not update it. Both "" and "0" count as
                                // unassigned.
                                if (outsideAssignedTechnicianId.equals("") || outsideAssignedTechnicianId.equals("0") || outsideAssignedTechnicianId.isEmpty()) {
                                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please assign to technician");
                                } else {

                                    // The technician status must be a non-empty value other than
                                    // "0", for example "1", before the engineer's submit is sent.
                                    if (technicianStatus == null || technicianStatus.equals("0") || technicianStatus.equals("")){
                                        Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Technician status should be completed");
                                    } else {
                                        // All are good. Now we'll insert data into server
                                        if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                                            new ExecuteSubmitBreakdownIssue().execute();
                                        } else {
                                            Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (userIs.equals("3")) // hod
                {
                    // HOD with active "0": acting is only possible on another department's issue,
                    // and an engineer must be selected first. AssignToOutsideEngineer is built
                    // with status "1", which it passes on to the status update it starts after
                    // success.
                    if (active.equals("0")){
                        // 1. Validation for engineer spinner
                        if (!assignedToDepartmentId.equals(sessionDepartmentId)) {
                            if (engineerId == null || engineerId.isEmpty()) {
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please select engineer");
                            } else {
                                // All are good. Now we'll update data into server
                                if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                                    new AssignToOutsideEngineer("1").execute();
                                } else {
                                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                                }
                            }
                        }
                    } else if (active.equals("1")){
                        // Outside-department close: all three statuses must be past "0". If all
                        // are "0" the combined prompt shows; otherwise the first failing status is
                        // named. With technician "1", engineer "0" and outside HOD "1", the user
                        // sees "Engineer status should be completed."
                        if (!assignedToDepartmentId.equals(sessionDepartmentId)) { // if HOD and different departments
                            // No status completed
                            if (technicianStatus.equals("0") && engineerStatus.equals("0") && outsideHodStatus.equals("0")) {
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Technician, Engineer and Outside department HOD status should be completed.");
                            } else if (technicianStatus.equals("0")){ // Technician status not completed
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Technician status should be completed.");
                            } else if (engineerStatus.equals("0")) {  // Engineer status not completed
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Engineer status should be completed.");
                            } else if (outsideHodStatus.equals("0")) {  // Outside HOD status not completed
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Outside department HOD status should be completed.");
                            } else {

                                // All are good. Now we'll close the issue
                                if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                                    // Status "2" is posted as the issue's active value together
                                    // with the current priorityId.
                                    new ExecuteSubmitIssueStatusByHod("2").execute();
                                } else {
                                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                                }
                            }
                        } else if (assignedToDepartmentId.equals(sessionDepartmentId)) { // if HOD and same departments
                            // Neither status completed
                            if (technicianStatus.equals("0") && engineerStatus.equals("0")) {
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Technician and Engineer status should be completed.");
                            } else if (technicianStatus.equals("0")){ // Technician status not completed
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Technician status should be completed.");
                            } else if (engineerStatus.equals("0")) {  // Engineer status not completed
                                Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Engineer status should be completed.");
                            } else {
                                // All are good. Now we'll submit data
                                if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                                    new ExecuteSubmitBreakdownIssue().execute();
                                } else {
                                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                                }
                            }
                        }
                    }
                }
            }
        });

        // Assigning needs a technicianId, which only the technician spinner listener sets. Its
        // initial value "" produces the "Please select technician" prompt.
        btnAssignToTechnician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (technicianId == null || technicianId.equals("")) {
                    Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "Please select technician");
                } else {
                    if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                        new ExecuteAssignTechnician().execute();
                    } else {
                        Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                    }
                }
            }
        });

        // Both lists load in parallel without blocking dialogs. Each task fills only its own pair
        // of lists and adapter, so their finishing order does not matter.
        if (Constant.isNetworkAvailable(this)) {
            new GetTechnicianList().execute();
            new GetEngineerList().execute();
        } else {
            Constant.generateSimpleDialog(this, "No internet connection");
        }
    }

    /**
     * Starts the camera for the before photo. The result comes back in onActivityResult under
     * REQUEST_CAPTURE_BEFORE.
     */
    private void openCamera() {

        // A builder with nothing enabled replaces the process-wide VM policy, which turns off
        // every StrictMode VM check for the rest of the process, not just for this screen.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // No output location is put on the intent, so the camera app returns a small preview
        // Bitmap under the "data" extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        beforeImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "beforeIssue.png"));

        startActivityForResult(intent, REQUEST_CAPTURE_BEFORE);
    }

    /**
     * Same as openCamera but for the after photo, using REQUEST_CAPTURE_AFTER so the result
     * updates the after view and string.
     */
    private void openCameraForAfter() {

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        afterImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "afterIssue.png"));

        startActivityForResult(intent, REQUEST_CAPTURE_AFTER);
    }

    /**
     * Handles both camera results. Each shows the returned Bitmap, encodes it as a Base64 PNG into
     * the matching image string, and for the before photo also starts the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled. A cancelled capture returns silently and leaves the view and
        // its image string unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAPTURE_BEFORE) {
                if (data != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Glide.with(this)
                            .load(bitmap)
                            .centerCrop()
                            .into(imgBeforeIssue);

                    // Convert bitmap to string
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT
                    // inserts a line break every 76 output characters, and those breaks are
                    // percent-encoded later along with the rest of the value.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    imgBeforeString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    Log.e(TAG, "Image before string: " + imgBeforeString);

                    // Upload before image to server
                    if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                        new UploadBeforeImageBreakdown().execute();
                    } else {
                        Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                    }
                } else {
                    Constant.generateSimpleDialog(this, "Image not captured");
                }
            } else if (requestCode == REQUEST_CAPTURE_AFTER) {
                if (data != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Glide.with(this)
                            .load(bitmap)
                            .centerCrop()
                            .into(imgAfterIssue);

                    // Convert bitmap to string
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    // The after photo is kept in memory only. It reaches the server with
                    // ExecuteSubmitBreakdownIssue.
                    imgAfterString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    Log.e(TAG, "Image after string: " + imgAfterString);
                } else {
                    Constant.generateSimpleDialog(this, "Image not captured");
                }
            }
        }
    }

    /**
     * Sends the final work report: issue row, user id, role, both image strings and both remarks
     * fields. On response_code "0" the message is toasted and the screen closes.
     */
    private class ExecuteSubmitBreakdownIssue extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Set to true by any IOException in doInBackground. onPostExecute reads it on the UI
         * thread after the background work ends, so no extra synchronisation is needed.
         */
        boolean error = false;
        int responseCode;
        String responseMessage;

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog keeps the user from leaving or tapping again until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(OutsideDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            URL url = null;
            String response = "";

            try {
                url = new URL(Constant.url_domain + Constant.url_submit_breakdown_outside_issue);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // Each timeout is 60000 ms, which is 60 seconds. A dead server can hold the dialog
                // for up to about two minutes: one minute to connect and one to read.
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            // user_id here is the userId extra, while the assignment tasks send sessionUserId.
            // Uri.Builder percent-encodes each value, so Base64 '+' becomes %2B, '/' becomes %2F
            // and '=' becomes %3D in the body.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("before_image", imgBeforeString)
                    .appendQueryParameter("after_image", imgAfterString)
                    .appendQueryParameter("technician_remarks", enteredTechnicianRemarks)
                    .appendQueryParameter("engineer_remarks", enteredEngineerRemarks);
            String query = builder.build().getEncodedQuery();


            OutputStream os = null;
            try {
                // Writing the body already opens the connection. The connect call that follows is
                // a no-op on an HttpURLConnection that is already connected.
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
            StringBuilder result = new StringBuilder();
            try {
                // Reads the whole body line by line and joins the lines without separators. For an
                // HTTP status of 400 or above getInputStream throws, which sets error and leaves
                // response as "".
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);

                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            // A network failure shows a generic toast. A body that is not the expected JSON only
            // prints a stack trace, so the dialog closes and the screen stays as it was.
            if (!error) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resCode = obj.getString("response_code");
                    String resMessage = obj.getString("response_message");

                    // Code "0" means success and closes the screen. Any other code toasts the
                    // server's message and keeps the screen open so the user can retry.
                    if (resCode.equals("0")) {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        OutsideDeptIssueDetailActivity.this.finish();
                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads only the freshly captured before photo, as Base64. On response_code "0" it toasts
     * and closes the screen, so a successful before upload ends this visit before any after photo
     * is taken here.
     */
    private class UploadBeforeImageBreakdown extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        boolean error = false;
        int responseCode;
        String responseMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OutsideDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            URL url = null;
            String response = "";

            try {
                url = new URL(Constant.url_domain + Constant.url_upload_before_image_breakdown_outside);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            // The body holds just the row, user and role together with the before image. The after
            // image and the remarks are sent only by ExecuteSubmitBreakdownIssue.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("before_image", imgBeforeString);
            String query = builder.build().getEncodedQuery();


            OutputStream os = null;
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
            StringBuilder result = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);

                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (!error) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resCode = obj.getString("response_code");
                    String resMessage = obj.getString("response_message");

                    if (resCode.equals("0")) {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        OutsideDeptIssueDetailActivity.this.finish();
                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the issue's new active value and current priority for the row. It is started with "1"
     * after an outside engineer is assigned and with "2" when an HOD closes an outside issue. It
     * closes the screen on code "0".
     */
    private class ExecuteSubmitIssueStatusByHod extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        boolean error = false;
        int responseCode;
        String responseMessage;
        String issueStatus;

        /**
         * issueStatus is fixed when the task is built and becomes the "active" form field.
         */
        public ExecuteSubmitIssueStatusByHod(String issueStatus) {
            this.issueStatus = issueStatus;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OutsideDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            URL url = null;
            String response = "";

            try {
                url = new URL(Constant.url_domain + Constant.url_set_breakdown_outside_active_status_by_hod);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            // priorityId holds the Intent's value unless the priority spinner changed it, in which
            // case the spinner's one-based code is sent.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("active", issueStatus)
                    .appendQueryParameter("priority", priorityId);
            String query = builder.build().getEncodedQuery();

            OutputStream os = null;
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
            StringBuilder result = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);

                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Log.e(TAG, "OutsideHodResult: " + response);
            return response;
        }

        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (!error) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resCode = obj.getString("response_code");
                    String resMessage = obj.getString("response_message");

                    if (resCode.equals("0")) {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        OutsideDeptIssueDetailActivity.this.finish();
                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records the selected outside engineer for the row. After success it starts
     * ExecuteSubmitIssueStatusByHod with the same status, so accepting an issue takes two
     * requests, and only the second one closes the screen.
     */
    private class AssignToOutsideEngineer extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        boolean error = false;
        int responseCode;
        String responseMessage;
        String issueStatus;

        public AssignToOutsideEngineer(String issueStatus) {
            this.issueStatus = issueStatus;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OutsideDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            URL url = null;
            String response = "";

            try {
                url = new URL(Constant.url_domain + Constant.url_assign_engineer_breakdown_outside);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            // The engineer id and name come from the engineer spinner listener. The submit check
            // allows this task to start only when engineerId is non-empty.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", sessionUserId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("outside_assigned_engineer_id", engineerId)
                    .appendQueryParameter("outside_assigned_engineer_name", engineerName);
            String query = builder.build().getEncodedQuery();


            OutputStream os = null;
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
            StringBuilder result = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);

                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Log.e(TAG, "AssignToEngineer: " + response);
            return response;
        }

        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (!error) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resCode = obj.getString("response_code");
                    String resMessage = obj.getString("response_message");

                    // On success the second request is started from onPostExecute on the UI
                    // thread. If that request fails, the engineer stays assigned while the active
                    // status is not updated, and the screen stays open.
                    if (resCode.equals("0")) {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        // Set active status = 1 and priority here
                        if (Constant.isNetworkAvailable(OutsideDeptIssueDetailActivity.this)) {
                            new ExecuteSubmitIssueStatusByHod(issueStatus).execute();
                        } else {
                            Constant.generateSimpleDialog(OutsideDeptIssueDetailActivity.this, "No internet connection");
                        }
                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the staff of the user's own session department and park into the technician spinner.
     * No dialog is shown. On code "0" it appends each row to the parallel lists and then
     * pre-selects the technician already assigned.
     */
    private class GetTechnicianList extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        private String myResponseMessage;
        private String seachEmpIdOrName;
        int responseCode;
        private boolean error = false;

        @Override
        protected String doInBackground(String... arg0) {
            String response = "";
            URL url;
            try {
                url = new URL(Constant.url_domain+Constant.url_get_staff_list);
            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
                url = null;
            }
            HttpURLConnection conn = null;
            try {
                // If the URL failed to build, url is null at this point, and the error flag was
                // already set by the catch above.
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // Filters by the session's department and park, so only people from the user's own
            // department can be chosen as technicians.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                    .appendQueryParameter("park_id", sessionManager.getParkId());
            String query = builder.build().getEncodedQuery();

            OutputStream os = null;
            try {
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

            StringBuilder result = new StringBuilder();
            try {

                // getResponseCode returns the value cached from the first request; it does not
                // send the request again.
                responseCode = conn.getResponseCode();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;

                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String res_code = obj.getString("response_code");
                    obj.getString("response_message");

                    if (res_code.equals("0")) {
                        // The reply's response_message holds an array of staff objects. Each needs
                        // user_id, first_name, last_name and created_at, and a missing key raises
                        // JSONException, which stops parsing at that row.
                        JSONArray arr = obj.getJSONArray("response_message");

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject staffObj = arr.getJSONObject(i);
                            String user_id = staffObj.getString("user_id");
                            String fname = staffObj.getString("first_name");
                            String lname = staffObj.getString("last_name");
                            staffObj.getString("created_at");

                            // The display name is the first and last names joined by one space.
                            // The id goes to the same index in the id list.
                            String fullName = fname + " " + lname;
                            technicianIdList.add(user_id);
                            technicianNameList.add(fullName);
                        }
                        adapterTechnician.notifyDataSetChanged();

                        // Set pre selected data in spinner
                        for (int i=0; i<technicianIdList.size(); i++) {
                            if (technicianIdList.get(i).equals(outsideAssignedTechnicianId)) {
                                spAssignToTechnician.setSelection(i);
                                break;
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads engineers for the issue's assigned department, not the session department, so an HOD
     * can pick from the department the issue was sent to. A code other than "0" toasts the
     * server's message.
     */
    private class GetEngineerList extends AsyncTask<String, Void, String> {

        private ProgressDialog pDialog;
        private String myResponseMessage;
        private String seachEmpIdOrName;
        int responseCode;
        private boolean error = false;

        @Override
        protected String doInBackground(String... arg0) {
            String response = "";
            URL url;
            try {
                url = new URL(Constant.url_domain+Constant.url_get_engineer_list);
            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
                url = null;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // assignedToDepartmentId comes from the Intent. This is the only list query that
            // depends on the issue rather than on the session.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("department_id", assignedToDepartmentId)
                    .appendQueryParameter("park_id", sessionManager.getParkId());
            String query = builder.build().getEncodedQuery();

            OutputStream os = null;
            try {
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

            StringBuilder result = new StringBuilder();
            try {

                responseCode = conn.getResponseCode();
                BufferedReader br;
                // Unlike the other tasks, this one reads the error stream when the status is not
                // 200 and there is an error body. That body is therefore still read and passed on
                // for JSON parsing instead of throwing from getInputStream.
                if (responseCode != HttpURLConnection.HTTP_OK && conn.getErrorStream() != null) {
                    br = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                } else {
                    br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                }
                String line;

                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String res_code = obj.getString("response_code");
                    String res_message = obj.getString("response_message");

                    if (res_code.equals("0")) {
                        JSONArray arr = obj.getJSONArray("response_message");

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject staffObj = arr.getJSONObject(i);
                            String user_id = staffObj.getString("user_id");
                            String fname = staffObj.getString("first_name");
                            String lname = staffObj.getString("last_name");
                            staffObj.getString("created_at");

                            String fullName = fname + " " + lname;
                            listEngineerId.add(user_id);
                            listEngineerName.add(fullName);
                        }
                        // Notifying the adapter after appending lets the spinner show the new
                        // names, since the adapter wraps listEngineerName itself.
                        adapterEngineer.notifyDataSetChanged();

                        // Set pre selected data in spinner
                        for (int i=0; i<listEngineerId.size(); i++) {
                            if (listEngineerId.get(i).equals(outsideAssignedEngineerId)) {
                                spEngineerList.setSelection(i);
                                break;
                            }
                        }

                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + res_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assigns the technician selected in the spinner to this row, sending the session user and
     * role as the actor. On response_code "0" it toasts and closes the screen, so the role "2"
     * submit checks see the new assignment only through the Intent of a later visit.
     */
    private class ExecuteAssignTechnician extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;
        boolean error = false;
        int responseCode;
        String responseMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(OutsideDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            URL url = null;
            String response = "";

            try {
                url = new URL(Constant.url_domain + Constant.url_assign_technician_breakdown_outside);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(60000);
                conn.setConnectTimeout(60000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e1) {
                error = true;
                e1.printStackTrace();
            }

            // technicianId and technicianName are set together by the technician spinner listener,
            // so the id and name sent always come from the same list index.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", sessionUserId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("assigned_technician_id", technicianId)
                    .appendQueryParameter("assigned_technician_name", technicianName);
            String query = builder.build().getEncodedQuery();


            OutputStream os = null;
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
            StringBuilder result = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);

                }
                response = result.toString(); //response data
                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        protected void onPostExecute(String response) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (!error) {
                JSONObject obj;
                try {
                    obj = new JSONObject(response);
                    String resCode = obj.getString("response_code");
                    String resMessage = obj.getString("response_message");

                    if (resCode.equals("0")) {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                        OutsideDeptIssueDetailActivity.this.finish();
                    } else {
                        Toast.makeText(OutsideDeptIssueDetailActivity.this, "" + resMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OutsideDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
