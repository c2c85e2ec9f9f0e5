/*
 * A SurfaceView base that adds logging helpers. Each helper logs under one fixed tag and puts the
 * bracketed runtime class name in front of the message.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class BaseSurfaceView extends SurfaceView{

	final private String TAG = "cs";
	/**
	 * getClass() is resolved at runtime, so a subclass instance logs its own class name rather
	 * than this one.
	 */
	private final String TITLE = "[" + this.getClass().getName() +"]";
	public BaseSurfaceView(Context context) {
		super(context);
	}
	
	public BaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	protected final void logI(String msg) {
		android.util.Log.i(TAG, TITLE + msg);
	}
	protected final void logD(String msg) {
		android.util.Log.d(TAG, TITLE + msg);
	}
	protected final void logE(Throwable e) {
		// The exception's toString() becomes the message text, and the throwable is still passed
		// on so its stack trace is logged.
		logE(e.toString(), e);
	}
	protected final void logE(String msg, Throwable e) {
		android.util.Log.e(TAG, TITLE + msg, e);
	}
}
