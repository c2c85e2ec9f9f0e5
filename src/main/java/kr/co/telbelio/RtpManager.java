/*
 * Drives a native RTP media engine through an int handle for up to three channel slots, each
 * carrying audio, video and application data, and turns the engine's jni* callbacks into listener
 * calls and view changes. createRtpManager must run first to obtain the handle. While mRtpHandler
 * is 0, most methods throw or log and return a default, and deleteRtpManager releases the handle.
 * Per-channel devices, parameters and first-data flags live in RtpChannelMgr slots, while camera,
 * orientation, volume, pause and audio-route state is shared. First-data notices, call statistics
 * and decoder layout go as messages to the Handler built in the constructor, which runs them on
 * its looper's thread.
 */
package kr.co.telbelio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.telbelio.codec.MediaCodecDecoder;
import kr.co.telbelio.device.AudioDevice;
import kr.co.telbelio.device.CameraDeviceGL;
import kr.co.telbelio.device.RenderDeviceGL;
import kr.co.telbelio.device.VideoDevice;
import kr.co.telbelio.model.RtpStartAppParam;
import kr.co.telbelio.model.RtpStartAudioParam;
import kr.co.telbelio.model.RtpStartPreviewParam;
import kr.co.telbelio.model.RtpStartVideoParam;
import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IMediaRecvListener;
import kr.co.telbelio.model.interfaces.IMediaStream;
import kr.co.telbelio.model.interfaces.IRequestIFrameListener;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;
import kr.co.telbelio.model.interfaces.IRtpExternalSendListener;
import kr.co.telbelio.model.interfaces.IRtpFirstDataRecvListener;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

/**
 * Every instance native method takes the value returned by nativeCreateRtpHandler as its first
 * argument. Most also take a channel index, which the Java side checks only against
 * MAX_RTP_CHANNEL_COUNT before passing it on.
 */
public class RtpManager {
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////
	/////// DEFINITION
	///////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	native void nativeControlMicVolume(int rtpHandler, int channel_index, int micVolume);
	native void nativeControlSpkVolume(int rtpHandler, int channel_index, int micVolume);
	/**
	 * Returns the engine handle stored in mRtpHandler. The rest of the class treats 0 as "no
	 * engine", so every guard compares against 0.
	 */
	native int nativeCreateRtpHandler();
	/**
	 * These static natives work from a file path or a player id alone and need no engine handle.
	 * The public static wrappers near the end of the class forward to them unchanged.
	 */
	static native boolean nativeCheckVideo(String path);
	static native boolean nativeCheckAudio(String path);
	static native boolean nativeCheckAvailableVideo(String path);
	static native int nativeGetSampleRate(int playerId);
	static native int nativeGetChannels(int playerId);
	static native String nativeGetSpropParameterSets(int playerId);
	static native boolean nativeIsH264Media(int playerId);
	static native int nativeCreateMediaDecoder(String path, boolean hwcodec_use);
	static native void nativeDeleteMediaDecoder(int handler);
	native void nativeSetMediaDecRotateDegree(int handler, int decRotateDegree);
	native int nativeGetMediaTotalDuration(int rtpHandler, int channel_index);
	native int nativeGetMediaCurDuration(int rtpHandler, int channel_index);
	native void nativeDeleteRtpHandler(int rtpHandler);
	native void nativeStartRtpStatusInfo(int rtpHandler);
	native void nativeStopRtpStatusInfo(int rtpHandler);
	native void nativeStartRtpAudio(
			int rtpHandler, int channel_index, boolean native_audio_use, boolean loopback, int codecType,
			int sampleRate, int payloadIndex, int dtmfPayloadType, int pTime, int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, 
			String peerIP, int keepAliveTimeout, boolean hole_punching, boolean enc, boolean dec, 
			boolean external_mode, int external_rtp, int external_rtcp, boolean mv_config_use, boolean use_pack_reordering, int transport_mode,
			int send_SSRC, boolean disable_white_noice, int rtcp_sender_report_duration, int rtcp_receiver_report_duration, boolean use_voice_mode);
	native void nativeStartRtpVideo(
			int rtpHandler, int channel_index, boolean loopback, int codecType, int clockRate, int payloadIndex,
			int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddr, 
			int packetizationMode, boolean searchKeyFrameInPacketLoss, int keepAliveTimeout, boolean holePunching, int gopPeriod,
			int bitrate,int decRotateDegree, String spropParameterSets, boolean enc, boolean dec, 
			boolean external_mode, int external_rtp, int external_rtcp, boolean use_pack_reordering, int transport_mode, 
			int keyframe_interval, int rtcp_sender_report_duration, int rtcp_receiver_report_duration, boolean fix_enc_size);
	native void nativeStartRtpApp(
			int rtpHandler, int channel_index, int codecType, int sampleRate, int payloadIndex, 
			int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerIP, int keepAliveTimeout, boolean hole_punching,
			boolean external_mode, int external_rtp, int external_rtcp, boolean use_pack_reordering, int transport_mode,
			int rtcp_sender_report_duration, int rtcp_receiver_report_duration);
	native void nativeStopRtpAudio(int rtpHandler);
	native void nativeStopRtpVideo(int rtpHandler);
	native void nativeStopRtpApp(int rtpHandler);
	native void nativeSetCaptureVideoSize(int rtpHandler, int width, int height);
	native void nativeSetPreviewRotateDegree(int rtpHandler, int rotateDegree);
	native void nativeSetVideoDecRotateDegree(int rtpHandler, int decRotateDegree);
	native String nativeGetRtpVideoEncSize(int rtpHandler);
	native String nativeGetVideoRecvSize(int rtpHandler, int channel_index);
	native int nativeGetRtpBitrate(int rtpHandler);
	native void nativeSetRtpBitrate(int rtpHandler, int bitrate);
	native int nativeGetRtpFrameRate(int rtpHandler);
	native void nativeSetRtpFrameRate(int rtpHandler, int frameRate);
	native void nativeSetRtpVideoEncSize(int rtpHandler, int width, int height);
	native boolean nativeSaveAudioData(int rtpHandler, int channel_index, String path);
	native void nativeSetDecodeSize(int rtpHandler, int channel_index, int width, int height);
	native void nativeSetOrientation(int rtpHandler, int orientation);
	native void nativeSetOrientationDegree(int rtpHandler, int orientationDegree);
	native void nativeSetEncRotateInfo(int rtpHandler, int channel_index, boolean reverse);
	native void nativeSetPause(int rtpHandler, int channel_index, boolean pause);
	native void nativeSetPauseSendAudio(int rtpHandler, int channel_index, boolean pause);
	native void nativeSetPauseSendVideo(int rtpHandler, int channel_index, boolean pause);
	native void nativeSetPauseRecvAudio(int rtpHandler, int channel_index, boolean pause);
	native void nativeSetPauseRecvVideo(int rtpHandler, int channel_index, boolean pause);
	native boolean nativeSetPauseDevice(int rtpHandler, boolean pause);
	native void nativeSendRtpApp(int rtpHandler, int channel_index, byte [] data, int data_len);
	/**
	 * Hands the engine a direct buffer and its capacity. Received application data is written
	 * there, and jniOnRecvApp later copies data_len bytes from it into the channel's byte array.
	 */
	native void nativeSetRtpAppPtr(int rtpHandler, int channel_index, ByteBuffer bb, int bb_len);
	native void nativeSetEnableEchoCancel(int rtpHandler, int channel_index, boolean enable);
	native boolean nativeCreateVideoMixer(int rtpHandler, int channel_index, int mixer_id, int videoLayoutType, int layoutParam, String layoutInfo, boolean noVideoMix, boolean hwcodec_use, boolean pause_enc, String backgroundImgPath, boolean useBackgroundImg);
	native boolean nativeChangeMixerChannel(int rtpHandler, int channel_index, int mixerChannel, int userIndex);
	native String nativeGetVideoMixerSize(int rtpHandler, int channel_index);
	native boolean nativeChangeMixerLayout(int rtpHandler, int channel_index, int videoLayoutType);
	native int nativeGetMixerUnitCount(int rtpHandler, int channel_index);
	native byte[] nativeGetMixerUnitDataFromCH(int rtpHandler, int channel_index, int mixerChannel); 
	native String nativeGetMixerUnitPositionFromCH(int rtpHandler, int channel_index, int mixerChannel); 
	native String nativeGetMixerUnitPositionFromID(int rtpHandler, int channel_index, int userIndex); 
	native boolean nativeShowPrevMixer(int rtpHandler, int channel_index, int dstX, int dstY, int dstWidth, int dstHeight);
	native boolean nativeHidePrevMixer(int rtpHandler);
	native boolean nativeSetPauseVideoMixer(int rtpHandler, int channel_index, boolean pause);
	native String nativeGetProperVideoEncSize(int rtpHandler, int channel_index, int videoLayoutType, int myUserChannel); 
	native boolean nativeStartMediaStream(int rtpHandler, String mediaFileName, boolean loop, int sampleRate, int codecType); 
	native boolean nativeStopStream(int rtpHandler);
	native boolean nativeStopRtp(int rtpHandler);
	native void nativeSeekTo(int rtpHandler, int channel_index, int time);
	
	/**
	 * Queues data for the external send path. The engine reports outgoing data back through
	 * jniOnSendExternalData.
	 */
	native void nativePutExternalSendData(int rtpHandler, int channel_index, byte externalId, byte[] externalSendData);
	
	/**
	 * Holds the state of one channel slot. This includes which streams were started, the
	 * parameters they were started with, the Java audio and video devices, the application-data
	 * buffer pair, the one-shot first-data flags, and the hardware-decoder objects used for mixer
	 * layouts.
	 */
	private class RtpChannelMgr {
		public boolean mStartedAudio = false;
		public boolean mStartedVideo = false;
		public boolean mStartedApp = false;

		public RtpStartAudioParam mRtpStartAudioParam;
		public RtpStartVideoParam mRtpStartVideoParam;
		public RtpStartAppParam mRtpStartAppParam;
		public AudioDevice mAudioDevice;
		public VideoDevice mVideoDevice;
		public ByteBuffer mRtpAppBuffer;
		/**
		 * Both wait flags start true. The jni callbacks clear them on the first packet or frame,
		 * so each first-data message is posted once per slot, and nothing in this class sets them
		 * back to true.
		 */
		public boolean mRtpFirstAudioRecvWait = true;
		public boolean mRtpFirstVideoRecvWait = true;
		public boolean mKeepDecSizeRatio = true;
		public byte[] mRtpAppData;
		public int mMixerDisplayUserCount;
		public MediaCodecDecoder mMediaCodecDecoder;
		/**
		 * Non-null only after createVideoMixer runs with the hardware codec on. mixerUserChanged
		 * and changeLayout use this null check to choose between the per-user decoder list and the
		 * single mMediaCodecDecoder.
		 */
		public ArrayList<MediaCodecDecoder> mMediaCodecDecoders;
		/**
		 * Counts users added minus users removed on the single-decoder path. mixerUserChanged
		 * resets the decoder when this count reaches 3 going up or 2 going down.
		 */
		public int mMediaCount;
		/**
		 * Set by the preview-render callback registered in createVideoMixer.
		 * HANDLER_ARRANGE_MIXER_LAYOUT keeps re-posting itself until this is true.
		 */
		public boolean mPreviewRenderCreated;
	}
	
    /**
     * Bounds every channel index in this class. An index at or above 3 is rejected by a log line,
     * an exception or a false return, depending on the method.
     */
    private final int MAX_RTP_CHANNEL_COUNT = 3;
	private RtpChannelMgr [] mRtpChannelMgr;	
	
	/**
	 * Codec identifiers that callers put in the parameter objects. They are passed unchanged as
	 * codecType to the native start calls.
	 */
	public static final int e_videocodec_h264      = 0;

	public static final int e_audiocodec_g711u     = 0;
	public static final int e_audiocodec_g723      = 4;
	public static final int e_audiocodec_g711a     = 8;
	public static final int e_audiocodec_g722      = 9;
	public static final int e_audiocodec_speex     = 97;
	public static final int e_audiocodec_ilbc_20   = 100;
	public static final int e_audiocodec_ilbc_30   = 101;
	public static final int e_audiocodec_silk      = 102;
	public static final int e_audiocodec_aac       = 103;
	public static final int e_audiocodec_opus      = 104;
	public static final int e_audiocodec_g722_1    = 105;
	
	/**
	 * setOrientation maps these values, in declaration order, to mOrientation codes 0, 1, 3 and 2
	 * and to preview rotations of 0, 270, 90 and 180 degrees.
	 */
	public enum eOrientationType {
		eOrientationPortrait,
		eOrientationLandscapeRight,
		eOrientationLandscapeLeft,
		eOrientationPortraitUpDown,
	};
	
	/**
	 * Message codes for mHandler. The jni callbacks and the public methods post them, and the
	 * switch in the constructor handles them. HANDLER_ADD_DECODER and HANDLER_ARRANGE_MIXER_LAYOUT
	 * re-post themselves when the views are not ready yet.
	 */
	private final int HANDLER_ON_RECV_FIRST_RTP_AUDIO = 1000;
	private final int HANDLER_ON_RECV_FIRST_RTP_VIDEO = 1001;
	private final int HANDLER_ON_RECV_CALL_STATE_INFO = 1002;
	private final int HANDLER_ARRANGE_MIXER_LAYOUT = 1003;
	private final int HANDLER_REMOVE_DECODER_ME = 1004;
	private final int HANDLER_REMOVE_REPLACE_PREVIEW = 1005;
	private final int HANDLER_ADD_DECODER = 1006;
	private final int HANDLER_RESTART_CAMERA = 1007;
	
	/**
	 * Values of mAudioDeviceMode. The headset broadcast timer picks one, and setMicVolume and
	 * setSpkVolume adjust volume only in the SPEAKER and WIRED_HEADSET modes.
	 */
	public static final int AUDIO_DEVICE_MODE_WIRED_HEADSET = 0;
	public static final int AUDIO_DEVICE_MODE_BLUETOOTH_SCO = 1;
	public static final int AUDIO_DEVICE_MODE_SPEAKER = 2;
	
	/**
	 * One entry in the render-buffer pool. mUse marks a buffer that has been handed out and not
	 * yet returned through freeRenderBuffer.
	 */
	private static class BufferMgr {
		public ByteBuffer mByteBuffer;
		public boolean mUse;
	}
	
