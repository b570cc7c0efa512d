// Stand-in for the app's school-bus API, SMS gateway and tracking server: a small HTTP server whose
// answers are computed from stubs/apiserver/seed.json and from what the app posts.
package apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String SEED = "stubs/apiserver/seed.json";
    private static final String[] DRIVER_KEYS = {"id", "name", "phone", "school_name", "groupid",
            "contact", "model", "category", "uniqueid", "time"};

    private final HttpServer server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final ArrayNode drivers;
    private final ArrayNode students;
    private final ArrayNode contacts;
    private final String newestVersion;
    private final ArrayNode trips = MAPPER.createArrayNode();
    private final ArrayNode attendance = MAPPER.createArrayNode();
    private final ArrayNode sosEvents = MAPPER.createArrayNode();
    private final ArrayNode messages = MAPPER.createArrayNode();
    private final ArrayNode positions = MAPPER.createArrayNode();

    private ApiServer(int port) throws IOException {
        JsonNode seed = MAPPER.readTree(new File(SEED));
        drivers = (ArrayNode) seed.get("drivers");
        students = (ArrayNode) seed.get("students");
        contacts = (ArrayNode) seed.get("sos_contacts");
        newestVersion = seed.path("newest_version").asText();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<String>(log);
        }
    }

    public static void main(String[] args) {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API server stand-in listening on " + apiServer.getUrl());
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(readBody(exchange.getRequestBody()), params);
        String route = path.substring(path.lastIndexOf('/') + 1);

        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        if (route.isEmpty()) {
            positions.add(MAPPER.valueToTree(params));
            body = null;
        } else if (route.equals("plain")) {
            messages.add(MAPPER.valueToTree(params));
            String gsm = value(params, "GSM");
            body = gsm.isEmpty() ? "rejected: no GSM number" : "queued for " + gsm + " as message " + messages.size();
            type = "text/plain; charset=utf-8";
        } else {
            ObjectNode answer = answer(route, params);
            if (answer == null) {
                code = 404;
                answer = error("unknown");
            }
            body = MAPPER.writeValueAsString(answer);
        }

        if (body == null) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
        }
        exchange.close();

        String line = exchange.getRequestMethod() + " " + path + " " + params + " -> " + code;
        System.out.println(line);
        log.add(line);
    }

    // Null for an unknown route.
    private ObjectNode answer(String route, Map<String, String> params) throws IOException {
        if (route.equals("userprofile.php")) {
            JsonNode driver = find(drivers, "code", value(params, "code"));
            if (driver == null) {
                return error("invalid code");
            }
            ObjectNode row = MAPPER.createObjectNode();
            for (String key : DRIVER_KEYS) {
                row.put(key, driver.path(key).asText());
            }
            row.put("attributes", MAPPER.writeValueAsString(driver.path("attributes")));
            return ok(Collections.<JsonNode>singletonList(row));
        } else if (route.equals("student_list.php")) {
            List<JsonNode> rows = new ArrayList<JsonNode>();
            for (JsonNode student : studentsOf(value(params, "did"))) {
                ObjectNode row = MAPPER.createObjectNode();
                for (String key : new String[]{"child_id", "fname", "mname", "sname", "trip_type", "sorder"}) {
                    row.put(key, student.path(key).asText());
                }
                row.put("did", student.path("did").asInt());
                rows.add(row);
            }
            return rows.isEmpty() ? error("no student") : ok(rows);
        } else if (route.equals("student_order.php")) {
            int count;
            try {
                count = Integer.parseInt(value(params, "count"));
            } catch (NumberFormatException e) {
                return error("invalid count");
            }
            List<JsonNode> named = new ArrayList<JsonNode>();
            for (int i = 1; i <= count; i++) {
                JsonNode student = find(students, "child_id", value(params, String.valueOf(i)));
                if (student == null) {
                    return error("unknown child " + value(params, String.valueOf(i)));
                }
                named.add(student);
            }
            List<JsonNode> rows = new ArrayList<JsonNode>();
            for (int i = 0; i < named.size(); i++) {
                ((ObjectNode) named.get(i)).put("sorder", String.valueOf(i + 1));
                ObjectNode row = MAPPER.createObjectNode();
                row.put("child_id", named.get(i).path("child_id").asText());
                row.put("sorder", String.valueOf(i + 1));
                rows.add(row);
            }
            return ok(rows);
        } else if (route.equals("addtrip.php")) {
            ArrayNode tripRows = readArray(params.get("tripdata"));
            ArrayNode attendanceRows = readArray(params.get("trip_attendace_data"));
            if (tripRows == null || attendanceRows == null) {
                return error("invalid trip data");
            }
            trips.addAll(tripRows);
            attendance.addAll(attendanceRows);
            ObjectNode row = MAPPER.createObjectNode();
            row.put("trips", tripRows.size());
            row.put("attendance", attendanceRows.size());
            return ok(Collections.<JsonNode>singletonList(row));
        } else if (route.equals("attendance_history.php")) {
            Set<String> children = new HashSet<String>();
            for (JsonNode student : studentsOf(value(params, "did"))) {
                children.add(student.path("child_id").asText());
            }
            int[] day = day(value(params, "adate"));
            String tripType = value(params, "trip_type");
            List<JsonNode> rows = new ArrayList<JsonNode>();
            for (JsonNode stored : attendance) {
                if (day != null && children.contains(stored.path("child_id").asText())
                        && Arrays.equals(day, day(stored.path("adate").asText()))
                        && stored.path("trip_type").asText().equals(tripType)) {
                    ObjectNode row = MAPPER.createObjectNode();
                    row.put("devicestudentid", stored.path("child_id").asText());
                    for (String key : new String[]{"fname", "mname", "sname", "attendance", "ttype", "trip_type"}) {
                        row.put(key, stored.path(key).asText());
                    }
                    row.put("date", stored.path("adate").asText());
                    rows.add(row);
                }
            }
            return rows.isEmpty() ? error("no attendance for this date") : ok(rows);
        } else if (route.equals("sos_contact.php")) {
            List<JsonNode> rows = new ArrayList<JsonNode>();
            for (JsonNode contact : contacts) {
                if (contact.path("groupid").asText().equals(value(params, "groupid"))) {
                    ObjectNode row = MAPPER.createObjectNode();
                    // A contact without a phone is sent without one.
                    for (String key : new String[]{"uid", "name", "phone"}) {
                        if (contact.has(key)) {
                            row.put(key, contact.path(key).asText());
                        }
                    }
                    rows.add(row);
                }
            }
            return rows.isEmpty() ? error("no contact") : ok(rows);
        } else if (route.equals("sos_add.php")) {
            JsonNode event = MAPPER.valueToTree(params);
            sosEvents.add(event);
            return ok(Collections.singletonList(event));
        } else if (route.equals("updateapp.php")) {
            ObjectNode row = MAPPER.createObjectNode();
            row.put("version", newestVersion);
            row.put("update", compareVersions(newestVersion, value(params, "version")) > 0);
            return ok(Collections.<JsonNode>singletonList(row));
        }
        return null;
    }

    private List<JsonNode> studentsOf(String did) {
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode student : students) {
            if (student.path("did").asText().equals(did)) {
                list.add(student);
            }
        }
        Collections.sort(list, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Integer.compare(a.path("sorder").asInt(), b.path("sorder").asInt());
            }
        });
        return list;
    }

    private static JsonNode find(ArrayNode rows, String key, String value) {
        for (JsonNode row : rows) {
            if (row.path(key).asText().equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static ObjectNode ok(List<JsonNode> rows) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("status", "1");
        answer.putArray("result").addAll(rows);
        return answer;
    }

    private static ObjectNode error(String message) {
        ObjectNode answer = MAPPER.createObjectNode();
        answer.put("status", "0");
        answer.put("error", message);
        return answer;
    }

    private static String value(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    private static ArrayNode readArray(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonNode node = MAPPER.readTree(text);
            return node != null && node.isArray() ? (ArrayNode) node : null;
        } catch (IOException e) {
            return null;
        }
    }

    // Year, month and day of a date written as yyyy/M/d or yyyy-MM-dd (anything after is ignored).
    private static int[] day(String text) {
        String[] parts = text.trim().split("\\D+");
        if (parts.length < 3) {
            return null;
        }
        try {
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // Compares dotted version numbers part by part; missing parts count as 0.
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
        }
    }
}
