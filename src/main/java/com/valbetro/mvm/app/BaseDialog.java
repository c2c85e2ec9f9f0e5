/*
 * Removes the window title in every constructor and gives subclasses one Toast, created on first
 * use and reused for every message. showBaseToast sets the duration and text on that shared Toast
 * before showing it, so a later message reuses it instead of building another.
 */
package com.valbetro.mvm.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.Toast;

import com.valbetro.MultiviewMobile.BHS.R;

public class BaseDialog extends Dialog {
    /*******************************************************************
     * Constructor
     *******************************************************************/
    public BaseDialog(Context context) {
        // Delegates with the app's dialog style so the title removal in the two-argument
        // constructor still applies.
        this(context, R.style.DialogBase);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);

        // Window features must be requested before any content is set, so this is done in the
        // constructor ahead of any setContentView by a subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected BaseDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /*******************************************************************
     * Variables
     *******************************************************************/
     private Toast baseToast;

    /*******************************************************************
     * Toast methods
     *******************************************************************/
    @SuppressLint("ShowToast")
    protected final Toast getBaseToast() {
        // Built with null text because showBaseToast always sets the text before showing.
        if (baseToast == null)
            baseToast = Toast.makeText(getContext(), null, Toast.LENGTH_SHORT);

        return baseToast;
    }

    protected final void showBaseToast(Object msg) {
        showBaseToast(msg, false);
    }

    protected final void showBaseToast(Object msg, boolean longDuration) {
        Toast t = getBaseToast();
        t.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // msg must be non-null, since toString is called on it directly.
        t.setText(msg.toString());
        t.show();
    }
}
