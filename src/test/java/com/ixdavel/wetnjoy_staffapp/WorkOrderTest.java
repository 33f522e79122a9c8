/*
 * Checks the Work Order screen of a department's HOD. After an issue gets an engineer and a
 * technician through direct requests, the technician page and the engineer page of the pager must
 * each list one person along with the issue's name. A department with no open work must show the
 * server's message and leave the list without an adapter, also when the device turns while
 * loading. page forces the pager and then its list to lay out at a fixed size, so that rows exist
 * as child views for assertRow to read.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.activity.WorkOrderActivity;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Work Order. */
public class WorkOrderTest extends AppTestSupport {
    private static final String ISSUE = "Pump seal leaking";

    @Test
    public void hodSeesAssignedTechnicianAndEngineerInTheirTabs() throws Exception {
        // Set-up posts the add request and both assign requests as user 1, with user_is 3 for the
        // assignments.
        post(Constant.url_add_breakdown_issue, "user_id", "1", "park_id", "1", "department_id", "1",
                "equipment_id", "1", "issue_name", ISSUE, "description", "Water around the pump");
        String rowIndex = server.find("issues", "issue_name", ISSUE).getString("row_index");
        post(Constant.url_assign_engineer_breakdown, "row_index", rowIndex, "user_id", "1", "user_is", "3",
                "assigned_engineer_id", "2", "assigned_engineer_name", "Esha Nair");
        post(Constant.url_assign_technician_breakdown, "row_index", rowIndex, "user_id", "1", "user_is", "3",
                "assigned_technician_id", "3", "assigned_technician_name", "Tarun Das");

        WorkOrderActivity workOrder = workOrderOf("hod1@park.test");
        TabLayout tabs = workOrder.findViewById(R.id.tabLayout);
        assertEquals("Technicians", tabs.getTabAt(0).getText().toString());
        assertEquals("Engineers", tabs.getTabAt(1).getText().toString());

        RecyclerView technicians = page(workOrder, 0, R.id.rvTechnicianWorkList);
        assertRow(technicians, "Tarun Das", "EMP003", "2nd shift");

        // The tab is selected before page also moves the pager to position 1.
        tabs.getTabAt(1).select();
        RecyclerView engineers = page(workOrder, 1, R.id.rvEngineerWorkList);
        assertRow(engineers, "Esha Nair", "EMP002", "1st shift");
    }

    @Test
    public void departmentWithoutOpenWorkSeesServersMessage() {
        // This department's HOD is expected to have no open work, so no adapter is ever set on the
        // list.
        WorkOrderActivity workOrder = workOrderOf("hod2@park.test");
        assertEquals("No work order found", ShadowToast.getTextOfLatestToast());
        assertNull(page(workOrder, 0, R.id.rvTechnicianWorkList).getAdapter());
    }

    @Test
    public void turningTheDeviceWhileTheListsLoadShowsTheServersMessageOnTheNewScreen() {
        MainActivity main = follow(logIn("hod2@park.test", "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Work Order");
        ActivityController<WorkOrderActivity> workOrder =
                turnedWhileLoading(WorkOrderActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("No work order found", ShadowToast.getTextOfLatestToast());
        assertNull(page(workOrder.get(), 0, R.id.rvTechnicianWorkList).getAdapter());
    }

    private static WorkOrderActivity workOrderOf(String email) {
        MainActivity main = follow(logIn(email, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Work Order");
        return follow(main, WorkOrderActivity.class);
    }

    /** Shows the pager's page and returns its list, laid out. */
    private static RecyclerView page(WorkOrderActivity activity, int position, int listId) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        idle();
        // Measuring and laying out the pager at a fixed size lets it build the current page, so
        // that its list can then be found by id.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        idle();
        assertEquals(position, pager.getCurrentItem());
        RecyclerView list = activity.findViewById(listId);
        assertNotNull("page " + position + " not shown", list);
        // The list is laid out tall enough for its rows to become child views, which getChildAt in
        // assertRow needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    private static void assertRow(RecyclerView list, String name, String employeeId, String shift) {
        assertNotNull("no rows listed", list.getAdapter());
        // Exactly one row is expected, and only the first child is read.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals(name, text(row, R.id.tvFullNAme));
        assertEquals(employeeId, text(row, R.id.tvEmployeeId));
        assertEquals(shift, text(row, R.id.tvShiftNumber));
        assertEquals(ISSUE, text(row, R.id.tvWorkAllocate));
    }
}
