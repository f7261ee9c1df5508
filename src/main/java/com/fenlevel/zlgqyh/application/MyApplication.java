/*
 * Gives process-wide access to the application object and tracks every live activity so they can
 * be closed together. onCreate stores the instance, initialises xUtils before any x.http() call
 * elsewhere, and registers lifecycle callbacks that add each activity when it is created and
 * remove it when it is destroyed. exit() then finishes whatever is still listed.
 */
package com.fenlevel.zlgqyh.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.xutils.x;

import java.util.ArrayList;

public class MyApplication extends Application {
    private static MyApplication instance;
    private ArrayList<Activity> activities = new ArrayList<>();//打开的Activity

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    //关闭所有打开的Activity
    public void exit() {
        // finish() does not destroy the activity at once, so the removals in onActivityDestroyed
        // come after this loop ends.
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}
