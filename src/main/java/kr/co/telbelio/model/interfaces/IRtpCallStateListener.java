package kr.co.telbelio.model.interfaces;

import java.util.ArrayList;

/**
 * Receives the periodic call statistics, one entry per audio, video and application channel.
 */
public interface IRtpCallStateListener {
	public void onRecvCallState(ArrayList<CallAudioStatus> audios, ArrayList<CallVideoStatus> videos,
			ArrayList<CallAppStatus> apps);
}
