package com.valbetro.mvm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.mvm.widget.BaseView;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;

/**
 * Activity base with tagged logging, one reusable toast, a common alert builder, a resume counter
 * and a soft keyboard detector. Every instance is tracked by ProcessManager from onCreate to
 * onDestroy.
 */
public class BaseActivity extends Activity implements BaseView.OrientationChangeListener {
    /*******************************************************************
     * Constant
     *******************************************************************/
    private final String TAG     = "mvm";
    /**
     * Built from the runtime class, so every subclass logs under its own name.
     */
    private final String TITLE   = "[" + getClass().getName() + "]";

    /*******************************************************************
     * Variables
     *******************************************************************/
    private Toast baseToast;
    /**
     * Resumes completed before the current one; counted in onPostResume.
     */
    private int mResumeCount = 0;
    /**
     * Keys of dynamically assigned view ids, by id. Nothing registers ids yet, so every lookup
     * returns null.
     */
    private final SparseArray<String> mDynamicViewKeys = new SparseArray<String>();

    /*******************************************************************
     * Override methods
     *******************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProcessManager.getInstance().addActivity(this);
    }

    /**
     * Counted after the subclass's onResume has returned: during the first onResume the count is
     * 0, and in every onPause it is at least 1.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        mResumeCount++;
    }

    @Override
    protected void onDestroy() {
        ProcessManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * BaseView reports 1 for landscape and 0 for portrait, through the soft keyboard detector.
     * Nothing here reacts; subclasses may.
     */
    @Override
    public void onOrientationChange(int orientation) {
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

    protected final void logW(String msg) {
        Log.w(TAG, TITLE + msg);
    }

    /*******************************************************************
     * Toast methods
     *******************************************************************/
    protected final void showBaseToast(Object msg) {
        showBaseToast(msg, false);
    }

    @SuppressLint("ShowToast")
    protected final void showBaseToast(Object msg, boolean longDuration) {
        // Created once and reused, so a new message replaces the text of the same toast instead of
        // queueing another.
        if (baseToast == null)
            baseToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        baseToast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // A null msg throws here, since toString() is called on it.
        baseToast.setText(msg.toString());
        baseToast.show();
    }

    /*******************************************************************
     * get / set methods
     *******************************************************************/
    protected boolean isTablet() {
        return AndroidUtil.isTablet(this);
    }

    /**
     * A new builder with the common title. Not cancelable, so the positive button is the only way
     * out and its action always runs.
     */
    protected AlertDialog.Builder getAlertDialogBuilder() {
        return new AlertDialog.Builder(this)
                .setTitle(R.string.notice)
                .setCancelable(false);
    }

    protected final int getResumeCount() {
        return mResumeCount;
    }

    /**
     * The key registered for a dynamically assigned view id, or null if the id is unknown.
     */
    protected final String getDynamicViewKey(int viewId) {
        return mDynamicViewKeys.get(viewId);
    }

    /**
     * Adds a detector filling the content root, behind the content view. Call after
     * setContentView.
     */
    protected void setSoftKeyboardDetector(SoftKeyboardDetectorView.OnSoftKeyboardListener l) {
        SoftKeyboardDetectorView detector = new SoftKeyboardDetectorView(this);
        detector.setOnSoftKeyboardListener(l);
        // It fills the content root, so its layout also tells this activity the orientation.
        detector.setOrientationChangedListener(this);

        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        root.addView(detector, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
