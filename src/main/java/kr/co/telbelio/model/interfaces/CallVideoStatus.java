package kr.co.telbelio.model.interfaces;

/**
 * Call statistics of one video channel, filled by RtpManager from the native status report.
 */
public class CallVideoStatus {

    public int mSendBandwidth;
    
    public int mRecvBandwidth;
    
    public int mSendFramerate;
    
    public int mRecvFramerate;
    
    public String mSendSize;
    
    public String mRecvSize;
    
    public int mRecvTotalPacket;
    
    public int mRecvLossPacket;
    
    public float mRecvRateOfPacketLoss;
    
    public String mSendCodec;
    
    public String mRecvCodec;
    
}
