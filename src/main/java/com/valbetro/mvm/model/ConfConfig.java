/*
 * Mutable set of meeting settings: title and password, user limits, capture, quality and frame
 * settings, and flags for which features participants may use. Setters store values without
 * checks. The copy constructor gives an independent instance whose fields can change without
 * touching the source; the String fields are shared, which is harmless because Java strings are
 * immutable. toString lists every field.
 */
package com.valbetro.mvm.model;

public class ConfConfig {
	
	/*
	 * 서버로 붙을때 세팅 들
	 */
	private String title; // 회의 제목
	private String password; // 회의 패스워드
	private int maxuser; // 회의 참여자 제한
	private int maxSelectUserCount; // 선택 가능한 유저 수
	/**
	 * Capture size, quality and frame rate are kept as raw Strings, while videoDefinition and
	 * videoFrame below are ints, so callers convert formats themselves.
	 */
	private String captureSize; // 화면 캡쳐 사이즈 
	private String quality; // 화질
	private String framerate; // 프레임
	private int videoDefinition; // 미디어 화질
	private int videoFrame; // 미디어 프레임
	private boolean frameAdj; // 프레임 조정
	private boolean isAudio; // 오디오 권한
	private boolean isBoard; // 보드 권한
	private boolean isTextChat; // 텍스트 채팅권한
	private boolean eraseAll; // 모두지우기 권한
	private boolean isHostClose; // 회의종료는 호스트만
	/**
	 * Held as an int code that this class does not interpret; its accessors are spelled
	 * getmediaAuthOption and setmediaAuthOption.
	 */
	private int     mediaAuthOption; // 미디어 권한 
	private boolean isRecord; //  녹화 여부
	private boolean isSaveAndPrint; // 저장 및 인쇄 가능 여부
	private boolean isScreenShare;
	private boolean isShareOption;
	
	/**
	 * Default state: strings null, numbers 0, every flag false.
	 */
	public ConfConfig(){}
	
	/**
	 * Copies all twenty fields, and config must not be null. Some values come through getters and
	 * some straight from fields, which is the same here because each getter only returns its
	 * field. A new field must be added here too, or copies will quietly reset it to its default.
	 */
	public ConfConfig(ConfConfig config){
		this.title = config.getTitle();
		this.password = config.getPassword();
		this.maxuser = config.getMaxuser();
		this.maxSelectUserCount = config.getMaxSelectUserCount();
		this.captureSize = config.getCaptureSize();
		this.quality = config.getQuality();
		this.framerate = config.getFramerate();
		this.videoDefinition = config.getVideoDefinition();
		this.videoFrame = config.getVideoFrame();
		this.frameAdj = config.isFrameAdj();
		this.isAudio = config.isAudio();
		this.isBoard = config.isBoard();
		this.isTextChat = config.isTextChat();
		this.eraseAll = config.isEraseAll();
		this.isHostClose = config.isHostClose;
		
		this.mediaAuthOption = config.mediaAuthOption;
		this.isRecord = config.isRecord;
		this.isSaveAndPrint = config.isSaveAndPrint;
		this.isScreenShare = config.isScreenShare;
		this.isShareOption = config.isShareOption;
	}
	
	public int getmediaAuthOption() {
		return mediaAuthOption;
	}

	public void setmediaAuthOption(int mediaAuthOption) {
		this.mediaAuthOption = mediaAuthOption;
	}
	
	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public boolean isSaveAndPrint() {
		return isSaveAndPrint;
	}

	public void setSaveAndPrint(boolean isSaveAndPrint) {
		this.isSaveAndPrint = isSaveAndPrint;
	}

	public boolean isScreenShare() {
		return isScreenShare;
	}

	public void setScreenShare(boolean isScreenShare) {
		this.isScreenShare = isScreenShare;
	}

	public boolean isShareOption() {
		return isShareOption;
	}

	public void setShareOption(boolean isShareOption) {
		this.isShareOption = isShareOption;
	}

	public int getMaxSelectUserCount() {
		return maxSelectUserCount;
	}

	public void setMaxSelectUserCount(int maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getMaxuser() {
		return maxuser;
	}

	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}

	public String getCaptureSize() {
		return captureSize;
	}

	public void setCaptureSize(String captureSize) {
		this.captureSize = captureSize;
	}

	public int getVideoDefinition() {
		return videoDefinition;
	}

	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}

	public int getVideoFrame() {
		return videoFrame;
	}

	public void setVideoFrame(int videoFrame) {
		this.videoFrame = videoFrame;
	}

	public boolean isFrameAdj() {
		return frameAdj;
	}

	public void setFrameAdj(boolean frameAdj) {
		this.frameAdj = frameAdj;
	}

	public boolean isAudio() {
		return isAudio;
	}

	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}

	public boolean isBoard() {
		return isBoard;
	}

	public void setBoard(boolean isBoard) {
		this.isBoard = isBoard;
	}

	public boolean isTextChat() {
		return isTextChat;
	}

	public void setTextChat(boolean isTextChat) {
		this.isTextChat = isTextChat;
	}

	public boolean isEraseAll() {
		return eraseAll;
	}

	public void setEraseAll(boolean eraseAll) {
		this.eraseAll = eraseAll;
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

	public boolean isHostClose() {
		return isHostClose;
	}

	public void setHostClose(boolean isHostClose) {
		this.isHostClose = isHostClose;
	}

	@Override
	public String toString() {
		// Includes all twenty fields in declaration order, so the output mirrors the full object
		// state for logging.
		return "ConfConfig [title=" + title + ", password=" + password
				+ ", maxuser=" + maxuser + ", maxSelectUserCount="
				+ maxSelectUserCount + ", captureSize=" + captureSize
				+ ", quality=" + quality + ", framerate=" + framerate
				+ ", videoDefinition=" + videoDefinition + ", videoFrame="
				+ videoFrame + ", frameAdj=" + frameAdj + ", isAudio="
				+ isAudio + ", isBoard=" + isBoard + ", isTextChat="
				+ isTextChat + ", eraseAll=" + eraseAll + ", isHostClose="
				+ isHostClose + ", mediaAuthOption=" + mediaAuthOption
				+ ", isRecord=" + isRecord + ", isSaveAndPrint="
				+ isSaveAndPrint + ", isScreenShare=" + isScreenShare
				+ ", isShareOption=" + isShareOption + "]";
	}
}
