/*
 * Captures microphone PCM and plays speaker PCM for an RTP session, using one worker thread per
 * direction. The mic thread reads one pTime frame of 16-bit mono samples at a time and hands it to
 * native code along with the manager's handle. On the speaker side, a direct ByteBuffer is shared
 * with native code, and a pacing thread pulls length-prefixed frames out of it.
 * writeAudioTrack(int) is the per-packet signal that counts available frames and starts that
 * thread on first use. startAudioSpk registers the buffer with native code, and stopAudioSpk
 * unregisters it only after the pacing thread has exited.
 */
package kr.co.telbelio.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class AudioDevice {
	/**
	 * When true, captured audio is converted to bytes and written straight to the local AudioTrack
	 * instead of being sent, and writeAudioTrack(int) ignores packets.
	 */
	private boolean mLoopback = false;
	private int mPTime;
	private int mSamplingRate = 8000;
	private boolean mUseVoiceCallMode = false;
	private RtpManager mRtpManager;

	private AudioRecord mAudioRecord = null;
	private Thread mAudioMicThread = null;
	private short[] mRecordData = null;

	private AudioTrack mAudioTrack = null;
	private Thread mThreadAudioTrack = null;
	/**
	 * Frames signalled by writeAudioTrack(int) but not yet played; both the caller and the pacing
	 * thread change it under the instance lock.
	 */
	private int mThreadAudioTrackTouchCount = 0;
	/**
	 * Alive is cleared by the pacing thread on each of its exit paths, stop is set by
	 * _stopAudioSpk, and the stop method spins until alive goes false.
	 */
	private volatile boolean mThreadAudioTrackAlived = false;
	private volatile boolean mThreadAudioTrackStop = false;
	/**
	 * Ticks of prebuffering still to wait before playback; it is set to mJitterCount when the
	 * thread starts and whenever the pending count runs dry.
	 */
	private int mThreadAudioTrackJitterCount = 0;
	private ByteBuffer mAudioSpkBuffer;
	/**
	 * Six frames of prebuffering, about 120 ms at a 20 ms pTime.
	 */
	private final int mJitterCount = 6;

	public AudioDevice(RtpManager rtpManager, int pTime, int samplingRate, boolean useVoiceCallMode) {
		RtpDbgMsg.printDbgMsg(32768,
				"AudioManager. pTime:"+pTime+", sampleRate:"+samplingRate+", useVoiceCallMode:"+useVoiceCallMode);
		mRtpManager = rtpManager;
		mPTime = pTime;
		mSamplingRate = samplingRate;
		mUseVoiceCallMode = useVoiceCallMode;
	}

	private void _startAudioMic() {
		RtpDbgMsg.printDbgMsg(32768, "_startAudioMic");

		if (mAudioRecord == null) {
			int minBufferSize = AudioRecord.getMinBufferSize(mSamplingRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			// Samples per packet: at 8000 Hz and 20 ms pTime this is 8000*20/1000 = 160.
			int unitBufferSize = (mSamplingRate * mPTime / 1000);
			// Rounds the minimum up to a multiple of the packet size, adding a whole packet when
			// it already divides evenly: 700 becomes 700 + (160 - 60) = 800, and 640 also becomes
			// 800.
			int bufferSize = minBufferSize + (unitBufferSize - minBufferSize%unitBufferSize);
			// Scaled by ten, so 800 becomes 8000.
			bufferSize *= 10;
			
			int audioMode = MediaRecorder.AudioSource.MIC;
			if (mUseVoiceCallMode)
				audioMode = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

			mAudioRecord = new AudioRecord(audioMode, mSamplingRate,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);

			mAudioRecord.startRecording();
			
			// The buffer holds exactly one packet; this first frame is read and then overwritten
			// by the thread.
			mRecordData = new short[unitBufferSize];
			mAudioRecord.read(mRecordData, 0, mRecordData.length);

			mAudioMicThread = new Thread() {
				@Override
				public void run() {
					// The loop ends when _stopAudioMic interrupts the thread or the recorder has
					// been released.
					while (!Thread.currentThread().isInterrupted()) {
						if (mAudioRecord == null) break;
						
						int shortCount = mAudioRecord.read(mRecordData, 0, mRecordData.length);

						if (shortCount > 0) {
							RtpDbgMsg.printDbgMsg(1048576, "MIC data shortCount:" + shortCount);

							if (mLoopback) {
								// Packs each sample low byte first, 2 bytes per sample.
								byte[] bb = new byte[shortCount << 1];

								for (int i = 0; i < shortCount; i++) {
									bb[i * 2 + 1] = (byte) ((mRecordData[i] >> 8) & 0x00FF); // hi byte
									bb[i * 2] = (byte) ((mRecordData[i] & 0x00FF)); // lo byte
								}
								writeAudioTrack(bb, shortCount << 1);
							} else {								
								// A -1 handle is passed when no manager is attached.
								nativeSendRtpAudio((mRtpManager == null)
										? -1
										: mRtpManager.mRtpHandler, 
										mRecordData, 
										shortCount, 
										-1
										);
							}
						}
					}
				}
			};
			mAudioMicThread.setPriority(Thread.MAX_PRIORITY);
			mAudioMicThread.setName("AudioMic");
			mAudioMicThread.start();
		}
	}

	private void _startAudioSpk() {
		if (mAudioTrack == null) {
			// Cleared first so a pacing thread created after an earlier stop can run.
			mThreadAudioTrackStop = false;

			int minBufferSize = AudioTrack.getMinBufferSize(mSamplingRate,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

			int unitBufferSize = (mSamplingRate * mPTime / 1000);
			// Same rounding as the recorder, but only doubled afterwards, so a rounded 800 becomes
			// 1600.
			int bufferSize = minBufferSize + (unitBufferSize - minBufferSize%unitBufferSize);

			bufferSize *= 2;

			int audioMode = AudioManager.STREAM_MUSIC;
			if (mUseVoiceCallMode)
				audioMode = AudioManager.STREAM_VOICE_CALL;

			mAudioTrack = new AudioTrack(audioMode,
					mSamplingRate,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);

			// If play() throws, a second track with twice the buffer is built and played; an
			// exception from that one propagates to the caller.
			try {
				mAudioTrack.play();
			} catch (Exception e) {
				Log.e("cm", "AudioDevice Retry AudioTrack Play Test");

				mAudioTrack = new AudioTrack(audioMode, mSamplingRate,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, bufferSize*2,
						AudioTrack.MODE_STREAM);
				mAudioTrack.play();
			}
			
			// Shared ring that native code fills with length-prefixed frames; 160 samples give
			// 160*2*2*1000 = 640000 bytes.
			mAudioSpkBuffer = RtpManager.allocateByteBuffer(mAudioSpkBuffer, (unitBufferSize*2*2)*1000);
			nativeSetAudioSpkBuffer(mRtpManager.mRtpHandler, 0, mAudioSpkBuffer, mAudioSpkBuffer.capacity());
		}
	}

	private void _stopAudioMic() {
		if (mAudioMicThread != null) {
			mAudioMicThread.interrupt();
			try {
				mAudioMicThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mAudioMicThread = null;
		}

		if (mAudioRecord != null) {
			if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}

	private void _stopAudioSpk() {
		// The pacing thread must finish first because it reads mAudioSpkBuffer and mAudioTrack,
		// which are released below; it checks the flag between sleeps of up to one pTime.
		mThreadAudioTrackStop = true;
		
		while (mThreadAudioTrackAlived) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleared so the next writeAudioTrack(int) creates a fresh pacing thread.
		mThreadAudioTrack = null;

		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		
		RtpManager.destroyBuffer(mAudioSpkBuffer);
		mAudioSpkBuffer = null;
		// Unregisters the buffer so native code no longer holds it.
		nativeSetAudioSpkBuffer(mRtpManager.mRtpHandler, 0, null, 0);
	}

	public void jniOnSendExternalData(int ssrc, int timestamp, byte data[]) {
		if (mRtpManager != null)
			mRtpManager.jniOnSendExternalData(ssrc, timestamp, data);
	}
	
	native void nativeSendRtpAudio(int rtpHandle, short[] audioData, int length, int idx);
	native void nativeSendDTMF(int rtpHandle, int ssrc, int eventIndex, int duration, int volumeIndex);
	native void nativeSetAudioSpkBuffer(int rtpHandle, int idx, ByteBuffer buffer, int bufferLen);


	/**
	 * Drops the pending count; the pacing thread's next empty tick rearms the prebuffer delay.
	 */
	public void resetAudioTrack() {
		synchronized (this) {
			mThreadAudioTrackTouchCount = 0;
		}
		mThreadAudioTrackJitterCount = 0;
	}

	/**
	 * Only the directions currently open are torn down and rebuilt with the current settings.
	 */
	public void restartAudio() {
		RtpDbgMsg.printDbgMsg(32768, "restartAudio");

		if (mAudioRecord != null) {
			_stopAudioMic();
			_startAudioMic();
		}

		if (mAudioTrack != null) {
			_stopAudioSpk();
			_startAudioSpk();
		}
	}

	public void sendDtmf(int eventIndex, int duration, int volumeIndex) {
		nativeSendDTMF((mRtpManager == null)
				? -1
				: mRtpManager.mRtpHandler, 0, eventIndex, duration, volumeIndex);
	}

	public void startAudioMic() {
		if (mAudioRecord != null) {
			RtpDbgMsg.printDbgErrMsg(32768, "startAudioMic. already been started.");
		} else {
			RtpDbgMsg.printDbgMsg(32768, "startAudioMic");
			_startAudioMic();
		}
	}

	public void startAudioSpk() {
		if (mAudioTrack != null) {
			RtpDbgMsg.printDbgErrMsg(32768, "startAudioSpk. already been started.");
		} else {
			RtpDbgMsg.printDbgMsg(32768, "startAudioSpk");
			_startAudioSpk();
		}
	}

	public void stopAudioMic() {
		RtpDbgMsg.printDbgMsg(32768, "stopAudioMic");
		_stopAudioMic();
	}

	public void stopAudioSpk() {
		RtpDbgMsg.printDbgMsg(32768, "stopAudioSpk");
		_stopAudioSpk();
	}

	/**
	 * Called once per arriving frame. It bumps the pending count, spends one tick of the delay,
	 * and on the first call starts the pacing thread with the full mJitterCount delay. Calls 2 to
	 * 7 bring the delay from 6 to 0, so playback starts once seven frames have arrived.
	 */
	public void writeAudioTrack(int length) {
		if (mLoopback) return;
		if (mAudioTrack == null || mAudioSpkBuffer == null) return;
		synchronized (this) {
			mThreadAudioTrackTouchCount += 1;
		}
		if (mThreadAudioTrackJitterCount > 0) mThreadAudioTrackJitterCount -= 1;
		if (mThreadAudioTrack == null) {
			mThreadAudioTrackJitterCount = mJitterCount;
			mThreadAudioTrack = new Thread() {
				private final String TAG = "mvlib";
				@Override
				public void run() {
					// Tick n is due n*pTime ms after this fixed start, so sleep overshoot does not
					// accumulate drift.
					long oldms = System.currentTimeMillis();
					long index = 0;
					mThreadAudioTrackAlived = true;
					while(!mThreadAudioTrackStop) {
						// play at most one packet per pTime interval
						while (System.currentTimeMillis() - oldms < ((mPTime) * index) ) {
							if (mThreadAudioTrackStop) {
								mThreadAudioTrackAlived = false;
								return;
							}
							try {
								Thread.sleep(mPTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						index += 1;
						
						// With nothing pending, the tick is skipped and the delay rearmed; with
						// frames pending, playback still waits until writeAudioTrack(int) has
						// counted the delay down to zero.
						if (mThreadAudioTrackTouchCount <= 0) {
							if (mThreadAudioTrackJitterCount <= 0) mThreadAudioTrackJitterCount = mJitterCount;
							continue;
						} else {
							if (mThreadAudioTrackJitterCount > 0) continue;
						}
						
						synchronized (AudioDevice.this) {
							mThreadAudioTrackTouchCount -= 1;
						}

						// Each record is a 4-byte int length followed by the payload, and a part
						// that would run past capacity is read from the buffer start instead.
						if (mAudioSpkBuffer.position() + 4 > mAudioSpkBuffer.capacity())
							mAudioSpkBuffer.rewind();
						int len = mAudioSpkBuffer.getInt();
						// A length outside 1..capacity ends the pacing thread.
						if (len <= 0 || len > mAudioSpkBuffer.capacity()) {
							Log.e(TAG, "ERROR. INVALID DATA SIZE. " + len);
							mThreadAudioTrackAlived = false;
							return;
						}

						if (mAudioSpkBuffer.position() + len > mAudioSpkBuffer.capacity())
							mAudioSpkBuffer.rewind();
						byte[] data = new byte[len];
						mAudioSpkBuffer.get(data, 0, len);
						
						// Only frames of exactly one packet are played, 160*2 = 320 bytes at 8 kHz
						// and 20 ms; any other length is consumed and dropped.
						if (len == (mSamplingRate*mPTime/1000)<<1) mAudioTrack.write(data, 0, len);
					}
					mThreadAudioTrackAlived = false;
				}
			};
			mThreadAudioTrack.setPriority(Thread.MAX_PRIORITY);
			mThreadAudioTrack.setName("AudioTrack");
			mThreadAudioTrackAlived = true;
			mThreadAudioTrack.start();
		}
	}

	/**
	 * Writes on the calling thread; the mic loop uses it in loopback.
	 */
	public void writeAudioTrack(byte[] data, int length) {
		if (mAudioTrack != null)
			mAudioTrack.write(data, 0, length);
	}
}
