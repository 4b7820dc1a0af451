package com.vellarex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellarex.framework.application.BaseApplication;

/**
 * @tag SharedPreferences工具类
 * The put methods write to one pending editor; nothing is stored until commit().
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "vitamin_prefs";
    private static PrefsUtil instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private PrefsUtil(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static synchronized PrefsUtil getInstance() {
        // Built on the current application, so a new application never reads an old one's file.
        if (instance == null || instance.context != BaseApplication.getInstance()) {
            instance = new PrefsUtil(BaseApplication.getInstance());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public PrefsUtil putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsUtil putInt(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public PrefsUtil putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public boolean commit() {
        return editor.commit();
    }

    /**
     * Wipes every key, then stores keepKey with the value the caller read before the wipe.
     */
    public void clearAll(String keepKey, boolean keepValue) {
        editor.clear().putBoolean(keepKey, keepValue).commit();
    }
}
