/*
 * Describes one device-control message, with a message type, the controlling and target user
 * indexes, microphone and speaker volume, three pause flags and a frame rate. Each field pairs
 * with a plain getter and setter, and toString prints all nine fields in declaration order.
 */
package com.valbetro.mvm.model;

/**
 * The fields have package access, so other classes in com.valbetro.mvm.model can read or change them
 * without the setters.
 */
public class DeviceInfo {
	int msgType;
	/**
	 * Two user indexes, the one issuing the control and the one it is aimed at; they can hold the
	 * same value, since nothing compares them.
	 */
	int controlUserIndex;
	int targetUserIndex;
	/**
	 * Volumes are bare ints with no range check, so any value, negative included, is stored as
	 * given.
	 */
	int micVolume;
	int spkVolume;
	/**
	 * The three pause flags are independent and start false, so a new instance reports microphone,
	 * speaker and video as not paused.
	 */
	boolean isPauseMic;
	boolean isPauseSpk;
	boolean isPauseVideo;
	int framerate;
	
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getControlUserIndex() {
		return controlUserIndex;
	}
	public void setControlUserIndex(int controlUserIndex) {
		this.controlUserIndex = controlUserIndex;
	}
	public int getTargetUserIndex() {
		return targetUserIndex;
	}
	public void setTargetUserIndex(int targetUserIndex) {
		this.targetUserIndex = targetUserIndex;
	}
	public int getMicVolume() {
		return micVolume;
	}
	public void setMicVolume(int micVolume) {
		this.micVolume = micVolume;
	}
	public int getSpkVolume() {
		return spkVolume;
	}
	public void setSpkVolume(int spkVolume) {
		this.spkVolume = spkVolume;
	}
	public boolean isPauseMic() {
		return isPauseMic;
	}
	public void setPauseMic(boolean isPauseMic) {
		this.isPauseMic = isPauseMic;
	}
	public boolean isPauseSpk() {
		return isPauseSpk;
	}
	public void setPauseSpk(boolean isPauseSpk) {
		this.isPauseSpk = isPauseSpk;
	}
	public boolean isPauseVideo() {
		return isPauseVideo;
	}
	public void setPauseVideo(boolean isPauseVideo) {
		this.isPauseVideo = isPauseVideo;
	}
	public int getFramerate() {
		return framerate;
	}
	public void setFramerate(int framerate) {
		this.framerate = framerate;
	}
	@Override
	public String toString() {
		return "DeviceInfo [msgType=" + msgType + ", controlUserIndex=" + controlUserIndex + ", targetUserIndex="
				+ targetUserIndex + ", micVolume=" + micVolume + ", spkVolume=" + spkVolume + ", isPauseMic="
				+ isPauseMic + ", isPauseSpk=" + isPauseSpk + ", isPauseVideo=" + isPauseVideo + ", framerate="
				+ framerate + "]";
	}
}
