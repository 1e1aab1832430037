/*
 * Splash screen that waits about 2.5 seconds and then chooses the next screen from the stored
 * school number and saved user session. With both present it logs in again with the saved
 * credentials, asks for the user's bus data, and opens the map screen for a non-supervisor or the
 * sign-in screen for a supervisor. Without a session it opens the login screen or the school
 * server screen. A failed login or bus request falls back to the login screen. The activity
 * listens to LoginProvider from onCreate until onDestroy, and keeps the user id between the two
 * callbacks.
 */
package com.dravorio.bustracking.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Models.Response.LoginResponse;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.PrefManager;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity implements LoginProvider.AuthListener,
        LoginProvider.BusesListener {
    /**
     * Stays null until onLoginSuccess runs; onGetBusesSuccess forwards it to the next screen.
     */
    String userId = null;


    @Inject
    LoginProvider loginProvider;
    @Inject
    PrefManager prefManager;

    Boolean isSupervisor;
    /**
     * Extra keys shared with the screens opened from here; StudentsActivity reads the same
     * "supervisor" key.
     */
    public static final String USER_ID = "user_id";
    public static final String IS_SUPERVISOR = "supervisor";
    TextView versionTextView;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Registered before the delayed login starts, so both login and bus results are delivered
        // to this activity.
        loginProvider.registerAuthListener(this);
        loginProvider.registerBusListener(this);
        versionTextView = (TextView) findViewById(R.id.version_txt);
        versionTextView.setText("Version Code : 34");
        // Created on the main thread, so the Runnable runs on the main looper about 2500 ms after
        // onCreate, unless onDestroy removes it first.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextActivity();
            }
        }, 2500);
    }

    private void openNextActivity() {
        // Three cases: school number and session means login again; session missing with a school
        // number means the login screen; neither means the school server screen. With a session
        // but no school number, no branch matches and nothing is started.
        String schoolNumber = prefManager.getSchoolNumber();

        if (!TextUtils.isEmpty(schoolNumber) && prefManager.getUserSession() != null) {
            // The result arrives later in onLoginSuccess or onLoginFailure, and the splash stays
            // open until then.
            loginProvider.login(prefManager.getUserSession().getUsername(),
                    prefManager.getUserSession().getPassword());
        } else if (prefManager.getUserSession() == null && !TextUtils.isEmpty(schoolNumber)) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        } else if (TextUtils.isEmpty(schoolNumber) && prefManager.getUserSession() == null) {
            startActivity(new Intent(SplashActivity.this, SchoolServerActivity.class));
            finish();
        }
    }

    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        // Starts the second request with the id from the login response; the id is kept so
        // onGetBusesSuccess can pass it on.
        loginProvider.getBuses(loginResponse.getUserId());
        userId = loginResponse.getUserId();
    }

    @Override
    public void onLoginFailure(int errorCode, String errorString) {
        // Shows the server's error text, then sends the user to sign in by hand.
        Toast.makeText(this, errorString, Toast.LENGTH_SHORT).show();
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * Pairs with the registrations and the delayed task in onCreate, so neither the providers nor
     * the task call back into this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        loginProvider.unregisterAuthListener(this);
        loginProvider.unregisterBusListener(this);
    }

    @Override
    public void onGetBusesSuccess(BusDataResponse busDataResponse) {
        // A null response starts nothing, so the splash screen stays open.
        if (busDataResponse != null) {
            isSupervisor = busDataResponse.getSupervisor();
            // Non-supervisors go to the map with the bus, driver and supervisor ids from
            // getSuperVisorData, plus the current trip's id, type and ended flag.
            if (!isSupervisor) {
                Intent intent = new Intent(SplashActivity.this, MapActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("bus_id", busDataResponse.getSuperVisorData().getBusId());
                bundle.putString("driver_id", busDataResponse.getSuperVisorData().getDriverId());
                bundle.putString(USER_ID, userId);
                bundle.putString("supervisor_id", busDataResponse.getSuperVisorData().getSupervisorId());
                bundle.putInt("trip_type", busDataResponse.getTripType());
                bundle.putString("trip_id", busDataResponse.getCurrentTripId());
                bundle.putBoolean("trip_ended", busDataResponse.getTripEnded());
                bundle.putString("supervisor_name", busDataResponse.getSuperVisorData().getGoingSupervisorNameEn());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                // Supervisors get only the user id and the flag.
                Intent intent = new Intent(SplashActivity.this, SignInActivity.class);
                intent.putExtra(USER_ID, userId);
                intent.putExtra(IS_SUPERVISOR, isSupervisor);
                Log.w("isSupervisor", "" + isSupervisor);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onGetBusesFailure(int errorCode, String errorString) {
        // The error code and text are ignored; any bus lookup failure leads to the login screen.
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }
}
