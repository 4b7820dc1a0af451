// Replacement of the okhttputils library (com.zhy.http.okhttp), written for this project: the result
// callback of a request (see RequestCall for which thread runs each method).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** Download progress, on the main thread; progress runs from 0 to 1. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns a successful response into the result; runs on OkHttp's worker thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
