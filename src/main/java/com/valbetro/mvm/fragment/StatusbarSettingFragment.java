/*
 * Shows a status bar settings panel: a screen mode choice (PIP or mixing), a grid of six name
 * positions, a checkbox that hides the name, and a font size seek bar. Each choice is written
 * straight into static MvConstants fields and reported to one static OnSettingChangedListener.
 * onCreateView inflates a tablet or phone layout and calls initLayout, which finds the views,
 * wires the listeners and calls initControls to copy the current MvConstants values into the
 * widgets. onViewCreated places the pointer arrow through changeOrientation, and onResume calls
 * clearLoc and then initControls again. The position click handlers depend on mPrevTV, which
 * initControls sets from the stored position.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;

public class StatusbarSettingFragment extends BaseFragment {

	private View mView;
	/**
	 * The inner layout returned by getView, in place of the inflated root kept in mView.
	 */
	private View mAnimView;
	private LayoutInflater mInflater;
	
	/**
	 * Kept with mInflater so populateViewForOrientation can inflate the phone layout again into
	 * the same parent.
	 */
	private ViewGroup mContainer;

	private RadioButton mScreenModePIP;
	private RadioButton mScreenModeMixing;

	private TextView mSetLocViewTL;
	private TextView mSetLocViewTC;
	private TextView mSetLocViewTR;
	private TextView mSetLocViewBL;
	private TextView mSetLocViewBC;
	private TextView mSetLocViewBR;

	private LinearLayout mSetLocTL;
	private LinearLayout mSetLocTC;
	private LinearLayout mSetLocTR;
	private LinearLayout mSetLocBL;
	private LinearLayout mSetLocBC;
	private LinearLayout mSetLocBR;
	private FrameLayout mSetLocViewParent;
	private LinearLayout mSetlocContentLayout;

	private CheckBox mIsStatusbarVisible;

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TRANSPARENT = 1;
	public static final int TYPE_TRANSPARENT2 = 2;

	private SeekBar mFontScaler;

	/**
	 * Position marker that is visible right now; each grid click hides it, shows its own marker
	 * and takes its place.
	 */
	private TextView mPrevTV;

	/**
	 * Set only by the one-argument constructor; when it is null the tablet complete button closes
	 * through onCloseFragmentListener.
	 */
	private OptionFragment mParent;

	private LinearLayout mSettingLayout;
	private LinearLayout mArrow;

	/**
	 * Filled from the default display metrics in initLayout; changeOrientation uses it for the
	 * arrow margin and getArrowPosition uses it for the returned ratio.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	private Button mCompleteButton;

	public StatusbarSettingFragment(OptionFragment parent) {
		super();
		mParent = parent;
	}

	public StatusbarSettingFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so fields such as mParent survive when
		// the activity is recreated.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if (isTablet()) {
			mView = inflater.inflate(R.layout.statusbar_setting_tablet, container, false);
			// The tablet complete button calls mParent.back() when the parent was given to the
			// constructor, and otherwise closes through onCloseFragmentListener.
			mCompleteButton = (Button) mView.findViewById(R.id.tablet_complete_btn);

			mCompleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mParent != null)
						mParent.back();
					else if (onCloseFragmentListener != null)
						onCloseFragmentListener.close();
				}
			});
		}
		else {
			mView = inflater.inflate(R.layout.statusbar_setting, container, false);
		}
		// Stored for populateViewForOrientation, which reuses them outside onCreateView.
		mInflater = inflater;
		mContainer = container;
		
		initLayout();
		return mView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The tablet branch below is empty, so only the superclass handling runs here.
		super.onConfigurationChanged(newConfig);
		if (isTablet()) {
		}
	}

	private void populateViewForOrientation() {

		// Because inflate is given a root, the layout is attached to mContainer and the root is
		// returned, so mView becomes the container itself and initLayout searches its children.
		mContainer.removeAllViewsInLayout();

		mView = mInflater.inflate(R.layout.statusbar_setting, mContainer);

		initLayout();

		if (getActivity() instanceof ConferenceRoomActivity) {
			// The float density is truncated by the int cast, for example 2.625 becomes 2.
			final int dpi = (int) getActivity().getResources().getDisplayMetrics().density;
			relocation(dpi);
		}

	}

	private void initLayout() {

		
		// The screen size is read on every call, so a rotated display gives swapped width and
		// height.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		mAnimView = mView.findViewById(R.id.setting_statusbar_anim_layout);

		mScreenModePIP = (RadioButton) mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
		mScreenModeMixing = (RadioButton) mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);

		mSetLocViewTL = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_tl);
		mSetLocViewTC = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_tc);
		mSetLocViewTR = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_tr);
		mSetLocViewBL = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_bl);
		mSetLocViewBC = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_bc);
		mSetLocViewBR = (TextView) mView.findViewById(R.id.statusbar_setting_setloc_view_br);

		mFontScaler = (SeekBar) mView.findViewById(R.id.statusbar_setting_font_scaler);

		mSetLocTL = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_tl);
		mSetLocTC = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_tc);
		mSetLocTR = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_tr);
		mSetLocBL = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_bl);
		mSetLocBC = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_bc);
		mSetLocBR = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_br);

		mSetLocViewParent = (FrameLayout) mView.findViewById(R.id.statusbar_setting_setloc_parent);
		mSetlocContentLayout = (LinearLayout) mView.findViewById(R.id.statusbar_setting_setloc_content_layout);

		mIsStatusbarVisible = (CheckBox) mView.findViewById(R.id.statusbar_setting_name_visible);

		mSettingLayout = (LinearLayout) mView.findViewById(R.id.setting_statusbar_layout);

		mArrow = (LinearLayout) mView.findViewById(R.id.setting_arrow);

		// A tap on the outer parent view closes the panel.
		mView.findViewById(R.id.setting_statusbar_parent).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onCloseFragmentListener != null)
							onCloseFragmentListener.close();
					}
				});

		mSettingLayout.setEnabled(false);
		// Swallow clicks so they don't reach the closing parent view
		mSettingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});


		// initControls runs before any change listener below is registered, so the first
		// setChecked and setProgress calls report nothing to sListener.
		initControls();

		// Only MainActivity lets the user switch screen mode; in ConferenceRoomActivity both
		// options are disabled and their title is grayed.
		if (getActivity() instanceof MainActivity) {
			mScreenModePIP.setClickable(true);
			mScreenModeMixing.setClickable(true);
		} else if (getActivity() instanceof ConferenceRoomActivity) {
			mScreenModePIP.setEnabled(false);
			mScreenModeMixing.setEnabled(false);

			TextView screenModeTitle = (TextView) mView.findViewById(R.id.statusbar_setting_screen_mode_title);
			screenModeTitle.setTextColor(Color.GRAY);
		}

		// Acts only on the newly checked button, because the button being unchecked also gets a
		// callback with false; PIP turns the non-mixing flag on and the server mixing flag off,
		// and reports mode 0.
		mScreenModePIP.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {

					MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
					MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;

					if (sListener != null)
						sListener.onModeChanged(0);

				}
			}

		});

		// Same as PIP with the flags swapped, and reports mode 1.
		mScreenModeMixing.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {

					MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
					MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;

					if (sListener != null)
						sListener.onModeChanged(1);
				}

			}
		});

		// Position codes run 1 to 6 for top left, top center, top right, bottom left, bottom
		// center and bottom right, the same mapping the switch in initControls uses.
		mSetLocTL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// mPrevTV must already point at a marker here, which holds only if initControls
				// saw a stored position from 1 to 6.
				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewTL.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewTL;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 1;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		mSetLocTC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewTC.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewTC;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 2;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		mSetLocTR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewTR.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewTR;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 3;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		mSetLocBL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewBL.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewBL;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 4;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		mSetLocBC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewBC.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewBC;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 5;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		mSetLocBR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mPrevTV.setVisibility(TextView.INVISIBLE);
				mSetLocViewBR.setVisibility(TextView.VISIBLE);
				mPrevTV = mSetLocViewBR;

				MvConstants.SETTING_STATUSBAR_CONTENT_LOC = 6;
				if (sListener != null)
					sListener.onLocChanged(MvConstants.SETTING_STATUSBAR_CONTENT_LOC);

			}
		});

		// Checked means the name is disabled, so the position grid is hidden while it stays
		// checked.
		mIsStatusbarVisible.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				Log.e("@@@", "onResume 222 " + isChecked);

				MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = isChecked;
				mSetLocViewParent.setVisibility(isChecked ? FrameLayout.INVISIBLE : FrameLayout.VISIBLE);

				if (sListener != null)
					sListener.onCheckChanged(isChecked);
			}
		});

		mFontScaler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// Stored size is progress / 10 + 10, so a progress of 100 gives 20.
				MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = seekBar.getProgress() / 10.0f + 10.0f;

				// The preview shows half the stored size, plus 5 on tablets: a stored 20 gives 10
				// on a phone and 15 on a tablet.
				float size = (float) ((isTablet() ? 5 : 0) + MvConstants.SETTING_STATUSBAR_CONTENT_SIZE / 2);

				setLocViewTextSize(size);

				if (sListener != null)
					sListener.onNameSizeChanged(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			// Live preview while dragging, with no store and no callback; it matches the value set
			// on release, for example progress 100 gives 5 + 0.5 * 10 = 10 on a phone.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				if(isTablet())
					setLocViewTextSize((float)(10 + 0.5 * (seekBar.getProgress() / 10.0f)));
				else
					setLocViewTextSize((float)(5 + 0.5 * (seekBar.getProgress() / 10.0f)));

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.e("StatusbarSettingFragment", "onResume " + MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE);

		// All six markers are hidden first so that only the one for the current stored position is
		// shown after initControls.
		clearLoc();
		initControls();

	}

	private void clearLoc() {

		// Any exception, such as a marker not found yet, is only printed, and the markers after
		// the failing one keep their visibility.
		try {

			mSetLocViewBL.setVisibility(TextView.INVISIBLE);
			mSetLocViewBC.setVisibility(TextView.INVISIBLE);
			mSetLocViewBR.setVisibility(TextView.INVISIBLE);
			mSetLocViewTL.setVisibility(TextView.INVISIBLE);
			mSetLocViewTC.setVisibility(TextView.INVISIBLE);
			mSetLocViewTR.setVisibility(TextView.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the MvConstants values into the widgets; setChecked on a radio button that is already
	 * checked, or on the checkbox with its present value, triggers no listener.
	 */
	private void initControls() {

		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE)
			mScreenModePIP.setChecked(true);
		else
			mScreenModeMixing.setChecked(true);

		if (MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE) {
			mIsStatusbarVisible.setChecked(true);
			mSetLocViewParent.setVisibility(FrameLayout.INVISIBLE);
		} else {
			mIsStatusbarVisible.setChecked(false);
			mSetLocViewParent.setVisibility(FrameLayout.VISIBLE);
		}

		// A value outside 1 to 6 shows no marker and leaves mPrevTV as it was.
		switch (MvConstants.SETTING_STATUSBAR_CONTENT_LOC) {
		case 1:
			mPrevTV = mSetLocViewTL;
			mSetLocViewTL.setVisibility(TextView.VISIBLE);
			break;

		case 2:
			mPrevTV = mSetLocViewTC;
			mSetLocViewTC.setVisibility(TextView.VISIBLE);
			break;

		case 3:
			mPrevTV = mSetLocViewTR;
			mSetLocViewTR.setVisibility(TextView.VISIBLE);
			break;

		case 4:
			mPrevTV = mSetLocViewBL;
			mSetLocViewBL.setVisibility(TextView.VISIBLE);
			break;

		case 5:
			mPrevTV = mSetLocViewBC;
			mSetLocViewBC.setVisibility(TextView.VISIBLE);
			break;

		case 6:
			mPrevTV = mSetLocViewBR;
			mSetLocViewBR.setVisibility(TextView.VISIBLE);
			break;
		}

		float size = (float) ((isTablet() ? 5 : 0) + MvConstants.SETTING_STATUSBAR_CONTENT_SIZE / 2);

		setLocViewTextSize(size);

		// Inverts the preview mapping: a stored 20 gives a preview size of 10 on a phone, so
		// progress is 20 * (10 - 5) = 100, and a size of 15 on a tablet gives 20 * (15 - 10) =
		// 100.
		if (isTablet()) {
			mFontScaler.setProgress((int) (20 * (size - 10)));
		} else {
			mFontScaler.setProgress((int) (20 * (size - 5)));
		}
	}

	private void setLocViewTextSize(float size) {

		mSetLocViewBL.setTextSize(size);
		mSetLocViewBC.setTextSize(size);
		mSetLocViewBR.setTextSize(size);
		mSetLocViewTL.setTextSize(size);
		mSetLocViewTC.setTextSize(size);
		mSetLocViewTR.setTextSize(size);
	}

	/**
	 * Places the arrow under the toolbar button that opened the panel: the screen width is split
	 * into equal slots and the arrow is centered near the fourth one.
	 */
	private void changeOrientation() {


		// Measures the arrow with no size limits so its natural width can be used to center it.
		mArrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = mArrow.getMeasuredWidth();


		try {
			int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();

			LinearLayout container = (LinearLayout) mView.findViewById(R.id.setting_statusbar_layout);

			int arrowPos = 0;

			// Portrait rotations and all tablets stack the panel vertically; phones in landscape
			// lay it out horizontally.
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()) {

				container.setOrientation(LinearLayout.VERTICAL);

				if (getActivity() instanceof MainActivity) {
					arrowPos = mScreenWidth / 5;
				} else if (getActivity() instanceof ConferenceRoomActivity) {

					if (isTablet()) {

						if (MvConstants.JSP_WEB) {
							arrowPos = mScreenWidth / 8;
						}else {
							arrowPos = mScreenWidth / 7;
						}
					}else {
						arrowPos = mScreenWidth / 5;
					}
				}

			} else {
				container.setOrientation(LinearLayout.HORIZONTAL);

				if (getActivity() instanceof MainActivity) {
					arrowPos = mScreenWidth / 5;
				} else if (getActivity() instanceof ConferenceRoomActivity) {
					arrowPos = mScreenWidth / 5;
				}
			}

			// center is 3.5 slots; leftMargin adds one more slot and half the arrow width, for
			// example width 1080 and slot 216 give 972 - w / 2.
			int center = arrowPos * 3 + arrowPos / 2;
			int leftMargin = center + arrowPos - w / 2;

			if((getActivity() instanceof MainActivity) || isTablet()) {

				// MainActivity and tablets step back one slot, so the example above becomes 756 -
				// w / 2, which puts the arrow's middle at 70 percent of the width.
				leftMargin -= arrowPos;
			}

			setArrowPosition(leftMargin);

			if (isTablet()) {
			}


		} catch (Exception e) {
			e.printStackTrace();
		}



	}

	/**
	 * Assumes the arrow's parent is a FrameLayout; the new margin is changed in place and applies
	 * at the next layout pass, because no relayout is requested here.
	 */
	public void setArrowPosition(int leftMargin) {



		FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams)mArrow.getLayoutParams();

		arrowParams.leftMargin = leftMargin;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		changeOrientation();

	}

	/**
	 * Callbacks fired by this panel after each setting is stored in MvConstants.
	 */
	public interface OnSettingChangedListener {

		abstract void onLocChanged(int loc);

		abstract void onNameSizeChanged(float size);

		abstract void onCheckChanged(boolean isChecked);

		abstract void onModeChanged(int mode);

	}

	/**
	 * Static, so a single listener is shared by every instance of this fragment and outlives any
	 * one of them.
	 */
	private static OnSettingChangedListener sListener;

	/**
	 * Bound to the thread that builds the fragment; relocation posts its retries here.
	 */
	Handler mHandler = new Handler();

	/**
	 * Applies the settings panel and arrow margins again once both views exist; until then it
	 * retries every 100 ms, passing dpi on unchanged.
	 */
	public void relocation(final int dpi) {

		if(mSettingLayout != null && mArrow != null) {

			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)mSettingLayout.getLayoutParams();
			ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams)mArrow.getLayoutParams();

			marginParams.setMargins(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
			arrowParams.setMargins(arrowParams.leftMargin, arrowParams.topMargin, arrowParams.rightMargin, arrowParams.bottomMargin);
		} else {

			// Views not ready yet; retry shortly
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					relocation(dpi);
				}
			}, 100);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops all notifications.
	 */
	public static void setOnSettingChangedListener(OnSettingChangedListener listener) {
		sListener = listener;
	}

	/**
	 * Returns the arrow's left margin as a fraction of screen width, for example 540 / 1080 = 0.5.
	 */
	public float getArrowPosition() {

		FrameLayout.LayoutParams arrowParams = (FrameLayout.LayoutParams)mArrow.getLayoutParams();

		return (float)arrowParams.leftMargin / mScreenWidth;
	}

	/**
	 * Callers of getView receive the inner animated layout, not the root inflated in onCreateView.
	 */
	@Override
	public View getView() {
		return mAnimView;
	}
}
