// Plain stand-in of the Huawei AppGallery Connect configuration (not served): reads a value by its
// "a/b" path from the app's assets/agconnect-services.json when there is one; otherwise only
// "client/app_id" has a value, a fixed stand-in app id. No network.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AGConnectServicesConfig {
    private static final String STAND_IN_APP_ID = "100000001";
    private final JSONObject config;

    private AGConnectServicesConfig(JSONObject config) {
        this.config = config;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject json = null;
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            // no configuration file: the stand-in values below apply
        }
        return new AGConnectServicesConfig(json);
    }

    public String getString(String path) {
        if (config == null) {
            return "client/app_id".equals(path) ? STAND_IN_APP_ID : null;
        }
        Object node = config;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(key);
        }
        return node == null ? null : String.valueOf(node);
    }
}
