/*
 * Holds one process-wide Retrofit RestAdapter and hands out service proxies built from it.
 * configure must run before getService. It sets 30-second connect and read timeouts on a shared
 * OkHttp client and installs the fastjson converter. It then copies in the endpoint and request
 * interceptor from the given ApiConfig2 and builds the adapter. getService creates each service
 * interface once and caches it by its Class in a WeakHashMap, so repeated calls return the same
 * proxy while the class key stays reachable.
 */
package com.mellevia.Helpers;

import com.octo.android.robospice.retry.DefaultRetryPolicy;
import com.squareup.okhttp.OkHttpClient;

import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ApiClient {

    private static OkHttpClient httpClient = new OkHttpClient();
    private static final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
    private static RestAdapter.Builder builder = new RestAdapter.Builder();
    private static RestAdapter restAdapter;
    private static WeakHashMap<Object, Object> serviceCache = new WeakHashMap<Object, Object>();


    public static void configure(final ApiConfig2 config) {
        httpClient.setConnectTimeout(30, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);

        builder.setConverter(new FastJsonConverter());
        builder.setClient(new OkClient(httpClient));

        builder.setEndpoint(config.getUrlPath());

        builder.setRequestInterceptor(config.getInterceptor());

        // NONE keeps headers and bodies (access tokens, user data) out of the device log. The retry
        // policy allows one retry after 2500 ms, and the multiplier 1.0 keeps that delay fixed.
        restAdapter = builder
                .setLogLevel(logLevel)
                .setRoboSpiceRetryPolicy(new DefaultRetryPolicy(1, 2500L, 1.0F))
                .build();

    }

    /**
     * Synchronized so two threads asking for the same interface at once do not both create and
     * store a proxy; restAdapter is null until configure has run, so this precondition must hold.
     */
    public static synchronized <T> T getService(Class<T> serviceClass) {

        if (!serviceCache.containsKey(serviceClass)) {
            Object service = restAdapter.create(serviceClass);
            serviceCache.put(serviceClass, service);
        }

        return (T) serviceCache.get(serviceClass);
    }

    /**
     * Supplies the base URL and the interceptor that configure copies into the adapter builder.
     */
    public interface ApiConfig2 {

        String getUrlPath();

        RequestInterceptor getInterceptor();
    }

}
