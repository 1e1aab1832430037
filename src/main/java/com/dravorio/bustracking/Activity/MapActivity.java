/*
 * Runs a bus supervisor's trip screen: a Google map that follows the bus, a button that starts or
 * ends the trip through TripProvider, and pop-up dialogs for marking each student picked up or
 * missed. Identifiers arrive as intent extras through setBundle. Once both the student list and a
 * location fix exist, startTrackingAndDrawMarkers draws student markers and hands the ordered list
 * to LocationService. Local broadcasts for pick-ups and speed drive the dialogs and speed label,
 * and each open dialog keeps MokoService scanning for the student's beacon until a shared counter
 * reaches zero. When connectivity returns, bus locations buffered in Room are pushed to Firebase
 * and the web API.
 */
package com.dravorio.bustracking.Activity;

import android.app.ProgressDialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.directions.route.Route;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.moko.support.callback.MokoScanDeviceCallback;
import com.moko.support.entity.DeviceInfo;
import com.dravorio.BeaconXInfo;
import com.dravorio.bustracking.BeaconXInfoParseableImpl;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.LocationService;
import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Models.GpsStatus;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Models.Response.StartTripResponse;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.MokoService;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Receiver.GpsChangeReceiver;
import com.dravorio.bustracking.Receiver.NetworkChangeReceiver;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;
import com.dravorio.bustracking.Utils.StudentComparator;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.Utils.ViewUtils;
import com.dravorio.bustracking.db.Executor;
import com.dravorio.bustracking.db.dao.BusLocationDao;
import com.dravorio.bustracking.db.dao.LogDao;
import com.dravorio.bustracking.db.database.BusDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the listener for every collaborator it uses: TripProvider's student, trip, attendance
 * and route callbacks, LoginProvider bus data, the network and GPS receivers, the Google API
 * client, fused location updates and Moko scan events. TripProvider listeners are registered in
 * onCreate and unregistered in onDestroy, so their callbacks can arrive at any point between the
 * two.
 */
