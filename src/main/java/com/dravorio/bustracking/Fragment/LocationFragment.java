/*
 * Lets a user send the device's last known location for one trip through TripProvider and reports
 * the result in a snackbar. The trip type and student come from the arguments that newInstance
 * stores, and tripProvider and progressHandler are filled by injection. A click on either button
 * checks location permission, shows a progress indicator, reads one last known location and passes
 * it to updateLocation. The outcome comes back through the listener callbacks onUpdateSuccess and
 * onUpdateFailure, which hide the progress indicator. The listener is registered in onCreateView
 * and removed in onDestroy.
 */
package com.dravorio.bustracking.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.ProgressHandler;
import com.dravorio.bustracking.Utils.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class LocationFragment extends BaseFragment implements TripProvider.UpdateLocationListener {

    /**
     * Passed to requestPermissions so that the permission result can be matched to this request.
     */
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 125;
    @Inject
    TripProvider tripProvider;
    @Inject
    ProgressHandler progressHandler;
    Button btnGo, btnReturn;
    StudentResponse student;
    int tripType;
    private View view;

    /**
     * The keys "trip_type" and "student_data" must match the keys onCreateView reads. A fragment
     * built without these arguments makes getArguments() return null there.
     */
    public static Fragment newInstance(int tripType, StudentResponse student) {
        LocationFragment fragment = new LocationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trip_type", tripType);
        bundle.putParcelable("student_data", student);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_location, container, false);
        btnGo = view.findViewById(R.id.btn_update_go);
        btnReturn = view.findViewById(R.id.btn_update_return);

        student = getArguments().getParcelable("student_data");
        tripType = getArguments().getInt("trip_type");

        // With no trip id, both buttons are disabled so no update can be sent. Nothing in this
        // class enables them again.
        if (Constants.tripId == null) {
            btnReturn.setEnabled(false);
            btnGo.setEnabled(false);

        }
        tripProvider.registerUpdateLocationListener(this);

        // Both buttons run the same method, so the trip direction comes from the tripType
        // argument, not from which button was tapped.
        btnGo.setOnClickListener(view -> getLocationAndUpdate());
        btnReturn.setOnClickListener(view -> getLocationAndUpdate());

        return view;
    }

    @SuppressLint("CheckResult")
    private void getLocationAndUpdate() {
        ReactiveLocationProvider reactiveLocationProvider;
        reactiveLocationProvider = new ReactiveLocationProvider(getActivity());
        // The update goes ahead if either fine or coarse location is granted. Only when both are
        // missing does it ask for permission and return without showing progress, so the user has
        // to tap again after granting.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            checkPermission();
            return;
        }
        // This progress indicator is hidden only in onUpdateSuccess or onUpdateFailure; no last
        // known location, or a failed request, is reported through onUpdateFailure.
        progressHandler.showProgress(getActivity(), getString(R.string.please_wait));

        reactiveLocationProvider.getLastKnownLocation().firstElement()
                .subscribe(new Consumer<Location>() {
                    @Override
                    public void accept(Location location) throws Exception {
                        // A teacher's id goes in the second id slot and a student's in the first,
                        // with the other slot null. Any tripType other than RETURN's value is sent
                        // as GOING; for example, an unknown value such as 7 becomes GOING.
                        if (student.getIsTeacher() == 1) {
                            tripProvider.updateLocation(null, student.getId(), (tripType == Constants.TripType.RETURN.getValue() ? Constants.TripType.RETURN : Constants.TripType.GOING).getValue(),
                                    location.getLatitude(), location.getLongitude());
                        } else {
                            tripProvider.updateLocation(student.getId(), null, (tripType == Constants.TripType.RETURN.getValue() ? Constants.TripType.RETURN : Constants.TripType.GOING).getValue(),
                                    location.getLatitude(), location.getLongitude());
                        }
                    }
                }, throwable -> onUpdateFailure(0, throwable.getMessage()), () -> onUpdateFailure(0, null));
    }

    private void checkPermission() {

        // Below Android M no runtime request is made, so the click ends here with no update and no
        // message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionFineLocation = ContextCompat.checkSelfPermission(getActivity(),
                    ACCESS_FINE_LOCATION);
            int permissionCoarseLocation = ContextCompat.checkSelfPermission(getActivity(),
                    ACCESS_COARSE_LOCATION);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionFineLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(ACCESS_FINE_LOCATION);
            }
            if (permissionCoarseLocation != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(ACCESS_COARSE_LOCATION);
            }
            // An empty list means both permissions are already granted, so no dialog is shown.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(),
                        listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                        REQUEST_CODE_ASK_LOCATION_PERMISSIONS);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the callback so the provider no longer calls into this fragment, whose callbacks
        // use btnGo and progressHandler.
        tripProvider.unregisterUpdateLocationListener(this);
    }

    @Override
    public void onUpdateSuccess() {
        progressHandler.hideProgress();
        // The snackbar is anchored to btnGo whichever button started the update.
        ViewUtils.showSnackbar(btnGo, R.string.location_updated_succes);
    }

    /**
     * responseError and errorMessage are not used, so every failure, including a missing location,
     * shows the same generic message.
     */
    @Override
    public void onUpdateFailure(int responseError, String errorMessage) {
        progressHandler.hideProgress();
        ViewUtils.showSnackbar(btnGo, R.string.error_occared);
    }
}
