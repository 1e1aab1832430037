/*
 * Wraps the bus API calls for fetching students, routing, starting and closing a trip, saving a
 * student's status and updating a location, and turns each outcome into callbacks on registered
 * listeners. Every request method builds its URL from the stored base URL, the current language
 * and an endpoint path, sends it asynchronously through WebApiInterface with Utility.getToken(),
 * and routes the result to a private handler. After each outcome it writes a LogOfSystem record
 * through Executor.IOThread. The handlers collapse every non-2xx status, network failure and null
 * or empty body into a failure callback with code 0 and a generic string resource. startTrip,
 * endTrip and the start handlers also update the shared Constants.tripIsStarted flag.
 */
package com.dravorio.bustracking.Network.providers;

import android.content.Context;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Injection.BaseComponent;
import com.dravorio.bustracking.Models.LatLng;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Models.Response.StartTripResponse;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Models.request.EndTripRequest;
import com.dravorio.bustracking.Models.request.GetRouteRequest;
import com.dravorio.bustracking.Models.request.SendStudentStatusRequest;
import com.dravorio.bustracking.Models.request.StartTripRequest;
import com.dravorio.bustracking.Models.request.UpdateStudentLocationRequest;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.Utility;
import com.dravorio.bustracking.db.Executor;
import com.dravorio.bustracking.db.database.BusDatabase;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Provides access to trips on the API.
 */
public class TripProvider extends BaseComponent {

    @Inject
    LoginProvider loginProvider;
    @Inject
    WebApiInterface webApiInterface;
    @Inject
    LanguageSwitcher languageSwitcher;

    @Inject
    PrefManager prefManager;

    @Inject
    Context context;
    /**
     * These ids are only stored and returned here. The request methods take their ids as arguments
     * and do not read these fields.
     */
    private String supervisorId;
    private String busId;
    private String driverId;

    /**
     * Replaced only when a student fetch succeeds with at least one entry. A later empty or failed
     * fetch leaves the previous list in place.
     */
    private List<StudentResponse> studentResponseList;

    public interface StudentsListener {
        void onGetStudentsSuccess(List<StudentResponse> students);

        void onGetStudentsFailure(int code, String message);
    }

    public interface RouteListener {
        void onGetRouteSuccess(List<LatLng> route);

        void onGetRouteFailure(int code, String message);
    }

    /**
     * Start and close results share one listener type, so a registered TripListener receives the
     * outcomes of both startTrip and endTrip.
     */
    public interface TripListener {
        void onStartTripSuccess(StartTripResponse startTripResponse);

        void onStartTripFailure(int code, String message);

        void onEndTripSuccess(Integer result);

        void onEndTripFailure(int code, String message);


    }

    public interface UpdateLocationListener {
        void onUpdateSuccess();

        void onUpdateFailure(int code, String message);


    }


    public interface AttendanceListener {
        void onAttendanceSuccess();

        void onAttendanceFailure(int code, String message);


    }

     /**
      * Duplicates are detected with contains, which relies on equals, so registering the same
      * listener twice still delivers each callback only once.
      */
     public void registerAttendanceListener(AttendanceListener listener) {
        if (!attendanceListeners.contains(listener))
            attendanceListeners.add(listener);
    }

    /**
     * Because register blocks duplicates, a single remove fully detaches the listener.
     */
    public void unregisterAttendanceListener(AttendanceListener listener) {
        attendanceListeners.remove(listener);
    }


    public void registerStudentsListener(StudentsListener listener) {
        if (!studentsListeners.contains(listener))
            studentsListeners.add(listener);
    }

    public void unregisterStudentsListener(StudentsListener listener) {
        studentsListeners.remove(listener);
    }

    public void registerTripListener(TripListener listener) {
        if (!tripListeners.contains(listener))
            tripListeners.add(listener);
    }

    public void unregisterTripListener(TripListener listener) {
        tripListeners.remove(listener);
    }

