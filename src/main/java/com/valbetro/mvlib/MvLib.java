/*
 * Wraps a native conferencing library, loaded from libmv_lib, behind one Java object that holds an
 * int native handle and relays native events to an IMvLibListener. Outbound, most public methods
 * follow one pattern: return with a log line while mMvLibHandler is 0, otherwise forward their
 * arguments to a native method with the handle first. Inbound, native code calls the public jni*
 * methods; each packs its values into an android.os.Message under a HANDLER_* code and posts it to
 * mHandler, whose switch unpacks them and calls the matching listener method on the Looper thread
 * that built the object. The zero checks mean mvLibCreate must run before other handle-based
 * calls, and mvLibLogin also starts a thread that runs the native main loop. An optional
 * IMvLibSignalListener gets its own polling thread from the constructor.
 */
package com.valbetro.mvlib;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance owns its own handle, Handler and listener, so several instances can exist side by
 * side; linkMvLibNRtp and unlinkMvLibNRtp pass this handle together with another int handle to the
 * native side.
 */
public class MvLib {

    static {
        // libmv_lib.so 로드..
        System.loadLibrary("mv_lib");
    }

    /**
     * Message codes used only between the jni* senders and the switch in mHandler; they never
     * reach native code, so they only need to stay distinct. Because they are final ints with
     * constant initializers they are compile-time constants, which is what lets the switch use
     * them as case labels.
     */
    private final int HANDLER_OPEN_CONNECTION = 1000;
    private final int HANDLER_ON_CLOSED = 1001;
    private final int HANDLER_ON_LOGIN = 1002;
    private final int HANDLER_ON_CONF_OPEN = 1003;
    private final int HANDLER_ON_CONF_JOIN = 1004;
    private final int HANDLER_ON_ROOM_INDEX = 1005;
    private final int HANDLER_ON_BOARD_DATA = 1006;
    private final int HANDLER_ON_DRAW_DATA = 1007;
    private final int HANDLER_ON_VIEW_MODE = 1008;
    private final int HANDLER_ON_IMAGE_DATA = 1009;
    private final int HANDLER_ON_AGENDA_DRAW_DATA = 1010;
    private final int HANDLER_ON_AUTH_INFO = 1011;
    /**
     * The second block starts at 2011; a new event needs an unused value here, a jni* method that
     * posts it, and a case in the switch below.
     */
    private final int HANDLER_ON_INFO_ROOMUSER = 2011;
    private final int HANDLER_ON_CHANNEL_CHANGED = 2012;   
    private final int HANDLER_ON_TEXT_CHAT = 2013;  
    private final int HANDLER_ON_CONF_QUIT = 2014; 
    private final int HANDLER_ON_SCREEN_SHARE_INFO = 2015;   
    private final int HANDLER_ON_CONF_BANISH = 2016;  
    private final int HANDLER_ON_PRESIDER_CHANNEL = 2017;  
    private final int HANDLER_ON_LOGIN_BANISH = 2018;  
    private final int HANDLER_ON_MEDIA_SHARE_INFO = 2019;
    private final int HANDLER_ON_CHECK_FORCE_LOGIN = 2020;
    private final int HANDLER_ON_NETWORK_STATE = 2021;
    private final int HANDLER_ON_LAYOUT_TYPE_CHANGED = 2022;
    private final int HANDLER_ON_CALL_STATUS_INFO = 2023;
    private final int HANDLER_ON_INVITE_MSG = 2024;
    private final int HANDLER_ON_INVITE_MSG_ANSWER = 2025;
    private final int HANDLER_ON_BOARD_URL = 2026;
    private final int HANDLER_ON_DEVICE_INFO = 2027;
    private final int HANDLER_ON_FLOW_INFO = 2028;
    private final int HANDLER_ON_REMOTE_SETTING = 2029;
    private final int HANDLER_ON_RECONNECT_TRY = 2030;
    private final int HANDLER_ON_CONF_CREATE_TIME = 2031;
    private final int HANDLER_ON_CPS_VERSION = 2032;
    private final int HANDLER_ON_TITLE_PWD_CHANGED = 2033;
    private final int HANDLER_ON_AUTH_CONTROL = 2034;
    private final int HANDLER_ON_VAD_USER = 2035;
    private final int HANDLER_ON_VAD_MODE = 2036;
    private final int HANDLER_ON_RECV_VIDEO_CHANNEL = 2037;
    private final int HANDLER_ON_PRESENTER_METHOD = 2038;
    private final int HANDLER_ON_PRESENTER_MSG = 2039;
    private final int HANDLER_ON_RECV_VIDEO_SIZE_CHANGED = 2040;
    private final int HANDLER_ON_ROOM_AUTH_INFO = 2041;
    private final int HANDLER_ON_VIDEO_SECURE_LOCK = 2042;
    private final int HANDLER_ON_NOTICE_MSG = 2043;
    private final int HANDLER_ON_BANISH_FORCE = 2044;
    private final int HANDLER_ON_CMD_EXTEND = 2045;   
    private final int HANDLER_ON_CPS_VERSIONS = 2046;
    private final int HANDLER_ON_CONF_STATE = 2047;
    private final int HANDLER_ON_FLOW_SEND_STATE = 2048;
    private final int HANDLER_ON_ROOM_EXTRA_INFO = 2049;
    private final int HANDLER_ON_WEB_OPTION_RECV = 2050;
    private final int HANDLER_ON_ROOM_VIDEO_SETTING_INFO = 2051;
    private final int HANDLER_ON_SUPPORT_MV_CONF_TYPE = 2052;
    private final int HANDLER_ON_REQ_AUTH = 2053;
    private final int HANDLER_ON_FIXED_SEAT_INFO = 2054;
    private final int HANDLER_ON_BOARD_ORDER = 2056;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that runs
     * the MvLib constructor; that thread must have a Looper, such as the main thread, and every
     * listener callback then runs there instead of on the native thread that raised the event.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // With no listener the message is dropped and the method returns before reaching
            // super.handleMessage.
            if (null == mIMvLibManagerListener) return;
            switch (msg.what) {
            case HANDLER_OPEN_CONNECTION:
                // Booleans travel as 1 or 0 in arg1 or arg2 and are rebuilt by comparing with 1,
                // so any other value reads as false.
                mIMvLibManagerListener.openConnection((msg.arg1 == 1) ? true : false);
                break;
            case HANDLER_ON_CLOSED:
                mIMvLibManagerListener.onClosed();
                break;
            case HANDLER_ON_LOGIN:
                mIMvLibManagerListener.onLogin((String)msg.obj);
                break;
            case HANDLER_ON_CONF_OPEN:
                mIMvLibManagerListener.onConfOpen((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_CONF_JOIN:
                mIMvLibManagerListener.onConfJoin((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_INFO_ROOMUSER:
                mIMvLibManagerListener.onInfoRoomUser((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_ROOM_INDEX:
                // arg2 carries the room index resolved for mvLibGetRoomIndex, as set by
                // jniOnRoomIndex.
                mIMvLibManagerListener.onRoomIndex((msg.arg1 == 1) ? true : false, msg.arg2);
                break;
            case HANDLER_ON_IMAGE_DATA:
                // obj is the map built in jniOnAgendaImageData, holding the keys data (byte
                // array), length (Integer) and agenda (String); it is passed on as a raw HashMap.
                mIMvLibManagerListener.onImageData((msg.arg1 == 1) ? true : false, (HashMap)msg.obj);
                break;
            case HANDLER_ON_BOARD_DATA:
                mIMvLibManagerListener.onBoardData((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_DRAW_DATA:
                // arg1 here is the isViewer flag from jniOnDrawData, not a success flag.
                mIMvLibManagerListener.onDrawData((msg.arg1 == 1) ? true : false,(String)msg.obj);
                break;
            case HANDLER_ON_VIEW_MODE:
                mIMvLibManagerListener.onViewMode((msg.arg1 == 1) ? true : false, msg.arg2);
                break;
            case HANDLER_ON_AGENDA_DRAW_DATA:
                mIMvLibManagerListener.onAgendaImageDrawData((msg.arg1 == 1) ? true : false,(String)msg.obj);
                break;
            case HANDLER_ON_AUTH_INFO:
                mIMvLibManagerListener.onAuthInfo((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_CONF_QUIT:
            	mIMvLibManagerListener.onConfQuit();
                break;
            case HANDLER_ON_TEXT_CHAT:
            	mIMvLibManagerListener.onTextChat((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_SCREEN_SHARE_INFO:
            	// obj holds the autoboxed share flag and arg2 the user index, matching how
            	// jniOnScreenShareInfo fills them.
            	mIMvLibManagerListener.onScreenShareInfo((msg.arg1 == 1) ? true : false, (Boolean)msg.obj, msg.arg2);
                break;
            case HANDLER_ON_CHANNEL_CHANGED:
            {
            	// Two-element array from jniOnChannelChanged: index 0 is the video channel, index
            	// 1 the audio channel.
            	int[] channel = (int[])msg.obj;
            	mIMvLibManagerListener.onChannelChanged((msg.arg1 == 1) ? true : false, channel[0], channel[1]);
            } break;
            case HANDLER_ON_CONF_BANISH:
            	mIMvLibManagerListener.onConfBanish();
                break;
            case HANDLER_ON_PRESIDER_CHANNEL:
            	// arg1 carries the presider channel number unchanged.
            	mIMvLibManagerListener.onPresiderChannel(msg.arg1);
                break;
            case HANDLER_ON_DEVICE_INFO:
            	mIMvLibManagerListener.onUserDeviceInfo((String)msg.obj);
                break;
            case HANDLER_ON_LOGIN_BANISH:
            	mIMvLibManagerListener.onLoginBanish();
                break;
            case HANDLER_ON_MEDIA_SHARE_INFO:
            	mIMvLibManagerListener.onMediaShareInfo((msg.arg1 == 1) ? true : false, (String)msg.obj);
                break;
            case HANDLER_ON_CHECK_FORCE_LOGIN:
            	mIMvLibManagerListener.onCheckForceLogin();
                break;
            case HANDLER_ON_NETWORK_STATE:
                mIMvLibManagerListener.onNetworkState(msg.arg1);
                break;
            case HANDLER_ON_LAYOUT_TYPE_CHANGED:
            {
                // arg1 is the current layout type and arg2 the conf type, in the order
                // jniOnLayoutTypeChanged stores them.
                mIMvLibManagerListener.onLayoutTypeChanged(msg.arg1, msg.arg2);
            } break;
            case HANDLER_ON_CALL_STATUS_INFO:
            {
                mIMvLibManagerListener.onCallStatusInfo((String)msg.obj);
            } break;           
            case HANDLER_ON_INVITE_MSG:
                mIMvLibManagerListener.onInviteMsg(msg.arg1, msg.arg2);
                break;
            case HANDLER_ON_INVITE_MSG_ANSWER:
            {
                // For invite answers the flag sits in arg2, because arg1 already carries the
                // sending user's index.
                mIMvLibManagerListener.onInviteMsgAnswer(msg.arg1, (msg.arg2 == 1) ? true : false);
            } break;
            case HANDLER_ON_BOARD_URL:
                mIMvLibManagerListener.onBoardUrl((String)msg.obj);
                break;
            case HANDLER_ON_FLOW_INFO:
                // arg1 is handed over as an int while arg2 is turned into a boolean, so the two
                // flags from jniOnFlowInfo arrive in different types.
                mIMvLibManagerListener.onFlowInfo(msg.arg1, (msg.arg2 == 1) ? true : false);
                break;
            case HANDLER_ON_REMOTE_SETTING:
                mIMvLibManagerListener.onRemoteSetting((String)msg.obj);
                break;
            case HANDLER_ON_RECONNECT_TRY:
                // arg1 is the reconnect value and obj the decoded text from jniOnReconnectTrying.
                mIMvLibManagerListener.onReconnectTry(msg.arg1, (String)msg.obj);
                break;
            case HANDLER_ON_CONF_CREATE_TIME:
                mIMvLibManagerListener.onConfCreateTime((String)msg.obj);
                break;
            case HANDLER_ON_CPS_VERSION:
                mIMvLibManagerListener.onCpsVersion(msg.arg1);
                break;
            case HANDLER_ON_TITLE_PWD_CHANGED:
                mIMvLibManagerListener.onTitlePwdChanged((String)msg.obj);
                break;
            case HANDLER_ON_AUTH_CONTROL:
                mIMvLibManagerListener.onAuthControl((String)msg.obj);
                break;
            case HANDLER_ON_VAD_USER:
                mIMvLibManagerListener.onVadUser(msg.arg1);
                break;
            case HANDLER_ON_VAD_MODE:
                mIMvLibManagerListener.onVadMode((msg.arg1 == 1) ? true : false, msg.arg2);
                break;
            case HANDLER_ON_RECV_VIDEO_CHANNEL:
                mIMvLibManagerListener.onRecvVideoChannel(msg.arg1);
                break;
            case HANDLER_ON_PRESENTER_METHOD:
                mIMvLibManagerListener.onPresenterMethod(msg.arg1, msg.arg2);
                break;
            case HANDLER_ON_PRESENTER_MSG:
                mIMvLibManagerListener.onPresenterMsg(msg.arg1, msg.arg2);
                break;
            case HANDLER_ON_RECV_VIDEO_SIZE_CHANGED:
                mIMvLibManagerListener.onRecvVideoSizeChanged((String)msg.obj);
                break;
            case HANDLER_ON_ROOM_AUTH_INFO:
            {
                mIMvLibManagerListener.onRoomAuthInfo((msg.arg1 == 1) ? true : false, (String)msg.obj);
            } break;
            case HANDLER_ON_VIDEO_SECURE_LOCK:
            {
                // arg2 is the lock flag, true only when the native side passed exactly 1.
                mIMvLibManagerListener.onVideoSecureLock(msg.arg1, (msg.arg2 == 1) ? true : false);
            } break;
            case HANDLER_ON_NOTICE_MSG:
                mIMvLibManagerListener.onNoticeMsg((String)msg.obj);
                break;
            case HANDLER_ON_BANISH_FORCE:
                mIMvLibManagerListener.onBanishForce(msg.arg1, (String)msg.obj);
                break;
            case HANDLER_ON_CMD_EXTEND:
            {
            	// CmdExtend bundles seven values that do not fit into arg1, arg2 and one obj; its
            	// mCmdData is the private copy made in jniOnCmdExtend.
            	CmdExtend cmdExtend = (CmdExtend)msg.obj;
                mIMvLibManagerListener.onCmdExtend(cmdExtend.mRoomIndex, cmdExtend.mRecvUserIndex, cmdExtend.mSendUserIndex, 
                		cmdExtend.mKind, cmdExtend.mSize, cmdExtend.mReserved, cmdExtend.mCmdData);
            } break;
            case HANDLER_ON_CPS_VERSIONS:
            {           	
            	// Four-element array from jniOnCpsVersions in the order major, minor, build,
            	// patch; for example {3, 1, 0, 7} arrives as onCpsVersions(3, 1, 0, 7).
            	int[] version = (int[])msg.obj;
                mIMvLibManagerListener.onCpsVersions(version[0], version[1], version[2], version[3]);
            } break;
            case HANDLER_ON_CONF_STATE:
            {
                mIMvLibManagerListener.onConfState(msg.arg1, msg.arg2);
            } break;
            case HANDLER_ON_FLOW_SEND_STATE:
            {
                mIMvLibManagerListener.onFlowSendState(msg.arg1);
            } break;
            case HANDLER_ON_ROOM_EXTRA_INFO:
                mIMvLibManagerListener.onRoomExtraInfo((String)msg.obj);
                break;
            case HANDLER_ON_WEB_OPTION_RECV:
                mIMvLibManagerListener.onWebOptionRecv();
                break;
            case HANDLER_ON_ROOM_VIDEO_SETTING_INFO:
                mIMvLibManagerListener.onRoomVideoSettingInfo((String)msg.obj);
                break;
            case HANDLER_ON_SUPPORT_MV_CONF_TYPE:
                mIMvLibManagerListener.onSupportMvConfType((String)msg.obj);
                break;
            case HANDLER_ON_REQ_AUTH:
                mIMvLibManagerListener.onReqAuth((String)msg.obj);
                break;
            case HANDLER_ON_FIXED_SEAT_INFO:
                mIMvLibManagerListener.onFixedSeatInfo((String)msg.obj);
                break;
            case HANDLER_ON_BOARD_ORDER:
                mIMvLibManagerListener.onBoardOrder((msg.arg1 == 1) ? true : false, (String)msg.obj);
            default:
                break;
            }

            // Codes with no case reach only this call, so an unknown code has no effect on the
            // listener.
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the native handle that mvLibCreate stores; the wrappers treat 0 as not created.
     */
    private native int nativeMvLibCreate(boolean useFlowControl);
    private native void nativeMvLibDelete(int mvLibHandler);
    private native void nativeMvLibOpenConnection(int mvLibHandler, String server, String alternativeServer, int port, boolean usetls, boolean useProxy);
    private native void nativeMvLibLogin(int mvLibHandler, boolean callbackOpenConnection, String conferenceServer,
    		String serverPassword, String userID, String userName, int departmentID, boolean usedMixingAudio, boolean usedMixingVideo,
    		boolean enablePrivateCMD, int cpsVersion, boolean isLogin);
    private native void nativeMvLibLogout(int mvLibHandler);
    private native void nativeMvLibConfOpen(int mvLibHandler, String confCode, String title, String password, boolean right, boolean pauseStartVideo);
    private native void nativeMvLibConfJoin(int mvLibHandler, int roomIndex, boolean right, boolean pauseStartVideo);
    private native void nativeMvLibRequestRoomIndex(int mvLibHandler, String conferenceCode);
    private native void nativeMvLibTextChat(int mvLibHandler, String text);
    private native void nativeMvLibSetLogPath(String path);
    private native String nativeMvLibGetOpenerID(int mvLibHandler);
    private native void nativeMvLibUploadImage(int mvLibHandler, String imagePath, String thumbnailPath, String info);    
    private native void nativeMvLibDrawData(int mvLibHandler, String info, int penType, boolean bDirect, int penColor, int penWidth, 
    		byte[] data, int size, int[][] pc, int pos, String UserName, String pageName, boolean isText, boolean bTextRotate, boolean bTextBold);
    private native void nativeMvLibUploadDocument(int mvLibHandler, String data, String path, int pageCount, String[] info);
    private native void nativeMvLibSendBoardData(int mvLibHandler, String data, int cmd, String pageNo, String pageCount);
    private native void nativeMvLibSendViewMode(int mvLibHandler, int viewMode);
    private native void nativeMvLibSendAuthInfo(int mvLibHandler, int userIndex, boolean bTextChat, boolean bDrawData,
    		boolean bSpeak, boolean bShowDocs, boolean bMedia, boolean bImageUpload);
    private native void nativeMvLibSendChannelChange(int mvLibHandler, int videoChannelIndex, int audioChannelIndex);
    private native void nativeMvLibForceLogin(int mvLibHandler);
    private native void nativeMvLibUploadImageCancel(int mvLibHandler);
    private native void nativeMvLibHangUp(int mvLibHandler);
    private native int nativeMvLibSetMTSServer(int mvLibHandler, String serverAddress, int port);
    /**
     * mvLibLogin runs this on its own max-priority thread, so whatever it does never occupies the
     * caller's thread.
     */
    private native void nativeMainThread(int mvLibHandler);
    private native void nativeMvLibSendConfBanish(int mvLibHandler, int userIndex, int randomNumber);
    private native void nativeSetPresiderChannelSelect(int mvLibHandler, int presiderChannel);
    private native void nativeChangeCameraDirection(int mvLibHandler, boolean cameraDirection);
    private native void nativeMvLibTestKill(int mvLibHandler);
    private native void nativeMvLibSendLeftVideoType(int mvLibHandler, int type);
    private native void nativePauseRecvAudio(int mvLibHandler, boolean doPause);
    private native void nativePauseRecvVideo(int mvLibHandler, boolean doPause);
    private native void nativePauseSendAudio(int mvLibHandler, boolean doPause);
    private native void nativePauseSendVideo(int mvLibHandler, boolean doPause);
    private native void nativeMvLibSendServerMixInfo(int mvLibHandler, boolean videoMixing, boolean audioMixing);
    private native void nativeMvLibSendBanishForce(int mvLibHandler, int userIndex, String message);
    private native void nativeMvLibSendConfTitlePwd(int mvLibHandler, String title, String password);
    private native void nativeMvLibSendBoardOrder(int mvLibHandler, String pageName, boolean isRoot, int order, int pageNum, String[] serverPages);
    private native void nativeMvLibSendAuthControl(int mvLibHandler, int authType, int userIndex, boolean value);
    private native int nativeGetPeakmeter(int mvLibHandler, int userIndex);
    private native void nativeMvLibSendReqAuth(int mvLibHandler, int authType, int userIndex, boolean value);
    private native String nativeMvLibGetMMSInfo(int mvLibHandler);
    private native int nativeMvLibConvertUserIndexFromUserID(int mvLibHandler, String userID);
    private native void nativeSetVideoChannelSelect(int mvLibHandler, int videoChannel);
    
    private native void nativeGetAgendaDrawData(int mvLibHandler, String agendaName);
    private native void nativeGetAgendaImageData(int mvLibHandler, String agendaName);
    private native void nativeMvLibSendRoomAuthInfo(int mvLibHandler, boolean isChat, boolean isCaption, boolean isOnChat,
    												boolean isMemo, boolean isMemoPlay, boolean isRecord, boolean isShareCon,
    												boolean isOrderImg);
    private native void nativeMvLibSetAgendaPath(int mvLibHandler, byte[] data, int size);
    private native void nativeMvLibSendNoticeMsg(int mvLibHandler, int method, int toRoomIndex, int fromUserIndex, String message1, String message2);
    private native void nativeMvLibSendPresenterMsg(int mvLibHandler, int method, int userIndex);
    private native void nativeMvLibSendRemoteSetting(int mvLibHandler, int method, int toROomIndex, int userIndex, int bright, 
    		boolean mic, boolean voice, boolean cam, int zoom);
    private native void nativeMvLibSendInviteMsg(int mvLibHandler, int userIndex);
    private native void nativeMvLibSendInviteMsgAnswer(int mvLibHandler, int userIndex, boolean answer);
    private native void nativeMvLibSendBoardUrl(int mvLibHandler, String url);
    private native void nativeSetStopKeyFrameRequest(int mvLibHandler);
    private native int nativeGetPrivateVideoReceiver(int mvLibHandler, short[] data, int size);
    private native int nativeGetPrivateAudioReceiver(int mvLibHandler, short[] data, int size);
    private native void nativeRemovePrivateVideoReceiver(int mvLibHandler, int userIndex);
    private native void nativeRemovePrivateAudioReceiver(int mvLibHandler, int userIndex);
    private native void nativeResetPrivateVideoReceiver(int mvLibHandler);
    private native void nativeRequestIFrame(int mvLibHandler, int userIndex);
    private native void nativeAddPrivateVideoReceiver(int mvLibHandler, int userIndex);
    private native void nativeAddPrivateAudioReceiver(int mvLibHandler, int userIndex);
    private native void nativeResetPrivateAudioReceiver(int mvLibHandler);
    private native void nativeMvLibSendRoomVideoSettingInfo(int mvLibHandler, int videoLimitTime, int onoffPresenterViewer, int onoffVadMode);
    private native void nativeMvLibSetCallStatusInfo(int mvLibHandler, boolean isUseMavixCall);
    private native void nativeUnlinkMvLibNRtp(int mvLibHandler, int linkedMvLibHandler);
    private native void nativeLinkMvLibNRtp(int mvLibHandler, int linkedMvLibHandler);
    private native void nativeMvLibSendVideoLayout(int mvLibHandler, int videoLayoutType);
    private native void nativeMvLibSendRoomExtraInfo(int mvLibHandler, int infoType, int infoValue, boolean autoSaveTextChat, boolean useFixedAudioRecv, boolean showProfileImage, boolean showPresenterViewerName);
    private native void nativeMvLibSetUseFlowControl(int mvLibHandler, boolean useFlowControl);
    /**
     * Polled by the watcher thread from the constructor; a result above 0 ends the polling.
     */
    private native int nativeMvLibCheckSignal();
    /**
     * Receives the signal listener's decision on whether the native side should terminate.
     */
    private native void nativeMvLibResetSignal(boolean isTerminate);
    private native long nativeMvLibGetWebOption(int mvLibHandler, int optionNo);
    private native void nativeSendCmdExtend(int mvLibHandler, int roomIndex, int recvUserIndex, int sendUserIndex, 
    		int kind, int size, int reserved, byte[] data);

    /**
     * Set only in the constructor; if it is null, mHandler drops every event.
     */
    private IMvLibListener mIMvLibManagerListener;

    // jni libmv_lib.
    private int mMvLibHandler = 0;

    /**
     * All wrapper diagnostics go to logcat at debug level under the tag mvlib.
     */
    private void log(String s) {
        Log.d("mvlib", s);
    }

    /**
     * Creates no native instance; that happens in mvLibCreate. The signal watcher is started only
     * when a signal listener is supplied, so passing null means native signals are never polled
     * from Java.
     */
    public MvLib(IMvLibListener mvLibListener, IMvLibSignalListener mvLibSignalListener) {
        mIMvLibManagerListener = mvLibListener;
        
        if (null != mvLibSignalListener) {
        	// The thread stops only after a positive signal; nothing else in the class ends it or
        	// keeps a reference to it.
        	new Thread() {
        		public void run() {
                	while (true) {
                		int signal = 0;
            			// Zero or negative means nothing has happened yet; with the 10 ms sleep
            			// below this is roughly 100 checks per second.
            			signal = nativeMvLibCheckSignal();
            			
                		if (signal > 0) {
                    		boolean isTerminate = false;
                			// The listener was already checked before the thread started, so in
                			// practice its CatchSignal answer decides isTerminate.
                			if (mvLibSignalListener != null) {
                				isTerminate = mvLibSignalListener.CatchSignal(signal);
                    		} else isTerminate = true;

                			// The reset is sent once and the loop exits, so this instance does not
                			// watch for any later signal.
                			nativeMvLibResetSignal(isTerminate);
                			break;
                		}
                		// An interrupt only prints a stack trace; the loop goes on polling.
                		try { Thread.sleep(10); } 
                		catch (InterruptedException e) { e.printStackTrace(); }
                	}
            	}
            }.start();
        }
    }

    /**
     * Changes flow control on an existing native instance; the starting value is the one given to
     * mvLibCreate.
     */
    public void mvLibSetUseFlowControl(boolean useFlowControl) {
        if (0 == mMvLibHandler) {
            log("mvLibSetUseFlowControl. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibSetUseFlowControl.");

        nativeMvLibSetUseFlowControl(mMvLibHandler, useFlowControl);
    }

    public void mvLibCreate(boolean useFlowControl) {
        // A second call while a handle exists is ignored, so the flow-control flag from the first
        // call stays in force. If the native create returns 0, the object still counts as not
        // created and a later call tries again.
        if (0 != mMvLibHandler) {
            log("mvLibCreate. already been created.");
            return;
        }

        mMvLibHandler = nativeMvLibCreate(useFlowControl);

        log("mvLibCreate. " + mMvLibHandler + ", useFlowControl:" + useFlowControl);
    }

    public void mvLibSetStopKeyFrameRequest() {
        if (0 == mMvLibHandler) {
            log("mvLibSetStopKeyFrameRequest. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibSetStopKeyFrameRequest.");
        nativeSetStopKeyFrameRequest(mMvLibHandler);
    }

    /**
     * After the native delete the handle goes back to 0, so every later handle-checked call
     * becomes a logged no-op until mvLibCreate runs again; a second delete only logs.
     */
    public void mvLibDelete() {
        if (0 == mMvLibHandler) {
            log("mvLibDelete. not created.");
            return;
        }

        nativeMvLibDelete(mMvLibHandler);

        mMvLibHandler = 0;
        log("mvLibDelete");
    }

    /**
     * sub_server is passed as the native alternativeServer and isChina as useProxy; the result
     * comes back through jniOpenConnection.
     */
    public void mvLibOpenConnection(String server, String sub_server, int port, boolean useTLS, boolean isChina) {
        if (0 == mMvLibHandler) {
            log("mvLibOpenConnection. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibOpenConnection. server:" + server + ", port:" + port + ", reconnect:" + useTLS);
        nativeMvLibOpenConnection(mMvLibHandler, server, sub_server, port, useTLS, isChina);
    }

    /**
     * Besides the login request this starts the native main loop, so it is the call that sets
     * event delivery going for the session.
     */
    public void mvLibLogin(String conferenceServer, String serverPassword, String userID, String userName, int departmentID, 
    		boolean useMixingAudio, boolean useMixingVideo, boolean enablePrivateCMD, int cpsVersion, boolean isLogin) {
        if (0 == mMvLibHandler) {
            log("mvLibLogin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibLogin. userId:" + conferenceServer + ", passwd:****" + 
        		", userName:" + userID + ", alias:" + userName + ", groupCode:" + departmentID + ", audioMixing:" + useMixingAudio + 
        		", videoMixing:" + useMixingVideo + ", usePrivateCmd:" + enablePrivateCMD + ", clientType:" + cpsVersion + ", isGuest:" + isLogin );
        // The second argument is always true for callbackOpenConnection, and the login request
        // goes out before the main loop thread starts.
        nativeMvLibLogin(mMvLibHandler, true,
        		conferenceServer, serverPassword, userID, userName,  departmentID, useMixingAudio,	useMixingVideo,
        		enablePrivateCMD, cpsVersion, isLogin);

        // Every call that passes the handle check starts another such thread. The thread reads
        // mMvLibHandler when it runs rather than capturing it now, so a delete in between would
        // hand the native loop 0.
        Thread thr = new Thread() {
            public void run() {
                nativeMainThread(mMvLibHandler);
            }            
        };
        // The priority is raised before start so the loop runs at the highest Java priority from
        // its first instruction.
        thr.setPriority(Thread.MAX_PRIORITY);
        thr.start();       
    }

    public void mvLibLogout() {
        if (0 == mMvLibHandler) {
            log("mvLibLogout. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibLogout. trying.");

        // The two log lines bracket the native call, so a missing end line in the log shows that
        // the native logout had not returned.
        nativeMvLibLogout(mMvLibHandler);
        log("mvLibLogout. end.");
    }

    /**
     * Arguments go across in order: conferenceTitle as the native confCode, conferenceRoomName as
     * title, isDefaultActive as right and parameter6 as pauseStartVideo. The outcome reaches the
     * listener through onConfOpen.
     */
    public void mvLibConfOpen(String conferenceTitle, String conferenceRoomName, String password, boolean isDefaultActive, boolean parameter6) {
        if (0 == mMvLibHandler) {
            log("mvLibLogin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibConfOpen. confCode:" + conferenceTitle + ", title:" + conferenceRoomName + ", passwd:****" + ", pauseStartAudio:" + isDefaultActive );
        nativeMvLibConfOpen(mMvLibHandler, conferenceTitle, conferenceRoomName, password, isDefaultActive, parameter6);
    }

    /**
     * isDefaultActive is passed as the native right flag and parameter4 as pauseStartVideo; the
     * outcome arrives through onConfJoin.
     */
    public void mvLibConfJoin(int roomIndex, boolean isDefaultActive, boolean parameter4) {
        if (0 == mMvLibHandler) {
            log("mvLibConfJoin. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibConfOpen. roomIndex:" + roomIndex + ", pauseStartAudio:" + isDefaultActive);
        nativeMvLibConfJoin(mMvLibHandler, roomIndex, isDefaultActive, parameter4);
    }

    /**
     * Resolution is asynchronous: the native side answers through jniOnRoomIndex, which delivers
     * the index to onRoomIndex in arg2.
     */
    public void mvLibGetRoomIndex(String conferenceTitle) {
        if (0 == mMvLibHandler) {
            log("mvLibRoomIndex. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibRoomIndex. confcode:" + conferenceTitle);
        nativeMvLibRequestRoomIndex(mMvLibHandler, conferenceTitle);
    }

    public void mvLibTextChat(String text) {
        if (0 == mMvLibHandler) {
            log("mvLibTextChat. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Null or empty text is dropped here, so native code never receives an empty chat line.
        if (null == text || text.isEmpty()) {
            log("mvLibTextChat. text is null or empty.");
            return;
        }

        nativeMvLibTextChat(mMvLibHandler, text);
    }

	/**
	 * Needs no handle, so the native log path can be set before mvLibCreate.
	 */
	public void mvLibSetLogPath(String path) {
		nativeMvLibSetLogPath(path);
	}

    public void mvLibSendViewMode(int viewMode) {
        if (0 == mMvLibHandler) {
            log("mvLibSendViewMode. mvLib not created. call mvLibCreate first.");
            return;
        }

        nativeMvLibSendViewMode(mMvLibHandler, viewMode);       
    }

    public void mvLibSendAuthInfo(int userIndex, boolean bTextChat, boolean bDrawData, boolean bSpeak,	boolean bShowDocs, boolean bMedia, boolean bImageUpload) {
        if (0 == mMvLibHandler) {
            log("mvLibSendAuthInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // The six flags are passed in the same order they are declared, after the user index.
        nativeMvLibSendAuthInfo(mMvLibHandler, userIndex, bTextChat, bDrawData, bSpeak, bShowDocs, bMedia, bImageUpload);
    }
    
    public void mvLibForceLogin() {
        if (0 == mMvLibHandler) {
            log("mvLibForceLogin. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        log("mvLibForceLogin.");
        nativeMvLibForceLogin(mMvLibHandler);
    }
    
    public void mvLibUploadImage(String imagePath, String thumbnailPath, String info) {
        if (0 == mMvLibHandler) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }
        // Upload progress and results are not returned here; mvLibCancelUploadImage is the
        // matching cancel call.
        nativeMvLibUploadImage(mMvLibHandler, imagePath, thumbnailPath, info);
    }
    
    public void mvLibCancelUploadImage() {
        if (0 == mMvLibHandler) {
            log("mvLibCancelUploadImage. mvLib not created. call mvLibCreate first.");
            return;
        }
        nativeMvLibUploadImageCancel(mMvLibHandler);
    }
    
    public void mvLibHangUp() {
        if (0 == mMvLibHandler) {
            log("mvLibHangUp. mvLib not created. call mvLibCreate first.");
            return;
        }

        log("mvLibHangUp. trying.");
        // As with logout, the surrounding log lines show whether the native hang-up returned.
        nativeMvLibHangUp(mMvLibHandler);
        log("mvLibHangUp. end.");
    }
    
    public void mvLibSetMTSServer(String server, int port) {
        if (0 == mMvLibHandler) {
            log("mvLibCreate. not created yet.");
            return;
        }

        log("mvLibSetMTSServer. " + mMvLibHandler + ", mtsAddress:" + server + ", mtsPort:" + port);
        // The int that the native setter returns is discarded, so callers cannot see whether the
        // server was accepted.
        nativeMvLibSetMTSServer(mMvLibHandler, server, port);
    }
    
    public void mvLibSetPresiderChannelSelect(int channelSelect) {
        if (0 == mMvLibHandler) {
            log("mvLibSetPresiderChannelSelect. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeSetPresiderChannelSelect(mMvLibHandler, channelSelect);        
    }
    
    public void mvLibChangeCameraDirection(boolean isCameraFront) {
        if (0 == mMvLibHandler) {
            log("mvLibChangeCameraDirection. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // The boolean goes across as the native cameraDirection flag, true meaning the value the
        // caller named isCameraFront.
        nativeChangeCameraDirection(mMvLibHandler, isCameraFront);        
    }
    
    public void mvLibTestKill() {
        if (0 == mMvLibHandler) {
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibTestKill(mMvLibHandler);        
    }
    public void sendLeftVideoType(int videoType) {
        if (0 == mMvLibHandler) {
            log("sendLeftVideoType. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibSendLeftVideoType(mMvLibHandler, videoType);        
    }
    
    public void sendChannelChange(int natRtpIndex, int userIndex) {
        if (0 == mMvLibHandler) {
            log("sendChannelChange. mvLib not created. call mvLibCreate first.");
            return;
        }
        // natRtpIndex becomes the native videoChannelIndex and userIndex the audioChannelIndex;
        // the confirmation comes back through jniOnChannelChanged.
        nativeMvLibSendChannelChange(mMvLibHandler, natRtpIndex, userIndex);
    }

    public void sendVideoLayout(int layoutType) {
        if (0 == mMvLibHandler) {
            log("sendVideoLayout. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibSendVideoLayout(mMvLibHandler, layoutType);
    }
    
    public void mvLibPauseSendVideo(boolean pauseSendVideo) {
        if (0 == mMvLibHandler) {
            log("mvLibPauseSendVideo. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativePauseSendVideo(mMvLibHandler, pauseSendVideo);        
    }
    
    public void mvLibPauseRecvAudio(boolean pauseSendAudio) {
        if (0 == mMvLibHandler) {
            log("mvLibPauseRecvAudio. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // The flag, although named pauseSendAudio, is forwarded as doPause for the receive-audio
        // path.
        nativePauseRecvAudio(mMvLibHandler, pauseSendAudio);        
    }
    
    public void mvLibPauseSendAudio(boolean pauseSendAudio) {
        if (0 == mMvLibHandler) {
            log("mvLibPauseSendAudio. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativePauseSendAudio(mMvLibHandler, pauseSendAudio);        
    }
    
    public void mvLibPauseRecvVideo(boolean pauseRecvVideo) {
        if (0 == mMvLibHandler) {
            log("mvLibPauseRecvVideo. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativePauseRecvVideo(mMvLibHandler, pauseRecvVideo);        
    }
    
    public void mvLibSendServerMixInfo(boolean useMixAudio, boolean useMixVideo) {
        if (0 == mMvLibHandler) {
            log("mvLibSendServerMixInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibSendServerMixInfo(mMvLibHandler, useMixAudio, useMixVideo);
    }

    public void mvLibSendBanishForce(int banishUserIndex, String banishUserName) {
        if (0 == mMvLibHandler) {
            log("mvLibSendBanishForce. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // banishUserName is sent as the native message text.
        nativeMvLibSendBanishForce(mMvLibHandler, banishUserIndex, banishUserName);
    }

    public void mvLibSendConfBanish(int banishRoomIndex, int banishUserIndex) {
        if (0 == mMvLibHandler) {
            log("mvLibSendConfBanish. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // banishRoomIndex is forwarded as the native userIndex and banishUserIndex as
        // randomNumber.
        nativeMvLibSendConfBanish(mMvLibHandler, banishRoomIndex, banishUserIndex);
    }

    public void mvLibSendConfTitlePwd(String confTitle, String confPwd) {
        if (0 == mMvLibHandler) {
            log("mvLibSendConfTitlePwd. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibSendConfTitlePwd(mMvLibHandler, confTitle, confPwd);
    }

    public void mvLibDrawData(String userName, int penType, boolean bDirect, int penColor, int penWidth, 
    		byte[] data, int size, int[][] pc, int pos, String pageName, String textData, boolean isText, boolean bTextRotate, boolean bTextBold) {
        if (0 == mMvLibHandler) {
            log("mvLibDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Arguments go across by position, so userName lands in the native info parameter,
        // pageName in UserName and textData in pageName; data, size, pc and pos are forwarded
        // unchanged.
        nativeMvLibDrawData(mMvLibHandler, userName, penType, bDirect, penColor, penWidth, data, size, pc, pos, pageName, textData, isText, bTextRotate, bTextBold);
    }
    
    public void mvLibSendBoardOrder(String pageName, boolean isRoot, int order, int pageNum, String[] serverPages) {
        if (0 == mMvLibHandler) {
            log("mvLibSendBoardOrder. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // serverPages is forwarded as is; neither it nor pageName is checked for null here.
        nativeMvLibSendBoardOrder( mMvLibHandler, pageName, isRoot, order, pageNum, serverPages);
    }

    
    public void mvLibUploadDocument(String data, String path, int pageCount, String[] info) {
        if (0 == mMvLibHandler) {
            log("mvLibUploadDocument. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // Only data is normalized: null becomes an empty string before crossing to native, while
        // path and info go through unchanged.
        nativeMvLibUploadDocument(mMvLibHandler, null == data ? "" : data, path, pageCount, info);
    }

    public void mvLibSendBoardData(String url, int page, String path, String downloadpath) {
        if (0 == mMvLibHandler) {
            log("mvLibSendBoardData. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        // By position, url becomes the native data, page the cmd, path the pageNo and downloadpath
        // the pageCount.
        nativeMvLibSendBoardData(mMvLibHandler, url, page, path, downloadpath );
    }
    
    public void mvLibSendBoardUrl(String url) {
        if (0 == mMvLibHandler) {
            log("mvLibSendBoardUrl. mvLib not created. call mvLibCreate first.");
            return;
        }

        // Null or empty URLs stop here and never reach the native sender.
        if (null == url || url.isEmpty()) {
            log("mvLibSendBoardUrl. url is null or empty.");
            return;
        }

        nativeMvLibSendBoardUrl(mMvLibHandler, url);
    }
    
    /**
     * The image bytes come back later through jniOnAgendaImageData and reach the listener as a map
     * via onImageData.
     */
    public void mvGetAgendaImageData(String agendaURL) {
        if (0 == mMvLibHandler) {
            log("mvGetAgendaImageData. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        if (null == agendaURL || agendaURL.isEmpty()) {
            log("mvGetAgendaImageData. agenda is null or empty.");
            return;
        }
        
        log("mvGetAgendaImageData. agenda:" + agendaURL);

        nativeGetAgendaImageData(mMvLibHandler, agendaURL);
    }
    
    /**
     * The counterpart of mvGetAgendaImageData: the draw data returns through jniOnAgendaDrawData
     * and onAgendaImageDrawData.
     */
    public void mvGetAgendaDrawData(String agendaURL) {
        if (0 == mMvLibHandler) {
            log("mvLibGetAgendaDrawData. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        if (null == agendaURL || agendaURL.isEmpty()) {
            log("mvGetAgendaDrawData. agenda is null or empty.");
            return;
        }
        
        log("mvGetAgendaDrawData. agenda:" + agendaURL);

        nativeGetAgendaDrawData(mMvLibHandler, agendaURL);
    }
    
    public void mvLibSendRoomAuthInfo(boolean isChat, boolean isCaption, boolean isOnChat,
			boolean isMemo, boolean isMemoPlay, boolean isRecord, boolean isShareCon,
			boolean isOrderImg) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendRoomAuthInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
        
        nativeMvLibSendRoomAuthInfo(mMvLibHandler, isChat, isCaption, isOnChat, isMemo, isMemoPlay, isRecord, isShareCon, isOrderImg);
    }
    
    public void mvLibSetAgendaPath(String downloadPath) {
    	if (0 == mMvLibHandler) {
            log("mvLibSetAgendaPath. mvLib not created. call mvLibCreate first.");
            return;
        }
        
		// The path goes across as bytes in the platform default charset with their byte count,
		// which is UTF-8 on Android, so the count can exceed the character count: "a/b" gives 3
		// bytes, while a path with one three-byte character plus "/a" gives 5. A null path throws
		// NullPointerException here.
		nativeMvLibSetAgendaPath(mMvLibHandler, downloadPath.getBytes(), downloadPath.getBytes().length);
	}
    
    public void mvLibSendNoticeMsg(int roomIndex, int userIndex, int branchode, String username, String noticeContext) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendNoticeMsg. mvLib not created. call mvLibCreate first.");
            return;
        }
        
    	// By position, roomIndex becomes the native method, userIndex the toRoomIndex, branchode
    	// the fromUserIndex, username the first message and noticeContext the second.
    	nativeMvLibSendNoticeMsg(mMvLibHandler, roomIndex, userIndex, branchode, username, noticeContext);
	}
    
    public void mvLibSendPresenterMsg(int methodNo, int receiverIndex) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendPresenterMsg. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendPresenterMsg(mMvLibHandler, methodNo, receiverIndex);
	}
    
    public void mvLibSendRemoteSetting(int method, int roomIndex, int receiverIndex, int zoom, boolean mic, boolean voice, boolean cam,
    		int mobileDirNo) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendRemoteSetting. mvLib not created. call mvLibCreate first.");
            return;
        }
    	// zoom is passed as the native bright value and mobileDirNo as the native zoom.
    	nativeMvLibSendRemoteSetting(mMvLibHandler, method, roomIndex, receiverIndex, zoom, mic, voice, cam, mobileDirNo);
	}
    
    public void mvLibSendInviteMsg(int receiverIndex) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendInviteMsg. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendInviteMsg(mMvLibHandler, receiverIndex);
	}
    
    public void mvLibSendInviteMsgAnswer(int receiverIndex, boolean status) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendInviteMsgAnswer. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendInviteMsgAnswer(mMvLibHandler, receiverIndex, status);
	}
    
    /**
     * Returns null when no handle exists, so callers must handle null as well as whatever the
     * native side returns.
     */
    public String getOpenerID() {
    	if (0 == mMvLibHandler) {
            log("getOpenerID. mvLib not created. call mvLibCreate first.");
            return null;
        }
    	return nativeMvLibGetOpenerID(mMvLibHandler);
    }
    
    /**
     * Unlike most wrappers this has no zero check; the current handle, which may be 0, is passed
     * straight through.
     */
    public void requestIFrame(int userIndex) {
    	nativeRequestIFrame(mMvLibHandler, userIndex);
    }
    
    public void resetPrivateVideoReceiver() {
    	if (0 == mMvLibHandler) {
            log("resetPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeResetPrivateVideoReceiver(mMvLibHandler);
    }
    
    public void removePrivateVideoReceiver(int userIndex) {
    	if (0 == mMvLibHandler) {
            log("removePrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeRemovePrivateVideoReceiver(mMvLibHandler, userIndex);
    }

    public void removePrivateAudioReceiver(int userIndex) {
    	if (0 == mMvLibHandler) {
            log("removePrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeRemovePrivateAudioReceiver(mMvLibHandler, userIndex);
    }

    public int getPrivateVideoReceiver(short[] recvData) {
    	if (0 == mMvLibHandler) {
            log("getPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return 0;
        }
    	// The array length is given to native code as the buffer size, so at most recvData.length
    	// entries can be written; the method returns 0 without a handle, and a null array throws
    	// NullPointerException before the native call.
    	return nativeGetPrivateVideoReceiver(mMvLibHandler, recvData, recvData.length);
    }
    
    public int getPrivateAudioReceiver(short[] recvData) {
    	if (0 == mMvLibHandler) {
            log("getPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return 0;
        }
    	// Same contract as getPrivateVideoReceiver, for the audio receiver list.
    	return nativeGetPrivateAudioReceiver(mMvLibHandler, recvData, recvData.length);
    }
    
    public void resetPrivateAudioReceiver() {
    	if (0 == mMvLibHandler) {
            log("resetPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeResetPrivateAudioReceiver(mMvLibHandler);
    }
    
    public int getPeakmeter(int userIndex) {
    	if (0 == mMvLibHandler) {
            log("getPeakmeter. mvLib not created. call mvLibCreate first.");
            return 0;
        }
    	// Returns 0 when there is no handle, which callers cannot tell apart from a zero reading.
    	return nativeGetPeakmeter(mMvLibHandler, userIndex);
    }
    
    public void addPrivateVideoReceiver(int userIndex) {
    	if (0 == mMvLibHandler) {
            log("addPrivateVideoReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeAddPrivateVideoReceiver(mMvLibHandler, userIndex);
    }
    
    public void addPrivateAudioReceiver(int userIndex) {
    	if (0 == mMvLibHandler) {
            log("addPrivateAudioReceiver. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeAddPrivateAudioReceiver(mMvLibHandler, userIndex);
    }
    
    public void sendRoomVideoSettingInfo(int useVideoLimitTime, int useViewerAV, int useVadMode) {
    	if (0 == mMvLibHandler) {
            log("sendRoomVideoSettingInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
    	// The three settings are ints, forwarded as the native videoLimitTime, presenter-viewer
    	// and VAD mode values in that order.
    	nativeMvLibSendRoomVideoSettingInfo(mMvLibHandler, useVideoLimitTime, useViewerAV, useVadMode);
    }

    public void sendRoomExtraInfo(int infoType, int infoValue, boolean autoSaveTextChat, boolean useFixedAudioRecv,
    		boolean showProfileImage, boolean showPresenterViewerName) {
    	if (0 == mMvLibHandler) {
            log("sendRoomExtraInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendRoomExtraInfo(mMvLibHandler, infoType, infoValue, autoSaveTextChat, useFixedAudioRecv, showProfileImage, showPresenterViewerName);
    }
    
    public void mvLibSetCallStatusInfo(boolean useMavixCall) {
    	if (0 == mMvLibHandler) {
            log("mvLibSetCallStatusInfo. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSetCallStatusInfo(mMvLibHandler, useMavixCall);
    }

    public void sendCmdExtend(int roomIndex, int recvUserIndex, int userIndex, int kind, int length, int reserved, byte[] text) {
    	if (0 == mMvLibHandler) {
            log("mvLibTestKill. mvLib not created. call mvLibCreate first.");
            return;
        }
    	// length is passed separately from text, so the native side receives whatever size the
    	// caller states; userIndex is sent as the native sendUserIndex.
    	nativeSendCmdExtend(mMvLibHandler, roomIndex, recvUserIndex, userIndex, kind, length, reserved, text);
    }
    
    public void mvLibSendReqAuth(int reqType, int recvUserIndex, boolean authFlag) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendReqAuth. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendReqAuth(mMvLibHandler, reqType, recvUserIndex, authFlag);
    }
    
    public void mvLibSendAuthControl(int reqType, int recvUserIndex, boolean authFlag) {
    	if (0 == mMvLibHandler) {
            log("mvLibSendAuthControl. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeMvLibSendAuthControl(mMvLibHandler, reqType, recvUserIndex, authFlag);
    }
    
    public String getMixingServerInfo() {
    	if (0 == mMvLibHandler) {
            log("getMixingServerInfo. mvLib not created. call mvLibCreate first.");
            return null;
        }
    	// Returns null when no handle exists.
    	return nativeMvLibGetMMSInfo(mMvLibHandler);
    }
    
    public int getUserIndex(String userID) {
    	// No zero check; before mvLibCreate the native lookup receives handle 0.
    	return nativeMvLibConvertUserIndexFromUserID(mMvLibHandler, userID);
    }
    
    public void mvLibSetVideoChannelSelect(int channelSelect) {
        if (0 == mMvLibHandler) {
            log("mvLibSetVideoChannelSelect. mvLib not created. call mvLibCreate first.");
            return;
        }
    	nativeSetVideoChannelSelect(mMvLibHandler, channelSelect);
    }

    public void unlinkMvLibNRtp(int handler2) {
    	// Forwards both handles without checking either for 0.
    	nativeUnlinkMvLibNRtp(mMvLibHandler, handler2);
    }

    public void linkMvLibNRtp(int handler2) {
    	nativeLinkMvLibNRtp(mMvLibHandler, handler2);
    }
    
    public long getWebOption(int optionNo) {
    	if (0 == mMvLibHandler) {
            log("getWebOption. mvLib not created. call mvLibCreate first.");
            // Without a handle the fallback is 0xFFFF, that is 65535 as a long.
            return 0xFFFF;
        }
    	return nativeMvLibGetWebOption(mMvLibHandler, optionNo);
    }
    
    // jni callback.
    // open connection 성공여부 . success_ : 1, failure_ : 0
    public void jniOpenConnection(boolean value) {
        // Called by native code on its own thread; like every jni* method it only builds a Message
        // and posts it, so the listener runs later on mHandler's thread.
        log("jniOpenConnection. " + value);

        Message msg = new Message();
        msg.what = HANDLER_OPEN_CONNECTION;
        msg.arg1 = (value) ? 1 : 0;
        mHandler.sendMessage(msg);
    }

    // open connection 이후 강제로 끊긴 경우에 대한 콜백
    // reconnect 시도 중임
    public void jniOnReconnectTrying(final int value, byte[] dst) {
        // Takes a fresh Message rather than one from the pool; each field set here is read back by
        // the HANDLER_ON_RECONNECT_TRY case.
        Message msg = new Message();
        msg.what = HANDLER_ON_RECONNECT_TRY;
        msg.arg1 = value;
        // The bytes are decoded with the platform default charset, UTF-8 on Android. A null array
        // would throw NullPointerException on the native thread before anything is posted; the
        // same holds for every jni* method that decodes bytes.
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnCpsVersion(final int value) {
        log("jniOnCpsVersion. " + value);

        // The single version number fits in arg1, so no array is needed here unlike
        // jniOnCpsVersions.
        Message msg = new Message();
        msg.what = HANDLER_ON_CPS_VERSION;
        msg.arg1 = value;
        mHandler.sendMessage(msg);
    }
    
    public void jniOnCpsVersions(final int major, final int minor, final int build, final int patch) {
        log("jniOnCpsVersion. " + major + "." + minor + "." + build + "." + patch);
        
        Message msg = new Message();
        msg.what = HANDLER_ON_CPS_VERSIONS;
        // Four ints do not fit into arg1 and arg2, so they travel as one array in obj.
        int[] version = { major, minor, build, patch };
        msg.obj = version;
        mHandler.sendMessage(msg);
    }

    public void jniOnClosed() {
        log("jniOnClosed.");

        // Carries only the code, so the listener's onClosed takes no arguments.
        Message msg = new Message();
        msg.what = HANDLER_ON_CLOSED;
        mHandler.sendMessage(msg);
    }

    public void jniOnLogin(byte[] dst) {
        log("jniOnLogin.");

        // Only obj is set; arg1 stays at its default, and the handler does not read it for this
        // code.
        Message msg = new Message();
        msg.what = HANDLER_ON_LOGIN;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnInfoRoomUser(boolean success, byte[] dst) {
        log("jniOnInfoRoomUser. " + success);

        // success is encoded as 1 or 0 in arg1 and the room-user text goes in obj.
        Message msg = new Message();
        msg.what = HANDLER_ON_INFO_ROOMUSER;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }

    public void jniOnConfOpen(boolean success, byte[] dst) {
        log("jniOnConfOpen. " + success);

        // The same success-plus-text packing is used for conference open, join, board data, auth
        // info, room auth info, text chat and media share.
        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_OPEN;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }

    public void jniOnConfJoin(boolean success, byte[] dst) {
        log("jniOnConfJoin. " + success);

        Message msg = new Message();
        msg.what = HANDLER_ON_CONF_JOIN;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }

    /**
     * The index goes in arg2 because arg1 already holds the success flag.
     */
    public void jniOnRoomIndex(boolean success, int roomIndex) {
        log("jniOnRoomIndex. " + success);

        Message msg = new Message();

        msg.what = HANDLER_ON_ROOM_INDEX;
        msg.arg1 = (success) ? 1 : 0;
        msg.arg2 = roomIndex;

        mHandler.sendMessage(msg);
    }

    public void jniOnBoardData(boolean success, byte[] dst) {
        log("jniOnBoardData. " + success);

        Message msg = new Message();

        msg.what = HANDLER_ON_BOARD_DATA;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }

    public void jniOnAgendaImageData(boolean success, byte[] file, byte[] dst, int size) {
        // The byte array is put into the map as is, not copied, together with the native-reported
        // size under length and the decoded agenda name; this method writes no log line.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("data", dst);
        map.put("length", size);
        map.put("agenda", new String(file));
        Message msg = new Message();
        msg.what = HANDLER_ON_IMAGE_DATA;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)map;
        mHandler.sendMessage(msg);
    }

    public void jniOnAgendaDrawData(boolean success, byte[] data) {
        log("jniOnAgendaDrawData. " + success);

        Message msg = new Message();

        msg.what = HANDLER_ON_AGENDA_DRAW_DATA;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(data));

        mHandler.sendMessage(msg);
    }

    public void jniOnDrawData(boolean isViewer, byte[] data) {
        // The log includes the current thread name, which shows which native thread delivered the
        // draw data.
        log("jniOnDrawData. " + isViewer + " / " + Thread.currentThread().getName());

        Message msg = new Message();

        msg.what = HANDLER_ON_DRAW_DATA;
        msg.arg1 = (isViewer) ? 1 : 0;
        msg.obj = (Object)(new String(data));

        mHandler.sendMessage(msg);
    }

    /**
     * The mode travels in arg2 next to the success flag in arg1.
     */
    public void jniOnViewMode(boolean success, int mode) {
        log("jniOnViewMode. " + success);

        Message msg = new Message();

        msg.what = HANDLER_ON_VIEW_MODE;
        msg.arg1 = (success) ? 1 : 0;
        msg.arg2 = mode;

        mHandler.sendMessage(msg);
    }

    public void jniOnAuthInfo(boolean success, byte[] dst) {
        log("jniOnAuthInfo. " + success);

        Message msg = new Message();
        msg.what = HANDLER_ON_AUTH_INFO;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnRoomAuthInfo(boolean success, byte[] dst) {
        log("jniOnRoomAuthInfo. " + success);

        Message msg = new Message();
        msg.what = HANDLER_ON_ROOM_AUTH_INFO;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnConfQuit() {
    	log("jniOnConfQuit.");
    	// sendEmptyMessage sets only the code, which is all the HANDLER_ON_CONF_QUIT case reads.
    	mHandler.sendEmptyMessage(HANDLER_ON_CONF_QUIT);
    }
    
    public void jniOnTextChat(boolean success, byte[] dst) {
        Message msg = new Message();
        msg.what = HANDLER_ON_TEXT_CHAT;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnScreenShareInfo(boolean success, boolean bShareScreen, int userIndex) {
        Message msg = new Message();
        msg.what = HANDLER_ON_SCREEN_SHARE_INFO;
        msg.arg1 = (success) ? 1 : 0;
        msg.arg2 = userIndex;
        // The boolean is autoboxed into obj because arg1 holds success and arg2 the user index.
        msg.obj = (Object)bShareScreen;
        mHandler.sendMessage(msg);
    }
    
    public void jniOnChannelChanged(boolean success, int videoChannelIndex, int audioChannelIndex) {
        
    	// A new array is built per call, so a queued message is not affected by later callbacks.
    	int[] mChannel = new int[2];
    	mChannel[0] = videoChannelIndex;
    	mChannel[1] = audioChannelIndex;
    	
        Message msg = new Message();
        msg.what = HANDLER_ON_CHANNEL_CHANGED;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)mChannel;
        mHandler.sendMessage(msg);
    }
    
    public void jniOnConfBanish() {
    	mHandler.sendEmptyMessage(HANDLER_ON_CONF_BANISH);
    }

    public void jniOnPresiderChannel(int presiderChannel) {
        // Message.obtain takes a pooled message and sets its target to mHandler; posting it
        // through mHandler.sendMessage reaches the same switch as the other callbacks.
        Message msg = Message.obtain(mHandler, HANDLER_ON_PRESIDER_CHANNEL);
        msg.arg1 = presiderChannel;
        
        mHandler.sendMessage(msg);
    }
    
    public void jniOnUserDeviceInfo(byte[] dst) {
        Message msg = new Message();
        msg.what = HANDLER_ON_DEVICE_INFO;
        msg.obj = (Object)(new String(dst));
        
        mHandler.sendMessage(msg);
    }
    
    public void jniOnLoginBanish() {
    	mHandler.sendEmptyMessage(HANDLER_ON_LOGIN_BANISH);
    }

    public void jniOnMediaShareInfo(boolean success, byte[] dst) {
        Message msg = new Message();
        msg.what = HANDLER_ON_MEDIA_SHARE_INFO;
        msg.arg1 = (success) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    public void jniOnCheckForceLogin() {
    	mHandler.sendEmptyMessage(HANDLER_ON_CHECK_FORCE_LOGIN);
    }

    public void jniOnNetworkState(int networkState) {
        Message msg = new Message();
        msg.what = HANDLER_ON_NETWORK_STATE;
        msg.arg1 = networkState;

        mHandler.sendMessage(msg);
    }
    
    public void jniOnLayoutTypeChanged(final int currentLayoutType, final int mvConfType) {
    	log("jniOnLayoutTypeChanged. layoutType:" + currentLayoutType + ", mvConfType:" + mvConfType);
    	
    	// Layout type and conf type fill arg1 and arg2, so no obj is needed.
    	Message msg = Message.obtain(mHandler, HANDLER_ON_LAYOUT_TYPE_CHANGED);
    	msg.arg1 = currentLayoutType;
    	msg.arg2 = mvConfType;
    	
    	mHandler.sendMessage(msg);
    }
    
    public void jniOnCallStatusInfo(byte[] dst) {
    	Message msg = new Message();
        msg.what = HANDLER_ON_CALL_STATUS_INFO;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
    }
    
    /**
     * Both user indices are ints and go in arg1 and arg2 unchanged.
     */
    public void jniOnInviteMsg(int msgFromUserIndex, int sendUserIndex) {
    	log("jniOnInviteMsg.");
    	
    	Message msg = new Message();
        msg.what = HANDLER_ON_INVITE_MSG;
        msg.arg1 = msgFromUserIndex;
        msg.arg2 = sendUserIndex;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnInviteMsgAnswer(int msgFromUserIndex, boolean status) {
    	log("jniOnInviteMsgAnswer.");
    	
    	Message msg = new Message();
        msg.what = HANDLER_ON_INVITE_MSG_ANSWER;
        msg.arg1 = msgFromUserIndex;
        // The answer flag becomes 1 or 0 in arg2; the handler turns it back into a boolean.
        msg.arg2 = (status) ? 1 : 0;
        
    	mHandler.sendMessage(msg);
    }
    
    public void jniOnBoardUrl(byte[] dst) {
    	Message msg = new Message();
        msg.what = HANDLER_ON_BOARD_URL;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * Both values are stored as given; only arg2 is later reduced to a boolean by comparing with
     * 1.
     */
    public void jniOnFlowInfo(int isRecvAudio, int isRecvVideo) {
    	Message msg = new Message();
        msg.what = HANDLER_ON_FLOW_INFO;
        msg.arg1 = isRecvAudio;
        msg.arg2 = isRecvVideo;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnRemoteSetting(byte[] dst) {
    	Message msg = new Message();
        msg.what = HANDLER_ON_REMOTE_SETTING;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnConfCreateTime(byte[] dst) {
    	log("jniOnConfCreateTime. " + dst);
    	Message msg = new Message();
        msg.what = HANDLER_ON_CONF_CREATE_TIME;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnTitlePwdChanged(byte[] dst) {
    	log("jniOnTitlePwdChanged. " + dst);
    	Message msg = new Message();
        msg.what = HANDLER_ON_TITLE_PWD_CHANGED;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnAuthControl(byte[] dst) {
    	log("jniOnAuthControl. " + dst);
    	Message msg = new Message();
        msg.what = HANDLER_ON_AUTH_CONTROL;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * One int, the user index reported by native code, goes in arg1.
     */
    public void jniOnVadUser(int vadUser) {
    	log("jniOnVadUser. " + vadUser);
    	Message msg = new Message();
        msg.what = HANDLER_ON_VAD_USER;
        msg.arg1 = vadUser;
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * Success goes in arg1 and the VAD mode number in arg2.
     */
    public void jniOnVadMode(boolean success, int vadMode) {
    	log("jniOnVadMode. " + success);
    	Message msg = new Message();
        msg.what = HANDLER_ON_VAD_MODE;
        msg.arg1 = (success) ? 1 : 0;
        msg.arg2 = vadMode;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnRecvVideoChannel(int channelIndex) {
    	log("jniOnRecvVideoChannel. " + channelIndex);
    	Message msg = new Message();
        msg.what = HANDLER_ON_RECV_VIDEO_CHANNEL;
        msg.arg1 = channelIndex;
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * methodNo and receiverIndex are copied to arg1 and arg2, in the order onPresenterMethod takes
     * them.
     */
    public void jniOnPresenterMethod(int methodNo, int receiverIndex) {
    	log("jniOnPresenterMethod. methodType:" + methodNo + ", positionType:" + receiverIndex);
    	Message msg = new Message();
        msg.what = HANDLER_ON_PRESENTER_METHOD;
        msg.arg1 = methodNo;
        msg.arg2 = receiverIndex;
        
    	mHandler.sendMessage(msg);
	}

    public void jniOnPresenterMsg(int methodNo, int receiverIndex) {
    	log("jniOnPresenterMsg. msgType:" + methodNo + ", userIndex:" + receiverIndex);
    	Message msg = new Message();
        msg.what = HANDLER_ON_PRESENTER_MSG;
        msg.arg1 = methodNo;
        msg.arg2 = receiverIndex;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnRecvVideoSizeChanged(byte[] dst) {
    	// Decoded once so the same string serves the log line and the message.
    	String data = new String(dst);
    	log("jniOnRecvVideoSizeChanged. data:" + data);
    	Message msg = new Message();
        msg.what = HANDLER_ON_RECV_VIDEO_SIZE_CHANGED;
        msg.obj = (Object)data;
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * isSecure is stored as an int; the handler treats only 1 as locked.
     */
    public void jniOnVideoSecureLock(int userIndex, int isSecure) {
    	log("jniOnVideoSecureLock. userIndex:" + userIndex + ", isLock:" + isSecure);
    	Message msg = new Message();
        msg.what = HANDLER_ON_VIDEO_SECURE_LOCK;
        msg.arg1 = userIndex;
        msg.arg2 = isSecure;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnNoticeMsg(byte[] dst) {
    	log("jniOnNoticeMsg.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_NOTICE_MSG;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * The room index goes in arg1 and the decoded message text in obj.
     */
    public void jniOnBanishForce(int roomIndex, byte[] dst) {
    	log("jniOnBanishForce.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_BANISH_FORCE;
        msg.arg1 = roomIndex;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnFlowSendState(int statusFlow) {
    	log("jniOnFlowSendState. " + statusFlow);
    	Message msg = new Message();
        msg.what = HANDLER_ON_FLOW_SEND_STATE;
        msg.arg1 = statusFlow;
        
    	mHandler.sendMessage(msg);
	}

    /**
     * Both values go through untouched in arg1 and arg2 for onConfState.
     */
    public void jniOnConfState(final int stateType, final int stateValue) {
    	log("jniOnConfState. confState:" + stateType + ", roomIndex:" + stateValue);
    	Message msg = new Message();
        msg.what = HANDLER_ON_CONF_STATE;
        msg.arg1 = stateType;
        msg.arg2 = stateValue;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnRoomExtraInfo(byte[] dst) {
    	log("jniOnRoomExtraInfo.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_ROOM_EXTRA_INFO;
        msg.obj = (Object)(new String(dst));
        
    	mHandler.sendMessage(msg);
	}
    
    /**
     * Carries no data; after it arrives the listener can read values through getWebOption.
     */
    public void jniOnWebOptionRecv() {
    	log("jniOnWebOptionRecv.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_WEB_OPTION_RECV;
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnRoomVideoSettingInfo(byte[] dst) {
    	log("jniOnRoomVideoSettingInfo.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_ROOM_VIDEO_SETTING_INFO;
        msg.obj = (Object)new String(dst);
        
    	mHandler.sendMessage(msg);
	}

    public void jniOnSupportMvConfType(byte[] dst) {
    	log("jniOnSupportMvConfType.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_SUPPORT_MV_CONF_TYPE;
        msg.obj = (Object)new String(dst);
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnReqAuth(byte[] dst) {
    	log("jniOnReqAuth.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_REQ_AUTH;
        msg.obj = (Object)new String(dst);
        
    	mHandler.sendMessage(msg);
	}
    
    public void jniOnFixedSeatInfo(byte[] dst) {
    	log("jniOnFixedSeatInfo.");
    	Message msg = new Message();
        msg.what = HANDLER_ON_FIXED_SEAT_INFO;
        msg.obj = (Object)new String(dst);
        
    	mHandler.sendMessage(msg);
    }
    /**
     * isBoardInfo is packed as 1 or 0 in arg1 like the success flags of the other callbacks.
     */
    public void jniOnBoardOrder(boolean isBoardInfo, byte[] dst) {
        log("jniOnBoardOrder. " + isBoardInfo);

        Message msg = new Message();

        msg.what = HANDLER_ON_BOARD_ORDER;
        msg.arg1 = (isBoardInfo) ? 1 : 0;
        msg.obj = (Object)(new String(dst));

        mHandler.sendMessage(msg);
    }
    
    
    /**
     * Native-supplied values are copied into a new CmdExtend because seven values and a byte array
     * do not fit into a single Message's fields.
     */
    public void jniOnCmdExtend(final int roomIndex, final int recvUserIndex, final int sendUserIndex, 
    		final int kind, final int size, final int reserved, byte []cmdData ) {
    	log("jniOnCmdExtend. roomIndex:" + roomIndex + ", recvUserIndex:" + recvUserIndex + ", sendUserIndex:" + sendUserIndex + ", kind:" + kind + ", size:" + size);
    	
    	Message msg = new Message();
        msg.what = HANDLER_ON_CMD_EXTEND;
        
        CmdExtend cmdExtend = new CmdExtend();
        cmdExtend.mRoomIndex = roomIndex;
        cmdExtend.mRecvUserIndex = recvUserIndex;
        cmdExtend.mSendUserIndex = sendUserIndex;
        cmdExtend.mKind = kind;
        cmdExtend.mSize = size;
        cmdExtend.mReserved = reserved;
        
        // Only a positive size copies bytes, so for size 0 or below mCmdData is left as CmdExtend
        // initializes it. The copy detaches the message from the native array; for example size 4
        // with a 10-byte cmdData copies bytes 0 to 3, while a size larger than cmdData.length
        // makes arraycopy throw IndexOutOfBoundsException and nothing is posted.
        if(size > 0) {
        	cmdExtend.mCmdData = new byte[size];
            System.arraycopy(cmdData, 0, cmdExtend.mCmdData, 0, size);
        }
        
        msg.obj = (Object)cmdExtend;
        
    	mHandler.sendMessage(msg);
	}
}
