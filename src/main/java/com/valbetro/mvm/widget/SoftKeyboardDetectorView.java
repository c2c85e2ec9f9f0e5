package com.valbetro.mvm.widget;

import android.content.Context;

/**
 * An empty view that fills the activity's content root and tells its listener when the soft
 * keyboard shows or hides. With the window resized for the keyboard, the root gets shorter at the
 * same width when the keyboard shows and taller when it hides.
 */
public class SoftKeyboardDetectorView extends BaseView {

	private OnSoftKeyboardListener mListener;

	public interface OnSoftKeyboardListener {
		public void onShow();
		public void onHidden();
	}

	public SoftKeyboardDetectorView(Context context) {
		super(context);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener l) {
		mListener = l;
	}

	/**
	 * Only a height change at an unchanged width counts; a rotation changes the width and is
	 * ignored, and so is the first layout (old height 0).
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}

		if (h < oldh) {
			mListener.onShow();
		} else if (h > oldh) {
			mListener.onHidden();
		}
	}
}