	private IRtpCallStateListener mIRtpCallStateListener;
	private IMediaRecvListener mIMediaRecvListener;
	private IRtpFirstDataRecvListener mIRtpFirstDataRecvListener;
	private IRequestIFrameListener mIRequestIFrameListener;
	private IRtpExternalSendListener mIRtpExternalSendListener;
	private CameraDeviceGL mCameraDevice;
	private Context mContext;
	/**
	 * Public and 0 until createRtpManager runs. deleteRtpManager sets it back to 0 before the
	 * native delete, so later calls see no engine.
	 */
	public int mRtpHandler = 0;
	/**
	 * Orientation code 0 to 3 from setOrientation. createRtpManager sends it only when it is above
	 * 0, and otherwise sends mOrientationDegree if that is above 0. The two setters each clear the
	 * other field.
	 */
	private int mOrientation;
	private int mOrientationDegree; // degree. 0 - 360.
	private int mCameraPreviewRotateDegree;
	private boolean mHWCodecUse = true;
	private boolean mNativeAudioUse = false;
	private boolean mReverseCamera = true;
	private boolean mKeepPreviewSizeRatio = true;
	private RtpStartPreviewParam mRtpStartPreviewParam;
	/**
	 * Stays -1 until setMixerUserIndex runs. The mixer layout code compares each decoder's user
	 * index with this value, and the matching slot is given to the camera's preview render instead
	 * of the decoder.
	 */
	private int mMyUserIndex = -1;
	/**
	 * Each route has an offset, and the value sent to the engine is that offset plus the user-set
	 * value. createRtpManager sets only mMicVolumeOnEar, to 1, so the other offsets stay 0.
	 */
	private int mMicVolumeOnSpk = 0;
	private int mMicVolumeOnEar = 0;
	private int mMicVolumeOnUserSet = 0;
	private int mSpkVolumeOnSpk = 0;
	private int mSpkVolumeOnEar = 0;
	private int mSpkVolumeOnUserSet = 0;
	private boolean mIsPausedRecvVideo = false;
	private boolean mIsPausedSendAudio = false;
	private boolean mIsPausedRecvAudio = false;
	private boolean mEnableEchoCancel = true;
	private boolean mUseVoiceCallMode = false;
	private boolean mNoVideoMix = false;
	private boolean mPauseDevice = false;
	/**
	 * Starts as SPEAKER, which createRtpManager uses to choose echo cancelling. Only the headset
	 * broadcast timer changes it later.
	 */
	private int mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
	private boolean mBluetoothHeadsetConnected = false;
	private boolean mWiredHeadsetConnected = false;
	
	private Handler mHandler;
	/**
	 * A synchronized list, but iteration still happens inside synchronized blocks on the list
	 * itself. pauseDevice uses the same lock to serialize pause and resume.
	 */
	private List<VideoDevice> mMixerRenderers = Collections.synchronizedList(new ArrayList<VideoDevice>());

	private BroadcastReceiver mHeadsetPlugin = null;
	private BluetoothHeadset mBluetoothHeadset = null;
	private IMediaStream mIMediaStream = null;
	/**
	 * A pool of direct render buffers, guarded by synchronizing on the list. Buffers are reused
	 * rather than freed until destroyRenderBuffer runs in stopRtp.
	 */
	private ArrayList<BufferMgr> mBufferMgr = new ArrayList<>();

	private void printLog(String msg) {
		Log.d("telbelio", msg);
	}
	
	/**
	 * Returns the first renderer that matches both the channel and the mixer id, or null.
	 * addMixerRenderer calls this while holding the mMixerRenderers lock.
	 */
	private VideoDevice getMixerRenderer(int ChannelIndex, int mixerID) {
		VideoDevice rc = null;
		for (VideoDevice d : mMixerRenderers) {
			if (d.mChannelIndex == ChannelIndex && d.mMixerID == mixerID) {
				rc = d;
				break;
			}
		}
		return rc;
	}
	
	/**
	 * A null pp reuses the last saved preview parameters, which is how HANDLER_RESTART_CAMERA
	 * recreates the camera. Returns true only when the camera was set up; on a setup exception
	 * the camera is released and false is returned.
	 */
	private boolean createCameraDevice(RtpStartPreviewParam pp) {
		boolean rc = false;
		
		if (pp!=null)
			mRtpStartPreviewParam = pp;
		
		if (mRtpStartPreviewParam != null) { 
			RtpDbgMsg.printDbgMsg(8192, "createCameraDevice. try to create cameraDevice.");
			try {
				// A full-screen preview turns off aspect-ratio keeping. This value replaces
				// anything set earlier through setKeepPreviewSizeRatio.
				mKeepPreviewSizeRatio = !mRtpStartPreviewParam.mPreviewFullScreen;
				
				// keep camera preview size ratio
				mCameraDevice = new CameraDeviceGL(mRtpHandler, mContext, mRtpStartPreviewParam.mParent, mKeepPreviewSizeRatio);
				mCameraDevice.setKeepPreviewSizeRatio(mKeepPreviewSizeRatio);
					
				mCameraDevice.startCamera(mRtpStartPreviewParam.mCameraStartParam);

				mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
				mCameraDevice.setPreviewMirror(mRtpStartPreviewParam.mPreviewMirror);
				// The encoder starts here only if channel 0 video is already running. Otherwise
				// startRtpVideo starts it later when the camera exists, so either call order ends
				// with an encoding camera.
				if (mRtpChannelMgr[0].mStartedVideo)
					mCameraDevice.startEncoder(mRtpStartPreviewParam.mFrameRate);
				// Asks the camera for the size it will actually capture for the requested width
				// and height, and reports that size to the engine. The engine therefore works with
				// the real capture size, not the requested one.
				Camera.Size s = mCameraDevice._getCameraSize(null, mRtpStartPreviewParam.mCameraStartParam.mCaptureWidth, mRtpStartPreviewParam.mCameraStartParam.mCaptureHeight);
				nativeSetCaptureVideoSize(mRtpHandler, s.width, s.height);
				RtpDbgMsg.printDbgMsg(8192, "    preview hide:"+mRtpStartPreviewParam.mHide);
				if (mRtpStartPreviewParam.mHide) {
					mCameraDevice.hidePreview();
				}
				else {
					mCameraDevice.showPreview();
				}
				rc = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A failure partway through leaves no half-started camera. mCameraDevice is
				// stopped and set back to null, so a later startPreview or restart can try again.
				if (mCameraDevice != null) {
					mCameraDevice.stopCamera();
					mCameraDevice = null;
				}
			}
		}
		
		return rc;
	}
	
	/**
	 * Delegates with nativeAudioUse set to true, the hardware codec off and voice-call mode off.
	 */
	public RtpManager(
			Context context, 
			IRtpExternalSendListener externalSendListener,
			IRtpFirstDataRecvListener rtpFirstDataRecvListener, 
			boolean enableEchoCancel) {
		this(
			context, 
			externalSendListener, 
			rtpFirstDataRecvListener, 
			enableEchoCancel, 
			true,
			false,
			false);
	}

	/**
	 * Delegates with nativeAudioUse set to true and voice-call mode off, passing the caller's
	 * hardware-codec choice.
	 */
	public RtpManager(
			Context context, 
			IRtpExternalSendListener externalSendListener,
			IRtpFirstDataRecvListener rtpFirstDataRecvListener, 
			boolean enableEchoCancel,
			boolean hwcodec_use) {
		this(
			context, 
			externalSendListener, 
			rtpFirstDataRecvListener, 
			enableEchoCancel,
			true,
			hwcodec_use,
			false);
	}

	/**
	 * Delegates with nativeAudioUse set to true, passing the caller's hardware-codec and
	 * voice-call choices.
	 */
	public RtpManager(
			Context context, 
			IRtpExternalSendListener externalSendListener,
			IRtpFirstDataRecvListener rtpFirstDataRecvListener, 
			boolean enableEchoCancel,
			boolean hwcodec_use,
			boolean useVoiceCallMode) {
		this(
			context, 
			externalSendListener, 
			rtpFirstDataRecvListener, 
			enableEchoCancel,
			true,
			hwcodec_use,
			useVoiceCallMode);
	}

