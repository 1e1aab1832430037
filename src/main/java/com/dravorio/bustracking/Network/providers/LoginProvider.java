/*
 * Talks to the backend and to Firebase for a bus-tracking session. login, getBuses and getAllBuses
 * build a URL from the stored base URL and current language, call WebApiInterface asynchronously,
 * and pass each outcome to the registered listeners of its kind. getBusLocation listens on the
 * newest Firebase entry under Buses/busId and forwards updates to the location listeners. Login
 * stores the token and session user, and a successful getBuses stores the school location and trip
 * type for the getters. Many outcomes are also saved through LogDao on an IO thread. Call order
 * matters: login sets logDao, and setBusId must come before getBusLocation or stopListener.
 */
package com.dravorio.bustracking.Network.providers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Injection.BaseComponent;
import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.BusResponse;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Models.Response.LoginResponse;
import com.dravorio.bustracking.Models.SchoolLocation;
import com.dravorio.bustracking.Models.User;
import com.dravorio.bustracking.Models.request.LoginRequest;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.db.Executor;
import com.dravorio.bustracking.db.dao.LogDao;
import com.dravorio.bustracking.db.database.BusDatabase;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginProvider extends BaseComponent {

    /**
     * Single session user for this instance. login fills in the user name and password, and a
     * successful response adds the token before the user is stored in the session.
     */
    User user;

    @Inject
    WebApiInterface webApiInterface;

    @Inject
    LanguageSwitcher languageSwitcher;

    @Inject
    PrefManager pref;

    @Inject
    Context context;

    /**
     * Assigned only in login, from BusDatabase.INSTANCE. The logging lambdas in getBuses,
     * getAllBuses and getBusLocation dereference it on the IO thread, so login must have run on
     * this instance first.
     */
    LogDao logDao;

    /**
     * Each register method skips a listener already present by equals, so a listener gets each
     * event once. Dispatch loops over these lists directly, so listeners should not register or
     * unregister from inside a callback.
     */
    private List<BusesLocationListener> busLocationListeners;
    private List<AuthListener> authListeners;
    private List<BusesListener> busesListeners;
    private List<AllBusesListener> allBusesListeners;

    /**
     * Admin website from the last successful login; null until then.
     */
    private String schoolUrl;
    /**
     * busId is set only through setBusId and names the Firebase child that getBusLocation listens
     * on and that log entries record.
     */
    private  String busId ,jwt;
    private SchoolLocation schoolLocation;
    private Integer tripType;
    /**
     * Root reference taken when the object is constructed, so the default Firebase app must
     * already be initialized when LoginProvider is created.
     */
    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

    public LoginProvider() {
        this.authListeners = new ArrayList<>();
        this.busLocationListeners=new ArrayList<>();
        this.busesListeners = new ArrayList<>();
        this.allBusesListeners = new ArrayList<>();
        user = new User();
    }

    /**
     * Also rebuilds lastQuery. For busId "7" it selects the child with the highest key under
     * Buses/7. getBusLocation and stopListener both read these fields, so this must be called
     * first.
     */
    public void setBusId(String busId) {
        this.busId = busId;
        lastQuery = databaseReference.child("Buses").child(busId).orderByKey().limitToLast(1);
    }

    public void registerAuthListener(AuthListener listener) {
        if (!authListeners.contains(listener))
            authListeners.add(listener);
    }

    public void unregisterAuthListener(AuthListener listener) {
        authListeners.remove(listener);
    }

    public void registerBusListener(BusesListener listener) {
        if (!busesListeners.contains(listener))
            busesListeners.add(listener);
    }

    public void unregisterBusListener(BusesListener listener) {
        busesListeners.remove(listener);
    }

    public void registerAllBusesListener(AllBusesListener listener) {
        if (!allBusesListeners.contains(listener))
            allBusesListeners.add(listener);
    }

    public void unregisterAllBusesListener(AllBusesListener listener) {
        allBusesListeners.remove(listener);
    }

    public void registerBusesLocationListener(BusesLocationListener listener) {
        if (!busLocationListeners.contains(listener))
            busLocationListeners.add(listener);
    }

    public void unregisterBusesLocationListener(BusesLocationListener listener) {
        busLocationListeners.remove(listener);
    }


    /**
     * Sends the credentials asynchronously and reports the result through authListeners. The user
     * name and password are also copied into static Constants fields.
     */
    public void login(String userName, String password) {
        logDao = BusDatabase.INSTANCE.logDao();
        Constants.UserName = userName;
        Constants.Password = password;

        // Log payload with asterisks in place of the password, so saved log records hold the user
        // name but not the secret.
        String data = "{username:"+userName+",password:***}";
        // If getCurrentLanguage returns "en", this yields the base URL followed by
        // "api/en/Auth/Login".
        String url = pref.getUrl() + "api/" + languageSwitcher.getCurrentLanguage() + "/Auth/Login";
        Log.w("URL", url);

        webApiInterface.login("application/json",url,
                new LoginRequest(userName, password))
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                        if (response.isSuccessful()) {
                            // Success needs both an HTTP 2xx status and a non-empty user id; a 2xx
                            // response without a user id is reported as failure code 0.
                            if (!TextUtils.isEmpty(response.body().getUserId())) {
                                // The token is stored through Utility first and read back from
                                // there into the session user.
                                Utility.setToken(response.body().getAccessToken());

                                schoolUrl = response.body().getAdminWebsite();
                                // Session user gets the token and the user name and password
                                // set after enqueue.
                                user.setToken(Utility.getToken());
                                pref.addUserToSession(user);
                                for (AuthListener listener : authListeners) {
                                    listener.onLoginSuccess(response.body());
                                }
                            }
                            else {
                                for (AuthListener listener : authListeners) {
                                    listener.onLoginFailure(0, context.getString(R.string.something_went_wrong));
                                }
                            }

                            // A log entry is written for every 2xx response, whether or not it
                            // carried a user id; a non-2xx response only notifies the listeners.
                            Executor.IOThread(() -> {
                                logDao.saveLogs(new LogOfSystem("onLoginResponse",url,BaseActivity.internetStatus, response.toString(),data,BaseActivity.getDateTime()));
                            });

                        }
                        else {
                            for (AuthListener listener : authListeners) {
                                listener.onLoginFailure(0, context.getString(R.string.something_went_wrong));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // Transport or conversion errors end up here; listeners get the same
                        // generic message as for a rejected login.
                        for (AuthListener listener : authListeners) {
                            listener.onLoginFailure(0, context.getString(R.string.something_went_wrong));
                        }
                        Executor.IOThread(() -> {
                            logDao.saveLogs(new LogOfSystem("onLoginResponse",url,BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),data,BaseActivity.getDateTime()));
                        });
                    }
                });

        // enqueue returns at once and its callback arrives later on the main thread, so these
        // setters run before onResponse stores the user.
        user.setUsername(userName);
        user.setPassword(password);
    }
    /**
     * Query built by setBusId; stopListener removes the stored child listener from this query.
     */
    Query lastQuery;
    /**
     * The child listener getBusLocation attached last; null while none is attached.
     */
    private ChildEventListener busLocationChildListener;
    /**
     * Removes the child listener getBusLocation attached, so no more bus updates arrive until
     * getBusLocation is called again.
     */
    public void stopListener()
    {
        Log.w("lastQuery","dataSnapshot.getValue()");
        lastQuery.removeEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.w("onDataChange",dataSnapshot.getValue().toString());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("onCancelled",databaseError.getMessage().toString());
            }
        });
        // The null check and reset let stopListener run any number of times, including before
        // getBusLocation has attached anything.
        if (busLocationChildListener != null) {
            lastQuery.removeEventListener(busLocationChildListener);
            busLocationChildListener = null;
        }
    }

    // Listens on the bus set via setBusId; the argument is not used. A listener attached by an
    // earlier call is removed first, so each update is delivered once.
    public void getBusLocation(String id) {
        stopListener();
        final DatabaseReference ref = databaseReference.child("Buses");
        // Builds its own query from busId, the same query as the lastQuery field.
        final Query lastQuery = ref.child(busId).orderByKey().limitToLast(1);

        // The listener that addChildEventListener returns is stored so that stopListener can
        // detach exactly this instance later.
        busLocationChildListener = lastQuery.addChildEventListener(new  ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // A snapshot without a value or without the lat/lng maps throws here; the catch
                // prints the trace and the update is dropped without notifying anyone.
                try {
                    System.out.println("......dataSnapshot/onChildAdded :  " + dataSnapshot.toString());
                    BusResponse busResponse = dataSnapshot.getValue(BusResponse.class);
                    // Lat and lng arrive as map values and are turned into strings, and speed is
                    // copied over, so listeners read plain fields.
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setLng(busResponse.getLngMap().toString());
                    busResponse.setSpeed(busResponse.getBusSpeed());
                    // parseBoolean yields true only for the text "true" in any case; null or any
                    // other value gives false.
                    busResponse.setStatus(Boolean.parseBoolean(busResponse.getTripStatus()));
                    busResponse.setTripIsStarted(busResponse.getTripIsStarted());

                    // Unboxing a null tripIsStarted throws and is caught below. When a trip has
                    // not started, for example a first entry with tripIsStarted false, the added
                    // child is only written to the Android log and is not forwarded.
                    if ((Boolean) busResponse.getTripIsStarted())
                    {
                        onGetBusLocationSuccess(busResponse);
                        Log.w("lastQuery",busResponse.getTripIsStarted().toString());

                        // The log entry records busId as its data field and the Firebase snapshot
                        // as the response.
                        Executor.IOThread(() -> {
                            logDao.saveLogs(new LogOfSystem("getBusLocation","firebase",BaseActivity.internetStatus, busResponse.toString(),busId,BaseActivity.getDateTime()));
                        });
                    }

                    else {
                        try {
                            Log.w("lastQueryelse",busResponse.getTripIsStarted().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                try {
                    System.out.println("......dataSnapshot/onChildChanged :  " + dataSnapshot.toString());
                    BusResponse busResponse = dataSnapshot.getValue(BusResponse.class);
                    // Unlike onChildAdded, status and tripIsStarted are not copied into the
                    // response here.
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setLng(busResponse.getLngMap().toString());
                    busResponse.setSpeed(busResponse.getBusSpeed());

                    // A changed child is always delivered; only a started trip's change is logged.
                    onGetBusLocationSuccess(busResponse);

                    if ((Boolean) busResponse.getTripIsStarted())
                    {
                        Log.w("lastQuery",busResponse.getTripIsStarted().toString());

                        Executor.IOThread(() -> {
                            logDao.saveLogs(new LogOfSystem("getBusLocation","firebase",BaseActivity.internetStatus, busResponse.toString(),busId,BaseActivity.getDateTime()));
                        });
                    }
                    else {
                        Log.w("lastQueryelseChanged",busResponse.getTripIsStarted().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                try {
                    System.out.println("......dataSnapshot/onChildRemoved :  " + dataSnapshot.toString());
                    BusResponse busResponse = dataSnapshot.getValue(BusResponse.class);
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setLng(busResponse.getLngMap().toString());
                    onGetBusLocationSuccess(busResponse);
                    Log.w("lastQuery",busResponse.toString());
                    Executor.IOThread(() -> {
                        logDao.saveLogs(new LogOfSystem("getBusLocation","firebase",BaseActivity.internetStatus, busResponse.toString(),busId,BaseActivity.getDateTime()));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                try {
                    System.out.println("......dataSnapshot/onChildMoved :  " + dataSnapshot.toString());
                    BusResponse busResponse = dataSnapshot.getValue(BusResponse.class);
                    busResponse.setLat(busResponse.getLatMap().toString());
                    busResponse.setLng(busResponse.getLngMap().toString());
                    onGetBusLocationSuccess(busResponse);
                    Log.w("lastQuery",busResponse.toString());

                    Executor.IOThread(() -> {
                        logDao.saveLogs(new LogOfSystem("getBusLocation","firebase",BaseActivity.internetStatus, busResponse.toString(),busId,BaseActivity.getDateTime()));
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cancellation reaches the location listeners as a failure.
            @Override
            public void onCancelled(DatabaseError databaseError) {
                onGetBusLocationFailure(null, null);
            }
        });
    }

    /**
     * Both arguments are ignored; each location listener gets code 0 and the generic error string.
     */
    public void onGetBusLocationFailure(Call<BusResponse> call, Throwable t) {
        for (BusesLocationListener listener : busLocationListeners) {
            listener.onGetBusLocationFailure(0, context.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Called from the Firebase callbacks, so listeners receive the response on the thread Firebase
     * delivers on, which is the Android main thread by default.
     */
    public void onGetBusLocationSuccess(BusResponse response) {
        for (BusesLocationListener listener : busLocationListeners) {
            listener.onGetBusLocationSuccess(response);
        }
    }


    /**
     * With user name "ali" the URL ends in "/Bus/BusData/ali"; the token comes from Utility, as
     * set by the last successful login.
     */
    public void getBuses(String userName) {

        String url = pref.getUrl()+"api/"+
                languageSwitcher.getCurrentLanguage()+"/Bus/BusData/" + userName;
        webApiInterface.getBuses(url,Utility.getToken()).enqueue(new Callback<BusDataResponse>() {
            @Override
            public void onResponse(Call<BusDataResponse> call, Response<BusDataResponse> response) {

                // Listeners are notified before the log entry is queued, so a listener that throws
                // stops the log entry from being written.
                onBusesResponse(call,response);
                Executor.IOThread(() -> {
                    logDao.saveLogs(new LogOfSystem("getBuses",url,BaseActivity.internetStatus, response.toString(),userName,BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<BusDataResponse> call, Throwable t) {
                onBusesFailure(call,t);
                Executor.IOThread(() -> {
                    logDao.saveLogs(new LogOfSystem("getBuses",url,BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),userName,BaseActivity.getDateTime()));
                });
            }
        });
    }



    /**
     * Success needs an HTTP 2xx status and non-null supervisor data; both failure paths report
     * code 0 with the generic message.
     */
    private void onBusesResponse(Call<BusDataResponse> call, Response<BusDataResponse> response) {

        if (response.isSuccessful()) {

            if (response.body().getSuperVisorData() != null) {
                for (BusesListener listener : busesListeners) {
                    listener.onGetBusesSuccess(response.body());
                }
                // School location, trip type and trip id are set after the listeners run, also
                // when none is registered.
                schoolLocation = new SchoolLocation(response.body().getSchoolLat(),
                        response.body().getSchoolLng());
                tripType = response.body().getTripType();
                // The trip id and type are also published through static Constants fields for code
                // outside this instance.
                Constants.tripId = response.body().getCurrentTripId();
                Constants.tripType = tripType;

            }
            else {
                for (BusesListener listener : busesListeners) {
                    listener.onGetBusesFailure(0, context.getString(R.string.something_went_wrong));
                }
            }

        }
        else {
            for (BusesListener listener : busesListeners) {
                listener.onGetBusesFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    private void onBusesFailure(Call<BusDataResponse> call, Throwable t) {

        for (BusesListener listener : busesListeners) {
            listener.onGetBusesFailure(0, context.getString(R.string.something_went_wrong));
        }
    }




    /**
     * Same flow as getBuses, against the "/Bus/AllBuses/" endpoint, with its results going to the
     * all-buses listeners.
     */
    public void getAllBuses(String userName) {

        String url = pref.getUrl()+"api/"+
                languageSwitcher.getCurrentLanguage()+"/Bus/AllBuses/" + userName;
        webApiInterface.getAllBuses(url,Utility.getToken()).enqueue(new Callback<List<Bus>>() {
            @Override
            public void onResponse(Call<List<Bus>> call, Response<List<Bus>> response) {

                onAllBusesResponse(call,response);
                Executor.IOThread(() -> {
                    logDao.saveLogs(new LogOfSystem("getAllBuses",url,BaseActivity.internetStatus, response.toString(),userName,BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<List<Bus>> call, Throwable t) {
                onAllBusesFailure(call,t);
                Executor.IOThread(() -> {
                    logDao.saveLogs(new LogOfSystem("getAllBuses",url,BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),userName,BaseActivity.getDateTime()));
                });
            }
        });
    }

    private void onAllBusesResponse(Call<List<Bus>> call, Response<List<Bus>> response) {

        if (response.isSuccessful()) {

            // A null body or an empty list counts as failure, so onGetAllBusesSuccess always gets
            // at least one bus.
            if (response.body() != null && response.body().size() > 0) {
                for (AllBusesListener listener : allBusesListeners) {
                    listener.onGetAllBusesSuccess(response.body());
                }
            }
            else {
                for (AllBusesListener listener : allBusesListeners) {
                    listener.onGetAllBusesFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        }
        else {
            for (AllBusesListener listener : allBusesListeners) {
                listener.onGetAllBusesFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }

    private void onAllBusesFailure(Call<List<Bus>> call, Throwable t) {

        for (AllBusesListener listener : allBusesListeners) {
            listener.onGetAllBusesFailure(0, context.getString(R.string.something_went_wrong));
        }
    }


    /**
     * Set only by a successful login.
     */
    public String getSchoolUrl() {
        return schoolUrl;
    }

    /**
     * Null until a getBuses response with supervisor data arrives; after that it is replaced on
     * each such response.
     */
    public SchoolLocation getSchoolLocation() {
        return schoolLocation;
    }

    public Integer getTripType() {
        return tripType;
    }

    /**
     * Overrides the stored trip type until the next successful getBuses replaces it;
     * Constants.tripType is not changed here.
     */
    public void setTripType(Integer tripType) {
        this.tripType = tripType;
    }

    /**
     * Every failure this class reports through any of its four listener interfaces uses error code
     * 0 and the something_went_wrong string.
     */
    public interface AuthListener {
        void onLoginSuccess(LoginResponse response);

        void onLoginFailure(int errorCode, String message);
    }

    public interface BusesListener {
        void onGetBusesSuccess(BusDataResponse response);

        void onGetBusesFailure(int errorCode, String message);
    }

    public interface BusesLocationListener {
        void onGetBusLocationSuccess(BusResponse response);

        void onGetBusLocationFailure(int errorCode, String message);
    }

    public interface AllBusesListener {
        void onGetAllBusesSuccess(List<Bus> response);

        void onGetAllBusesFailure(int errorCode, String message);
    }

    /**
     * Routes results to the same handlers as getAllBuses, but without writing a log entry and
     * without needing logDao.
     */
    protected Callback<List<Bus>> allBusesCallback = new Callback<List<Bus>>() {
        @Override
        public void onResponse(Call<List<Bus>> call, Response<List<Bus>> response) {
            onAllBusesResponse(call, response);
        }

        @Override
        public void onFailure(Call<List<Bus>> call, Throwable t) {
            onAllBusesFailure(call, t);
        }
    };

    /**
     * Routes results to the same handlers as getBuses, including saving the school location and
     * trip type, but writes no log entry.
     */
    protected Callback<BusDataResponse> busesCallback = new Callback<BusDataResponse>() {
        @Override
        public void onResponse(Call<BusDataResponse> call, Response<BusDataResponse> response) {
            onBusesResponse(call, response);
        }

        @Override
        public void onFailure(Call<BusDataResponse> call, Throwable t) {
            onBusesFailure(call, t);
        }
    };

}
