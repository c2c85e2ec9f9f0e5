/*
 * Stands in for the native mv_lib library behind MvLib: the static block that loads it and the
 * native calls that reach the conference server. Each call goes to ConferenceServer, which answers
 * through this MvLib's jni* callbacks, as the library would. Natives not written here do nothing.
 */
package standin.mvlib;

import com.valbetro.mvlib.MvLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = MvLib.class, isInAndroidSdk = false)
public class ShadowMvLib {
    @RealObject
    private MvLib mvLib;

    private static ConferenceServer server() {
        return ConferenceServer.get();
    }

    /**
     * Robolectric runs this empty method instead of MvLib's own static initializer, so none of
     * that block's statements execute and any static fields it would have set keep Java's default
     * values.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /*** Session ***/

    @Implementation
    protected int nativeMvLibCreate(boolean useFlowControl) {
        return server().create(mvLib);
    }

    @Implementation
    protected void nativeMvLibDelete(int h) {
        server().delete(h);
    }

    @Implementation
    protected void nativeMvLibOpenConnection(int h, String server, String alternativeServer, int port, boolean usetls, boolean useProxy) {
        server().openConnection(h, server, alternativeServer, port);
    }

    @Implementation
    protected void nativeMvLibLogin(int h, boolean callbackOpenConnection, String userId, String password, String userName,
                                    String alias, int departmentID, boolean mixingAudio, boolean mixingVideo,
                                    boolean enablePrivateCMD, int clientType, boolean guest) {
        server().login(h, userId, password, userName, alias, clientType, guest);
    }

    /** The library's receive loop: the stand-in answers at once, so there is nothing to run. */
    @Implementation
    protected void nativeMainThread(int h) {
    }

    @Implementation
    protected void nativeMvLibForceLogin(int h) {
        server().forceLogin(h);
    }

    /*** Room ***/

    @Implementation
    protected void nativeMvLibRequestRoomIndex(int h, String code) {
        server().requestRoomIndex(h, code);
    }

    @Implementation
    protected void nativeMvLibConfOpen(int h, String code, String title, String password, boolean pauseAudio, boolean pauseVideo) {
        server().confOpen(h, code, title, password, pauseAudio, pauseVideo);
    }

    @Implementation
    protected void nativeMvLibConfJoin(int h, int roomIndex, boolean pauseAudio, boolean pauseVideo) {
        server().confJoin(h, roomIndex, pauseAudio, pauseVideo);
    }

    @Implementation
    protected void nativeMvLibHangUp(int h) {
        server().hangUp(h);
    }

    @Implementation
    protected String nativeMvLibGetOpenerID(int h) {
        return server().openerId(h);
    }

    @Implementation
    protected String nativeMvLibGetMMSInfo(int h) {
        return server().mixingServerInfo(h);
    }

    @Implementation
    protected long nativeMvLibGetWebOption(int h, int option) {
        return server().webOption(option);
    }

    @Implementation
    protected void nativeLinkMvLibNRtp(int h, int rtpHandle) {
        server().link(h, rtpHandle, true);
    }

    @Implementation
    protected void nativeUnlinkMvLibNRtp(int h, int rtpHandle) {
        server().link(h, rtpHandle, false);
    }

    /*** Chat, board ***/

    @Implementation
    protected void nativeMvLibTextChat(int h, String text) {
        server().textChat(h, text);
    }

    @Implementation
    protected void nativeMvLibDrawData(int h, String agenda, int drawType, boolean brush, int thickness, int pointCount,
                                       byte[] rgb, int figureType, int[][] points, int fontSize, String text, String pageName,
                                       boolean isText, boolean textRotate, boolean textBold) {
        server().drawData(h, agenda, drawType, brush, thickness, pointCount, rgb, figureType, points, fontSize, text);
    }

    @Implementation
    protected void nativeGetAgendaDrawData(int h, String agenda) {
        server().getAgendaDrawData(h, agenda);
    }

    @Implementation
    protected void nativeGetAgendaImageData(int h, String agenda) {
        server().getAgendaImageData(h, agenda);
    }

    @Implementation
    protected void nativeMvLibUploadImage(int h, String agenda, String path, String info) {
        server().uploadImage(h, agenda, path, info);
    }

    @Implementation
    protected void nativeMvLibUploadImageCancel(int h) {
        server().uploadImageCancel(h);
    }

