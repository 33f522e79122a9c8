/*
 * Fetches the signed-in user's alerts from the server and lists them, showing a progress dialog
 * while loading. onCreate reads userId from SessionManager and starts the ExecuteMyNotification
 * task only when Constant reports a network; otherwise it shows a dialog and the list stays empty.
 * The task POSTs a form-encoded user_id body and reads the whole response as one string in the
 * background. Back on the main thread it parses that string: response_code "0" fills
 * myAlertModelList from the response_message array and sets a new MyAlertAdapter, and any other
 * code shows the no-data panel. Pressing back restarts MainActivity in a cleared task.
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
import com.ixdavel.wetnjoy_staffapp.adapter.MyAlertAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.MyAlertModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlertsActivity extends AppCompatActivity {

    /**
     * Owned by the activity; onPostExecute clears and refills it on each successful load.
     */
    private List<MyAlertModel> myAlertModelList = new ArrayList<>();
    private MyAlertAdapter adapter;
    private RecyclerView recyclerView;
    MyAlertModel myAlertModel;

    String userId;
    LinearLayout lilyNoDataAvailable;
    TextView tvNoDataAvailable;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_alerts);
        getSupportActionBar().hide();

        recyclerView = findViewById(R.id.recycler_view);
        tvNoDataAvailable = findViewById(R.id.tvNoDataAvailable);
        lilyNoDataAvailable = findViewById(R.id.lilyNoDataAvailable);

        sessionManager = new SessionManager(getApplicationContext());
        userId = sessionManager.getUserId();

        // The no-data panel stays hidden until a response_code other than "0" arrives.
        lilyNoDataAvailable.setVisibility(View.GONE);
        tvNoDataAvailable.setTypeface(Constant.aileronRegular(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Without a network no request is made and no progress dialog appears.
        if (Constant.isNetworkAvailable(MyAlertsActivity.this)) {
            new ExecuteMyNotification().execute();
        } else {
            Constant.generateSimpleDialog(MyAlertsActivity.this, "No internet connection");
        }
    }

    @Override
    public void onBackPressed() {

        // NEW_TASK with CLEAR_TASK clears the back stack so MainActivity becomes the only screen,
        // and finish removes this one.
        Intent intent = new Intent(MyAlertsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // AsyncTask to get notification
    private class ExecuteMyNotification extends AsyncTask<String, Void, String> {

        int responseCode;
        /**
         * Set by any IOException in doInBackground and read in onPostExecute to choose between
         * parsing and the error toast.
         */
        boolean error = false;
        ProgressDialog progressDialog;
        String responseMessage;


        @Override
        protected void onPreExecute() {
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(MyAlertsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            URL url = null;
            String jsonResponse = "";

            try {
                // The endpoint is the two Constant strings joined with no separator added.
                url = new URL(Constant.url_domain + Constant.url_get_notifications);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Each timeout is 60 seconds, so a stalled connect or read can keep the dialog up
                // for up to a minute per stage.
                urlConnection.setReadTimeout(60000 /* milliseconds */);
                urlConnection.setConnectTimeout(60000 /* milliseconds */);
                // setDoOutput(true) allows the form body to be written to the POST.
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            //Setting up the request parameters
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_id", userId)
                    .appendQueryParameter("user_id", userId);

            // getEncodedQuery gives the "key=value&..." form without a leading "?", which is
            // written as the request body.
            String query = builder.build().getEncodedQuery();

            // Set up the body of the request
            OutputStream os = null;

            try {
                // The body is written and the stream closed before getResponseCode, which sends
                // the request; the returned code is not kept.
                os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.getResponseCode();
                urlConnection.connect();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            BufferedReader streamReader = null;
            StringBuilder sb = new StringBuilder();
            String line = null;
            try {
                // HttpURLConnection throws IOException here for error statuses of 400 and above,
                // so such replies set error and leave jsonResponse empty.
                streamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                while ((line = streamReader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with none; JSON parsing does
                    // not depend on them.
                    sb.append(line);
                }

                // Stays "" when any step above fails.
                jsonResponse = sb.toString();

                streamReader.close();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {

            if (isDestroyed()) return; // left or rotated while loading: the dialog went with the old window
            progressDialog.dismiss();

            // On error no parsing happens and only a toast is shown.
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // getString coerces a numeric code to text, so both 0 and "0" match below.
                    String responseCode = jsonObject.getString("response_code");
                    // The result is discarded; a missing key throws JSONException, which goes to
                    // the catch with nothing shown.
                    jsonObject.getString("response_message");

                    if (responseCode.equals("0")) {

                        // Clearing first keeps a repeated load from appending duplicates.
                        myAlertModelList.clear();

                        // With code "0", response_message must be an array of alert objects.
                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectMessage = jsonArray.getJSONObject(i);

                            // Every key is required: if, say, the third item lacks "created_at",
                            // getString throws, the loop stops after two items and no adapter is
                            // set.
                            String rowIndex = jsonObjectMessage.getString("row_index");
                            // This local name hides the userId field inside the loop.
                            String userId = jsonObjectMessage.getString("user_id");
                            String message = jsonObjectMessage.getString("message");
                            String acceptedRejectedFlag = jsonObjectMessage.getString("accepted_rejected_flag");
                            String acceptedRejectedReason = jsonObjectMessage.getString("accepted_rejected_reason");
                            String createdAt = jsonObjectMessage.getString("created_at");

                            myAlertModelList.add(new MyAlertModel(rowIndex, userId, message,
                                    acceptedRejectedFlag, acceptedRejectedReason, createdAt));
                        }

                        // Each successful load makes a new adapter over the same list.
                        adapter = new MyAlertAdapter(MyAlertsActivity.this, myAlertModelList);
                        recyclerView.setAdapter(adapter);

                    } else {
                        // Any code other than "0" hides the list and shows the panel.
                        lilyNoDataAvailable.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed; the dialog is already gone and the screen
                    // stays empty.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MyAlertsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
