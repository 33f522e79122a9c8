/*
 * Exercises issues one department raises for another: raise, accept, technician assignment,
 * technician and engineer photos and submit, the target HOD's submit and the raising HOD's close.
 * Most tests skip the earlier stages on screen. issue(stage) adds a numbered issue through the
 * server endpoint, and advance posts the fields the screens send to bring it to that stage, so the
 * test drives only the screen for the next step. Results are checked as "|"-joined values read
 * from the server's outside_issues table. The pending field keeps the PendingIssueActivity
 * controller so backToList can pause and resume it, reloading the list between visits.
 */
package com.ixdavel.wetnjoy_staffapp;

import static com.ixdavel.wetnjoy_staffapp.helper.Constant.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import com.ixdavel.wetnjoy_staffapp.activity.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.StringJoiner;

/** Pending issues for another department (raise, accept, work, submit, close). */
public class OutsideDeptIssueTest extends AppTestSupport {
    /**
     * One button whose label depends on the role and stage, such as "Accept Issue", "Submit" or
     * "Close Issue".
     */
    private static final int SUBMIT = R.id.btnOutsideDeptSubmitDetails;
    /**
     * Static because JUnit builds a new instance per test, so every issue() in the run gets a
     * distinct name.
     */
    private static int issues;
    private ActivityController<PendingIssueActivity> pending;

