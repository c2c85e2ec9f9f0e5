package kr.co.telbelio.model.interfaces;

/**
 * Told when the peer of a video channel asks for a key frame.
 */
public interface IRequestIFrameListener {
	public void onRequestedIFrame(int channel);
}