	/**
	 * Frees the native memory of a direct buffer immediately instead of waiting for garbage
	 * collection. A buffer that is not of class java.nio.DirectByteBuffer is treated as a view:
	 * its "att" field gives the underlying buffer. That buffer's cleaner() result is then invoked
	 * through reflection. Null and heap buffers are ignored, and any reflection failure is printed
	 * and swallowed, leaving the buffer to the garbage collector.
	 */
	public static void destroyBuffer(Buffer buffer) 
	{        
		if(buffer == null || !buffer.isDirect())
			return;
		
		try {
		    Buffer tmp;
		    if(!buffer.getClass().getName().equals("java.nio.DirectByteBuffer")) {
		        Field att = buffer.getClass().getDeclaredField("att");
		        att.setAccessible(true);
		        tmp = (Buffer)att.get(buffer);
		    } else {
		        tmp = buffer;
		    }
		    Method cleaner = tmp.getClass().getMethod("cleaner");
		    cleaner.setAccessible(true);
		    Object cret = cleaner.invoke(tmp);
		    
		    Method clean = cret.getClass().getMethod("clean");
		    clean.setAccessible(true);
		    clean.invoke(cret);
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the previous buffer, if any, before allocating a new direct one of the given size.
	 * The caller must drop its reference to the old buffer.
	 */
	public static ByteBuffer allocateByteBuffer(Buffer buffer, int size) 
	{     
		if ( buffer != null ) {
			destroyBuffer(buffer);
		}
		return ByteBuffer.allocateDirect(size);
	}
	
	/**
	 * Fills every channel slot with an empty RtpChannelMgr up front, so later code can index
	 * mRtpChannelMgr[0..2] without null checks. No native work happens here, because the engine
	 * handle comes only from createRtpManager.
	 */
	public RtpManager(
			Context context, 
			IRtpExternalSendListener externalSendListener,
			IRtpFirstDataRecvListener rtpFirstDataRecvListener, 
			boolean enableEchoCancel, 
			boolean nativeAudioUse,
			boolean hwcodec_use, 
			boolean useVoiceCallMode) {
		printLog("RtpManager. created. nativeAudioUse:"+nativeAudioUse+", hwCodecUse:"+hwcodec_use+", enableEchoCancel:"+enableEchoCancel+", useVoiceCallMode:"+useVoiceCallMode);
		
		mContext = context;
		mRtpChannelMgr = new RtpChannelMgr[MAX_RTP_CHANNEL_COUNT];
		for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i)
			mRtpChannelMgr[i] = new RtpChannelMgr();
		mIRtpExternalSendListener = externalSendListener;
		mIRtpFirstDataRecvListener = rtpFirstDataRecvListener;
		mNativeAudioUse = nativeAudioUse;
		mHWCodecUse = hwcodec_use;
		
		mEnableEchoCancel = enableEchoCancel;
		mUseVoiceCallMode = useVoiceCallMode;
		
		// The Handler is created with the constructing thread's looper. Every message below,
		// including the delayed retries, runs on that thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				    int channel_index;
					switch (msg.what) {
					// The payload is [channel, byte length] as built by the jni audio callbacks.
					case HANDLER_ON_RECV_FIRST_RTP_AUDIO: {
						ArrayList<Integer> p1 = (ArrayList<Integer>)msg.obj;
						channel_index = p1.get(0);
						int audio_len = p1.get(1);
						if(mIRtpFirstDataRecvListener != null) {
							mIRtpFirstDataRecvListener.onRecvFirstRtpAudio(channel_index, audio_len);
						}
						break;
					}
					// Adds the single hardware decoder view of a channel to the video parent. If
					// the parent has no width yet, the message is re-posted after 500 ms until
					// layout has happened.
					case HANDLER_ADD_DECODER: {
						printLog("HANDLER_ADD_DECODER");
						channel_index = msg.arg1;
						if (mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent==null) {
							printLog("HANDLER_ADD_DECODER. parent is null");
							break;
						}
						
						RelativeLayout.LayoutParams params;
						// The full-screen flag is cleared first, so the centered 4:3 box below is
						// what gets computed.
						mRtpChannelMgr[channel_index].mRtpStartVideoParam.mRendererFullScreen = false;
						
						if (mRtpChannelMgr[channel_index].mRtpStartVideoParam.mRendererFullScreen) {
							params =  new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
						} else {
							if (mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getWidth()<=0) {
								Message msg2 = new Message();
								msg2.what = HANDLER_ADD_DECODER;
								msg2.arg1 = channel_index;
								mHandler.sendMessageDelayed(msg2, 500);
								break;
							}
							
							// Fits a 4:3 box inside the parent and centers it. For a 1080x1920
							// parent, 1080/1.3333334 gives 809, which fits, so the box is 1080x809
							// with a top margin of (1920-809)/2 = 555. For a 1920x1080 parent,
							// 1439 is too tall, so the width becomes 1440 and the height 1079,
							// with a left margin of 240.
							int parent_width = mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getWidth();
							int parent_height = mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getHeight();
							
							int real_width = parent_width;
							if ( (int)(real_width/1.3333334f) > parent_height) {
								real_width = (int) (parent_height*1.3333334f);
							}
							int real_height;
							if ( (int)(real_width/1.3333334f) > parent_height) {
								real_height = parent_height;
							} else {
								real_height = (int) (real_width/1.3333334f);
							}
							
							params = new RelativeLayout.LayoutParams(real_width, real_height);
							params.setMargins((parent_width-real_width)/2, (parent_height-real_height)/2, 0, 0);
						}
						mRtpChannelMgr[channel_index].mMediaCodecDecoder.setLayoutParams(params);
						mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.addView(mRtpChannelMgr[channel_index].mMediaCodecDecoder);
						
						break;
					}
					// The payload is [new parent, preview render]. The render is detached from its
					// current parent first, because a view can be added to only one parent.
					case HANDLER_REMOVE_REPLACE_PREVIEW: {
						ArrayList<Object> objs4 = (ArrayList<Object>)msg.obj;
						RelativeLayout parent = (RelativeLayout)objs4.get(0);
						RenderDeviceGL rd = (RenderDeviceGL)objs4.get(1);
				    	rd.removeFromParent();
						parent.addView(rd);
						break;
					}
					// The decoder was already stopped and dropped from the list in
					// mixerUserChanged. Only the view removal is deferred to this thread.
					case HANDLER_REMOVE_DECODER_ME:
						((MediaCodecDecoder)msg.obj).removeFromParent();
						break;
					// The payload is [channel, width, height] from whichever video callback saw
					// the first frame.
					case HANDLER_ON_RECV_FIRST_RTP_VIDEO: {
						ArrayList<Integer> p2 = (ArrayList<Integer>)msg.obj;
						channel_index = p2.get(0);
						int frame_w = p2.get(1);
						int frame_h = p2.get(2);
						if(mIRtpFirstDataRecvListener != null) {
							mIRtpFirstDataRecvListener.onRecvFirstRtpVideo(channel_index, frame_w, frame_h);
						}
						break;
					}
					// Each of the three strings is a JSON array with one object per stream. Empty
					// strings, which jniRtpStatusInfo substitutes for null, are skipped. A
					// ParseException leaves that list empty, and the listener is still called with
					// all three lists.
					case HANDLER_ON_RECV_CALL_STATE_INFO:
						if (mIRtpCallStateListener!=null) {
							ArrayList<String> a = (ArrayList<String>)msg.obj;
							String audio = a.get(0);
							String video = a.get(1);
							String app = a.get(2);
							
							ArrayList<CallAudioStatus> audios = new ArrayList<>();
							if (audio!=null && audio.length()>0) {
								try {
									JSONArray array = (JSONArray) JSONValue.parseWithException(audio);
									for (int i = 0; i<array.size(); ++i)
									{
										// Audio and app entries read every numeric field with no
										// default. Video entries, by contrast, substitute "0" for
										// missing numeric keys.
										JSONObject obj = (JSONObject)array.get(i);
										CallAudioStatus caStat = new CallAudioStatus();
										caStat.mSendBandwidth = Float.parseFloat((String)obj.get("sendBandwidth"));
										caStat.mRecvBandwidth = Float.parseFloat((String)obj.get("recvBandwidth"));
										caStat.mRecvTotalPacket = Integer.parseInt((String)obj.get("recvTotalPacket"));
										caStat.mRecvLossPacket = Integer.parseInt((String)obj.get("recvLossPacket"));
										caStat.mRecvRateOfPacketLoss = Float.parseFloat((String)obj.get("recvRateOfPacketLoss"));
										caStat.mSendCodec = (String)obj.get("sendCodec");
										caStat.mRecvCodec = (String)obj.get("recvCodec");
										audios.add(caStat);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							
							ArrayList<CallVideoStatus> videos = new ArrayList<>();
							if (video!=null && video.length()>0) {
								try {
									JSONArray array = (JSONArray) JSONValue.parseWithException(video);
									for (int i = 0; i<array.size(); ++i)
									{
										JSONObject obj = (JSONObject)array.get(i);
										CallVideoStatus cvStat = new CallVideoStatus();
										cvStat.mSendBandwidth = Integer.parseInt((String)((obj.get("sendBandwidth")==null)?"0":obj.get("sendBandwidth")));
										cvStat.mRecvBandwidth = Integer.parseInt((String)((obj.get("recvBandwidth")==null)?"0":obj.get("recvBandwidth")));
										cvStat.mSendFramerate = Integer.parseInt((String)((obj.get("sendFramerate")==null)?"0":obj.get("sendFramerate")));
										cvStat.mRecvFramerate = Integer.parseInt((String)((obj.get("recvFramerate")==null)?"0":obj.get("recvFramerate")));
										cvStat.mSendSize = (String)obj.get("sendSize");
										cvStat.mRecvSize = (String)obj.get("recvSize");
										cvStat.mRecvTotalPacket = Integer.parseInt((String)((obj.get("recvTotalPacket")==null)?"0":obj.get("recvTotalPacket")));
										cvStat.mRecvLossPacket = Integer.parseInt((String)((obj.get("recvLossPacket")==null)?"0":obj.get("recvLossPacket")));
										cvStat.mRecvRateOfPacketLoss = Float.parseFloat((String)((obj.get("recvRateOfPacketLoss")==null)?"0":obj.get("recvRateOfPacketLoss")));
										cvStat.mSendCodec = (String)obj.get("sendCodec");
										cvStat.mRecvCodec = (String)obj.get("recvCodec");
										videos.add(cvStat);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							
							ArrayList<CallAppStatus> apps = new ArrayList<>();
							if (app!=null && app.length()>0) {
								try {
									JSONArray array = (JSONArray) JSONValue.parseWithException(app);
									for (int i = 0; i<array.size(); ++i)
									{
										JSONObject obj = (JSONObject)array.get(i);
										CallAppStatus caStat = new CallAppStatus();
										caStat.mSendBandwidth = Float.parseFloat((String)obj.get("sendBandwidth"));
										caStat.mRecvBandwidth = Float.parseFloat((String)obj.get("recvBandwidth"));
										caStat.mRecvTotalPacket = Integer.parseInt((String)obj.get("recvTotalPacket"));
										caStat.mRecvLossPacket = Integer.parseInt((String)obj.get("recvLossPacket"));
										caStat.mRecvRateOfPacketLoss = Float.parseFloat((String)obj.get("recvRateOfPacketLoss"));
										caStat.mSendCodec = (String)obj.get("sendCodec");
										caStat.mRecvCodec = (String)obj.get("recvCodec");
										apps.add(caStat);
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}

							mIRtpCallStateListener.onRecvCallState(audios, videos, apps);

						}
						break;
					// Lays out the per-user hardware decoders of a channel. The message re-posts
					// itself every 1000 ms until three things are true: the preview render has
					// been created, the parent has a height, and the camera exposes its render.
					// The slot of the local user gets the preview render instead of the decoder.
					case HANDLER_ARRANGE_MIXER_LAYOUT: {
						printLog("HANDLER_ARRANGE_MIXER_LAYOUT");
						channel_index = msg.arg1;
						if (mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent==null)
							break;
						boolean retry = false;
						if (!mRtpChannelMgr[channel_index].mPreviewRenderCreated || mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getHeight()<=0) {
							retry = true;
							printLog("HANDLER_ARRANGE_MIXER_LAYOUT. but preview render not created.");
						}
						final RenderDeviceGL rd = (mCameraDevice==null)?null:mCameraDevice.getPreviewRender();
						if (rd==null) {
							retry = true;
							printLog("HANDLER_ARRANGE_MIXER_LAYOUT. but preview render not created.");
						}
						if (retry) {
							Message msg2 = new Message();
							msg2.arg1 = channel_index;
							msg2.what = HANDLER_ARRANGE_MIXER_LAYOUT;
							mHandler.sendMessageDelayed(msg2, 1000);
							break;
						}
						RelativeLayout.LayoutParams params3;
						int parent_width = mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getWidth();
						int parent_height = mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.getHeight();
						// The number of tiles is the decoder count capped by the display count
						// from changeLayout. With 5 decoders and a display count of 3, the
						// three-tile layout is used.
						int siz3 = mRtpChannelMgr[channel_index].mMediaCodecDecoders.size();
						
						if ( siz3 > mRtpChannelMgr[channel_index].mMixerDisplayUserCount)
							siz3 = mRtpChannelMgr[channel_index].mMixerDisplayUserCount;
						
						printLog("HANDLER_ARRANGE_MIXER_LAYOUT. size:"+siz3);
						
						switch (siz3) {
						case 0:
						case 1: 
							break;
						// Two users are stacked as full-width halves. In a 1200-high parent, the
						// second tile starts 600 down.
						case 2:
							for (int i=0 ; i<2 ; i++) {
								params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, parent_height/2);
								if (i>0)
									params3.setMargins(0, parent_height/2, 0, 0);
								
								final MediaCodecDecoder d = mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(i);
								
								if (d.getUserIndex()==mMyUserIndex) {
									rd.setLayoutParams(params3);
								} else {
									d.setLayoutParams(params3);
								}
									
							}
							break;
						// One wide tile above two half-width tiles, inside the middle three
						// quarters of the height. In a 1000-high parent, top_margin is 125 and the
						// area is 750. The top tile is 500 high at y 125, and the bottom pair is
						// 250 high at y 625.
						case 3: {
							int top_margin = parent_height/8;
							int area_height = parent_height*3/4;
							
							MediaCodecDecoder d = mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(0);
							params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, area_height*2/3);
							params3.setMargins(0, top_margin, 0, 0);
							if (d.getUserIndex()==mMyUserIndex) {
								rd.setLayoutParams(params3);
							} else {
								d.setLayoutParams(params3);
							}
							
							d = mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(1);
							params3 = new RelativeLayout.LayoutParams(parent_width/2, area_height*1/3);
							params3.setMargins(0, area_height*2/3+top_margin, 0, 0);
							if (d.getUserIndex()==mMyUserIndex) {
								rd.setLayoutParams(params3);
							} else {
								d.setLayoutParams(params3);
							}
							
							d = mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(2);
							params3 = new RelativeLayout.LayoutParams(parent_width/2, area_height*1/3);
							params3.setMargins(parent_width/2, area_height*2/3+top_margin, 0, 0);
							if (d.getUserIndex()==mMyUserIndex) {
								rd.setLayoutParams(params3);
							} else {
								d.setLayoutParams(params3);
							}
							
							for (int i=3 ; i<siz3 ; i++) {
								mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(i).stop();
							}
							break;
						}
						// The grid sits in a centered 4:3 box. For an 800x1200 parent, the box is
						// 800x599 with margin_h 300, so the cells are 400x299 at x 0 and 400 and
						// at y 300 and 599.
						default: {
							// 2x2 grid; decoders beyond the fourth are stopped
							int real_width = parent_width;
							if ( (int)(real_width/1.3333334f) > parent_height) 
								real_width = (int) (parent_height*1.3333334f);
							int real_height;
							if ( (int)(real_width/1.3333334f) > parent_height) 
								real_height = parent_height;
							else
								real_height = (int) (real_width/1.3333334f);
							int margin_h = (parent_height-real_height)/2;
							
							MediaCodecDecoder d;
							int it = 0;
							for (int y=0 ; y<2 ; y++) {
								for (int x=0 ; x<2 ; x++) {
									d = mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(it);
									params3 = new RelativeLayout.LayoutParams(real_width/2, real_height/2);
									params3.setMargins(real_width/2*x, real_height/2*y+margin_h , 0, 0);
									if (d.getUserIndex()==mMyUserIndex) {
										rd.setLayoutParams(params3);
									} else {
										d.setLayoutParams(params3);
									}
									++it;
								}
							}
								
							for (int i=it ; i<siz3 ; i++) {
								mRtpChannelMgr[channel_index].mMediaCodecDecoders.get(i).stop();
							}
							break;
						}
						}
						break;
					}
					// Posted by restartCamera. The camera is rebuilt from the saved
					// mRtpStartPreviewParam, because createCameraDevice reuses the stored
					// parameters when given null or the same object.
					case HANDLER_RESTART_CAMERA:
						if (mCameraDevice != null) {
							mCameraDevice.stopCamera();
							mCameraDevice = null;
						}
						createCameraDevice(mRtpStartPreviewParam);
						break;
					default:
						break;
					}
			}
		};
	}

	/**
	 * Frees every pooled buffer, including any still marked in use, and empties the pool. Buffers
	 * that were handed out must not be used after stopRtp.
	 */
	private void destroyRenderBuffer() {
		printLog("@#@# destroyRenderBuffer");
		synchronized (mBufferMgr) {
			for (BufferMgr rb : mBufferMgr) {
				destroyBuffer(rb.mByteBuffer);
			}
			mBufferMgr.clear();
		}
	}
	
	/**
	 * Hands out the first pooled buffer not in use, or grows the pool. Each new buffer holds
	 * 1920*1080*3/2+1 = 3,110,401 bytes. The same ByteBuffer object is returned on reuse, and
	 * freeRenderBuffer finds it by identity.
	 */
	public ByteBuffer allocateRenderBuffer() {
		printLog("@#@# allocateRenderBuffer");
		ByteBuffer bb = null;
		synchronized (mBufferMgr) {
			for (BufferMgr rb : mBufferMgr) {
				if (rb.mUse==false) {
					rb.mUse = true;
					bb = rb.mByteBuffer;
					break;
				}
			}
			
			if (bb==null) {
				BufferMgr rb = new BufferMgr();
				rb.mUse = true;
				rb.mByteBuffer = ByteBuffer.allocateDirect(1920*1080*3/2+1);
				mBufferMgr.add(rb);
				bb = rb.mByteBuffer;
			}
		}
		return bb;
	}

	/**
	 * Matches by reference, not content, so only a buffer obtained from allocateRenderBuffer is
	 * returned to the pool. Any other buffer is ignored.
	 */
	public void freeRenderBuffer(ByteBuffer bb) {
		printLog("@#@# freeRenderBuffer");
		synchronized (mBufferMgr) {
			for (BufferMgr rb : mBufferMgr) {
				if (rb.mByteBuffer==bb) {
					rb.mUse = false;
					break;
				}
			}
		}
	}
	
	/**
	 * Creating a second engine without deleteRtpManager throws. The pause flags are reset because
	 * they describe the new engine. An orientation set before creation is replayed here, since the
	 * setters could not reach the engine earlier.
	 */
	public void createRtpManager()  throws Exception{
		if (mRtpHandler != 0)
			throw new Exception("createRtpManager. Already been created");

		RtpDbgMsg.printDbgMsg(8192, "createRtpManager. mEnableEchoCancel:"+mEnableEchoCancel);
		
		mRtpHandler = nativeCreateRtpHandler();
		mIsPausedRecvVideo = false;
		mIsPausedSendAudio = false;
		mIsPausedRecvAudio = false;
		
		if (mOrientation > 0)
			nativeSetOrientation(mRtpHandler, mOrientation);
		else if (mOrientationDegree > 0)
			nativeSetOrientationDegree(mRtpHandler, mOrientationDegree);

		// Echo cancelling on channel 0 is turned on only for the loudspeaker route. Later route
		// changes are handled by the headset broadcast timer.
		if (mEnableEchoCancel)
		{
			if (mAudioDeviceMode == AUDIO_DEVICE_MODE_SPEAKER)
				nativeSetEnableEchoCancel(mRtpHandler, 0, true);
			else
				nativeSetEnableEchoCancel(mRtpHandler, 0, false);
		}

		RtpDbgMsg.printDbgMsg(8192, "Device MODEL Name is " + android.os.Build.MODEL);
		// Gives the earpiece/headset route a mic offset of 1, which setMicVolume adds to the user
		// value.
		mMicVolumeOnEar = 1;
	}

	/**
	 * Stops the camera before releasing the engine. The field is zeroed before the native delete,
	 * so calls made during or after deletion see no engine.
	 */
	public void deleteRtpManager() {
		RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. try.");
		
		if (mCameraDevice != null) {
			mCameraDevice.stopCamera();
			mCameraDevice = null;
		}
		
		if (mRtpHandler != 0) {
			int h = mRtpHandler;
			mRtpHandler = 0;
			nativeDeleteRtpHandler(h);
		}
		
		RtpDbgMsg.printDbgMsg(8192, "deleteRtpManager. done.");
	}

	
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////
	/////// PREVIEW
	///////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean startPreview(RtpStartPreviewParam pp) throws Exception {
		
		// A camera that already exists is left untouched, and the method returns false. The first
		// call creates the camera and stores pp as the parameters used for later restarts.
		boolean rc = false;
		if (mRtpHandler == 0)
			throw new Exception("startPreview. handler not prepared. createRtpManager call first.");
		
		if (mCameraDevice != null) {
			RtpDbgMsg.printDbgErrMsg(8192, "startPreview. already been started.");
		} else {
			RtpDbgMsg.printDbgMsg(8192, "startPreview. frameRate:"+pp.mFrameRate+", fullScreen:"+pp.mPreviewFullScreen);
			rc = createCameraDevice(pp);
        }
		return rc;
	}
	
	/**
	 * Unlike hidePreview, this throws when no camera exists. It attaches or detaches the preview
	 * view rather than changing its visibility.
	 */
	public void addPreview(boolean add) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("addPreview. handler not prepared. createRtpManager call first.");
		
		if (mCameraDevice==null)
			throw new Exception("addPreview. no camera device created.");
		
		RtpDbgMsg.printDbgMsg(4096, "addPreview. add:"+add);
		if (add) {
			mCameraDevice.addPreviewFromView();
		}
		else {
			mCameraDevice.removePreviewFromView();
		}
	}

	/**
	 * Changes the visibility of the existing preview. Without a camera it does nothing after the
	 * handler check.
	 */
	public void hidePreview(boolean hide) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("hidePreview. handler not prepared. createRtpManager call first.");
		
		RtpDbgMsg.printDbgMsg(4096, "hidePreview. hide:"+hide);
		if (mCameraDevice!=null) {
			if (hide)
				mCameraDevice.hidePreview();
			else
				mCameraDevice.showPreview();
		}
	}

	public void disableCutImage(boolean disable) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("disableCutImage. handler not prepared. createRtpManager call first.");
		
		RtpDbgMsg.printDbgMsg(4096, "disableCutImage. disable:"+disable);
		if (mCameraDevice!=null)
			mCameraDevice.disableCutImage(disable);
	}

	/**
	 * Lists preview sizes of one camera in ascending width order, optionally cropped to an aspect
	 * ratio. The camera is opened only to read its parameters and is released before returning.
	 */
	public List<Camera.Size> getCameraTable(boolean frontCamera, int ratioWidth, int ratioHeight) throws Exception {
		Camera camera = null;
		if (frontCamera)
			camera = Camera.open(1);
		if (camera == null)
			camera = Camera.open(0);
		if (camera == null)
			throw new Exception("execStartPreview. Cannot open the camera.");
		
		ArrayList<Camera.Size> sizes = new ArrayList<>();
		List<Camera.Size> supported = camera.getParameters().getSupportedPreviewSizes();
		Camera.Size first = supported.get(0);
		Camera.Size last = supported.get(supported.size()-1);
		for (int i = 0; i<supported.size(); ++i) {
			// list the sizes in ascending order
			Camera.Size s;
			// The supported list may be in either order. Comparing the first and last widths
			// decides whether to read it forward or backward.
			if (first.width < last.width)
				s = supported.get(i);
			else
				s = supported.get(supported.size()-1-i);
			
			// fit the size into the requested aspect ratio
			if (ratioWidth >= 0 && ratioHeight > 0) {
				int w = s.width;
				int h = s.width*ratioHeight/ratioWidth;
				if (h > s.height) {
					w = s.height*ratioWidth/ratioHeight;
					h = s.height;
				}
				s.width = w;
				s.height = h;
			}
			sizes.add(s);
		}
		camera.release();
		return sizes;
	}

	/**
	 * Tears down only channel 0: it stops the engine's stream, clears the saved audio and video
	 * parameters, and stops the Java audio device, the camera and the video decoder. The preview
	 * parameters are dropped when they carry a parent, so a later restart has nothing to recreate.
	 * It always returns true.
	 */
	public boolean stopStream() {
		printLog("stopStream. trying");
		if (mRtpHandler!=0)
			nativeStopStream(mRtpHandler);
		mRtpChannelMgr[0].mRtpStartAudioParam = null;
		mRtpChannelMgr[0].mRtpStartVideoParam = null;
		if (mRtpChannelMgr[0].mAudioDevice != null) {
			mRtpChannelMgr[0].mAudioDevice.stopAudioMic();
			mRtpChannelMgr[0].mAudioDevice.stopAudioSpk();
			mRtpChannelMgr[0].mAudioDevice = null;
		}
		if (mRtpStartPreviewParam != null && mRtpStartPreviewParam.mParent != null) {
			mRtpStartPreviewParam = null;
		}
		
		if (mCameraDevice != null) {
			mCameraDevice.stopCamera();
			mCameraDevice = null;
		}
		if (mRtpChannelMgr[0].mVideoDevice != null) {
			mRtpChannelMgr[0].mVideoDevice.stopDec();
			mRtpChannelMgr[0].mVideoDevice = null;
		}
		mIMediaStream = null;
		printLog("stopStream. done");
		return true;
	}
	
	/**
	 * Shutdown order: native stop, the channel 0 teardown, then app, audio and video. Each
	 * stopRtp* helper throws when the handler is 0. That exception is printed, and it skips the
	 * remaining helpers in the try block. The render buffers are freed last.
	 */
	public boolean stopRtp() {
		printLog("stopRtp. trying");
		if (mRtpHandler!=0)
			nativeStopRtp(mRtpHandler);
		stopStream();
		try {
			stopRtpApp();
			stopRtpAudio();
			stopRtpVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		destroyRenderBuffer();
		printLog("stopRtp. done");
		return true;
	}

	/**
	 * Forwards the engine's media-closed event to the IMediaStream registered by startMediaStream,
	 * if there is one.
	 */
	public void jniClosedMedia() {
		if (mIMediaStream!=null)
			mIMediaStream.onClosedMedia();
	}
	
	/**
	 * Needs channel 0 to have a Java audio device or video device. The channel 0 audio sample
	 * rate, or -1 when no audio parameters are stored, fills the native sampleRate argument, and
	 * the caller's sampleRate fills the final argument.
	 */
	public boolean startMediaStream(String path, boolean loop, int sampleRate, IMediaStream parent) throws Exception { 
		boolean rc = false;
		if (mRtpHandler == 0)
			throw new Exception("startMediaStream. handler not prepared. createRtpManager call first.");
		
		if (mRtpChannelMgr[0].mAudioDevice == null && mRtpChannelMgr[0].mVideoDevice == null)
			throw new Exception("startMediaStream. Audio and Video not started.");
		
		mIMediaStream = parent;
		rc = nativeStartMediaStream(mRtpHandler, path, loop, (mRtpChannelMgr[0].mRtpStartAudioParam==null)?-1:mRtpChannelMgr[0].mRtpStartAudioParam.mSampleRate, sampleRate); 
		return rc;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////
	//////
	///// RTP 시작/중지
	//////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean startRtpAudio(RtpStartAudioParam b) throws Exception {
		return startRtpAudio(0, b);
	}
	
	/**
	 * A slot that already has a Java audio device returns false without restarting. The order is:
	 * store the parameters, set the audio mode, detect headsets, route the audio, create the Java
	 * device (channel 0 only), start the native stream, then register the plug receiver once.
	 */
	public boolean startRtpAudio(int ci, RtpStartAudioParam b) throws Exception {
		boolean rc = false;
		
		if (mRtpHandler == 0)
			throw new Exception("startRtpAudio. handler not prepared. createRtpManager call first.");
		
		if (ci >= MAX_RTP_CHANNEL_COUNT) {
			printLog("startRtpAudio. channel is invalid");
			return rc;
		}
		
		if ( mRtpChannelMgr[ci].mAudioDevice != null)
			return rc;
		
		RtpDbgMsg.printDbgMsg(8192, "startRtpAudio [" + ci + "]");
		RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + b.mLocalRtpPort);
		RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + b.mLocalRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + b.mPeerAddress + ", peerRtpPort:" + b.mPeerRtpPort + ", peerRtcpPort:" + b.mPeerRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    enc:" + b.mEnableEnc + ", dec:" + b.mEnableDec);
		RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + b.mTransportMode);

		mRtpChannelMgr[ci].mRtpStartAudioParam = b;
		
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		if (mUseVoiceCallMode == true)
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		else
			audioManager.setMode(AudioManager.MODE_NORMAL);
		
		// The Bluetooth flag is updated only when an adapter exists and is enabled. Otherwise it
		// keeps its previous value. Profiles are checked in the order HEADSET, A2DP, HEALTH.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
		{
			int bHealth = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			int bA2DP = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			int bHeadset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			if (bHeadset == BluetoothProfile.STATE_CONNECTED)
			{
				mBluetoothHeadsetConnected = true;
				RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Hands free HEADSET connected.");
			}
			else if (bA2DP == BluetoothProfile.STATE_CONNECTED)
			{
				mBluetoothHeadsetConnected = true;
				RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. A2DP HEADSET connected.");
			}
			else if (bHealth == BluetoothProfile.STATE_CONNECTED)
			{
				mBluetoothHeadsetConnected = true;
				RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Health HEADSET connected.");
			}
			else
			{
				mBluetoothHeadsetConnected = false;
				RtpDbgMsg.printDbgMsg(8192, "BluetoothProfile. Not found HEADSET.");
			}			
		}
		else
		{
			RtpDbgMsg.printDbgMsg(8192, "Bluetooth disabled.");			
		}
		
		// Route priority is wired headset, then Bluetooth SCO, then loudspeaker. This initial
		// choice does not change mAudioDeviceMode; only the broadcast timer does.
		if (audioManager.isWiredHeadsetOn())
		{
			RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Wired Headset");
			audioManager.setSpeakerphoneOn(false);
			mWiredHeadsetConnected = true;
		}
		else if (mBluetoothHeadsetConnected == true)
		{
			RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Bluetooth Headset");			
			audioManager.setBluetoothScoOn(true);
			audioManager.startBluetoothSco();
		}
		else
		{
			RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Device Speaker");
			audioManager.setSpeakerphoneOn(true);
			mWiredHeadsetConnected = false;
		}
		
		// The Java AudioDevice is used only on channel 0 and only when the engine does its own
		// audio I/O is off. With native audio, or on other channels, no Java device is created and
		// the slot's device stays null.
		if (ci == 0 && mNativeAudioUse == false) {
			if (b!=null && (b.mEnableEnc || b.mEnableDec)) {
				mRtpChannelMgr[ci].mAudioDevice = new AudioDevice(this, b.mPTime, b.mSampleRate, mUseVoiceCallMode);
				if (b.mEnableEnc) {
					mRtpChannelMgr[ci].mAudioDevice.startAudioMic();
				}
				if (b.mEnableDec) {
					mRtpChannelMgr[ci].mAudioDevice.startAudioSpk();
				}
				
			}
		}
		
		nativeStartRtpAudio(mRtpHandler, ci, mNativeAudioUse, b.mLoopback, b.mCodecType, b.mSampleRate, b.mPayloadIndex, b.mDtmfPayloadType, b.mPTime, 
				b.mLocalRtpPort, b.mLocalRtcpPort, b.mPeerRtpPort, b.mPeerRtcpPort, b.mPeerAddress, b.mKeepAliveTime, b.mHolePunchingUse, b.mEnableEnc, b.mEnableDec,
				b.mExternalMode, b.mExternalRtp, b.mExternalRtcp, b.mMvConfigUse, b.mUsePacketReordering, b.mTransportMode,
				b.mSendSSRC, b.mDisableWhiteNoise,
				b.mRtcpSenderReportDuration, b.mRtcpReceiverReportDuration, mUseVoiceCallMode);
		
		mRtpChannelMgr[ci].mStartedAudio = true;
		
		// One receiver serves every channel. It is registered on the first audio start and
		// unregistered in stopRtpAudio.
		if (mHeadsetPlugin == null) 
		{
			final BroadcastReceiver hp = new BroadcastReceiver() 
			{
				private Timer mTimer = null;
				
				@Override    
				public void onReceive(Context context, Intent intent) 
				{
					RtpDbgMsg.printDbgMsg(8192, "BroadcastReceiver:"+intent);
					if (intent.getAction().equalsIgnoreCase(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
					{
						int i = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
						if (i == BluetoothProfile.STATE_DISCONNECTED)
						{
							RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset disconnected");
							mBluetoothHeadsetConnected = false;
						}
						else if (i == BluetoothProfile.STATE_CONNECTED)
						{
							RtpDbgMsg.printDbgMsg(8192, "BlueTooth Headset connected");
							mBluetoothHeadsetConnected = true;
						}
		           	}
					
					if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) 
					{   
						if (intent.hasExtra("state")) 
						{  
							if (intent.getIntExtra("state", 0) == 0) 
							{  
								RtpDbgMsg.printDbgMsg(8192, "Headset plugged out");
								mWiredHeadsetConnected = false;
							} 
	                     
							else if (intent.getIntExtra("state", 0) == 1) 
							{ 
								RtpDbgMsg.printDbgMsg(8192, "Headset plugged in");
								mWiredHeadsetConnected = true;
							}
		           		}
					}
							
					// Cancelling the pending timer collapses a burst of plug or connection
					// broadcasts into a single route update, run 1000 ms after the last one.
					if (mTimer != null) 
					{
						mTimer.cancel();
						mTimer = null;
					}
					
					// apply the new audio route after a short delay
					final Timer timer = new Timer();
					mTimer = timer;
					mTimer.schedule(new TimerTask() 
					{
						
						@Override
						public void run() 
						{	
							try 
							{
								RtpDbgMsg.printDbgMsg(8192, "AudioDevice update timer enter.");
				
								String mode = null;
								
								AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
								
								if (mUseVoiceCallMode == true)
									audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
								else
									audioManager.setMode(AudioManager.MODE_NORMAL);
								
								// Repeats the wired, Bluetooth, speaker priority of startRtpAudio.
								// It also records mAudioDeviceMode and switches channel 0 echo
								// cancelling: off for a wired headset, on for the speaker, and
								// unchanged for Bluetooth.
								if (mWiredHeadsetConnected) 
								{
									mode = "AUDIO_DEVICE_MODE_WIRED_HEADSET";
									mAudioDeviceMode = AUDIO_DEVICE_MODE_WIRED_HEADSET;
									if (audioManager.isBluetoothScoOn()) 
									{
										audioManager.setBluetoothScoOn(false);
										audioManager.stopBluetoothSco();
									}
									audioManager.setSpeakerphoneOn(false);
									if (mEnableEchoCancel) 
									{
										nativeSetEnableEchoCancel(mRtpHandler, 0, false);
									}
								} 
								else if (mBluetoothHeadsetConnected) 
								{
									mode = "AUDIO_DEVICE_MODE_BLUETOOTH_SCO";
									mAudioDeviceMode = AUDIO_DEVICE_MODE_BLUETOOTH_SCO;
									audioManager.setBluetoothScoOn(true);
									audioManager.startBluetoothSco();
								} 
								else 
								{
									mode = "AUDIO_DEVICE_MODE_SPEAKER";
									mAudioDeviceMode = AUDIO_DEVICE_MODE_SPEAKER;
									if (audioManager.isBluetoothScoOn()) 
									{
										audioManager.setBluetoothScoOn(false);
										audioManager.stopBluetoothSco();
									}
									audioManager.setSpeakerphoneOn(true);
									if (mEnableEchoCancel) 
									{
										nativeSetEnableEchoCancel(mRtpHandler, 0, true);
									}
								}
								
								RtpDbgMsg.printDbgMsg(8192, "AudioDeviceMode:" + mode + ", WiredHeadsetConnected:" + mWiredHeadsetConnected + ", BluetoothHeadsetConnected:" + mBluetoothHeadsetConnected);
									
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
							finally 
							{
								// The timer clears itself once its single task has run, so the
								// next broadcast starts from a null mTimer unless a newer timer
								// has already replaced it.
								timer.cancel();
								if (mTimer == timer) 
								{
									mTimer = null;
								}
							}
						}
					}, 1000);
				}
			};
			
			// mHeadsetPlugin is set only after registration succeeds. A failed registration leaves
			// it null, so the next startRtpAudio tries again.
			try 
			{
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_HEADSET_PLUG);
				filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
				mContext.registerReceiver(hp, filter);
				RtpDbgMsg.printDbgMsg(8192, "registerReceiver to plug mode change.");
				mHeadsetPlugin = hp;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		RtpDbgMsg.printDbgMsg(8192, "startRtpAudio. Done.");
		rc = true;
		return rc;
	}

	public boolean startRtpVideo(RtpStartVideoParam p) throws Exception {
		return startRtpVideo(0, p, null);
	}
	
	/**
	 * A slot that already has a Java video device returns false. The frame rate comes from the
	 * preview parameters, or 15 before startPreview. That rate is also given to the camera encoder
	 * when a camera exists.
	 */
	public boolean startRtpVideo(int ci, RtpStartVideoParam b, IRequestIFrameListener l) throws Exception {
		boolean rc = false;
		if (mRtpHandler == 0)
			throw new Exception("startRtpVideo. handler not prepared. createRtpManager call first.");
		
		if (ci >= MAX_RTP_CHANNEL_COUNT) {
			printLog("startRtpVideo. channel is invalid");
			return rc;
		}
		
		if ( mRtpChannelMgr[ci].mVideoDevice != null) {
			RtpDbgMsg.printDbgErrMsg(8192, "startRtpVideo["+ci+"]. already been started.");
			return rc;
		}
		
		// Each call replaces the single key-frame listener. The one-argument overload passes null,
		// which turns off jniOnRequestKeyFrame forwarding.
		mIRequestIFrameListener = l;
		
		mNoVideoMix = b.mNoVideoMix;
		int frameRate;
		if (mRtpStartPreviewParam != null)
			frameRate = mRtpStartPreviewParam.mFrameRate;
		else
			frameRate = 15;
			
		RtpDbgMsg.printDbgMsg(8192, "startRtpVideo");
		RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + b.mLocalRtpPort + ", localRtcpPort:" + b.mLocalRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + b.mPeerAddress + ", peerRtpPort:" + b.mPeerRtpPort + ", peerRtcpPort:" + b.mPeerRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    frameRate:" + frameRate + ", packet reordring:" + b.mUsePacketReordering);
		RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + b.mTransportMode);
		RtpDbgMsg.printDbgMsg(8192, "    fixEncSize:" + b.mFixEncSize);

		nativeSetRtpFrameRate(mRtpHandler, frameRate);
		nativeStartRtpVideo(mRtpHandler, ci, b.mLoopback, b.mCodecType, b.mClockRate, b.mPayloadIndex, b.mLocalRtpPort, b.mLocalRtcpPort, b.mPeerRtpPort, 
				b.mPeerRtcpPort, b.mPeerAddress, b.mPacketizationMode, b.mSearchKeyFrameInPacketLoss, b.mKeepAliveTimeout, b.mHolePunching, b.mGopPeriod, b.mBitrate,
				b.mDecRotateDegree, b.mSpropParameterSets, b.mEnableEnc, b.mEnableDec, b.mExternalMode, 
				b.mExternalRtp, b.mExternalRtcp, b.mUsePacketReordering, b.mTransportMode, b.mKeyFrameRequestInterval, b.mRtcpSenderReportDuration, b.mRtcpReceiverReportDuration, b.mFixEncSize);
		if (mCameraDevice != null) {
			mCameraDevice.startEncoder(frameRate);
			if (mHWCodecUse)
				mCameraDevice.showPreview();
		}
		
		mRtpChannelMgr[ci].mRtpStartVideoParam = b;
		
		// A software VideoDevice is created only when the hardware codec is off, a parent view is
		// given and mixing is allowed. With the hardware codec, decoding views come from
		// createVideoMixer and mixerUserChanged instead.
		if (b!=null && b.mParent != null && mHWCodecUse == false) {
			if (mNoVideoMix==false) {
				mRtpChannelMgr[ci].mVideoDevice = new VideoDevice(this, ci, mRtpHandler, mContext, b.mParent, b.mRotateDegree, b.mRendererFullScreen);
				
				mRtpChannelMgr[ci].mKeepDecSizeRatio = !b.mRendererFullScreen;
				mRtpChannelMgr[ci].mVideoDevice.setKeepDecSizeRatio(mRtpChannelMgr[ci].mKeepDecSizeRatio);
				mRtpChannelMgr[ci].mVideoDevice.startDec();
			}
		}
		
		if (b!=null && b.mPauseEnc) {
			if (mCameraDevice != null) {
				mCameraDevice.setPauseEnc(true);
			}
		}
		
		mRtpChannelMgr[ci].mStartedVideo = true;
		
		RtpDbgMsg.printDbgMsg(8192, "startRtpVideo. Done.");
		rc = true;
		return rc;
	}

	/**
	 * Starts an application-data stream with no duplicate-start check. The slot's 8192-byte direct
	 * buffer and the matching byte array are allocated once and reused. Their address is passed to
	 * the engine on every start, because stopRtpVideo frees the buffer and a later start must
	 * allocate and register a new one.
	 */
	public boolean startRtpApp(int ci, RtpStartAppParam b) throws Exception  {
		boolean rc = false;
		if (mRtpHandler == 0)
			throw new Exception("startRtpApp. handler not prepared. createRtpManager call first.");
		
		if (ci >= MAX_RTP_CHANNEL_COUNT) {
			printLog("startRtpAudio. channel is invalid");
			return rc;
		}
		
		RtpDbgMsg.printDbgMsg(8192, "startRtpApp ["+ci+"]");
		RtpDbgMsg.printDbgMsg(8192, "    localRtpPort:" + b.mLocalRtpPort);
		RtpDbgMsg.printDbgMsg(8192, "    localRtcpPort:" + b.mLocalRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    peerAddr:" + b.mPeerAddress + ", peerRtpPort:" + b.mPeerRtpPort + ", peerRtcpPort:" + b.mPeerRtcpPort);
		RtpDbgMsg.printDbgMsg(8192, "    transportMode:" + b.mTransportMode);

		mRtpChannelMgr[ci].mRtpStartAppParam = b;

		nativeStartRtpApp(mRtpHandler, ci, b.mCodecType, b.mSampleRate, b.mPayloadIndex, 
				b.mLocalRtpPort, b.mLocalRtcpPort, b.mPeerRtpPort, b.mPeerRtcpPort, b.mPeerAddress, b.mKeepAliveTimeout, b.mHolePunchingUse,
				b.mExternalMode, b.mExternalRtp, b.mExternalRtcp, b.mUsePacketReordering, b.mTransportMode,
				b.mRtcpSenderReportDuration, b.mRtcpReceiverReportDuration);
		
		if (mRtpChannelMgr[ci].mRtpAppBuffer == null) {
			mRtpChannelMgr[ci].mRtpAppBuffer = allocateByteBuffer(mRtpChannelMgr[ci].mRtpAppBuffer, 8192);
			mRtpChannelMgr[ci].mRtpAppData = new byte[mRtpChannelMgr[ci].mRtpAppBuffer.capacity()];
		}
		
		// set buffer address
		nativeSetRtpAppPtr(mRtpHandler, ci, mRtpChannelMgr[ci].mRtpAppBuffer, mRtpChannelMgr[ci].mRtpAppBuffer.capacity());
		
		mRtpChannelMgr[ci].mStartedApp = true;
		
		rc = true;
		
		return rc;
	}

	/**
	 * Starts the periodic statistics that arrive through jniRtpStatusInfo and reach
	 * mIRtpCallStateListener as parsed lists.
	 */
	public void startRtpStatusInfo() throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("startRtpStatusInfo. handler not prepared. createRtpManager call first.");

		nativeStartRtpStatusInfo(mRtpHandler);
	}

	public void stopRtpStatusInfo() throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("stopRtpStatusInfo. handler not prepared. createRtpManager call first.");

		nativeStopRtpStatusInfo(mRtpHandler);
	}
	
	
	/**
	 * Always uses channel 0 and does not check the handler.
	 */
	public void putExternalSendData(byte externalId, byte []data) {
		nativePutExternalSendData(mRtpHandler, 0, externalId, data);
	}
	
	public void sendRtpApp(int channel_index, byte[] data, int data_len) {
		if (mRtpHandler == 0) {
			printLog("sendRtpApp. handler not prepared. createRtpManager call first.");
			return;
		}
		nativeSendRtpApp(mRtpHandler, channel_index, data, data_len);
	}
	
	/**
	 * Stops audio on every slot, not just one, and marks them all as not started. It then
	 * unregisters the plug receiver, returns the system audio mode to normal and ends Bluetooth
	 * SCO if it was on.
	 */
	private void stopRtpAudio() throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("stopRtpAudio. handler not prepared. createRtpManager call first.");
		
		RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. trying");
		
		nativeStopRtpAudio(mRtpHandler);
		
		for(int i=0 ; i<MAX_RTP_CHANNEL_COUNT ; i++) {
			if ( mRtpChannelMgr[i].mAudioDevice != null) {
				mRtpChannelMgr[i].mAudioDevice.stopAudioMic();
				mRtpChannelMgr[i].mAudioDevice.stopAudioSpk();
				mRtpChannelMgr[i].mAudioDevice = null;
			}
			mRtpChannelMgr[i].mStartedAudio = false;
		}
		
		// unregister the headset plug receiver.
		if (mHeadsetPlugin != null) 
		{
			BroadcastReceiver temp = mHeadsetPlugin;
			mHeadsetPlugin = null;
			try 
			{
				RtpDbgMsg.printDbgMsg(8192, "unregisterReceiver to plug mode change.");
				mContext.unregisterReceiver(temp);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (audioManager.isBluetoothScoOn()) 
		{
			audioManager.setBluetoothScoOn(false);
			audioManager.stopBluetoothSco();
		}
		
		RtpDbgMsg.printDbgMsg(8192, "stopRtpAudio. done");
	}
	
	private void stopRtpVideo() throws Exception {
		if (mRtpHandler == 0) {
			throw new Exception("stopRtpVideo. handler not prepared. createRtpManager call first.");
		}
		RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. trying");

		// The camera view is removed from the preview parent and that parent is forgotten, so a
		// camera restart has no view to attach to until new preview parameters are given.
		if (mRtpStartPreviewParam != null) {
			if (mRtpStartPreviewParam.mParent!=null) {
				if (mCameraDevice!=null)
					mRtpStartPreviewParam.mParent.removeView(mCameraDevice);
				mRtpStartPreviewParam.mParent = null;
			}
		}
		if (mCameraDevice != null) {
			mCameraDevice.stopCamera();
			mCameraDevice = null;
		}
		
		// Stops every decoder object of every slot before the native video stop. The per-user
		// decoders are also detached from their parent views.
		for (int ci = 0; ci<MAX_RTP_CHANNEL_COUNT; ++ci) {
			
			if (mRtpChannelMgr[ci].mMediaCodecDecoders != null) {
				for (MediaCodecDecoder d : mRtpChannelMgr[ci].mMediaCodecDecoders) {
					d.stop();
					d.removeFromParent();
				}
			}
			
			if (mRtpChannelMgr[ci].mMediaCodecDecoder != null) {
				mRtpChannelMgr[ci].mMediaCodecDecoder.stop();
				mRtpChannelMgr[ci].mMediaCodecDecoder.removeFromParent();
			}
			
	        if( mRtpChannelMgr[ci].mVideoDevice != null ) {
				mRtpChannelMgr[ci].mVideoDevice.stopDec();
				mRtpChannelMgr[ci].mVideoDevice = null;
				mRtpChannelMgr[ci].mStartedVideo = false;
			}
	        
			if (mRtpChannelMgr[ci].mMediaCodecDecoder != null) {
		        mRtpChannelMgr[ci].mMediaCodecDecoder.stop();
				mRtpChannelMgr[ci].mMediaCodecDecoder = null;
			}

		}
		nativeStopRtpVideo(mRtpHandler);
		
		// Application buffers are freed here, not in stopRtpApp, after the native video stop.
		// stopRtp relies on the order app, audio, video, so the engine has already stopped using
		// them.
		for (int ci = 0; ci<MAX_RTP_CHANNEL_COUNT; ++ci) {
			destroyBuffer(mRtpChannelMgr[ci].mRtpAppBuffer);
			mRtpChannelMgr[ci].mRtpAppBuffer = null;
		}
		
		RtpDbgMsg.printDbgMsg(8192, "stopRtpVideo. done");
	}
	
	/**
	 * Stops the native app streams and clears the started flag of every slot. The buffers are left
	 * for stopRtpVideo to free.
	 */
	private void stopRtpApp() throws Exception {
		if (mRtpHandler == 0) {
			throw new Exception("stopRtpApp. handler not prepared. createRtpManager call first.");
		}
		
		RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. trying");
		
		nativeStopRtpApp(mRtpHandler);
		
		for (int i =0; i<MAX_RTP_CHANNEL_COUNT; ++i)
			mRtpChannelMgr[i].mStartedApp = false;
		
		RtpDbgMsg.printDbgMsg(8192, "stopRtpApp. done");
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////
	//////
	///// 그외 외부 임무 수행.
	//////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void setOnIRtpCallStateListener(IRtpCallStateListener l) {
		mIRtpCallStateListener = l;
	}

	public void setMediaRecvListener(IMediaRecvListener l) {
		mIMediaRecvListener = l;
	}

	public void setMixerUserIndex(int user_index) {
		mMyUserIndex = user_index;
	}

	// set mic volume. 0...
	public boolean setMicVolume(int micVolume) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("setMicVolume. handler not prepared. createRtpManager call first.");
			return rc;
		}
		
		mMicVolumeOnUserSet = micVolume;
		printLog("setMicVolume. volume:"+mMicVolumeOnUserSet);
		
		if (mAudioDeviceMode == AUDIO_DEVICE_MODE_SPEAKER)
			nativeControlMicVolume(mRtpHandler, 0, mMicVolumeOnSpk + mMicVolumeOnUserSet);
		else if (mAudioDeviceMode == AUDIO_DEVICE_MODE_WIRED_HEADSET)
			nativeControlMicVolume(mRtpHandler, 0, mMicVolumeOnEar + mMicVolumeOnUserSet);

		rc = true;
		return rc;
	}
	
