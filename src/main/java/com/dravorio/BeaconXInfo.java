package com.dravorio;

import java.util.HashMap;

/**
 * One BeaconX device seen in a scan, with the distinct advertisement payloads it has sent.
 */
public class BeaconXInfo {

    public String name;
    public String mac;
    public int rssi;
    public String scanRecord;
    public HashMap<String, ValidData> validDataHashMap;

    /**
     * An advertisement payload as hex; type 0, 1 and 2 are TLM frames titled "00", "10" and
     * "20", 3 is sensor data and 4 the device name.
     */
    public static class ValidData {
        public String data;
        public int type;
    }
}
