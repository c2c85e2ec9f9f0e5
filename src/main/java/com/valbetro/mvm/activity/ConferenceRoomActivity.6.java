package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Main conference screen. It wires the video, document canvas, chat, user list and menu layers.
 * Clicks, toggles, touches and radio changes on those views all come back to this activity.
 */
public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, 
												View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	
	private AuthInfo mAuthInfo;
	private ReqConfWebParam mReqConfParam;
	
	
	private String mConfTitle;
	private FrameLayout mRootLayout;
	private FrameLayout mVideoLayer;
	private ViewGroup mCanvasLayer;
	private ViewGroup mDeviceSettingLayer;
	private ViewGroup mOptionLayer;
	private ViewGroup mMenuMoreLayer;
	private ViewGroup mCallStatusLayer;
	private ViewGroup mInviteLayer;
	private ViewGroup mWebShareLayer;
	private CanvasFragmenet mCanvasFragment;
	
	private StatusBarLayer mStatusBarLayer;
	private boolean mIsStatusBarAdded = false;
	private RelativeLayout mMediaView;
	private TextView mMediaMultiplierTv;
	private LinearLayout mIvPauseCover;
	
	private ViewGroup mConfTopLayer;
	private ViewGroup mConfMenuLayer;
	private RelativeLayout mRemoteVideoView;
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mMediaLayout;
	
	private TextView mRunningTimeView;
	
	private Button mCamOffAllBtn;
	private Button mMicOffAllBtn;
	private Button mRavishPresidentBtn;
	
	private ImageView mDocImage;
	private ImageView mVideoImage;
	
	private ToggleButton mBtnChat;
	private ToggleButton mBtnSetting;
	private ToggleButton mBtnMore;
	private ToggleButton mBtnCallInfo;
	private ToggleButton mBtnInvite;
	private ToggleButton mBtnSettingStatusbar;
	
	private View mChatLayer;  
	private LinearLayout mChatContentsLayer;
	private EditText mChat;
	
	private ImageButton mBtnUserList;
	private View mUserListLayer;
	private Spinner mUserListAlignType;

	private ListView mUserListView;
	private EditText mUserSearchBox;
	
	private DeviceSettingFragment mDeviceSettingFragment;
	
	private Setting mSetting;
	
	private CheckBox mMicBtn;
	
	private NotifyDialog mAlertPPT;
	
	private CheckBox mVideoToggleBtn;
	private ImageView mFlowControlAntennaIV;
	private int mReceiveState;
	private int mTransmitState;
	private boolean mIsTransmitToastOn;
	private int mReceiveToastRemainTime;
	
	private ImageButton mLayoutBtn;
	private ImageButton mConfigBtn;
	
	private LinearLayout mVideoLayoutPhone;
	private LinearLayout mRightLayer;
	
	private AlertDialog.Builder mErrMsgDialog;
	private PresiderDialog mPresiderDialog;
	
	private ConfLayoutDialog mConfLayoutDialog;
	private ConfConfigDialog mConfConfigDialog;
	
	private Timer mHideSubLayerTimer;
	
	private boolean mIsKeyboardShown = false;
	
	private int mScreenWidth, mScreenHeight, mRightViewWidth;
	
	private MvLibManager mMvManager;
	
	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();
	private ConfUserListAdapter mConfUserListAdapter;
	private boolean mIsPresider = false;
	/**
	 * Stays -1 when the intent has no "roomOpenType" extra.
	 */
	private int mRoomOpenType = -1;
	private int mMvConfType;
	private ConferenceUser mDragUser;
	
	private LayoutInflater mToastInflater;
	private View mToastLayout;
	private TextView mToastText;
	
	private int mMode = -1;
	
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
	
	private boolean mSetShowUserVideo = false;
	private CpsInfo mMyCpsInfo;
	
	private ConferenceUser mShowingUser = null;
	private int mShowUserVideoWidth = 0;
	private int mShowUserVideoHeight = 0;
	
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();
	
	/**
	 * Stays NOT_SET unless non-mixing mode is deployed, in which case onCreate sets NON_MIXING.
	 */
	private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;
	
	/**
	 * -1 means no user-list drag is in progress.
	 */
	private int dragUserListPosition = -1;
	private boolean mIsCaptureStarted = false;
	
	private ConfConfig mConfConfig = new ConfConfig();
	private RoomExtraInfo mExtraInfo;
	
	MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mConfUserListAdapter != null) mConfUserListAdapter.notifyDataSetChanged();
		
		mHideSubLayerTimer = new Timer();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// The right-hand panel is 320 dp wide, converted to pixels. For example, a density of 2.0
		// gives 640 px.
		mRightViewWidth = (int)(320.0F * metrics.density);
		
		// Keep the screen from locking
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		// Only the phone layout resizes the window for the soft keyboard, so the chat input stays
		// visible above it.
		if (isTablet() == true) {
			setContentView(R.layout.activity_conferenceroom_tablet);
		} else {
			// Set soft input screen mode to resize
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			setContentView(R.layout.activity_conferenceroom);
			mVideoLayoutPhone = (LinearLayout)findViewById(R.id.video_layout_phone);
		}
		
		mRootLayout = (FrameLayout) findViewById(R.id.coference_room_layout);
		
		
		mSetting = Setting.getInstance(getApplicationContext());
		
		// 마이크 비활성화
		mSetting.setMicOn(false);
		
		// 회의실 오픈 타입
		mRoomOpenType = getIntent().getIntExtra("roomOpenType", -1);
		logI("open type :" + mRoomOpenType);
		
		// 회의실 접속 정보
		mReqConfParam = getIntent().getParcelableExtra("reqConfParam");
		// The intent must carry "reqConfParam". It is dereferenced here and throughout onCreate,
		// so a missing extra fails at this point.
		logI(mReqConfParam.toString());
		
		// 회의실 타이틀 설정
		mConfTitle = mReqConfParam.getConftitle();
		
		TextView confTitle = (TextView) findViewById(R.id.conf_title);
		if (isTablet() == false) {
			// Cut the title where its measured width exceeds 540
			int len = mConfTitle.length();
			
			Paint titlePaint = new Paint();
			titlePaint.setTextSize(confTitle.getTextSize());
			float width;
			
			// Measures ever longer prefixes and stops at the first one wider than 540 px. If the
			// first 20 characters are too wide, len becomes 19 and the title is cut to 19
			// characters plus "..". If no prefix passes the limit, len keeps the full length and
			// the title is left unchanged.
			for(int i = 1; i < len; ++i) {
				width = titlePaint.measureText(mConfTitle, 0, i);
				
				if (width > 540f) {
					len = i - 1;
					break;
				}
			}
			
			if (len < mConfTitle.length()) {
				mConfTitle = mConfTitle.substring(0, len) + "..";
			}
		}
		confTitle.setText(mConfTitle);
		
		createReconnectDialog();

		// Video(Remote)가 보일 Layout 선언
		mVideoLayer = (FrameLayout)findViewById(R.id.conf_videoLayer);
		
		// 문서가 보일 Layout 선언
		mCanvasLayer = (ViewGroup)findViewById(R.id.conf_canvasLayer);
		
		mCanvasFragment = CanvasFragmenet.newInstance(mReqConfParam);
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		
		ft.add(R.id.conf_canvasLayer, mCanvasFragment);
	
		ft.commit();
		
		mMediaLayout = (RelativeLayout)findViewById(R.id.conf_mediaLayer);
		
		// Remote PIP View 선언
		mMediaView = (RelativeLayout)findViewById(R.id.conf_mediaView);
		mMediaMultiplierTv = (TextView)mMediaLayout.findViewById(R.id.conf_mediaView_multiplier);
		mIvPauseCover = (LinearLayout)findViewById(R.id.iv_pause_cover);
		
		// 설정 Layout 관리
		mDeviceSettingLayer = (ViewGroup)findViewById(R.id.conf_deviceSettingLayer);
		mOptionLayer = (ViewGroup)findViewById(R.id.conf_optionLayer);
		mMenuMoreLayer = (ViewGroup)findViewById(R.id.conf_moreLayer);
		mCallStatusLayer = (ViewGroup)findViewById(R.id.conf_callInfoLayer);
		mInviteLayer = (ViewGroup)findViewById(R.id.conf_inviteLayer);
		mWebShareLayer = (ViewGroup)findViewById(R.id.conf_webShareLayer);
		
		mCanvasFragment.setOnLoadListener(onLoadListener);
		
		// Local PIP View 선언
		mLocalVideoView = (RelativeLayout)findViewById(R.id.conf_local_video);
		
		// In mixing mode on a tablet, the local preview's parent shrinks to 1x1 px. The view stays
		// in the hierarchy but is effectively hidden. These params are set before the first layout
		// pass, so they take effect without a relayout.
		if(isTablet() == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
			LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) ((FrameLayout)findViewById(R.id.conf_local_video_parent)).getLayoutParams();
			param.width = 1;
			param.height = 1;
		}
		
		// Remote 영상 View 선언
		mRemoteVideoView = (RelativeLayout)findViewById(R.id.conf_remote_video);
		
		
		
		mStatusBarLayer = null;
		mStatusBarLayer = StatusBarLayer.createView(this);
		mStatusBarLayer.setParent(this);
		
		mVideoLayer.addView(mStatusBarLayer);
		// Records that the status bar now belongs to the video layer.
		mIsStatusBarAdded = true;
		
		mStatusBarLayer.setLocalID(mReqConfParam.getUserid());
		
		// 타이틀 관리 Layout 
		mConfTopLayer = (ViewGroup)findViewById(R.id.conf_top);
		// 회의 진행시간 표시 TextView
		mRunningTimeView = (TextView)findViewById(R.id.conf_runningTime);
		
		// 메뉴 관리 Layout 
		mConfMenuLayer = (ViewGroup)findViewById(R.id.conf_layout_menu);
		
		// Web Share Layout(Layer)
		mWebShareLayer = (ViewGroup)findViewById(R.id.conf_webShareLayer);
		
		addWebShareFragment();
		
		mDocImage = (ImageView)findViewById(R.id.conf_btn_doc);
		mVideoImage = (ImageView)findViewById(R.id.conf_btn_video);
		
		if(MvConstants.CONFERENCE_TEXT == true) {
			((TextView)findViewById(R.id.conf_btn_doc_title)).setText(R.string.confmenu_doc);
			((TextView)findViewById(R.id.conf_btn_video_title)).setText(R.string.confmenu_video);
		} else {
			((TextView)findViewById(R.id.conf_btn_doc_title)).setText(R.string.classmenu_doc);
			((TextView)findViewById(R.id.conf_btn_video_title)).setText(R.string.classmenu_video);
		}
		
		// 메뉴 관련 View 선언 + Listener 생성
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
		mBtnChat = ((ToggleButton)findViewById(R.id.conf_btn_chat));
		mBtnSetting = ((ToggleButton)findViewById(R.id.conf_btn_setting));
		mBtnMore = ((ToggleButton)findViewById(R.id.conf_btn_more));
		mBtnCallInfo = ((ToggleButton)findViewById(R.id.conf_btn_callinfo));
		mBtnInvite = ((ToggleButton)findViewById(R.id.conf_btn_invite));
		mBtnSettingStatusbar = ((ToggleButton)findViewById(R.id.conf_btn_option));
		
		// chatting
		mChatLayer = (View)findViewById(R.id.conf_chatLayer);
		mChatContentsLayer = (LinearLayout)findViewById(R.id.conf_chat_contentsLayer);
			
		mChat = (EditText)findViewById(R.id.conf_chat_et);
		// The visible-password variation together with no-suggestions keeps the keyboard from
		// offering predictions or composing text in the chat box.
		mChat.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		
		mBtnUserList = (ImageButton)findViewById(R.id.conf_btn_userList);	
		mUserListLayer = (View)findViewById(R.id.conf_userListLayer);
		// Raises the user list above its siblings. invalidate asks for a redraw in the new order.
		mUserListLayer.bringToFront();
		mUserListLayer.invalidate();

		// 사용자 목록 정렬 Spinner
		mUserListAlignType = (Spinner)findViewById(R.id.conf_userlist_align_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.userlist_order_arr));
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
		mUserListAlignType.setAdapter(adapter);
		mUserListAlignType.setOnItemSelectedListener(onUserListAlignTypeSelectedListener);
		
		mUserListView = (ListView)findViewById(R.id.conf_userlist_view);
		
		mUserSearchBox = (EditText)findViewById(R.id.conf_userlist_searchbox);
		mUserSearchBox.addTextChangedListener(mOnUserListSearchListener);
		findViewById(R.id.conf_userlist_search_clear).setOnClickListener(this);
		
		mConfUserListAdapter = new ConfUserListAdapter(this, R.layout.item_conf_userlist, mConfUserList);
		mUserListView.setAdapter(mConfUserListAdapter);
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == true) {
			mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
			// In non-mixing mode, a plain tap on a list row switches the shown screen. There is no
			// drag in this mode.
			mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position,
						long arg3) {
					changeNonMixingScreen(position);
				}
			});
		} else {
			mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
			// In mixing mode, a long press starts a drag only for the presider and only when the
			// conference type is not 8. The list position travels as a string in both the clip
			// data and the local state. The handler always returns true, so the long press is
			// consumed even when no drag starts.
			mUserListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View v,
						int position, long id) {
					if (mIsPresider == true && mMvConfType != 8) {
						dragUserListPosition = position;
						
						ClipData.Item item = new ClipData.Item(dragUserListPosition + "");
						String[] clipDescription = new String[1];
						clipDescription[0] = ClipDescription.MIMETYPE_TEXT_PLAIN;
						ClipData dragData = new ClipData(dragUserListPosition + "",
								clipDescription, 
								item);
						View.DragShadowBuilder myShadow = new MvDragShadowBuilder(v);
						
						v.startDrag(dragData, myShadow, dragUserListPosition + "" , 0);
						
						hideUserListLayer();
					}
					return true;
				}
			});
		}
		
		
		mPresiderDialog = new PresiderDialog(this);
		mPresiderDialog.setOnPresiderDialogListener(mPresiderDialogListener);
		
		mPresiderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Clearing the flag on dismiss lets onDragStart capture a user image again.
				mIsCaptureStarted = false;
				
			}
		});
		
		mConfLayoutDialog = new ConfLayoutDialog(this);
		
		if(isTablet() == true) {
			// The layout dialog shows 5 columns on tablets and 3 on phones.
			mConfLayoutDialog.setCols(5);
		} else {
			mConfLayoutDialog.setCols(3);
		}
		
		mConfLayoutDialog.setConfLayoutDialogListener(new ConfLayoutDialog.ConfLayoutDialogListener() {
			@Override
			public void onConfirm(int layout_type) {
				// Only the presider can change the layout. Layout types 1 and 8 need view mode 1,
				// which is sent only if the room is not already in that mode. Every other layout
				// sends mode 0 each time.
				if(mIsPresider == true) {
					mMvManager.sendVideoLayout(layout_type);
					if(layout_type == 1 || layout_type == 8) {
						if(mMode != 1) mMvManager.sendViewMode(1);
					} else {
						mMvManager.sendViewMode(0);
					}
				}
				
			}
		});
		
		
		mConfConfigDialog = new ConfConfigDialog(this);
		// The title feature must be requested before the dialog's content is set up.
		// ColorDrawable(0) is fully transparent, so only the dialog's own layout is visible.
		mConfConfigDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfConfigDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mConfConfigDialog.setConfConfigDialogListener(new ConfConfigDialog.ConfConfigDialogListener() {
			
			@Override
			public void onConfirm(ConfConfig newConfig) {
				// Permissions are resent on every confirm. Title/password, video settings and
				// extra info are sent only when they differ from the current values.
				mMvManager.sendRoomAuthInfo(newConfig.isAudio(), newConfig.isBoard(), newConfig.isScreenShare(), 
						newConfig.isShareOption(), newConfig.isTextChat(), newConfig.isRecord(), 
						newConfig.isSaveAndPrint(), newConfig.isEraseAll());
				
				if(!mConfConfig.getTitle().equals(newConfig.getTitle()) || 
						!mConfConfig.getPassword().equals(newConfig.getPassword())) {
					mMvManager.sendConfTitlePwd(newConfig.getTitle(), newConfig.getPassword());
				}
				
				if(!mVideoSettingInfo.getCaptureSize().equals(newConfig.getCaptureSize()) ||
						!mVideoSettingInfo.getQuality().equals(newConfig.getQuality()) ||
						!mVideoSettingInfo.getFramerate().equals(newConfig.getFramerate())) {
					
					mVideoSettingInfo.setCaptureSize(newConfig.getCaptureSize());
					mVideoSettingInfo.setQuality(newConfig.getQuality());
					mVideoSettingInfo.setFramerate(newConfig.getFramerate());
					
					// These settings are held as strings and parsed here, so a non-numeric value
					// throws NumberFormatException before anything is sent.
					mMvManager.sendRoomVideoSettingInfo(Integer.parseInt(newConfig.getCaptureSize()), 
							Integer.parseInt(newConfig.getQuality()), Integer.parseInt(newConfig.getFramerate()));
				}
				
				if(Integer.parseInt(mExtraInfo.getMaxUserCount()) != newConfig.getMaxuser() ||
						mExtraInfo.isCloseWithHost() != newConfig.isHostClose()) {
					
					// Only the max user count and the host-close flag come from the dialog. The
					// remaining fields are echoed back from the current extra info so they stay
					// unchanged.
					mMvManager.sendRoomExtraInfo(newConfig.getMaxuser(), mExtraInfo.getLeftWindowVisible(), mExtraInfo.isFullScreenMode(), 
							newConfig.isHostClose(), mExtraInfo.isHostIsCreator(), mExtraInfo.isNoticeChatting());
				}
			}
		});
		
		
		mCamOffAllBtn = (Button)findViewById(R.id.conf_userlist_mic_btn);
		mMicOffAllBtn = (Button)findViewById(R.id.conf_userlist_cam_btn);
		mRavishPresidentBtn = (Button)findViewById(R.id.ravish_president_btn);
		mCamOffAllBtn.setOnClickListener(this);
		mMicOffAllBtn.setOnClickListener(this);
		mRavishPresidentBtn.setOnClickListener(this);
		
		
		findViewById(R.id.coference_room_layout).setOnDragListener(mDragListener);
		
		// mic button onclick
		mMicBtn = (CheckBox)findViewById(R.id.conf_btn_mic);
		
		mMicBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				// mAuthInfo must be set before the first click. Without audio permission, the
				// checkbox is forced back to unchecked so it never shows the mic as on.
				if (mAuthInfo.isAudio() == true) {
					mSetting.setMicOn(((CheckBox)arg0).isChecked());
					// Reloads the device-setting fragment so it reflects the mic state just
					// changed here.
					mDeviceSettingFragment.loadSettings();
					
					
					if (mSetting.isMicOn() == true) {
						Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_on), Toast.LENGTH_LONG)
									.show();
					} else {
						Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_off), Toast.LENGTH_LONG)
						.show();
					}

				} else {
					mMicBtn.setChecked(false);
					Toast.makeText(ConferenceRoomActivity.this, getString(R.string.toast_msg_mic_not_authorized), Toast.LENGTH_LONG).show(); 
				}
			}
		});
		
		
		mConfigBtn = (ImageButton)findViewById(R.id.conf_btn_config);
		mLayoutBtn = (ImageButton)findViewById(R.id.conf_btn_layout);
		mConfigBtn.setOnClickListener(this);
		mLayoutBtn.setOnClickListener(this);
		mLayoutBtn.bringToFront();
		mConfigBtn.bringToFront();
		((TextView)findViewById(R.id.conf_userListTv)).setText(R.string.msg_userlist);
		
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
			((TextView)findViewById(R.id.conf_select_user_Tv)).setVisibility(View.GONE);
		} else if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == true) {
			((TextView)findViewById(R.id.conf_select_user_Tv)).setText(R.string.msg_selectShowUser);
			((TextView)findViewById(R.id.conf_select_user_Tv)).setVisibility(View.VISIBLE);
		}
		if(isTablet() == true) {
			mVideoToggleBtn = (CheckBox)findViewById(R.id.video_show_toggle_btn);
			mVideoToggleBtn.setOnCheckedChangeListener(mVideoToggleChangeListener);
		}
		mRightLayer = (LinearLayout)findViewById(R.id.conf_video_rightLayer);
		mVideoLayer.setOnTouchListener(this);
		mConfMenuLayer.setOnTouchListener(this);
		mUserListLayer.setOnTouchListener(this);
		mConfTopLayer.setOnTouchListener(this);
		
		if(MvConstants.CONFERENCE_TEXT == true) {
			((TextView)findViewById(R.id.conf_btn_doc_title)).setText(R.string.confmenu_doc);
			((TextView)findViewById(R.id.conf_btn_video_title)).setText(R.string.confmenu_video);
		} else {
			((TextView)findViewById(R.id.conf_btn_doc_title)).setText(R.string.classmenu_doc);
			((TextView)findViewById(R.id.conf_btn_video_title)).setText(R.string.classmenu_video);
		}
		
		// From here on, all menu button clicks are routed through onClick in this activity.
		findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_chat).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_setting).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_setting_statusbar).setOnClickListener(this);
		
		findViewById(R.id.conf_btn_layer_leave).setOnClickListener(this);
		findViewById(R.id.conf_btn_chat_title).setOnClickListener(this);
		
		if(!isTablet()) findViewById(R.id.conf_btn_layer_more).setOnClickListener(this);
		
		findViewById(R.id.conf_btn_layer_callinfo).setOnClickListener(this);
		findViewById(R.id.conf_btn_layer_invite).setOnClickListener(this);
		
		mBtnChat.setOnCheckedChangeListener(this);
		mBtnSetting.setOnCheckedChangeListener(this);
		mBtnSettingStatusbar.setOnClickListener(this);
		if(!isTablet()) mBtnMore.setOnCheckedChangeListener(this);
		mBtnCallInfo.setOnCheckedChangeListener(this);
		mBtnSettingStatusbar.setOnCheckedChangeListener(this);
		mBtnInvite.setOnCheckedChangeListener(this);

		findViewById(R.id.conf_chat_btn_close).setOnClickListener(this);
		findViewById(R.id.conf_chat_sendBtn).setOnClickListener(this);
		
		mBtnUserList.setOnClickListener(this);
		findViewById(R.id.conf_btn_closeUserList).setOnClickListener(this);
		
		mErrMsgDialog = new AlertDialog.Builder(this);
		mErrMsgDialog.setTitle(getString(R.string.notice));
		mErrMsgDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Result code 100 is set before closing so the caller can tell this exit apart
				// from a normal leave.
				setResult(100);
				conferenceClose(true);
			}
		});
		
		setSoftKeyboardDetector(new SoftKeyboardDetectorView.OnSoftKeyboardListener() {
			
			
			@Override
			public void onShow() {
				((ScrollView)mChatContentsLayer.getParent()).fullScroll(View.FOCUS_DOWN); // Chat Layer Focus to bottom
				if(isTablet() == true && mStatusBarLayer != null) {
					mIsKeyboardShown = true;
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onHidden() {
				// The status bar comes back only in mode 0, or in other modes while the right
				// layer is visible. Otherwise mIsKeyboardShown stays true. The refresh is posted
				// so it runs after this callback returns.
				if(isTablet() == true && mStatusBarLayer != null 
					&& ((mMode == 0)
					|| (mMode != 0 && mRightLayer.getVisibility() == View.VISIBLE))) {
					
					mIsKeyboardShown = false;
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							try {
								notifyStatusBarChange();
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
					});
				}
			}
		});
		
		mDataUpDownDialog = new DataUpDownDialog(this);

		mDataUpDownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				mMvManager.cancelImageUpload();
				showConferenceToast(getString(R.string.msg_conf_cancel_upload));
			}
		});

		
		setConferenceRunningTime();
		
		showSubLayer();

		setAnimation();
		
		mAlertPPT = new NotifyDialog(this, getString(R.string.filetype_ppt_alert));
		mFlowInfoMapByUserIndex = new HashMap<Integer, FlowInfo>();
		
		MVUtil.setContext(this);
		
		// Each bringToFront puts that view above its siblings, so the later calls win. The option
		// layer ends up on top.
		mConfTopLayer.bringToFront();
		mBtnUserList.bringToFront();
		mMicBtn.bringToFront();
		mUserListLayer.bringToFront();
		if(!isTablet()) mMenuMoreLayer.bringToFront();
		mDeviceSettingLayer.bringToFront();
		mCallStatusLayer.bringToFront();
		mConfMenuLayer.bringToFront();
		mOptionLayer.bringToFront();
		
		if(isTablet() == true && MvConstants.JSP_WEB == false) {
			findViewById(R.id.conf_btn_layer_invite).setVisibility(View.GONE);
		}
		
		/* 채팅창 뒤로 클릭이 관통되는 것 방지 */
		mChatLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// Non-mixing mode hides the remote video view from the start.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mMixingReserve = MixingReserveType.NON_MIXING;
			mRemoteVideoView.setVisibility(View.GONE);
		}

		mStatusBarLayer.setOnSingleVideoTapListener(new StatusBarLayer.OnSingleVideoTapListener() {
			
			@Override
			public void onVideoDoubleTap(final ConferenceUser cu) {
				// Double taps on the local user's own video are ignored.
				if(!mReqConfParam.getUserid().equals(cu.getUserID())) {
					int channel = cu.getChannel();
					if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
						// A user is selected only when no one is selected yet, the mode is 0, the
						// user's video state is 0 and that user has no flow-control notice. Any
						// double tap while a user is already shown, or outside mode 0, clears the
						// selection instead.
						if(mSetShowUserVideo == false && mMode == 0) {
							
							if(cu.getVideoState() == 0) {
								Integer userIndex = cu.getUserIndex();
								
								FlowInfo getFlowInfo =  mFlowInfoMapByUserIndex.get(userIndex);
								
								
								if(getFlowInfo == null || !getFlowInfo.getShowFlowControl()) {
									mSetShowUserVideo = true;
									mMvManager.setVideoChannelSelect(channel);
									mShowingUser = cu;
									
									// If the video size is not known yet, setIndividualVideo is
									// skipped here. mShowingUser is still recorded.
									if(mShowUserVideoWidth > 0 && mShowUserVideoHeight > 0) {
										setIndividualVideo();
									}
								}
							}
						} else {
							
							mSetShowUserVideo = false;
							mShowingUser = null;
							mMvManager.setVideoChannelSelect(4096);
							mStatusBarLayer.setVisibility(View.INVISIBLE);
							
							// Views are cleared and rebuilt in a posted runnable. Any exception is
							// only printed, so a failed refresh leaves the status bar invisible.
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
					}
				}
			}
			
			@Override
			public void onSingleTapEvent() {
				// A single tap also ends any pending capture, so a later drag can start a new one.
				mIsCaptureStarted = false;
				
				toggleSubLayer();
			}

			@Override
			public void onLongTouchEvent(ConferenceUser cu) {
				hideSubLayer();
				if(mIsPresider == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false && mIsPresider == true) {
					// Passing true marks a user other than oneself. The dialog gets the user only
					// after show() has been called.
					if(cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
						mPresiderDialog.show(true);
					} else {
						mPresiderDialog.show(false);
					}
					mPresiderDialog.setConfUser(cu);
				}
				
			}

			@Override
			public void onDragStart(ConferenceUser cu) {
				// mIsCaptureStarted stops a second capture while one is still pending. It is reset
				// by a single tap or by the presider dialog's dismissal.
				if(mIsPresider == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false && mIsCaptureStarted == false) {
					mDragUser = cu;
					hideSubLayer();
					captureUserImage(cu);
				}
			}
		});
		
	
		mFlowControlAntennaIV = (ImageView) findViewById(R.id.conf_network_antenna);
		
	    // Initial flow-control state. A remaining time of -1 means no receive toast is counting
	    // down.
	    mReceiveState = 0;
		mTransmitState = 1;
		mIsTransmitToastOn = false;
		mReceiveToastRemainTime = -1;
			
	    // get LayoutInflater with Context(This)
		mToastInflater = getLayoutInflater();
		mToastLayout = mToastInflater.inflate(R.layout.toast_flowcontrol,
		                               (ViewGroup) findViewById(R.id.toast_layout_flowcontrol));
		
	
		mToastText = (TextView)mToastLayout.findViewById(R.id.toast_msg_flowcontrol);
		
		startVideoRotateThread();
    }// End onCreate

	
}
