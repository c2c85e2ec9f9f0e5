package kr.co.telbelio.model.interfaces;

/**
 * Receives the media data of each channel. data may be null when it has already gone to the
 * device (audio, video); a listener that keeps data must copy it.
 */
public interface IMediaRecvListener {
	public void onRecvApp(int channel, byte[] data, int len);
	public void onRecvAudio(int channel, byte[] data, int len);
	public void onRecvVideo(int channel, byte[] data, int width, int height);
}
