// Stands in for the school's web API so tests can run the app against a local server.
// It loads school.json from the class path into memory and answers every call from that state.
package schoolapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class SchoolApiServer {

    public static final int GOING = 1, RETURN = 2;
    public static final int EXIST = 1, PICKED = 2, MISSED = 3, ABSENT = 4, GATE = 5;

    /**
     * One request as received, in arrival order. path has no leading "/" and no query
     * (e.g. "api/en/Auth/Login"); language is the segment after "api/", null for other paths.
     */
    public static final class ApiRequest {
        public final String method, path, body, language, authorization;
        public final int code;

        ApiRequest(String method, String path, String body, String language, String authorization, int code) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.language = language;
            this.authorization = authorization;
            this.code = code;
        }

        @Override
        public String toString() {
            return method + " /" + path + " -> " + code;
        }
    }

    public static final class Trip {
        public final String id, busId;
        public final int type;
        public volatile boolean open = true;
        public volatile String note;

        Trip(String id, String busId, int type) {
            this.id = id;
            this.busId = busId;
            this.type = type;
        }
    }

    public static final class StatusRecord {
        public final String tripId, studentId;
        public final int status, seconds;
        public final boolean isStudent;

        StatusRecord(String tripId, String studentId, int status, int seconds, boolean isStudent) {
            this.tripId = tripId;
            this.studentId = studentId;
            this.status = status;
            this.seconds = seconds;
            this.isStudent = isStudent;
        }
    }

    /** Thrown inside a handler to answer with an error status. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final MockWebServer server = new MockWebServer();
    private final JsonObject school;
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> buses = new HashMap<>();
    private final List<String> busOrder = new ArrayList<>();
    private final Map<String, JsonObject> people = new HashMap<>();
    private final List<String> peopleOrder = new ArrayList<>();
    private final Map<String, double[]> homes = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<ApiRequest> calls = new ArrayList<>();
    private final List<Trip> trips = new ArrayList<>();
    private final List<StatusRecord> statuses = new ArrayList<>();
    private final List<JsonObject> tracking = new ArrayList<>();
    private final List<JsonArray> trackingLists = new ArrayList<>();
    private final List<JsonObject> gpsStops = new ArrayList<>();
    private int nextTripId = 5001;

    private SchoolApiServer(JsonObject data) {
        school = data.getAsJsonObject("School");
        for (JsonElement e : data.getAsJsonArray("Users")) {
            users.put(str(e.getAsJsonObject(), "UserId"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("Buses")) {
            String id = str(e.getAsJsonObject(), "BusId");
            buses.put(id, e.getAsJsonObject());
            busOrder.add(id);
        }
        for (JsonElement e : data.getAsJsonArray("Students")) {
            JsonObject p = e.getAsJsonObject();
            String id = str(p, "Id");
            people.put(id, p);
            peopleOrder.add(id);
            homes.put(id, new double[] {p.get("Lat").getAsDouble(), p.get("Lng").getAsDouble()});
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
    }

    /** Loads /school.json from the class path and listens on a free port of 127.0.0.1. */
    public static SchoolApiServer start() {
        try (InputStream in = SchoolApiServer.class.getResourceAsStream("/school.json")) {
            if (in == null) {
                throw new IllegalStateException("school.json is not on the class path");
            }
            JsonObject data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            SchoolApiServer s = new SchoolApiServer(data);
            s.server.start(InetAddress.getByName("127.0.0.1"), 0);
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL ending in "/", e.g. http://127.0.0.1:40123/ */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- state access for tests ----

    public synchronized List<ApiRequest> requests() {
        return new ArrayList<>(calls);
    }

    public synchronized List<Trip> trips() {
        return new ArrayList<>(trips);
    }

    /** The bus's open trip, or null. */
    public synchronized Trip openTripOf(String busId) {
        for (int i = trips.size() - 1; i >= 0; i--) {
            if (trips.get(i).open && trips.get(i).busId.equals(busId)) {
                return trips.get(i);
            }
        }
        return null;
    }

    /** Opens a trip as StartTrip does (closing any trip still open for that bus). */
    public synchronized Trip openTrip(String busId, int tripType) {
        if (!buses.containsKey(busId)) {
            throw new IllegalArgumentException("unknown bus " + busId);
        }
        Trip old = openTripOf(busId);
        if (old != null) {
            old.open = false;
        }
        Trip t = new Trip(String.valueOf(nextTripId++), busId, tripType);
        trips.add(t);
        return t;
    }

    /** Opens a trip for the first bus of school.json (the driver's and supervisor's bus) with its trip type. */
    public synchronized Trip openTrip() {
        JsonObject bus = buses.get(busOrder.get(0));
        return openTrip(busOrder.get(0), bus.get("TripType").getAsInt());
    }

    public synchronized List<StatusRecord> statuses() {
        return new ArrayList<>(statuses);
    }

    /** {lat, lng} of a student's or teacher's current home point, or null for an unknown id. */
    public synchronized double[] homePoint(String personId) {
        double[] p = homes.get(personId);
        return p == null ? null : p.clone();
    }

    public synchronized void setHomePoint(String personId, double lat, double lng) {
        if (!homes.containsKey(personId)) {
            throw new IllegalArgumentException("unknown student " + personId);
        }
        homes.put(personId, new double[] {lat, lng});
    }

    public synchronized List<JsonObject> trackingBus() {
        return new ArrayList<>(tracking);
    }

    public synchronized List<JsonArray> trackingBusLists() {
        return new ArrayList<>(trackingLists);
    }

    public synchronized List<JsonObject> gpsStops() {
        return new ArrayList<>(gpsStops);
    }

    // ---- request handling ----

    private synchronized MockResponse handle(RecordedRequest r) {
        // The test accessors lock the same object as this method, so a test never reads the lists
        // halfway through a request.
        String path = r.getPath() == null ? "" : r.getPath();
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        path = path.startsWith("/") ? path.substring(1) : path;
        String body = r.getBody().readUtf8();
        String[] seg = path.split("/", -1);
        String lang = seg.length >= 2 && seg[0].equals("api") ? seg[1] : null;
        MockResponse res;
        try {
            res = route(r.getMethod(), path, seg, body, r.getHeader("Authorization"));
        } catch (Fail f) {
            res = json(f.code, message(f.getMessage()));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                | NumberFormatException | ClassCastException e) {
            // Malformed JSON, a field of the wrong type, or a path argument that is not a number
            // ends up here as a 400; any other runtime error becomes a 500.
            res = json(400, message("The request is invalid: " + e.getMessage()));
        } catch (RuntimeException e) {
            res = json(500, message("Stand-in server error: " + e));
        }
        // Every request is recorded, failed ones included, and its code is read back from the
        // status line; for example, "HTTP/1.1 404 Client Error" gives 404.
        calls.add(new ApiRequest(r.getMethod(), path, body, lang, r.getHeader("Authorization"),
                Integer.parseInt(res.getStatus().split(" ")[1])));
        return res;
    }

    private MockResponse route(String method, String path, String[] seg, String body, String auth) {
        if (seg.length == 3 && seg[0].equals("admin") && seg[1].equals("photos") && seg[2].endsWith(".png")) {
            need(method, "GET");
            return png(seg[2]);
        }
        String op;
        String[] args;
        // Only Bus/GPSStop is accepted without the api/<lang> prefix, and its language then counts
        // as "en".
        if (path.equals("Bus/GPSStop")) {
            op = path;
            args = new String[0];
        } else if (seg.length >= 4 && seg[0].equals("api") && (seg[1].equals("en") || seg[1].equals("ar"))) {
            op = seg[2] + "/" + seg[3];
            args = Arrays.copyOfRange(seg, 4, seg.length);
        } else {
            throw new Fail(404, "No HTTP resource was found that matches the request URI.");
        }
        String lang = seg[0].equals("api") ? seg[1] : "en";
        if (op.equals("Auth/Login")) {
            expect(method, "POST", args, 0);
            return login(object(body));
        }
        int[] shape = ROUTES.get(op);
        if (shape == null) {
            throw new Fail(404, "No HTTP resource was found that matches the request URI.");
        }
        // A wrong argument count or an empty argument gives a 404, and a wrong method a 405; both
        // are checked before the token, so they answer in the same way without a login.
        expect(method, shape[0] == 0 ? "GET" : "POST", args, shape[1]);
        // A token passes only if login handed it out during this server's lifetime; no token is
        // ever removed, and the header must hold the bare token with no scheme.
        if (auth == null || !tokens.contains(auth)) {
            throw new Fail(401, "Authorization has been denied for this request.");
        }
        switch (op) {
            case "Bus/BusData":
                return json(200, busData(args[0], lang));
            case "Bus/AllBuses":
                // The buses of the user's bus company.
                String company = str(user(args[0]), "CompanyId");
                JsonArray all = new JsonArray();
                for (String id : busOrder) {
                    if (company.equals(str(buses.get(id), "BusCompanyId"))) {
                        all.add(bus(id, lang));
                    }
                }
                return json(200, all);
            case "Bus/GetStudents":
                return json(200, students(args[0], Integer.parseInt(args[1])));
            case "Bus/StartTrip":
                return startTrip(object(body));
            case "Bus/CloseTrip":
                return closeTrip(object(body));
            case "Bus/SaveStatusStudentBus":
                return saveStatus(object(body));
            case "Bus/UpdateLocation":
                return updateLocation(object(body));
            case "Bus/GetRoutes":
                return routes(object(body));
            case "Bus/TrackingBus":
                JsonObject loc = object(body);
                tracking.add(loc);
                moveBus(loc);
                return json(200, 1);
            case "Bus/TrackingBusList":
                JsonArray list = array(body);
                trackingLists.add(list);
                for (JsonElement e : list) {
                    moveBus(e.getAsJsonObject());
                }
                return json(200, 1);
            default: // Bus/GPSStop
                gpsStops.add(object(body));
                return json(200, 1);
        }
    }

    /** op -> {0 GET / 1 POST, number of path arguments} */
    private static final Map<String, int[]> ROUTES = new HashMap<>();

    static {
        ROUTES.put("Bus/BusData", new int[] {0, 1});
        ROUTES.put("Bus/AllBuses", new int[] {0, 1});
        ROUTES.put("Bus/GetStudents", new int[] {0, 2});
        for (String op : new String[] {"StartTrip", "CloseTrip", "SaveStatusStudentBus", "UpdateLocation",
                "GetRoutes", "TrackingBus", "TrackingBusList"}) {
            ROUTES.put("Bus/" + op, new int[] {1, 0});
        }
        ROUTES.put("Bus/GPSStop", new int[] {1, 0});
    }

    private static void expect(String method, String want, String[] args, int nargs) {
        if (args.length != nargs) {
            throw new Fail(404, "No HTTP resource was found that matches the request URI.");
        }
        for (String a : args) {
            if (a.isEmpty()) {
                throw new Fail(404, "No HTTP resource was found that matches the request URI.");
            }
        }
        need(method, want);
    }

    private static void need(String method, String want) {
        if (!want.equals(method)) {
            throw new Fail(405, "The requested resource does not support http method '" + method + "'.");
        }
    }

    private MockResponse login(JsonObject req) {
        String name = str(req, "UserName"), password = str(req, "Password");
        JsonObject res = new JsonObject();
        for (JsonObject u : users.values()) {
            if (name != null && name.equals(str(u, "UserName")) && password != null && password.equals(str(u, "Password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                res.addProperty("UserId", str(u, "UserId"));
                res.addProperty("AccessToken", token);
                res.addProperty("AdminWebsite", url() + "admin/");
                return json(200, res);
            }
        }
        // Wrong credentials still get a 200, with an empty UserId and no AccessToken.
        res.addProperty("UserId", "");
        return json(200, res);
    }

    private JsonObject busData(String userId, String lang) {
        JsonObject user = user(userId);
        boolean supervisor = "supervisor".equals(str(user, "Role"));
        JsonObject res = new JsonObject();
        JsonArray mine = new JsonArray();
        JsonObject first = null;
        for (String id : busOrder) {
            JsonObject b = buses.get(id);
            // A supervisor's buses are matched on SupervisorId and anyone else's on DriverId; the
            // details block describes only the first match in school.json order.
            if (userId.equals(str(b, supervisor ? "SupervisorId" : "DriverId"))) {
                mine.add(bus(id, lang));
                first = first == null ? b : first;
            }
        }
        if (first != null) {
            String busId = str(first, "BusId");
            JsonObject driver = users.get(str(first, "DriverId"));
            JsonObject sup = users.get(str(first, "SupervisorId"));
            JsonObject d = new JsonObject();
            d.addProperty("BusId", busId);
            d.addProperty("BusNo", str(first, "BusNo"));
            d.addProperty("BusCompanyId", str(first, "BusCompanyId"));
            d.addProperty("PassengersCount", riders(busId).size());
            for (String leg : new String[] {"Going", "Return"}) {
                d.addProperty(leg + "DriverNameEn", driver == null ? null : str(driver, "NameEn"));
                d.addProperty(leg + "DriverNameAr", driver == null ? null : str(driver, "NameAr"));
                d.addProperty(leg + "SupervisorNameEn", sup == null ? null : str(sup, "NameEn"));
                d.addProperty(leg + "SupervisorNameAr", sup == null ? null : str(sup, "NameAr"));
                d.addProperty(leg + "UserId", driver == null ? null : Integer.valueOf(str(driver, "UserId")));
                d.addProperty(leg + "UserName", driver == null ? null : str(driver, "UserName"));
            }
            d.addProperty("DriverId", str(first, "DriverId"));
            d.addProperty("SupervisorId", str(first, "SupervisorId"));
            d.addProperty("ReturningDriveId", str(first, "DriverId"));
            d.addProperty("ReturningSuperVisorId", str(first, "SupervisorId"));
            res.add("SuperVisorData", d);
            Trip open = openTripOf(busId);
            res.addProperty("TripType", open != null ? open.type : first.get("TripType").getAsInt());
            // No value when the bus has no open trip, so the app starts a new one.
            res.addProperty("CurrentTripId", open != null ? open.id : null);
        }
        res.add("Buses", mine);
        res.add("SchoolLat", school.get("Lat"));
        res.add("SchoolLng", school.get("Lng"));
        res.addProperty("TripEnded", false);
        res.addProperty("isSupervisor", supervisor);
        return res;
    }

    private JsonObject bus(String id, String lang) {
        JsonObject b = buses.get(id);
        JsonObject driver = users.get(str(b, "DriverId"));
        JsonObject res = new JsonObject();
        res.addProperty("BusId", id);
        res.addProperty("BusNo", str(b, "BusNo"));
        res.addProperty("Driver", driver == null ? null : str(driver, lang.equals("ar") ? "NameAr" : "NameEn"));
        res.addProperty("DriverId", str(b, "DriverId"));
        res.add("LatMap", b.get("LatMap"));
        res.add("LngMap", b.get("LngMap"));
        return res;
    }

    private List<String> riders(String busId) {
        List<String> ids = new ArrayList<>();
        for (String id : peopleOrder) {
            if (busId.equals(str(people.get(id), "BusId"))) {
                ids.add(id);
            }
        }
        return ids;
    }

    private JsonArray students(String busId, int tripType) {
        if (!buses.containsKey(busId)) {
            throw new Fail(404, "Unknown bus " + busId);
        }
        Trip open = openTripOf(busId);
        JsonArray res = new JsonArray();
        for (String id : riders(busId)) {
            JsonObject s = people.get(id).deepCopy();
            if (open != null) {
                for (StatusRecord st : statuses) {
                    if (st.tripId.equals(open.id) && st.studentId.equals(id)) {
                        // Records are scanned in the order they were saved, so the last status
                        // saved for the open trip wins; with no open trip, the Status from
                        // school.json stays.
                        s.addProperty("Status", st.status);
                    }
                }
            }
            // The home point comes from homes, which UpdateLocation and setHomePoint change,
            // rather than from the Lat and Lng loaded from school.json.
            s.addProperty("Lat", homes.get(id)[0]);
            s.addProperty("Lng", homes.get(id)[1]);
            s.addProperty("SchoolName", str(school, "NameEn"));
            s.addProperty("GoBusType", tripType);
            res.add(s);
        }
        return res;
    }

    private MockResponse startTrip(JsonObject req) {
        String busId = str(req, "BusId");
        int type = field(req, "TripType").getAsInt();
        if (type != GOING && type != RETURN) {
            throw new Fail(400, "TripType must be 1 or 2");
        }
        if (busId == null || !buses.containsKey(busId)) {
            throw new Fail(404, "Unknown bus " + busId);
        }
        JsonObject res = new JsonObject();
        res.addProperty("Status", true);
        res.addProperty("Value", openTrip(busId, type).id);
        return json(200, res);
    }

    private MockResponse closeTrip(JsonObject req) {
        // A trip that is already closed can be closed again, and its note is then overwritten.
        Trip t = trip(str(req, "TripId"));
        t.note = str(req, "Note");
        t.open = false;
        return json(200, 1);
    }

    private MockResponse saveStatus(JsonObject req) {
        Trip t = trip(str(req, "TripId"));
        String id = str(req, "StudentId");
        if (id == null || !people.containsKey(id)) {
            throw new Fail(404, "Unknown student " + id);
        }
        int status = field(req, "Status").getAsInt();
        if (status < EXIST || status > GATE) {
            throw new Fail(400, "Status must be 1..5");
        }
        int seconds = req.has("TotalWatingTime") ? req.get("TotalWatingTime").getAsInt() : 0;
        boolean isStudent = req.has("IsStudent") && req.get("IsStudent").getAsBoolean();
        statuses.add(new StatusRecord(t.id, id, status, seconds, isStudent));
        return json(200, 1);
    }

    private MockResponse updateLocation(JsonObject req) {
        String id = str(req, "StudentId");
        if (id == null || id.isEmpty()) {
            id = str(req, "EmployeeId");
        }
        if (id == null || id.isEmpty()) {
            throw new Fail(400, "StudentId or EmployeeId is required");
        }
        if (!homes.containsKey(id)) {
            throw new Fail(404, "Unknown student or employee " + id);
        }
        homes.put(id, new double[] {field(req, "LatValue").getAsDouble(), field(req, "LngValue").getAsDouble()});
        return json(200, 1);
    }

    /** A straight path of 5 evenly spaced points, both ends included (no routing engine). */
    private MockResponse routes(JsonObject req) {
        double lat1 = field(req, "CurrentLat").getAsDouble(), lng1 = field(req, "CurrentLng").getAsDouble();
        double lat2 = field(req, "StudentLat").getAsDouble(), lng2 = field(req, "StudentLng").getAsDouble();
        JsonArray res = new JsonArray();
        int n = 5;
        for (int i = 0; i < n; i++) {
            // With n = 5, f takes the values 0, 0.25, 0.5, 0.75 and 1, so the first and last
            // points equal the current and student positions.
            double f = i / (double) (n - 1);
            JsonObject p = new JsonObject();
            p.addProperty("Lat", String.format(Locale.US, "%.6f", lat1 + (lat2 - lat1) * f));
            p.addProperty("Lng", String.format(Locale.US, "%.6f", lng1 + (lng2 - lng1) * f));
            res.add(p);
        }
        return json(200, res);
    }

    /** A location report for a known trip moves that trip's bus (what AllBuses shows as LatMap/LngMap). */
    private void moveBus(JsonObject loc) {
        String tripId = str(loc, "TripId");
        for (Trip t : trips) {
            if (t.id.equals(tripId) && loc.has("LatMap") && loc.has("LngMap")) {
                buses.get(t.busId).add("LatMap", loc.get("LatMap"));
                buses.get(t.busId).add("LngMap", loc.get("LngMap"));
            }
        }
    }

    private JsonObject user(String id) {
        JsonObject u = users.get(id);
        if (u == null) {
            throw new Fail(404, "Unknown user " + id);
        }
        return u;
    }

    private Trip trip(String id) {
        for (Trip t : trips) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw new Fail(404, "Unknown trip " + id);
    }

    // ---- small helpers ----

    private static JsonObject object(String body) {
        JsonElement e = new JsonParser().parse(body);
        if (!e.isJsonObject()) {
            throw new Fail(400, "A JSON object is expected");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray array(String body) {
        JsonElement e = new JsonParser().parse(body);
        if (!e.isJsonArray()) {
            throw new Fail(400, "A JSON array is expected");
        }
        for (JsonElement item : e.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                throw new Fail(400, "An array of JSON objects is expected");
            }
        }
        return e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A required, non-null field; its absence is a 400. */
    private static JsonElement field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            throw new Fail(400, key + " is required");
        }
        return e;
    }

    private static JsonObject message(String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Message", text);
        return m;
    }

    private MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json")
                .setBody(body instanceof JsonElement ? gson.toJson((JsonElement) body) : gson.toJson(body));
    }

    /** A 48x48 solid-colour PNG; the colour is derived from the file name. */
    private static MockResponse png(String name) {
        // Masking with 0x7F7F7F and then setting 0x404040 keeps each channel between 0x40 and
        // 0x7F, whatever the hash.
        int size = 48, rgb = (name.hashCode() & 0x7F7F7F) | 0x404040;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    // Each PNG scanline starts with a filter-type byte, and 0 means no filter.
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(rgb >> 16);
                        z.write(rgb >> 8);
                        z.write(rgb);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream hdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(hdr);
            h.writeInt(size);
            h.writeInt(size);
            // Bit depth 8, colour type 2 (RGB truecolour), then the standard compression, filter
            // and no-interlace codes.
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", hdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(out.toByteArray()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        // The PNG CRC covers the chunk type and data but not the length; the cast keeps the low 32
        // bits of the unsigned value.
        d.writeInt((int) crc.getValue());
    }
}
