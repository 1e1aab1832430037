/*
 * Shows a student's contact numbers and address, and opens the phone dialer when one of five call
 * icons is tapped. newInstance stores the trip type and the student in the arguments. onCreateView
 * reads them back, finds the views and registers the fragment as the click listener for every
 * icon, then fills in the texts through setData. onClick maps each icon id to a getter on that
 * student and passes the number to openCallerApp, which does nothing for an empty number.
 */
package com.dravorio.bustracking.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravorio.bustracking.Injection.BaseFragment;
import com.dravorio.bustracking.Models.Response.StudentResponse;
import com.dravorio.bustracking.R;

/**
 * Use the {@link ContactFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * All bound in onCreateView; setData writes into the number text views and tvAddress.
     */
    TextView tvMobileFather, tvMobileMother, tvMobileEmergency, tvMobileHome, tvMobileReturn, tvAddress;
    ImageView ivMobileHome, ivMobileFather, ivMobileMother, ivMobileEmergency, ivMobileReturn;
    /**
     * Read from arguments. Both setData and onClick take numbers from it, so each text view and
     * its icon show and dial the same number.
     */
    StudentResponse student;
    int tripType;
    private View view;

    public ContactFragment()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param tripType  Trip type whether it is going or return
     * @param student   Selected student item
     * @return A new instance of fragment ContactFragment.
     */
    public static Fragment newInstance(int tripType, final StudentResponse student)
    {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt("trip_type", tripType);
        args.putParcelable("student_data", student);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_contact, container, false);
        tripType = getArguments().getInt("trip_type");
        // Needs the arguments set by newInstance; with a missing student, setData would throw on
        // its first getter.
        student = getArguments().getParcelable("student_data");
        ivMobileFather = (ImageView) view.findViewById(R.id.iv_mobile_father);
        ivMobileMother = (ImageView) view.findViewById(R.id.iv_mobile_mother);
        ivMobileEmergency = (ImageView) view.findViewById(R.id.iv_mobile_emergency);
        ivMobileHome = (ImageView) view.findViewById(R.id.iv_mobile_home);
        ivMobileReturn = (ImageView) view.findViewById(R.id.iv_mobile_return);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        ivMobileFather.setOnClickListener(this);
        ivMobileMother.setOnClickListener(this);
        ivMobileEmergency.setOnClickListener(this);
        ivMobileHome.setOnClickListener(this);
        // All five icons share this fragment as listener, and onClick tells them apart by view id.
        ivMobileReturn.setOnClickListener(this);
        tvMobileFather = (TextView) view.findViewById(R.id.tv_contact_mobile_father);
        tvMobileMother = (TextView) view.findViewById(R.id.tv_contact_mobile_mother);
        tvMobileEmergency = (TextView) view.findViewById(R.id.tv_contact_mobile_emergency);
        tvMobileHome = (TextView) view.findViewById(R.id.tv_contact_mobile_home);
        tvMobileReturn = (TextView) view.findViewById(R.id.tv_contact_mobile_return);
        // Must run after the text views above are found, or setData would call setText on null
        // fields.
        setData(student);
        return view;
    }

    /**
     * Set student and its parents data to the UI View
     *
     * @param student   Student Data
     */
    private void setData(StudentResponse student)
    {
        // The mother row shows busMobile1 and the father row busMobile2, the same mapping onClick
        // uses for the icons.
        tvMobileMother.setText(student.getBusMobile1());
        tvMobileFather.setText(student.getBusMobile2());
        tvMobileEmergency.setText(student.getEmergencyPhone());
        tvMobileHome.setText(student.getHomePhone());
        tvMobileReturn.setText(student.getReturnMobile());
        tvAddress.setText(student.getUserAddress());
    }

    /**
     * Open the dialer app with the given mobile number
     *
     * @param callNo    Desired mobile number to be called
     */
    private void openCallerApp(String callNo)
    {
        // TextUtils.isEmpty treats null and "" alike, so a missing number makes the icon do
        // nothing.
        if (!TextUtils.isEmpty(callNo))
        {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. Uri.fromParts escapes the number as the part after the tel scheme.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callNo, null)));
        }
    }

    @Override
    public void onClick(View v)
    {
        // Views other than the five icons match no case and do nothing.
        switch (v.getId())
        {
            case R.id.iv_mobile_mother:
                openCallerApp(student.getBusMobile1());
                break;
            case R.id.iv_mobile_father:
                openCallerApp(student.getBusMobile2());
                break;
            case R.id.iv_mobile_emergency:
                openCallerApp(student.getEmergencyPhone());
                break;
            case R.id.iv_mobile_home:
                openCallerApp(student.getHomePhone());
                break;
            case R.id.iv_mobile_return:
                openCallerApp(student.getReturnMobile());
                break;
        }
    }
}
