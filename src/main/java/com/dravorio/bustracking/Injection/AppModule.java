/*
 * Supplies the app's shared objects from one App instance: the Context and App, preference stores,
 * helper singletons and an HTTP stack. API calls go from WebApiInterface through Retrofit, which
 * maps JSON with Gson. Retrofit uses one OkHttpClient whose interceptors run in this order:
 * logging, a connectivity check, a JSON content-type header, then the AuthorizationInterceptor.
 * The connectivity check and its failure notice read the App at call time. Every provider except
 * the Locale one is a singleton.
 */
package com.dravorio.bustracking.Injection;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dravorio.bustracking.Activity.LoginActivity;
import com.dravorio.bustracking.Activity.MapActivity;
import com.dravorio.bustracking.Activity.SchoolServerActivity;
import com.dravorio.bustracking.Activity.SignInActivity;
import com.dravorio.bustracking.Activity.SpervisorMapActivity;
import com.dravorio.bustracking.Activity.SplashActivity;
import com.dravorio.bustracking.Activity.StudentDetailsActivity;
import com.dravorio.bustracking.Activity.StudentsActivity;
import com.dravorio.bustracking.Adapter.StudentsAdapter;
import com.dravorio.bustracking.App;
import com.dravorio.bustracking.Fragment.AbsentFragment;
import com.dravorio.bustracking.Fragment.AllFragment;
import com.dravorio.bustracking.Fragment.AttendanceFragment;
import com.dravorio.bustracking.Fragment.ContactFragment;
import com.dravorio.bustracking.Fragment.HomeFragment;
import com.dravorio.bustracking.Fragment.LocationFragment;
import com.dravorio.bustracking.Fragment.PickedFragment;
import com.dravorio.bustracking.LocationService;
import com.dravorio.bustracking.Network.WebApiInterface;
import com.dravorio.bustracking.Network.interceptors.AuthorizationInterceptor;
import com.dravorio.bustracking.Network.interceptors.NetworkConnectionInterceptor;
import com.dravorio.bustracking.Network.providers.LoginProvider;
import com.dravorio.bustracking.Network.providers.TripProvider;
import com.dravorio.bustracking.Utils.Constants;
import com.dravorio.bustracking.Utils.LanguageSwitcher;
import com.dravorio.bustracking.Utils.MessagingClient;
import com.dravorio.bustracking.Utils.PrefManager;
import com.dravorio.bustracking.Utils.ProgressHandler;

import dagger.Provides;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger 1 module. With library = true and complete = false, graph validation neither fails on
 * bindings no injected class uses nor on dependencies that no module in view
 * provides. Each class in injects must be listed here, or injecting its members through the graph
 * fails at runtime.
 */
@dagger.Module(
        library = true,
        complete = false,
        injects = {App.class, StudentsActivity.class, MapActivity.class, SpervisorMapActivity.class,
                LoginActivity.class, SignInActivity.class, SchoolServerActivity.class, LanguageSwitcher.class,
                LoginProvider.class, LocationService.class, AuthorizationInterceptor.class, TripProvider.class,
                SplashActivity.class, Constants.class, MessagingClient.class, StudentsAdapter.class,
                AbsentFragment.class, AttendanceFragment.class, LocationFragment.class,
                StudentDetailsActivity.class, AllFragment.class, ContactFragment.class, HomeFragment.class,
                ProgressHandler.class, PickedFragment.class, PrefManager.class, Locale.class, OkHttpClient.class,
                Retrofit.class, WebApiInterface.class, BaseActivity.class, BaseFragment.class
        }
)
public class AppModule {

    // Set once by the constructor and returned as both Context and App; the connectivity
    // interceptor reads it on each request.
    private App app;

    public AppModule(App app) {
        this.app = app;
    }

    @Provides
    @Singleton
    public Context provideApplicationContext() {
        return app;
    }

    @Provides
    @Singleton
    public App provideApp() {
        // The running Application, so fragments register their connection listener on the App
        // that the connection interceptor reads.
        return app;
    }


    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        // BASIC logs the request and response lines with timing, but no headers or bodies; as the
        // first interceptor it sees each request before later interceptors change it.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read waits are 30 seconds and writes 20; a call that stalls longer fails
        // with an IOException.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(logging);
        // Called directly rather than through the graph, so this client holds its own interceptor
        // instance; it reads the same App field, so it behaves like the graph's instance.
        builder.addInterceptor(provideOnConnectionListener());

        // Interceptors run in the order added, so this one sees each request after the
        // connectivity check and before authorization.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // addHeader appends, so a request that already carries Content-Type ends up with
                // two; the method and body are kept as they were.
                Request request = original.newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        });
        // Also a direct call, so the interceptor inside the client is not the singleton the graph
        // injects elsewhere.
        builder.addInterceptor(provideAuthorizationInterceptor());
        return builder.build();
    }

    @Provides
    @Singleton
    public AuthorizationInterceptor provideAuthorizationInterceptor() {
        return new AuthorizationInterceptor();
    }


    @Provides
    @Singleton
    public WebApiInterface provideWebApiInterface(Retrofit retrofit) {
        // Retrofit builds the interface implementation from its annotations, and each call goes
        // through the shared client.
        return retrofit.create(WebApiInterface.class);
    }


    @Provides
    @Singleton
    public NetworkConnectionInterceptor provideOnConnectionListener() {
        // Both methods consult app when they are called rather than caching anything.
        return new NetworkConnectionInterceptor() {
            @Override
            public boolean isInternetAvailable() {
                // With no App, the check reports no internet.
                if (app != null) {
                    return app.isInternetAvailable();
                } else {
                    return false;
                }
            }

            @Override
            public void onInternetUnavailable() {
                // Reads the listener field on each failure, so it reaches whichever listener is
                // registered at that moment; with none registered, the notice is dropped.
                if (app != null && app.mInternetConnectionListener != null) {
                    app.mInternetConnectionListener.onInternetUnavailable();
                }
            }
        };
    }


    @Provides
    @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        // Retrofit rejects a base URL whose path does not end in a slash, and relative endpoint
        // paths resolve against it.
        return new Retrofit.Builder()
                .baseUrl("https://tracking.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPreferences(Context context) {
        // The context is the App from the Context binding, so this returns the app-wide default
        // preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    public LanguageSwitcher provideLanguageSwitcher() {
        return new LanguageSwitcher();
    }


    // Not a singleton, so each injection reads the default locale at that moment.
    @Provides
    public Locale provideLocale() {
        return Locale.getDefault();
    }

    @Provides
    @Singleton
    public PrefManager providePreferenceManager() {
        // PrefManager is built with its no-argument constructor, not from the SharedPreferences
        // binding.
        return new PrefManager();
    }

    @Provides
    @Singleton
    public LoginProvider provideLoginProvider() {
        return new LoginProvider();
    }

    @Provides
    @Singleton
    public TripProvider provideTripProvider() {
        return new TripProvider();
    }


    @Provides
    @Singleton
    public ProgressHandler provideProgressHandler() {
        return new ProgressHandler();
    }

    @Provides
    @Singleton
    public MessagingClient provideMessagingClient() {
        return new MessagingClient();
    }

}
