/*
 * onStartCommand stores the trip fields and stop list, moves the service to the foreground and
 * connects the location client once. onConnected then asks for a fix every second. Each fix goes
 * through onLocationChanged to the speed broadcast, the publishing step and announceNextStop. Trip
 * fields set at start are read for every fix, so a later start_service changes what the following
 * fixes publish. onDestroy stops updates and disconnects, and START_NOT_STICKY means a killed
 * service is not restarted on its own.
 */
package com.dravorio.bustracking;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dravorio.Service.DriverNotificationManager;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Injection.GraphProvider;
import com.dravorio.bustracking.Models.BusLocation;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Network.ConnectionUtils;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.db.Executor;
import com.dravorio.bustracking.db.database.BusDatabase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * Foreground service that tracks the bus during a trip. For each location fix it reports the
 * speed, publishes the bus location (to Firebase and the web API when online, to the Room buffer
 * otherwise) and announces the pick-up when the bus comes near the next stop of the ordered list
 * MapActivity sends.
 */
public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Both actions go out as local broadcasts, so only receivers registered with
     * LocalBroadcastManager in this process hear them.
     */
    public static final String ACTION_PICKUP = "com.dravorio.bustracking.Service_ACTION_PICKUP";
    public static final String ACTION_SPEED = "com.dravorio.bustracking.Service_ACTION_SPEED";
    /**
     * How near a stop the bus must come, in metres, for its pick-up to be announced.
     */
    static final float PICKUP_DISTANCE = 50;
    /**
     * Every start uses the same id, so a repeated startForeground updates the one ongoing
     * notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Filled by the inject call in onCreate; these are null before it runs.
     */
    @Inject
    MessagingClient messagingClient;
    @Inject
    PrefManager prefManager;

    private GoogleApiClient googleApiClient;
    /**
     * Starts empty, so announceNextStop has nothing to check until a start_service arrives.
     */
    private ArrayList<StudentResponse> students = new ArrayList<>();
    /**
     * The stops of this trip already announced, by rider id and kind; the school has neither.
     */
    private final Set<String> announcedStops = new HashSet<>();
    /**
     * Copied from the last start_service intent and put into every published location. tripId also
     * decides whether the announced stops are kept.
     */
    private String tripId;
    private String busId;
    private boolean tripEnded;
    private boolean tripIsStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        GraphProvider.getInstance().getGraph().inject(this);
    }

    /**
     * Each start_service replaces the trip and stop list of the previous one. The stops already
     * announced stay announced while the trip id is the same; another trip starts afresh.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, and a null intent, leave the service as it is.
        if (intent != null && "start_service".equals(intent.getAction())) {
            ArrayList<StudentResponse> list = intent.getParcelableArrayListExtra("student_list");
            students = list != null ? list : new ArrayList<StudentResponse>();
            // Compared before tripId is overwritten below; TextUtils.equals is true for two nulls.
            if (!TextUtils.equals(tripId, intent.getStringExtra("trip_id"))) {
                announcedStops.clear();
            }
            tripId = intent.getStringExtra("trip_id");
            busId = intent.getStringExtra("bus_id");
            tripEnded = intent.getBooleanExtra("trip_ended", false);
            tripIsStarted = intent.getBooleanExtra("tripIsStarted", false);
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, DriverNotificationManager.getChannelId())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.tracking_trip))
                    .setSmallIcon(R.drawable.bus_32)
                    .setOngoing(true)
                    .build());
            // The client is built and connected only on the first start. Later starts keep the
            // running updates, which then use the new fields.
            if (googleApiClient == null) {
                googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
                googleApiClient.connect();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without either fine or coarse permission, no updates are requested and no fixes arrive.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationRequest request = new LocationRequest();
        // Fixes are asked for every 1000 ms, and never faster, at high accuracy.
        request.setInterval(1000);
        request.setFastestInterval(1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // getSpeed is in metres per second; multiplying by 3.6 gives km/h, rounded, so 12.5 m/s
        // becomes 45.
        long speed = Math.round(location.getSpeed() * 3.6);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SPEED).putExtra("speed", speed));

        final BusLocation busLocation = new BusLocation();
        busLocation.setTripId(tripId);
        busLocation.setBusSpeed((int) speed);
        busLocation.setLatMap(location.getLatitude());
        busLocation.setLngMap(location.getLongitude());
        busLocation.setTripIsStarted(tripIsStarted);
        // The status is the text "true" or "false" of tripEnded.
        busLocation.setTripStatus(String.valueOf(tripEnded));
        busLocation.setActionDateTime(BaseActivity.getDateTime());
        if (ConnectionUtils.isNetworkAvailable(this)) {
            // Each bus has one node under child "1", and setValue overwrites it, so it always
            // holds the latest fix.
            FirebaseDatabase.getInstance().getReference().child("Buses").child(busId).child("1").setValue(busLocation);
            // The same fix goes to the web API; MessagingClient keeps it and retries if the post
            // fails.
            messagingClient.storeAndForward(this, prefManager.getUrl() + "api/en/Bus/TrackingBus", busLocation);
        } else {
            // Offline fixes are written to the database on the IO thread, and Firebase is not
            // touched.
            Executor.IOThread(() -> BusDatabase.INSTANCE.busDao().insert(busLocation));
        }
        // Runs for every fix, online or not.
        announceNextStop(location);
    }

    /**
     * The next stop is the first one not yet announced; each stop is announced once a trip, also
     * when MapActivity sends the list again.
     */
    private void announceNextStop(Location location) {
        // Walks the list in order. Only the first unannounced stop is tested, because the loop
        // returns after it whether or not the bus is near. For example, with stops A, B and C,
        // where A is already announced, a fix 30 m from C and 200 m from B announces nothing.
        for (StudentResponse stop : students) {
            // The key joins the id and the student flag, so the same id with a different flag
            // counts as a separate stop.
            String key = stop.getId() + "/" + stop.getIsStudent();
            if (!announcedStops.contains(key)) {
                float[] distance = new float[1];
                // distanceBetween writes the distance in metres into distance[0].
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), stop.getLat(), stop.getLng(), distance);
                // The test is "less than or equal", so a stop exactly 50 m away counts.
                if (distance[0] <= PICKUP_DISTANCE) {
                    // The stop is marked before the broadcast, so the next fix moves on to the
                    // following stop.
                    announcedStops.add(key);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_PICKUP)
                            .putExtra("student_object", stop)
                            .putExtra("LAST_STUDENT_POSITION", stop.getIsLast()));
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            // removeLocationUpdates needs a connected client; a client that is still connecting is
            // only disconnected.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
        // The true argument also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
