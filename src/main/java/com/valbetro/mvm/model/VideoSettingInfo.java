package com.valbetro.mvm.model;

/**
 * The room's video settings. The values are numbers kept as strings; all are null until set.
 */
public class VideoSettingInfo {
	private String captureSize;
	private String quality;
	private String framerate;
	
	public String getCaptureSize() {
		return captureSize;
	}
	public void setCaptureSize(String captureSize) {
		this.captureSize = captureSize;
	}
	public String getQuality() {
		return quality;
	}
	public void setQuality(String quality) {
		this.quality = quality;
	}
	public String getFramerate() {
		return framerate;
	}
	public void setFramerate(String framerate) {
		this.framerate = framerate;
	}
}
