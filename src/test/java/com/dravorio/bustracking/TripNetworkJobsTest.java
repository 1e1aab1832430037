/*
 * Drives the driver's MapActivity under Robolectric against the test's school API server,
 * switching connectivity and the GPS provider on and off and feeding simulated fixes. It then
 * checks what reached the server, what is left in the BusLocation and LogOfSystem tables, the
 * map's polylines and the intents started from the drawer. Each test begins with openMap, and the
 * tracking tests call startTracking so LocationService runs before any fix that should be
 * uploaded. Uploads run on OkHttp off the main thread, so assertions poll with waitFor or wait for
 * the dispatcher to have no running calls. Database reads go through column on a worker thread.
 */
package com.dravorio.bustracking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravorio.bustracking.Activity.LogActivity;
import com.dravorio.bustracking.Activity.LoginActivity;
import com.dravorio.bustracking.Activity.MapActivity;
import com.dravorio.bustracking.Activity.StudentsActivity;
import com.dravorio.bustracking.Injection.GraphProvider;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.db.database.BusDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import schoolapi.SchoolApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's trip screen with the network and GPS coming and going, routes to a student and the
 * drawer.
 */
public class TripNetworkJobsTest extends AppTestCase {

    /**
     * The trip that the latest openMap opened on the server; the uploaded rows must carry its id.
     */
    private SchoolApiServer.Trip trip;