    @Implementation
    protected void nativeMvLibUploadDocument(int h, String data, String path, int pageCount, String[] info) {
        server().uploadDocument(h, path);
    }

    @Implementation
    protected void nativeMvLibSendBoardData(int h, String data, int cmd, String pageNo, String pageCount) {
        server().sendBoardData(h, data, cmd, pageNo);
    }

    /*** Room control ***/

    @Implementation
    protected void nativeMvLibSendViewMode(int h, int mode) {
        server().sendViewMode(h, mode);
    }

    @Implementation
    protected void nativeMvLibSendBoardUrl(int h, String url) {
        server().sendBoardUrl(h, url);
    }

    @Implementation
    protected void nativeMvLibSendVideoLayout(int h, int mvConfType) {
        server().sendVideoLayout(h, mvConfType);
    }

    @Implementation
    protected void nativeMvLibSendAuthInfo(int h, int channel, boolean audio, boolean board, boolean shareControl,
                                           boolean share, boolean media, boolean textChat) {
        server().sendAuthInfo(h, channel, audio, board, shareControl, share, media, textChat);
    }

    @Implementation
    protected void nativeMvLibSendRoomAuthInfo(int h, boolean audio, boolean board, boolean share, boolean media,
                                               boolean textChat, boolean record, boolean docSavePrint, boolean eraseAll) {
        server().sendRoomAuthInfo(h, audio, board, share, media, textChat, record, docSavePrint, eraseAll);
    }

    @Implementation
    protected void nativeSetPresiderChannelSelect(int h, int channel) {
        server().setPresiderChannel(h, channel);
    }

    @Implementation
    protected void nativeMvLibSendChannelChange(int h, int from, int to) {
        server().sendChannelChange(h, from, to);
    }

    @Implementation
    protected void nativeMvLibSendConfBanish(int h, int userIndex, int channel) {
        server().sendConfBanish(h, userIndex, channel);
    }

    @Implementation
    protected void nativeMvLibSendConfTitlePwd(int h, String title, String password) {
        server().sendConfTitlePwd(h, title, password);
    }

    @Implementation
    protected void nativeMvLibSendRoomExtraInfo(int h, int maxUser, int leftWindowVisible, boolean fullScreenMode,
                                                boolean closeWithHost, boolean hostIsCreator, boolean noticeChatting) {
        server().sendRoomExtraInfo(h, maxUser, leftWindowVisible, fullScreenMode, closeWithHost, hostIsCreator, noticeChatting);
    }

    @Implementation
    protected void nativeMvLibSendRoomVideoSettingInfo(int h, int captureSize, int quality, int framerate) {
        server().sendRoomVideoSettingInfo(h, captureSize, quality, framerate);
    }

    @Implementation
    protected void nativeMvLibSendAuthControl(int h, int userIndex, int deviceType, boolean on) {
        server().sendAuthControl(h, userIndex, deviceType, on);
    }

    @Implementation
    protected void nativeMvLibSendReqAuth(int h, int userIndex, int authType, boolean reject) {
        server().sendReqAuth(h, userIndex, authType, reject);
    }

    @Implementation
    protected void nativeSetVideoChannelSelect(int h, int channel) {
        server().setVideoChannelSelect(h, channel);
    }

    /*** Own devices ***/

    @Implementation
    protected void nativePauseSendVideo(int h, boolean pause) {
        server().pauseSend(h, 0, pause);
    }

    @Implementation
    protected void nativePauseSendAudio(int h, boolean pause) {
        server().pauseSend(h, 1, pause);
    }

    @Implementation
    protected void nativePauseRecvAudio(int h, boolean pause) {
        server().pauseRecvAudio(h, pause);
    }

    @Implementation
    protected void nativeChangeCameraDirection(int h, boolean front) {
        server().changeCameraDirection(h, front);
    }

    @Implementation
    protected void nativeMvLibSetCallStatusInfo(int h, boolean on) {
        server().setCallStatusInfo(h, on);
    }

    @Implementation
    protected void nativeMvLibSendRemoteSetting(int h, int controlUserIndex, int targetUserIndex, int spkVolume, int micVolume,
                                                boolean pauseSpk, boolean pauseMic, boolean pauseVideo, int framerate) {
        server().sendRemoteSetting(h, controlUserIndex, targetUserIndex, spkVolume, micVolume, pauseSpk, pauseMic, pauseVideo, framerate);
    }
}
