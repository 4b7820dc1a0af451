// Plain stand-in of the Huawei push service (not served): no push server is reached. getToken
// makes a token once per app id and scope and keeps it in a preferences file of its own;
// deleteToken forgets it.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFS = "hms_stand_in";
    private final SharedPreferences prefs;

    private HmsInstanceId(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    private static String key(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException("appId and scope must not be empty");
        }
        return "token_" + appId + "_" + scope;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        String key = key(appId, scope);
        String token = prefs.getString(key, null);
        if (token == null) {
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "");
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        prefs.edit().remove(key(appId, scope)).commit();
    }
}
