package com.dravorio.bustracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravorio.bustracking.Injection.BaseActivity;
import com.dravorio.bustracking.Receiver.GpsChangeReceiver;
import com.dravorio.bustracking.Receiver.NetworkChangeReceiver;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.Utility;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import schoolapi.SchoolApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh school web API stand-in, with the app's shared state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected SchoolApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = SchoolApiServer.start();
        app = RuntimeEnvironment.getApplication();
        Constants.tripId = null;
        Constants.tripType = 0;
        Constants.tripIsStarted = false;
        Utility.setToken(null);
        BaseActivity.internetStatus = true;
        NetworkChangeReceiver.connectivityReceiverListener = null;
        GpsChangeReceiver.gpsReceiverListener = null;
        FirebaseDatabase.getInstance().getReference().setValue(null);
        setOnline(true);
    }

    @After
    public void stopServer() {
        // Runs what is still queued, such as ButterKnife re-enabling clicks after a click.
        shadowOf(getMainLooper()).idle();
        server.shutdown();
    }

    /**
     * Runs the main looper while the app's background work (HTTP, Room) goes on, until the
     * condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the device online or offline and broadcasts the change, as the system does.
     */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(online ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The text of the snackbar shown on the activity, or null.
     */
    protected static String snackbar(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView(), R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, int id) {
        if (view.getId() == id) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                T found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The server's requests to this path, e.g. "api/en/Auth/Login".
     */
    protected long requestsTo(String path) {
        long count = 0;
        for (SchoolApiServer.ApiRequest request : server.requests()) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }
}
