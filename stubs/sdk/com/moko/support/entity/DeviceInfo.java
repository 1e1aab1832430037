// Stand-in for the Moko BeaconX SDK scan result: device name, MAC address, signal strength and the
// raw advertisement as hex.
package com.moko.support.entity;

public class DeviceInfo {

    public String name;
    public String mac;
    public int rssi;
    public String scanRecord;

    @Override
    public String toString() {
        return "DeviceInfo{name=" + name + ", mac=" + mac + ", rssi=" + rssi + ", scanRecord=" + scanRecord + "}";
    }
}
