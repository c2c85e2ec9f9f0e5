package kr.co.telbelio.model.interfaces;

/**
 * Call statistics of one application-data channel, filled by RtpManager from the native status
 * report.
 */
public class CallAppStatus {

    public float mSendBandwidth;
    
    public float mRecvBandwidth;
    
    public int mRecvTotalPacket;
    
    public int mRecvLossPacket;
    
    public float mRecvRateOfPacketLoss;
    
    public String mSendCodec;
    
    public String mRecvCodec;
    
}
