package kr.co.telbelio.model.interfaces;

/**
 * Told about a media file stream started with RtpManager.startMediaStream.
 */
public interface IMediaStream {
	public void onClosedMedia();
	public void onEndOfStream(String filePath);
}
