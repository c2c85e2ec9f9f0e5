package com.valbetro.mvm.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.Timer;
import java.util.TimerTask;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	/////////////////////////////////////////////////////////////////////////
	///////////////////////////      변수 정의       ///////////////////////////
	/////////////////////////////////////////////////////////////////////////
	// 유저 정보
	private AuthInfo mAuthInfo;

	// 회의 정보 (회의 입장시 서버로부터 수신된 데이터)
	private ReqConfWebParam mReqConfParam 		= null;
	//RtpManager회의 매니저
	private MvLibManager mMvManager 			= null;

	// MCU 미디어 서버와의 시간 동기화를 위해 사용하는 변수
	private long mServerTimeDiff = 0L;

	// 카메라 전환 예약
	// [전환반대(카메라?) 0, 전환(카메라?) 1, 전환중아님 -1]
	private int mCameraRemoteReserve = -1;

	// Home/Call 이벤트
	private boolean mOnPause = false;
	/**
	 * Cleared by the next setCameraMode call with 0 or 1. That call restarts the camera only when
	 * not in non-mixing mode.
	 */
	private boolean mCameraRestartReserve = false;
	private boolean mIsPresider = false;

	// 회의 시작 시각
	private long mStartTime = 0L;

	// 회의 종료 여부
	private boolean mIsFinished = false;

	// 회의 모드
	private int mMode = -1;
	private boolean mIsShowMenu = false;

	// 백그라운드 재전송을 위해 사용
	private boolean mOnRetry = false;

	// 설정 데이터
	private Setting mSetting;

	// 화면 영역
	private CanvasFragmenet mCanvasFragment;
	private RelativeLayout mLocalVideoView;

	// 화면 하단 메뉴 버튼
	private ToggleButton mBtnSetting;
	private ToggleButton mBtnCallInfo;
	private ToggleButton mBtnInvite;
	private ToggleButton mBtnMore;
	private ToggleButton mBtnChat;
	private ToggleButton mBtnSettingStatusbar;

	// 마이크 버튼
	private CheckBox mMicBtn;

	// 화면 모드 설정 버튼
	private ImageButton mConfigBtn;

	// 화면 레이아웃 설정 버튼
	private ImageButton mLayoutBtn;

	// 회의 진행 타이머
	private TextView mRunningTimeView;
	private Thread mRunningTimeThread;

	// 서브 레이어
	private ViewGroup mConfTopLayer;
	private ViewGroup mConfMenuLayer;

	private StatusBarLayer mStatusBarLayer;

	// 사용자 리스트 토글
	private ImageButton mBtnUserList;
	private View mUserListLayer;
	private Animation mUserListToggleOnAnim;
	private Animation mUserListToggleOffAnim;

	// 서브 레이어 자동 숨김 타이머
	private Timer mHideSubLayerTimer;
	
	// 메뉴 프래그먼트
	private MenuMoreFragment mMenuMoreFragment;
	private DeviceSettingFragment mDeviceSettingFragment;
	private CallInfoFragment mCallInfoFragment;
	private InviteFragment mInviteFragment;
	private WebShareFragment mWebShareFragment;
	private OptionFragment mOptionFragment;
	
	// 믹서 핸들러
	private Handler mMixerHandler = new Handler();
	
	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * CPS 로그인
	 */
	private void cpsLogin() {
		// CPS 로그인
		mOnRetry = true;
		// The old session is logged out before the manager is fetched again. mMvManager is then
		// replaced, so references taken earlier must not be kept.
		MvManagerSingleton.logout();
		mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
		mMvManager.setAgendaPath(MvConstants.AGENDA_PATH+mReqConfParam.getConfcode());
		
		String fistCps = mSetting.getFirstCps();
		String secondCps = mSetting.getSecondCps();
		
		// With a saved first CPS, the address matching the conference's CPS is tried first and the
		// other one second, so a retry returns to the server it was on. Otherwise the conference's
		// CPS leads and the saved second follows.
		if(mSetting.getFirstCps() != null && !"".equals(mSetting.getFirstCps())) {
			// 붙어 있었으면 처음에 연결했던 CPS를 다시 붙게 한다.
			if(mReqConfParam.getCpsip().equals(fistCps)) {
				// The port is parsed from a string, and a non-numeric value makes parseInt throw
				// NumberFormatException.
				mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
			} else {
				mMvManager.openConnection(secondCps, mReqConfParam.getCpsip(), Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
			}
		} else {
			mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
		}
		// 상태 설정
		mMvManager.setCallStatusInfo(true);
		mMvManager.getRoomIndex(mReqConfParam.getConfcode());
	}

	/**
	 * 송출 화면 스탑/스타트/전환
	 */
	private synchronized void setCameraMode(int cameraIndex) {
		if (mIsFinished) {
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		} else {
			mMvManager.pauseRecvVideo(false);

			Log.d("mvm", "mLocalVideoView = " + mLocalVideoView.getChildCount() + ", cameraIndex = " + cameraIndex);
			// 0 전면, 1 후면, 2 송출 중지
			switch (cameraIndex) {
			case 0:
				// A pending restart is consumed by the first camera selection after it is set,
				// whether or not the restart actually runs in this mode.
				if(mCameraRestartReserve) {
					mCameraRestartReserve = false;
					if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
						mMvManager.getRtpManager().restartCamera();
					}
				}
				// Remembers the last camera chosen. Stopping with 2 leaves it unchanged.
				mCameraRemoteReserve = 0;
				mMvManager.pauseSendVideo(false);
				mMvManager.changeCameraDirection(false);
				if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					hidePreview(false);
				}
				break;
			case 1:
				if(mCameraRestartReserve) {
					mCameraRestartReserve = false;
					if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
						mMvManager.getRtpManager().restartCamera();
					}
				}
				mCameraRemoteReserve = 1;
				mMvManager.pauseSendVideo(false);
				mMvManager.changeCameraDirection(true);
				if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					hidePreview(false);
				}
				break;
			case 2:
				mMvManager.pauseSendVideo(true);
				if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					hidePreview(true);
				}
				break;
			default:
				break;
			}

			// 화면이 존재하고 저장된 변수는 전면/후면/없음(2) 3개가 있으므로 전면에 대한 대응은 필요없다.
			View tv = mLocalVideoView.getChildAt(0);
			if(tv != null) {
				if (cameraIndex == 2) {
					// Alpha 0 hides the local preview while the view stays attached, so sending
					// can resume without rebuilding it.
					tv.setAlpha(0);
					// 로컬 유저 아이디로 스탑 데이터 세팅
					if(mStatusBarLayer != null) {
						if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
							mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), true);
						}
					}
				} else {
					tv.setAlpha(1);
					// 로컬 유저 아이디로 스탑 데이터 세팅
					if(mStatusBarLayer != null) {
						if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
							mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), false);
						}
					}
				}
			}
		}
	}

	/**
	 * 버튼에 체크 모두 제거
	 */
	private void unCheckMenus() {
		// If any call throws, the remaining ones are skipped, including clearing mIsShowMenu, and
		// the error is only printed. The More button is touched only when not on a tablet.
		try {
			mBtnSetting.setChecked(false);
			mBtnCallInfo.setChecked(false);
			mBtnInvite.setChecked(false);
			mBtnSettingStatusbar.setChecked(false);
			if(!isTablet()) {
				mBtnMore.setChecked(false);
			}
			mIsShowMenu = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 웹 공유 프래그먼트 추가
	 */
	private void addWebShareFragment() {
		// Transactions are committed only while not paused, because commit() after the state has
		// been saved throws IllegalStateException.
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			// This is 75 dp in pixels, so density 2.0 gives 150 px. The menu layer height is 0 if
			// the layer has not been laid out yet.
			float dp = 75 * getResources().getDisplayMetrics().density;
			mWebShareFragment = new WebShareFragment((int)dp, mConfMenuLayer.getHeight());
			ft.add(R.id.conf_webShareLayer, mWebShareFragment);
			ft.commit();
		}
	}

	/**
	 * 상태바 설정 리스너 등록
	 */
	private void addStatusbarSettingFragment() {
		if(!mOnPause) {

			// The listener is set through a static method, so it belongs to the class rather than
			// one fragment instance. Each change is written with commit(), which is synchronous,
			// before the status bar is refreshed.
			StatusbarSettingFragment.setOnSettingChangedListener(new StatusbarSettingFragment.OnSettingChangedListener() {
				
				@Override
				public void onNameSizeChanged(float fontSize) {
					SharedPreferences pref = getSharedPreferences("pref_statusbar", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putFloat("font_size", fontSize);
					edit.commit();
					try {
						notifyStatusBarChange();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onModeChanged(int playmode) {
					
				}
				
				@Override
				public void onLocChanged(int position) {
					SharedPreferences pref = getSharedPreferences("pref_statusbar", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("pos", position);
					edit.commit();
					try {
						notifyStatusBarChange();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onCheckChanged(boolean disable) {
					SharedPreferences pref = getSharedPreferences("pref_statusbar", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("disable", disable);
					edit.commit();
					if(mStatusBarLayer != null) {
						mStatusBarLayer.updateNameViewVisibility();
					}
				}
			});
		}
	}

	/**
	 * 옵션 프래그먼트 추가
	 */
	private void addOptionFragment() {
		if(!mOnPause) {
			mOptionFragment = new OptionFragment();
			mOptionFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
				
				@Override
				public boolean close() {
					unCheckMenus();
					return true;
				}
			});
			mOptionFragment.setOnSettingSaveListener(new OptionFragment.OnSettingSaveListener() {
				
				@Override
				public void onSaveUseHideTitle(boolean hideTitleUse) {
					MvConstants.SETTING_HIDETITLE_USE = hideTitleUse;
					SharedPreferences pref = getSharedPreferences("pref_setting", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putBoolean("hidetitle_use", hideTitleUse);
					edit.commit();
					if(mHideSubLayerTimer != null) {
						if(MvConstants.SETTING_HIDETITLE_USE) {
							// The hide fires after
							// SETTING_HIDETITLE_TIME_VALUE[SETTING_HIDETITLE_TIME] seconds. For
							// example, a value of 5 gives 5000 ms. An index outside the array
							// throws ArrayIndexOutOfBoundsException.
							mHideSubLayerTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									synchronized (this) {
										// 서브 레이어 숨김 요청
										mHandler.sendEmptyMessage(10000);
									}
								}
							}, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
						} else {
							// A cancelled Timer cannot schedule again, so a fresh one is created
							// for later use.
							mHideSubLayerTimer.cancel();
							mHideSubLayerTimer = new Timer();
						}
					}
				}
				
				@Override
				public void onSaveHideTitleTime(int value) {
					MvConstants.SETTING_HIDETITLE_TIME = value;
					SharedPreferences pref = getSharedPreferences("pref_setting", Activity.MODE_PRIVATE);
					SharedPreferences.Editor edit = pref.edit();
					edit.putInt("hidetitle_time", value);
					edit.commit();
					if(mHideSubLayerTimer != null) {
						if(MvConstants.SETTING_HIDETITLE_USE) {
							// Cancelling first drops the hide already pending, so only the new
							// delay applies.
							mHideSubLayerTimer.cancel();
							mHideSubLayerTimer = new Timer();
							mHideSubLayerTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									synchronized (this) {
										// 서브 레이어 숨김 요청
										mHandler.sendEmptyMessage(10000);
									}
								}
							}, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
						}
					}
				}
				
				@Override
				public void onModeChanged(int value) {
					
				}
			});
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.conf_optionLayer, mOptionFragment);
			ft.commit();
		}
	}

	/**
	 * 설정 프래그먼트 추가
	 */
	private void addSettingFragment() {
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mDeviceSettingFragment = DeviceSettingFragment.newInstance(1);
			mDeviceSettingFragment.setAuthInfo(mAuthInfo);
			mDeviceSettingFragment.setOnDeviceChangeListener(onDeviceChangeListener);
			// The density is truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2.
			mDeviceSettingFragment.relocation((int)getResources().getDisplayMetrics().density);
			mDeviceSettingFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
				
				@Override
				public boolean close() {
					unCheckMenus();
					return true;
				}
			});
			ft.add(R.id.conf_deviceSettingLayer, mDeviceSettingFragment);
			ft.commit();
		}
	}
	
	/**
	 * 생성된 콜 정보 프래그먼트 추가
	 */
	private void addCallInfoFragment() {
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mCallInfoFragment = new CallInfoFragment();
			mCallInfoFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
				
				@Override
				public boolean close() {
					unCheckMenus();
					return true;
				}
			});
			ft.add(R.id.conf_callInfoLayer, mCallInfoFragment);
			ft.commit();
		}
	}

	/**
	 * 생성된 초대 프래그먼트 추가
	 */
	private void addInviteFragment() {
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mInviteFragment = new InviteFragment();
			mInviteFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
				
				@Override
				public boolean close() {
					unCheckMenus();
					return true;
				}
			});
			mInviteFragment.setOnItemSelectEventListener(new InviteFragment.OnItemSelectEventListener() {
				
				@Override
				public void selectSms() {
					// SMS
					Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					pickContactIntent.setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					// Request code 101 identifies the contact pick when its result returns.
					startActivityForResult(pickContactIntent, 101);		
				}

				@Override
				public void selectEmail() {
					// EMAIL
					ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
					// Falls back to the user id when the local user is not found or has no name.
					String name = "";
					if(cu != null && cu.getUserName()!=null) {
						name = cu.getUserName();
					} else {
						name = mReqConfParam.getUserid();
					}
					makeInviteMsg(null, name, false);
					unCheckMenus();
				}
				
			});
			ft.add(R.id.conf_inviteLayer, mInviteFragment);
			ft.commit();
		}
	}

	/**
	 * 생성된 더보기 프래그먼트 추가
	 */
	private void addMenuMoreFragment() {
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			mMenuMoreFragment = new MenuMoreFragment();
			mMenuMoreFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
				
				@Override
				public boolean close() {
					unCheckMenus();
					return true;
				}
			});
			mMenuMoreFragment.setOnItemSelectEventListener(new MenuMoreFragment.ItemSelectEventListener() {
				
				@Override
				public void onStatusbarSettingSelect() {
					unCheckMenus();
					mBtnSettingStatusbar.setChecked(true);
				}
				
				@Override
				public void onChattingSelect() {
					// Unlike the other items, chat does not clear all menus. Only More is
					// unchecked.
					mBtnChat.setChecked(true);
					mBtnMore.setChecked(false);
				}
				
				@Override
				public void onCallInfoSelect() {
					unCheckMenus();
					mBtnCallInfo.setChecked(true);
				}
				
				@Override
				public void onExitApplication() {
					showApplicationExitDialog();
				}

				@Override
				public void onSMSInviteSelect() {
					// SMS
					Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					pickContactIntent.setType(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					startActivityForResult(pickContactIntent, 101);						
				}
				
				@Override
				public void onEmailInviteSelect(int flags) {
					ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
					String name = "";
					if(cu != null && cu.getUserName()!=null) {
						name = cu.getUserName();
					} else {
						name = mReqConfParam.getUserid();
					}
					makeInviteMsg(null, name, false);
					unCheckMenus();
				}
			});
			ft.add(R.id.conf_moreLayer, mMenuMoreFragment);
			ft.commit();			
		}
	}

	/**
	 * Returns the current manager. cpsLogin replaces it, so callers should fetch it again rather
	 * than keep it.
	 */
	public MvLibManager getMvLibManager() {
		return mMvManager;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	void toggleSubLayer() {
		// In mode 1 the sub layers are never toggled.
		if(mMode == 1) {
			return;
		}
		if(mConfTopLayer.getVisibility() == View.VISIBLE) {
			hideSubLayer();
		} else {
			showSubLayer();
		}
	}
	
	void showSubLayer() {
		// The sub layers appear only on tablets or while chat is unchecked. The layout button
		// appears only for the presider, and only in mixing mode.
		if(isTablet() || !mBtnChat.isChecked()) {
			setTopMenuVisible(View.VISIBLE);
			mBtnUserList.setVisibility(View.VISIBLE);
			mMicBtn.setVisibility(View.VISIBLE);
			if(mIsPresider) {
				mConfigBtn.setVisibility(View.VISIBLE);
				if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					mLayoutBtn.setVisibility(View.VISIBLE);
				}
			} else {
				mConfigBtn.setVisibility(View.GONE);
				mLayoutBtn.setVisibility(View.GONE);
			}

			// 탭 메뉴 출력
			if(isTablet() || !mBtnChat.isChecked()) {
				setMenuVisible(View.VISIBLE);
			}

			if(mHideSubLayerTimer != null) {
				// Replacing the timer drops any pending hide, so the auto-hide countdown restarts
				// from this moment.
				mHideSubLayerTimer.cancel();
				mHideSubLayerTimer = new Timer();
			}

			mCanvasFragment.disableClick(true);
			if(MvConstants.SETTING_HIDETITLE_USE) {
				mHideSubLayerTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						synchronized (this) {
							// 서브 레이어 숨김 요청
							mHandler.sendEmptyMessage(10000);
						}
					}
				}, MvConstants.SETTING_HIDETITLE_TIME_VALUE[MvConstants.SETTING_HIDETITLE_TIME] * 1000);
			}
		}
	}
	
	void hideSubLayer() {
		// Running user list animations are stopped first so that none finishes after the layer is
		// hidden.
		mUserListToggleOnAnim.cancel();
		mUserListToggleOffAnim.cancel();
		mUserListLayer.clearAnimation();

		setTopMenuVisible(View.GONE);
		setMenuVisible(View.GONE);
		mCanvasFragment.disableClick(false);
		mBtnUserList.setVisibility(View.GONE);
		mMicBtn.setVisibility(View.GONE);
		mConfigBtn.setVisibility(View.GONE);
		mLayoutBtn.setVisibility(View.GONE);
	}
	
	/**
	 * The first call only starts the ticker thread and fixes the start time. Each later call,
	 * driven by message 10001 once a second, redraws the elapsed time. mStartTime is kept if
	 * already set, so a restarted ticker continues the same count.
	 */
	void setConferenceRunningTime() {
		if(mRunningTimeThread == null) {
			synchronized (this) {
				if(mStartTime == 0L) {
					mStartTime = System.currentTimeMillis();
				}
				mRunningTimeThread = new Thread(new Runnable() {
					public void run() {
						// The loop ends when the thread is interrupted, whether that is seen here
						// or raised during sleep. As a daemon thread it never keeps the process
						// alive.
						while (!mRunningTimeThread.isInterrupted()) {
							// 진행 시간 표시 갱신 요청
							mHandler.sendEmptyMessage(10001);
							try {
								Thread.currentThread().sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				});

				mRunningTimeThread.setName("ConferenceRunningTimer");
				mRunningTimeThread.setDaemon(true);
				mRunningTimeThread.start();
			}
		} else {
			// Elapsed seconds since mStartTime, shifted by mServerTimeDiff so the clock follows
			// the media server. For example, 3725 s gives hour 1, min 2 and sec 5, shown as
			// 01:02:05.
			int time = (int)((System.currentTimeMillis()-mServerTimeDiff-mStartTime)/1000);
			int hour = time/3600;
			int min = time/60%60;
			int sec = time%60;
			mRunningTimeView.setText(new StringBuilder().append(StringUtil.lPad(hour+"", 2, "0")).append(":").append(StringUtil.lPad(min+"", 2, "0")).append(":").append(StringUtil.lPad(sec+"", 2, "0")).toString());
		}
	}
}
