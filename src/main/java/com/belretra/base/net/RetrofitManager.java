/*
 * Enum singleton that holds the Retrofit service for the licence check. init builds an OkHttp
 * client with 15-second connect and read timeouts and a service for the given base URL. getService
 * returns null until init has run, and each later init replaces the service.
 */
package com.belretra.base.net;

import android.content.Context;

import com.belretra.base.net.request.CheckRequest;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

import java.util.concurrent.TimeUnit;

/**
 * The SDK's HTTP client: one Retrofit service, rebuilt for each base URL it is given.
 */
public enum RetrofitManager {
    INSTANCE;

    public interface Service {
        /** Licence check; the reply is the encrypted result as plain text. */
        @POST
        Observable<String> check(@Url String url, @Body CheckRequest request);
    }

    private Service service;

    public void init(Context context, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // A trailing slash is added because Retrofit requires the base URL to end in "/". The
        // scalars converter comes first so String replies stay raw text, and the CheckRequest
        // body, which is not a scalar, falls through to Gson as JSON.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public Service getService() {
        return service;
    }
}
