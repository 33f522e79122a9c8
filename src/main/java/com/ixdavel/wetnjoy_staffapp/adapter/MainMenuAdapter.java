/*
 * Fills a RecyclerView with menu rows, each a single TextView showing one MainMenuModel's name,
 * and makes the rows act as navigation. onBindViewHolder compares the row's name with a fixed set
 * of labels and attaches a click listener to the text. Most labels start a matching activity on
 * top of the host activity, while Logout calls the SessionManager that onCreateViewHolder stores
 * in a field. The adapter keeps the caller's list by reference, so edits to that list must be
 * followed by the adapter's notify calls.
 */
package com.ixdavel.wetnjoy_staffapp.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.R;
import com.ixdavel.wetnjoy_staffapp.activity.ChecklistActivity;
import com.ixdavel.wetnjoy_staffapp.activity.HistoricDataActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MyAlertsActivity;
import com.ixdavel.wetnjoy_staffapp.activity.PendingIssueActivity;
import com.ixdavel.wetnjoy_staffapp.activity.ReportsActivity;
import com.ixdavel.wetnjoy_staffapp.activity.ViewHistoryActivity;
import com.ixdavel.wetnjoy_staffapp.activity.WorkOrderActivity;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;
import com.ixdavel.wetnjoy_staffapp.model.MainMenuModel;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MyMainMenuHolder> {
    private static final String TAG = "MainMenuAdapter";
    /**
     * The empty list is replaced by the constructor argument; the adapter holds the caller's list
     * itself, not a copy, so getItemCount and binding see later edits made to it.
     */
    private List<MainMenuModel> menuNameList = new ArrayList<>();
    private Activity activity;
    private SessionManager sessionManager;
    private String userIs;

    public MainMenuAdapter(Activity activity, List<MainMenuModel> menuNameList) {
        this.activity = activity;
        this.menuNameList = menuNameList;
    }

    @Override
    public MyMainMenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to its parent itself;
        // the parent is passed only so the layout parameters from the row XML apply.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.main_menu_layout, parent, false);
        // The session and user value are read again each time a row view is created, not once per
        // adapter; the Logout row's click listener uses sessionManager, which relies on at
        // least one view having been created first.
        sessionManager = new SessionManager(activity);
        userIs = sessionManager.getUserIs();
        return new MyMainMenuHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyMainMenuHolder holder, int position) {

        // position comes from RecyclerView and indexes menuNameList directly, so it lies between 0
        // and getItemCount() minus one.
        MainMenuModel mainMenuModel = menuNameList.get(position);
        holder.tvMainMenuName.setText(mainMenuModel.getName());
        String menuName=mainMenuModel.getName();

        // Labels are matched by exact, case-sensitive equality, so a name such as "logout" or
        // "Scan " with a trailing space takes no branch. The name must not be null, or equals
        // throws here after setText has already run.
        if (menuName.equals("Scan")){

            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }else if (menuName.equals("My Alerts")){

            // Each navigation branch builds an explicit intent from the host activity and does not
            // finish it, so the target opens above the menu.
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, MyAlertsActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("View History")){
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, ViewHistoryActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else if (menuName.equals("Pending Issue List")){

            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, PendingIssueActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("Check Sheet")){
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, ChecklistActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("Reports")){
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, ReportsActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("Historic Data")){
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, HistoricDataActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("Work Order")){
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity, WorkOrderActivity.class);
                    activity.startActivity(intent);
                }
            });

        }else if (menuName.equals("Logout")){
            // The listener reads the sessionManager field when clicked, not at bind time, so it
            // uses whichever SessionManager the most recent onCreateViewHolder call stored.
            holder.tvMainMenuName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sessionManager.logoutUser();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Row count follows the held list's size at each call.
        return menuNameList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; view lookups run once per inflated row
     * and are reused on every rebind.
     */
    public static class MyMainMenuHolder extends RecyclerView.ViewHolder {
        TextView tvMainMenuName;
        LinearLayout lilyMainMenu;

        public MyMainMenuHolder(View itemView) {
            super(itemView);

            tvMainMenuName = (TextView) itemView.findViewById(R.id.tvMainMenuName);
            lilyMainMenu = (LinearLayout) itemView.findViewById(R.id.lilyMainMenu);

        }
    }

    /**
     * Checks every running service the ActivityManager reports, with no cap on the count, and
     * returns true as soon as one's component class name equals the fully qualified name of
     * serviceClass; false when none match or the list is empty.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