@SuppressWarnings("ConstantConditions")
public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, TripProvider.StudentsListener,
        TripProvider.TripListener, TripProvider.AttendanceListener, NetworkChangeReceiver.ConnectivityReceiverListener,
        GpsChangeReceiver.GpsReceiverListener, TripProvider.RouteListener, MokoScanDeviceCallback, LoginProvider.BusesListener {

    private final static String TAG = MapActivity.class.getSimpleName();
    public final static String PREFS_NAME = "my_pref";
    /**
     * Extra key under which startTrackingService puts the ordered student list for
     * LocationService; TRIP_ID and TRIP_ENDED below are keys in the same intent, and TRIP_ID is
     * also sent to StudentDetailsActivity.
     */
    public final static String STUDENT_LIST = "student_list";
    /**
     * Extra key for the StudentResponse that the info-window click passes to
     * StudentDetailsActivity.
     */
    public final static String STUDENT_DATA = "student_data";
    public final static String TRIP_ID = "trip_id";
    public final static String TRIP_ENDED = "trip_ended";
    public final static String SUPERVISOR_NAME = "supervisor_name";

    /**
     * Request code matched in onRequestPermissionsResult; any other code is passed on to the
     * superclass.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 132;
    /**
     * Request code for StudentsActivity; if its result carries a "student" parcelable,
     * onActivityResult asks TripProvider for a route from the current fix to that student.
     */
    private static final int DRAW_ROUTE_REQUEST_CODE = 155;
    /**
     * Request code handled in onActivityResult: with RESULT_OK it leads to startScan, the same as
     * request code 1001.
     */
    public static final int REQUEST_CODE_DEVICE_INFO = 0x10;
    /**
     * Static, so every instance sees the last bus set by setBundle; it names the Firebase node
     * Buses/<busId>/1 that notifyFirebase and updateBusLocation overwrite, and it is sent to
     * StudentsActivity and LocationService.
     */
    public static String busId = "";
    /**
     * This class only ever assigns true, from the connection observer in onCreate; the value is
     * recorded in every LogOfSystem entry that updateBusLocation writes.
     */
    public static boolean internetStatus = true;

    /**
     * Supervisor and driver ids are copied from the extras by setBundle; both go to
     * tripProvider.startTrip and to LocationService, and supervisorId also tags the GPS-stop
     * report.
     */
    String supervisorId = "";
    /**
     * Last student decoded from a marker's snippet when its info window is clicked.
     */
    private StudentResponse student = null;
    String driverId = "";

    /**
     * Local-broadcast receivers created in onCreate for the pick-up and speed actions and
     * unregistered in onDestroy.
     */
    BroadcastReceiver studentPickUpReceiver, speedReceiver;
    /**
     * Connectivity and location-provider receivers registered in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver networkChangeReceiver, gpsChangeReceiver;
    /**
     * Alert sound loaded in onCreate; onScanDevice starts it when the scanned MAC matches the
     * student in the latest dialog, and the dialog buttons stop it, and prepare it for the next
     * start, once dialogsCount falls below 1.
     */
    MediaPlayer mediaPlayer;

    @Inject
    LoginProvider loginProvider;

    @Inject
    TripProvider tripProvider;
    /**
     * pref and prefManager are two injected PrefManager fields resolved from the same binding key;
     * pref serves logout and the GPS-stop URL, prefManager the tracking URLs.
     */
    @Inject
    PrefManager pref;
    @Inject
    PrefManager prefManager;

    @Inject
    Context context;

    /**
     * Room DAOs taken from BusDatabase.INSTANCE in onCreate rather than injected; busLocationDao
     * holds locations buffered while offline and logDao the upload log.
     */
    BusLocationDao busLocationDao;
    LogDao logDao;
    /**
     * The buffered locations updateBusLocation observes; each call drops the observer of the one
     * before.
     */
    private LiveData<List<BusLocation>> bufferedLocations;

    @Inject
    MessagingClient messagingClient;

    @Inject
    LanguageSwitcher languageSwitcher;

    /**
     * Null until onServiceConnected; the dialog buttons test it before stopping the scan, while
     * mReceiver is registered only after it has been set.
     */
    private MokoService mMokoService;

    @Inject
    WebApiInterface webApiInterface;
    /**
     * Single reusable GPS prompt, created in onCreate, so checkLocation can test isShowing and
     * never stack a second copy.
     */
    AlertDialog locationAlertDialog;
    /**
     * Static; replaced wholesale in onGetStudentsSuccess. startTrackingAndDrawMarkers frames a
     * copy of it with the synthetic school and current-position entries for LocationService.
     */
    public static ArrayList<StudentResponse> studentsList;
    Boolean isSupervisor;
    GoogleMap mGoogleMap;
    Marker currLocationMarker;
    CircleImageView ivSupervisor;
    /**
     * Keyed by student id; the buttons of showStudentDialog remove the student's entry when its
     * dialog closes.
     */
    HashMap<String, AlertDialog> showingDialogs;
    /**
     * Device id of the student in the most recently opened pick-up dialog; onScanDevice compares
     * it case-insensitively with each scanned MAC, so only the newest dialog's student is matched.
     */
    String currentStudentDevice;

    /**
     * Bound by ButterKnife; besides starting and ending trips it is the anchor view for every
     * snackbar in this class, so it must be bound before any callback shows one.
     */
    @BindView(R.id.btn_start_stop)
    Button btnStartStop;
    /**
     * Receives MokoService broadcasts: a disconnect calls startScan, and Bluetooth turning off
     * clears the service handler's messages with what 0 and stops the device scan. It is
     * registered only in onServiceConnected, after mMokoService is set, and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent carries no action, so it is ignored.
            if (intent == null)
                return;
            String action = intent.getAction();
            if ("com.moko.beaconx.ACTION_CONNECT_DISCONNECTED".equals(action)) {
                startScan();
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to 0, which matches no handled state, so the intent is
                // ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        mMokoService.mHandler.removeMessages(0);
                        mMokoService.stopScanDevice();
                        break;
                }
            }
        }
    };
    /**
     * Binding callback for MokoService: stores the service from its LocalBinder, registers
     * mReceiver for the connect, response and Bluetooth-state actions, then calls startScan so
     * scanning begins as soon as the service is available.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMokoService = ((MokoService.LocalBinder) service).getService();
            // 注册广播接收器
            IntentFilter filter = new IntentFilter();
            // Connect, response and disconnect actions are all registered, but onReceive acts only
            // on disconnect and on the Bluetooth state change.
            filter.addAction("com.moko.beaconx.ACTION_CONNECT_SUCCESS");
            filter.addAction("com.moko.beaconx.ACTION_CONNECT_DISCONNECTED");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_SUCCESS");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_TIMEOUT");
            filter.addAction("com.moko.beaconx.ACTION_RESPONSE_FINISH");
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // The priority only affects the order of delivery when a matching broadcast is sent as
            // an ordered broadcast.
            filter.setPriority(100);
            registerReceiver(mReceiver, filter);
            startScan();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Subscription of the most recently started dialog timer; startTimer overwrites it, and each
     * dialog disposes its own timer when it closes.
     */
    Disposable timerDisposal;
    /**
     * Screen offset for the next pick-up dialog. Each dialog takes the current x/y and then adds
     * xTranslation/yTranslation, so dialogs stack 120 px apart: the first at y=0, the second at
     * 120. The attended and missed buttons subtract one step, so after two dialogs y is 240,
     * answering one brings it back to 120, and the next dialog opens there.
     */
    int xPosition = 0;
    int yPosition = 0;
    int yTranslation = 120;
    int xTranslation = 0;
    /**
     * Shown in the drawer header and forwarded to LocationService.
     */
    String supervisorName;
    // firebase
    private FirebaseAuth mAuth;
    /**
     * Root database reference; writes go to Buses/<busId>/1, a single child that each write
     * replaces.
     */
    private DatabaseReference mDatabase;
    /**
     * Scan bookkeeping recreated by startMokoService; onStartScan clears the map before each scan.
     */
    private ArrayList<BeaconXInfo> beaconXInfos;
    private HashMap<String, BeaconXInfo> beaconXInfoHashMap;
    /**
     * Progress dialog shown by startStopTrip and hidden in each branch or trip callback that
     * finishes the request.
     */
    private ProgressDialog mProgressDialog;
    private BeaconXInfoParseableImpl beaconXInfoParseable;
    public String filterName = "";
    public int filterRssi = -127;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Built only in setupLocation after a location permission is confirmed, which is why onStart
     * and onStop check it for null.
     */
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    ActionBarDrawerToggle actionBarDrawerToggle;
    View mapView;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    /**
     * Null means no trip is running: startStopTrip then starts one and the button reads start
     * trip. It is filled from the extras and from onStartTripSuccess and cleared by
     * onEndTripSuccess; each change is mirrored into Constants.tripId.
     */
    String tripId = null;
    String userId = "";
    /**
     * Trip kind from the extras; 0, the default when the extra is missing, makes startStopTrip
     * refuse to start, and the GOING and RETURN values decide how startTrackingAndDrawMarkers
     * orders the list and whether the missed button appears.
     */
    int tripType = 0;
    /**
     * Two-fix window used by onLocationChanged for the marker bearing; from the second update on,
     * previousLocation and tempLocation hold the last two fixes.
     */
    private Location previousLocation;
    private Location currentLocation;

    /**
     * Degrees from the previous fix to the latest one; stays 0 until the second fix arrives.
     */
    private float bearing;

    private Location tempLocation;

    /**
     * Null until onConnected gets a last known location or the first update arrives; notifyFirebase
     * and route requests read it.
     */
    LatLng currentLocationLatLng;
    /**
     * Set by the first startTrackingAndDrawMarkers call, so later calls draw no markers again and
     * later fixes do not restart the service from onLocationChanged.
     */
    boolean firstTimeDraw = false;
    boolean isAnyDialogShowing = false;
    /**
     * Number of open pick-up dialogs; incremented before each dialog is shown and decremented by
     * its buttons, and scanning and the sound stop only when it falls below 1.
     */
    int dialogsCount = 0;
    SupportMapFragment mMapFragment;
    @Inject
    ProgressHandler progressHandler;

    private DrawerLayout drawer;
    private View navHeader;
    private NavigationView navigationView;
    Toolbar toolbar;
    private Menu menu;
    TextView tvSupervisorName;
    /**
     * Route polylines drawn from TripProvider results, kept so removeRoutePath can erase them.
     */
    private List<Polyline> polylines;
    HashMap<Integer, Marker> markerHashMap;
    /**
     * A single marker layout inflated once and reused for every student marker;
     * getMarkerBitmapFromView fills and snapshots it, so each marker bitmap is produced before the
     * view is changed for the next one.
     */
    View customMarkerView;
    protected AlertDialog alertDialog;
    /**
     * True after the user taps the map, which stops onLocationChanged from moving the camera; the
     * my-location button sets it false again and returns false so the map still performs its
     * default recentering.
     */
    private boolean disableInteraction = false;
    // index to identify current nav menu item
    private int navItemIndex = 0;
    private boolean status = true;
    private boolean tripRunning = false;
    /**
     * Whether the server reported the trip as ended; hides the button in onCreate, is sent to
     * LocationService and is stored as each buffered location's trip status.
     */
    private boolean tripEnded = false;
    /**
     * Set true once onGetStudentsSuccess runs, whatever the list size; together with a non-empty
     * tripId it allows startTrackingAndDrawMarkers.
     */
    private boolean studentsLoaded = false;

    /**
     * Copies trip and bus identifiers from a bundle into the fields and mirrors tripId into
     * Constants.tripId. A null bundle changes nothing; a missing trip_id gives null, a missing
     * user_id an empty string and a missing trip_type 0. It serves both the launching intent and
     * the bundle onGetBusesSuccess builds.
     */
    public void setBundle(Bundle bundle) {

        if (bundle != null) {
            try {

                // getString without a default returns null for missing keys, so busId,
                // supervisorId, driverId and supervisorName may become null.
                busId = bundle.getString("bus_id");
                supervisorId = bundle.getString("supervisor_id");
                driverId = bundle.getString("driver_id");
                tripType = bundle.getInt("trip_type");
                tripId = bundle.getString("trip_id", null);
                userId = bundle.getString("user_id", "");
                tripEnded = bundle.getBoolean("trip_ended", false);
                supervisorName = bundle.getString("supervisor_name");

                Constants.tripId = tripId;

            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Builds the screen in a fixed order: layout and ButterKnife binding first because later steps
     * use bound views, then the map request, receivers and provider listeners, then setBundle,
     * which must run before the button state and the student-list request because both read its
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_map);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ButterKnife.bind(this);
        mAuth = FirebaseAuth.getInstance();

        mDatabase = FirebaseDatabase.getInstance().getReference();
        busLocationDao = BusDatabase.INSTANCE.busDao();
        logDao = BusDatabase.INSTANCE.logDao();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_24dp);

        // Each true value from connectionLiveData sets internetStatus and calls updateBusLocation,
        // which observes the buffered locations afresh; false and null values are only logged.
        connectionLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                Log.w("connectionStatus", "isConnected" + aBoolean);

                if (aBoolean != null) {
                    if (aBoolean) {
                        internetStatus = aBoolean;
                        updateBusLocation();
                        Log.w("connectionStatus", "isUpdated" + aBoolean);
                    }
                }
            }
        });

        // The progress indicator is hidden in both branches of the trip check below.
        progressHandler.showProgress(this, "Loading...");

        // Created once here; locationAlertDialog must exist before onResume calls checkLocation.
        alertDialog = new AlertDialog.Builder(this).create();
        locationAlertDialog = new AlertDialog.Builder(this).create();
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        tvSupervisorName = navHeader.findViewById(R.id.name);
        ivSupervisor = navHeader.findViewById(R.id.iv_supervisor);
        tvConnection = findViewById(R.id.tv_connection);
        setUpNavigationView();

        // getMapAsync calls onMapReady later, which starts the permission check, location client
        // and map listeners; mGoogleMap is null until then.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        mapView = mMapFragment.getView();
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so getMarkerBitmapFromView can measure and draw it off screen.
        customMarkerView = inflater.inflate(R.layout.custom_marker, null);
        markerHashMap = new HashMap<>();
        polylines = new ArrayList<>();
        studentsList = new ArrayList<>();
        showingDialogs = new HashMap<>();
        // Both set static listener fields to this activity, so the receivers report to
        // onNetworkConnectionChanged and onGpsStatusChanged.
        registerConnectivityChange();
        registerGpsChange();
        // Listeners are registered before getStudentList so its result can reach
        // onGetStudentsSuccess.
        tripProvider.registerRouteListener(this);
        tripProvider.registerStudentsListener(this);
        tripProvider.registerTripListener(this);

        tripProvider.registerAttendanceListener(this);

        // Must precede the button logic below, which reads tripId and tripEnded.
        setBundle(getIntent().getExtras());
        if (!TextUtils.isEmpty(tripId)) {
            if (tripEnded) {
                btnStartStop.setVisibility(View.GONE);
            } else {
                btnStartStop.setVisibility(View.VISIBLE);
            }
        } else {
            btnStartStop.setVisibility(View.VISIBLE);
        }
        // A null tripId gives the start button; any other tripId gives the red end-trip button.
        if (tripId == null) {
            btnStartStop.setBackgroundResource(R.drawable.bg_rounded_corner_accent);
            btnStartStop.setText(getString(R.string.start_trip));
            progressHandler.hideProgress();
        } else {
            // The trip type is passed to LoginProvider only when an existing trip is resumed.
            loginProvider.setTripType(tripType);
            progressHandler.hideProgress();
            btnStartStop.setBackgroundResource(R.drawable.bg_rounded_corner_red);
            btnStartStop.setText(getString(R.string.end_trip));
        }
        // The result arrives in onGetStudentsSuccess or onGetStudentsFailure.
        tripProvider.getStudentList(busId);
        tvSupervisorName.setText(supervisorName);
        // Handles the pick-up broadcast: the extras must be present, a true LAST_STUDENT_POSITION
        // adds an End Trip hint, and the student parcel opens a pick-up dialog through
        // showStudentPickupDialog.
        studentPickUpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("com.dravorio.bustracking.Service_ACTION_PICKUP")) {
                    Bundle mBundle = intent.getExtras();
                    if (mBundle != null) {

                        StudentResponse pickedUpStudent = intent.getParcelableExtra("student_object");
                        boolean lastPosition = mBundle.getBoolean("LAST_STUDENT_POSITION");
                        if (lastPosition) {
                            ViewUtils.showSnackbar(btnStartStop, "End Trip");
                        }
                        showStudentPickupDialog(pickedUpStudent);
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver((studentPickUpReceiver),
                new IntentFilter("com.dravorio.bustracking.Service_ACTION_PICKUP")
        );
        // Shows the speed extra, defaulting to 0, through the speed format string.
        speedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("com.dravorio.bustracking.Service_ACTION_SPEED")) {
                    Bundle mBundle = intent.getExtras();
                    if (mBundle != null) {
                        long speed = intent.getLongExtra("speed", 0);
                        tvSpeed.setText(getString(R.string.speed, speed));
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver((speedReceiver),
                new IntentFilter("com.dravorio.bustracking.Service_ACTION_SPEED")
        );


        // Loads the alert sound once; onScanDevice plays it and the dialog buttons stop it.
        mediaPlayer = MediaPlayer.create(this, R.raw.quiteimpressed);
    }


    /**
     * Turns bus data into the same bundle shape the launching intent uses and feeds it to
     * setBundle, so the fields update exactly as from extras. The bundle is complete before
     * setBundle runs, so an exception while reading the data, such as absent supervisor data,
     * leaves every field unchanged. The supervisor key is not read by setBundle.
     */
    @Override
    public void onGetBusesSuccess(BusDataResponse data) {
        progressHandler.hideProgress();

        if (data != null) {
            try {
                isSupervisor = data.getSupervisor();
                Bundle busBundle = new Bundle();
                busBundle.putString("user_id", userId);
                busBundle.putString("bus_id", data.getSuperVisorData().getBusId());
                busBundle.putString("driver_id", data.getSuperVisorData().getDriverId());
                busBundle.putString("supervisor_id", data.getSuperVisorData().getSupervisorId());
                busBundle.putInt("trip_type", data.getTripType());
                busBundle.putString("trip_id", data.getCurrentTripId());
                busBundle.putBoolean("trip_ended", data.getTripEnded());
                busBundle.putString("supervisor_name", data.getSuperVisorData().getGoingSupervisorNameEn());

                busBundle.putBoolean("supervisor", true);
                setBundle(busBundle);

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }


    }

    /**
     * Only reports the message; all fields keep their previous values.
     */
    @Override
    public void onGetBusesFailure(int status, String message) {
        progressHandler.hideProgress();
        ViewUtils.showSnackbar(btnStartStop, message);
    }

    /**
     * Starts MokoService and then binds to it, so the service keeps running apart from the
     * binding; mServiceConnection receives the service. It runs for every pick-up dialog, and each
     * call replaces the scan maps with new empty ones. Start or bind failures are swallowed.
     */
    void startMokoService() {
        try {

            Intent serviceIntent = new Intent(this, MokoService.class);
            startService(serviceIntent);
            bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
        } catch (Exception ex) {

        }
        beaconXInfoHashMap = new HashMap<>();
        beaconXInfos = new ArrayList<>();
        beaconXInfoParseable = new BeaconXInfoParseableImpl();
    }

    /**
     * Points NetworkChangeReceiver's static listener at this activity and registers a new receiver
     * for connectivity broadcasts; changes arrive in onNetworkConnectionChanged.
     */
    private void registerConnectivityChange() {
        NetworkChangeReceiver.connectivityReceiverListener = this;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);

    }

    /**
     * Same pattern for location-provider changes, which are reported to onGpsStatusChanged.
     */
    private void registerGpsChange() {
        GpsChangeReceiver.gpsReceiverListener = this;
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);

        gpsChangeReceiver = new GpsChangeReceiver();
        registerReceiver(gpsChangeReceiver, filter);

    }


    /**
     * Wires the drawer: item selection records navItemIndex and closes the drawer, and the logout
     * confirmation is raised only in onDrawerClosed, once the drawer has finished closing. The
     * student and log items open their activities at once.
     */
    private void setUpNavigationView() {
        //Setting Navigation View Item Selected Listener to handle the item click of the navigation menu
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {


                    case R.id.nav_home:
                        navItemIndex = 0;
                        break;

                    case R.id.nav_close:
                        navItemIndex = 2;
                        break;
                    // Opened for a result so that a chosen student can be routed to in
                    // onActivityResult.
                    case R.id.nav_student_list:
                        navItemIndex = 1;
                        Intent intent = new Intent(MapActivity.this, StudentsActivity.class);
                        intent.putExtra("bus_id", busId);
                        startActivityForResult(intent, DRAW_ROUTE_REQUEST_CODE);
                        break;
                    case R.id.nav_log_list:
                        navItemIndex = 3;
                        Intent logIntent = new Intent(MapActivity.this, LogActivity.class);
                        startActivity(logIntent);
                        break;

                    default:
                        navItemIndex = 0;
                }

                //Closing drawer on item click
                drawer.closeDrawers();


                return true;
            }
        });

        // Navigation Drawer on Setup
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {


            @Override
            public void onDrawerClosed(View drawerView) {

                // Once the drawer closes, ask for logout confirmation if the close item was chosen
                super.onDrawerClosed(drawerView);
                // Only the close item, index 2, acts here; the other indexes need nothing once the
                // drawer is shut.
                switch (navItemIndex) {
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
                        builder.setTitle(getString(R.string.logout));
                        builder.setMessage(getString(R.string.exit_confirm));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                logoutFromApp();

                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                        break;
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);


            }
        };

        //Setting the actionbarToggle to drawer layout
        drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    /**
     * Clears the stored session before starting LoginActivity; CLEAR_TASK together with NEW_TASK
     * empties the back stack, so back cannot return to this screen.
     */
    private void logoutFromApp() {
        ViewUtils.showSnackbar(btnStartStop, "Logout user!");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        pref.clearUserFromSession();
        startActivity(intent);
    }

    /**
     * Syncs the drawer icon again after the activity state has been restored.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Keeps the drawer toggle in step with the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    /**
     * Back closes an open drawer first and only leaves the screen when the drawer is already shut.
     */
    @Override
    public void onBackPressed() {

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {


            super.onBackPressed();
        }
    }

    /**
     * Start/stop button handler. A trip type of 0 cannot start and only shows a message; with no
     * trip, startTrip runs and the progress dialog stays up until onStartTripSuccess or
     * onStartTripFailure hides it; with a running trip the progress is hidden and the end-trip
     * confirmation takes over.
     */
    @OnClick(R.id.btn_start_stop)
    public void startStopTrip() {


        mProgressDialog = ProgressHandler.showProgressDialog(this, getString(R.string.loading));

        if (tripType == 0) {
            ViewUtils.showSnackbar(btnStartStop, R.string.cant_start_trip);

            ProgressHandler.hideProgress(mProgressDialog);

        } else {
            if (tripId == null) {
                tripProvider.startTrip(busId, supervisorId, driverId, tripType);

            } else {

                ProgressHandler.hideProgress(mProgressDialog);
                showEndTripDialog(getString(R.string.end_trip), getString(R.string.end_trip_message), this);
            }
        }


    }

    /**
     * Confirms ending the trip with an optional note. On yes, Constants.tripIsStarted is cleared
     * before notifyFirebase so the final location carries a stopped trip, then endTrip sends the
     * note text, with the outcome arriving in onEndTripSuccess or onEndTripFailure. Nothing is
     * shown while the activity is finishing.
     */
    private void showEndTripDialog(String title, String message, Context ctx) {
        if (isFinishing()) {
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        final EditText note = new EditText(ctx);
        note.setHint(getString(R.string.enter_note));
        builder.setView(note);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Editable  msg  = note.getText();
                        Constants.tripIsStarted = false;
                        notifyFirebase();
                        tripProvider.endTrip(tripId,msg.toString());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Publishes a final location with speed 0 and the current trip flag, once through
     * messagingClient.storeAndForward to the TrackingBus endpoint and once to the Firebase node
     * Buses/<busId>/1, replacing its value. With no fix yet, currentLocationLatLng is null, the
     * exception is caught and neither write happens.
     */
    private void notifyFirebase() {
        try {
            BusLocation busLocation = new BusLocation();
            busLocation.setBusSpeed(0);
            busLocation.setLatMap(currentLocationLatLng.latitude);
            busLocation.setLngMap(currentLocationLatLng.longitude);
            busLocation.setTripId(tripId);
            busLocation.setTripIsStarted(Constants.tripIsStarted);
            messagingClient.storeAndForward(getApplicationContext(), prefManager.getUrl() + "api/en/Bus/TrackingBus", busLocation);

            mDatabase.child("Buses").child(busId).child("1")
                    .setValue(busLocation).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.w("UpdateBusLocationtttt", "Success");
                    System.out.println("......UpdateBusLocationtttt :Success  " );

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.w("UpdateBusLocationtttt", "OnFailureListener");
                    System.out.println("......UpdateBusLocationtttt :OnFailureListener:  " + e.getMessage());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnects after onStop; on the first start the client does not exist yet and is built later
     * by setupLocation.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    /**
     * Fills and shows the shared GPS prompt; it cannot be cancelled, so the only way out is the
     * button that opens location settings. Showing is skipped while finishing and any window error
     * is swallowed.
     */
    private void showLocationError(String title, String msg) {
        locationAlertDialog.setTitle(title);
        locationAlertDialog.setMessage(msg);
        locationAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.open_to_enable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openToEnableGps();
                dialog.dismiss();
            }

        });
        locationAlertDialog.setCancelable(false);
        try {
            if (!isFinishing())
                locationAlertDialog.show();
        } catch (Exception ex) {
        }

    }

    private void openToEnableGps() {
        // open the device location settings
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Prompts only when location is off and the prompt is not already on screen; called from
     * onResume and when GPS turns off.
     */
    private void checkLocation() {
        // check if gps is available and turned on
        if (!Utility.isLocationEnabled(MapActivity.this)) {
            if (locationAlertDialog != null) {
                if (!locationAlertDialog.isShowing()) {
                    showLocationError(getString(R.string.gps_error), getString(R.string.check_gps));
                }
            }

        }
    }


    /**
     * Installs the map listeners and the info-window adapter. Student markers carry their
     * StudentResponse as JSON in the snippet; the school, current-location and bus titles mark the
     * non-student markers, which get the default info window and are ignored by the info-window
     * click.
     */
    private void setupMap() {
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Any tap on the map stops the camera from following the bus until the my-location
                // button is pressed.
                disableInteraction = true;
            }
        });
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                disableInteraction = false;
                return false;
            }
        });
        // Returning null from getInfoWindow keeps the default frame and lets getInfoContents
        // supply the body.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                if (!TextUtils.isEmpty(marker.getTitle()) && (
                        marker.getTitle().equalsIgnoreCase(getString(R.string.school_location)) ||
                        marker.getTitle().equalsIgnoreCase(getString(R.string.current_location)) ||
                        marker.getTitle().equalsIgnoreCase(getString(R.string.bus_location)))) {


                    // Null here makes the map use its default contents for these markers.
                    return null;


                }
                View v = getLayoutInflater().inflate(R.layout.info_window, null);

                // Getting view from the layout file info_window_layout
                ImageView imgView = (ImageView) v.findViewById(R.id.iv_map_student_image);

                // Extract content from the marker
                TextView tvName = (TextView) v.findViewById(R.id.tv_map_student_name);
                TextView tvClass = (TextView) v.findViewById(R.id.tv_map_student_class);


                // A missing or unparsable snippet throws here; the exception is printed and the
                // partly filled view is still returned.
                try {
                    Gson gson = new Gson();
                    StudentResponse data = gson.fromJson(marker.getSnippet(), StudentResponse.class);
                    Glide.with(MapActivity.this).load(loginProvider.getSchoolUrl() + data.getPhoto()).placeholder(R.drawable.student_32).into(imgView);
                    Log.e("Photo", loginProvider.getSchoolUrl() + data.getPhoto());
                    LatLng latLng = marker.getPosition();
                    tvName.setText(data.getFullName());
                    tvClass.setText(data.getClassName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                // Returning the view containing InfoWindow contents
                return v;
            }
        });
        // Shows the info window now and again 200 ms later; returning true consumes the click so
        // the map does not apply its default marker-click behaviour.
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                marker.showInfoWindow();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marker.showInfoWindow();
                    }
                }, 200);
                return true;
            }
        });
        // Opens StudentDetailsActivity for student markers with the decoded student, trip id and
        // trip type; decoding failures are ignored.
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (!marker.getTitle().equalsIgnoreCase(getString(R.string.school_location)) &&
                        !marker.getTitle().equalsIgnoreCase(getString(R.string.current_location)) &&
                        !marker.getTitle().equalsIgnoreCase(getString(R.string.bus_location))) {
                    try {
                        Gson gson = new Gson();
                        student = gson.fromJson(marker.getSnippet(), StudentResponse.class);
                        Intent intent = new Intent(MapActivity.this, StudentDetailsActivity.class);
                        intent.putExtra(STUDENT_DATA, student);
                        intent.putExtra(TRIP_ID, tripId);
                        intent.putExtra("trip_type", tripType);
                        startActivity(intent);
                    } catch (Exception ex) {

                    }

                }
            }
        });

    }

    /**
     * Registers this activity for connection callbacks, so connect leads to onConnected or
     * onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * On API 23 and above, collects the storage and location permissions not yet granted and
     * requests them together, continuing in onRequestPermissionsResult; with everything granted,
     * or below API 23, it goes straight to setupLocation.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationFine = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int locationCoarse = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            int storageWrite = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (storageWrite != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                permissions.remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (locationFine != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                permissions.remove(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (locationCoarse != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                permissions.remove(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissions.isEmpty()) {

                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                setupLocation();
            }

        } else {
            setupLocation();
        }
    }

    /**
     * Requires fine or coarse location; with neither it returns without building the client.
     * Otherwise it enables the my-location layer, builds and connects the API client, moves the
     * map's location button and installs the map listeners, so setupMap only runs once location is
     * allowed.
     */
    private void setupLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        buildGoogleApiClient();
        // The button lookup is guarded by null checks on the map view and its first found child.
        if (mapView != null &&
                mapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            // and next place it, on bottom right (as Google Maps app)
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    locationButton.getLayoutParams();
            // position on right bottom
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);
        }
        mGoogleApiClient.connect();
        setupMap();
    }

    /**
     * Stores the map before anything else, because checkPermission and setupLocation both use
     * mGoogleMap.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();

        } else {
            setupLocation();
        }
    }

    /**
     * Runs after the API client connects. Without permission it asks again and stops. It places
     * the bus marker at the last known location, if any, then requests high-accuracy updates every
     * 100 ms with a 0.01 m minimum displacement, delivered to onLocationChanged.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission();
            return;
        }

        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(
                mGoogleApiClient);
        if (lastLocation != null) {
            currentLocationLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentLocationLatLng);
            markerOptions.title(getString(R.string.current_location));
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_32));
            //Adding Marker To Map
            currLocationMarker = mGoogleMap.addMarker(markerOptions);
        }
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100);
        mLocationRequest.setFastestInterval(100);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(0.01f);
        //Location Updates Will Be Received Continuously on This Activity
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    /**
     * The request counts as granted only if results are present and every one is granted; an empty
     * result, as when the request is interrupted, counts as denied. A denial asks no more and calls
     * setupLocation, which goes on if a location permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                    }
                }
                if (allGranted) {
                    // Permission Granted
                    ViewUtils.showSnackbar(btnStartStop, "Permission Granted");
                    setupLocation();
                } else {
                    // Permission Denied
                    setupLocation();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Stops updates only while connected, because removeLocationUpdates needs a connected client,
     * then disconnects and removes the bus marker; onStart reconnects and onConnected places a new
     * one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if (currLocationMarker != null) {
            currLocationMarker.remove();
        }
    }

    /**
     * Checks GPS each time the screen returns and, for a running trip with loaded students and a
     * fix, draws the markers and sends the list to LocationService again; without a fix the first
     * one does it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkLocation();
        if (!TextUtils.isEmpty(tripId)) {
            if (studentsLoaded && currentLocationLatLng != null) {
                startTrackingAndDrawMarkers(currentLocationLatLng);
            }
        }

    }

    /**
     * Unregisters the receivers and provider listeners and releases the alert sound. mReceiver and
     * the service binding exist only if a pick-up dialog started MokoService, so their removal is
     * wrapped to absorb the exception raised when they were never registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(studentPickUpReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(speedReceiver);
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(gpsChangeReceiver);
        if (NetworkChangeReceiver.connectivityReceiverListener == this)
            NetworkChangeReceiver.connectivityReceiverListener = null;
        if (GpsChangeReceiver.gpsReceiverListener == this)
            GpsChangeReceiver.gpsReceiverListener = null;
        // MediaPlayer.create gives null when the sound cannot be loaded.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        tripProvider.unregisterTripListener(this);
        tripProvider.unregisterAttendanceListener(this);
        tripProvider.unregisterStudentsListener(this);
        tripProvider.unregisterRouteListener(this);

        try {
            unregisterReceiver(mReceiver);
            unbindService(mServiceConnection);
        } catch (Exception ex) {
        }
    }

    /**
     * Handles each fused fix: stores it, updates the bearing, replaces the bus marker and, unless
     * the user has tapped the map, animates the camera to zoom 17. On the first fix that finds a
     * trip and a loaded student list it draws markers, starts tracking and sets firstTimeDraw.
     */
    @Override
    public void onLocationChanged(final Location location) {
        System.out.println("......Akl / onLocationChanged..");

        currentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        currentLocation = location;


        // Bearing trace: the first fix A sets both history fields to A and leaves bearing 0; fix B
        // makes previous A and temp B, so bearing is A.bearingTo(B); fix C shifts them to B and C.
        // From the second fix on, the rotation follows the last movement.
        if (previousLocation != null) {
            previousLocation = tempLocation;
            tempLocation = currentLocation;
            bearing = previousLocation.bearingTo(tempLocation);
        } else {
            previousLocation = location;
            tempLocation = location;


        }


        // The marker is recreated rather than moved, so only one bus marker exists at a time.
        if (currLocationMarker != null) {
            currLocationMarker.remove();
        }
        //Place current location marker
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocationLatLng);
        markerOptions.title(getString(R.string.current_location));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_32));
        currLocationMarker = mGoogleMap.addMarker(markerOptions);
        currLocationMarker.setRotation(bearing);
        //Move Map Camera to Current Location

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLocationLatLng)      // Sets the center of the map to location user
                .zoom(17)                   // Sets the zoom
                .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                .build();                   // Creates a CameraPosition from the builder
        if (!disableInteraction) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        }
        if (!TextUtils.isEmpty(tripId)) {
            if (!firstTimeDraw) {
                if (studentsLoaded) {
                    startTrackingAndDrawMarkers(currentLocationLatLng);
                    firstTimeDraw = true;
                }

            }
        }
    }

    /**
     * Request code 1 is ignored. A student chosen in StudentsActivity triggers
     * tripProvider.getRoute from the current fix to the student's coordinates, passed as strings,
     * with the path arriving in onGetRouteSuccess; without a fix no request is made. Other
     * requests act only on RESULT_OK, where 1001 and REQUEST_CODE_DEVICE_INFO both lead to
     * startScan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            return;
        }
        if (requestCode == DRAW_ROUTE_REQUEST_CODE && data != null) {
            Bundle bundle = data.getExtras();
            StudentResponse selectedStudent = bundle.getParcelable("student");
            if (selectedStudent != null) {
                if (currentLocationLatLng != null) {
                    tripProvider.getRoute(currentLocationLatLng.latitude + "",
                            currentLocationLatLng.longitude + "",
                            selectedStudent.getLat() + "",
                            selectedStudent.getLng() + "");
                }
            }
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    startScan();
                    break;
                case REQUEST_CODE_DEVICE_INFO:
                    startScan();
                    break;
            }
        }
    }


    /**
     * The school title makes the info-window adapter use default contents and the info-window
     * click ignore this marker.
     */
    void addSchoolMarker(LatLng latLng) {
        if (mGoogleMap != null) {
            mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(getString(R.string.school_location)).icon(BitmapDescriptorFactory.fromResource(R.drawable.school_32)));
        }
    }

    /**
     * Adds one student marker after Glide loads the photo as a bitmap. Entries with latitude or
     * longitude exactly 0, or flagged as school, are skipped, so a student at (24.7, 0.0) gets no
     * marker. On success the marker has an empty title and the student's JSON as snippet, which
     * the info-window code decodes; on load failure the error image is used and the title is the
     * student id, with the same snippet.
     */
    private void addMarkerToLocation(final StudentResponse student) {
        final LatLng latLng = new LatLng(student.getLat(), student.getLng());
        if (latLng.latitude != 0 && latLng.longitude != 0 && !student.getSchool()) {

            Glide.with(this).load(loginProvider.getSchoolUrl() + student.getPhoto()).asBitmap().fitCenter().placeholder(R.drawable.student_32).error(R.drawable.student_32).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap photo, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (mGoogleMap != null) {
                        // isTeacher equal to 1 is passed as isAbsent and selects the absent-style
                        // marker background.
                        mGoogleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title(""
                                )
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(getMarkerBitmapFromView(customMarkerView, photo, student.getIsTeacher() == 1)))).setSnippet(new Gson().toJson(student));
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    Bitmap photo = ((BitmapDrawable) errorDrawable).getBitmap();
                    mGoogleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(student.getId()
                            )
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(getMarkerBitmapFromView(customMarkerView, photo, false)))).setSnippet(new Gson().toJson(student));
                }
            });


        }
    }

    /**
     * Counts the dialog before showing it, then starts and binds MokoService so scanning begins;
     * any exception is printed and the count stays incremented.
     */
    private void showStudentPickupDialog(StudentResponse student) {

        try {

            dialogsCount++;

            showStudentDialog(student);
            isAnyDialogShowing = true;
            startMokoService();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds and shows a non-cancelable pick-up dialog for one student and starts its elapsed-time
     * label. The attended and missed buttons send the chosen status with the elapsed seconds
     * through tripProvider.sendStatus, dismiss the dialog, undo its screen offset and decrement
     * dialogsCount; the reset-time button only dismisses and decrements, keeping the offset.
     */
    void showStudentDialog(StudentResponse student) {
        // Recorded first so onScanDevice matches scans against this newest student.
        currentStudentDevice = student.getDevice();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_student_pickup, null);
        CircleImageView student_image = dialogView.findViewById(R.id.iv_profile_dialog);
        TextView student_name = dialogView.findViewById(R.id.tv_name_dialog);
        TextView time = dialogView.findViewById(R.id.tv_time);
        TextView reset_time = dialogView.findViewById(R.id.tv_reset_time);


        Glide.with(this).load(loginProvider.getSchoolUrl() + student.getPhoto()).placeholder(R.drawable.student_32).into(student_image);

        Log.e("Photo", loginProvider.getSchoolUrl() + student.getPhoto());
        student_name.setText(student.getFullName());

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = xPosition;
        wlp.y = yPosition;
        xPosition = xPosition + xTranslation;
        yPosition = yPosition + yTranslation;
        // Clearing the dim flag keeps the map visible behind stacked dialogs.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        reset_time.setOnClickListener(view -> {
            dialogsCount--;
            // Scanning and the sound stop only when this was the last open dialog and the service
            // is bound.
            if (mMokoService != null && dialogsCount < 1) {
                mMokoService.stopScanDevice();
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
            }
            alertDialog.dismiss();
            showingDialogs.remove(student.getId());


        });
        if (student.getIsTeacher() == 1) {
            dialogView.findViewById(R.id.tv_teacher).setVisibility(View.VISIBLE);
        } else {
            dialogView.findViewById(R.id.tv_teacher).setVisibility(View.GONE);
        }


        dialogView.findViewById(R.id.btn_attended).setOnClickListener(view -> {

            ViewUtils.showSnackbar(btnStartStop, getString(R.string.picked_up));
            // The elapsed text is read before dismissing, which stops this dialog's timer.
            int seconds = getTimeInSecond(time.getText().toString());
            // The final argument is true for non-teachers.
            tripProvider.sendStatus(tripId, student.getId(), seconds, Constants.StudentStatusType.PICKED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
            alertDialog.dismiss();
            showingDialogs.remove(student.getId());
            dialogsCount--;


            yPosition = yPosition - yTranslation;
            xPosition = xPosition - xTranslation;
            if (mMokoService != null && dialogsCount < 1) {
                mMokoService.stopScanDevice();
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
            }

        });
        // On return trips only the attended choice is offered.
        if (tripType == Constants.TripType.RETURN.getValue()) {
            dialogView.findViewById(R.id.btn_not_attended).setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.btn_not_attended).setOnClickListener(view -> {


            ViewUtils.showSnackbar(btnStartStop, getString(R.string.missed));
            int seconds = getTimeInSecond(time.getText().toString());
            tripProvider.sendStatus(tripId, student.getId(), seconds, Constants.StudentStatusType.MISSED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
            alertDialog.dismiss();
            showingDialogs.remove(student.getId());

            yPosition = yPosition - yTranslation;
            xPosition = xPosition - xTranslation;
            dialogsCount--;
            if (mMokoService != null && dialogsCount < 1) {
                mMokoService.stopScanDevice();
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
            }


        });


        // The dialog is shown before its timer starts; the timer writes to this dialog's own time
        // label and stops when this dialog closes.
        alertDialog.show();
        startTimer(time, alertDialog.isShowing());
        Disposable timer = timerDisposal;
        alertDialog.setOnDismissListener(dialog -> timer.dispose());
    }

    void getShowedDialogs(String student_id) {

        ArrayList list = new ArrayList(showingDialogs.keySet());
        ((AlertDialog) list.get(0)).show();
    }

    /**
     * Builds a pick-up dialog for each student in the list with the same layout, placement and
     * status reporting as showStudentDialog, but its buttons stop the sound directly and never
     * touch dialogsCount, showingDialogs or the Moko scan.
     */
    void createDialogsForStudents(ArrayList<StudentResponse> students) {

        for (int i = 0; i < students.size(); i++) {
            StudentResponse student = students.get(i);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_student_pickup, null);
            CircleImageView student_image = dialogView.findViewById(R.id.iv_profile_dialog);
            TextView student_name = dialogView.findViewById(R.id.tv_name_dialog);
            TextView time = dialogView.findViewById(R.id.tv_time);
            TextView reset_time = dialogView.findViewById(R.id.tv_reset_time);


            Glide.with(this).load(loginProvider.getSchoolUrl() + student.getPhoto()).placeholder(R.drawable.student_32).into(student_image);
            Log.e("Photo", loginProvider.getSchoolUrl() + student.getPhoto());
            student_name.setText(student.getFullName());

            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            Window window = alertDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = xPosition;
            wlp.y = yPosition;
            xPosition = xPosition + xTranslation;
            yPosition = yPosition + yTranslation;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setView(dialogView);
            alertDialog.setCancelable(false);
            reset_time.setOnClickListener(view -> {
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();
                alertDialog.dismiss();


            });
            if (student.getIsTeacher() == 1) {
                dialogView.findViewById(R.id.tv_teacher).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.tv_teacher).setVisibility(View.GONE);
            }


            dialogView.findViewById(R.id.btn_attended).setOnClickListener(view -> {

                ViewUtils.showSnackbar(btnStartStop, R.string.picked_up);
                int seconds = getTimeInSecond(time.getText().toString());
                tripProvider.sendStatus(tripId, student.getId(), seconds, Constants.StudentStatusType.PICKED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
                alertDialog.dismiss();


                yPosition = yPosition - yTranslation;
                xPosition = xPosition - xTranslation;
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();


            });
            if (tripType == Constants.TripType.RETURN.getValue()) {
                dialogView.findViewById(R.id.btn_not_attended).setVisibility(View.GONE);
            }
            dialogView.findViewById(R.id.btn_not_attended).setOnClickListener(view -> {


                ViewUtils.showSnackbar(btnStartStop, R.string.missed);
                int seconds = getTimeInSecond(time.getText().toString());
                tripProvider.sendStatus(tripId, student.getId(), seconds, Constants.StudentStatusType.MISSED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
                alertDialog.dismiss();

                yPosition = yPosition - yTranslation;
                xPosition = xPosition - xTranslation;
                mediaPlayer.stop();
                mediaPlayer.prepareAsync();


            });


            startTimer(time, alertDialog.isShowing());
            Disposable timer = timerDisposal;
            alertDialog.setOnDismissListener(dialog -> timer.dispose());

        }


    }

    private void resetTimer(TextView time) {

        if (!timerDisposal.isDisposed()) {
            timerDisposal.dispose();
            mMokoService.stopScanDevice();
        }
    }

    /**
     * Emits 0, 1, 2 and so on once per second, starting one second after subscription, on an io
     * thread, and delivers them on the main thread as minutes:seconds without padding: 5 gives
     * "0:5" and 75 gives "1:15". The new subscription replaces timerDisposal.
     */
    public void startTimer(TextView time, boolean showing) {

        Observable<Long> minuteObservable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        timerDisposal = minuteObservable.subscribe
                (
                        l -> {
                            if (l != null)
                                time.setText(l / 60 + ":" + l % 60);
                            else
                                time.setText("0:0");
                        }
                );
    }

    /**
     * Converts an "m:s" label back to seconds, so "1:15" gives 75. Text without a colon or
     * non-numeric parts fall into the catch and give 0.
     */
    public int getTimeInSecond(String time) {

        try {
            String[] timeParts = time.split(":");
            return Integer.parseInt(timeParts[0]) * 60 + Integer.parseInt(timeParts[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Renders the shared marker layout to a bitmap: picks the normal or absent background, sets
     * the photo, measures with unspecified size, lays out at that size and draws into a new
     * ARGB_8888 bitmap of the measured dimensions. The image and frame are looked up in
     * customMarkerView, so the markerView passed in must be that same view.
     */
    private Bitmap getMarkerBitmapFromView(View markerView, Bitmap photo, boolean isAbsent) {
        CircleImageView img = customMarkerView.findViewById(R.id.profile_image);
        FrameLayout frameLayout = customMarkerView.findViewById(R.id.custom_marker_view);
        if (isAbsent) {
            frameLayout.setBackgroundResource(R.drawable.marker_absent_32);
        } else {
            frameLayout.setBackgroundResource(R.drawable.marker_32);
        }
        img.setImageBitmap(photo);

        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.buildDrawingCache();
        Bitmap returnedBitmap =
                Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = markerView.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        markerView.draw(canvas);
        return returnedBitmap;
    }

    private void clearMap() {
        mGoogleMap.clear();
    }

    /**
     * Converts the route's string coordinates to map points and draws them as one red polyline of
     * width 7, kept in polylines so removeRoutePath can erase it. A coordinate that does not parse
     * throws NumberFormatException to the caller.
     */
    private void drawRoutePath(List<com.dravorio.bustracking.Models.LatLng> path) {

        LatLng[] latLngs = new LatLng[path.size()];
        for (int i = 0; i < path.size(); i++) {
            latLngs[i] = new LatLng(Double.parseDouble(path.get(i).getLat()), Double.parseDouble(path.get(i).getLng()));
        }
        PolylineOptions polylineOptions = new PolylineOptions()
                .add(latLngs)
                .width(7)
                .color(Color.RED);
        polylines.add(mGoogleMap.addPolyline(polylineOptions));
    }

    private void drawLine(LatLng start, LatLng end) {


        PolylineOptions polylineOptions = new PolylineOptions()
                .add(start, end)
                .width(5)
                .color(Color.BLUE);
        mGoogleMap.addPolyline(polylineOptions);
    }

    private void drawRouteBetweenPoints(List<com.dravorio.bustracking.Models.LatLng> points) {
        for (int i = 0; i < points.size() - 1; i++) {

            LatLng start = new LatLng(Double.parseDouble(points.get(i).getLat()), Double.parseDouble(points.get(i).getLng()));
            LatLng end = new LatLng(Double.parseDouble(points.get(i + 1).getLat()), Double.parseDouble(points.get(i + 1).getLng()));
            drawLine(start, end);
        }
    }

    /**
     * Keeps only students whose status is EXIST, sorts them with StudentComparator and replaces
     * the static list with a copy; the flag is set even when nothing remains.
     */
    @Override
    public void onGetStudentsSuccess(List<StudentResponse> studentResponses) {

        studentResponses = removeAbsentFromTrip(studentResponses);
        Collections.sort(studentResponses, new StudentComparator());
        studentsList = new ArrayList<>(studentResponses);
        studentsLoaded = true;

    }

    /**
     * Draws a marker for every student on the first call, then frames a copy of the list for
     * LocationService. For GOING, the current position goes to the front and the school to the
     * end; for RETURN, the school goes to the front and the last entry is marked last. The first
     * entry is then dropped, removing that synthetic front element: [A, B] becomes [A, B, school]
     * on a going trip and [A, B(last)] on a return trip.
     */
    private void startTrackingAndDrawMarkers(LatLng currentLocationLatLng) {
        StudentResponse currentPosition = new StudentResponse();
        currentPosition.setLat(currentLocationLatLng.latitude);
        currentPosition.setLng(currentLocationLatLng.longitude);
        currentPosition.setSchool(true);
        currentPosition.setPhoto("https://ibb.co/9Nhpt0J");


        StudentResponse schoolLocation = new StudentResponse();
        schoolLocation.setLat(loginProvider.getSchoolLocation().getLat());
        schoolLocation.setLng(loginProvider.getSchoolLocation().getLng());
        schoolLocation.setSchool(true);
        schoolLocation.setStatus(Constants.StudentStatusType.EXIST.getValue());
        schoolLocation.setIsTeacher(0);
        schoolLocation.setChecked(false);
        schoolLocation.setPhoto("https://ibb.co/9Nhpt0J");
        schoolLocation.setIsLast(true);
        // Markers are drawn before the synthetic entries are inserted, and school entries would be
        // skipped by addMarkerToLocation anyway.
        if (!firstTimeDraw) {
            for (int i = 0; i < studentsList.size(); i++) {
                addMarkerToLocation(studentsList.get(i));
            }
        }
        ArrayList<StudentResponse> stops = new ArrayList<>(studentsList);

        if (tripType == Constants.TripType.GOING.getValue()) {
            if (!firstTimeDraw) {
                addSchoolMarker(new LatLng(loginProvider.getSchoolLocation().getLat(), loginProvider.getSchoolLocation().getLng()));
            }
            stops.add(0, currentPosition);
            stops.add(schoolLocation);

        } else if (tripType == Constants.TripType.RETURN.getValue()) {
            if (!firstTimeDraw) {
                addSchoolMarker(new LatLng(loginProvider.getSchoolLocation().getLat(), loginProvider.getSchoolLocation().getLng()));
            }
            stops.add(0, schoolLocation);
            // With an empty student list the only entry is the school just inserted; it is marked
            // last and then removed below, leaving an empty list.
            stops.get(stops.size() - 1).setIsLast(true);
        }

        if (stops.size() > 0) {
            stops.remove(0);
        }
        if (tripId != null) {
            startTrackingService(tripId, stops);
        }
        firstTimeDraw = true;

    }

    /**
     * Builds a new list rather than editing the input, keeping only entries with the EXIST status.
     */
    private List<StudentResponse> removeAbsentFromTrip(List<StudentResponse> studentResponses) {
        List<StudentResponse> studentExistsList = new ArrayList<>();
        for (int i = 0; i < studentResponses.size(); i++) {
            if (studentResponses.get(i).getStatus() == Constants.StudentStatusType.EXIST.getValue()) {
                studentExistsList.add(studentResponses.get(i));
            }
        }
        return studentExistsList;
    }

    /**
     * Switches the button to end-trip and starts LocationService with the trip id from the
     * response before storing it. Constants.tripIsStarted is set true only after
     * startTrackingService has read it for the intent.
     */
    @Override
    public void onStartTripSuccess(StartTripResponse response) {
        btnStartStop.setText(getString(R.string.end_trip));
        btnStartStop.setBackgroundResource(R.drawable.bg_rounded_corner_red);
        startTrackingService(response.getValue(), studentsList);
        tripId = response.getValue();
        ViewUtils.showSnackbar(btnStartStop, R.string.trip_started);
        Constants.tripId = tripId;
        Constants.tripIsStarted = true;
        progressHandler.hideProgress();
        ProgressHandler.hideProgress(mProgressDialog);
    }

    /**
     * Sends the trip context and the student list to LocationService with the start_service
     * action. From Android O the service is started as a foreground service, which must then call
     * startForeground promptly.
     */
    public void startTrackingService(String tripId, ArrayList<StudentResponse> studentsList) {
        Intent serviceIntent = new Intent(MapActivity.this, LocationService.class);
        serviceIntent.putParcelableArrayListExtra(STUDENT_LIST, studentsList);
        serviceIntent.putExtra(TRIP_ID, tripId);
        serviceIntent.putExtra("supervisor_id", supervisorId);
        serviceIntent.putExtra("bus_id", busId);
        serviceIntent.putExtra("driver_id", driverId);
        serviceIntent.putExtra("user_id", userId);
        serviceIntent.putExtra(TRIP_ENDED, tripEnded);
        serviceIntent.putExtra("supervisor_name", supervisorName);
        serviceIntent.putExtra("trip_type", tripType);
        serviceIntent.setAction("start_service");
        serviceIntent.putExtra("tripIsStarted", Constants.tripIsStarted);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    @Override
    public void onStartTripFailure(int status, String message) {
        progressHandler.hideProgress();
        ProgressHandler.hideProgress(mProgressDialog);
        ViewUtils.showSnackbar(btnStartStop, message);
    }

    /**
     * Clears the trip state both here and in Constants, hides the button so no new trip starts
     * from this screen, and stops LocationService.
     */
    @Override
    public void onEndTripSuccess(Integer response) {
        Constants.tripIsStarted = false;
        Constants.tripType = 0;
        Constants.tripId = null;
        tripId = null;
         ViewUtils.showSnackbar(btnStartStop, R.string.trip_ended);
        btnStartStop.setVisibility(View.GONE);
        progressHandler.hideProgress();
        ProgressHandler.hideProgress(mProgressDialog);

        Intent serviceIntent = new Intent(MapActivity.this, LocationService.class);
        stopService(serviceIntent);
    }

    @Override
    public void onEndTripFailure(int status, String message) {
        ViewUtils.showSnackbar(btnStartStop, message);
        progressHandler.hideProgress();
        ProgressHandler.hideProgress(mProgressDialog);
    }

    @Override
    public void onGetStudentsFailure(int status, String message) {
        ViewUtils.showSnackbar(btnStartStop, message);
    }

    /**
     * Removes the drawn route lines from the map.
     */
    @OnClick(R.id.tv_clear_route)
    public void clearRoute() {
        removeRoutePath();
    }

    @Override
    public void onAttendanceSuccess() {

    }

    private void connectBetweenPointsWithRoute(ArrayList<Route> routes) {
        if (polylines.size() > 0) {
            for (Polyline poly : polylines) {
                poly.remove();
            }
        }
        polylines = new ArrayList<>();
        for (int j = 0; j < routes.size(); j++) {
            PolylineOptions polyOptions = new PolylineOptions();
            polyOptions.color(getResources().getColor(R.color.colorAccent));
            polyOptions.width(10 + (j * 3));
            polyOptions.addAll(routes.get(j).getPoints());
            Polyline polyline = mGoogleMap.addPolyline(polyOptions);
            polylines.add(polyline);
        }
    }

    @Override
    public void onAttendanceFailure(int status, String message) {
        ViewUtils.showSnackbar(btnStartStop, message);
    }

    /**
     * Removes every tracked route polyline from the map; the list itself is kept.
     */
    private void removeRoutePath() {
        if (polylines.size() > 0) {
            for (Polyline poly : polylines) {
                poly.remove();
            }
        }
    }

    /**
     * Offline banner, visible while there is no network.
     */
    TextView tvConnection;

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            tvConnection.setVisibility(View.GONE);
        } else {
            tvConnection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When GPS turns off, queues a GpsStatus report for the supervisor and bus through
     * messagingClient.storeAndForward, then shows the GPS prompt; turning on needs nothing here.
     */
    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (!isGpsEnabled) {
            messagingClient.storeAndForward(this, pref.getUrl() + "Bus/GPSStop", new GpsStatus(supervisorId, busId));
            checkLocation();
        }
    }

    /**
     * A path needs at least two points to form a line; shorter results leave any existing route on
     * screen, longer ones replace it.
     */
    @Override
    public void onGetRouteSuccess(List<com.dravorio.bustracking.Models.LatLng> path) {
        if (path.size() >= 2) {
            removeRoutePath();
            drawRoutePath(path);
        }
    }

    @Override
    public void onGetRouteFailure(int status, String message) {
        ViewUtils.showSnackbar(btnStartStop, message);
    }


    private void startScan() {
        if (mMokoService != null) {
            mMokoService.startScanDevice(this);
        }
    }

    /**
     * Clears the devices seen during the previous scan.
     */
    @Override
    public void onStartScan() {
        beaconXInfoHashMap.clear();
        ViewUtils.showSnackbar(btnStartStop, "start scanning...");
    }

    /**
     * Parses each scanned device and ignores those that cannot be parsed. When a pick-up dialog
     * has set currentStudentDevice, a MAC equal to it ignoring case plays the alert and shows the
     * MAC, and any other device shows a not-found message. Exceptions are ignored.
     */
    @Override
    public void onScanDevice(DeviceInfo device) {
        try {
            BeaconXInfo beaconXInfo = beaconXInfoParseable.parseDeviceInfo(device);

            if (beaconXInfo == null) {
                return;
            }

            if (currentStudentDevice != null) {
                if (currentStudentDevice.equalsIgnoreCase(device.mac)) {
                    mediaPlayer.start();
                    mediaPlayer.start();
                    mediaPlayer.start();
                    ViewUtils.showSnackbar(btnStartStop, beaconXInfo.mac+"");
                } else {
                    ViewUtils.showSnackbar(btnStartStop, "can't find student device");
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Announces the end of a scan; a failure to show the message is ignored.
     */
    @Override
    public void onStopScan() {
        try {
            ViewUtils.showSnackbar(btnStartStop, "Stop scanning");
        } catch (Exception ex) {
        }
    }


    private void updateDevices() {
        beaconXInfos.clear();
        if (TextUtils.isEmpty(filterName) && filterRssi == -127) {
            beaconXInfos.addAll(beaconXInfoHashMap.values());
        } else {
            ArrayList<BeaconXInfo> beaconXInfosFilter = new ArrayList<>(beaconXInfoHashMap.values());
            Iterator<BeaconXInfo> iterator = beaconXInfosFilter.iterator();
            while (iterator.hasNext()) {
                BeaconXInfo beaconXInfo = iterator.next();
                if (beaconXInfo.rssi > filterRssi) {
                    if (TextUtils.isEmpty(filterName)) {
                        continue;
                    } else {
                        if (TextUtils.isEmpty(beaconXInfo.name) && TextUtils.isEmpty(beaconXInfo.mac)) {
                            iterator.remove();
                        } else if (!TextUtils.isEmpty(beaconXInfo.name) || !TextUtils.isEmpty(beaconXInfo.mac)) {
                            if (TextUtils.isEmpty(beaconXInfo.name) && beaconXInfo.mac.toLowerCase().replaceAll(":", "").contains(filterName.toLowerCase())) {
                                continue;
                            }
                            if (TextUtils.isEmpty(beaconXInfo.mac) && beaconXInfo.name.toLowerCase().contains(filterName.toLowerCase())) {
                                continue;
                            }
                            if (!TextUtils.isEmpty(beaconXInfo.name) && !TextUtils.isEmpty(beaconXInfo.mac)) {
                                if (beaconXInfo.name.toLowerCase().contains(filterName.toLowerCase()) || beaconXInfo.mac.toLowerCase().replaceAll(":", "").contains(filterName.toLowerCase())) {
                                    continue;
                                }
                            }
                            iterator.remove();
                        }
                    }
                } else {
                    iterator.remove();
                }
            }
            beaconXInfos.addAll(beaconXInfosFilter);
        }
        Collections.sort(beaconXInfos, new Comparator<BeaconXInfo>() {
            @Override
            public int compare(BeaconXInfo lhs, BeaconXInfo rhs) {
                if (lhs.rssi > rhs.rssi)
                    return -1;
                if (lhs.rssi < rhs.rssi)
                    return 1;
                return 0;
            }
        });
        ViewUtils.showSnackbar(btnStartStop, "" + beaconXInfos.size());
    }

    /**
     * Uploads buffered bus locations now and whenever the Room table changes while this activity is
     * at least started; a new call replaces the observer of the previous one. Each row gets the
     * current tripEnded value as its status and is written to Buses/<busId>/1, so the last row in
     * the list is the value left there. The whole list is then posted to TrackingBusList in the
     * current language.
     */
    public void updateBusLocation() {
        if (bufferedLocations != null) {
            bufferedLocations.removeObservers(this);
        }
        bufferedLocations = busLocationDao.getAllBusLocations();
        bufferedLocations.observe(this, new Observer<List<BusLocation>>() {
            @Override
            public void onChanged(List<BusLocation> busLocations) {
                Log.w("UpdateBusLocation", "onChanged" + busLocations.size());
                // Deleting the sent rows after an upload makes the LiveData emit the rows buffered
                // meanwhile, or an empty list, which this check ignores, so the observer does not
                // loop.
                if (busLocations.size() > 0) {
                    String key = mDatabase.push().getKey();
                    for (int i = 0; i < busLocations.size(); i++) {
                        busLocations.get(i).setTripStatus(tripEnded + "");
                        mDatabase.child("Buses").child(busId).child("1")
                                .setValue(busLocations.get(i)).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.w("UpdateBusLocationtttt", "Success");

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.w("UpdateBusLocationtttt", "OnFailureListener");

                            }
                        });
                    }

                    Gson gson = new Gson();
                    String jsonString = gson.toJson(busLocations);

                    String url = prefManager.getUrl() + "api/" + languageSwitcher.getCurrentLanguage() + "/Bus/TrackingBusList";

                    // Retrofit calls onResponse for any HTTP reply, error statuses included, so
                    // only the rows sent are deleted, and only when the server took them; refused
                    // rows and network failures keep the rows for a later attempt.
                    webApiInterface.updateLocationList(url, Utility.getToken(), busLocations)
                            .enqueue(new retrofit2.Callback<Integer>() {
                                @Override
                                public void onResponse(Call<Integer> call, Response<Integer> response) {

                                    Log.w("UpdateBusLocation", "onResponse" + busLocations.size());
                                    System.out.println(".... Akl/UpdateBusLocation/MapActivity/api==> " + String.valueOf(response.body()));
                                    if (response.isSuccessful()) {
                                        Executor.IOThread(() -> {
                                            busLocationDao.delete(busLocations);
                                        });
                                    }
                                    Executor.IOThread(() -> {
                                        // Every attempt is logged with the URL, connectivity flag,
                                        // reply and sent JSON.
                                        logDao.saveLogs(new LogOfSystem("UpdateBusLocation", url, internetStatus, response.toString(), jsonString, BaseActivity.getDateTime()));
                                    });

                                }

                                @Override
                                public void onFailure(Call<Integer> call, Throwable t) {
                                    Log.w("UpdateBusLocation", "Failure " + busLocations.size());
                                    Executor.IOThread(() -> {
                                        logDao.saveLogs(new LogOfSystem("UpdateBusLocation", url, internetStatus, t.getMessage() + " " + t.getLocalizedMessage(), jsonString, BaseActivity.getDateTime()));
                                    });


                                }
                            });

                }
            }
        });
        logDao.getLogs().observe(this, new Observer<List<LogOfSystem>>() {
            @Override
            public void onChanged(List<LogOfSystem> logOfSystems) {
                if (logOfSystems != null && logOfSystems.size() > 0) {
                    for (int i = 0; i < logOfSystems.size(); i++) {
                    }
                }
            }
        });
    }

}
