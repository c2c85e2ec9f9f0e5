/*
 * A View base with the same logging helpers plus an orientation callback. A listener stored
 * through the setter is told, on each layout pass whose bounds changed, whether the view is wider
 * than it is tall.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseView extends View {

	final private String TAG = "cs";
	private final String TITLE = "[" + this.getClass().getName() +"]";
	/**
	 * Only one listener is kept. Setting a new one replaces the old one, and null stops the
	 * callbacks.
	 */
	private OrientationChangeListener mListener;
	
	public interface OrientationChangeListener {
		public void onOrientationChange(int orientation);
	}
	
	public BaseView(Context context) {
		super(context);
	}
	
	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected final void logI(String msg) {
		android.util.Log.i(TAG, TITLE + msg);
	}
	protected final void logD(String msg) {
		android.util.Log.d(TAG, TITLE + msg);
	}
	protected final void logE(Throwable e) {
		logE(e.toString(), e);
	}
	protected final void logE(String msg, Throwable e) {
		android.util.Log.e(TAG, TITLE + msg, e);
	}
	
	/**
	 * 리스너 설정
	 * @param l
	 */
	public void setOrientationChangedListener(OrientationChangeListener l) {
		mListener = l;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// The size comes from the layout bounds. For example, left 0, right 1080, top 0 and bottom
		// 1920 give 1080 by 1920.
		int nW = right - left;
		int nH = bottom - top;
		if (mListener != null) {
			// 폭이 더길다면 1(가로), 아니면 0
			if (changed) {
				// A square view reports 0 because nW > nH is false. For example, 1080 by 1920
				// gives 0 and 1920 by 1080 gives 1.
				mListener.onOrientationChange((nW > nH) ? 1 : 0);
			}
		}
		
	}
	
}
