package com.vellarex.voicesystem.auto;

import android.text.TextUtils;

import com.iflytek.cloud.SpeechUtility;
import com.vellarex.framework.application.BaseApplication;
import com.vellarex.voicesystem.auto.utils.PushUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's Application: starts what nothing else starts.
 * (DatabaseFactory and PrefsUtil take their context from BaseApplication.getInstance().)
 */
public class AutoApplication extends BaseApplication {

    /**
     * When set (e.g. http://127.0.0.1:40123), every request goes to this scheme, host and port,
     * keeping its path and query.
     */
    public static final String SERVER_PROPERTY = "vellarex.server";

    /** iFlytek application id (issued by the iFlytek console). */
    private static final String SPEECH_APPID = "vellarex";

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpUtils.initClient(createHttpClient());
        PushUtil.initPush(this, BuildConfig.DEBUG);
        SpeechUtility.createUtility(this, "appid=" + SPEECH_APPID);
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl origin = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (origin != null) {
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(origin.scheme())
                        .host(origin.host())
                        .port(origin.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        return builder.build();
    }
}
