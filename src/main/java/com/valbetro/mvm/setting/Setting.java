/*
 * Keeps the app's server and media settings in a private SharedPreferences file, mirrored in
 * fields. getInstance lazily builds one shared object: the constructor reads the package version
 * name and calls load. load keeps stored server values only when the stored reload index matches
 * mReloadIndex and MvConstants.IGNORE_PREF is off; otherwise it resets them to defaults. Device
 * options are always read with defaults, then save writes everything back. Setters change fields
 * only, so callers must call save to persist them.
 */
package com.valbetro.mvm.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valbetro.common.MvConstants;

public final class Setting {
	private final static String PRENAME = "MVM_SETTING";
	/**
	 * Changing this value makes the next load discard stored server addresses and CPS values: a
	 * stored reloadIndex of 21 against 22 takes the reset branch, and save then stores 22.
	 */
	private final static int mReloadIndex = 22; // 세팅 reload flag
	
	private final SharedPreferences mPref;	

	private static Setting instance = null;

	private String mWebServerUrl;
	private String mVideoServerUrl;
	private int mVideoServerPort;
	private int mCameraStatus = 1;
	private boolean mMicOn = true;
	private boolean mSpeakerOn = true;
	private int mMicVolume;
	private int mSpeakerVolume;
	private String mFirstCps;
	private String mSecondCps;
	private String mUserId;

	public static final int CAMERA_BACK = 0;
	public static final int CAMERA_FRONT = 1;
	public static final int CAMERA_OFF = 2;

	/**
	 * Capture is fixed at 640x480 and 10 fps; these values are never stored in preferences.
	 */
	public static final int CONFSET_CAMERA_CAPTURE_WIDTH = 640;
	public static final int CONFSET_CAMERA_CAPTURE_HEIGHT = 480;
	
	public static final int CONFSET_CAMERA_FRAME_RATE = 10;
	

	private final String VERSIONNAME;

	/**
	 * Returns null when the package lookup fails; instance stays null, so the next call tries
	 * again.
	 */
	public static Setting getInstance(Context ctx) {
		if (instance == null) {
			try {
				instance = new Setting(ctx);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("error", "setting load error", e);
			}
		}
		return instance;		
	}

	private Setting(Context ctx) throws PackageManager.NameNotFoundException {
		// 1. get preferences instance
		mPref = ctx.getSharedPreferences(PRENAME, Context.MODE_PRIVATE);

		// 2. get version name
		PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
		VERSIONNAME = pInfo.versionName;

		// 3. load
		load();	
	}

	private synchronized void load() {
		String defaultServerUrl = MvConstants.SERVER_ADDR;
		String defaultVideoUrl = "mv.example";
		int defaultVideoPort = 16001;

		// The -1 default means a fresh install, with no stored index, always takes the reset
		// branch.
		if (mReloadIndex == mPref.getInt("reloadIndex", -1) && !MvConstants.IGNORE_PREF) {	// 값이 같은 경우 - reload 환경이 아닌 경우 val로 대상				
			mWebServerUrl = mPref.getString("webServerUrl", defaultServerUrl);
			mVideoServerUrl = mPref.getString("videoServerUrl", defaultVideoUrl);
			mVideoServerPort = mPref.getInt("videoServerPort", defaultVideoPort);
			mFirstCps = mPref.getString("firstCps", "");
			mSecondCps = mPref.getString("secondCps", "");
		} else { // 값이 다른 경우 setting을 초기화 방식					
			setWebServerUrl(defaultServerUrl);
			setVideoServerUrl(defaultVideoUrl);
			setVideoServerPort(defaultVideoPort);
			setFirstCps("");
			setSecondCps("");
		}

		// These are read whichever branch ran, so a reset keeps the user's camera, mic and speaker
		// choices. Defaults are CAMERA_FRONT (1), mic and speaker on, mic volume 2 and speaker
		// volume 4.
		mCameraStatus = mPref.getInt("cameraStatus", 1);
		mMicOn = mPref.getBoolean("micOn", true);
		mSpeakerOn = mPref.getBoolean("speakerOn", true);
		mMicVolume = mPref.getInt("micVolume", 2);
		mSpeakerVolume = mPref.getInt("speakerVolume", 4);
		
		save();		//실행될 경우 모든 값이 존재 하도록 처리
	}

