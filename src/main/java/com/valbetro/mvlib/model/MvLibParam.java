package com.valbetro.mvlib.model;

import android.widget.RelativeLayout;

/**
 * Multiview lib 에 전달해야 하는 기본 파라미터 값 셋팅.
 */
public class MvLibParam {
	
	
	public String mUserID;
	public String mPasswd;		
	
	/**
	 * Int fields left unset stay 0. Only the boolean fields, and the mixer object, get explicit
	 * defaults.
	 */
	public String mCpsAddress;
	public int mCpsPort;
	public String mRCpsAddress;
	
	// 카메라 id : true:전면, false:후면
	public boolean mFrontCamUse = true;
	
	// 캡쳐 width
	public int mCaptureWidth;
	
	// 캡쳐 height
	public int mCaptureHeight;
	
	// 인코딩 width
	public int mEncWidth;
	
	// 인코딩 height
	public int mEncHeight;
	
	// 프레임 레이트
	public int mFrameRate;
	
	// 비트레이트 ( 전체비트레이트 / 기본설정 캡쳐크기에 따라 22~ (하:POOR, 상:GOOD)100 - 100~300 320*240 / 400~1000 640기준 ) (첫 초기화시 사용됨)
	public int mBitrate;
	
	// 전달할 프리뷰 부모 레이아웃
	public RelativeLayout mLocalViewParent;
	
	// 전달할 상대방 화면 부모 레이아웃.
	public RelativeLayout mPeerViewParent;
	
	// 전달할 미디어 비디오 화면 부모 레이아웃.
	public RelativeLayout mMediaViewParent;
	
	// 프리뷰 미러모드 enable
	public boolean mPreviewMirror = true;
	
	// 프리뷰가 RelativeLayout 이미지꽉차게 하기
	public boolean mPreviewFullScreen = false;
	
	// 피어뷰가 RelativeLayout 이미지꽉차게 하기
	public boolean mPeerViewFullScreen = false;
	
	// 미디어 뷰가 RelativeLayout 이미지꽉차게 하기
	public boolean mMediaViewFullScreen = false;
	
	// 비디오 mixer 파라미터
	public class VideoMixerParam {
		// 비디오 mixer 기능을 사용하지 않을경우 true
		public boolean mNoVideoMix = false;
		// mix 시간 ex) 1/1초 : 1, 1/30초 : 30
		public int mFrameRate;
		// 영상 layout 모드 ( * RGBS_XXX는 인터랙터브들의 비율지정 layout 입니다.)
		public int mLayoutType;
		// 비디오 mixer 크기 정보. 예:"640x480"
		public String mSizeType;
		// 배경 이미지 파일 위치 (840x630 RGB 565 raw)
		public String mBgFilePath;
		// 레이아웃을 지정하는 수.
		public int mLayoutParam;	// x% 값이 아닌경우 해상도(*약 데스크탑 모드를 의미)
		
		/**
		 *  단말기 종류에 따라서 layout 변경
		 */
		public boolean mUsePhoneLayout;
	}
	
	
	/**
	 * Created with the parameter object, so callers can set mixer fields without a null check.
	 * VideoMixerParam is a non-static inner class, so each instance belongs to one MvLibParam.
	 */
	public VideoMixerParam mVideoMixerParam = new VideoMixerParam();
	
	// 에코제거 사용여부
	public boolean mUseEchoCancel = false;
	
	// 녹음 WhiteNoise 차단
	public boolean mDisableWhiteNoise = false;
	
	// 비디오 파라미터 고정여부
	public boolean mFixEncVideoSize = false;
	
	// 음성 음질 우위 여부 (가능한 16k 샘플사용. false 인 경우 32k 샘플사용)
	public boolean mUseVoiceCallMode = false;
	
	/**
	 * 마이크 녹음 Stop 상태로 시작 후 수업 시작용 화면 진입 후 마이크 on.
	 */
	public boolean mPauseStartAudio = false;
	
	/**
	 * RTP 통신이 아닌 프락시 통신만 사용하는 모드. 
	 */
	public boolean mNoRtp = false;
}
