/*
 * Shows one checklist entry passed in through intent extras, shapes the screen by the session's
 * role code, and sends every change for that entry to the server. onCreate reads the session and
 * the extras, sets which sections are visible, wires the camera, spinner and submit listeners,
 * then starts GetTechnicianList and GetChecklistQuestions to fill the spinner lists and the
 * question list. A captured photo becomes a Base64 PNG string in imgBeforeString or
 * imgAfterString. The before photo is uploaded at once; the after photo goes out only with the
 * final submit. Each AsyncTask POSTs form fields built from the activity's fields to
 * Constant.url_domain plus an endpoint and reads back a JSON reply holding response_code and
 * response_message.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.adapter.ChecklistQuestionAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.ChecklistQuestionsModel;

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
 * The activity's fields are the only channel between the UI thread and the inner AsyncTask
 * classes. Whatever a field holds when a task's doInBackground runs is what gets posted. Change a
 * field while a task is in flight and the request can carry a mix of old and new values.
 */
public class ChecklistItemDetailActivity extends AppCompatActivity
{
    // Controls

    LinearLayout lilyAssignToTechnician, lilyImageCapture, lilyEngineerStatus, lilyTechnicianEnggineerStatus, lilyBeforeImage, lilyAfterImage;

    /**
     * These views are looked up once in onCreate, and the role branch there decides which of them
     * are shown.
     */
    TextView tvChecklistDate, tvEquipmentName, tvIssueDescription, tvTechnicianStatus, tvEngineerStatus;

    EditText etRemarks;

    ImageView imgBeforeIssue, imgAfterIssue;

    RecyclerView rvCheckListItems;

    Spinner spAssignToTechnician;

    Button btnAssignToTechnician, btnSubmitDetails;

    // Strings

    public static final String TAG = "ChecklistItemDetail";

    /**
     * imgBeforeString and imgAfterString start as "" and hold either an image URL copied from the
     * extras or Base64 PNG text from a capture. The submit checks treat "" as "not captured".
     * technicianId "" means no spinner choice. enteredTechnicianRemarks and enteredEngineerRemarks
     * are reset on every submit click.
     */
    String active, userId, checklistId, rowIndex, userIs, firstName, lastName, departmentId, assignedTechnicianId, priorityId, assignedEngineerId,
    issueAddedBy, equipmentName, description, issueDate, reAssignTo, engineerStatus, technicianStatus, imgBeforeString = "", imgAfterString = "", technicianId = "",
    technicianName = "", enteredTechnicianRemarks, enteredEngineerRemarks, beforeImageUrl, afterImageUrl, beforeImageUrlEngineer, afterImageUrlEngineer, technicianRemarks,
    engineerRemarks;

    // Objects

    SessionManager sessionManager;

    /**
     * Parallel to technicianNameList: the same index gives the id and the display name of one
     * spinner row. Index 0 is the placeholder row with id "".
     */
    List<String> technicianIdList = new ArrayList<>();

    /**
     * Backs adapterTechnician directly, so names appended to it appear in the spinner once
     * notifyDataSetChanged is called.
     */
    List<String> technicianNameList = new ArrayList<>();

    /**
     * Filled by GetChecklistQuestions. The submit checks read each model's isSelected state. It
     * stays empty if the questions request fails or returns no rows, and then the "select all"
     * check passes.
     */
    List<ChecklistQuestionsModel> checklistQuestionsModelList = new ArrayList<>();

    /**
     * Built over technicianNameList in onCreate, before the staff list arrives.
     */
    ArrayAdapter<String> adapterTechnician;

    /**
     * Created fresh each time the questions reply has at least one row.
     */
    ChecklistQuestionAdapter checklistQuestionAdapter;

    /**
     * flagCheckAll stays false in this class and is handed to the question adapter. The engineer
     * submit loop overwrites engineerCheckFlag on every item, so it ends up holding only the last
     * item's state.
     */
    boolean flagCheckAll = false, engineerCheckFlag = false;

    // Uri

    Uri beforeImageUri, afterImageUri;

    /**
     * Request codes that onActivityResult uses to tell which photo slot a camera result belongs
     * to.
     */
    private static final int REQUEST_CAPTURE_BEFORE = 1000;

    private static final int REQUEST_CAPTURE_AFTER = 2000;

