/*
 * Drives the sign-in flow end to end against the test server: saving the server path, switching
 * the login screen to Arabic, rejected logins, where drivers and supervisors land after login, the
 * bus screen's list and reload, the splash's silent re-login from a saved session, and leaving the
 * splash early. Helpers open the login screen with the server path saved, type and submit
 * credentials, and run a splash until it starts its next screen.
 */
package com.dravorio.bustracking;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dravorio.bustracking.Activity.LoginActivity;
import com.dravorio.bustracking.Activity.MapActivity;
import com.dravorio.bustracking.Activity.SchoolServerActivity;
import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Activity.SpervisorMapActivity;
import com.dravorio.bustracking.Activity.SplashActivity;
import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.db.database.BusDatabase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choose server, switch language, log in, re-login from the splash and pick a bus.
 */
public class SignInJobsTest extends AppTestCase {

    @After
    public void restoreLocale() {
        // Resets the JVM default locale after each test, so whatever default a language switch
        // left set cannot carry into the next test.
        Locale.setDefault(Locale.US);
    }

    private LoginActivity openLogin() {
        // Saving the test server's URL first points the login request at this test's server.
        new PrefManager().setSchoolNumber(server.url());
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void typeAndLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Idles once so the click's posted work runs; callers wait separately for the server's
        // answer.
        shadowOf(getMainLooper()).idle();
    }

