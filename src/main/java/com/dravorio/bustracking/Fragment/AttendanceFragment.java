/*
 * Lets the user mark one student as picked up or missed on a trip and reports a successful change
 * to the host. newInstance packs the trip type, student, trip id and list position into arguments.
 * onCreateView reads them, adjusts or disables the two buttons and registers the fragment with
 * TripProvider as its attendance listener. A button press shows progress, sends the status through
 * sendStatus and remembers the sent value in status. On success, that value is written to the
 * student and passed with the position to the host's StatusChangedListener. The registration is
 * removed in onDestroy.
 */
package com.dravorio.bustracking.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import javax.inject.Inject;

/**
 * Activities that contain this fragment must implement the
 * {@link AttendanceFragment.StatusChangedListener} interface
 * to handle interaction events.
 * Use the {@link AttendanceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttendanceFragment extends BaseFragment implements TripProvider.AttendanceListener
{

    /**
     * Filled from arguments in onCreateView. position is the student's index in the host's list
     * and is passed back unchanged through notifyStatusChanged.
     */
    int tripType, position = 0;
    StudentResponse student;
    String tripId;
    public StatusChangedListener listener;
    @Inject
    ProgressHandler progressHandler;
    @Inject
    TripProvider tripProvider;
    Button btnAttend, btnAbsent;
    private View view;
    /**
     * Last status sent by a button press; onAttendanceSuccess copies it onto the student. Starts
     * as PICKED.
     */
    int status = Constants.StudentStatusType.PICKED.getValue();

    public AttendanceFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param tripType  Trip type whether it is going or return
     * @param student   Selected student item
     * @param tripId    Selected trip Id
     * @param position  Item position in the list
     * @return A new instance of fragment AttendanceFragment.
     */
    public static Fragment newInstance(int tripType, final StudentResponse student, String tripId, int position)
    {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putInt("trip_type", tripType);
        args.putParcelable("student_data", student);
        args.putString("trip_id", tripId);
        args.putInt("student_position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host must implement StatusChangedListener, because onAttendanceSuccess reports
            // every recorded change through it.
            listener = (StatusChangedListener) activity;

        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_attendance, container, false);
        tripType = getArguments().getInt("trip_type");
        tripId = getArguments().getString("trip_id");
        student = getArguments().getParcelable("student_data");
        position = getArguments().getInt("student_position");
        btnAttend = (Button) view.findViewById(R.id.btn_attend);
        btnAbsent = (Button) view.findViewById(R.id.btn_absent);
        // On return trips only one button is shown, relabelled with the go-home text, and it still
        // sends PICKED.
        if (tripType == Constants.TripType.RETURN.getValue())
        {
            btnAbsent.setVisibility(View.GONE);
            btnAttend.setText(getString(R.string.go_home));
        }
        // Both buttons are disabled when Constants.tripId is null, or when the student's status is
        // already ABSENT or GATE.
        if (Constants.tripId == null || student.getStatus() == Constants.StudentStatusType.ABSENT.getValue() || student.getStatus() == Constants.StudentStatusType.GATE.getValue())
        {
            btnAttend.setEnabled(false);
            btnAbsent.setEnabled(false);
        }
        // Registered before any button can be pressed, so the result callbacks reach this
        // fragment. It is paired with the unregister call in onDestroy.
        tripProvider.registerAttendanceListener(this);
        btnAttend.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Presses are ignored when the trip id argument is null or empty, so no progress
                // is shown and nothing is sent.
                if (!TextUtils.isEmpty(tripId))
                {
                    progressHandler.showProgress(getActivity(), getString(R.string.please_wait));
                    // The final flag passed is true when the student's isTeacher value is 0.
                    tripProvider.sendStatus(tripId, student.getId(), 0, Constants.StudentStatusType.PICKED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
                    // The student object is left unchanged here. The value is only remembered so
                    // onAttendanceSuccess can apply it.
                    status = Constants.StudentStatusType.PICKED.getValue();
                }
            }
        });

        btnAbsent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(tripId))
                {
                    progressHandler.showProgress(getActivity(), getString(R.string.please_wait));
                    tripProvider.sendStatus(tripId, student.getId(), 0, Constants.StudentStatusType.MISSED.getValue(), tripType, student.getFirstName(), student.getIsTeacher() == 0);
                    status = Constants.StudentStatusType.MISSED.getValue();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes the listener that was registered in onCreateView.
        tripProvider.unregisterAttendanceListener(this);
    }

    @Override
    public void onAttendanceSuccess()
    {
        progressHandler.hideProgress();
        ViewUtils.showSnackbar(btnAttend, R.string.action_recorded);
        // The student is updated only on success. The host receives the same object together with
        // its list position.
        student.setStatus(status);
        listener.notifyStatusChanged(position, student);
    }

    @Override
    public void onAttendanceFailure(int errorCode, String errorMessage)
    {
        progressHandler.hideProgress();
        // errorCode and errorMessage aren't shown; only a generic snackbar appears, and the
        // student's status stays as it was.
        ViewUtils.showSnackbar(btnAttend, R.string.error_occared);
    }

    // Container Activity must implement this interface
    public interface StatusChangedListener
    {
        /**
         * Receives the student's list position and the student object with its updated status.
         */
        void notifyStatusChanged(int position, StudentResponse student);
    }
}
