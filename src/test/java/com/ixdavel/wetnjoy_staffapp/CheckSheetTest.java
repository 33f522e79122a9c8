/*
 * Drives the check-sheet screens end to end under Robolectric. Each test logs a user in, opens the
 * checklist list from the main menu, taps a sheet row into its detail screen and acts there, then
 * reads the server's checklists table to confirm what was stored. The helpers keep the list
 * screen's ActivityController in the list field. That lets a test pause the list when a detail
 * screen opens and resume it, so the list reloads before the same sheet is tapped again. Sheets
 * are found both on screen and in the table by their issue name, so each name used here must match
 * one row.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixdavel.wetnjoy_staffapp.activity.ChecklistActivity;
import com.ixdavel.wetnjoy_staffapp.activity.ChecklistItemDetailActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Check sheets, from the menu's "Check Sheet". No test assigns or closes seed sheets 1 and 2
 * (department 1), so the lists per role hold in any order; the engineer assigns on sheet 3
 * (department 2), and the HOD closes a sheet added for that test alone.
 */
public class CheckSheetTest extends AppTestSupport {
    /**
     * These must equal the rows' issue_name exactly, because sheet() looks rows up by that column
     * and openSheet taps the row whose tvIssueName shows this text.
     */
    private static final String SHEET1 = "Wave Pool Pump daily check", SHEET2 = "Slide Conveyor daily check",
            SHEET3 = "Lazy River Filter daily check";
    /** A 1x1 PNG, Base64, as the screens send a photo. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Rebound by every openList call; eachRoleListsItsOpenSheets logs out through it between
     * cases.
     */
    private MainActivity main;
    /**
     * Kept so openSheet can pause the list and reopen or the close test can resume it, which makes
     * the list refresh.
     */
    private ActivityController<ChecklistActivity> list;

    @Test
    public void eachRoleListsItsOpenSheets() {
        // The first entry of each case is the login, and the rest are the expected rows in display
        // order, each built as the issue name, a space, then the tvDateTime text. The technician
        // case expects only SHEET2.
        String[][] cases = {
                {"tech1@park.test", SHEET2 + " 02-Dec-2026 08:00 AM"},
                {"eng1@park.test", SHEET1 + " 01-Dec-2026 08:00 AM", SHEET2 + " 02-Dec-2026 08:00 AM"},
                {"hod1@park.test", SHEET1 + " 01-Dec-2026 08:00 AM", SHEET2 + " 02-Dec-2026 08:00 AM"}};
        // All roles run inside one test, so each pass must end logged out before the next logIn.
        for (String[] c : cases) {
            openList(c[0]);
            List<String> shown = new ArrayList<>();
            for (View row : rows(list.get().findViewById(R.id.rvChecklist))) {
                shown.add(text(row, R.id.tvIssueName) + " " + text(row, R.id.tvDateTime));
            }
            // subList(1, length) drops the login, leaving, for example, two expected rows for the
            // engineer case; the login doubles as the failure message, so a mismatch names the
            // role.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), shown);
            // Without this logout the next iteration would start from a stored session.
            tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Logout");
        }
    }

