/*
 * Gives fragments log helpers that tag each message with the concrete subclass name, and logs
 * every lifecycle callback shown here at debug level. Like the dialog base, it offers one Toast
 * created on first use and reused for each message. It also holds an optional close listener that
 * subclasses can read, and passes tablet detection and touch-area expansion to a shared utility
 * using the hosting activity.
 */
package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.valbetro.android.common.util.AndroidUtil;

public class BaseFragment extends Fragment {
    /*******************************************************************
     * Constant
     *******************************************************************/
    private final String TAG     = "mvm";
    /**
     * getClass() runs on the instance, so the prefix names the runtime subclass, for example
     * "[com.valbetro.mvm.app.BaseFragment]" for this class itself; it is placed before every log
     * message.
     */
    private final String TITLE   = "[" + getClass().getName() + "]";

    /*******************************************************************
     * Variables
     *******************************************************************/
    private Toast baseToast;
    /**
     * Protected so subclasses can call it when closing; it stays null until
     * setOnCloseFragmentListener is called.
     */
    protected OnCloseFragmentListener onCloseFragmentListener;

    /*******************************************************************
     * Constructor
     *******************************************************************/
    public BaseFragment() {
    }

    /*******************************************************************
     * Log methods
     *******************************************************************/
    protected final void logI(String msg) {
        Log.i(TAG, TITLE + msg);
    }

    protected final void logD(String msg) {
        Log.d(TAG, TITLE + msg);
    }

    protected final void logE(Throwable e) {
        // Uses the throwable's own string as the message, so the stack trace is logged under its
        // own description.
        logE(e.toString(), e);
    }

    protected final void logE(String msg, Throwable e) {
        Log.e(TAG, TITLE + msg, e);
    }

    /*******************************************************************
     * Override methods
     *******************************************************************/
    @Override
    public void onStart() {
        logD("onStart");
        // Each lifecycle override logs the event name first and then delegates to the superclass,
        // so the log line comes just before the framework's handling.
        super.onStart();
    }

    @Override
    public void onPause() {
        logD("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        logD("onResume");
        super.onResume();
    }

    @Override
    public void onStop() {
        logD("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        logD("onDestroy");
        super.onDestroy();
    }

    /*******************************************************************
     * Toast methods
     *******************************************************************/
    @SuppressLint("ShowToast")
    protected final Toast getBaseToast() {
        if (baseToast == null) {
            // The Toast is built from the hosting activity, so the first call must come while the
            // fragment is attached and getActivity() is not null.
            baseToast = Toast.makeText(getActivity(), null, Toast.LENGTH_SHORT);
        }

        return baseToast;
    }

    protected final void showBaseToast(Object msg) {
        showBaseToast(msg, false);
    }

    protected final void showBaseToast(Object msg, boolean longDuration) {
        Toast t = getBaseToast();
        t.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // msg is converted with toString, so a null message fails here.
        t.setText(msg.toString());
        t.show();
    }

    /*******************************************************************
     * set method
     *******************************************************************/
    public final void setOnCloseFragmentListener(OnCloseFragmentListener l) {
        this.onCloseFragmentListener = l;
    }

    protected boolean isTablet() {
        // Passes the hosting activity, so this should only be called while the fragment is
        // attached.
        return AndroidUtil.isTablet(getActivity());
    }

    protected void expandTouchArea(final View view, final int extraPadding) {
    	AndroidUtil.expandTouchArea(view, extraPadding);
    }

    /*******************************************************************
     * Interface
     *******************************************************************/
    public interface OnCloseFragmentListener {
        public boolean close();
    }
    /**
     * Has the same single method as OnCloseFragmentListener but is a separate type, so an
     * implementation of one is not accepted where the other is expected.
     */
    public interface OnCloseFragment {
        public boolean close();
    }
}
