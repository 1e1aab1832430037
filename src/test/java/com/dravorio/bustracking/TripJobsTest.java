/*
 * Runs the driver's bus-tracking flow end to end under Robolectric. Each test logs a driver in
 * against the test school server and opens the map screen. It then feeds simulated GPS fixes, BLE
 * scan results and Bluetooth broadcasts, and checks markers, snackbars, pick-up dialogs, server
 * records and published bus locations. fix() simulates a location, idles the main looper and then
 * passes every queued service start to runServices(), so the single LocationService instance sees
 * each stop list the screen sends. Dialog timers move only through the clock field, and io work
 * runs inline. The helpers share screen, map, tracking and lastStart, so open() or onTrip() must
 * run before any fix or marker lookup.
 */
package com.dravorio.bustracking;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravorio.bustracking.Activity.MapActivity;
import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Activity.StudentDetailsActivity;
import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.db.database.BusDatabase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import schoolapi.SchoolApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driver's trip screen and LocationService, reached by a real login; GPS fixes go through the
 * LocationManager, beacons through the BLE scanner.
 */
public class TripJobsTest extends AppTestCase {

    /**
     * Latitude, then longitude, of the opening fix most tests feed once the map is open. In the
     * comeBack test this first fix is what starts tracking.
     */
    private static final double[] AWAY = {24.6900, 46.6800};
    /** Bus 11's waiting riders by serial; 1004 is absent. */
    private static final String[] RIDERS = {"1001", "1002", "1003", "1005", "301"};

    /** The dialog timer runs on RxJava's computation scheduler; this clock drives it. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Class names of every service start runServices() has drained, in order. The beacon tests
     * look for MokoService here, and its size doubles as the start id passed to LocationService.
     */
    private final List<String> startedServices = new ArrayList<>();
    /**
     * Set by the getMapAsync callback in open(), and null until then; marker and camera checks
     * read it.
     */
    private GoogleMap map;
    /**
     * Kept so comeBack() and the pick-up test can pause, stop, restart and resume the same map
     * screen.
     */
    private ActivityController<MapActivity> screen;
    /**
     * Created lazily on the first LocationService start. Null means the app has not asked for
     * tracking yet, which the tests assert before a trip starts.
     */
    private ServiceController<LocationService> tracking;
    /**
     * The latest LocationService start after its round trip through a Parcel; tests read trip_id
     * and student_list from it.
     */
    private Intent lastStart;
    /**
     * feed() adds 2000 before each use, so the first fix is stamped 3000 ms and every later fix
     * comes 2 seconds after the one before. Both wall time and elapsed realtime keep rising.
     */
    private long fixTime = 1000;

