package com.ixdavel.wetnjoy_staffapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdavel.wetnjoy_staffapp.activity.LoginActivity;
import com.ixdavel.wetnjoy_staffapp.helper.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backendstub.BackendStandIn;

/**
 * Base of the app tests: one backend stand-in per test class, the app pointed at it, AsyncTasks
 * run inline, the steps a user takes (log in, tap a list row, take a photo) done through the app's
 * screens, and the reads, checks and set-up posts the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Started once per class and shared by all of its tests.
     */
    protected static BackendStandIn server;

    @BeforeClass
    public static void startStandIn() throws Exception {
        server = BackendStandIn.start();
    }

    /** A backend that answers every request with status 500 and no body, as a failing server may; started on first use. */
    private static HttpServer failing;

    @AfterClass
    public static void stopStandIn() {
        server.stop();
        // Only started if some test called backendFails.
        if (failing != null) failing.stop(0);
        failing = null;
    }

    /** From here on the app talks to a backend that fails every request with a bare status 500. */
    protected static void backendFails() throws IOException {
        if (failing == null) {
            // Port 0 lets the system pick a free port, which is read back below.
            failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // The body is read in full before replying so the client can finish writing. A length
            // of -1 sends no body.
            failing.createContext("/", exchange -> { exchange.getRequestBody().readAllBytes(); exchange.sendResponseHeaders(500, -1); exchange.close(); });
            failing.start();
        }
        // Only url_domain changes; the next @Before points the app back at server.
        Constant.url_domain = "http://127.0.0.1:" + failing.getAddress().getPort();
    }

    @Before
    public void pointAppAtStandIn() {
        // Reset before every test, so one test's backendFails does not carry into the next.
        Constant.url_domain = server.url();
        // Runs each AsyncTask's background work inline. onPostExecute is still posted to the main
        // looper, hence idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void resetExecutor() {
        // Drops the override so it does not outlive this test.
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

    /** Starts the screen for this intent with its requests still running, turns the device, then lets the requests finish. */
    protected static <T extends Activity> ActivityController<T> turnedWhileLoading(Class<T> type, Intent intent) {
        List<Runnable> loading = new ArrayList<>();
        // Tasks are queued, not run, so they are still pending when recreate destroys the first
        // activity. The recreated activity's tasks queue too.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screen.recreate();
        // Back to inline first, so tasks started while the queued ones finish run at once. Queued
        // tasks then run in order, the destroyed activity's first.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        loading.forEach(Runnable::run);
        idle();
        return screen;
    }

    /** The activity that the given one started last, started from its intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each start can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    /** Logs in through the launcher screen and returns it; the main menu is its next started activity. */
    protected static LoginActivity logIn(String email, String password) {
        // Started with ACTION_MAIN, as the launcher would.
        LoginActivity login = open(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        idle();
        return login;
    }

    /** The rows of a RecyclerView, laid out. */
    protected static List<View> rows(RecyclerView list) {
        // Robolectric never lays the list out itself. Rows exist only after measure and layout,
        // and only those within the 10000 pixel height.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The laid-out row of a RecyclerView whose view with that id shows the given text. */
    protected static View row(RecyclerView list, int viewId, String text) {
        for (View row : rows(list)) {
            TextView label = row.findViewById(viewId);
            // contentEquals matches the whole text exactly, trailing spaces included.
            if (label != null && text.contentEquals(label.getText())) return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of a RecyclerView that shows the given text: its label if that listens, else the row itself. */
    protected static void tapRow(RecyclerView list, int viewId, String text) {
        View row = row(list, viewId, text);
        View label = row.findViewById(viewId);
        (label.hasOnClickListeners() ? label : row).performClick();
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the latest alert dialog. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** The latest alert dialog shows the message; it is then dismissed. */
    protected static void assertDialog(String message) {
        assertEquals(message, dialogMessage());
        // Dismissed so the screen underneath takes the next input.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Taps a photo slot and hands the screen the camera's result, as the device would. */
    protected static void takePhoto(Activity screen, int slot) {
        screen.findViewById(slot).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no camera started", camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        idle();
    }

    /** The photo was decoded and stored by the stand-in (it then holds the URL it serves it at). */
    protected static void assertStored(String imageUrl) {
        // Only the prefix is checked; the rest of the URL is the server's choice.
        assertTrue(imageUrl, imageUrl.startsWith(server.url() + "/images/"));
    }

    /** Closes every other issue of the stand-in's table, so that this one is the last open one. */
    protected static void closeAllBut(String table, String rowIndex) throws Exception {
        JSONArray issues = server.table(table);
        for (int i = 0; i < issues.length(); i++) {
            // Writing "2" to active is how this helper closes a row.
            if (!issues.getJSONObject(i).getString("row_index").equals(rowIndex)) issues.getJSONObject(i).put("active", "2");
        }
    }

    /** The list that the user went back to shows no row once its next frame is drawn (no layout forced). */
    protected static void assertNoRows(RecyclerView list) {
        // Letting a second of frames pass lets the list lay itself out, unlike rows(), which
        // forces a layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("rows still shown", 0, list.getChildCount());
    }

    /** Set-up through the stand-in's HTTP endpoints, with the form fields the screens send; the step must succeed. */
    protected static void post(String path, String... fields) throws Exception {
        Uri.Builder form = new Uri.Builder();
        // Fields come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) form.appendQueryParameter(fields[i], fields[i + 1]);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Encoded with Uri.Builder, as the screens build their queries.
            out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so such a reply fails the
        // test before the code is checked.
        JSONObject reply = new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(path + ": " + reply, "0", reply.getString("response_code"));
    }
}
