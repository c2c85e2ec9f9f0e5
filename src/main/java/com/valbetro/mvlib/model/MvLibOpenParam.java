package com.valbetro.mvlib.model;

/**
 * Opening adds a title, an optional conference code and a room password to the common parameters.
 */
public class MvLibOpenParam extends MvLibParam {
	public String mTitle;
	
	// 회의 bridge link 와 연계한 Multiview 회의를 오픈할 때만 값을 채워줌.
	public String mConfCode; 
	
	// 강제로 참가자를 올리고 내리기 위해 필요한 패스워드.
	public String mRoomPasswd;
}
