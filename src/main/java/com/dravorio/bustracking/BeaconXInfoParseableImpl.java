/*
 * Turns raw scan results into BeaconXInfo objects and keeps one object per MAC address in a map
 * that lasts as long as the parser. Bytes 5 and 6 decide whether an advertisement is TLM, SENSORS
 * or NAME. Its payload is then cut out and hex-encoded, and each distinct payload is stored once
 * in the device's validDataHashMap together with a type code.
 */
package com.dravorio.bustracking;

import com.moko.support.entity.DeviceInfo;
import com.moko.support.service.DeviceInfoParseable;
import com.moko.support.utils.MokoUtils;
import com.dravorio.BeaconXInfo;

import java.util.Arrays;
import java.util.HashMap;

public class BeaconXInfoParseableImpl implements DeviceInfoParseable<BeaconXInfo> {

    private HashMap<String, BeaconXInfo> beaconXInfoHashMap;

    public BeaconXInfoParseableImpl() {
        beaconXInfoHashMap = new HashMap<>();
    }

    @Override
    public BeaconXInfo parseDeviceInfo(DeviceInfo deviceInfo) {
        // 解析广播
        byte[] scanRecordData = MokoUtils.hex2bytes(deviceInfo.scanRecord);
        // Bytes up to index 7 are read below, so shorter records are rejected.
        if (scanRecordData == null || scanRecordData.length < 8) {
            return null;
        }
        String data = "";
        int tlmlen = 0;
        int sensorlen = 0;
        int namelen = 0;
        int flagTLM = 0;
        int flagNAME = 0;
        int flagSENSORS = 0;

        // TLM
        if ((scanRecordData[5] & 0xFF) == 0xAA && (scanRecordData[6] & 0xFF) == 0xFE) {
            tlmlen = scanRecordData[7];
            flagTLM = 1;
        }
        // SENSORS
        if ((scanRecordData[5] & 0xFF) == 0x20 && (scanRecordData[6] & 0xFF) == 0xFF) {
            sensorlen = scanRecordData[3];
            flagSENSORS = 1;
        }
        // NAME
        if ((scanRecordData[5] & 0xFF) == 0x10 && (scanRecordData[6] & 0xFF) == 0xFF) {
            namelen = scanRecordData[3];
            flagNAME = 1;
        }
        // Bytes 5 and 6 can match at most one pattern, so at most one flag is set; a record that
        // matches none is ignored.
        if (flagTLM != 1 && flagSENSORS != 1 && flagNAME != 1) {
            return null;
        }
        if (flagSENSORS == 1 || flagNAME == 1) {
            // For SENSORS and NAME the length comes from byte 3. For example, a length of 20 gives
            // an end of 24, so bytes 7 to 23 are copied, which is 17 bytes or 34 hex characters. A
            // length below 3, or a negative one, makes end less than 7 and the record is dropped.
            int end = 4 + (flagNAME == 1 ? namelen : sensorlen);
            if (end < 7) {
                return null;
            }
            data = MokoUtils.bytesToHexString(Arrays.copyOfRange(scanRecordData, 7, end));
        }
        if (flagTLM == 1) {
            int end = 8 + tlmlen;
            if (end < 11) {
                return null;
            }
            data = MokoUtils.bytesToHexString(Arrays.copyOfRange(scanRecordData, 11, end));
        }
        // A NAME payload needs at least 22 hex characters because the name text starts at that
        // offset. A TLM payload needs two characters for its leading title byte.
        if (data == null
                || (flagNAME == 1 && data.length() < 22)
                || (flagTLM == 1 && data.length() < 2)) {
            return null;
        }
        BeaconXInfo beaconXInfo;
        if (beaconXInfoHashMap.containsKey(deviceInfo.mac)) {
            beaconXInfo = beaconXInfoHashMap.get(deviceInfo.mac);
            beaconXInfo.rssi = deviceInfo.rssi;
            beaconXInfo.scanRecord = deviceInfo.scanRecord;
        } else {
            beaconXInfo = new BeaconXInfo();
            beaconXInfo.name = deviceInfo.name;
            beaconXInfo.mac = deviceInfo.mac;
            beaconXInfo.rssi = deviceInfo.rssi;
            beaconXInfo.scanRecord = deviceInfo.scanRecord;
            beaconXInfo.validDataHashMap = new HashMap<>();
            beaconXInfoHashMap.put(deviceInfo.mac, beaconXInfo);
        }
        // A payload already seen for this device is not stored again, but the object returned
        // still carries the refreshed rssi and scanRecord.
        if (beaconXInfo.validDataHashMap.containsKey(data))
            return beaconXInfo;
        BeaconXInfo.ValidData validData = new BeaconXInfo.ValidData();
        validData.data = data;
        if (flagSENSORS == 1) {
            validData.type = 3;
        }
        if (flagNAME == 1) {
            validData.type = 4;
            beaconXInfo.name = MokoUtils.hex2String(data.substring(22, data.length()));
        }
        if (flagTLM == 1) {
            String title = data.substring(0, 2);
            if ("00".equals(title)) {
                validData.type = 0;
            } else if ("10".equals(title)) {
                validData.type = 1;
            } else if ("20".equals(title)) {
                // TLM
                validData.type = 2;
                // Stored under the title rather than the full payload, so each new title-20 frame
                // replaces the previous one instead of adding another entry.
                beaconXInfo.validDataHashMap.put(title, validData);
                return beaconXInfo;
            }
        }
        beaconXInfo.validDataHashMap.put(data, validData);

        return beaconXInfo;
    }
}
