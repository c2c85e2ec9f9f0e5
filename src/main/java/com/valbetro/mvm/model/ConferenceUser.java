/*
 * Holds the state of one conference participant, as a plain mutable bean of getters and setters.
 * Identity (index, ID, name, alias), channel and entry flag sit next to integer audio, video and
 * second-video states, a presider flag, join time and a selection state. Two fields start
 * non-null: an AuthInfo instance and a four-slot UserDeviceInfo array. Nothing links the fields to
 * each other, and no setter validates its value.
 */
package com.valbetro.mvm.model;

import java.util.Arrays;

public class ConferenceUser {
	private int userIndex;
	private int channel;
	private boolean isEnter;
	
	private String userID;
	private String userName;
	
	private String userAlias;
	private boolean isScreenShare;
	private int clientType;
	
	private int audioState;
	private int videoState;
	private int secondVideoState;
	
	private String joinTime;
	private boolean isPresider;
	/**
	 * Starts as a fresh AuthInfo, so getAuthInfo returns a non-null object unless
	 * setAuthInfo(null) has been called.
	 */
	private AuthInfo authInfo = new AuthInfo();
	/**
	 * Four slots, all null until filled; setUserDeviceInfo swaps in a whole new array of any
	 * length, and the getter hands out this same array, so writes into it change this user.
	 */
	private UserDeviceInfo[] userDeviceInfo = new UserDeviceInfo[4];
	/**
	 * An int rather than a boolean; isSelected and setSelected read and write it as a number.
	 */
	private int selectedState;

	public boolean isPresider() {
		return isPresider;
	}
	public void setPresider(boolean isPresider) {
		this.isPresider = isPresider;
	}
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public boolean isEnter() {
		return isEnter;
	}
	public void setEnter(boolean isEnter) {
		this.isEnter = isEnter;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isScreenShare() {
		return isScreenShare;
	}
	public void setScreenShare(boolean isScreenShare) {
		this.isScreenShare = isScreenShare;
	}
	public int getClientType() {
		return clientType;
	}
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}
	public int getAudioState() {
		return audioState;
	}
	public void setAudioState(int audioState) {
		this.audioState = audioState;
	}
	public int getVideoState() {
		return videoState;
	}
	public void setVideoState(int videoState) {
		this.videoState = videoState;
	}
	public int getSecondVideoState() {
		return secondVideoState;
	}
	public void setSecondVideoState(int secondVideoState) {
		this.secondVideoState = secondVideoState;
	}
	public String getUserAlias() {
		return userAlias;
	}
	public void setUserAlias(String userAlias) {
		this.userAlias = userAlias;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	public AuthInfo getAuthInfo() {
		return authInfo;
	}
	public void setAuthInfo(AuthInfo authInfo) {
		this.authInfo = authInfo;
	}
	public UserDeviceInfo[] getUserDeviceInfo() {
		return userDeviceInfo;
	}
	public void setUserDeviceInfo(UserDeviceInfo[] userDeviceInfo) {
		this.userDeviceInfo = userDeviceInfo;
	}
	@Override
	public String toString() {
		// Leaves out selectedState; the device array prints through Arrays.toString, so an
		// untouched array shows as [null, null, null, null].
		return "ConferenceUser [userIndex=" + userIndex + ", channel=" + channel + ", isEnter=" + isEnter
				+ ", userID=" + userID + ", userName=" + userName + ", userAlias=" + userAlias
				+ ", isScreenShare=" + isScreenShare + ", clientType=" + clientType + ", audioState="
				+ audioState + ", videoState=" + videoState + ", secondVideoState=" + secondVideoState
				+ ", joinTime=" + joinTime + ", isPresider=" + isPresider + ", authInfo=" + authInfo
				+ ", userDeviceInfo=" + Arrays.toString(userDeviceInfo) + "]";
	}
	public int isSelected() {
		return selectedState;
	}
	public void setSelected(int selected) {
		this.selectedState = selected;
	}
	
}
