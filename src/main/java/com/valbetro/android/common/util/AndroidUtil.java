package com.valbetro.android.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Device and view helpers shared by the activities, fragments and dialogs.
 */
public class AndroidUtil {

    /**
     * A tablet is a device whose smallest screen width is at least 600 dp, whatever the current
     * orientation.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Grows the touchable area of view by extraPadding pixels on every side, through a
     * TouchDelegate on its parent. Posted, so the hit rect is taken after the parent's layout. The
     * parent holds one delegate, so only one child per parent can be expanded.
     */
    public static void expandTouchArea(final View view, final int extraPadding) {
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= extraPadding;
                rect.top -= extraPadding;
                rect.right += extraPadding;
                rect.bottom += extraPadding;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