    public void registerUpdateLocationListener(UpdateLocationListener listener) {
        if (!updateLocationListeners.contains(listener))
            updateLocationListeners.add(listener);
    }

    public void unregisterUpdateLocationListener(UpdateLocationListener listener) {
        updateLocationListeners.remove(listener);
    }

    public void registerRouteListener(RouteListener listener) {
        if (!routeListeners.contains(listener))
            routeListeners.add(listener);
    }

    public void unregisterRouteListener(RouteListener listener) {
        routeListeners.remove(listener);
    }

    /**
     * Forwards to the same handlers the inline callbacks in startTrip use, so routing a call
     * through this field gives the same listener dispatch but writes no log record.
     */
    protected Callback<StartTripResponse> startTripCallback = new Callback<StartTripResponse>() {
        @Override
        public void onResponse(Call<StartTripResponse> call, Response<StartTripResponse> response) {
            onStartTripResponse(call, response);
        }

        @Override
        public void onFailure(Call<StartTripResponse> call, Throwable t) {
            onStartTripFailure(call, t);
        }
    };

    protected Callback<Integer> endTripCallback = new Callback<Integer>() {
        @Override
        public void onResponse(Call<Integer> call, Response<Integer> response) {
            onEndTripResponse(call, response);
        }

        @Override
        public void onFailure(Call<Integer> call, Throwable t) {
            onEndTripFailure(call, t);
        }
    };

    protected Callback<List<LatLng>> routeCallback = new Callback<List<LatLng>>() {
        @Override
        public void onResponse(Call<List<LatLng>> call, Response<List<LatLng>> response) {
            onRouteResponse(call, response);
        }

        @Override
        public void onFailure(Call<List<LatLng>> call, Throwable t) {
            onRouteFailure(call, t);
        }
    };

    /**
     * The handlers iterate these lists directly, so a listener must not register or unregister
     * itself from inside a callback, or the loop's iterator throws
     * ConcurrentModificationException.
     */
    private List<StudentsListener> studentsListeners = new ArrayList<>();
    private List<TripListener> tripListeners = new ArrayList<>();
    private List<AttendanceListener> attendanceListeners = new ArrayList<>();
    private List<UpdateLocationListener> updateLocationListeners = new ArrayList<>();
    private List<TripProvider.RouteListener> routeListeners = new ArrayList<>();




