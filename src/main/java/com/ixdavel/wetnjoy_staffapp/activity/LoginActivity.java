/*
 * Signs a user in and keeps them signed in. onCreate checks SessionManager first. If no session is
 * stored, the button validates the fields and starts ExecuteLogin, which posts the email and
 * password. On response code "0", ExecuteLogin stores every field of the returned user object
 * through createLoginSession and opens the menu. openMainMenu finishes this activity, so Back from
 * the menu does not return to the sign-in form.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. A stored session goes straight to the main menu; otherwise the user signs in
 * with email and password and the server's user record becomes the session.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etEmail, etPassword;
    Button btnLogin;
    SessionManager sessionManager;
    String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getApplicationContext());

        // Returning before setContentView matters: the views are never looked up on this path, so
        // no code below may run.
        if (sessionManager.isLoggedIn()) {
            openMainMenu();
            return;
        }

        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setTypeface(Constant.aileronSemiBold(this));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = etEmail.getText().toString().trim();
                // Unlike the email, the password is not trimmed, so leading or trailing spaces
                // stay part of it.
                password = etPassword.getText().toString();

                // Checks run from cheapest to costliest, and the request starts only when both
                // fields are filled and a network is available.
                if (email.isEmpty()) {
                    Constant.generateSimpleDialog(LoginActivity.this, "Please enter email");
                } else if (password.isEmpty()) {
                    Constant.generateSimpleDialog(LoginActivity.this, "Please enter password");
                } else if (!Constant.isNetworkAvailable(LoginActivity.this)) {
                    Constant.generateSimpleDialog(LoginActivity.this, "No internet connection");
                } else {
                    new ExecuteLogin().execute();
                }
            }
        });
    }

    private void openMainMenu() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
        // Removes the sign-in screen from the back stack on both paths into the menu.
        finish();
    }

    // AsyncTask to log in
    private class ExecuteLogin extends AsyncTask<String, Void, String> {

        /**
         * Set only by an IOException from the request; it tells onPostExecute to skip parsing.
         */
        boolean error = false;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts as an empty string, so a failed request still returns a value and error alone
            // decides how it is handled.
            String jsonResponse = "";

            try {
                //Setting up the request parameters
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("email", email)
                        .appendQueryParameter("password", password);
                String query = builder.build().getEncodedQuery();

                jsonResponse = Constant.post(Constant.url_login, query);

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

            if (!error) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonResponse);
                    // Code "0" means success; any other code carries a text message instead of a
                    // user object.
                    String responseCode = jsonObject.getString("response_code");

                    if (responseCode.equals("0")) {
                        // On success response_message is an object. Every key read below must be
                        // present, or getString throws and no session is stored.
                        JSONObject user = jsonObject.getJSONObject("response_message");

                        sessionManager.createLoginSession(
                                user.getString("user_id"),
                                user.getString("user_is"),
                                user.getString("employee_id"),
                                user.getString("inhouse"),
                                user.getString("park_id"),
                                user.getString("shift_number"),
                                user.getString("department_id"),
                                user.getString("first_name"),
                                user.getString("last_name"),
                                user.getString("email"),
                                user.getString("mobile_number"),
                                user.getString("password"),
                                user.getString("user_type"),
                                user.getString("duration_in_hours"),
                                user.getString("company_details"),
                                user.getString("deactivated"),
                                user.getString("tracking_duration_in_seconds"),
                                user.getString("duty_status"),
                                user.getString("fcm_id"),
                                user.getString("created_at"));

                        // Called only after the session is stored, so MainActivity can already
                        // read the role from it.
                        openMainMenu();
                    } else {
                        // Shows the server's reason, such as a rejected login, and leaves the form
                        // as typed for another try.
                        Toast.makeText(LoginActivity.this, "" + jsonObject.getString("response_message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged; the dialog is already closed, so the user
                    // can tap Login again.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
