/*
 * Holds extra room options: two user-count limits stored as Strings, a left-window visibility int
 * and six boolean switches. These cover full-screen mode, closing with the host, the host being
 * the creator, notice chatting, a second video and the menu view type. All are plain fields with
 * matching accessors, and toString prints all nine.
 */
package com.valbetro.mvm.model;

public class RoomExtraInfo {
	/**
	 * Both counts are kept as Strings and never parsed here, so any text, or null, is accepted; a
	 * caller needing a number must convert it and handle bad input.
	 */
	private String maxUserCount;
	private String maxSelectUserCount;
	/**
	 * An int rather than a boolean like the other switches, so it can hold values other than 0 and
	 * 1.
	 */
	private int leftWindowVisible;
	private boolean fullScreenMode;
	private boolean closeWithHost;
	private boolean hostIsCreator;
	private boolean noticeChatting;
	private boolean useSecondVideo;
	/**
	 * A boolean despite its name; true and false are the only view types this field can hold.
	 */
	private boolean menuViewType;
	
	public String getMaxUserCount() {
		return maxUserCount;
	}
	public void setMaxUserCount(String maxUserCount) {
		this.maxUserCount = maxUserCount;
	}
	public String getMaxSelectUserCount() {
		return maxSelectUserCount;
	}
	public void setMaxSelectUserCount(String maxSelectUserCount) {
		this.maxSelectUserCount = maxSelectUserCount;
	}
	public int getLeftWindowVisible() {
		return leftWindowVisible;
	}
	public void setLeftWindowVisible(int leftWindowVisible) {
		this.leftWindowVisible = leftWindowVisible;
	}
	public boolean isFullScreenMode() {
		return fullScreenMode;
	}
	public void setFullScreenMode(boolean fullScreenMode) {
		this.fullScreenMode = fullScreenMode;
	}
	public boolean isCloseWithHost() {
		return closeWithHost;
	}
	public void setCloseWithHost(boolean closeWithHost) {
		this.closeWithHost = closeWithHost;
	}
	/**
	 * The accessor keeps the field's full name, giving the doubled form isHostIsCreator.
	 */
	public boolean isHostIsCreator() {
		return hostIsCreator;
	}
	public void setHostIsCreator(boolean hostIsCreator) {
		this.hostIsCreator = hostIsCreator;
	}
	public boolean isNoticeChatting() {
		return noticeChatting;
	}
	public void setNoticeChatting(boolean noticeChatting) {
		this.noticeChatting = noticeChatting;
	}
	public boolean isUseSecondVideo() {
		return useSecondVideo;
	}
	public void setUseSecondVideo(boolean useSecondVideo) {
		this.useSecondVideo = useSecondVideo;
	}
	public boolean isMenuViewType() {
		return menuViewType;
	}
	public void setMenuViewType(boolean menuViewType) {
		this.menuViewType = menuViewType;
	}
	@Override
	public String toString() {
		return "RoomExtraInfo [maxUserCount=" + maxUserCount + ", maxSelectUserCount=" + maxSelectUserCount
				+ ", leftWindowVisible=" + leftWindowVisible + ", fullScreenMode=" + fullScreenMode + ", closeWithHost="
				+ closeWithHost + ", hostIsCreator=" + hostIsCreator + ", noticeChatting=" + noticeChatting
				+ ", useSecondVideo=" + useSecondVideo + ", menuViewType=" + menuViewType + "]";
	}
	
	
}