    /**
     * The busId parameter shadows the field of the same name, and the URL uses the parameter. The
     * trip type comes from loginProvider, not from an argument.
     */
    public void getStudentList(String busId) {
        // The URL is joined without extra separators, so getUrl() must end with a slash. For
        // example, a base B, language L, bus 12 and trip type 1 give
        // "Bapi/L/Bus/GetStudents/12/1".
        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/GetStudents/"+busId+ "/"+loginProvider.getTripType();


        webApiInterface.getStudents(url,Utility.getToken()).enqueue(new Callback<List<StudentResponse>>() {
            @Override
            public void onResponse(Call<List<StudentResponse>> call, Response<List<StudentResponse>> response) {
                onStudentsResponse(call, response);
                // The log is written after the listeners are notified. The raw response's toString
                // goes in the result column and the bus id goes in the parameter column.
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("getStudentList", url, BaseActivity.internetStatus, response.toString(),busId, BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<List<StudentResponse>> call, Throwable t) {
                onStudentsFailure(call, t);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("getStudentList", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),busId, BaseActivity.getDateTime()));
                });
            }
        });
    }

    /**
     * A 2xx response with no body is reported with the no_students message, while a non-2xx status
     * gets the generic message. Either way, the HTTP code is not passed on.
     */
    private void onStudentsResponse(Call<List<StudentResponse>> call, Response<List<StudentResponse>> response) {
        if (response.isSuccessful()) {
            // An empty 2xx body or an empty list is reported to listeners as a failure with the
            // no_students message.
            if (response.body() != null && response.body().size()>0) {
                // The body list object itself is stored and the same object is handed to
                // listeners, so any change a listener makes shows up through
                // getStudentResponseList.
                studentResponseList = response.body();
                for (StudentsListener listener : studentsListeners) {
                    listener.onGetStudentsSuccess(response.body());
                }
            } else {
                for (StudentsListener listener : studentsListeners) {
                    listener.onGetStudentsFailure(0, context.getString(R.string.no_students));
                }
            }
        } else {
            for (StudentsListener listener : studentsListeners) {
                listener.onGetStudentsFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    /**
     * Network errors, timeouts and conversion failures all end up here and look the same to
     * listeners as a non-2xx reply.
     */
    private void onStudentsFailure(Call<List<StudentResponse>> call, Throwable t) {
        for (StudentsListener listener : studentsListeners) {
            listener.onGetStudentsFailure(0, context.getString(R.string.something_went_wrong));
        }

    }

    /**
     * The coordinates stay strings end to end. They are sent in a GetRouteRequest and joined with
     * spaces for the log, so 1.5, 2.5, 3.5 and 4.5 are logged as "1.5 2.5 3.5 4.5".
     */
    public void getRoute(String lat1,String lng1,String lat2,String lng2) {

        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/GetRoutes";

        webApiInterface.getRoute(url,Utility.getToken(),new GetRouteRequest(lat1,lng1,lat2,lng2)).enqueue(new Callback<List<LatLng>>() {
            @Override
            public void onResponse(Call<List<LatLng>> call, Response<List<LatLng>> response) {
                onRouteResponse(call, response);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("getRoute", url, BaseActivity.internetStatus, response.toString(),lat1+" "+lng1+" "+lat2+" "+lng2, BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<List<LatLng>> call, Throwable t) {
                onRouteFailure(call, t);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("getRoute", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),lat1+" "+lng1+" "+lat2+" "+lng2, BaseActivity.getDateTime()));
                });
            }
        });
    }




    private void onRouteResponse(Call<List<LatLng>> call, Response<List<LatLng>> response) {
        if (response.isSuccessful()) {
            // An empty body or an empty route is treated as a failure with the generic message, so
            // listeners only see onGetRouteSuccess with at least one point.
            if (response.body() != null && response.body().size()>0) {
                for (RouteListener listener : routeListeners) {
                    listener.onGetRouteSuccess(response.body());
                }
            } else {
                for (RouteListener listener : routeListeners) {
                    listener.onGetRouteFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            for (RouteListener listener : routeListeners) {
                listener.onGetRouteFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    /**
     * Like the response handler, this discards the Throwable, so the cause is kept only in the log
     * record written by the inline callback.
     */
    private void onRouteFailure(Call<List<LatLng>> call, Throwable t) {
        for (RouteListener listener : routeListeners) {
            listener.onGetRouteFailure(0, context.getString(R.string.something_went_wrong));
        }

    }



    /**
     * The request sends its ids in the order busId, driverId, supervisorId, which differs from
     * this method's parameter order. Callers must pass arguments by name, not rely on matching the
     * position.
     */
    public void startTrip(String busId, String supervisorId, String driverId, int tripType) {

        // The flag is raised before the request is sent; it is cleared again when the call fails or
        // the server rejects it, and a successful response sets it again.
        Constants.tripIsStarted = true;

        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/StartTrip";

        // Start results reach listeners only through onStartTripResponse or onStartTripFailure,
        // and both of those set the flag before notifying. A listener therefore always sees the
        // final tripIsStarted value.
        webApiInterface.startTrip(url,Utility.getToken(),new StartTripRequest(busId, driverId, supervisorId, tripType)).enqueue(new Callback<StartTripResponse>() {
            @Override
            public void onResponse(Call<StartTripResponse> call, Response<StartTripResponse> response) {
                onStartTripResponse(call, response);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("startTrip", url, BaseActivity.internetStatus, response.toString(),busId+" "+supervisorId+" "+driverId+" "+tripType, BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<StartTripResponse> call, Throwable t) {
               onStartTripFailure(call, t);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("startTrip", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),busId+" "+supervisorId+" "+driverId+" "+tripType, BaseActivity.getDateTime()));
                });
            }
        });
    }

    /**
     * A 2xx response with no body is reported as a start failure, and the trip flag is cleared.
     */
    private void onStartTripResponse(Call<StartTripResponse> call, Response<StartTripResponse> response) {
        if (response.isSuccessful()) {
            // Setting the flag again on success keeps it true even if endTrip cleared it while
            // this request was in flight.
            Constants.tripIsStarted = true;
            if (response.body() != null) {
                for (TripListener listener : tripListeners) {
                    listener.onStartTripSuccess(response.body());
                }
            } else {
                Constants.tripIsStarted = false;
                for (TripListener listener : tripListeners) {
                    listener.onStartTripFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            Constants.tripIsStarted = false;
            for (TripListener listener : tripListeners) {
                listener.onStartTripFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    /**
     * Clearing the flag here undoes the early set in startTrip, so a start that never reached the
     * server leaves no trip marked as running.
     */
    private void onStartTripFailure(Call<StartTripResponse> call, Throwable t) {
        Constants.tripIsStarted = false;
        for (TripListener listener : tripListeners) {
            listener.onStartTripFailure(0, context.getString(R.string.something_went_wrong));
        }

    }


    /**
     * The flag is cleared before the close request is sent and is not restored on failure. After a
     * failed close, tripIsStarted is still false even though the server may still hold the trip
     * open.
     */
    public void endTrip(String tripId, String note) {

        Constants.tripIsStarted = false;

        // The endpoint is CloseTrip. It takes the trip id returned through the start flow plus a
        // free-text note, and both are logged separated by a space.
        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/CloseTrip";

        webApiInterface.endTrip(url,Utility.getToken(),new EndTripRequest(tripId, note)).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
               onEndTripResponse(call, response);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("endTrip", url, BaseActivity.internetStatus, response.toString(),tripId+" "+note, BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                onEndTripFailure(call, t);
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("endTrip", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),tripId+" "+note, BaseActivity.getDateTime()));
                });
            }
        });
    }

    /**
     * The Integer body is passed to onEndTripSuccess as is. Any non-null value, including zero,
     * counts as success here.
     */
    private void onEndTripResponse(Call<Integer> call, Response<Integer> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                for (TripListener listener : tripListeners) {
                    listener.onEndTripSuccess(response.body());
                }
            } else {
                for (TripListener listener : tripListeners) {
                    listener.onEndTripFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            for (TripListener listener : tripListeners) {
                listener.onEndTripFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }

    private void onEndTripFailure(Call<Integer> call, Throwable t) {
        for (TripListener listener : tripListeners) {
            listener.onEndTripFailure(0, context.getString(R.string.something_went_wrong));
        }

    }


    /**
     * isStudent is boxed, but the request takes a plain boolean, so a null value throws before
     * anything is sent.
     */
    public void sendStatus(String tripId, String studentId,  int totalWaitingTime, int status,int tripType,String firstName,Boolean isStudent) {

        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/SaveStatusStudentBus";

        // A null isStudent throws when it is unboxed into the request, before enqueue. In that
        // case no listener callback fires and no log record is written.
        webApiInterface.sendStudentStatus(url,Utility.getToken(),new SendStudentStatusRequest(tripId, studentId, totalWaitingTime, status,tripType,firstName,isStudent)).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                onStatusResponse(call, response);
                Executor.IOThread(() -> {
                    // Unlike the other methods, the parameters are logged comma-separated. For
                    // example, trip T, student S, wait 30, status 2, type 1, name N and true are
                    // logged as "T,S,30,2,1,N,true".
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("sendStatus", url, BaseActivity.internetStatus, response.toString(),tripId+","+studentId+","+totalWaitingTime+","+status+","+tripType+","+firstName+","+String.valueOf(isStudent), BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                // Here the log write is handed off before the listeners are told, which is the
                // reverse of the order used in the response branch and in the other request
                // methods.
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("sendStatus", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),tripId+","+studentId+","+totalWaitingTime+","+status+","+tripType+","+firstName+","+String.valueOf(isStudent), BaseActivity.getDateTime()));
                });
                onStatusFailure(call, t);
            }
        });
    }

    /**
     * Only whether the body is null is checked. The returned integer is not passed to listeners,
     * so onAttendanceSuccess carries no data.
     */
    private void onStatusResponse(Call<Integer> call, Response<Integer> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                for (AttendanceListener listener : attendanceListeners) {
                    listener.onAttendanceSuccess();
                }
            } else {
                for (AttendanceListener listener : attendanceListeners) {
                    listener.onAttendanceFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            for (AttendanceListener listener : attendanceListeners) {
                listener.onAttendanceFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    private void onStatusFailure(Call<Integer> call, Throwable t) {
        for (AttendanceListener listener : attendanceListeners) {
            listener.onAttendanceFailure(0, context.getString(R.string.something_went_wrong));
        }

    }


    /**
     * The teacherId argument goes into the request alongside the student id. The coordinates are
     * doubles, so the log writes them in Java's default double format, for example 24.5.
     */
    public void updateLocation(String studentId, String teacherId, int tripType, double lat,double lng) {
        final String url=prefManager. getUrl()+"api/"+languageSwitcher.getCurrentLanguage()+"/Bus/UpdateLocation";

        webApiInterface.updateLocation(url,Utility.getToken(),new UpdateStudentLocationRequest(studentId, teacherId, tripType, lat,lng)).
                enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
               onUpdateResponse(call, response);
                // The console line goes to standard output on every response and failure, in
                // addition to the database log.
                System.out.println(".... UpdateBusLocation/onResponse /api==>Provider AKl");
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("updateLocation", url, BaseActivity.internetStatus, response.toString(),studentId+","+teacherId+","+tripType+","+lat+","+lng, BaseActivity.getDateTime()));
                });
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
               onUpdateFailure(call, t);
                System.out.println(".... UpdateBusLocation/onFailure /api==>Provider Akl");
                Executor.IOThread(() -> {
                    BusDatabase.INSTANCE.logDao().saveLogs(new LogOfSystem("updateLocation", url, BaseActivity.internetStatus, t.getMessage()+" "+t.getLocalizedMessage(),studentId+","+teacherId+","+tripType+","+lat+","+lng, BaseActivity.getDateTime()));
                });
            }
        });

    }


    /**
     * As with attendance, any non-null body counts as success and its value is dropped before
     * onUpdateSuccess is called.
     */
    private void onUpdateResponse(Call<Integer> call, Response<Integer> response) {
        if (response.isSuccessful()) {
            if (response.body() != null) {
                for (UpdateLocationListener listener : updateLocationListeners) {
                    listener.onUpdateSuccess();

                }
            } else {
                for (UpdateLocationListener listener : updateLocationListeners) {
                    listener.onUpdateFailure(0, context.getString(R.string.something_went_wrong));
                }
            }
        } else {
            for (UpdateLocationListener listener : updateLocationListeners) {
                listener.onUpdateFailure(0, context.getString(R.string.something_went_wrong));
            }
        }
    }


    private void onUpdateFailure(Call<Integer> call, Throwable t) {
        for (UpdateLocationListener listener : updateLocationListeners) {
            listener.onUpdateFailure(0, context.getString(R.string.something_went_wrong));
        }

    }


    /**
     * These accessors only hold values for callers. Nothing in this class sets or reads them on
     * its own.
     */
    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }


    /**
     * Returns the live list reference, or null before the first non-empty student fetch.
     */
    public List<StudentResponse> getStudentResponseList() {
        return studentResponseList;
    }
}
