/*
 * Base for the Robolectric tests. Before each test it starts a fresh school API server, resets the
 * static state the app keeps between screens (trip fields, token, internet flag, receiver
 * listeners, Firebase data), and marks the device online. After each test it drains the main
 * looper and stops the server. The helpers drive the app as a user would and read back the
 * results: waitFor polls while background threads work, logIn goes through the login screen, and
 * others find the snackbar, the map, drawer items, Firebase's bus node and the requests the server
 * received.
 */
package com.dravorio.bustracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dravorio.bustracking.Activity.LoginActivity;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Receiver.GpsChangeReceiver;
import com.dravorio.bustracking.Receiver.NetworkChangeReceiver;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import schoolapi.SchoolApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh school web API stand-in, with the app's shared state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SchoolApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = SchoolApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Static fields survive from one test to the next in the same JVM, so each one is reset
        // here.
        Constants.tripId = null;
        Constants.tripType = 0;
        Constants.tripIsStarted = false;
        Utility.setToken(null);
        BaseActivity.internetStatus = true;
        NetworkChangeReceiver.connectivityReceiverListener = null;
        GpsChangeReceiver.gpsReceiverListener = null;
        // Empties the whole Firebase tree, so firebaseBus sees only what the current test writes.
        FirebaseDatabase.getInstance().getReference().setValue(null);
        // Also sends a connectivity broadcast, so every test starts with the app seeing a network.
        setOnline(true);
    }

    @After
    public void stopServer() {
        // Runs what is still queued, such as ButterKnife re-enabling clicks after a click.
        shadowOf(getMainLooper()).idle();
        server.shutdown();
    }

    /**
     * Runs the main looper while the app's background work (HTTP, Room) goes on, until the
     * condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) {
        // The deadline is 30 s of wall-clock time, not looper time, because HTTP and Room run on
        // real threads.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error rather than an Exception,
                    // so it passes through the catch below unwrapped.
                    fail("condition not met in time");
                }
                // Runs whatever background threads have posted to the main thread, then sleeps 10
                // ms to give them time. Without this idle, callbacks from HTTP or Room would never
                // run, since nothing else drains the main looper during a test.
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Wraps any exception thrown by the condition, or by an interrupted sleep, so the test
            // fails with it as the cause.
            throw new AssertionError(e);
        }
        // A final idle delivers whatever the last step posted after the condition became true.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the device online or offline and broadcasts the change, as the system does.
     */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds Wi-Fi network info in the connected or disconnected state. When offline, the
        // active network is set to null instead, which is what ConnectivityManager reports when
        // there is no network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(online ? info : null);
        // Receivers registered for CONNECTIVITY_ACTION only learn of the change through this
        // broadcast; the idle then delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The text of the snackbar shown on the activity, or null.
     */
    protected static String snackbar(Activity activity) {
        // Searches from the decor view down, so the snackbar is found wherever it was attached.
        TextView text = find(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            // Visits children from last to first, so when two snackbars are present the one added
            // later, which is drawn on top, is found first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logs in through the login screen, which then closes as the system closes it; the intent of
     * the screen it opens.
     */
    protected Intent logIn(String user, String password) {
        // Saves the test server's URL as the server path before the login screen starts, so its
        // API calls go to this test's server.
        new PrefManager().setSchoolNumber(server.url());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.et_username)).setText(user);
        ((EditText) login.get().findViewById(R.id.et_password)).setText(password);
        login.get().findViewById(R.id.btn_login).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = nextScreen(login.get());
        login.pause().stop().destroy();
        return next;
    }

    protected Intent nextScreen(Activity from) {
        // peek leaves the intent queued; the get that follows the wait removes it, so a later call
        // sees only newer starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected static GoogleMap googleMap(FragmentActivity screen) {
        // A one-element array lets the lambda store the map. It stays null if getMapAsync has not
        // called back by the time the idle finishes.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(ready -> map[0] = ready);
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    /**
     * Picks a drawer item as a user does: opens the drawer, taps the item and lets the drawer
     * slide shut, running its frames (Robolectric draws none); the screen started, if any.
     */
    protected static Intent pickFromDrawer(FragmentActivity screen, int item) {
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation, so the item can be tapped at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Closing is animated and Robolectric draws no frames, so each 16 ms step advances the
        // clock and computeScroll moves the drawer. The 100-frame limit caps the wait at 1.6 s of
        // looper time.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        shadowOf(getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    protected ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * What Firebase holds as bus 11's live position, Buses/11/1, or null.
     */
    protected static DataSnapshot firebaseBus() {
        DataSnapshot[] value = new DataSnapshot[1];
        // Adding a child listener delivers every existing child through onChildAdded, so value
        // ends up holding the last child delivered. The other callbacks are not needed.
        ChildEventListener listener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previous) {
                value[0] = snapshot;
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previous) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        Query bus = FirebaseDatabase.getInstance().getReference().child("Buses").child("11");
        bus.addChildEventListener(listener);
        // The idle lets the listener's initial callbacks arrive; the listener is removed right
        // after, so later changes cannot overwrite value.
        shadowOf(getMainLooper()).idle();
        bus.removeEventListener(listener);
        return value[0];
    }

    protected SchoolApiServer.ApiRequest lastRequestTo(String path) {
        SchoolApiServer.ApiRequest last = null;
        for (SchoolApiServer.ApiRequest request : server.requests()) {
            // Matches paths exactly, with no leading slash. Scanning the whole list keeps the
            // latest matching request, or null if there is none.
            last = request.path.equals(path) ? request : last;
        }
        return last;
    }

    /**
     * The server's requests to this path, e.g. "api/en/Auth/Login".
     */
    protected long requestsTo(String path) {
        long count = 0;
        for (SchoolApiServer.ApiRequest request : server.requests()) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }
}
