/*
 * Shows a device-settings panel where the user picks front, back or no camera, toggles mic,
 * speaker and flash, and sets mic and speaker volume. Each change is written to the shared Setting
 * store and saved, and is passed on to an OnDeviceChangeListener that the host sets through
 * setOnDeviceChangeListener. onCreateView inflates a phone or tablet layout, wires every widget to
 * this fragment and calls init, which loads the stored settings and reapplies any AuthInfo.
 * onViewCreated and onConfigurationChanged then size the panel and place its pointer arrow for the
 * current rotation and host activity. loadSettings, setFlashOff and the arrow methods touch views,
 * so they need onCreateView to have run first.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.setting.Setting;

/**
 * Acts as its own listener for both the camera RadioGroup and the mic, speaker and flash
 * CheckBoxes, so the two onCheckedChanged overloads are the central handlers for user changes.
 */
public class DeviceSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TRANSPARENT = 1;
	public static final int TYPE_TRANSPARENT2 = 2;

	private RadioGroup rg_camera;
	private RadioButton rb_cameraFront;
	private RadioButton rb_cameraBack;
	private RadioButton rb_cameraOff;

	private CheckBox btn_mic;
	private CheckBox btn_speaker;
	private CheckBox btn_flash;

	private SeekBar mMicVolume;
	private SeekBar mSpeakerVolume;

	/**
	 * Host callback; null until setOnDeviceChangeListener is called.
	 */
	private OnDeviceChangeListener mDeviceChangeListener;

	private View mView;
	private LinearLayout mSettingLayout;
	private LinearLayout mCameraFrontLayout;
	private LinearLayout mCameraBackLayout;
	private LinearLayout mCameraOffLayout;
	private ImageView mCameraFrontImage;
	private ImageView mCameraBackImage;
	private ImageView mCameraOffImage;
	private TextView mCameraFrontText;
	private TextView mCameraBackText;
	private TextView mCameraOffText;
	private LinearLayout mArrow;
	private Setting mSetting;
	/**
	 * Root of the slide-in layout that getView returns in place of the whole inflated view.
	 */
	private View mAnimView;

	private AuthInfo mAuthInfo;

	/**
	 * Screen size in pixels as captured in onCreateView; phones store the shorter side as the
	 * width, so these do not follow later rotations.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	/**
	 * Keeps the type under the key "type" in the argument bundle, which the framework restores
	 * with the fragment.
	 */
	public static DeviceSettingFragment newInstance(int type) {
		DeviceSettingFragment frag = new DeviceSettingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retains the fragment across configuration changes, so fields such as mAuthInfo and
		// mSetting survive while onCreateView still runs again and rebuilds the views.
		setRetainInstance(true);
	}

	/**
	 * Null input is ignored and keeps the earlier AuthInfo. The value is stored even before the
	 * fragment is added, and init applies it once the views exist.
	 */
	public void setAuthInfo(AuthInfo authInfo) {
		if (authInfo != null) {
			mAuthInfo = authInfo;
			// Without audio rights the mic is forced off and disabled; because the mic listener is
			// already attached, unchecking it also saves mic off and notifies the host.
			if (isAdded()) {
				if (authInfo.isAudio()) {
					btn_mic.setChecked(true);
					btn_mic.setEnabled(true);
				} else {
					btn_mic.setChecked(false);
					btn_mic.setEnabled(false);
					mMicVolume.setEnabled(false);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// On a phone held sideways the two sides are swapped, so a 1920x1080 landscape reading is
		// stored as width 1080 and height 1920; tablets keep the actual orientation.
		if (mScreenWidth > mScreenHeight) {
			if(!isTablet()){
				int temp = mScreenWidth;
				mScreenWidth = mScreenHeight;
				mScreenHeight = temp;
			}
		}

		if(isTablet()){
			mView = inflater.inflate(R.layout.fragment_device_setting_tablet, container, false);
		}else{
			mView = inflater.inflate(R.layout.fragment_device_setting, container, false);
		}

		mAnimView = mView.findViewById(R.id.deviceSetting_anim_layout);
		mSetting = Setting.getInstance(getActivity());

		getArguments().getInt("type", 0);

		rg_camera = (RadioGroup) mView.findViewById(R.id.deviceSetting_camera);
		rb_cameraFront = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_front);
		rb_cameraBack = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_back);
		rb_cameraOff = (RadioButton) mView.findViewById(R.id.deviceSetting_camera_off);

		btn_mic = (CheckBox) mView.findViewById(R.id.deviceSetting_mic);
		btn_speaker = (CheckBox) mView.findViewById(R.id.deviceSetting_speaker);
		btn_flash = (CheckBox) mView.findViewById(R.id.deviceSetting_flash);

		mSettingLayout = (LinearLayout) mView.findViewById(R.id.deviceSetting_parent_layout);
		// A click listener makes the panel consume taps itself. Disabling it afterwards still
		// blocks the taps but keeps onClick from firing, so presses inside the panel do nothing.
		mSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mSettingLayout.setEnabled(false);

		mCameraFrontLayout = (LinearLayout)mView.findViewById(R.id.setting_camera_front_layout);
		mCameraBackLayout = (LinearLayout)mView.findViewById(R.id.setting_camera_back_layout);
		mCameraOffLayout = (LinearLayout)mView.findViewById(R.id.setting_camera_off_layout);

		// Tapping a whole row (icon plus label) selects the matching radio button through
		// mOnClickListener.
		mCameraFrontLayout.setOnClickListener(mOnClickListener);
		mCameraBackLayout.setOnClickListener(mOnClickListener);
		mCameraOffLayout.setOnClickListener(mOnClickListener);

		mCameraFrontImage = (ImageView)mView.findViewById(R.id.setting_camera_front_image);
		mCameraBackImage = (ImageView)mView.findViewById(R.id.setting_camera_back_image);
		mCameraOffImage = (ImageView)mView.findViewById(R.id.setting_camera_off_image);

		mCameraFrontText = (TextView)mView.findViewById(R.id.setting_camera_front_text);
		mCameraBackText = (TextView)mView.findViewById(R.id.setting_camera_back_text);
		mCameraOffText = (TextView)mView.findViewById(R.id.setting_camera_off_text);

		mArrow = (LinearLayout)mView.findViewById(R.id.setting_arrow);

		rg_camera.setOnCheckedChangeListener(this);
		btn_mic.setOnCheckedChangeListener(this);
		btn_speaker.setOnCheckedChangeListener(this);
		btn_flash.setOnCheckedChangeListener(this);

		mMicVolume = (SeekBar) mView.findViewById(R.id.devicesetting_mic_control);
		mSpeakerVolume = (SeekBar) mView.findViewById(R.id.devicesetting_speaker_control);
		// Progress is committed only when the drag ends, so one setting write, host callback and
		// save happen per gesture and not for every step.
		mMicVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSetting.setMicVolume(seekBar.getProgress());
				if (mDeviceChangeListener != null)
					mDeviceChangeListener.onMicVolumeChanged(seekBar.getProgress());
				mSetting.save();
			}
		});
		mSpeakerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mSetting.setSpeakerVolume(seekBar.getProgress());
				if (mDeviceChangeListener != null)
					mDeviceChangeListener.onSpeakerVolumeChanged(seekBar.getProgress());
				mSetting.save();
			}
		});

		// A tap on this area asks the BaseFragment close listener, if one is set, to dismiss the
		// panel.
		mView.findViewById(R.id.deviceSetting_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCloseFragmentListener != null)
					onCloseFragmentListener.close();
			}
		});

		// Listeners are attached before init, so the values that init loads can fire the change
		// handlers as well.
		init();

		return mView;
	}

	private void init() {
		loadSettings();
		setAuthInfo(mAuthInfo);
	}

	/**
	 * Because the listeners stay attached, setting the checkboxes can fire onCheckedChanged, and
	 * setCameraButton is told the change is from the user, so the host hears about the current
	 * camera.
	 */
	public void loadSettings() {
		// Setting 데이터에 맞게 적용.
		// camera status: 0 = back, 1 = front, 2 = off
		int cs = mSetting.getCameraStatus();
		// Maps the stored status to a button: 0 selects back, 2 selects off, and any other value,
		// including 1, falls back to front.
		int rb = R.id.deviceSetting_camera_front;
		if (cs == 0)
			rb = R.id.deviceSetting_camera_back;
		else if (cs == 2)
			rb = R.id.deviceSetting_camera_off;

		rg_camera.check(rb);
		setCameraButton(rb, true);
		btn_mic.setChecked(mSetting.isMicOn());
		btn_speaker.setChecked(mSetting.isSpeakerOn());

		mMicVolume.setProgress(mSetting.getMicVolume());
		mMicVolume.setEnabled(mSetting.isMicOn());

		mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
		mSpeakerVolume.setEnabled(mSetting.isSpeakerOn());
	}

	/**
	 * Same load as loadSettings, but with every listener detached and isUser false, so syncing the
	 * UI to stored values sends nothing to the host. Volume bars are left unchanged. Listeners are
	 * attached again at the end.
	 */
	public void loadSettingsWithOutListener() {
		rg_camera.setOnCheckedChangeListener(null);
		btn_mic.setOnCheckedChangeListener(null);
		btn_speaker.setOnCheckedChangeListener(null);
		btn_flash.setOnCheckedChangeListener(null);

		int cs = mSetting.getCameraStatus();
		int rb = R.id.deviceSetting_camera_front;
		if (cs == 0)
			rb = R.id.deviceSetting_camera_back;
		else if (cs == 2)
			rb = R.id.deviceSetting_camera_off;

		rg_camera.check(rb);
		setCameraButton(rb, false);
		btn_mic.setChecked(mSetting.isMicOn());
		btn_speaker.setChecked(mSetting.isSpeakerOn());

		rg_camera.setOnCheckedChangeListener(this);
		btn_mic.setOnCheckedChangeListener(this);
		btn_speaker.setOnCheckedChangeListener(this);
		btn_flash.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		setCameraButton(checkedId, true);
	}

	/**
	 * Repaints the three camera options so only checkedId shows the check mark, the "on" icon and
	 * the highlight color, then stores and saves the matching status. isUser decides whether the
	 * host gets onCameraChanged.
	 */
	void setCameraButton(int checkedId, boolean isUser) {
		rb_cameraFront.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		rb_cameraBack.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		rb_cameraOff.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		((RadioButton)mView.findViewById(checkedId)).setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_check_press,0);

		// Every option is reset to its default icon and color first, so only the chosen case below
		// needs to set its highlight.
		mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_def);
		mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_def);
		mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_def);

		mCameraFrontText.setTextColor(Color.parseColor("#333333"));
		mCameraBackText.setTextColor(Color.parseColor("#333333"));
		mCameraOffText.setTextColor(Color.parseColor("#333333"));

		// Status codes match loadSettings: front gives 1, back gives 0, off gives 2; an id
		// matching no case keeps 1.
		int cs = 1;
		switch(checkedId) {
			case R.id.deviceSetting_camera_front:
				cs = 1;
				mCameraFrontImage.setBackgroundResource(R.drawable.ico_video_front_on);
				mCameraFrontText.setTextColor(Color.parseColor("#0074EB"));
				// Front camera and no camera both switch off an active flash; the host is told
				// first, then the box is unchecked.
				if(btn_flash.isChecked()) {
					mDeviceChangeListener.onFlash(false);
					btn_flash.setChecked(false);
				}
				break;
			case R.id.deviceSetting_camera_back:
				cs = 0;
				mCameraBackImage.setBackgroundResource(R.drawable.ico_video_back_on);
				mCameraBackText.setTextColor(Color.parseColor("#0074EB"));
				break;
			case R.id.deviceSetting_camera_off:
				cs = 2;
				mCameraOffImage.setBackgroundResource(R.drawable.ico_video_off_on);
				mCameraOffText.setTextColor(Color.parseColor("#0074EB"));
				if(btn_flash.isChecked()) {
					mDeviceChangeListener.onFlash(false);
					btn_flash.setChecked(false);
				}
				break;
		}
		mSetting.setCameraStatus(cs);
		mSetting.save();

		// The setting is saved even when isUser is false; only the host notification is skipped.
		if (mDeviceChangeListener != null && isUser)
			mDeviceChangeListener.onCameraChanged(cs);
	}

	/**
	 * Goes through performClick, so unchecking runs the normal flash handler, which tells the host
	 * and saves.
	 */
	public void setFlashOff() {
		if(btn_flash.isChecked()) {
			btn_flash.performClick();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.deviceSetting_flash:
				if (mDeviceChangeListener != null) {

					if(isChecked) {
						// Reads the status from the Setting store, so the check uses the last
						// saved camera choice rather than the radio group.
						int cs = Setting.getInstance(getActivity()).getCameraStatus();
						// flash is only available with the back camera
						if(cs != 1 && cs != 2)
						{
							mDeviceChangeListener.onFlash(isChecked);
						}
						else {
							// The wording is chosen by MvConstants.CONFERENCE_TEXT.
							String msg = getString(R.string.msg_flash_mode_msg_conf);
							if(!MvConstants.CONFERENCE_TEXT) {
								msg = getString(R.string.msg_flash_mode_msg_class);
							}
							Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
							// Unchecking here calls this handler again with isChecked false, which
							// sends onFlash(false) to the host.
							btn_flash.setChecked(false);
						}
					}
					else {
						mDeviceChangeListener.onFlash(isChecked);
					}
				}
				else {
					String msg = getString(R.string.msg_flash_mode_msg_conf);
					Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					btn_flash.setChecked(false);
				}

				break;
			// Turning the speaker on or off restores the stored volume into the bar and enables it
			// only while on. The host gets the inverse flag, so a checked box reports isOff false.
			case R.id.deviceSetting_speaker:
				mSetting.setSpeakerOn(isChecked);
				mSpeakerVolume.setProgress(mSetting.getSpeakerVolume());
				mSpeakerVolume.setEnabled(isChecked);
				if (mDeviceChangeListener != null)
					mDeviceChangeListener.onSpeakerChanged(!isChecked);
				break;
			// Same pattern as the speaker: stored volume restored, bar enabled only when checked,
			// host told isOff as the inverse of isChecked.
			case R.id.deviceSetting_mic:
				mSetting.setMicOn(isChecked);
				mMicVolume.setProgress(mSetting.getMicVolume());
				mMicVolume.setEnabled(isChecked);
				if (mDeviceChangeListener != null)
					mDeviceChangeListener.onMicChanged(!isChecked);
				break;
		}

		mSetting.save();
	}

	public void setOnDeviceChangeListener(OnDeviceChangeListener listener) {
		mDeviceChangeListener = listener;
	}

	/**
	 * Host callbacks. Camera status uses 0 back, 1 front, 2 off, and the mic and speaker flags are
	 * true when the device is off.
	 */
	public interface OnDeviceChangeListener {
		void onCameraChanged(int cameraStatus);

		void onMicChanged(boolean isOff);

		void onSpeakerChanged(boolean isOff);

		void onMicVolumeChanged(int micVolume);

		void onSpeakerVolumeChanged(int speakerVolume);

		void onFlash(boolean isChecked);
	}

	/**
	 * Only writes the left margin into the arrow's existing layout params.
	 */
	public void setArrowPosition(int left) {
		FrameLayout.LayoutParams flparam = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		flparam.leftMargin = left;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeOrientation();
	}

	/**
	 * Chooses vertical or horizontal layout by rotation, sets the panel height in density-scaled
	 * dp, and places the arrow over the middle of five equal slots. In portrait on a 1080-wide
	 * MainActivity screen the slot is 216, the center is 216*2+108=540, and a 40px arrow gets
	 * margin 520.
	 */
	private void changeOrientation() {
		// Measures with unspecified specs so the arrow width is known before layout has run.
		mArrow.measure(0,0);
		int arrowWidth = mArrow.getMeasuredWidth();
		int nArrowPos = 0;
		int nCenterPos;

		try {
			int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
			DisplayMetrics metrics = getResources().getDisplayMetrics();

			LinearLayout parentLayout = (LinearLayout) mView.findViewById(R.id.deviceSetting_main);
			FrameLayout.LayoutParams flparam = (FrameLayout.LayoutParams) mSettingLayout.getLayoutParams();

			// Tablets always take the vertical branch, whatever the rotation.
			if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()) {
				parentLayout.setOrientation(LinearLayout.VERTICAL);
				mView.findViewById(R.id.setting_divide_layout).setVisibility(View.GONE);
				// 485dp becomes 970px at density 2.0; the landscape branch uses 280dp.
				flparam.height = (int) (485 * metrics.density);
				if(getActivity() instanceof MainActivity) {
					nArrowPos = mScreenWidth/5;
				}
				else if(getActivity() instanceof ConferenceRoomActivity) {
					if(isTablet()){
						if(MvConstants.JSP_WEB){
							nArrowPos = mScreenWidth/8;
						}else{
							nArrowPos = mScreenWidth/7;
						}
					}else{
						nArrowPos = mScreenWidth/5;
					}


				}
			} else {
				parentLayout.setOrientation(LinearLayout.HORIZONTAL);
				mView.findViewById(R.id.setting_divide_layout).setVisibility(View.VISIBLE);
				flparam.height = (int) (280 * metrics.density);
				if(getActivity() instanceof MainActivity) {
					nArrowPos = mScreenHeight/5;
				}
				else if(getActivity() instanceof ConferenceRoomActivity) {
					nArrowPos = mScreenHeight/5;
				}
			}
			// Centre of the third slot: two whole slots plus half of one.
			nCenterPos = nArrowPos*2+(nArrowPos/2);


			nArrowPos = nCenterPos-(arrowWidth/2);
			setArrowPosition(nArrowPos);
			// On tablets the panel is also shifted so its centre lines up with the arrow's centre:
			// margin = arrow left minus half the panel width plus half the arrow width.
			if(isTablet()){
				LinearLayout llm = (LinearLayout) mView.findViewById(R.id.deviceSetting_parent_layout);
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) llm.getLayoutParams();
				llm.measure(0,0);
				int llmWidth = llm.getMeasuredWidth();
				flp.leftMargin = (nArrowPos-(llmWidth/2))+(arrowWidth/2);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // The arrow and panel are placed once the view exists, because changeOrientation reads
        // their layout params.
        changeOrientation();
	}

	/**
	 * Pushes the panel and arrow up by the bottom menu height. Views that do not exist yet lead to
	 * a retry every 100ms until they do. Each call adds to the current margin, so two calls raise
	 * them twice.
	 */
	public void relocation(final int dpi) {
		if(mSettingLayout != null && mArrow != null) {
			ViewGroup.MarginLayoutParams	mlp		= (ViewGroup.MarginLayoutParams) mSettingLayout.getLayoutParams();
			ViewGroup.MarginLayoutParams	mlp2	= (ViewGroup.MarginLayoutParams) mArrow.getLayoutParams();

			mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, (int) (mlp.bottomMargin + getResources().getDimension(R.dimen.bottom_menu_height)));
			mlp2.setMargins(mlp2.leftMargin, mlp2.topMargin, mlp2.rightMargin, (int) (mlp2.bottomMargin + getResources().getDimension(R.dimen.bottom_menu_height)));

		}
		else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					relocation(dpi);
				}
			}, 100);
		}
	}

	/**
	 * Created on the thread that builds the fragment and used only for the relocation retry.
	 */
	Handler mHandler = new Handler();

	/**
	 * Returns the arrow's left margin as a fraction of the stored screen width (or height in phone
	 * landscape), so 520 over 1080 gives about 0.48. It starts at 0.5 but every path overwrites
	 * it.
	 */
	public float getArrowPosition() {
		float ratio = 0.5f;
		FrameLayout.LayoutParams flparam = (FrameLayout.LayoutParams) mArrow.getLayoutParams();

		int rotation = this.getActivity().getWindowManager().getDefaultDisplay().getRotation();
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 || isTablet()) {
			ratio = (float)flparam.leftMargin / (float) mScreenWidth;
		} else {
			ratio = (float) flparam.leftMargin / (float) mScreenHeight;
		}

		return ratio;
	}


	@Override
	public View getView() {
		return mAnimView; // return layout for slide from device button
	}

	/**
	 * Row clicks only change the radio selection; the RadioGroup listener then repaints, saves and
	 * notifies.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.setting_camera_front_layout:
					rg_camera.check(R.id.deviceSetting_camera_front);
					break;
				case R.id.setting_camera_back_layout:
					rg_camera.check(R.id.deviceSetting_camera_back);
					break;
				case R.id.setting_camera_off_layout:
					rg_camera.check(R.id.deviceSetting_camera_off);
					break;
			}
		}
	};

	/**
	 * Unchecks directly; with the listener attached and flash on, this still reaches the flash
	 * handler and tells the host.
	 */
	public void flashCheckOff(){
		btn_flash.setChecked(false);
	}


}
