/*
 * Keeps a process-wide handle to the Application and a static list of live activities.
 * BaseActivity adds each activity on create and removes it on destroy, and removeAllStackList
 * finishes every listed activity and then empties the list.
 */
package com.fennetix.ggguo.dispatch.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，保存打开的界面
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it stays null until the Application object has been created.
     */
    public static MyApplication mInstance;
    private static final List<Activity> activityStack = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static MyApplication Instance() {
        return mInstance;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void removeAllStackList() {
        // Looping over a copy means a removeActivity call made while an activity finishes cannot
        // change the list under the iterator.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}
