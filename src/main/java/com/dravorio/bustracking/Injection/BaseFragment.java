/*
 * Fragment base that gets the App from the graph in onCreate and registers itself as the App's
 * internet-connection listener. When the HTTP stack reports lost connectivity through the App,
 * onInternetUnavailable moves to the main thread and shows a modal error dialog. onDestroy undoes
 * the registration.
 */
package com.dravorio.bustracking.Injection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.dravorio.bustracking.App;
import com.dravorio.bustracking.Network.InternetConnectionListener;
import com.dravorio.bustracking.R;

import javax.inject.Inject;

public class BaseFragment extends Fragment implements InternetConnectionListener {
    @Inject
    App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next line: app is null until the graph fills it.
        GraphProvider.getInstance().getGraph().inject(this);
        app.setInternetConnectionListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener only while it is this fragment, so a newer fragment that registered
        // later keeps its notices.
        if (app.mInternetConnectionListener == this)
            app.removeInternetConnectionListener();
    }

    public void showNetworkError(String title, String msg) {
        // Uses getActivity(), so the fragment must still be attached when the posted task runs;
        // the dialog ignores back presses and outside touches and closes only through OK.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onInternetUnavailable() {
        // Called from an OkHttp interceptor thread, so the dialog is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showNetworkError(getString(R.string.network_error), getString(R.string.please_check_connection));
            }
        });
    }


}
