/*
 * Wraps a native conferencing session (MvLib) and an RTP media engine (RtpManager) behind one
 * facade for the app. The constructor builds a forwarding IMvLibListener that relays each native
 * event to the app listener, but a few events do more: a successful open or join result starts the
 * RTP engine in startRtp, room-user events resolve queued mixer renderers, layout changes are
 * passed to the engine, the server version is kept for choosing mixer settings, and a close tears
 * everything down. The expected order is: construct, then login or openConnection, then confOpen
 * or confJoin, which store the media parameters that startRtp reads. After that come media and
 * messaging calls, and finally hangup, confEnd or logout, which null out the engine and session.
 * Most send and set methods wrap one native call and print any exception rather than throw it.
 */
package com.valbetro.mvlib;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvlib.interfaces.IMvLibSignalListener;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvlib.model.MvLibParam;

import java.util.ArrayList;
import java.util.Map;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.CameraStartParam;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MvLibManager {
	
	/**
	 * Fixed external ids, one per stream. In startRtp, audio channels 0 and 1 and video channels 0
	 * and 1 each use one id for both RTP and RTCP, and the video ids are also what the I-frame
	 * callbacks pass to requestIFrame.
	 */
	final int lAudioExternalId = 10000;
	final int lAudioExternalMediaId = 20000;
	final int lVideoExternalId = 30000;
	final int lVideoExternalMediaId = 40000;
	
	static {
		// Runs once when the class is first loaded, so the native library is present before any
		// MvLib is created; if the library can't be found, class initialisation fails with an
		// UnsatisfiedLinkError.
		System.loadLibrary("mv_lib");
	}
	
	/**
	 * Same as the four-argument constructor with no signal listener.
	 */
	public MvLibManager(Context c, IMvLibListener l, boolean NIPS) {
		this(c, l, NIPS, null);
	}
	
	public MvLibManager(Context c, IMvLibListener l, boolean NIPS, IMvLibSignalListener signalListener) {
		// The pending list is created first because both the forwarding callbacks and
		// addMixerRenderer use it.
		mPendingUserIDs = new ArrayList<PendingUserID>();
		
		mContext = c;
		mIMvLibListener = l;
		// Every forwarder reads mIMvLibListener at call time, so a later setMvLibListener takes
		// effect from the next event, and a null listener just drops events. Only onConfOpen,
		// onConfJoin, onInfoRoomUser, onLayoutTypeChanged, onCpsVersion and onClosed do more than
		// log and forward.
		mMvLib = new MvLib(new IMvLibListener() {
			
			@Override
			public void onWebOptionRecv() {
				log("########## onWebOptionRecv.");
				if(mIMvLibListener != null) {
					mIMvLibListener.onWebOptionRecv();
				}
			}

			@Override
			public void onViewMode(boolean arg, int roomIndex) {
				log("########## onViewMode. arg:" + arg + ", roomIndex:" + roomIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onViewMode(arg, roomIndex);
				}
			}

			@Override
			public void onVideoSecureLock(int userIndex, boolean lock) {
				log("########## onVideoSecureLock. userIndex: " + userIndex + ", isLock: " + lock);
				if(mIMvLibListener != null) {
					mIMvLibListener.onVideoSecureLock(userIndex, lock);
				}
			}
			
			@Override
			public void onVadUser(int userIndex) {
				log("########## onVadUser. userIndex: " + userIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onVadUser(userIndex);
				}
			}
			
			@Override
			public void onVadMode(boolean useVad, int channelIndex) {
				log("########## onVadMode. useVad: " + useVad + ", vadChannel:" + channelIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onVadMode(useVad, channelIndex);
				}
			}
			
			@Override
			public void onUserDeviceInfo(String jsonStr) {
				log("########## onUserDeviceInfo . jsonStr: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onUserDeviceInfo(jsonStr);
				}
			}
			
			@Override
			public void onTitlePwdChanged(String jsonStr) {
				log("########## onTitlePwdChanged. jsonStr: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onTitlePwdChanged(jsonStr);
				}
			}
			
			@Override
			public void onTextChat(boolean arg, String msg) {
				log("########## onTextChat");
				if(mIMvLibListener != null) {
					mIMvLibListener.onTextChat(arg, msg);
				}
			}
			
			@Override
			public void onSupportMvConfType(String jsonStr) {
				log("########## onSupportMvConfType. data:" + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onSupportMvConfType(jsonStr);
				}
			}
			
			@Override
			public void onScreenShareInfo(boolean arg, boolean enable, int userIndex) {
				log("########## onScreenShareInfo");
				if(mIMvLibListener != null) {
					mIMvLibListener.onScreenShareInfo(arg, enable, userIndex);
				}
			}
			
			@Override
			public void onRoomVideoSettingInfo(String jsonStr) {
				log("########## onRoomVideoSettingInfo. data:" + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRoomVideoSettingInfo(jsonStr);
				}
			}
			
			@Override
			public void onRoomExtraInfo(String jsonStr) {
				log("########## onRoomExtraInfo. data:" + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRoomExtraInfo(jsonStr);
				}
			}
			
			@Override
			public void onRoomAuthInfo(boolean arg, String msg) {
				log("########## onRoomAuthInfo: " + msg);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRoomAuthInfo(arg, msg);
				}
			}
			
			@Override
			public void onRoomIndex(boolean arg, int roomIndex) {
				log("########## onRoomIndex. arg:" + arg + ", roomIndex:" + roomIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRoomIndex(arg, roomIndex);
				}
			}
			
			
			@Override
			public void onAgendaImageDrawData(boolean result, String data) {
				log("########## onAgendaImageDrawData");
				if(mIMvLibListener != null) {
					mIMvLibListener.onAgendaImageDrawData(result, data);
				}
			}
			
			@Override
			public void onAuthControl(String jsonStr) {
				log("########## onAuthControl. jsonStr: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onAuthControl(jsonStr);
				}
			}
			
			@Override
			public void onAuthInfo(boolean result, String msg){
				log("########## onAuthInfo: " + msg);
				if(mIMvLibListener != null) {
					mIMvLibListener.onAuthInfo(result, msg);
				}
			}
			
			@Override
			public void onBanishForce(int userIndex, String msg){
				log("########## onBanishForce.");
				// not forwarded to the listener
			}
			
			@Override
			public void onClosed() {
				log("########## onClosed. enter.");
				// The app is notified first, then confEnd stops RTP and deletes the native
				// session; anything confEnd throws is swallowed so the exit log still runs.
				if(mIMvLibListener != null) mIMvLibListener.onClosed();
				
				try {
					confEnd();
				}
				catch (Exception e) {
						
				}
				
				log("########## onClosed. exit.");
			}
			
			@Override
			public void onInviteMsgAnswer(int userIndex, boolean accept) {
				log("########## onInviteMsgAnswer . senderIndex: " + userIndex + ", isAccept: " + accept);
				if(mIMvLibListener != null) {
					mIMvLibListener.onInviteMsgAnswer(userIndex, accept);
				}
			}
			
			@Override
			public void onInviteMsg(int userIndex, int roomIndex) {
				log("########## onInviteMsg . senderIndex: " + userIndex + ", roomIndex: " + roomIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onInviteMsg(userIndex, roomIndex);
				}
			}
			
			@Override
			public void onConfCreateTime(String jsonStr) {
				log("########## onConfCreateTime . createTime: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onConfCreateTime(jsonStr);
				}
			}
			
			@Override
			public void onCheckForceLogin() {
				log("########## onCheckForceLogin");
				if(mIMvLibListener != null) {
					mIMvLibListener.onCheckForceLogin();
				}
			}
			
			@Override
			public void onCallStatusInfo(String msg) {
				if(mIMvLibListener != null)
					mIMvLibListener.onCallStatusInfo(msg);
			}
			
			@Override
			public void onCmdExtend(int roomIndex, int senderIndex, int receiverIndex, int kind, int size, int reserved, byte[] data) {
				log("########## onImageData. roomIndex:" + roomIndex + ", recvUserIndex:" + senderIndex + ", sendUserIndex:" + receiverIndex + ", kind:" + kind + ", size:" + size + ", reserved:" + reserved);
				if(mIMvLibListener != null) {
					mIMvLibListener.onCmdExtend(roomIndex, senderIndex, receiverIndex, kind, size, reserved, data);
				}
			}
			
			@Override
			public void onChannelChanged(boolean result, int oldChannelIndex, int newChannelIndex) {
				log("########## onChannelChanged");
				if(mIMvLibListener != null) {
					mIMvLibListener.onChannelChanged(result, oldChannelIndex, newChannelIndex);
				}
			}
			
			@Override
			public void onCpsVersions(int major, int minor, int patch, int build) {
				log("########## onCpsVersions . version: " + major + "." + minor + "." + patch + "." + build);
				if(mIMvLibListener != null) {
					mIMvLibListener.onCpsVersions(major, minor, patch, build);
				}
			}
			
			@Override
			public void onCpsVersion(int version) {
				log("########## onCpsVersion . version: " + version);
				
				// Kept for startRtp, which chooses the mixer setup from it. A version reported
				// after RTP has started does not change the mixer already built.
				mCPSVersion = version;
				
				if(mIMvLibListener != null) {
					mIMvLibListener.onCpsVersion(version);
				}
			}
			
			@Override
			public void onConfBanish() {
				log("########## onConfBanish");
				if(mIMvLibListener != null) {
					mIMvLibListener.onConfBanish();
				}
			}
			
			@Override
			public void onConfState(int state, int roomIndex) {
				log("########## onConfState. confState:" + state + ", roomIndex:" + roomIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onConfState(state, roomIndex);
				}
			}
			
			@Override
			public void onConfQuit() {
				log("########## onConfQuit");
				if(mIMvLibListener != null) {
					mIMvLibListener.onConfQuit();
				}
			}
			
			@Override
			public void onConfOpen(boolean result, String msg) {
				log("######### ConfOpenResult : " + msg);
				
				JSONParser parser = new JSONParser();
				
				boolean isSuccess = false;
				int roomIndex = 0;
				int userIndex = 0;
				// Each field is expected as a JSON string. Any exception is caught, and on a parse
				// error, isSuccess stays false and both indices stay 0. Fields are read in order, so
				// a failure partway keeps the values parsed before it.
				try {			
					JSONObject jsonObject = (JSONObject) parser.parse(msg);
					
					String isSuccessStr = (String) jsonObject.get("isSuccess");
					
					if (isSuccessStr.compareTo("true") == 0) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
					
					// user index
					String userIndexStr = (String) jsonObject.get("userIndex");
					userIndex = Integer.parseInt(userIndexStr);
					
					// channel index
					String channelIndexStr = (String) jsonObject.get("channelIndex");
					int channelIndex = Integer.parseInt(channelIndexStr);
					
					// user level
					String userLevelStr = (String) jsonObject.get("userLevel");
					int userLevel = Integer.parseInt(userLevelStr);
					
					// room index
					String roomIndexStr = (String) jsonObject.get("roomIndex");
					roomIndex = Integer.parseInt(roomIndexStr);
					
					// error code
					String errorCodeStr = (String) jsonObject.get("errorCode");
					int errorCode = Integer.parseInt(errorCodeStr);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				log("########## onConfOpen. isSuccess:" + isSuccess + ", roomIndex:" + roomIndex + ", userIndex:" + userIndex);
				
				// Stored even when the open failed, and left at 0 after a parse error. It has to
				// be set before startRtp, which uses it as the mixer user index and as the audio
				// send SSRC. startRtp only runs on success with mNoRtp false, and reading mNoRtp
				// needs mMvLibParam, so confOpen or confJoin must have run before this result
				// arrives.
				mUserIndex = userIndex;
				
				// 로그인 성공시 RTP 모듈 생성
				if(isSuccess && mMvLibParam.mNoRtp == false) startRtp();
				
				// The app gets the isSuccess parsed from the JSON, not the result flag passed in,
				// together with the raw JSON text.
				if(mIMvLibListener != null) {
					mIMvLibListener.onConfOpen(isSuccess, msg);
				}
			}
			
			@Override
			public void onConfJoin(boolean result, String msg) {
				log("######### ConfJoinResult : " + msg);
				
				JSONParser parser = new JSONParser();
				
				boolean isSuccess = false;
				int roomIndex = 0;
				int userIndex = 0;
				// Parsed the same way as onConfOpen. Any exception is caught, and on a parse error,
				// isSuccess stays false and both indices stay 0.
				try {			
					JSONObject jsonObject = (JSONObject) parser.parse(msg);
					
					String isSuccessStr = (String) jsonObject.get("isSuccess");
					
					if (isSuccessStr.compareTo("true") == 0) {
						isSuccess = true;
					} else {
						isSuccess = false;
					}
					
					// user index
					String userIndexStr = (String) jsonObject.get("userIndex");
					userIndex = Integer.parseInt(userIndexStr);
					
					// channel index
					String channelIndexStr = (String) jsonObject.get("channelIndex");
					int channelIndex = Integer.parseInt(channelIndexStr);
					
					// user level
					String userLevelStr = (String) jsonObject.get("userLevel");
					int userLevel = Integer.parseInt(userLevelStr);
					
					// room index
					String roomIndexStr = (String) jsonObject.get("roomIndex");
					roomIndex = Integer.parseInt(roomIndexStr);
					
					// error code
					String errorCodeStr = (String) jsonObject.get("errorCode");
					int errorCode = Integer.parseInt(errorCodeStr);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				log("########## onConfJoin. isSuccess:" + isSuccess + ", roomIndex:" + roomIndex + ", userIndex:" + userIndex);
				
				// Same rules as onConfOpen: the index is stored before startRtp reads it, and RTP
				// starts only on success with mNoRtp false.
				mUserIndex = userIndex;
				
				// 로그인 성공시 RTP 모듈 생성
				if(isSuccess && mMvLibParam.mNoRtp == false) startRtp();
				
				if(mIMvLibListener != null) {
					// As in onConfOpen, the JSON-derived isSuccess is forwarded rather than the
					// result argument.
					mIMvLibListener.onConfJoin(isSuccess, msg);
				}
			}
			
			@Override
			public void onBoardUrl(String jsonStr) {
				log("########## onBoardUrl . url: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onBoardUrl(jsonStr);
				}
			}
			
			@Override
			public void onBoardOrder(boolean result, String msg) {
				log("########## onBoardOrder. arg:" + result + ", data:" + msg);
				if(mIMvLibListener != null) {
					mIMvLibListener.onBoardOrder(result, msg);
				}
			}
			
			@Override
			public void onBoardData(boolean result, String msg) {
				log("########## onBoardData. arg:" + result + ", data:" + msg);
				if(mIMvLibListener != null) {
					mIMvLibListener.onBoardData(result, msg);
				}
			}
			
			@Override
			public void onNetworkState(int state) {
				if(mIMvLibListener != null) {
					mIMvLibListener.onNetworkState(state);
				}
			}
			
			@Override
			public void onInfoRoomUser(boolean result, String msg) {
				log("########## onInfoRoomUser. mRtpManager:" + mRtpManager);
				// Room membership changes only reach the mixer once RTP is running; before that
				// the event is just forwarded to the app.
				if(mRtpManager != null) {
					JSONParser parser = new JSONParser();
					
					boolean isEnter = false;
					// Defaults used when a field is missing or the text fails to parse: not
					// entering, user index -1, channel -1. Only ParseException is caught here, so
					// a non-numeric userIndex or channel throws out of this callback.
					int userIndex = -1;
					int channel = -1;
					
					try {			
						JSONObject jsonObject = (JSONObject) parser.parse(msg);
						
						String isEnterStr = (String) jsonObject.get("isEnter");
						log("addMixerRenderer in pending. _isEnter:" + isEnterStr);
						if(isEnterStr != null) {
							isEnter = isEnterStr.compareTo("true") == 0 ? true : false;
						}
						else {
							log("onInfoRoomUser. ERROR. no isEnter defined.");
							isEnter = false;
						}
						
						String userIndexStr = (String) jsonObject.get("userIndex");
						log("addMixerRenderer in pending. _userIndex:" + userIndexStr);
						if(userIndexStr != null) {
							userIndex = Integer.parseInt(userIndexStr);
						}
						else {
							log("onInfoRoomUser. ERROR. no userIndex defined.");
							userIndex = -1;
						}
						
						String channelStr = (String) jsonObject.get("channel");
						log("addMixerRenderer in pending. _channel:" + channelStr);
						if(channelStr != null) {
							channel = Integer.parseInt(channelStr);
						}
						else {
							log("onInfoRoomUser. ERROR. no channel defined.");
						}

						// Locked on the manager, like addMixerRenderer, so a renderer can't be
						// queued while this loop scans the list. When an entering user's ID
						// matches a queued entry, that entry's renderer is added with the index
						// that is now known. Only the first match is handled, and the loop breaks
						// right after the removal, because continuing to iterate a list that was
						// just changed would throw ConcurrentModificationException.
						synchronized(MvLibManager.this) {
							String userIDStr = (String) jsonObject.get("userID");
							log("addMixerRenderer in pending. userID:" + userIDStr + ", pending count:" + mPendingUserIDs.size());
							if(userIDStr != null && isEnter) {
								for(PendingUserID pendingUserID : mPendingUserIDs) {
									log("addMixerRenderer in pending. pending userID:" + pendingUserID.mUserID);
									if(pendingUserID.mUserID.compareTo(userIDStr) == 0) {
										log("addMixerRenderer. userID:" + userIDStr + ". added additionally.");
										mRtpManager.addMixerRenderer(pendingUserID.mChannelIndex, userIndex, pendingUserID.mParent, pendingUserID.mRotateDegree, pendingUserID.mFullScreen);
										mPendingUserIDs.remove(pendingUserID);
										break;
									}
								}
							}
						}
						
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					log("########## isEnter:" + isEnter + ", userIndex:" + userIndex + ", channel:" + channel);
					// Called even after a parse error, with the defaults. Mixer 0 is the only
					// mixer that startRtp creates.
					mRtpManager.mixerUserChanged(0, isEnter, userIndex, channel);
				}
				
				if(mIMvLibListener != null) {
					mIMvLibListener.onInfoRoomUser(result, msg);
				}
			}
			
			@Override
			public void onImageData(boolean result, Map<String, Object> jsonParams) {
				log("########## onImageData. arg:" + result);
				if(mIMvLibListener != null) {
					mIMvLibListener.onImageData(result, jsonParams);
				}
			}
			
			@Override
			public void onFlowSendState(int state) {
				log("########## onFlowSendState. state:" + state);
				if(mIMvLibListener != null) {
					mIMvLibListener.onFlowSendState(state);
				}
			}
			
			@Override
			public void onFlowInfo(int userIndex, boolean isBlocking) {
				log("########## onFlowInfo . userIndex: " + userIndex + ", isBlocking: " + isBlocking);
				if(mIMvLibListener != null) {
					mIMvLibListener.onFlowInfo(userIndex, isBlocking);
				}
			}
			
			@Override
			public void onFixedSeatInfo(String jsonStr) {
				log("########## onFixedSeatInfo. data:" + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onFixedSeatInfo(jsonStr);
				}
			}
			
			@Override
			public void onDrawData(boolean result, String msg) {
				log("########## onDrawData. arg:" + result);
				if(mIMvLibListener != null) {
					mIMvLibListener.onDrawData(result, msg);
				}
			}
			
			@Override
			public void onRemoteSetting(String jsonStr) {
				log("########## onRemoteSetting . jsonStr: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRemoteSetting(jsonStr);
				}
			}
			
			@Override
			public void onReqAuth(String jsonStr) {
				log("########## onReqAuth. data:" + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onReqAuth(jsonStr);
				}
			}
			
			@Override
			public void onRecvVideoSizeChanged(String jsonStr) {
				log("########## onRecvVideoSizeChanged. jsonStr: " + jsonStr);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRecvVideoSizeChanged(jsonStr);
				}
			}
			
			@Override
			public void onRecvVideoChannel(int channelIndex) {
				log("########## onRecvVideoChannel. userIndex: " + channelIndex);
				if(mIMvLibListener != null) {
					mIMvLibListener.onRecvVideoChannel(channelIndex);
				}
			}
			
			// Left empty: first-RTP notifications reach the app through the
			// IRtpFirstDataRecvListener built in startRtp instead.
			@Override
			public void onRecvFirstRtpAudio(int channelIndex, int ssrcIndex) {
			}
			
			@Override
			public void onRecvFirstRtpVideo(int channelIndex, int ssrcIndex, int ssrcCount) {
			}
			
			@Override
			public void onPresiderChannel(int channelIndex) {
				log("########## onOnPresiderChannel");
				if(mIMvLibListener != null) {
					mIMvLibListener.onPresiderChannel(channelIndex);
				}
			}
			
			@Override
			public void onPresenterMsg(int msgType, int value) {
				log("########## onPresenterMsg. msgType: " + msgType + ", userIndex");
				if(mIMvLibListener != null) {
					mIMvLibListener.onPresenterMsg(msgType, value);
				}
			}
			
			@Override
			public void onPresenterMethod(int methodType, int value) {
				log("########## onPresenterMethod. methodType: " + methodType + ", positionType" + value);
				if(mIMvLibListener != null) {
					mIMvLibListener.onPresenterMethod(methodType, value);
				}
			}
			
			@Override
			public void onNoticeMsg(String jsonStr) {
				log("########## onNoticeMsg.");
				if(mIMvLibListener != null) {
					mIMvLibListener.onNoticeMsg(jsonStr);
				}
			}
			
			@Override
			public void onMediaShareInfo(boolean result, String msg) {
				log("########## onMediaShareInfo. data:" + msg);
				if(mIMvLibListener != null) {
					mIMvLibListener.onMediaShareInfo(result, msg);
				}
			}
			
			@Override
			public void onLogin(String result) {
				log("########## onLogin. result:" + result);
				if(mIMvLibListener != null) {
					mIMvLibListener.onLogin(result);
				}
			}
			
			@Override
			public void onLayoutTypeChanged(int layoutType, int layoutParam) {
				log("########## onLayoutTypeChanged " + layoutType + ", mvConfType:" + layoutParam);
				
				if(mRtpManager != null) {
					// Integer division keeps only the part at or above 10000. For example, a
					// layoutType of 30049 passes 3 to the engine, and any value below 10000 passes
					// 0. The app still receives the full value.
					mRtpManager.changeLayout(0, layoutType / 10000);
				}
				
				if(mIMvLibListener != null) {
					mIMvLibListener.onLayoutTypeChanged(layoutType, layoutParam);
				}
			}
			
			@Override
			public void openConnection(boolean arg) {
				log("openConnection. result:" + arg + ", mMvLib:" + mMvLib);
				
				if(mIMvLibListener != null) {
					mIMvLibListener.openConnection(arg);
				}
			}
			
			@Override
			public void onLoginBanish() {
				log("########## onLoginBanish");
				if(mIMvLibListener != null) {
					mIMvLibListener.onLoginBanish();
				}
			}
			
			@Override
			public void onReconnectTry(int tryCount, String address) {
				log("########## onReconnectTry . tryCount: " + tryCount + ", addr: " + address);
				if(mIMvLibListener != null) {
					mIMvLibListener.onReconnectTry(tryCount, address);
				}
			}
		}, signalListener);
		
		// The native session is created only after the forwarding listener has been built and
		// stored in mMvLib.
		mMvLib.mvLibCreate(NIPS);
	}
	
	/**
	 * Null until a successful open or join starts RTP, and null again after hangup, confEnd or
	 * logout.
	 */
	public RtpManager getRtpManager() {
		return mRtpManager;
	}
	
	private void log(String message) {
		Log.d("mvlibmgr", message);
	}

	public void logout() {
		// hangup runs first so that RTP is stopped and unlinked while the session still exists;
		// then the session logs out and is deleted. A second call does nothing, since both
		// references are null by then.
		hangup();
		
		if(mMvLib != null) {
			log("logout");
			
			mMvLib.mvLibLogout();

			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib = null;
		}
	}
	
	/**
	 * Tears down in a fixed order. While both objects exist, the session hangs up and unlinks from
	 * the RTP handler; then RTP is stopped and deleted; then the session is deleted. Each step is
	 * null-checked, so confEnd can run after logout or twice. After it, wrappers that call mMvLib
	 * without a null check hit a NullPointerException, which their catch prints.
	 */
	public void confEnd() {
		log("confEnd. trying");
		
		if(mRtpManager != null) {
			if(mMvLib != null) {
				mMvLib.mvLibHangUp();
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandler);
			}

			log("    request stop rtp");
			mRtpManager.stopRtp();
			
			log("    request delete rtp manager");
			mRtpManager.deleteRtpManager();
			mRtpManager = null;
		}
		
		if(mMvLib != null){
			log("    delete mv lib");
			mMvLib.mvLibDelete();
			mMvLib = null;
		}
		
		log("confEnd. end");
	}
	
	/**
	 * Unlike confEnd, this keeps mMvLib, so the wrappers still reach the session afterwards; only
	 * the RTP engine is released. RTP is unlinked before it is stopped and deleted, and
	 * mRtpManager becomes null so that a later startRtp builds a fresh engine.
	 */
	public void hangup() {
		if(mMvLib != null) {
			mMvLib.mvLibHangUp();
		}
		
		if(mRtpManager != null) {
			if(mMvLib != null) {
				mMvLib.mvLibHangUp();
				mMvLib.unlinkMvLibNRtp(mRtpManager.mRtpHandler);
			}
			
			mRtpManager.stopRtp();
			mRtpManager.deleteRtpManager();
			mRtpManager = null;
		}
	}
	
	/**
	 * Can be set before or after startRtpStatusInfo, because the relay installed there reads this
	 * field on each report.
	 */
	public void setOnCallStateListener(IRtpCallStateListener l) {
		mCallStateListener = l;
	}
	
	/**
	 * Does nothing until RTP is running. The relay forwards each receive report to
	 * mCallStateListener and drops the report while that listener is null.
	 */
	public void startRtpStatusInfo() {
		if(mRtpManager != null) {
			IRtpCallStateListener l = new IRtpCallStateListener() {
				@Override
				public void onRecvCallState(ArrayList<CallAudioStatus> arrRecvAudioStat, ArrayList<CallVideoStatus> arrRecvVideoStat, ArrayList<CallAppStatus> arrRecvAppStat) {
					if(mCallStateListener != null) {
						mCallStateListener.onRecvCallState(arrRecvAudioStat, arrRecvVideoStat, arrRecvAppStat);
					}
				}
			};
			mRtpManager.setOnIRtpCallStateListener(l);
			
			try {
				mRtpManager.startRtpStatusInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stops the reports started by startRtpStatusInfo; does nothing without an RTP engine.
	 */
	public void stopRtpStateInfo(){
		if(mRtpManager != null) {
			
			try {
				mRtpManager.stopRtpStatusInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The RTP engine is switched before the session is told. If mRtpManager is null, the
	 * NullPointerException is caught and the session is not told either.
	 */
	public void changeCameraDirection(boolean isFront) {
		log("######### changeCameraDirection : " + isFront);
		
		try {
			mRtpManager.setFrontCamUse(isFront);
			mMvLib.mvLibChangeCameraDirection(isFront);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as the full login with reconnectUse false.
	 */
	public void login(String openerIndex, String openerETC, String confCode, String connectAddr, int voipHostPort, boolean httpsUse, boolean videoMixing, int webPort, boolean IDC) {
		login(openerIndex, openerETC, confCode, connectAddr, voipHostPort, httpsUse, videoMixing, false, webPort, IDC);
	}
	
	public void login(String openerIndex, String openerETC, String confCode, String connectAddr, int voipHostPort, boolean httpsUse, boolean videoMixing, boolean reconnectUse, int webPort, boolean IDC) {
		// webPort is also stored as the client type, which startRtp compares with 0 (the
		// CLIENT_TYPE_PC value) when choosing mixer settings; videoMixing is kept for the same
		// choice. Both values are stored even if the native call then fails.
		mClientType = webPort;
		mVideoMixing = videoMixing;
		
		try {
			mMvLib.mvLibLogin(openerIndex, openerETC, confCode, connectAddr, voipHostPort, httpsUse, videoMixing, reconnectUse, webPort, IDC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void forceLogin() {
		try {
			mMvLib.mvLibForceLogin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setMTSServer(String host, int port) {
	}
	
	public void openConnection(String host, String signalPort, int voipHostPort, boolean httpsUse, boolean reconnectUse) {
		try {
			// As with the other try-wrapped calls, a null session or a native failure is printed,
			// not thrown.
			mMvLib.mvLibOpenConnection(host, signalPort, voipHostPort, httpsUse, reconnectUse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean confOpen(MvLibOpenParam arg) {
		// Stored before the native call because onConfOpen and startRtp read it when the result
		// comes back. The method always returns true; failures are only printed.
		mMvLibParam = arg;
		
		try {
			mMvLib.mvLibConfOpen(arg.mConfCode, arg.mTitle, arg.mRoomPasswd, arg.mPauseStartAudio, arg.mNoRtp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public boolean confJoin(MvLibParam arg) {
		log("######### confjoin");
		// arg must be a MvLibJoinParam. Any other subtype makes the cast throw ClassCastException,
		// which is caught and printed, while mMvLibParam keeps the stored value. The method always
		// returns true.
		mMvLibParam = arg;
		
		try {
			mMvLib.mvLibConfJoin(((MvLibJoinParam)mMvLibParam).mRoomIndex, ((MvLibJoinParam)mMvLibParam).mPauseStartAudio, ((MvLibJoinParam)mMvLibParam).mNoRtp); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void getRoomIndex(String url) {
		try {
			mMvLib.mvLibGetRoomIndex(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setLogPath(String path) {
		if(mMvLib != null) {
			mMvLib.mvLibSetLogPath(path);
		}
	}
	
	private void startRtp() {
		// Builds the RTP engine once per conference: the mRtpManager null check stops a repeated
		// success result from rebuilding it. The steps run in a fixed order: create the engine,
		// start two audio channels, start the camera preview, start mixer video channel 0 and
		// create the mixer, start media video channel 1, and finally link the session to the
		// engine's handler. Each step sits in its own try, so a failed step is printed and the
		// rest still run.
		log("######### startRtp. mMvLib:" + mMvLib + ", reswidth:" + mMvLibParam.mCaptureWidth + ", resheight:" + mMvLibParam.mCaptureHeight + ", framerate:" + mMvLibParam.mFrameRate);
		
		if(mMvLib != null) {
			if(mRtpManager == null) {
				// start rtp manager
				mRtpManager = new RtpManager(mContext, null, new IRtpFirstDataRecvListener() {
					@Override
					public void onRecvFirstRtpAudio(int channelIndex, int ssrcIndex) {
						mIMvLibListener.onRecvFirstRtpAudio(channelIndex, ssrcIndex);
					}
					
					@Override
					public void onRecvFirstRtpVideo(int channelIndex, int ssrcIndex, int ssrcCount) {
						mIMvLibListener.onRecvFirstRtpVideo(channelIndex, ssrcIndex, ssrcCount);
					}
				}, mMvLibParam.mUseEchoCancel, true, false, mMvLibParam.mUseVoiceCallMode);
				
				// Set before createRtpManager; mUserIndex comes from the open or join result.
				mRtpManager.setMixerUserIndex(mUserIndex);
				try {
					log("######### createRtpManager");
					mRtpManager.createRtpManager();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only the external ids differ between the two audio channels. The same param
				// object is reused, so channel 1 also gets mUserIndex as its send SSRC and the
				// same white-noise setting.
				RtpStartAudioParam audioParam = new RtpStartAudioParam();
				audioParam.mPTime = 40;
				audioParam.mMvConfigUse = true;
				audioParam.mSampleRate = 16000;
				audioParam.mKeepAliveTime = 0;
				audioParam.mHolePunchingUse = false;
				audioParam.mCodecType = 97;
				audioParam.mPayloadIndex = 97;
				audioParam.mLocalRtpPort = 0;
				audioParam.mLocalRtcpPort = 0;
				audioParam.mPeerRtpPort = 0;
				audioParam.mPeerRtcpPort = 0;
				audioParam.mPeerAddress = null;
				audioParam.mUsePacketReordering = false;
				audioParam.mExternalMode = true;
				audioParam.mExternalRtp = lAudioExternalId;
				audioParam.mExternalRtcp = lAudioExternalId;

				audioParam.mSendSSRC = mUserIndex;
				audioParam.mDisableWhiteNoise = mMvLibParam.mDisableWhiteNoise;

				try {
					log("######### startRtpAudio 1");
					mRtpManager.startRtpAudio(0, audioParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// These fields are overwritten only after channel 0 has been started with the
				// first id, so each channel keeps its own id.
				audioParam.mExternalRtp = lAudioExternalMediaId;
				audioParam.mExternalRtcp = lAudioExternalMediaId;
				try {
					log("######### startRtpAudio 2");
					mRtpManager.startRtpAudio(1, audioParam);
				} catch (Exception e) {
					// ERROR - skip
					e.printStackTrace();
				}
				
				// video for mixer
				CameraStartParam camParam = new CameraStartParam();
				// Capture and encode sizes come from the stored param, and the preview is placed
				// in mLocalViewParent.
				camParam.mFrontCameraUse = mMvLibParam.mFrontCamUse;
				camParam.mEncWidth = mMvLibParam.mEncWidth;
				camParam.mEncHeight = mMvLibParam.mEncHeight;
				camParam.mCaptureWidth = mMvLibParam.mCaptureWidth;
				camParam.mCaptureHeight = mMvLibParam.mCaptureHeight;
				
				RtpStartPreviewParam previewParam = new RtpStartPreviewParam();
				previewParam.mParent = mMvLibParam.mLocalViewParent;
				previewParam.mCameraStartParam = camParam;
				previewParam.mFrameRate = mMvLibParam.mFrameRate;
				previewParam.mPreviewFullScreen = mMvLibParam.mPreviewFullScreen;
				previewParam.mPreviewMirror = mMvLibParam.mPreviewMirror;
				try {
					log("######### startPreview");
					mRtpManager.startPreview(previewParam);
				} catch (Exception e) {
					// ERROR - skip
					e.printStackTrace();
				}
				
				RtpStartVideoParam videoParam = new RtpStartVideoParam();
				// Mixer video stream: rendered into mPeerViewParent, with bitrate, full-screen,
				// no-mix and fixed-size settings taken from the stored param.
				videoParam.mParent = mMvLibParam.mPeerViewParent;
				videoParam.mRotateDegree = 0;
				videoParam.mPauseEnc = false;
				videoParam.mPauseDec = false;
				videoParam.mClockRate = 90000;
				videoParam.mPacketizationMode = 2;
				videoParam.mSearchKeyFrameInPacketLoss = false;
				videoParam.mKeepAliveTimeout = 0;
				videoParam.mHolePunching = false;
				videoParam.mGopPeriod = 120;
				videoParam.mBitrate = mMvLibParam.mBitrate;
				videoParam.mSpropParameterSets = null;
				videoParam.mCodecType = 99;
				videoParam.mPayloadIndex = 99;
				videoParam.mLocalRtpPort = 0;
				videoParam.mLocalRtcpPort = 0;
				videoParam.mPeerRtpPort = 0;
				videoParam.mPeerRtcpPort = 0;
				videoParam.mPeerAddress = null;
				videoParam.mUsePacketReordering = false;
				videoParam.mExternalMode = true;
				videoParam.mExternalRtp = lVideoExternalId;
				videoParam.mExternalRtcp = lVideoExternalId;
				videoParam.mRendererFullScreen = mMvLibParam.mPeerViewFullScreen;
				videoParam.mNoVideoMix = mMvLibParam.mVideoMixerParam.mNoVideoMix;
				videoParam.mFixEncSize = mMvLibParam.mFixEncVideoSize;
				try {
					log("######### startRtpVideo");
					// The engine's channel argument is ignored; the request always names this
					// stream's external id. mMvLib is checked because the callback may run after
					// confEnd or logout has set it to null.
					mRtpManager.startRtpVideo(0, videoParam, new IRequestIFrameListener() {
						@Override
						public void onRequestedIFrame(int channel) {
							if(mMvLib != null) {
								mMvLib.requestIFrame(lVideoExternalId);
							}
						}
					});
					
					// create video mixer
					String sizeType = "VGAM";
					// Defaults used when the server's mixing info lacks a field or fails to parse:
					// VGAM, layout 0, param 49, 10 fps. A non-numeric field throws
					// NumberFormatException, which is caught by the outer catch rather than here,
					// so the mixer is then not created.
					int layoutType = 0;
					int layoutParam = 49;
					int frameRate = 10;
					
					// The server's mixing info is read as JSON with string values under size_type,
					// layout_type, layout_param and frame_rate.
					String mmsInfo = mMvLib.getMixingServerInfo();
						
					log("######### mvLibGetMixingServerInfo : " + mmsInfo);
					
					JSONParser jsonParser = new JSONParser();
					try {
						JSONObject jsonObject = (JSONObject) jsonParser.parse(mmsInfo);
						
						
						String sizeTypeStr = (String) jsonObject.get("size_type");
						if(sizeTypeStr != null) {
							sizeType = sizeTypeStr;
						}
						else {
							log("MMSInfoParser. ERROR. no size_type defined.");
						}
						
						String layoutTypeStr = (String) jsonObject.get("layout_type");
						if(layoutTypeStr != null) {
							layoutType = Integer.parseInt(layoutTypeStr);
						}
						else {
							log("MMSInfoParser. ERROR. no layout_type defined.");
						}
						
						String layoutParamStr = (String) jsonObject.get("layout_param");
						if(layoutParamStr != null) {
							layoutParam = Integer.parseInt(layoutParamStr);
						}
						else {
							log("MMSInfoParser. ERROR. no layout_param defined.");
						}
						
						String frameRateStr = (String) jsonObject.get("frame_rate");
						if(frameRateStr != null) {
							frameRate = Integer.parseInt(frameRateStr);
						}
						else {
							log("MMSInfoParser. ERROR. no frame_rate defined.");
						}
					}
					catch(ParseException e){
						e.printStackTrace();
					}
					
					// bgUse is true when the server version is below 5900. At 5900 and above it is
					// true only when the client type is not 0 and mixing is off. For example,
					// version 5950 with client type 7 and mixing off gives true; the same with
					// client type 0 gives false.
					boolean bgUse = false;
					
					if(mCPSVersion < 5900) bgUse = true;
					else {
						if(mClientType != 0) {
							if(mVideoMixing == false) {
								bgUse = true;
							}
						}
					}
					
					// At 5900 and above with mixing on, the mixer uses the server values and a
					// last argument of true. With mixing off, client type 0 uses the app's
					// mVideoMixerParam values and other client types use the server values, both
					// with false. Below 5900 the server frame rate and layout type are used, but
					// layout param 6 and size VGAM are fixed. Every branch uses the app's
					// background file path.
					if(mCPSVersion >= 5900) {
						if(mVideoMixing) {
							mRtpManager.createVideoMixer(0, frameRate, layoutType, layoutParam, sizeType, bgUse, mMvLibParam.mVideoMixerParam.mBgFilePath, true);
						}
						else {
							if(mClientType == 0) {
								mRtpManager.createVideoMixer(0, 
										mMvLibParam.mVideoMixerParam.mFrameRate,
										mMvLibParam.mVideoMixerParam.mLayoutType,
										mMvLibParam.mVideoMixerParam.mLayoutParam,
										mMvLibParam.mVideoMixerParam.mSizeType,
										bgUse, mMvLibParam.mVideoMixerParam.mBgFilePath, false);
							}
							else {
								mRtpManager.createVideoMixer(0, frameRate, layoutType, layoutParam, sizeType, bgUse, mMvLibParam.mVideoMixerParam.mBgFilePath, false);
							}
						}
					}
					else {
						mRtpManager.createVideoMixer(0, frameRate, layoutType, 6, "VGAM", bgUse, mMvLibParam.mVideoMixerParam.mBgFilePath, false);
					}
				} catch (Exception e) {
					// ERROR - skip
					e.printStackTrace();
				}
				
				// video client
				videoParam = new RtpStartVideoParam();
				// Second video stream, rendered into mMediaViewParent. No bitrate, no-mix or
				// fixed-size fields are set for it, so they keep whatever RtpStartVideoParam
				// starts with.
				videoParam.mParent = mMvLibParam.mMediaViewParent;
				videoParam.mRotateDegree = 0;
				videoParam.mPauseEnc = false;
				videoParam.mPauseDec = false;
				videoParam.mClockRate = 90000;
				videoParam.mPacketizationMode = 2;
				videoParam.mSearchKeyFrameInPacketLoss = false;
				videoParam.mKeepAliveTimeout = 0;
				videoParam.mHolePunching = false;
				videoParam.mGopPeriod = 120;
				videoParam.mSpropParameterSets = null;
				videoParam.mCodecType = 99;
				videoParam.mPayloadIndex = 99;
				videoParam.mLocalRtpPort = 0;
				videoParam.mLocalRtcpPort = 0;
				videoParam.mPeerRtpPort = 0;
				videoParam.mPeerRtcpPort = 0;
				videoParam.mPeerAddress = null;
				videoParam.mUsePacketReordering = false;
				videoParam.mExternalMode = true;
				videoParam.mExternalRtp = lVideoExternalMediaId;
				videoParam.mExternalRtcp = lVideoExternalMediaId;
				videoParam.mRendererFullScreen = mMvLibParam.mMediaViewFullScreen;
				
				try {
					log("######### startRtpVideo2");
					mRtpManager.startRtpVideo(1, videoParam, new IRequestIFrameListener() {
						@Override
						public void onRequestedIFrame(int channel) {
							if(mMvLib != null) {
								mMvLib.requestIFrame(lVideoExternalMediaId);
							}
						}
					});
				} catch (Exception e) {
					// ERROR - skip
					e.printStackTrace();
				}

				// Linked last, after every channel and the mixer have been set up; hangup and
				// confEnd unlink this handler before stopping the engine. Unlike the steps above,
				// this call is not inside a try.
				mMvLib.linkMvLibNRtp(mRtpManager.mRtpHandler);
			}
		}
	}
	
	/**
	 * May be set to null. Most forwarders check for null, but the first-RTP callbacks
	 * call the listener directly.
	 */
	public void setMvLibListener(IMvLibListener l) {
		mIMvLibListener = l;
	}
	
	public void addMixerRenderer(int channelIndex, String userID, RelativeLayout parent, int orientationDegree, boolean fullScreen){
		// Does nothing, not even queue, until both the session and RTP exist. If the session can't
		// yet map userID to an index (negative or 0xffff), the request is queued and
		// onInfoRoomUser adds the renderer when that user enters. Calling twice for an unknown ID
		// queues two entries, and each enter event resolves only one of them.
		if(mMvLib != null && mRtpManager != null){
			synchronized(this) {
				int userIndex = mMvLib.getUserIndex(userID);
				
				log("addMixerRenderer. userID:" + userID + ", userIndex:" + userIndex);
				
				if(userIndex < 0 || userIndex == 0xffff) {
					log("addMixerRenderer. userID:" + userID + ". add failed.");
					PendingUserID pendingUserID = new PendingUserID();
					pendingUserID.mChannelIndex = channelIndex;
					pendingUserID.mUserID = userID;
					pendingUserID.mParent = parent;
					pendingUserID.mRotateDegree = orientationDegree;
					pendingUserID.mFullScreen = fullScreen;
					mPendingUserIDs.add(pendingUserID);
				}
				else {
					log("addMixerRenderer. userID:" + userID + ". add succeed.");
					mRtpManager.addMixerRenderer(channelIndex, userIndex, parent, orientationDegree, fullScreen);
				}
			}
		}
	}
	
	public void removeMixerRenderer(int channelIndex, int userIndex) {
		if(mMvLib != null && mRtpManager != null) {
			log("removeMixerRenderer. userIndex:" + userIndex);
		
			// Negative indices are ignored, which also covers a failed lookup passed on by the
			// userID overload.
			if(userIndex >= 0) {
				mRtpManager.removeMixerRenderer(channelIndex, userIndex);
			}
		}
	}
	
	public void removeMixerRenderer(int channelIndex, String userID) {
		if(mMvLib != null && mRtpManager != null) {
			// Resolves the index through the session and removes by index; an ID for which the
			// lookup returns a negative value is ignored.
			int userIndex = mMvLib.getUserIndex(userID);
		
			log("removeMixerRenderer. userID:" + userID + ", userIndex:" + userIndex);
			
			if(userIndex >= 0) {
				removeMixerRenderer(channelIndex, userIndex);
			}
		}
	}
	
	public void sendInviteMsg(int receiverIndex) {
		log("######### sendInviteMsg. receiverIndex : " + receiverIndex);
		
		try {
			mMvLib.mvLibSendInviteMsg(receiverIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendInviteMsgAnswer(int receiverIndex, boolean isAccept) {
		log("######### sendInviteMsgAnswer. receiverIndex : " + receiverIndex + ", isAccept: " + isAccept);
		
		try {
			mMvLib.mvLibSendInviteMsgAnswer(receiverIndex, isAccept);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendChannelChange(int oldChannelIndex, int newChannelIndex) {
		log("######### sendChannelChange. oldChannel: " + oldChannelIndex + ", newChannel: " + newChannelIndex);
		
		// Null-checked wrappers like this one skip silently once the session is gone, while the
		// try-wrapped ones print a NullPointerException instead.
		if(mMvLib != null) {
			mMvLib.sendChannelChange(oldChannelIndex, newChannelIndex);
		}
	}
	
	public void sendCmdExtend(int roomIndex, int senderIndex, int receiverIndex, int kind, int size, int reserved, byte[] data) {
		log("######### sendCmdExtend. roomIndex: " + roomIndex + ", recvUserIndex: " + senderIndex + ", sendUserIndex: " + receiverIndex + ", kind: " + kind);

		if(mMvLib != null) {
			mMvLib.sendCmdExtend(roomIndex, senderIndex, receiverIndex, kind, size, reserved, data);
		}
	}
	
	public void sendVideoLayout(int forceLayoutType){
		log("######### sendVideoLayout. layoutType: " + forceLayoutType);
		if(mMvLib != null){
			mMvLib.sendVideoLayout(forceLayoutType);
		}
	}
	
	public void setUseFlowControl(boolean isUse){
		try {
			mMvLib.mvLibSetUseFlowControl(isUse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendLeftVideoType(int videoAreaIndex){
		log("######### sendLeftVideoType. leftVideoType: " + videoAreaIndex);
		if(mMvLib != null){
			mMvLib.sendLeftVideoType(videoAreaIndex);
		}
	}
	
	public void sendRoomExtraInfo(int securityLevel, int screenshareUserIndex, boolean leftVideoTypeFix, boolean channelChangeUse, boolean changeFixedUse, boolean boardFixedAuth){
		log("######### sendRoomExtraInfo");
		if(mMvLib != null) {
			mMvLib.sendRoomExtraInfo(securityLevel, screenshareUserIndex, leftVideoTypeFix, channelChangeUse, changeFixedUse, boardFixedAuth);
		}
	}
	
	public void sendConfTitlePwd(String title, String pwd) {
		log("######### sendConfTitlePwd. confTitle: " + title);
		
		try {
			mMvLib.mvLibSendConfTitlePwd(title, pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBanishForce(int userIndex, String openerETC) {
		log("######### sendBanishForce. userIndex: " + userIndex + ", msg : " + openerETC);
		
		try {
			mMvLib.mvLibSendBanishForce(userIndex, openerETC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendConfBanish(int userIndex, int channelIndex) {
		log("######### sendConfBanish. userIndex: " + userIndex + ", channel : " + channelIndex);
		
		try {
			mMvLib.mvLibSendConfBanish(userIndex, channelIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendRoomAuthInfo(boolean audioAuth, boolean boardAuth, boolean fileAuth, boolean mediaShareAuth, boolean recordAuth, boolean textChatAuth, boolean boardAuthSet, boolean boardSaveAuth) {
		log("######### sendRoomAuthInfo. hasAudio : " + audioAuth + ", hasBoard : " + boardAuth + ", hasShare : " + fileAuth
																								+ ", hasMediaShare : " + mediaShareAuth + ", hasTextChat : " + textChatAuth + ", hasRecord : " + recordAuth + ", hasDocSavePrint : "
																								+ boardAuthSet + ", hasEraseAll : " + boardSaveAuth);
		
		try {
			mMvLib.mvLibSendRoomAuthInfo(audioAuth, boardAuth, fileAuth, mediaShareAuth, recordAuth, textChatAuth, boardAuthSet, boardSaveAuth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendAuthInfo(int channelAuth, boolean audioAuth, boolean boardAuth, boolean boardAuthSet, boolean fileAuth, boolean mediaShareAuth, boolean textChatAuth) {
		log("######### sendAuthInfo. channel: " + channelAuth + ", hasAudio : " + audioAuth + ", hasBoard : " + boardAuth + ", hasShareControl : " + boardAuthSet
																				+ ", hasShare : " + fileAuth + ", hasMediaShare : " + mediaShareAuth + ", hasTextChat : "
																				+ textChatAuth);
		
		try {
			mMvLib.mvLibSendAuthInfo(channelAuth, audioAuth, boardAuth, boardAuthSet, fileAuth, mediaShareAuth, textChatAuth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBoardOrder(String agendaTitle, boolean isImage, int index, int slideIndex, String[] files) {
		log("######### sendBoardOrder : " + agendaTitle + ", isNext:" + isImage + ", baseLevel:" + index + ", sourceLevel:" + slideIndex);
		
		try {
			mMvLib.mvLibSendBoardOrder(agendaTitle, isImage, index, slideIndex, files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendDrawData(String imageFolderName, int penType, boolean eraseAll, int penColor, int penSize, byte[] file, int page, int[][] offset, int eventType, String title, String agendaTitle, boolean isImage, boolean isSlide, boolean isUrl) {
		log("######### sendDrawData : " + imageFolderName);
		
		try {
			mMvLib.mvLibDrawData(imageFolderName, penType, eraseAll, penColor, penSize, file, page, offset, eventType, title, agendaTitle, isImage, isSlide, isUrl);
		} catch (Exception e) {
			// Failures are logged under the manager's tag instead of printed as a stack trace.
			log("######### sendDrawData error : " + e);
		}
	}
	
	public void setAgendaPath(String path) {
		try {
			mMvLib.mvLibSetAgendaPath(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBoardUrl(String url) {
		log("######### sendBoardUrl. url : " + url);
		
		try {
			mMvLib.mvLibSendBoardUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendViewMode(int mode) {
		log("######### sendViewMode : " + mode);
		
		try {
			mMvLib.mvLibSendViewMode(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendTextChat(String text) {
		log("######### sendTextChat");
		
		try {
			mMvLib.mvLibTextChat(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendBoardData(String imageFolderName, int eventType, String title, String agendaTitle) {
		log("######### sendBoardData : " + imageFolderName + ", title:" + title + ", eventType:" + eventType + ", folder:" + agendaTitle);
		
		try {
			// titles longer than the limit are cut to half of it
			int maxLen = 32;
			// For example, a 40-character title is sent as its first 16 characters, while one of
			// exactly 32 is sent whole. A null title throws inside the try, so nothing is sent.
			if(title.length() > maxLen) title = title.substring(0, maxLen / 2);
			
			mMvLib.mvLibSendBoardData(imageFolderName, eventType, title, agendaTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getImageData(String jsonStr) {
		log("######### getImageData : " + jsonStr);
		
		try {
			mMvLib.mvGetAgendaImageData(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getAgendaImageDrawData(String jsonStr) {
		log("######### getAgendaImageDrawData : " + jsonStr);
		
		try {
			mMvLib.mvGetAgendaDrawData(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelImageUpload() {
		log("######### cancelImageUpload : ");
		
		try {
			mMvLib.mvLibCancelUploadImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadDocument(String agendaTitle, String fileName, int imageCount, String imageName[]) {
		log("######### uploadDocument : type:" + imageCount + ",agenda:" + agendaTitle + ", folder:" + fileName);
		
		try {
			mMvLib.mvLibUploadDocument(agendaTitle, fileName, imageCount, imageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void uploadImage(String agendaTitle, String imageFolderName, String title) {
		log("######### uploadImage : " + imageFolderName + ",agenda:" + agendaTitle + ", title:" + title);
		
		try {
			// titles longer than the limit are cut to half of it
			int maxLen = 32;
			// Same cut as in sendBoardData: a 33-character title becomes its first 16 characters.
			if(title.length() > maxLen) title = title.substring(0, maxLen / 2);
			
			mMvLib.mvLibUploadImage(agendaTitle, imageFolderName, title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pauseSendVideo(boolean pause) {
		log("######### pauseSendVideo : " + pause);
		
		try {
			mMvLib.mvLibPauseSendVideo(pause);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// request iframe when sending resumes
		if(pause  == false) {
			try {
				// Runs only after the session has been told to resume; with no RTP engine, the
				// NullPointerException is caught and printed.
				mRtpManager.reserveIFrame();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void pauseSendAudio(boolean pause) {
		log("######### pauseSendAudio : " + pause);
		
		try {
			mMvLib.mvLibPauseSendAudio(pause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pauseRecvVideo(boolean pause) {
		log("######### pauseRecvVideo : " + pause);
		
		try {
			mMvLib.mvLibPauseRecvVideo(pause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pauseRecvAudio(boolean pause) {
		log("######### pauseRecvAudio : " + pause);
		
		try {
			mMvLib.mvLibPauseRecvAudio(pause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setCallStatusInfo(boolean isOn) {
		log("######### setCallStatusInfo : " + isOn);
		
		try {
			mMvLib.mvLibSetCallStatusInfo(isOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendAuthControl(int userIndex, int authType, boolean on) {
		log("######### sendAuthControl. userIndex: " + userIndex + ", deviceType : " + authType + ", isOn: " + on);
		
		try {
			mMvLib.mvLibSendAuthControl(userIndex, authType, on);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setVideoChannelSelect(int userIndex) {
		log("######### setVideoChannelSelect : " + userIndex);
		
		try {
			mMvLib.mvLibSetVideoChannelSelect(userIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setPresiderChannelSelect(int userIndex) {
		log("######### setPresiderChannelSelect : " + userIndex);
		
		try {
			mMvLib.mvLibSetPresiderChannelSelect(userIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendPresenterMsg(int startUserIndex, int userIndex) {
		log("######### sendPresenterMsg. msgType : " + startUserIndex + ", userIndex: " + userIndex);
		
		try {
			mMvLib.mvLibSendPresenterMsg(startUserIndex, userIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendReqAuth(int userIndex, int authType, boolean choice) {
		log("######### sendReqAuth. userIndex : " + userIndex + ", authType : " + authType + ", isReject : " + choice);
		
		try {
			mMvLib.mvLibSendReqAuth(userIndex, authType, choice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendRemoteSetting(int userIndex, int deviceType, int channeIndex, int remoteCmd, boolean mainCamera, boolean mute, boolean audioMix, int cameraLevel) {
		log("######### sendRemoteSetting.");
		
		try {
			mMvLib.mvLibSendRemoteSetting(userIndex, deviceType, channeIndex, remoteCmd, mainCamera, mute, audioMix, cameraLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendNoticeMsg(int videoRecord, int userIndex, int seatNo, String sMainUrl, String sSubUrl) {
		log("######### sendNoticeMsg. msgType : " + videoRecord + ", roomIndex:" + userIndex);
		
		try {
			mMvLib.mvLibSendNoticeMsg(videoRecord, userIndex, seatNo, sMainUrl, sSubUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendServerMixInfo(boolean userIndex, boolean seatNo) {
		log("######### sendServerMixInfo. videoMix:" + userIndex + ", audioMix:" + seatNo);
		
		try {
			mMvLib.mvLibSendServerMixInfo(userIndex, seatNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void sendRoomVideoSettingInfo(int audioAuth, int boardAuth, int mediaShareAuth) {
		log("######### sendRoomVideoSettingInfo. captureSize: " + audioAuth + ", videoQuality: " + boardAuth + ", framerate: " + mediaShareAuth);
		if(mMvLib != null) mMvLib.sendRoomVideoSettingInfo(audioAuth, boardAuth, mediaShareAuth);
	}
	
	public String getOpenerID() {
		log("######### getOpenerID.");
		// Returns null once the session has been deleted.
		if(mMvLib != null)
			return mMvLib.getOpenerID();
		return null;
	}

	public long getWebOption(int webOptionIndex){
		if(mMvLib != null) {
			return mMvLib.getWebOption(webOptionIndex);
		}
		// Returns 0xffff when there is no session, without asking it.
		return 0xffff;
	}

	public void testKill() {
		if(mMvLib != null) {
			mMvLib.mvLibTestKill();
		}	
	}

	public void addPrivateAudioReceiver(int userIndex) {
		log("######### addPrivateAudioReceiver. recvUserIndex: " + userIndex);
		
		if(mMvLib != null) {
			mMvLib.addPrivateAudioReceiver(userIndex);
		}
	}

	public void removePrivateAudioReceiver(int userIndex) {
		log("######### removePrivateAudioReceiver. recvUserIndex: " + userIndex);
		
		if(mMvLib != null) {
			mMvLib.removePrivateAudioReceiver(userIndex);
		}	
	}

	public void resetPrivateAudioReceiver() {
		log("######### resetPrivateAudioReceiver");
		
		if(mMvLib != null) {
			mMvLib.resetPrivateAudioReceiver();
		}
	}

	public int getPrivateAudioReceiver(short[] buff) {
		if(mMvLib != null) {
			// buff is passed to the session; with no session, nothing is written to it and 0 is
			// returned.
			return mMvLib.getPrivateAudioReceiver(buff);
		}
		return 0;
	}

	public void addPrivateVideoReceiver(int userIndex) {
		log("######### addPrivateVideoReceiver. recvUserIndex: " + userIndex);
		
		if(mMvLib != null) {
			mMvLib.addPrivateVideoReceiver(userIndex);
		}
	}

	public void removePrivateVideoReceiver(int userIndex) {
		log("######### removePrivateVideoReceiver. recvUserIndex: " + userIndex);
		
		if(mMvLib != null) {
			mMvLib.removePrivateVideoReceiver(userIndex);
		}
		
	}

	public void resetPrivateVideoReceiver() {
		log("######### resetPrivateVideoReceiver");
		
		if(mMvLib != null) {
			mMvLib.resetPrivateVideoReceiver();
		}		
	}

	public int getPrivateVideoReceiver(short[] buff) {
		if(mMvLib != null) {
			// Same as getPrivateAudioReceiver for the video list: with no session, the result is 0
			// and buff is untouched.
			return mMvLib.getPrivateVideoReceiver(buff);
		}
		return 0;
	}

	public int getPeakmeter(int peakMeterStatusID) {
		if(mMvLib != null) {
			// Returns 0 when there is no session.
			return mMvLib.getPeakmeter(peakMeterStatusID);
		}
		return 0;
	}

	
	/**
	 * Holds the arguments of an addMixerRenderer call whose user ID had no index yet, so
	 * onInfoRoomUser can replay them; the entry is removed from the list once replayed.
	 */
	class PendingUserID {
		public int mChannelIndex;
		public String mUserID;
		public RelativeLayout mParent;
		public int mRotateDegree;
		public boolean mFullScreen;
	}

	public final static int BOARD_EVENT_SEL = 0;
	public final static int BOARD_EVENT_DEL = 7;
	public final static int BOARD_EVENT_RENAME = 10;
	
	public final static int REQ_AUTH_TYPE_PRESIDER = 1;
	public final static int REQ_AUTH_TYPE_BOARD = 2;
	public final static int REQ_AUTH_TYPE_AUDIO = 3;
	public final static int REQ_AUTH_TYPE_SHARE = 4;
	public final static int REQ_AUTH_TYPE_SHARE_CONTROL = 5;
	public final static int REQ_AUTH_TYPE_MEDIASHARE = 6;
	public final static int REQ_AUTH_TYPE_CHATTING = 7;
	public final static int REQ_AUTH_TYPE_SUBPRESIDER = 8;
	
	public final static int FLOW_SEND_STATE_NONE = 0;
	public final static int FLOW_SEND_STATE_GOOD = 1;
	public final static int FLOW_SEND_STATE_BAD = 2;
	public final static int FLOW_SEND_STATE_WORST = 3;
	
	/**
	 * CLIENT_TYPE_PC has the value 0 that startRtp compares mClientType with.
	 */
	public final static int CLIENT_TYPE_PC = 0;
	public final static int CLIENT_TYPE_PHONE = 7;
	public final static int CLIENT_TYPE_TABLET = 13;
	
	public final static int ROOM_VIDEO_SIZE_NONE = 0;
	public final static int ROOM_VIDEO_SIZE_AUTO = 1;
	public final static int ROOM_VIDEO_SIZE_320x240 = 2;
	public final static int ROOM_VIDEO_SIZE_640x480 = 3;
	public final static int ROOM_VIDEO_SIZE_720x480 = 4;
	public final static int ROOM_VIDEO_SIZE_1280x720 = 5;
	public final static int ROOM_VIDEO_SIZE_1920x1080 = 6;
	
	public final static int ROOM_VIDEO_QUALITY_LOW = 0;
	public final static int ROOM_VIDEO_QUALITY_MIDDLE = 1;
	public final static int ROOM_VIDEO_QUALITY_HIGH = 2;
	
	/**
	 * Written by login and read by startRtp to choose mixer settings.
	 */
	private boolean mVideoMixing = false;
	/**
	 * Default used when no onCpsVersion arrives before RTP starts, which sends startRtp into its
	 * 5900-and-above branches.
	 */
	private int mCPSVersion = 5900;
	/**
	 * Stays 7 until login overwrites it with its webPort argument.
	 */
	private int mClientType = 7;
	/**
	 * Set by each open or join result, and 0 after a parse failure.
	 */
	private int mUserIndex;
	private Context mContext;
	private IMvLibListener mIMvLibListener;
	private MvLib mMvLib;
	private RtpManager mRtpManager;
	/**
	 * Accessed under the manager's monitor in addMixerRenderer and onInfoRoomUser.
	 */
	private ArrayList<PendingUserID> mPendingUserIDs;
	private IRtpCallStateListener mCallStateListener;
	/**
	 * Set by confOpen or confJoin and read by onConfOpen, onConfJoin and startRtp; null until one
	 * of those two methods has been called.
	 */
	private MvLibParam mMvLibParam;
}
