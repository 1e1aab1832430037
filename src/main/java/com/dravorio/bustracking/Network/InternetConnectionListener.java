/*
 * Single-method callback interface; implementers receive onInternetUnavailable without arguments.
 */
package com.dravorio.bustracking.Network;

public interface InternetConnectionListener {

    void onInternetUnavailable();
}
