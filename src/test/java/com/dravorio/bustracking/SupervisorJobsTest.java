/*
 * Robolectric tests that drive the supervisor's screens end to end, from login through the bus
 * screen to the live map, the request log and logout. supervisorMapOpening logs in, picks bus "11"
 * on the sign-in screen and builds the map from the intent that screen started. writeLocation
 * stands in for the driver by setting a BusLocation under Buses/<busId>/1 and then idling the main
 * looper, so the map's listener has run before the marker, camera and speed text are checked. Log
 * rows are read through row, which lays the RecyclerView out at a fixed size, and polled with
 * waitFor. Both logout tests share assertLogsOut, so the supervisor and driver maps are held to
 * the same dialog, intent flags and cleared session.
 */
package com.dravorio.bustracking;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravorio.bustracking.Activity.LogActivity;
import com.dravorio.bustracking.Activity.LoginActivity;
import com.dravorio.bustracking.Activity.MapActivity;
import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Activity.SpervisorMapActivity;
import com.dravorio.bustracking.Activity.SplashActivity;
import com.dravorio.bustracking.Activity.StudentsActivity;
import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Receiver.GpsChangeReceiver;
import com.dravorio.bustracking.Receiver.NetworkChangeReceiver;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.db.Executor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The supervisor's live map of the bus picked, the request log, and logout from either map.
 */
public class SupervisorJobsTest extends AppTestCase {

