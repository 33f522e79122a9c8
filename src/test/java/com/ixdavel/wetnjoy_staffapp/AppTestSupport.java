package com.ixdavel.wetnjoy_staffapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.LoginActivity;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backendstub.BackendStandIn;

/**
 * Base of the job tests: one backend stand-in per test class, the app pointed at it, AsyncTasks
 * run inline, and the steps a user takes (log in, tap a menu row) done through the app's screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static BackendStandIn server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = BackendStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop();
    }

    @Before
    public void pointAppAtStandIn() {
        Constant.url_domain = server.url();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetExecutor() {
        ShadowPausedAsyncTask.reset();
    }

    /** Runs what the screens posted to the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts an activity as the system would for this intent and lets its requests finish. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that the given one started last, started from its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no activity started", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Logs in through the launcher screen and returns it; the main menu is its next started activity. */
    protected static LoginActivity logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        idle();
        return login;
    }

    /** Taps the row of a RecyclerView that shows the given text. */
    protected static void tapRow(RecyclerView list, int viewId, String text) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView label = row.findViewById(viewId);
            if (label != null && text.contentEquals(label.getText())) {
                label.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
