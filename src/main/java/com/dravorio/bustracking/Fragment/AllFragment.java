/*
 * Shows a list of students in a vertical RecyclerView, built from a student list and a supervisor
 * flag that newInstance packs into the fragment's arguments. onAttach captures the host activity
 * as an OnHeadlineSelectedListener. onCreateView then reads the arguments, sets up the list,
 * builds a StudentsAdapter and passes that adapter to the host. In supervisor mode, tapping a card
 * opens StudentDetailsActivity. The activity receives the student, the trip id and type from
 * Constants, and the card's position.
 */
package com.dravorio.bustracking.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravorio.bustracking.Activity.StudentDetailsActivity;
import com.dravorio.bustracking.Adapter.StudentsAdapter;
import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link AllFragment.OnHeadlineSelectedListener} interface
 * to handle interaction events.
 * Use the {@link AllFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllFragment extends BaseFragment
{

    /**
     * Argument key under which newInstance stores the supervisor flag and onCreateView reads it
     * back.
     */
    public static final String IS_SUPERVISOR = "supervisor";
    StudentsAdapter adapter;
    List<StudentResponse> studentList;
    boolean isSupervisor;
    OnHeadlineSelectedListener mCallback;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private View view;
    /**
     * Argument key for the student list in the fragment's arguments.
     */
    private static final String STUDENTS = "students";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AllFragment.
     */
    public static Fragment newInstance(List<StudentResponse> studentList, boolean isSupervisor)
    {
        AllFragment fragment = new AllFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList of Parcelable because the Bundle requires that
        // type, so every StudentResponse must be Parcelable. A null list throws here from the
        // ArrayList copy constructor.
        args.putParcelableArrayList(STUDENTS, new ArrayList<Parcelable>(studentList));
        args.putBoolean(IS_SUPERVISOR, isSupervisor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast throws ClassCastException if the host doesn't implement the listener. It is
            // rethrown with a message naming the host, so the fragment can't attach without the
            // callback that getAdapter relies on.
            mCallback = (OnHeadlineSelectedListener) activity;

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
        view = inflater.inflate(R.layout.bus_student_status, container, false);
        // getArguments() is null unless the fragment was built through newInstance (or given
        // arguments some other way), and this line would then throw.
        studentList = getArguments().getParcelableArrayList(STUDENTS);
        isSupervisor = getArguments().getBoolean(IS_SUPERVISOR);
        recyclerView = (RecyclerView) view.findViewById(R.id.bus_attendance_grid);
        // Tells RecyclerView that item changes don't alter its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Order matters: getInformation must create the adapter before getAdapter hands it to the
        // host, or the host would receive null.
        getInformation();
        getAdapter();
        return view;
    }

    /**
     * Builds the students adapter and attaches it to the list
     */
    public void getInformation()
    {
        adapter = new StudentsAdapter(getActivity(), studentList, new StudentsAdapter.CardClickCallbacks()
        {
            @Override
            public void onCardClick(final StudentResponse response, int position)
            {
                // Taps made outside supervisor mode are ignored.
                if (isSupervisor)
                {
                    Intent intent = new Intent(getActivity(), StudentDetailsActivity.class);
                    intent.putExtra("student_data", response);
                    intent.putExtra("trip_id", Constants.tripId);
                    intent.putExtra("trip_type", Constants.tripType);
                    intent.putExtra("student_position", position);
                    // Started from the activity rather than the fragment, so the result for
                    // request code 121 goes to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 121);
                }
            }
        }, new StudentsAdapter.ShowRouteClickCallbacks()
        {
            @Override
            public void onShowRouteClicked(StudentResponse response)
            {
            }
        });

        // Each call replaces any adapter the list held before with the newly built one.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Only forwards to the superclass; no result handling happens in this fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getAdapter()
    {
        // Called from onCreateView right after getInformation, so the host receives a new adapter
        // each time the view is recreated.
        mCallback.onAllSelected(adapter);
    }

    // Container Activity must implement this interface
    public interface OnHeadlineSelectedListener
    {
        /**
         * Receives the adapter that is currently attached to this fragment's list.
         */
        void onAllSelected(StudentsAdapter adapter);
    }
}
