/*
 * Displays students in a vertical RecyclerView from a list and a supervisor flag that newInstance
 * stores in arguments. The fragment hands the built StudentsAdapter to the host through
 * OnHeadlineSelectedListener. The host must implement both listener interfaces, and onAttach
 * captures them before onCreateView uses them. A card tap opens StudentDetailsActivity only when
 * not in supervisor mode. A route tap is always forwarded to the host with the tapped student.
 */
package com.dravorio.bustracking.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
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
import com.dravorio.bustracking.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnHeadlineSelectedListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment
{

    /**
     * Argument key for the supervisor flag, written by newInstance and read in onCreateView.
     */
    public static final String IS_SUPERVISOR = "supervisor";
    private static final String STUDENTS = "students";

    StudentsAdapter adapter;
    List<StudentResponse> studentList;
    boolean isSupervisor;
    OnHeadlineSelectedListener mCallback;
    OnRouteClickedListener mCallbackRoute;
    RecyclerView recyclerView;
    static
    {
        // Runs once when the class is loaded, before any instance exists. It turns on AppCompat's
        // support for vector drawables referenced from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Inject
    PrefManager pref;
    private RecyclerView.LayoutManager layoutManager;
    private View view;

    public HomeFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param studentList      list of students to show
     * @param isSupervisorMode Supervisor Mode
     * @return A new instance of fragment HomeFragment.
     */
    public static Fragment newInstance(List<StudentResponse> studentList, boolean isSupervisorMode)
    {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_SUPERVISOR, isSupervisorMode);
        // Copied into an ArrayList of Parcelable, as the Bundle requires; a null list throws here.
        args.putParcelableArrayList(STUDENTS, new ArrayList<Parcelable>(studentList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            mCallback = (OnHeadlineSelectedListener) activity;
            // Both casts share one try, so failing either one rethrows with a message naming both
            // interfaces.
            mCallbackRoute = (OnRouteClickedListener) activity;

        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener,OnRouteClickedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.bus_student_status, container, false);
        // Arguments must come from newInstance; without them getArguments() is null and this line
        // throws.
        studentList = getArguments().getParcelableArrayList(STUDENTS);
        isSupervisor = getArguments().getBoolean(IS_SUPERVISOR);
        recyclerView = (RecyclerView) view.findViewById(R.id.bus_attendance_grid);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getInformation must build the adapter before getAdapter passes it to the host, or the
        // host gets null.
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
                // Only taps made outside supervisor mode open the details screen.
                if (!isSupervisor)
                {
                    Intent intent = new Intent(getActivity(), StudentDetailsActivity.class);
                    intent.putExtra("student_data", response);
                    intent.putExtra("trip_id", Constants.tripId);
                    intent.putExtra("trip_type", Constants.tripType);
                    intent.putExtra("student_position", position);
                    // Started from the activity, so the result for request code 121 is delivered
                    // to the activity, not to this fragment.
                    getActivity().startActivityForResult(intent, 121);
                }
            }
        }, new StudentsAdapter.ShowRouteClickCallbacks()
        {
            @Override
            public void onShowRouteClicked(StudentResponse response)
            {
                // Forwarded whatever the supervisor flag is.
                mCallbackRoute.onRouteClicked(response);
            }
        });

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        // Only forwards to the superclass; nothing is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getAdapter()
    {
        // The host receives the adapter each time the view is created, right after getInformation
        // builds it.
        mCallback.onStudentSelected(adapter);
    }

    // Container Activity must implement this interface
    public interface OnHeadlineSelectedListener
    {
        /**
         * Receives the adapter that is currently attached to the list.
         */
        void onStudentSelected(final StudentsAdapter adapter);
    }

    public interface OnRouteClickedListener
    {
        /**
         * Receives the student whose route button was tapped.
         */
        void onRouteClicked(StudentResponse response);
    }
}
