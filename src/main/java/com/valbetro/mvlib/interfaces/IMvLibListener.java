/*
 * Declares the callbacks a library client implements to hear about connection, room, authority,
 * conference, sharing, video, network flow and banish events. Most callbacks carry a success flag
 * with a string payload, or plain integer indexes and states. The interface declares no default
 * methods, so an implementer must give every callback a body, even an empty one.
 */
package com.valbetro.mvlib.interfaces;

import java.util.Map;

public interface IMvLibListener {
	public void openConnection(boolean success);
	public void onRoomIndex(boolean success, int roomIndex);
	public void onAuthInfo(boolean success, String auth);
	public void onRoomAuthInfo(boolean success, String auth);
	public void onAgendaImageDrawData(boolean success, String url);
	public void onReqAuth(String auth);
	public void onInviteMsg(int type, int userIndex);
	public void onInviteMsgAnswer(int type, boolean require);
	public void onPresenterMsg(int type, int userIndex);
	public void onAuthControl(String auth);
	public void onRemoteSetting(String setting);
	public void onDrawData(boolean success, String webData);
	public void onVideoSecureLock(int channel, boolean enabled);
	public void onConfJoin(boolean success, String msg);
	public void onConfOpen(boolean success, String msg);
	public void onTitlePwdChanged(String title);
	public void onConfState(int confState, int confStateValue);
	public void onNoticeMsg(String webData);
	public void onLogin(String msg);
	public void onConfQuit();
	public void onBoardOrder(boolean success, String msg);
	public void onBoardUrl(String url);
	public void onInfoRoomUser(boolean response, String webData);
	public void onRoomVideoSettingInfo(String roomSet);
	public void onScreenShareInfo(boolean success, boolean isMyScreen, int shareLayoutNo);
	public void onMediaShareInfo(boolean success, String filePath);
	public void onLayoutTypeChanged(int layoutIndex, int layoutType);
	public void onPresenterMethod(int presenterMsg, int layoutNo);
	/**
	 * The only callback whose payload is a key-value map rather than strings, flags or integers.
	 */
	public void onImageData(boolean success, Map<String, Object> data);
	public void onBoardData(boolean success, String curPage);
	public void onTextChat(boolean success, String msg);
	public void onUserDeviceInfo(String msg);
	/**
	 * Passes both the previous and the new channel, so a receiver can find state kept under the
	 * old channel and move it to the new one.
	 */
	public void onChannelChanged(boolean presenter, int oldChannel, int newChannel);
	public void onCallStatusInfo(String msg);
	public void onRecvFirstRtpVideo(int userCount, int userIndex, int reqType);
	public void onRecvFirstRtpAudio(int userCount, int userIndex);
	public void onConfCreateTime(String msg);
	public void onReconnectTry(int retryCnt, String presiderMobile);
	public void onNetworkState(int statusCode);
	public void onRecvVideoChannel(int roomRecvShareVideoCount);
	public void onPresiderChannel(int roomRecvShareAudioCount);
	public void onRecvVideoSizeChanged(String webData);
	public void onFixedSeatInfo(String userList);
	public void onCheckForceLogin();
	public void onCpsVersion(int roomPolicy);
	public void onFlowSendState(int busy);
	public void onFlowInfo(int flowType, boolean flowState);
	public void onBanishForce(int cause, String packet);
	public void onLoginBanish();
	public void onConfBanish();
	public void onViewMode(boolean isWebOption, int cpsViewMode);
	public void onWebOptionRecv();
	public void onSupportMvConfType(String packet);
	/**
	 * Gives the version as separate main, sub and serial parts plus a web option value, unlike
	 * onCpsVersion, which passes one room policy integer.
	 */
	public void onCpsVersions(int main, int sub, int serial, int webOption);
	public void onClosed();
	/**
	 * Arguments line up with CmdExtend's kind, room, sender and receiver indexes, size and data
	 * bytes; confSubStatus has no like-named field there.
	 */
	public void onCmdExtend(int kind, int roomIndex, int sendUserIndex, int recvUserIndex, int mSize, int confSubStatus, byte[] receivedBytes);
	public void onVadMode(boolean ingOrStop, int pid);
	public void onRoomExtraInfo(String extraInfo);
	public void onVadUser(int userIndex);
}
