package com.valbetro.mvm.activity;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 예제를 위한 공통 핸들러 <br/>
 * 확장시에는 이 화면에 사용되는 핸들러를 각각 만들어서 처리한다.
 */
public abstract class BaseHandler extends Handler {
    /**
     * A weak reference, so queued messages do not keep a finished Activity alive. get() may return
     * null once the activity is collected.
     */
    protected final WeakReference<Activity> activity;

    public BaseHandler(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
