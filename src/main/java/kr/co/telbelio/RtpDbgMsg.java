/*
 * Filters debug messages by category bit flags and sends them to the Android log and/or native
 * code. Each category is one bit, and three masks decide where a message goes. mDbgMsgType selects
 * categories written to the Android log. mSendDbgMsgType, active only while mUseSendDbgMsg is set,
 * selects categories handed to nativeSendLogData. mNativeDbgMsgType is a separate mask that is
 * pushed to native code on each change. printDbgMsg and printDbgErrMsg both go through
 * execPrintDbgMsg, which tags each message with a fixed-width category label from getPrefix; all
 * state is static, so settings apply process-wide.
 */
package kr.co.telbelio;

import android.util.Log;

// native Log 에 대한 정보 setting 필요함
public class RtpDbgMsg {

    /**
     * The default local mask is 0x1F000: the five manager and decoder categories are logged, while
     * send, receive, packet-loss, monitor, notify and info categories stay off until added.
     */
    private static int mDbgMsgType = RtpDbgMsg.DbgMsgAdmin | RtpDbgMsg.DbgMsgRtpManager | RtpDbgMsg.DbgMsgMediaDecoder |
							    	 RtpDbgMsg.DbgMsgAudioManager | RtpDbgMsg.DbgMsgVideoManager;
    
    /**
     * Mask of categories forwarded through sendLogData; only setSendLogInfo assigns it.
     */
    private static int mSendDbgMsgType = 0;
    /**
     * Kept on the Java side so addNativeDbgMsgType can OR new bits into it before passing the
     * whole mask to native code.
     */
    private static int mNativeDbgMsgType = 0;

    private static boolean mUseSendDbgMsg = false;
    
    /**
     * Single-bit flags; callers may OR several into a mask, but getPrefix labels only exact single
     * values.
     */
    public static final int DbgMsgAdmin 			  = 0x1000;
    public static final int DbgMsgRtpManager          = 0x2000;
    public static final int DbgMsgMediaDecoder        = 0x4000;
    public static final int DbgMsgAudioManager        = 0x8000;
    public static final int DbgMsgVideoManager        = 0x10000;
        
    public static final int DbgMsgVideoSend           = 0x20000;
    public static final int DbgMsgVideoRecv           = 0x40000;

    public static final int DbgMsgVideoPacketLoss     = 0x80000;           
    public static final int DbgMsgAudioSend           = 0x100000;
    public static final int DbgMsgAudioRecv           = 0x200000;
    public static final int DbgMsgAudioPacketLoss     = 0x400000;
    
    
    // Rtp Notify 정보
    public static final int DbgMsgRtpNotiInfo         = 0x800000;
        
    public static final int DbgMsgPacketMonitorSendAudio  = 0x1000000;
    public static final int DbgMsgPacketMonitorRecvAudio  = 0x2000000;
    public static final int DbgMsgPacketMonitorSendVideo  = 0x4000000;
    public static final int DbgMsgPacketMonitorRecvVideo  = 0x8000000;

    public static final int DbgMsgInfo                    = 0x10000000;
            
    public static void addDbgMsgType(int dbgMsgType) {
        // OR keeps the existing categories; use setDbgMsgType to replace the mask or to turn
        // categories off.
        mDbgMsgType |= dbgMsgType;
    }
    
    public static void addNativeDbgMsgType(int nativeMsgType) {
    	mNativeDbgMsgType |= nativeMsgType;
    	nativeSetDbgMsgType(mNativeDbgMsgType);
    }
    
    private static void execPrintDbgMsg(int dbgMsgType, boolean bError, String msg) {
        
    	// Each output is still decided by its own check below; this only skips the label lookup in
    	// the case it names.
    	if (!((mDbgMsgType & dbgMsgType) == dbgMsgType) &&
    			(mUseSendDbgMsg && !((mSendDbgMsgType & dbgMsgType) == dbgMsgType))) {
    		return;
    	}

    	String dbgMsgCategory = getPrefix(dbgMsgType);

    	// A type matches only if all of its bits are in the mask. With the default 0x1F000,
    	// DbgMsgVideoSend (0x20000) gives 0 and is not logged, while DbgMsgAudioManager (0x8000)
    	// is.
    	if ((mDbgMsgType & dbgMsgType) == dbgMsgType) {
	    	if (bError) {
	    		 Log.e("telbelio", "###" + dbgMsgCategory + msg);
	    	}
	    	else {
	    		 Log.i("telbelio", "###" + dbgMsgCategory + msg);
	    	}
    	}
        
        // Forwarding needs both the switch and a match in the send mask, independently of the
        // local log mask.
        if (mUseSendDbgMsg && (mSendDbgMsgType & dbgMsgType) == dbgMsgType) {
        	sendLogData(dbgMsgType, dbgMsgCategory, msg);
        }
    }

