package kr.co.telbelio.model.interfaces;

/**
 * Told once per channel when the first audio or video data arrives.
 */
public interface IRtpFirstDataRecvListener {
	public void onRecvFirstRtpAudio(int channelIndex, int len);
	public void onRecvFirstRtpVideo(int channelIndex, int width, int height);
}
