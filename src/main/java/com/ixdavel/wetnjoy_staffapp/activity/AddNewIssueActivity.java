package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a breakdown issue for the user's own department: pick the equipment, enter a name and a
 * description, submit.
 */
public class AddNewIssueActivity extends AppCompatActivity {

    Spinner spnEquipment;
    EditText etIssueName, etDescription;
    Button btnSubmitIssue;

    SessionManager sessionManager;

    List<String> listEquipmentId = new ArrayList<>();
    List<String> listEquipmentName = new ArrayList<>();
    ArrayAdapter<String> adapterEquipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_issue);
        getSupportActionBar().hide();

        spnEquipment = findViewById(R.id.spnEquipment);
        etIssueName = findViewById(R.id.etIssueName);
        etDescription = findViewById(R.id.etDescription);
        btnSubmitIssue = findViewById(R.id.btnSubmitIssue);

        sessionManager = new SessionManager(getApplicationContext());

        adapterEquipment = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listEquipmentName);
        adapterEquipment.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEquipment.setAdapter(adapterEquipment);

        btnSubmitIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String issueName = etIssueName.getText().toString().trim();
                String description = etDescription.getText().toString().trim();
                // The equipment id is read from the spinner's position when submitting; the id and
                // name lists are filled in step, so the position indexes both.
                int position = spnEquipment.getSelectedItemPosition();

                if (issueName.equals("")) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "Please enter issue name");
                } else if (description.equals("")) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "Please enter description");
                } else if (position < 0 || position >= listEquipmentId.size()) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "Please select equipment");
                } else if (Constant.isNetworkAvailable(AddNewIssueActivity.this)) {
                    new AddIssue(listEquipmentId.get(position), issueName, description).execute();
                } else {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "No internet connection");
                }
            }
        });

        if (Constant.isNetworkAvailable(AddNewIssueActivity.this)) {
            new GetEquipmentList().execute();
        } else {
            Constant.generateSimpleDialog(AddNewIssueActivity.this, "No internet connection");
        }
    }

    /**
     * POSTs the form-encoded query to Constant.url_domain + path and returns the reply body.
     */
    private static String post(String path, String query) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(Constant.url_domain + path).openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setReadTimeout(60000);
        urlConnection.setConnectTimeout(60000);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);

        OutputStream os = urlConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(query);
        writer.flush();
        writer.close();
        os.close();

        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }

    // Fills the equipment spinner from the park's checklist master.
    private class GetEquipmentList extends AsyncTask<String, Void, String> {

        boolean error = false;

        @Override
        protected String doInBackground(String... strings) {
            String query = new Uri.Builder()
                    .appendQueryParameter("park_id", sessionManager.getParkId())
                    .build().getEncodedQuery();
            try {
                return post(Constant.url_get_checklist_master, query);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    if (response_code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_i = jsonArray.getJSONObject(i);
                            listEquipmentId.add(jsonObject_i.getString("checklist_id"));
                            listEquipmentName.add(jsonObject_i.getString("checklist_name"));
                        }
                        adapterEquipment.notifyDataSetChanged();
                        spnEquipment.setSelection(0);
                    } else {
                        Toast.makeText(AddNewIssueActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AddNewIssueActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Sends the new issue; on success the screen closes and the list behind it reloads in onResume.
    private class AddIssue extends AsyncTask<String, Void, String> {

        boolean error = false;
        ProgressDialog progressDialog;
        String equipmentId, issueName, description;

        AddIssue(String equipmentId, String issueName, String description) {
            this.equipmentId = equipmentId;
            this.issueName = issueName;
            this.description = description;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AddNewIssueActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String query = new Uri.Builder()
                    .appendQueryParameter("user_id", sessionManager.getUserId())
                    .appendQueryParameter("park_id", sessionManager.getParkId())
                    .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                    .appendQueryParameter("equipment_id", equipmentId)
                    .appendQueryParameter("issue_name", issueName)
                    .appendQueryParameter("description", description)
                    .build().getEncodedQuery();
            try {
                return post(Constant.url_add_breakdown_issue, query);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    Toast.makeText(AddNewIssueActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    if (response_code.equals("0")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AddNewIssueActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
