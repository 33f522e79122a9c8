/*
 * Drives the Reports and Historic Data screens the way a user does: it logs in, opens a screen
 * from the main menu, fills the spinners and date pickers, and presses submit. It then checks the
 * toasts, the dialogs, the files the server writes into its outbox, and the rows of the history
 * list and details screens. The private steps at the bottom chain together: menu logs in, screen
 * taps a menu row and follows the activity that tap started, choose and dates fill the form,
 * submit presses the button, and historic or details follow on to the next screen. Every test
 * begins with menu(), so each starts from a new login. reports() snapshots the outbox so that
 * files can be compared before and after a submit.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.HistoricDataActivity;
import com.ixdavel.wetnjoy_staffapp.activity.HistoricDataDetailsActivity;
import com.ixdavel.wetnjoy_staffapp.activity.HistoryDataListActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.activity.ReportsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Reports and Historic Data: a report written to the stand-in's outbox, and historic data lists and details. */
public class ReportsHistoricDataTest extends AppTestSupport {

    @Test
    public void reportOfARangeWithRowsGoesToTheOutboxAndAnEmptyRangeIsRefused() throws Exception {
        // The equipment spinner is expected to hold 3 entries for this login. choose gets null as
        // its role, so the role spinner is not touched here.
        ReportsActivity reports = screen(menu(), ReportsActivity.class, "Reports");
        assertEquals(3, ((Spinner) reports.findViewById(R.id.spnEquipment)).getCount());
        choose(reports, "Checklist", null, "Wave Pool Pump");
        // Snapshot taken before any submit, so that both the refused report and the accepted one
        // can be measured against it.
        Set<File> before = reports();

        // For a range with no matching rows the screen must stay open and the outbox must not
        // change. Comparing with before catches any file written in spite of the refusal toast.
        dates(reports, "2026-10-01", "2026-10-31");
        submit(reports);
        assertEquals("No data found for the report", ShadowToast.getTextOfLatestToast());
        assertFalse(reports.isFinishing());
        assertEquals(before, reports());

        // This range is expected to hold exactly two checklist rows of the chosen equipment, hence
        // the count in the toast.
        dates(reports, "2026-11-01", "2026-12-05");
        submit(reports);
        assertEquals("Report sent with 2 rows", ShadowToast.getTextOfLatestToast());
        assertTrue(reports.isFinishing());
        Set<File> added = reports();
        // removeAll leaves only the files this submit wrote, and exactly one is expected.
        added.removeAll(before);
        assertEquals(1, added.size());
        File report = added.iterator().next();
        // Only the suffix of the name is checked, because this test does not fix the rest of it.
        assertTrue(report.getName(), report.getName().endsWith("-checklist.csv"));
        String csv = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        assertTrue(csv, csv.contains("2026-11-20 08:00:00") && csv.contains("2026-12-01 08:00:00"));
        // Cells are expected in double quotes, so the remark is matched together with its quotes.
        // The conveyor must be absent because the report only covers the chosen equipment.
        assertTrue(csv, csv.contains("\"All fine\"") && !csv.contains("Slide Conveyor"));
    }

    @Test
    public void missingDatesAreRefusedOnBothScreens() {
        MainActivity main = menu();
        // The same checks run on both screens, mapping the menu row label to the activity class it
        // should start.
        for (String row : new String[]{"Reports", "Historic Data"}) {
            Class<? extends Activity> type = row.equals("Reports") ? ReportsActivity.class : HistoricDataActivity.class;
            Set<File> before = reports();
            Activity screen = screen(main, type, row);
            // With neither date set, the combined message is expected. Setting only the to date
            // then switches it to the from-date message.
            submit(screen);
            assertEquals("Please select from date and to date", dialogMessage());
            pick(screen, R.id.tvToDate, "2026-11-30");
            submit(screen);
            assertEquals("Please select from date.", dialogMessage());

            // A fresh screen is opened so that the to date picked above does not carry over into
            // the from-only case.
            screen = screen(main, type, row);
            pick(screen, R.id.tvFromDate, "2026-11-01");
            submit(screen);
            assertEquals("Please select to date.", dialogMessage());
            // None of the refused submits may start an activity or write a report.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(before, reports());
        }
    }

