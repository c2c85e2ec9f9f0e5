/*
 * Another participant for tests: a second phone, i.e. its own MvLib talking to the same
 * ConferenceServer, with a listener that records every callback it receives. It connects, logs in
 * and opens or joins as the app does (each step on the previous callback), then chats, draws, asks
 * for a right or leaves. Each action lets the main looper run, so its answers have arrived on return.
 */
package standin.mvlib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvlib.interfaces.IMvLibListener;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Phone {
    public final String id;
    public final String name;
    private final MvLib lib;
    /** Every callback received, as {name, arguments...}, in order. */
    public final List<Object[]> received = new ArrayList<>();
    private String code;
    private String title;
    public int userIndex = -1;
    public int channel = -1;

    public Phone(String id, String name) {
        this.id = id;
        this.name = name;
        IMvLibListener listener = (IMvLibListener) Proxy.newProxyInstance(IMvLibListener.class.getClassLoader(),
                new Class<?>[] {IMvLibListener.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    received.add(call);
                    onCallback(method.getName(), args);
                    return null;
                });
        lib = new MvLib(listener, null);
        lib.mvLibCreate(false);
    }

    /** Opens a room (becomes its presider). */
    public Phone open(String code, String title) {
        this.code = code;
        this.title = title;
        return connect();
    }

    /** Joins the room with this conference code. */
    public Phone join(String code) {
        this.code = code;
        this.title = null;
        return connect();
    }

    public void chat(String text) {
        lib.mvLibTextChat(text);
        idle();
    }

    /** A pen stroke on an agenda page; rgb is 0xRRGGBB, points are {x, y}. */
    public void draw(String agenda, int rgb, int[]... points) {
        byte[] color = {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb};
        lib.mvLibDrawData(agenda, 169, false, 3, points.length, color, 0, points, 0, "", "", false, false, false);
        idle();
    }

    /** Uploads an image file as the agenda page with this id; returns when the upload is done. */
    public void upload(String agenda, String path) {
        lib.mvLibUploadImage(agenda, path, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ConferenceServer.UPLOAD_PARTS * ConferenceServer.UPLOAD_PART_MS));
    }

    /** Shares a document file (a PowerPoint file, say) with the room. */
    public void shareDocument(String path) {
        lib.mvLibUploadDocument(null, path, 1, new String[] {new File(path).getName()});
        idle();
    }

    /** Zooms an agenda page for the others (percent; 4096 fits the width, 8192 the page). */
    public void zoom(String agenda, int zoom) {
        lib.mvLibSendBoardData(String.valueOf(zoom), 11, agenda, "");
        idle();
    }

    /** Switches the room's view (0 video, 1 document, 2 media, 5 web). */
    public void viewMode(int mode) {
        lib.mvLibSendViewMode(mode);
        idle();
    }

    /** Shares a web page with the others. */
    public void shareUrl(String url) {
        lib.mvLibSendBoardUrl(url);
        idle();
    }

    /** The presider's choice of video layout (ConfLayoutDialog.CONFTYPE_*). */
    public void layout(int mvConfType) {
        lib.sendVideoLayout(mvConfType);
        idle();
    }

    /** The presider sets the rights of the user on this channel, in the app's sendAuthInfo order. */
    public void rights(int channel, boolean audio, boolean board, boolean shareControl, boolean share,
                       boolean media, boolean textChat) {
        lib.mvLibSendAuthInfo(channel, audio, board, shareControl, share, media, textChat);
        idle();
    }

    /** Asks the presider for a right (MvLibManager.REQ_AUTH_TYPE_*). */
    public void askRight(int authType) {
        lib.mvLibSendReqAuth(userIndex, authType, false);
        idle();
    }

    /** The presider refuses the right this user asked for. */
    public void denyRight(int userIndex, int authType) {
        lib.mvLibSendReqAuth(userIndex, authType, true);
        idle();
    }

    /** The presider sets the room's video: capture size, quality and frame rate codes. */
    public void videoSetting(int captureSize, int quality, int framerate) {
        lib.sendRoomVideoSettingInfo(captureSize, quality, framerate);
        idle();
    }

    /** The presider turns a user's camera (0) or mic (1) on or off. */
    public void control(String userId, int deviceType, boolean on) {
        lib.mvLibSendAuthControl(indexOf(userId), deviceType, on);
        idle();
    }

    /** The presider asks a user for its volumes and pauses (answered with onRemoteSetting). */
    public void askSettings(String userId) {
        lib.mvLibSendRemoteSetting(userIndex, indexOf(userId), 0, 0, false, false, false, 0);
        idle();
    }

    /** The presider sets a user's volumes and pauses. */
    public void applySettings(String userId, int spkVolume, int micVolume, boolean pauseSpk, boolean pauseMic,
                              boolean pauseVideo) {
        lib.mvLibSendRemoteSetting(userIndex, indexOf(userId), spkVolume, micVolume, pauseSpk, pauseMic, pauseVideo, 10);
        idle();
    }

    public void leave() {
        lib.mvLibHangUp();
        lib.mvLibDelete();
        idle();
    }

    /** The arguments of every received call of this callback. */
    public List<Object[]> got(String callback) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] call : received) {
            if (call[0].equals(callback)) list.add(java.util.Arrays.copyOfRange(call, 1, call.length));
        }
        return list;
    }

    private Phone connect() {
        lib.mvLibOpenConnection(ConferenceServer.HOST, "", ConferenceServer.PORT, true, false);
        idle();
        return this;
    }

    /** A user's index, from the room-user reports received; -1 when none named the user. */
    private int indexOf(String userId) {
        try {
            for (Object[] call : got("onInfoRoomUser")) {
                JSONObject user = new JSONObject((String) call[1]);
                if (userId.equals(user.getString("userID"))) return user.getInt("userIndex");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return -1;
    }

    /** Each step of entering a room follows the answer to the previous one. */
    private void onCallback(String callback, Object[] args) throws JSONException {
        switch (callback) {
            case "openConnection":
                if ((Boolean) args[0]) lib.mvLibLogin(id, "pw-" + id, "", name, 65535, true, true, false, 7, false);
                break;
            case "onLogin":
                if (new JSONObject((String) args[0]).getBoolean("isSuccess")) {
                    if (title != null) lib.mvLibConfOpen(code, title, "", true, false);
                    else lib.mvLibGetRoomIndex(code);
                }
                break;
            case "onRoomIndex":
                if ((Boolean) args[0]) lib.mvLibConfJoin((Integer) args[1], true, false);
                break;
            case "onConfOpen":
            case "onConfJoin":
                JSONObject result = new JSONObject((String) args[1]);
                if (result.getBoolean("isSuccess")) {
                    userIndex = result.getInt("userIndex");
                    channel = result.getInt("channelIndex");
                }
                break;
            case "onChannelChanged":
                if (channel == (Integer) args[1]) channel = (Integer) args[2];
                else if (channel == (Integer) args[2]) channel = (Integer) args[1];
                break;
            default:
                break;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
