// Stand-in for Firebase Performance's OkHttp helper (com.google.firebase.perf.network.FirebasePerfOkHttpClient):
// not served here. It runs the call as OkHttp does and logs the request's duration.
package com.google.firebase.perf.network;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        long start = SystemClock.elapsedRealtime();
        Response response = call.execute();
        Log.d("FirebasePerformance", call.request().method() + " " + call.request().url() + " " + response.code() + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        return response;
    }

    public static void enqueue(Call call, Callback callback) {
        // Asynchronous calls go untimed here; Firebase Performance wraps the callback to time
        // them.
        call.enqueue(callback);
    }
}
