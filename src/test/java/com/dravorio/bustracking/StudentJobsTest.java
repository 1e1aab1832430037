/*
 * Exercises the students list and the student details screen after a real login against the test
 * server. It covers tab titles with counts, status labels, search, the route icon, recording
 * attendance and handing the result back to the list, contact dialling, sending a home location
 * (including the permission and no-location cases), and the offline notice. Helpers post statuses
 * straight to the API as another device would, set a last-known GPS location, open the list for
 * bus 11 and wait for its three tabs, open details through a row tap, and lay out RecyclerViews so
 * their rows can be read.
 */
package com.dravorio.bustracking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Activity.SpervisorMapActivity;
import com.dravorio.bustracking.Activity.StudentDetailsActivity;
import com.dravorio.bustracking.Activity.StudentsActivity;
import com.dravorio.bustracking.Fragment.AbsentFragment;
import com.dravorio.bustracking.Fragment.AllFragment;
import com.dravorio.bustracking.Fragment.HomeFragment;
import com.dravorio.bustracking.Fragment.PickedFragment;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import schoolapi.SchoolApiServer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Students list and student details: tabs and search, attendance, contacts, home location and the
 * no-connection notice, each driven from a real sign-in.
 */
public class StudentJobsTest extends AppTestCase {

    @Test
    public void listShowsTabsWithCountsAndStatusLabels() throws IOException {
        String trip = server.openTrip().id;
        logIn("driver1", "drive123");
        // Statuses are posted after login but before the list opens, so the list loads them from
        // the server.
        recordStatus(trip, "1002", SchoolApiServer.PICKED);
        recordStatus(trip, "1003", SchoolApiServer.MISSED);
        recordStatus(trip, "1005", SchoolApiServer.GATE);
        StudentsActivity list = students(false);
        TabLayout tabs = list.findViewById(R.id.tab_host);
        // Tab titles include each tab's count.
        assertEquals("All(6) Picked(1) Absent(1)",
                tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The Home tab shows each person's label in list order: the gate status reads "At the
        // gate", and the last row, an employee, reads "Teacher".
        assertEquals(Arrays.asList("Waiting", "Picked", "Missed", "Absent", "At the gate", "Teacher"),
                column(rows(fragment(list, HomeFragment.class)), R.id.picked));
        assertEquals(6, rows(fragment(list, AllFragment.class)).getAdapter().getItemCount());
        RecyclerView picked = rows(fragment(list, PickedFragment.class));
        assertEquals(Arrays.asList("Yousef Fahad Al-Dosari"), column(picked, R.id.name));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        RecyclerView absent = rows(fragment(list, AbsentFragment.class));
        assertEquals(Arrays.asList("Abdullah Nasser Al-Mutairi"), column(absent, R.id.name));
        // Each tab hands its adapter to the host, where the search box finds it.
        assertSame(picked.getAdapter(), StudentsActivity.getPickedAdapter());
        assertSame(absent.getAdapter(), StudentsActivity.getAbsentAdapter());
        assertSame(rows(fragment(list, AllFragment.class)).getAdapter(), StudentsActivity.getAllAdapter());
    }

    @Test
    public void searchFiltersHomeListByName() {
        logIn("driver1", "drive123");
        StudentsActivity list = students(false);
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Matching ignores case, so "AL-SH" finds "Al-Shehri"; an empty query brings all six back.
        search.setQuery("AL-SH", false);
        assertEquals(Arrays.asList("Maryam Saad Al-Shehri"), column(rows(fragment(list, HomeFragment.class)), R.id.name));
        search.setQuery("", false);
        assertEquals(6, rows(fragment(list, HomeFragment.class)).getAdapter().getItemCount());
    }

    @Test
    public void searchOnPickedTabWithSavedFilterKeepsOnlyPickedStudents() throws IOException {
        String trip = server.openTrip().id;
        logIn("driver1", "drive123");
        recordStatus(trip, "1002", SchoolApiServer.PICKED);
        new PrefManager().setFilter("saved");
        StudentsActivity list = students(false);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("al-", false);
        // With a saved filter present, searching "al-" on the Picked tab still returns only the
        // picked student, although other names on the list contain "Al-" too.
        assertEquals(Arrays.asList("Yousef Fahad Al-Dosari"), column(rows(fragment(list, PickedFragment.class)), R.id.name));
    }

    @Test
    public void listOpenedAgainAfterClosingIsNotDeliveredToTheClosedScreen() {
        logIn("driver1", "drive123");
        ActivityController<StudentsActivity> first = Robolectric.buildActivity(StudentsActivity.class,
                new Intent(app, StudentsActivity.class).putExtra("bus_id", "11")).setup();
        // Three tabs mean the first list has finished loading before it is closed.
        waitFor(() -> ((TabLayout) first.get().findViewById(R.id.tab_host)).getTabCount() == 3);
        ViewPager closed = first.get().findViewById(R.id.viewpager);
        PagerAdapter tabs = closed.getAdapter();
        first.pause().stop().destroy();
        StudentsActivity again = students(false);
        assertEquals(6, rows(fragment(again, HomeFragment.class)).getAdapter().getItemCount());
        // The closed screen's pager keeps its old adapter, so the second load went only to the new
        // screen.
        assertSame(tabs, closed.getAdapter());
    }

    @Test
    public void homeRouteIconReturnsStudentToMapWhileAllTabIgnoresDriverClicks() {
        logIn("driver1", "drive123");
        StudentsActivity list = students(false);
        RecyclerView all = rows(fragment(list, AllFragment.class));
        // On the All tab, a driver's tap on the card or on its route icon does nothing: no screen
        // starts and the list stays open.
        row(all, 2).performClick();
        row(all, 2).findViewById(R.id.show_route).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
        // The Home tab's route icon closes the list with RESULT_OK and hands back student 1003 for
        // the map.
        row(rows(fragment(list, HomeFragment.class)), 2).findViewById(R.id.show_route).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("1003", student(shadowOf(list).getResultIntent()).getId());
    }

    @Test
    public void attendedIsRecordedAndListRowUpdatesOnReturn() {
        String trip = server.openTrip().id;
        logIn("driver1", "drive123");
        StudentsActivity list = students(false);
        row(rows(fragment(list, HomeFragment.class)), 1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // 121 is the request code the list opens details with.
        assertEquals(121, open.requestCode);
        StudentDetailsActivity details = Robolectric.buildActivity(StudentDetailsActivity.class, open.intent).setup().get();
        assertEquals("Yousef Fahad Al-Dosari", ((TextView) details.findViewById(R.id.tv_student_name)).getText().toString());
        details.findViewById(R.id.btn_attend).performClick();
        waitFor(() -> shows(details, R.string.action_recorded));
        SchoolApiServer.StatusRecord status = server.statuses().get(0);
        // The server stored the trip, student 1002, status 2 and the student flag. They are
        // compared as one string, so a mismatch shows every field.
        assertEquals(trip + " 1002 2 true", status.tripId + " " + status.studentId + " " + status.status + " " + status.isStudent);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // Hands the details result back to the list as onActivityResult would; the list then
        // relabels row 1 as Picked and leaves the other rows as they were.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertEquals(Arrays.asList("Waiting", "Picked", "Waiting", "Absent", "Waiting", "Teacher"),
                column(rows(fragment(list, HomeFragment.class)), R.id.picked));
    }

    @Test
    public void notAttendedIsRecordedAsMissedAndAbsentStudentCannotBeMarked() {
        server.openTrip();
        logIn("driver1", "drive123");
        StudentsActivity list = students(false);
        StudentDetailsActivity details = details(list, HomeFragment.class, 0);
        details.findViewById(R.id.btn_absent).performClick();
        waitFor(() -> shows(details, R.string.action_recorded));
        // Not attended is sent as MISSED, and the result intent carries the same status back.
        assertEquals(SchoolApiServer.MISSED, server.statuses().get(0).status);
        assertEquals(SchoolApiServer.MISSED, (int) student(shadowOf(details).getResultIntent()).getStatus());
        StudentDetailsActivity absent = details(list, HomeFragment.class, 3);
        // The student in row 3 is already absent, so both buttons are disabled.
        assertFalse(absent.findViewById(R.id.btn_attend).isEnabled());
        assertFalse(absent.findViewById(R.id.btn_absent).isEnabled());
    }

    @Test
    public void returnTripOffersGoHomeOnly() {
        // A trip opened with the RETURN type relabels the attend button "Go home", hides the
        // absent button and sends TripType 2.
        server.openTrip("11", SchoolApiServer.RETURN);
        logIn("driver1", "drive123");
        StudentDetailsActivity details = details(students(false), HomeFragment.class, 0);
        Button attend = details.findViewById(R.id.btn_attend);
        assertEquals("Go home", attend.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.btn_absent).getVisibility());
        attend.performClick();
        waitFor(() -> shows(details, R.string.action_recorded));
        assertTrue(lastRequestTo("api/en/Bus/SaveStatusStudentBus").body.contains("\"TripType\":2"));
    }

