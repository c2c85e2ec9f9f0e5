package com.valbetro.mvm.model;

/**
 * State of one device of the user on a channel. deviceType: 0 video, 1 mic, 2 speaker, 3 second
 * video (also the slot in ConferenceUser's device array). deviceState: 0 on, otherwise off.
 */
public class UserDeviceInfo {
	private int channel;
	private int deviceType;
	private int deviceState;
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public int getDeviceState() {
		return deviceState;
	}
	public void setDeviceState(int deviceState) {
		this.deviceState = deviceState;
	}
}