    private Intent splashScreenNext() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // 2.5 s of looper time lets the splash's delayed step run. nextScreen then waits as well,
        // because that step may first log in over HTTP.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = nextScreen(splash.get());
        splash.pause().stop().destroy();
        return next;
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void chooseServerKeepsPathForNextStart() {
        SchoolServerActivity screen = Robolectric.buildActivity(SchoolServerActivity.class).setup().get();
        // With the path field empty, the Go button neither opens a screen nor closes this one.
        screen.findViewById(R.id.btn_go).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_server_path)).setText(server.url());
        screen.findViewById(R.id.btn_go).performClick();
        assertScreen(LoginActivity.class, shadowOf(screen).getNextStartedActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        // A fresh splash now skips the server screen and opens login, which shows the path was
        // saved.
        assertScreen(LoginActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void arabicSwitchesScreensAndApiPathsAndIsKept() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The path is saved only after setup. The login below still reaches this server, so the
        // path is read when the request is made.
        new PrefManager().setSchoolNumber(server.url());
        controller.get().findViewById(R.id.radio_arabic).performClick();
        shadowOf(getMainLooper()).idle();

        LoginActivity arabic = controller.get();
        // The expected label is resolved from an Arabic configuration instead of being hard-coded,
        // so the check follows the app's ar strings.
        Configuration ar = new Configuration(app.getResources().getConfiguration());
        ar.setLocale(new Locale("ar"));
        String arabicLogin = app.createConfigurationContext(ar).getString(R.string.login);
        assertEquals(arabicLogin, ((Button) arabic.findViewById(R.id.btn_login)).getText().toString());
        typeAndLogin(arabic, "driver1", "drive123");
        nextScreen(arabic);
        // The language code is part of the API path, so exactly one request to the ar login path
        // shows the choice reached the network layer.
        assertEquals(1, requestsTo("api/ar/Auth/Login"));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.radio_arabic)).isChecked());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCredentials() {
        LoginActivity login = openLogin();
        typeAndLogin(login, "", "drive123");
        assertEquals(login.getString(R.string.enter_username), snackbar(login));
        typeAndLogin(login, "driver1", "");
        assertEquals(login.getString(R.string.enter_password), snackbar(login));
        // Empty fields are refused on the device, before any request reaches the server.
        assertEquals(0, server.requests().size());

        typeAndLogin(login, "driver1", "wrong");
        // A wrong password is refused only after the server answers, hence the wait for the
        // snackbar; no session is saved.
        waitFor(() -> login.getString(R.string.check_user_and_password).equals(snackbar(login)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new PrefManager().getUserSession());
    }

    @Test
    public void driverWithoutTripReachesBusScreenWithAssignedBusAndCallsAreLogged() {
        List<LogOfSystem> logs = new ArrayList<>();
        // Replaces the captured list on each emission, so logs always mirrors the table.
        Observer<List<LogOfSystem>> observer = list -> {
            logs.clear();
            logs.addAll(list);
        };
        LiveData<List<LogOfSystem>> rows = BusDatabase.INSTANCE.logDao().getLogs();
        // observeForever needs no lifecycle owner, which this test does not have. It must be
        // removed at the end, or it keeps observing.
        rows.observeForever(observer);

        Intent next = logIn("driver1", "drive123");
        assertScreen(SignInActivity.class, next);
        SignInActivity busScreen = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        Spinner buses = busScreen.findViewById(R.id.bus_number);
        // Checked without waiting, so the driver's single assigned bus is already in the spinner
        // when setup returns.
        assertEquals(1, buses.getCount());
        assertEquals("Bus 11", ((Bus) buses.getSelectedItem()).getBusNo());

        // Log rows arrive asynchronously, so the test waits for both: the login response first,
        // then the bus request, whose URL ends in driver id 101.
        waitFor(() -> logs.size() == 2);
        assertEquals("onLoginResponse", logs.get(0).getFunctionName());
        assertEquals("getBuses", logs.get(1).getFunctionName());
        assertEquals(server.url() + "api/en/Bus/BusData/101", logs.get(1).getUrl());
        rows.removeObserver(observer);
    }

    @Test
    public void driverWithTripReachesTripMap() {
        // Opening a trip on the server before login makes the driver land on the trip map, with
        // that trip's id in the intent.
        String tripId = server.openTrip().id;
        Intent next = logIn("driver1", "drive123");
        assertScreen(MapActivity.class, next);
        assertEquals(tripId, next.getStringExtra("trip_id"));
        assertEquals("11", next.getStringExtra("bus_id"));
        assertFalse(next.getBooleanExtra("supervisor", false));
    }

    @Test
    public void supervisorPicksAnyBusAndReloadsThem() {
        Intent next = logIn("supervisor1", "super123");
        assertScreen(SignInActivity.class, next);
        SignInActivity busScreen = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        Spinner buses = busScreen.findViewById(R.id.bus_number);
        // Unlike the driver's bus, the supervisor's buses load after the screen starts, so the
        // test waits for both of them.
        waitFor(() -> buses.getCount() == 2);

        busScreen.findViewById(R.id.iv_load).performClick();
        // The reload button sends a second request to the same bus-list path.
        waitFor(() -> requestsTo("api/en/Bus/AllBuses/201") == 2);
        // Index 1 selects Bus 12, whose id and name are passed to the supervisor map.
        buses.setSelection(1);
        busScreen.findViewById(R.id.btn_start_trip).performClick();
        Intent map = shadowOf(busScreen).getNextStartedActivity();
        assertScreen(SpervisorMapActivity.class, map);
        assertEquals("12", map.getStringExtra("bus_id"));
        assertEquals("Bus 12", map.getStringExtra("bus_name"));
    }

    @Test
    public void busScreenReportsRefusedCallAndEmptyBusList() {
        Intent next = logIn("supervisor1", "super123");
        SignInActivity busScreen = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        Spinner buses = busScreen.findViewById(R.id.bus_number);
        waitFor(() -> buses.getCount() == 2);
        // The server rejects this token, so the reload fails with 401; the screen shows a generic
        // toast and keeps the buses it already had.
        Utility.setToken("stale");
        busScreen.findViewById(R.id.iv_load).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(401, server.requests().get(server.requests().size() - 1).code);
        assertEquals(busScreen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(2, buses.getCount());

        // A supervisor whose bus company has no buses.
        logIn("supervisor1", "super123");
        // The earlier login restored a valid token. Reusing the first intent with user id 103
        // gives a successful call that returns no buses, which empties the spinner and shows a
        // second toast.
        SignInActivity noBuses = Robolectric.buildActivity(SignInActivity.class, next.putExtra("user_id", "103")).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals(200, server.requests().get(server.requests().size() - 1).code);
        assertEquals(0, ((Spinner) noBuses.findViewById(R.id.bus_number)).getCount());
    }

    @Test
    public void driverStartsFromBusScreenWithTripContext() {
        SignInActivity busScreen = Robolectric.buildActivity(SignInActivity.class,
                logIn("driver1", "drive123")).setup().get();
        busScreen.findViewById(R.id.btn_start_trip).performClick();
        Intent map = shadowOf(busScreen).getNextStartedActivity();
        assertScreen(MapActivity.class, map);
        assertEquals("11", map.getStringExtra("bus_id"));
        assertEquals("101", map.getStringExtra("driver_id"));
        assertEquals("201", map.getStringExtra("supervisor_id"));
        // Without an open trip, the map gets trip type 1 and no trip id.
        assertEquals(1, map.getIntExtra("trip_type", 0));
        assertNull(map.getStringExtra("trip_id"));
        // The driver's name is written to the default shared preferences during this flow.
        assertEquals("driver1", PreferenceManager.getDefaultSharedPreferences(app).getString("name", null));
    }

    @Test
    public void splashLogsInSilentlyWithSavedSession() {
        logIn("supervisor1", "super123");
        // Clearing the token forces the splash to log in again from the saved session, which makes
        // the second login request.
        Utility.setToken(null);
        Intent next = splashScreenNext();
        assertScreen(SignInActivity.class, next);
        assertTrue(next.getBooleanExtra("supervisor", false));
        assertEquals(2, requestsTo("api/en/Auth/Login"));

        new PrefManager().addUserToSession(userOf("driver1", "drive123"));
        // Swapping the saved user changes where the splash goes: a driver session opens the map,
        // and a session with a wrong password falls back to the login screen.
        assertScreen(MapActivity.class, splashScreenNext());

        new PrefManager().addUserToSession(userOf("driver1", "wrong"));
        assertScreen(LoginActivity.class, splashScreenNext());
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        new PrefManager().setSchoolNumber(server.url());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Pressing back on the splash and destroying it before its delay ends must cancel the
        // pending hand-off: after 2.5 s, nothing has been started.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static com.dravorio.bustracking.Models.User userOf(String name, String password) {
        // Only username and password are set, which is all the splash needs to log in again.
        com.dravorio.bustracking.Models.User user = new com.dravorio.bustracking.Models.User();
        user.setUsername(name);
        user.setPassword(password);
        return user;
    }
}