    @Test
    public void supervisorOpensDetailsFromAllTabWithNoTripAndCannotAct() {
        server.openTrip();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, logIn("supervisor1", "super123")).setup().get();
        waitFor(() -> ((Spinner) signIn.findViewById(R.id.bus_number)).getSelectedItem() != null);
        signIn.findViewById(R.id.btn_start_trip).performClick();
        SpervisorMapActivity map = Robolectric.buildActivity(SpervisorMapActivity.class, nextScreen(signIn)).setup().get();
        ((NavigationView) map.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_student_list, 0);
        StudentsActivity list = students(nextScreen(map));
        drain(list);
        // For a supervisor, tapping a Home row opens nothing. The All tab does open details,
        // without a trip id, and every action button there is disabled.
        row(rows(fragment(list, HomeFragment.class)), 0).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        StudentDetailsActivity details = details(list, AllFragment.class, 0);
        assertNull(details.getIntent().getStringExtra("trip_id"));
        locationTab(details);
        for (int id : new int[] {R.id.btn_attend, R.id.btn_absent, R.id.btn_update_go, R.id.btn_update_return}) {
            assertFalse(details.findViewById(id).isEnabled());
        }
    }

    @Test
    public void contactNumbersShowAndTheirIconsOpenTheDialer() {
        logIn("driver1", "drive123");
        StudentDetailsActivity details = details(students(false), HomeFragment.class, 1);
        int[] texts = {R.id.tv_contact_mobile_mother, R.id.tv_contact_mobile_father, R.id.tv_contact_mobile_emergency,
                R.id.tv_contact_mobile_home, R.id.tv_contact_mobile_return};
        int[] icons = {R.id.iv_mobile_mother, R.id.iv_mobile_father, R.id.iv_mobile_emergency, R.id.iv_mobile_home,
                R.id.iv_mobile_return};
        // The father number is empty, so its icon starts nothing; every other icon opens the
        // dialer with a tel: URI of the number shown.
        String[] numbers = {"+966501110002", "", "+966503330002", "+966114440002", "+966505550002"};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], ((TextView) details.findViewById(texts[i])).getText().toString());
            details.findViewById(icons[i]).performClick();
            Intent dial = shadowOf(details).getNextStartedActivity();
            if (numbers[i].isEmpty()) {
                assertNull(dial);
            } else {
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                assertEquals("tel", dial.getData().getScheme());
                assertEquals(numbers[i], dial.getData().getSchemeSpecificPart());
            }
        }
    }

    @Test
    public void homeLocationIsSentForStudentAndForTeacher() {
        server.openTrip();
        logIn("driver1", "drive123");
        // Location permissions are granted and a location is set before the list opens, so the
        // update has a position to send.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        lastFix(24.70123, 46.68456);
        StudentsActivity list = students(false);
        StudentDetailsActivity student = locationTab(details(list, HomeFragment.class, 0));
        student.findViewById(R.id.btn_update_go).performClick();
        waitFor(() -> shows(student, R.string.location_updated_succes));
        // The server stores the point under student id 1001 for row 0; the teacher in row 5 is
        // stored under 301.
        assertArrayEquals(new double[] {24.70123, 46.68456}, server.homePoint("1001"), 1e-9);
        StudentDetailsActivity teacher = locationTab(details(list, HomeFragment.class, 5));
        teacher.findViewById(R.id.btn_update_return).performClick();
        waitFor(() -> shows(teacher, R.string.location_updated_succes));
        assertArrayEquals(new double[] {24.70123, 46.68456}, server.homePoint("301"), 1e-9);
        String body = lastRequestTo("api/en/Bus/UpdateLocation").body;
        // For a teacher, the body carries EmployeeId and has no StudentId field.
        assertTrue(body, body.contains("\"EmployeeId\":\"301\"") && !body.contains("StudentId"));
    }

    @Test
    public void homeLocationWithNoFixReportsErrorAndHidesProgress() {
        server.openTrip();
        logIn("driver1", "drive123");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // No last-known location was set, so the update fails with an error snackbar, the progress
        // dialog is dismissed and no request is sent.
        StudentDetailsActivity details = locationTab(details(students(false), HomeFragment.class, 0));
        details.findViewById(R.id.btn_update_go).performClick();
        waitFor(() -> shows(details, R.string.error_occared));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, requestsTo("api/en/Bus/UpdateLocation"));
    }

    @Test
    public void homeLocationAsksForPermissionAndRetriesOnceGranted() {
        server.openTrip();
        logIn("driver1", "drive123");
        lastFix(24.70123, 46.68456);
        StudentDetailsActivity details = locationTab(details(students(false), HomeFragment.class, 0));
        details.findViewById(R.id.btn_update_go).performClick();
        // Without granted permissions, the button asks for fine and coarse location with request
        // code 125 instead of sending.
        ShadowActivity.PermissionsRequest asked = shadowOf(details).getLastRequestedPermission();
        assertEquals(125, asked.requestCode);
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), Arrays.asList(asked.requestedPermissions));
        int denied = PackageManager.PERMISSION_DENIED, granted = PackageManager.PERMISSION_GRANTED;
        // Calling the result callback by hand plays the system dialog's answer. A denial sends
        // nothing; after the permissions are granted, the same callback tries again and succeeds.
        details.onRequestPermissionsResult(125, asked.requestedPermissions, new int[] {denied, denied});
        shadowOf(getMainLooper()).idle();
        assertEquals(0, requestsTo("api/en/Bus/UpdateLocation"));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        details.onRequestPermissionsResult(125, asked.requestedPermissions, new int[] {granted, granted});
        waitFor(() -> shows(details, R.string.location_updated_succes));
        assertArrayEquals(new double[] {24.70123, 46.68456}, server.homePoint("1001"), 1e-9);
    }

    @Test
    public void offlineRequestShowsNetworkErrorAndNeverReachesServer() {
        server.openTrip();
        logIn("driver1", "drive123");
        StudentDetailsActivity details = details(students(false), HomeFragment.class, 0);
        // Going offline after details opened makes the attend tap fail before any request is sent:
        // an error snackbar, a network-error dialog, and RESULT_CANCELED as the result.
        setOnline(false);
        details.findViewById(R.id.btn_attend).performClick();
        waitFor(() -> shows(details, R.string.error_occared));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.network_error), ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(0, requestsTo("api/en/Bus/SaveStatusStudentBus"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
    }

    // ---- helpers ----

    /** Records a status for a student as another device on the bus would. */
    private void recordStatus(String tripId, String studentId, int status) throws IOException {
        // The JSON is built by hand with the API's field names; the status is a number, not a
        // string.
        String body = "{\"TripId\":\"" + tripId + "\",\"StudentId\":\"" + studentId + "\",\"Status\":" + status + "}";
        // Uses the token set by logIn, so this must be called after logging in; close() releases
        // the response.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "api/en/Bus/SaveStatusStudentBus")
                .header("Authorization", Utility.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
    }

    private void lastFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Stored as the GPS provider's last-known location, which getLastKnownLocation returns for
        // that provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private boolean shows(Activity activity, int text) {
        // Compares the snackbar text with the string resource; when there is no snackbar, the
        // result is false.
        return app.getString(text).equals(snackbar(activity));
    }

    private static StudentResponse student(Intent result) {
        return result.getParcelableExtra(StudentsActivity.STUDENT);
    }

    /** The students list as the driver's map opens it for bus 11, once loaded. */
    private StudentsActivity students(boolean supervisor) {
        return students(new Intent(app, StudentsActivity.class).putExtra("bus_id", "11").putExtra("supervisor", supervisor));
    }

    private StudentsActivity students(Intent intent) {
        StudentsActivity activity = Robolectric.buildActivity(StudentsActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_host);
        // The three tabs appear only once the students have loaded, so this is the wait for the
        // data.
        waitFor(() -> tabs.getTabCount() == 3);
        return activity;
    }

    /** Taps a student card in the list and opens the details screen it asks for. */
    private StudentDetailsActivity details(StudentsActivity list, Class<? extends Fragment> tab, int position) {
        row(rows(fragment(list, tab)), position).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(121, open.requestCode);
        // Drains after taking the for-result intent, so later checks see only new starts.
        drain(list);
        return Robolectric.buildActivity(StudentDetailsActivity.class, open.intent).setup().get();
    }

    /** Turns to the home-location tab. */
    private static StudentDetailsActivity locationTab(StudentDetailsActivity details) {
        ((ViewPager) details.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        return details;
    }

    /** Forgets the activities started so far (Robolectric keeps one list for the whole app). */
    private static void drain(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Requires an exact class match; a subclass of the requested type is not returned.
            if (f.getClass() == type) {
                return type.cast(f);
            }
        }
        // Fails the test when the fragment is not attached, for example a ViewPager page that has
        // not been created yet.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's student list, laid out so its rows exist. */
    private static RecyclerView rows(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.bus_attendance_grid);
        // Measures and lays out at 1080×6000 px so every row gets a view holder;
        // findViewHolderForAdapterPosition returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException when the row has no view holder, meaning it fell outside
        // the laid-out area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads the given TextView from every row, in adapter order.
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
