/*
 * Sends asynchronous GET requests through one shared OkHttpClient and hands each decoded response
 * body to a ResponseCallback. get builds the URL with buildUrl, tags the request with subTag and
 * enqueues it. Later, cancelRequests finds tagged calls in the client's dispatcher and cancels
 * them. OkHttp runs the callbacks on its own worker threads, not the UI thread, so callers must
 * switch threads before touching views.
 */
package com.ralretra.online.offline.musicplayer.free.net;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClient {
    private HttpClient() {}

    private static HttpClient instance;

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private OkHttpClient client = null;

    public OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        // Built on first use and then reused, so every request shares one dispatcher;
        // cancelRequests can only see calls made through this same client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A connection attempt gives up after 2 seconds and a stalled read or write after 5
        // seconds; each of these ends in onFailure.
        client = builder.connectTimeout(2, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS).build();
        return client;
    }


    /**
     * Returns at once without waiting for the network; a null callback still sends the request but
     * drops its result.
     */
    public void get(String url, Map<String, String> params, String subTag, final ResponseCallback callback) {

        // A null subTag becomes an empty tag, so such a request can only be cancelled through the
        // queued-call scan, where every tag contains the subTag "".
        String tag = subTag == null ? "" : subTag;

        Uri uri = buildUrl(url, params);

        Request request = new Request.Builder().url(uri.toString()).get().tag(tag).build();
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs for network errors and timeouts, and also for calls cancelled through
                // cancelRequests, which OkHttp reports as failures.
                if (callback != null) callback.onFailure();
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is decoded before delivery, so any body that fails to decode
                    // reaches onFailure rather than onSuccess, as does an error status.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // string() reads the whole body into memory and closes it, so the body cannot
                    // be read a second time after this line.
                    String resp = StringDecoder.decode(response.body().string());
                    if (callback != null) callback.onSuccess(resp);
                } catch (Exception e) {
                    if (callback != null) callback.onFailure();
                    e.printStackTrace();
                } finally {
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }
        });
    }

    private Uri buildUrl(String url, Map<String, String> paramsMap) {
        Uri.Builder builder = Uri.parse(url).buildUpon();

        if (paramsMap == null || paramsMap.size() == 0) {
            return builder.build();
        }

        for (Object key : paramsMap.keySet().toArray()) {
            String value = paramsMap.get(key);
            if (value == null) {
                value = "";
            }
            builder.appendQueryParameter(String.valueOf(key), value);
        }

        return builder.build();
    }

    /**
     * Queued calls match when their tag contains subTag, but running calls match only when their
     * tag equals it; with subTag "list", a queued call tagged "list_2" is cancelled, while a
     * running call with that same tag keeps going.
     */
    public void cancelRequests(String subTag) {
        if (subTag == null) return;

        try {
            for (Call call : getClient().dispatcher().queuedCalls()) {
                if (call.request().tag().toString().contains(subTag)) {
                    call.cancel();
                }
            }
            for (Call call : getClient().dispatcher().runningCalls()) {
                if (call.request().tag().toString().equals(subTag)) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
