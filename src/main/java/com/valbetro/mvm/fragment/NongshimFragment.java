/*
 * Shows a panel of three options with an arrow marker, and passes the chosen option number (1, 2
 * or 3) to the registered OnNSServiceProcListener. Tapping the surrounding layout asks the
 * BaseFragment close listener to dismiss the panel. changeOrientation runs once the view exists
 * and again on every configuration change. It places the arrow over the centre of the middle slot
 * of five equal slots across the screen, and on tablets it also centres the info box under the
 * arrow. getArrowPosition reports that placement as a fraction of the screen size.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.app.BaseFragment;

public class NongshimFragment extends BaseFragment implements OnClickListener{
	private View mAnimView;
	private View mView;
	private LinearLayout mInfoLayout;
	private LinearLayout mArrow;
	private OnNSServiceProcListener mOnNSServiceProcListener;
	/**
	 * Captured at view creation and refreshed on tablets when the arrow is repositioned. On phones
	 * these are normalized so that width is the short side.
	 */
	private int mScreenHeight;
	private int mScreenWidth;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Reads the current display size in pixels for the current rotation, before any phone
		// normalization below.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		//태블릿이 아닌 경우 가로 화면이면 너비와 높이를 바꿔 세로 기준으로 맞춘다.
		if(mScreenWidth > mScreenHeight && !isTablet()) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		
		if (isTablet()) {
			mView = inflater.inflate(R.layout.fragment_nongshim_tablet, container, false);
		} else {
			mView = inflater.inflate(R.layout.fragment_nongshim, container, false);
		}
		
		// getView is overridden to return this inner layout instead of the inflated root, so
		// callers of getView get the animated part.
		mAnimView = mView.findViewById(R.id.nongshim_anim_layout);
		
		mInfoLayout = (LinearLayout) mView.findViewById(R.id.nongshim_fragment_parent_layout);
		mArrow =(LinearLayout) mView.findViewById(R.id.nongshim_fragment_arrow);
		
		// setOnNSServiceProcListener has to be called before any of these options can be tapped,
		// because onClick calls the listener directly.
		mView.findViewById(R.id.nongshim_fragment_opt1).setOnClickListener(this);
		mView.findViewById(R.id.nongshim_fragment_opt2).setOnClickListener(this);
		mView.findViewById(R.id.nongshim_fragment_opt3).setOnClickListener(this);
		
		mView.findViewById(R.id.nongshim_fragment_layout).setOnClickListener(new OnClickListener() {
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
		// Maps the three option ids to service numbers 1, 2 and 3; clicks from any other view are
		// ignored.
		switch(v.getId()) {
		case R.id.nongshim_fragment_opt1:
			mOnNSServiceProcListener.procService(1);
			break;
		
		case R.id.nongshim_fragment_opt2:
			mOnNSServiceProcListener.procService(2);
			break;
		
		case R.id.nongshim_fragment_opt3:
			mOnNSServiceProcListener.procService(3);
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
		//화살표의 위치를 정하기 위해 먼저 화살표 View를 measure한다.
		mArrow.measure(0, 0);
		int arrowWidth = mArrow.getMeasuredWidth();
		
		try{
		
			int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
			if(!isTablet()) {
				int btnWidth;
				// On phones the stored width is the short side, so the long side (mScreenHeight)
				// is used when the device is rotated to landscape. For example, on a 1080x2340
				// phone in landscape, btnWidth is 2340 / 5 = 468.
				if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
					btnWidth = mScreenWidth / 5;
				} else {
					btnWidth = mScreenHeight / 5;
				}

				// The centre of the third of five slots is 2.5 slot widths from the left. For
				// example, with a width of 1080, btnWidth is 216, the centre is 432 + 108 = 540,
				// and a 40-pixel arrow gets a margin of 520.
				int btnCenterPos = (btnWidth * 2) + (btnWidth / 2);
				int margin = btnCenterPos - (arrowWidth / 2);

				setArrowPosition(margin);
			} else {
				// Tablet sizes are not normalized, so they are read again here and always divided
				// along the current width.
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
				mScreenWidth = metrics.widthPixels;
				mScreenHeight = metrics.heightPixels;
				int btnWidth = mScreenWidth / 5;
				int btnCenterPos = (btnWidth * 2) + (btnWidth / 2);
				int margin = btnCenterPos - (arrowWidth / 2);

				setArrowPosition(margin);
				
				//정보 박스를 화살표 기준으로 중간 정렬
				mInfoLayout.measure(0, 0);
				int boxWidth = mInfoLayout.getMeasuredWidth();
				FrameLayout.LayoutParams boxParams = (FrameLayout.LayoutParams) mInfoLayout.getLayoutParams();
				// Puts the box centre on the arrow centre. With margin 520, arrow 40 and box 300,
				// the result is 520 - 150 + 20 = 390, so the box centre lands at 390 + 150 = 540.
				boxParams.leftMargin = (margin - (boxWidth / 2)) + (arrowWidth / 2);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setArrowPosition(int margin) {
		FrameLayout.LayoutParams arrowParams  = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		arrowParams.leftMargin = margin;
	}
	
	public void setOnNSServiceProcListener(OnNSServiceProcListener listener) {
		this.mOnNSServiceProcListener = listener;
	}
	
	
	/**
	 * Returns the arrow's left margin divided by the screen dimension that it was computed
	 * against, for example 520 / 1080 ≈ 0.48. Phones in landscape divide by mScreenHeight,
	 * matching changeOrientation.
	 */
	public float getArrowPosition() {
		
		FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		if(orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180 || isTablet()) {
			return (float) arrowParams.leftMargin / mScreenWidth;
		} else {
			return (float) arrowParams.leftMargin / mScreenHeight;
		}
	}

	@Override
	public View getView() {
		return mAnimView;
	}

	/**
	 * Receives 1, 2 or 3 from onClick according to the option tapped.
	 */
	public interface OnNSServiceProcListener {
		void procService(int serviceNo);
	}
}
