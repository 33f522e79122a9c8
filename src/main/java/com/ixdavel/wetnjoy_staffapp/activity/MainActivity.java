/*
 * Builds the main menu as a vertical list. The role read from the session decides which entries
 * are added, in display order, and MainMenuAdapter renders them.
 */
package com.ixdavel.wetnjoy_staffapp.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.adapter.MainMenuAdapter;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.MainMenuModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu. Every role gets the daily screens; engineers (user_is "2") and HODs ("3") also get
 * Reports, Historic Data and Work Order. The labels are the ones MainMenuAdapter matches.
 */
public class MainActivity extends AppCompatActivity {

    private RecyclerView rvMainMenu;
    private List<MainMenuModel> mainMenuModelList = new ArrayList<>();
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        rvMainMenu = findViewById(R.id.rvMainMenu);
        sessionManager = new SessionManager(getApplicationContext());
        // Read once at creation, so a change of role shows only when this activity is created
        // again.
        String userIs = sessionManager.getUserIs();

        mainMenuModelList.add(new MainMenuModel("My Alerts"));
        mainMenuModelList.add(new MainMenuModel("View History"));
        mainMenuModelList.add(new MainMenuModel("Pending Issue List"));
        mainMenuModelList.add(new MainMenuModel("Check Sheet"));
        // Any other role value gets only the four daily entries and Logout.
        if (userIs.equals("2") || userIs.equals("3")) {
            mainMenuModelList.add(new MainMenuModel("Reports"));
            mainMenuModelList.add(new MainMenuModel("Historic Data"));
            mainMenuModelList.add(new MainMenuModel("Work Order"));
        }
        // Added last so that Logout ends the list for every role.
        mainMenuModelList.add(new MainMenuModel("Logout"));

        rvMainMenu.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvMainMenu.setAdapter(new MainMenuAdapter(MainActivity.this, mainMenuModelList));
    }
}
