/*
 * Tracks shared media playback for one user. It records the file name, a video flag, total and
 * current play time, play state, volume, speed, and move, mute and state flags. All are plain
 * mutable fields, and toString prints all eleven.
 */
package com.valbetro.mvm.model;

public class MediaShareInfo {
	private int userIndex;
	/**
	 * Both play times are stored as given; no setter checks that currentPlayTime stays between 0
	 * and totalPlayTime.
	 */
	private int totalPlayTime;
	private int currentPlayTime;
	private String fileName;
	private boolean isVideo;
	private boolean isMove;
	private boolean isMute;
	/**
	 * The play state is an int whose meaning is set by its callers; the class compares or limits
	 * nothing.
	 */
	private int playState;
	private int volume;
	private int speed;
	/**
	 * A general boolean read through isState(); no other field depends on it.
	 */
	private boolean isState;
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getUserIndex() {
		return userIndex;
	}
	public void setUserIndex(int userIndex) {
		this.userIndex = userIndex;
	}
	public int getTotalPlayTime() {
		return totalPlayTime;
	}
	public void setTotalPlayTime(int totalPlayTime) {
		this.totalPlayTime = totalPlayTime;
	}
	public int getCurrentPlayTime() {
		return currentPlayTime;
	}
	public void setCurrentPlayTime(int currentPlayTime) {
		this.currentPlayTime = currentPlayTime;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public boolean isMove() {
		return isMove;
	}
	public void setMove(boolean isMove) {
		this.isMove = isMove;
	}
	public boolean isMute() {
		return isMute;
	}
	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}
	public int getPlayState() {
		return playState;
	}
	public void setPlayState(int playState) {
		this.playState = playState;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public boolean isState() {
		return isState;
	}
	public void setState(boolean isState) {
		this.isState = isState;
	}
	@Override
	public String toString() {
		return "MediaShareInfo [userIndex=" + userIndex + ", totalPlayTime=" + totalPlayTime + ", currentPlayTime="
				+ currentPlayTime + ", fileName=" + fileName + ", isVideo=" + isVideo + ", isMove=" + isMove
				+ ", isMute=" + isMute + ", playState=" + playState + ", volume=" + volume + ", speed=" + speed
				+ ", isState=" + isState + "]";
	}
}
