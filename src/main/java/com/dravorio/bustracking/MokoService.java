package com.dravorio.bustracking;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.moko.support.MokoSupport;
import com.moko.support.callback.MokoScanDeviceCallback;

/**
 * Scans for the students' BeaconX tags through the Moko SDK while a pick-up dialog is open;
 * MapActivity starts and binds it.
 */
public class MokoService extends Service {

    public Handler mHandler;
    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reports every device seen to the callback until stopScanDevice.
     */
    public void startScanDevice(MokoScanDeviceCallback callback) {
        MokoSupport.getInstance().startScanDevice(callback);
    }

    public void stopScanDevice() {
        MokoSupport.getInstance().stopScanDevice();
    }

    public class LocalBinder extends Binder {
        public MokoService getService() {
            return MokoService.this;
        }
    }
}
