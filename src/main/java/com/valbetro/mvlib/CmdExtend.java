/*
 * Plain holder for one extended command's kind, indexes, size and bytes.
 */
package com.valbetro.mvlib;

class CmdExtend
{
	public int mKind;
	public int mRoomIndex;
	public int mSendUserIndex;
	public int mRecvUserIndex;
	public int mReserved;
	public int mSize;
	public byte[] mCmdData;
}