	// get mic volume. 0...
	public int getMicVolume() {
		int rc = 0;
		if (mRtpHandler == 0) {
			printLog("getMicVolume. handler not prepared. createRtpManager call first.");
			return rc;
		}
		return mMicVolumeOnUserSet;
	}
	
	
	// set spk volume. 0...
	public boolean setSpkVolume(int spkVolume) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("setSpkVolume. handler not prepared. createRtpManager call first.");
			return rc;
		}
		mSpkVolumeOnUserSet = spkVolume;
		printLog("setSpkVolume. volume:"+mSpkVolumeOnUserSet);
		
		if (mAudioDeviceMode == AUDIO_DEVICE_MODE_SPEAKER)
			nativeControlSpkVolume(mRtpHandler, 0, mSpkVolumeOnSpk + mSpkVolumeOnUserSet);
		else if (mAudioDeviceMode == AUDIO_DEVICE_MODE_WIRED_HEADSET)
			nativeControlSpkVolume(mRtpHandler, 0, mSpkVolumeOnEar + mSpkVolumeOnUserSet);

		rc = true;
		return rc;
	}
	
	// get spk volume. 0...
	public int getSpkVolume() {
		int rc = 0;
		if (mRtpHandler == 0) {
			printLog("getSpkVolume. handler not prepared. createRtpManager call first.");
			return rc;
		}
		return mSpkVolumeOnUserSet;
	}
	
	// set pause recv video
	public void setPauseRecvRtpVideo(int channel, boolean pause) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("setPauseRecvRtpVideo. handler not prepared. createRtpManager call first.");
		RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpVideo. channelIndex:" + channel + ", pause:" + pause);
		nativeSetPauseRecvVideo(mRtpHandler, channel, pause);
		mIsPausedRecvVideo = pause;
	}
	
	// set pause send audio
	public void setPauseSendRtpAudio(int channel, boolean pause) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("setPauseSendRtpAudio. handler not prepared. createRtpManager call first.");
		RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpAudio. channelIndex:" + channel + ", pause:" + pause);
		nativeSetPauseSendAudio(mRtpHandler, channel, pause);
		mIsPausedSendAudio = pause;
	}
	
	public void setPauseRecvRtpAudio(int channel, boolean pause) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("setPauseRecvRtpAudio. handler not prepared. createRtpManager call first.");
		RtpDbgMsg.printDbgMsg(8192, "setPauseRecvRtpAudio. channelIndex:" + channel + ", pause:" + pause);
		nativeSetPauseRecvAudio(mRtpHandler, channel, pause);
		mIsPausedRecvAudio = pause;
	}

	// get pause send audio
	public boolean getPauseSendRtpAudio() {
		return mIsPausedSendAudio;
	}

	// get pause send video
	public boolean getPauseSendRtpVideo() {
		// Read from the camera's encoder state rather than a field. It is false whenever no camera
		// exists.
		return (mCameraDevice==null)?false:mCameraDevice.getPauseEnc();
	}
	
	// get pause recv audio
	public boolean getPauseRecvRtpAudio() {
		return mIsPausedRecvAudio;
	}

	// set pause send video
	public void setPauseSendRtpVideo(int channel, boolean pause) {
		RtpDbgMsg.printDbgMsg(8192, "setPauseSendRtpVideo. channelIndex:" + channel + ", pause:" + pause);
		if (mCameraDevice!=null) {
			if (pause)
				mCameraDevice.setPauseEnc(true);
			else
				mCameraDevice.setPauseEnc(false);
		}
	}
	
	/**
	 * Pauses the channel in the engine and also freezes or resumes the shared camera preview.
	 */
	public void setPause(int channel, boolean pause) {
		nativeSetPause(mRtpHandler, channel, pause);
		if (pause)
			pauseRtpVideoPreview();
		else
			resumeRtpVideoPreview();
	}
	
	public boolean pauseRtpVideoPreview() {
		boolean rc = false;
		if (mCameraDevice!=null) {
			RtpDbgMsg.printDbgMsg(8192, "pauseRtpVideoPreview");
			rc = true;
			mCameraDevice.setPausePreview(true);
		}
		return rc;
	}
	
	public boolean resumeRtpVideoPreview() {
		boolean rc = false;
		if (mCameraDevice!=null) {
			RtpDbgMsg.printDbgMsg(8192, "resumeRtpVideoPreview");
			mCameraDevice.setPausePreview(false);
			rc = true;
		}
		return rc;
	}
	
	// get pause recv video
	public boolean getPauseRecvRtpVideo() {
		return mIsPausedRecvVideo;
	}
	
	/**
	 * Returns the engine's result, or false without a handler.
	 */
	public boolean saveAudioData(int channel_index, String path) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("saveAudioData. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("saveAudioRawPCM. channelIndex:"+channel_index+", savePath:"+path);
		rc = nativeSaveAudioData(mRtpHandler, channel_index, path);
		return rc;
	}
	
	//////////////////////////////// SEEK ////////////////////////////////
	
	public void seekTo(int channel_index, int position) {
		nativeSeekTo(mRtpHandler, channel_index, position);
	}
	
	public String getRecvVideoSize(int channel_index) throws Exception {
		if (mRtpHandler == 0) {
			throw new Exception("getRecvVideoSize. handler not prepared. createRtpManager call first.");
		}
		RtpDbgMsg.printDbgMsg(8192, "getRecvVideoSize");
		return nativeGetVideoRecvSize(mRtpHandler, channel_index);
	}
	
	public int getMediaTotalDuration(int channel_index) {
		return nativeGetMediaTotalDuration(mRtpHandler, channel_index);
	}
	
	public int getMediaCurDuration(int channel_index) {
		return nativeGetMediaCurDuration(mRtpHandler, channel_index);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///////
	//////
	///// JNI CALLBACKS
	//////
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public void jniOnRecvApp(int channel_index, int data_len) {
		// Copies data_len bytes from the start of the direct buffer into the slot's byte array.
		// The listener receives that shared array, which the next callback overwrites. A channel
		// without a started app stream has a null buffer.
		if (mIMediaRecvListener != null && channel_index<MAX_RTP_CHANNEL_COUNT) {
			mRtpChannelMgr[channel_index].mRtpAppBuffer.rewind();
			mRtpChannelMgr[channel_index].mRtpAppBuffer.get(mRtpChannelMgr[channel_index].mRtpAppData, 0, data_len);
			mIMediaRecvListener.onRecvApp(channel_index, mRtpChannelMgr[channel_index].mRtpAppData, data_len);
		}
	}

	/**
	 * Posts the first-audio message on every call. The wait flag used by jniWriteAudioData is not
	 * checked here.
	 */
	public void jniRecvFirstAudioData(int channel_index, int audio_len) {
		if (channel_index >= MAX_RTP_CHANNEL_COUNT) {
			printLog("jniRecvFirstAudioData. channel is invalid");
		} else {
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel_index));
			p.add(new Integer(audio_len));
			m.obj = p;
			mHandler.sendMessage(m);
		}
	}
	
	/**
	 * Only a valid channel still waiting reports the first frame, as width and height. Each frame
	 * then goes to the software renderer uncropped, with a crop of 0,0,w,h.
	 */
	public void jniVideoStream(int channel, byte[] data, int w, int h) {
		if (channel<MAX_RTP_CHANNEL_COUNT && mRtpChannelMgr[channel].mRtpFirstVideoRecvWait) {
			mRtpChannelMgr[channel].mRtpFirstVideoRecvWait = false;
			
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel));
			p.add( new Integer(w));
			p.add( new Integer(h));
			m.obj = p;
			mHandler.sendMessage(m);
		} else if ( channel>=MAX_RTP_CHANNEL_COUNT ) {
			printLog("jniVideoStream. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel].mVideoDevice!=null)
			mRtpChannelMgr[channel].mVideoDevice.onRecvNV21RtpVideo(0, w, h, data, 0,0, w,h );
	}
	
	/**
	 * Used only for the first-frame notice. The frame data itself is not forwarded anywhere.
	 */
	public void jniVideoRawStream(int channel, byte[] data, int capture_len, int w, int h) {
		if (channel>=MAX_RTP_CHANNEL_COUNT) {
			printLog("jniVideoRawStream. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel].mRtpFirstVideoRecvWait) {
			mRtpChannelMgr[channel].mRtpFirstVideoRecvWait = false;
			
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel));
			p.add( new Integer(w));
			p.add( new Integer(h));
			m.obj = p;
			mHandler.sendMessage(m);
		}
	}
	
	/**
	 * These two callbacks only write a log line. The listener notices come from the data callbacks
	 * instead.
	 */
	public void jniOnRecvFirstRtpVideo(int channel_index) {
    	Log.d("###", "########### VIDEO RECEIVED");
	}

	public void jniOnRecvFirstRtpAudio(int channel_index) {
    	Log.d("###", "########### AUDIO RECEIVED");
	}
	
	/**
	 * Like jniVideoStream, but the frame carries a crop rectangle. The first-frame notice reports
	 * the cropped real_w by real_h size rather than the capture size.
	 */
	public void jniRecvNV21RtpVideo(int channel_index, int capture_w, int capture_h, byte[] capture_data, int crop_x, int crop_y, int real_w, int real_h) {
		if (channel_index>=MAX_RTP_CHANNEL_COUNT) {
			printLog("jniRecvNV21RtpVideo. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel_index].mRtpFirstVideoRecvWait) {
			mRtpChannelMgr[channel_index].mRtpFirstVideoRecvWait = false;
			
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel_index));
			p.add( new Integer(real_w));
			p.add( new Integer(real_h));
			m.obj = p;
			mHandler.sendMessage(m);
		}
		if (mRtpChannelMgr[channel_index].mVideoDevice!=null)
			mRtpChannelMgr[channel_index].mVideoDevice.onRecvNV21RtpVideo(channel_index, capture_w, capture_h, capture_data, crop_x, crop_y, real_w, real_h );
	}
	
	/**
	 * In this variant the Java AudioDevice writes len bytes from its own buffer, so the listener
	 * gets null data with just the length. Playback happens before the first-audio notice.
	 */
	public void jniWriteAudioData(int channel_index, int len) {
		if (channel_index>=MAX_RTP_CHANNEL_COUNT) {
			printLog("jniWriteAudioData. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel_index].mAudioDevice!=null)
			mRtpChannelMgr[channel_index].mAudioDevice.writeAudioTrack(len);
		if (mRtpChannelMgr[channel_index].mRtpFirstAudioRecvWait) {
			mRtpChannelMgr[channel_index].mRtpFirstAudioRecvWait = false;
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel_index));
			p.add(new Integer(len));
			m.obj = p;
			mHandler.sendMessage(m);
		}
		if (mIMediaRecvListener!=null)
			mIMediaRecvListener.onRecvAudio(channel_index, null, len);
	}
	
	/**
	 * Here the PCM arrives as an array. The first-audio notice is posted before playback, and the
	 * media listener is not called.
	 */
	public void jniWriteAudioData(int channel_index, byte[] data, int len) {
		if (channel_index>=MAX_RTP_CHANNEL_COUNT) {
			printLog("jniWriteAudioData. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel_index].mRtpFirstAudioRecvWait) {
			mRtpChannelMgr[channel_index].mRtpFirstAudioRecvWait = false;
			Message m = new Message();
			m.what = HANDLER_ON_RECV_FIRST_RTP_AUDIO;
			ArrayList<Integer> p = new ArrayList<Integer>();
			p.add(new Integer(channel_index));
			p.add(new Integer(len));
			m.obj = p;
			mHandler.sendMessage(m);
		}
		if (mRtpChannelMgr[channel_index].mAudioDevice!=null)
			mRtpChannelMgr[channel_index].mAudioDevice.writeAudioTrack(data, len);
	}

	/**
	 * Nulls are replaced with empty strings, so the handler's length check skips parsing for that
	 * stream type instead of failing.
	 */
	public void jniRtpStatusInfo(String audio_info, String video_info, String app_info) {
		Message m = new Message();
		m.what = HANDLER_ON_RECV_CALL_STATE_INFO;
		ArrayList<String> a = new ArrayList<String>();
		a.add( audio_info!=null?audio_info:"");
		a.add( video_info!=null?video_info:"");
		a.add( app_info!=null?app_info:"");
		m.obj = a;
		mHandler.sendMessage(m);
	}

	/**
	 * Resets the playback track of the channel so buffered audio does not play after the file
	 * ends, then tells the IMediaStream which file finished.
	 */
	public void jniEndOfStream( int channel_index, String filepath ) {
		if ( channel_index >= MAX_RTP_CHANNEL_COUNT ) {
			printLog("jniEndOfStream. channel is invalid");
			return;
		}
		if (mRtpChannelMgr[channel_index].mAudioDevice!=null)
			mRtpChannelMgr[channel_index].mAudioDevice.resetAudioTrack();
		if (mIMediaStream!=null)
			mIMediaStream.onEndOfStream(filepath);
	}
	
	public void jniDrawOpenGLPreview( int w, int h ) {
		if (mCameraDevice!=null)
			mCameraDevice.jniDrawOpenGLPreview(w, h);
	}

	// native callback
	public void jniOnRequestKeyFrame(int channel_index) {
		RtpDbgMsg.printDbgMsg(8192, "jniOnRequestKeyFrame. channel_index:"+channel_index);
		if (mIRequestIFrameListener!=null)
			mIRequestIFrameListener.onRequestedIFrame(channel_index);
	}

	// native callback
	public void jniOnSendExternalData(int channel_index, int externalId, byte[] data) {
		if(mIRtpExternalSendListener != null)
		{
			Log.d("###", "########### externalId:" + externalId + ", len:" + data.length);
			mIRtpExternalSendListener.onSendExternalData(externalId, data);
		}
	}
	
	public void jniPutMediaRenderSize(int channel, int w, int h) {
		if (mRtpChannelMgr[channel].mVideoDevice!=null)
			mRtpChannelMgr[channel].mVideoDevice.putMediaRenderSize(w, h);
	}
	
	/**
	 * A mixer id other than -1 selects a mixer renderer by id alone, on any channel. Otherwise the
	 * channel's own path runs: the first-frame notice, a redraw at the new size and the listener's
	 * onRecvVideo with null data.
	 */
	public void jniOnChangedRenderSize(int channel, int w, int h, int mixerid) {
		if (channel>=MAX_RTP_CHANNEL_COUNT) {
			printLog("jniOnChangedRenderSize. channel is invalid");
			return;
		}
		
		if (mixerid != -1) {
			synchronized (mMixerRenderers) {
				for (VideoDevice d : mMixerRenderers) {
					if ( d.mMixerID == mixerid) {
						d.onDrawRender( w, h );
						break;
					}
				}
			}
		} else {
			if (mRtpChannelMgr[channel].mRtpFirstVideoRecvWait) {
				mRtpChannelMgr[channel].mRtpFirstVideoRecvWait = false;
				Message m = new Message();
				m.what = HANDLER_ON_RECV_FIRST_RTP_VIDEO;
				ArrayList<Integer> p = new ArrayList<Integer>();
				p.add(new Integer(channel));
				p.add( new Integer(w));
				p.add( new Integer(h));
				m.obj = p;
				mHandler.sendMessage(m);
			}
			if (mRtpChannelMgr[channel].mVideoDevice!=null)
				mRtpChannelMgr[channel].mVideoDevice.onDrawRender(w, h);
			if (mIMediaRecvListener!=null)
				mIMediaRecvListener.onRecvVideo(channel, null, w, h); 
		}
	}
	
	/**
	 * Mirrors the camera by default.
	 */
	public void setOrientation(eOrientationType o) {
		setOrientation(o, true);
	}

	/**
	 * Stores the code and rotation even before the engine or camera exists. createRtpManager and
	 * createCameraDevice apply them later. For example, LandscapeRight gives code 1 with a
	 * 270-degree preview rotation. mOrientationDegree is cleared, so this setting wins in
	 * createRtpManager.
	 */
	public void setOrientation(eOrientationType o, boolean reverseCamera) {
		
		RtpDbgMsg.printDbgMsg(4096, "setOrientation. orientation:"+o+", reverseCamera:"+reverseCamera);
		
		switch (o) {
		case eOrientationPortrait:
			mOrientation = 0;
			mCameraPreviewRotateDegree = 0;
			break;
		case eOrientationLandscapeRight:
			mOrientation = 1;
			mCameraPreviewRotateDegree = 270;
			break;
		case eOrientationPortraitUpDown:
			mOrientation = 2;
			mCameraPreviewRotateDegree = 180;
			break;
		case eOrientationLandscapeLeft:
			mOrientation = 3;
			mCameraPreviewRotateDegree = 90;
			break;
		default:
			break;
		}
		mOrientationDegree = 0;
		mReverseCamera = reverseCamera;
		
		if (mRtpHandler != 0)
			nativeSetOrientation(mRtpHandler, mOrientation);
			
		if (mCameraDevice != null) {
			mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
		}
	}
	
	/**
	 * Takes effect only when the engine exists; before createRtpManager the degree is not even
	 * stored. It clears mOrientation so the degree form wins on a later createRtpManager.
	 */
	public void setOrientationDegree(int degree) {
		if (mRtpHandler != 0) {
			mOrientationDegree = degree;
			mOrientation = 0;
			nativeSetOrientationDegree(mRtpHandler, mOrientationDegree);
		}
	}

	/**
	 * The degree is stored even without a camera, so createCameraDevice applies it when the camera
	 * is built.
	 */
	public void setCameraPreviewDegree(int deg) {
		// camera rotate
		mCameraPreviewRotateDegree = deg;
		if ( mCameraDevice != null )
			mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
	}
	
	/**
	 * Unlike setCameraPreviewDegree, this stores the degree only when a camera exists.
	 */
	public void setPreviewRotateDegree(int degree) {
		if (mCameraDevice!=null) {
			mCameraPreviewRotateDegree = degree;
			mCameraDevice.setPreviewRotateDegree(degree);
			mCameraDevice.setCameraPreviewRotate(mCameraPreviewRotateDegree, mReverseCamera);
		}
	}
	
	public void setPreviewMirror(boolean mirror) {
		if (mCameraDevice!=null) {
			mCameraDevice.setPreviewMirror(mirror);
		}
	}
	
	/**
	 * The channel is used for nothing. An exception, such as one from a null camera, is swallowed.
	 */
	public void setReviewMirror(int channel_index, boolean mirror) {
		try {
			mCameraDevice.setPreviewMirror(mirror);
		} catch (Exception e) {
			// the camera device may not exist yet.
		}
	}
	
	public void setReviewRotateDegree(int degree) {
		nativeSetPreviewRotateDegree(mRtpHandler, degree);
	}
	
	public void setCameraFlash(boolean on) {
		if (mCameraDevice!=null)
			mCameraDevice.setFlash(on);
	}
	
	/**
	 * The stored preview parameters are updated too, so a later camera restart attaches to the new
	 * layout.
	 */
	public void changePreviewLayout(RelativeLayout l) {
		if (mCameraDevice!=null) {
			mCameraDevice.changePreviewParent(l);
			mRtpStartPreviewParam.mParent = l;
		}
	}
	
	public void setEncRotateInfo(int channel, boolean reverse) {
		if (mCameraDevice!=null) {
			mCameraDevice.setEncRotateInfo(channel, reverse);
		}
	}
	
	/**
	 * Rejects calls without an engine or with a channel index of 3 or more. Otherwise it returns
	 * the engine's result.
	 */
	public boolean showPrevMixer(int channel_index, int dstX, int dstY, int dstWidth, int dstHeight) {
		boolean r = false;
		if (mRtpHandler == 0) {
			printLog("showPrevMixer. handler not prepared. createRtpManager call first.");
			return false;
		}
		
		if (channel_index >= MAX_RTP_CHANNEL_COUNT) {
			printLog("showPrevMixer. too big channel index. channelIndex:"+channel_index);
			return false;
		}
		
		printLog("showPrevMixer. channelIndex:"+channel_index+", dstX:"+dstX+", dstY:"+dstY+", dstWidth:"+dstWidth+", dstHeight:"+dstHeight);
		r = nativeShowPrevMixer(mRtpHandler, channel_index, dstX, dstY, dstWidth, dstHeight);
		return r;
	}

	public boolean hidePrevMixer() {
		boolean r = false;
		if (mRtpHandler == 0) {
			printLog("hidePrevMixer. handler not prepared. createRtpManager call first.");
			return false;
		}
		
		printLog("hidePrevMixer");
		r = nativeHidePrevMixer(mRtpHandler);
		return r;
	}
	
	public void reserveIFrame() {
		if (mCameraDevice!=null)
			mCameraDevice.reserveIFrame();
	}
	
	/**
	 * This getter and the setters below return 0, false or null without an engine. The setters
	 * report true once the native call is made, without checking its effect.
	 */
	public int getBitrate() {
		int rc = 0;
		if (mRtpHandler == 0) {
			printLog("getBitrate. handler not prepared. createRtpManager call first.");
			return rc;
		}
		rc = nativeGetRtpBitrate(mRtpHandler);
		return rc;
	}
	
	public boolean changeBitrate(int bitrate) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("changeBitrate. handler not prepared. createRtpManager call first.");
			return rc;
		}
		nativeSetRtpBitrate(mRtpHandler, bitrate);
		rc = true;
		return rc;
	}
	
	public int getFrameRate() {
		int rc = 0;
		if (mRtpHandler == 0) {
			printLog("getFrameRate. handler not prepared. createRtpManager call first.");
			return rc;
		}
		rc = nativeGetRtpFrameRate(mRtpHandler);
		return rc;
	}
	
	public boolean changeFrameRate(int framerate) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("changeFrameRate. handler not prepared. createRtpManager call first.");
			return rc;
		}
		nativeSetRtpFrameRate(mRtpHandler, framerate);
		rc = true;
		return rc;
	}
	
	public String getEncSize() {
		String rc = null;
		if (mRtpHandler == 0) {
			printLog("getEncSize. handler not prepared. createRtpManager call first.");
			return rc;
		}
		rc = nativeGetRtpVideoEncSize(mRtpHandler);
		return rc;
	}

	public boolean changeEncSize(int new_w, int new_h) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("changeEncSize. handler not prepared. createRtpManager call first.");
			return rc;
		}
		nativeSetRtpVideoEncSize(mRtpHandler, new_w, new_h);
		rc = true;
		return rc;
	}
	
	public void setFrontCamUse(boolean use) {
		if ( mCameraDevice != null) {
			RtpDbgMsg.printDbgMsg(8192, "setFrontCamUse. use:"+use);
			mCameraDevice.setFrontCamUse(use);
		}
	}
	
	/**
	 * A value set before startPreview is replaced in createCameraDevice, which derives the setting
	 * from the preview parameters' full-screen flag.
	 */
	public void setKeepPreviewSizeRatio(boolean keep) {
		RtpDbgMsg.printDbgMsg(8192, "setKeepPreviewSizeRatio. keep:"+keep);
		mKeepPreviewSizeRatio = keep;
		if ( mCameraDevice != null) {
			mCameraDevice.setKeepPreviewSizeRatio(keep);
		}
	}
	
	/**
	 * Stored per slot and pushed to the video device if one exists. startRtpVideo overwrites it
	 * from the renderer full-screen flag.
	 */
	public void setKeepDecSizeRatio(int channel_index, boolean keep) {
		if (channel_index>=MAX_RTP_CHANNEL_COUNT) {
			printLog("setKeepDecSizeRatio. channel is invalid");
			return;
		}
		RtpDbgMsg.printDbgMsg(8192, "setKeepDecSizeRatio. keep:"+keep);
		mRtpChannelMgr[channel_index].mKeepDecSizeRatio = keep;
		if (mRtpChannelMgr[channel_index].mVideoDevice!=null) {
			mRtpChannelMgr[channel_index].mVideoDevice.setKeepDecSizeRatio(keep);
		}
	}
	
	/**
	 * Returns true only when the slot has a software video device to move.
	 */
	public boolean changeDecLayout(int channel_index, RelativeLayout new_parent) {
		boolean rc = false;
		if (channel_index<MAX_RTP_CHANNEL_COUNT && mRtpChannelMgr[channel_index].mVideoDevice!=null) {
			mRtpChannelMgr[channel_index].mVideoDevice.changeParent(new_parent);
			rc = true;
		}
		return rc;
	}
	
	public void addVideo(int channel_index, boolean add) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("addVideo. handler not prepared. createRtpManager call first.");
		if (channel_index >= MAX_RTP_CHANNEL_COUNT)
			throw new Exception("addVideo. channelIndex is invalid. "+channel_index);
		if (mRtpChannelMgr[channel_index].mVideoDevice==null)
			throw new Exception("addVideo. video device is not prepared.");
		
		RtpDbgMsg.printDbgMsg(4096, "addVideo. channelIndex:"+channel_index+", add:"+add);
		if (add)
			mRtpChannelMgr[channel_index].mVideoDevice.addVideo();
		else
			mRtpChannelMgr[channel_index].mVideoDevice.removeVideo();
	}
	
	public void hideVideo(int channel_index, boolean hide) throws Exception {
		if (mRtpHandler == 0)
			throw new Exception("hideVideo. handler not prepared. createRtpManager call first.");
		if (channel_index >= MAX_RTP_CHANNEL_COUNT)
			throw new Exception("hideVideo. channelIndex is invalid. "+channel_index);
		if (mRtpChannelMgr[channel_index].mVideoDevice==null)
			throw new Exception("hideVideo. video device is not prepared.");
		
		RtpDbgMsg.printDbgMsg(4096, "hideVideo. channelIndex:"+channel_index+", hide:"+hide);
		if (hide)
			mRtpChannelMgr[channel_index].mVideoDevice.hideVideo();
		else
			mRtpChannelMgr[channel_index].mVideoDevice.showVideo();
	}
	
	/**
	 * Assumes the slot has a video device. Only the channel bound is checked here; the same
	 * applies to resetTouch.
	 */
	public void putOnTouchEvent(int channel_index, MotionEvent event) {
		if (channel_index<MAX_RTP_CHANNEL_COUNT)
			mRtpChannelMgr[channel_index].mVideoDevice.putOnTouchEvent(event);
	}
	
	public void resetTouch(int channel_index) {
		if (channel_index<MAX_RTP_CHANNEL_COUNT)
			mRtpChannelMgr[channel_index].mVideoDevice.resetTouch();
	}
	
	/**
	 * Applies only to video devices that exist at call time. Devices created later do not receive
	 * the listener. The same holds for the two setters below.
	 */
	public void setRenderDeviceListener(VideoDevice.IRenderDeviceListener l) {
		for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
			if (mRtpChannelMgr[i].mVideoDevice!=null)
				mRtpChannelMgr[i].mVideoDevice.setRenderDeviceListener(l);
		}
	}
	
	public boolean setSizeChangedListener(VideoDevice.ISizeChangedListener l) {
		for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
			if (mRtpChannelMgr[i].mVideoDevice!=null)
				mRtpChannelMgr[i].mVideoDevice.setSizeChangedListener(l);
		}
		return true;
	}
	
	public boolean setVideoListener(VideoDevice.IVideoListener l) {
		for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
			if (mRtpChannelMgr[i].mVideoDevice!=null)
				mRtpChannelMgr[i].mVideoDevice.setVideoListener(l);
		}
		return true;
	}
	
	/**
	 * Repeating the current state returns true and does nothing. Pausing stops the camera
	 * outright. Resuming recreates it after about a second through restartCamera. The flag is
	 * updated before the native call, so a failed resume returns false with mPauseDevice already
	 * false.
	 */
	public boolean pauseDevice(boolean pause) {
		RtpDbgMsg.printDbgMsg(8192, "pauseDevice:"+pause);
		synchronized (mMixerRenderers) {
			if (mPauseDevice == pause) {
				RtpDbgMsg.printDbgMsg(8192, "ignore request.");
				return true;
			}
			mPauseDevice = pause;

			if ( mPauseDevice ) {
				if (mCameraDevice!=null) {
					mCameraDevice.stopCamera();
					mCameraDevice = null;
				}

				if (mRtpHandler!=0) {
					nativeSetPauseDevice(mRtpHandler, mPauseDevice);
				}

				AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				restartCamera();
				
				AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
				if (mUseVoiceCallMode == true)
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
				else
					audioManager.setMode(AudioManager.MODE_NORMAL);

				if (mRtpHandler!=0) {
					boolean r = nativeSetPauseDevice(mRtpHandler, mPauseDevice);
					if (r==false) {
						RtpDbgMsg.printDbgMsg(8192, "nativeSetPauseDevice() failed.");
						return false;
					}
				}
			}
			return true;
		}
	}


	/**
	 * These static wrappers forward directly to the engine and need no handle.
	 */
	public static boolean checkVideo(String path) {
		return nativeCheckVideo(path);
	}
	
	public static boolean checkAudio(String path) {
		return nativeCheckAudio(path);
	}

	public static boolean checkAvalibleVideo(String path) {
		return nativeCheckAvailableVideo(path);
	}
	
	public static int createMediaDecoder(String path, boolean hwcodec_use) {
		return nativeCreateMediaDecoder(path, hwcodec_use);
	}
	
	public static void deleteMediaDecoder(int handler) {
		nativeDeleteMediaDecoder(handler);
	}
	
	public void setMediaDecRotateDegree( int decRotateDegree ) throws Exception {
		if (mRtpHandler==0) {
			throw new Exception("setMediaDecRotateDegree. handler not prepared. createRtpManager call first.");
		}
		RtpDbgMsg.printDbgMsg(8192, "setMediaDecRotateDegree. decRotateDegree:"+decRotateDegree);
		nativeSetMediaDecRotateDegree(mRtpHandler, decRotateDegree);
	}

	public static int getSampleRate(int playerId) {
		return nativeGetSampleRate(playerId);
	}
	
	public static int getChannels(int playerId) {
		return nativeGetChannels(playerId);
	}
	
	public static String getSpropParameterSets(int playerId) {
		return nativeGetSpropParameterSets(playerId);
	}
	
	public static boolean isH264Media(int playerId) {
		return nativeIsH264Media(playerId);
	}

	//////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// MIXER //////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////
	
	public void createVideoMixer( final int channel_index, int mixer_id, int videoLayoutType, int videoCallLayoutPos,
			String aspectRatio, boolean firstMixerPause, String backgroundImgPath, boolean useBackgroundImg) {
		
		// With the hardware codec, this starts a fresh per-user decoder list for the channel. It
		// also pulls the camera preview out of its view and registers a callback that moves the
		// render into channel 0's video parent once it exists. aspectRatio is passed as the layout
		// info string, and firstMixerPause as the encoder pause flag.
		RtpDbgMsg.printDbgMsg(8192, "createVideoMixer. channelIndex:"+channel_index+", layoutType:"+videoLayoutType+", layoutParam:"+videoCallLayoutPos+", sizeType:"+aspectRatio+", pause:"+firstMixerPause+", bgFilePath:"+backgroundImgPath+", usePhoneLayout:"+useBackgroundImg);
		
		if (mHWCodecUse) {
			mRtpChannelMgr[channel_index].mMediaCodecDecoders = new ArrayList<MediaCodecDecoder>();

			if (mCameraDevice!=null) {
				// move the preview render into the video parent once it is created.
				mCameraDevice.removePreviewFromView();
				mCameraDevice.setPreviewRenderCallback(new CameraDeviceGL.PreviewRenderCallback() {
					@Override
					public boolean onCreatePreviewRender(RenderDeviceGL rd) {
						// Marks the render ready for HANDLER_ARRANGE_MIXER_LAYOUT. The view move
						// is posted because the callback may run outside the handler's thread.
						mRtpChannelMgr[channel_index].mPreviewRenderCreated = true;
						if (mRtpChannelMgr[0].mRtpStartVideoParam.mParent!=null) {
					    	ArrayList<Object> objs = new ArrayList<Object>();
					    	objs.add(mRtpChannelMgr[0].mRtpStartVideoParam.mParent);
					    	objs.add(rd);
					    	Message m = new Message();
					    	m.what = HANDLER_REMOVE_REPLACE_PREVIEW;
					    	m.obj = objs;
					    	mHandler.sendMessage(m);
						}
						return true;
					}
				});
			}
		}
		
		nativeCreateVideoMixer(mRtpHandler, channel_index, mixer_id, videoLayoutType, videoCallLayoutPos, aspectRatio, mNoVideoMix, mHWCodecUse, firstMixerPause, backgroundImgPath, useBackgroundImg);
	}
	
	/**
	 * A negative mixer id is ignored. A (channel, mixer id) pair that already has a renderer is
	 * logged and skipped, so each pair has at most one decoding renderer.
	 */
	public void addMixerRenderer(int channel_index, int mixerID, RelativeLayout parent, int rotateDegree, boolean fullScreen) {
		RtpDbgMsg.printDbgMsg(8192, "addMixerRenderer. channelIndex:"+channel_index+", mixerID:"+mixerID+", parent:"+parent+", rotateDegree:"+rotateDegree+", fullScreen:"+fullScreen);
		synchronized (mMixerRenderers) {
			if (mixerID >= 0) {
				if (getMixerRenderer(channel_index, mixerID) == null) {
					VideoDevice d = new VideoDevice(this, channel_index, mRtpHandler, mContext, parent, rotateDegree, fullScreen, mixerID);
					d.startDec();
					mMixerRenderers.add(d);
					RtpDbgMsg.printDbgMsg(8192, "addMixerRenderer. added:"+d);
				} else {
					RtpDbgMsg.printDbgMsg(8192, "addMixerRenderer. failed. duplicated.");
				}
			}
		}
	}
	
	/**
	 * Stops decoding, frees the renderer's buffers and removes its view, in that order, before
	 * dropping it from the list. Only the first match is removed.
	 */
	public void removeMixerRenderer(int channel_index, int mixerID) {
		RtpDbgMsg.printDbgMsg(8192, "removeMixerRenderer. channelIndex:"+channel_index+", mixerID:"+mixerID);
		synchronized (mMixerRenderers) {
			Iterator<VideoDevice> it = mMixerRenderers.iterator();
			while (it.hasNext()) {
				VideoDevice d = it.next();
				if (d.mChannelIndex == channel_index && d.mMixerID == mixerID) {
					d.stopDec();
					d.destroyBuffer();
					d.removeMixerRenderer();
					it.remove();
					break;
				}
			}
		}
	}

	/**
	 * Always targets channel 0. It returns true once the call is made, whatever the native result.
	 */
	public boolean changeMixerChannel(int video_mixer_channel, int my_user_index) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("changeMixerChannel. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("changeMixerChannel.");
		nativeChangeMixerChannel(mRtpHandler, 0, video_mixer_channel, my_user_index);
		rc = true;
		return rc;
	}

    /**
     * Returns null when the slot has no software video device.
     */
    public Bitmap captureDecoder(int channel_index)
    {
        if (channel_index < MAX_RTP_CHANNEL_COUNT && mRtpChannelMgr[channel_index].mVideoDevice != null)
        {
        	return mRtpChannelMgr[channel_index].mVideoDevice.getDecoderBitmap();
        }
        return null;
    }

	/**
	 * Does nothing unless the hardware codec is on and the channel already has at least one
	 * per-user decoder. It stores the display count and posts a relayout.
	 */
	public void changeLayout(int channel_index, int displayUserCount) {
		if (!mHWCodecUse)
			return;
		if (mRtpChannelMgr[channel_index].mMediaCodecDecoders==null) return;
		if (mRtpChannelMgr[channel_index].mMediaCodecDecoders.size()==0) return;
		
		mRtpChannelMgr[channel_index].mMixerDisplayUserCount = displayUserCount;
		Message m = new Message();
		m.arg1 = channel_index;
		m.what = HANDLER_ARRANGE_MIXER_LAYOUT;
		mHandler.sendMessage(m);
	}
	
	/**
	 * With a per-user list, an add creates a decoder for that user at a 2x2 placeholder size, and
	 * a remove stops it, drops it and posts the view removal; a relayout follows either way.
	 * Without a list, one decoder is created on the first add and reset when the user count
	 * crosses between 2 and 3. For example, adds 1, 2 and 3 reset it, and one removal back to 2
	 * resets it again.
	 */
	public void mixerUserChanged(int channel_index, boolean add, int user_index, int mixer_channel) {
		printLog("mixerUserChanged. isEnter:"+add+", userIndex:"+user_index+", channel:"+mixer_channel);
		
		if (mRtpChannelMgr[channel_index].mMediaCodecDecoders!=null) {
			printLog("mixerUserChanged. change mixing layout.");
			if (add) {
				MediaCodecDecoder mcd;
				for (MediaCodecDecoder d : mRtpChannelMgr[channel_index].mMediaCodecDecoders) {
					if (d.getUserIndex()==user_index) {
						printLog("mixerUserChanged. ERROR. already been added.");
						return;
					}
				}
				mcd = new MediaCodecDecoder(mContext, mRtpHandler, 0, user_index, mixer_channel);
				mRtpChannelMgr[channel_index].mMediaCodecDecoders.add(mcd);
				mcd.setLayoutParams(new RelativeLayout.LayoutParams(2, 2));
				mRtpChannelMgr[channel_index].mRtpStartVideoParam.mParent.addView(mcd);
			} else {
				for (MediaCodecDecoder d : mRtpChannelMgr[channel_index].mMediaCodecDecoders) {
					if (d.getUserIndex()==user_index) {
						d.stop();
						// Breaking right after the removal keeps the for-each iterator from
						// advancing over the modified list.
						mRtpChannelMgr[channel_index].mMediaCodecDecoders.remove(d);
						Message m = new Message();
						m.what = HANDLER_REMOVE_DECODER_ME;
						m.obj = d;
						mHandler.sendMessage(m);
						break;
					}
				}
			}
			Message m = new Message();
			m.arg1 = channel_index;
			m.what = HANDLER_ARRANGE_MIXER_LAYOUT;
			mHandler.sendMessage(m);
		} else {
			printLog("mixerUserChanged. reset mixing data. count:"+mRtpChannelMgr[channel_index].mMediaCount);
			
			if (mHWCodecUse) {
				if (add && mRtpChannelMgr[channel_index].mMediaCodecDecoder==null) {
					mRtpChannelMgr[channel_index].mMediaCodecDecoder = new MediaCodecDecoder(mContext, mRtpHandler, channel_index, user_index, 0);
					Message m = new Message();
					m.what = HANDLER_ADD_DECODER;
					m.arg1 = channel_index;
					mHandler.sendMessage(m);
				}
				if ( mRtpChannelMgr[channel_index].mMediaCodecDecoder!=null ) {
					if (add) {
						++mRtpChannelMgr[channel_index].mMediaCount;
						if (mRtpChannelMgr[channel_index].mMediaCount==3) {
							printLog("mixerUserChanged. changed to mixing data.");
							mRtpChannelMgr[channel_index].mMediaCodecDecoder.reset();
						}
					} else {
						if (mRtpChannelMgr[channel_index].mMediaCount>0) {
							--mRtpChannelMgr[channel_index].mMediaCount;
							if (mRtpChannelMgr[channel_index].mMediaCount==2) {
								printLog("mixerUserChanged. changed to no mixing data.");
								mRtpChannelMgr[channel_index].mMediaCodecDecoder.reset();
							}
						}
					}
				}
			}
		}
	}
	
    /**
     * Decoding stops at once and restarts on a new thread after the given delay in milliseconds.
     * Slots whose device was cleared in the meantime are skipped.
     */
    public void restartRender(final int delay) {
    	RtpDbgMsg.printDbgMsg(8192, "restartRender");
    	
		 for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
			 if (mRtpChannelMgr[i].mVideoDevice!=null) {
				 mRtpChannelMgr[i].mVideoDevice.stopDec();
			 }
		 }
		 
		 
		 new Thread() {
			 @Override
			 public void run() {
				 try {
					 Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				 for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
					 if (mRtpChannelMgr[i].mVideoDevice!=null)
						 mRtpChannelMgr[i].mVideoDevice.startDec();
				 }
			 }
		 }.start();
	}

    /**
     * The worker thread only waits one second and posts HANDLER_RESTART_CAMERA, so the camera is
     * rebuilt on the handler's thread from the saved preview parameters.
     */
    public void restartCamera() {
    	RtpDbgMsg.printDbgMsg(8192, "restartCamera");
		 new Thread() {
			 @Override
			 public void run() {
				 try {
					 Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.what = HANDLER_RESTART_CAMERA;
				mHandler.sendMessage(m);
			 }
		 }.start();
	}

	public void restartVideo() {
		if (mRtpHandler == 0) {
			RtpDbgMsg.printDbgErrMsg(4096, "restartVideo. handler not prepared. createRtpManager call first.");
			return;
		}
		for (int i = 0; i<MAX_RTP_CHANNEL_COUNT; ++i) {
			if (mRtpChannelMgr[i].mVideoDevice!=null)
				mRtpChannelMgr[i].mVideoDevice.restartVideo();
		}
	}

    /**
     * Targets channel 0 and returns true once the call is made.
     */
    public boolean changeMixerLayoutType(final int videoLayoutType) {
		boolean rc = false;
		if (mRtpHandler == 0) {
			printLog("changeMixerLayoutType. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("changeMixerLayoutType. type:"+videoLayoutType);
		nativeChangeMixerLayout(mRtpHandler, 0, videoLayoutType);
		rc = true;
		return rc;
	}
    
    /* etc Layout */
    public int getMixerUnitCount() {
    	int rc = -1;
    	if (mRtpHandler == 0) {
			printLog("getMixerUnitCount. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getMixerUnitCount.");
    	rc = nativeGetMixerUnitCount(mRtpHandler, 0);
		return rc;
    }
    
    /**
     * The argument is passed as the mixer channel to read, despite its name. The same holds for
     * getMixerUnitPositionFromCH.
     */
    public byte[] getMixerUnitDataFromCH(int mixerUnitCount) {
		byte[] rc = null;
    	if (mRtpHandler == 0) {
			printLog("getMixerUnitDataFromCH. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getMixerUnitDataFromCH. mixerCH:"+mixerUnitCount);
    	rc = nativeGetMixerUnitDataFromCH(mRtpHandler, 0, mixerUnitCount);
    	return rc;
    }
    
    public String getMixerUnitPositionFromCH(int mixerUnitCount) {
		String rc = null;
    	if (mRtpHandler == 0) {
			printLog("getMixerUnitPositionFromCH. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getMixerUnitPositionFromCH. mixerCH:"+mixerUnitCount);
    	rc = nativeGetMixerUnitPositionFromCH(mRtpHandler, 0, mixerUnitCount);
    	return rc;
    }
    
    public String getMixerUnitPositionFromID(int myUserIndex) {
		String rc = null;
    	if (mRtpHandler == 0) {
			printLog("getMixerUnitPositionFromID. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getMixerUnitPositionFromID. mixerID:"+myUserIndex);
    	rc = nativeGetMixerUnitPositionFromID(mRtpHandler, 0, myUserIndex);
    	return rc;
    }
    
    public String getVideoMixerSize() {
    	String rc = null;
		if (mRtpHandler == 0) {
			printLog("getVideoMixerSize. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getVideoMixerSize.");
		rc = nativeGetVideoMixerSize(mRtpHandler, 0);
		return rc;
    }
    
    /**
     * No handler check; the handle is passed as it stands.
     */
    public boolean setPauseVideoMixer(int channelIndex, boolean isPause) {
    	RtpDbgMsg.printDbgMsg(8192, "setPauseVideoMixer. channelIndex:"+channelIndex+", isPause:"+isPause);
		return nativeSetPauseVideoMixer(mRtpHandler, channelIndex, isPause);
	}
    
    /**
     * Asks the engine for an encode size suited to the layout type and the user's mixer channel on
     * channel 0. Returns null without an engine.
     */
    public String getProperVideoEncSize(int videoLayoutType, int myUserChannel) {
    	String rc = null;
    	if (mRtpHandler == 0) {
			printLog("getProperVideoEncSize. handler not prepared. createRtpManager call first.");
			return rc;
		}
		printLog("getProperVideoEncSize. layoutType:"+videoLayoutType+", mixerCH:"+myUserChannel);
    	rc = nativeGetProperVideoEncSize(mRtpHandler, 0, videoLayoutType, myUserChannel);
		return rc;
	}
    
    public void setVideoDecRotateDegree( int decRotateDegree ) throws Exception {
    	if (mRtpHandler==0) {
			throw new Exception("setVideoDecRotateDegree. handler not prepared. createRtpManager call first.");
		}
		RtpDbgMsg.printDbgMsg(8192, "setVideoDecRotateDegree. decRotateDegree:"+decRotateDegree);
		nativeSetVideoDecRotateDegree(mRtpHandler, decRotateDegree);
    }
}
