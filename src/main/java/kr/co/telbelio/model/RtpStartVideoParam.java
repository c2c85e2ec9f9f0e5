package kr.co.telbelio.model;

import android.widget.RelativeLayout;

/**
 * Plain holder of video start settings with public, mutable fields. Fields without an initializer
 * keep Java defaults: mParent and mPeerAddress null, ports and mBitrate 0, mLoopback false. With
 * mClockRate 90000, one frame at 15 fps is 6000 clock ticks. mEncWidth and mEncHeight, named by
 * mFixEncSize, are fields of CameraStartParam, not of this class. Both RTCP durations default to
 * 0, which their comments mark as none.
 */
public class RtpStartVideoParam {

    // parent view
    public RelativeLayout mParent;
              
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
    
    // Rtp Bit rate
    public int mBitrate;
    
    // Rtp/H264 type payload         
    public int mPayloadIndex;
                                                                                                         
    // Rtp/H264 clock rate
    public int mClockRate = 90000;
    
    // Rtp/h264 Packet mode
    public int mPacketizationMode = 0;
          
    // Rtp/h264 use hole punching
    public boolean mHolePunching = true;
    
    // Rtp/h264 hole punching timeout
    public int mKeepAliveTimeout = 5000;
    
    // Rtp/h264 gop period
    public int mGopPeriod = 0;
    
    // Rtp/h264 loopback debugging
    public boolean mLoopback;
    
    // Search key frame when receive the rtp packet loss
    public boolean mSearchKeyFrameInPacketLoss = true;
    
    // set key frame request interval
    public int mKeyFrameRequestInterval = 0;
    
    // Decoding rotate degree
    public int mDecRotateDegree = 0;
    
    // Encode parameter sets (Base64 encoded, comma separated)
    public String mSpropParameterSets = null;
       
    // rotate degree
    public int mRotateDegree = 0;
    
    // Encoding skip mode
    public boolean mPauseEnc = false;
    
    // Decoding skip mode
    public boolean mPauseDec = false;
    
    // Video enc enable
    public boolean mEnableEnc = true;
    
    // Video dec enable
    public boolean mEnableDec = true;
    
    // Fix encoding width and height with using mEncWidth, mEncHeight value
    public boolean mFixEncSize = false;
    
    // Using the external mode
    public boolean mExternalMode = false;
    
    // external mode's rtp port
    public int mExternalRtp = 0;
    
    // external mode's rtcp port
    public int mExternalRtcp = 0;
    
    // rtp/h264 renderer full screen use
    public boolean mRendererFullScreen = false;

    // using packet reordering flag (default enabled)
    public boolean mUsePacketReordering = true;
    
    // RTCP sr send duration (milliseconds, 0 is none)
    public int mRtcpSenderReportDuration = 0;
    
    // RTCP RR send duration (milliseconds, 0 is none)
    public int mRtcpReceiverReportDuration = 0;
    
    // disable to mix the encoding and rendering
    public boolean mNoVideoMix = false;

}
