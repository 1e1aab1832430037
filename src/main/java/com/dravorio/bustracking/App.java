/*
 * Application subclass that starts app-wide services in a fixed order: multidex in
 * attachBaseContext, then in onCreate crash reporting, the bus database, the dependency graph, the
 * MokoSupport library and, on API 26 and later, the driver notification channel. The injected
 * LanguageSwitcher checks the language at startup and again on every configuration change. A
 * single InternetConnectionListener slot can be set and cleared by other components.
 */
package com.dravorio.bustracking;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.common.api.GoogleApiClient;
import com.moko.support.MokoSupport;
import com.dravorio.Service.DriverNotificationManager;
import com.dravorio.bustracking.Injection.AppModule;
import com.dravorio.bustracking.Injection.GraphProvider;
import com.dravorio.bustracking.Network.InternetConnectionListener;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.db.database.BusDatabase;

import dagger.ObjectGraph;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class App extends MultiDexApplication {
    private ObjectGraph applicationGraph;
    @Inject
    LanguageSwitcher languageSwitcher;
    BusDatabase db;
    public InternetConnectionListener mInternetConnectionListener;

    GoogleApiClient googleApiClient;


    private String TAG = "getPackageName";

    public App() {
    }

    /**
     * Replaces any listener already registered, since only one is held at a time.
     */
    public void setInternetConnectionListener(InternetConnectionListener listener) {
        mInternetConnectionListener = listener;
    }

    public void removeInternetConnectionListener() {
        mInternetConnectionListener = null;
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then yields
     * null, and also when a network exists but is not connected.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so that classes in secondary dex files can load during the rest of
        // startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crash reporting is set up first so that failures in the later startup steps are
        // reported.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build());


        db = BusDatabase.getDatabase(this);

        init();

        MokoSupport.getInstance().init(getApplicationContext());

        /**
         * Creating Notification Channel if API version is >= 26
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DriverNotificationManager.createMainNotificationChannel(getApplicationContext());
        }

    }

    /**
     * Modules must be added to the GraphProvider before getGraph is called. inject must run before
     * languageSwitcher is used, because that field stays null until injection fills it.
     */
    private void init() {
        GraphProvider graphProvider = GraphProvider.getInstance();
        graphProvider.addModules(getModules().toArray());

        applicationGraph = graphProvider.getGraph();
        applicationGraph.inject(this);

        languageSwitcher.validateLanguage();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Depends on init having already run in onCreate; until then languageSwitcher is null.
        languageSwitcher.validateLanguage();
    }

    protected List<Object> getModules() {
        return Arrays.<Object>asList(new AppModule(this));
    }

    ObjectGraph getApplicationGraph() {
        return applicationGraph;
    }
}