	private static String getPrefix(int dbgMsgType) {
		String dbgMsgCategory;
		
		// Labels are padded to one width so messages line up. Any value that is not exactly one
		// listed flag, including DbgMsgAdmin and OR-ed combinations, falls to the default label.
		switch (dbgMsgType) {
		case RtpDbgMsg.DbgMsgAudioManager:
			dbgMsgCategory = "AudioManager     ";
			break;
		
		case RtpDbgMsg.DbgMsgRtpManager:
			dbgMsgCategory = "RtpManager       ";
			break;
		
		case RtpDbgMsg.DbgMsgInfo:
			dbgMsgCategory = "Info             ";
			break;
	
			
		case RtpDbgMsg.DbgMsgVideoSend:
			dbgMsgCategory = "VideoSend        ";
			break;
	
		case RtpDbgMsg.DbgMsgVideoRecv:
			dbgMsgCategory = "VideoRecv        ";
			break;
	
		case RtpDbgMsg.DbgMsgVideoPacketLoss:
			dbgMsgCategory = "VideoPacketLoss  ";
			break;
	
		case RtpDbgMsg.DbgMsgAudioSend:
			dbgMsgCategory = "AudioSend        ";
			break;
	
		case RtpDbgMsg.DbgMsgAudioRecv:
			dbgMsgCategory = "AudioRecv        ";
			break;
	
		case RtpDbgMsg.DbgMsgAudioPacketLoss:
			dbgMsgCategory = "AudioPacketLoss  ";
			break;
			
		case RtpDbgMsg.DbgMsgRtpNotiInfo:
			dbgMsgCategory = "RtpNotiInfo      ";
			break;
	
		case RtpDbgMsg.DbgMsgMediaDecoder:
			dbgMsgCategory = "MediaDecoder     ";
			break;
	
		case RtpDbgMsg.DbgMsgVideoManager:
			dbgMsgCategory = "VideoManager     ";
			break;
			
		case RtpDbgMsg.DbgMsgPacketMonitorSendAudio:
			dbgMsgCategory = "PM_SendAudio     ";
			break;
			
		case RtpDbgMsg.DbgMsgPacketMonitorRecvAudio:
			dbgMsgCategory = "PM_RecvAudio     ";
			break;
			
		case RtpDbgMsg.DbgMsgPacketMonitorSendVideo:
			dbgMsgCategory = "PM_SendVideo     ";
			break;
			
		case RtpDbgMsg.DbgMsgPacketMonitorRecvVideo:
			dbgMsgCategory = "PM_RecvVideo     ";
			break;
	
		default:
			dbgMsgCategory = "Admin            ";
			break;
	
		}
		
		return dbgMsgCategory;
	}

	static native void nativeSendLogData(int dbgType, String category, String msg);
	static native void nativeSetDbgMsgType(int dbgType);
	static native void nativeSetSendLogInfo(boolean bUseInternal, String remoteIp, short remotePort, int dbgType);

	public static void sendLogData(int dbgMsgType, String preFix, String msg) {
		nativeSendLogData(dbgMsgType, preFix, msg);
	}
	
	
	public static void printDbgErrMsg(int dbgMsgType, String msg) {
		execPrintDbgMsg(dbgMsgType, true, msg);
    }
    
    public static void printDbgMsg(int dbgMsgType, String msg) {
    	execPrintDbgMsg(dbgMsgType, false, msg);
    }
    
	/**
	 * Replaces the whole local mask; 0 turns off local logging for every category.
	 */
	public static void setDbgMsgType(int dbgMsg) {
		mDbgMsgType = dbgMsg;
	}

	public static void setNativeDbgMsgType(int dbgMsg) {
		mNativeDbgMsgType = dbgMsg;
		nativeSetDbgMsgType(mNativeDbgMsgType);
	}
	
	/**
	 * Stores the switch and mask for the Java-side filter in execPrintDbgMsg, and passes them with
	 * the remote address and port to native code.
	 */
	public static void setSendLogInfo(boolean bUseInternal, String remoteIp, short remotePort, int dbgType) {
		mUseSendDbgMsg = bUseInternal;
		mSendDbgMsgType = dbgType;
		nativeSetSendLogInfo(bUseInternal, remoteIp, remotePort, dbgType);
	}
}
