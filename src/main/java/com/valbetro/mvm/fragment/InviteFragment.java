/*
 * Shows an invite popup with SMS and email choices, points an arrow at one slot of a button bar,
 * and passes the chosen option to an OnItemSelectEventListener. onCreateView records the screen
 * size, inflates the phone or tablet layout and wires the clicks. onViewCreated and
 * onConfigurationChanged then call changeOrientation, which sets the arrow's left margin and, on
 * tablets, the info box's. A click on invite_fragment_layout calls the base class's
 * onCloseFragmentListener if one is set. getArrowPosition reports the arrow margin as a fraction
 * of a screen side, and getView returns the animated inner view.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.app.BaseFragment;

public class InviteFragment extends BaseFragment implements View.OnClickListener {

	public interface OnItemSelectEventListener {
		public void selectSms();

		public void selectEmail();
	}

	private View mView;
	private LinearLayout mInfoLayout;
	private LinearLayout mSmsBtn;
	private LinearLayout mArrow;
	private View mAnimView;

	private int mScreenWidth;
	private int mScreenHeight;

	private OnItemSelectEventListener mItemSelectEventListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// On phones the stored width always ends up as the shorter side and the height as the
		// longer side, whatever the rotation. For example, 1920x1080 becomes width 1080 and height
		// 1920. Tablets keep the values as measured.
		if (mScreenWidth > mScreenHeight && !isTablet()) {

			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;

		}

		if (isTablet()) {
			mView = inflater.inflate(R.layout.fragment_invite_tablet, container,
					false);
		} else {
			mView = inflater.inflate(R.layout.fragment_invite, container,
					false);
		}

		mAnimView = mView.findViewById(R.id.invite_anim_layout);
		mInfoLayout = (LinearLayout) mView
				.findViewById(R.id.invite_fragment_parent_layout);
		mArrow = (LinearLayout) mView.findViewById(R.id.invite_fragment_arrow);
		mSmsBtn = (LinearLayout) mView.findViewById(R.id.invite_fragment_sms);

		// On tablets the SMS option is shown at 30% opacity and gets no listener, so onClick only
		// ever sees the email id there.
		if(isTablet()) {
			mSmsBtn.setClickable(false);
			mSmsBtn.setAlpha(0.3f);
			mSmsBtn.setOnClickListener(null);
			
		} else {
			mSmsBtn.setOnClickListener(this);
		}
		
		mView.findViewById(R.id.invite_fragment_email).setOnClickListener(this);
		mView.findViewById(R.id.invite_fragment_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCloseFragmentListener != null) {
					onCloseFragmentListener.close();
				}
			}
		});
		return mView;
	}

	@Override
	public void onClick(View v) {
		// setOnItemSelectEventListener must have been called before the first click, because the
		// listener is used here directly.
		switch (v.getId()) {
		case R.id.invite_fragment_sms:
			mItemSelectEventListener.selectSms();
			break;

		case R.id.invite_fragment_email:
			mItemSelectEventListener.selectEmail();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeOrientation();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		changeOrientation();
	}

	private void changeOrientation() {
		// A measure spec of 0 is UNSPECIFIED, so this gives the arrow's natural width even before
		// the first layout pass.
		mArrow.measure(0, 0);
		int arrowWidth = mArrow.getMeasuredWidth();
		
		try {
			int rotation = getActivity().getWindowManager().getDefaultDisplay()
					.getRotation();
			int btnWidth = 0;

			// Phones treat the bar as five equal slots and centre the arrow on the fourth slot
			// (index 3). For example, width 1080 gives btnWidth 216 and centre 216*3+108=756, so a
			// 40 px arrow gets margin 736.
			if (!isTablet()) {
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					btnWidth = mScreenWidth / 5;
				} else {
					btnWidth = mScreenHeight / 5;
				}
				int btnCenterPos = btnWidth * 3 + btnWidth / 2;
				int margin = btnCenterPos - arrowWidth / 2;
				setArrowPosition(margin);
			} else {
				// Tablets read the current metrics again, because their fields are never swapped.
				// JSP_WEB selects 7 or 8 slots, and the arrow sits over the sixth slot (index 5).
				// For example, 2560/8=320 gives centre 1760.
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
				if(!MvConstants.JSP_WEB) {
					btnWidth = mScreenWidth / 7;
				} else {
					btnWidth = mScreenWidth / 8;
				}
				int btnCenterPos = btnWidth * 5 + btnWidth / 2;
				int margin = btnCenterPos - arrowWidth / 2;
				setArrowPosition(margin);
				mInfoLayout.measure(0, 0);
				int boxWidth = mInfoLayout.getMeasuredWidth();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mInfoLayout.getLayoutParams();
				// This centres the info box on the arrow's centre: margin + arrowWidth/2 -
				// boxWidth/2.
				params.leftMargin = margin - (boxWidth / 2) + (arrowWidth/2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setArrowPosition(int margin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow
				.getLayoutParams();
		params.leftMargin = margin;
	}

	public void setOnItemSelectEventListener(OnItemSelectEventListener listener) {
		mItemSelectEventListener = listener;
	}

	/**
	 * Tablets always divide by width. On phones the divisor is the side that runs along the bar;
	 * for example, 736/1080 ≈ 0.68.
	 */
	public float getArrowPosition() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow
				.getLayoutParams();
		int rotation = getActivity().getWindowManager().getDefaultDisplay()
				.getRotation();

		if (rotation == Surface.ROTATION_0
				|| rotation == Surface.ROTATION_180 || isTablet()) {
			return (float) params.leftMargin / (float) mScreenWidth;
		} else {
			return (float) params.leftMargin / (float) mScreenHeight;
		}
	}
	
	/**
	 * Any caller of getView receives the invite_anim_layout child, not the root view that
	 * onCreateView returned.
	 */
	@Override
	public View getView() {
		return mAnimView;
	}
}
