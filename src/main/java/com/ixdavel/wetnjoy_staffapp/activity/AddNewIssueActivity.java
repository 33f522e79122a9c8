/*
 * Collects a new breakdown issue and posts it to the server. onCreate wires the submit button and
 * starts GetChoices, which fetches the park's equipment in the background and fills two parallel
 * lists that back the spinner. On submit, the click handler checks the two text fields, then
 * missingChoice, then connectivity. It then builds a form-encoded query from the session ids and
 * the inputs, lets addChoices append the picked ids, and hands the query to AddIssue.
 * AddNewIssueOutsideDeptActivity overrides missingChoice and addChoices, and its constructor
 * reassigns layout and urlAddIssue before onCreate reads them.
 */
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a breakdown issue for the user's own department: pick the equipment, enter a name and a
 * description, submit. AddNewIssueOutsideDeptActivity adds the target department to this form.
 */
public class AddNewIssueActivity extends AppCompatActivity {

    Spinner spnEquipment;
    EditText etIssueName, etDescription;
    Button btnSubmitIssue;

    SessionManager sessionManager;

    /**
     * GetChoices fills these lists, but the activity owns them. The name list is the spinner
     * adapter's own backing list, so rows added to it appear once the adapter is notified.
     */
    List<String> listEquipmentId = new ArrayList<>();
    List<String> listEquipmentName = new ArrayList<>();

    // The layout and the path the new issue goes to; AddNewIssueOutsideDeptActivity sets its own.
    int layout = R.layout.activity_add_new_issue;
    String urlAddIssue = Constant.url_add_breakdown_issue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the layout field, which a subclass constructor has already replaced by the time
        // onCreate runs.
        setContentView(layout);
        getSupportActionBar().hide();

        spnEquipment = findViewById(R.id.spnEquipment);
        etIssueName = findViewById(R.id.etIssueName);
        etDescription = findViewById(R.id.etDescription);
        btnSubmitIssue = findViewById(R.id.btnSubmitIssue);

        sessionManager = new SessionManager(getApplicationContext());

        btnSubmitIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String issueName = etIssueName.getText().toString().trim();
                String description = etDescription.getText().toString().trim();
                // Computed up front but reported only after both text checks pass, so an empty
                // issue name is reported first even when no equipment is picked.
                String missingChoice = missingChoice();

                if (issueName.equals("")) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "Please enter issue name");
                } else if (description.equals("")) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "Please enter description");
                } else if (missingChoice != null) {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, missingChoice);
                } else if (Constant.isNetworkAvailable(AddNewIssueActivity.this)) {
                    // The session supplies who reports the issue, for which park and from which
                    // department. getEncodedQuery percent-encodes the values, so a name like Pump
                    // leak is sent as issue_name=Pump%20leak.
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("user_id", sessionManager.getUserId())
                            .appendQueryParameter("park_id", sessionManager.getParkId())
                            .appendQueryParameter("department_id", sessionManager.getDepartmentId())
                            .appendQueryParameter("issue_name", issueName)
                            .appendQueryParameter("description", description);
                    // This runs only after missingChoice returned null in the same click, so
                    // addChoices reads a selected position that lies inside the id list.
                    new AddIssue(addChoices(builder).build().getEncodedQuery()).execute();
                } else {
                    Constant.generateSimpleDialog(AddNewIssueActivity.this, "No internet connection");
                }
            }
        });

        // The spinner starts empty and is filled only if the network is up at creation. Otherwise
        // the user sees the dialog, and missingChoice blocks any submit because nothing is
        // selectable.
        if (Constant.isNetworkAvailable(AddNewIssueActivity.this)) {
            // exceptId is null here, and id.equals(null) is false, so no equipment row is left
            // out.
            new GetChoices(Constant.url_get_checklist_master, "checklist_id", "checklist_name", null,
                    listEquipmentId, listEquipmentName, spnEquipment).execute();
        } else {
            Constant.generateSimpleDialog(AddNewIssueActivity.this, "No internet connection");
        }
    }

    /**
     * What the user has yet to pick before the issue can be sent, or null. The id and name lists
     * are filled in step, so the spinner's position indexes both.
     */
    String missingChoice() {
        // getSelectedItemPosition gives -1 when nothing is selected, for example while the list is
        // still loading or after it came back empty. The size check rejects that and any position
        // the lists do not reach.
        int position = spnEquipment.getSelectedItemPosition();
        return position < 0 || position >= listEquipmentId.size() ? "Please select equipment" : null;
    }

    /** Adds the picked choices to the new issue's fields. */
    Uri.Builder addChoices(Uri.Builder builder) {
        // Precondition: missingChoice() returned null, so the selected position indexes
        // listEquipmentId.
        return builder.appendQueryParameter("equipment_id", listEquipmentId.get(spnEquipment.getSelectedItemPosition()));
    }

    // Fills a spinner with the park's rows of a list (equipment, departments), leaving out exceptId.
    class GetChoices extends AsyncTask<String, Void, String> {

        /**
         * Set only by an IOException in the background step, so onPostExecute can tell a network
         * failure apart from a server reply.
         */
        boolean error = false;
        String path, idKey, nameKey, exceptId;
        List<String> listId, listName;
        Spinner spinner;
        ArrayAdapter<String> adapter;

        /**
         * Runs on the calling UI thread and attaches the adapter at once. The spinner therefore
         * shows the still-empty list straight away, and rows added later show up after
         * notifyDataSetChanged.
         */
        GetChoices(String path, String idKey, String nameKey, String exceptId, List<String> listId,
                   List<String> listName, Spinner spinner) {
            this.path = path;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.exceptId = exceptId;
            this.listId = listId;
            this.listName = listName;
            this.spinner = spinner;
            adapter = new ArrayAdapter<>(AddNewIssueActivity.this, android.R.layout.simple_spinner_item, listName);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only park_id is sent. Dropping one department is done here on the client through
            // exceptId.
            String query = new Uri.Builder()
                    .appendQueryParameter("park_id", sessionManager.getParkId())
                    .build().getEncodedQuery();
            try {
                return Constant.post(path, query);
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

                    // Code "0" means success, and then response_message is an array of rows rather
                    // than text, so it is read a second time with getJSONArray.
                    if (response_code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject_i = jsonArray.getJSONObject(i);
                            String id = jsonObject_i.getString(idKey);
                            // The outside-department form passes the user's own department id. For
                            // example, rows with ids 1, 2 and 3 and exceptId "2" give listId [1,
                            // 3] and the matching names.
                            if (!id.equals(exceptId)) {
                                listId.add(id);
                                listName.add(jsonObject_i.getString(nameKey));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Makes the first row the default choice, so the user can submit without
                        // opening the spinner.
                        spinner.setSelection(0);
                    } else {
                        // On a non-zero code, response_message is plain text and is shown as is.
                        Toast.makeText(AddNewIssueActivity.this, "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the spinner keeps whatever rows it
                    // had.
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
        String query;

        AddIssue(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable dialog covers the screen until the reply arrives, so submit
            // cannot be tapped again while a send is in flight.
            progressDialog = new ProgressDialog(AddNewIssueActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // urlAddIssue picks the endpoint, so the subclass sends to its own path with the
                // same task.
                return Constant.post(urlAddIssue, query);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            // Dismissed before any parsing, so the dialog closes on success, on a server error and
            // on a network failure alike.
            progressDialog.dismiss();
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");

                    // The server's message is shown whether the request succeeded or failed. Only
                    // code "0" closes the screen, so a rejected issue leaves the form filled in
                    // for another try.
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
