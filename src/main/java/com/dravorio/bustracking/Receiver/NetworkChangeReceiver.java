/*
 * Forwards the current connectivity state to a single static listener whenever a broadcast
 * arrives.
 */
package com.dravorio.bustracking.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravorio.bustracking.Network.ConnectionUtils;

/**
 * Reports each connectivity broadcast to the screen that registered last.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Setting it replaces the previous listener; while it is null, each broadcast is ignored.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            // The state is read from ConnectionUtils on each call, not from the intent, so
            // repeated broadcasts can report the same value.
            connectivityReceiverListener.onNetworkConnectionChanged(ConnectionUtils.isNetworkAvailable(context));
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
