package kr.co.telbelio.model;

/**
 * Plain holder of audio start settings with public, mutable fields. Fields without an initializer
 * keep Java defaults: ports and codec 0, mPeerAddress null, mExternalMode false. With the
 * defaults, a 20 ms packet at 8000 Hz spans 160 samples. Both RTCP durations default to 0, which
 * their comments mark as no report.
 */
public class RtpStartAudioParam {

    // Audio mode (rx, tx, duplex)
    public int mTransportMode;
    
    // codec type
    public int mCodecType;

    // Peer ip address
    public String mPeerAddress;
    
    // Local Rtp Port
    public int mLocalRtpPort;
    
    // Local Rtcp Port
    public int mLocalRtcpPort;

    // Peer Rtp Port
    public int mPeerRtpPort;
    
    // Peer Rtcp Port
    public int mPeerRtcpPort;

    // SSRC
    public int mSendSSRC;
    
    // Packet time (Millisecond)
    public int mPTime = 20;
    
    // SIP Negotiation Payload Index
    public int mPayloadIndex;
    
    // Audio sampling rate
    public int mSampleRate = 8000;
    
    // DTMF payload type
    public int mDtmfPayloadType = 0;
    
    // Hole punching keepalive time
    public int mKeepAliveTime = 5000;

    // Hole punching keepalive use setting
    public boolean mHolePunchingUse = true;

    // Audio loopback debugging setting
    public boolean mLoopback = false;
    
    // Audio enc enable
    public boolean mEnableEnc = true;
    
    // Audio dec enable
    public boolean mEnableDec = true;

    // using packet reordering flag (default enabled)
    public boolean mUsePacketReordering = true;
    
    // Set the external mode.
    public boolean mExternalMode;
    
    // external mode's rtp port
    public int mExternalRtp;
    
    // external mode's rtcp port
    public int mExternalRtcp;
    
    // Check the audio config set or not.
    public boolean mMvConfigUse = false;
    
    // disable white noise at last 1 packet
    public boolean mDisableWhiteNoise = false;

    // RTCP SR send duration (milliseconds, 0 is none)
    public int mRtcpSenderReportDuration = 0;
    
    // RTCP RR send duration (milliseconds, 0 is none)
    public int mRtcpReceiverReportDuration = 0;
    
}
