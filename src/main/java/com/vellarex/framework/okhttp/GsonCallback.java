/*
 * Callback that turns a string HTTP response into an object of the subclass's type argument
 * through Gson. Network and parse failures both end in the single onError(String) hook. The target
 * type is captured once in the constructor from the generic superclass, so instances must come
 * from a subclass that names T, for example an anonymous new GsonCallback<List<Item>>(){}.
 */
package com.vellarex.framework.okhttp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

/**
 * @tag okhttp回调类-解析JSON
 */
public abstract class GsonCallback<T> extends StringCallback {

    private static final String TAG = GsonCallback.class.getSimpleName();
    private Type type;

    public GsonCallback() {
        type = getSuperclassTypeParameter(getClass());
    }

    /**
     * Reads the first type argument of the direct superclass, for example List<Item>. A subclass
     * that extends GsonCallback raw gives a plain Class here and fails at construction.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // canonicalize converts the reflected type into Gson's own equivalent Type, which is then
        // passed to fromJson.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 解析json返回值
     */
    @Override
    public void onResponse(String response, int id) {
        // A parse failure, or an exception thrown by onGsonResponse itself, is reported as
        // onError(null).
        try {
            Gson gson = new Gson();
            T data = gson.fromJson(response, type);
            onGsonResponse(data);
        } catch (Exception e) {
            e.printStackTrace();
            //app出错
            onError(null);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {

        // This log line reads call.request() before the exception is classified.
        Log.e(TAG, "onError:  id = " + id + " \n call= " + call.request().toString(), e);
        //请求超时
        if (e instanceof TimeoutException) {
            onError("连接超时");
            //连接超时
        } else if (e instanceof SocketTimeoutException) {
            onError("网络连接超时");
            //网络异常
        } else if (e instanceof IOException) {
            onError("网络异常");
            //请求异常
        } else if (e instanceof RuntimeException) {
            onError("请求异常");
            //其他错误
        } else {
            onError(null);
        }
    }

    public abstract void onError(String msg);

    public abstract void onGsonResponse(T response);

}
