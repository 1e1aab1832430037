// Stand-in for the Moko BeaconX SDK hex helpers.
package com.moko.support.utils;

import java.nio.charset.Charset;

public final class MokoUtils {

    private MokoUtils() {
    }

    /** Two hex digits per byte (an odd length gets a leading 0); null for null. */
    public static byte[] hex2bytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new NumberFormatException("Not a hex string: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /** Lower-case hex, two digits per byte; null for null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /** The ASCII text whose bytes the hex pairs are; null for null. */
    public static String hex2String(String hex) {
        byte[] bytes = hex2bytes(hex);
        return bytes == null ? null : new String(bytes, Charset.forName("US-ASCII"));
    }
}
