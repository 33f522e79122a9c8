/*
 * Walks breakdown issues within one department through their life across three role logins. A
 * technician raises an issue, the HOD assigns an engineer and accepts it with a priority, the
 * engineer assigns a technician, each of them adds before and after photos and submits, and the
 * HOD closes it. Most tests skip the earlier steps by posting those requests directly through
 * issueAt, then open the pending list as a role with within and read the stored row back by its
 * row_index through field. The fields main and list hold the current menu and the pending-list
 * controller. within replaces both, and reopen, backToList, tapIssue and issueList all use list,
 * so within must run before any of them.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixdavel.wetnjoy_staffapp.activity.AddNewIssueActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.activity.PendingIssueActivity;
import com.ixdavel.wetnjoy_staffapp.activity.WithinDeptIssueDetailActivity;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Pending issues within the department, from raising an issue to closing it, each step by its role. */
public class WithinDeptIssueTest extends AppTestSupport {
    /**
     * Logins for the three roles; every login in this class uses the same password.
     */
    private static final String HOD = "hod1@park.test", ENG = "eng1@park.test", TECH = "tech1@park.test";
    /** A 1x1 PNG for the set-up. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAcCBlCwAAAABJRU5ErkJggg==";

    /**
     * Set by within and read by the other steps. main is also how within logs the previous user
     * out.
     */
    private MainActivity main;
    private ActivityController<PendingIssueActivity> list;

    @Test
    public void anyoneRaisesAnIssueWhichTheHodSees() {
        within(TECH);
        ((View) list.get().findViewById(R.id.rvPIWithinDepartment).getParent()).findViewById(R.id.fabAddNewIssue).performClick();
        idle();
        AddNewIssueActivity add = follow(list.get(), AddNewIssueActivity.class);
        // Issue count taken before the two refused submits, to prove that neither empty-form
        // attempt stored a row.
        int issues = server.table("issues").length();
        tap(add, R.id.btnSubmitIssue);
        assertDialog("Please enter issue name");
        type(add, R.id.etIssueName, "Slide belt torn");
        tap(add, R.id.btnSubmitIssue);
        assertDialog("Please enter description");
        assertEquals(issues, server.table("issues").length());

        Spinner equipment = add.findViewById(R.id.spnEquipment);
        // Index 1 is expected to be the conveyor, which the stored row later shows as equipment id
        // 2.
        assertEquals("Slide Conveyor", equipment.getItemAtPosition(1));
        equipment.setSelection(1);
        idle();
        type(add, R.id.etDescription, "Belt torn near the top");
        tapAndClose(add, R.id.btnSubmitIssue);
        JSONObject issue = server.find("issues", "issue_name", "Slide belt torn");
        // A newly raised issue is expected with active 0 and raised by user id 3, the same id the
        // set-up uses for the technician.
        assertEquals("0", issue.optString("active"));
        assertEquals("2", issue.optString("equipment_id"));
        assertEquals("Belt torn near the top", issue.optString("description"));
        assertEquals("3", issue.optString("issue_added_by_user_id"));

        within(HOD);
        // The HOD's list must already show the issue while it is not yet accepted.
        assertNotNull(row(issueList(), R.id.tvIssueName, "Slide belt torn"));
    }

    @Test
    public void hodAssignsAnEngineerAndAcceptsWithPriority() throws Exception {
        // Step 1 leaves the issue raised but not accepted, so the HOD's button offers acceptance.
        String id = issueAt(1, "Pump seal leaking");
        Activity detail = openIssue(HOD, "Pump seal leaking");
        assertEquals("Accept issue", text(detail, R.id.btnSubmitDetails));
        // Accepting before any engineer is assigned is refused, and active stays 0.
        tap(detail, R.id.btnSubmitDetails);
        assertDialog("Please assign to engineer");
        assertEquals("0", field(id, "active"));

        // The engineer spinner preselects an entry by itself, so assigning needs no selection.
        assertEquals("Esha Nair", ((Spinner) detail.findViewById(R.id.spEngineerList)).getSelectedItem());
        tapAndClose(detail, R.id.btnAssignToEngineer);
        assertEquals("2", field(id, "assigned_engineer_id"));

        // Reopening reloads the list and the detail screen, so the button reflects the engineer
        // who was just assigned.
        detail = reopen("Pump seal leaking");
        ((Spinner) detail.findViewById(R.id.spPriorityList)).setSelection(2);
        idle();
        // Spinner position 2 is expected to be stored as priority 3 and shown as High after
        // reopening.
        tapAndClose(detail, R.id.btnSubmitDetails);
        assertEquals("1", field(id, "active"));
        assertEquals("3", field(id, "priority"));
        detail = reopen("Pump seal leaking");
        assertEquals("High", text(detail, R.id.tvPriority));
        assertEquals("Close issue", text(detail, R.id.btnSubmitDetails));
    }

