package kr.co.telbelio.model;

/**
 * Plain holder of application-data channel start settings with public, mutable fields, passed to
 * RtpManager.startRtpApp. Fields without an initializer keep Java defaults: ports and codec 0,
 * mPeerAddress null, mExternalMode false. The other defaults follow RtpStartAudioParam and
 * RtpStartVideoParam.
 */
public class RtpStartAppParam {

    // transport mode (rx, tx, duplex)
    public int mTransportMode;
    
    // codec type
    public int mCodecType;
    
    // peer ip address
    public String mPeerAddress;
    
    // local rtp port
    public int mLocalRtpPort;
    
    // local rtcp port
    public int mLocalRtcpPort;
    
    // peer rtp port
    public int mPeerRtpPort;
    
    // peer rtcp port
    public int mPeerRtcpPort;
    
    // payload index
    public int mPayloadIndex;
    
    // sampling rate
    public int mSampleRate = 8000;
    
    // hole punching keepalive timeout
    public int mKeepAliveTimeout = 5000;
    
    // hole punching use setting
    public boolean mHolePunchingUse = true;
    
    // Using the external mode
    public boolean mExternalMode = false;
    
    // external mode's rtp port
    public int mExternalRtp = 0;
    
    // external mode's rtcp port
    public int mExternalRtcp = 0;
    
    // using packet reordering flag (default enabled)
    public boolean mUsePacketReordering = true;
    
    // RTCP SR send duration (milliseconds, 0 is none)
    public int mRtcpSenderReportDuration = 0;
    
    // RTCP RR send duration (milliseconds, 0 is none)
    public int mRtcpReceiverReportDuration = 0;
    
}
