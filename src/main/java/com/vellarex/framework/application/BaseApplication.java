/*
 * Stores the Application created by the system in a static field that getInstance returns.
 */
package com.vellarex.framework.application;

import android.app.Application;

/**
 * @tag 基类Application
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    /**
     * Null before onCreate runs.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
