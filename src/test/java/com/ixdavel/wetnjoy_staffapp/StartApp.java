package com.ixdavel.wetnjoy_staffapp;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.LoginActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;

import org.junit.Test;

/**
 * The start command (see README): starts the backend stand-in, opens the launcher activity, logs in
 * as a seed user and prints what the main menu shows.
 */
public class StartApp extends AppTestSupport {
    @Test
    public void start() {
        // The system properties start.email and start.password choose the user; both default to
        // the HOD seed account.
        String email = System.getProperty("start.email", "hod1@park.test");
        System.out.println("Backend stand-in at " + server.url());
        LoginActivity login = logIn(email, System.getProperty("start.password", "pass123"));
        MainActivity main = follow(login, MainActivity.class);
        RecyclerView menu = main.findViewById(R.id.rvMainMenu);
        // The menu creates no child rows until it is measured and laid out; the 10000 px height
        // lets every row be created.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 10000);
        System.out.println("Main menu of " + email + ":");
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView row = menu.getChildAt(i).findViewById(R.id.tvMainMenuName);
            System.out.println("  " + row.getText());
        }
    }
}