    @Test
    public void userRaisesIssueForAnotherDepartment() {
        PendingIssueActivity list = outsideTab("eng1@park.test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // "+" ignores taps in its first second
        ((View) list.findViewById(R.id.rvPIOutsideDepartment).getParent()).findViewById(R.id.fabAddNewIssue).performClick();
        var add = follow(list, AddNewIssueOutsideDeptActivity.class);
        // Counted first so the two refusals can be shown to add no row.
        int before = server.table("outside_issues").length();
        // Required fields are checked in order: name first, then description.
        click(add, R.id.btnSubmitIssue);
        assertEquals("Please enter issue name", dialogMessage());
        ((EditText) add.findViewById(R.id.etIssueName)).setText("Conveyor motor trips");
        click(add, R.id.btnSubmitIssue);
        assertEquals("Please enter description", dialogMessage());
        assertEquals(before, server.table("outside_issues").length());

        Spinner departments = add.findViewById(R.id.spnDepartment);
        // The raiser is offered exactly one target department.
        assertEquals(1, departments.getCount());
        assertEquals("Electrical", departments.getSelectedItem());
        ((Spinner) add.findViewById(R.id.spnEquipment)).setSelection(1);
        ((EditText) add.findViewById(R.id.etDescription)).setText("Breaker trips on start");
        click(add, R.id.btnSubmitIssue);
        done(add, "Issue added successfully");
        // Expected: added by user 2 of department 1, for department 2, equipment 2 (picked at
        // spinner position 1), the description, and active "0", since a raised issue starts
        // unaccepted.
        assertEquals("2|1|2|2|Breaker trips on start|0", fields("Conveyor motor trips", "issue_added_by_user_id "
                + "issue_added_by_department_id assigned_to_department_id equipment_id description active"));
    }

    /** Opened offline, no engineer list loads and none is picked: refused; reopened online: accepted. */
    @Test
    public void raisingHodAcceptsWithPriorityAndEngineer() throws Exception {
        // Stage 0 is only added, so hod1 still has it to accept.
        String name = issue(0);
        outsideTab("hod1@park.test");
        var network = (ConnectivityManager) pending.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        var online = network.getActiveNetworkInfo();
        // The network is removed only while the detail screen opens, so no engineer list loads. It
        // is restored before the click, so the refusal comes from no engineer being picked.
        shadowOf(network).setActiveNetworkInfo(null);
        var detail = tapIssue(name);
        shadowOf(network).setActiveNetworkInfo(online);
        click(detail, SUBMIT);
        assertEquals("Please select engineer", dialogMessage());
        // "|0" means no engineer id stored and active still "0".
        assertEquals("|0", fields(name, "outside_assigned_engineer_id active"));

        detail = reopen(name);
        assertEquals("Accept Issue", text(detail, SUBMIT));
        Spinner engineers = detail.findViewById(R.id.spEngineerList);
        // Unlike the check-sheet spinner, position 0 here is already a real engineer.
        assertEquals("Eshan Menon", engineers.getItemAtPosition(0));
        ((Spinner) detail.findViewById(R.id.spPriorityList)).setSelection(1);
        engineers.setSelection(0);
        click(detail, SUBMIT);
        done(detail, "Issue accepted");
        // Engineer 5, active "1", and priority "2" from priority spinner position 1.
        assertEquals("5|1|2", fields(name, "outside_assigned_engineer_id active priority"));
    }

    @Test
    public void targetEngineerAssignsTechnician() throws Exception {
        // Stage 1: accepted by advance with priority "3", which the screen shows as "High".
        String name = issue(1);
        var detail = openIssue("eng2@park.test", name);
        assertEquals("High", text(detail, R.id.tvPriority));
        Spinner technicians = detail.findViewById(R.id.spAssignToTechnician);
        assertEquals("Tina Shah", technicians.getItemAtPosition(0));
        technicians.setSelection(0);
        click(detail, R.id.btnAssignToTechnician);
        done(detail, "Technician assigned successfully");
        assertEquals("6", fields(name, "outside_assigned_technician_id"));
    }

    @Test
    public void technicianTakesPhotosAndSubmits() throws Exception {
        // Stage 2: technician 6 is assigned, so this technician can take the photos.
        String name = issue(2);
        photosAndSubmit(openIssue("tech2@park.test", name), name, "Seal replaced");
        assertEquals("1|Seal replaced", fields(name, "technician_status technician_remarks"));
        assertStored(find(name).optString("before_image_url"));
        assertStored(find(name).optString("after_image_url"));
    }

    @Test
    public void engineerTakesPhotosAndSubmits() throws Exception {
        // Stage 3: the technician has submitted, hence "Completed".
        String name = issue(3);
        var detail = openIssue("eng2@park.test", name);
        assertEquals("Completed", text(detail, R.id.tvTechnicianStatus));
        photosAndSubmit(detail, name, "Pump tested");
        assertEquals("1|Pump tested", fields(name, "engineer_status engineer_remarks"));
        assertStored(find(name).optString("before_image_url_engineer"));
        assertStored(find(name).optString("after_image_url_engineer"));
    }

    @Test
    public void targetHodSubmitsOutsideHodStatus() throws Exception {
        // Stage 4: the engineer has submitted, so the target HOD's button reads "Submit".
        String name = issue(4);
        var detail = openIssue("hod2@park.test", name);
        assertEquals("Submit", text(detail, SUBMIT));
        assertEquals("Completed", text(detail, R.id.tvEngineerStatus));
        click(detail, SUBMIT);
        done(detail, "Issue submitted successfully");
        // The target HOD's submit sets outside_hod_status but leaves the issue active.
        assertEquals("1|1", fields(name, "outside_hod_status active"));
    }

    @Test
    public void raisingHodClosesCompletedIssue() throws Exception {
        String name = issue(5);
        // Closes every other outside issue so the list can be checked empty once this one is
        // closed.
        closeAllBut("outside_issues", find(name).optString("row_index"));
        var detail = openIssue("hod1@park.test", name);
        assertEquals("Close Issue", text(detail, SUBMIT));
        assertEquals("Completed", text(detail, R.id.tvOutsideHodStatus));
        click(detail, SUBMIT);
        done(detail, "Issue closed");
        backToList();
        assertNoRows(pending.get().findViewById(R.id.rvPIOutsideDepartment));
        // Active becomes "2" on close; priority "3" is the one set by advance.
        assertEquals("2|3", fields(name, "active priority"));
    }

    @Test
    public void issueOpenedWhileTheServerFailsStaysOpenWithAMessage() throws Exception {
        String name = issue(1);
        outsideTab("hod1@park.test");
        // Set after the list has loaded, so only opening the issue meets the failure.
        backendFails();
        OutsideDeptIssueDetailActivity detail = tapIssue(name);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void closeNamesWhatIsMissing() throws Exception {
        String name = issue(1);
        outsideTab("hod1@park.test");
        // The message names only what is still missing. At stage 1 all three statuses are missing;
        // advancing through steps 2 and 3 completes the technician, and step 4 the engineer.
        assertCloseRefused(name, "Technician, Engineer and Outside department HOD status should be completed.");
        advance(name, 1, 3);
        assertCloseRefused(name, "Engineer status should be completed.");
        advance(name, 3, 4);
        assertCloseRefused(name, "Outside department HOD status should be completed.");
    }

    private void assertCloseRefused(String name, String message) {
        // Each attempt reopens from the reloaded list, so the screen sees the statuses advance
        // just posted.
        click(reopen(name), SUBMIT);
        assertEquals(message, dialogMessage());
        // A refused close leaves the issue active.
        assertEquals("1", fields(name, "active"));
    }

    /** Before photo (uploaded at once; the screen closes), then from the list again: after photo, remarks, submit. */
    private void photosAndSubmit(Activity detail, String name, String remarks) {
        takePhoto(detail, R.id.imgBeforeIssue);
        // The before upload closes the screen, so the after photo needs a reopened one.
        done(detail, "Before image uploaded successfully");
        detail = reopen(name);
        takePhoto(detail, R.id.imgAfterIssue);
        ((EditText) detail.findViewById(R.id.etRemarks)).setText(remarks);
        click(detail, SUBMIT);
        done(detail, "Issue submitted successfully");
    }

    private static void click(Activity screen, int id) {
        // Idling first lets pending loads, such as spinner data, finish before the click.
        idle();
        screen.findViewById(id).performClick();
        idle();
    }

    private static void done(Activity screen, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    private static JSONObject find(String name) {
        return server.find("outside_issues", "issue_name", name);
    }

    /** The stand-in's values of the issue's keys, joined with "|". */
    private static String fields(String name, String keys) {
        StringJoiner out = new StringJoiner("|");
        // find runs once per key; optString gives "" for an absent key, so a missing field shows
        // as an empty slot, as in "|0".
        for (String key : keys.split(" ")) out.add(find(name).optString(key));
        return out.toString();
    }

    /** Logs in and opens the main menu's Pending Issue List, tab "Outside department". */
    private PendingIssueActivity outsideTab(String email) {
        MainActivity main = follow(logIn(email, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Pending Issue List");
        // Built as a controller rather than followed, so backToList can pause and resume it.
        pending = Robolectric.buildActivity(PendingIssueActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((ViewPager) pending.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return pending.get();
    }

    private OutsideDeptIssueDetailActivity openIssue(String email, String name) {
        outsideTab(email);
        return tapIssue(name);
    }

    /** Back on the list (it reloads on resume), taps the issue again. */
    private OutsideDeptIssueDetailActivity reopen(String name) {
        backToList();
        return tapIssue(name);
    }

    private void backToList() {
        // The pause and resume pair is what makes the list reload.
        pending.pause().resume();
        idle();
    }

    /** Taps the list row showing the issue; returns the detail screen it starts. */
    private OutsideDeptIssueDetailActivity tapIssue(String name) {
        tapRow(pending.get().findViewById(R.id.rvPIOutsideDepartment), R.id.tvIssueName, name);
        return follow(pending.get(), OutsideDeptIssueDetailActivity.class);
    }

    /** A new issue of department 1 for department 2, brought through the stand-in's endpoints to the stage. */
    private static String issue(int stage) throws Exception {
        // The counter is incremented before use, so the first issue is "Outside issue 1".
        String name = "Outside issue " + (++issues);
        // Raised by user 1 of department 1 for department 2, equipment 1.
        post(url_add_breakdown_outside_issue, "user_id", "1", "park_id", "1", "department_id", "1",
                "equipment_id", "1", "assigned_to_department_id", "2", "issue_name", name, "description", "Pump leaks");
        // Runs steps 1 through stage; stage 0 runs none.
        advance(name, 0, stage);
        return name;
    }

    /** Runs the later steps with the fields the screens send: 1 hod1 accepts (eng2, priority High), 2 eng2
     *  assigns tech2, 3 tech2 and 4 eng2 upload a before photo and submit, 5 hod2 submits. */
    private static void advance(String name, int from, int to) throws Exception {
        // The row index is read once; every post below targets it.
        String row = find(name).optString("row_index");
        for (int step = from + 1; step <= to; step++) {
            // Step 3 posts as user 6 in role 1, step 4 as user 5 in role 2, otherwise user 4 in
            // role 3. Only step 5 uses that last pair, since steps 1 and 2 post their own ids.
            String user = step == 3 ? "6" : step == 4 ? "5" : "4", role = step == 3 ? "1" : step == 4 ? "2" : "3";
            if (step == 1) {
                // Step 1 needs two posts: the raising HOD (user 1, role 3) assigns engineer 5,
                // then active is set to "1" with priority "3".
                post(url_assign_engineer_breakdown_outside, "row_index", row, "user_id", "1", "user_is", "3",
                        "outside_assigned_engineer_id", "5", "outside_assigned_engineer_name", "Eshan Menon");
                post(url_set_breakdown_outside_active_status_by_hod, "row_index", row, "active", "1", "priority", "3");
            } else if (step == 2) {
                post(url_assign_technician_breakdown_outside, "row_index", row, "user_id", "5", "user_is", "2",
                        "assigned_technician_id", "6", "assigned_technician_name", "Tina Shah");
            } else {
                // Steps 3 and 4 upload a before photo first; step 5 sends no images.
                if (step < 5) post(url_upload_before_image_breakdown_outside, "row_index", row, "user_id", user,
                        "user_is", role, "before_image", png());
                // Submit resends the URL the upload just stored as before_image; for step 3 it
                // comes from the technician column, for step 4 from the engineer column.
                String before = step == 3 ? "before_image_url" : "before_image_url_engineer";
                // The role not submitting gets the literal text "null" as remarks; for example,
                // step 3 sends "Done" and "null".
                post(url_submit_breakdown_outside_issue, "row_index", row, "user_id", user, "user_is", role,
                        "before_image", step < 5 ? find(name).optString(before) : "", "after_image", step < 5 ? png() : "",
                        "technician_remarks", step == 3 ? "Done" : "null", "engineer_remarks", step == 4 ? "Checked" : "null");
            }
        }
    }

    private static String png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh 8x8 bitmap compressed to PNG serves as the photo; Base64.DEFAULT may wrap the
        // encoded text across lines.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
