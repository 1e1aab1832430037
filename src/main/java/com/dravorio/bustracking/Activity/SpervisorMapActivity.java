/*
 * Shows one bus's live position on a map, along with its speed and name. onCreate copies trip and
 * bus details from the intent extras, hands the bus id to LoginProvider and requests the bus
 * location. The provider answers through onGetBusLocationSuccess or onGetBusLocationFailure; a
 * success moves a single bus marker and the camera to the reported coordinates. A side drawer
 * leads to sign-in, student list, log and logout screens, and logout asks for confirmation once
 * the drawer has closed. Two broadcast receivers toggle an offline banner and show a dialog that
 * opens the location settings. The location listener is registered in onStart, paused in onPause,
 * fed again by getData in onResume and removed in onDestroy.
 */
package com.dravorio.bustracking.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.BusResponse;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Receiver.GpsChangeReceiver;
import com.dravorio.bustracking.Receiver.NetworkChangeReceiver;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;
import com.dravorio.bustracking.Utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SpervisorMapActivity extends BaseActivity implements
        OnMapReadyCallback, NetworkChangeReceiver.ConnectivityReceiverListener, GpsChangeReceiver.GpsReceiverListener, LoginProvider.BusesLocationListener {

    /**
     * The one bus marker on the map; each update removes it and adds a replacement.
     */
    Marker marker;
    @Inject
    TripProvider tripProvider;
    @Inject
    LoginProvider loginProvider;
    /**
     * supervisorId and driverId start as "" and are overwritten only when the intent carries
     * extras.
     */
    String userId, supervisorName, supervisorId = "", driverId = "";
    int tripType;
    Double lat, lng;
    String tripId = null;
    /**
     * Stays "" when the intent has no extras, and is still passed to setBusId in that case.
     */
    String busId = "";
    private boolean busListNotEmpty = false;
    /**
     * Request code used when StudentsActivity is started from the drawer.
     */
    private static final int DRAW_ROUTE_REQUEST_CODE = 155;
    Handler handler;
    @Inject
    Context context;
    String busName = "";
    @Inject
    MessagingClient messagingClient;
    @Inject
    PrefManager pref;
    @Inject
    ProgressHandler progressHandler;
    boolean isSupervisor;
    //Drawer resource
    Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    ActionBarDrawerToggle actionBarDrawerToggle;

    CircleImageView ivSupervisor;
    TextView tvSupervisorName,tvSpeed;
    TextView tvConnection,tvBusName;
    private View navHeader;
    /**
     * Written when a drawer item is chosen and read in onDrawerClosed; only the value 2 (close)
     * triggers an action there.
     */
    private int navItemIndex = 0;

    //AppBar resource
    private Menu menu;
    private boolean tripEnded = false;
    /**
     * Matched in onRequestPermissionsResult to recognise the request made by checkPermission.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 132;

    GoogleMap mGoogleMap;
    SupportMapFragment mMapFragment;
    View mapView;
    /**
     * One dialog instance is reused for every location warning, so callers can test isShowing and
     * avoid stacking copies.
     */
    AlertDialog locationAlertDialog;
    NetworkChangeReceiver networkChangeReceiver;
    GpsChangeReceiver gpsChangeReceiver;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spervisor_map);


        // Keeps the display on for as long as this window is visible, so the tracked bus stays in
        // view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ButterKnife.bind(this);
        // Created before any callback can need it, because checkLocation in onResume and the GPS
        // receiver both call isShowing on it.
        locationAlertDialog = new AlertDialog.Builder(this).create();
        //toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_24dp);

        // Hidden when the first bus location or a failure arrives.
        progressHandler.showProgress(SpervisorMapActivity.this, "loading..");
        //Drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        tvSupervisorName = (TextView) navHeader.findViewById(R.id.name);
        tvSpeed = (TextView) findViewById(R.id.tv_speed);
        tvBusName = (TextView) findViewById(R.id.bus_name);
        ivSupervisor = (CircleImageView) navHeader.findViewById(R.id.iv_supervisor);
        tvConnection = (TextView) findViewById(R.id.tv_connection);




        // Must run after toolbar and drawer are assigned, because the ActionBarDrawerToggle built
        // inside needs both.
        setUpNavigationView();

        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // mGoogleMap stays null until onMapReady; a location that arrives earlier ends in
        // setupLocation's catch and is not drawn.
        mMapFragment.getMapAsync(this);
        mapView = mMapFragment.getView();

        registerConnectivityChange();
        registerGpsChange();


        Bundle mBundle = getIntent().getExtras();
        // Without extras, every trip field keeps its default value.
        if (mBundle != null) {

            userId = mBundle.getString("user_id");
            busId = mBundle.getString("bus_id");
            supervisorId = mBundle.getString("supervisor_id");
            driverId = mBundle.getString("driver_id");
            tripType = mBundle.getInt("trip_type");
            tripId = mBundle.getString("trip_id", null);
            tripEnded = mBundle.getBoolean("trip_ended", false);
            supervisorName = mBundle.getString("supervisor_name");
            isSupervisor = mBundle.getBoolean("supervisor");
            busName = mBundle.getString("bus_name");
            // These are static fields, so every new instance of this screen overwrites the trip
            // values held process-wide.
            Constants.tripType = tripType;
            Constants.tripId = tripId;

        }
        // Concatenating with "" turns a missing bus_name into the visible text null instead of
        // throwing.
        tvBusName.setText(""+busName);

        // getBusLocation takes only the token, so the bus to follow reaches the provider through
        // this setter before the first request.
        loginProvider.setBusId(busId);
        getData();
    }
    /**
     * Results come back through the BusesLocationListener callbacks at the end of this class.
     */
    private void getData() {
        loginProvider.getBusLocation(Utility.getToken());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // only the missing permissions were requested, so the result may hold fewer than three entries
                boolean allGranted = grantResults.length > 0;
                // An empty result array leaves allGranted false, and so does any single denial.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                // Both branches fetch the location; the toast is the only difference.
                if (allGranted) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                    getData();
                } else {
                    // A refusal is not asked again; the bus is followed without the my-location
                    // layer.
                    getData();
                }
                break;
            default:
                // Request codes other than REQUEST_CODE_ASK_PERMISSIONS go to the superclass
                // unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing again after state restore makes the drawer icon match whether the drawer was
        // left open.
        actionBarDrawerToggle.syncState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onDestroy. onPause stops the bus updates with
        // stopListener and onResume starts them again.
        loginProvider.registerBusesLocationListener(this);
    }

    private void setUpNavigationView() {


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        // Opens the sign-in screen, passing the user id and role on.
                        Intent homeIntent = new Intent(SpervisorMapActivity.this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        homeIntent.putExtra("user_id", userId);
                        homeIntent.putExtra("supervisor", isSupervisor);
                        startActivity(homeIntent);
                        break;
                    case R.id.nav_student_list:
                        // Values 1 and 3 are only recorded; onDrawerClosed does nothing with them.
                        navItemIndex = 1;
                        Intent intent = new Intent(SpervisorMapActivity.this, StudentsActivity.class);
                        intent.putExtra("bus_id", busId);
                        intent.putExtra("supervisor", isSupervisor);
                        startActivityForResult(intent, DRAW_ROUTE_REQUEST_CODE);
                        break;
                    case R.id.nav_log_list:
                        navItemIndex = 3;
                        startActivity(new Intent(SpervisorMapActivity.this, LogActivity.class));
                        break;
                    case R.id.nav_close:
                        // The logout question is deferred to onDrawerClosed, so the dialog appears
                        // after the drawer has finished closing.
                        navItemIndex = 2;
                        break;
                    default:
                        navItemIndex = 0;
                }

                // Closing the drawer is what triggers onDrawerClosed and therefore the close
                // handling.
                drawer.closeDrawers();

                return true;
            }
        });


        //Setting the actionbarToggle to drawer layout
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // ask for confirmation once the drawer closes after "close" was chosen
                if (navItemIndex == 2) {
                    // navItemIndex is not reset here, so each later close of the drawer asks again
                    // until another item is chosen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SpervisorMapActivity.this);
                    builder.setTitle(getString(R.string.logout));
                    builder.setMessage(getString(R.string.exit_confirm));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logoutFromApp();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showLocationError(String title, String message) {
        // Title, message and button are replaced on every call, because the same dialog instance
        // is reused.
        locationAlertDialog.setTitle(title);
        locationAlertDialog.setMessage(message);
        locationAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.open_to_enable),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openToEnableGps();
                        dialog.dismiss();
                    }
                });
        // Not cancelable, so the only way out is the button that opens the location settings.
        locationAlertDialog.setCancelable(false);
        try {
            // Showing a dialog for a window that is going away can throw; in that case the warning
            // is skipped and the exception ignored.
            if (!isFinishing())
                locationAlertDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The location is fetched on each resume, as well as from onCreate and after permission
        // handling; each fetch replaces the listener the previous one attached.
        getData();
        // This check also runs after returning from the settings screen, so the dialog reappears
        // if location is still off.
        checkLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginProvider.unregisterBusesLocationListener(this);
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(gpsChangeReceiver);
        // The static listener is cleared only while it still points here, so a newer instance that
        // has taken it over keeps receiving callbacks.
        if (NetworkChangeReceiver.connectivityReceiverListener == this)
            NetworkChangeReceiver.connectivityReceiverListener = null;
        if (GpsChangeReceiver.gpsReceiverListener == this)
            GpsChangeReceiver.gpsReceiverListener = null;

    }

    private void openToEnableGps() {
        // Opens the system screen where location services can be switched on.
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void checkLocation() {
        if (!Utility.isLocationEnabled(this)) {
            // locationAlertDialog is always set by onCreate; the isShowing test stops the warning
            // from being re-shown while it is already up.
            if (locationAlertDialog != null && !locationAlertDialog.isShowing()) {
                showLocationError(getString(R.string.gps_error),
                        getString(R.string.check_gps));
            }
        }
    }

    private void setupLocation(double lat, double lng, int speed) {
        try {
            // For example, a speed of 42 is shown as "42 km/h".
            tvSpeed.setText(speed+" km/h");
            LatLng latlng = new LatLng(lat, lng);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.title(getString(R.string.current_location));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_32));
            // Removing the old marker first keeps at most one bus icon on the map.
            if (marker != null) {
                marker.remove();
            }

            marker = mGoogleMap.addMarker(markerOptions);
            // Each update recentres the camera on the bus at street-level zoom 17 with no tilt.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlng)
                    .zoom(17)
                    .tilt(0)
                    .build();

            //move map camera
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Without fine or coarse location permission the method returns here, after the marker
            // and camera have moved but before setupMap, so the info window and click listeners
            // stay uninstalled.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            // The my-location layer needs a granted location permission, which is why the check
            // above comes first.
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // The view lookups use fixed numeric ids inside the map fragment's view; if the first
            // lookup finds nothing, the layout is left unchanged.
            if (mapView != null &&
                    mapView.findViewById(Integer.parseInt("1")) != null) {
                // Get the button view
                View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
                // and next place it, for example, on bottom right (as Google Maps app)
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        locationButton.getLayoutParams();
                // position on right bottom
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // Margins are in pixels: 30 from the right edge and 30 from the bottom.
                layoutParams.setMargins(0, 0, 30, 30);
            }
            // Runs on every location update, and each run installs a new adapter and listeners
            // that replace the previous ones.
            setupMap();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void logoutFromApp() {
        Toast.makeText(getApplicationContext(), "Logout user!", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK discards this task, so Back cannot return to the map
        // once the user has logged out.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The stored session is cleared before the login screen starts.
        pref.clearUserFromSession();
        startActivity(intent);

    }

    private void registerConnectivityChange() {
        // The listener is a static field, so the most recently created screen receives the
        // callbacks. The receivers created here are unregistered in onDestroy.
        NetworkChangeReceiver.connectivityReceiverListener = this;
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver = new NetworkChangeReceiver(), intentFilter);
    }

    private void registerGpsChange() {
        // Follows the same static-listener pattern as the connectivity receiver, listening for
        // location providers being switched on or off.
        GpsChangeReceiver.gpsReceiverListener = this;
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(gpsChangeReceiver = new GpsChangeReceiver(), intentFilter);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        // On Android 6.0 and later, checkPermission either fetches the location directly or
        // requests permissions, and the result handler fetches it too; earlier versions grant
        // permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermission();
        else
            getData();

    }

    private void setupMap() {
        try {
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Use default InfoWindow frame
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default frame, so only the contents below are
                    // customised.
                    return null;
                }

                // Defines the contents of the InfoWindow
                @Override
                public View getInfoContents(Marker marker) {
                    // Markers with one of the three plain titles get the default contents; a
                    // marker with an empty title skips this test.
                    if (!TextUtils.isEmpty(marker.getTitle())) {
                        if (marker.getTitle().equalsIgnoreCase(getString(R.string.school_location)) || marker.getTitle().equalsIgnoreCase(getString(R.string.current_location)) || marker.getTitle().equalsIgnoreCase(getString(R.string.bus_location)))
                            return null;
                    }

                    // Getting view from the layout file info_window
                    View v = getLayoutInflater().inflate(R.layout.info_window, null);

                    ImageView ivStudent = (ImageView) v.findViewById(R.id.iv_map_student_image);
                    TextView name = (TextView) v.findViewById(R.id.tv_map_student_name);
                    TextView tvClass = (TextView) v.findViewById(R.id.tv_map_student_class);
                    try {
                        // Any other marker's snippet is parsed as a StudentResponse JSON string;
                        // if parsing or loading fails, the inflated view is still returned with
                        // its layout defaults.
                        StudentResponse studentData = new Gson().fromJson(marker.getSnippet(), StudentResponse.class);

                        // The photo address is the school URL and the photo path joined with no
                        // separator added; the placeholder shows until the load completes.
                        Glide.with(SpervisorMapActivity.this).load(loginProvider.getSchoolUrl() + studentData.getPhoto()).placeholder(R.drawable.student_32).into(ivStudent);
                        Log.e("Photo",loginProvider.getSchoolUrl() + studentData.getPhoto());
                        name.setText(studentData.getFullName());
                        tvClass.setText(studentData.getClassName());

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    return v;
                }
            });
            // Setting a marker listener
            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(final Marker marker) {

                    // The map draws info window contents as a still image, so the second call
                    // re-renders them and can pick up a photo that Glide has loaded by then.
                    marker.showInfoWindow();
                    // Show the info window again after 200 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            marker.showInfoWindow();
                        }
                    }, 200);
                    // We return true to indicate that we have consumed the event and that we do not wish
                    // for the default behavior to occur (which is for the camera to move such that the
                    // marker is centered and for the marker's info window to open, if it has one).
                    return true;
                }
            });
            // InnerClass for making changes after clicking on infoWindow
            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // When infowindow is clicked this method is called
                    if (marker.getTitle().equalsIgnoreCase(getString(R.string.school_location)) || marker.getTitle().equalsIgnoreCase(getString(R.string.current_location)) || marker.getTitle().equalsIgnoreCase(getString(R.string.bus_location)))
                        return;
                    try {
                        // If the snippet cannot be parsed, the exception is ignored and no details
                        // screen opens; the trip id and type travel along with the student data.
                        StudentResponse studentData = new Gson().fromJson(marker.getSnippet(), StudentResponse.class);
                        Intent intent = new Intent(SpervisorMapActivity.this, StudentDetailsActivity.class);
                        intent.putExtra("student_data", studentData);
                        intent.putExtra("trip_id", tripId);
                        intent.putExtra("trip_type", tripType);
                        SpervisorMapActivity.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // check for permission at run time
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int locationCoarse = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int storageWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Only permissions not yet held are collected; for example, with both location
            // permissions granted and storage not, the request names storage alone and the result
            // array has one entry.
            List<String> mPermissionList = new ArrayList<>();

            if (storageWrite != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else mPermissionList.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (locationFine != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            } else mPermissionList.remove(Manifest.permission.ACCESS_FINE_LOCATION);

            if (locationCoarse != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            } else mPermissionList.remove(android.Manifest.permission.ACCESS_COARSE_LOCATION);


            // When nothing is missing, no dialog is shown and the location is fetched straight
            // away.
            if (!mPermissionList.isEmpty())
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            else getData();

        } else getData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle is told about the new configuration so that its icon stays in step
        // with it.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onGpsStatusChanged(boolean isGPSEnabled) {
        // The isGPSEnabled argument is ignored; location state is read again at call time, exactly
        // as checkLocation does.
        if (!Utility.isLocationEnabled(this)) {
            if (locationAlertDialog != null && !locationAlertDialog.isShowing()) {
                showLocationError(getString(R.string.gps_error),
                        getString(R.string.check_gps));
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // The offline banner is visible only while there is no connection.
        if (isConnected) {
            tvConnection.setVisibility(View.GONE);
        } else {
            tvConnection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetBusLocationSuccess(BusResponse busResponse) {
        // The loading indicator from onCreate is hidden on both success and failure.
        progressHandler.hideProgress();
        try {
            // The coordinates arrive as strings; a null or non-numeric value throws, the exception
            // is only printed, and the marker stays where it was.
            lat = Double.parseDouble(busResponse.getLat());
            lng = Double.parseDouble(busResponse.getLng());
            setupLocation(lat, lng,busResponse.getSpeed());
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onGetBusLocationFailure(int responseCode, String failureMessage) {
        progressHandler.hideProgress();
        // Every failure shows the same generic toast, and responseCode and failureMessage are not
        // displayed.
        Toast.makeText(this,getString(R.string.network_error),Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the screen is in the background; onResume calls getData to restart
        // them.
        loginProvider.stopListener();
    }
}