    /**
     * Order matters: views are looked up before anything touches them, session and extras are read
     * before the role branch uses them, and the network tasks start last, once the adapters and
     * listeners they rely on exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_checklist_item_detail);

        // Hide action bar
        getSupportActionBar().hide();

        // Typecast

        tvChecklistDate = (TextView) findViewById(R.id.tvChecklistDate);

        tvEquipmentName = (TextView) findViewById(R.id.tvEquipmentName);

        tvIssueDescription = (TextView) findViewById(R.id.tvIssueDescription);

        tvTechnicianStatus = (TextView) findViewById(R.id.tvTechnicianStatus);

        tvEngineerStatus = (TextView) findViewById(R.id.tvEngineerStatus);

        etRemarks = (EditText) findViewById(R.id.etRemarks);

        imgBeforeIssue = (ImageView) findViewById(R.id.imgBeforeIssue);

        imgAfterIssue = (ImageView) findViewById(R.id.imgAfterIssue);

        spAssignToTechnician = (Spinner) findViewById(R.id.spAssignTo);

        rvCheckListItems = (RecyclerView) findViewById(R.id.rvCheckListItems);

        btnAssignToTechnician = (Button) findViewById(R.id.btnAssignTo);

        btnSubmitDetails = (Button) findViewById(R.id.btnSubmitDetails);

        // Linearlayout

        lilyAssignToTechnician = (LinearLayout) findViewById(R.id.lilyAssignToTechnician);

        lilyImageCapture = (LinearLayout) findViewById(R.id.lilyImageCapture);

        lilyEngineerStatus = (LinearLayout) findViewById(R.id.lilyEngineerStatus);

        lilyTechnicianEnggineerStatus = (LinearLayout) findViewById(R.id.lilyTechnicianEnggineerStatus);

        lilyBeforeImage = (LinearLayout) findViewById(R.id.lilyBeforeImage);

        lilyAfterImage = (LinearLayout) findViewById(R.id.lilyAfterImage);

        // Objects

        sessionManager = new SessionManager(getApplicationContext());

        // Sessions

        userId = sessionManager.getUserId();

        // Role code compared with "1", "2" and "3" below. Any other value leaves all the optional
        // sections hidden, and a submit click then does nothing.
        userIs = sessionManager.getUserIs();

        // Kept here, but GetTechnicianList reads the department id from the session again when it
        // runs.
        departmentId = sessionManager.getDepartmentId();

        // Get Intents

        rowIndex = getIntent().getStringExtra("rowIndex");

        // checklistId is posted as checklist_master_id to fetch the questions. rowIndex identifies
        // the entry in every write request.
        checklistId = getIntent().getStringExtra("checklistId");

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

        priorityId = getIntent().getStringExtra("priority");


        // The image URLs and status extras are compared with equals in the role branches below.
        // The launching screen must therefore pass each one the branch uses, with "" for "none";
        // an absent extra is null and would throw there.
        beforeImageUrl = getIntent().getStringExtra("beforeImageUrl");

        afterImageUrl = getIntent().getStringExtra("afterImageUrl");

        beforeImageUrlEngineer = getIntent().getStringExtra("beforeImageUrlEngineer");

        afterImageUrlEngineer = getIntent().getStringExtra("afterImageUrlEngineer");

        // Set text to controls

        tvChecklistDate.setText(issueDate);

        // The date, equipment and description come straight from the extras, with no server call
        // needed.
        tvEquipmentName.setText(equipmentName);

        tvIssueDescription.setText(description);

        // Recyclerview Properties

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        // Without a layout manager the question list would show nothing once its adapter is set.
        rvCheckListItems.setLayoutManager(layoutManager);

        // Visibility Control

        lilyAssignToTechnician.setVisibility(View.GONE);

        // Optional sections start hidden, so a role code outside 1–3 shows only the header texts.
        lilyImageCapture.setVisibility(View.GONE);

        lilyEngineerStatus.setVisibility(View.GONE);

        rvCheckListItems.setVisibility(View.GONE);

        // User is Technician
        if(userIs.equals("1"))
        {
            // Role "1": camera and question list are shown. Assignment and status sections stay
            // hidden.
            lilyImageCapture.setVisibility(View.VISIBLE);

            lilyAssignToTechnician.setVisibility(View.GONE);

            lilyTechnicianEnggineerStatus.setVisibility(View.GONE);

            lilyEngineerStatus.setVisibility(View.GONE);

            rvCheckListItems.setVisibility(View.VISIBLE);

            // The technician's own image extras pick one of three states. Example: before "" shows
            // only the before slot. Before "x.png" with after "" shows both slots and loads x.png.
            // Both set loads both. Before "" with after set also lands in the first branch.
            if(beforeImageUrl.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.GONE);
            }
            else if(!beforeImageUrl.equals("") && afterImageUrl.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.VISIBLE);

                // Copying the URL into the image string makes the submit check count this photo as
                // captured. The URL text is then what is posted as before_image.
                imgBeforeString = beforeImageUrl;

                Glide.with(ChecklistItemDetailActivity.this).load(beforeImageUrl).centerCrop().into(imgBeforeIssue);
            }
            else if(!beforeImageUrl.equals("") && !afterImageUrl.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.VISIBLE);

                imgBeforeString = beforeImageUrl;

                imgAfterString = afterImageUrl;

                Glide.with(ChecklistItemDetailActivity.this).load(beforeImageUrl).centerCrop().into(imgBeforeIssue);

                Glide.with(ChecklistItemDetailActivity.this).load(afterImageUrl).centerCrop().into(imgAfterIssue);
            }
        }
        // User is Engineer
        else if(userIs.equals("2"))
        {
            // Role "2" uses the engineer-side image extras with the same three-state rule, and can
            // also assign a technician and see the technician's status.
            lilyImageCapture.setVisibility(View.VISIBLE);

            lilyAssignToTechnician.setVisibility(View.VISIBLE);

            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);

            lilyEngineerStatus.setVisibility(View.GONE);

            rvCheckListItems.setVisibility(View.VISIBLE);

            if(beforeImageUrlEngineer.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.GONE);
            }
            else if(!beforeImageUrlEngineer.equals("") && afterImageUrlEngineer.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.VISIBLE);

                // As in the technician branch, the stored URL stands in for a capture so submit
                // does not ask for this photo again.
                imgBeforeString = beforeImageUrlEngineer;

                Glide.with(ChecklistItemDetailActivity.this).load(beforeImageUrlEngineer).centerCrop().into(imgBeforeIssue);
            }
            else if(!beforeImageUrlEngineer.equals("") && !afterImageUrlEngineer.equals(""))
            {
                lilyBeforeImage.setVisibility(View.VISIBLE);

                lilyAfterImage.setVisibility(View.VISIBLE);

                imgBeforeString = beforeImageUrlEngineer;

                imgAfterString = afterImageUrlEngineer;

                Glide.with(ChecklistItemDetailActivity.this).load(beforeImageUrlEngineer).centerCrop().into(imgBeforeIssue);

                Glide.with(ChecklistItemDetailActivity.this).load(afterImageUrlEngineer).centerCrop().into(imgAfterIssue);
            }

            // Only "0" and "1" change the label; any other status value leaves the layout's
            // default text.
            if(technicianStatus.equals("0"))
            {
                tvTechnicianStatus.setText("Not completed");
            }
            else if(technicianStatus.equals("1"))
            {
                tvTechnicianStatus.setText("Completed");
            }
        }
        // User is HOD
        else if(userIs.equals("3"))
        {
            // Role "3" only reviews: no camera, no question list, no assignment. Both status
            // labels are shown and decide whether its submit is allowed.
            lilyImageCapture.setVisibility(View.GONE);

            lilyAssignToTechnician.setVisibility(View.GONE);

            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);

            lilyEngineerStatus.setVisibility(View.VISIBLE);

            rvCheckListItems.setVisibility(View.GONE);

            // Same mapping as the technician status below: "0" shows Not completed, "1" shows
            // Completed, anything else leaves the label unchanged.
            if(engineerStatus.equals("0"))
            {
                tvEngineerStatus.setText("Not completed");
            }
            else if(engineerStatus.equals("1"))
            {
                tvEngineerStatus.setText("Completed");
            }

            if(technicianStatus.equals("0"))
            {
                tvTechnicianStatus.setText("Not completed");
            }
            else if(technicianStatus.equals("1"))
            {
                tvTechnicianStatus.setText("Completed");
            }
        }

        // Camera

        imgBeforeIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tapping the before image starts a new capture even when one was already loaded;
                // a successful result replaces the stored string and uploads it again.
                openCamera();
            }
        });

        imgAfterIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The after capture is only stored locally; nothing is sent until submit.
                openCameraForAfter();
            }
        });

        // The placeholder pair is added before the adapter exists, so spinner position n maps to
        // technicianIdList index n. Position 0 always means "nothing chosen".
        technicianNameList.add("Select Technician");

        technicianIdList.add("");

        // The standard platform item and drop-down layouts are used; each row shows one string
        // from technicianNameList.
        adapterTechnician = new ArrayAdapter<String>(ChecklistItemDetailActivity.this, android.R.layout.simple_spinner_item, technicianNameList);

        adapterTechnician.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spAssignToTechnician.setAdapter(adapterTechnician);

        spAssignToTechnician.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions come from the name list but are looked up in the id list, so both
                // lists must grow together, as GetTechnicianList does.
                if(technicianIdList != null && technicianIdList.size() != 0)
                {
                    // Going back to the placeholder clears technicianId. technicianName keeps its
                    // previous value, but the assign button checks only the id.
                    if(position == 0)
                    {
                        technicianId = "";

                        Constant.printLog(TAG, "SelectedPosition: " + technicianId);
                    }
                    else
                    {
                        // Example: with ids ["", "12", "15"] and names ["Select Technician", "A
                        // B", "C D"], choosing position 2 sets technicianId "15" and
                        // technicianName "C D".
                        technicianName = technicianNameList.get(position);

                        technicianId = technicianIdList.get(position);

                        Constant.printLog(TAG, "SelectedTechnicianId: " + technicianId);

                        Constant.printLog(TAG, "SelectedTechnicianName: " + technicianName);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Assign Technician

        btnAssignToTechnician.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // An id of "0" is treated the same as no choice, so the request is never sent with
                // it.
                if(technicianId.equals("") || technicianId.equals("0"))
                {
                    Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please select technician");
                }
                else
                {
                    if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
                    {
                        // Success finishes the activity, so the assignment ends this screen.
                        new ExecuteAssignTechnician().execute();
                    }
                    else
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
                    }
                }
            }
        });

        // Submit Issue

        btnSubmitDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both remarks are cleared first, so a submit sends only the current role's remark
                // and an empty string for the other.
                enteredTechnicianRemarks = "";

                enteredEngineerRemarks = "";

                if(userIs.equals("1"))
                {
                   // Trimmed, so remarks made only of spaces are posted as "".
                   enteredTechnicianRemarks = etRemarks.getText().toString().trim();

                   boolean flag = false;

                   // flag becomes true if any question is unticked. Example: states [true, false,
                   // true] give flag true and the "select all" message. An empty list leaves flag
                   // false.
                   for(int i = 0; i < checklistQuestionsModelList.size(); i++)
                    {
                        if(!checklistQuestionsModelList.get(i).isSelected())
                        {
                            flag = true;
                        }
                    }

                   // Checks run in this order and only the first failing one is shown. Example:
                   // before captured and after "" gives "Please capture after image", even if
                   // questions are unticked.
                   if(imgBeforeString.equals("") && imgAfterString.equals(""))
                   {
                       Constant.generateSimpleDialog(ChecklistItemDetailActivity.this,
                               "Please capture before and after image");
                   }
                   else if(imgBeforeString.equals(""))
                   {
                       Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please capture before image");
                   }
                   else if(imgAfterString.equals(""))
                   {
                       Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please capture after image");
                   }
                   else if(flag == true)
                   {
                       Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please select all check list");
                   }
                   else
                   {
                       // Connectivity is checked only after every local check passes, so an
                       // offline user still sees the missing-input messages first.
                       if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
                       {
                           new ExecuteSubmitChecklist().execute();
                       }
                       else
                       {
                           Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
                       }
                   }
                }
                else if(userIs.equals("2"))
                {
                    // Same pattern as the technician submit, but the remark goes into the engineer
                    // field and an assigned technician is also required.
                    enteredEngineerRemarks = etRemarks.getText().toString().trim();

                    boolean flag = false;

                    // flag records whether any item is unticked. engineerCheckFlag is simply
                    // overwritten on each pass.
                    for(int i = 0; i < checklistQuestionsModelList.size(); i++)
                    {
                        if(checklistQuestionsModelList.get(i).isSelected())
                        {
                            engineerCheckFlag = true;
                        }
                        else
                        {
                            engineerCheckFlag = false;

                            flag = true;
                        }
                    }

                    // The combined message appears only when both images and the spinner choice
                    // are all empty. Otherwise the single checks below run in order.
                    if(imgBeforeString.equals("") && imgAfterString.equals("") && technicianId.equals(""))
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this,
                                "Please capture before and after image. \nPlease assign to technician");
                    }
                    else if(imgBeforeString.equals(""))
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please capture before image");
                    }
                    else if(imgAfterString.equals(""))
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please capture after image");
                    }
                    else if(assignedTechnicianId.equals("") || assignedTechnicianId.equals("0") || assignedTechnicianId.isEmpty())
                    {
                        // This check reads assignedTechnicianId from the launch extras, not the
                        // spinner's technicianId. Choosing a technician in the spinner without
                        // running the assign request does not satisfy it. An id of "0" counts as
                        // unassigned.
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please assign to technician");
                    }
                    else if(flag == true)
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Please select all check list");
                    }
                    else
                    {
                        if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
                        {
                            new ExecuteSubmitChecklist().execute();
                        }
                        else
                        {
                            Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
                        }
                    }
                }
                else if(userIs.equals("3"))
                {
                    // The HOD can close the entry only when both statuses are "1". Any mix of "0"
                    // shows the dialog. Other combinations, such as "1" and "2", match neither
                    // branch and nothing happens.
                    if(technicianStatus.equals("0") || engineerStatus.equals("0"))
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Technician and Engineer status should be completed.");
                    }
                    else if(technicianStatus.equals("1") && engineerStatus.equals("1"))
                    {
                        // Sends active "2" for this row through ExecuteSubmitIssueByHod; success
                        // finishes the activity.
                        if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
                        {
                            // Change status Active to 2
                            new ExecuteSubmitIssueByHod().execute();
                        }
                        else
                        {
                            Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
                        }
                    }
                }
            }
        });

        // execute() queues both tasks on AsyncTask's default serial executor, so the staff list
        // request completes before the questions request starts. Offline, neither list is filled
        // and the questions stay empty.
        if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
        {
            // Get technician list
            new GetTechnicianList().execute();

            new GetChecklistQuestions().execute();
        }
        else
        {
            Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
        }
    }

    private void openCamera()
    {
        // A default builder has no detections or penalties, so installing it replaces the VM
        // policy with one that reports nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());

        // No output extra is put on this intent, so the camera app returns a small preview bitmap
        // in the result's "data" extra, which onActivityResult reads.
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        beforeImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "beforeIssue.png"));

        // The result arrives in onActivityResult with REQUEST_CAPTURE_BEFORE, which routes it to
        // the before slot and the immediate upload.
        startActivityForResult(camera_intent, REQUEST_CAPTURE_BEFORE);
    }

    private void openCameraForAfter()
    {
        // Same policy reset as openCamera, done again here so this path does not depend on the
        // before capture having run first.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());

        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        afterImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "afterIssue.png"));

        // REQUEST_CAPTURE_AFTER routes the result to the after slot, which is stored but not
        // uploaded.
        startActivityForResult(camera_intent, REQUEST_CAPTURE_AFTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled capture returns another result code and is ignored, leaving the earlier
        // image string as it was.
        if (resultCode == RESULT_OK)
        {
            if(requestCode == REQUEST_CAPTURE_BEFORE)
            {
                if(data!= null)
                {
                    // The "data" extra holds the returned preview bitmap.
                    Bitmap bm = (Bitmap) data.getExtras().get("data");

                    // Glide shows the bitmap right away, before the Base64 encoding and upload
                    // finish.
                    Glide.with(ChecklistItemDetailActivity.this).load(bm).centerCrop().into(imgBeforeIssue);

                    // compress the bitmap into a byte stream
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    // send the image as a base64 encoded string
                    byte[] b = bos.toByteArray();

                    // Base64.DEFAULT adds line breaks into the text. appendQueryParameter later
                    // percent-encodes them along with the rest of the value when the POST body is
                    // built.
                    imgBeforeString = Base64.encodeToString(b, Base64.DEFAULT);

                    Log.e(TAG, "Image before string: " + imgBeforeString);

                    if(Constant.isNetworkAvailable(ChecklistItemDetailActivity.this))
                    {
                        // The before photo is sent on its own right after capture. On success that
                        // task shows the server message and closes the activity.
                        new UploadBeforeImageChecklist().execute();
                    }
                    else
                    {
                        Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "No internet connection");
                    }
                }
                else
                {
                    Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Image not captured");
                }
            }
            else if(requestCode == REQUEST_CAPTURE_AFTER)
            {
                if(data!= null)
                {
                    Bitmap bm = (Bitmap) data.getExtras().get("data");

                    Glide.with(ChecklistItemDetailActivity.this).load(bm).centerCrop().into(imgAfterIssue);

                    // compress the bitmap into a byte stream
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos);

                    // send the image as a base64 encoded string
                    byte[] b = bos.toByteArray();

                    // Held until submit, where it is posted as after_image together with the
                    // before image.
                    imgAfterString = Base64.encodeToString(b, Base64.DEFAULT);

                    Log.e(TAG, "Image after string: " + imgAfterString);
                }
                else
                {
                    Constant.generateSimpleDialog(ChecklistItemDetailActivity.this, "Image not captured");
                }
            }
        }
    }

    /**
     * Posts the chosen technician for this row. The server's "0" reply closes the screen; any
     * other code only shows the message.
     */
    private class ExecuteAssignTechnician extends AsyncTask<String, Void, String>
    {
        private ProgressDialog progressDialog;

