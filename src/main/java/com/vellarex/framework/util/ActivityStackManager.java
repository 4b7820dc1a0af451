/*
 * Keeps one static stack of open activities, with the newest at the end. The stack is created
 * lazily by pushActivity, so a push must happen before any other method runs. currentActivity
 * returns the last one pushed. The pop methods remove entries, finish them, or do both.
 */
package com.vellarex.framework.util;

import android.app.Activity;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * @tag Activity栈管理类
 */
public class ActivityStackManager {

    private static final String TAG = ActivityStackManager.class.getSimpleName();
    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance = new ActivityStackManager();

    private ActivityStackManager() {

    }

    /**
     * Activity堆栈管理，单例模式
     */
    public static ActivityStackManager getInstance() {
        return instance;
    }

    /**
     * 把当前的Activity从堆栈中移除
     */
    public void popActivity(Activity activity) {
        // Removes the entry without finishing the activity.
        if (activity != null) {
            activityStack.remove(activity);
        }
        Log.d(TAG, "[pop Activity]activities: " + activityStack);
    }

    /**
     * 把当前的Activity从堆栈中移除
     */
    public void popActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activityStack.remove(activity);
            activity = null;
        }
        Log.d(TAG, "[popActivity]activity: " + activity);
        Log.d(TAG, "[popActivity]activities: " + activityStack);
    }

    /**
     * 结束当前Activity
     */
    public void popActivityWithFinish() {
        // Finishes the top activity only. The stack itself is not changed here.
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
            activity = null;
        }
        Log.d(TAG, "[popActivityWithFinish]activity: " + activity);
        Log.d(TAG, "[popActivityWithFinish]activities: " + activityStack);
    }

    /**
     * 结束参数指定的Activity(将该Activity推出栈并结束)
     */
    public void popActivityWithFinish(Activity activity) {
        // Calls finish before removing the entry. A null argument only logs.
        if (activity != null) {
            activity.finish();
            activityStack.remove(activity);
        }
        Log.d(TAG, "[popActivityWithFinish]activities: " + activityStack);
    }

    /**
     * 获得当前Activity(堆栈中最后一个压入的)
     */
    public Activity currentActivity() {
        // An empty stack makes lastElement throw. That exception is caught here, so callers get
        // null instead.
        Activity activity = null;
        try {
            activity = activityStack.lastElement();
        } catch (NoSuchElementException e) {
            Log.e(TAG, "[currentActivity]no such Element Exception: " + e);
        }
        Log.d(TAG, "[current Activity]activity: " + activity);
        return activity;

    }

    /**
     * 将当前Activity推入堆栈
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are allowed. Pushing the same activity twice adds two entries.
        activityStack.add(activity);
        Log.d(TAG, "[push activity]activity: " + activity);
        Log.d(TAG, "[push Activity]activities: " + activityStack);
    }

    /**
     * 结束堆栈中的所有Activity,除了参数类
     */
    public void popAllActivityExceptOne(Class exceptOne) {
        Log.d(TAG, "[popAllActivityExceptionOne]except: " + exceptOne);
        Log.d(TAG, "[popAllActivityExceptOne before]activities: " + activityStack);
        // Example with the stack [A, B, C], keeping class B: at i=0, A is removed and the stack
        // becomes [B, C], and i returns to 0. B is then skipped, i becomes 1, and C is removed,
        // which leaves [B].
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(exceptOne)) {
                continue;
            } else {
                if (activity == null) {
                    break;
                }
                popActivityWithFinish(activity);
                // the element was removed, so the next one now sits at index i
                i--;
            }
        }
        Log.d(TAG, "[popAllActivityExceptOne after]activities: " + activityStack);
    }

    /**
     * 结束堆栈中的所有的Activity
     */
    public void popAllActivity() {
        Log.d(TAG, "[--popAllActivity before]" + activityStack);
        // Each activity is finished first. The whole list is then cleared in one step.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        activityStack.clear();
        Log.d(TAG, "[popAllActivityExceptOne after]activities: " + activityStack);
    }

    /**
     * 结束堆栈中除指定类以外的所有Activity
     */
    public void popAllActivity(Class clazz) {
        Log.d(TAG, "[--popAllActivity before]" + activityStack);
        // Finishes every activity whose class differs from clazz. The stack entries are left
        // unchanged.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(clazz)) {
                continue;
            }
            if (activity != null) {
                activity.finish();
            }
        }
        Log.d(TAG, "[popAllActivityExceptOne after]activities: " + activityStack);
    }
}
