/*
 * Holds layout settings: a conference type, the most users that may be selected, and a video
 * count. Each is a bare int with a plain getter and setter.
 */
package com.valbetro.mvm.model;

public class LayoutSettingInfo {
	private int mvConfType;
	/**
	 * Stored as an int here, while RoomExtraInfo keeps its maxSelectUserCount as a String.
	 */
	private int maxSelectUserCount;
	private int videoCount;
	
	public int getMvConfType() {
		return mvConfType;
	}
	public void setMvConfType(int mvConfType) {
		this.mvConfType = mvConfType;
	}
	public int getMaxSelectUserCount() {
		return maxSelectUserCount;
	}
	public void setMaxSelectUserCount(int maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	@Override
	public String toString() {
		return "LayoutSettingInfo [mvConfType=" + mvConfType + ", maxSelectUserCount=" + maxSelectUserCount
				+ ", videoCount=" + videoCount + "]";
	}
}