    /**
     * The map opens with the progress dialog up and no marker, and it waits for the first location
     * of the picked bus before showing anything.
     */
    @Test
    public void supervisorMapFollowsPickedBus() {
        SpervisorMapActivity screen = supervisorMap();
        GoogleMap map = googleMap(screen);
        // progress() is null if no ProgressDialog was ever shown, so this line would then fail
        // with a NullPointerException rather than an assertion.
        assertTrue(progress().isShowing());
        assertTrue(map.getMarkers().isEmpty());

        // Speed 32 is expected to read "32 km/h", and the name "Bus 11" comes from the bus_name
        // extra checked in supervisorMapOpening.
        writeLocation("11", 24.6961, 46.6862, 32, true);
        assertBusAt(map, 24.6961, 46.6862);
        assertEquals("32 km/h", text(screen, R.id.tv_speed));
        assertEquals("Bus 11", text(screen, R.id.bus_name));
        assertFalse(progress().isShowing());

        // A location for bus "12" must leave the marker where bus 11 left it, so the map is shown
        // to follow only the bus id it was opened with.
        writeLocation("12", 24.7001, 46.7002, 50, true);
        assertBusAt(map, 24.6961, 46.6862);
        writeLocation("11", 24.6975, 46.6871, 45, true);
        assertBusAt(map, 24.6975, 46.6871);
        assertEquals("45 km/h", text(screen, R.id.tv_speed));
        // Every captured log line is scanned so that the session token from Utility.getToken() is
        // never written to logcat; String.valueOf turns a null message into "null" instead of
        // throwing.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(String.valueOf(item.msg).contains(Utility.getToken()));
        }
    }

    /** A paused map stops following the bus; when it resumes it shows where the bus is now. */
    @Test
    public void pausedMapStopsFollowingAndCatchesUpOnResume() {
        // The map is set up and the looper idled before the map is fetched, so its listeners are
        // attached before the first write.
        ActivityController<SpervisorMapActivity> opened = supervisorMapOpening().setup();
        shadowOf(getMainLooper()).idle();
        GoogleMap map = googleMap(opened.get());
        writeLocation("11", 24.6961, 46.6862, 32, true);
        // While paused, the second write must not move the marker, which shows the listener is
        // detached or ignored between pause and resume.
        opened.pause();
        writeLocation("11", 24.6975, 46.6871, 45, true);
        assertBusAt(map, 24.6961, 46.6862);
        // After resume the looper is idled again, so the map can read the bus's current value and
        // move to the newer point with speed 45.
        opened.resume();
        shadowOf(getMainLooper()).idle();
        assertBusAt(map, 24.6975, 46.6871);
        assertEquals("45 km/h", text(opened.get(), R.id.tv_speed));
    }

    /** Refused permissions, or one the system cannot grant, are not asked again; the bus shows. */
    @Test
    public void refusedPermissionIsNotAskedAgain() {
        ActivityController<SpervisorMapActivity> opening = supervisorMapOpening();
        // The login helper grants WRITE_EXTERNAL_STORAGE, so it is revoked here before setup,
        // which makes the map find it missing while it is created.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        SpervisorMapActivity screen = opening.setup().get();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Only storage is requested, since the location permissions are still granted from login.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // Robolectric does not answer permission requests itself, so the denial is fed back to the
        // screen by hand.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        // A new request would replace the recorded one; finding the same object shows the screen
        // did not ask again after the refusal.
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
        writeLocation("11", 24.6961, 46.6862, 32, true);
        assertBusAt(googleMap(screen), 24.6961, 46.6862);
    }

    /** Rotating or leaving the map leaves none of its receivers or listeners behind. */
    @Test
    public void closedMapLeavesNoReceiversBehind() {
        ActivityController<SpervisorMapActivity> opened = supervisorMapOpening().setup();
        shadowOf(getMainLooper()).idle();
        // The baseline counts every receiver for both actions, whichever component registered it.
        int receivers = changeReceivers();
        // Recreating must unregister the old instance's receivers before the new one registers its
        // own; otherwise the count would grow.
        opened.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(receivers, changeReceivers());
        SpervisorMapActivity screen = opened.get();
        opened.pause().stop().destroy();
        // Destroying must remove two receivers in total across the connectivity and
        // provider-change actions.
        assertEquals(receivers - 2, changeReceivers());
        // The static listener fields must not still point to the destroyed screen.
        assertNotSame(screen, NetworkChangeReceiver.connectivityReceiverListener);
        assertNotSame(screen, GpsChangeReceiver.gpsReceiverListener);
    }

    /**
     * Only a started trip's location is shown when the screen opens; once open, every location of
     * the bus moves it, also the driver's end-trip upload (trip no longer started, speed 0).
     */
    @Test
    public void tripFlagDecidesWhatTheMapShows() {
        // A location with the trip not started is stored before the map opens, and the screen must
        // ignore it on opening.
        writeLocation("11", 24.6901, 46.6801, 20, false);
        SpervisorMapActivity screen = supervisorMap();
        GoogleMap map = googleMap(screen);
        assertTrue(map.getMarkers().isEmpty());
        assertTrue(progress().isShowing());

        // Once the map is open, a started trip's location places the marker.
        writeLocation("11", 24.6961, 46.6862, 38, true);
        assertBusAt(map, 24.6961, 46.6862);

        // A second map built from the same intent now finds a started location already stored, so
        // it shows the bus and its 38 km/h straight away.
        SpervisorMapActivity reopened = Robolectric.buildActivity(SpervisorMapActivity.class,
                screen.getIntent()).setup().get();
        shadowOf(getMainLooper()).idle();
        assertBusAt(googleMap(reopened), 24.6961, 46.6862);
        assertEquals("38 km/h", text(reopened, R.id.tv_speed));

        // The end-trip upload has started set to false and speed 0, yet it still moves the already
        // open map and shows "0 km/h".
        writeLocation("11", 24.6950, 46.6850, 0, false);
        assertBusAt(map, 24.6950, 46.6850);
        assertEquals("0 km/h", text(screen, R.id.tv_speed));
    }

    @Test
    public void supervisorMapShowsOfflineBannerAndGpsPrompt() {
        SpervisorMapActivity screen = supervisorMap();
        View banner = screen.findViewById(R.id.tv_connection);
        // The offline banner follows the connection state in both directions.
        setOnline(false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        setOnline(true);
        assertEquals(View.GONE, banner.getVisibility());

        // Disabling location and broadcasting the provider change makes the screen check GPS
        // again, and the looper is idled so the prompt can appear.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.check_gps),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // The positive button must send the user to the system location settings.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void supervisorDrawerOpensBusScreenStudentsAndLog() {
        SpervisorMapActivity screen = supervisorMap();
        // Home reopens the bus screen as a supervisor, with the supervisor's user id "201" as an
        // extra.
        Intent home = pickFromDrawer(screen, R.id.nav_home);
        assertEquals(SignInActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("201", home.getStringExtra("user_id"));
        assertTrue(home.getBooleanExtra("supervisor", false));

        pickFromDrawer(screen, R.id.nav_student_list);
        // The student list is started for a result, so its intent is read from the for-result
        // queue rather than from what pickFromDrawer returned.
        Intent students = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(StudentsActivity.class.getName(), students.getComponent().getClassName());
        assertEquals("11", students.getStringExtra("bus_id"));
        assertTrue(students.getBooleanExtra("supervisor", false));

        assertEquals(LogActivity.class.getName(),
                pickFromDrawer(screen, R.id.nav_log_list).getComponent().getClassName());
    }

    @Test
    public void logScreenListsRowsNewestFirstFollowsAndClears() {
        SpervisorMapActivity screen = supervisorMap();
        writeLocation("11", 24.6961, 46.6862, 32, true);
        // The log screen is built from the intent the drawer started, not opened on its own.
        LogActivity log = Robolectric.buildActivity(LogActivity.class,
                pickFromDrawer(screen, R.id.nav_log_list)).setup().get();
        RecyclerView list = log.findViewById(R.id.activity_log_recyclerView);
        // Row 0 holds the newest entry; waitFor polls until the bus location entry is there.
        waitFor(() -> row(list, 0, R.id.functionName).equals("getBusLocation()"));
        assertEquals("firebase", row(list, 0, R.id.url));
        assertEquals("Internet Connection:true", row(list, 0, R.id.internetBoolean));
        assertEquals("Object Sent:11", row(list, 0, R.id.objectSent));
        assertTrue(row(list, 0, R.id.responseStatus).contains("latMap='24.6961'"));
        // The date is expected in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(row(list, 0, R.id.date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The last row is the oldest entry, the login request, with the password masked as "***"
        // in the sent object.
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals("onLoginResponse()", row(list, last, R.id.functionName));
        assertEquals(server.url() + "api/en/Auth/Login", row(list, last, R.id.url));
        assertEquals("Object Sent:{username:supervisor1,password:***}", row(list, last, R.id.objectSent));

        // A newer location has to become row 0, which confirms the order is newest first and that
        // an open log screen keeps up with new entries.
        writeLocation("11", 24.6975, 46.6871, 45, true);
        waitFor(() -> row(list, 0, R.id.responseStatus).contains("latMap='24.6975'"));
        // Clearing must empty both the adapter and the views on screen.
        log.findViewById(R.id.clearDataButton).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list.getChildCount());
    }

    /** Each bus location is logged once, however often the map asked to follow the bus. */
    @Test
    public void logHoldsEachBusLocationOnce() throws InterruptedException {
        SpervisorMapActivity screen = supervisorMap();
        writeLocation("11", 24.6961, 46.6862, 32, true);
        // The latch is a barrier: a task posted to Executor.IOThread counts it down, and the wait
        // of up to ten seconds lets log writes posted before it finish before the log screen
        // opens.
        CountDownLatch logged = new CountDownLatch(1);
        Executor.IOThread(logged::countDown);
        assertTrue(logged.await(10, TimeUnit.SECONDS));
        LogActivity log = Robolectric.buildActivity(LogActivity.class,
                pickFromDrawer(screen, R.id.nav_log_list)).setup().get();
        RecyclerView list = log.findViewById(R.id.activity_log_recyclerView);
        waitFor(() -> row(list, 0, R.id.functionName).equals("getBusLocation()"));
        // Row 1 must not be a second bus location entry, even though the map set up its follow
        // more than once.
        assertNotEquals("getBusLocation()", row(list, 1, R.id.functionName));
    }

    @Test
    public void logoutFromSupervisorMapAsksThenOpensLoginWithoutRelogin() {
        SpervisorMapActivity screen = supervisorMap();
        PrefManager pref = new PrefManager();
        // Logging in must have stored a user session before any logout is tried.
        assertNotNull(pref.getUserSession());

        // Close starts nothing by itself; it only shows the confirmation dialog.
        assertNull(pickFromDrawer(screen, R.id.nav_close));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_confirm),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling closes the dialog, starts no screen and keeps the session.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(pref.getUserSession());

        assertLogsOut(screen);
        // The login request count is taken before the splash runs. After 2.5 simulated seconds the
        // splash must open LoginActivity and make no further login request, because the session
        // was cleared.
        long logins = requestsTo("api/en/Auth/Login");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(logins, requestsTo("api/en/Auth/Login"));
    }

    @Test
    public void logoutFromDriverMap() {
        // The server is prepared before login so that the driver's login opens MapActivity, as the
        // next assertion checks.
        server.openTrip();
        Intent next = login("driver1", "drive123");
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        MapActivity screen = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        // Started activities are cleared so that assertLogsOut reads only the intent produced by
        // logout.
        shadowOf(screen).clearNextStartedActivities();
        assertLogsOut(screen);
    }

    /** Close in the drawer, confirm: the session is gone and login opens on a new task. */
    private void assertLogsOut(FragmentActivity screen) {
        // The title is read through the appcompat alertTitle id, because the dialog is an
        // appcompat AlertDialog.
        pickFromDrawer(screen, R.id.nav_close);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.logout), ((TextView) confirm.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Masking with both flags requires each one to be set and allows any other flags, for
        // example when the intent carries extra flags.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertNull(new PrefManager().getUserSession());
    }

    /** Logs in with location permission granted; the screen it opens next. */
    private Intent login(String user, String password) {
        // Granting location and storage before login keeps a permission prompt from stopping the
        // flow.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE);
        return logIn(user, password);
    }

    /** The supervisor logs in, picks bus "11" on the bus screen and starts: the map that opens. */
    private SpervisorMapActivity supervisorMap() {
        SpervisorMapActivity screen = supervisorMapOpening().setup().get();
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    /** As supervisorMap, but the map is not yet created. */
    private ActivityController<SpervisorMapActivity> supervisorMapOpening() {
        // The intent returned by login is expected to open SignInActivity, the bus screen.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                login("supervisor1", "super123")).setup().get();
        Spinner spinner = signIn.findViewById(R.id.bus_number);
        // The spinner must hold more than one entry before it is searched.
        waitFor(() -> spinner.getCount() > 1);
        // Every item is cast to Bus. The loop does not stop early, so the last match wins; if "11"
        // is missing, the selection stays as it was and the assertions below fail.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Bus) spinner.getItemAtPosition(i)).getBusId().equals("11")) {
                spinner.setSelection(i);
            }
        }
        signIn.findViewById(R.id.btn_start_trip).performClick();
        // The start button must open the supervisor map, and its bus_id and bus_name extras are
        // checked before the controller is built from that intent.
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SpervisorMapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("bus_id"));
        assertEquals("Bus 11", next.getStringExtra("bus_name"));
        return Robolectric.buildActivity(SpervisorMapActivity.class, next);
    }

    /** The receivers registered for connectivity and location-provider changes. */
    private int changeReceivers() {
        // Counts the receivers for both actions together, which is the figure
        // closedMapLeavesNoReceiversBehind compares.
        return shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).size()
                + shadowOf(app).getReceiversForIntent(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)).size();
    }

    /** Writes the bus's location to Firebase as the driver's side does. */
    private static void writeLocation(String busId, double lat, double lng, int speed, boolean started) {
        BusLocation location = new BusLocation();
        location.setTripId("1");
        location.setLatMap(lat);
        location.setLngMap(lng);
        location.setBusSpeed(speed);
        location.setTripIsStarted(started);
        // The child key "1" matches the trip id set above, so each write replaces the same record
        // for that bus.
        FirebaseDatabase.getInstance().getReference().child("Buses").child(busId).child("1").setValue(location);
        // Idling delivers the database callbacks to the main thread before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    /** One bus marker, at the point, with the camera on it. */
    private static void assertBusAt(GoogleMap map, double lat, double lng) {
        List<Marker> markers = map.getMarkers();
        // Exactly one marker is allowed, so a move must replace the marker rather than add a
        // second one.
        assertEquals(1, markers.size());
        assertEquals(new LatLng(lat, lng), markers.get(0).getPosition());
        assertEquals(new LatLng(lat, lng), map.getCameraPosition().target);
    }

    /**
     * Returns the last ProgressDialog among those shown, or null if none was shown.
     */
    private static Dialog progress() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                found = dialog;
            }
        }
        return found;
    }

    private static String text(FragmentActivity screen, int id) {
        // The view with that id must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A text of the log list's row at position, scrolled into view; empty if there is no row. */
    private static String row(RecyclerView list, int position, int id) {
        // The list has no window in a unit test, so it is scrolled, measured at exactly 480 by 800
        // and laid out by hand to bind the holder at that position.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // An unbound position, or one past the end, yields "" rather than null, so waitFor
        // conditions can keep polling.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
