/*
 * Asks a remote endpoint whether a newer app build exists and, when it does, opens the update
 * screen. MainActivity starts this IntentService, and each delivered intent runs one GET request
 * that sends the installed version name. A result of 10 is the only outcome that launches
 * VersionUpdateActivity. Every parsed response also stores whether the result was 10 under
 * "pre_new_tag", which MainActivity clears when the badge is dismissed.
 */
package com.vellarex.voicesystem.auto.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.vellarex.framework.okhttp.GsonCallback;
import com.vellarex.framework.util.AppUtil;
import com.vellarex.framework.util.PrefsUtil;
import com.vellarex.voicesystem.auto.entity.VersionCheck;
import com.vellarex.voicesystem.auto.ui.activity.update.VersionUpdateActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

public class VersionCheckService extends IntentService {

    private static final String TAG = VersionCheckService.class.getSimpleName();
    /**
     * Set in onCreate, which runs before any onHandleIntent call, so the request callback always
     * has a context.
     */
    private Context mContext;

    public VersionCheckService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        checkVersion();
    }

    /**
     * Sends the current version name and a fixed device value as query parameters; transport or
     * parse failures only reach onError and are logged.
     */
    private void checkVersion() {
        String currVersionName = AppUtil.getAppVersion(mContext);
        String url = "https://api.vendor.example/mobiledownload/mobile/ClientVersionCheck";
        Map<String, String> params = new ArrayMap<>();
        params.put("version", currVersionName);
        params.put("device", "afmauto");
        OkHttpUtils.get()
                .url(url)
                .params(params)
                .build()
                .execute(new GsonCallback<VersionCheck>() {
                    @Override
                    public void onGsonResponse(VersionCheck response) {
                        int result = response.getResult();
                        // 10 is the only result that opens the update screen; any other value just
                        // records false below.
                        if (10 == result) {
                            String content = response.getDescription();
                            // A missing or empty description falls back to the built-in prompt, so
                            // the update screen always has text.
                            if (TextUtils.isEmpty(content))
                                content = "已检测到新版本，是否立即下载升级到新版本";
                            boolean mandatory = response.isMandatory();
                            Intent intent = VersionUpdateActivity.start(mContext, mandatory, content);
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from a service context rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        // Written on every parsed response, so a later check that no longer
                        // returns 10 resets the flag to false.
                        PrefsUtil.getInstance()
                                .putBoolean("pre_new_tag", (10 == result))
                                .commit();
                    }

                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, "onError: " + msg);
                    }
                });
    }
}
