/*
 * Students screen for one bus: it requests the bus's students, then shows them in a home fragment
 * and in a three-page pager (All, Picked, Absent) whose tab titles carry counts. Fragments report
 * their StudentsAdapter through listener callbacks into static fields, which the search box and
 * the status and result callbacks use later. Search text is matched against the full student list
 * kept in allStudents, narrowed to the current tab's status. A route click returns the chosen
 * student to the caller as the activity result. The activity is registered with TripProvider from
 * onCreate until onDestroy, and onDestroy also clears the stored filter.
 */
package com.dravorio.bustracking.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravorio.bustracking.Adapter.StudentsAdapter;
import com.dravorio.bustracking.Fragment.AbsentFragment;
import com.dravorio.bustracking.Fragment.AllFragment;
import com.dravorio.bustracking.Fragment.AttendanceFragment;
import com.dravorio.bustracking.Fragment.HomeFragment;
import com.dravorio.bustracking.Fragment.PickedFragment;
import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.R;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class StudentsActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        HomeFragment.OnHeadlineSelectedListener, HomeFragment.OnRouteClickedListener,
        AllFragment.OnHeadlineSelectedListener, PickedFragment.OnHeadlineSelectedListener,
        AbsentFragment.OnHeadlineSelectedListener, TripProvider.StudentsListener, AttendanceFragment.StatusChangedListener {
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static final String TAG_HOME = "home";
    public static String CURRENT_TAG = TAG_HOME;
    /**
     * Static, so these adapters and allStudents are shared by every instance of the activity and
     * outlive it; fragments set them through the select callbacks.
     */
    private static StudentsAdapter adapter;
    private static StudentsAdapter allAdapter;
    private static StudentsAdapter pickedAdapter;
    private static StudentsAdapter absentAdapter;
    private static ArrayList<StudentResponse> allStudents;

    private Menu menu;
    private Toolbar toolbar;
    private ViewPager viewPager;
    @Inject
    ProgressHandler progressHandler;
    String busId = null;
    boolean isSupervisor;
    FrameLayout frameLayout;
    LinearLayout linearLayout;
    @Inject
    PrefManager pref;
    @Inject
    TripProvider tripProvider;


    private TabLayout tabLayout;
    public static final String STUDENT = "student";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle();
        tripProvider.registerStudentsListener(this);
        // Bus id and supervisor flag come from the launching intent; the flag defaults to false
        // when absent.
        busId = getIntent().getStringExtra("bus_id");
        isSupervisor = getIntent().getBooleanExtra("supervisor", false);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_host);
        tabLayout.setupWithViewPager(viewPager);
        // The progress indicator stays up until onGetStudentsFailure, or on success until
        // getAbsent runs during pager setup.
        progressHandler.showProgress(this, getString(R.string.loading));
        tripProvider.getStudentList(busId);

    }



    private void loadHomeFragment(List<StudentResponse> studentResponses, boolean isSupervisor) {
        Fragment fragment = HomeFragment.newInstance(studentResponses, isSupervisor);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);
        // Replaces whatever is in R.id.frame, tagged with CURRENT_TAG.
        fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);
        // This runs from a network callback that can arrive after the activity's state is saved;
        // commitAllowingStateLoss does not throw in that case, where commit would.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setToolbarTitle() {
        getSupportActionBar().setTitle(getString(R.string.students));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Page indices 0, 1 and 2 follow the order in which createViewPager adds the All,
            // Picked and Absent fragments. For example, page 1 with a stored filter searches the
            // picked adapter.
            if (viewPager.getCurrentItem() == 0 && pref.getFilter() != null)
                adapter = getAllAdapter();
            else if (viewPager.getCurrentItem() == 1 && pref.getFilter() != null)
                adapter = getPickedAdapter();
            else if (viewPager.getCurrentItem() == 2 && pref.getFilter() != null)
                adapter = getAbsentAdapter();
            else if (pref.getFilter() == null)
                adapter = getAdapter();

            // Filters the full list in allStudents, narrowed to the tab's status for the Picked and
            // Absent adapters, not what the adapter currently shows. Any exception, such as a missing
            // adapter, is swallowed and the query is ignored.
            adapter.setFilter(filter(adapter == getPickedAdapter() ? getPicked(allStudents) : adapter == getAbsentAdapter() ? getAbsent(allStudents) : allStudents, newText));
        } catch (Exception ignored) {
        }
        return true;
    }

    private List<StudentResponse> filter(List<StudentResponse> studentResponses, String query) {
        // Case is ignored on both sides: the query "AN" becomes "an" and matches any full name
        // containing "an", "An" or "AN". An empty query matches every student, and a null list
        // gives an empty result.
        query = query.toLowerCase();
        final List<StudentResponse> filteredStudents = new ArrayList<>();
        if (studentResponses != null) {
            for (StudentResponse student : studentResponses) {
                String text = student.getFullName().toLowerCase();
                if (text.contains(query)) {
                    filteredStudents.add(student);
                }
            }
        }
        return filteredStudents;
    }

    @Override
    public void onStudentSelected(StudentsAdapter studentsAdapter) {
        // The latest fragment to report wins; notifyStatusChanged and onActivityResult update this
        // adapter.
        adapter = studentsAdapter;
    }

    @Override
    public void onAllSelected(StudentsAdapter studentsAdapter) {
        allAdapter = studentsAdapter;
    }

    @Override
    public void onAbsentSelected(StudentsAdapter studentsAdapter) {
        absentAdapter = studentsAdapter;
    }

    @Override
    public void onPickedSelected(StudentsAdapter studentsAdapter) {
        pickedAdapter = studentsAdapter;
    }

    public static StudentsAdapter getAllAdapter() {
        return allAdapter;
    }

    public static StudentsAdapter getAdapter() {
        return adapter;
    }

    public static StudentsAdapter getPickedAdapter() {
        return pickedAdapter;
    }

    public static StudentsAdapter getAbsentAdapter() {
        return absentAdapter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the filter means the next search, in this or a later instance, falls back to
        // getAdapter until a filter is set again.
        tripProvider.unregisterStudentsListener(this);
        pref.setFilter(null);
    }

    private void createViewPager(ViewPager viewPager, List<StudentResponse> studentResponses) {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Titles embed counts; for 10 students of whom 3 are picked, the first two pages read
        // "All(10)" and "Picked(3)".
        pagerAdapter.addFrag(AllFragment.newInstance(studentResponses, isSupervisor), "All" + "(" + studentResponses.size() + ")");
        pagerAdapter.addFrag(PickedFragment.newInstance(getPicked(studentResponses), isSupervisor), "Picked" + "(" + getPicked(studentResponses).size() + ")");
        pagerAdapter.addFrag(AbsentFragment.newInstance(getAbsent(studentResponses), isSupervisor), "Absent" + "(" + getAbsent(studentResponses).size() + ")");
        // Setting the adapter creates the tabs that createTabIcons relabels, so it must run first.
        viewPager.setAdapter(pagerAdapter);
    }

    private List<StudentResponse> getAbsent(List<StudentResponse> studentResponses) {
        List<StudentResponse> absentStudents = new ArrayList<>();
        for (int i = 0; i < studentResponses.size(); i++) {
            // Each status is compared with the value of the matching Constants.StudentStatusType
            // entry.
            String statusString = studentResponses.get(i).getStatus() + "";
            if (!TextUtils.isEmpty(statusString) && studentResponses.get(i).getStatus() == Constants.StudentStatusType.ABSENT.getValue()) {
                absentStudents.add(studentResponses.get(i));
            }
        }
        // Besides filtering, this dismisses the progress indicator shown in onCreate, so every
        // call, including those from search and tab labelling, hides it.
        progressHandler.hideProgress();
        return absentStudents;

    }

    private List<StudentResponse> getPicked(List<StudentResponse> studentResponses) {
        List<StudentResponse> pickedStudents = new ArrayList<>();
        for (int i = 0; i < studentResponses.size(); i++) {
            String statusString = studentResponses.get(i).getStatus() + "";
            if (!TextUtils.isEmpty(statusString) && studentResponses.get(i).getStatus() == Constants.StudentStatusType.PICKED.getValue()) {
                pickedStudents.add(studentResponses.get(i));
            }
        }
        return pickedStudents;

    }

    @Override
    public void onGetStudentsSuccess(List<StudentResponse> studentResponses) {
        loadHomeFragment(studentResponses, isSupervisor);
        // A separate copy, so later search filtering always starts from the full list delivered
        // here.
        allStudents = new ArrayList<>(studentResponses);
        createViewPager(viewPager, studentResponses);
        // Must follow createViewPager: getTabAt(0) to getTabAt(2) only return tabs once the pager
        // adapter is set.
        createTabIcons(studentResponses);
    }

    @Override
    public void onGetStudentsFailure(int errorCode, String errorString) {
        progressHandler.hideProgress();
    }

    @Override
    public void notifyStatusChanged(int position, StudentResponse studentResponse) {
        adapter.notifyItem(position, studentResponse);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 121 that carries extras is handled; it holds
        // the student's list position and the updated student.
        if (requestCode == 121 && resultCode == RESULT_OK && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            int pos = bundle.getInt("student_position");
            StudentResponse student = bundle.getParcelable(STUDENT);
            adapter.notifyItem(pos, student);
        }
    }

    @Override
    public void onRouteClicked(StudentResponse studentResponse) {
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(STUDENT, studentResponse);
        returnIntent.putExtras(bundle);
        // The result is set before finishing so the caller receives the chosen student.
        setResult(RESULT_OK, returnIntent);
        // Calls the superclass directly, bypassing this class's onBackPressed override.
        super.onBackPressed();
    }

    private void createTabIcons(List<StudentResponse> studentResponses) {
        tabLayout.getTabAt(0).setText("All" + "(" + studentResponses.size() + ")");
        tabLayout.getTabAt(1).setText("Picked" + "(" + getPicked(studentResponses).size() + ")");
        tabLayout.getTabAt(2).setText("Absent" + "(" + getAbsent(studentResponses).size() + ")");
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFrag appends to both, so a page's fragment and title share an index.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
