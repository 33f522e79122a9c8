// A stand-in for the app's PHP backend, for tests and the start command: an HTTP server on
// 127.0.0.1 (free port) serving the paths in Constant, with its data in memory, seeded from
// stubs/seed.json. Form-encoded POST in, {"response_code", "response_message"} JSON out.
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class BackendStandIn {
    private static final String PREFIX = "/customertracking/demopark/v4";
    private static final String ISSUES = "issues", OUTSIDE = "outside_issues", CHECKLISTS = "checklists";
    /** Keys of every issue-like row (within issues, outside issues, check sheets), with their defaults. */
    private static final String ISSUE_KEYS = "row_index park_id issue_name active=0 issue_added_by_user_id issue_added_by_name"
            + " issue_added_by_department_id issue_date issue_time=00:00:00 priority equipment_id equipment_name description"
            + " assigned_technician_id assigned_engineer_id assigned_to_department_id assigned_to_department_name"
            + " reassigned_to_user_id reassigned_to_name engineer_status=0 technician_status=0 hod_status=0"
            + " technician_remarks engineer_remarks issue_approved_by_hod=0 before_image_url after_image_url"
            + " before_image_url_engineer after_image_url_engineer created_at";
    private static final String OUTSIDE_KEYS = " issue_added_by_department_name same_department_hod_user_id"
            + " same_department_hod_full_name assigned_to_hod_id assigned_to_hod_name outside_assigned_technician_id"
            + " outside_assigned_engineer_id outside_assigned_technician_name outside_assigned_engineer_name outside_hod_status=0";

    private interface Endpoint { Object serve(Map<String, String> f) throws Exception; }

    /** A refusal: answered with response_code "1" and this text. */
    private static final class Refusal extends Exception {
        Refusal(String message) { super(message, null, false, false); }
    }

    private final Map<String, JSONArray> tables = new HashMap<>();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final HttpServer server;
    private final File images, outbox;
    private int files;

    public static BackendStandIn start() throws IOException { return start(Paths.get("stubs", "seed.json")); }

    public static BackendStandIn start(Path seed) throws IOException {
        try {
            return new BackendStandIn(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("Bad seed " + seed + ": " + e.getMessage(), e);
        }
    }

    private BackendStandIn(JSONObject seed) throws IOException, JSONException {
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String name = it.next();
            if (seed.optJSONArray(name) != null) tables.put(name, seed.getJSONArray(name));
        }
        for (String t : new String[]{ISSUES, OUTSIDE, CHECKLISTS}) {
            JSONArray rows = table(t);
            for (int i = 0; i < rows.length(); i++) complete(t, rows.getJSONObject(i));
        }
        images = tempDir("backendstub-images");
        outbox = tempDir("backendstub-outbox");
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public File outbox() { return outbox; }

    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JSONArray());
    }

    /** The first row of the table whose key equals value, or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = pick(table, r -> r.optString(key).equals(value));
        return rows.isEmpty() ? null : rows.get(0);
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        String s = PREFIX + "/staff/", m = s + "maintenance/";
        routes.put(s + "login.php", this::login);
        routes.put(s + "get_notifications.php", f -> nonEmpty(pick("notifications", eq("user_id", f)), "No alerts found"));
        routes.put(s + "set_notification_accepted_rejected.php", this::answerAlert);
        routes.put(s + "get_staff_history.php", f -> nonEmpty(pick("history", eq("user_id", f)), "No history found"));
        routes.put(PREFIX + "/admin/maintenance/get_checklist_master.php",
                f -> nonEmpty(pick("equipment", eq("park_id", f)), "No equipment found"));
        routes.put(m + "get_department_list.php", f -> nonEmpty(pick("departments", eq("park_id", f)), "No department found"));
        routes.put(m + "get_checklist_questions.php",
                f -> nonEmpty(pick("questions", eq("checklist_master_id", f)), "No questions found"));
        routes.put(m + "get_staff_list.php", f -> staff(f, "1", "No technician found"));
        routes.put(m + "get_engineer_list.php", f -> staff(f, "2", "No engineer found"));
        routes.put(m + "get_work_order_list.php", this::workOrder);
        routes.put(m + "get_historical_data.php", f -> nonEmpty(historic(f), "No data found"));
        routes.put(m + "send_reports.php", this::sendReports);
        routes.put(m + "add_breakdown_issue.php", f -> addIssue(ISSUES, f));
        routes.put(m + "add_breakdown_outside_issue.php", f -> addIssue(OUTSIDE, f));
        routes.put(m + "get_my_breakdown_issue_list.php", f -> list(ISSUES, f, "No issue found"));
        routes.put(m + "get_my_breakdown_outside_issue_list.php", f -> list(OUTSIDE, f, "No issue found"));
        routes.put(m + "get_my_checklist.php", f -> list(CHECKLISTS, f, "No checklist found"));
        routes.put(m + "assign_engineer_breakdown.php", f -> assign(ISSUES, f, "2"));
        routes.put(m + "assign_engineer_breakdown_outside.php", f -> assign(OUTSIDE, f, "2"));
        routes.put(m + "assign_technician_breakdown.php", f -> assign(ISSUES, f, "1"));
        routes.put(m + "assign_technician_breakdown_outside.php", f -> assign(OUTSIDE, f, "1"));
        routes.put(m + "assign_technician_checklist.php", f -> assign(CHECKLISTS, f, "1"));
        routes.put(m + "upload_before_image_breakdown.php", f -> upload(ISSUES, f));
        routes.put(m + "upload_before_image_breakdown_outside.php", f -> upload(OUTSIDE, f));
        routes.put(m + "upload_before_image_checklist.php", f -> upload(CHECKLISTS, f));
        routes.put(m + "submit_breakdown_issue.php", f -> submit(ISSUES, f));
        routes.put(m + "submit_breakdown_outside_issue.php", f -> submit(OUTSIDE, f));
        routes.put(m + "submit_checklist.php", f -> submit(CHECKLISTS, f));
        routes.put(m + "set_breakdown_active_status_by_hod.php", f -> setActive(ISSUES, f));
        routes.put(m + "set_breakdown_outside_active_status_by_hod.php", f -> setActive(OUTSIDE, f));
        routes.put(m + "set_checklist_active_status_by_hod.php", f -> setActive(CHECKLISTS, f));
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                File file = new File(images, path.substring("/images/".length()));
                boolean ok = file.getParentFile().equals(images) && file.isFile();
                reply(ex, ok ? 200 : 404, "image/png", ok ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                reply(ex, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                Object message = endpoint.serve(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                answer.put("response_code", "0").put("response_message", message);
            } catch (Refusal r) {
                answer.put("response_code", "1").put("response_message", r.getMessage());
            } catch (Exception e) {
                answer.put("response_code", "1").put("response_message", "Server error: " + e);
            }
            reply(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** application/x-www-form-urlencoded, UTF-8; a repeated field keeps its first value. */
    private static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            f.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    // ---------------------------------------------------------------- endpoints

    private Object login(Map<String, String> f) throws Refusal {
        List<JSONObject> match = pick("users", r -> r.optString("email").equalsIgnoreCase(v(f, "email").trim()));
        JSONObject user = match.isEmpty() ? null : match.get(0);
        if (user == null || !user.optString("password").equals(v(f, "password"))) throw new Refusal("Invalid email or password");
        if (user.optString("deactivated").equals("1")) throw new Refusal("Your account is deactivated");
        return user;
    }

    private Object answerAlert(Map<String, String> f) throws Exception {
        JSONObject alert = row("notifications", f, "Alert not found");
        String flag = v(f, "accepted_rejected_flag"), reason = v(f, "accepted_rejected_reason").trim();
        if (!flag.equals("1") && !flag.equals("2")) throw new Refusal("Invalid accepted/rejected flag");
        if (reason.isEmpty()) throw new Refusal("Please enter comment");
        if (!alert.optString("accepted_rejected_flag").equals("0")) throw new Refusal("Alert already answered");
        alert.put("accepted_rejected_flag", flag).put("accepted_rejected_reason", reason);
        return flag.equals("1") ? "Alert accepted" : "Alert rejected";
    }

    private Object staff(Map<String, String> f, String userIs, String none) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject u : pick("users", eq("department_id", f).and(eq("park_id", f)).and(r ->
                r.optString("user_is").equals(userIs) && !r.optString("deactivated").equals("1")))) {
            out.put(person(u));
        }
        return nonEmpty(out, none);
    }

    private Object addIssue(String table, Map<String, String> f) throws Exception {
        JSONObject user = row("users", "user_id", v(f, "user_id"), "Unknown user");
        row("departments", "department_id", v(f, "department_id"), "Unknown department");
        JSONObject equipment = row("equipment", "checklist_id", v(f, "equipment_id"), "Please select equipment");
        if (v(f, "issue_name").trim().isEmpty()) throw new Refusal("Please enter issue name");
        LocalDateTime now = LocalDateTime.now();
        JSONObject issue = new JSONObject()
                .put("row_index", nextIndex(table)).put("park_id", v(f, "park_id"))
                .put("issue_name", v(f, "issue_name").trim()).put("description", v(f, "description").trim())
                .put("issue_added_by_user_id", user.optString("user_id"))
                .put("issue_added_by_department_id", v(f, "department_id"))
                .put("assigned_to_department_id", v(f, "department_id"))
                .put("equipment_id", equipment.optString("checklist_id"))
                .put("issue_date", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
                .put("issue_time", now.format(DateTimeFormatter.ofPattern("HH:mm:ss")));
        if (table.equals(OUTSIDE)) {
            String to = v(f, "assigned_to_department_id");
            row("departments", "department_id", to, "Please select department");
            if (to.equals(v(f, "department_id"))) throw new Refusal("Please select another department");
            issue.put("assigned_to_department_id", to);
        }
        table(table).put(complete(table, issue));
        return "Issue added successfully";
    }

    /** Open rows of the department (for outside issues: raised by or for it), by role. */
    private Object list(String table, Map<String, String> f, String none) throws Exception {
        JSONObject user = row("users", "user_id", v(f, "user_id"), "Unknown user");
        String dept = v(f, "department_id"), uid = v(f, "user_id"), role = v(f, "user_is");
        List<JSONObject> rows = pick(table, eq("park_id", f).and(r -> !r.optString("active").equals("2")).and(r ->
                department(table, r).contains(dept)).and(r -> role.equals("3")
                || role.equals("1") && r.optString(key(table, "1")).equals(uid)
                || role.equals("2") && r.optString(key(table, "2")).equals(uid)));
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            out.put(view(r).put("user_id", uid).put("first_name", user.optString("first_name"))
                    .put("last_name", user.optString("last_name")));
        }
        return nonEmpty(out, none);
    }

    /** Assigns the technician ("1") or engineer ("2") the request names. */
    private Object assign(String table, Map<String, String> f, String role) throws Exception {
        JSONObject row = open(table, f);
        String field = role.equals("1") ? "assigned_technician_id" : key(table, "2");
        String who = role.equals("1") ? "Technician" : "Engineer";
        JSONObject user = find("users", "user_id", v(f, field));
        if (user == null || !user.optString("user_is").equals(role) || user.optString("deactivated").equals("1")) {
            throw new Refusal("Please select " + who.toLowerCase());
        }
        if (!user.optString("department_id").equals(row.optString("assigned_to_department_id"))) {
            throw new Refusal(who + " is not of the issue's department");
        }
        row.put(key(table, role), user.optString("user_id"));
        if (table.equals(OUTSIDE)) row.put(key(table, role).replace("_id", "_name"), fullName(user));
        return who + " assigned successfully";
    }

    /** Stores the before image in the technician's or the engineer's field, by user_is. */
    private Object upload(String table, Map<String, String> f) throws Exception {
        JSONObject row = open(table, f);
        String field = imageField(v(f, "user_is"), "before");
        if (v(f, "before_image").trim().isEmpty()) throw new Refusal("Please capture before image");
        storeImage(row, field, v(f, "before_image"));
        return "Before image uploaded successfully";
    }

    /** Technician or engineer: images, remarks, that role's status "1"; outside issue's HOD: outside_hod_status "1". */
    private Object submit(String table, Map<String, String> f) throws Exception {
        JSONObject row = open(table, f);
        String role = v(f, "user_is");
        if (role.equals("3") && table.equals(OUTSIDE)) {
            JSONObject hod = hod(row.optString("assigned_to_department_id"));
            if (hod == null || !hod.optString("user_id").equals(v(f, "user_id"))) {
                throw new Refusal("Only the HOD of the assigned department can submit");
            }
            requireDone(row, "technician_status engineer_status", "Technician and Engineer status should be completed.");
            row.put("outside_hod_status", "1");
            return "Issue submitted successfully";
        }
        String before = imageField(role, "before"), after = imageField(role, "after");
        if (role.equals("2")) {
            String tech = row.optString(key(table, "1"));
            if (tech.isEmpty() || tech.equals("0")) throw new Refusal("Please assign to technician");
            if (!table.equals(CHECKLISTS)) requireDone(row, "technician_status", "Technician status should be completed");
        }
        for (String field : new String[]{before, after}) {
            if (row.optString(field).isEmpty() && v(f, field.substring(0, field.indexOf("_url"))).trim().isEmpty()) {
                throw new Refusal("Please capture before and after image");
            }
        }
        storeImage(row, before, v(f, "before_image"));
        storeImage(row, after, v(f, "after_image"));
        String who = role.equals("1") ? "technician" : "engineer";
        row.put(who + "_remarks", v(f, who + "_remarks").trim()).put(who + "_status", "1");
        return (table.equals(CHECKLISTS) ? "Checklist" : "Issue") + " submitted successfully";
    }

    /** HOD: active "1" (accept, with priority) or "2" (close). */
    private Object setActive(String table, Map<String, String> f) throws Exception {
        JSONObject row = open(table, f);
        String active = v(f, "active");
        if (active.equals("1")) {
            String engineer = row.optString(key(table, "2"));
            if (engineer.isEmpty() || engineer.equals("0")) throw new Refusal("Please assign to engineer");
            row.put("issue_approved_by_hod", "1");
        } else if (active.equals("2")) {
            if (table.equals(OUTSIDE)) {
                requireDone(row, "technician_status engineer_status outside_hod_status",
                        "Technician, Engineer and Outside department HOD status should be completed.");
            } else {
                requireDone(row, "technician_status engineer_status", "Technician and Engineer status should be completed.");
            }
            row.put("hod_status", "1");
        } else {
            throw new Refusal("Invalid status");
        }
        row.put("active", active);
        if (!v(f, "priority").isEmpty()) row.put("priority", v(f, "priority"));
        return (table.equals(CHECKLISTS) ? "Checklist" : "Issue") + (active.equals("1") ? " accepted" : " closed");
    }

    /** One row per open issue of the department and each technician / engineer assigned to it. */
    private Object workOrder(Map<String, String> f) throws Exception {
        JSONArray out = new JSONArray();
        for (String table : new String[]{ISSUES, OUTSIDE}) {
            for (JSONObject r : pick(table, r -> r.optString("assigned_to_department_id").equals(v(f, "department_id"))
                    && !r.optString("active").equals("2"))) {
                for (String role : new String[]{"1", "2"}) {
                    JSONObject user = find("users", "user_id", r.optString(key(table, role)));
                    if (user != null) out.put(person(user).put("issue_name", r.optString("issue_name")));
                }
            }
        }
        return nonEmpty(out, "No work order found");
    }

    private Object sendReports(Map<String, String> f) throws Exception {
        JSONArray rows = historic(f);
        if (rows.length() == 0) throw new Refusal("No data found for the report");
        StringBuilder csv = new StringBuilder();
        List<String> keys = new ArrayList<>();
        rows.getJSONObject(0).keys().forEachRemaining(keys::add);
        csv.append(String.join(",", keys)).append("\r\n");
        for (int i = 0; i < rows.length(); i++) {
            List<String> cells = new ArrayList<>();
            for (String k : keys) cells.add("\"" + rows.getJSONObject(i).optString(k).replace("\"", "\"\"") + "\"");
            csv.append(String.join(",", cells)).append("\r\n");
        }
        File file = new File(outbox, "report-" + (++files) + "-" + v(f, "data_type") + ".csv");
        Files.write(file.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
        file.deleteOnExit();
        return "Report sent with " + rows.length() + " rows";
    }

    /**
     * Rows of data_type for equipment_id and the department, issue_date within from_date..to_date, with a
     * technician (user_is "1") or engineer ("2") assigned; outside issues show their outside-assigned ones.
     */
    private JSONArray historic(Map<String, String> f) throws Exception {
        String table = Map.of("breakdown_within", ISSUES, "breakdown_outside", OUTSIDE, "checklist", CHECKLISTS)
                .get(v(f, "data_type"));
        if (table == null) throw new Refusal("Please select data type");
        LocalDate from, to;
        try {
            from = LocalDate.parse(v(f, "from_date"));
            to = LocalDate.parse(v(f, "to_date"));
        } catch (RuntimeException e) {
            throw new Refusal("Please select from date and to date");
        }
        if (from.isAfter(to)) throw new Refusal("From date should not be after to date");
        String role = v(f, "user_is"), dept = v(f, "department_id");
        List<JSONObject> rows = pick(table, eq("park_id", f).and(eq("equipment_id", f)).and(r ->
                department(table, r).contains(dept)).and(r -> {
            LocalDate day = LocalDate.parse(day(r));
            String who = role.equals("1") || role.equals("2") ? r.optString(key(table, role)) : "any";
            return !day.isBefore(from) && !day.isAfter(to) && !who.isEmpty() && !who.equals("0");
        }));
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            JSONObject row = view(r);
            row.put("assigned_technician_id", r.optString(key(table, "1")))
                    .put("assigned_engineer_id", r.optString(key(table, "2")));
            JSONObject user = find("users", "user_id", r.optString(key(table, role.equals("2") ? "2" : "1")));
            row.put("user_id", user == null ? "" : user.optString("user_id"))
                    .put("first_name", user == null ? "" : user.optString("first_name"))
                    .put("last_name", user == null ? "" : user.optString("last_name"));
            out.put(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private static String v(Map<String, String> f, String key) { return f.getOrDefault(key, ""); }

    private static Predicate<JSONObject> eq(String key, Map<String, String> f) {
        return r -> r.optString(key).equals(v(f, key));
    }

    private List<JSONObject> pick(String table, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.optJSONObject(i);
            if (r != null && p.test(r)) out.add(r);
        }
        return out;
    }

    private static Object nonEmpty(List<JSONObject> rows, String none) throws Refusal {
        return nonEmpty(new JSONArray(rows), none);
    }

    private static Object nonEmpty(JSONArray rows, String none) throws Refusal {
        if (rows.length() == 0) throw new Refusal(none);
        return rows;
    }

    private JSONObject row(String table, String key, String value, String missing) throws Refusal {
        JSONObject r = find(table, key, value);
        if (r == null) throw new Refusal(missing);
        return r;
    }

    private JSONObject row(String table, Map<String, String> f, String missing) throws Refusal {
        return row(table, "row_index", v(f, "row_index"), missing);
    }

    /** The row named by row_index, refused when unknown or closed. */
    private JSONObject open(String table, Map<String, String> f) throws Refusal {
        JSONObject r = row(table, f, table.equals(CHECKLISTS) ? "Checklist not found" : "Issue not found");
        if (r.optString("active").equals("2")) throw new Refusal("Already closed");
        return r;
    }

    private static void requireDone(JSONObject row, String statuses, String message) throws Refusal {
        for (String s : statuses.split(" ")) if (!row.optString(s).equals("1")) throw new Refusal(message);
    }

    /** Where the row keeps its technician ("1") or engineer ("2"). */
    private static String key(String table, String role) {
        return (table.equals(OUTSIDE) ? "outside_" : "") + (role.equals("1") ? "assigned_technician_id" : "assigned_engineer_id");
    }

    /** The departments a row belongs to: outside issues belong to the raising and the target one. */
    private static List<String> department(String table, JSONObject r) {
        return table.equals(OUTSIDE)
                ? List.of(r.optString("issue_added_by_department_id"), r.optString("assigned_to_department_id"))
                : List.of(r.optString("assigned_to_department_id"));
    }

    private static String imageField(String role, String which) throws Refusal {
        if (role.equals("1")) return which + "_image_url";
        if (role.equals("2")) return which + "_image_url_engineer";
        throw new Refusal("Only a technician or an engineer can do this");
    }

    /** Empty: unchanged; a URL: kept; else Base64 (MIME, may hold newlines) saved as a served image file. */
    private void storeImage(JSONObject row, String field, String value) throws Exception {
        value = value.trim();
        if (value.isEmpty()) return;
        if (value.startsWith("http")) {
            row.put(field, value);
            return;
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw new Refusal("Invalid image");
        }
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        if (!png && !jpeg) throw new Refusal("Invalid image");
        File file = new File(images, "img" + (++files) + ".png");
        Files.write(file.toPath(), bytes);
        file.deleteOnExit();
        row.put(field, url() + "/images/" + file.getName());
    }

    /** An issue-like row as the lists send it: issue_date as "yyyy-MM-dd HH:mm:ss" (the stored date and issue_time). */
    private static JSONObject view(JSONObject r) throws JSONException {
        JSONObject out = new JSONObject(r.toString());
        out.put("issue_date", day(r) + " " + out.remove("issue_time"));
        return out;
    }

    private static String day(JSONObject r) {
        String d = r.optString("issue_date");
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    private static JSONObject person(JSONObject u) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : "user_id user_is employee_id first_name last_name department_id shift_number created_at".split(" ")) {
            out.put(k, u.optString(k));
        }
        return out;
    }

    private static String fullName(JSONObject u) { return u.optString("first_name") + " " + u.optString("last_name"); }

    private String nextIndex(String table) {
        int max = 0;
        for (JSONObject r : pick(table, r -> true)) max = Math.max(max, Integer.parseInt(r.optString("row_index", "0")));
        return String.valueOf(max + 1);
    }

    /** Fills every key the app reads: defaults, and names looked up from ids. */
    private JSONObject complete(String table, JSONObject r) throws JSONException {
        String keys = ISSUE_KEYS + (table.equals(OUTSIDE) ? OUTSIDE_KEYS : table.equals(CHECKLISTS) ? " checklist_id" : "");
        for (String k : keys.split(" ")) {
            String[] kv = k.split("=", 2);
            if (r.optString(kv[0]).isEmpty()) r.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        fill(r, "equipment_name", "equipment", "checklist_id", r.optString("equipment_id"), "checklist_name");
        fill(r, "issue_added_by_name", "users", "user_id", r.optString("issue_added_by_user_id"), null);
        fill(r, "assigned_to_department_name", "departments", "department_id", r.optString("assigned_to_department_id"), "department_name");
        if (r.optString("created_at").isEmpty()) r.put("created_at", r.optString("issue_date") + " " + r.optString("issue_time"));
        if (table.equals(CHECKLISTS) && r.optString("checklist_id").isEmpty()) r.put("checklist_id", r.optString("equipment_id"));
        if (table.equals(OUTSIDE)) {
            String from = r.optString("issue_added_by_department_id"), to = r.optString("assigned_to_department_id");
            fill(r, "issue_added_by_department_name", "departments", "department_id", from, "department_name");
            JSONObject hod = hod(from), targetHod = hod(to);
            if (hod != null && r.optString("same_department_hod_user_id").isEmpty()) {
                r.put("same_department_hod_user_id", hod.optString("user_id")).put("same_department_hod_full_name", fullName(hod));
            }
            if (targetHod != null && r.optString("assigned_to_hod_id").isEmpty()) {
                r.put("assigned_to_hod_id", targetHod.optString("user_id")).put("assigned_to_hod_name", fullName(targetHod));
            }
            fill(r, "outside_assigned_technician_name", "users", "user_id", r.optString("outside_assigned_technician_id"), null);
            fill(r, "outside_assigned_engineer_name", "users", "user_id", r.optString("outside_assigned_engineer_id"), null);
        }
        return r;
    }

    /** Sets an empty field from the named row's column (a user's full name when column is null). */
    private void fill(JSONObject r, String field, String table, String key, String value, String column) throws JSONException {
        JSONObject source = value.isEmpty() ? null : find(table, key, value);
        if (source != null && r.optString(field).isEmpty()) r.put(field, column == null ? fullName(source) : source.optString(column));
    }

    private JSONObject hod(String department) {
        List<JSONObject> hods = pick("users", r -> r.optString("department_id").equals(department)
                && r.optString("user_is").equals("3") && !r.optString("deactivated").equals("1"));
        return hods.isEmpty() ? null : hods.get(0);
    }

    private static File tempDir(String prefix) throws IOException {
        File dir = Files.createTempDirectory(prefix).toFile();
        dir.deleteOnExit();
        return dir;
    }
}
