/*
 * Settings page with four parts: a hide-title switch, a hide-title time picker shown in a dialog,
 * a PIP/mixing screen-mode choice, and a nested status-bar settings page. Each change is written
 * to MvConstants or reported to OnSettingSaveListener. mDepth and mCurrentFragment form a
 * two-level navigation state. 0 is the main page and 1 means the status-bar page
 * (mStatusbarLayout) is shown on top. back() and init() reset this state. onCreateView wires every
 * view and then calls init, which loads the current values from MvConstants and attaches the mode
 * listeners. The listener therefore has to be registered before the view is created, because
 * init's setChecked calls can already report changes.
 */
package com.valbetro.mvm.fragment;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;

public class OptionFragment extends BaseFragment {
	private static final String TAG = "OptionFragment";
	private Button mCompleteButton;
	private Button mBackButton;
	private ViewGroup mCurrentFragment;
	private LinearLayout mStatusbarLayout;
	
	private RelativeLayout mScreenSettingLayout;
	private RelativeLayout mHideTitleUseLayout;
	private ListView mTimeListView;
	private CheckBox mUseHideTitleSwitch;
	private TextView mHideTitleTextView;
	private TextView mTitleTextView;
	private AlertDialog mTimeListDialog;
	private String[] mTimeStrs;
	private TextView mVersion;
	private View mSeparator;
	private ScrollView mFragScroll;
	
	private TextView mTxtModePip;
	private TextView mTxtModeMixing;
	private RadioButton mScreenModePIP;
	private RadioButton mScreenModeMixing;
	
	private StatusbarSettingFragment mStatusbarSettingFragment; 
	
	/**
	 * -1 until onCreateView runs, and back() ignores that value. After that it is 0 on the main
	 * page and 1 while the status-bar page is open.
	 */
	private int mDepth = -1;
	
