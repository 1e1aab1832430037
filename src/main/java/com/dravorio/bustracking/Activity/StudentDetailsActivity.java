/*
 * Reads the student, trip type, trip id and list position from the launching intent, shows the
 * name and class, and hands these values to three tab fragments paged by a ViewPager. The result
 * this screen sets carries the position back with the updated student, so the caller can find the
 * row to change. A granted location permission replays the update button.
 */
package com.dravorio.bustracking.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dravorio.bustracking.Fragment.AttendanceFragment;
import com.dravorio.bustracking.Fragment.ContactFragment;
import com.dravorio.bustracking.Fragment.LocationFragment;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.R;

/**
 * One student: attendance, contacts and home location in tabs. A status the attendance tab
 * records is handed back to the list that opened this screen.
 */
public class StudentDetailsActivity extends BaseActivity implements AttendanceFragment.StatusChangedListener {

    /**
     * LocationFragment asks for location permission on its host with this code.
     */
    private static final int REQUEST_CODE_ASK_LOCATION_PERMISSIONS = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_details);
        // The intent must carry a student under "student_data"; when it is missing, this is null
        // and the next line throws.
        StudentResponse student = getIntent().getParcelableExtra("student_data");
        // A missing trip type falls back to 0, the value Constants leaves for no trip type.
        int tripType = getIntent().getIntExtra("trip_type", 0);
        ((TextView) findViewById(R.id.tv_student_name)).setText(student.getFullName());
        ((TextView) findViewById(R.id.tv_student_class)).setText(student.getClassName());

        // The fragments are created once and kept in this array, so getItem returns the same
        // instance for a position. The array's order is the tab order and must match titles.
        final Fragment[] tabs = {
                AttendanceFragment.newInstance(tripType, student, getIntent().getStringExtra("trip_id"),
                        getIntent().getIntExtra("student_position", 0)),
                ContactFragment.newInstance(tripType, student),
                LocationFragment.newInstance(tripType, student)};
        final int[] titles = {R.string.attendance, R.string.contacts, R.string.home_location};
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_host)).setupWithViewPager(viewPager);
    }

    /**
     * Called by the attendance tab. Each call replaces the result set before, so the caller only
     * receives the last status change made on this screen.
     */
    @Override
    public void notifyStatusChanged(int position, StudentResponse student) {
        Intent result = new Intent();
        result.putExtra("student_position", position);
        result.putExtra(StudentsActivity.STUDENT, student);
        setResult(RESULT_OK, result);
    }

    /**
     * Once location permission is granted, the home-location update runs again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location tab's request code is handled. One granted permission in the set is
        // enough to replay the update.
        if (requestCode == REQUEST_CODE_ASK_LOCATION_PERMISSIONS) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    // The location tab's update button is found through the activity's view tree,
                    // so its click handler runs again now that permission is there.
                    findViewById(R.id.btn_update_go).performClick();
                    return;
                }
            }
        }
    }
}
