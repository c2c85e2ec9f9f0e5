/*
 * Holds two video flow-control flags, and the getter lets the stop flag override the display flag.
 */
package com.valbetro.mvm.model;

public class FlowInfo {
	private boolean isVideoStop = false;
	private boolean showFlowControl = false;
	
	public boolean isVideoStop() {
		return isVideoStop;
	}
	public void setVideoStop(boolean isVideoStop) {
		this.isVideoStop = isVideoStop;
	}
	/**
	 * Returns false whenever isVideoStop is true. For example, showFlowControl true with
	 * isVideoStop true gives false. toString still prints the stored showFlowControl value.
	 */
	public boolean getShowFlowControl() {
		return isVideoStop ? false : showFlowControl;
	}
	public void setShowFlowControl(boolean showFlowControl) {
		this.showFlowControl = showFlowControl;
	}
	@Override
	public String toString() {
		return "FlowInfo [isVideoStop=" + isVideoStop + ", showFlowControl=" + showFlowControl + "]";
	}
}
