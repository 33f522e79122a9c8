/*
 * Lists the service start and stop history of the user stored in the session. onCreate reads the
 * user id, hides the empty-state view and starts ExecuteViewHistory only when a network is
 * available; otherwise it just shows a dialog. The task shows a blocking progress dialog, posts
 * user_id to the staff history URL in the background, and parses the JSON reply on the main
 * thread. A response_code of "0" refills the shared model list and attaches a new adapter over it.
 * Any other code swaps the list for the empty-state view, and an IOException ends in a toast.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.ProgressDialog;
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
import com.ixdavel.wetnjoy_staffapp.adapter.ViewHistoryAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.ViewHistoryModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the current user's service start/stop history and lists it, or shows the empty-state
 * view.
 */
public class ViewHistoryActivity extends AppCompatActivity {

    /**
     * The task clears and refills this one list object on every successful reply, and each new
     * adapter is built over it.
     */
    private List<ViewHistoryModel> viewHistoryModelList = new ArrayList<>();
    private ViewHistoryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Read once in onCreate; the background request sends this value as user_id.
     */
    String userId;
    LinearLayout lilyNoDataAvailable;
    TextView tvNoDataAvailable;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_history);
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.recycler_view);
        tvNoDataAvailable = findViewById(R.id.tvNoDataAvailable);
        lilyNoDataAvailable = findViewById(R.id.lilyNoDataAvailable);

        sessionManager = new SessionManager(getApplicationContext());
        userId = sessionManager.getUserId();

        // Hidden at start; only a reply whose response_code is not "0" makes it visible.
        lilyNoDataAvailable.setVisibility(View.GONE);
        tvNoDataAvailable.setTypeface(Constant.aileronRegular(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Without a network the task never runs, so neither the list nor the empty-state view is
        // filled; only the dialog appears.
        if (Constant.isNetworkAvailable(ViewHistoryActivity.this)) {
            new ExecuteViewHistory().execute();
        } else {
            Constant.generateSimpleDialog(ViewHistoryActivity.this, "No internet connection");
        }
    }

    // AsyncTask to get the staff history
    private class ExecuteViewHistory extends AsyncTask<String, Void, String> {

        /**
         * Set on the background thread in doInBackground and read in onPostExecute; AsyncTask
         * makes the write visible there.
         */
        boolean error = false;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ViewHistoryActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = "";

            try {
                //Setting up the request parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("user_id", userId);
                // Gives the form-encoded body, e.g. "user_id=42" for user id 42.
                String query = builder.build().getEncodedQuery();

                jsonResponse = Constant.post(Constant.url_get_staff_history, query);

            } catch (IOException e) {
                // On failure jsonResponse stays "", and this flag keeps onPostExecute from parsing
                // it.
                error = true;
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {

            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // A missing key throws JSONException, which the catch below only logs, leaving
                    // the screen as it was with the dialog gone.
                    String responseCode = jsonObject.getString("response_code");

                    if (responseCode.equals("0")) {

                        // Without this clear, a second successful load would append duplicate
                        // rows.
                        viewHistoryModelList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectMessage = jsonArray.getJSONObject(i);

                            // Every key is required: a row missing one throws, which ends the loop
                            // with no adapter set, even though earlier rows are already in the
                            // list.
                            String rowIndex = jsonObjectMessage.getString("row_index");
                            // This local shadows the userId field and holds the value from the
                            // reply row.
                            String userId = jsonObjectMessage.getString("user_id");
                            String serviceName = jsonObjectMessage.getString("service_name");
                            String serviceStatus = jsonObjectMessage.getString("service_status");
                            String location = jsonObjectMessage.getString("location");
                            String remarks = jsonObjectMessage.getString("remarks");
                            String createdAt = jsonObjectMessage.getString("created_at");

                            viewHistoryModelList.add(new ViewHistoryModel(rowIndex, userId, serviceName,
                                    serviceStatus, location, remarks, createdAt));
                        }

                        // A fresh adapter is attached each time instead of notifying an existing
                        // one.
                        adapter = new ViewHistoryAdapter(ViewHistoryActivity.this, viewHistoryModelList);
                        recyclerView.setAdapter(adapter);

                    } else {
                        // Any code other than "0", e.g. "1", takes this branch.
                        lilyNoDataAvailable.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; unlike the IOException path, no toast is
                    // shown.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ViewHistoryActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
