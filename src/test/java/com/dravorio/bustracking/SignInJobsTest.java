package com.dravorio.bustracking;

import android.content.Intent;
import android.widget.EditText;

import com.dravorio.bustracking.Activity.LoginActivity;
import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInJobsTest extends AppTestCase {

    @Test
    public void driverWithoutTripReachesBusScreen() {
        new PrefManager().setSchoolNumber(server.url());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("driver1");
        ((EditText) login.findViewById(R.id.et_password)).setText("drive123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("trip_data"));
    }
}
