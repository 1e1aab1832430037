// Stand-in for the Moko BeaconX SDK parser hook: turns a scan result into the app's device type.
package com.moko.support.service;

import com.moko.support.entity.DeviceInfo;

public interface DeviceInfoParseable<T> {

    T parseDeviceInfo(DeviceInfo deviceInfo);
}
