package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.CallInfo;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.DeviceInfo;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.LayoutSettingInfo;
import com.valbetro.mvm.model.LoginResult;
import com.valbetro.mvm.model.MVSize;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.UserDeviceInfo;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telbelio.RtpManager;

import org.apache.commons.lang3.time.FastDateFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 화상회의실 액티비티 클래스.<br><br>
 */
public class ConferenceRoomActivity extends BaseActivity 
							implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
							View.OnTouchListener
							, RadioGroup.OnCheckedChangeListener
							{
	
	/**
	 * 사용자 ID별 컨퍼런스 유저 맵.
	 */
	public static Map<String, ConferenceUser> mConferenceUserMapByUserID=new HashMap<String, ConferenceUser>();
	
	/** 
	 * 중복 로그인으로 퇴장된 경우 플래그
	 */
	private boolean mForceLogin = false;

	/**
	 * 채널 1 비디오 갱신 필요 플래그
	 */
	private boolean mShouldCh1Refresh = false;

	/** StatusBar 상태 플래그 */
	private boolean mIsStatusBarAdded = false;
	
	/**
	 * 화면 비디오 뷰 영역.
	 */
	private FrameLayout mVideoLayer;
	
	/**
	 * 컨퍼런스 정보 리스트.
	 */
	private List<ConferenceUser> mConfUserList=new ArrayList<ConferenceUser>();

	/**
	 * 컨퍼런스 유저 목록 레이아웃.
	 */
	private ConfUserListAdapter mConfUserListAdapter;
	
	/**
	 * Canvas Fragment
	 */
	private CanvasFragmenet mCanvasFragment;
	
	private boolean mIsTimeInit = false;
	private boolean mIsFirstViewMode = true;
	
	private RelativeLayout mMediaView;
	
	private float mTotalBandWidthUp = 0f;
	private float mTotalBandWidthDown = 0f;
	
	private long mServerTimeDiff = 0l;
	
	/**
	 * Camera status saved before a remote pause; -1 means none saved.
	 */
	private int mCameraRemoteReserve = -1;
	
	private boolean mOnPause = false; 
	private CountDownTimer mToastCountDownTimer;
	private int mReceiveToastRemainTime;
	
	private boolean mIsPresider = false;
	/**
	 * -1 until the server reports a version.
	 */
	private int mCpsVersion = -1;

	private int mReceiveState;
	private int mTransmitState;
	private boolean mIsTransmitToastOn;
	
	private String mScreenShareUserID;
	private long mStartTime = 0;
	/**
	 * -1 until set; 0 opens the room, 1 joins by room index.
	 */
	private int mRoomOpenType = -1;
	private int mLastAgendaZoomInt = 0;
	private boolean mConfOpenFlag = false;
	/**
	 * 컨퍼런스 유저 콜렉션(Channel별).
	 */
	public SparseArray<ConferenceUser> mConferenceUserMapByChannel=new SparseArray<ConferenceUser>();
	
	/**
	 * 컨퍼런스 유저 콜렉션(UserIndex별).
	 */
	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex=new SparseArray<ConferenceUser>();
	
	private int mMaxChannel = 0;
	
	/**
	 * 컨퍼런스 Mode - 화면 공유 
	 */
	private boolean mScreenShareStart = false;
	
	/**
	 * 미디어 공유 재생 상태
	 */
	private int mMediaState = 0;
	
	/** 화면 분할 상태일 시에 미디어 공유상태 플래그 */
	private boolean mShowMedia = false;
	/**
	 * 컨퍼런스 Mode
	 */
	private int mMode = -1;
	
	/**
	 * 타 유저 화면 상세 표시 모드
	 */
	private boolean mSetShowUserVideo = false;
	
	/**
	 * 사용자비디오 표시 설정 중인 유저
	 */
	private ConferenceUser mShowingUser = null;
	
	/**
	 * 사용자 비디오 표시 인경우 동영상 가로 크기
	 */
	private int mShowUserVideoWidth = 0;
	/**
	 * 사용자 비디오 표시 인경우 동영상 세로 크기
	 */
	private int mShowUserVideoHeight = 0;
	
	/**
	 * 방의 비디오 설정 정보
	 */
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();
	
	/**
	 * MixingReserve 변경 상태
	 */
	private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;
	
	private Handler mMixerHandler = new Handler();

	/** 현재 회의레이아웃 타입  프로퍼티 */
	private int mLayoutType;
	
	/** 현재 회의레이아웃 유닛 개수  프로퍼티 */
	private int mUnitCount;
	
	/** 현재 회의레이아웃 MvConfType  프로퍼티 */
	private int mMvConfType;
	
	/**
	 * Last point of the most recent draw data that had any points.
	 */
	private int[] mLastScrollPoint;
	
	/** 서버 설정으로 오는 각종 프로퍼티 설정 값 */
	private long mWebOnmAudioOption = 0L;
	private int mReNotiPeriod;
	
	/** 사용자 권한 */
	private AuthInfo mRoomAuth = new AuthInfo();
	
	/** 회의기본 설정 */
	private ConfConfig mConfConfig = new ConfConfig();
	
	/** 흐름 제어 사용 여부 */
	private boolean mUseFlowControl;

	private Toast mFlowControlToast = null;
	
	/** 재시도 시 로그인 절차를 타도록 하는 플래그 */
	private boolean mOnRetry = false;

	/** 회의 MvLibManager */
	private MvLibManager mMvManager;

	/** 회의 입장 정보. */
	private ReqConfWebParam mReqConfParam;

	private Setting mSetting;

	private ViewGroup mWebShareLayer;
	private ViewGroup mConfTopLayer;
	private LinearLayout mRightLayer;

	private WebShareFragment mWebShareFragment;

	private CheckBox mVideoToggleBtn;

	private RelativeLayout mMediaLayout;

	private LinearLayout mIvPauseCover;

	private DeviceSettingFragment mDeviceSettingFragment;
	
	private CpsInfo mMyCpsInfo;
	/** 역할 */
	private AuthInfo mAuthInfo;
	/** 기존 역할 */
	private AuthInfo mOldRoomAuthInfo;
	private String mConfTitle;

	private String mConfPwd;
	
	private ConferenceUser mMyConfUser;
	private StatusBarLayer mStatusBarLayer;
	private PresiderDialog mPresiderDialog;

	private ConfConfigDialog mConfConfigDialog;
	private ImageButton mConfigBtn;

	private ConfLayoutDialog mConfLayoutDialog;

	private ImageButton mLayoutBtn;
	
	private TextView mMediaMultiplierTv;
	
	private int mRoomIndex;

	private RoomExtraInfo mExtraInfo;

	private Button mMicOffAllBtn;

	private Button mCamOffAllBtn;

	private Button mRavishPresidentBtn;

	private ImageView mVideoImage;

	private ImageView mDocImage;

	private ToggleButton mBtnCallInfo;

	private CallInfoFragment mCallInfoFragment;
	
	ReconnectDialog mReconnectDialog;

	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;

	private int mMvRetryCount;

	private boolean mIsMediaMode;

	private RelativeLayout mRemoteVideoView;

	/**
	 * Filled by JSON parsing of an auth request and passed to the request dialog.
	 */
	private class AuthRequstMessage {
		int authType;
		int userIndex;
		int isReject;
	}

	
	/** mv listener */
	IMvLibListener mMvListener = new IMvLibListener() {

		@Override
		public void openConnection(boolean success) {
			logD("cps openConnection : " + success);
			if (success) {
				// retry count 초기화
				mMvRetryCount = 0;
				

				boolean nonMixingMode = MvConstants.DEPLOY_IS_NON_MIXING_MODE ? false : true;
				boolean serverMixingMode = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE ? true : false;
				int clientType=7;				
				
				if(isTablet())
					clientType =13;
				
				if(mReqConfParam.isGuest() == 1 ) {
					// 게스트
					mMvManager.login(mReqConfParam.getUserid(), "", mReqConfParam.getUserid(), "", Integer.parseInt(mReqConfParam.getGroupcode()),
							true,serverMixingMode, clientType,true);
				}else{
					// A full login happens only when CODE_LOGIN is 0, when retrying, or when
					// entered by scheme. Otherwise only the server mix info is sent, and the retry
					// flag is cleared so the next connection takes the same path.
					if(MvConstants.CODE_LOGIN == 0 || mOnRetry || mReqConfParam.getIsScheme() == 1 ) {
						// Group code "65535" is passed as the literal number. Any other code goes
						// through Integer.parseInt, which throws NumberFormatException on
						// non-numeric text.
						if( !"65535".equals(mReqConfParam.getGroupcode()) ) { 
							mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", Integer.parseInt(mReqConfParam.getGroupcode()),
									true,serverMixingMode, clientType,false);
						}else{
							mMvManager.login(mReqConfParam.getUserid(), mReqConfParam.getUserpwd(), "", "", 65535,
									true,serverMixingMode, clientType,false);
						}
					}else{ // 로그인 대신 서버 믹스 정보만 전송한다.
						mOnRetry=false;
						mMvManager.sendServerMixInfo(serverMixingMode,true);
					}
				}
				
			} else {
				showErrDialog(getString(R.string.err_dialog_cps_connect_fail));
			}
		}

		@Override
		public void onLogin(String data) {
			LoginResult loginResult = MVUtil.parseJsonData(data, LoginResult.class);
			boolean success = loginResult.isSuccess();
			logD("cps onLogin : " + success + ", " + mRoomOpenType);
			if( success ) {
				// retry count 초기화
				mMvRetryCount = 0;
				
				// Open type 0 opens the room directly; type 1 first looks up the room index by
				// conference code, and onRoomIndex then joins. Any other value, including the
				// initial -1, is reported as an error.
				if( mRoomOpenType == 0 ) {
					confOpen();
				}
				else if( mRoomOpenType == 1 ) {
					mMvManager.getRoomIndex(mReqConfParam.getConfcode());
				}
				else 
					showErrDialog(getString(R.string.err_dialog_invalid_open_type));
			} else {
				showErrDialog(getString(R.string.err_dialog_cps_login_fail));
			}
		}

		@Override
		public void onConfOpen(boolean success, String data) {
			logD("cps onConfOpen : " + success + " " + data);
			mMyCpsInfo = MVUtil.parseJsonData(data, CpsInfo.class);
			if (success && mMyCpsInfo.isSuccess()) {
				mConfOpenFlag = true;
				setConferenceJoin();

				// Offset of the local clock from the server: local time minus the server join
				// time. A positive value means the device clock is ahead.
				mServerTimeDiff = System.currentTimeMillis() - parseTime(mMyCpsInfo.getJoinTime());
				
				mMvManager.getRtpManager().setKeepPreviewSizeRatio(false);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(ConferenceRoomActivity.this);
				alert.setCancelable(false);
				alert.setMessage(getString(R.string.conf_open_fail));
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setResult(100);
						conferenceClose(true);
					}
				});
				alert.show();
			}
		}

		@Override
		public void onConfJoin(boolean success, String data) {
			logD("cps onConfJoin : " + success + " " + data);
			mMyCpsInfo = MVUtil.parseJsonData(data, CpsInfo.class);
			if (success && mMyCpsInfo.isSuccess()) {
				setConferenceJoin();

				mServerTimeDiff = System.currentTimeMillis() - parseTime(mMyCpsInfo.getJoinTime());

				mMvManager.getRtpManager().setKeepPreviewSizeRatio(false);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(ConferenceRoomActivity.this);
				alert.setCancelable(false);
				alert.setMessage(getString(R.string.conf_join_fail));
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setResult(100);
						conferenceClose(true);
					}
				});
				alert.show();
			}
		}

		@Override
		public void onRoomIndex(boolean success, int roomIndex) {
			logD("cps getRoomIndex : " + success + " / " + roomIndex);
			mRoomIndex = roomIndex;

			if (success) {
				// -1 and 65535 are both treated as "no such room".
				if(roomIndex == -1 || roomIndex == 65535)
					showErrDialog(getString(R.string.err_dialog_no_room));
				else
					confJoin(roomIndex);
			} else {
				showErrDialog(getString(R.string.err_dialog_cps_get_roomindex_fail));
			}

		}

		/**
		 * socket closed. 연결 끊김을 알리고 회의실을 종료한다.
		 */
		@Override
		public void onClosed() {
			logD("cps onClosed");
			// After a duplicate-login banish, onLoginBanish has already set this flag and shown
			// its own dialog, so the disconnect dialog is not shown a second time.
			if(!mForceLogin) {
				getAlertDialogBuilder().setMessage(R.string.msg_network_disconnected)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			
						if (isTablet()) {
							stopVideoRotateThread();
						}
						setResult(-99);
						mCanvasFragment.close();
						if(MvConstants.CODE_LOGIN == 0)	
							MvManagerSingleton.logout();
						else
							mMvManager.hangup();
						// 핸들러 메시지 제거
						mMixerHandler.removeCallbacksAndMessages(null);
						finish();
						ProcessManager.getInstance().allEndActivity();	
					}
				}).show();
			}
		}

		@Override
		public void onBoardData(boolean success, String data) {
			
			procBoardData(data);
		}

		@Override
		public void onDrawData(boolean success, String data) {
			logD("cps onDrawData");

			DrawData drawData = MVUtil.parseDrawData(data);
			drawData.setZoomScaleInt(mLastAgendaZoomInt);
			mCanvasFragment.drawProc(drawData);
			List<int[]> points = drawData.getPoints();
			if( points.size() > 0 )
				mLastScrollPoint = points.get(points.size() - 1);

		}

		@Override
		public void onAuthInfo(boolean success, String data) {
			procAuthInfo(data, false);
		}

		/**
		 * 방의 모드 변경
		 */
		@Override
		public void onViewMode(boolean success, int mode) {
			logD("cps onViewMode mode : " + mode);
			
			// Repeated notifications of the current mode do nothing. Because mMode starts at -1,
			// the first mode received is always applied.
			if( mMode == mode ) return;		// 기존 모드와 같으면 그냥 무시
			
			mMode = mode;
			
			// Leaving normal mode ends the single-user enlarged view: channel select is reset and
			// the status bar is cleared. The clear is posted, so it runs after this handler
			// returns.
			if( mode != 0 && 
					mSetShowUserVideo && mShowingUser != null ) {	// 사용자 비디오 가운데 보는 모드 강제 종료
				mSetShowUserVideo = false;
				mShowingUser = null;
				mMvManager.setVideoChannelSelect(4096);
				
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							mStatusBarLayer.removeAllViews();
							notifyStatusBarChange();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			if (!isTablet()) {
				if (mMode != 0) { // 일반 모드가 아니면
					// StatusBarLayer 전용 레이어에서 삭제한다.
					if (mIsStatusBarAdded) {
						mVideoLayer.removeView(mStatusBarLayer);
						mIsStatusBarAdded = false;
					}
					
					hideVideo(0, true); // hide All
				} else {	// 일반 모드 이면
					// StatusBarLayer 를 전용 Layer에 붙인다.
					if (!mIsStatusBarAdded) {
						mVideoLayer.addView(mStatusBarLayer);
						mIsStatusBarAdded = true;
					}
				}
			} else {
				if( mMode == 0 ) {
					setVisibleVideoToggleBtn(View.GONE);
				} else {
					if( mLayoutType != 100 ) {
						setVisibleVideoToggleBtn(View.VISIBLE);
					}
					else {
						setVisibleVideoToggleBtn(View.INVISIBLE);
					}
				}
			}
			
			if( mMode != 0 )	// 사용자 목록 버튼은 normal 모드 일 때만.
				findViewById(R.id.conf_btn_userList).setVisibility(View.GONE);
			
			mMediaLayout.setVisibility(View.INVISIBLE);
			// The media layout holds 2 children of its own; a third one is mMediaView. The view is
			// added only when the count is 2 and removed only when it is above 2, so it is never
			// attached twice.
			if( mMediaLayout.getChildCount() > 2 )
				mMediaLayout.removeView(mMediaView);	// 미디어 뷰 제거
			
			mWebShareLayer.setVisibility(View.GONE);

			if (mode == 0) {	// 화상회의모드
				setVideoMode();
			} else if (mode == 1) {	// 자료회의모드
				setDocMode();
			} else if (mMode == 2) {
				setMediaView();
			} else if (mode == 5) {
				setWebView();
			} else if (mode == 4) {
				setVideoSecondView();
			}

			if (isTablet()) {
				if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && mMode != 0 && !mVideoToggleBtn.isChecked()) {
					hidePreview(true);
				}
				setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
			}
			// 입장 후 첫 모드 결정
			mIsFirstViewMode = false;
		}

		@Override
		public void onImageData(boolean success, Map<String, Object> map) {
			logD("cps onImageData : " + map.get("agenda"));
			mCanvasFragment.changeImage((byte[])map.get("data"), (String)map.get("agenda"));

			// 주석 요청
			mMvManager.getAgendaImageDrawData((String)map.get("agenda"));
		}
		@Override
		public void onAgendaImageDrawData(boolean success, String data) {
			List<DrawData> drawList = MVUtil.parseDrawDataMulti(data);
			logD("cps onAgendaImageDrawData parse : " + drawList.size());
			mCanvasFragment.drawPath(drawList);
		}

		@Override
		public void onInfoRoomUser(boolean success, String data) {
			ConferenceUser cu = MVUtil.parseJsonData(data, ConferenceUser.class);
			
			UserDeviceInfo videoInfo = new UserDeviceInfo();
			videoInfo.setChannel(cu.getChannel());
			videoInfo.setDeviceType(0);
			videoInfo.setDeviceState(cu.getVideoState());
			
			UserDeviceInfo micInfo = new UserDeviceInfo();
			micInfo.setChannel(cu.getChannel());
			micInfo.setDeviceType(1);
			micInfo.setDeviceState(cu.getAudioState());
			
			UserDeviceInfo speakerInfo = new UserDeviceInfo();
			speakerInfo.setChannel(cu.getChannel());
			speakerInfo.setDeviceType(2);
			speakerInfo.setDeviceState(1);
			
			UserDeviceInfo secondVideoInfo = new UserDeviceInfo();
			secondVideoInfo.setChannel(cu.getChannel());
			secondVideoInfo.setDeviceType(3);
			secondVideoInfo.setDeviceState(cu.getSecondVideoState());
			
			// The user's device array is filled by slot: 0 video, 1 mic, 2 speaker (always
			// reported as state 1), 3 second video.
			UserDeviceInfo[] userDeviceInfo = cu.getUserDeviceInfo();
			userDeviceInfo[0] = videoInfo;
			userDeviceInfo[1] = micInfo;
			userDeviceInfo[2] = speakerInfo;
			userDeviceInfo[3] = secondVideoInfo;
			
			try {
				// Re-formats the join time with zero-padded fields. If parsing fails, the server's
				// string is kept unchanged.
				Date date = FastDateFormat.getInstance("yyyy/M/d-H:m:s").parse(cu.getJoinTime());
				cu.setJoinTime(FastDateFormat.getInstance("yyyy/MM/dd-HH:mm:ss").format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE && !mSetShowUserVideo){
				if (cu.isEnter()) {
					mStatusBarLayer.addUser(cu);
				} else {
					mStatusBarLayer.rmUser(cu);
				}
			}
			
			if( cu.isEnter()) {	// 입장한 경우
				joinConferenceUser(cu);
				// In non-mixing mode, once we are the only user left, remote video is hidden and
				// the reserve flag set. The next entry that brings the user count above 1 clears
				// the flag and shows remote video again.
				if(mMixingReserve != MixingReserveType.NOT_SET) {
					if(mConferenceUserMapByUserID.size() > 1) {
						mMixingReserve = MixingReserveType.NOT_SET;
						mRemoteVideoView.setVisibility(View.VISIBLE);
					}
				}
			} else {	// 나간 경우
				ConferenceUser cu2 = getConferenceUserByUserIndex(cu.getUserIndex());
				if (cu2 != null) {
					if (cu2.isScreenShare()) {	// 화면공유 유저가 나간 경우 화면공유 종료 표시
						mScreenShareStart = false;
					}
					
					leaveConferenceUser(cu2);
					if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
						if(mConferenceUserMapByUserID.size() == 1) {
							mMixingReserve = MixingReserveType.NON_MIXING;
							mRemoteVideoView.setVisibility(View.INVISIBLE);
						}
					}
					// If the user whose video is enlarged leaves, the view falls back to the
					// default channel selection.
					if(mSetShowUserVideo && mShowingUser != null &&
								mShowingUser.equals(cu2)) {	// 표시 중인 사용자 비디오의 유저가 나갔을 때 원복 요청
						mSetShowUserVideo = false;
						mShowingUser = null;
						mMvManager.setVideoChannelSelect(4096);
						mStatusBarLayer.revalidate(null);
					}
				}
			}
			
			try {
				notifyStatusBarChange();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isTablet() && (mMode == 2 || mMode == 4)) {
				if(mRightLayer.getVisibility() == View.VISIBLE && !MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					//혼합모드에서 분할화면일 때에는 리프레시 해준다.
					refreshVideo(0);
					refreshVideo(1);
				}
				mShouldCh1Refresh = true;
			}
			
			((TextView)findViewById(R.id.current_user_cnt)).setText(Integer.toString(mConferenceUserMapByChannel.size()));
		}

		@Override
		public void onChannelChanged(boolean success, int fromChannelIndex, int toChannelIndex) {
			logI("cps onChannelChanged : " + fromChannelIndex + " -> " + toChannelIndex);
			// Both channels are removed before either is put back, so a swap cannot overwrite the
			// user just moved. If only one channel is occupied, that user simply moves to the
			// other channel.
			synchronized(mConferenceUserMapByChannel) {
				ConferenceUser cu1 = mConferenceUserMapByChannel.get(fromChannelIndex);
				ConferenceUser cu2 = mConferenceUserMapByChannel.get(toChannelIndex);
				
				mConferenceUserMapByChannel.remove(fromChannelIndex);
				mConferenceUserMapByChannel.remove(toChannelIndex);
				
				if(cu1!=null){
					cu1.setChannel(toChannelIndex);
					mConferenceUserMapByChannel.put(toChannelIndex, cu1);
				}
				if(cu2!=null){
					cu2.setChannel(fromChannelIndex);
					mConferenceUserMapByChannel.put(fromChannelIndex, cu2);
				}
				
				// mMaxChannel only ever grows; it keeps the highest channel index seen in any
				// swap.
				mMaxChannel = Math.max(mMaxChannel, fromChannelIndex);
				mMaxChannel = Math.max(mMaxChannel, toChannelIndex);
				
				// Our own channel follows the swap, so later lookups by
				// mMyCpsInfo.getChannelIndex() still find our user.
				if(fromChannelIndex==mMyCpsInfo.getChannelIndex()){
					mMyCpsInfo.setChannelIndex(toChannelIndex);
				}
				else if(toChannelIndex==mMyCpsInfo.getChannelIndex()){
					mMyCpsInfo.setChannelIndex(fromChannelIndex);
				}
	
				mStatusBarLayer.channelChange(!mSetShowUserVideo, fromChannelIndex, toChannelIndex);
				mStatusBarLayer.revalidate(null);

				try {
					notifyStatusBarChange();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (mConfUserListAdapter != null) {
					mConfUserListAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onTextChat(boolean success, String jsonStr) {
			ChatMessage cMsg = MVUtil.parseJsonData(jsonStr, ChatMessage.class);
			addChatMessage(cMsg);
		}

		@Override
		public void onConfQuit() {
			logD("cps onConfQuit");
			// The conference is closed before the dialog; the OK button only sets the result and
			// finishes.
			conferenceClose(false);
			getAlertDialogBuilder().setMessage(R.string.msg_conf_close)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(100);
						mMixerHandler.removeCallbacksAndMessages(null);
						finish();
					}
				}).show();
		}

		/**
		 * 화면공유 
		 */
		@Override
		public void onScreenShareInfo(boolean success, boolean isStartScreen, int userIndex) {
			logD("cps onScreenShareInfo : " + mCpsVersion + ", " + success + ", " + isStartScreen + ", " + userIndex);

			if(success) {
				mScreenShareStart = isStartScreen;
				if (isStartScreen) {

					if (mAuthInfo.isBoard()) {
						disableModeSetting();
					}
					
					// A version of 0, or 5900 and above, takes the screen-share-as-mode path. The
					// initial -1 fails both tests, so until a version arrives the per-user flag
					// path below is used.
					if (mCpsVersion == 0 || mCpsVersion >= 5900) {
						onViewMode(success, 2);
						mIvPauseCover.setVisibility(View.GONE);
						if(mMediaLayout.getChildCount()==2)
							mMediaLayout.addView(mMediaView);
						
						if (isTablet()) {
							if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
								hidePreview(mRightLayer.getVisibility() != View.VISIBLE);
							} else {
								hideVideo(0, mRightLayer.getVisibility() != View.VISIBLE);
							}
						}
						
						refreshVideo(1);
					} else {
						ConferenceUser cu = getConferenceUserByUserIndex(userIndex);
						if( cu != null) {
							mScreenShareUserID = cu.getUserID();
							getConferenceUserByUserID(mScreenShareUserID).setScreenShare(true);
							getConferenceUserByChannel(cu.getChannel()).setScreenShare(true);
							cu.setScreenShare(true);
						}
					}
				} else {
					if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {	// 화면공유 종료 시 모드 전환 버튼을 다시 활성 표시한다.
						mDocImage.setAlpha(1.0f);
						mVideoImage.setAlpha(1.0f);
						findViewById(R.id.conf_btn_doc_title).setAlpha(1f);
						findViewById(R.id.conf_btn_video_title).setAlpha(1f);
					}
					
					if( mMediaState == 0 ) {
						if( mMediaLayout.getChildCount() > 2)
							mMediaLayout.removeView(mMediaView);
						mIvPauseCover.setVisibility(View.VISIBLE);
					}
					
					mScreenShareUserID = null;
				}
			}
		}

		@Override
		public void onConfBanish() {
			logD("cps onConfBanish");
			conferenceClose(false);
			getAlertDialogBuilder().setMessage(R.string.msg_conf_banish)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Tablets stop the video rotate thread before leaving. Pending mixer
						// handler messages are removed before finish so none run afterwards.
						// Guests also end all activities.
						if (isTablet()) {
							stopVideoRotateThread();
						}
						mCanvasFragment.close();
						if(MvConstants.CODE_LOGIN == 0)	
							MvManagerSingleton.logout();
						else
							mMvManager.hangup();
						// 핸들러 메시지 제거
						mMixerHandler.removeCallbacksAndMessages(null);
						finish();
						if(mReqConfParam.isGuest() == 1)
							ProcessManager.getInstance().allEndActivity();
					}
				}).show();
		}

		@Override
		public void onPresiderChannel(int channelIndex) {
			logD("cps onPresiderChannel : " + channelIndex);

			// Fallback for the join window when our own user is not yet set: we are the list entry
			// on our CPS channel. If several match, the last one wins.
			if( mMyConfUser == null ) {	// 나의 사용자 정보가 null 인경우: 입장시점 방어로직.
				for( int i = 0; i < mConfUserList.size(); i++) {
					if( mConfUserList.get(i).getChannel() == mMyCpsInfo.getChannelIndex() ) {
						mMyConfUser = mConfUserList.get(i);
					}
				}
			}

			mIsPresider = getConferenceUserByChannel(channelIndex).getUserID().equals(mReqConfParam.getUserid());
			
			if (getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()) != null) {
				mAuthInfo = getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()).getAuthInfo();
			}

			if (!MvConstants.ENABLE_PRESIDER) {
				mIsPresider = false;
			}
			logD("cps onPresiderChannel : " + channelIndex + " " + mIsPresider);
			
			if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
				compareModeMenuVisible();
			} else {
				disableModeSetting();
			}
			
			// Toast
			String msg = String.format(getString(R.string.msg_conf_change_presider), getConferenceUserByChannel(channelIndex).getUserName());
			showConferenceToast(msg);
			
			// 새로운 Presider 의 권한 설정
			AuthInfo authInfo = new AuthInfo(getConferenceUserByChannel(channelIndex).getAuthInfo(), channelIndex);
			authInfo.setPresiderAuth();
			getConferenceUserByChannel(channelIndex).setAuthInfo(authInfo);
			
			if(mIsPresider) {
				procPermission(authInfo, true, false);
				if (mConfTopLayer.getVisibility() == View.VISIBLE) {
					if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE)
						mLayoutBtn.setVisibility(View.VISIBLE);
					mConfigBtn.setVisibility(View.VISIBLE);
				}
				mCamOffAllBtn.setVisibility(View.VISIBLE);
				mMicOffAllBtn.setVisibility(View.VISIBLE);
				mRavishPresidentBtn.setVisibility(View.GONE);
				mCanvasFragment.setAuthEraseAll(true);
			}
			else {
				if (mPresiderDialog != null) mPresiderDialog.dismiss();
				if (mConfConfigDialog != null && mConfConfigDialog.isShowing()) mConfConfigDialog.dismiss();
				if (mConfLayoutDialog != null && mConfLayoutDialog.isShowing()) mConfLayoutDialog.dismiss();
				
				mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
				mLayoutBtn.setVisibility(View.GONE);
				mConfigBtn.setVisibility(View.GONE);
				mCamOffAllBtn.setVisibility(View.GONE);
				mMicOffAllBtn.setVisibility(View.GONE);

				// When we are not presider, the button for taking presider rights is shown only to
				// the room opener.
				if(MvConstants.ENABLE_PRESIDER) {
					if( mMvManager.getOpenerID().equals(mMyConfUser.getUserID()) ) {
						mRavishPresidentBtn.setVisibility(View.VISIBLE);
					} else {
						mRavishPresidentBtn.setVisibility(View.GONE);
					}
				}
			}
			
			setUserListPresider(channelIndex);

			if (mConfUserListAdapter != null){
				mConfUserListAdapter.setIsPresider(mIsPresider);
			}

			// 진행자가 바뀌므로 유저 리스트도 다시 정렬 해 준다.
			alignUserList();
		}

		@Override
		public void onLoginBanish() {
			logD("cps onLoginBanish");
			mForceLogin = true;

			conferenceClose(false);
			getAlertDialogBuilder().setMessage(R.string.msg_login_banish)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
							setResult(100);
							// 핸들러 메시지 제거
							mMixerHandler.removeCallbacksAndMessages(null);
							finish();
					}
				}).show();
		}

		/**
		 * 미디어 공유 정보 수신
		 */
		@Override
		public void onMediaShareInfo(boolean success, String data) {
			logD("onMediaShareInfo");

			MediaShareInfo mediaInfo = (MediaShareInfo) MVUtil.parseMediaJson(data);

			mMediaState = mediaInfo.getPlayState();
			
			// The video flag is taken only from messages whose state flag is false. The play state
			// is stored first, so a later mode change sees it even when this message is ignored
			// below.
			if( !mediaInfo.isState() ) {
				mShowMedia = mediaInfo.isVideo();
			}
			
			// 화면 공유중이거나 모드가 0, 1, 4 인 경우 무시.
			if (mScreenShareStart || mMode == 4 || mMode == 0 || mMode == 1 ) {
				return;
			}
							
			if (mediaInfo.getPlayState() != 0 && mShowMedia ) {
				if( mediaInfo.getPlayState() == 2 ||
						mediaInfo.getPlayState() == 1 ) {
					if( mMediaLayout.getChildCount() == 2 ) {
						mMediaLayout.addView(mMediaView);
						refreshVideo(1);
					}
					
					if (isTablet()) {
						hideVideo(0, mRightLayer.getVisibility() != View.VISIBLE);
						
						if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
							hidePreview(mRightLayer.getVisibility() != View.VISIBLE);
						}
					}
					
					// Speed is sent in hundredths: 150 shows as "x 1.5".
					mMediaMultiplierTv.setText(String.format("%s%.1f", "x ", mediaInfo.getSpeed() / 100.0F));
					mMediaMultiplierTv.bringToFront();
					mIvPauseCover.setVisibility(View.GONE);
				}
			} else {
				if( mMediaLayout.getChildCount() > 2)
					mMediaLayout.removeView(mMediaView);
				mIvPauseCover.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onCheckForceLogin() {
			showForceLoginDialog();
		}

		@Override
		public void onRecvFirstRtpVideo(int channel, int width, int height) {
			logD("onRecvFirstRtpVideo channel : " + channel);

			mMvManager.getRtpManager().setVideoListener(mIvideoListener);
			
			setPhoneRtpOrientation();

			// In media mode the first video frame triggers nothing more. Otherwise messages 20000
			// (arg1 0) and 20002 (arg1 the current camera status) are posted after 100 ms.
			if( !mIsMediaMode ) {
				Message msg = Message.obtain(mHandler, 20000);
				msg.arg1 = 0;
				mHandler.sendMessageDelayed(msg, 100);

				msg = Message.obtain(mHandler, 20002);
				msg.arg1 = mSetting.getCameraStatus();
				mHandler.sendMessageDelayed(msg, 100);
			}
		}
		
 		@Override
		public void onRecvFirstRtpAudio(int channel, int dataSize) {
		}

		/** 네트워크 흐름 제어 기능 */
		@Override
		public void onNetworkState(int state) {
			if (mUseFlowControl) {
				mReceiveState = 1;
				setFlowControlAntennaIV();

				// The bad-receive warning lasts the server re-notify period plus 5; for example, a
				// period of 10 gives 15. The previous toast and its timer are cancelled first, so
				// only one countdown runs.
				mReceiveToastRemainTime = mReNotiPeriod + 3 + 2;
				if (mFlowControlToast != null) {
					mFlowControlToast.cancel();
					mToastCountDownTimer.cancel();
				}
				showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
			}
		}
		@Override
		public void onFlowSendState(int state) {
			if (mUseFlowControl) {
				switch (state) {
				case 0:
					mTransmitState=0;
					setFlowControlAntennaIV();
					if(mIsTransmitToastOn){
						mIsTransmitToastOn=false;
						if(mFlowControlToast!=null){
							mFlowControlToast.cancel();
							mToastCountDownTimer.cancel();
							// The send side has recovered, so the receive warning comes back for
							// whatever time it had left, but only if that time has not run out.
							if (mReceiveToastRemainTime>=0) {
								showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
							}
						}
					}
					break;
				case 1:
					mTransmitState=1;
					setFlowControlAntennaIV();

					if(mIsTransmitToastOn){
						mIsTransmitToastOn=false;

						if(mFlowControlToast!=null){
							mFlowControlToast.cancel();
							mToastCountDownTimer.cancel();
							if (mReceiveToastRemainTime>=0) {
								showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_receive), mReceiveToastRemainTime, 100);
							}
						}
					}				
					break;
				case 2:
					mTransmitState=2;
					setFlowControlAntennaIV();
					mIsTransmitToastOn=true;
					if(mFlowControlToast!=null){
						mFlowControlToast.cancel();
						mToastCountDownTimer.cancel();
					}
					// Send-side warnings replace any toast showing and use a fixed 60 with step
					// 200, where the receive warning uses step 100.
					showFlowControlToast(getString(R.string.msg_conf_flowcontrol_bad_transmit), 60, 200);
					break;
				case 3:
					mTransmitState=3;
					setFlowControlAntennaIV();
					mIsTransmitToastOn=true;
					if(mFlowControlToast!=null){
						mFlowControlToast.cancel();
						mToastCountDownTimer.cancel();
					}
					showFlowControlToast(getString(R.string.msg_conf_flowcontrol_worst_transmit), 60, 200);
					break;
				default:
					break;
				}
			}
		}

		/**
		 * 사용자 레이아웃 변경
		 */
		@Override
		public void onLayoutTypeChanged(int layout_type, int mvConfType2) {
			Log.d("mvm", "onLayoutTypeChanged " + layout_type + " / mvConfType " + mvConfType2);
			mLayoutType = layout_type;
			// The unit count is the layout type's ten-thousands part; for example, 40001 / 10000
			// gives 4 units.
			mUnitCount = layout_type / 10000;
			mMvConfType = mvConfType2;
			
			mConfUserListAdapter.setUnitCnt(mUnitCount);
			if (mConfUserListAdapter != null) {
				mConfUserListAdapter.notifyDataSetChanged();
			}
			if (mConfLayoutDialog != null) {
				mConfLayoutDialog.setLayoutType(mMvConfType);
			}
			mStatusBarLayer.setLayoutType(layout_type);
			
				// Without an enlarged user, the status bar is hidden now and rebuilt 500 ms later.
				if (mShowingUser==null) {
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							try{
								notifyStatusBarChange();
							} catch (Exception e) {
								e.printStackTrace();				
							}
						}
					}, 500);
				}
			if (isTablet() && (mMode == 2 || mMode == 4)) {
				if(mRightLayer.getVisibility() == View.VISIBLE) {
					refreshVideo(1);
				} 
				mShouldCh1Refresh = true;
			}
			
			if (isTablet()) {
				// On tablets, layout type 100 hides the video toggle and the right area and
				// unchecks the toggle. Other layouts show the toggle only outside normal mode, and
				// the right area follows its checked state.
				if( layout_type == 100 ) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					setRightAreaVisibility(View.INVISIBLE);
					mVideoToggleBtn.setChecked(false);
				} else {
					if( mMode != 0 ) {	// mMode 는 normal 이 0 이다.
						setVisibleVideoToggleBtn(View.VISIBLE);
						
						if(mVideoToggleBtn.isChecked()) {
							setRightAreaVisibility(View.VISIBLE);
						} else {
							setRightAreaVisibility(View.INVISIBLE);
						}
					}
				}
			}
			
			if (mIsPresider)
				compareModeMenuVisible();

			calcEachUserVideoPosition(layout_type);
		}

		@Override
		public void onCallStatusInfo(String data) {
			
			CallInfo callinfo = MVUtil.parseJsonData(data, CallInfo.class);
			String resolutionStr ="";
			
			// Every bandwidth field must be numeric text; Float.parseFloat throws on null or
			// non-numeric values.
			float upBand = Float.parseFloat(callinfo.getAudioSendBandwidth()) +
					Float.parseFloat(callinfo.getShareAudioSendBandwidth()) +
					Float.parseFloat(callinfo.getVideoSendBandwidth()) + 
					Float.parseFloat(callinfo.getShareVideoSendBandwidth());
			
			float downBand = Float.parseFloat(callinfo.getAudioRecvBandwidth()) +
					Float.parseFloat(callinfo.getShareAudioRecvBandwidth()) + 
					Float.parseFloat(callinfo.getVideoRecvBandwidth()) + 
					Float.parseFloat(callinfo.getShareVideoRecvBandwidth());
			
			// The running totals add each report's sums divided by 8192; a report summing to 16384
			// adds 2.
			mTotalBandWidthUp += upBand/8192;
			mTotalBandWidthDown += downBand/8192;
			
			if(mCallInfoFragment != null && mBtnCallInfo.isChecked()){
				// In modes 2 and 4, the received size is read from channel 1. Otherwise it comes
				// from channel 0 in non-mixing mode, or from the mixer size.
				if(mMode != 2 && mMode != 4) {
					mCallInfoFragment.setvalue(callinfo.getVideoCodecName(),callinfo.getAudioCodecName(), upBand, downBand, mTotalBandWidthUp, mTotalBandWidthDown);					
					try {
						if( MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
							resolutionStr = getMvLibManager().getRtpManager().getRecvVideoSize(0);
						} else {
							resolutionStr = getMvLibManager().getRtpManager().getVideoMixerSize();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mCallInfoFragment.setvalue(callinfo.getVideoCodecName(),callinfo.getAudioCodecName(), upBand, downBand, mTotalBandWidthUp, mTotalBandWidthDown);
					try {
						resolutionStr = getMvLibManager().getRtpManager().getRecvVideoSize(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				MVSize resolutionObj = MVUtil.parseJsonData(resolutionStr, MVSize.class);
				// The upload line always shows the fixed 640x480; only the download line reflects
				// received video.
				mCallInfoFragment.setResolution(String.format("Up: %dx%d", 640, 480), 
													String.format("Down: %sx%s", resolutionObj.getWidth(),resolutionObj.getHeight()));
			}
		}

		@Override
		public void onInviteMsg(int senderIndex, int roomIndex) {
		}

		@Override
		public void onInviteMsgAnswer(int senderIndex, boolean isAccept) {}

		@Override
		public void onBoardUrl(String url) {
			if( MvConstants.WEB_SHARE_ENABLE ) {
				mWebShareFragment.changeUrl(url);
				if(mMode == 5){	// during web share view, if cps notice page changed
					mWebShareLayer.setVisibility(View.VISIBLE);
					setTopMenuVisible(View.VISIBLE);
				}
			}
		}
		
		@Override
		public void onUserDeviceInfo(String jsonStr) {
			Log.i("mvm", "onUserDeviceInfo : " + jsonStr);
			
			UserDeviceInfo deviceInfo = MVUtil.parseJsonData(jsonStr, UserDeviceInfo.class);
			ConferenceUser cu = mConferenceUserMapByChannel.get(deviceInfo.getChannel());
			if( cu != null ) {
				// deviceType is used directly as an index into the user's device array, so it must
				// be one of the array's slots (0 to 3 as filled in onInfoRoomUser).
				cu.getUserDeviceInfo()[deviceInfo.getDeviceType()] = deviceInfo;
				if( mConfUserListAdapter != null )
					mConfUserListAdapter.notifyDataSetChanged();

				FlowInfo flowInfo;
				Integer userIndex;
				// Flow-control state is kept per user index and updated from video device reports.
				// Entries are created on first use.
				if (deviceInfo.getDeviceType() == 0) {
					userIndex = cu.getUserIndex();
					flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
					if (flowInfo == null) {
						flowInfo = new FlowInfo();
						mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
					}
					
					switch (deviceInfo.getDeviceType()) {
					case 0:
						cu.setVideoState(deviceInfo.getDeviceState());
						flowInfo.setVideoStop(deviceInfo.getDeviceState() == 0 ? false : true);
						break;
						
					case 1:
						cu.setAudioState(deviceInfo.getDeviceState());
						if (cu.getChannel() == mMyCpsInfo.getChannelIndex()) {
							mSetting.setMicOn(deviceInfo.getDeviceState() != 0 ? false : true);
							
							if (mDeviceSettingFragment != null) {
								mDeviceSettingFragment.loadSettingsWithOutListener();
							}
						}
						break;
						
					case 2:
						cu.setSecondVideoState(deviceInfo.getDeviceState());
						break;

					default:
						break;
					}
					
					mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex), flowInfo.getShowFlowControl(), flowInfo.isVideoStop());
				}
			}
		}
		
		@Override
		public void onFlowInfo(int userIndex, boolean isFlowControl) {
			// Created on first report, so a flow notice for a user with no device info yet still
			// gets an entry.
			FlowInfo flowInfo = mFlowInfoMapByUserIndex.get(userIndex);
			if (flowInfo == null) {
				flowInfo = new FlowInfo();
				mFlowInfoMapByUserIndex.put(userIndex, flowInfo);
			}
			
			flowInfo.setShowFlowControl(isFlowControl);
			mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex), flowInfo.getShowFlowControl(), 
												flowInfo.isVideoStop());
		}
		
		@Override
		public void onRemoteSetting(String jsonStr) {
			if (!mOnPause) {
				DeviceInfo deviceInfo = MVUtil.parseJsonData(jsonStr, DeviceInfo.class);
				int msgType  = deviceInfo.getMsgType();
				RtpManager rtpMgr = mMvManager.getRtpManager();
				if(rtpMgr != null){
					int micVolume;
					int spkVolume;
					boolean isPauseMic;
					boolean isPauseSpk;
					boolean isPauseVideo;
	
					// Type 0 asks for our state and is answered with current volumes and pause
					// flags. Type 2 applies the sender's values. Other types are ignored, as is
					// everything while the activity is paused.
					if(msgType == 0){
						mMvManager.sendRemoteSetting( deviceInfo.getControlUserIndex(),
								deviceInfo.getTargetUserIndex(),
								rtpMgr.getSpkVolume(),
								rtpMgr.getMicVolume(),
								!mSetting.isSpeakerOn(),
								!mSetting.isMicOn(),
								mSetting.getCameraStatus() == 2, 10);
					} else if(msgType == 2){
						micVolume = deviceInfo.getMicVolume();
						spkVolume = deviceInfo.getSpkVolume();
						isPauseMic = deviceInfo.isPauseMic();
						isPauseSpk = deviceInfo.isPauseSpk();
						isPauseVideo = deviceInfo.isPauseVideo();
						
						rtpMgr.setMicVolume(micVolume);
						rtpMgr.setSpkVolume(spkVolume);
						mMvManager.pauseSendAudio(isPauseMic);
						mMvManager.pauseRecvVideo(isPauseSpk);
						mMvManager.pauseSendVideo(isPauseVideo);
						
						// Values stored in settings are the remote volumes plus 4; a remote volume
						// of 3 is saved as 7.
						mSetting.setMicVolume(micVolume+4);
						mSetting.setSpeakerVolume(spkVolume+4);
						mSetting.setMicOn(!isPauseMic);
						mSetting.setSpeakerOn(!isPauseSpk);
						
						// Before a remote pause, the current camera status is kept so it can be
						// restored on resume. If nothing was kept (-1), resume uses status 1.
						if(isPauseVideo){
							mCameraRemoteReserve = mSetting.getCameraStatus();
							mSetting.setCameraStatus(2);
						} else {
							mSetting.setCameraStatus((mCameraRemoteReserve==-1)?1:mCameraRemoteReserve);
						}
						
						if (mDeviceSettingFragment != null) {
							mDeviceSettingFragment.loadSettings();
						}
					}
				}
			}
		}

		/**
		 * 서버 재접속 시도 카운트.
		 * 60 이상 = 회의 종료
		 * 65535 = 성공
		 */
		@Override
		public void onReconnectTry(int retryCount, String address) {
			try {
				// 65535 means the reconnect succeeded. Any other count of 60 or more closes the
				// conference; below that, the reconnect dialog is shown.
				if (retryCount != 65535) {
					if(retryCount >= 60){
						setResult(100);
						conferenceClose(true);
					}else{
						mReconnectDialog.setMessage(getString(R.string.cps_reconnect_msg));
						mReconnectDialog.show();
					}
				} else {
					mReconnectDialog.setMessage(new StringBuilder().append(address).append(" ")
						.append(getString(R.string.cps_reconnect_success_msg)).toString());
					// After a success, the address and success text stay visible, and message
					// 40000 is posted 3 seconds later.
					mHandler.sendEmptyMessageDelayed(40000, 3000);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onConfCreateTime(String createTime) {
			// Only the first creation time is kept; later notices do not move the start time.
			if(!mIsTimeInit) {
				mIsTimeInit = true;
				mStartTime = parseTime(createTime);
			}
			
		}
		
		@Override
		public void onCpsVersion(int version) {
			mCpsVersion = version; 
		}
		
		@Override
		public void onTitlePwdChanged(String data) {
			JSONObject json;
			try{
				json = new JSONObject(data);
				mConfTitle = (String) json.get("title");
				mConfPwd = (String) json.get("pwd");
				
				// An empty title leaves the shown title as it is but is still stored in the
				// config. A missing key throws JSONException, which skips all later assignments.
				if(!mConfTitle.equals("")){
					TextView confTitle = (TextView)findViewById(R.id.conf_title);
					confTitle.setText(mConfTitle);
				}
				
				mConfConfig.setTitle(mConfTitle);
				mConfConfig.setPassword(mConfPwd);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * deviceType 0:카메라 제어, 1:마이크 제어
		 */
		@Override
		public void onAuthControl(String data) {
			boolean isPauseCamera;
			boolean isPauseMic;
			JSONObject json;
			try {
				json = new JSONObject(data);
				
				switch (json.getInt("deviceType")) {
					case 0: {
							// isOn arrives as a string: "true", in any letter case, means on, and
							// anything else pauses the device. Camera status 2 is stored for
							// paused and 1 for on, and saved before the camera mode changes.
							isPauseCamera = !Boolean.parseBoolean((String) json.get("isOn"));
							if (isPauseCamera) {
								mSetting.setCameraStatus(2);
								mSetting.save();
								setCameraMode(2);
							} else {
								mSetting.setCameraStatus(1);
								mSetting.save();
								setCameraMode(1);
							}
						}
						break;
						
					case 1: {
							isPauseMic = !Boolean.parseBoolean((String) json.get("isOn"));
							mMvManager.pauseSendAudio(isPauseMic);
							mSetting.setMicOn(!isPauseMic);
							if (mDeviceSettingFragment != null) {
								mDeviceSettingFragment.loadSettings();
							}
						}
						break;
			
					default:
						break;
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onVadUser(int userIndex) {
		}
		
		@Override
		public void onRecvVideoChannel(int channel) {
		}

		@Override
		public void onPresenterMethod(int intType, int intValue) {
			
		}
		
		@Override
		public void onPresenterMsg(int intType, int intValue) {
		}
		
		@Override
		public void onRecvVideoSizeChanged(String data) {
			try {
				JSONObject json = new JSONObject(data);
				int ch = Integer.parseInt((String) json.get("channel"));
				int width = Integer.parseInt((String) json.get("width"));
				int height =  Integer.parseInt((String) json.get("height"));
				
				// Only channel 0's size is kept, for the single-user enlarged view.
				if(ch == 0) {
					mShowUserVideoWidth = width;
					mShowUserVideoHeight = height;
					
					if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE)
						setIndividualVideo();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * VAD 감지 변경
		 */
		@Override
		public void onVadMode(boolean vadMode, int duration) {
		}
		
		/**
		 * 룸 권한 응답 받을 시 
		 */
		@Override
		public void onRoomAuthInfo(boolean success, String data) {
			mRoomAuth = MVUtil.parseJsonData(data, AuthInfo.class);
			Log.d("mvm", "cps RoomAuthInfo : " + mRoomAuth.toString());
			procAuthInfo(data, true);

			mConfConfig.setAudio(mRoomAuth.isAudio());
			mConfConfig.setBoard(mRoomAuth.isBoard());
			mConfConfig.setTextChat(mRoomAuth.isText_chat());
			mConfConfig.setEraseAll(mRoomAuth.isErase_all());
			mConfConfig.setRecord(mRoomAuth.isRecord());
			mConfConfig.setScreenShare(mRoomAuth.isShare());
			mConfConfig.setSaveAndPrint(mRoomAuth.isDoc_save_print());
			
			mConfConfig.setShareOption(mRoomAuth.isMedia());
			
			// The presider can always erase everything; other users follow the room's erase-all
			// right.
			if (mIsPresider) {
				mCanvasFragment.setAuthEraseAll(true);
			} else {
				mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
			}
			
			mOldRoomAuthInfo = mRoomAuth;
		}
		
		@Override
		 public void onVideoSecureLock(int channel, boolean lock) {
			
		}
		
		@Override
		public void onNoticeMsg(String jsonStr) {
			Log.d("mvm", "onNoticeMsg " + jsonStr);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ConferenceRoomActivity.this);
			builder.setTitle(getString(R.string.room_notice));
			builder.setMessage(jsonStr);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
		
		@Override
		public void onBanishForce(int odm, String word) {
			
		}
		
		@Override
		public void onCpsVersions(int type1,  int type2, int type3, int type4) {
			// Joins the four parts as decimal digits, so 5, 9, 0, 0 becomes "5900" and then 5900,
			// the value compared in onScreenShareInfo. A part of two or more digits lengthens the
			// number: 5, 10, 0, 0 becomes 51000.
			String tmp = Integer.toString(type1) + Integer.toString(type2) + Integer.toString(type3) + Integer.toString(type4); 
			mCpsVersion = Integer.parseInt(tmp);
		}
		@Override
		public void onCmdExtend(int conftype, int confMode, int senderIndex, int inviteType, int cpsVer, int confState, byte[] data) {
			
		}
		@Override
		public void onConfState(int confType, int confMode) {
		}
		
		@Override
		public void onRoomExtraInfo(String data) {
			Log.i("mvm", "onRoomExtraInfo : " + data);
			mExtraInfo = MVUtil.parseJsonData(data, RoomExtraInfo.class);
			((TextView)findViewById(R.id.max_user_cnt)).setText(mExtraInfo.getMaxUserCount());
			mConfConfig.setMaxuser(Integer.parseInt(mExtraInfo.getMaxUserCount()));
			mConfConfig.setMaxSelectUserCount(Integer.parseInt(mExtraInfo.getMaxSelectUserCount()));
			mConfConfig.setHostClose(mExtraInfo.isCloseWithHost());
		}
		
		@Override
		public void onRoomVideoSettingInfo(String data) {
			Log.i("mvm", "onRoomVideoSettingInfo : " + data);
			mVideoSettingInfo = MVUtil.parseJsonData(data, VideoSettingInfo.class);
			
			// 서버에서 받은 값이 범위를 벗어나면 기본값으로 대체한다.
			switch(Integer.parseInt(mVideoSettingInfo.getCaptureSize())) {
			case 0:		
			case 1:		
			case 2:		
			case 3:		
			case 4:		
			case 5:		
			case 6:		Log.i("mvm", "onRoomVideoSettingInfo : inRangeValue");
						break;	// 정상값인경우
			default: 	Log.i("mvm", "onRoomVideoSettingInfo : outRangeValue");	// 범위를 벗어난 값이 넘어온 경우 Default값 사용
						mVideoSettingInfo.setCaptureSize("1");
						break;
			}
			
			switch (Integer.parseInt(mVideoSettingInfo.getQuality())) {
			case 0: 		
			case 1: 		
			case 2: 		Log.i("mvm", "onRoomVideoSettingInfo : inRangeValue");
							break;	// 정상값인경우
			default : 	Log.i("mvm", "onRoomVideoSettingInfo : outRangeValue");
						mVideoSettingInfo.setCaptureSize("0");
						break;
			}
		}
		
		@Override
		public void onSupportMvConfType(String data) {
			Object[] obj = (Object[]) MVUtil.parseJsonArrayData(data, LayoutSettingInfo.class);
			ArrayList<Integer> layoutList = new ArrayList<Integer>();
			for( int i = 0; i < obj.length; i++ ) {
				LayoutSettingInfo temp = (LayoutSettingInfo)obj[i];
				layoutList.add(temp.getMvConfType());
			}
			
			mConfLayoutDialog.setLayoutList(layoutList);
		}
		
		@Override
		public void onWebOptionRecv() {
			mWebOnmAudioOption = mMvManager.getWebOption(202);
			mReNotiPeriod = (int)mMvManager.getWebOption(234);
			mConfConfig.setmediaAuthOption((int)mMvManager.getWebOption(129));
			// Web option 236 equal to 1 turns flow control on, both here and in the manager.
			mUseFlowControl = (int)mMvManager.getWebOption(236) == 1 ? true : false;
			mMvManager.setUseFlowControl(mUseFlowControl);
		}
		
		@Override
		public void onReqAuth(String data) {
			AuthRequstMessage msg = MVUtil.parseJsonData( data, AuthRequstMessage.class );
			showRequsetAuthDialog( msg );
		}
		
		@Override
		public void onFixedSeatInfo(String data) {
		}
		
		@Override
		public void onBoardOrder(boolean success, String data) {
		}
	};
}
