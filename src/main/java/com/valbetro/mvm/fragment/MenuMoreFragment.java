/*
 * Shows a "more" menu in which each entry calls one method of ItemSelectEventListener, plus an
 * arrow placed under one slot of a button bar. onCreateView stores the screen size as short side
 * and long side, then inflates the layout. When MvConstants.JSP_WEB is false it also hides the two
 * invite entries and gives four entries a fixed height of 75 dp. On phones, onViewCreated maps the
 * display rotation to an orientation, and changeOrientation(int) sizes the menu before placing the
 * arrow; onConfigurationChanged runs the same step with the new orientation. getArrowPosition
 * returns the arrow margin as a fraction of a screen side, and showNewOverlayOnChatBtn shows or
 * hides a marker view.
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

public class MenuMoreFragment extends BaseFragment implements View.OnClickListener {

	public interface ItemSelectEventListener {
		public void onStatusbarSettingSelect();

		public void onChattingSelect();

		public void onSMSInviteSelect();

		public void onEmailInviteSelect(int type);

		public void onCallInfoSelect();

		public void onExitApplication();
	}

	private View mView;
	private LinearLayout mArrow;
	private View mAnimView;

	private int mScreenWidth;
	private int mScreenHeight;

	private ItemSelectEventListener mItemSelectEventListener;

	public MenuMoreFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// Unlike the invite popup, this swap also applies on tablets, so mScreenWidth is always
		// the shorter side. For example, 1920x1080 becomes width 1080 and height 1920.
		if (mScreenWidth > mScreenHeight) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		
		mView = inflater.inflate(R.layout.fragment_menu_more, container, false);
		mArrow = (LinearLayout) mView.findViewById(R.id.more_fragment_arrow);
		mAnimView = (View)mView.findViewById(R.id.more_anim_layout);
		
		mView.findViewById(R.id.more_fragment_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onCloseFragmentListener != null) {
					onCloseFragmentListener.close();
				}
			}
		});
		if( !MvConstants.JSP_WEB ) {
			// This converts 75 dp to pixels and truncates. For example, density 3.0 gives 225 px.
			int height = (int)(75*dm.density);
			mView.findViewById(R.id.more_fragment_chatting_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_call_info_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_exit_application).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_statusbar_layout).getLayoutParams().height = height;
			mView.findViewById(R.id.more_fragment_invite_sms_layout).setVisibility(View.GONE);
			mView.findViewById(R.id.more_fragment_invite_email_layout).setVisibility(View.GONE);
		}
		
		mView.findViewById(R.id.more_fragment_chatting_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_invite_sms_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_invite_email_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_call_info_layout).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_exit_application).setOnClickListener(this);
		mView.findViewById(R.id.more_fragment_statusbar_layout).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		// setOnItemSelectEventListener must have been called before any click, because the
		// listener is used here directly.
		switch(v.getId()) {
			case R.id.more_fragment_statusbar_layout:
				mItemSelectEventListener.onStatusbarSettingSelect();
				break;
			case R.id.more_fragment_chatting_layout:
				mItemSelectEventListener.onChattingSelect();
				break;
			case R.id.more_fragment_invite_sms_layout:
				mItemSelectEventListener.onSMSInviteSelect();
				break;
			case R.id.more_fragment_invite_email_layout:
				// The email entry always passes type 1.
				mItemSelectEventListener.onEmailInviteSelect(1);
				break;
			case R.id.more_fragment_call_info_layout:
				mItemSelectEventListener.onCallInfoSelect();
				break;
			case R.id.more_fragment_exit_application:
				mItemSelectEventListener.onExitApplication();
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This path runs on tablets too. There the menu is resized, but the inner
		// changeOrientation() does nothing.
		changeOrientation(newConfig.orientation);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (!isTablet()) {
			int rotation = getActivity().getWindowManager().getDefaultDisplay()
					.getRotation();
			
			if (rotation == Surface.ROTATION_0
					|| rotation == Surface.ROTATION_180) {
				changeOrientation(Configuration.ORIENTATION_PORTRAIT);
			} else {
				changeOrientation(Configuration.ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * The cast requires more_fragment_layout to sit inside a LinearLayout.
	 */
	private void changeOrientation(int orientation) {
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mView
				.findViewById(R.id.more_fragment_layout).getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// In landscape the menu is half the long side wide and indented by a quarter of it, which
		// centres it. For example, 1920 gives width 960 and margin 480. In portrait it fills the
		// short side.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.width = mScreenHeight / 2;
			params.leftMargin = mScreenHeight / 4;
		} else {
			params.width = mScreenWidth;
			params.leftMargin = 0;
		}
		// setLayoutParams applies the new width and margin and requests a new layout.
		mView.findViewById(R.id.more_fragment_layout).setLayoutParams(params);
	
		changeOrientation();
	}

	private void changeOrientation() {
		if (!isTablet()) {
			// A measure spec of 0 is UNSPECIFIED, so this gives the arrow's natural width before
			// layout.
			mArrow.measure(0, 0);
			int arrowWidth = mArrow.getMeasuredWidth();
			
			try {
				int rotation = getActivity().getWindowManager()
						.getDefaultDisplay().getRotation();
				int btnCenterPos = 0;
				int btnWidth = 0;
				// Portrait uses five slots and centres the arrow on the fourth; for example,
				// 1080/5=216 gives centre 756. Landscape uses a fixed centre of two tenths of the
				// long side, with the division done first; for example, 1920/10*2=384.
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_180) {
					btnWidth = mScreenWidth / 5;
					btnCenterPos = btnWidth * 3 + btnWidth / 2;
				} else {
					btnCenterPos = mScreenHeight/10*2;
				}
				int margin = btnCenterPos - arrowWidth / 2;
				setArrowPosition(margin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setArrowPosition(int margin) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mArrow
				.getLayoutParams();
		params.leftMargin = margin;
	}

	public void setOnItemSelectEventListener(ItemSelectEventListener listener) {
		mItemSelectEventListener = listener;
	}

	/**
	 * Tablets always divide by the short side stored in mScreenWidth. Phones in landscape divide
	 * by the long side.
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
	 * Any caller of getView receives the more_anim_layout child, not the root that onCreateView
	 * returned.
	 */
	@Override
	public View getView() {
		return mAnimView;
	}
	
	/**
	 * The view must already exist from onCreateView. When false, the marker is GONE, so it takes
	 * no space in the layout.
	 */
	public void showNewOverlayOnChatBtn(boolean isShow){
		
		mView.findViewById(R.id.more_fragment_newov).setVisibility(isShow?View.VISIBLE:View.GONE);
	}
}
