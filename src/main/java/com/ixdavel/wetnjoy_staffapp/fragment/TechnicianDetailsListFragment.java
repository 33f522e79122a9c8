/*
 * Lists the work orders of the signed-in user's department in a RecyclerView, keeping only rows
 * whose user_is is "1". onCreateView binds the list and creates the SessionManager. When Constant
 * reports a network, it starts one GetTechnicianWorkList task; the list is fetched only when the
 * view is created. The task posts department_id as a form off the main thread. onPostExecute then
 * parses the JSON reply into technicianWorkList and binds a TechnicianWorkAdapter over it.
 */
package com.ixdavel.wetnjoy_staffapp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import java.io.InputStream;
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

public class TechnicianDetailsListFragment extends Fragment {
    public static final String TAG = "TechnicianFragment";
    RecyclerView rvTechnicianWorkList;
    /**
     * The fragment instance keeps this list across view recreation, so each successful fetch
     * clears it before adding its rows.
     */
    List<WorkOrderModel> technicianWorkList = new ArrayList<>();
    TechnicianWorkAdapter technicianWorkAdapter;
    /**
     * Created in onCreateView. The background task reads the department id through it when
     * building the request, so it must be set before the task starts.
     */
    SessionManager sessionManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_technician_details, container, false);

        rvTechnicianWorkList = view.findViewById(R.id.rvTechnicianWorkList);
        sessionManager = new SessionManager(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvTechnicianWorkList.setLayoutManager(layoutManager);


        if (Constant.isNetworkAvailable(getActivity())){
           new GetTechnicianWorkList().execute();
        }else {
            Constant.generateSimpleDialog(getActivity(),"No internet connection");
        }
        return view;
    }


    @SuppressLint("StaticFieldLeak")
    private class GetTechnicianWorkList extends AsyncTask<String,Void,String>{

        private ProgressDialog progressDialog;
        /**
         * A fresh task per fetch, so error starts false each time. Any failed request step sets
         * it, and onPostExecute then only shows a toast.
         */
        boolean error = false;
        private int responseCode;
        private String seachEmpIdOrName,myResponseMessage;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("WrongThread")
        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            URL url = null;

            try {
                url = new URL(Constant.url_domain+Constant.url_get_work_order_list);
            } catch (MalformedURLException e) {
                error = true;
                e.printStackTrace();
            }

            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setConnectTimeout(60000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }

            Uri.Builder builder = new Uri.Builder();
            // Only department_id is sent; the body reads department_id=<id>, percent-encoded by
            // Uri.Builder.
            builder.appendQueryParameter("department_id", sessionManager.getDepartmentId());

            String query = builder.build().getEncodedQuery();

            try {
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream,"UTF-8"));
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

            try {
                // The status is read again here. getInputStream throws for statuses of 400 and
                // above, which sets error and leads to the toast instead of parsing.
                responseCode = httpURLConnection.getResponseCode();
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine())!=null){
                    stringBuilder.append(line);
                }
                response = stringBuilder.toString();
                bufferedReader.close();

            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            Constant.printLog(TAG,"WorkOrderList: " + response);
            return response;

        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String s) {
            // Left or rotated while loading: the dialog went with the old window and there is no
            // activity to show the result in.
            if (!isAdded()) return;
            progressDialog.dismiss();
            if (!error){
                try {
                    JSONObject jsonObjectResult = new JSONObject(s);
                    String responseCode = jsonObjectResult.getString("response_code");
                    String responseMessage = jsonObjectResult.getString("response_message");

                    // Only a response_code of "0" clears and refills the list. Any other code
                    // keeps the old rows and shows the server's response_message text as a toast.
                    if (responseCode.equals("0")){
                        JSONArray jsonArray = jsonObjectResult.getJSONArray("response_message");
                        technicianWorkList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String issueName = jsonObject.getString("issue_name");
                            String shiftNumber = jsonObject.getString("shift_number");
                            String employeeId = jsonObject.getString("employee_id");
                            // user_is decides below whether a row is kept: only "1" is added, and
                            // all other values are read and dropped. For example, rows with
                            // user_is 1, 2, 1 give two list entries.
                            String userIs = jsonObject.getString("user_is");
                            String firstName = jsonObject.getString("first_name");
                            String lastName = jsonObject.getString("last_name");

                            //This Condition to fetch details of technician only
                            if (userIs.equals("1")){
                                technicianWorkList.add(new WorkOrderModel(issueName, shiftNumber, employeeId, userIs, firstName, lastName));
                                // Each kept row builds and sets a new adapter over the same list,
                                // so the one from the last kept row stays bound. When no row is
                                // kept, the list is cleared and this call sets no adapter.
                                technicianWorkAdapter = new TechnicianWorkAdapter(getActivity(),technicianWorkList);
                                rvTechnicianWorkList.setAdapter(technicianWorkAdapter);
                            }else if(userIs.equals("2")){

                            }
                        }
                    }else {
                        Toast.makeText(getActivity(), ""+responseMessage, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An empty or non-JSON body, a missing key in any row, or a response_message
                    // that is not an array ends parsing here. Rows added before the failure stay
                    // in the list.
                    e.printStackTrace();
                }
            }else {
                // Any IOException during the request, including HTTP error statuses, ends here
                // without touching the list.
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
