// Stand-in for the Moko BeaconX SDK entry point: scans for BLE devices through Android's
// BluetoothLeScanner and reports each result as a DeviceInfo on the main looper.
package com.moko.support;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moko.support.callback.MokoScanDeviceCallback;
import com.moko.support.entity.DeviceInfo;
import com.moko.support.utils.MokoUtils;

import java.util.List;

public class MokoSupport {

    private static final MokoSupport INSTANCE = new MokoSupport();

    private Context context;
    private MokoScanDeviceCallback scanDeviceCallback;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;

    private MokoSupport() {
    }

    public static MokoSupport getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Stops a scan already running, calls onStartScan, then scans; without init, a Bluetooth
     * adapter or a scanner (Bluetooth off) nothing more happens until stopScanDevice.
     */
    public synchronized void startScanDevice(final MokoScanDeviceCallback callback) {
        stopScanDevice();
        scanDeviceCallback = callback;
        callback.onStartScan();
        BluetoothManager manager = context == null ? null
                : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        BluetoothLeScanner leScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (leScanner == null) {
            return;
        }
        scanner = leScanner;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                report(this, callback, result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    report(this, callback, result);
                }
            }
        };
        leScanner.startScan(scanCallback);
    }

    /** Stops the running scan, if any, and calls onStopScan of the callback it was started with. */
    public synchronized void stopScanDevice() {
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException bluetoothOff) {
                // The scan ended with Bluetooth.
            }
        }
        MokoScanDeviceCallback callback = scanDeviceCallback;
        scanner = null;
        scanCallback = null;
        scanDeviceCallback = null;
        if (callback != null) {
            callback.onStopScan();
        }
    }

    private void report(final ScanCallback from, final MokoScanDeviceCallback callback, ScanResult result) {
        ScanRecord record = result.getScanRecord();
        final DeviceInfo info = new DeviceInfo();
        try {
            // On newer Android, getName throws SecurityException without the connect permission,
            // so the name falls back to the one in the advertisement.
            info.name = result.getDevice().getName();
        } catch (SecurityException noConnectPermission) {
            info.name = null;
        }
        if (info.name == null && record != null) {
            info.name = record.getDeviceName();
        }
        info.mac = result.getDevice().getAddress();
        info.rssi = result.getRssi();
        info.scanRecord = record == null ? null : MokoUtils.bytesToHexString(record.getBytes());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (MokoSupport.this) {
                    // Results posted before a stop or a newer start are dropped here, because
                    // stopScanDevice clears scanCallback and startScanDevice replaces it before
                    // the main looper runs this check.
                    if (scanCallback != from) {
                        return;
                    }
                }
                callback.onScanDevice(info);
            }
        });
    }
}
