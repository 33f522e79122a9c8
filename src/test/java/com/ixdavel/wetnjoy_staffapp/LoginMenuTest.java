/*
 * Covers login and the main menu under Robolectric, from the manifest's launcher intent to
 * LoginActivity, through refused credentials and empty fields, to the menu each role sees and
 * logout. Each test reads outcomes from what the app leaves behind: the next started intent,
 * whether a screen is finishing, the latest Toast or dialog text, and the session read back
 * through SessionManager. The menu helper collects labels from the rows and also checks that it
 * saw as many rows as the adapter holds.
 */
package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.LoginActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MainActivity;
import com.ixdavel.wetnjoy_staffapp.activity.MyAlertsActivity;
import com.ixdavel.wetnjoy_staffapp.helper.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Log in, the main menu, log out. */
public class LoginMenuTest extends AppTestSupport {

    @Test
    public void hodLogsInFromLauncherSeesMenuOpensMyAlertsAndGoesBack() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("manifest has no launcher", launch);
        // The launcher intent from the package manager must resolve to the login screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, launch);
        // All three login controls must be visible before typing.
        for (int id : new int[]{R.id.etEmail, R.id.etPassword, R.id.btnLogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        ((EditText) login.findViewById(R.id.etEmail)).setText("hod1@park.test");
        ((EditText) login.findViewById(R.id.etPassword)).setText("pass123");
        login.findViewById(R.id.btnLogin).performClick();
        idle();
        MainActivity main = follow(login, MainActivity.class);
        // The login screen finishes once the menu starts.
        assertTrue(login.isFinishing());
        // User id "1" is the id of the HOD account used here.
        assertEquals("1", new SessionManager(main).getUserId());
        // Scans every value in that preferences file for the plain password.
        assertFalse("password kept on the device", app.getSharedPreferences("customer_tracking", Context.MODE_PRIVATE)
                .getAll().containsValue("pass123"));
        // Full menu for this role, in order; the technician test expects a shorter list.
        assertEquals(Arrays.asList("My Alerts", "View History", "Pending Issue List", "Check Sheet",
                "Reports", "Historic Data", "Work Order", "Logout"), menu(main));

        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "My Alerts");
        MyAlertsActivity alerts = follow(main, MyAlertsActivity.class);
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.lilyNoDataAvailable).getVisibility());

        alerts.onBackPressed();
        Intent back = shadowOf(alerts).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The mask tests only the CLEAR_TASK bit, whatever other flags are set.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(alerts.isFinishing());
        // The menu rebuilt from the back intent must still end with Logout.
        assertEquals("Logout", last(menu(open(MainActivity.class, back))));
    }

    @Test
    public void logoutFromMenuClearsSessionKeepsFcmIdAndShowsLogin() {
        MainActivity main = follow(logIn("hod1@park.test", "pass123"), MainActivity.class);
        SessionManager session = new SessionManager(main);
        // Stores a Firebase id so the test can show that logout keeps it.
        session.saveFirebaseId("fcm-token-42");

        tapRow(main.findViewById(R.id.rvMainMenu), R.id.tvMainMenuName, "Logout");

        assertFalse(session.isLoggedIn());
        // After logout the user id reads back as an empty string.
        assertEquals("", session.getUserId());
        assertEquals("fcm-token-42", session.getFirebaseId());
        LoginActivity login = follow(main, LoginActivity.class);
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.etEmail));
        // The login screen stays put and starts nothing of its own.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedSessionOpensMenuStraightAway() {
        follow(logIn("eng1@park.test", "pass123"), MainActivity.class);

        // With a session stored, even a plain ACTION_MAIN intent makes login finish at once,
        // without inflating etEmail, and start the menu.
        LoginActivity again = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));

        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.etEmail));
        MainActivity main = follow(again, MainActivity.class);
        assertTrue(menu(main).contains("Work Order"));
    }

    @Test
    public void wrongPasswordAndDeactivatedUserAreRefusedWithServerMessage() {
        assertRefused(logIn("hod1@park.test", "wrong-pass"), "Invalid email or password");
        assertRefused(logIn("nobody@park.test", "pass123"), "Invalid email or password");
        // An unknown account gets the same message as a wrong password; only deactivation gives
        // its own.
        assertRefused(logIn("old@park.test", "pass123"), "Your account is deactivated");
    }

    @Test
    public void emptyFieldShowsDialogNamingItAndSendsNothing() {
        // Each empty field is named in a dialog, email first, then password.
        assertEmptyRefused(logIn("", "pass123"), "Please enter email");
        assertEmptyRefused(logIn("hod1@park.test", ""), "Please enter password");
    }

    @Test
    public void technicianMenuHasNoReportsHistoricDataOrWorkOrder() {
        MainActivity main = follow(logIn("tech1@park.test", "pass123"), MainActivity.class);
        assertEquals(Arrays.asList("My Alerts", "View History", "Pending Issue List", "Check Sheet", "Logout"),
                menu(main));
    }

    /**
     * A refusal shows the server's Toast, starts nothing, keeps the login screen open and stores
     * no session.
     */
    private static void assertRefused(LoginActivity login, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    /** A sent request would be answered with a refusal Toast; none shows, no menu starts. */
    private static void assertEmptyRefused(LoginActivity login, String message) {
        assertEquals(message, dialogMessage());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    private static List<String> menu(Activity main) {
        RecyclerView list = main.findViewById(R.id.rvMainMenu);
        List<String> labels = new ArrayList<>();
        for (View row : rows(list)) labels.add(text(row, R.id.tvMainMenuName));
        // Fails if rows returned fewer views than the adapter has items, so no label goes
        // unchecked.
        assertEquals(list.getAdapter().getItemCount(), labels.size());
        // "Scan" must be absent from every role's menu.
        assertFalse(labels.contains("Scan"));
        return labels;
    }

    private static String last(List<String> list) {
        // Throws on an empty list, since the index would be -1.
        return list.get(list.size() - 1);
    }
}
