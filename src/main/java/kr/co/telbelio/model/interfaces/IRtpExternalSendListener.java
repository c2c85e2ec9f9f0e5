package kr.co.telbelio.model.interfaces;

/**
 * In external mode, receives the packets the native RTP stack would send, to send them itself.
 */
public interface IRtpExternalSendListener {
	public void onSendExternalData(int externalId, byte[] data);
}
