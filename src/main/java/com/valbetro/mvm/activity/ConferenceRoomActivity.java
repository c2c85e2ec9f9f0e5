package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    // Receive Message type Action
    // 메시지 타입에 대한 resId, toast resid 같은거 정리해야할 듯... static int
    public static final int HD_HIDE_SUBLAYER = 10000;
    /**
     * Message codes share one switch in mHandler, so every value must stay distinct. The first
     * digit groups them: 1 for the sub layer and timer, 2 for video, agenda and devices, 3 for
     * zoom, 4 for reconnect.
     */
    public static final int HD_SET_RUNNINGTIME = 10001;
    public static final int HD_VIDEO_UI_INIT = 20000;
    public static final int HD_SET_AGENDA_IMAGE = 20001;
    public static final int HD_CAMERA_CHANGE = 20002;
    public static final int HD_SPEAKER_CHANGE = 20003;
    public static final int HD_MIC_CHANGE = 20004;
    public static final int IMAGE_ROTATE_JOB_DONE = 20005;
    public static final int HD_BOARD_ZOOM = 20006;

    public static final int HANDLE_ZOOM_TOGGLE = 30000;

    public static final int RECONNECT_SUCCESS = 40000;

    public static final int RECEIVE_TOAST = 100;
    public static final int TRANSMIT_TOAST = 200;

    /**
     * Receive and transmit states are kept in separate fields, so reusing 0 in both sets does not
     * clash.
     */
    public static final int RECEIVE_STATE_GOOD = 0;
    public static final int RECEIVE_STATE_BAD = 1;
    public static final int TRANSMIT_STATE_NONE = 0;
    /**
     * Transmit states go from NONE at 0 up to WORST at 3.
     */
    public static final int TRANSMIT_STATE_GOOD = 1;
    public static final int TRANSMIT_STATE_BAD = 2;
    public static final int TRANSMIT_STATE_WORST = 3;

    private static final int CONTACT_PICKER = 101;

    private Animation mBottomMenuToggleOnAnim;
    private Animation mBottomMenuToggleOffAnim;
    private Animation mTopMenuToggleOnAnim;
    private Animation mTopMenuToggleOffAnim;
    private Animation mRightLayerToggleOnAnim;
    private Animation mRightLayerToggleOffAnim;
    private Animation mDrawToolUpAnim;
    private Animation mDrawToolDownAnim;

    private Animation mRightPresiderShowAnim;
    private Animation mRightPresiderHideAnim;
    private Animation mUserListToggleOnAnim;
    private Animation mUserListToggleOffAnim;
    private Animation mUserListBtnShowAnim;
    private Animation mUserListBtnHideAnim;

    private Timer mHideSubLayerTimer;
    private Timer mSendViewModeTimer;
    private Thread mVideoRotateThread;

    public static final int MAX_BUFFERING_TIME = 3;
    public static final int FLEXIBLE_TIME = 2;

    /**
     * Created with the activity, so posted work runs on the same thread as mHandler.
     */
    private Handler mMixerHandler = new Handler();

    private boolean mIsFirstViewMode = true;
    private boolean mIsKeyboardShown = false;
    private boolean mForceLogin = false;
    private boolean mShouldCh1Refresh = false;
    private boolean mIsStatusBarAdded = false;
    private boolean isCallBackViewMode;
    private boolean mOnPause;

    private boolean mCameraRestartReserve;

    private boolean mIsPresider = false;

    /**
     * Starts at -1 until a version is known.
     */
    private int mCpsVersion = -1;
    /**
     * This is a nullable Boolean, so null stands for a third, uninitialised state. Unboxing it
     * while it is null throws NullPointerException.
     */
    private Boolean mIsSelInit = null;

    private long mStartTime = 0;
    /**
     * Starts at -1 until an open type is known.
     */
    private int mRoomOpenType = -1;

    private Map<String, BoardData> mAgendaMap = new Hashtable<>();
    private List<ConferenceUser> mConfUserList = new ArrayList<>();
    private String mCurrentRemoteUserID;
    private String mScreenShareUserID;
    private BoardData mCurrentAgenda, mDrawCompleteAgenda;
    private String mLastAgenda;
    private String mWhiteBoardAgenda;
    private int mLastAgendaZoomInt;
    private int[] mLastScrollPoint;

    private boolean mIsUnlocked;
    private boolean mConfOpenFlag;

    /**
     * This map is static, so it is shared by every instance of this activity and outlives any
     * single one.
     */
    public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<String, ConferenceUser>();
    /**
     * The same users are also indexed by channel number and, below, by user index. All three maps
     * must be kept in step when users join or leave.
     */
    public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<>();
    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();

    private int mMaxChannel = 0;
    private boolean mIsFinished = false;
    private boolean mScreenShareStart = false;

    /** Media Mode */
    private int mBadSignalCnt = 0;
    private int mMediaState = 0;
    private boolean mShowMedia = false;
    private boolean mIsMediaMode;
    private boolean mIsCameraOff = false;
    private boolean mIsTransmitToastOn;
    private boolean mIsShowMenu, mSetShowUserVideo;
    private boolean mIsShowToggleVideo = false;
    private boolean mIsDoc = false;
    private int mMode = -1;
    private int mShowUserVideoWidth, mShowUserVideoHeight;

    /**
     * USER_ME is 0, ahead of the selected and unselected values.
     */
    public static final int USER_SELECTED = 1;
    public static final int USER_UNSELECTED = 2;
    public static final int USER_ME = 0;

    /** Media Mode */

    private ConferenceUser mShowingUser, mShowingNonMixingUser;

    private int mReceiveToastRemainTime;
    private int mTransmitState;
    private int mReceiveState;

    private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();

    /**
     * Starts as NOT_SET until a mixing change is reserved.
     */
    private MixingReserveType mMixingReserve = MixingReserveType.NOT_SET;

    private LinearLayout mRightLayer;

    private ImageButton mConfigBtn;
    private ImageButton mLayoutBtn;
    private ImageButton mBtnUserList;
    private CheckBox mVideoToggleBtn;
    private ToggleButton mBtnChat;
    private ToggleButton mBtnCallInfo;
    private ToggleButton mBtnInvite;
    private ToggleButton mBtnMore;
    private ToggleButton mBtnSetting;
    private ToggleButton mBtnSettingStatusbar;

    private TextView mRunningTimeView;

    private Setting mSetting;

    private ImageView mVideoImage;
    private ImageView mDocImage;

    private DeviceSettingFragment mDeviceSettingFragment;
    private MenuMoreFragment mMenuMoreFragment;
    private OptionFragment mOptionFragment;
    private CallInfoFragment mCallInfoFragment;
    private InviteFragment mInviteFragment;
    private WebShareFragment mWebShareFragment;
    private CanvasFragmenet mCanvasFragment;
    private StatusBarLayer mStatusBarLayer;

    private RadioButton mShowRemoteUser;

    private View mChatLayer;

    private ViewGroup mDeviceSettingLayer;
    private ViewGroup mMenuMoreLayer;
    private ViewGroup mOptionLayer;
    private ViewGroup mCallStatusLayer;
    private ViewGroup mInviteLayer;
    private ViewGroup mWebShareLayer;
    private ViewGroup mCanvasLayer;
    private ViewGroup mConfMenuLayer;
    private ViewGroup mConfTopLayer;

    private ImageView mFlowControlAntennaIV;

    private FrameLayout mRootLayout;
    private FrameLayout mVideoLayer;

    private RelativeLayout mRemoteVideoView, mLocalVideoView;
    private RelativeLayout mMediaView;
    private RelativeLayout mMediaLayout;

    private LinearLayout mVideoLayoutPhone;

    private ExitDialog mExitDialog;
    private NotifyDialog mAlertPPT;
    private ConfConfigDialog mConfConfigDialog;
    private ConfLayoutDialog mConfLayoutDialog;
    private ConfirmDialog mForceLoginDialog;
    private ConfirmDialog mSmsInviteDialog;
    private ConfirmDialog mLeaveDialog;
    private PresiderDialog mPresiderDialog;
    private DataUpDownDialog mDataUpDownDialog;
    ReconnectDialog mReconnectDialog;

    private int mRightViewWidth;

    private EditText mChat;
    private LinearLayout mChatContentsLayer;

    private ConfUserListAdapter mConfUserListAdapter;
    private ListView mUserListView;
    private View mUserListLayer;
    private EditText mUserSearchBox;
    private Spinner mUserListAlignType;

    private ConferenceUser mMyConfUser;
    private ConferenceUser mDragUser;
    Bitmap mDragBitmap;

    private MvLibManager mMvManager;

    private String mConfTitle;
    private int mRoomIndex;
    private String mConfPwd;
    private int mLayoutType;

    private RoomExtraInfo mExtraInfo;

    private CheckBox mMicBtn;
    private Button mMicOffAllBtn, mCamOffAllBtn;

    private Button mRavishPresidentBtn;

    private TextView mToastText;
    private LayoutInflater mToastInflater;
    private View mToastLayout;
    private CountDownTimer mToastCountDownTimer;
    private Toast mBadSignalToast;
    private LinearLayout mIvPauseCover;

    private int mTestCameraStatus;

    private TextView mMediaMultiplierTv;

    private boolean mUseFlowControl;
    private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
    private long mConferenceJoinTime;
    private float mTotalBandWidthUp;
    private float mTotalBandWidthDown;
    
    private long mServerTimeDiff;
    /**
     * Starts at -1 until a remote camera change is reserved.
     */
    private int mCameraRemoteReserve = -1;
    
    private Thread mRunningTimeThread;

    private CpsInfo mMyCpsInfo;

    private ReqConfWebParam mReqConfParam;

    private AuthInfo mAuthInfo;

    private AuthInfo mOldRoomAuthInfo;

    ConfirmDialog mRetryDialog;

    private boolean mIsTimeInit;

    private AuthInfo mRoomAuth = new AuthInfo();

    private List<VideoPosition> mVideoPositionList = new ArrayList<>();

    private int mReNotiPeriod;

    private AuthRequstMessage mAuthRequstMessage;

    private int mMvRetryCount;
    private int mUnitCount;

    private AlertDialog.Builder mErrMsgDialog;

    private long mPrevTime = 0L;
    private int mMinInterval = 100;

    private long mWebOnmAudioOption;

    /**
     * Starts at -1, outside any valid list position, until a user row is dragged.
     */
    private int dragUserListPosition = -1;

    MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();
    private boolean mIsCaptureStarted;
    boolean mIsCaptureImageDrag;

    /**
     * Control types run 0 to 3: camera, mic, speaker, then second.
     */
    public static final int AUTH_CONTROL_CAMERA = 0;
    public static final int AUTH_CONTROL_MIC    = 1;
    public static final int AUTH_CONTROL_SPEAKER= 2;
    public static final int AUTH_CONTROL_SECOND = 3;

    private int mMvConfType;
    private ConferenceUser mAuthRequestUser;

    private ConfConfig mConfConfig = new ConfConfig();

    private Toast mFlowControlToast = null;

    // Screen Size Information
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Runs on the thread that built the activity, so every case below may touch views directly.
     * Each message's what must be one of the HD_, IMAGE_ROTATE_JOB_DONE, HANDLE_ZOOM_TOGGLE or
     * RECONNECT_SUCCESS codes; any other value falls through untouched.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case HD_HIDE_SUBLAYER:
                    hideSubLayer();
                    break;

                case HD_SET_RUNNINGTIME:
                    setConferenceRunningTime();
                    break;

                case HD_VIDEO_UI_INIT:
                    if (isTablet()) {
                        // An arg1 of 0 selects the document layout; any other value selects the
                        // video layout. Phones ignore this message entirely.
                        boolean doc = (msg.arg1 == 0);
                        setTabletVideoUI(doc);
                    }
                    break;

                case HD_SET_AGENDA_IMAGE:
                    setAgendaImageAct();
                    break;

                case HD_CAMERA_CHANGE:
                    setCameraMode(msg.arg1);
                    break;

                case HD_SPEAKER_CHANGE:
                    // Passes the opposite of the stored setting, so each message toggles the
                    // speaker once.
                    onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
                    break;

                case HD_MIC_CHANGE:
                    // Toggles the microphone the same way, from the opposite of the stored
                    // setting.
                    onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
                    break;

                case HD_BOARD_ZOOM:
                    // Restores the last stored zoom step. If a scroll point was recorded, the view
                    // is put back at the origin.
                    mCanvasFragment.setZoomScaleInt(mLastAgendaZoomInt);
                    if (mLastScrollPoint != null)
                        mCanvasFragment.setImageScroll(0, 0);
                    break;

                // msg.obj must be a String, or the cast below throws ClassCastException. The
                // upload dialog and the manager must already exist, since both are used without a
                // null check.
                case IMAGE_ROTATE_JOB_DONE:
                    mDataUpDownDialog.dismiss();

                    // The next agenda index is created before the upload so the image is sent
                    // under that new page index.
                    String strPageIdx = createNextAgenda();

                    mMvManager.uploadImage(strPageIdx, (String)msg.obj, "");
                    break;

                case HANDLE_ZOOM_TOGGLE:
                    mCanvasFragment.getDrawToolMenu();

                    // The top layer's visibility decides the direction, so one message both shows
                    // and hides the sub layers.
                    if (mConfTopLayer.getVisibility() == View.VISIBLE)
                        hideSubLayer();
                    else
                        showSubLayer();

                    FrameLayout.LayoutParams lp =
                            (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
                    if (mCanvasLayer.getTop() != 0) {
                        lp.topMargin = 0;
                        lp.bottomMargin = 0;
                    }
                    else {
                        lp.topMargin = 0;
                        lp.bottomMargin = 0;
                    }

                    // On tablets the canvas width leaves out the right layer while it is shown.
                    // For example, a 1280-wide canvas layer with a visible 320-wide right layer
                    // gives a 960-wide canvas.
                    if (isTablet())
                        mCanvasFragment.resizeCanvas(mCanvasLayer.getWidth()
                                        - (mRightLayer.getVisibility() == View.VISIBLE ?
                                        mRightLayer.getWidth() : 0),
                                mCanvasLayer.getHeight());
                    else
                        mCanvasFragment.resizeCanvas(lp.width, lp.height);
                    break;

                // Both link states are reset to good before the antenna icon is refreshed.
                case RECONNECT_SUCCESS:
                    mReconnectDialog.dismiss();
                    mReceiveState = RECEIVE_STATE_GOOD;
                    mTransmitState = TRANSMIT_STATE_GOOD;
                    setFlowControlAntennaIV();
                    break;
            }
            // Returning false leaves the message marked unhandled, so Handler.handleMessage still
            // runs after this callback.
            return false;
        }
    });

    private boolean mOnRetry = false;

    private class AuthRequstMessage {
        int userIndex;
        int authType;
        /**
         * Held as an int, not a boolean.
         */
        int isReject;
    }
}
