/*
 * Forwards two gestures to a ShareDrawBoardView: a confirmed single tap toggles its menu and a
 * double tap calls setPageFit.
 */
package com.valbetro.mvm.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valbetro.mvm.draw.ShareDrawBoardView;

public class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

    private ShareDrawBoardView shareDrawBoardView;

    public SimpleGestureListener(ShareDrawBoardView view) {
        this.shareDrawBoardView = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        shareDrawBoardView.handleMenuToggle(true);
        // Both handlers return the default result, which SimpleOnGestureListener gives as false.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        shareDrawBoardView.setPageFit();
        return super.onDoubleTap(e);
    }
}
