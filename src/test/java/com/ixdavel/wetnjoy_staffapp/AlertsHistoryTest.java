/*
 * Drives the My Alerts and View History screens end to end under Robolectric, against the local
 * backend that AppTestSupport starts. Each test logs in and opens its screen from the main menu.
 * The alert test first checks that an empty comment is refused with a dialog and leaves the stored
 * flag at "0". It then accepts one alert and rejects another, checking both the reloaded rows and
 * the stored flag and reason. The other tests cover the empty-state view for a user without alerts
 * and the started and stopped rows of the history list.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MyAlertsActivity;
import com.ixdavel.wetnjoy_staffapp.activity.ViewHistoryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My Alerts and View History. */
public class AlertsHistoryTest extends AppTestSupport {
    /**
     * Rows are found by exact match on these texts, so they must equal the messages the backend
     * holds.
     */
    private static final String PUMP = "Check the wave pool pump before opening", NIGHT = "Night shift on Friday";

    @Test
    public void technicianAcceptsOneAlertAndRejectsAnotherWithComments() {
        ActivityController<MyAlertsActivity> alerts = alertsOf("tech1@park.test");
        View pump = row(list(alerts.get()), R.id.tvAlertMessage, PUMP);
        // An unanswered alert shows the accept/reject controls and hides the status block.
        assertEquals(View.VISIBLE, pump.findViewById(R.id.lilyAcceptRejectLayout).getVisibility());
        assertEquals(View.GONE, pump.findViewById(R.id.lilyReasonStatus).getVisibility());

        // Sends with the comment field still empty.
        pump.findViewById(R.id.imgSendComment).performClick();
        idle();
        assertEquals("Please enter comment", dialogMessage());
        // No toast means the screen did not complete a request.
        assertNull("a request was sent", ShadowToast.getTextOfLatestToast());
        // Row "1" is the pump alert, as the reason checked for it below confirms.
        assertEquals("0", alert("1").optString("accepted_rejected_flag"));

        answer(alerts, PUMP, R.id.imgSendComment, "Checked, pump is fine");
        answer(alerts, NIGHT, R.id.imgCancelComment, "On leave that day");

        assertAnswered(list(alerts.get()), PUMP, "Accepted", "Checked, pump is fine");
        assertAnswered(list(alerts.get()), NIGHT, "Rejected", "On leave that day");
        // Accepting stores flag "1" and rejecting stores "2", each with the typed comment as
        // reason.
        assertEquals("1", alert("1").optString("accepted_rejected_flag"));
        assertEquals("Checked, pump is fine", alert("1").optString("accepted_rejected_reason"));
        assertEquals("2", alert("2").optString("accepted_rejected_flag"));
        assertEquals("On leave that day", alert("2").optString("accepted_rejected_reason"));
        // Both answers went through without any error toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutAlertsSeesNoDataView() {
        // This user has no alerts on the backend, so the list must give way to the empty-state
        // view.
        MyAlertsActivity alerts = alertsOf("tech2@park.test").get();
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.lilyNoDataAvailable).getVisibility());
        assertEquals("No alerts available", text(alerts, R.id.tvNoDataAvailable));
        assertEquals(View.GONE, list(alerts).getVisibility());
    }

    @Test
    public void viewHistoryListsStartedAndStoppedRows() {
        MainActivity main = follow(logIn("tech1@park.test", "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "View History");
        ViewHistoryActivity history = follow(main, ViewHistoryActivity.class);
        RecyclerView list = list(history);

        // The trailing space is part of the shown text and is needed for the exact match.
        View started = row(list, R.id.tvStartedStopped, "Started ");
        assertEquals("Duty", text(started, R.id.tvServiceName));
        assertEquals("at Wave Pool", text(started, R.id.tvServiceLocation));
        // The started row has no remarks shown, while the stopped row shows its remarks prefixed
        // by "remarks ".
        assertEquals(View.GONE, started.findViewById(R.id.tvServiceRemarks).getVisibility());
        // The backend timestamp must appear in day-month-year, 12-hour form.
        assertEquals("11-Dec-26 08:00 AM", text(started, R.id.tvServiceDate));

        View stopped = row(list, R.id.tvStartedStopped, "Stopped ");
        assertEquals("Duty", text(stopped, R.id.tvServiceName));
        assertEquals("at Wave Pool", text(stopped, R.id.tvServiceLocation));
        assertEquals(View.VISIBLE, stopped.findViewById(R.id.tvServiceRemarks).getVisibility());
        assertEquals("remarks Ended shift", text(stopped, R.id.tvServiceRemarks));
        assertEquals("11-Dec-26 04:00 PM", text(stopped, R.id.tvServiceDate));
        // Exactly the two rows checked above, with nothing else listed.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Logs in and opens My Alerts from the menu, keeping the controller that the screen's reload recreates. */
    private static ActivityController<MyAlertsActivity> alertsOf(String email) {
        MainActivity main = follow(logIn(email, "pass123"), MainActivity.class);
        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "My Alerts");
        // The intent is taken directly, not through follow, so the controller can be kept for the
        // reloads.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAlertsActivity.class.getName(), next.getComponent().getClassName());
        // setup runs the screen through to resumed, and idle lets its alert load finish.
        ActivityController<MyAlertsActivity> alerts = Robolectric.buildActivity(MyAlertsActivity.class, next).setup();
        idle();
        return alerts;
    }

    /** Types the comment into the alert's row and taps its icon; the screen then reloads itself. */
    private static void answer(ActivityController<MyAlertsActivity> alerts, String message, int icon, String comment) {
        // Captured before the tap so that, after the reload, assertNotSame can prove a new
        // instance took its place.
        MyAlertsActivity before = alerts.get();
        View row = row(list(before), R.id.tvAlertMessage, message);
        ((EditText) row.findViewById(R.id.etAcceptRejectComment)).setText(comment);
        row.findViewById(icon).performClick();
        idle();
        // alerts.get() returns a different activity only if the screen recreated itself after the
        // answer.
        assertNotSame("the list was not reloaded", before, alerts.get());
    }

    private static void assertAnswered(RecyclerView list, String message, String status, String reason) {
        // After an answer the row hides the input controls and shows the status and reason
        // instead.
        View row = row(list, R.id.tvAlertMessage, message);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lilyReasonStatus).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.lilyAcceptRejectLayout).getVisibility());
        assertEquals(status, text(row, R.id.tvAcceptedRejectedStatus));
        assertEquals(reason, text(row, R.id.tvAcceptedRejectedReason));
    }

    private static JSONObject alert(String rowIndex) {
        // Reads the backend's notifications table directly, checking what the app sent rather than
        // what it shows.
        return server.find("notifications", "row_index", rowIndex);
    }

    private static RecyclerView list(Activity activity) {
        // Both screens under test use the recycler_view id for their list.
        return activity.findViewById(R.id.recycler_view);
    }
}