	/**
	 * Writes every field, including the current reloadIndex, and commit writes synchronously on
	 * the calling thread.
	 */
	public synchronized void save() {
		// 1. 쓰기용 preference editor 생성
		SharedPreferences.Editor editor = mPref.edit();

		// 2. 현재값 저장
		editor.putInt("reloadIndex", mReloadIndex);
		editor.putString("webServerUrl", mWebServerUrl);
		editor.putString("videoServerUrl", mVideoServerUrl);
		editor.putInt("videoServerPort", mVideoServerPort);
		editor.putString("firstCps", mFirstCps);
		editor.putString("secondCps", mSecondCps);

		editor.putInt("cameraStatus", mCameraStatus);
		editor.putBoolean("micOn", mMicOn);
		editor.putBoolean("speakerOn", mSpeakerOn);
		editor.putInt("micVolume", mMicVolume);
		editor.putInt("speakerVolume", mSpeakerVolume);
		
		editor.commit();
	}

	public String getWebServerUrl() {
		return mWebServerUrl;
	}

	public void setWebServerUrl(String url) {
		this.mWebServerUrl = url;
	}

	public String getVideoServerUrl() {
		return mVideoServerUrl;
	}

	public void setVideoServerUrl(String addr) {
		this.mVideoServerUrl = addr;
	}

	public int getVideoServerPort() {
		return mVideoServerPort;
	}

	public void setVideoServerPort(int port) {
		this.mVideoServerPort = port;
	}

	public int getCameraStatus() {
		return mCameraStatus;
	}

	/**
	 * Expects CAMERA_BACK, CAMERA_FRONT or CAMERA_OFF; any int is stored unchecked.
	 */
	public void setCameraStatus(int status) {
		this.mCameraStatus = status;
	}

	public boolean isMicOn() {
		return mMicOn;
	}

	public void setMicOn(boolean on) {
		this.mMicOn = on;
	}

	public boolean isSpeakerOn() {
		return mSpeakerOn;
	}

	public void setSpeakerOn(boolean on) {
		this.mSpeakerOn = on;
	}

	public int getMicVolume() {
		return mMicVolume;
	}

	public void setMicVolume(int volume) {
		this.mMicVolume = volume;
	}

	public int getSpeakerVolume() {
		return mSpeakerVolume;
	}

	public void setSpeakerVolume(int volume) {
		this.mSpeakerVolume = volume;
	}

	public String getConferenceListUrl() {
		if(MvConstants.JSP_WEB)
			return mWebServerUrl + "/m/mobileList.do";
		else
			return mWebServerUrl + "/main.asp";
	}

	public String getLogoutUrl() {
		Log.e("@@@", "getLogOutUrl " + mWebServerUrl + "/m/logout.do");
		
		if(MvConstants.JSP_WEB)
			return mWebServerUrl + "/m/logout.do";
		else
			return mWebServerUrl + "/logout.asp";
	}

	public String getConferenceCreateUrl() {
		if(MvConstants.JSP_WEB)
			return mWebServerUrl + "/m/mobileCreate.do";
		else
			return mWebServerUrl + "/room_create.asp";
	}

	public String getVersionName() {
		return VERSIONNAME;
	}

	public void setFirstCps(String firstCps) {
		this.mFirstCps = firstCps;
	}

	public String getFirstCps() {
		return mFirstCps;
	}

	public void setSecondCps(String secondcpsstr) {
		this.mSecondCps = secondcpsstr;
	}

	public String getSecondCps() {
		return mSecondCps;
	}

	/**
	 * Held only in memory; save never writes it, so a new instance starts with it null.
	 */
	public void setUserId(String userid) {
		this.mUserId = userid;
	}

	public String getUserId() {
		return mUserId;
	}

}
