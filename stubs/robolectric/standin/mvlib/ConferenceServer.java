/*
 * Stands in for the conference server (CPS) that the native mv_lib library talks to. One in-process
 * server: clients by native handle (each MvLib instance is one phone), rooms by conference code and
 * index, users with index, channel and rights, the opener as presider, chat relay, draw data per
 * agenda, view mode, layout, room settings and web options. The shadows in this package pass every
 * native call here; each answer is computed from the calls received and sent back through the
 * client's jni* callbacks, in the formats the app parses. The media side (RTP handles, mixer) is the
 * plain device in ShadowRtpManager. Tests trigger the server's own events (room closed, banished,
 * connection lost, ...) through the public methods below and reset it with reset().
 */
package standin.mvlib;

import android.os.Handler;
import android.os.Looper;

import com.valbetro.mvlib.MvLib;
import com.valbetro.mvm.app.ConfLayoutDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.telbelio.RtpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceServer {
    /** The address and port the server answers under; openConnection to anything else fails. */
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 17100;
    static final int VERSION = 5900;
    static final int ALL_USERS = 0xFFFF;
    static final int NO_ROOM = 65535;
    static final int VIDEO_CHANNEL_MIX = 4096;
    /** The most users a room may be set to hold. */
    static final int CAPACITY = 20;
    /** An upload goes in this many parts, one every UPLOAD_PART_MS. */
    static final int UPLOAD_PARTS = 4;
    static final long UPLOAD_PART_MS = 100;

    private static ConferenceServer sServer = new ConferenceServer();

    public static synchronized ConferenceServer get() {
        return sServer;
    }

    /** Forgets every client, room and device (call after each test). */
    public static synchronized void reset() {
        sServer = new ConferenceServer();
    }

    /*** State ***/

    static final String[] USER_RIGHTS = {"audio", "board", "share", "shareControl", "media", "text_chat",
            "record", "framerate_change", "doc_save_print", "erase_all"};
    static final String[] ROOM_RIGHTS = {"audio", "board", "share", "media", "text_chat", "record",
            "doc_save_print", "erase_all"};

    static class Client {
        final int handle;
        final MvLib lib;
        boolean connected;
        boolean loggedIn;
        String id;
        String name;
        int clientType;
        Room room;
        int userIndex;
        int channel;
        String joinTime;
        boolean audioPaused;
        boolean videoPaused;
        boolean speakerPaused;
        Boolean frontCamera;
        boolean callStatus;
        String upload;
        int videoSelect = VIDEO_CHANNEL_MIX;
        final Map<String, Boolean> rights = new LinkedHashMap<>();

        Client(int handle, MvLib lib) {
            this.handle = handle;
            this.lib = lib;
        }
    }

    static class Room {
        int index;
        String code;
        String title;
        String pwd;
        String openerId;
        String createTime;
        int presiderChannel;
        int mvConfType = ConfLayoutDialog.CONFTYPE_VGA_004_VIDEO;
        int viewMode;
        final List<Client> users = new ArrayList<>();
        final Map<String, Boolean> rights = new LinkedHashMap<>();
        int maxUserCount = 10;
        int leftWindowVisible;
        boolean fullScreenMode;
        boolean closeWithHost;
        boolean hostIsCreator = true;
        boolean noticeChatting;
        int captureSize = 3;
        int quality = 1;
        int framerate = 10;
        final Map<String, List<String>> draws = new LinkedHashMap<>();
        final Map<String, byte[]> images = new LinkedHashMap<>();
        String currentAgenda;
        String mediaFile;

        int layoutType() {
            return unitsOf(mvConfType) * 10000 + mvConfType;
        }

        Client byChannel(int channel) {
            for (Client u : users) if (u.channel == channel) return u;
            return null;
        }

        Client byUserIndex(int userIndex) {
            for (Client u : users) if (u.userIndex == userIndex) return u;
            return null;
        }
    }

    /** One RTP session (ShadowRtpManager): its handle, the mixer and the MvLib it is linked to. */
    static class Device {
        final int handle;
        final RtpManager rtp;
        Client linked;
        int mixerLayoutType = -1;
        String sizeType = "VGAM";
        ByteBuffer renderBuffer;
        int audioCodec;
        int audioRate;
        int videoCodec;
        int videoClock;
        int micVolume;
        int speakerVolume;

        Device(int handle, RtpManager rtp) {
            this.handle = handle;
            this.rtp = rtp;
        }
    }

    final Map<Integer, Client> clients = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final Map<Integer, Long> webOptions = new LinkedHashMap<>();
    private int nextHandle = 1;
    private int nextUserIndex = 1;
    private int nextRoomIndex = 1;
    private int nextDevice = 1001;

    ConferenceServer() {
        webOptions.put(202, 0L);   // presider switches a mic through the audio right
        webOptions.put(234, 10L);  // re-notify period (s)
        webOptions.put(129, 0L);   // media auth option
        webOptions.put(236, 0L);   // flow control off
    }

    /*** Calls from clients (ShadowMvLib) ***/

    synchronized int create(MvLib lib) {
        Client c = new Client(nextHandle++, lib);
        clients.put(c.handle, c);
        return c.handle;
    }

    synchronized void delete(int h) {
        Client c = clients.remove(h);
        if (c != null) {
            leave(c);
            c.connected = false;
        }
    }

    synchronized void openConnection(int h, String server, String alternative, int port) {
        Client c = clients.get(h);
        if (c == null) return;
        c.connected = port == PORT && (HOST.equals(server) || HOST.equals(alternative));
        c.lib.jniOpenConnection(c.connected);
    }

    synchronized void login(int h, String userId, String password, String userName, String alias, int clientType, boolean guest) {
        Client c = live(h);
        if (c == null) return;
        c.id = userId;
        c.name = !alias.isEmpty() ? alias : !userName.isEmpty() ? userName : userId;
        c.clientType = clientType;
        c.lib.jniOnCpsVersion(VERSION);
        if (userId.isEmpty() || (!guest && password.isEmpty())) {
            c.lib.jniOnLogin(obj("isSuccess", false).getBytes());
        } else if (byId(userId, c) != null) {
            c.lib.jniOnCheckForceLogin();
        } else {
            c.loggedIn = true;
            c.lib.jniOnLogin(obj("isSuccess", true).getBytes());
        }
    }

    /** The duplicate login takes over: the older session is banished. */
    synchronized void forceLogin(int h) {
        Client c = live(h);
        if (c == null) return;
        Client old = byId(c.id, c);
        if (old != null) loginBanish(old.id);
        c.loggedIn = true;
        c.lib.jniOnLogin(obj("isSuccess", true).getBytes());
    }

    synchronized void requestRoomIndex(int h, String code) {
        Client c = live(h);
        if (c == null) return;
        Room r = roomByCode(code);
        c.lib.jniOnRoomIndex(c.loggedIn, r != null ? r.index : NO_ROOM);
    }

    synchronized void confOpen(int h, String code, String title, String pwd, boolean pauseAudio, boolean pauseVideo) {
        Client c = live(h);
        if (c == null) return;
        if (!c.loggedIn || c.room != null || roomByCode(code) != null) {
            c.lib.jniOnConfOpen(false, result(c, false, 1).getBytes());
            return;
        }
        Room r = new Room();
        r.index = nextRoomIndex++;
        r.code = code;
        r.title = title;
        r.pwd = pwd;
        r.openerId = c.id;
        r.createTime = now();
        for (String k : ROOM_RIGHTS) r.rights.put(k, k.equals("audio") || k.equals("board") || k.equals("text_chat"));
        r.currentAgenda = "agenda_000";
        r.draws.put(r.currentAgenda, new ArrayList<>());
        rooms.put(r.index, r);
        enter(c, r, pauseAudio, pauseVideo, true);
    }

    synchronized void confJoin(int h, int roomIndex, boolean pauseAudio, boolean pauseVideo) {
        Client c = live(h);
        if (c == null) return;
        Room r = rooms.get(roomIndex);
        if (!c.loggedIn || c.room != null || r == null || r.users.size() >= r.maxUserCount) {
            c.lib.jniOnConfJoin(false, result(c, false, r == null ? 2 : 3).getBytes());
            return;
        }
        enter(c, r, pauseAudio, pauseVideo, false);
    }

    /** Leaving the room (hang-up); the connection stays until the handle is deleted. */
    synchronized void hangUp(int h) {
        Client c = clients.get(h);
        if (c != null) leave(c);
    }

    synchronized void textChat(int h, String text) {
        Client c = inRoom(h);
        if (c == null) return;
        String chat = obj("userIndex", c.userIndex, "text", text, "color", "0x00000000");
        for (Client u : others(c)) u.lib.jniOnTextChat(true, chat.getBytes());
    }

    synchronized void drawData(int h, String agenda, int drawType, boolean brush, int thickness, int pointCount,
                               byte[] rgb, int figureType, int[][] points, int fontSize, String text) {
        Client c = inRoom(h);
        if (c == null) return;
        JSONArray pts = new JSONArray();
        for (int[] p : points) pts.put(new JSONArray().put(p[0]).put(p[1]));
        String draw = obj("drawType", drawType, "figureType", figureType, "isBrush", brush, "thickness", thickness,
                "pointCount", pointCount, "color", String.format("0x00%02X%02X%02X", rgb[2], rgb[1], rgb[0]),
                "fontSize", fontSize, "text", text, "agenda", agenda, "points", pts);
        List<String> list = c.room.draws.computeIfAbsent(agenda, k -> new ArrayList<>());
        if (drawType == 161) list.clear();
        else list.add(draw);
        for (Client u : others(c)) u.lib.jniOnDrawData(true, draw.getBytes());
    }

    synchronized void getAgendaDrawData(int h, String agenda) {
        Client c = inRoom(h);
        if (c == null) return;
        List<String> list = c.room.draws.get(agenda);
        c.lib.jniOnAgendaDrawData(list != null, ("[" + String.join(",", list != null ? list : new ArrayList<>()) + "]").getBytes());
    }

    synchronized void getAgendaImageData(int h, String agenda) {
        Client c = inRoom(h);
        if (c == null) return;
        byte[] image = c.room.images.get(agenda);
        c.lib.jniOnAgendaImageData(image != null, agenda.getBytes(), image != null ? image : new byte[0], image != null ? image.length : 0);
    }

    /**
     * A new agenda page from an image file: the uploader gets the start and, every UPLOAD_PART_MS,
     * the progress of one more of UPLOAD_PARTS parts; then the page is added and selected for all.
     */
    synchronized void uploadImage(int h, String agenda, String path, String info) {
        Client c = inRoom(h);
        if (c == null) return;
        byte[] image;
        try {
            image = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            image = null;
        }
        if (image == null || !(c.rights.get("board") || isPresider(c))) {
            c.lib.jniOnBoardData(true, obj("eventType", 13, "agenda", agenda).getBytes());
            return;
        }
        c.upload = agenda;
        c.lib.jniOnBoardData(true, obj("eventType", 1, "agenda", agenda, "fileTotalSize", image.length).getBytes());
        uploadPart(c, agenda, image, info, 1);
    }

    private void uploadPart(Client c, String agenda, byte[] image, String info, int part) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (this) {
                if (!agenda.equals(c.upload) || c.room == null) return;
                c.lib.jniOnBoardData(true, obj("eventType", 4, "agenda", agenda, "dataLen", 100 * part / UPLOAD_PARTS).getBytes());
                if (part < UPLOAD_PARTS) {
                    uploadPart(c, agenda, image, info, part + 1);
                    return;
                }
                c.upload = null;
                c.room.images.put(agenda, image);
                c.room.draws.put(agenda, new ArrayList<>());
                c.room.currentAgenda = agenda;
                c.lib.jniOnBoardData(true, obj("eventType", 6, "agenda", agenda, "title", info, "fileType", 0).getBytes());
                for (Client u : c.room.users) {
                    u.lib.jniOnBoardData(true, obj("eventType", 3, "agenda", agenda, "title", info, "fileType", 0).getBytes());
                    u.lib.jniOnBoardData(true, obj("eventType", 0, "agenda", agenda).getBytes());
                }
            }
        }, UPLOAD_PART_MS);
    }

    /** Stops the upload under way: its page is not added. */
    synchronized void uploadImageCancel(int h) {
        Client c = inRoom(h);
        if (c == null || c.upload == null) return;
        c.upload = null;
        c.lib.jniOnBoardData(true, obj("eventType", 8).getBytes());
    }

    /** A shared document: none is converted here; a PowerPoint file is announced to all (file type 15), kept as no page. */
    synchronized void uploadDocument(int h, String path) {
        Client c = inRoom(h);
        if (c == null || !path.toLowerCase().matches(".*\\.pptx?")) return;
        String board = obj("eventType", 3, "agenda", String.format("agenda_%03d", c.room.draws.size()),
                "title", new File(path).getName(), "fileType", 15);
        sendAll(c.room, u -> u.lib.jniOnBoardData(true, board.getBytes()));
    }

    /** A participant's board command on a page; zoom (11, data = the zoom in percent) goes to the others. */
    synchronized void sendBoardData(int h, String data, int cmd, String agenda) {
        Client c = inRoom(h);
        if (c == null || cmd != 11 || !c.room.draws.containsKey(agenda)) return;
        String board = obj("eventType", 11, "agenda", agenda, "zoom", data);
        for (Client u : others(c)) u.lib.jniOnBoardData(true, board.getBytes());
    }

    synchronized void sendViewMode(int h, int mode) {
        Client c = inRoom(h);
        if (c == null) return;
        c.room.viewMode = mode;
        for (Client u : c.room.users) u.lib.jniOnViewMode(true, mode);
    }

    /** A web page to share (web share view): the others are sent its address. */
    synchronized void sendBoardUrl(int h, String url) {
        Client c = inRoom(h);
        if (c == null) return;
        for (Client u : others(c)) u.lib.jniOnBoardUrl(url.getBytes());
    }

    synchronized void sendVideoLayout(int h, int mvConfType) {
        Client c = inRoom(h);
        if (c == null) return;
        c.room.mvConfType = mvConfType;
        sendAll(c.room, u -> u.lib.jniOnLayoutTypeChanged(c.room.layoutType(), mvConfType));
    }

    /** A user's rights: (channel, audio, board, shareControl, share, media, text_chat). */
    synchronized void sendAuthInfo(int h, int channel, boolean audio, boolean board, boolean shareControl,
                                   boolean share, boolean media, boolean textChat) {
        Client c = inRoom(h);
        Client target = c == null ? null : c.room.byChannel(channel);
        if (target == null) return;
        target.rights.put("audio", audio);
        target.rights.put("board", board);
        target.rights.put("shareControl", shareControl);
        target.rights.put("share", share);
        target.rights.put("media", media);
        target.rights.put("text_chat", textChat);
        sendAll(c.room, u -> u.lib.jniOnAuthInfo(true, rights(target).toString().getBytes()));
    }

    /** The room's rights, in the order of ROOM_RIGHTS; every user but the presider follows them. */
    synchronized void sendRoomAuthInfo(int h, boolean... values) {
        Client c = inRoom(h);
        if (c == null) return;
        for (int i = 0; i < ROOM_RIGHTS.length; i++) {
            c.room.rights.put(ROOM_RIGHTS[i], values[i]);
            for (Client u : c.room.users) if (!isPresider(u)) u.rights.put(ROOM_RIGHTS[i], values[i]);
        }
        sendAll(c.room, u -> u.lib.jniOnRoomAuthInfo(true, roomRights(c.room).toString().getBytes()));
    }

    synchronized void setPresiderChannel(int h, int channel) {
        Client c = inRoom(h);
        if (c == null || c.room.byChannel(channel) == null) return;
        changePresider(c.room, channel);
    }

    synchronized void sendChannelChange(int h, int from, int to) {
        Client c = inRoom(h);
        if (c == null) return;
        Client a = c.room.byChannel(from), b = c.room.byChannel(to);
        if (a != null) a.channel = to;
        if (b != null) b.channel = from;
        if (c.room.presiderChannel == from) c.room.presiderChannel = to;
        else if (c.room.presiderChannel == to) c.room.presiderChannel = from;
        sendAll(c.room, u -> u.lib.jniOnChannelChanged(true, from, to));
    }

    synchronized void sendConfBanish(int h, int userIndex, int channel) {
        Client c = inRoom(h);
        Client target = c == null ? null : c.room.byUserIndex(userIndex);
        if (target == null || target.channel != channel) return;
        target.lib.jniOnConfBanish();
        leave(target);
    }

    synchronized void sendConfTitlePwd(int h, String title, String pwd) {
        Client c = inRoom(h);
        if (c == null) return;
        c.room.title = title;
        c.room.pwd = pwd;
        sendAll(c.room, u -> u.lib.jniOnTitlePwdChanged(obj("title", title, "pwd", pwd).getBytes()));
    }

    synchronized void sendRoomExtraInfo(int h, int maxUser, int leftWindowVisible, boolean fullScreenMode,
                                        boolean closeWithHost, boolean hostIsCreator, boolean noticeChatting) {
        Client c = inRoom(h);
        if (c == null) return;
        Room r = c.room;
        r.maxUserCount = Math.min(maxUser, CAPACITY);
        r.leftWindowVisible = leftWindowVisible;
        r.fullScreenMode = fullScreenMode;
        r.closeWithHost = closeWithHost;
        r.hostIsCreator = hostIsCreator;
        r.noticeChatting = noticeChatting;
        sendAll(r, u -> u.lib.jniOnRoomExtraInfo(extraInfo(r).getBytes()));
    }

    synchronized void sendRoomVideoSettingInfo(int h, int captureSize, int quality, int framerate) {
        Client c = inRoom(h);
        if (c == null) return;
        c.room.captureSize = captureSize;
        c.room.quality = quality;
        c.room.framerate = framerate;
        sendAll(c.room, u -> u.lib.jniOnRoomVideoSettingInfo(videoSetting(c.room).getBytes()));
    }

    /** The presider turns a camera (0) or mic (1) of one user, or of all others (0xFFFF), on or off. */
    synchronized void sendAuthControl(int h, int userIndex, int deviceType, boolean on) {
        Client c = inRoom(h);
        if (c == null) return;
        String control = obj("deviceType", deviceType, "isOn", on);
        for (Client u : others(c)) {
            if (userIndex == ALL_USERS || u.userIndex == userIndex) u.lib.jniOnAuthControl(control.getBytes());
        }
    }

    /** A request for a right goes to the presider; the presider's refusal goes back to the requester. */
    synchronized void sendReqAuth(int h, int userIndex, int authType, boolean reject) {
        Client c = inRoom(h);
        if (c == null) return;
        Client to = reject ? c.room.byUserIndex(userIndex) : c.room.byChannel(c.room.presiderChannel);
        if (to != null) {
            to.lib.jniOnReqAuth(obj("authType", authType, "userIndex", userIndex, "isReject", reject ? 1 : 0).getBytes());
        }
    }

    /** One user's video enlarged (a channel) or back to the mix (4096): the size of what now comes. */
    synchronized void setVideoChannelSelect(int h, int channel) {
        Client c = inRoom(h);
        if (c == null) return;
        c.videoSelect = channel;
        int[] size = channel == VIDEO_CHANNEL_MIX ? mixerSize(device(c)) : captureSize(c.room.captureSize);
        c.lib.jniOnRecvVideoSizeChanged(obj("channel", 0, "width", size[0], "height", size[1]).getBytes());
    }

    synchronized void pauseSend(int h, int deviceType, boolean pause) {
        Client c = clients.get(h);
        if (c == null) return;
        boolean changed = deviceType == 0 ? c.videoPaused != pause : c.audioPaused != pause;
        if (deviceType == 0) c.videoPaused = pause;
        else c.audioPaused = pause;
        if (changed && c.room != null && c.connected) {
            String info = obj("channel", c.channel, "deviceType", deviceType, "deviceState", pause ? 1 : 0);
            sendAll(c.room, u -> u.lib.jniOnUserDeviceInfo(info.getBytes()));
        }
    }

    /** The user's speaker: whether the room's audio is played. */
    synchronized void pauseRecvAudio(int h, boolean pause) {
        Client c = clients.get(h);
        if (c != null) c.speakerPaused = pause;
    }

    synchronized void changeCameraDirection(int h, boolean front) {
        Client c = clients.get(h);
        if (c != null) c.frontCamera = front;
    }

    /** Whether the user wants the call-status reports (reportCallStatus). */
    synchronized void setCallStatusInfo(int h, boolean on) {
        Client c = clients.get(h);
        if (c != null) c.callStatus = on;
    }

    /**
     * A remote setting, laid out as the app answers one: (control user index, target user index,
     * speaker volume, mic volume, speaker, mic and video paused, frame rate). From the target it is
     * its answer, sent to the controller as msgType 1; from anyone else it goes to the target, as
     * msgType 2 (apply these) when it carries a frame rate, else as msgType 0 (send me yours).
     */
    synchronized void sendRemoteSetting(int h, int controlUserIndex, int targetUserIndex, int spkVolume, int micVolume,
                                        boolean pauseSpk, boolean pauseMic, boolean pauseVideo, int framerate) {
        Client c = inRoom(h);
        if (c == null) return;
        boolean answer = c.userIndex == targetUserIndex;
        Client to = c.room.byUserIndex(answer ? controlUserIndex : targetUserIndex);
        if (to == null) return;
        String setting = obj("msgType", answer ? 1 : framerate > 0 ? 2 : 0, "controlUserIndex", controlUserIndex,
                "targetUserIndex", targetUserIndex, "micVolume", micVolume, "spkVolume", spkVolume, "isPauseMic", pauseMic,
                "isPauseSpk", pauseSpk, "isPauseVideo", pauseVideo, "framerate", framerate);
        to.lib.jniOnRemoteSetting(setting.getBytes());
    }

    synchronized String openerId(int h) {
        Client c = clients.get(h);
        return c != null && c.room != null ? c.room.openerId : "";
    }

    synchronized long webOption(int option) {
        Long value = webOptions.get(option);
        return value != null ? value : 0;
    }

    /** The mixing server's settings for this room: size, layout and frame rate. */
    synchronized String mixingServerInfo(int h) {
        Client c = clients.get(h);
        if (c == null || c.room == null) return null;
        return obj("size_type", "VGAM", "layout_type", c.room.layoutType(), "layout_param", 6, "frame_rate", c.room.framerate);
    }

    /*** Calls from the media device (ShadowRtpManager) ***/

    synchronized int createDevice(RtpManager rtp) {
        Device d = new Device(nextDevice++, rtp);
        devices.put(d.handle, d);
        return d.handle;
    }

    synchronized void deleteDevice(int handle) {
        devices.remove(handle);
    }

    synchronized void link(int h, int device, boolean on) {
        Device d = devices.get(device);
        if (d != null) d.linked = on ? clients.get(h) : null;
    }

    synchronized void createVideoMixer(int device, int layoutType, String sizeType) {
        Device d = devices.get(device);
        if (d == null) return;
        d.mixerLayoutType = layoutType;
        d.sizeType = sizeType;
    }

    /** The first mixed frame arrives once the video is started: the app turns the camera on then. */
    synchronized void startAudio(int device, int channel, int codecType, int sampleRate) {
        Device d = devices.get(device);
        if (d == null || channel != 0) return;
        d.audioCodec = codecType;
        d.audioRate = sampleRate;
    }

    synchronized void volume(int device, boolean mic, int volume) {
        Device d = devices.get(device);
        if (d == null) return;
        if (mic) d.micVolume = volume;
        else d.speakerVolume = volume;
    }

    synchronized void startVideo(int device, int channel, int codecType, int clockRate) {
        Device d = devices.get(device);
        if (d == null || channel != 0) return;
        d.videoCodec = codecType;
        d.videoClock = clockRate;
        new Handler(Looper.getMainLooper()).post(() -> {
            int[] size;
            synchronized (this) {
                if (devices.get(device) != d) return;
                size = mixerSize(d);
                if (d.renderBuffer != null) {
                    d.renderBuffer.clear();
                    for (int i = Math.min(size[0] * size[1] * 3 / 2, d.renderBuffer.capacity()); i > 0; i--) d.renderBuffer.put((byte) 0x80);
                }
            }
            d.rtp.jniOnChangedRenderSize(0, size[0], size[1], -1);
        });
    }

    /** The buffer the mixed video of a channel is drawn into (ShadowVideoDevice). */
    synchronized void setRenderBuffer(int device, int channel, ByteBuffer buffer) {
        Device d = devices.get(device);
        if (d != null && channel == 0) d.renderBuffer = buffer;
    }

    synchronized String videoMixerSize(int device) {
        Device d = devices.get(device);
        if (d == null) return null;
        int[] size = mixerSize(d);
        return obj("left", 0, "top", 0, "width", size[0], "height", size[1]);
    }

    synchronized String mixerUnitPosition(int device, int unit) {
        int[] rect = unitRect(devices.get(device), unit);
        return rect == null ? null : obj("left", rect[0], "top", rect[1], "width", rect[2], "height", rect[3]);
    }

    /** A tile's picture: 12-byte header (width, height, length; little-endian) and a grey NV21 frame. */
    synchronized byte[] mixerUnitData(int device, int unit) {
        int[] rect = unitRect(devices.get(device), unit);
        if (rect == null) return null;
        int len = rect[2] * rect[3] * 3 / 2;
        ByteBuffer b = ByteBuffer.allocate(12 + len).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(rect[2]).putInt(rect[3]).putInt(len);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    synchronized String videoRecvSize(int device, int channel) {
        Device d = devices.get(device);
        if (d == null) return null;
        int[] size = channel == 0 ? mixerSize(d) : new int[] {0, 0};
        return obj("width", size[0], "height", size[1]);
    }

    /*** Server's own events (for tests) ***/

    /** The room is closed by the server: everyone in it gets the conference-quit. */
    public synchronized void quit(String code) {
        Room r = roomByCode(code);
        if (r == null) return;
        for (Client u : new ArrayList<>(r.users)) {
            u.lib.jniOnConfQuit();
            u.room = null;
        }
        rooms.remove(r.index);
    }

    /** The user is put out of the room. */
    public synchronized void banish(String userId) {
        Client c = byId(userId, null);
        if (c == null || c.room == null) return;
        c.lib.jniOnConfBanish();
        leave(c);
    }

    /** The user's connection is lost: onClosed, and the others see the user leave. */
    public synchronized void closeConnection(String userId) {
        Client c = byId(userId, null);
        if (c == null) return;
        c.lib.jniOnClosed();
        leave(c);
        c.connected = false;
    }

    /** Someone logged in elsewhere with the same ID: this session is banished and closed. */
    public synchronized void loginBanish(String userId) {
        Client c = byId(userId, null);
        if (c == null) return;
        c.lib.jniOnLoginBanish();
        leave(c);
        c.connected = false;
    }

    /** The library reports its reconnect tries (65535 = reconnected). */
    public synchronized void reconnectTry(String userId, int tries) {
        Client c = byId(userId, null);
        if (c != null) c.lib.jniOnReconnectTrying(tries, HOST.getBytes());
    }

    public synchronized void checkForceLogin(String userId) {
        Client c = byId(userId, null);
        if (c != null) c.lib.jniOnCheckForceLogin();
    }

    /** The library reports bad reception to the user. */
    public synchronized void networkState(String userId, int state) {
        Client c = byId(userId, null);
        if (c != null) c.lib.jniOnNetworkState(state);
    }

    /** Flow control holds back the user's stream (or lets it go again): the others in the room are told. */
    public synchronized void flowInfo(String userId, boolean blocking) {
        Client c = byId(userId, null);
        if (c == null || c.room == null) return;
        for (Client u : others(c)) u.lib.jniOnFlowInfo(c.userIndex, blocking ? 1 : 0);
    }

    /** The library reports how the user's sending goes: 0 good to 3 worst. */
    public synchronized void flowSendState(String userId, int state) {
        Client c = byId(userId, null);
        if (c != null) c.lib.jniOnFlowSendState(state);
    }

    /**
     * One call-status report to each user in a room who asked for them (setCallStatusInfo), from
     * the room's streams as this server sees them. Codecs are named by payload type and clock rate,
     * as the user's RTP device started them. A stream's rate in Kbps: video width x height x frame
     * rate / 10000 at the room's capture size (about 0.1 bit a pixel), audio the sample rate / 250
     * (4 bits a sample). Up is what the user sends (mic, camera not paused), down what the others
     * send (their audio only while the user's speaker plays). Nothing is shared here: share is 0.
     */
    public synchronized void reportCallStatus() {
        for (Room r : rooms.values()) {
            int[] size = captureSize(r.captureSize);
            int video = size[0] * size[1] * r.framerate / 10000;
            for (Client c : r.users) {
                Device d = device(c);
                if (!c.callStatus || d == null) continue;
                int audio = d.audioRate / 250;
                int audioDown = 0;
                int videoDown = 0;
                for (Client u : others(c)) {
                    if (!u.audioPaused && !c.speakerPaused) audioDown += audio;
                    if (!u.videoPaused) videoDown += video;
                }
                String info = obj("audioCodecName", d.audioCodec + "/" + d.audioRate, "videoCodecName", d.videoCodec + "/" + d.videoClock,
                        "audioSendBandwidth", c.audioPaused ? 0 : audio, "audioRecvBandwidth", audioDown,
                        "videoSendBandwidth", c.videoPaused ? 0 : video, "videoRecvBandwidth", videoDown,
                        "shareAudioSendBandwidth", 0, "shareAudioRecvBandwidth", 0,
                        "shareVideoSendBandwidth", 0, "shareVideoRecvBandwidth", 0);
                c.lib.jniOnCallStatusInfo(info.getBytes());
            }
        }
    }

    public synchronized void notice(String code, String text) {
        Room r = roomByCode(code);
        if (r != null) sendAll(r, u -> u.lib.jniOnNoticeMsg(text.getBytes()));
    }

    /**
     * The user shares a media file (a client call mv_lib lacks): playState (0 = paused) and speed
     * (hundredths) go to everyone in the room; a message about the file already shared is a state
     * change (isState).
     */
    public synchronized void mediaShare(String userId, String fileName, boolean video, int playState, int speed) {
        Client c = byId(userId, null);
        if (c == null || c.room == null) return;
        boolean state = fileName.equals(c.room.mediaFile);
        c.room.mediaFile = fileName;
        String info = obj("userIndex", c.userIndex, "totalPlayTime", 0, "currentPlayTime", 0, "fileName", fileName,
                "isVideo", video, "isMove", false, "isMute", false, "playState", playState, "volume", 100,
                "isState", state, "speed", speed);
        sendAll(c.room, u -> u.lib.jniOnMediaShareInfo(true, info.getBytes()));
    }

    /** The user starts or stops sharing a screen (a client call mv_lib lacks): everyone in the room is told. */
    public synchronized void screenShare(String userId, boolean start) {
        Client c = byId(userId, null);
        if (c == null || c.room == null) return;
        sendAll(c.room, u -> u.lib.jniOnScreenShareInfo(true, start, c.userIndex));
    }

    public synchronized void setWebOption(int option, long value) {
        webOptions.put(option, value);
    }

    /*** What the server holds (for tests) ***/

    /** IDs of the users in the room, in channel order; empty when there is no such room. */
    public synchronized List<String> usersIn(String code) {
        List<String> ids = new ArrayList<>();
        Room r = roomByCode(code);
        if (r != null) for (Client u : r.users) ids.add(u.id);
        return ids;
    }

    /** Whether a session with this user ID is connected. */
    public synchronized boolean connected(String userId) {
        return byId(userId, null) != null;
    }

    public synchronized int openDevices() {
        return devices.size();
    }

    /**
     * The user's devices as the server and the user's RTP device see them, e.g. "mic on, camera
     * front, speaker on, mic volume 0, speaker volume 0"; null when not connected.
     */
    public synchronized String devicesOf(String userId) {
        Client c = byId(userId, null);
        if (c == null) return null;
        Device d = device(c);
        return "mic " + (c.audioPaused ? "off" : "on")
                + ", camera " + (c.videoPaused ? "off" : c.frontCamera == null ? "on" : c.frontCamera ? "front" : "back")
                + ", speaker " + (c.speakerPaused ? "off" : "on")
                + (d != null ? ", mic volume " + d.micVolume + ", speaker volume " + d.speakerVolume : "");
    }

    /** The video channel the user last asked for (4096 = the mix), or -1 when not connected. */
    public synchronized int videoSelected(String userId) {
        Client c = byId(userId, null);
        return c != null ? c.videoSelect : -1;
    }

    /** The draw data the room keeps for an agenda page, oldest first. */
    public synchronized List<String> drawsOn(String code, String agenda) {
        Room r = roomByCode(code);
        List<String> list = r != null ? r.draws.get(agenda) : null;
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }

    /** The image of an agenda page, or null. */
    public synchronized byte[] pageImage(String code, String agenda) {
        Room r = roomByCode(code);
        return r != null ? r.images.get(agenda) : null;
    }

    /*** Helpers ***/

    private void enter(Client c, Room r, boolean pauseAudio, boolean pauseVideo, boolean open) {
        int channel = 0;
        while (r.byChannel(channel) != null) channel++;
        c.room = r;
        c.channel = channel;
        c.userIndex = nextUserIndex++;
        c.joinTime = now();
        c.audioPaused = pauseAudio;
        c.videoPaused = pauseVideo;
        for (String k : USER_RIGHTS) c.rights.put(k, open || Boolean.TRUE.equals(r.rights.get(k)));
        r.users.add(c);
        r.users.sort((a, b) -> a.channel - b.channel);
        if (open) {
            r.presiderChannel = channel;
            c.lib.jniOnConfOpen(true, result(c, true, 0).getBytes());
        } else {
            c.lib.jniOnConfJoin(true, result(c, true, 0).getBytes());
        }
        for (Client u : r.users) c.lib.jniOnInfoRoomUser(true, user(u, true).getBytes());
        c.lib.jniOnPresiderChannel(r.presiderChannel);
        c.lib.jniOnRoomAuthInfo(true, roomRights(r).toString().getBytes());
        c.lib.jniOnAuthInfo(true, rights(c).toString().getBytes());
        c.lib.jniOnTitlePwdChanged(obj("title", r.title, "pwd", r.pwd).getBytes());
        c.lib.jniOnRoomExtraInfo(extraInfo(r).getBytes());
        c.lib.jniOnRoomVideoSettingInfo(videoSetting(r).getBytes());
        c.lib.jniOnSupportMvConfType(layouts().getBytes());
        c.lib.jniOnLayoutTypeChanged(r.layoutType(), r.mvConfType);
        c.lib.jniOnViewMode(true, r.viewMode);
        c.lib.jniOnConfCreateTime(r.createTime.getBytes());
        c.lib.jniOnWebOptionRecv();
        for (String agenda : r.draws.keySet()) {
            c.lib.jniOnBoardData(true, obj("eventType", 3, "agenda", agenda, "fileType", r.images.containsKey(agenda) ? 0 : 8).getBytes());
        }
        c.lib.jniOnBoardData(true, obj("eventType", 0, "agenda", r.currentAgenda).getBytes());
        for (Client u : others(c)) u.lib.jniOnInfoRoomUser(true, user(c, true).getBytes());
    }

    /** Out of the room: the others see the user leave, the presider's chair passes on, an empty room closes. */
    private void leave(Client c) {
        Room r = c.room;
        if (r == null) return;
        r.users.remove(c);
        c.room = null;
        if (r.users.isEmpty()) {
            rooms.remove(r.index);
            return;
        }
        for (Client u : r.users) u.lib.jniOnInfoRoomUser(true, user(c, false).getBytes());
        if (r.closeWithHost && c.id.equals(r.openerId)) {
            quit(r.code);
        } else if (r.presiderChannel == c.channel) {
            changePresider(r, r.users.get(0).channel);
        }
    }

    private void changePresider(Room r, int channel) {
        Client old = r.byChannel(r.presiderChannel);
        if (old != null) for (String k : ROOM_RIGHTS) old.rights.put(k, r.rights.get(k));
        r.presiderChannel = channel;
        for (String k : USER_RIGHTS) r.byChannel(channel).rights.put(k, true);
        sendAll(r, u -> u.lib.jniOnPresiderChannel(channel));
    }

    private boolean isPresider(Client c) {
        return c.room != null && c.room.presiderChannel == c.channel;
    }

    private void sendAll(Room r, Consumer<Client> send) {
        for (Client u : new ArrayList<>(r.users)) send.accept(u);
    }

    private List<Client> others(Client c) {
        List<Client> list = new ArrayList<>(c.room.users);
        list.remove(c);
        return list;
    }

    private Client live(int h) {
        Client c = clients.get(h);
        return c != null && c.connected ? c : null;
    }

    private Client inRoom(int h) {
        Client c = live(h);
        return c != null && c.room != null ? c : null;
    }

    private Client byId(String userId, Client except) {
        for (Client c : clients.values()) {
            if (c != except && c.connected && c.loggedIn && userId.equals(c.id)) return c;
        }
        return null;
    }

    private Room roomByCode(String code) {
        for (Room r : rooms.values()) if (r.code.equals(code)) return r;
        return null;
    }

    private Device device(Client c) {
        for (Device d : devices.values()) if (d.linked == c) return d;
        return null;
    }

    private String result(Client c, boolean ok, int error) {
        return obj("isSuccess", ok, "userIndex", ok ? c.userIndex : 0, "channelIndex", ok ? c.channel : 0,
                "userLevel", ok && isPresider(c) ? 1 : 0, "roomIndex", ok ? c.room.index : 0, "errorCode", error,
                "joinTime", ok ? c.joinTime : now());
    }

    private String user(Client u, boolean enter) {
        return obj("isEnter", enter, "userIndex", u.userIndex, "channel", u.channel, "userID", u.id,
                "userName", u.name, "userAlias", u.name, "isScreenShare", false, "clientType", u.clientType,
                "audioState", u.audioPaused ? 1 : 0, "videoState", u.videoPaused ? 1 : 0, "secondVideoState", 1,
                "joinTime", u.joinTime, "isPresider", isPresider(u), "authInfo", rights(u));
    }

    private static JSONObject rights(Client u) {
        JSONObject o = json("channel", u.channel);
        for (Map.Entry<String, Boolean> e : u.rights.entrySet()) put(o, e.getKey(), e.getValue());
        return o;
    }

    private static JSONObject roomRights(Room r) {
        JSONObject o = json();
        for (Map.Entry<String, Boolean> e : r.rights.entrySet()) put(o, e.getKey(), e.getValue());
        return o;
    }

    private String extraInfo(Room r) {
        return obj("maxUserCount", r.maxUserCount, "maxSelectUserCount", CAPACITY,
                "leftWindowVisible", r.leftWindowVisible, "fullScreenMode", r.fullScreenMode,
                "closeWithHost", r.closeWithHost, "hostIsCreator", r.hostIsCreator, "noticeChatting", r.noticeChatting);
    }

    private String videoSetting(Room r) {
        return obj("captureSize", r.captureSize, "quality", r.quality, "framerate", r.framerate);
    }

    /** Every layout the app's layout dialog knows, with its tile count. */
    private static String layouts() {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : LAYOUT_UNITS.entrySet()) {
            list.append(list.length() == 0 ? "[" : ",")
                    .append(obj("mvConfType", e.getKey(), "maxSelectUserCount", e.getValue(), "videoCount", e.getValue()));
        }
        return list.append("]").toString();
    }

    /** Tile counts by layout code, read from the names of the layout dialog's codes (CONFTYPE_VGA_004_VIDEO: 4). */
    static final Map<Integer, Integer> LAYOUT_UNITS = new LinkedHashMap<>();
    static {
        Pattern count = Pattern.compile("CONFTYPE_(?:[A-Z]+_)?(\\d+)(?:_\\d+)?_VIDEO");
        for (Field f : ConfLayoutDialog.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !f.getName().startsWith("CONFTYPE_")) continue;
            Matcher m = count.matcher(f.getName());
            try {
                LAYOUT_UNITS.put(f.getInt(null), m.matches() ? Integer.parseInt(m.group(1)) : 1);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static int unitsOf(int mvConfType) {
        Integer units = LAYOUT_UNITS.get(mvConfType);
        return units != null ? units : 1;
    }

    private static int layoutTypeOf(Device d) {
        return d.linked != null && d.linked.room != null ? d.linked.room.layoutType() : d.mixerLayoutType;
    }

    private static int[] mixerSize(Device d) {
        return d != null && d.sizeType.startsWith("HD") ? new int[] {1280, 720} : new int[] {640, 480};
    }

    /** The mixer is tiled in a near-square grid, one tile per unit: {left, top, width, height}. */
    private int[] unitRect(Device d, int unit) {
        if (d == null) return null;
        int units = Math.max(1, layoutTypeOf(d) / 10000);
        if (unit < 0 || unit >= units) return null;
        int cols = (int) Math.ceil(Math.sqrt(units));
        int rows = (units + cols - 1) / cols;
        int[] size = mixerSize(d);
        int w = size[0] / cols, h = size[1] / rows;
        return new int[] {unit % cols * w, unit / cols * h, w, h};
    }

    /** Capture size by the room's video setting code (MvLibManager.ROOM_VIDEO_SIZE_*). */
    private static int[] captureSize(int code) {
        switch (code) {
            case 2: return new int[] {320, 240};
            case 4: return new int[] {720, 480};
            case 5: return new int[] {1280, 720};
            case 6: return new int[] {1920, 1080};
            default: return new int[] {640, 480};
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/M/d-H:m:s").format(new Date());
    }

    /** A JSON object whose plain values are all strings, as the app's parsers read them. */
    static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) put(o, (String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    static String obj(Object... keyValues) {
        return json(keyValues).toString();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value instanceof JSONObject || value instanceof JSONArray ? value : String.valueOf(value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
