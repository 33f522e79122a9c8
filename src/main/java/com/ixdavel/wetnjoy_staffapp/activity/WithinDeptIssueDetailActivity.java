/*
 * Shows one breakdown issue received through intent extras and lets the signed-in user act on it
 * according to the role code from SessionManager: "1" and "2" capture before and after photos and
 * remarks, and "3" accepts or closes the issue with a priority. onCreate fills the views, sets
 * role-based visibility and starts two loads that fill the technician and engineer spinners. Each
 * action is an AsyncTask that POSTs a URL-encoded form built from activity fields and treats a
 * JSON response_code of "0" as success, showing the server message and finishing the activity. UI
 * callbacks write the fields those tasks read, such as imgBeforeString, technicianId and
 * priorityId.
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
 * Keeps all state in instance fields shared by onCreate's listeners, onActivityResult and the
 * inner AsyncTask classes. The tasks read these fields when they run instead of taking parameters,
 * so a field's value at execute time is what gets sent.
 */
public class WithinDeptIssueDetailActivity extends AppCompatActivity {

    public static final String TAG = "WithinDeptIssueDetail";
    TextView tvIssueAddedBy,tvIssueDate,tvEquipmentName,tvIssueDescription,tvEngineerStatus,tvTechnicianStatus,tvPriority;
    LinearLayout lilyReassignedTo,lilyHideTechnicianLayout,lilyEngineerStatus,lilyImageCapture,lilyTechnicianEnggineerStatus,lilyPriority,lilySpinner,lilyBeforeImage,lilyAfterImage,lilyAssignTo,lilySpnEngineer;
    EditText etReassigedTo, etRemarks;
    Button btnSubmitDetails,btnAssignTo,btnAssignToEngineer;
    /**
     * Apart from userId and userIs, which come from the session, these are copied from intent
     * extras once in onCreate and never refreshed. The submit checks therefore always see the
     * issue as it was when the screen opened.
     */
    String userId,userIs,rowIndex,issueAddedBy,issueDate,equipmentName,description,assignedTechnicianId,assignedEngineerId,reAssignTo,active;
    String engineerStatus,technicianStatus,firstName,lastName,technicianRemarks,engineerRemarks,priorityId,beforeImageUrl,afterImageUrl,beforeImageUrlEngineer,afterImageUrlEngineer;
    /**
     * Fixed labels whose zero-based position plus one gives the priority id used by the server
     * form and by the "1" to "3" mapping in onCreate.
     */
    List<String> priorityList;
    Spinner spPriorityList,spAssignTo,spEngineerList;
    ImageView imgBeforeIssue,imgAfterIssue;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to tell which image slot a
     * camera result belongs to.
     */
    private static final int REQUEST_CAPTURE_BEFORE = 1000;
    private static final int REQUEST_CAPTURE_AFTER = 2000;
    /**
     * Set by openCamera and openCameraForAfter but never added to the capture intent, so the
     * camera returns its picture only as the small bitmap in the result's "data" extra.
     */
    Uri beforeImageUri,afterImageUri;
    /**
     * imgBeforeString and imgAfterString start empty. Each then holds either an image URL copied
     * from the extras or the Base64 PNG of a capture made on this screen. The submit handler only
     * checks that they are non-empty, and the submit task sends whichever value is present.
     */
    String enteredEngineerRemarks,enteredTechnicianRemarks,imgBeforeString="",imgAfterString="";
    String txtReAssignTo;
    TextInputLayout tilReassigedTo,tilRemarks;
    SessionManager sessionManager;
    /**
     * technicianId starts empty so that btnAssignTo can tell no technician row has been picked.
     * engineerId starts null and is checked for both null and empty.
     */
    String technicianId="",technicianName,engineerId,engineerName;
    /**
     * Parallel lists: index i of an id list and of its name list describe the same person, and a
     * spinner position indexes both. Entries must therefore always be added in pairs.
     */
    List<String>technicianIdList=new ArrayList<>();
    List<String>technicianNameList=new ArrayList<>();
    List<String>listEngineerId=new ArrayList<>();
    List<String>listEngineerName=new ArrayList<>();
    /**
     * Each adapter wraps its name list directly, so appending to that list and calling
     * notifyDataSetChanged is enough to update the spinner.
     */
    ArrayAdapter<String> adapterTechnician,adapterEngineer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_within_dept_issue_detail);
        getSupportActionBar().hide();
        tvIssueAddedBy=findViewById(R.id.tvIssueAddedBy);
        tvIssueDate=findViewById(R.id.tvIssueDate);
        tvEquipmentName=findViewById(R.id.tvEquipmentName);
        tvIssueDescription=findViewById(R.id.tvIssueDescription);
        tvEngineerStatus=findViewById(R.id.tvEngineerStatus);
        tvTechnicianStatus=findViewById(R.id.tvTechnicianStatus);
        tvPriority=findViewById(R.id.tvPriority);
        lilyReassignedTo=findViewById(R.id.lilyReassignedTo);
        lilyHideTechnicianLayout=findViewById(R.id.lilyHideTechnicianLayout);
        lilyEngineerStatus=findViewById(R.id.lilyEngineerStatus);
        lilyImageCapture=findViewById(R.id.lilyImageCapture);
        lilyTechnicianEnggineerStatus=findViewById(R.id.lilyTechnicianEnggineerStatus);
        lilyPriority=findViewById(R.id.lilyPriority);
        lilySpinner=findViewById(R.id.lilySpinner);
        lilyBeforeImage=findViewById(R.id.lilyBeforeImage);
        lilyAfterImage=findViewById(R.id.lilyAfterImage);
        lilyAssignTo=findViewById(R.id.lilyAssignTo);
        lilySpnEngineer=findViewById(R.id.lilySpnEngineer);
        etRemarks=findViewById(R.id.etRemarks);
        etReassigedTo=findViewById(R.id.etReassigedTo);
        tilReassigedTo=findViewById(R.id.tilReassigedTo);
        tilRemarks=findViewById(R.id.tilRemarks);
        btnSubmitDetails=findViewById(R.id.btnSubmitDetails);
        btnAssignTo=findViewById(R.id.btnAssignTo);
        btnAssignToEngineer=findViewById(R.id.btnAssignToEngineer);
        spPriorityList=findViewById(R.id.spPriorityList);
        spAssignTo=findViewById(R.id.spAssignTo);
        spEngineerList=findViewById(R.id.spEngineerList);
        imgBeforeIssue=findViewById(R.id.imgBeforeIssue);
        imgAfterIssue=findViewById(R.id.imgAfterIssue);
        sessionManager=new SessionManager(getApplicationContext());
        // userId is sent with most actions. userIs picks the role branch both here and in the
        // submit handler, and is also posted as user_is.
        userId=sessionManager.getUserId();
        userIs=sessionManager.getUserIs();
        // Every extra that is later compared with equals must be present. getStringExtra returns
        // null for a missing key, and calling equals on null throws NullPointerException. Which
        // extras matter depends on the role branch taken below.
        rowIndex= getIntent().getStringExtra("rowIndex");
        active= getIntent().getStringExtra("active");
        issueAddedBy= getIntent().getStringExtra("issueAddedBy");
        issueDate= getIntent().getStringExtra("issueDate");
        equipmentName= getIntent().getStringExtra("equipmentName");
        description= getIntent().getStringExtra("description");
        assignedTechnicianId= getIntent().getStringExtra("assignedTechnicianId");
        assignedEngineerId= getIntent().getStringExtra("assignedEngineerId");
        reAssignTo= getIntent().getStringExtra("reAssignTo");
        engineerStatus= getIntent().getStringExtra("engineerStatus");
        technicianStatus= getIntent().getStringExtra("technicianStatus");
        firstName= getIntent().getStringExtra("firstName");
        lastName= getIntent().getStringExtra("lastName");
        technicianRemarks= getIntent().getStringExtra("technicianRemarks");
        engineerRemarks= getIntent().getStringExtra("engineerRemarks");
        // priorityId starts from the "priority" extra. The priority spinner's selection callback
        // overwrites it later.
        priorityId= getIntent().getStringExtra("priority");
        beforeImageUrl= getIntent().getStringExtra("beforeImageUrl");
        afterImageUrl= getIntent().getStringExtra("afterImageUrl");
        beforeImageUrlEngineer= getIntent().getStringExtra("beforeImageUrlEngineer");
        afterImageUrlEngineer= getIntent().getStringExtra("afterImageUrlEngineer");
        // Every optional section starts hidden, and the role branch below turns on only what that
        // role uses. A userIs value other than "1", "2" or "3" leaves all of them hidden and the
        // button text unchanged.
        lilyHideTechnicianLayout.setVisibility(View.GONE);
        lilyEngineerStatus.setVisibility(View.GONE);
        lilyReassignedTo.setVisibility(View.GONE);
        lilyImageCapture.setVisibility(View.GONE);
        lilyTechnicianEnggineerStatus.setVisibility(View.GONE);
        lilyPriority.setVisibility(View.GONE);
        lilySpinner.setVisibility(View.GONE);
        lilyBeforeImage.setVisibility(View.GONE);
        lilyAfterImage.setVisibility(View.GONE);
        lilyAssignTo.setVisibility(View.GONE);
        lilySpnEngineer.setVisibility(View.GONE);
        tvIssueAddedBy.setText(issueAddedBy);
        tvIssueDate.setText(issueDate);
        tvEquipmentName.setText(equipmentName);
        tvIssueDescription.setText(description);
        // The before-image row is always shown. The after-image row appears only once a
        // before-image URL exists, so the after photo follows a stored before photo. A stored URL
        // is also copied into imgBeforeString or imgAfterString, so the submit checks count it as
        // captured without a new photo.
        if (userIs.equals("1")){//Technician
            lilyHideTechnicianLayout.setVisibility(View.GONE);
            lilyEngineerStatus.setVisibility(View.GONE);
            lilyImageCapture.setVisibility(View.VISIBLE);
            lilyTechnicianEnggineerStatus.setVisibility(View.GONE);
            lilySpnEngineer.setVisibility(View.GONE);
            btnSubmitDetails.setText("Submit");
            // Example: beforeImageUrl set and afterImageUrl "" takes the middle branch. Both rows
            // show, only the before image loads, and imgAfterString stays empty until an after
            // photo is captured here.
            if (beforeImageUrl.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.GONE);
            }else if (!beforeImageUrl.equals("")&&afterImageUrl.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.VISIBLE);
                imgBeforeString=beforeImageUrl;
                // Glide loads the stored URL in the background and shows it center-cropped in the
                // image view.
                Glide.with(this)
                        .load(beforeImageUrl)
                        .centerCrop()
                        .into(imgBeforeIssue);
            }else if (!beforeImageUrl.equals("")&&!afterImageUrl.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.VISIBLE);
                imgBeforeString=beforeImageUrl;
                imgAfterString=afterImageUrl;
                Glide.with(this)
                        .load(beforeImageUrl)
                        .centerCrop()
                        .into(imgBeforeIssue);
                Glide.with(this)
                        .load(afterImageUrl)
                        .centerCrop()
                        .into(imgAfterIssue);
            }
            // Prefills the technician's earlier remarks and places the cursor after the last
            // character, so typing continues the existing text.
            if (!technicianRemarks.equals("")){
                etRemarks.setText(technicianRemarks);
                etRemarks.setSelection(technicianRemarks.length());
            }
        }else if (userIs.equals("2")){//Engineer
            lilyHideTechnicianLayout.setVisibility(View.GONE);
            lilyEngineerStatus.setVisibility(View.GONE);
            lilyImageCapture.setVisibility(View.VISIBLE);
            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);
            lilyAssignTo.setVisibility(View.VISIBLE);
            lilySpnEngineer.setVisibility(View.GONE);
            btnSubmitDetails.setText("Submit");
            if (beforeImageUrlEngineer.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.GONE);
            }else if (!beforeImageUrlEngineer.equals("")&&afterImageUrlEngineer.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.VISIBLE);
                imgBeforeString=beforeImageUrlEngineer;
                Constant.printLog(TAG,"ImageURL: "+Constant.url_show_image+beforeImageUrlEngineer);
                Glide.with(this)
                        .load(beforeImageUrlEngineer)
                        .centerCrop()
                        .into(imgBeforeIssue);
            }else if (!beforeImageUrlEngineer.equals("")&&!afterImageUrlEngineer.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.VISIBLE);
                imgBeforeString=beforeImageUrlEngineer;
                imgAfterString=afterImageUrlEngineer;
                Glide.with(this)
                        .load(beforeImageUrlEngineer)
                        .centerCrop()
                        .into(imgBeforeIssue);
                Glide.with(this)
                        .load(afterImageUrlEngineer)
                        .centerCrop()
                        .into(imgAfterIssue);
            }
            // Visibility here depends only on whether the engineer before-image URL is empty, and
            // it gives the rows the same state as the chain above.
            if (beforeImageUrlEngineer.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.GONE);
            }else if (!beforeImageUrlEngineer.equals("")){
                lilyBeforeImage.setVisibility(View.VISIBLE);
                lilyAfterImage.setVisibility(View.VISIBLE);
            }
            // Status codes "0" and "1" map to labels. Any other value, including empty, leaves the
            // text as the layout set it.
            if (technicianStatus.equals("0")){
                tvTechnicianStatus.setText("Not completed");
            }else if (technicianStatus.equals("1")){
                tvTechnicianStatus.setText("Completed");
            }
            if (!engineerRemarks.equals("")){
                etRemarks.setText(engineerRemarks);
                etRemarks.setSelection(engineerRemarks.length());
            }
        }else if (userIs.equals("3")){//HOD
            lilyHideTechnicianLayout.setVisibility(View.VISIBLE);
            lilyEngineerStatus.setVisibility(View.VISIBLE);
            lilyImageCapture.setVisibility(View.GONE);
            lilyTechnicianEnggineerStatus.setVisibility(View.VISIBLE);
            lilySpnEngineer.setVisibility(View.VISIBLE);
            if (engineerStatus.equals("0")){
                tvEngineerStatus.setText("Not completed");
            }else if (engineerStatus.equals("1")){
                tvEngineerStatus.setText("Completed");
            }
            if (technicianStatus.equals("0")){
                tvTechnicianStatus.setText("Not completed");
            }else if (technicianStatus.equals("1")){
                tvTechnicianStatus.setText("Completed");
            }
            // active "0" means the issue awaits acceptance, so a priority is picked from the
            // spinner. active "1" shows the stored priority as text and turns the button into a
            // close action. Any other value leaves the button text unchanged.
            if (active.equals("0")){
                btnSubmitDetails.setText("Accept issue");
                lilySpinner.setVisibility(View.VISIBLE);
                lilyPriority.setVisibility(View.GONE);
            }else if (active.equals("1")){
                lilySpinner.setVisibility(View.GONE);
                lilyPriority.setVisibility(View.VISIBLE);
                // Ids "1" to "3" are the spinner positions 0 to 2 plus one, the same mapping the
                // spinner listener uses in reverse.
                if (priorityId.equals("1")){
                   tvPriority.setText("Low");
                }else if (priorityId.equals("2")){
                    tvPriority.setText("Medium");
                }else if (priorityId.equals("3")){
                    tvPriority.setText("High");
                }
                btnSubmitDetails.setText("Close issue");
            }
        }

        //Priority list Spinner
        priorityList = new ArrayList<>();
        priorityList.add("Low");
        priorityList.add("Medium");
        priorityList.add("High");
        // Standard single-line items for the closed spinner and dropdown rows for the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, priorityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPriorityList.setAdapter(adapter);
        spPriorityList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Converts the zero-based position to the one-based id. For example, position 2
                // ("High") gives priorityId "3". This replaces the value read from the extras, and
                // ExecuteSubmitIssueByHod posts whatever is here when it runs.
                int priorityPosition=spPriorityList.getSelectedItemPosition()+1;
                priorityId=Integer.toString(priorityPosition);
                Constant.printLog(TAG,"Select: "+priorityId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Technician list Spinner
        adapterTechnician = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, technicianNameList);
        // The adapter is created over the still-empty technicianNameList. GetTechnicianList later
        // appends to that same list and notifies the adapter.
        adapterTechnician.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spAssignTo.setAdapter(adapterTechnician);
        spAssignTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The guard ignores selection callbacks while no ids have loaded. Example: an id
                // of "042" at the chosen position is parsed to 42 and stored as "42". A
                // non-numeric id throws NumberFormatException here.
                if (technicianIdList!=null&&technicianIdList.size()!=0){
                    int  selectedTechnicianId= Integer.parseInt(technicianIdList.get(position));
                    technicianName=technicianNameList.get(position);
                    technicianId=String.valueOf(selectedTechnicianId);
                    Constant.printLog(TAG,"SelectedTechnicianId: "+technicianId);
                    Constant.printLog(TAG,"SelectedTechnicianName: "+technicianName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //Engineer list Spinner
        adapterEngineer = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listEngineerName);
        adapterEngineer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spEngineerList.setAdapter(adapterEngineer);
        spEngineerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Same pattern as the technician spinner. Here the result feeds
                // btnAssignToEngineer and ExecuteAssignEngineer through engineerId and
                // engineerName.
                if (listEngineerId!=null&&listEngineerId.size()!=0){
                    int  selectedEngineerId= Integer.parseInt(listEngineerId.get(position));
                    engineerName=listEngineerName.get(position);
                    engineerId=String.valueOf(selectedEngineerId);
                    Constant.printLog(TAG,"SelectedEngineerId: "+engineerId);
                    Constant.printLog(TAG,"SelectedEngineerName: "+engineerName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Tapping either image starts a new capture, even over an image already loaded from a URL.
        // The result replaces the matching string field in onActivityResult.
        imgBeforeIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        imgAfterIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCameraForAfter();
            }
        });
        // Submit branches by role. Each branch validates locally, shows a dialog naming the first
        // missing item, and starts a task only when every check passes and a network is available.
        btnSubmitDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both remarks are cleared first, so only the current role's remarks are non-empty
                // in the posted form. The other remarks parameter is sent as an empty value.
                enteredTechnicianRemarks="";
                enteredEngineerRemarks="";
                if (userIs.equals("1")){//Technician
                    enteredTechnicianRemarks=etRemarks.getText().toString().trim();
                    // Example: a before URL from the extras and no after capture leaves
                    // imgAfterString "", so the third check shows "Please capture after image" and
                    // nothing is sent.
                    if (imgBeforeString.equals("")&&imgAfterString.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture before and after image");
                    }else if (imgBeforeString.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture before image");
                    }else if (imgAfterString.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture after image");
                    }else {
                        if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                            new ExecuteSubmitBreakdownIssue().execute();
                        }else {
                            Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                        }
                    }
                }else if (userIs.equals("2")){//Engineer
                    enteredEngineerRemarks=etRemarks.getText().toString().trim();
                    // This combined message appears only when all four items are missing.
                    // Otherwise the following checks report the first single missing item in
                    // order: before image, after image, assigned technician, technician status.
                    if (imgBeforeString.equals("")&&imgAfterString.equals("")&&technicianId.isEmpty()&&technicianStatus.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture before and after image. " +
                                "\nPlease assign to technician. " +
                                "\nTechnician status should be completed.");
                    }else  if (imgBeforeString.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture before image");
                    }
                    else if (imgAfterString.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please capture after image");
                    }else if (assignedTechnicianId.equals("")||assignedTechnicianId.equals("0")||assignedTechnicianId.isEmpty()){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please assign to technician");
                    } else if (technicianStatus==null||technicianStatus.equals("0")||technicianStatus.equals("")){
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Technician status should be completed");
                    }else{
                        if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                            new ExecuteSubmitBreakdownIssue().execute();
                        }else {
                            Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                        }
                    }
                }else if (userIs.equals("3")){//HOD
                    // Accepting needs an engineer assigned, again judged from the extra. On
                    // success the task posts active "1" with the current priorityId.
                    if (active.equals("0")){
                        if (assignedEngineerId.equals("")||assignedEngineerId.equals("0")||assignedEngineerId.isEmpty()){
                            Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please assign to engineer");
                        }else {
                            if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                                new ExecuteSubmitIssueByHod("1").execute();
                            }else {
                                Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                            }
                        }
                    }else if (active.equals("1")){
                        // Closing needs both statuses "1". Example: technician "1" and engineer
                        // "0" shows the dialog. Technician "1" with an empty engineer status
                        // matches neither branch, so nothing happens.
                        if (technicianStatus.equals("0")||engineerStatus.equals("0")){
                            Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Technician and Engineer status should be completed.");
                        }else if (technicianStatus.equals("1")&&engineerStatus.equals("1")){
                            if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                                new ExecuteSubmitIssueByHod("2").execute();
                            }else {
                                Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                            }
                        }
                    }
                }
            }
        });

        //Assign to technician Button click
        btnAssignTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (technicianId==null||technicianId.equals("")){
                    Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please select technician");
                }else {
                    if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                        new ExecuteAssignTechnician().execute();
                    }else {
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                    }
                }
            }
        });

        //Assign to engineer Button click
        btnAssignToEngineer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (engineerId==null||engineerId.equals("")){
                    Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"Please select engineer");
                }else {
                    if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                        new ExecuteAssignEngineer().execute();
                    }else {
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                    }
                }
            }
        });

        // Both lists load in parallel at start. They are requested only here, so without a network
        // the spinners stay empty for this activity instance.
        if (Constant.isNetworkAvailable(this)){
            new GetTechnicianList().execute();
            new GetEngineerList().execute();
        }else {
            Constant.generateSimpleDialog(this,"No internet connection");
        }
    }

    /**
     * Setting a freshly built, empty VM policy turns off every StrictMode VM check for the
     * process, including file-URI exposure detection. The Uri names a fixed file in external
     * storage but is only stored. The intent carries no output target, so the photo arrives in
     * onActivityResult as a bitmap extra.
     */
    private void openCamera() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "beforeIssue.png");
        beforeImageUri = Uri.fromFile(file);
        startActivityForResult(captureIntent, REQUEST_CAPTURE_BEFORE);
    }

    /**
     * Same as openCamera, but with its own file name and request code so the result lands in the
     * after-image slot.
     */
    private void openCameraForAfter() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory(), "afterIssue.png");
        afterImageUri = Uri.fromFile(file);
        startActivityForResult(captureIntent, REQUEST_CAPTURE_AFTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other result codes are ignored without a message. Only RESULT_OK
        // results are handled.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CAPTURE_BEFORE){
                if (data != null){
                    // The camera returns a thumbnail bitmap under "data", which is displayed and
                    // then encoded. PNG is lossless, so the quality value 100 has no effect.
                    // Base64.DEFAULT wraps lines, and Uri.Builder later percent-encodes those
                    // newlines along with '+', '/' and '='.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Glide.with(WithinDeptIssueDetailActivity.this)
                            .load(bitmap)
                            .centerCrop()
                            .into(imgBeforeIssue);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] imageBytes = stream.toByteArray();
                    imgBeforeString = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                    Log.e(TAG,"Image before string: "+imgBeforeString);
                    // A before image is uploaded at once. An after image, handled below, is only
                    // kept in imgAfterString until the submit task sends it.
                    if (Constant.isNetworkAvailable(WithinDeptIssueDetailActivity.this)){
                        new UploadBeforeImageBreakdown().execute();
                    }else {
                        Constant.generateSimpleDialog(WithinDeptIssueDetailActivity.this,"No internet connection");
                    }
                }else {
                    Constant.generateSimpleDialog(this,"Image not captured");
                }
            }else if (requestCode == REQUEST_CAPTURE_AFTER){
                if (data != null){
                    // Same decoding and encoding as the before image, but nothing is sent yet: the
                    // Base64 string waits in imgAfterString for ExecuteSubmitBreakdownIssue.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    Glide.with(WithinDeptIssueDetailActivity.this)
                            .load(bitmap)
                            .centerCrop()
                            .into(imgAfterIssue);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] imageBytes = stream.toByteArray();
                    imgAfterString = Base64.encodeToString(imageBytes,Base64.DEFAULT);
                    Log.e(TAG,"Image after string: "+imgAfterString);
                }else {
                    Constant.generateSimpleDialog(this,"Image not captured");
                }
            }
        }
    }

    /**
     * Loads department staff for the assign-to-technician spinner by posting the session's
     * department_id and park_id and returning the raw body. The error flag, set on any I/O
     * failure, is the only signal besides the returned string that passes from the background
     * thread to onPostExecute.
     */
    private class GetTechnicianList extends AsyncTask<String,Void,String> {
        private ProgressDialog pDialog;
        private String seachEmpIdOrName,myResponseMessage;
        private int responseCode;
        boolean error=false;

        @Override
        protected String doInBackground(String... params) {
            String urlString=Constant.url_domain+Constant.url_get_staff_list;
            String response="";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                error=true;
                e.printStackTrace();
            }
            HttpURLConnection connection=null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 60000 ms, so a stalled server can hold this task for up to a
                // minute while connecting and again on each read.
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            // Uri.Builder is used only to produce a percent-encoded form body, such as
            // department_id=5&park_id=2, which is then written as UTF-8.
            Uri.Builder builder=new Uri.Builder();
            builder.appendQueryParameter("department_id",sessionManager.getDepartmentId());
            builder.appendQueryParameter("park_id",sessionManager.getParkId());
            String dataString=builder.build().getEncodedQuery();
            try {
                // Writing through getOutputStream sends the request, and connect afterwards has no
                // further effect on a connection that is already open. getResponseCode then waits
                // for the reply status.
                OutputStream os=connection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                myResponseMessage = connection.getResponseMessage();
                responseCode=connection.getResponseCode();
            } catch (UnsupportedEncodingException e) {
                error=true;
                e.printStackTrace();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result=new StringBuilder();
            try {
                // For status 400 and above, getInputStream throws IOException, which sets error
                // and leaves response empty. Lines are joined without separators, which does not
                // change the meaning of JSON.
                responseCode=connection.getResponseCode();
                BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine=reader.readLine())!=null){
                    result.append(inputLine);
                }
                response=result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Constant.printLog(TAG,"TechnicianList: "+response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Parses only when no I/O error occurred. A successful reply has response_code "0" and
            // response_message as an array of users with user_id, first_name and last_name. A
            // malformed body throws JSONException, which is only printed, so the spinner stays
            // empty with no message.
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    if (responseCode.equals("0")){
                        JSONArray jsonArray=jsonObject.getJSONArray("response_message");
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject dataJsonOb=jsonArray.getJSONObject(i);
                            String userId=dataJsonOb.getString("user_id");
                            String firstName=dataJsonOb.getString("first_name");
                            String lastName=dataJsonOb.getString("last_name");
                            String createdAt=dataJsonOb.getString("created_at");
                            // The display name is first and last name joined by one space. It is
                            // stored at the same index as the user id in the parallel list.
                            String fullName=firstName+" "+lastName;
                            technicianIdList.add(userId);
                            technicianNameList.add(fullName);
                        }
                       // The lists are only appended to, which relies on this task running once
                       // per activity. The notify call makes the spinner show the new rows.
                       adapterTechnician.notifyDataSetChanged();

                        // Preselects the first row whose id equals the assignedTechnicianId extra.
                        // With no match, for example "0" for unassigned, the spinner keeps its
                        // current row.
                        for (int i=0;i<technicianIdList.size();i++){
                            if (technicianIdList.get(i).equals(assignedTechnicianId)){
                                spAssignTo.setSelection(i);
                                break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same request shape as the technician load, but for the engineer endpoint. It also reads the
     * error stream for non-200 replies and shows the server message for a non-zero response_code.
     */
    private class GetEngineerList extends AsyncTask<String,Void,String> {
        private ProgressDialog pDialog;
        private String seachEmpIdOrName,myResponseMessage;
        private int responseCode;
        boolean error=false;

        @Override
        protected String doInBackground(String... params) {
            // The session's department and park scope the engineer list the same way they scope
            // the technician list.
            String urlString=Constant.url_domain+Constant.url_get_engineer_list;
            String response="";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                error=true;
                e.printStackTrace();
            }
            HttpURLConnection connection=null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder=new Uri.Builder();
            builder.appendQueryParameter("department_id",sessionManager.getDepartmentId());
            builder.appendQueryParameter("park_id",sessionManager.getParkId());
            String dataString=builder.build().getEncodedQuery();
            try {
                OutputStream os=connection.getOutputStream();
                BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                myResponseMessage = connection.getResponseMessage();
                responseCode=connection.getResponseCode();
            } catch (UnsupportedEncodingException e) {
                error=true;
                e.printStackTrace();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result=new StringBuilder();
            try {
                responseCode=connection.getResponseCode();
                BufferedReader reader;
                // For a non-200 status with an error body, that body is read, so the server's
                // JSON message can still reach the toast in onPostExecute; with no body,
                // getInputStream throws for an error status, which sets error.
                if (responseCode != HttpURLConnection.HTTP_OK && connection.getErrorStream() != null)
                {
                    reader = new BufferedReader(new InputStreamReader((connection.getErrorStream())));
                }
                else {
                    reader = new BufferedReader(new InputStreamReader((connection.getInputStream())));
                }
                String inputLine;
                while ((inputLine=reader.readLine())!=null){
                    result.append(inputLine);
                }
                response=result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Constant.printLog(TAG,"Engineerlist: "+response);
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    if (responseCode.equals("0")){
                        JSONArray jsonArray=jsonObject.getJSONArray("response_message");
                        // Fills the engineer lists in pairs so that a spinner position maps to one
                        // id and one name.
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject dataJsonOb=jsonArray.getJSONObject(i);
                            String userId=dataJsonOb.getString("user_id");
                            String firstName=dataJsonOb.getString("first_name");
                            String lastName=dataJsonOb.getString("last_name");
                            String createdAt=dataJsonOb.getString("created_at");
                            String fullName=firstName+" "+lastName;
                            listEngineerId.add(userId);
                            listEngineerName.add(fullName);
                        }
                        adapterEngineer.notifyDataSetChanged();

                        // Preselects the row matching the assignedEngineerId extra, so the HOD
                        // sees the current engineer first.
                        for (int i=0;i<listEngineerId.size();i++){
                            if (listEngineerId.get(i).equals(assignedEngineerId)){
                                spEngineerList.setSelection(i);
                                break;
                            }
                        }
                    }else {
                        // A non-zero response_code shows the server's message. Together with the
                        // error-stream read above, this also covers error statuses that carry a
                        // JSON body.
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads only the before image right after capture, posting row_index, user_id, user_is and
     * before_image. On response_code "0" it shows the message and finishes the activity. On a
     * later opening the technician's after row appears only if beforeImageUrl is then non-empty.
     */
    private class UploadBeforeImageBreakdown extends AsyncTask<String, Void, String> {
        boolean error = false;
        ProgressDialog progressDialog;
        String responseMessage;
        int responseCode;
        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled by the user and is dismissed only in onPostExecute,
            // so it covers the screen for the whole request.
            progressDialog = new ProgressDialog(WithinDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = Constant.url_domain + Constant.url_upload_before_image_breakdown;
            String response = "";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("row_index", rowIndex);
            builder.appendQueryParameter("user_id", userId);
            builder.appendQueryParameter("user_is", userIs);
            // before_image carries the Base64 PNG just produced in onActivityResult.
            builder.appendQueryParameter("before_image", imgBeforeString);
            String dataString = builder.build().getEncodedQuery();
            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result = new StringBuilder();
            try {
                // For error statuses getInputStream throws, which sets error and leads to the
                // generic "Something went wrong" toast.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                response = result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            // response_code "0" shows the message and finishes. Any other code shows the message
            // and stays on the screen. A JSON failure is only printed, leaving no message once the
            // dialog closes.
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    if (responseCode.equals("0")){
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Final submit for technician and engineer. Both image values and both remarks go in one form,
     * and user_is tells the server which role sent it.
     */
    private class ExecuteSubmitBreakdownIssue extends AsyncTask<String, String, String> {
        boolean error = false;
        ProgressDialog progressDialog;
        String responseMessage;
        int responseCode;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WithinDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = Constant.url_domain + Constant.url_submit_breakdown_issue;
            String response = "";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("row_index", rowIndex);
            builder.appendQueryParameter("user_id", userId);
            builder.appendQueryParameter("user_is", userIs);
            // Each image value is whatever the string field holds: a URL taken from the extras or
            // a Base64 PNG captured on this screen.
            builder.appendQueryParameter("before_image", imgBeforeString);
            builder.appendQueryParameter("after_image", imgAfterString);
            // Only the current role's remarks are non-empty. The submit handler cleared both and
            // then set just one.
            builder.appendQueryParameter("technician_remarks", enteredTechnicianRemarks);
            builder.appendQueryParameter("engineer_remarks", enteredEngineerRemarks);
            String dataString = builder.build().getEncodedQuery();
            Log.e(TAG, "AddBreakdownIssuePost: " + dataString);
            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result = new StringBuilder();
            try {
                // As in the other action tasks, an error status makes getInputStream throw. That
                // sets error, so onPostExecute skips parsing and shows the generic toast.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                response = result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    // Success closes the screen, so the caller's list is what shows the new state.
                    if (responseCode.equals("0")){
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sets the issue's active state chosen by the caller: the submit handler passes "1" to accept
     * a pending issue and "2" to close an accepted one. It posts row_index, that value and the
     * current priorityId.
     */
    private class ExecuteSubmitIssueByHod extends AsyncTask<String, Void, String> {
        boolean error = false;
        ProgressDialog progressDialog;
        String responseMessage,issueStatus;
        int responseCode;

        /**
         * issueStatus is fixed per instance. The submit handler builds a new task on each click,
         * since an AsyncTask can be executed only once.
         */
        public ExecuteSubmitIssueByHod(String issueStatus){
            this.issueStatus=issueStatus;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WithinDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = Constant.url_domain + Constant.url_set_breakdown_active_status_by_hod;
            String response = "";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("row_index", rowIndex);
            builder.appendQueryParameter("active", issueStatus);
            // priorityId is sent for both accept and close. When closing, it is the value from the
            // extras unless the hidden priority spinner's callback has replaced it.
            builder.appendQueryParameter("priority", priorityId);
            String dataString = builder.build().getEncodedQuery();
            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result = new StringBuilder();
            try {
                // Reads the reply body, which onPostExecute parses for response_code and
                // response_message.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                response = result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    if (responseCode.equals("0")){
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assigns the technician picked in spAssignTo by posting its id and display name with
     * row_index, user_id and user_is. btnAssignTo runs it only after checking that technicianId is
     * non-empty.
     */
    private class ExecuteAssignTechnician extends AsyncTask<String, Void, String> {
        boolean error = false;
        private ProgressDialog progressDialog;
        private String responseMessage;
        private int responseCode;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WithinDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = Constant.url_domain + Constant.url_assign_technician_breakdown;
            String response = "";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("row_index", rowIndex);
            builder.appendQueryParameter("user_id", userId);
            builder.appendQueryParameter("user_is", userIs);
            // technicianId and technicianName are written together by the spinner listener, so
            // they describe the same list row.
            builder.appendQueryParameter("assigned_technician_id", technicianId);
            builder.appendQueryParameter("assigned_technician_name", technicianName);
            String dataString = builder.build().getEncodedQuery();
            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result = new StringBuilder();
            try {
                // An error status throws here and sets error, which leads to the generic toast
                // instead of the server's message.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                response = result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Log.e(TAG, "BreakdownStatusResult: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    // On success the activity finishes. The extras that drive the engineer's
                    // submit checks were read once, so the new assignment is seen only on a later
                    // opening.
                    if (responseCode.equals("0")){
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Assigns the engineer picked in spEngineerList by posting its id and name with row_index,
     * user_id and user_is. btnAssignToEngineer runs it only when engineerId is neither null nor
     * empty.
     */
    private class ExecuteAssignEngineer extends AsyncTask<String, Void, String> {
        boolean error = false;
        private ProgressDialog progressDialog;
        private String responseMessage;
        private int responseCode;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(WithinDeptIssueDetailActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = Constant.url_domain + Constant.url_assign_engineer_breakdown;
            String response = "";
            URL url = null;
            try {
                url = new URL(urlString);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setReadTimeout(60000);
                connection.setConnectTimeout(60000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("row_index", rowIndex);
            builder.appendQueryParameter("user_id", userId);
            builder.appendQueryParameter("user_is", userIs);
            // engineerId and engineerName come from the same spinner callback, so they refer to
            // one row of the engineer lists.
            builder.appendQueryParameter("assigned_engineer_id", engineerId);
            builder.appendQueryParameter("assigned_engineer_name", engineerName);
            String dataString = builder.build().getEncodedQuery();
            try {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(dataString);
                writer.flush();
                writer.close();
                os.close();
                connection.connect();
                responseCode = connection.getResponseCode();
                responseMessage = connection.getResponseMessage();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            StringBuilder result = new StringBuilder();
            try {
                // Same reply handling as the other tasks: for an error status getInputStream
                // throws, which sets error.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    result.append(inputLine);
                }
                response = result.toString();
                reader.close();
            } catch (IOException e) {
                error=true;
                e.printStackTrace();
            }
            Log.e(TAG, "AssignEngineer: " + response);
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();
            if (error==false){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMsg=jsonObject.getString("response_message");
                    // A successful assignment finishes the activity. The HOD's accept check reads
                    // assignedEngineerId from the extras, so it sees the new engineer only when
                    // the screen is opened again.
                    if (responseCode.equals("0")){
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(WithinDeptIssueDetailActivity.this, ""+responseMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(WithinDeptIssueDetailActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
