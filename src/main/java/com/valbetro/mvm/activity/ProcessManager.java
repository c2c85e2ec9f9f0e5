package com.valbetro.mvm.activity;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the app's open activities (BaseActivity registers each one from onCreate to onDestroy), so
 * all of them can be finished at once.
 */
public class ProcessManager {
    private static ProcessManager mInstance;

    private final ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    private ProcessManager() {
    }

    public static synchronized ProcessManager getInstance() {
        if (mInstance == null) {
            mInstance = new ProcessManager();
        }
        return mInstance;
    }

    void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /**
     * Finishes every open activity. Each one leaves the list in its own onDestroy, so the loop
     * runs over a copy.
     */
    public void allEndActivity() {
        for (Activity activity : new ArrayList<Activity>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
