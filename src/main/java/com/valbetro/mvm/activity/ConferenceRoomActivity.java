/*
 * Runs one conference room: it takes connection and room parameters from the launching intent,
 * connects and logs in through the MvLibManager singleton, opens or joins the room, and then
 * reacts to the server callbacks delivered to mMvListener. Those callbacks keep three user maps
 * (by user ID, channel and user index), the user list adapter and the status bar layer in step,
 * and switch the screen among the video, document, media, second-video and web-share modes. Work
 * started on timers or worker threads comes back to the main thread through mHandler messages.
 * onCreate must run first, and the canvas fragment's load callback then starts the connection.
 */
package com.valbetro.mvm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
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
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.MVSize;
import com.valbetro.mvm.model.MediaShareInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.RoomExtraInfo;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.model.UserDeviceInfo;
import com.valbetro.mvm.model.UsiResult;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.net.MvRequest;
import com.valbetro.mvm.net.callback.AsyncCallBack;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.SoftKeyboardDetectorView;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;
import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for checked changes, clicks, touches and radio groups, so one
 * onClick, one onTouch and two onCheckedChanged overloads dispatch on the view ID for most
 * controls registered in onCreate.
 */
public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    // Receive Message type Action
    // 메시지 타입에 대한 resId, toast resid 같은거 정리해야할 듯... static int
    public static final int HD_HIDE_SUBLAYER = 10000;
    /**
     * These codes are the what values that mHandler switches on. Several callers send the raw
     * numbers instead (10000, 10001, 20000, 20001, 20002, 20006, 40000), so a changed value here
     * must also be changed at those sendMessage and Message.obtain calls.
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

    /**
     * RECEIVE_TOAST and TRANSMIT_TOAST match the type argument of showFlowControlToast, where the
     * callers pass the literals 100 and 200 rather than these names.
     */
    public static final int RECEIVE_TOAST = 100;
    public static final int TRANSMIT_TOAST = 200;

    /**
     * The receive and transmit states pick the antenna icon in setFlowControlAntennaIV: any
     * receive state other than 0 moves to the second row of icons, and transmit states 0 and 1
     * share one icon in each row.
     */
    public static final int RECEIVE_STATE_GOOD = 0;
    public static final int RECEIVE_STATE_BAD = 1;
    public static final int TRANSMIT_STATE_NONE = 0;
    public static final int TRANSMIT_STATE_GOOD = 1;
    public static final int TRANSMIT_STATE_BAD = 2;
    public static final int TRANSMIT_STATE_WORST = 3;

    /**
     * Same value as the request code 101 that both invite listeners pass to startActivityForResult
     * and that onActivityResult tests for; those sites use the literal.
     */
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

    /**
     * Scheduled with a task that posts HD_HIDE_SUBLAYER. showSubLayer cancels it and builds a new
     * Timer each time, because a cancelled java.util.Timer rejects further schedule calls.
     */
    private Timer mHideSubLayerTimer;
    /**
     * A daemon timer created by sendViewMode that sends the local view mode 200 ms after a mode
     * change; sendViewModeCancel cancels a pending send.
     */
    private Timer mSendViewModeTimer;
    /**
     * Set only on tablets by startVideoRotateThread and cleared by stopVideoRotateThread after a
     * join.
     */
    private Thread mVideoRotateThread;

    /**
     * onNetworkState computes the receive warning time as mReNotiPeriod + 3 + 2, the same numbers
     * as these two constants, written there as literals.
     */
    public static final int MAX_BUFFERING_TIME = 3;
    public static final int FLEXIBLE_TIME = 2;

    /**
     * Every use in this class is removeCallbacksAndMessages(null) just before finish(); nothing
     * here posts to it.
     */
    private Handler mMixerHandler = new Handler();

    /**
     * True until the first onViewMode has run; setVideoMode uses it to force modeChange(false) on
     * that first call when document mode is not active.
     */
    private boolean mIsFirstViewMode = true;
    private boolean mIsKeyboardShown = false;
    private boolean mForceLogin = false;
    /**
     * Set when users join or leave or the layout changes on a tablet in mode 2 or 4; the next
     * onStartRecvVideo refreshes both video channels and clears it.
     */
    private boolean mShouldCh1Refresh = false;
    /**
     * Records whether mStatusBarLayer is a child of mVideoLayer, so the add and remove calls in
     * onViewMode and conferenceClose are not repeated; adding a view that already has a parent
     * throws.
     */
    private boolean mIsStatusBarAdded = false;
    private boolean isCallBackViewMode;
    /**
     * Set at the start of onPause and cleared in onResume. Fragment creation, remote device
     * settings, flow-control toasts and the tablet rotation thread all skip their work while it is
     * set.
     */
    private boolean mOnPause;

    /**
     * Set by onResume when the saved camera status is 2 (sending stopped); the next setCameraMode
     * with index 0 or 1 restarts the camera once, in mixing deployments, and clears it.
     */
    private boolean mCameraRestartReserve;

    private boolean mIsPresider = false;

    /**
     * -1 until onCpsVersion or onCpsVersions arrives; onScreenShareInfo takes its mode-2 path when
     * the value is 0 or at least 5900.
     */
    private int mCpsVersion = -1;
    private Boolean mIsSelInit = null;

    /**
     * 0 until onConfCreateTime stores the room creation time, or setConferenceRunningTime falls
     * back to the current time when it starts the timer thread.
     */
    private long mStartTime = 0;
    /**
     * -1 until set; 0 opens the room, 1 joins by room index.
     * Stays -1 when the intent has no "roomOpenType" extra.
     */
    private int mRoomOpenType = -1;

    /**
     * BoardData by agenda string, filled by putAgendaData, which also keeps the greatest key seen
     * in mLastAgenda.
     */
    private Map<String, BoardData> mAgendaMap = new Hashtable<>();
    /**
     * Backing list of mConfUserListAdapter; alignUserList sorts it in place and moves the presider
     * to index 0.
     */
    private List<ConferenceUser> mConfUserList = new ArrayList<>();
    /**
     * User ID of the remote user whose video is targeted. changeRemoteUser never sets it to the
     * local user; when that user leaves, leaveConferenceUser picks the remaining user on the
     * lowest channel.
     */
    private String mCurrentRemoteUserID;
    private String mScreenShareUserID;
    /**
     * Compared by reference in setAgendaImage and setAgendaImageAct, so an agenda is requested
     * again only when a different BoardData object becomes current.
     */
    private BoardData mCurrentAgenda, mDrawCompleteAgenda;
    private String mLastAgenda;
    private String mWhiteBoardAgenda;
    /**
     * Zoom from board event 11; HD_BOARD_ZOOM applies it to the canvas and onDrawData stamps it on
     * every incoming drawing.
     */
    private int mLastAgendaZoomInt;
    private int[] mLastScrollPoint;

    private boolean mIsUnlocked;
    private boolean mConfOpenFlag;

    /**
     * Static, so it outlives one activity instance; onCreate clears it before the new room's users
     * arrive.
     */
    public static Map<String, ConferenceUser> mConferenceUserMapByUserID = new HashMap<String, ConferenceUser>();
    /**
     * The same users are also indexed by channel number and, below, by user index. All three maps
     * must be kept in step when users join or leave.
     * This map also serves as the lock for updates to all three user maps.
     */
    public SparseArray<ConferenceUser> mConferenceUserMapByChannel = new SparseArray<>();
    /**
     * A SparseArray keeps its keys sorted, so getAllConfUsers and the search filter walk users in
     * ascending user index.
     */
    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<>();

    /**
     * Highest channel known to hold a user. leaveConferenceUser scans channels 0 to this value, so
     * it must never be below a key of mConferenceUserMapByChannel; join and channel-change events
     * only raise it.
     */
    private int mMaxChannel = 0;
    /**
     * Set by conferenceClose; afterwards setCameraMode only finishes the activity, which catches
     * camera messages still queued after a close.
     */
    private boolean mIsFinished = false;
    /**
     * True between the start and stop of a screen share; while set, the PiP radio selection and
     * changeNonMixingScreen refuse to switch to another user.
     */
    private boolean mScreenShareStart = false;

    /** Media Mode */
    private int mBadSignalCnt = 0;
    /**
     * Play state from the last media share event. A value of 0 makes the media handlers detach
     * mMediaView and show the pause cover.
     */
    private int mMediaState = 0;
    /**
     * Whether the shared media carries video; updated only when the media event's state flag is
     * false.
     */
    private boolean mShowMedia = false;
    private boolean mIsMediaMode;
    private boolean mIsCameraOff = false;
    private boolean mIsTransmitToastOn;
    private boolean mIsShowMenu, mSetShowUserVideo;
    private boolean mIsShowToggleVideo = false;
    private boolean mIsDoc = false;
    /**
     * Current room view mode, -1 until the first onViewMode. Values handled are 0 video, 1
     * document, 2 media or screen share, 4 second video and 5 web share.
     */
    private int mMode = -1;
    /**
     * Decoded size of channel 0 from onRecvVideoSizeChanged; setIndividualVideo fits this aspect
     * ratio into the screen.
     */
    private int mShowUserVideoWidth, mShowUserVideoHeight;

    /**
     * Same values that addConfUser passes to setSelected as literals: 0 for the local user, 1 for
     * the remote user on screen, 2 for everyone else.
     */
    public static final int USER_SELECTED = 1;
    public static final int USER_UNSELECTED = 2;
    public static final int USER_ME = 0;

    /** Media Mode */

    private ConferenceUser mShowingUser, mShowingNonMixingUser;

    /**
     * Seconds left in the receive-side warning, or -1 when none is running; the toast timer
     * decrements it once per tick.
     */
    private int mReceiveToastRemainTime;
    private int mTransmitState;
    private int mReceiveState;

    private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();

    /**
     * NON_MIXING while a non-mixing deployment has only the local user, which keeps
     * mRemoteVideoView hidden; the first extra user resets it to NOT_SET and shows the view.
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

    /**
     * 320 dp in pixels, e.g. 640 at density 2; the document and media layouts subtract it when the
     * tablet right layer is visible.
     */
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
    /**
     * Bitmap of the captured video tile, used by MvDragShadowBuilder as the drag shadow while
     * mIsCaptureImageDrag is set.
     */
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
    /**
     * Created in onCreate. Each FlowInfo merges a user's video-stop flag from device info with the
     * flow-control flag from onFlowInfo, and both go to the status bar tile together.
     */
    private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
    private long mConferenceJoinTime;
    /**
     * Running totals since entry; each call status report adds its summed bandwidth divided by
     * 8192.
     */
    private float mTotalBandWidthUp;
    private float mTotalBandWidthDown;
    
    /**
     * Local clock minus the server join time, in milliseconds; the running time subtracts it so
     * the display follows the server's clock.
     */
    private long mServerTimeDiff;
    /**
     * Last camera index chosen, or -1 before any; a remote unpause restores it, using 1 when it is
     * still -1.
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

    /**
     * One entry per mixer unit, indexed by channel, in root layout coordinates; rebuilt by
     * calcEachUserVideoPosition and read by drag capture and drop.
     */
    private List<VideoPosition> mVideoPositionList = new ArrayList<>();

    /**
     * Web option 234, read in onWebOptionRecv; it lengthens the receive warning toast.
     */
    private int mReNotiPeriod;

    private AuthRequstMessage mAuthRequstMessage;

    private int mMvRetryCount;
    private int mUnitCount;

    private AlertDialog.Builder mErrMsgDialog;

    private long mPrevTime = 0L;
    private int mMinInterval = 100;

    /**
     * Web option 202. In the user list mic click, 0 toggles the user's audio permission and 1
     * switches the user's mic device; other values do nothing.
     */
    private long mWebOnmAudioOption;

    /**
     * Row of the user list being dragged; the drop handler reads mConfUserList at this index.
     */
    private int dragUserListPosition = -1;

    MvUserListDragEventListener mDragListener = new MvUserListDragEventListener();
    /**
     * Blocks a second capture drag until the drop, drag exit, drag end, a single tap or the
     * presider dialog's dismissal clears it.
     */
    private boolean mIsCaptureStarted;
    boolean mIsCaptureImageDrag;

    public static final int AUTH_CONTROL_CAMERA = 0;
    public static final int AUTH_CONTROL_MIC    = 1;
    public static final int AUTH_CONTROL_SPEAKER= 2;
    public static final int AUTH_CONTROL_SECOND = 3;

    /**
     * Conference type from onLayoutTypeChanged; types 1 and 8 disable the mode buttons, and type 8
     * also blocks user-list drags.
     */
    private int mMvConfType;
    private ConferenceUser mAuthRequestUser;

    private ConfConfig mConfConfig = new ConfConfig();

    private Toast mFlowControlToast = null;

    // Screen Size Information
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * Built while the activity is constructed on the main thread, so it runs on the main looper
     * and timer or worker threads can hand UI work to it. Returning false lets the Handler's own
     * empty handleMessage run as well, to no effect.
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
                        // arg1 0 becomes isForce true; onRecvFirstRtpVideo is the sender here and
                        // always passes 0.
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
                    // The listener takes a pause flag, so the saved on state is negated; the same
                    // holds for the mic case below.
                    onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
                    break;

                case HD_MIC_CHANGE:
                    onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
                    break;

                case HD_BOARD_ZOOM:
                    // Restores the zoom from board event 11 and, once any drawing point has
                    // arrived, resets the image scroll to the origin.
                    mCanvasFragment.setZoomScaleInt(mLastAgendaZoomInt);
                    if (mLastScrollPoint != null)
                        mCanvasFragment.setImageScroll(0, 0);
                    break;

                case IMAGE_ROTATE_JOB_DONE:
                    // msg.obj is the saved JPEG path from rotateImage; it is uploaded under the
                    // next agenda name, e.g. "A_008" after "A_007".
                    mDataUpDownDialog.dismiss();

                    String strPageIdx = createNextAgenda();

                    mMvManager.uploadImage(strPageIdx, (String)msg.obj, "");
                    break;

                case HANDLE_ZOOM_TOGGLE:
                    // Toggles the title and menus, then resizes the canvas. On tablets the width
                    // leaves out the right layer when it is visible, e.g. 2560 minus 640 gives
                    // 1920 px.
                    mCanvasFragment.getDrawToolMenu();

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

                    if (isTablet())
                        mCanvasFragment.resizeCanvas(mCanvasLayer.getWidth()
                                        - (mRightLayer.getVisibility() == View.VISIBLE ?
                                        mRightLayer.getWidth() : 0),
                                mCanvasLayer.getHeight());
                    else
                        mCanvasFragment.resizeCanvas(lp.width, lp.height);
                    break;

                case RECONNECT_SUCCESS:
                    // Sent 3 s after onReconnectTry reports 65535, so the dialog shows the success
                    // text before closing; both link states return to good and the antenna is
                    // redrawn.
                    mReconnectDialog.dismiss();
                    mReceiveState = RECEIVE_STATE_GOOD;
                    mTransmitState = TRANSMIT_STATE_GOOD;
                    setFlowControlAntennaIV();
                    break;
            }
            return false;
        }
    });

    /**
     * Set by cpsLogin so that the next openConnection performs a full login instead of only
     * sending the server mix info; that branch clears it.
     */
    private boolean mOnRetry = false;

    /**
     * Filled by MVUtil.parseJsonData from onReqAuth. authType 2 to 8 selects the permission named
     * in the dialog, and isReject 1 marks a refusal of the local user's own request.
     */
    private class AuthRequstMessage {
        int userIndex;
        int authType;
        int isReject;
    }

	/** mv listener */
	IMvLibListener mMvListener = new IMvLibListener() {

		// After the socket opens, a guest logs in with an empty password and the user ID repeated,
		// and a member logs in with ID and password. When CODE_LOGIN is not 0 and this is neither
		// a retry nor a scheme launch, only the server mix info is sent. A failed connection shows
		// an error whose OK closes the room.
		@Override
		public void openConnection(boolean success) {
			logD("cps openConnection : " + success);
			if (success) {
				// retry count 초기화
				mMvRetryCount = 0;
				

				boolean nonMixingMode = MvConstants.DEPLOY_IS_NON_MIXING_MODE ? false : true;
				boolean serverMixingMode = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE ? true : false;
				// Client type sent with every login call: 7 on phones and 13 on tablets.
				int clientType=7;				
				
				if(isTablet())
					clientType =13;
				
				if(mReqConfParam.isGuest() == 1 ) {
					// 게스트
					mMvManager.login(mReqConfParam.getUserid(), "", mReqConfParam.getUserid(), "", Integer.parseInt(mReqConfParam.getGroupcode()),
							true,serverMixingMode, clientType,true);
				}else{
					if(MvConstants.CODE_LOGIN == 0 || mOnRetry || mReqConfParam.getIsScheme() == 1 ) {
						// A group code of "65535" is passed as the literal 65535; any other code
						// goes through Integer.parseInt, which throws NumberFormatException on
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

		// A successful login routes by mRoomOpenType: 0 opens the room directly, 1 first asks for
		// the room index of the conference code, which leads to onRoomIndex and then confJoin. Any
		// other type, or a failed login, shows the error dialog that closes the room with result
		// 100.
		@Override
		public void onLogin(String data) {
			LoginResult loginResult = MVUtil.parseJsonData(data, LoginResult.class);
			boolean success = loginResult.isSuccess();
			logD("cps onLogin : " + success + ", " + mRoomOpenType);
			if( success ) {
				// retry count 초기화
				mMvRetryCount = 0;
				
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

		// mMyCpsInfo is replaced before the success check, so it holds the failure reply too. On
		// success mConfOpenFlag tells procBoardData that the next board event 0 carries the
		// whiteboard agenda.
		@Override
		public void onConfOpen(boolean success, String data) {
			logD("cps onConfOpen : " + success + " " + data);
			mMyCpsInfo = MVUtil.parseJsonData(data, CpsInfo.class);
			if (success && mMyCpsInfo.isSuccess()) {
				mConfOpenFlag = true;
				setConferenceJoin();

				// Example: a join time 5 s behind the local clock gives 5000 ms, which
				// setConferenceRunningTime subtracts from the elapsed time.
				mServerTimeDiff = System.currentTimeMillis() - parseTime(mMyCpsInfo.getJoinTime());
				
				mMvManager.getRtpManager().setKeepPreviewSizeRatio(false);
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(ConferenceRoomActivity.this);
				alert.setCancelable(false);
				alert.setMessage(getString(R.string.conf_open_fail));
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// 100 is the result code set by every forced close in this class.
						setResult(100);
						conferenceClose(true);
					}
				});
				alert.show();
			}
		}

		// Same as onConfOpen except mConfOpenFlag stays false; a joiner learns the whiteboard
		// agenda from board event 3 with file type 8 instead.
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

		// mRoomIndex is stored even on failure. Both -1 and 65535 are treated as no such room.
		@Override
		public void onRoomIndex(boolean success, int roomIndex) {
			logD("cps getRoomIndex : " + success + " / " + roomIndex);
			mRoomIndex = roomIndex;

			if (success) {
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
			// Skipped after a login banish has set mForceLogin, since that path already shows its
			// own dialog. Otherwise the OK button ends with result -99, releases the session and
			// ends all activities.
			if(!mForceLogin) {
				getAlertDialogBuilder().setMessage(R.string.msg_network_disconnected)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
			
						if (isTablet()) {
							stopVideoRotateThread();
						}
						// -99 is also set by the leave dialog's second button and by the
						// application exit dialog.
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

		// The stored zoom is stamped on the drawing before it is drawn; the last point is kept so
		// that HD_BOARD_ZOOM knows a scroll position exists.
		@Override
		public void onDrawData(boolean success, String data) {
			logD("cps onDrawData");

			DrawData drawData = MVUtil.parseDrawData(data);
			drawData.setZoomScaleInt(mLastAgendaZoomInt);
			mCanvasFragment.drawProc(drawData);
			List<int[]> points = drawData.getPoints();
			// Only non-empty point lists update mLastScrollPoint, so an empty drawing keeps the
			// previous one.
			if( points.size() > 0 )
				mLastScrollPoint = points.get(points.size() - 1);

		}

		// A single user's permissions; isRoomAuth false makes procAuthInfo update only that
		// channel's user and, for the local channel, the local controls.
		@Override
		public void onAuthInfo(boolean success, String data) {
			procAuthInfo(data, false);
		}

		/**
		 * 방의 모드 변경
		 */
		@Override
		public void onViewMode(boolean success, int mode) {
			// Repeats of the current mode are ignored. The rest runs in order: leave any enlarged
			// single-user view when leaving mode 0, fit the status bar and toggle button to the
			// mode, hide the user list button outside mode 0, detach the media view and web layer,
			// then run the mode's setup.
			logD("cps onViewMode mode : " + mode);
			
			if( mMode == mode ) return;		// 기존 모드와 같으면 그냥 무시
			
			mMode = mode;
			
			// Leaving mode 0 drops the enlarged single-user view: channel select 4096 is sent, the
			// value every exit from that view uses, and the status bar is rebuilt.
			if( mode != 0 && 
					mSetShowUserVideo && mShowingUser != null ) {	// 사용자 비디오 가운데 보는 모드 강제 종료
				mSetShowUserVideo = false;
				mShowingUser = null;
				mMvManager.setVideoChannelSelect(4096);
				
				mStatusBarLayer.setVisibility(View.INVISIBLE);
				// The rebuild is posted so it runs on a later pass of the main loop, after the
				// layer has been made invisible.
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
				// On phones the status bar layer only lives in mVideoLayer in mode 0; other modes
				// detach it and hide all mixed video.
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
					// Layout type 100 hides the video toggle button here, in onLayoutTypeChanged
					// and in setRightAreaVisibility alike.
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
			// mMediaLayout has two fixed children; a third means mMediaView is attached, and the
			// whole class uses this child count as the attached flag.
			if( mMediaLayout.getChildCount() > 2 )
				mMediaLayout.removeView(mMediaView);	// 미디어 뷰 제거
			
			mWebShareLayer.setVisibility(View.GONE);

			// Mode 3 and unknown values fall through with no view setup, after the media and web
			// layers have already been hidden.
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
				// On tablets in non-mixing deployments, modes other than 0 hide the local preview
				// unless the right pane's toggle is checked.
				if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && mMode != 0 && !mVideoToggleBtn.isChecked()) {
					hidePreview(true);
				}
				setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
			}
			// 입장 후 첫 모드 결정
			mIsFirstViewMode = false;
		}

		// The map carries "data" as a byte array and "agenda" as a String. After the image is
		// shown its annotations are requested, which come back through onAgendaImageDrawData.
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

		// Rebuilds the user's four device slots from flat fields: 0 video state, 1 audio state, 2
		// speaker fixed at 1, 3 second video state. The join time is rewritten zero-padded, so
		// that alignUserList's string comparison sorts by time; as text "9" sorts after "10",
		// while "09" sorts before it.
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
			
			// The array is indexed by device type and written in place, the same indexing that
			// onUserDeviceInfo uses when it replaces one slot.
			UserDeviceInfo[] userDeviceInfo = cu.getUserDeviceInfo();
			userDeviceInfo[0] = videoInfo;
			userDeviceInfo[1] = micInfo;
			userDeviceInfo[2] = speakerInfo;
			userDeviceInfo[3] = secondVideoInfo;
			
			try {
				Date date = FastDateFormat.getInstance("yyyy/M/d-H:m:s").parse(cu.getJoinTime());
				cu.setJoinTime(FastDateFormat.getInstance("yyyy/MM/dd-HH:mm:ss").format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// In mixing deployments the status bar tile list follows joins and leaves, except
			// while a single user's video is enlarged.
			if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE && !mSetShowUserVideo){
				if (cu.isEnter()) {
					mStatusBarLayer.addUser(cu);
				} else {
					mStatusBarLayer.rmUser(cu);
				}
			}
			
			if( cu.isEnter()) {	// 입장한 경우
				joinConferenceUser(cu);
				// The user ID map counts the local user, so a size above 1 means a remote user is
				// present and the hidden remote view can return.
				if(mMixingReserve != MixingReserveType.NOT_SET) {
					if(mConferenceUserMapByUserID.size() > 1) {
						mMixingReserve = MixingReserveType.NOT_SET;
						mRemoteVideoView.setVisibility(View.VISIBLE);
					}
				}
			} else {	// 나간 경우
				// The leave packet is a fresh parse; the stored object is looked up by user index
				// so that the maps and adapter remove the instance they hold.
				ConferenceUser cu2 = getConferenceUserByUserIndex(cu.getUserIndex());
				if (cu2 != null) {
					if (cu2.isScreenShare()) {	// 화면공유 유저가 나간 경우 화면공유 종료 표시
						mScreenShareStart = false;
					}
					
					leaveConferenceUser(cu2);
					if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
						// A size of 1 means only the local user remains, so the remote view is
						// hidden again until someone joins.
						if(mConferenceUserMapByUserID.size() == 1) {
							mMixingReserve = MixingReserveType.NON_MIXING;
							mRemoteVideoView.setVisibility(View.INVISIBLE);
						}
					}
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

			// Tablets in modes 2 and 4 refresh both mixing channels when the right layer is shown;
			// the flag asks onStartRecvVideo to refresh again once video restarts.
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

		// Swaps the users of two channels under the map lock, e.g. A on 2 and B on 5 become A on 5
		// and B on 2. If one side is empty, the other user just moves and the old key is freed.
		@Override
		public void onChannelChanged(boolean success, int fromChannelIndex, int toChannelIndex) {
			logI("cps onChannelChanged : " + fromChannelIndex + " -> " + toChannelIndex);
			synchronized(mConferenceUserMapByChannel) {
				ConferenceUser cu1 = mConferenceUserMapByChannel.get(fromChannelIndex);
				ConferenceUser cu2 = mConferenceUserMapByChannel.get(toChannelIndex);
				
				// Both keys are removed before either put, so a move into an empty channel leaves
				// no stale entry.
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
				
				// mMaxChannel only grows here; a channel emptied by the swap is handled when a
				// later leave rescans.
				mMaxChannel = Math.max(mMaxChannel, fromChannelIndex);
				mMaxChannel = Math.max(mMaxChannel, toChannelIndex);
				
				// The local channel index follows the swap, so later comparisons with
				// getChannelIndex keep finding the local user.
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

		// conferenceClose runs with finish false so the message dialog stays on screen; its OK
		// button finishes with result 100.
		@Override
		public void onConfQuit() {
			logD("cps onConfQuit");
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
			// With CPS version 0 or at least 5900 a share start is treated as a switch to mode 2
			// with the media view attached. Older versions only flag the sharing user in the three
			// maps. A share stop re-enables the presider's mode buttons and, when no media plays,
			// detaches the media view.
			logD("cps onScreenShareInfo : " + mCpsVersion + ", " + success + ", " + isStartScreen + ", " + userIndex);

			if(success) {
				mScreenShareStart = isStartScreen;
				if (isStartScreen) {

					if (mAuthInfo.isBoard()) {
						disableModeSetting();
					}
					
					// onCpsVersions builds this number from four digits, e.g. 5, 9, 0, 0 gives
					// 5900.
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
						// The user is looked up again by ID and by channel, and each returned
						// object gets the flag.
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
					
					// With no media playing, nothing remains to show in the media layout, so the
					// view is detached and the pause cover returns.
					if( mMediaState == 0 ) {
						if( mMediaLayout.getChildCount() > 2)
							mMediaLayout.removeView(mMediaView);
						mIvPauseCover.setVisibility(View.VISIBLE);
					}
					
					mScreenShareUserID = null;
				}
			}
		}

		// Like onConfQuit, closing happens first without finishing; the dialog's OK releases the
		// session and finishes, and for a guest also ends all activities.
		@Override
		public void onConfBanish() {
			logD("cps onConfBanish");
			conferenceClose(false);
			getAlertDialogBuilder().setMessage(R.string.msg_conf_banish)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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

			// Before the local user is known, mMyConfUser is taken from the user whose channel
			// matches the local channel index.
			if( mMyConfUser == null ) {	// 나의 사용자 정보가 null 인경우: 입장시점 방어로직.
				List<ConferenceUser> users = getAllConfUsers();
				for( int i = 0; i < users.size(); i++) {
					if( users.get(i).getChannel() == mMyCpsInfo.getChannelIndex() ) {
						mMyConfUser = users.get(i);
					}
				}
			}

			// The new presider's channel must already be in the channel map; the local user is
			// presider when that user's ID equals the local login ID.
			mIsPresider = getConferenceUserByChannel(channelIndex).getUserID().equals(mReqConfParam.getUserid());
			
			if (getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()) != null) {
				mAuthInfo = getConferenceUserByChannel(mMyCpsInfo.getChannelIndex()).getAuthInfo();
			}

			// With ENABLE_PRESIDER off the local user never gets presider controls, although the
			// presider's stored AuthInfo is still upgraded below.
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
			// The presider's stored AuthInfo is replaced by an upgraded copy. For a local presider
			// it is applied with isPresiderChange true, so no grant toasts appear.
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
				
				// A non-presider may erase all only when the room permission allows it; presider
				// dialogs are dismissed so no presider action can be sent from them.
				mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
				mLayoutBtn.setVisibility(View.GONE);
				mConfigBtn.setVisibility(View.GONE);
				mCamOffAllBtn.setVisibility(View.GONE);
				mMicOffAllBtn.setVisibility(View.GONE);

				if(MvConstants.ENABLE_PRESIDER) {
					// The hand-back button is offered only to the user whose ID equals the room
					// opener's.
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

		// mForceLogin suppresses the disconnect dialog that onClosed would otherwise show.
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
			// The play state is stored before the mode check, so setMediaView can use it when the
			// room later switches to mode 2.
			logD("onMediaShareInfo");

			MediaShareInfo mediaInfo = (MediaShareInfo) MVUtil.parseMediaJson(data);

			mMediaState = mediaInfo.getPlayState();
			
			// mShowMedia changes only when the event's state flag is false.
			if( !mediaInfo.isState() ) {
				mShowMedia = mediaInfo.isVideo();
			}
			
			// 화면 공유중이거나 모드가 0, 1, 4 인 경우 무시.
			if (mScreenShareStart || mMode == 4 || mMode == 0 || mMode == 1 ) {
				return;
			}
							
			// Play states 1 and 2 with video attach the media view once, hide tablet channel 0
			// when the right pane is closed, and show the speed label; any other state detaches
			// the view and shows the cover.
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
					
					// Speed is in hundredths, e.g. 150 gives "x 1.5".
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
			// Asks whether to take over a session already logged in elsewhere; the dialog either
			// forces the login or closes the room.
			showForceLoginDialog();
		}

		@Override
		public void onRecvFirstRtpVideo(int channel, int width, int height) {
			// The video listener is installed on the first received frame. Outside media mode the
			// tablet video UI (arg1 0 means forced) and the saved camera mode are applied 100 ms
			// later, through HD_VIDEO_UI_INIT and HD_CAMERA_CHANGE.
			logD("onRecvFirstRtpVideo channel : " + channel);

			mMvManager.getRtpManager().setVideoListener(mIvideoListener);
			
			setPhoneRtpOrientation();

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
			// The state argument is not read; any call marks reception bad. Example: mReNotiPeriod
			// 10 gives a 15 s warning. A running toast and its timer are cancelled first so two
			// countdowns never overlap.
			if (mUseFlowControl) {
				mReceiveState = 1;
				setFlowControlAntennaIV();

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
			// States 0 and 1 are good sending: a transmit warning in progress is ended and any
			// remaining receive warning is shown again for its remaining seconds. States 2 and 3
			// start a 60 s transmit warning of type 200 with the bad or worst text.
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
			// Stores the layout and conference type, updates list, dialog and status bar,
			// refreshes tablet media video, fits the toggle button and right pane to the layout,
			// and recomputes tile positions.
			Log.d("mvm", "onLayoutTypeChanged " + layout_type + " / mvConfType " + mvConfType2);
			mLayoutType = layout_type;
			// Integer division, so a layout_type of 160004 gives 16 units.
			mUnitCount = layout_type / 10000;
			mMvConfType = mvConfType2;
			
			// The unit count lets the adapter relate users' channels to the visible tiles.
			mConfUserListAdapter.setUnitCnt(mUnitCount);
			if (mConfUserListAdapter != null) {
				mConfUserListAdapter.notifyDataSetChanged();
			}
			if (mConfLayoutDialog != null) {
				mConfLayoutDialog.setLayoutType(mMvConfType);
			}
			mStatusBarLayer.setLayoutType(layout_type);
			
				// Without an enlarged user the status bar is hidden and rebuilt 500 ms later.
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
				// Layout 100 hides the toggle and right pane and unchecks the toggle; other
				// layouts outside mode 0 show the toggle and follow its checked state.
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
			
			// Each bandwidth field is a decimal string. The totals grow by sum / 8192 per report,
			// e.g. 81920 adds 10.
			CallInfo callinfo = MVUtil.parseJsonData(data, CallInfo.class);
			String resolutionStr ="";
			
			float upBand = Float.parseFloat(callinfo.getAudioSendBandwidth()) +
					Float.parseFloat(callinfo.getShareAudioSendBandwidth()) +
					Float.parseFloat(callinfo.getVideoSendBandwidth()) + 
					Float.parseFloat(callinfo.getShareVideoSendBandwidth());
			
			float downBand = Float.parseFloat(callinfo.getAudioRecvBandwidth()) +
					Float.parseFloat(callinfo.getShareAudioRecvBandwidth()) + 
					Float.parseFloat(callinfo.getVideoRecvBandwidth()) + 
					Float.parseFloat(callinfo.getShareVideoRecvBandwidth());
			
			// The totals accumulate whether or not the call info panel is open; the panel only
			// shows them when checked.
			mTotalBandWidthUp += upBand/8192;
			mTotalBandWidthDown += downBand/8192;
			
			if(mCallInfoFragment != null && mBtnCallInfo.isChecked()){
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
				// Upload is shown as a fixed 640x480, the capture size passed to confOpen and
				// confJoin; download comes from the decoder size read above.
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
			// The URL is always forwarded to the web fragment; the layer is made visible only
			// while the room is in web mode 5.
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
			// The slot for the reported device type is replaced in place and the list redrawn. For
			// type 0 the user's FlowInfo is created on demand, its video-stop flag follows the
			// state (non-zero means stopped), and the status bar tile is updated from both flags.
			Log.i("mvm", "onUserDeviceInfo : " + jsonStr);
			
			UserDeviceInfo deviceInfo = MVUtil.parseJsonData(jsonStr, UserDeviceInfo.class);
			ConferenceUser cu = mConferenceUserMapByChannel.get(deviceInfo.getChannel());
			if( cu != null ) {
				cu.getUserDeviceInfo()[deviceInfo.getDeviceType()] = deviceInfo;
				if( mConfUserListAdapter != null )
					mConfUserListAdapter.notifyDataSetChanged();

				FlowInfo flowInfo;
				Integer userIndex;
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
			// FlowInfo is created on first use, so a flow flag can arrive before any device info
			// for that user.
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
			// Ignored while paused. msgType 0 is a query answered with current volumes and pause
			// flags. msgType 2 applies the sender's volumes and pauses to the library and mirrors
			// them into the saved settings.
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
						mMvManager.pauseRecvAudio(isPauseSpk);
						mMvManager.pauseSendVideo(isPauseVideo);
						
						// Settings store volume + 4, the inverse of the − 4 in onMicVolumeChanged;
						// a library volume of 0 is saved as 4.
						mSetting.setMicVolume(micVolume+4);
						mSetting.setSpeakerVolume(spkVolume+4);
						mSetting.setMicOn(!isPauseMic);
						mSetting.setSpeakerOn(!isPauseSpk);
						
						// Pausing video saves the current camera status; unpausing restores it, or
						// camera 1 when none was saved.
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
				// Below 60, each attempt (re)shows the dialog; 60 or more closes with result 100;
				// 65535 shows the address with the success text and sends message 40000 after 3 s.
				// Any exception from the dialog is printed and dropped.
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
					mHandler.sendEmptyMessageDelayed(40000, 3000);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onConfCreateTime(String createTime) {
			// Only the first creation time is kept; later ones are ignored.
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
			// An empty title leaves the shown title as it was, but the config always takes both
			// values, so the config dialog compares against the latest.
			JSONObject json;
			try{
				json = new JSONObject(data);
				mConfTitle = (String) json.get("title");
				mConfPwd = (String) json.get("pwd");
				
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
			// deviceType 0 sets the camera to stopped (2) or camera 1 and saves it; deviceType 1
			// pauses or resumes sending audio. "isOn" is a string, parsed by Boolean.parseBoolean,
			// which treats anything other than "true" in any letter case as false.
			boolean isPauseCamera;
			boolean isPauseMic;
			JSONObject json;
			try {
				json = new JSONObject(data);
				
				switch (json.getInt("deviceType")) {
					case 0: {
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
			// mRoomAuth is replaced before procAuthInfo and mOldRoomAuthInfo is updated last, so
			// procAuthInfo's mask compares the previous room permissions with these.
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
			
			if (mIsPresider) {
				mCanvasFragment.setAuthEraseAll(true);
			} else {
				mCanvasFragment.setAuthEraseAll(mRoomAuth.isErase_all());
			}
			
			// The next room permission event is diffed against this one.
			mOldRoomAuthInfo = mRoomAuth;
		}
		
		@Override
		 public void onVideoSecureLock(int channel, boolean lock) {
			
		}
		
		@Override
		public void onNoticeMsg(String jsonStr) {
			// The raw payload is shown as the notice text.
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
			// Digits are joined as decimal text, e.g. 5, 9, 0, 0 gives 5900; a part of 10 or more
			// shifts the rest, e.g. 5, 10, 0, 0 gives 51000.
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
			// Counts arrive as strings and are parsed with Integer.parseInt, which throws on
			// non-numeric text.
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
			
			// Quality outside 0 to 2 becomes "0"; the frame rate is not checked.
			switch (Integer.parseInt(mVideoSettingInfo.getQuality())) {
			case 0: 		
			case 1: 		
			case 2: 		Log.i("mvm", "onRoomVideoSettingInfo : inRangeValue");
							break;	// 정상값인경우
			default : 	Log.i("mvm", "onRoomVideoSettingInfo : outRangeValue");
						mVideoSettingInfo.setQuality("0");
						break;
			}
		}
		
		@Override
		public void onSupportMvConfType(String data) {
			// The supported conference types become the choices of the layout dialog.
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
			// Options 202, 234, 129 and 236 are read as numbers; 236 equal to 1 turns flow control
			// on here and in the library.
			mWebOnmAudioOption = mMvManager.getWebOption(202);
			mReNotiPeriod = (int)mMvManager.getWebOption(234);
			mConfConfig.setmediaAuthOption((int)mMvManager.getWebOption(129));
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

    /**
     * Maps every mixer unit from mixer pixels into root layout pixels, letterboxed to fit.
     * Example: mixer 640x480 on a 1280x720 root gives scales 0.5 and 0.667, so scale 1.5 and a
     * 960x720 picture with 160 px side bars; a unit at (320, 240) sized 320x240 lands at (640,
     * 360) sized 480x360.
     */
    private void calcEachUserVideoPosition(int layoutType) {
        if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            mVideoPositionList.clear();
            RtpManager rtpManager = mMvManager.getRtpManager();
            if (rtpManager == null) {
                Log.i("Translate589", "calcEachUserVideoPosition, rtpManager.getVideoMixerSize()가 null");
            } else {
                // Mixing deployments only; the mixer size string is parsed into a Rect.
                Rect parent = MVUtil.parseRect(rtpManager.getVideoMixerSize());
                double xScale = ((double)parent.width()) / ((double)mRootLayout.getWidth());
                double yScale = ((double)parent.height()) / ((double)mRootLayout.getHeight());

                // On tablets outside mode 0, or in conference types 1 and 8, the video fits the right layer
                if (isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                    xScale = ((double)parent.width()) / ((double)mRightLayer.getWidth());
                    yScale = ((double)parent.height()) / ((double)mRightLayer.getHeight());
                }
                // Dividing by the larger ratio makes the whole mixer picture fit inside the
                // target.
                double scale = 1 / Math.max(xScale, yScale);
                double leftDiff = (mRootLayout.getWidth() - parent.width() * scale) / 2;
                double topDiff = (mRootLayout.getHeight() - parent.height() * scale) / 2;

                if (isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                    leftDiff = (mRightLayer.getWidth() - parent.width() * scale) / 2;
                    topDiff = (mRightLayer.getHeight() - parent.height() * scale) / 2;
                }

                // Channels 0 to mUnitCount − 1, one VideoPosition each, in channel order.
                for (int i = 0; i < mUnitCount; i++) {
                    String eachChannelRect = rtpManager.getMixerUnitPositionFromCH(i);
                    MVRect rect = MVUtil.parseJsonData(eachChannelRect, MVRect.class);
                    VideoPosition vp = new VideoPosition();
                    vp.setChannel(i);
                    vp.setWidth(rect.getWidth() * scale);
                    vp.setHeight(rect.getHeight() * scale);
                    vp.setLeft(rect.getLeft() * scale + leftDiff);
                    vp.setTop(rect.getTop() * scale + topDiff);
                    if(isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                        // In the right-pane case the unit is placed inside the pane: the root
                        // width minus the pane width shifts it, and parent.left is removed from
                        // the unit's left.
                        vp.setLeft(mRootLayout.getWidth() - mRightLayer.getWidth() + ((rect.getLeft() - parent.left) * scale + leftDiff));
                        vp.setTop(rect.getTop() * scale + topDiff);
                    }
                    mVideoPositionList.add(vp);
                }
            }
        }
    }

    /**
     * Each action sends a request and changes no local state; the server's events (presider,
     * channel, auth) update the maps and UI.
     */
    PresiderDialog.PresiderDialogListener mPresiderDialogListener = new PresiderDialog.PresiderDialogListener() {
        @Override
        public void onChangedPresider(ConferenceUser cu) {
            // The presider request goes to the chosen channel and the dialog closes;
            // onPresiderChannel updates the roles when the server answers.
            if (cu != null) {
                mMvManager.setPresiderChannelSelect(cu.getChannel());
                mDeviceSettingFragment.setAuthInfo(mRoomAuth);
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onChangedStopVideo(ConferenceUser cu, boolean isChecked) {
            // Device type 0 is the camera; checked means stop, so isOn is its negation.
            mMvManager.sendAuthControl(cu.getUserIndex(), 0, !isChecked);
        }

        @Override
        public void onClickRemoveVideo(ConferenceUser cu) {
            // MVUtil chooses a free channel among the visible units, and the user is moved there.
            int channel = MVUtil.getBlankChannelIndex(getAllConfUsers(), mUnitCount);
            mMvManager.sendChannelChange(cu.getChannel(), channel);
            if (mPresiderDialog != null) {
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onClickKick(ConferenceUser cu) {
            mMvManager.sendConfBanish(cu.getUserIndex(), cu.getChannel());
            if (mPresiderDialog != null) {
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onChangedBoard(ConferenceUser cu, boolean isChecked) {
            // The whole permission set is resent with one field changed; the audio handler below
            // does the same for audio.
            mMvManager.sendAuthInfo(cu.getChannel(), cu.getAuthInfo().isAudio(), isChecked,
                    cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
        }

        @Override
        public void onChangedAudio(ConferenceUser cu, boolean isChecked) {
            mMvManager.sendAuthInfo(cu.getChannel(), isChecked, cu.getAuthInfo().isBoard(),
                    cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
        }
    };

    /**
     * Acts only for the presider and, for camera and pen, only on other users. The camera state 0
     * sends off and 1 sends on; other states send nothing.
     */
    ConfUserListAdapter.ConfUserListAdapterListener mConfUserListAdapterListener = new ConfUserListAdapter.ConfUserListAdapterListener() {
        @Override
        public void onClickCamera(ConferenceUser cu) {
            if (mIsPresider && cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                int cameraState = cu.getUserDeviceInfo()[0].getDeviceState();
                if (cameraState == 0) {
                    mMvManager.sendAuthControl(cu.getUserIndex(), 0, false);
                } else if (cameraState == 1) {
                    mMvManager.sendAuthControl(cu.getUserIndex(), 0, true);
                }
            }
        }

        @Override
        public void onClickPen(ConferenceUser cu) {
            if (mIsPresider && cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                mMvManager.sendAuthInfo(cu.getChannel(), cu.getAuthInfo().isAudio(), !cu.getAuthInfo().isBoard(),
                        cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
            }
        }

        @Override
        public void onClickMic(ConferenceUser cu) {
            if (mIsPresider) {
                if (cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                    // The audio option decides whether a mic click changes the user's permission
                    // (0) or switches the user's mic device (1).
                    if (!(mWebOnmAudioOption == 0)) {
                        int banish = 0;
                        if (mWebOnmAudioOption == 1) {
                            banish = cu.getUserDeviceInfo()[1].getDeviceState();
                            if (banish == 0) {
                                mMvManager.sendAuthControl(cu.getUserIndex(), 1, false);
                            } else {
                                mMvManager.sendAuthControl(cu.getUserIndex(), 1, true);
                            }
                        }
                    } else {
                        mMvManager.sendAuthInfo(cu.getChannel(), !cu.getAuthInfo().isAudio(), cu.getAuthInfo().isBoard(),
                                cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
                    }
                }
                mConfUserListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickMore(ConferenceUser cu) {
            if (mIsPresider) {
                if (cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                    mPresiderDialog.show(true);
                } else {
                    mPresiderDialog.show(false);
                }
                mPresiderDialog.setConfUser(cu);
            }
        }
    };

    AdapterView.OnItemSelectedListener onUserListAlignTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            // The list is resorted each time a spinner entry is chosen.
            alignUserList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    TextWatcher mOnUserListSearchListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rebuilds the adapter from the user index map, keeping every user when the trimmed
            // text is empty and otherwise the names containing it (case-sensitive), then resorts.
            if (mConfUserListAdapter != null) {
                mConfUserListAdapter.clear();
                String text = mUserSearchBox.getText().toString().trim();

                for (int i = 0; i < mConferenceUserMapByUserIndex.size(); i++) {
                    int key = mConferenceUserMapByUserIndex.keyAt(i);
                    ConferenceUser cu = mConferenceUserMapByUserIndex.get(key);

                    if (text.length() == 0) {
                        mConfUserListAdapter.add(cu);
                    } else if (cu.getUserName().contains(text)) {
                        mConfUserListAdapter.add(cu);
                    }
                }
                alignUserList();
            }
        }
    };

    VideoDevice.IVideoListener mIvideoListener = new VideoDevice.IVideoListener() {
        @Override
        public void onStartRecvVideo(int channelIndex, int width, int height) {
            // 0 is View.VISIBLE. With a refresh pending both channels are redrawn; otherwise a
            // channel 0 start redraws channel 1. In mode 4 with the pane closed, channel 0 is
            // hidden again when channel 1 starts.
            if(isTablet() && (mMode == 2 || mMode == 4) && mRightLayer.getVisibility() == 0){
                if (mShouldCh1Refresh) {
                    refreshVideo(0);
                    refreshVideo(1);
                } else if (channelIndex == 0) {
                    refreshVideo(1);
                }
                mShouldCh1Refresh = false;
            } else if (isTablet() && channelIndex == 1 && mMode == 4
                && !mVideoToggleBtn.isChecked()) {
                hideVideo(0, true);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener mVideoToggleChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE. The pane follows the toggle, channel 0
            // (and the local preview in non-mixing) hides when unchecked, and both channels are
            // redrawn.
            Log.d("mvm", "Toggle Right Layer; lock " + mIsUnlocked + " check " + isChecked);
            setVisibleVideoToggleBtn(4);
            if (isChecked) {
                setRightAreaVisibility(0);
            } else {
                setRightAreaVisibility(4);
            }
            hideVideo(0, !isChecked);
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                hidePreview(!isChecked);
            }
            refreshVideo(0);
            refreshVideo(1);
            mShouldCh1Refresh = false;

        }
    };

    OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void onLoad() {
            // Runs once the canvas fragment has loaded, which is when the connection starts.
            logD("openConnection request : " + mReqConfParam.getCpsip() + mReqConfParam.getCpsport());
            setPhoneOrientationLayout();
            // Direct login, scheme launches and guests open a new connection. Otherwise the
            // singleton's existing session is reused and the room is opened or joined at once,
            // with the CPS version taken from the singleton.
            if(MvConstants.CODE_LOGIN == 0 || mReqConfParam.getIsScheme() == 1 || mReqConfParam.isGuest() == 1) {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                String firstCps = mSetting.getFirstCps();
                String secondCps = mSetting.getSecondCps();
                Log.e("mvm", "OpenConnection : : " + String.valueOf(mReqConfParam) + " "+ firstCps + " " + secondCps);
                // A saved first address puts the matching address first, e.g. saved first "A" and
                // second "B": a request for "A" connects (A, B), a request for "C" connects (B,
                // C).
                if (!(mSetting.getFirstCps() == null) && !("".equals(mSetting.getFirstCps()))) {
                    if ((mReqConfParam.getCpsip().equals(firstCps))) {
                        mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    } else {
                        mMvManager.openConnection(secondCps, mReqConfParam.getCpsip(), Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    }
                } else {
                    mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                }
                mMvManager.setCallStatusInfo(true);
            } else {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                if (mRoomOpenType == 0) {
                    confOpen();
                } else if (mRoomOpenType == 1) {
                    mMvManager.getRoomIndex(mReqConfParam.getConfcode());
                } else {
                    showErrDialog(getString(R.string.err_dialog_invalid_open_type));
                }
                mCpsVersion = MvManagerSingleton.getCpsVersion();
            }
            // Sending audio starts paused; setConferenceJoin applies the saved mic state after
            // entry.
            if(mMvManager != null) {
                mMvManager.pauseSendAudio(true);
            }
        }
    };

    /**
     * Volumes reach the library minus 4, e.g. a setting of 4 becomes 0.
     */
    DeviceSettingFragment.OnDeviceChangeListener onDeviceChangeListener = new DeviceSettingFragment.OnDeviceChangeListener() {
        @Override
        public void onSpeakerChanged(boolean isPause) {
            mMvManager.pauseRecvAudio(isPause);
        }

        @Override
        public void onMicChanged(boolean isPause) {
            mMicBtn.setChecked(mSetting.isMicOn());
            mMvManager.pauseSendAudio(isPause);
        }

        @Override
        public void onCameraChanged(int index) {
            ConferenceRoomActivity.this.setCameraMode(index);
        }

        @Override
        public void onFlash(boolean isOn) {
            try {
                mMvManager.getRtpManager().setCameraFlash(isOn);
            } catch (Exception e) {
                mDeviceSettingFragment.flashCheckOff();
            }
        }

        @Override
        public void onMicVolumeChanged(int volume) {
            mMvManager.getRtpManager().setMicVolume(volume - 4);
        }

        @Override
        public void onSpeakerVolumeChanged(int volume) {
            mMvManager.getRtpManager().setSpkVolume(volume - 4);
        }
    };

    /**
     * One builder is reused; its OK button, set in onCreate, closes the room with result 100.
     */
    private void showErrDialog(String msg) {
        mErrMsgDialog.setMessage(msg);
        mErrMsgDialog.show();
    }

    /**
     * Conference types 1 and 8 keep the mode buttons dimmed; otherwise both are shown at full
     * opacity and made clickable.
     */
    private void compareModeMenuVisible() {
        if(mMvConfType == 1 || mMvConfType == 8) {
            disableModeSetting();
        } else {
            mDocImage.setAlpha(1.0f);
            mVideoImage.setAlpha(1.0F);
            findViewById(R.id.conf_btn_doc_title).setAlpha(1.0F);
            findViewById(R.id.conf_btn_video_title).setAlpha(1.0F);
            findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
            findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
        }
    }

    /*
    *수신 메세지
    * */
    private void procAuthInfo(String data, boolean isRoomAuth){
        // For room permissions, every non-presider user takes the fields that changed since the
        // last room event, and a non-presider local user applies them. For a single user's
        // permissions that user is updated and, when it is the local channel, applied.
        AuthInfo authInfo = MVUtil.parseJsonData(data, AuthInfo.class);
        logD("cps authInfo " + authInfo.toString());
        logD("cps authInfo isRoomAuth : " + isRoomAuth);
        if(isRoomAuth) {
            AuthInfo tempAuth;
            AuthInfo newAuth = new AuthInfo();
            // On the first room event mOldRoomAuthInfo is null and the mask covers every field.
            AuthInfo maskAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
            for(int i = 0; i < mConferenceUserMapByChannel.size(); i++) {
                int channel = mConferenceUserMapByChannel.keyAt(i);
                ConferenceUser cu = mConferenceUserMapByChannel.get(channel);
                // The presider's permissions are not overwritten by room changes.
                if(!cu.isPresider()) {
                    tempAuth = diffAuthInfo(cu.getAuthInfo(), mRoomAuth, maskAuth);
                    newAuth = new AuthInfo(tempAuth, channel);
                    cu.setAuthInfo(newAuth);
                }
            }
            if(!mIsPresider) {
                procPermission(authInfo, false, true);
            }
        } else {
            logD("cps authInfo channel : " + authInfo.getChannel() + "," + mMyCpsInfo.getChannelIndex());
            ConferenceUser cuByChannel = mConferenceUserMapByChannel.get(authInfo.getChannel());
            cuByChannel.setAuthInfo(authInfo);
            if(authInfo.getChannel() == mMyCpsInfo.getChannelIndex()) {
                procPermission(authInfo, false, false);
            }
        }

        mConfUserListAdapter.notifyDataSetChanged();
    }

    /**
     * "yyyy/MM/dd-HH:mm:ss" 형식의 시간을 millisecond로 변환
     *
     * @param timeStr
     */
    private long parseTime(String timeStr) {
        // Reads "yyyy/MM/dd-HH:mm:ss" in the device time zone; parseInt also accepts unpadded
        // fields such as "9".
        String[] time = timeStr.split("-");
        StringTokenizer tokenizer = new StringTokenizer(time[0], "/");
        int year = Integer.parseInt(tokenizer.nextToken());
        // Calendar months start at 0, so "03" becomes 2.
        int month = Integer.parseInt(tokenizer.nextToken()) - 1;
        int date = Integer.parseInt(tokenizer.nextToken());

        tokenizer = new StringTokenizer(time[1], ":");
        int hour = Integer.parseInt(tokenizer.nextToken());
        int minute = Integer.parseInt(tokenizer.nextToken());
        int second = Integer.parseInt(tokenizer.nextToken());

        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date, hour, minute, second);
        return cal.getTimeInMillis();
    }

    //Orientation Change Event callback
    private void setPhoneOrientationLayout() {
        // Only phones in non-mixing deployments use the split two-view layout.
        if (!isTablet() && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            setPhoneOrientationLayout(false);
        }
    }

    //Orientation Change Event callback
    private void setPhoneOrientationLayout(boolean isMixing) {
        // Edits the remote and local layout params in place for the current rotation. Non-mixing
        // portrait stacks the views at weights 49 and 49 with the divider shown; landscape places
        // them side by side at 1 and 1 without it. With isMixing the remote takes all the weight.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (isMixing) {
            ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.height = 0;
                remoteLp.weight = 100;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.height = 0;
                localParentLp.weight = 0;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = 0;
                remoteLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.weight = 1;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = 0;
                localParentLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.weight = 0;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        else {
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.height = 0;
                remoteLp.weight = 49;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.height = 0;
                localParentLp.weight = 49;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = 0;
                remoteLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.weight = 1;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = 0;
                localParentLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.weight = 1;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 회의 입장 후 장치 설정 및 메뉴 구성
     */
    private void setConferenceJoin() {
        // Applies the saved speaker and mic pause state and volumes, records the join time for the
        // 3 s toast delay, adds the menu fragments, shows the room layout and installs a size
        // listener for tablet media video.
        onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
        onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
        mConferenceJoinTime = System.currentTimeMillis();
        mMvManager.getRtpManager().setMicVolume(mSetting.getMicVolume() - 4);
        mMvManager.getRtpManager().setSpkVolume(mSetting.getSpeakerVolume() - 4);

        addOptionFragment();
        addSettingFragment();
        addCallInfoFragment();
        addInviteFragment();

        // 75 dp top margin, e.g. 150 px at density 2; the bottom margin is the measured menu bar
        // height, which addWebShareFragment read before any layout.
        float dp = 75 * getResources().getDisplayMetrics().density;
        mWebShareFragment.setMargin((int) dp, mConfMenuLayer.getHeight());

        addStatusbarSettingFragment();
        if (!isTablet()) {
            addMenuMoreFragment();
        }
        if (isTablet()) {
            mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
        }

        ((FrameLayout) findViewById(R.id.coference_room_layout)).setVisibility(View.VISIBLE);

        mMvManager.getRtpManager().setSizeChangedListener(new VideoDevice.ISizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int channelIndex, int width, int height) {
                if (isTablet() && (mMode == 2 || mMode == 4)) {
                    hideVideo(channelIndex, false);
                    refreshVideo(channelIndex);
                    // 우측 레이어가 닫혀 있으면 0번 영상은 다시 숨김
                    if (isTablet() && mRightLayer.getVisibility() != View.VISIBLE && channelIndex == 0) {
                        hideVideo(0, true);
                    }
                }
            }
        });

        if (mConfLayoutDialog != null) {
            mConfLayoutDialog.setLayoutType(mMvConfType);
        }
    }

    /**
     * 변경된 권한 적용
     */
    private void procPermission(AuthInfo authInfo, boolean isPresiderChange, boolean isRoomAuth) {
        // mAuthInfo is replaced first, since the handlers read it. For room permissions the mask
        // selects what changed; otherwise each field is compared with the previous local
        // permissions, and with no previous set every handler runs.
        AuthInfo oldAuth = mAuthInfo;
        mAuthInfo = authInfo;
        boolean showSubLayer = false;

        // Audio is handled before board, so any board change leaves showSubLayer true and the
        // menus are shown at the end.
        if (isRoomAuth) {
            // 방 권한 변경 시 변경된 항목만 적용
            AuthInfo maskAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
            if (maskAuth.isAudio()) {
                if (mDeviceSettingFragment != null) {
                    mDeviceSettingFragment.setAuthInfo(authInfo);
                }
                showSubLayer = false;
                setAudioAuth(isPresiderChange, authInfo.isAudio());
            }
            if (maskAuth.isBoard()) {
                showSubLayer = true;
                setBoardAuth(isPresiderChange, authInfo.isBoard());
            }
            if (maskAuth.isMedia()) {
                authInfo.isMedia();
            }
            if (maskAuth.isShare()) {
                authInfo.isShare();
            }
            if (maskAuth.isShareControl()) {
                authInfo.isShareControl();
            }
            if (maskAuth.isText_chat()) {
                setChatAuth(isPresiderChange, authInfo.isText_chat());
            }
        } else {
            if (oldAuth == null || oldAuth.isAudio() != authInfo.isAudio()) {
                if (mDeviceSettingFragment != null) {
                    mDeviceSettingFragment.setAuthInfo(authInfo);
                }
                showSubLayer = false;
                setAudioAuth(isPresiderChange, authInfo.isAudio());
            }
            if (oldAuth == null || oldAuth.isBoard() != authInfo.isBoard()) {
                showSubLayer = true;
                setBoardAuth(isPresiderChange, authInfo.isBoard());
            }
            if (oldAuth == null || oldAuth.isMedia() != authInfo.isMedia()) {
                authInfo.isMedia();
            }
            if (oldAuth == null || oldAuth.isShare() != authInfo.isShare()) {
                authInfo.isShare();
            }
            if (oldAuth == null || oldAuth.isShareControl() != authInfo.isShareControl()) {
                authInfo.isShareControl();
            }
            if (oldAuth == null || oldAuth.isText_chat() != authInfo.isText_chat()) {
                setChatAuth(isPresiderChange, authInfo.isText_chat());
            }
        }

        // The board toggle changes the drawing tools shown, so the menus are brought back.
        if (showSubLayer) {
            showSubLayer();
        }
    }

    /**
     * The agenda, drawing fields and points are forwarded; the empty string and three false flags
     * are fixed for every drawing.
     */
    public void sendDrawData(SendDrawData data) {
        mMvManager.sendDrawData(data.getAgenda(), data.getDrawType(), data.isBrush(), data.getThickness(),
                data.getPointCount(), data.getColor(), data.getFigureType(), data.getPoints(), data.getFontSize(),
                data.getText(), "", false, false, false);
    }

    /**
     * 판서 이벤트 처리
     */
    private void procBoardData(String data) {
        // Handles one event type per call: 13 upload denied; 0 current agenda; 2 and 1 download
        // and upload dialogs; 3 a new agenda; 4 and 9 progress; 6 upload finished; 8 dialog
        // dismissed; 11 zoom.
        BoardData boardData = MVUtil.parseJsonData(data, BoardData.class);
        int eventType = boardData.getEventType();
        logD("procBoardData : " + eventType);

        if (eventType == 13) {
            NotifyDialog dialog = new NotifyDialog(this, getString(R.string.msg_upload_denied));
            dialog.show();
        }
        if (eventType == 0) {
            mCurrentAgenda = boardData;
            // The first event 0 after opening the room names the whiteboard agenda.
            if (mConfOpenFlag) {
                mWhiteBoardAgenda = boardData.getAgenda();
                putAgendaData(boardData);
                mConfOpenFlag = false;
            }
            setAgendaImage();
        }
        if (eventType == 2) {
            mDataUpDownDialog.setProgressPercent(0);
            String msg = getString(R.string.msg_download_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                msg = getString(R.string.msg_download_class_data);
            }
            mDataUpDownDialog.setDialogAttr(msg, false, View.GONE);
        }
        if (eventType == 1) {
            mDataUpDownDialog.setProgressPercent(0);
            String msg = getString(R.string.msg_upload_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                msg = getString(R.string.msg_upload_class_data);
            }
            mDataUpDownDialog.setDialogAttr(msg, false, View.VISIBLE);
            mDataUpDownDialog.show();
            mIsUnlocked = false;
        }
        // File type 15 shows the alert instead of storing the agenda; file type 8 becomes the
        // whiteboard agenda.
        if (eventType == 3) {
            if (boardData.getFileType() == 15) {
                if (!mAlertPPT.isShowing()) {
                    mAlertPPT.show();
                }
            } else {
                putAgendaData(boardData);
                if (boardData.getFileType() == 8) {
                    mWhiteBoardAgenda = boardData.getAgenda();
                }
            }
        }
        if (eventType == 4 || eventType == 9) {
            mDataUpDownDialog.setProgressPercent(boardData.getDataLen());
        }
        // Event 1 cleared mIsUnlocked; a finished upload with an empty agenda redraws the current
        // one, then unlocks.
        if (eventType == 6) {
            putAgendaData(boardData);
            mDataUpDownDialog.dismiss();
            if (!mIsUnlocked && (boardData.getAgenda() == null || boardData.getAgenda().trim().length() == 0)) {
                setAgendaImage();
            }
            mIsUnlocked = true;
        }
        if (eventType == 8) {
            mDataUpDownDialog.dismiss();
        }
        // The zoom is applied through HD_BOARD_ZOOM (20006) on the main thread.
        if (eventType == 11) {
            mLastAgendaZoomInt = boardData.zoom();
            mHandler.sendEmptyMessage(20006);
        }
    }

    // 입장 직후 3초 동안은 토스트를 표시하지 않음
    private void showConferenceToast(String msg) {
        // mConferenceJoinTime is 0 until setConferenceJoin, so toasts before entry are shown.
        if (System.currentTimeMillis() - mConferenceJoinTime >= 3000) {
            showBaseToast(msg, true);
        }
    }

    /**
     * Adds the user to all three maps under the shared lock, raises mMaxChannel, makes the first
     * remote user the current one, adds the user to the list, and in non-mixing deployments
     * switches the screen to that remote user.
     */
    protected void joinConferenceUser(ConferenceUser cu) {
        logI("join user : " + cu.getUserID() + ", ch : " + cu.getChannel() + ", index : " + cu.getUserIndex());
        synchronized (mConferenceUserMapByChannel) {
            mConferenceUserMapByUserID.put(cu.getUserID(), cu);
            mConferenceUserMapByChannel.put(cu.getChannel(), cu);
            mConferenceUserMapByUserIndex.put(cu.getUserIndex(), cu);
        }
        mMaxChannel = Math.max(mMaxChannel, cu.getChannel());

        // 리모트 고유번호 설정
        if (mCurrentRemoteUserID == null) {
            if (!mReqConfParam.getUserid().equals(cu.getUserID())) { // 본인 제외
                mCurrentRemoteUserID = cu.getUserID();
            }
        }

        // addConfUser reads mCurrentRemoteUserID, so it must run after the assignment above.
        addConfUser(cu);

        // non-mixing 모드 레이아웃 설정
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            if (!cu.equals(mMyConfUser)) {
                if (cu.getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(mConfUserListAdapter.getPosition(cu));
                }
            }
        }

    }

    /**
     * Removes by user ID, then uses the stored user's channel and index, so the maps are cleaned
     * even when the passed object differs. If the current remote user left, the remote user on the
     * lowest channel takes over; if the top channel emptied, mMaxChannel drops to the highest
     * occupied channel.
     */
    protected void leaveConferenceUser(ConferenceUser cu) {
        logI("leave user : " + cu.getUserID() + ", ch : " + cu.getChannel());
        // 현재 리모트 사용자가 나갔을때 처리
        ConferenceUser user;
        synchronized (mConferenceUserMapByChannel) {
            user = mConferenceUserMapByUserID.remove(cu.getUserID());
            mConferenceUserMapByChannel.remove(user.getChannel());
            mConferenceUserMapByUserIndex.remove(user.getUserIndex());
            if(user.getUserID().equals(mCurrentRemoteUserID)) {
                mCurrentRemoteUserID = null;
                // Example: the remote on 3 leaves, with the local user on 0 and another on 5;
                // channel 0 is rejected as local and 5 becomes current.
                for(int i = 0; i <= mMaxChannel; i++) {
                    ConferenceUser tmp_cu = mConferenceUserMapByChannel.get(i);
                    if(tmp_cu != null) {
                        if(changeRemoteUser(tmp_cu)) {
                            break;
                        }
                    }
                }
            }
            // Example: users on 1 and 4, the one on 4 leaves; the scan finds 1. With nobody left,
            // mMaxChannel stays unchanged.
            if(user.getChannel() == mMaxChannel) {
                for(int i = mMaxChannel; i >= 0; i--) {
                    ConferenceUser tmp_cu = mConferenceUserMapByChannel.get(i);
                    if(tmp_cu != null) {
                        mMaxChannel = tmp_cu.getChannel();
                        break;
                    }
                }
            }
        }

        // The list removal runs outside the lock.
        removeConfUser(user);

        // non-mixing 모드 레이아웃 설정
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // 더이상 리모트 사용자가 없을경우 redraw
            if (mCurrentRemoteUserID == null) {
                // With no remote user left the remote video is redrawn empty; otherwise the screen
                // moves to the new remote user's list row.
                refreshVideo(0);
            }

            // 현재 리모트 사용자 화면으로 전환
            for (int i = 0; i < mConfUserListAdapter.getCount(); i++) {
                ConferenceUser u = mConfUserListAdapter.getItem(i);
                if (u.getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(i);
                    return;
                }
            }
        }
    }

    /**
     * 발표자 설정 로직
     * @param channel
     */
    private void setUserListPresider(int channel) {
        // The first user still marked presider gets a copy of the room permissions, which removes
        // presider rights, and a local former presider applies them quietly. Then the flags move
        // to the user on the new channel, if that channel is known.
        List<ConferenceUser> users = getAllConfUsers();
        for (int i = 0; i < users.size(); i++) {
            ConferenceUser cu = users.get(i);
            if (cu.isPresider()) {
                AuthInfo authInfo = new AuthInfo(mRoomAuth, cu.getChannel());
                cu.setAuthInfo(authInfo);
                // 발표자 설정 전에 나의 권한이 발표자 권한일 때
                if(cu.getChannel() == mMyCpsInfo.getChannelIndex()) {
                    procPermission(authInfo, true, false);
                }
                break;
            }
        }
        final ConferenceUser presider = mConferenceUserMapByChannel.get(channel);
        if (presider != null) {
            for (int i = 0; i < users.size(); i++) {
                final ConferenceUser cu = users.get(i);
                if (cu.getChannel() == presider.getChannel()) {
                    cu.setPresider(true);
                } else {
                    cu.setPresider(false);
                }
            }
        }
    }

    public ConferenceUser getConferenceUserByUserID(String userID)	{
        return mConferenceUserMapByUserID.get(userID);
    }

    public ConferenceUser getConferenceUserByChannel(int channel) {
        return mConferenceUserMapByChannel.get(channel);
    }

    public ConferenceUser getConferenceUserByUserIndex(int userIndex) {
        return mConferenceUserMapByUserIndex.get(userIndex);
    }

    /**
     * Returns a new list in ascending user index; changes to it do not touch the maps.
     */
    private List<ConferenceUser> getAllConfUsers() {
        List<ConferenceUser> users = new ArrayList<>();
        for (int i = 0; i < mConferenceUserMapByUserIndex.size(); i++) {
            users.add(mConferenceUserMapByUserIndex.valueAt(i));
        }
        return users;
    }

    /**
     * mLastAgenda keeps the greater of the old and new names in String order, e.g. "A_009" and
     * "A_010" give "A_010".
     */
    private void putAgendaData(BoardData boardData)	{
        mAgendaMap.put(boardData.getAgenda(), boardData);
        if (mLastAgenda == null) {
            mLastAgenda = boardData.getAgenda();
        } else {
            List<String> list = Arrays.asList(mLastAgenda, boardData.getAgenda());
            Collections.sort(list);
            mLastAgenda = list.get(1);
        }
    }

    /**
     * Looks the user up by channel or by ID; unknown keys are passed on as null, which
     * changeRemoteUser ignores.
     */
    public void changeRemoveUser(int channel) {
        changeRemoteUser(mConferenceUserMapByChannel.get(channel));
    }

    public void changeRemoveUser(String userID) {
        changeRemoteUser(mConferenceUserMapByUserID.get(userID));
    }

    /**
     * Returns true only when the target becomes a different non-local user; null, the local user
     * and the current target leave it unchanged.
     */
    public boolean changeRemoteUser(ConferenceUser cu) {
        boolean ret = false;
        if (cu != null) {
            // 리모트 사용자가 본인이 아닐 경우만 (나도 리모트중에 하나이지만.. 여기서는 제외)
            if (!mReqConfParam.getUserid().equals(cu.getUserID())) {
                if (!cu.getUserID().equals(mCurrentRemoteUserID)) {
                    mCurrentRemoteUserID = cu.getUserID();
                    ret = true;
                }
            }
        }

        return ret;
    }

	/**
	 * Increments the number after the last underscore and keeps its width, e.g. "A_007" gives
	 * "A_008". "A_" counts as "0" and gives "A_1"; with no underscore the whole name is parsed as
	 * the number. mLastAgenda must already be set by putAgendaData.
	 */
	public String createNextAgenda() {
		String result = "";

		int iLastIndex = mLastAgenda.lastIndexOf("_");
		String tempHead = mLastAgenda.substring(0, ++iLastIndex);

		String tempAgendaNo = mLastAgenda.substring(iLastIndex);
		if (tempAgendaNo.trim().equals("")) {
			tempAgendaNo = "0";
		}

		// Radix 10 is explicit, so leading zeros such as "007" parse as 7.
		int iAgendaNo = Integer.parseInt(tempAgendaNo, 10);

		iAgendaNo++;

		// keep the width of the previous number, padded with leading zeros
		String strRadix10 = StringUtil.lPad("" + iAgendaNo, tempAgendaNo
				.length(), "0");
		result = tempHead + strRadix10;

		return result;
	}

	/**
	 * Only in document mode with a current agenda that has not been drawn; the drawing itself runs
	 * 100 ms later through HD_SET_AGENDA_IMAGE.
	 */
	private void setAgendaImage() {
		if (mCurrentAgenda != null && mIsDoc) {

			if ((mDrawCompleteAgenda == null)||(mCurrentAgenda != mDrawCompleteAgenda)) {
				// deferred request to draw the current agenda image
				mHandler.sendEmptyMessageDelayed(20001, 100L);
			}

		}
	}

	/**
	 * Rechecks the conditions on the main thread, since they may have changed during the delay.
	 */
	private void setAgendaImageAct() {
		if (mCurrentAgenda != null && mIsDoc) {
			synchronized (mCurrentAgenda) {
				if ((mDrawCompleteAgenda == null)
						|| (mCurrentAgenda != mDrawCompleteAgenda)) {

					logD("setAgendaImage mIsUnlocked : " + mIsUnlocked + ", " + mWhiteBoardAgenda);

					// The first drawing shows the whiteboard and fetches its annotations, so
					// something is on screen before the image arrives.
					if (mDrawCompleteAgenda == null) {
						logD("setAgendaImage first whiteboard " + mWhiteBoardAgenda);
						mCanvasFragment.changeImage(R.drawable.whiteboard,
								mWhiteBoardAgenda);
						if (mWhiteBoardAgenda != null) {
							mMvManager.getAgendaImageDrawData(mWhiteBoardAgenda);
						}
					}

					// The whiteboard is drawn locally and only its annotations are fetched; any
					// other agenda asks for its image, which comes back through onImageData.
					if (mCurrentAgenda.getAgenda().equals(mWhiteBoardAgenda)) {
						logD("setAgendaImage whiteboard ");
						mCanvasFragment.changeImage(R.drawable.whiteboard,
								mCurrentAgenda.getAgenda());
						mMvManager.getAgendaImageDrawData(mCurrentAgenda.getAgenda());
					} else {
						logD("setAgendaImage : " + mCurrentAgenda.getAgenda());
						mMvManager.getImageData(mCurrentAgenda.getAgenda());
					}

					// Marking the agenda drawn stops repeated requests until a different agenda
					// becomes current.
					mDrawCompleteAgenda = mCurrentAgenda;
				}
			}
		}
	}

	private void confOpen() {
		logD("confOpen request");

		MvLibOpenParam mvLibOpenParam = new MvLibOpenParam();

		// Capture is 640x480 at 10 fps; the call status panel shows the same upload size.
		mvLibOpenParam.mCaptureWidth = 640;
		mvLibOpenParam.mCaptureHeight = 480;
		mvLibOpenParam.mFrameRate = 10;
		mvLibOpenParam.mLocalViewParent = mLocalVideoView;

		if (!"65535".equals(mReqConfParam.getGroupcode())) {
			mvLibOpenParam.mPasswd = "";
		} else {
			mvLibOpenParam.mPasswd = mReqConfParam.getConfpwd();
		}

		mvLibOpenParam.mPasswd = mReqConfParam.getConfpwd();
		mvLibOpenParam.mPeerViewParent = mRemoteVideoView;
		mvLibOpenParam.mRoomPasswd = mReqConfParam.getConfpwd();
		mvLibOpenParam.mCpsAddress = mReqConfParam.getCpsip();
		mvLibOpenParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());

		mvLibOpenParam.mConfCode = mReqConfParam.getConfcode();

		mvLibOpenParam.mMediaViewParent = mMediaView;
		
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
		{
			mvLibOpenParam.mPreviewFullScreen = true;
			mvLibOpenParam.mPeerViewFullScreen = true;
			mLocalVideoView.setPadding(1, 1, 1, 1);
		}
		else
		{
			// Mixing deployments ask for mixer layout 6 with size type "VGAM"; non-mixing
			// deployments show the preview and peer full screen.
			mvLibOpenParam.mVideoMixerParam.mLayoutParam = 6;
			mvLibOpenParam.mVideoMixerParam.mLayoutType = 0;
			mvLibOpenParam.mVideoMixerParam.mSizeType = "VGAM";
		}
		
		mvLibOpenParam.mVideoMixerParam.mLayoutType = 0;

		// The title bytes are read back as UTF-8; UnsupportedEncodingException is printed and the
		// title stays unset.
		try {
			mvLibOpenParam.mTitle = new String(mReqConfParam.getConftitle()
					.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mvLibOpenParam.mUserID = mReqConfParam.getUserid();

		// Voice call mode on, echo cancellation off, and audio paused at start to match the paused
		// send in onLoad.
		mvLibOpenParam.mUseVoiceCallMode = true;
		mvLibOpenParam.mUseEchoCancel = false;
		mvLibOpenParam.mPauseStartAudio = true;

		mMvManager.confOpen(mvLibOpenParam);

	}

	private void confJoin(int param_roomIndex) {
		logD("confJoin request : " + param_roomIndex);

		MvLibJoinParam mvLibJoinParam = new MvLibJoinParam();
		mvLibJoinParam.mCaptureWidth = 640;
		mvLibJoinParam.mCaptureHeight = 480;
		mvLibJoinParam.mFrameRate = 10;
		mvLibJoinParam.mLocalViewParent = mLocalVideoView;

		// The password is sent only when the group code is "65535"; other group codes join with an
		// empty password.
		if(!"65535".equals(mReqConfParam.getGroupcode()))
		{
			mvLibJoinParam.mPasswd = "";
		}
		else
		{
			mvLibJoinParam.mPasswd = mReqConfParam.getConfpwd();
		}
		
		mvLibJoinParam.mPeerViewParent = mRemoteVideoView;
		mvLibJoinParam.mRoomIndex = param_roomIndex;
		mvLibJoinParam.mCpsAddress = mReqConfParam.getCpsip();
		mvLibJoinParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());

		mvLibJoinParam.mUserID = mReqConfParam.getUserid();

		mvLibJoinParam.mMediaViewParent = mMediaView;
		
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
		{
			mvLibJoinParam.mPreviewFullScreen = true;
			mvLibJoinParam.mPeerViewFullScreen = true;
			mLocalVideoView.setPadding(1, 1, 1, 1);
		}
		else
		{
			mvLibJoinParam.mVideoMixerParam.mLayoutParam = 6;
			mvLibJoinParam.mVideoMixerParam.mLayoutType = 0;
			mvLibJoinParam.mVideoMixerParam.mSizeType = "VGAM";
		}
		
		// Join asks the mixer for frame rate 0, while the capture side keeps 10 fps.
		mvLibJoinParam.mVideoMixerParam.mFrameRate = 0;

		mvLibJoinParam.mUseVoiceCallMode = true;
		mvLibJoinParam.mUseEchoCancel = false;
		mvLibJoinParam.mPauseStartAudio = true;

		mMvManager.confJoin(mvLibJoinParam);
	}

	private void createReconnectDialog() {
		mReconnectDialog = new ReconnectDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mConfUserListAdapter != null) mConfUserListAdapter.notifyDataSetChanged();
		// The user ID map is static, so it is cleared to drop users left from an earlier room.
		mConferenceUserMapByUserID.clear();
		
		mHideSubLayerTimer = new Timer();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		
		// 320 dp in pixels, e.g. 640 at density 2; setVideoToggleBtnMargin uses the same 320 dp.
		mRightViewWidth = (int)(320.0F * metrics.density);
		
		// Keep the screen from locking
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		if (isTablet() == true) {
			setContentView(R.layout.activity_conferenceroom_tablet);
		} else {
			// Set soft input screen mode to resize
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
			setContentView(R.layout.activity_conferenceroom);
			mVideoLayoutPhone = (LinearLayout)findViewById(R.id.video_layout_phone);
		}
		
		mRootLayout = (FrameLayout) findViewById(R.id.coference_room_layout);
		
		
		// The mic flag is set off on every entry, so setConferenceJoin pauses sending until the
		// user turns the mic on.
		mSetting = Setting.getInstance(getApplicationContext());
		
		// 마이크 비활성화
		mSetting.setMicOn(false);
		
		// 회의실 오픈 타입
		mRoomOpenType = getIntent().getIntExtra("roomOpenType", -1);
		logI("open type :" + mRoomOpenType);
		
		// 회의실 접속 정보
		mReqConfParam = getIntent().getParcelableExtra("reqConfParam");
		// The intent must carry "reqConfParam"; it is used straight away.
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
			
			// Measures growing prefixes; the first prefix wider than 540 px sets len to one
			// character fewer than it. Example: 20 characters measure 530 px and 21 measure 545
			// px, so 20 characters are kept and ".." appended.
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
		
		// The canvas fragment is added first; its load callback, set below, starts the connection.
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
		
		// Tablet mixing deployments shrink the local preview's parent to 1x1 px.
		if(isTablet() == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
			LinearLayout.LayoutParams param = (android.widget.LinearLayout.LayoutParams) ((FrameLayout)findViewById(R.id.conf_local_video_parent)).getLayoutParams();
			param.width = 1;
			param.height = 1;
		}
		
		// Remote 영상 View 선언
		mRemoteVideoView = (RelativeLayout)findViewById(R.id.conf_remote_video);
		
		
		
		mStatusBarLayer = null;
		// The status bar layer starts inside mVideoLayer, and the flag records that.
		mStatusBarLayer = StatusBarLayer.createView(this);
		mStatusBarLayer.setParent(this);
		
		mVideoLayer.addView(mStatusBarLayer);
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
		
		// The menu bar has not been laid out yet, so its height here is 0; setConferenceJoin sets
		// the margin again with the measured height.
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
		mChat.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		
		mBtnUserList = (ImageButton)findViewById(R.id.conf_btn_userList);	
		mUserListLayer = (View)findViewById(R.id.conf_userListLayer);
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
		
		// The adapter shares mConfUserList, so sorting that list changes the rows.
		mConfUserListAdapter = new ConfUserListAdapter(this, R.layout.item_conf_userlist, mConfUserList);
		mUserListView.setAdapter(mConfUserListAdapter);
		// In non-mixing deployments a row tap chooses the remote user. In mixing deployments a
		// presider's long press drags the row (not in conference type 8), and the drop is handled
		// by mDragListener on the room layout.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == true) {
			mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
			mUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position,
						long arg3) {
					changeNonMixingScreen(position);
				}
			});
		} else {
			mConfUserListAdapter.setConfUserListAdapterListener(mConfUserListAdapterListener);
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
						
						// The row position is passed as the drag's local state and clip text; the
						// drop handler reads dragUserListPosition.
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
				mIsCaptureStarted = false;
				
			}
		});
		
		// The layout dialog shows 5 columns on tablets and 3 on phones.
		mConfLayoutDialog = new ConfLayoutDialog(this);
		
		if(isTablet() == true) {
			mConfLayoutDialog.setCols(5);
		} else {
			mConfLayoutDialog.setCols(3);
		}
		
		// Confirmed layouts are sent by the presider; types 1 and 8 also move the room to document
		// mode unless it is there, and other types to video mode.
		mConfLayoutDialog.setConfLayoutDialogListener(new ConfLayoutDialog.ConfLayoutDialogListener() {
			@Override
			public void onConfirm(int layout_type) {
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
		mConfConfigDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mConfConfigDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mConfConfigDialog.setConfConfigDialogListener(new ConfConfigDialog.ConfConfigDialogListener() {
			
			@Override
			public void onConfirm(ConfConfig newConfig) {
				// Room permissions are always sent; title and password, video settings and extra
				// info only when they differ. mExtraInfo must have arrived through onRoomExtraInfo
				// before this runs.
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
					
					mMvManager.sendRoomVideoSettingInfo(Integer.parseInt(newConfig.getCaptureSize()), 
							Integer.parseInt(newConfig.getQuality()), Integer.parseInt(newConfig.getFramerate()));
				}
				
				if(Integer.parseInt(mExtraInfo.getMaxUserCount()) != newConfig.getMaxuser() ||
						mExtraInfo.isCloseWithHost() != newConfig.isHostClose()) {
					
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
		
		// Without audio permission the check is undone and a toast explains. Otherwise the setting
		// follows the box and the device fragment reloads from settings.
		mMicBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				if (mAuthInfo.isAudio() == true) {
					mSetting.setMicOn(((CheckBox)arg0).isChecked());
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
		
		// Both mode buttons become clickable here; onPresiderChannel, compareModeMenuVisible and
		// disableModeSetting change this later.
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
		
		// Shared by every fatal error; OK closes the room with result 100.
		mErrMsgDialog = new AlertDialog.Builder(this);
		mErrMsgDialog.setTitle(getString(R.string.notice));
		mErrMsgDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setResult(100);
				conferenceClose(true);
			}
		});
		
		// When the keyboard opens, the chat scrolls to its end and a tablet hides the status bar;
		// when it closes, a tablet in mode 0, or with the right pane visible, rebuilds the status
		// bar on a later loop pass.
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

		// Cancelling the dialog cancels the library upload and toasts.
		mDataUpDownDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				mMvManager.cancelImageUpload();
				showConferenceToast(getString(R.string.msg_conf_cancel_upload));
			}
		});

		
		// The first call starts the once-a-second running-time thread.
		setConferenceRunningTime();
		
		showSubLayer();

		setAnimation();
		
		mAlertPPT = new NotifyDialog(this, getString(R.string.filetype_ppt_alert));
		mFlowInfoMapByUserIndex = new HashMap<Integer, FlowInfo>();
		
		MVUtil.setContext(this);
		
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
		
		// Non-mixing deployments start with the remote view gone until another user joins.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			mMixingReserve = MixingReserveType.NON_MIXING;
			mRemoteVideoView.setVisibility(View.GONE);
		}

		mStatusBarLayer.setOnSingleVideoTapListener(new StatusBarLayer.OnSingleVideoTapListener() {
			
			// In mixing mode 0 a double tap on another user's tile enlarges it when that user's
			// video state is 0 and flow control is not marked; a double tap while enlarged or
			// outside mode 0 returns to the full mix.
			@Override
			public void onVideoDoubleTap(final ConferenceUser cu) {
				if(!mReqConfParam.getUserid().equals(cu.getUserID())) {
					int channel = cu.getChannel();
					if(MvConstants.DEPLOY_IS_NON_MIXING_MODE == false) {
						if(mSetShowUserVideo == false && mMode == 0) {
							
							if(cu.getVideoState() == 0) {
								Integer userIndex = cu.getUserIndex();
								
								FlowInfo getFlowInfo =  mFlowInfoMapByUserIndex.get(userIndex);
								
								
								if(getFlowInfo == null || !getFlowInfo.getShowFlowControl()) {
									mSetShowUserVideo = true;
									mMvManager.setVideoChannelSelect(channel);
									mShowingUser = cu;
									
									// With the size known the view is fitted now; otherwise
									// onRecvVideoSizeChanged fits it when channel 0's size
									// arrives.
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
				mIsCaptureStarted = false;
				
				toggleSubLayer();
			}

			@Override
			public void onLongTouchEvent(ConferenceUser cu) {
				hideSubLayer();
				// The presider's long press opens the presider dialog, with other-user actions
				// only for other users.
				if(mIsPresider == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false && mIsPresider == true) {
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
				// One capture drag at a time: mIsCaptureStarted stays set until the drag ends.
				if(mIsPresider == true && MvConstants.DEPLOY_IS_NON_MIXING_MODE == false && mIsCaptureStarted == false) {
					mDragUser = cu;
					hideSubLayer();
					captureUserImage(cu);
				}
			}
		});
		
	
		mFlowControlAntennaIV = (ImageView) findViewById(R.id.conf_network_antenna);
		
	    // Starting with receive 0 and transmit 1 shows the good antenna icon.
	    mReceiveState = 0;
		mTransmitState = 1;
		mIsTransmitToastOn = false;
		mReceiveToastRemainTime = -1;
			
	    // get LayoutInflater with Context(This)
		mToastInflater = getLayoutInflater();
		mToastLayout = mToastInflater.inflate(R.layout.toast_flowcontrol,
		                               (ViewGroup) findViewById(R.id.toast_layout_flowcontrol));
		
	
		mToastText = (TextView)mToastLayout.findViewById(R.id.toast_msg_flowcontrol);
		
		// Tablets only; it keeps the library's video orientation following the display.
		startVideoRotateThread();
    }// End onCreate

	/**
	 * Reads the user's mixer tile as an NV21 frame, turns it into a bitmap, shows it
	 * semi-transparent over the tile, and 100 ms later starts a drag with the user ID as local
	 * state before removing the overlay.
	 */
	private void captureUserImage(final ConferenceUser user) {
		// Buffer layout: little-endian width, height and data length, followed by the NV21 frame
		byte[] buffer = mMvManager.getRtpManager().getMixerUnitDataFromCH(user.getChannel());
		if (buffer == null || buffer.length < 12) {
			return;
		}
		// Little-endian, e.g. bytes 80 02 00 00 give 0x0280 = 640. The top byte is not masked, so
		// a set high bit yields a negative size, which the check below rejects.
		int width = (buffer[3] << 24) + ((buffer[2] & 0xFF) << 16) + ((buffer[1] & 0xFF) << 8) + ((buffer[0] & 0xFF));
		int height = (buffer[7] << 24) + ((buffer[6] & 0xFF) << 16) + ((buffer[5] & 0xFF) << 8) + ((buffer[4] & 0xFF));
		int bufSize = (buffer[11] << 24) + ((buffer[10] & 0xFF) << 16) + ((buffer[9] & 0xFF) << 8) + ((buffer[8] & 0xFF));
		// NV21 needs width × height × 3 / 2 bytes, e.g. 460800 for 640x480; the long product stops
		// overflow for large sizes.
		if (width <= 0 || height <= 0 || bufSize < 0 || bufSize > buffer.length - 12
				|| (long) width * height * 3 / 2 > bufSize) {
			return;
		}
		// The flags are set only after validation, so a rejected buffer leaves no drag state
		// behind.
		mIsCaptureImageDrag = true;
		mIsCaptureStarted = true;
		byte[] yuvBuffer = new byte[bufSize];
		System.arraycopy(buffer, 12, yuvBuffer, 0, bufSize);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		YuvImage yuv = new YuvImage(yuvBuffer, ImageFormat.NV21, width, height, null);
		yuv.compressToJpeg(new Rect(0, 0, width, height), 50, out);
		byte[] imageBytes = out.toByteArray();
		final Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		// The channel must index mVideoPositionList, which holds mUnitCount entries.
		VideoPosition vp = mVideoPositionList.get(user.getChannel());
		final ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) vp.getWidth(), (int) vp.getHeight());
		p.leftMargin = (int) vp.getLeft();
		p.topMargin = (int) vp.getTop();
		imageView.setLayoutParams(p);
		imageView.setAlpha(0.5f);
		imageView.setBackground(new BitmapDrawable(getResources(), image));
		mDragBitmap = image;
		mRootLayout.addView(imageView);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClipData.Item item = new ClipData.Item((user.getUserID()));
				String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
				ClipData dragData = new ClipData((user.getUserID() + ""), clipDescription, item);
				MvDragShadowBuilder myShadow = new MvDragShadowBuilder(imageView);
				imageView.startDrag(dragData, myShadow, user.getUserID(), 0);
				mRootLayout.removeView(imageView);
			}
		}, 100l);

	}

	/**
	 * Sorts by the spinner: 0 join time as text (zero-padded by onInfoRoomUser), 1 name ascending,
	 * 2 name descending. Then the first presider is moved to row 0; with no presider, row 0 stays
	 * in place.
	 */
	private void alignUserList() {
		int alignType = mUserListAlignType.getSelectedItemPosition();
		switch (alignType) {
		case 0: // Join Time
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return lhs.getJoinTime().compareTo(rhs.getJoinTime());
				}
			});
			break;
		case 1: // User Name a-z
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return lhs.getUserName().compareTo(rhs.getUserName());
				}
			});
			break;
		case 2: // User Name z-a
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return rhs.getUserName().compareTo(lhs.getUserName());
				}
			});
			break;
		default:
			break;
		}

		int position = 0;
		if (mConfUserList.size() != 0) {
			for (int i = 0; i < mConfUserList.size(); i++) {
				ConferenceUser cu = mConfUserList.get(i);
				if (cu.isPresider()) {
					position = i;
					break;
				}
			}
			ConferenceUser presider = mConfUserList.get(position);
			mConfUserList.remove(presider);
			mConfUserList.add(0, presider);
			mConfUserListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * No-op when the layer already has that visibility, so the slide animation is not replayed.
	 */
	private void setTopMenuVisible(int visibility) {
		if (mConfTopLayer != null && mConfTopLayer.getVisibility() != visibility) {
			mConfTopLayer.setVisibility(visibility);
			if (mTopMenuToggleOnAnim != null && mTopMenuToggleOffAnim != null) {
				if (visibility == View.VISIBLE) {
					mConfTopLayer.startAnimation(mTopMenuToggleOnAnim);
				} else {
					mConfTopLayer.startAnimation(mTopMenuToggleOffAnim);
				}
			}
		}
	}

	/**
	 * With chat open the menu bar keeps its visibility and animation, while the side buttons still
	 * animate. The mic button uses the user list button's animations.
	 */
	private void setMenuVisible(int visibility) {
		if (mConfMenuLayer != null && mConfMenuLayer.getVisibility() != visibility) {
			boolean isChat = mBtnChat.isChecked();
			if (!isChat) {
				mConfMenuLayer.setVisibility(visibility);
			}
			if (mBottomMenuToggleOnAnim != null && mBottomMenuToggleOffAnim != null) {
				Animation animation;
				if (visibility == View.VISIBLE) {
					if (!isChat)
						mConfMenuLayer.startAnimation(mBottomMenuToggleOnAnim);
					if (mUserListBtnShowAnim != null && mBtnUserList.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnShowAnim;
						mBtnUserList.startAnimation(animation);
					}
					if (mMicBtn != null && mMicBtn.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnShowAnim;
						mMicBtn.startAnimation(animation);
					}
					if (mConfigBtn != null && mConfigBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderShowAnim;
						mConfigBtn.startAnimation(animation);
					}
					if (mLayoutBtn != null && mLayoutBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderShowAnim;
						mLayoutBtn.startAnimation(animation);
					}
				} else {
					if (!isChat)
						mConfMenuLayer.startAnimation(mBottomMenuToggleOffAnim);
					if (mUserListBtnHideAnim != null && mBtnUserList.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnHideAnim;
						mBtnUserList.startAnimation(animation);
					}
					if (mMicBtn != null && mMicBtn.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnHideAnim;
						mMicBtn.startAnimation(animation);
					}
					if (mConfigBtn != null && mConfigBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderHideAnim;
						mConfigBtn.startAnimation(animation);
					}
					if (mLayoutBtn != null && mLayoutBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderHideAnim;
						mLayoutBtn.startAnimation(animation);
					}
				}
			}
		}
	}

	/**
	 * Tablets only, and only on a real change. Outside mode 0 the toggle margin and status bar
	 * follow the pane, and layout 100 forces it hidden; then the content is resized to the
	 * remaining width.
	 */
	private void setRightAreaVisibility(int visibility) {
		if (isTablet() && mRightLayer != null && mRightLayer.getVisibility() != visibility) {
			mRightLayer.setVisibility(visibility);
			if (mMode != 0) {
				if (mRightLayerToggleOnAnim == null || mRightLayerToggleOffAnim == null)
					return;
				if (visibility == View.VISIBLE) {
					setVideoToggleBtnMargin(true);
					setVisibleVideoToggleBtn(View.VISIBLE);
					mStatusBarLayer.setVisibility(View.VISIBLE);
				} else {
					setVideoToggleBtnMargin(false);
					setVisibleVideoToggleBtn(View.VISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
				// Layout 100 overrides the choice and hides the pane, toggle and status bar.
				if (mLayoutType == 100) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mRightLayer.setVisibility(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
			}
			keepRatioContentView(mMode);
		}
	}

	/**
	 * Loads the slide animations; tablets slide the user list sideways and phones vertically.
	 */
	private void setAnimation() {
		if (isTablet()) {
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
			mRightLayerToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_visible);
			mRightLayerToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_invisible);
			// Channel 0 video is removed while the pane slides in and added back when it stops,
			// with the toggle and status bar hidden meanwhile.
			mRightLayerToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					removeVideo(0);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mMode != 0) {
						setVisibleVideoToggleBtn(View.VISIBLE);
						setVideoToggleBtnMargin(true);
					}
					mStatusBarLayer.setVisibility(View.VISIBLE);
					addVideo(0);
				}
			});
			mRightLayerToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mMode != 0) {
						setVisibleVideoToggleBtn(View.VISIBLE);
						setVideoToggleBtnMargin(false);
					}
				}
			});
		} else {
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);
		}
		mTopMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_visible);
		mTopMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_invisible);
		mBottomMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
		mBottomMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);
		mUserListBtnShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
		mUserListBtnHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
		mDrawToolUpAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		mDrawToolDownAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down);
		mRightPresiderHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_invisible);
		mRightPresiderShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_visible);

		mUserListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				final ImageButton showUserListBtn = (ImageButton) findViewById(R.id.conf_btn_userList);
				showUserListBtn.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				final ImageButton showUserListBtn = (ImageButton) findViewById(R.id.conf_btn_userList);
				showUserListBtn.setClickable(true);
			}
		});
		// The close button only starts this animation; its end hides the list and shows the menus.
		mUserListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				final Button hideUserListBtn = (Button) findViewById(R.id.conf_btn_closeUserList);
				hideUserListBtn.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				final Button hideUserListBtn = (Button) findViewById(R.id.conf_btn_closeUserList);
				hideUserListBtn.setClickable(true);
				hideUserListLayer();
				showSubLayer();
			}
		});
	}

	/**
	 * Checked moves the toggle left by 320 dp beside the pane and, outside mode 0, centres the
	 * status bar in that strip, e.g. density 2 and width 400 gives (640 − 400) / 2 = 120 px.
	 * Unchecked clears the margin and shows the status bar in mode 0 only.
	 */
	private void setVideoToggleBtnMargin(boolean checked) {
		if (isTablet()) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
			if (checked) {
				layoutParams.rightMargin = (int) (dm.density * 320);
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mStatusBarLayer.getLayoutParams();
				if (mMode != 0) {
					flp.rightMargin = (int) ((dm.density * 320 - flp.width) / 2);
					flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				}
				mStatusBarLayer.setVisibility(View.VISIBLE);
			} else {
				layoutParams.rightMargin = 0;
				layoutParams.gravity = Gravity.RIGHT;
				if (mMode != 0) {
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				} else {
					mStatusBarLayer.setVisibility(View.VISIBLE);
				}
			}
			mIsShowToggleVideo = checked;
			mVideoToggleBtn.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Marks the room finished, stops the rotation thread, logs out or hangs up by CODE_LOGIN, and
	 * detaches the status bar. Event handlers pass false and finish from their dialogs.
	 */
	private void conferenceClose(boolean finish) {
		mIsFinished = true;
		stopVideoRotateThread();
		if (MvConstants.CODE_LOGIN == 0) {
			MvManagerSingleton.logout();
		} else {
			mMvManager.hangup();
		}
		if (mIsStatusBarAdded) {
			mVideoLayer.removeView(mStatusBarLayer);
			mIsStatusBarAdded = false;
		}
		if (finish) {
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		}
	}

	void rotateMedia() {
		if (mMode == 2 || mMode == 4) {
			refreshVideo(1);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Tablets return early on landscape, leaving the metrics unchanged. Phones switch the layout
	 * dialog's orientation if it is open, then the screen size and library orientation are
	 * refreshed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mConfLayoutDialog.isShowing())
					mConfLayoutDialog.setLandscapeMode();
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mConfLayoutDialog.isShowing())
					mConfLayoutDialog.setPortraitMode();
			}
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setPhoneRtpOrientation();
	}

	/**
	 * A daemon thread that applies the display rotation to the library once a second; it skips
	 * while paused or before mMvManager exists and stops when interrupted during its sleep.
	 */
	private void startVideoRotateThread() {
		if (isTablet()) {
			mVideoRotateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							break;
						}
						// Errors are swallowed so one failed orientation update does not end the
						// loop.
						if (!mOnPause && mMvManager != null) {
							try {
								setPhoneRtpOrientation();
							} catch (Exception e) {
							}
						}
					}
				}
			});
			mVideoRotateThread.setDaemon(true);
			mVideoRotateThread.start();
		}
	}

	/**
	 * Interrupts and joins, so the caller waits until the loop has finished its current pass.
	 */
	private void stopVideoRotateThread() {
		if (isTablet() && mVideoRotateThread != null) {
			mVideoRotateThread.interrupt();
			try {
				mVideoRotateThread.join();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			mVideoRotateThread = null;
		}
	}

	/**
	 * Synchronized because both the rotation thread and the main thread call it. Tablets map
	 * rotation 0 to landscape right and 180 to landscape left; phones map 0 and 180 to portrait
	 * with a vertical layout, 90 to landscape right and 270 to landscape left, horizontally.
	 */
	private synchronized void setPhoneRtpOrientation() {
		int degrees = getWindowManager().getDefaultDisplay().getRotation();
		if (isTablet()) {
			switch (degrees) {
				case Surface.ROTATION_0:
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
					break;
				case Surface.ROTATION_180:
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
					break;
				default:
					break;
			}
		} else {
			try {
				if (degrees == Surface.ROTATION_0 || degrees == Surface.ROTATION_180) {
					mVideoLayoutPhone.setOrientation(LinearLayout.VERTICAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationPortrait);
				} else if (degrees == Surface.ROTATION_90) {
					mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
				} else if (degrees == Surface.ROTATION_270) {
					mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
				}
				setPhoneOrientationLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tile positions are recomputed 200 ms later on the main thread, after the new layout.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				calcEachUserVideoPosition(mLayoutType);
			}
		}, 200);
	}

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * CPS 로그인
	 */
	private void cpsLogin() {
		// CPS 로그인
		mOnRetry = true;
		// A full reconnect: mOnRetry makes openConnection log in again, the address order follows
		// the saved first CPS as in onLoad, and the room index request then leads to confJoin.
		MvManagerSingleton.logout();
		mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
		mMvManager.setAgendaPath(MvConstants.AGENDA_PATH+mReqConfParam.getConfcode());
		
		String fistCps = mSetting.getFirstCps();
		String secondCps = mSetting.getSecondCps();
		
		if(mSetting.getFirstCps() != null && !"".equals(mSetting.getFirstCps())) {
			// 붙어 있었으면 처음에 연결했던 CPS를 다시 붙게 한다.
			if(mReqConfParam.getCpsip().equals(fistCps)) {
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
		// After a close, a queued camera change only finishes the activity. Otherwise receive
		// video resumes, and index 0, 1 or 2 selects the front camera, the rear camera or stopped
		// sending.
		if (mIsFinished) {
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		} else {
			mMvManager.pauseRecvVideo(false);

			Log.d("mvm", "mLocalVideoView = " + mLocalVideoView.getChildCount() + ", cameraIndex = " + cameraIndex);
			// 0 전면, 1 후면, 2 송출 중지
			switch (cameraIndex) {
			case 0:
				if(mCameraRestartReserve) {
					mCameraRestartReserve = false;
					if(!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
						mMvManager.getRtpManager().restartCamera();
					}
				}
				// The chosen camera is remembered for the remote unpause in onRemoteSetting.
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
			// The local preview is hidden by alpha 0 when stopped, and non-mixing deployments mark
			// the local tile as stopped.
			if(tv != null) {
				if (cameraIndex == 2) {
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
		// Each setChecked(false) fires onCheckedChanged, which hides that menu's layer.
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
		// All fragment adders skip while mOnPause is set, so no fragment is committed while the
		// activity is in the background.
		if(!mOnPause) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();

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

			// Status bar settings are saved to "pref_statusbar" under "font_size", "pos" and
			// "disable"; font and position changes rebuild the status bar, and the disable flag
			// only updates name visibility.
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
		// Hide-title settings go to MvConstants and to "pref_setting". Turning hiding on schedules
		// HD_HIDE_SUBLAYER after SETTING_HIDETITLE_TIME_VALUE[index] seconds, e.g. 5 gives 5000
		// ms; turning it off replaces the timer with a new one.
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
			// Density is truncated to an int, e.g. 1.5 becomes 1.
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
					// The phone contact picker's result returns to onActivityResult with request
					// 101 and starts an SMS invite.
					startActivityForResult(pickContactIntent, 101);		
				}

				@Override
				public void selectEmail() {
					// EMAIL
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
			ft.add(R.id.conf_inviteLayer, mInviteFragment);
			ft.commit();
		}
	}

	/**
	 * 생성된 더보기 프래그먼트 추가
	 */
	private void addMenuMoreFragment() {
		// Phones only; its items either switch the bottom toggles or start invites and the exit
		// dialog.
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

	public MvLibManager getMvLibManager() {
		return mMvManager;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	void toggleSubLayer() {
		// Taps are ignored in document mode; elsewhere the top layer's visibility decides between
		// hiding and showing.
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
		// Phones with chat open show nothing. The presider also gets the config and (in mixing)
		// layout buttons, and a hide is scheduled when title hiding is on.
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

			// A cancelled Timer cannot schedule again, so it is replaced.
			if(mHideSubLayerTimer != null) {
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

	/**
	 * Running user list animations are cancelled before the layers go.
	 */
	void hideSubLayer() {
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
	 * The first call starts a daemon thread that sends message 10001 every second; calls from that
	 * message show server-based elapsed time. Example: 3725 s shows "01:02:05". onPause interrupts
	 * and clears the thread, and onResume starts a new one.
	 */
	void setConferenceRunningTime() {
		if(mRunningTimeThread == null) {
			synchronized (this) {
				if(mStartTime == 0L) {
					mStartTime = System.currentTimeMillis();
				}
				mRunningTimeThread = new Thread(new Runnable() {
					public void run() {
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
			int time = (int)((System.currentTimeMillis()-mServerTimeDiff-mStartTime)/1000);
			int hour = time/3600;
			int min = time/60%60;
			int sec = time%60;
			mRunningTimeView.setText(new StringBuilder().append(StringUtil.lPad(hour+"", 2, "0")).append(":").append(StringUtil.lPad(min+"", 2, "0")).append(":").append(StringUtil.lPad(sec+"", 2, "0")).toString());
		}
	}

	/**
	 * 회의참여자 목록 드래그 영상의 채널 변경
	 */
	private void changeChannelByDrag(float x, float y, boolean isUserListDrag) {
		// Presider only; the first tile containing the drop point receives the dragged user, from
		// the list row or from the captured tile.
		if (mIsPresider) {
			for (int i = 0; i < mVideoPositionList.size(); i++) {
				VideoPosition vp = mVideoPositionList.get(i);
				boolean isInside = MVUtil.isTouchInside(vp, x, y);

				if (isInside) {
					if (isUserListDrag) {
						mMvManager.sendChannelChange(mConfUserList.get(dragUserListPosition).getChannel(), vp.getChannel());
					} else {
						mMvManager.sendChannelChange(mDragUser.getChannel(), vp.getChannel());
					}
					return;
				}
			}
		}
	}

	/**
	 * 회의참여자 목록 Show
	 */
	void showUserListLayer() {
		// The menus are shown with the list, which also restarts the hide timer.
		mUserListLayer.setVisibility(View.VISIBLE);
		showSubLayer();
	}

	/**
	 * 회의참여자 목록 Hide
	 */
	void hideUserListLayer() {
		// 태블릿은 상단 버튼들을 다시 보이게 하기
		if (isTablet()) {
			mBtnUserList.setVisibility(View.VISIBLE);
			mMicBtn.setVisibility(View.VISIBLE);
			if (mIsPresider) {
				mConfigBtn.setVisibility(View.VISIBLE);

				if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					mLayoutBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		// The keyboard is closed only when the search box has focus.
		if (mUserSearchBox.isFocused()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mUserListLayer.getWindowToken(), 0);
		}
		mUserListLayer.setVisibility(View.GONE);
	}

	/**
	 * 회의 참여자 목록에 단말 추가 시 <br>
	 * - 비혼합 모드에서 선택 상태 설정
	 *
	 * @param cu 추가될 단말 정보
	 */
	private void addConfUser(ConferenceUser cu) {
		// Selection values: 0 for the local user, 1 for the current remote user (who becomes the
		// shown user), 2 otherwise.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			if (cu.getUserID().equals(mReqConfParam.getUserid())) {
				cu.setSelected(0);
			} else if (mCurrentRemoteUserID != null && mCurrentRemoteUserID.equals(cu.getUserID())) {
				cu.setSelected(1);
				mShowingNonMixingUser = cu;
			} else {
				cu.setSelected(2);
			}
		}

		mConfUserListAdapter.add(cu);
	}

	/**
	 * 회의 참여자 목록에 단말 제거 시 <br>
	 * - 비혼합 모드에서 보고 있던 단말이면 상태바 정리
	 *
	 * @param cu 삭제될 단말 정보
	 */
	private void removeConfUser(ConferenceUser cu) {
		// Removing the shown non-mixing user clears its status bar highlight and flow marker.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			if (mShowingNonMixingUser != null && mShowingNonMixingUser.equals(cu)) {
				mShowingNonMixingUser = null;
				mStatusBarLayer.changeRemoteUserStatus(cu, false);
				Integer userIndex = cu.getUserIndex();

				FlowInfo getFlowInfo = mFlowInfoMapByUserIndex.get(userIndex);
				if (getFlowInfo != null) {
					mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex.intValue()), false, false);
				}
			}
		}
		mConfUserListAdapter.remove(cu);
	}

	/**
	 * 문서 모드 / 영상 모드 변경 (메뉴 갱신)
	 *
	 * @param isDoc 문서 모드로 변경하면 true
	 */
	private void modeChange(boolean isDoc) {
		// Applies a local mode change: stores mIsDoc, detaches the media view, has a presider
		// broadcast the mode 200 ms later, rearranges tablets or restores the phone remote view,
		// shows the menus, and shows the canvas only in document mode.
		mIsDoc = isDoc;
		View lastItem = mCanvasLayer;
		logD("change menu : doc / " + isDoc + " / " + !isCallBackViewMode + ", mMediaLayout.getChildCount() = " + mMediaLayout.getChildCount());
		if (mMediaLayout.getVisibility() == View.VISIBLE) { // 영상 공유
			mMediaLayout.setVisibility(View.INVISIBLE);
		}
		if (mMediaLayout.getChildCount() > 2) {
			mMediaLayout.removeView(mMediaView);
		}

		// This method never sets isCallBackViewMode, so the presider branch is the one that sends.
		if (isCallBackViewMode) {
			sendViewModeCancel();
			isCallBackViewMode = false;
		} else if (mIsPresider) {
			sendViewMode();
		}

		if (isTablet()) {
			if (isDoc) {
				setTabletVideoUI(false);
			} else {
				setTabletVideoUI(true);
			}
		} else {
			// Three children means the remote view is attached to the phone layout.
			if (mVideoLayoutPhone.getChildCount() != 3) {
				mVideoLayoutPhone.addView(mRemoteVideoView, 0);

				mLocalVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}

		mIsMediaMode = false;

		showSubLayer();

		if (isDoc) {
			if (!isTablet()) {
				hideUserListLayer();
			}

			setTopMenuVisible(View.GONE);
			setAgendaImage();
		}

		if (lastItem != null) {
			if (isDoc) {
				lastItem.setVisibility(View.VISIBLE);

				lastItem.requestFocus();

			} else {
				lastItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 각종 Video View 클릭 시 표시목록을 on / off <br>
	 * - 클릭된 항목만 on 되고, 나머지는 모두 off
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio buttons carry a dynamic key "_confUser_" plus the user ID. During screen share
		// another selection is undone; the local user cannot be chosen. The channel request is
		// sent before the same-button check.
		RadioButton rb = (RadioButton) findViewById(checkedId);

		if (rb != null) {
			// 화면 공유 중에는 보고 있는 항목을 변경할 수 없다.
			if (mScreenShareStart) {
				if (mShowRemoteUser == rb) {
					return;
				}

				if (mShowRemoteUser != null) {
					mShowRemoteUser.setChecked(true);
					showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
					return;
				}
			}


			String key = getDynamicViewKey(checkedId);
			if (key == null) {
				logW("dynamic key 없음 : " + checkedId);
				return;
			}

			key = key.replace("_confUser_", "");
			final ConferenceUser cu = getConferenceUserByUserID(key);

			if (cu == null) {
				logW("ConferenceUser is null : " + key);
				return;
			}

			// 내 화면을 Pip로 출력할 수 없다.
			if (mReqConfParam.getUserid().equals(cu.getUserID())) {
				if (mShowRemoteUser != null) {
					mShowRemoteUser.setChecked(true);  // 내 화면은 선택할 수 없으므로 이전 항목을 다시 체크
				}
				showBaseToast(getString(R.string.msg_select_my_video));
				return;
			}

			long bef = System.currentTimeMillis();


			// The channel request goes out even when the same button is chosen again.
			mMvManager.setVideoChannelSelect(cu.getChannel());


			if (mShowRemoteUser != null) {
				if (mShowRemoteUser.getId() == checkedId) {
					return;
				}


				if (!cu.getUserID().equals(mReqConfParam.getUserid())) {
					setStatusBarForPIPMode(cu, true);
				}
				// 이전 선택 항목의 체크 표시 해제
				mShowRemoteUser.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				mShowRemoteUser.setTextColor(Color.parseColor("#A1A1A1"));

			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setStatusBarForPIPMode(cu, true);
					}
				});

			}

			// 새 선택 항목에 체크 표시
			rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_press, 0);
			rb.setTextColor(Color.parseColor("#0095F0"));

			this.mShowRemoteUser = rb;

			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				refreshVideo(0);
			}
		}
	}

	/**
	 * 영상 레이어 터치 시 서브 레이어를 토글하고, 제목/채팅/레이아웃 메뉴의 터치는 소비한다.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// Video layer touches toggle the menus and stay unconsumed; title, chat and menu touches
		// are consumed.
		switch (view.getId()) {
			case R.id.conf_videoLayer:
				toggleSubLayer();
				return false;

			case R.id.conf_title:
			case R.id.conf_chat_view:
			case R.id.conf_layout_menu:
				return true;
		}
		return false;
	}

	/**
	 * 회의 화면의 버튼 클릭 처리
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.conf_title:
				showSubLayer();
				showBaseToast(mReqConfParam.getConftitle(), true);
				break;

			// 회의참여자 목록 표시
			case R.id.conf_btn_userList:
				// The list toggles; phones bring it to the front before it slides in.
				if (mUserListLayer.getVisibility() == View.VISIBLE) {
					hideUserListLayer();
					showSubLayer();
				} else {
					if (!isTablet()) {
						mUserListLayer.bringToFront();
					}

					mUserListLayer.startAnimation(mUserListToggleOnAnim);
					showUserListLayer();
					showSubLayer();
				}
				break;

			// 레이아웃 설정
			case R.id.conf_btn_layout:
				if (mIsPresider) {
					if (isTablet()) {
						mConfLayoutDialog.show();
					} else {
						// Phones pass the display rotation so the dialog lays out for it.
						Display display = getWindowManager().getDefaultDisplay();
						int rotation = display.getRotation();
						mConfLayoutDialog.show(rotation);
					}
				}
				break;

			// 회의 설정 > 발표자 > 발표설정
			case R.id.conf_btn_config:
				if (mIsPresider) {
					// The dialog gets a copy of the config, so a cancelled edit leaves mConfConfig
					// as it was.
					mConfConfig.setCaptureSize(mVideoSettingInfo.getCaptureSize());
					mConfConfig.setQuality(mVideoSettingInfo.getQuality());
					mConfConfig.setFramerate(mVideoSettingInfo.getFramerate());
					mConfConfigDialog.setMaxUserText(mConfConfig.getMaxuser());
					mConfConfigDialog.show(new ConfConfig(mConfConfig));
				}
				break;

			case R.id.conf_chat_btn_close:
				mBtnChat.setChecked(false);
				break;

			case R.id.conf_chat_sendBtn:
				sendChatMessage();
				break;

			case R.id.conf_btn_layer_video:
				// Pressing the current mode's button does nothing.
				if (mMode == 0) {
					return;
				}


				setVisibleVideoToggleBtn(View.INVISIBLE);

				unCheckMenus();
				modeChange(false);
				break;

			case R.id.conf_btn_layer_doc:
				if (mMode == 1) {
					return;
				}


				setVisibleVideoToggleBtn(View.VISIBLE);

				unCheckMenus();
				modeChange(true);
				break;

			case R.id.conf_btn_layer_setting:
				mBtnCallInfo.setChecked(false);

				// The new state is read before unCheckMenus clears the button.
				boolean isSettingChecked = !mBtnSetting.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnSetting.setChecked(isSettingChecked);
				break;

			case R.id.conf_btn_layer_more:
				boolean isMoreChecked = !mBtnMore.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnMore.setChecked(isMoreChecked);
				break;

			case R.id.conf_btn_layer_callinfo:
				mBtnSetting.setChecked(false);

				boolean isCallInfoChecked = !mBtnCallInfo.isChecked() ? true : false;
				mBtnCallInfo.setChecked(isCallInfoChecked);
				break;

			case R.id.conf_btn_layer_invite:
				boolean isInviteChecked = !mBtnInvite.isChecked() ? true : false;
				mBtnInvite.setChecked(isInviteChecked);
				break;

			// 회의 설정 > 미디어 > 상태바 표시
			case R.id.conf_btn_layer_setting_statusbar:
				mBtnCallInfo.setChecked(false);
				mBtnSetting.setChecked(false);
				boolean isStatusBarChecked = !mBtnSettingStatusbar.isChecked() ? true : false;
				mBtnSettingStatusbar.setChecked(isStatusBarChecked);
				break;

			case R.id.conf_btn_layer_chat:
				mBtnSetting.setChecked(false);
				mBtnCallInfo.setChecked(false);

				boolean isChatMenuChecked = !mBtnChat.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnChat.setChecked(isChatMenuChecked);
				break;

			// 회의채팅 버튼
			case R.id.conf_btn_chat_title:
				mBtnSetting.setChecked(false);
				mBtnCallInfo.setChecked(false);
				mBtnChat.setChecked(!mBtnChat.isChecked() ? true : false);
				break;

			case R.id.conf_btn_layer_leave:
				showLeaveDialog();
				break;

			case R.id.conf_btn_closeUserList:
				mUserListLayer.startAnimation(mUserListToggleOffAnim);
				break;

			case R.id.conf_userlist_search_clear:
				mUserSearchBox.setText("");
				break;

			/* 회의참여자 전체 카메라/마이크 off */
			case R.id.conf_userlist_cam_btn:
				if (mIsPresider) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(getString(R.string.notice));
					alert.setMessage(getString(R.string.cam_off_all));
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mIsPresider) {
								// Target 0xFFFF applies the control to all participants; device 0
								// is the camera and isOn false turns it off. The presider check
								// repeats in case the role moved while the dialog was open.
								mMvManager.sendAuthControl(0xFFFF, 0, false);
							}
						}
					});
					alert.setNegativeButton(R.string.cancel, null);
					alert.show();
				}
				break;

			case R.id.conf_userlist_mic_btn:
				if (mIsPresider) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(getString(R.string.notice));
					alert.setMessage(getString(R.string.mic_off_all));
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mIsPresider) {
								mMvManager.sendAuthControl(0xFFFF, 1, false);
							}
						}
					});
					alert.setNegativeButton(R.string.cancel, null);
					alert.show();
				}
				break;

			case R.id.ravish_president_btn: // 참석자 권한이양
				// Only the room opener may request presidency back for itself.
				if (mMvManager.getOpenerID().equals(mMyConfUser.getUserID())) {
					mPresiderDialogListener.onChangedPresider(mMyConfUser);
				}
				break;
		}
	}

	/**
	 * 버튼의 변화는 각 변화이력에 의해 변화되지 않고, 해당 버튼의 상태에 따라 변화된다.(이전버튼이 뭐였던 중요하지 않음)
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean flag) {
		// mIsShowMenu follows the last toggle. Each case picks its layer and, on tablets, unchecks
		// the sibling toggles; chat has its own layer handling; then the chosen layer scales in
		// from its arrow or is hidden.
		View nextView = null;
		mIsShowMenu = flag;

		switch (btn.getId()) {
			case R.id.conf_btn_callinfo:  // 회의정보
				nextView = mCallStatusLayer;
				if (!flag) {
					mCallInfoFragment.clearData();
				}

				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
					}
				}
				break;

			case R.id.conf_btn_setting:  // 회의 설정 > 미디어
				logD("change menu : setting / " + flag);
				nextView = mDeviceSettingLayer;

				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}

				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
						mBtnCallInfo.setChecked(false);
					}
				}
				break;

			case R.id.conf_btn_invite:  // 회의 설정 > 초대
				nextView = mInviteLayer;
				if (isTablet()) {
					if (flag) {
						mBtnCallInfo.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
					}
				}
				break;

			// 회의 설정 > 미디어 > 상태바 아이콘
			case R.id.conf_btn_option:
				logD("change menu : statusbar setting / " + flag);
				nextView = mOptionLayer;
				// The option fragment is reset on both check and uncheck.
				mOptionFragment.init();

				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}

				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnCallInfo.setChecked(false);
					}
				}
				break;

			// 회의채팅
			case R.id.conf_btn_chat:
				logD("change menu : chat / " + flag);
				mBtnSetting.setChecked(false);

				if (isTablet()) {
					mBtnChat.setBackgroundResource(R.drawable.selector_confmenu_chat);
					mBtnInvite.setChecked(false);
					mBtnSettingStatusbar.setChecked(false);
					mBtnCallInfo.setChecked(false);
					mBtnSetting.setChecked(false);
				} else {
					findViewById(R.id.conf_newov).setVisibility(View.GONE);
					mMenuMoreFragment.showNewOverlayOnChatBtn(false);
				}

				nextView = null;

				// 회의채팅 Toggle 시 메뉴 툴바는 감춘다
				mConfMenuLayer.setVisibility(View.GONE);

				// Opening chat shows the layer, gives focus and the keyboard when chatting is
				// allowed, and on phones hides the menus and title.
				if (flag) {
					mChatLayer.setVisibility(View.VISIBLE);
					if (mAuthInfo.isText_chat()) {
						mChat.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);
					}

					// 휴대폰은 회의채팅 시 상단 메뉴를 감춘다
					if (!isTablet()) {
						hideSubLayer();
						mConfTopLayer.setVisibility(View.GONE);
					} else {
						if (mConfTopLayer.getVisibility() == View.GONE) {

						}
					}

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
					mChatLayer.setVisibility(View.GONE);
					showSubLayer();
					addVideo(0);
				}
				break;

			case R.id.conf_btn_more:  // 더보기 레이어
				logD("change menu : buttonMore / " + flag);
				nextView = mMenuMoreLayer;
				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}
				break;
		}

		if (nextView != null) {
			if (flag) {
				nextView.setVisibility(View.VISIBLE);
				nextView.requestFocus();

				// 메뉴 상세 프래그먼트의 화살표 위치를 기준으로 확대 애니메이션
				float arrowStart = 0, arrowEnd = 1;
				// The X pivot is the fragment's arrow position as a fraction of its width;
				// scaleView pivots Y at the bottom.
				int id = nextView.getId();

				switch (id) {
					case R.id.conf_deviceSettingLayer:
						float arrX = mDeviceSettingFragment.getArrowPosition();
						scaleView(mDeviceSettingFragment.getView(), arrowStart, arrowEnd, arrX);
						break;

					case R.id.conf_moreLayer:
						float arrMoreX = mMenuMoreFragment.getArrowPosition();
						scaleView(mMenuMoreFragment.getView(), arrowStart, arrowEnd, arrMoreX);
						break;

					case R.id.conf_callInfoLayer:
						float arrCallInfoX = mCallInfoFragment.getArrowPosition();
						scaleView(mCallInfoFragment.getView(), arrowStart, arrowEnd, arrCallInfoX);
						break;

					case R.id.conf_inviteLayer:
						float arrInviteX = mInviteFragment.getArrowPosition();
						scaleView(mInviteFragment.getView(), arrowStart, arrowEnd, arrInviteX);
						break;

				}
			} else {
				nextView.setVisibility(View.GONE);
			}
		}

	}

    /**
     * Grows the view from startScale to endScale over 300 ms about (pivot, bottom), both relative
     * to the view.
     */
    public void scaleView(View v, float startScale, float endScale, float pivot) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivot, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * The video is re-added before the chat closes.
     */
    private void hideChat() {
        addVideo(0);

        mBtnChat.setChecked(false);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);

        mChatLayer.setVisibility(View.GONE);

        showSubLayer();
    }

    private void setVisibleVideoToggleBtn(int visibility) {
        // mVideoToggleBtn is assigned only on tablets, so phones skip it.
        if(isTablet()) {
            mVideoToggleBtn.setVisibility(visibility);
        }
    }

    void setTabletVideoUI(boolean isForce)
    {
        // Forced mode (outside documents only) shows the pane and moves the remote view into the
        // video layer full size, or into PiP or split screen for non-mixing. Unforced mode sizes
        // the remote view for the 320 dp pane and puts it there. Finally the decoder is pointed at
        // the remote view.
        if(isTablet() == false)
        {
            return;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if(isForce)
        {
            if(mIsDoc == false)
            {
                setRightAreaVisibility(View.VISIBLE);
                findViewById(R.id.conf_video_line).setVisibility(View.VISIBLE);
    
                mRightLayer.removeView(mRemoteVideoView);

                if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
                {
                    // 강제 동영상표시로 인한 사이즈 설정
                    if(MvConstants.DEPLOY_IS_PIP_MODE)
                    {
                        ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRemoteVideoView.setLayoutParams(lp);

                        mVideoLayer.removeView(mRemoteVideoView);
                        mVideoLayer.addView(mRemoteVideoView, 0);

                        LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                        rParent.getLayoutParams().width = (int)(320 * metrics.density);

                        mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                        rParent.setPadding(0, 0, 10, 10);

                        rParent.setGravity(Gravity.BOTTOM);

                    }
                    else
                    {
                        findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                        mRightLayer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRightLayer.setGravity(Gravity.CENTER_VERTICAL);

                        ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                        // Split screen: half the width and height / 1.6, e.g. 2560x1600 gives
                        // 1280x1000.
                        lp.width = (int)(mScreenWidth / 2);
                        lp.height = (int)(mScreenHeight / 1.6);

                        ((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                        LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                        rParent.getLayoutParams().width = (int)(mScreenWidth / 2);

                        mLocalVideoView.getLayoutParams().height = (int)(mScreenHeight / 1.6);

                        rParent.setPadding(0, 0, 0, 0);
                        rParent.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
                else
                {
                    findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                    mRightLayer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRightLayer.setGravity(Gravity.CENTER_VERTICAL);

                    ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    mVideoLayer.removeView(mRemoteVideoView);
                    mVideoLayer.addView(mRemoteVideoView, 0);

                    ((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                    LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                    rParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    rParent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                    rParent.setPadding(0, 0, 0, 0);
                    rParent.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
            else
            {
                // 문서가 표시되는 중에는 강제 동영상 표시를 하지 않음
                return;
            }
        }
        else
        {
            if(mVideoToggleBtn.isChecked())
            {
                setRightAreaVisibility(View.VISIBLE);
            }
            else
            {
                setRightAreaVisibility(View.INVISIBLE);
            }

            if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
            {
                // 동영상 버튼이 안보이지 않도록
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
                layoutParams.rightMargin = (int)(320 * metrics.density);

                // 동영상 구분선 없도록
                findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                // right 에 동영상 붙이기  
                ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                // Non-mixing pane video is 320x240 dp, e.g. 640x480 px at density 2.
                lp.width = (int)(320 * metrics.density);
                lp.height = (int)(240 * metrics.density);

                mRemoteVideoView.setLayoutParams(lp);

                LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                rParent.getLayoutParams().width = (int)(320 * metrics.density);

                mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                rParent.setPadding(0, 0, 0, 0);
                rParent.setGravity(Gravity.CENTER);

                if(mRemoteVideoView.getParent() == mRightLayer)
                {
                    return;
                }
            }
            else
            {
                // 동영상 버튼이 안보이지 않도록
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
                layoutParams.rightMargin = (int)(320 * metrics.density);

                // 동영상 구분선 없도록
                findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                // right 에 동영상 붙이기  
                ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                lp.width = (int)(320 * metrics.density);
                // Mixing pane video takes the screen height minus 1 dp.
                int height = mScreenHeight - (int)(1 * metrics.density);
                lp.height = height;

                mRightLayer.getLayoutParams().height = height;

                mRemoteVideoView.setLayoutParams(lp);

                LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                rParent.getLayoutParams().width = (int)(320 * metrics.density);

                mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                rParent.setPadding(0, 0, 0, 0);
                rParent.setGravity(Gravity.CENTER);

                if(mRemoteVideoView.getParent() == mRightLayer)
                {
                    return;
                }
            }

            // The remote view moves to index 0 of the pane only when it is not there yet.
            mVideoLayer.removeView(mRemoteVideoView);
            mRightLayer.addView(mRemoteVideoView, 0);

        }

        mMvManager.getRtpManager().changeDecLayout(0, mRemoteVideoView);
    }

    void showRequsetAuthDialog(AuthRequstMessage message)
    {
        // The buttons read mAuthRequstMessage and mAuthRequestUser when clicked, so they act on
        // the latest request. A refusal of the local user's request (isReject 1) shows a toast;
        // otherwise a missing requester shows no dialog.
        mAuthRequstMessage = message;

        String auth = null;
        switch(message.authType)
        {
            case 2:
                auth = getString(R.string.auth_doc);
                break;

            case 3:
                auth = getString(R.string.auth_mic);
                break;

            case 4:
                auth = getString(R.string.auth_screenshare);
                break;

            case 5:
                auth = getString(R.string.auth_audioshare);
                break;

            case 6:
                auth = getString(R.string.auth_mediashare);
                break;

            case 7:
                auth = getString(R.string.auth_chat);
                break;

            case 8:
                auth = getString(R.string.auth_subpresider);
                break;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if(message.isReject != 1)
        {
            // The requesting user is looked up by userIndex among all conference users.
            ConferenceUser requestUser = getConferenceUserByUserIndex(message.userIndex);
            if(requestUser == null)
            {
                return;
            }
            mAuthRequestUser = requestUser;
            String bodyMsg = String.format(getString(R.string.auth_req_yesno), mAuthRequestUser.getUserName(), auth);

            alert.setTitle(getString(R.string.auth_request));
            alert.setMessage(bodyMsg);

            // Accepting flips only the requested permission and resends the whole set; type 8
            // sends nothing.
            alert.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 요청된 권한 항목만 반전하여 전송
                    switch(mAuthRequstMessage.authType)
                    {
                        case 2:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    !mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 3:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    !mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 4:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    !mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 5:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    !mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 6:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    !mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 7:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    !mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 8:
                            break;
                    }
                }
            });

            // Denying sends the request back with the reject flag.
            alert.setNegativeButton(R.string.deny,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            mMvManager.sendReqAuth(mAuthRequstMessage.userIndex, mAuthRequstMessage.authType, true);
                        }
                    });

            alert.show();
        }
        else
        {
            String bodyMsg = String.format(getString(R.string.auth_req_deny), auth);
            showConferenceToast(bodyMsg);
        }
    } 

    void showLeaveDialog()
    {
        // The dialog is built once. The first button leaves the room and, for guests, ends all
        // activities; the second sets -99 and ends all activities 1 s after the session is
        // released.
        unCheckMenus();

        if(mExitDialog == null)
        {
            String msg;
            if(MvConstants.CONFERENCE_TEXT)
            {
                msg = getString(R.string.msg_confirmConfLeave);
            }
            else
            {
                msg = getString(R.string.msg_confirmClassLeave);
            }

            mExitDialog = new ExitDialog(this, msg);
            mExitDialog.changeBtn2Text(R.string.confmenu_leave);
            mExitDialog.setOnOkListener(new ExitDialog.OnOkListener() {

                @Override
                public void onOk(DialogInterface dialog) {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();

                    if(mReqConfParam.isGuest() == 1)
                    {
                        ProcessManager.getInstance().allEndActivity();
                    }
                }

                @Override
                public void onOk2() {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    setResult(-99);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {

                            finish();
                            ProcessManager.getInstance().allEndActivity();

                        }
                    };
                    mHandler.postDelayed(r, 1000);
                }

            });
        }
        mExitDialog.show();
    }

    void showApplicationExitDialog()
    {
        // Built once; confirming sets -99, releases the session and finishes.
        if(mLeaveDialog == null)
        {
            String msg = getString(R.string.msg_confirmExitApp);

            mLeaveDialog = new ConfirmDialog(this, msg);
            mLeaveDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    setResult(-99);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }

            });
        }
        mLeaveDialog.show();
    }

    void showForceLoginDialog() {
        // Built once; confirming forces the login, cancelling closes with result 100.
        if(mForceLoginDialog == null)
        {
            String msg = getString(R.string.msg_confirmForceLogin);

            mForceLoginDialog = new ConfirmDialog(this, msg);
            mForceLoginDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    mMvManager.forceLogin();
                }

            });

            mForceLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(100);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }
            });
        }

        mForceLoginDialog.show();
    }

    private void sendViewModeCancel()
    {
        if(mSendViewModeTimer != null)
        {
            try {
                mSendViewModeTimer.cancel();
            } catch (Exception ex) {
            }
        }
    }

    private void sendViewMode()
    {
        // A pending send is cancelled, then a daemon timer sends the mode after 200 ms, reading
        // mIsDoc at that moment so quick switches send only the last one.
        sendViewModeCancel();

        mSendViewModeTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            public void run() {
                synchronized (this) {
                    mMvManager.sendViewMode(mIsDoc ? 1 : 0);
                }
            }
        };

        mSendViewModeTimer.schedule(timerTask, 200);
    }

    void sendChatMessage()
    {
        // Sends the text, clears the box, and echoes it locally with the local user index, or -1
        // before the local user is known, which addChatMessage shows as own.
        logD("sendChatMessage");
        String text = mChat.getText().toString();
        if(text.isEmpty() == false)
        {
            mMvManager.sendTextChat(text);
            mChat.setText("");
            ConferenceUser me = getConferenceUserByUserID(mReqConfParam.getUserid());
            ChatMessage cm = new ChatMessage();
            if(me != null)
            {
                cm.setUserIndex(me.getUserIndex());
            }
            else
            {
                cm.setUserIndex(-1);
            }
            cm.setText(text);

            addChatMessage(cm);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101 is the contact pick: the first row's number and name start an SMS invite. Other
		// codes are image picks that reach the agenda upload.
		if(requestCode == 101){
			if(data != null){
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				if(cursor.moveToFirst()){
					int idx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String phoneNumber = cursor.getString(idx);
                    
                    int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(nameIdx);
					
					makeInviteMsg(phoneNumber, name, true);
				}
				cursor.close();
			}
		}else{
			if(data != null){
				super.onActivityResult(requestCode, resultCode, data);

				// File URIs are checked by extension; other URIs are resolved by provider, then
				// unknown types and PNG are re-encoded to JPEG before rotateImage.
				if(data.getData().getScheme().toString().equals("file")){
					String fileTypeName = MVUtil.fileTypeName(data.getData().getPath());
					
					if(!fileTypeName.equals("gif") && !fileTypeName.equals("jpeg") && !fileTypeName.equals("jpg") && 
							!fileTypeName.equals("bmp") && !fileTypeName.equals("png") && !fileTypeName.equals("bm")){
						Toast.makeText(this, getString(R.string.unsupported_file_format), Toast.LENGTH_LONG).show();
					}
					else{
						rotateImage(data.getData().getPath());
					}
				}else{
                    String pathUri = null;
                    boolean isGoogleImage = false;

                    // Document-provider URIs are resolved on KitKat and later.
                    final boolean isKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                    if (isKitkat && isImgDocument(data.getData())) {
                        pathUri = getImagePath(getContentResolver(), data.getData());
                    }
                    else if(isKitkat && isDownloadsDocument(data.getData())){
                        pathUri = getDownloadsImagePath(getContentResolver(), data.getData());
                    }
                    else if(isKitkat && isDriveDocument(data.getData())){
                        isGoogleImage = true;
                    }
                    else {
                        pathUri = getImageRealPath(data.getData());
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pathUri, options);
                    String imageFileExtension = options.outMimeType;
                    // unknown type or PNG: re-encode as JPEG into the agenda folder
                    if(imageFileExtension == null || (!imageFileExtension.equals("image/gif") && !imageFileExtension.equals("image/jpeg") &&
                            !imageFileExtension.equals("image/jpg") && !imageFileExtension.equals("image/bmp") && imageFileExtension.equals("image/png"))){
                        options.inJustDecodeBounds = false;
                        Bitmap originBitmap;
                        if(isGoogleImage){
                            originBitmap = getDriveImagePath(getContentResolver(), data.getData());
                        }
                        else{
                            originBitmap = BitmapFactory.decodeFile(pathUri, options);
                        }

                        // The re-encoded file is named by the current milliseconds, without an
                        // extension, in the room's agenda folder.
                        String newFile = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + System.currentTimeMillis();
                        File fileCacheItem = new File(newFile);

                        OutputStream out = null;

                        try {
                            fileCacheItem.createNewFile();
                            out = new FileOutputStream(fileCacheItem);

                            originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        pathUri = newFile;
                    }

                    // The hand tool is selected after the upload is started.
                    rotateImage(pathUri);

                    mCanvasFragment.setHand();
				}
			}
		}
	}

	/**
	 * Shows the conversion dialog, then decodes, shrinks and rotates the image on a worker thread.
	 * The result is saved under the source file's name in the agenda folder and handed back to
	 * mHandler as message IMAGE_ROTATE_JOB_DONE.
	 */
	private void rotateImage(final String path){
		String msg = getString(R.string.msg_conversion_conference_data);
		if(!MvConstants.CONFERENCE_TEXT){
			msg = getString(R.string.msg_conversion_class_data);
		}
		
		mDataUpDownDialog.setDialogAttr(msg, false, 8);
		mDataUpDownDialog.setProgressPercent(-1);
		mDataUpDownDialog.show();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap originBitamp = null;
				Bitmap bitmap;
				
				// Reads the image size without decoding it; images within DrawState's area are
				// only rotated.
				int[] size = MVUtil.getBitmapSize(path);
				
				// Scales both sides by the square root of the area ratio. Example: if IMG_WIDTH x
				// IMG_HEIGHT is 1280x960, a 4000x3000 image gives rate 0.1024, root 0.32, target
				// 1280x960, side ratios both rounding to 3, so inSampleSize 3.
				if(size[0] * size[1] > DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT){
					Log.e("Flow", "리사이즈 하고 보냄");
					float rate = (float)(DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT) / (float)(size[0] * size[1]);
					
					float reWidth = (float)size[0] * (float)Math.sqrt(rate);
					float reHeight = (float)size[1] * (float)Math.sqrt(rate);
					
					int heightRatio = Math.round((float) size[1] /(float) reHeight);
					int widthRatio = Math.round((float) size[0] / (float) reWidth);

					BitmapFactory.Options options;
					
					if(heightRatio < widthRatio){
						options = new BitmapFactory.Options(); 
						options.inSampleSize = heightRatio;
						options.inPurgeable = true;
						options.inDither = true;
					}else{
						options = new BitmapFactory.Options(); 
						options.inSampleSize = widthRatio;
						options.inPurgeable = true;
						options.inDither = true;
					}
					// With an EXIF rotation the sampled bitmap is rotated; with none it is scaled
					// to the target size.
					bitmap = BitmapFactory.decodeFile(path, options);
					
					//사진정보를 읽어옴
					//orientation 도 현재 이미지의 상태에 맞게 읽어옴
					int degree = MVUtil.getExifOrientation(path);
	                
					if (degree != 0) {
						Matrix m = new Matrix();
						m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
						originBitamp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					}else{
						originBitamp = Bitmap.createScaledBitmap(bitmap, (int)reWidth, (int)reHeight, true);
					}
				}else{
					// A small image that fails to decode closes the dialog on the main thread and
					// ends the job.
					bitmap = BitmapFactory.decodeFile(path);
					if(bitmap == null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDataUpDownDialog.dismiss();
							}
						});
						return;
					}
					
					int degree = MVUtil.getExifOrientation(path);
	                
					if (degree != 0) {
						Matrix m = new Matrix();
						m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
						originBitamp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					}else{
						originBitamp = bitmap;
					}
				}
				
				// The saved copy keeps the source file name; the upload uses the next agenda name.
				File file = new File(path);
				
				String dstPath = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + file.getName();
				
				MVUtil.saveImage(dstPath, originBitamp, Bitmap.CompressFormat.JPEG);
				
				bitmap.recycle();
				originBitamp.recycle();
				
				// The path goes back to mHandler, which uploads it on the main thread.
				Message msg = new Message();
				msg.what = IMAGE_ROTATE_JOB_DONE;
				msg.obj = dstPath;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * True for a document of the media provider (KitKat document picker), e.g. "image:1234".
	 */
	private boolean isImgDocument(Uri uri){
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Resolves a media-provider image document to its file path through the _data column.
	 */
	private String getImagePath(ContentResolver resolver, Uri uri){
		// The part after the colon is the MediaStore row ID looked up in the external images
		// table.
		String id = DocumentsContract.getDocumentId(uri).split(":")[1];
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Images.Media.DATA },
				MediaStore.Images.Media._ID + "=?", new String[]{ id }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * True for a document of the downloads provider.
	 */
	private boolean isDownloadsDocument(Uri uri){
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	/**
	 * Resolves a downloads document (its id is the download's row id) to its file path through
	 * the _data column of the public downloads table.
	 */
	private String getDownloadsImagePath(ContentResolver resolver, Uri uri){
		String id = DocumentsContract.getDocumentId(uri);
		// The document ID is parsed as a long; Long.valueOf throws NumberFormatException for a
		// non-numeric ID.
		Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
		Cursor cursor = resolver.query(contentUri, new String[]{ MediaStore.MediaColumns.DATA }, null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * True for a Google Drive document, which has no local file path.
	 */
	private boolean isDriveDocument(Uri uri){
		return "com.google.android.apps.docs.storage".equals(uri.getAuthority());
	}
	
	/**
	 * Resolves any other content URI to its file path through the _data column.
	 */
	private String getImageRealPath(Uri uri){
		return MVUtil.getRealPathFromURI(this, uri);
	}
	
	/**
	 * Decodes a Google Drive document straight from the resolver's stream; null when it cannot be
	 * read.
	 */
	private Bitmap getDriveImagePath(ContentResolver resolver, Uri uri){
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			// Returns null on IOException; the stream is closed in either case.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The option layer steps back inside its fragment first; open menus close next (tablets
		// also close chat); otherwise phones close chat or the leave dialog opens.
		if(mOptionLayer.getVisibility() == View.VISIBLE){
			mOptionFragment.back();
		}else if(mIsShowMenu){
			unCheckMenus();
			
			if(isTablet() && mChatLayer.getVisibility() == View.VISIBLE)
				mBtnChat.setChecked(false);
		}else{
			if(isTablet() == false && mChatLayer.getVisibility() == View.VISIBLE)
				mBtnChat.setChecked(false);
			else
				showLeaveDialog();
		}
	}

	private void makeInviteMsg(final String phoneNumber, final String name, final boolean isSms){
		// Requests "usi.json" with the user ID and conference code, plus the phone number for SMS.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mReqConfParam.getUserid()));
		params.add(new BasicNameValuePair("confcode", mReqConfParam.getConfcode()));
		if(isSms)
            params.add(new BasicNameValuePair("inviteUser", phoneNumber));
		
		MvRequest.getInstance().request("usi.json", params, new AsyncCallBack<Object>(){
			@Override
			public void call(Object result) {
				UsiResult usiResult = (UsiResult) result;
				// The first short URL is used; the invite is built on the main thread, since it
				// touches the menus.
				final String shortUrl = usiResult.getInviteResult()[0].getShortUrl();
				// Posted like the failure dialog: sendInvite touches the menus, which only the
				// main thread may do.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						sendInvite(phoneNumber, name, shortUrl, isSms);
				}});
			}

			@Override
			public void onError(Object err) {
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder alert = new AlertDialog.Builder(ConferenceRoomActivity.this);
						alert.setCancelable(true);
						alert.setMessage("초대\u00a0작업이\u00a0실패했습니다.\u00a0잠시\u00a0후\u00a0다시시도해주세요.");
						alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						});
						alert.show();
				}});
			}
		}, UsiResult.class);
	}

	private void sendInvite(String phoneNumber, String name, String url, boolean isSms){
		// The message is "[name] " plus the from and invite strings plus the link. Without a link
		// it falls back to the web server's invite page with the code and the number without
		// dashes.
		StringBuffer msg = new StringBuffer();
		
		ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
		
		msg.append("[");
		if(cu == null || cu.getUserName() == null){
			msg.append(mReqConfParam.getUserid());
		}else{
			msg.append(cu.getUserName());
		}
		msg.append("] ");
		msg.append(getString(R.string.from).toString() + " ");
		msg.append(getString(R.string.invite_msg));
		
		if(url == null){
			msg.append(Setting.getInstance(this).getWebServerUrl());
			msg.append("/m/invite.do");
			msg.append("?p1=");
			msg.append(mReqConfParam.getConfcode());
			msg.append("&p2=" + phoneNumber.replaceAll("-", ""));
		}else{
			msg.append(url);
		}
		
		String title = "Multiview";
		// SMS opens a smsto intent with the body; email opens a chooser with subject and text.
		if(isSms){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("exit_on_sent", true);
			intent.putExtra("sms_body", msg.toString());
			intent.putExtra("subject", title);
			startActivity(intent);
		}else{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("message/rfc822");
	        intent.setType("text/plain");
	        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
	        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg.toString());
	        startActivity(Intent.createChooser(intent, "Send SNS"));
		}
		
		unCheckMenus();
	}

	void addChatMessage(ChatMessage cm){
		// Own messages appear right-aligned in a blue bubble; others get the sender's name and a
		// bubble coloured from the message's BGR colour.
		logD("add chat : " + cm);
		
		ConferenceUser cu = getConferenceUserByUserIndex(cm.getUserIndex());
		ConferenceUser me = getConferenceUserByUserID(mReqConfParam.getUserid());
		
		// A message is own when it has index -1 and no local user is known yet, or when its sender
		// is the local user.
		if((me == null && cu == null && cm.getUserIndex() == -1) || (me != null && cu != null && cu.getUserID().equals(me.getUserID()))){
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.RIGHT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 0, 5, 0);
			
			LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_layout.setMargins(0, 2, 0, 0);
			
			LinearLayout msgLayout = new LinearLayout(this);
			msgLayout.setGravity(Gravity.RIGHT);
			msgLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams lp_msgLayout = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, (float)80);
			lp_msgLayout.setMargins(0, 0, 10, 0);
			
			layout.addView(msgLayout, lp_msgLayout);
			
			TextView msgTv = new TextView(this);
			msgTv.setBackgroundResource(R.drawable.bg_roundcorner_01skyblue);
			msgTv.setTextSize((isTablet())? 
					1.1F * 12.0F : 
					12.0F);
			msgTv.setTypeface(null, Typeface.BOLD);
			msgTv.setTextColor(Color.WHITE);
			msgTv.setText(cm.getText());
			
			LinearLayout.LayoutParams lp_msgTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_msgTv.setMargins(0, 0, 5, 0);
			
			msgLayout.addView(msgTv, lp_msgTv);
			mChatContentsLayer.addView(layout, lp_layout);
		}else{
			// With chat closed, a new-message marker is shown, the menus appear, and the text is
			// toasted with the sender's name.
			if(mBtnChat.isChecked() == false){
				if(isTablet()){
					mBtnChat.setBackgroundResource(R.drawable.icon_chat_new);
				}else{
					findViewById(R.id.conf_newov).setVisibility(View.VISIBLE);
                    mMenuMoreFragment.showNewOverlayOnChatBtn(true);
				}
				
				showSubLayer();
				
				String text = cm.getText();
				if(text != null){
					// Text over 30 characters keeps 28 plus "..", e.g. 40 characters show as 30.
					if(text.length() > 30)
						text = text.substring(0, 28) + "..";
					showBaseToast(new StringBuilder().append(cu.getUserName()).append(" : ").append(text).toString(), true);
				}
			}
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(10, 0, 0, 0);
			
			LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_layout.setMargins(0, 2, 0, 0);
			
			TextView userTv = new TextView(this);
			userTv.setGravity(Gravity.CENTER_VERTICAL);
			userTv.setTextSize((isTablet())? 
					1.1F * 14.0F : 
					14.0F);
			userTv.setTypeface(null, Typeface.BOLD);
			userTv.setTextColor(Color.WHITE);
			userTv.setText(cu.getUserName());
			
			LinearLayout.LayoutParams lp_userTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp_userTv.setMargins(0, 0, 10, 0);
			
			layout.addView(userTv, lp_userTv);
			
			LinearLayout msgLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams lp_msgLayout = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, (float)80);
			lp_msgLayout.setMargins(0, 0, 5, 0);
			
			layout.addView(msgLayout, lp_msgLayout);
			
			TextView msgTv = new TextView(this);
			msgTv.setBackgroundResource(R.drawable.bg_roundcorner_01white);
			msgTv.setTextSize((isTablet())? 
					1.1F * 12.0F : 
					12.0F);
			msgTv.setTypeface(null, Typeface.BOLD);
			msgTv.setTextColor(MVUtil.bgrToRgbInt(cm.getColor()));
			msgTv.setText(cm.getText());
			
			LinearLayout.LayoutParams lp_msgTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			msgLayout.addView(msgTv, lp_msgTv);
			mChatContentsLayer.addView(layout, lp_layout);
		}
		
		// Scrolling to the end 50 ms later lets the new row be laid out first.
		new CountDownTimer(50, 25){
			@Override
			public void onFinish() {
				((ScrollView)mChatContentsLayer.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
			}
			@Override
			public void onTick(long millisUntilFinished) {}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// The running-time thread stops first.
		mOnPause = true;
		
		try{mRunningTimeThread.interrupt();} catch(Exception e){}
		mRunningTimeThread = null;
		
		// After the first resume, pausing saves the camera status, stops sending video, turns off
		// the flash and pauses all audio and received video.
		if(!mIsFinished){
			if(getResumeCount() > 0){
				if(mMvManager != null){
					if(mMvManager.getRtpManager() != null){
						mTestCameraStatus = mSetting.getCameraStatus();

						setCameraMode(2);
						mDeviceSettingFragment.setFlashOff();
						mMvManager.pauseRecvAudio(true);
						mMvManager.pauseRecvVideo(true);
						mMvManager.pauseSendAudio(true);
					}
				}
			}
		}
		
		// A running flow warning is cancelled, so no toast appears over other apps.
		if(mFlowControlToast != null && mToastCountDownTimer != null){
			mFlowControlToast.cancel();
			mToastCountDownTimer.cancel();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		mOnPause = false;
		
		super.onResume();
		
		Log.d("TTT", "mSetting.getCameraStatus() = " + mSetting.getCameraStatus());
		
		// getResumeCount from BaseActivity skips the first resume. Later resumes restart the
		// camera unless it was stopped, which reserves a restart, resume audio per settings, and
		// reapply the saved camera 500 ms later, which also resumes received video.
		if(getResumeCount() > 0){
			if(mMvManager != null){
				if(mMvManager.getRtpManager() != null){
					if(mSetting.getCameraStatus() != 2)
						mMvManager.getRtpManager().restartCamera();
					else
						mCameraRestartReserve = true;
					
					if(mSetting.isSpeakerOn())
						mMvManager.pauseRecvAudio(false);
					if(mSetting.isMicOn())
						mMvManager.pauseSendAudio(false);
					
					Message msg = Message.obtain(mHandler, 20002);
					msg.arg1 = mTestCameraStatus;
					
					mSetting.setCameraStatus(mTestCameraStatus);
					
					mHandler.sendMessageDelayed(msg, 500);
					
					setConferenceRunningTime();
				}
			}
		}
	}

	/**
	 * Notify StatusBar change
	 */
	private void notifyStatusBarChange() throws Exception {
		// Mixing deployments copy the remote view's layout and padding to the status bar and
		// revalidate it with the mixer size on a later loop pass. Non-mixing deployments lay out
		// PiP rectangles: tablets after 500 ms, phones at once in mode 0.
		if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			Log.d("mvm", "modeSwitch mUnitCount : : " + mUnitCount);
			// Nothing happens while mUnitCount is -1 or while the remote view has no parent.
			if (mUnitCount != -1) {
				mStatusBarLayer.setRtpManager(mMvManager.getRtpManager());
				if (mRemoteVideoView.getParent() != null) {
                    if (mRemoteVideoView.getParent().getClass().equals(LinearLayout.class)) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mRemoteVideoView
                                .getLayoutParams();
                        mStatusBarLayer.setLayoutParams(llp);
                    } else if (mRemoteVideoView.getParent().getClass().equals(FrameLayout.class)) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mRemoteVideoView
                                .getLayoutParams();
                        mStatusBarLayer.copyAndSetLayoutParams(flp);
                    }
					mStatusBarLayer.setPadding(mRemoteVideoView.getPaddingLeft(),
							mRemoteVideoView.getPaddingTop(),
							mRemoteVideoView.getPaddingRight(),
							mRemoteVideoView.getPaddingBottom());
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								mStatusBarLayer.revalidate(mMvManager.getRtpManager()
										.getVideoMixerSize());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isTablet()) {
								setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
							} else {
								if (mMode == 0) {
									mStatusBarLayer.setVisibility(View.VISIBLE);
								}
							}
							
							if(!isTablet()) {
								int orientation = ConferenceRoomActivity.this.getWindowManager().getDefaultDisplay().getRotation();
								// Phones hide names above 36 units in portrait (rotation 0 or 2)
								// and above 49 in landscape (1 or 3); e.g. 40 units hide names in
								// portrait but not in landscape.
								if(mUnitCount > 36 && (orientation == 0 || orientation == 2)){
									mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);
								} else if(mUnitCount > 49 && (orientation == 1 || orientation == 3)){
									mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);
								} else {
									mStatusBarLayer.updateNameViewVisibility();
								}
							}
						}
					});
				}
			}
		} else {
			DisplayMetrics dm = ConferenceRoomActivity.this.getResources()
					.getDisplayMetrics();
			if (isTablet()) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Rect videopaneViewRect = new Rect(mVideoLayer.getLeft(),
								mVideoLayer.getTop(), mVideoLayer.getRight(),
								mVideoLayer.getBottom());
						Rect localviewViewRect = new Rect(
								mLocalVideoView.getLeft(), mLocalVideoView.getTop(),
								mLocalVideoView.getRight(),
								mLocalVideoView.getBottom());
						Rect remoateviewViewRect = new Rect(mRemoteVideoView.getLeft(),
								mRemoteVideoView.getTop(), mRemoteVideoView.getRight(),
								mRemoteVideoView.getBottom());
						// In mode 0 the local rectangle is placed inside the remote view's
						// bottom-right corner with 10 px in PiP, or beside the remote view
						// otherwise.
						if (mMode == 0) {
							if (MvConstants.DEPLOY_IS_PIP_MODE) {
								localviewViewRect.left = mRemoteVideoView.getRight()
										- mLocalVideoView.getRight() - 10;
								localviewViewRect.top = mRemoteVideoView.getBottom()
										- mLocalVideoView.getBottom() - 10;
								localviewViewRect.right = localviewViewRect.left
										+ localviewViewRect.right;
								localviewViewRect.bottom = localviewViewRect.top
										+ localviewViewRect.bottom;
							} else {
								localviewViewRect.left = mRemoteVideoView.getLeft()
										+ mRemoteVideoView.getWidth();
								localviewViewRect.top = mRemoteVideoView.getTop();
								localviewViewRect.right = localviewViewRect.left
										+ localviewViewRect.right;
								localviewViewRect.bottom = localviewViewRect.top
										+ localviewViewRect.bottom;
							}
						}
						Log.d("mvm", "modeSwitch::: " + videopaneViewRect.toString()
								+ " " + localviewViewRect.toString());
						mStatusBarLayer.initPIPLayoutParams(videopaneViewRect,
								localviewViewRect, remoateviewViewRect,
								(int) (0.0F * dm.density),
								mMode == 0);
						setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());

						ConferenceUser tempCu = getConferenceUserByUserID(mReqConfParam
								.getUserid());
						mStatusBarLayer.setLocalConferenceUser(tempCu);
		                    
						if(mStatusBarLayer != null){
		                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE){
		                    	boolean cameraFlag = (mSetting.getCameraStatus() == 2) ? true
		                    			: false;
		                    	mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), cameraFlag);
		                    }
		                }
					}
				}, 500);
			} else {
				if (mMode == 0) {
					mStatusBarLayer.initPIPLayoutParams_P(getWindowManager()
							.getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight()
									- MVUtil.getStatusBarHeight(),
							(int) (20.0F * dm.density));
					ConferenceUser tempCu = getConferenceUserByUserID(mReqConfParam
							.getUserid());
					mStatusBarLayer.setLocalConferenceUser(tempCu);
					mStatusBarLayer.setVisibility(View.VISIBLE);
					
					if(mStatusBarLayer != null){
	                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE){
	                    	boolean cameraFlag = (mSetting.getCameraStatus() == 2) ? true
	                    			: false;
	                    	mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), cameraFlag);
	                    }
	                }
				}
			}
		}
	}

	private void setStatusBarForPIPMode(ConferenceUser cu, boolean select) {
		// The status bar highlights the user and sets its flow marker from FlowInfo, or false and
		// false when there is none.
		mStatusBarLayer.changeRemoteUserStatus(cu, select);
		Integer userIndex = cu.getUserIndex();
		FlowInfo getFlowInfo = mFlowInfoMapByUserIndex.get(userIndex);
		if (getFlowInfo != null)
			mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get((int) userIndex), getFlowInfo
					.getShowFlowControl(), getFlowInfo.isVideoStop());
		else
			mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get((int) userIndex), false,
					false);
	}

	private void setIndividualVideo() {
		// Fits the video's aspect into the window minus the status bar padding. Example: 1080x1800
		// available and 640x480 video give rates 0.593 and 0.267, so width-bound: 1080 wide and
		// 480 / 0.593 = 810 high.
		if (mShowingUser != null && mMode == 0) {
			int pointWidth = getWindowManager().getDefaultDisplay().getWidth()
					- mStatusBarLayer.getPaddingLeft()
					- mStatusBarLayer.getPaddingRight();
			int pointHeight = getWindowManager().getDefaultDisplay()
					.getHeight()
					- MVUtil.getStatusBarHeight()
					- mStatusBarLayer.getPaddingTop()
					- mStatusBarLayer.getPaddingBottom();
			double widthRate = (double) mShowUserVideoWidth / (double) pointWidth;
			double heightRate = (double) mShowUserVideoHeight
					/ (double) pointHeight;
			Rect showRect = new Rect();
			if (widthRate > heightRate) {
				showRect.left = 0;
				showRect.right = pointWidth;
				int widthDPtoPX = (int) (mShowUserVideoHeight / widthRate);
				showRect.top = 0;
				showRect.bottom = widthDPtoPX;

			} else {
				showRect.top = 0;
				showRect.bottom = pointHeight;
				int heightDPtoPX = (int) (mShowUserVideoWidth / heightRate);
				showRect.left = 0;
				showRect.right = heightDPtoPX;
			}
			mStatusBarLayer.setShowUserVideo(mShowingUser, showRect);

		}
	}

	@Override
	public void finish() {
		// The status bar layer is cleared before finishing.
		mStatusBarLayer.clearAll();
		super.finish();
	}

	@Override
	public void onOrientationChange(int orientation) {
		// Redraws the mode's video, resizes the canvas to full size and redraws it, then phones
		// refit the enlarged user or rebuild the status bar.
		if (mMvManager.getRtpManager() != null) {
			if (mMode == 0) {
				refreshVideo(mMode);
			} else if (mMode == 2 || mMode == 4) {
				refreshVideo(1);
			}
			mHandler.post(new Runnable() {
				public void run() {
					ViewGroup.LayoutParams p = mCanvasLayer.getLayoutParams();
					p.width = ViewGroup.LayoutParams.MATCH_PARENT;
					p.height = ViewGroup.LayoutParams.MATCH_PARENT;
					mCanvasLayer.setLayoutParams(p);
					mCanvasFragment.reDraw();
				}
			});
			if (!isTablet()) {
				if (mSetShowUserVideo) {
					setIndividualVideo();
				} else {
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					mHandler.post(new Runnable() {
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
		}
	}

	/**
	 * View Mode에 맞게 화면 비율을 맞춘다.
	 *
	 * @param viewMode
	 */
	private void keepRatioContentView(int viewMode) {
		// Modes 0 and 3 need no resize here.
		if (viewMode == 1) {
			keepRatioDocView();
		} else if (viewMode == 2 || viewMode == 4) {
			keepRatioMediaView();
		} else if (viewMode == 5) {
			keepRatioWebView();
		}
	}

	private void keepRatioDocView() {
		// The canvas takes the screen minus the visible pane, e.g. 2560 − 640 = 1920 px wide.
		// Tablet non-mixing without a remote user hides the remote view; otherwise it follows the
		// pane.
		int rightViewWidth = 0;
		if (isTablet()) {
			if (mRightLayer.getVisibility() == View.VISIBLE) {
				rightViewWidth = mRightViewWidth;
			} else {
				rightViewWidth = 0;
			}
			if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				mRemoteVideoView.setVisibility(View.INVISIBLE);
			} else {
				mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
		lp.topMargin = 0;
		lp.bottomMargin = 0;
		int margin = lp.bottomMargin + lp.topMargin;
		mCanvasFragment.resizeCanvas(mScreenWidth - rightViewWidth, mScreenHeight - margin);
	}

	private void keepRatioMediaView() {
		// Media takes the width left by the pane, a 75 dp top margin and the menu bar height as
		// its bottom margin, with the web layer's height.
		if (isTablet()) {
			int rightViewWidth = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(mScreenWidth - rightViewWidth, lp.height);
			float dp = 75.0F * getResources().getDisplayMetrics().density;
			p.topMargin = (int) dp;
			p.bottomMargin = mConfMenuLayer.getHeight();
			mMediaLayout.setLayoutParams(p);
			mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
	}

	private void keepRatioWebView() {
		// The web fragment takes the width left by the pane.
		if (isTablet()) {
			int rightViewWidth = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();
			mWebShareFragment.resize(mScreenWidth - rightViewWidth, lp.height);
			mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
	}

	/**
	 * 장애발생시 Toast를 보여준다.
	 *
	 * @param msg 표시할 메시지
	 * @param displayTime 표시 시간(초)
	 * @param type Toast 종류
	 */
	private void showFlowControlToast(final String msg, final int displayTime, int type) {
		// A Toast lasts only LENGTH_SHORT, so the timer shows it again about once a second for
		// displayTime seconds. Nothing is shown while paused.
		if (!mOnPause) {
			mToastText.setText(msg);
			mFlowControlToast = new Toast(getApplicationContext());
			mFlowControlToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
			mFlowControlToast.setDuration(Toast.LENGTH_SHORT);
			mFlowControlToast.setView(mToastLayout);
			final int showType = type;
			mToastCountDownTimer = new CountDownTimer(displayTime * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					// Receive type 100 shows the combined text while a transmit warning is on and
					// counts down its remaining seconds.
					switch (showType) {
					case 100:
						if (mIsTransmitToastOn) {
							mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
						} else {
							mToastText.setText(msg);
						}
						mReceiveToastRemainTime--;
						break;

					// Transmit type 200 shows the combined text while receive seconds remain and
					// counts them down; after that receive is marked good.
					case 200:
						if (mReceiveToastRemainTime >= 0) {
							mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
							mReceiveToastRemainTime--;
						} else {
							mReceiveState = 0;
							setFlowControlAntennaIV();
							mToastText.setText(msg);
						}
					}
					mFlowControlToast.show();
				}

				// At the end receive is marked good; a still-bad transmit state restarts the
				// warning for another displayTime seconds.
				public void onFinish() {
					mFlowControlToast.cancel();
					switch (showType) {
					case 100:
						mReceiveToastRemainTime = -1;
						break;
					}
					mReceiveState = 0;
					setFlowControlAntennaIV();
					if (mIsTransmitToastOn) {
						if (mTransmitState == 2) {
							showFlowControlToast(
									getString(R.string.msg_conf_flowcontrol_bad_transmit),
									displayTime, 200);
						} else if (mTransmitState == 3) {
							showFlowControlToast(
									getString(R.string.msg_conf_flowcontrol_worst_transmit),
									displayTime, 200);
						}
					}
				}
			};
			mFlowControlToast.show();
			mToastCountDownTimer.start();
		}
	}

	/**
	 * UI에 Antenna Image를 설정함
	 */
	public void setFlowControlAntennaIV() {
		// Receive good uses ico_network00 for transmit 0 and 1, 01 for 2 and 02 for 3; receive bad
		// uses 03, 03, 04 and 05.
		if (mReceiveState == 0) {
			switch (mTransmitState) {
			case 0:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network00);
				break;
			case 1:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network00);
				break;
			case 2:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network01);
				break;
			case 3:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network02);
				break;
			}
		} else {
			switch (mTransmitState) {
			case 0:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network03);
				break;
			case 1:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network03);
				break;
			case 2:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network04);
				break;
			case 3:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network05);
				break;
			}
		}
	}

	/**
	 * Non-mixing 모드에서 선택한 사용자의 영상으로 바꾼다.
	 *
	 * @param position
	 */
	private void changeNonMixingScreen(int position) {
		// During screen share, switching away from the shown user is refused with a toast. The
		// local user cannot be chosen. The channel request is sent, and the previous user is
		// marked 2 and the new one 1.
		ConferenceUser tempCu = mConfUserListAdapter.getItem(position);
		if (tempCu != null) {
			if (mScreenShareStart) {
				if (mShowingNonMixingUser == tempCu) {
					return;
				} else {
					if (mShowingNonMixingUser != null) {
						showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
						return;
					}
				}
			}

			final ConferenceUser cu = mConfUserListAdapter.getItem(position);
            if(cu == null){
                logW("ConferenceUser is null");
                return;
            }
			if (mReqConfParam.getUserid().equals(cu.getUserID())) {
				showBaseToast(getString(R.string.msg_select_my_video));
				return;
			}
			mMvManager.setVideoChannelSelect(cu.getChannel());
			if (mShowingNonMixingUser != null) {
				setStatusBarForPIPMode(cu, true);
				if (mShowingNonMixingUser.getUserID() == mConfUserList.get(
						position).getUserID()) {
					return;
				}
				mShowingNonMixingUser.setSelected(2);
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						setStatusBarForPIPMode(cu, true);
					}
				});
			}
			refreshVideo(0);
			mShowingNonMixingUser = cu;
			mShowingNonMixingUser.setSelected(1);
			mConfUserListAdapter.notifyDataSetChanged();
		}
	}

    /**
     * Enables the video/document mode buttons for the presider.
     */
    private void changeModeSetting() {
        // Both buttons are shown at full opacity; only the button for the other mode gets the
        // listener.
        if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
            Log.i("Translate589", "changeModeSetting, " + mIsDoc);
            if (mIsDoc) {
                mDocImage.setAlpha((float) 1);
                mVideoImage.setAlpha((float) 1);
                findViewById(R.id.conf_btn_doc_title).setAlpha((float) 1);
                findViewById(R.id.conf_btn_video_title).setAlpha((float) 1);

                findViewById(R.id.conf_btn_layer_video).setOnClickListener(ConferenceRoomActivity.this);
                findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
            } else {
                mDocImage.setAlpha((float) 1);
                mVideoImage.setAlpha((float) 1);
                findViewById(R.id.conf_btn_doc_title).setAlpha((float) 1);
                findViewById(R.id.conf_btn_video_title).setAlpha((float) 1);

                findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
                findViewById(R.id.conf_btn_layer_doc).setOnClickListener(ConferenceRoomActivity.this);
            }
        }
    }

    /**
     * Dims and disables the video/document mode buttons.
     */
    private void disableModeSetting() {
        // Both mode buttons are dimmed to 0.3 and lose their listeners.
        mDocImage.setAlpha((float) 0.3);
        mVideoImage.setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_doc_title).setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_video_title).setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
        findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
    }

    /**
     * Adds the local/remote video.
     *
     * @param mode type of view
     */
    private void addVideo(int mode) {
        // Errors from the library are printed and dropped, as in removeVideo, hideVideo and
        // hidePreview.
        try {
            mMvManager.getRtpManager().addVideo(mode, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local/remote video.
     *
     * @param mode type of view
     */
    private void removeVideo(int mode) {
        try {
            mMvManager.getRtpManager().addVideo(mode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the local/remote video.
     *
     * @param mode type of view
     */
    private void refreshVideo(int mode) {
        // Removing and re-adding redraws the channel's video.
        removeVideo(mode);
        addVideo(mode);
    }

    /**
     * Hides or shows the local/remote video.
     *
     * @param mode type of view
     * @param hide hide view
     */
    private void hideVideo(int mode, boolean hide) {
        try {
            mMvManager.getRtpManager().hideVideo(mode, hide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides or shows the local preview.
     *
     * @param hide hide view
     */
    private void hidePreview(boolean hide) {
        try {
            mMvManager.getRtpManager().hidePreview(hide);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video view
     */
    private void setVideoMode() {
        // The phone remote view is restored, local mode state is synced, channel 0 is shown and
        // redrawn and channel 1 removed; non-mixing without a remote user hides the remote view.
        changeModeSetting();
        if (!isTablet() && mVideoLayoutPhone.getChildCount() != 3) {
            mVideoLayoutPhone.addView(mRemoteVideoView, 0);
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                setPhoneOrientationLayout();
            }
        }

        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu_press);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        // Coming from media mode outside documents only shows the menus and forces the tablet
        // video UI.
        if (mIsMediaMode && !mIsDoc) {
            showSubLayer();
            setTabletVideoUI(true);
        } else {
            if (mIsDoc) {
                modeChange(false);
            } else {
                if (mIsFirstViewMode) {
                    modeChange(false);
                }
                isCallBackViewMode = false;
            }
            showSubLayer();
        }

        mIsMediaMode = false;
        // Local video

        hideVideo(0, false);
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            hidePreview(false);
        }
        refreshVideo(0);
        removeVideo(1);
        if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            mRemoteVideoView.setVisibility(View.INVISIBLE);
        } else {
            mRemoteVideoView.setVisibility(View.VISIBLE);
        }

    }

    private void setDocMode() {
        Log.i("Translate589", "setDocMode");
        // The canvas is shown, document mode is applied locally if needed, the menus are shown,
        // the pane follows the toggle, and the canvas is redrawn 100 ms later.
        changeModeSetting();
        mCanvasLayer.setVisibility(View.VISIBLE);

        if (mIsDoc) {
            isCallBackViewMode = false;
        } else {
            modeChange(true);
        }

        mIsMediaMode = false;
        hideSubLayer();
        showSubLayer();
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu_press);
        if (isTablet()) {
            if (mUserListLayer.getVisibility() != View.VISIBLE && mBtnUserList.getVisibility() != View.VISIBLE) {
                hideUserListLayer();
                mBtnUserList.setVisibility(View.GONE);
            }
            if (mVideoToggleBtn.isChecked()) {
                mRightLayer.setVisibility(View.VISIBLE);
            } else {
                mRightLayer.setVisibility(View.INVISIBLE);
            }
        } else {
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                hidePreview(true);
            }
        }

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanvasFragment.reDraw();
            }
        }, 100);

        // Drawing tool menu
        View drawtool = mCanvasFragment.getDrawToolMenu();
        // The drawing tools appear only with board permission.
        if (mAuthInfo.isBoard()) {
            drawtool.setVisibility(View.VISIBLE);
        }

        // In non-mixing mode, hide the videos while no remote user is selected
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // Non-mixing without a remote user hides both channels.
            hidePreview(false);
            if (mCurrentRemoteUserID == null) {
                hideVideo(0, true);
                hideVideo(1, true);
            }
        } else {
            hideVideo(0, false);
        }
        keepRatioDocView();
    }

    /**
     * Media view
     */

    private void setMediaView() {
        // Channel 1 is added first. Phones remove the remote view and shrink the local view to 1x1
        // px.
        addVideo(1);
        if (!isTablet()) {
            if (mVideoLayoutPhone.getChildCount() == 3) {
                mVideoLayoutPhone.removeView(mRemoteVideoView);
                mLocalVideoView.getLayoutParams().width = 1;
                mLocalVideoView.getLayoutParams().height = 1;
            }
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
                hidePreview(true);
            }
        }

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        // The media view is attached and channel 1 redrawn only when media plays with video; a
        // stopped state detaches it and shows the cover.
        if (mMediaLayout.getChildCount() == 2 && mMediaState != 0 && mShowMedia) {
            mMediaLayout.addView(mMediaView);
            try {
                mMvManager.getRtpManager().addVideo(1, false);
                mMvManager.getRtpManager().addVideo(1, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mMediaState == 0) {
            if (mMediaLayout.getChildCount() > 2) {
                mMediaLayout.removeView(mMediaView);
            }
            mIvPauseCover.setVisibility(View.VISIBLE);
        } else {
            mIvPauseCover.setVisibility(View.VISIBLE);
        }
        mMediaLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;
        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);
        keepRatioMediaView();
    }

    private void setWebView() {
        // Phones remove the remote view as in media mode; the web layer and title are shown and
        // the web view resized.
        if (!isTablet() && mVideoLayoutPhone.getChildCount() == 3) {
            mVideoLayoutPhone.removeView(mRemoteVideoView);
            mLocalVideoView.getLayoutParams().width = 1;
            mLocalVideoView.getLayoutParams().height = 1;
        }

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;
        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);
        mWebShareLayer.setVisibility(View.VISIBLE);
        setTopMenuVisible(View.VISIBLE);
        keepRatioWebView();
    }

    /**
     * Second video view
     */
    private void setVideoSecondView() {
        // The pause cover is hidden, and the media view attached with channel 1 when not already
        // there.
        mIvPauseCover.setVisibility(View.INVISIBLE); // media pause cover

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        if (mMediaLayout.getChildCount() == 2) {
            mMediaLayout.addView(mMediaView);
            addVideo(1);
        }
        mMediaLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;

        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);

        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
            hidePreview(true);
        }
        keepRatioMediaView();
    }

    /**
     * Copies the masked permissions that differ into object1.
     */
    private AuthInfo diffAuthInfo(AuthInfo object1, AuthInfo object2, AuthInfo mask) {
        // Copies into object1 the masked fields that differ from object2 and returns object1
        // itself. Example: mask board only, user board off, room board on: the user's board turns
        // on and the rest stay.
        if (object1.isAudio() != object2.isAudio() && mask.isAudio()) {
            object1.setAudio(object2.isAudio());
        }
        if (object1.isBoard() != object2.isBoard() && mask.isBoard()) {
            object1.setBoard(object2.isBoard());
        }
        if (object1.isMedia() != object2.isMedia() && mask.isMedia()) {
            object1.setMedia(object2.isMedia());
        }
        if (object1.isShare() != object2.isShare() && mask.isShare()) {
            object1.setShare(object2.isShare());
        }
        if (object1.isText_chat() != object2.isText_chat() && mask.isText_chat()) {
            object1.setText_chat(object2.isText_chat());
        }
        return object1;
    }

    private AuthInfo initMaskAuthInfo(boolean bool) {
        // A mask with every field set to bool.
        AuthInfo mask = new AuthInfo();
        mask.setAudio(bool);
        mask.setBoard(bool);
        mask.setMedia(bool);
        mask.setShare(bool);
        mask.setText_chat(bool);
        return mask;
    }

    private AuthInfo makeMaskAuthInfo(AuthInfo oldAuthInfo, AuthInfo newAuthInfo) {
        // Each field differing between the old and new room permissions is set true; a null old
        // set gives a mask of all true.
        AuthInfo mask = new AuthInfo();
        if (null == oldAuthInfo) {
            mask = initMaskAuthInfo(true);
        } else {
            if (oldAuthInfo.isAudio() != newAuthInfo.isAudio()) {
                mask.setAudio(true);
            }
            if (oldAuthInfo.isBoard() != newAuthInfo.isBoard()) {
                mask.setBoard(true);
            }
            if (oldAuthInfo.isText_chat() != newAuthInfo.isText_chat()) {
                mask.setText_chat(true);
            }
            if (oldAuthInfo.isMedia() != newAuthInfo.isMedia()) {
                mask.setMedia(true);
            }
            if (oldAuthInfo.isShare() != newAuthInfo.isShare()) {
                mask.setShare(true);
            }
            if (oldAuthInfo.isErase_all() != newAuthInfo.isErase_all()) {
            }
        }
        return mask;
    }

    private void setAudioAuth(boolean isPresiderChange, boolean isAudio) {
        // No toast for presider changes; the mic button is drawn at 0.8 alpha with permission and
        // 0.5 without.
        if (!isPresiderChange) {
            if (isAudio) {
                showConferenceToast(getString(R.string.msg_conf_grant_mic_function));

            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_mic_function));
            }
        }
        if (isAudio) {
            mMicBtn.setAlpha((float) 0.8);
        } else {
            mMicBtn.setAlpha((float) 0.5);
        }
    }

    private void setBoardAuth(boolean isPresiderChange, boolean isBoard) {
        // The canvas drawing permission follows the flag, and mAuthInfo's board flag is kept in
        // step.
        if (!isPresiderChange) {
            if (isBoard) {
                showConferenceToast(getString(R.string.msg_conf_grant_doc_function));
            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_doc_function));
            }
        }

        mCanvasFragment.setDrawPermission(isBoard);

        if (isTablet() && mBtnUserList.getVisibility() != View.VISIBLE && mUserListLayer.getVisibility() != View.VISIBLE && mMode != 1) {
            hideUserListLayer();
        }
        mAuthInfo.setBoard(isBoard);
    }

    private void setChatAuth(boolean isPresiderChange, boolean isChat) {
        // Allowed chat enables the box and a send button; otherwise the box is disabled and the
        // button requests permission type 7, the chat type showRequsetAuthDialog names.
        if (!isPresiderChange) {
            if (isChat) {
                showConferenceToast(getString(R.string.msg_conf_grant_chat_function));
            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_chat_function));
            }
        }
        if (isChat) {
            mChat.setEnabled(true);
            mChat.setHint("");
            Button btn = (Button) findViewById(R.id.conf_chat_sendBtn);
            btn.setText(getString(R.string.send));
            btn.setTextColor(getResources().getColorStateList(R.color.text_horver_01));
            btn.setBackgroundResource(R.drawable.selector_btn_bg04);
            if (isTablet()) {
                btn.setPadding(30, 5, 30, 5);
            }
            btn.setOnClickListener(this);

            if (mBtnChat.isChecked()) {
                mChat.requestFocus();
                InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mImm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);// show the soft keyboard
            }

        } else {
            mChat.setEnabled(false);
            mChat.setHint(getString(R.string.msg_conf_no_chat_function));
            Button btn = (Button) findViewById(R.id.conf_chat_sendBtn);
            btn.setText(getString(R.string.auth_request));
            btn.setTextColor(0xFF888888);
            btn.setBackgroundResource(R.drawable.corner_rounded_box_gray);
            if (isTablet()) {
                btn.setPadding(10, 5, 10, 5);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = String.format(getString(R.string.auth_req_me),getString(R.string.auth_chat));
                    showConferenceToast(msg);
                    mMvManager.sendReqAuth(mMyCpsInfo.getUserIndex(),7,false);
                }
            });

            if (mBtnChat.isChecked()) {
                mChat.clearFocus();
                InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
            }
        }
    }

    private class MvDragShadowBuilder extends View.DragShadowBuilder {
        /**
         * A capture drag uses mDragBitmap; other drags snapshot the view. mIsCaptureImageDrag must
         * be set before construction.
         */
        private Drawable shadow;

        public MvDragShadowBuilder(View view) {

            super(view);
            if (mIsCaptureImageDrag) {
                shadow = new BitmapDrawable(getApplicationContext().getResources(), mDragBitmap);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                shadow = new BitmapDrawable(getApplicationContext().getResources(), bitmap);
            }

        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            // On phones non-capture shadows are half size, e.g. a 720x120 row gives 360x60 with
            // the touch point at (180, 30).
            int width = getView().getWidth();
            int height = getView().getHeight();

            // On phones the shadow is halved, except when dragging a capture image.
            if (!mIsCaptureImageDrag && !isTablet()) {
                width = (int) (getView().getWidth() * 0.5);
                height = (int) (getView().getHeight() * 0.5);
            }

            shadow.setBounds(0, 0, width, height);
            size.set(width, height);
            touch.set(width / 2, height / 2);

        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            shadow.draw(canvas);
        }
    }

    /**
     * Drag listener for the user list.
     */
    protected class MvUserListDragEventListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            // The drop picks its source from mIsCaptureImageDrag; list drags reopen the list, and
            // both flags are cleared.
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DROP:
                    if (mIsCaptureImageDrag) {
                        changeChannelByDrag(event.getX(), event.getY(), false);
                    } else {
                        changeChannelByDrag(event.getX(), event.getY(), true);
                        showUserListLayer();
                    }
                    mIsCaptureImageDrag = false;
                    mIsCaptureStarted = false;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mIsCaptureStarted = false;
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    mIsCaptureStarted = false;
                    break;
                default:
                    break;
            }
            // Returning true keeps this listener receiving the later events of the drag.
            return true;
        }
    }
}
