/*
 * Mutable snapshot of a call's video and audio send and receive bandwidth and codec names, all
 * held as Strings without parsing or checks. Unlike CallInfo it has no share-stream fields, unset
 * values stay null, and toString prints all six.
 */
package com.valbetro.mvm.model;

public class CallStateInfo {

	private String videoSendBandwidth;
	private String videoRecvBandwidth;
	private String audioSendBandwidth;
	private String audioRecvBandwidth;
	private String videoCodec;
	private String audioCodec;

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

	public String getVideoCodec() {
		return videoCodec;
	}

	public void setVideoCodec(String videoCodec) {
		this.videoCodec = videoCodec;
	}

	public String getAudioCodec() {
		return audioCodec;
	}

	public void setAudioCodec(String audioCodec) {
		this.audioCodec = audioCodec;
	}

	@Override
	public String toString() {
		return "CallStateInfo [videoSendBandwidth=" + videoSendBandwidth
				+ ", videoRecvBandwidth=" + videoRecvBandwidth
				+ ", audioSendBandwidth=" + audioSendBandwidth
				+ ", audioRecvBandwidth=" + audioRecvBandwidth
				+ ", videoCodec=" + videoCodec + ", audioCodec=" + audioCodec
				+ "]";
	}

}
