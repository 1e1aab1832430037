/*
 * Signs a user in with a username and password, then routes them by the bus data returned for that
 * user. A login tap is checked locally, shows a progress dialog and starts the request. A
 * successful login chains a bus request, and the bus result picks the sign-in screen or the map
 * screen. Results arrive through the AuthListener and BusesListener callbacks, which are
 * registered only between onResume and onPause. The screen also pre-fills saved credentials and
 * switches between Arabic and English.
 */
package com.dravorio.bustracking.Activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.LogOfSystem;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Models.Response.LoginResponse;
import com.dravorio.bustracking.Models.User;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;
import com.dravorio.bustracking.Utils.ViewUtils;
import com.dravorio.bustracking.db.database.BusDatabase;

import java.util.List;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity implements LoginProvider.AuthListener, LoginProvider.BusesListener {
  @BindView(R.id.et_username) EditText etUsername;
  @BindView(R.id.et_password) EditText etPassword;

  public static final String TRIP_DATA = "trip_data";
  public static final String IS_SUPERVISOR = "supervisor";
  public static final String USER_ID = "user_id";

  @Inject LoginProvider loginProvider;
  @Inject ProgressHandler progressHandler;
  @Inject LanguageSwitcher languageSwitcher;
  @Inject PrefManager prefManager;

  /**
   * Both values are set by the callbacks below and passed on as intent extras to the next screen.
   */
  Boolean isSupervisor;
  String userId;

  RadioGroup radioGroup;
  RadioButton arabic;
  RadioButton english;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ButterKnife.bind(this);
    radioGroup = (RadioGroup) findViewById(R.id.rb_language_group);
    arabic = (RadioButton) findViewById(R.id.radio_arabic);
    english = (RadioButton) findViewById(R.id.radio_english);

    // The matching radio button is checked before the listener is attached, so this initial check
    // does not trigger a toggle.
    if (languageSwitcher.isArabic()) {
      arabic.setChecked(true);
    } else {
      english.setChecked(true);
    }

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup group, final int checkedId) {
        // Any change of selection toggles the language, so the result depends on the group having
        // only the two buttons; checkedId is not read.
        languageSwitcher.toggleLanguage(LoginActivity.this);
      }
    });

    // With no saved session both fields stay empty.
    User user = prefManager.getUserSession();
    if(user != null){
      etUsername.setText(user.getUsername());
      etPassword.setText(user.getPassword());
    }

    // Writes each stored entry to the warning log whenever the table emits a non-empty list;
    // nothing is shown on screen.
    BusDatabase.INSTANCE.logDao().getLogs().observe(this, new Observer<List<LogOfSystem>>() {
      @Override
      public void onChanged(List<LogOfSystem> logEntities) {

        if(logEntities!=null&&logEntities.size()>0) {

          for (int i = 0; i < logEntities.size(); i++) {
            Log.w("logDaologDao", logEntities.get(i).toString());
          }
        }

      }
    });

  }

  @Override protected void onResume() {
    super.onResume();
    // Because listeners are removed in onPause, login and bus results are delivered only while
    // this screen is in the foreground.
    loginProvider.registerAuthListener(this);
    loginProvider.registerBusListener(this);
  }

  @Override protected void onPause() {
    super.onPause();
    loginProvider.unregisterAuthListener(this);
    loginProvider.unregisterBusListener(this);
  }

  @OnClick(R.id.btn_login) public void login() {

    if (validateData()) {
      // The dialog stays up through the chained bus request and is hidden only by a failure
      // callback or by onGetBusesSuccess.
      progressHandler.showProgress(this, getString(R.string.please_wait));
      loginProvider.login(etUsername.getText().toString(), etPassword.getText().toString());
    }
  }

  private boolean validateData() {

    // The username is checked first, so with both fields empty only the username prompt appears.
    if (TextUtils.isEmpty(etUsername.getText().toString())) {
      ViewUtils.showSnackbar(etUsername, R.string.enter_username);
      return false;
    }

    if (TextUtils.isEmpty(etPassword.getText().toString())) {
      ViewUtils.showSnackbar(etPassword, R.string.enter_password);
      return false;
    }

    return true;
  }

  @Override public void onLoginSuccess(LoginResponse loginResponse) {
    loginProvider.getBuses(loginResponse.getUserId());
    userId = loginResponse.getUserId();
  }

  @Override public void onLoginFailure(int errorCode, String message) {
    progressHandler.hideProgress();
    ViewUtils.showSnackbar(etUsername, R.string.check_user_and_password);
  }

  @Override public void onGetBusesSuccess(BusDataResponse busesResponse) {
    progressHandler.hideProgress();

    // With a null response the progress is hidden but no screen opens, leaving the user on the
    // login form.
    if (busesResponse != null) {
      isSupervisor = busesResponse.getSupervisor();
      if (!isSupervisor) {

        // TextUtils.isEmpty treats both null and "" as no current trip. A non-supervisor with trip
        // id "" goes to sign-in with the full response. One with a non-empty trip id goes straight
        // to the map.
        if (TextUtils.isEmpty(busesResponse.getCurrentTripId())) {

          Intent intent = new Intent(this, SignInActivity.class);
          intent.putExtra(TRIP_DATA, busesResponse);
          intent.putExtra(USER_ID, userId);
          intent.putExtra(IS_SUPERVISOR, isSupervisor);
          intent.putExtra("trip_type", busesResponse.getTripType());
          intent.putExtra("trip_id",busesResponse.getCurrentTripId());
          intent.putExtra("trip_ended",busesResponse.getTripEnded());
          startActivity(intent);
          // Finishing removes the login screen from the back stack, so Back does not return to it.
          finish();

        } else {
          // move to Map Activity
          Intent intent = new Intent(this, MapActivity.class);

          // The map screen takes its data as separate bundle entries, with the bus, driver and
          // supervisor ids and the English supervisor name read from getSuperVisorData().
          Bundle parameters = new Bundle();
          parameters.putString(USER_ID, userId);
          parameters.putString("bus_id",
              busesResponse.getSuperVisorData().getBusId());
          parameters.putString("driver_id",
              busesResponse.getSuperVisorData().getDriverId());
          parameters.putString("supervisor_id",
              busesResponse.getSuperVisorData().getSupervisorId());
          parameters.putInt("trip_type",
              busesResponse.getTripType());
          parameters.putString("trip_id",
              busesResponse.getCurrentTripId());
          parameters.putBoolean("trip_ended",
              busesResponse.getTripEnded());
          parameters.putString("supervisor_name",
              busesResponse.getSuperVisorData().getGoingSupervisorNameEn());
          parameters.putBoolean(IS_SUPERVISOR, isSupervisor);

          intent.putExtras(parameters);
          startActivity(intent);

          finish();
        }
      } else {

        // Supervisors reach sign-in with only the user id and the flag, and no trip data.
        Intent intent = new Intent(this, SignInActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(IS_SUPERVISOR, isSupervisor);

        startActivity(intent);

        finish();
      }
    }
  }

  @Override public void onGetBusesFailure(int errorCode, String message) {
    progressHandler.hideProgress();
    // A bus failure shows the server's message, while a login failure shows a fixed prompt.
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
}
