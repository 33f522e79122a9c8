/*
 * Displays alerts in a RecyclerView and lets the user accept or reject a pending one with a
 * written comment. Each bind fills in the message and creation time, then uses the alert's flag to
 * show either the comment box with its two action icons or a panel with the stored reason and an
 * Accepted or Rejected badge. A click on an icon checks the comment and the network, then starts
 * ExecuteNotificationAcceptedRejected. That task posts the flag, comment and row index as a form,
 * and when the JSON reply carries response code "0" it recreates the host activity so the list
 * loads afresh. The rowIndex, acceptRejectFlag and readableDate fields are shared by all rows and
 * rewritten on every bind or click.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAlertAdapter extends RecyclerView.Adapter<MyAlertAdapter.MyViewHolder> {
    private List<MyAlertModel> myAlertModelList;
    private Activity context;
    /**
     * Scratch values for whichever row was last bound or clicked. Each click passes its values
     * into a new task, which keeps its own copies, so a later click does not alter a request
     * already running.
     */
    private String rowIndex,acceptRejectFlag,readableDate;

    public MyAlertAdapter(Activity context, List<MyAlertModel> myAlertModelList) {
        this.context=context;
        this.myAlertModelList=myAlertModelList;
    }

    /**
     * Inner rather than static because it reads the adapter's context to load the typefaces.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cvEmployeeDetails;
        TextView tvMessageTxt, tvAlertMessage, tvAlertDateTime, tvReasonTxt,tvAcceptedRejectedReason,
        tvAcceptedRejectedStatus,tvAcceptedRejectedDate,tvAcceptTxt,tvRejectTxt,tvPendingStatus;
        LinearLayout lilEmployeeDetails,lilyReasonStatus,lilyAcceptRejectLayout;
        EditText etAcceptRejectComment;
        ImageView imgSendComment, imgCancelComment;
        Button btnSendComment, btnCancelComment;

        public MyViewHolder(View view) {
            super(view);

            tvMessageTxt = view.findViewById(R.id.tvMessageTxt);
            tvAlertMessage = view.findViewById(R.id.tvAlertMessage);
            tvAlertDateTime = view.findViewById(R.id.tvAlertDateTime);

            tvReasonTxt = view.findViewById(R.id.tvReasonTxt);
            tvAcceptedRejectedReason = view.findViewById(R.id.tvAcceptedRejectedReason);
            tvAcceptedRejectedStatus = view.findViewById(R.id.tvAcceptedRejectedStatus);
            tvAcceptedRejectedDate = view.findViewById(R.id.tvAcceptedRejectedDate);
            tvAcceptTxt = view.findViewById(R.id.tvAcceptTxt);
            tvRejectTxt = view.findViewById(R.id.tvRejectTxt);
            tvPendingStatus = view.findViewById(R.id.tvPendingStatus);

            lilEmployeeDetails = view.findViewById(R.id.lilyEmployeeDetails);
            imgSendComment = view.findViewById(R.id.imgSendComment);
            imgCancelComment = view.findViewById(R.id.imgCancelComment);
            lilyReasonStatus = view.findViewById(R.id.lilyReasonStatus);
            lilyAcceptRejectLayout = view.findViewById(R.id.lilyAcceptRejectLayout);
            etAcceptRejectComment = view.findViewById(R.id.etAcceptRejectComment);

            // Hidden at creation; onBindViewHolder shows it only for alerts whose flag is "0".
            lilyAcceptRejectLayout.setVisibility(View.GONE);
            tvMessageTxt.setTypeface(Constant.aileronRegular(context));
            tvAlertMessage.setTypeface(Constant.aileronSemiBold(context));
            tvAlertDateTime.setTypeface(Constant.aileronRegular(context));

            tvReasonTxt.setTypeface(Constant.aileronRegular(context));
            tvAcceptedRejectedReason.setTypeface(Constant.aileronRegular(context));
            tvAcceptedRejectedStatus.setTypeface(Constant.aileronRegular(context));
            tvAcceptedRejectedDate.setTypeface(Constant.aileronRegular(context));
            tvAcceptTxt.setTypeface(Constant.aileronRegular(context));
            tvRejectTxt.setTypeface(Constant.aileronRegular(context));
            tvPendingStatus.setTypeface(Constant.aileronRegular(context));

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_alerts_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MyAlertModel myAlertModel = myAlertModelList.get(position);
        holder.tvAlertMessage.setText(myAlertModel.getMessage());
        // The reason view first gets the message text. Flags "1" and "2" overwrite it with the
        // stored reason, and for "0" its panel is hidden.
        holder.tvAcceptedRejectedReason.setText(myAlertModel.getMessage());

        // Parses createdAt as a 24-hour year-month-day timestamp with the US locale. It is then
        // reformatted as day, short month name, two-digit year and 12-hour time with an AM/PM
        // marker. The output pattern uses the device's default locale, so the month name and
        // marker follow its language.
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date date = null;
        readableDate = null; // an unparsable time shows no date rather than the previous row's
        try {
            date = inFormat.parse(myAlertModel.getCreatedAt());
            SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM-yy hh:mm a");
            readableDate = outFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        holder.tvAlertDateTime.setText(readableDate);
        // A recycled row must not carry a comment typed for another alert.
        holder.etAcceptRejectComment.setText("");

        // Flag "0" means awaiting a decision and shows the comment box; "1" and "2" show the
        // decided panel in green or red. Other values change neither panel's visibility, and a
        // null flag throws on equals.
        if (myAlertModel.getAcceptedRejectedFlag().equals("0")){
            holder.lilyReasonStatus.setVisibility(View.GONE);
            holder.lilyAcceptRejectLayout.setVisibility(View.VISIBLE);
        }else if (myAlertModel.getAcceptedRejectedFlag().equals("1")){
            holder.lilyReasonStatus.setVisibility(View.VISIBLE);
            holder.lilyAcceptRejectLayout.setVisibility(View.GONE);
            holder.tvAcceptedRejectedReason.setText(myAlertModel.getAcceptedRejectedReason());
            holder.tvAcceptedRejectedStatus.setText("Accepted");
            holder.tvAcceptedRejectedStatus.setBackgroundColor(Color.parseColor("#4caf50"));
            holder.tvAcceptedRejectedStatus.setTextColor(Color.WHITE);
            // The decision date shown is the alert's own creation time, the same readableDate as
            // the header.
            holder.tvAcceptedRejectedDate.setText(readableDate);
        }
        else if (myAlertModel.getAcceptedRejectedFlag().equals("2")){
            holder.lilyReasonStatus.setVisibility(View.VISIBLE);
            holder.lilyAcceptRejectLayout.setVisibility(View.GONE);
            holder.tvAcceptedRejectedReason.setText(myAlertModel.getAcceptedRejectedReason());
            holder.tvAcceptedRejectedStatus.setText("Rejected");
            holder.tvAcceptedRejectedStatus.setBackgroundColor(Color.parseColor("#f44336"));
            holder.tvAcceptedRejectedStatus.setTextColor(Color.WHITE);
            holder.tvAcceptedRejectedDate.setText(readableDate);
        }

        // Listeners are replaced on every bind and capture the model bound now, so a recycled row
        // sends the current alert's row index. The send icon submits flag "1", accept.
        holder.imgSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String acceptedRejectionComment=holder.etAcceptRejectComment.getText().toString();
                acceptRejectFlag="1";
                rowIndex=myAlertModel.getRowIndex();

                // An empty comment stops the request with a dialog; a comment of only spaces is
                // not empty and is sent.
                if (acceptedRejectionComment.isEmpty()){
                    Constant.generateSimpleDialog(context, "Please enter comment");
                }else if (Constant.isNetworkAvailable(context)){
                    new ExecuteNotificationAcceptedRejected(acceptedRejectionComment,acceptRejectFlag,rowIndex).execute();
                }else {
                    Toast.makeText(context,"No internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The cancel icon runs the same checks but submits flag "2", reject; it does not close
        // anything.
        holder.imgCancelComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String acceptedRejectionComment=holder.etAcceptRejectComment.getText().toString();
                acceptRejectFlag="2";
                rowIndex=myAlertModel.getRowIndex();

                if (acceptedRejectionComment.isEmpty()){
                    Constant.generateSimpleDialog(context, "Please enter comment");
                }else if (Constant.isNetworkAvailable(context)){
                    new ExecuteNotificationAcceptedRejected(acceptedRejectionComment,acceptRejectFlag,rowIndex).execute();
                }else {
                    Toast.makeText(context,"No internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return myAlertModelList.size();
    }


    /**
     * Runs one POST per instance. onPreExecute shows a modal progress dialog on the UI thread,
     * doInBackground sends the form and reads the reply, and onPostExecute dismisses the dialog
     * and acts on the JSON. Any I/O failure sets error, which onPostExecute checks before parsing.
     */
    private class ExecuteNotificationAcceptedRejected extends AsyncTask<String, Void, String> {
        boolean error=false;
        ProgressDialog progressDialog;
        /**
         * Copies of the click's values, fixed for the life of this request.
         */
        String acceptRejectFlag,rowIndex,comment;
        int responseCode;
        String responseMessage;

        public ExecuteNotificationAcceptedRejected(String comment,String acceptRejectFlag,String rowIndex) {
            this.comment=comment;
            this.acceptRejectFlag=acceptRejectFlag;
            this.rowIndex=rowIndex;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString = "";
            URL url = null;
            HttpURLConnection urlConnection = null;
            try {
                // The endpoint is the domain constant followed by the accepted/rejected path
                // constant.
                url = new URL(Constant.url_domain+Constant.url_set_notification_accepted_rejected);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Connect and read may each wait up to 60000 milliseconds, 60 seconds, before an
                // IOException ends the request.
                urlConnection.setReadTimeout(60000);
                urlConnection.setConnectTimeout(60000);
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
            } catch (IOException e) {
                e.printStackTrace();
                error=true;
            }

            // Builds the body in form encoding with percent-escaped values. For flag "1", comment
            // "ok done" and row index "7" the query is
            // accepted_rejected_flag=1&accepted_rejected_reason=ok%20done&row_index=7.
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("accepted_rejected_flag",acceptRejectFlag)
                    .appendQueryParameter("accepted_rejected_reason", comment)
                    .appendQueryParameter("row_index",rowIndex);

            String query = builder.build().getEncodedQuery();

            OutputStream os = null;
            try {
                // The body must be written and its stream closed before the response is read;
                // getResponseCode is what sends the request and waits for the server's status.
                os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                urlConnection.getResponseCode();

                urlConnection.connect();
            } catch (IOException e) {
                e.printStackTrace();
                error=true;
            }

            StringBuilder sb = new StringBuilder();
            String line = "";
            try {
                // HttpURLConnection's getInputStream throws for HTTP status 400 and above, so such
                // replies end here with error set. Lines are joined with no separator, which
                // leaves a JSON body intact.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream()));

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                responseString = sb.toString();

                br.close();
            } catch (IOException e) {
                error = true;
                e.printStackTrace();
            }
            // Returns an empty string on failure; onPostExecute tells failure apart through error,
            // not through this value.
            return responseString;
        }

        @Override
        protected void onPostExecute(String responseString) {
            // Left or rotated while sending: the dialog went with the destroyed screen, which
            // cannot be recreated.
            if (context.isDestroyed()) return;
            progressDialog.dismiss();

            if (!error){
                try {
                    // The reply must be a JSON object with string fields response_code and
                    // response_message. A missing field or malformed body throws JSONException,
                    // which is only logged, so the user sees no message after the dialog closes.
                    JSONObject jsonObject = new JSONObject(responseString);
                    String responseCode=jsonObject.getString("response_code");
                    String responseMessage=jsonObject.getString("response_message");

                    if (responseCode.equals("0")){
                        // Recreating the activity rebuilds its screen, so the list loads again and
                        // the answered alert appears with its new status.
                        context.recreate();
                    }else {
                        Toast.makeText(context,""+responseMessage,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else{
                // Network failures, timeouts and HTTP error statuses all end here with the same
                // message and no detail.
                Toast.makeText(context,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a full-screen popup for entering the comment, with the flag and row index fixed by the
     * caller. Send applies the same empty-comment and network checks as the inline icons, and it
     * dismisses the popup only once a request has started. Cancel just dismisses it.
     */
    private void openAcceptedRejectedLayout(final String acceptRejectFlag, final String rowIndex) {

        // initialize a pop up window type
        final PopupWindow popupWindow;
        LayoutInflater inflater;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.accepted_rejected_layout, null);

        // create the popup window
        int width = ViewGroup.LayoutParams
                .MATCH_PARENT;
        int height = ViewGroup.LayoutParams
                .MATCH_PARENT;
        popupWindow = new PopupWindow(customView, width, height);
        // The popup is shown before its background and focus are set; update() afterwards applies
        // those changes to the window already showing.
        popupWindow.showAtLocation(customView, Gravity.CENTER, 0, 0);
        // An alpha of 128 out of 255 gives roughly half-transparent black behind the card.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(128, 0, 0, 0)));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();

        //init layout views
        Button btnSendComment = (Button) customView.findViewById(R.id.btnSendComment);
        Button btnCancelComment = (Button) customView.findViewById(R.id.btnCancelComment);
        final EditText etAcceptRejectComment = (EditText) customView.findViewById(R.id.etAcceptRejectComment);
        CardView cardViewFops=customView.findViewById(R.id.cardViewFops) ;

        btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acceptedRejectionComment=etAcceptRejectComment.getText().toString();

                if (acceptedRejectionComment.isEmpty()){
                    Constant.generateSimpleDialog(context, "Please enter comment");
                }else if (Constant.isNetworkAvailable(context)){
                    new ExecuteNotificationAcceptedRejected(acceptedRejectionComment,acceptRejectFlag,rowIndex).execute();
                    popupWindow.dismiss();
                }else {
                    Toast.makeText(context,"No internet connection",Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnCancelComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // An empty listener still makes the card clickable, so taps on it are consumed by the card
        // rather than reaching the views under it.
        cardViewFops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
