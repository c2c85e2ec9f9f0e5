/*
 * Carries the outcome of a join or login exchange: a success flag, an error code, and the user,
 * channel and room indexes, user level and join time. Every field starts at its Java default
 * (false, 0 or null) until a setter runs.
 */
package com.valbetro.mvm.model;

public class CpsInfo {
	private boolean isSuccess;
	private int userIndex;
	private int userLevel;
	private int channelIndex;
	private int roomIndex;
	/**
	 * Kept apart from isSuccess; nothing here ties the two, so a caller must read both.
	 */
	private int errorCode;
	private String joinTime;
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}
	public int getChannelIndex() {
		return channelIndex;
	}
	public void setChannelIndex(int channelIndex) {
		this.channelIndex = channelIndex;
	}
	public int getRoomIndex() {
		return roomIndex;
	}
	public void setRoomIndex(int roomIndex) {
		this.roomIndex = roomIndex;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getJoinTime() {
		return joinTime;
	}
	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}
	@Override
	public String toString() {
		return "CpsInfo [isSuccess=" + isSuccess + ", userIndex=" + userIndex + ", userLevel=" + userLevel
				+ ", channelIndex=" + channelIndex + ", roomIndex=" + roomIndex + ", errorCode=" + errorCode
				+ ", joinTime=" + joinTime + "]";
	}
}
