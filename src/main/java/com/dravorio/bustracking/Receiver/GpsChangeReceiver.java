/*
 * A broadcast receiver that forwards the location-enabled state, read fresh on each broadcast, to
 * one static listener.
 */
package com.dravorio.bustracking.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravorio.bustracking.Utils.Utility;

/**
 * Reports each location-provider change to the screen that registered last.
 */
public class GpsChangeReceiver extends BroadcastReceiver {

    /**
     * A single static slot: a screen that sets it replaces the one before, and while it is null,
     * broadcasts are dropped.
     */
    public static GpsReceiverListener gpsReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (gpsReceiverListener != null) {
            // Passes the state read now, not anything from the intent.
            gpsReceiverListener.onGpsStatusChanged(Utility.isLocationEnabled(context));
        }
    }

    public interface GpsReceiverListener {
        void onGpsStatusChanged(boolean isGpsEnabled);
    }
}