    @Test
    public void hodWithNoEngineerToPickIsAskedToSelectOne() throws Exception {
        String id = issueAt(1, "Filter clogged");
        // The spinner picks its first entry by itself: "none" is an empty list, the only engineer away.
        JSONObject engineer = server.find("users", "user_id", "2");
        // The user row is changed in place, so its old value is saved here and put back in
        // finally, even when an assertion fails, so that the change does not outlive this test.
        String deactivated = engineer.optString("deactivated");
        engineer.put("deactivated", "1");
        try {
            Activity detail = openIssue(HOD, "Filter clogged");
            assertEquals("No engineer found", ShadowToast.getTextOfLatestToast());
            tap(detail, R.id.btnAssignToEngineer);
            assertDialog("Please select engineer");
        } finally {
            engineer.put("deactivated", deactivated);
        }
        // Checked after the restore: the refused assign must not have written any engineer id.
        assertEquals("", field(id, "assigned_engineer_id"));
    }

    @Test
    public void issueOpenedWhileTheServerFailsStaysOpenWithAMessage() throws Exception {
        issueAt(1, "Chlorinator alarm");
        within(HOD);
        // Switched on after the list has loaded, so only the detail screen's request is hit.
        backendFails();
        Activity detail = tapIssue("Chlorinator alarm");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void turningTheDeviceWhileTheListFailsToLoadShowsTheMessageOnTheNewScreen() throws Exception {
        main = follow(logIn(TECH, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Pending Issue List");
        backendFails();
        // The intent from the menu tap goes to turnedWhileLoading, which builds the pending list
        // from it. The failure toast must still be the latest one afterwards.
        turnedWhileLoading(PendingIssueActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void engineerAssignsTechnicianWhoPhotographsAndCompletes() throws Exception {
        // Step 2 leaves an accepted issue that has an engineer but no technician.
        String id = issueAt(2, "Conveyor jammed");
        Activity detail = openIssue(ENG, "Conveyor jammed");
        // The technician spinner preselects an entry, so the assign button can be pressed at once.
        assertEquals("Tarun Das", ((Spinner) detail.findViewById(R.id.spAssignTo)).getSelectedItem());
        tapAndClose(detail, R.id.btnAssignTo);
        assertEquals("3", field(id, "assigned_technician_id"));

        detail = openIssue(TECH, "Conveyor jammed");
        // Taking the before photo is expected to upload it and close the screen; the stored field
        // is then checked.
        takePhoto(detail, R.id.imgBeforeIssue);
        assertTrue(detail.isFinishing());
        assertStored(field(id, "before_image_url"));

        detail = reopen("Conveyor jammed");
        // Once the before photo is stored, the after-photo block is expected to be visible on
        // reopening.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lilyAfterImage).getVisibility());
        type(detail, R.id.etRemarks, "Cleared the jam");
        // Submitting without the after photo is refused, and the technician status stays 0.
        tap(detail, R.id.btnSubmitDetails);
        assertDialog("Please capture after image");
        assertEquals("0", field(id, "technician_status"));
        takePhoto(detail, R.id.imgAfterIssue);
        tapAndClose(detail, R.id.btnSubmitDetails);
        assertEquals("1", field(id, "technician_status"));
        assertEquals("Cleared the jam", field(id, "technician_remarks"));
        assertStored(field(id, "after_image_url"));
    }

    @Test
    public void engineerCompletesThenHodClosesAndTheIssueLeavesTheLists() throws Exception {
        // Step 3 completes the technician's part but not the engineer's, so the HOD's first close
        // attempt is refused.
        String id = issueAt(3, "River pump tripping");
        Activity detail = openIssue(HOD, "River pump tripping");
        assertEquals("Not completed", text(detail, R.id.tvEngineerStatus));
        tap(detail, R.id.btnSubmitDetails);
        assertDialog("Technician and Engineer status should be completed.");
        assertEquals("1", field(id, "active"));

        detail = openIssue(ENG, "River pump tripping");
        assertEquals("Completed", text(detail, R.id.tvTechnicianStatus));
        // The engineer's photos are checked in the engineer-specific fields, separate from the
        // technician's.
        takePhoto(detail, R.id.imgBeforeIssue);
        assertTrue(detail.isFinishing());
        assertStored(field(id, "before_image_url_engineer"));
        detail = reopen("River pump tripping");
        takePhoto(detail, R.id.imgAfterIssue);
        type(detail, R.id.etRemarks, "Replaced the relay");
        tapAndClose(detail, R.id.btnSubmitDetails);
        assertEquals("1", field(id, "engineer_status"));
        assertEquals("Replaced the relay", field(id, "engineer_remarks"));
        assertStored(field(id, "after_image_url_engineer"));

        // Other open issues are closed first, so that the HOD's list can be asserted empty once
        // this one closes.
        closeAllBut("issues", id);
        detail = openIssue(HOD, "River pump tripping");
        assertEquals("Completed", text(detail, R.id.tvEngineerStatus));
        // With both statuses complete, the same button closes the issue. The row then has active 2
        // and keeps the priority 2 set by the set-up.
        tapAndClose(detail, R.id.btnSubmitDetails);
        backToList();
        assertNoRows(issueList());
        assertEquals("2", field(id, "active"));
        assertEquals("2", field(id, "priority"));
        // The closed issue must be gone from the list of every role, not only the HOD's.
        for (String user : new String[]{HOD, ENG, TECH}) {
            within(user);
            for (View row : rows(issueList())) assertNotEquals("River pump tripping", text(row, R.id.tvIssueName));
        }
    }

    /** Logs out whoever is in, logs in, taps the menu's "Pending Issue List" and the "Within department" tab. */
    private void within(String email) {
        // Logs out through the menu of the previous login. On the first call main is null, so
        // there is nothing to log out.
        if (main != null) tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Logout");
        main = follow(logIn(email, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Pending Issue List");
        // The started intent is checked and then built by hand with Robolectric, which keeps a
        // controller that backToList can pause and resume.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PendingIssueActivity.class.getName(), next.getComponent().getClassName());
        list = Robolectric.buildActivity(PendingIssueActivity.class, next).setup();
        idle();
        // Tab 0 must be the within-department tab, because issueList reads that tab's list.
        TabLayout.Tab tab = ((TabLayout) list.get().findViewById(R.id.tabLayout)).getTabAt(0);
        assertEquals("Within department", tab.getText());
        tab.select();
        // idle, past the list's tap guard (it ignores taps in the clock's first second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private RecyclerView issueList() {
        return list.get().findViewById(R.id.rvPIWithinDepartment);
    }

    private Activity openIssue(String email, String name) {
        within(email);
        return tapIssue(name);
    }

    /** Back to the list (which reloads on resume) and open the issue again, as a user does. */
    private Activity reopen(String name) {
        backToList();
        return tapIssue(name);
    }

    private void backToList() {
        // Drives the full stop and restart lifecycle so that the list's reload on resume runs;
        // pausing alone would not pass through restart.
        list.pause().stop().restart().start().resume();
        idle();
    }

    private Activity tapIssue(String name) {
        tapRow(issueList(), R.id.tvIssueName, name);
        // The tap is made on the current list, so the list must already show a row with this name.
        return follow(list.get(), WithinDeptIssueDetailActivity.class);
    }

    private static void tap(Activity a, int id) { a.findViewById(id).performClick(); idle(); }

    /** Taps a button that sends the request and, on success, closes the screen. */
    private static void tapAndClose(Activity a, int id) {
        tap(a, id);
        assertTrue("the screen stays open", a.isFinishing());
    }

    /**
     * Sets the text directly, without focus or key events, so only what the screen reads from the
     * field on submit matters.
     */
    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static String field(String rowIndex, String key) {
        // Reads the stored issue by row_index. optString gives an empty string for a missing key,
        // while an unknown index makes find return null and this line throws.
        return server.find("issues", "row_index", rowIndex).optString(key);
    }

    /** Set-up through the stand-in with the fields the screens send: 1 raised, 2 accepted with an engineer, 3 technician done. */
    private static String issueAt(int step, String name) throws Exception {
        // Step 1 raises the issue as user 3 in park 1 and department 1, on equipment 3.
        post(Constant.url_add_breakdown_issue, "user_id", "3", "park_id", "1", "department_id", "1",
                "equipment_id", "3", "issue_name", name, "description", "Seen on the morning round");
        // The new row is found by name, so issue names must be unique among the stored issues for
        // the lookup to hit the right row.
        String row = server.find("issues", "issue_name", name).getString("row_index");
        if (step >= 2) {
            // Step 2 assigns engineer 2 as user 1 with user_is 3, then accepts the issue with
            // priority 2.
            post(Constant.url_assign_engineer_breakdown, "row_index", row, "user_id", "1", "user_is", "3",
                    "assigned_engineer_id", "2", "assigned_engineer_name", "Esha Nair");
            post(Constant.url_set_breakdown_active_status_by_hod, "row_index", row, "active", "1", "priority", "2");
        }
        if (step >= 3) {
            // Step 3 has engineer 2 assign technician 3, uploads the before image as the
            // technician, and submits with the stored before URL and a new after image, leaving
            // the engineer remarks empty.
            post(Constant.url_assign_technician_breakdown, "row_index", row, "user_id", "2", "user_is", "2",
                    "assigned_technician_id", "3", "assigned_technician_name", "Tarun Das");
            post(Constant.url_upload_before_image_breakdown, "row_index", row, "user_id", "3", "user_is", "1",
                    "before_image", PNG);
            post(Constant.url_submit_breakdown_issue, "row_index", row, "user_id", "3", "user_is", "1",
                    "before_image", field(row, "before_image_url"), "after_image", PNG,
                    "technician_remarks", "Fixed", "engineer_remarks", "");
        }
        return row;
    }
}
