/*
 * Lets a driver or supervisor pick a bus from a spinner and then opens the matching map screen.
 * onCreate reads the role, user id and optional trip data from the launching intent. A driver with
 * trip data gets a one-bus list built from that data; every other case asks LoginProvider for all
 * buses and shows progress until onGetAllBusesSuccess or onGetAllBusesFailure hides it. startTrip
 * saves the choice in PrefManager and forwards the selected Bus and the trip fields set in
 * onCreate as intent extras.
 */
package com.dravorio.bustracking.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravorio.bustracking.Adapter.BusAdapter;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.Bus;
import com.dravorio.bustracking.Models.Response.BusDataResponse;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SignInActivity extends BaseActivity implements LoginProvider.AllBusesListener {

    /**
     * Extra keys; startTrip writes BUS_ID, BUS_NAME, DRIVER_ID, IS_SUPERVISOR, SUPERVISOR_ID and
     * TRIP_TYPE.
     */
    public static final String BUS_ID = "bus_id";
    public static final String BUS_NAME = "bus_name";
    public static final String DRIVER_ID = "driver_id";
    public static final String IS_SUPERVISOR = "supervisor";
    public static final String POSITION = "student_position";
    public static final String TRIP_IS_STARTED = "tripIsStarted";
    public static final String TRIP_RUNNING = "trip_running";
    public static final String TRIP_TYPE = "trip_type";
    public static final String SUPERVISOR_ID = "supervisor_id";


    /**
     * Holds Bus items; startTrip casts the selection to Bus and uses its toString as the bus
     * number and name.
     */
    @BindView(R.id.bus_number)
    Spinner spinner;

    @BindView(R.id.iv_load)
    ImageView ivLoadBuses;

    @BindView(R.id.btn_start_trip)
    Button btnStartTrip;



    /**
     * Set by the inject adapter's injectMembers; onCreate calls loginProvider right after
     * super.onCreate, so injection must be done by then.
     */
    @Inject
    PrefManager prefManager;

    @Inject
    LoginProvider loginProvider;

    @Inject
    ProgressHandler progressHandler;

    BusAdapter itemsAdapter = null;
    boolean isSupervisor;
    BusDataResponse busDataResponse;
    String userId;
    /**
     * Stays false unless the driver branch of onCreate copies it from the trip data.
     */
    boolean tripEnded = false;
    /**
     * supervisorId, tripType and supervisorName are set only in the driver-with-trip-data branch;
     * otherwise startTrip passes null or 0.
     */
    String supervisorId;
    int tripType;
    String supervisorName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_sign_in);
        ButterKnife.bind(this);

        // Registered before any request, so the result of loadAllBuses can reach this activity.
        loginProvider.registerAllBusesListener(this);


        isSupervisor = getIntent().getBooleanExtra(IS_SUPERVISOR, false);
        userId = getIntent().getStringExtra("user_id");

        // May be absent; null sends onCreate to loadAllBuses.
        busDataResponse = getIntent().getParcelableExtra("trip_data");

        // A driver with trip data only gets the bus assigned to the trip
        if (busDataResponse != null && busDataResponse.getBuses().size() > 0&&!isSupervisor) {

            // The only spinner entry comes from the supervisor data; the buses list is only
            // checked to be non-empty.
            Bus bus = new Bus();
            bus.setBusId(busDataResponse.getSuperVisorData().getBusId());
            bus.setBusNo(busDataResponse.getSuperVisorData().getBusNo());
            bus.setDriverId(busDataResponse.getSuperVisorData().getDriverId());

            List<Bus> buses = new ArrayList<>();
            buses.add(bus);

            itemsAdapter = new BusAdapter(this, buses, android.R.layout.simple_list_item_1);
            spinner.setPadding(0, spinner.getPaddingTop(), spinner.getPaddingRight(), spinner.getPaddingBottom());
            spinner.setAdapter(itemsAdapter);

            supervisorId=busDataResponse.getSuperVisorData().getSupervisorId();
            // Taken from the shared Constants value, not from the trip data.
            tripType=Constants.tripType;
            tripEnded= busDataResponse.getTripEnded();
            supervisorName = busDataResponse.getSuperVisorData().getGoingSupervisorNameEn();
        }
        else{
            // Supervisors, and drivers without trip data or with an empty bus list, load the full
            // list.
            loadAllBuses();
        }
    }

    /**
     * Also run by a tap on the reload image; each call sends a new request and shows progress
     * again.
     */
    @OnClick({R.id.iv_load})
    public void loadAllBuses() {
        loginProvider.getAllBuses(userId);
        progressHandler.showProgress(this, getString(R.string.loading));
    }


    @OnClick(R.id.btn_start_trip)
    public void startTrip() {
        // Does nothing when no bus is selected or its text is empty, e.g. before the list has
        // loaded.
        if(spinner.getSelectedItem()==null||TextUtils.isEmpty(spinner.getSelectedItem().toString()))
            return;

        prefManager.setName(prefManager.getUserSession().getUsername());
        prefManager.setBusNo(spinner.getSelectedItem().toString());
        prefManager.setFilter(null);
        prefManager.setPrefIsSupervisor(isSupervisor);

        // Drivers go to MapActivity with the trip id from Constants and close only this screen;
        // supervisors go to SpervisorMapActivity with a null trip id and finishAffinity also
        // closes the activities below this one in the task.
        if (!isSupervisor) {
            Intent intent = new Intent(this, MapActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString(BUS_ID, ((Bus) spinner.getSelectedItem()).getBusId());
            bundle.putString(DRIVER_ID, ((Bus) spinner.getSelectedItem()).getDriverId().toString());
            bundle.putString(SUPERVISOR_ID, supervisorId);
            bundle.putInt(TRIP_TYPE, Constants.tripType);
            bundle.putString("trip_id", Constants.tripId);
            bundle.putBoolean("trip_ended", tripEnded);
            bundle.putString("supervisor_name", supervisorName);

            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {

            Intent intent = new Intent(this, SpervisorMapActivity.class);


            Bundle bundle = new Bundle();

            bundle.putString("user_id", userId);

            bundle.putString(BUS_ID, ((Bus) spinner.getSelectedItem()).getBusId());
            // The driver id key is left out when the selected bus has none.
            if(((Bus) spinner.getSelectedItem()).getDriverId()!=null)
                bundle.putString(DRIVER_ID, ((Bus) spinner.getSelectedItem()).getDriverId().toString());
            bundle.putString(SUPERVISOR_ID, supervisorId);
            // Uses the field, which is 0 unless set in onCreate, whereas the driver branch reads
            // Constants.tripType.
            bundle.putInt(TRIP_TYPE, tripType);
            bundle.putString(BUS_NAME, spinner.getSelectedItem().toString());
            bundle.putString("trip_id", null);
            bundle.putBoolean("trip_ended", tripEnded);
            bundle.putString("supervisor_name", supervisorName);
            bundle.putBoolean(IS_SUPERVISOR, isSupervisor);


            intent.putExtras(bundle);
            startActivity(intent);

            finishAffinity();
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onGetAllBusesSuccess(List<Bus> buses) {
        progressHandler.hideProgress();
        // Each success replaces the adapter with the new list, then preselects the trip's bus.
        itemsAdapter = new BusAdapter(this, buses, android.R.layout.simple_list_item_1);
        spinner.setPadding(0, spinner.getPaddingTop(), spinner.getPaddingRight(), spinner.getPaddingBottom());
        spinner.setAdapter(itemsAdapter);
        spinner.setSelection(getPositionForDefaultBus(buses));
    }

    /**
     * Returns the index of the first bus whose id equals the trip-data bus id ignoring case, or 0
     * with no trip data or no match; ids b1, B7, b9 with trip bus b7 give 1.
     */
    private int getPositionForDefaultBus(List<Bus> buses){

        int index = 0;
        if(busDataResponse!=null){
            String busId = busDataResponse.getSuperVisorData().getBusId();
            for(int i = 0;i<buses.size();i++){
                if(busId.equalsIgnoreCase(buses.get(i).getBusId())){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void onGetAllBusesFailure(int errorCode, String errorMessage) {
        // The spinner keeps its previous adapter; the reload image can retry.
        progressHandler.hideProgress();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