    @Test
    public void engineerAssignsTechnician() {
        openList("eng2@park.test");
        ChecklistItemDetailActivity detail = openSheet(SHEET3);
        Spinner spinner = detail.findViewById(R.id.spAssignTo);
        assertEquals("Tina Shah", spinner.getAdapter().getItem(1));

        detail.findViewById(R.id.btnAssignTo).performClick();
        assertDialog("Please select technician");
        // The refused click must write nothing, so the column stays empty.
        assertEquals("", sheet(SHEET3).optString("assigned_technician_id"));

        spinner.setSelection(1);
        // Idling after setSelection lets the spinner's selection callback run before the button is
        // clicked.
        idle();
        detail.findViewById(R.id.btnAssignTo).performClick();
        idle();
        assertEquals("Technician assigned successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Id 6 is the technician picked at position 1.
        assertEquals("6", sheet(SHEET3).optString("assigned_technician_id"));
    }

    @Test
    public void technicianTakesBeforePhotoUploadedAtOnce() {
        openList("tech1@park.test");
        // The technician starts from the seed state of SHEET2, with no before photo taken in this
        // test yet.
        ChecklistItemDetailActivity detail = openSheet(SHEET2);
        assertEquals("Slide Conveyor", text(detail, R.id.tvEquipmentName));
        assertEquals("02-Dec-2026", text(detail, R.id.tvChecklistDate));
        List<String> questions = new ArrayList<>();
        // Each question's text is read from its checkbox view itself.
        for (View row : rows(detail.findViewById(R.id.rvCheckListItems))) questions.add(text(row, R.id.cbChecklistQuestion));
        assertEquals(Arrays.asList("Belt tension is correct", "Emergency stop works"), questions);
        String before = sheet(SHEET2).optString("before_image_url");

        takePhoto(detail, R.id.imgBeforeIssue);
        assertEquals("Before image uploaded successfully", ShadowToast.getTextOfLatestToast());
        // Taking the before photo uploads it and closes the screen at once, with no submit.
        assertTrue(detail.isFinishing());
        String stored = sheet(SHEET2).optString("before_image_url");
        assertStored(stored);
        assertNotEquals(before, stored);
    }

    @Test
    public void technicianSubmitsOnlyWithAfterPhotoAndEveryQuestionTicked() throws Exception {
        post(Constant.url_upload_before_image_checklist, "row_index", "2", "user_id", "3", "user_is", "1", "before_image", PNG);
        String before = sheet(SHEET2).optString("before_image_url");
        openList("tech1@park.test");
        ChecklistItemDetailActivity detail = openSheet(SHEET2);
        ((EditText) detail.findViewById(R.id.etRemarks)).setText("Belt tightened");

        // The first submit is refused because there is no after photo yet.
        submit(detail);
        assertDialog("Please capture after image");
        takePhoto(detail, R.id.imgAfterIssue);
        List<View> questions = rows(detail.findViewById(R.id.rvCheckListItems));
        // Ticks only the first of the two questions, so the next submit is refused for an
        // incomplete list.
        questions.get(0).findViewById(R.id.cbChecklistQuestion).performClick();
        submit(detail);
        assertDialog("Please select all check list");
        // Both refusals must leave the row untouched: status still "0" and no after image URL.
        assertEquals("0", sheet(SHEET2).optString("technician_status"));
        assertEquals("", sheet(SHEET2).optString("after_image_url"));

        questions.get(1).findViewById(R.id.cbChecklistQuestion).performClick();
        submit(detail);
        assertEquals("Checklist submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        JSONObject sheet = sheet(SHEET2);
        assertEquals("1", sheet.optString("technician_status"));
        assertEquals("Belt tightened", sheet.optString("technician_remarks"));
        assertEquals(before, sheet.optString("before_image_url"));
        assertStored(sheet.optString("after_image_url"));
    }

    @Test
    public void engineerTakesPhotosReopensTicksAndSubmits() {
        openList("eng1@park.test");
        ChecklistItemDetailActivity detail = openSheet(SHEET2);
        // The engineer's photos go to the _engineer columns, separate from the technician's.
        takePhoto(detail, R.id.imgBeforeIssue);
        assertEquals("Before image uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        String before = sheet(SHEET2).optString("before_image_url_engineer");
        assertStored(before);

        // The before upload closed the screen, so the after photo needs a fresh detail screen
        // opened from the refreshed list.
        detail = reopen(detail, SHEET2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lilyAfterImage).getVisibility());
        takePhoto(detail, R.id.imgAfterIssue);
        // Clicks every question's checkbox once, which ticks them all on the freshly opened
        // screen.
        for (View row : rows(detail.findViewById(R.id.rvCheckListItems))) row.findViewById(R.id.cbChecklistQuestion).performClick();
        ((EditText) detail.findViewById(R.id.etRemarks)).setText("Checked");
        submit(detail);
        assertEquals("Checklist submitted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        JSONObject sheet = sheet(SHEET2);
        assertEquals("1", sheet.optString("engineer_status"));
        assertEquals("Checked", sheet.optString("engineer_remarks"));
        assertEquals(before, sheet.optString("before_image_url_engineer"));
        assertStored(sheet.optString("after_image_url_engineer"));
    }

    @Test
    public void hodClosesSheetOnlyAfterTechnicianAndEngineer() throws Exception {
        // A sheet of its own, as the back office adds one (the app adds none): closing is final.
        String name = "Lazy River Filter weekly check";
        // The toString and new JSONObject round trip copies row 3, so the put calls change only
        // the new row: index 5, its own name and no technician, leaving the seed sheets unchanged.
        server.table("checklists").put(new JSONObject(server.find("checklists", "row_index", "3").toString())
                .put("row_index", "5").put("issue_name", name).put("assigned_technician_id", ""));
        openList("hod2@park.test");
        ChecklistItemDetailActivity detail = openSheet(name);
        assertEquals("Not completed", text(detail, R.id.tvTechnicianStatus));
        submit(detail);
        // The technician is still not completed, so closing is refused and active stays "1".
        assertDialog("Technician and Engineer status should be completed.");
        assertEquals("1", sheet(name).optString("active"));

        // Assigns technician 6 as user 5 in role 2, the same fields the engineer's screen sends.
        post(Constant.url_assign_technician_checklist, "row_index", "5", "user_id", "5", "user_is", "2",
                "assigned_technician_id", "6", "assigned_technician_name", "Tina Shah");
        // Submits first as technician (user 6, role 1), then as engineer (user 5, role 2), each
        // with the PNG as both images and empty remarks.
        for (String[] who : new String[][]{{"6", "1"}, {"5", "2"}}) {
            post(Constant.url_submit_checklist, "row_index", "5", "user_id", who[0], "user_is", who[1], "before_image", PNG,
                    "after_image", PNG, "technician_remarks", "", "engineer_remarks", "");
        }
        // The refused submit left the screen open, so back closes it; reopen then asserts it is
        // finishing.
        detail.onBackPressed();
        detail = reopen(detail, name);
        assertEquals("Completed", text(detail, R.id.tvEngineerStatus));
        submit(detail);
        assertEquals("Checklist closed", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // Closing moves active from "1" to "2" and sets hod_status to "1".
        assertEquals("2", sheet(name).optString("active"));
        assertEquals("1", sheet(name).optString("hod_status"));

        list.resume();
        idle();
        List<String> shown = new ArrayList<>();
        for (View row : rows(list.get().findViewById(R.id.rvChecklist))) shown.add(text(row, R.id.tvIssueName));
        // After the refresh the closed sheet is gone, leaving only SHEET3 for this role.
        assertEquals(Arrays.asList(SHEET3), shown);
    }

    // ---------------------------------------------------------------- steps

    /** Logs in, taps the menu's "Check Sheet" and keeps the list screen's controller for returns to it. */
    private void openList(String email) {
        main = follow(logIn(email, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Check Sheet");
        // The started intent is built into a controller with setup, rather than followed, so the
        // test keeps the controller for pausing and resuming.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChecklistActivity.class.getName(), next.getComponent().getClassName());
        list = Robolectric.buildActivity(ChecklistActivity.class, next).setup();
        idle();
    }

    /** Taps the list row of that sheet (anywhere on the row) and opens the detail screen it starts. */
    private ChecklistItemDetailActivity openSheet(String name) {
        tapRow(list.get().findViewById(R.id.rvChecklist), R.id.tvIssueName, name);
        // Pausing the list, as when another screen covers it, is what lets a later resume replay
        // its refresh.
        list.pause();
        return follow(list.get(), ChecklistItemDetailActivity.class);
    }

    /** The detail screen has closed: back on the list (which refreshes) the user taps the sheet again. */
    private ChecklistItemDetailActivity reopen(Activity closed, String name) {
        assertTrue(closed.isFinishing());
        // Resuming reloads the list, so the row reflects what the closed screen saved.
        list.resume();
        idle();
        return openSheet(name);
    }

    private static void submit(Activity detail) {
        detail.findViewById(R.id.btnSubmitDetails).performClick();
        // Idling runs the click's queued work and the server's reply before the caller asserts.
        idle();
    }

    private static JSONObject sheet(String name) {
        return server.find("checklists", "issue_name", name);
    }
}
