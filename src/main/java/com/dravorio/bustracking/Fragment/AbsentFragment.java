package com.dravorio.bustracking.Fragment;

import android.support.v4.app.Fragment;

import com.dravorio.bustracking.Adapter.StudentsAdapter;
import com.dravorio.bustracking.Models.Response.StudentResponse;

import java.util.List;

/**
 * The Absent tab: the All tab's list and card behaviour over the absent students only.
 */
public class AbsentFragment extends AllFragment {

    public static Fragment newInstance(List<StudentResponse> studentList, boolean isSupervisor) {
        AbsentFragment fragment = new AbsentFragment();
        fragment.setArguments(AllFragment.newInstance(studentList, isSupervisor).getArguments());
        return fragment;
    }

    @Override
    public void getAdapter() {
        ((OnHeadlineSelectedListener) getActivity()).onAbsentSelected(adapter);
    }

    // Container Activity must implement this interface
    public interface OnHeadlineSelectedListener {
        void onAbsentSelected(StudentsAdapter adapter);
    }
}