    @Test
    public void bothScreensOpenedWhileTheServerFailsStayOpenWithAMessage() throws Exception {
        MainActivity main = menu();
        // Called after the login, so only the requests made from here on are expected to fail.
        backendFails();
        for (String row : new String[]{"Reports", "Historic Data"}) {
            Class<? extends Activity> type = row.equals("Reports") ? ReportsActivity.class : HistoricDataActivity.class;
            // The toast record is cleared each round, so that a toast left over from the first
            // screen cannot pass for the second screen's message.
            ShadowToast.reset();
            Activity screen = screen(main, type, row);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void checklistHistoryOfTheTechnicianOpensTheClosedCheckSheet() {
        // Only one checklist row of this equipment with a technician is expected in the range.
        HistoryDataListActivity list = historic(menu(), "Checklist", "Technician", "Wave Pool Pump", "2026-11-01", "2026-12-05");
        assertEquals(1, count(list));
        View row = row(list.findViewById(R.id.rvHistoryList), R.id.tvIssueName, "Wave Pool Pump daily check");
        assertEquals("Daily check sheet", text(row, R.id.tvIssueDescription));
        // The row shows day-month-year followed by a 12-hour time with AM or PM.
        assertEquals("20-Nov-2026 08:00 AM", text(row, R.id.tvDateTime));

        HistoricDataDetailsActivity details = details(list, "Wave Pool Pump daily check");
        // For a check sheet the raised-by block is expected to be hidden, while the breakdown
        // details below show it.
        assertEquals(View.GONE, details.findViewById(R.id.lilyIssueAddedBy).getVisibility());
        assertEquals("20-Nov-2026", text(details, R.id.tvIssueDate));
        assertEquals("Wave Pool Pump", text(details, R.id.tvEquipmentName));
        assertEquals("All fine", text(details, R.id.tvTechnicianRemarks));
        assertEquals("Checked", text(details, R.id.tvEngineerRemarks));
        assertEquals("Completed", text(details, R.id.tvTechnicianStatus));
        assertEquals("Completed", text(details, R.id.tvEngineerStatus));
    }

    @Test
    public void breakdownHistoryWithinAndOutsideTheDepartmentOpensItsIssue() {
        // {type, role, equipment, issue, description, date, raised by, colour, technician remarks, engineer remarks}
        Object[][] cases = {
                {"Breakdown within department", "Technician", "Wave Pool Pump", "Pump leaking",
                        "Water leaking at the pump seal", "15-Nov-2026", "10:30 AM", "Tarun Das", Color.YELLOW, "Seal replaced", "Verified"},
                {"Breakdown outside department", "Engineer", "Slide Conveyor", "Control panel fault",
                        "Conveyor control panel trips", "16-Nov-2026", "11:00 AM", "Harish Rao", Color.RED, "Breaker replaced", "Tested"}};
        // Each case row also carries the time at index 6, between the date and the raiser. That
        // puts the colour at index 8 and the two remarks at 9 and 10, which is how the loop reads
        // them.
        MainActivity main = menu();
        for (Object[] c : cases) {
            // Each case picks its own data type and role and expects exactly one row in its range.
            HistoryDataListActivity list = historic(main, (String) c[0], (String) c[1], (String) c[2], "2026-11-01", "2026-11-30");
            assertEquals(1, count(list));
            View row = row(list.findViewById(R.id.rvHistoryList), R.id.tvIssueName, (String) c[3]);
            assertEquals(c[4], text(row, R.id.tvIssueDescription));
            // The list joins date and time with a single space, for example the first case's date,
            // a space, then 10:30 AM.
            assertEquals(c[5] + " " + c[6], text(row, R.id.tvDateTime));
            // The priority strip's background must be a plain ColorDrawable, or the cast fails.
            // The expected colour is yellow for the first case and red for the second.
            assertEquals(c[8], ((ColorDrawable) row.findViewById(R.id.viewPriorityColor).getBackground()).getColor());

            HistoricDataDetailsActivity details = details(list, (String) c[3]);
            assertEquals(View.VISIBLE, details.findViewById(R.id.lilyIssueAddedBy).getVisibility());
            assertEquals(c[7], text(details, R.id.tvIssueAddedBy));
            assertEquals(c[5], text(details, R.id.tvIssueDate));
            assertEquals(c[2], text(details, R.id.tvEquipmentName));
            assertEquals(c[4], text(details, R.id.tvIssueDescription));
            assertEquals(c[9], text(details, R.id.tvTechnicianRemarks));
            assertEquals(c[10], text(details, R.id.tvEngineerRemarks));
            assertEquals("Completed", text(details, R.id.tvEngineerStatus));
        }
    }

    // ---------------------------------------------------------------- steps

    private static MainActivity menu() {
        // Logs in again and follows the activity the login started, so every caller gets a new
        // main menu.
        return follow(logIn("hod1@park.test", "pass123"), MainActivity.class);
    }

    private static <T extends Activity> T screen(MainActivity main, Class<T> type, String menuRow) {
        // Taps the menu row by its label and returns the activity that tap started, typed as the
        // caller asked.
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, menuRow);
        return follow(main, type);
    }

    /** Historic Data from the menu with these choices, submitted; returns the list screen it opened. */
    private static HistoryDataListActivity historic(MainActivity main, String type, String role, String equipment,
                                                    String from, String to) {
        HistoricDataActivity screen = screen(main, HistoricDataActivity.class, "Historic Data");
        choose(screen, type, role, equipment);
        dates(screen, from, to);
        submit(screen);
        return follow(screen, HistoryDataListActivity.class);
    }

    private static void choose(Activity screen, String type, String role, String equipment) {
        select(screen.findViewById(R.id.spDataTypeList), type);
        // Reports passes null as the role, which leaves the role spinner alone.
        if (role != null) select(screen.findViewById(R.id.spnUserIs), role);
        select(screen.findViewById(R.id.spnEquipment), equipment);
    }

    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The item is compared with equals, so the adapter items must be strings. A label that
            // is not found fails the test instead of keeping the old choice.
            if (label.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // Idling after each selection lets work posted by the selection listener finish
                // before the next choice is made.
                idle();
                return;
            }
        }
        throw new AssertionError("no choice " + label);
    }

    private static void dates(Activity screen, String from, String to) {
        pick(screen, R.id.tvFromDate, from);
        pick(screen, R.id.tvToDate, to);
    }

    /** Opens the screen's date picker from the date field, sets the day and presses OK. */
    private static void pick(Activity screen, int field, String day) {
        screen.findViewById(field).performClick();
        idle();
        // Casts the latest dialog, so the click must have opened a DatePickerDialog, or this line
        // fails.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] ymd = day.split("-");
        // DatePicker months count from 0, so the month part is lowered by one: a month written as
        // 11 is set as 10.
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field must then show the same yyyy-MM-dd text that was picked, which ties this
        // test's day strings to the screen's display format.
        assertEquals(day, text(screen, field));
    }

    private static void submit(Activity screen) {
        screen.findViewById(R.id.btnSubmitHistory).performClick();
        idle();
    }

    private static HistoricDataDetailsActivity details(HistoryDataListActivity listScreen, String issueName) {
        tapRow(listScreen.findViewById(R.id.rvHistoryList), R.id.tvIssueName, issueName);
        return follow(listScreen, HistoricDataDetailsActivity.class);
    }

    private static int count(HistoryDataListActivity listScreen) {
        // Counts the adapter's items, not the child views, so rows that are not laid out still
        // count. A list with no adapter would throw here.
        return ((RecyclerView) listScreen.findViewById(R.id.rvHistoryList)).getAdapter().getItemCount();
    }

    private static Set<File> reports() {
        // File.listFiles gives null when the outbox cannot be listed, and that case is treated as
        // empty.
        File[] files = server.outbox().listFiles();
        // Returns a new mutable set on each call, so callers can removeAll on it without changing
        // a later snapshot.
        return files == null ? new HashSet<>() : new HashSet<>(Arrays.asList(files));
    }
}