    @Before
    public void setUpDevice() {
        // Location permissions let the map and service receive fixes without a prompt. The storage
        // test revokes the third permission to reach the denial path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every media source reports a 60-second duration, so the shadow player can prepare and
        // play the beacon alert.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Rx computation work, such as the dialog timers, now ticks only when a test calls
        // clock.advanceTimeBy, which makes the shown seconds exact.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Work scheduled on Rx's io scheduler runs at once on the calling thread instead of a
        // background pool.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // A real MokoService is created and its binder is registered, so the app's bindService for
        // that component connects to it.
        MokoService moko = Robolectric.buildService(MokoService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MokoService.class),
                moko.onBind(null));
        // Stores the test server's url through PrefManager, so the app's calls reach this server.
        new PrefManager().setSchoolNumber(server.url());
    }

    @After
    public void resetRx() {
        // Drops both scheduler handlers so the TestScheduler and trampoline do not carry over into
        // the next test.
        RxJavaPlugins.reset();
    }

    @Test
    public void startTripTurnsButtonRedAndStartsTracking() {
        // With no open trip for bus 11, login lands on SignInActivity, not the map; its start
        // button is what opens the map.
        Intent toSignIn = logIn();
        assertEquals(SignInActivity.class.getName(), toSignIn.getComponent().getClassName());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn).setup().get();
        signIn.findViewById(R.id.btn_start_trip).performClick();
        MapActivity activity = open(shadowOf(signIn).getNextStartedActivity());
        Button button = activity.findViewById(R.id.btn_start_stop);
        assertEquals("Start trip", button.getText().toString());
        // A fix before the trip starts draws only the bus marker and starts no tracking.
        fix(AWAY[0], AWAY[1], 0);
        assertEquals(1, map.getMarkers().size());
        assertNull(tracking);

        // Pressing Start makes the server open a trip of type GOING; the label flips once that
        // call returns.
        button.performClick();
        waitFor(() -> "End trip".equals(button.getText().toString()));
        SchoolApiServer.Trip trip = server.openTripOf("11");
        assertEquals(SchoolApiServer.GOING, trip.type);
        assertEquals(R.drawable.bg_rounded_corner_red, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals("Trip started", snackbar(activity));
        // Delivers the service start the trip triggered; its trip_id must be the id the server
        // just issued.
        runServices();
        assertEquals(trip.id, lastStart.getStringExtra("trip_id"));

        // The next fix frames the list for the service anew, now with the trip marked started.
        fix(24.6902, 46.6802, 0);
        // This later fix is the one the service publishes, with the server's trip id, this fix's
        // latitude and the started flag set.
        fix(24.6904, 46.6804, 0);
        BusLocation published = firebaseBus().getValue(BusLocation.class);
        assertEquals(trip.id, published.getTripId());
        assertEquals(24.6904, published.getLatMap(), 1e-9);
        assertTrue(published.getTripIsStarted());
    }

    @Test
    public void tripTypeZeroCannotStartOrEnd() {
        // A trip of type 0 is open for bus 11, so login goes straight to the map.
        server.openTrip("11", 0);
        MapActivity activity = open(logIn());
        activity.findViewById(R.id.btn_start_stop).performClick();
        settle();
        assertEquals("Can't start a trip now", snackbar(activity));
        // Either no dialog ever opened, or the last one is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The two counts are summed, so a request to either endpoint fails the test.
        assertEquals(0, requestsTo("api/en/Bus/StartTrip") + requestsTo("api/en/Bus/CloseTrip"));
    }

    @Test
    public void busMarkerAndCameraFollowFixesUntilMapIsTapped() {
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        fix(24.6900, 46.6800, 0);
        // Two fixes give the bus marker a heading. Its rotation must equal the initial bearing
        // from the first fix to the second, which distanceBetween returns at index 1.
        fix(24.6905, 46.6806, 0);
        Marker bus = only("Current location");
        assertEquals(24.6905, bus.getPosition().latitude, 1e-9);
        float[] bearing = new float[2];
        Location.distanceBetween(24.6900, 46.6800, 24.6905, 46.6806, bearing);
        assertEquals(bearing[1], bus.getRotation(), 1e-3);
        assertEquals(24.6905, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(17, map.getCameraPosition().zoom, 0);

        // A tap on the map stops the camera following. The next fix still moves the marker, but
        // the camera stays at 24.6905.
        map.performMapClick(new LatLng(24.70, 46.70));
        fix(24.6910, 46.6812, 0);
        assertEquals(24.6910, only("Current location").getPosition().latitude, 1e-9);
        assertEquals(24.6905, map.getCameraPosition().target.latitude, 1e-9);
        // The my-location button turns following back on. A speed of 10 m/s times 3.6 shows as 36
        // km/h.
        map.performMyLocationButtonClick();
        fix(24.6915, 46.6818, 10);
        assertEquals(24.6915, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals("36 km/h", ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString());
    }

    @Test
    public void waitingStudentsAndSchoolGetMarkersThatOpenStudentDetails() {
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        // 7 markers: the bus, the school and the five riders in RIDERS.
        waitFor(() -> map.getMarkers().size() >= 7);
        assertEquals(7, map.getMarkers().size());
        Marker school = only("School location");
        assertEquals(24.695, school.getPosition().latitude, 1e-9);
        for (String id : RIDERS) {
            assertEquals(server.homePoint(id)[0], studentMarker(id).getPosition().latitude, 1e-9);
        }
        // Rider 1004 is not waiting on this bus, so it gets no marker.
        assertNull(studentMarker("1004"));

        // The school's info window opens no screen; a rider's window opens their details with the
        // trip's id and type.
        map.performInfoWindowClick(school);
        assertNull(shadowOf(activity).getNextStartedActivity());
        map.performInfoWindowClick(studentMarker("1002"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1002", details.<StudentResponse>getParcelableExtra("student_data").getId());
        assertEquals(server.openTripOf("11").id, details.getStringExtra("trip_id"));
        assertEquals(SchoolApiServer.GOING, details.getIntExtra("trip_type", 0));
    }

    @Test
    public void comingBackToTheMapSendsTheSameStopsAndDrawsNoMarkerTwice() {
        onTrip(SchoolApiServer.GOING);
        // Back from the location settings before the GPS has a fix: the first fix starts tracking.
        comeBack();
        assertNull(tracking);
        fix(AWAY[0], AWAY[1], 0);
        waitFor(() -> map.getMarkers().size() >= 7);
        // Back from a student's details, twice.
        comeBack();
        comeBack();
        // Six stops: the five riders plus the school. Repeated returns resend the same list rather
        // than growing it.
        assertEquals(6, lastStart.getParcelableArrayListExtra("student_list").size());
        settle();
        // After the snackbars settle, the map still holds 7 markers, so no return drew a marker
        // twice.
        assertEquals(7, map.getMarkers().size());
    }

    @Test
    public void studentWhosePhotoCannotLoadStillShowsAndOpensTheirDetails() {
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        server.shutdown(); // the photos can no longer be fetched
        fix(AWAY[0], AWAY[1], 0);
        waitFor(() -> map.getMarkers().size() >= 7);
        // Rider markers carry the rider's id as their title, so this finds the one for 1002 even
        // without a photo.
        Marker marker = only("1002");
        map.performMarkerClick(marker);
        assertEquals("Yousef Fahad Al-Dosari",
                ((TextView) marker.getInfoWindowView().findViewById(R.id.tv_map_student_name)).getText().toString());
        map.performInfoWindowClick(marker);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("1002", details.<StudentResponse>getParcelableExtra("student_data").getId());
    }

    @Test
    public void storageDeniedForGoodStillLetsTheMapFollowTheBus() {
        // Storage is denied before the screen opens, so the map asks for it while starting.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // "Don't ask again": the system answers at once without asking.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // After the denial the bus marker still moves to the fed fix.
        fix(AWAY[0], AWAY[1], 0);
        assertEquals(AWAY[0], only("Current location").getPosition().latitude, 1e-9);
    }

    @Test
    public void pickUpDialogSendsAttendedOrMissedWithSecondsWaited() {
        onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        Dialog first = pickUpAt("1001");
        assertEquals("Lina Ahmed Al-Otaibi", text(first, R.id.tv_name_dialog));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_not_attended).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_teacher).getVisibility());
        // Advancing 3 seconds shows 0:2, and 2 is later sent. The shown and sent value is one less
        // than the time advanced, just as 75 seconds later shows 1:14 and sends 74.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        settle();
        assertEquals("0:2", text(first, R.id.tv_time));
        // Attended sends exactly one status record and closes the dialog.
        first.findViewById(R.id.btn_attended).performClick();
        waitFor(() -> server.statuses().size() == 1);
        assertFalse(first.isShowing());

        // Opening a student's details and coming back sends the stop list to the service again.
        screen.pause().stop();
        screen.restart().resume();
        runServices();
        // Back at 1001's home, no new dialog opens because that stop is done; the latest dialog is
        // still the first one.
        fix(server.homePoint("1001")[0], server.homePoint("1001")[1], 0);
        assertEquals(first, ShadowDialog.getLatestDialog());
        Dialog second = pickUpAt("1002");
        // A second fix at 1002's home while its dialog is open opens no other dialog.
        fix(server.homePoint("1002")[0], server.homePoint("1002")[1], 0);
        assertEquals(second, ShadowDialog.getLatestDialog());
        clock.advanceTimeBy(75, TimeUnit.SECONDS);
        settle();
        assertEquals("1:14", text(second, R.id.tv_time));
        second.findViewById(R.id.btn_not_attended).performClick();
        waitFor(() -> server.statuses().size() == 2);
        // Records come in click order: 1001 picked after 2 seconds, 1002 missed after 74, both as
        // students.
        assertStatus(server.statuses().get(0), "1001", SchoolApiServer.PICKED, 2, true);
        assertStatus(server.statuses().get(1), "1002", SchoolApiServer.MISSED, 74, true);
    }

    @Test
    public void eachOpenPickUpDialogTimesItsOwnWait() {
        onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        Dialog first = pickUpAt("1001");
        // The first dialog opens at 0 s and the second at 3 s. The first is closed at 8 s and
        // stops at 0:7; the second runs on to 18 s, 15 s after it opened, and shows 0:14.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        Dialog second = pickUpAt("1002");
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        settle();
        first.findViewById(R.id.btn_attended).performClick();
        waitFor(() -> server.statuses().size() == 1);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        settle();
        assertEquals("0:7", text(first, R.id.tv_time));
        assertEquals("0:14", text(second, R.id.tv_time));
        second.findViewById(R.id.btn_attended).performClick();
        waitFor(() -> server.statuses().size() == 2);
        assertStatus(server.statuses().get(0), "1001", SchoolApiServer.PICKED, 7, true);
        assertStatus(server.statuses().get(1), "1002", SchoolApiServer.PICKED, 14, true);
    }

    @Test
    public void returnTripOffersOnlyAttendedAndHintsEndTripAtTheLastStop() {
        // No beacon scan here, so only the pick-up's own snackbar comes up.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MokoService.class));
        MapActivity activity = onTrip(SchoolApiServer.RETURN);
        fix(AWAY[0], AWAY[1], 0);
        for (String id : RIDERS) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10)); // earlier snackbars time out
            Dialog dialog = pickUpAt(id);
            // On the way home every dialog hides not-attended. Only the last stop, 301, shows the
            // teacher label and the End Trip snackbar.
            assertEquals(id.equals("301") ? "End Trip" : null, snackbar(activity));
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_not_attended).getVisibility());
            assertEquals(id.equals("301") ? View.VISIBLE : View.GONE,
                    dialog.findViewById(R.id.tv_teacher).getVisibility());
            // The count is taken before the click, so the wait is for exactly one new record per
            // rider.
            int count = server.statuses().size() + 1;
            dialog.findViewById(R.id.btn_attended).performClick();
            waitFor(() -> server.statuses().size() == count);
        }
        // The school is no stop on the way home: the bus passing it raises no dialog.
        fix(24.695, 46.685, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The fifth record is 301, picked with 0 seconds and not as a student.
        assertStatus(server.statuses().get(4), "301", SchoolApiServer.PICKED, 0, false);
    }

    @Test
    public void studentsBeaconSoundsTheAlertOthersAreReportedAndBluetoothOffStopsTheScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        // The alert player is a private field, read by reflection; it exists once the map is open.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertNotNull(player);
        // The scanning service is not started on reaching the map, only on the first pick-up,
        // which registers exactly one scan callback.
        assertFalse(startedServices.contains(MokoService.class.getName()));
        pickUpAt("1001");
        assertTrue(startedServices.contains(MokoService.class.getName()));
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());

        // An unknown MAC gives a not-found snackbar and no sound. The student's own MAC is shown
        // in the snackbar and starts the alert.
        beacon(adapter, "11:22:33:44:55:66");
        assertEquals("can't find student device", snackbar(activity));
        assertFalse(player.isPlaying());
        beacon(adapter, "AA:BB:CC:DD:EE:01");
        assertEquals("AA:BB:CC:DD:EE:01", snackbar(activity));
        assertTrue(player.isPlaying());

        // A Bluetooth turning-off broadcast removes the scan callback and shows a stop snackbar.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        settle();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals("Stop scanning", snackbar(activity));
    }

    @Test
    public void beaconAlertSoundsAgainAtALaterStop() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        MediaPlayer player = ReflectionHelpers.getField(activity, "mediaPlayer");
        // A call the player's state does not allow fails as on a device.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Dialog first = pickUpAt("1001");
        beacon(adapter, "AA:BB:CC:DD:EE:01");
        assertTrue(player.isPlaying());
        // Marking the rider attended stops the alert.
        first.findViewById(R.id.btn_attended).performClick();
        assertFalse(player.isPlaying());

        // At the next stop the alert plays again. With invalid-state calls emulated, this only
        // passes if the stopped player is brought back to a state that can play.
        pickUpAt("1002");
        beacon(adapter, "AA:BB:CC:DD:EE:02");
        assertEquals("AA:BB:CC:DD:EE:02", snackbar(activity));
        assertTrue(player.isPlaying());
    }

    @Test
    public void endTripPublishesFinalPositionClosesTripAndStopsTracking() {
        MapActivity activity = onTrip(SchoolApiServer.GOING);
        String tripId = server.openTripOf("11").id;
        fix(AWAY[0], AWAY[1], 0);
        // The last fix runs at 8 m/s, yet the final published speed is 0.
        fix(24.6911, 46.6811, 8);
        // While a trip is open, the button asks for confirmation in an AlertDialog with a note
        // field.
        activity.findViewById(R.id.btn_start_stop).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The note field is the first EditText in the dialog's view tree.
        find(confirm.getWindow().getDecorView(), EditText.class).setText("Flat tyre on Tahlia St");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button disappears once the close call has returned.
        waitFor(() -> activity.findViewById(R.id.btn_start_stop).getVisibility() == View.GONE);

        assertEquals("Flat tyre on Tahlia St", server.trips().get(0).note);
        assertNull(server.openTripOf("11"));
        assertEquals("Trip ended", snackbar(activity));
        BusLocation last = firebaseBus().getValue(BusLocation.class);
        assertEquals(24.6911, last.getLatMap(), 1e-9);
        assertEquals(0, (int) last.getBusSpeed());
        assertFalse(last.getTripIsStarted());
        // Waits for the last tracking post to carry tripIsStarted false; that post must hold the
        // trip id and the final latitude.
        waitFor(() -> !server.trackingBus().isEmpty()
                && !server.trackingBus().get(server.trackingBus().size() - 1).get("tripIsStarted").getAsBoolean());
        JsonObject sent = server.trackingBus().get(server.trackingBus().size() - 1);
        assertEquals(tripId, sent.get("TripId").getAsString());
        assertEquals(24.6911, sent.get("LatMap").getAsDouble(), 1e-9);

        // The app asked to stop LocationService. Destroying the controller runs the service's
        // teardown, which must leave the foreground.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
        tracking.destroy();
        assertTrue(shadowOf(tracking.get()).isForegroundStopped());
        // A later fix leaves the published position at the final one.
        fix(24.6920, 46.6820, 8);
        assertEquals(24.6911, firebaseBus().getValue(BusLocation.class).getLatMap(), 1e-9);
    }

    @Test
    public void trackingRunsInForegroundAndPublishesEachFixOnlineOrBuffersItOffline() {
        onTrip(SchoolApiServer.GOING);
        String tripId = server.openTripOf("11").id;
        fix(AWAY[0], AWAY[1], 0);
        // After the first fix the service runs in the foreground, with its notification on channel
        // my_driver.
        assertEquals("my_driver", shadowOf(tracking.get()).getLastForegroundNotification().getChannelId());
        // Registered before the next fix, so its speed broadcast is captured.
        List<Intent> speeds = localBroadcasts(LocationService.ACTION_SPEED);
        fix(24.6903, 46.6803, 12.5f);
        // 12.5 m/s times 3.6 is 45 km/h, sent as a long extra.
        assertEquals(45L, speeds.get(0).getExtras().get("speed"));
        BusLocation published = firebaseBus().getValue(BusLocation.class);
        assertEquals(tripId, published.getTripId());
        assertEquals(24.6903, published.getLatMap(), 1e-9);
        assertEquals(45, (int) published.getBusSpeed());
        assertNotNull(published.getActionDateTime());
        // The same fix is also posted to the server's tracking endpoint.
        waitFor(() -> trackingBusAt(24.6903) != null);
        assertEquals(45, trackingBusAt(24.6903).get("BusSpeed").getAsInt());

        // Offline, a fix at 5 m/s is stored in BusDatabase as 18 km/h and not posted.
        setOnline(false);
        fix(24.6906, 46.6806, 5);
        List<BusLocation> buffered = new ArrayList<>();
        // The observer replaces the list on each emission, so buffered always mirrors the current
        // rows.
        BusDatabase.INSTANCE.busDao().getAllBusLocations().observeForever(rows -> {
            buffered.clear();
            buffered.addAll(rows);
        });
        waitFor(() -> buffered.size() == 1);
        assertEquals(24.6906, buffered.get(0).getLatMap(), 1e-9);
        assertEquals(tripId, buffered.get(0).getTripId());
        assertEquals(18, (int) buffered.get(0).getBusSpeed());
        assertNull(trackingBusAt(24.6906));
    }

    @Test
    public void pickUpIsAnnouncedOncePerStopInListOrderWithinAShortDistance() {
        onTrip(SchoolApiServer.GOING);
        fix(AWAY[0], AWAY[1], 0);
        // On the way to school the stops are the riders by serial, then the school, the last stop.
        List<StudentResponse> stops = lastStart.getParcelableArrayListExtra("student_list");
        assertEquals(6, stops.size());
        assertTrue(stops.get(5).getSchool() && stops.get(5).getIsLast());
        assertEquals(24.695, stops.get(5).getLat(), 1e-9);

        List<Intent> pickUps = localBroadcasts(LocationService.ACTION_PICKUP);
        double[] first = server.homePoint("1001");
        // 0.0009 degrees of latitude is about 100 m from 1001's home, too far for an announcement.
        // 1002's home is skipped because 1001 is still the next stop in the list.
        fix(first[0] + 0.0009, first[1], 0);
        fix(server.homePoint("1002")[0], server.homePoint("1002")[1], 0);
        assertEquals(0, pickUps.size());
        fix(first[0] + 0.0003, first[1], 0);
        fix(first[0], first[1], 0);
        // The closer fixes, about 33 m and then 0 m away, give exactly one announcement for 1001.
        assertEquals(1, pickUps.size());
        for (String id : new String[] {"1002", "1003", "1005", "301"}) {
            fix(server.homePoint(id)[0], server.homePoint(id)[1], 0);
        }
        fix(24.695, 46.685, 0);
        // Two fixes at the school give one announcement, so each stop is announced once.
        fix(24.695, 46.685, 0);
        assertEquals(6, pickUps.size());
        // Announcements follow stop order. The school's has a null id, and it is the only one with
        // LAST_STUDENT_POSITION true.
        for (int i = 0; i < 6; i++) {
            StudentResponse announced = pickUps.get(i).getParcelableExtra("student_object");
            assertEquals(i < 5 ? RIDERS[i] : null, announced.getId());
            assertEquals(stops.get(i).getId(), announced.getId());
            assertEquals(i == 5, pickUps.get(i).getBooleanExtra("LAST_STUDENT_POSITION", false));
        }
    }

    // ---- helpers ----

    /** Logs driver1 in through the login screen; the intent of the screen it opens. */
    private Intent logIn() {
        return logIn("driver1", "drive123");
    }

    private MapActivity open(Intent intent) {
        // setup() creates, starts and resumes the map screen.
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = screen.get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map = ready);
        // Waits until the map is ready and the static studentsList has been filled from the
        // server.
        waitFor(() -> map != null && !MapActivity.studentsList.isEmpty());
        return activity;
    }

    /** A driver whose bus has an open trip of this type logs in and lands on the map. */
    private MapActivity onTrip(int tripType) {
        // The trip is opened before login, so login leads straight to the map.
        server.openTrip("11", tripType);
        return open(logIn());
    }

    /** The driver leaves the map for another screen and comes back to it. */
    private void comeBack() {
        screen.pause().stop();
        screen.restart().resume();
        // Delivers any service start the return triggered.
        runServices();
    }

    /** Feeds a GPS fix, speed in m/s, then runs what the app started on it. */
    private void fix(double lat, double lng, float speed) {
        feed(lat, lng, speed);
        // The looper is idled before service starts are drained, so starts the fix callback queued
        // are found.
        shadowOf(getMainLooper()).idle();
        runServices();
    }

    private void feed(double lat, double lng, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(speed);
        location.setTime(fixTime += 2000);
        location.setElapsedRealtimeNanos(fixTime * 1000000L);
        // The shadow LocationManager hands this fix to the app's GPS listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /**
     * Delivers every service start the app asked for, parcelled as the system does;
     * LocationService keeps one instance.
     */
    private void runServices() {
        // Drains the queue until no start is left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startedServices.add(intent.getComponent().getClassName());
            if (intent.getComponent().getClassName().equals(LocationService.class.getName())) {
                // A round trip through a Parcel makes the service read freshly unparcelled extras,
                // as on a device, rather than the objects the screen put in.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                intent = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                lastStart = intent;
                // One controller is reused, so a later start reaches the same service instance.
                if (tracking == null) {
                    tracking = Robolectric.buildService(LocationService.class, intent).create();
                }
                // The start id is the running count of drained starts.
                tracking.withIntent(intent).startCommand(0, startedServices.size());
            }
        }
        // Runs whatever the starts posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    /** Lets a snackbar that replaces another come on screen. */
    private void settle() {
        // 600 ms lets a replaced snackbar's exit finish and the new one appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The bus reaches a rider's home; the pick-up dialog that opens. */
    private Dialog pickUpAt(String id) {
        // Taken before the fix, so the assertion fails if no new dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        fix(server.homePoint(id)[0], server.homePoint(id)[1], 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertStatus(SchoolApiServer.StatusRecord record, String id, int status, int seconds,
                                     boolean isStudent) {
        assertEquals(id, record.studentId);
        assertEquals(status, record.status);
        assertEquals(seconds, record.seconds);
        assertEquals(isStudent, record.isStudent);
    }

    /** The one marker on the map with this title. */
    private Marker only(String title) {
        // Collects every match so the assertion fails on both zero and duplicates.
        List<Marker> found = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                found.add(marker);
            }
        }
        assertEquals(1, found.size());
        return found.get(0);
    }

    private Marker studentMarker(String id) {
        for (Marker marker : map.getMarkers()) {
            // Rider markers carry the rider as JSON in their snippet; the first one containing
            // this Id wins, and null means none.
            if (marker.getSnippet() != null && marker.getSnippet().contains("\"Id\":\"" + id + "\"")) {
                return marker;
            }
        }
        return null;
    }

    /** A BeaconX TLM advertisement from this MAC, as the BLE scanner reports it. */
    private void beacon(BluetoothAdapter adapter, String mac) {
        // Fixed advertisement bytes parsed by ScanRecord; only the device MAC changes between
        // calls.
        byte[] record = {2, 1, 6, 3, 3, (byte) 0xAA, (byte) 0xFE, 17, 0x16, (byte) 0xAA, (byte) 0xFE,
                0x20, 0, 0x0B, (byte) 0xB8, 0x17, 0, 0, 0, 0, 0x10, 0, 0, 0, 0x20};
        ScanResult result = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(record), -60, 0);
        // Each registered callback gets the result; with none registered, nothing is delivered.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        settle();
    }

    private List<Intent> localBroadcasts(String action) {
        // The returned list fills as matching local broadcasts arrive, and the receiver stays
        // registered.
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    private JsonObject trackingBusAt(double lat) {
        for (JsonObject sent : server.trackingBus()) {
            // Matches within 1e-9 and returns the first post found, or null.
            if (Math.abs(sent.get("LatMap").getAsDouble() - lat) < 1e-9) {
                return sent;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and in child order: the view itself first, then each child's subtree, with
        // null if nothing matches.
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
