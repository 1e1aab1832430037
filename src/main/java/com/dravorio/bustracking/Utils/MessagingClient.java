/*
 * storeAndForward turns a payload into a JSON POST and sends it at once. A failed call or an
 * unsuccessful answer puts the request in the pending queue. The first call also registers one
 * connectivity receiver, and each connectivity broadcast that finds the network up sends the
 * queued requests again. The queue is touched by OkHttp callback threads and by the receiver,
 * which is why it is a concurrent queue.
 */
package com.dravorio.bustracking.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dravorio.bustracking.Injection.BaseComponent;
import com.dravorio.bustracking.Network.ConnectionUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts reports as JSON through the app's HTTP client, which adds the access token. A report that
 * cannot be delivered, offline or refused, is kept and sent again once the network is back.
 */
public class MessagingClient extends BaseComponent {

    private static final MediaType JSON = MediaType.parse("application/json");

    @Inject
    OkHttpClient okHttpClient;

    /**
     * Whole requests are kept, not payloads, so a retry posts the same body to the same URL.
     */
    private final Queue<Request> pending = new ConcurrentLinkedQueue<>();
    private BroadcastReceiver connectionReceiver;

    public void storeAndForward(Context context, String url, Object payload) {
        // Registered on the application context, so the receiver is not tied to the calling
        // screen.
        watchConnection(context.getApplicationContext());
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(payload))).build());
    }

    private void send(final Request request) {
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure, including no connection, puts the request in the queue.
                pending.add(request);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any status outside 200–299 is retried as well.
                if (!response.isSuccessful()) {
                    pending.add(request);
                }
                // Closing releases the connection; the body is never read.
                response.close();
            }
        });
    }

    /**
     * Synchronized so that two first calls cannot both register a receiver; once set, the receiver
     * stays registered.
     */
    private synchronized void watchConnection(Context context) {
        if (connectionReceiver != null) {
            return;
        }
        connectionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectionUtils.isNetworkAvailable(context)) {
                    // Only the reports kept so far; one refused again waits for the next change.
                    for (int count = pending.size(); count > 0; count--) {
                        // A request that fails again is put back by send's callback.
                        send(pending.poll());
                    }
                }
            }
        };
        context.registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
