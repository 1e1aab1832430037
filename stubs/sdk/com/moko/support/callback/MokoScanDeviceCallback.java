// Stand-in for the Moko BeaconX SDK scan callback.
package com.moko.support.callback;

import com.moko.support.entity.DeviceInfo;

public interface MokoScanDeviceCallback {

    void onStartScan();

    void onScanDevice(DeviceInfo device);

    void onStopScan();
}
