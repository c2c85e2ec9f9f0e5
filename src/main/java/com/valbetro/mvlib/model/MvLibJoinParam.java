/*
 * Join settings: the shared base parameters plus the index of the room to join.
 */
package com.valbetro.mvlib.model;

public class MvLibJoinParam extends MvLibParam {
	public int mRoomIndex;
}
