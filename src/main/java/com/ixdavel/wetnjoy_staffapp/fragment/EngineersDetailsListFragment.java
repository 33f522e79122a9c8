/*
 * Loads the work orders for the signed-in user's department and lists the rows whose user_is is
 * "2" in a RecyclerView through TechnicianWorkAdapter. onCreateView sets up the list and starts
 * the GetWorkOrderList task only when a network is available; otherwise it shows a dialog and
 * loads nothing. The task shows a blocking progress dialog, POSTs the session's department id on a
 * background thread and returns the raw response text. Back on the main thread it parses the JSON,
 * refills the shared engineerWorkList and attaches the adapter. A server error code shows the
 * server's message and a failed request shows a toast.
 */
package com.ixdavel.wetnjoy_staffapp.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.adapter.TechnicianWorkAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.WorkOrderModel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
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

public class EngineersDetailsListFragment extends Fragment {

    /**
     * Tag passed with each logged response.
     */
    public static final String TAG = "EngineersFragment";

    RecyclerView rvEngineerWorkList;
    SessionManager sessionManager;
    /**
     * The list persists for the fragment instance, so each successful load clears it before
     * adding its rows.
     */
    List<WorkOrderModel> engineerWorkList = new ArrayList<>();
    TechnicianWorkAdapter engineerWorkAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_engineers_details, container, false);

        rvEngineerWorkList = view.findViewById(R.id.rvEngineerWorkList);
        // The session supplies the department id sent with the request, so it must be created
        // before the task starts.
        sessionManager = new SessionManager(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvEngineerWorkList.setLayoutManager(layoutManager);

        if (Constant.isNetworkAvailable(getActivity())) {
            new GetWorkOrderList().execute();
        } else {
            Constant.generateSimpleDialog(getActivity(), "No internet connection");
        }

        return view;
    }


    //backGroundTask to get work order list
    private class GetWorkOrderList extends AsyncTask<String, Void, String> {

        /**
         * Set by any failed network step in doInBackground. onPostExecute reads it on the main
         * thread, and AsyncTask runs that only after the background work has finished.
         */
        boolean error = false;
        private ProgressDialog progressDialog;
        private String myResponseMessage, seachEmpIdOrName;
        private int responseCode;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            URL url = null;
            String serverResponse = "";
            HttpURLConnection httpURLConnection = null;
            try {
                url = new URL(Constant.url_domain + Constant.url_get_work_order_list);
            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
            }

            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Both timeouts are 60 * 1000 = 60000 ms: one minute for connecting and one minute
                // for reading.
                httpURLConnection.setReadTimeout(60 * 1000);
                httpURLConnection.setConnectTimeout(60 * 1000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            // The body is form-encoded, so a department id of 7 is sent as department_id=7.
            Uri.Builder builder = new Uri.Builder();
            builder.appendQueryParameter("department_id", sessionManager.getDepartmentId());

            String query = builder.build().getEncodedQuery();

            try {
                // Opening the output stream already connects and the body is sent from it, so the
                // later connect call has no further effect.
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(query);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                httpURLConnection.connect();
                myResponseMessage = httpURLConnection.getResponseMessage();
                responseCode = httpURLConnection.getResponseCode();

            } catch (UnsupportedEncodingException e) {
                error = true;
                e.printStackTrace();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }


            StringBuilder getData = new StringBuilder();

            try {
                responseCode = httpURLConnection.getResponseCode();

                // Lines are joined with no separator. This keeps the JSON intact, since its
                // meaning does not depend on line breaks.
                BufferedReader bfr = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                String str = "";
                while ((str = bfr.readLine()) != null) {
                    getData.append(str);
                }

                serverResponse = getData.toString();
                bfr.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            // When reading failed the return value is an empty string, and error tells
            // onPostExecute not to parse it.
            Constant.printLog(TAG, "WorkOrderList: " + serverResponse);
            return serverResponse;
        }

        @Override
        protected void onPostExecute(String response) {
            // Left or rotated while loading: the dialog went with the old window and there is no
            // activity to show the result in.
            if (!isAdded()) return;

            // Dismissed before any parsing, so the dialog closes on success, on a server error and
            // on a failure alike.
            progressDialog.dismiss();
            // Any failed network step skips parsing and shows a generic toast instead.
            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // response_message is read as text first so the error toast can show it. When
                    // response_code is "0", the same key holds the array of rows.
                    String response_code = jsonObject.getString("response_code");
                    String response_message = jsonObject.getString("response_message");
                    if (response_code.equals("0")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("response_message");
                        String issue_name, shift_number, employee_id, user_is, first_name, last_name;
                        // Cleared only on a "0" response, so a server error or a failed request
                        // leaves the previous rows in the list.
                        engineerWorkList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            issue_name = jsonObject1.getString("issue_name");
                            shift_number = jsonObject1.getString("shift_number");
                            employee_id = jsonObject1.getString("employee_id");
                            user_is = jsonObject1.getString("user_is");
                            first_name = jsonObject1.getString("first_name");
                            last_name = jsonObject1.getString("last_name");

                            // Only rows with user_is "2" are kept; "1" and any other value are
                            // skipped.
                            if (user_is.equals("1"))
                                continue;
                            else if (user_is.equals("2")) {
                                engineerWorkList.add(new WorkOrderModel(issue_name, shift_number, employee_id,
                                        user_is, first_name, last_name));

                                // A new adapter over the same list is attached after each kept
                                // row. When no row is kept, no adapter is attached here.
                                engineerWorkAdapter = new TechnicianWorkAdapter(getActivity(), engineerWorkList);
                                rvEngineerWorkList.setAdapter(engineerWorkAdapter);
                            } else
                                continue;
                        }
                    } else {
                        // Any code other than "0" shows the server's own message.
                        Toast.makeText(getActivity(), "" + response_message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged, and no toast is shown.
                    e.printStackTrace();
                }
            } else
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }
}
