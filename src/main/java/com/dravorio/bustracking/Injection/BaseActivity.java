package com.dravorio.bustracking.Injection;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravorio.bustracking.Network.ConnectionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's screens: injects the subclass's fields from the graph and reports the
 * connection state.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Whether the device was online at the last connectivity change; recorded in every log row.
     */
    public static boolean internetStatus;

    /**
     * Emits the connection state while observed: at once, then on every change of it.
     */
    protected LiveData<Boolean> connectionLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GraphProvider.getInstance().getGraph().inject(this);
        internetStatus = ConnectionUtils.isNetworkAvailable(this);
        connectionLiveData = new MutableLiveData<Boolean>() {
            private final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update();
                }
            };

            @Override
            protected void onActive() {
                update();
                registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            // Emits only when the state differs from the last value.
            private void update() {
                internetStatus = ConnectionUtils.isNetworkAvailable(BaseActivity.this);
                if (!Boolean.valueOf(internetStatus).equals(getValue())) {
                    setValue(internetStatus);
                }
            }

            @Override
            protected void onInactive() {
                unregisterReceiver(receiver);
            }
        };
    }

    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
