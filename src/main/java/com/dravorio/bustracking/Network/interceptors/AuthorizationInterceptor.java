/*
 * An OkHttp interceptor that adds the header in the chain, before the request is sent.
 */
package com.dravorio.bustracking.Network.interceptors;

import com.dravorio.bustracking.Utils.Utility;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives a request that carries no Authorization header the stored access token.
 */
public class AuthorizationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // An Authorization header the caller set wins, and with no stored token the request goes
        // out unchanged.
        if (request.header("Authorization") == null && Utility.getToken() != null) {
            // Requests are immutable, so a rebuilt copy carrying the header replaces the original.
            request = request.newBuilder().header("Authorization", Utility.getToken()).build();
        }
        return chain.proceed(request);
    }
}