    @Test
    public void offlineBannerShowsAndBufferedLocationsGoOutOnReconnect() throws Exception {
        MapActivity map = openMap();
        startTracking();
        // tv_connection is the offline banner, and it must start hidden while the device is
        // online.
        View banner = map.findViewById(R.id.tv_connection);
        assertEquals(View.GONE, banner.getVisibility());

        setOnline(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // This fix is taken while offline, so it can only be buffered.
        fix(24.6961, 46.6812);
        // The screen tries at once, fails without a network and keeps the row.
        waitFor(() -> column("SELECT responseStatus FROM LogOfSystem WHERE functionName = 'UpdateBusLocation'").size() == 1);
        // One buffered row, and the server has received nothing yet.
        assertEquals(1, column("SELECT id FROM BusLocation").size());
        assertTrue(server.trackingBusLists().isEmpty());

        // Reconnecting hides the banner and flushes the buffer: the table empties and the server
        // then holds exactly one list with the single row.
        setOnline(true);
        assertEquals(View.GONE, banner.getVisibility());
        waitFor(() -> column("SELECT id FROM BusLocation").isEmpty());
        assertEquals(1, server.trackingBusLists().size());
        JsonArray sent = server.trackingBusLists().get(0);
        assertEquals(1, sent.size());
        JsonObject row = sent.get(0).getAsJsonObject();
        assertEquals(trip.id, row.get("TripId").getAsString());
        assertEquals(24.6961, row.get("LatMap").getAsDouble(), 1e-9);
        // Longitude is read from the Firebase copy of the bus rather than from the web API row, so
        // both channels are checked for the same fix.
        assertEquals(46.6812, ((Number) ((Map<?, ?>) firebaseBus().getValue()).get("lngMap")).doubleValue(), 1e-9);
        // A second log entry comes from the retry; the ORDER BY id puts the offline failure first
        // and the success second.
        waitFor(() -> column("SELECT responseStatus FROM LogOfSystem WHERE functionName = 'UpdateBusLocation'").size() == 2);
        List<String> logs = column("SELECT responseStatus FROM LogOfSystem WHERE functionName = 'UpdateBusLocation' ORDER BY id");
        assertTrue(logs.get(0), logs.get(0).contains("No internet connection"));
        assertTrue(logs.get(1), logs.get(1).contains("code=200"));
    }

    /**
     * However often the network came and went, a location buffered offline is tried once.
     */
    @Test
    public void bufferedLocationIsTriedOnceHoweverOftenTheNetworkCameBack() throws Exception {
        openMap();
        startTracking();
        OkHttpClient client = GraphProvider.getInstance().getGraph().get(OkHttpClient.class);
        // Two offline and online cycles pass before anything is buffered, so the final reconnect
        // must still cause exactly one retry.
        for (int i = 0; i < 2; i++) {
            setOnline(false);
            setOnline(true);
        }
        setOnline(false);
        fix(24.6961, 46.6812);
        // Waits until the offline attempt is logged and OkHttp has no call in flight, so only the
        // reconnect below can start the next upload.
        waitFor(() -> !uploadLogs().isEmpty() && client.dispatcher().runningCallsCount() == 0);
        setOnline(true);
        waitFor(() -> {
            List<String> logs = uploadLogs();
            return logs.get(logs.size() - 1).contains("code=200");
        });
        // Two logs in all, one failure and one success, and a single list on the server.
        assertEquals(2, uploadLogs().size());
        assertEquals(1, server.trackingBusLists().size());
    }

    /**
     * Locations the web API refuses stay buffered and go out when the network is next back.
     */
    @Test
    public void bufferedLocationsTheWebApiRefusesAreKept() throws Exception {
        openMap();
        startTracking();
        setOnline(false);
        fix(24.6961, 46.6812);
        waitFor(() -> uploadLogs().size() == 1);
        // The real token is saved so it can be put back after the refused attempt.
        String token = Utility.getToken();
        // With an expired token, the upload on reconnect is answered with 401.
        Utility.setToken("expired");
        setOnline(true);
        waitFor(() -> uploadLogs().size() == 2);
        assertTrue(uploadLogs().get(1), uploadLogs().get(1).contains("code=401"));
        // The refused row stays in BusLocation.
        assertEquals(1, column("SELECT id FROM BusLocation").size());

        Utility.setToken(token);
        // Putting the token back sends nothing by itself; a new offline and online cycle triggers
        // the retry with it.
        setOnline(false);
        setOnline(true);
        waitFor(() -> column("SELECT id FROM BusLocation").isEmpty());
        JsonObject row = server.trackingBusLists().get(0).get(0).getAsJsonObject();
        assertEquals(24.6961, row.get("LatMap").getAsDouble(), 1e-9);
    }

    @Test
    public void gpsOffReportsGpsStopAndPromptsToOpenSettings() {
        MapActivity map = openMap();

        // GPS is the only provider (see openMap), so turning it off makes the app report a GPS
        // stop with the session's supervisor and bus ids.
        gps(false);
        waitFor(() -> server.gpsStops().size() == 1);
        JsonObject report = server.gpsStops().get(0);
        assertEquals("201", report.get("SupervisorId").getAsString());
        assertEquals("11", report.get("BusId").getAsString());
        // The report carries the session token as its authorization.
        assertEquals(Utility.getToken(), lastRequestTo("Bus/GPSStop").authorization);

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(map.getString(R.string.open_to_enable), prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button opens the system location settings; idling the looper lets the click
        // run before the started activity is checked.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void routeToStudentIsDrawnAndRemoved() {
        MapActivity map = openMap();
        GoogleMap googleMap = googleMap(map);
        // The bus fix becomes the route's first point, 24.6950, which is asserted below.
        fix(24.6950, 46.6800);

        // pickFromDrawer gives back the intent the drawer item started; Robolectric does not
        // launch it, so StudentsActivity is built from it by hand.
        Intent request = pickFromDrawer(map, R.id.nav_student_list);
        StudentsActivity students = Robolectric.buildActivity(StudentsActivity.class, request).setup().get();
        View home = students.findViewById(R.id.frame);
        // The attendance grid fills asynchronously, so the test waits for its first child before
        // reading it.
        waitFor(() -> home.findViewById(R.id.bus_attendance_grid) != null
                && ((RecyclerView) home.findViewById(R.id.bus_attendance_grid)).getChildCount() > 0);
        View card = ((RecyclerView) home.findViewById(R.id.bus_attendance_grid)).getChildAt(0);
        assertEquals("Lina Ahmed Al-Otaibi", ((TextView) card.findViewById(R.id.name)).getText().toString());
        // show_route finishes the students screen with RESULT_OK and a result intent for the map.
        card.findViewById(R.id.show_route).performClick();
        assertTrue(students.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(students).getResultCode());

        // Hands that result back to MapActivity the way the system would deliver an activity
        // result.
        shadowOf(map).receiveResult(request, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        waitFor(() -> googleMap.getPolylines().size() == 1);
        Polyline route = googleMap.getPolylines().get(0);
        assertEquals(android.graphics.Color.RED, route.getColor());
        // Five points run from the bus fix to the student: index 0 is the fix, and index 4 is at
        // 24.6978, 46.6871.
        assertEquals(5, route.getPoints().size());
        assertEquals(24.6950, route.getPoints().get(0).latitude, 1e-6);
        assertEquals(24.6978, route.getPoints().get(4).latitude, 1e-6);
        assertEquals(46.6871, route.getPoints().get(4).longitude, 1e-6);

        // The click binding re-enables clicks from the main looper, so it is run.
        map.findViewById(R.id.btn_remove_route).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(googleMap.getPolylines().isEmpty());
    }

    @Test
    public void drawerOpensStudentsAndLogAndCloseLogsOutAfterConfirm() {
        MapActivity map = openMap();

        // The student item must open StudentsActivity, and the log item must open LogActivity.
        assertEquals(StudentsActivity.class.getName(), pickFromDrawer(map, R.id.nav_student_list).getComponent().getClassName());
        Intent logIntent = pickFromDrawer(map, R.id.nav_log_list);
        assertEquals(LogActivity.class.getName(), logIntent.getComponent().getClassName());
        LogActivity log = Robolectric.buildActivity(LogActivity.class, logIntent).setup().get();
        RecyclerView rows = log.findViewById(R.id.activity_log_recyclerView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        // Close starts no activity at once; it shows a confirmation dialog.
        assertNull(pickFromDrawer(map, R.id.nav_close));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Declining dismisses the dialog, keeps the session and starts nothing.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertNotNull(new PrefManager().getUserSession());
        assertNull(shadowOf(map).getNextStartedActivity());

        pickFromDrawer(map, R.id.nav_close);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming clears the session and starts LoginActivity with CLEAR_TASK and NEW_TASK, so
        // the map is no longer in the back stack.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(new PrefManager().getUserSession());
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }

    /**
     * A report the web API cannot take, offline or refused, is kept and sent once when the
     * network is back; nothing is sent twice.
     */
    @Test
    public void messagingClientKeepsReportsUntilNetworkReturns() {
        openMap();
        OkHttpClient client = GraphProvider.getInstance().getGraph().get(OkHttpClient.class);

        // The device goes offline before GPS goes off, so the GPS-stop report cannot be sent and
        // no request reaches Bus/GPSStop.
        setOnline(false);
        gps(false);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        assertEquals(0, requestsTo("Bus/GPSStop"));
        setOnline(true);
        // Reconnecting sends the held report once.
        waitFor(() -> server.gpsStops().size() == 1);

        // An expired token: the web API refuses the report, and the client keeps it.
        String token = Utility.getToken();
        Utility.setToken("expired");
        // GPS has to be switched on and off again to produce a second report.
        gps(true);
        gps(false);
        // The second request to Bus/GPSStop is the one refused with 401.
        waitFor(() -> client.dispatcher().runningCallsCount() == 0 && requestsTo("Bus/GPSStop") == 2);
        assertEquals(401, lastRequestTo("Bus/GPSStop").code);
        Utility.setToken(token);
        // The next connectivity change (say, Wi-Fi to mobile data) sends it; a later one sends
        // nothing more.
        setOnline(true);
        waitFor(() -> server.gpsStops().size() == 2);
        // Another online signal while already online must send nothing more: three requests in
        // all, the held report, the refused one and its resend.
        setOnline(true);
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        assertEquals(3, requestsTo("Bus/GPSStop"));
    }

    /**
     * Logs the driver in to a trip the server has open, which leads to the trip screen.
     */
    private MapActivity openMap() {
        trip = server.openTrip();
        new PrefManager().setSchoolNumber(server.url());
        // A device that locates by GPS alone, so one switch turns location off.
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Granting the permissions up front lets MapActivity start tracking without asking for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // logIn returns the intent the login screen started, and that intent must point at
        // MapActivity.
        Intent next = logIn("driver1", "drive123");
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MapActivity.class, next).setup().get();
    }

    /**
     * Feeds fixes until the screen, with its students loaded, starts LocationService, and runs
     * the service from that intent.
     */
    private void startTracking() {
        // A fix is fed on every poll, since one fed before the students have loaded may not start
        // the service.
        waitFor(() -> {
            fix(24.6950, 46.6800);
            return shadowOf(app).peekNextStartedService() != null;
        });
        // This consumes the start intent that was peeked at above.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records service starts, so the service is built here and given
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The current time stamps the fix, and the stub's getLastLocation compares times to pick
        // the newest fix.
        location.setTime(System.currentTimeMillis());
        locations().simulateLocation(location);
        // Idling runs the location listeners, which are registered on the main looper, before the
        // method returns.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Turns the device's location (GPS only, see openMap) on or off, as the quick setting does.
     */
    private void gps(boolean on) {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // Idling lets the app's provider-change handling run before the caller checks its effects.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * What each upload of the buffered locations got, oldest first.
     */
    private static List<String> uploadLogs() throws Exception {
        return column("SELECT responseStatus FROM LogOfSystem WHERE functionName = 'UpdateBusLocation' ORDER BY id");
    }

    /**
     * The first column of a query on the app's database, read off the main thread as Room wants.
     */
    private static List<String> column(String sql) throws Exception {
        // The query runs on a new thread, and the caller waits up to 10 seconds; a timeout throws
        // TimeoutException and fails the test.
        FutureTask<List<String>> task = new FutureTask<>(() -> {
            List<String> values = new ArrayList<>();
            try (Cursor cursor = BusDatabase.INSTANCE.query(sql, null)) {
                while (cursor.moveToNext()) {
                    // Only the first column is read, as a string.
                    values.add(cursor.getString(0));
                }
            }
            return values;
        });
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }
}
