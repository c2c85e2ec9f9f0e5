/*
 * Mutable holder for a call's media details: audio and video codec names plus send and receive
 * bandwidth for the main streams and for the shared streams. Every value is a String stored
 * exactly as given, so any number parsing or unit handling falls to the caller. Fields that were
 * never set stay null.
 */
package com.valbetro.mvm.model;

public class CallInfo {

	/**
	 * The ten fields pair up by direction, with a share-prefixed twin for each of the four main
	 * bandwidth values; the codec names have no share variant.
	 */
	private String audioCodecName;
	private String audioSendBandwidth;
	private String audioRecvBandwidth;
	private String shareAudioSendBandwidth;
	private String shareAudioRecvBandwidth;
	private String videoCodecName;
	private String videoSendBandwidth;
	private String videoRecvBandwidth;
	private String shareVideoSendBandwidth;
	private String shareVideoRecvBandwidth;

	public String getAudioCodecName() {
		return audioCodecName;
	}

	public void setAudioCodecName(String audioCodecName) {
		this.audioCodecName = audioCodecName;
	}

	public String getAudioSendBandwidth() {
		return audioSendBandwidth;
	}

	public void setAudioSendBandwidth(String audioSendBandwidth) {
		this.audioSendBandwidth = audioSendBandwidth;
	}

	public String getAudioRecvBandwidth() {
		return audioRecvBandwidth;
	}

	public void setAudioRecvBandwidth(String audioRecvBandwidth) {
		this.audioRecvBandwidth = audioRecvBandwidth;
	}

	public String getShareAudioSendBandwidth() {
		return shareAudioSendBandwidth;
	}

	public void setShareAudioSendBandwidth(String shareAudioSendBandwidth) {
		this.shareAudioSendBandwidth = shareAudioSendBandwidth;
	}

	public String getShareAudioRecvBandwidth() {
		return shareAudioRecvBandwidth;
	}

	public void setShareAudioRecvBandwidth(String shareAudioRecvBandwidth) {
		this.shareAudioRecvBandwidth = shareAudioRecvBandwidth;
	}

	public String getVideoCodecName() {
		return videoCodecName;
	}

	public void setVideoCodecName(String videoCodecName) {
		this.videoCodecName = videoCodecName;
	}

	public String getVideoSendBandwidth() {
		return videoSendBandwidth;
	}

	public void setVideoSendBandwidth(String videoSendBandwidth) {
		this.videoSendBandwidth = videoSendBandwidth;
	}

	public String getVideoRecvBandwidth() {
		return videoRecvBandwidth;
	}

	public void setVideoRecvBandwidth(String videoRecvBandwidth) {
		this.videoRecvBandwidth = videoRecvBandwidth;
	}

	public String getShareVideoSendBandwidth() {
		return shareVideoSendBandwidth;
	}

	public void setShareVideoSendBandwidth(String shareVideoSendBandwidth) {
		this.shareVideoSendBandwidth = shareVideoSendBandwidth;
	}

	public String getShareVideoRecvBandwidth() {
		return shareVideoRecvBandwidth;
	}

	public void setShareVideoRecvBandwidth(String shareVideoRecvBandwidth) {
		this.shareVideoRecvBandwidth = shareVideoRecvBandwidth;
	}

	@Override
	public String toString() {
		// Prints all ten fields in declaration order; unset values appear as "null".
		return "CallInfo [audioCodecName=" + audioCodecName
				+ ", audioSendBandwidth=" + audioSendBandwidth
				+ ", audioRecvBandwidth=" + audioRecvBandwidth
				+ ", shareAudioSendBandwidth=" + shareAudioSendBandwidth
				+ ", shareAudioRecvBandwidth=" + shareAudioRecvBandwidth
				+ ", videoCodecName=" + videoCodecName
				+ ", videoSendBandwidth=" + videoSendBandwidth
				+ ", videoRecvBandwidth=" + videoRecvBandwidth
				+ ", shareVideoSendBandwidth=" + shareVideoSendBandwidth
				+ ", shareVideoRecvBandwidth=" + shareVideoRecvBandwidth + "]";
	}

}