        private int responseCode;

        private String myResponseMessage;

        private String responseMessage;

        /**
         * Set by any caught IOException in doInBackground and read in onPostExecute, which then
         * shows a generic toast instead of parsing the reply.
         */
        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            // The dialog is created on the UI thread before the request starts.
            // setCancelable(false) keeps it on screen until onPostExecute dismisses it.
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChecklistItemDetailActivity.this);

            progressDialog.setMessage("Please wait...");

            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        /**
         * Runs on a worker thread in three stages: open the connection, write the form body, read
         * the reply. A failure in one stage does not skip the later ones.
         * HttpURLConnection.getInputStream throws for HTTP statuses of 400 or higher, so an error
         * reply sets error and its body is not read.
         */
        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_assign_technician_checklist);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                // Both the connect and the read timeout are 1000 × 60 = 60000 ms, so a silent
                // server can hold the dialog for up to a minute per phase.
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // The assign request carries the row, the acting user, the role code, and the
            // spinner's id and name.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("assigned_technician_id", technicianId)
                    .appendQueryParameter("assigned_technician_name", technicianName);

            // getEncodedQuery yields the percent-encoded "a=b&c=d" form, which is written as the
            // POST body.
            String query = builder.build().getEncodedQuery();

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // getOutputStream has already opened the connection, so this connect call has no
                // further effect.
                conn.connect();

                // getResponseCode waits for the server's reply. The stored code and message are
                // not used to decide success; only the JSON response_code is.
                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                // readLine drops the line breaks, so the reply is joined into one string. This
                // does not affect JSON parsing.
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Logged for every reply, including the empty string left when reading failed.
            Log.e(TAG, "BreakdownStatusResult: " + getResult);

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            // Dismissed before parsing, so a malformed reply leaves no dialog on screen but also
            // shows no message.
            progressDialog.dismiss();

            if (!error)
            {
                try
                {
                    // A reply that is not valid JSON, or lacks either key, lands in the catch
                    // below and is only printed.
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    // "0" is the success code for every request in this class. Here it shows the
                    // server message and closes the screen.
                    if(response_code.equals("0"))
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                        e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the questions for checklistId and rebuilds the RecyclerView adapter from them. A
     * non-"0" reply only shows its message.
     */
    private class GetChecklistQuestions extends AsyncTask<String, Void, String>
    {
        private ProgressDialog progressDialog;

        private int responseCode;

        private String responseMessage;

        private String myResponseMessage;

        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChecklistItemDetailActivity.this);

            progressDialog.setMessage("Please wait...");

            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_get_checklist_questions);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Only the checklist id is sent; the question set does not depend on the user or role.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("checklist_master_id", checklistId);

            String query = builder.build().getEncodedQuery();

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            } catch (IOException e)
            {
                error = true;

                e.printStackTrace();
            }

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            if (!error)
            {
                try
                {
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    // On success response_message holds an array, not text. Android's getString
                    // above returns the array's JSON text, so it does not throw.
                    if(response_code.equals("0"))
                    {
                        // Cleared before refilling, so a repeated load replaces the rows rather
                        // than appending duplicates.
                        checklistQuestionsModelList.clear();

                        JSONArray jsonArray = json_data.getJSONArray("response_message");

                        // An empty array leaves the list cleared but keeps any earlier adapter,
                        // which still refers to the same list object.
                        if(jsonArray.length() > 0)
                        {
                            for(int i=0; i<jsonArray.length(); i++)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String questionId = jsonObject.getString("question_id");

                                String checklistMasterId = jsonObject.getString("checklist_master_id");

                                String question = jsonObject.getString("question");

                                String createdAt = jsonObject.getString("created_at");

                                checklistQuestionsModelList.add(new ChecklistQuestionsModel(questionId, checklistMasterId,
                                        question, createdAt));
                            }

                            // The adapter gets the same list instance that the submit checks read,
                            // so the per-question isSelected state it holds is what those loops
                            // see.
                            checklistQuestionAdapter = new ChecklistQuestionAdapter(ChecklistItemDetailActivity.this, checklistQuestionsModelList,
                                    flagCheckAll);

                            rvCheckListItems.setAdapter(checklistQuestionAdapter);
                        }
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the final checklist for the technician or engineer role. A "0" reply toasts and closes
     * the screen; other codes only toast.
     */
    private class ExecuteSubmitChecklist extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;

        int responseCode;

        String responseMessage;

        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChecklistItemDetailActivity.this);

            progressDialog.setMessage("Please wait...");

            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_submit_checklist);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // before_image and after_image are either Base64 captures or the URLs copied from the
            // extras in onCreate. Only the current role's remark is non-empty, because the click
            // handler resets both remarks first.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("before_image", imgBeforeString)
                    .appendQueryParameter("after_image", imgAfterString)
                    .appendQueryParameter("technician_remarks", enteredTechnicianRemarks)
                    .appendQueryParameter("engineer_remarks", enteredEngineerRemarks);

            String query = builder.build().getEncodedQuery();

            // The logged query includes the full encoded image text, so this line can be very
            // long.
            Log.e(TAG, "AddBreakdownIssuePost: " +query);

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            Log.e(TAG, "SubmitChecklistResult: " + getResult);

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            if (!error)
            {
                try
                {
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    if(response_code.equals("0"))
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets the row's active value to "2" for the HOD role. A "0" reply closes the screen.
     */
    private class ExecuteSubmitIssueByHod extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;

        int responseCode;

        String responseMessage;

        boolean error = false;

        String issueStatus;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChecklistItemDetailActivity.this);

            progressDialog.setMessage("Please wait...");

            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_set_checklist_active_status_by_hod);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // priority is always sent as "" and active as "2"; only the row index comes from the
            // extras.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("active", "2")
                    .appendQueryParameter("priority", "");

            String query = builder.build().getEncodedQuery();

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            Log.e(TAG, "BreakdownStatusResult: " + getResult);

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            if (!error)
            {
                try
                {
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    if(response_code.equals("0"))
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();

                        finish();
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the staff list for the session's department and park and appends it to the spinner
     * lists. No progress dialog is shown, so the screen stays usable while it loads.
     */
    private class GetTechnicianList extends AsyncTask<String, Void, String>
    {
        private int responseCode;

        private String myResponseMessage;

        private String seachEmpIdOrName;

        boolean error = false;

        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_get_staff_list);
            }
            catch (MalformedURLException e)
            {
                // Unlike the other tasks, a bad URL here also sets error, so the failure shows the
                // generic toast.
                error = true;
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Both ids are read from the session on the worker thread at request time, not taken
            // from the values cached in onCreate.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                    .appendQueryParameter("park_id", sessionManager.getParkId());

            String query = builder.build().getEncodedQuery();

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                // The message and code are read here only to be stored; the reply body below
                // decides the outcome.
                myResponseMessage = conn.getResponseMessage();
                responseCode = conn.getResponseCode();
            } catch (UnsupportedEncodingException e1)
            {
                error = true;
                e1.printStackTrace();
            } catch (IOException e1)
            {
                error = true;
                e1.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                // The code is cached by the connection after the first read, so calling it again
                // returns the same value without a new request.
                responseCode = conn.getResponseCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            }
            catch (IOException e)
            {
                error = true;

                e.printStackTrace();
            }

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (!error)
            {
                try
                {
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    if(response_code.equals("0"))
                    {
                        // As in GetChecklistQuestions, response_message is an array on success.
                        JSONArray jsonArray = json_data.getJSONArray("response_message");

                        for(int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject json_obj = jsonArray.getJSONObject(i);

                            // These locals shadow the activity fields userId, firstName and
                            // lastName; those fields are left unchanged.
                            String userId = json_obj.getString("user_id");

                            String firstName = json_obj.getString("first_name");

                            String lastName = json_obj.getString("last_name");

                            json_obj.getString("created_at");

                            // Example: first_name "Ravi" and last_name "K" give the row label
                            // "Ravi K".
                            String userName = firstName + " " + lastName;

                            // Ids and names are appended in the same iteration, which keeps both
                            // lists aligned with the placeholder at index 0.
                            technicianIdList.add(userId);

                            technicianNameList.add(userName);
                        }

                        // Refreshes the spinner so the appended names become selectable.
                        adapterTechnician.notifyDataSetChanged();

                        // Preselects the technician already assigned at launch. Example: ids ["",
                        // "7", "9"] with assignedTechnicianId "9" select 0, then 0, then 2 and
                        // stop. With no match the placeholder stays selected. A change of
                        // selection reaches the spinner's listener, which sets technicianId and
                        // technicianName from that row.
                        for(int j=0; j<technicianIdList.size(); j++)
                        {
                            if(technicianIdList.get(j).equals(assignedTechnicianId))
                            {
                                spAssignToTechnician.setSelection(j);

                                break;
                            }
                            else
                            {
                                spAssignToTechnician.setSelection(0);
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the before photo right after capture, for the current row and role. A "0" reply
     * shows the message and closes the screen.
     */
    private class UploadBeforeImageChecklist extends AsyncTask<String, Void, String>
    {
        ProgressDialog progressDialog;

        int responseCode;

        String responseMessage;

        boolean error = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChecklistItemDetailActivity.this);

            progressDialog.setMessage("Please wait...");

            progressDialog.setIndeterminate(false);

            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String getResult = "";

            URL u = null;

            try
            {
                u = new URL(Constant.url_domain + Constant.url_upload_before_image_checklist);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }

            HttpURLConnection conn = null;

            try
            {
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                conn.setReadTimeout(1000 * 60);
                conn.setConnectTimeout(1000 * 60);
                conn.setDoInput(true);
                conn.setDoOutput(true);
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Only the before image is sent; the after image and the remarks wait for
            // ExecuteSubmitChecklist.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("row_index", rowIndex)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_is", userIs)
                    .appendQueryParameter("before_image", imgBeforeString);

            String query = builder.build().getEncodedQuery();

            try
            {
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();

                responseCode = conn.getResponseCode();
                responseMessage = conn.getResponseMessage();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            // Read data sent from server
            StringBuilder result = new StringBuilder();
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null)
                {
                    result.append(line);
                }
                getResult = result.toString();

                reader.close();
            } catch (IOException e)
            {
                error = true;
                e.printStackTrace();
            }

            Log.e(TAG, "BreakdownStatusResult: " + getResult);

            return getResult;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            if (!error)
            {
                try
                {
                    JSONObject json_data = new JSONObject(result);

                    String response_code = json_data.getString("response_code");

                    String response_message = json_data.getString("response_message");

                    if(response_code.equals("0"))
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();

                        // Success ends the screen here, so the after photo and the checklist must
                        // be completed on a later visit, where the before URL arrives through the
                        // extras.
                        finish();
                    }
                    else
                    {
                        Toast.makeText(ChecklistItemDetailActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }


            } else
            {
                Toast.makeText(ChecklistItemDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
