/*
 * Reports whether the device has an active network that is connected, by asking
 * ConnectivityManager for its active NetworkInfo; returns false when there is none.
 */
package com.dravorio.bustracking.Network;

import android.content.Context;
import android.net.ConnectivityManager;

public  class ConnectionUtils  {


    public  static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }


}