	private View mView;
	private OnSettingSaveListener mListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDepth = 0;
		mTimeStrs = getResources().getStringArray(R.array.envSetting_hidetitle_array);
		mView = inflater.inflate(R.layout.fragment_option, container, false);
		mView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG,("DEBUG TOUCHEVENT:: mView onClick"));
				// fragment를 클릭해서 넘어가는것을 방지함.
			}
		});
		
		mTxtModePip = (TextView)mView.findViewById(R.id.txt_mode_pip);
		mTxtModePip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking the radio from its label triggers the radio's own listener, which init
				// attaches, so a label tap changes the mode the same way as a radio tap.
				mScreenModePIP.setChecked(true);
			}
		});
		
		mTxtModeMixing = (TextView)mView.findViewById(R.id.txt_mode_mixing);
		mTxtModeMixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mScreenModeMixing.setChecked(true);
			}
		});
		
		mScreenModePIP = (RadioButton)mView.findViewById(R.id.statusbar_setting_screen_mode_pip);
		
		mScreenModeMixing = (RadioButton)mView.findViewById(R.id.statusbar_setting_screen_mode_mixing);
		
		mSeparator = mView.findViewById(R.id.separator);
		mVersion = (TextView)mView.findViewById(R.id.version_text);
		try {
			mVersion.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0) .versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTitleTextView = (TextView)mView.findViewById(R.id.title);

		mScreenSettingLayout = (RelativeLayout)mView.findViewById(R.id.layout_screenSettingView);
		mScreenSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mScreenSettingLayout onClick"));
				
				// Remembers the open sub-page so that back() and init() can hide it again.
				mCurrentFragment = mStatusbarLayout;
				mStatusbarLayout.setVisibility(View.VISIBLE);
				mDepth = 1;
				
				if(!isTablet()) {
					mBackButton.setText("<");
					mTitleTextView.setText(getString(R.string.setting_statusbar_title_user_name_enable));
				}
			}
		});

		mUseHideTitleSwitch = (CheckBox) mView.findViewById(R.id.toggle_use_hidetitle);
		// This listener also fires when init's setChecked changes the state during onCreateView.
		// At that point mListener is called, so setOnSettingSaveListener must already have been
		// called.
		mUseHideTitleSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mUseHideTitleSwitch onCheckedChanged " + isChecked));
				
				mHideTitleUseLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				
				mSeparator.setVisibility(isChecked ?  View.VISIBLE : View.GONE);
				mListener.onSaveUseHideTitle(isChecked);
				if(mUseHideTitleSwitch.isChecked()) {
					// Posted so the scroll runs after the newly visible rows are laid out;
					// otherwise the scroll range would not include them yet.
					mFragScroll.post(new Runnable() {
				        public void run() {
				        	mFragScroll.fullScroll(ScrollView.FOCUS_DOWN);
				        }
				    });
				}
			}
		});
		
		mFragScroll = (ScrollView)mView.findViewById(R.id.frag_scroll);

		// The list position is both the saved time value and the index into mTimeStrs. init reads
		// MvConstants.SETTING_HIDETITLE_TIME back as that index, so it must stay within the
		// array's bounds.
		mTimeListView = new ListView(getActivity());
		mTimeListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.hide_textview, mTimeStrs));
		mTimeListView.setBackgroundColor(Color.WHITE);
		mTimeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mTimeListView onItemClick " +position));
				
				mListener.onSaveHideTitleTime(position);
				mHideTitleTextView.setText(mTimeStrs[position]);
				mTimeListDialog.dismiss();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.envSetting_hidetitle_txt);
		mTimeListDialog = builder.create();
		mTimeListDialog.setView(mTimeListView);
		// Tapping outside does not dismiss the dialog. Choosing an item dismisses it after saving
		// the choice.
		mTimeListDialog.setCanceledOnTouchOutside(false);

		mHideTitleTextView = (TextView)mView.findViewById(R.id.text_hidetitle_use);
		
		mHideTitleUseLayout = (RelativeLayout)mView.findViewById(R.id.layout_hidetitle_use);
		mHideTitleUseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mHideTitleUseLayout onClickListener"));
				
				mTimeListDialog.show();
			}
		});

		mCompleteButton = (Button) mView.findViewById(R.id.button_complete);
		mCompleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mCompleteButton onClick"));
				
				onCloseFragmentListener.close();
			}
		});
		mBackButton = (Button) mView.findViewById(R.id.button_back);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, ("DEBUG TOUCHEVENT:: mBackButton onClick"));
				
				back();
			}
		});
		
		// The status-bar settings fragment gets this fragment as its constructor argument and is
		// hosted inside mStatusbarLayout, which becomes visible as the depth-1 page.
		mStatusbarSettingFragment = new StatusbarSettingFragment(this);
		
		mStatusbarLayout = (LinearLayout)mView.findViewById(R.id.fragment_statusbar);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.fragment_statusbar, mStatusbarSettingFragment);
		ft.commit();
		
		if(isTablet()) {
			// On tablets the status-bar container starts flush with the top of its FrameLayout.
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)mStatusbarLayout.getLayoutParams();
			flp.topMargin = 0;
		}
		
		mStatusbarLayout.setTop(mBackButton.getHeight());
		
		init();
		return mView;
	}

	public void init() {
		// setChecked fires the switch listener only when the checked state actually changes. This
		// reloads the saved setting without reporting it again when the state already matches.
		mUseHideTitleSwitch.setChecked(MvConstants.SETTING_HIDETITLE_USE);
		
		mHideTitleTextView.setText(mTimeStrs[MvConstants.SETTING_HIDETITLE_TIME]);
		mHideTitleUseLayout.setVisibility(MvConstants.SETTING_HIDETITLE_USE ? View.VISIBLE : View.GONE);
		mSeparator.setVisibility(MvConstants.SETTING_HIDETITLE_USE ? View.VISIBLE : View.GONE);
		
		// Returns to the main page. mCurrentFragment is hidden, but the reference is kept; at
		// depth 0 back() closes the fragment regardless.
		mDepth = 0;
		
		if(mCurrentFragment != null) {
			mCurrentFragment.setVisibility(View.GONE);
		}
		
		if(!isTablet()) {
			mBackButton.setText("");
			mTitleTextView.setText(getString(R.string.confmenu_envsetting));
		}
		
		// On the first call the radio listeners below are not attached yet, so this initial
		// selection does not report onModeChanged. On later calls the listeners from earlier calls
		// are still attached and do fire.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mScreenModePIP.setChecked(true);
		} else {
			mScreenModeMixing.setChecked(true);
		}
		
		// The mode can be changed from MainActivity. In ConferenceRoomActivity the labels stop
		// responding and both radios are disabled, so the mode is locked. Other hosts keep
		// whatever state the layout defines.
		if (getActivity() instanceof MainActivity) {
			mTxtModePip.setClickable(true);
			mTxtModeMixing.setClickable(true);
			mScreenModePIP.setClickable(true);
			mScreenModeMixing.setClickable(true);
		} else if (getActivity() instanceof ConferenceRoomActivity) {
			mTxtModePip.setClickable(false);
			mTxtModeMixing.setClickable(false);
			mScreenModePIP.setEnabled(false);
			mScreenModeMixing.setEnabled(false);
		}
		
		mScreenModePIP.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					// The two deploy flags are always written as opposites. onModeChanged receives
					// 0 for PIP, and the mixing listener sends 1.
					MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
					MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
					if(mListener != null) {
						mListener.onModeChanged(0);
					}
				}
			}
		});
		
		mScreenModeMixing.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
					MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;
					if(mListener != null) {
						mListener.onModeChanged(1);
					}
				}
			}
		});
		
		// Posted so the page opens scrolled to the top once layout has run, undoing any earlier
		// scroll to the bottom.
		mFragScroll.post(new Runnable() {
	        public void run() {
	        	mFragScroll.fullScroll(ScrollView.FOCUS_UP);
	        }
	    });
	}
	
	/**
	 * At depth 0 this closes the whole fragment. At depth 1 it hides the sub-page and restores the
	 * main title and the empty back label on phones. At -1, or at depth 1 with no recorded
	 * sub-page, it does nothing.
	 */
	public void back() {
		if(mDepth >= 0) {
			if (mDepth == 0) {
				onCloseFragmentListener.close();
			} else if(mDepth == 1 && mCurrentFragment != null) {
				mCurrentFragment.setVisibility(View.GONE);
				mCurrentFragment = null;
				mDepth = 0;
				if(!isTablet()) {
					mBackButton.setText("");
					mTitleTextView.setText(getString(R.string.confmenu_envsetting));
				}
			}
		}
	}
	
	public void setOnSettingSaveListener(OnSettingSaveListener settingSaveListener) {
		mListener = settingSaveListener;
	}
	
	/**
	 * onSaveHideTitleTime receives a mTimeStrs index, and onModeChanged receives 0 for PIP or 1
	 * for mixing.
	 */
	public interface OnSettingSaveListener {
		public void onSaveHideTitleTime(int time);
		public void onSaveUseHideTitle(boolean isUse);
		public void onModeChanged(int mode);
	}
	
}
