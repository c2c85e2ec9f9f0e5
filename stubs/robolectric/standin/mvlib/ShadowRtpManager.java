/*
 * Stands in for the media part of the native mv_lib library behind RtpManager (RTP sessions and
 * the video mixer) as a plain device: handles, the mixer's size and tile positions from the room's
 * layout, the received video size, the codecs started and the volumes set, and a first video
 * frame after the video starts (kept in ConferenceServer, next to the rooms). Natives not written
 * here (audio playback, stops) do nothing.
 */
package standin.mvlib;

import kr.co.telbelio.RtpManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Each implemented native hands its work to the shared ConferenceServer from
 * ConferenceServer.get(), keyed by the handle that nativeCreateRtpHandler returned, so the state
 * is kept there rather than in this shadow. Most arguments are dropped: audio and video start pass
 * on only the channel, codec and rate, and the mixer passes on only the layout type and size type.
 */
@Implements(value = RtpManager.class, isInAndroidSdk = false)
public class ShadowRtpManager {
    @RealObject
    private RtpManager rtpManager;

    private static ConferenceServer server() {
        return ConferenceServer.get();
    }

    @Implementation
    protected int nativeCreateRtpHandler() {
        return server().createDevice(rtpManager);
    }

    @Implementation
    protected void nativeDeleteRtpHandler(int h) {
        server().deleteDevice(h);
    }

    @Implementation
    protected void nativeStartRtpAudio(int h, int channel, boolean nativeAudioUse, boolean loopback, int codecType,
                                       int sampleRate, int payloadIndex, int dtmfPayloadType, int pTime, int localRtpPort,
                                       int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerIP, int keepAliveTimeout,
                                       boolean holePunching, boolean enc, boolean dec, boolean externalMode, int externalRtp,
                                       int externalRtcp, boolean mvConfigUse, boolean usePackReordering, int transportMode,
                                       int sendSSRC, boolean disableWhiteNoise, int rtcpSenderReportDuration,
                                       int rtcpReceiverReportDuration, boolean useVoiceMode) {
        server().startAudio(h, channel, codecType, sampleRate);
    }

    @Implementation
    protected void nativeControlMicVolume(int h, int channel, int volume) {
        server().volume(h, true, volume);
    }

    @Implementation
    protected void nativeControlSpkVolume(int h, int channel, int volume) {
        server().volume(h, false, volume);
    }

    @Implementation
    protected void nativeStartRtpVideo(int h, int channel, boolean loopback, int codecType, int clockRate, int payloadIndex,
                                       int localRtpPort, int localRtcpPort, int peerRtpPort, int peerRtcpPort, String peerAddr,
                                       int packetizationMode, boolean searchKeyFrameInPacketLoss, int keepAliveTimeout,
                                       boolean holePunching, int gopPeriod, int bitrate, int decRotateDegree,
                                       String spropParameterSets, boolean enc, boolean dec, boolean externalMode, int externalRtp,
                                       int externalRtcp, boolean usePackReordering, int transportMode, int keyframeInterval,
                                       int rtcpSenderReportDuration, int rtcpReceiverReportDuration, boolean fixEncSize) {
        server().startVideo(h, channel, codecType, clockRate);
    }

    @Implementation
    protected boolean nativeCreateVideoMixer(int h, int channel, int mixerId, int layoutType, int layoutParam, String sizeType,
                                             boolean noVideoMix, boolean hwcodec, boolean pauseEnc, String backgroundImgPath,
                                             boolean useBackgroundImg) {
        server().createVideoMixer(h, layoutType, sizeType);
        return true;
    }

    @Implementation
    protected String nativeGetVideoMixerSize(int h, int channel) {
        return server().videoMixerSize(h);
    }

    @Implementation
    protected String nativeGetMixerUnitPositionFromCH(int h, int channel, int unit) {
        return server().mixerUnitPosition(h, unit);
    }

    @Implementation
    protected byte[] nativeGetMixerUnitDataFromCH(int h, int channel, int unit) {
        return server().mixerUnitData(h, unit);
    }

    @Implementation
    protected String nativeGetVideoRecvSize(int h, int channel) {
        return server().videoRecvSize(h, channel);
    }
}
