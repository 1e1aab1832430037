package com.dravorio.bustracking.Fragment;

import android.support.v4.app.Fragment;

import com.dravorio.bustracking.Adapter.StudentsAdapter;
import com.dravorio.bustracking.Models.Response.StudentResponse;

import java.util.List;

/**
 * The Picked tab: the All tab's list and card behaviour over the picked students only.
 */
public class PickedFragment extends AllFragment {

    public static Fragment newInstance(List<StudentResponse> studentList, boolean isSupervisor) {
        PickedFragment fragment = new PickedFragment();
        fragment.setArguments(AllFragment.newInstance(studentList, isSupervisor).getArguments());
        return fragment;
    }

    @Override
    public void getAdapter() {
        ((OnHeadlineSelectedListener) getActivity()).onPickedSelected(adapter);
    }

    // Container Activity must implement this interface
    public interface OnHeadlineSelectedListener {
        void onPickedSelected(StudentsAdapter adapter);
    }
}
