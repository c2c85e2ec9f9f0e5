/*
 * Drives a ConferenceRoomActivity under Robolectric through RoomTestSupport and checks how the
 * room handles my devices, its display settings and clock, reconnects, forced logins, call
 * statistics and network state. Each test uses its own room code, so rooms never mix on the one
 * ConferenceServer. A Phone named Kim joins as the other participant and records every callback it
 * gets. Each test acts through view clicks, seek-bar releases, dialogs and server-side events,
 * runs the main looper with idle or idleFor, and then checks views, shared preferences, toasts and
 * the server's device summary. displaySettingsAndClock also sleeps in real time, because the
 * room's clock and its menu-hiding timer follow the wall clock and not the paused looper.
 */
package com.valbetro.mvm.activity;

import static com.valbetro.mvm.RoomTestSupport.idle;
import static com.valbetro.mvm.RoomTestSupport.idleFor;
import static com.valbetro.mvm.RoomTestSupport.listedUsers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.RoomTestSupport;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.widget.StatusBarLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/**
 * My devices and the presider's remote control of them, the room's display
 * settings and clock, reconnect and force login, call info and the network antenna.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomDeviceTest {
    /**
     * support.open creates a room as me and support.join enters one a Phone has already opened;
     * both return the running activity, and the rule's idle and idleFor advance its main looper.
     */
    @Rule
    public RoomTestSupport support = new RoomTestSupport();
    /**
     * devicesOf returns one summary string for my mic, camera, speaker and both volumes, so a
     * single comparison checks the whole device state.
     */
    private final ConferenceServer server = ConferenceServer.get();

    /*** My devices ***/

    @Test
    public void myDevices() {
        ConferenceRoomActivity room = support.open("c700", "Devices");
        Phone kim = new Phone("kim", "Kim").join("c700");
        // The starting volumes of -2 and 0 fit the offset of 4 between bar progress and volume
        // worked out below, so they sit at mic progress 2 and speaker progress 4.
        assertEquals("mic on, camera front, speaker on, mic volume -2, speaker volume 0", server.devicesOf("me"));

        CheckBox mic = room.findViewById(R.id.conf_btn_mic);
        mic.performClick();
        idle();
        assertFalse(mic.isChecked());
        assertEquals(room.getString(R.string.toast_msg_mic_off), ShadowToast.getTextOfLatestToast());
        // Kim learns of the change through onUserDeviceInfo, whose first argument is a JSON
        // string; the mic change is reported with deviceType 1.
        assertEquals("{\"channel\":\"0\",\"deviceType\":\"1\",\"deviceState\":\"1\"}", last(kim.got("onUserDeviceInfo"))[0]);

        // Opens the device settings panel. Buttons in it act when clicked; bars act only when drag
        // releases them.
        room.findViewById(R.id.conf_btn_layer_setting).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_deviceSettingLayer).getVisibility());
        room.findViewById(R.id.setting_camera_back_layout).performClick();
        room.findViewById(R.id.deviceSetting_mic).performClick();
        // Progress 7 gives mic volume 3 and progress 1 gives speaker volume -3, an offset of 4
        // between progress and volume on both bars.
        drag(room.findViewById(R.id.devicesetting_mic_control), 7);
        drag(room.findViewById(R.id.devicesetting_speaker_control), 1);
        // The panel's mic click above turned the mic back on and this click turns the speaker off;
        // the toolbar mic button must follow the panel's mic state.
        room.findViewById(R.id.deviceSetting_speaker).performClick();
        assertTrue("the mic button follows the panel", mic.isChecked());
        assertEquals("mic on, camera back, speaker off, mic volume 3, speaker volume -3", server.devicesOf("me"));

        // Choosing camera off sends a device change once the looper runs, and Kim receives it with
        // deviceType 0.
        room.findViewById(R.id.setting_camera_off_layout).performClick();
        idle();
        assertEquals("mic on, camera off, speaker off, mic volume 3, speaker volume -3", server.devicesOf("me"));
        assertEquals("{\"channel\":\"0\",\"deviceType\":\"0\",\"deviceState\":\"1\"}", last(kim.got("onUserDeviceInfo"))[0]);
    }

    @Test
    public void presiderControlsMyDevices() {
        Phone kim = new Phone("kim", "Kim").open("c710", "Control");
        ConferenceRoomActivity room = support.join("c710");
        CheckBox mic = room.findViewById(R.id.conf_btn_mic);

        // The second argument selects the device: as the summaries show, 0 switched the camera off
        // and back to front, and 1 switched the mic off.
        kim.control("me", 0, false);
        kim.control("me", 1, false);
        assertEquals("mic off, camera off, speaker on, mic volume -2, speaker volume 0", server.devicesOf("me"));
        // A mic turned off from outside must uncheck the toolbar mic button too.
        assertFalse(mic.isChecked());
        kim.control("me", 0, true);
        assertEquals("mic off, camera front, speaker on, mic volume -2, speaker volume 0", server.devicesOf("me"));

        // My answer carries isPauseMic true because Kim turned the mic off above, and isPauseVideo
        // false because Kim turned the camera back on.
        kim.askSettings("me");
        assertEquals("my answer", "{\"msgType\":\"1\",\"controlUserIndex\":\"" + kim.userIndex + "\",\"targetUserIndex\":\"2\",\"micVolume\":\"-2\","
                        + "\"spkVolume\":\"0\",\"isPauseMic\":\"true\",\"isPauseSpk\":\"false\",\"isPauseVideo\":\"false\","
                        + "\"framerate\":\"10\"}",
                last(kim.got("onRemoteSetting"))[0]);

        // After Kim applies new settings, the panel controls must match the server state as well:
        // mic volume 2 shows as progress 6 on the bar, by the same offset of 4.
        kim.applySettings("me", 3, 2, true, false, true);
        assertEquals("mic on, camera off, speaker off, mic volume 2, speaker volume 3", server.devicesOf("me"));
        assertTrue(mic.isChecked());
        assertFalse(((CheckBox) room.findViewById(R.id.deviceSetting_speaker)).isChecked());
        assertEquals(R.id.deviceSetting_camera_off, ((RadioGroup) room.findViewById(R.id.deviceSetting_camera)).getCheckedRadioButtonId());
        assertEquals(6, ((SeekBar) room.findViewById(R.id.devicesetting_mic_control)).getProgress());
    }

    @Test
    public void micWithoutTheAudioRightStaysOff() {
        Phone kim = new Phone("kim", "Kim").open("c720", "Quiet");
        ConferenceRoomActivity room = support.join("c720");
        kim.rights(1, false, false, false, false, false, true); // me, on the second channel: no audio
        // Takes the server's state before the click, so the test can show that the click changes
        // nothing there.
        String devices = server.devicesOf("me");

        CheckBox mic = room.findViewById(R.id.conf_btn_mic);
        // Without the audio right the click must leave the box unchecked and only show the
        // not-authorized toast.
        mic.performClick();

        assertFalse(mic.isChecked());
        assertEquals(room.getString(R.string.toast_msg_mic_not_authorized), ShadowToast.getTextOfLatestToast());
        assertTrue(devices, devices.startsWith("mic off"));
        assertEquals(devices, server.devicesOf("me"));
    }

    /*** Room display settings ***/

    @Test
    public void displaySettingsAndClock() throws Exception {
        // The wall time just before Kim creates the room; the running clock is checked against it
        // at the end.
        long opened = System.currentTimeMillis();
        new Phone("kim", "Kim").open("c730", "Display");
        Thread.sleep(3000); // the room is older than my stay in it; its clock and the menu timer are real time
        ConferenceRoomActivity room = support.join("c730");

        // The status-bar option layer leads to the screen settings view, which holds the name,
        // position and font controls.
        room.findViewById(R.id.conf_btn_layer_setting_statusbar).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_optionLayer).getVisibility());
        room.findViewById(R.id.layout_screenSettingView).performClick();
        room.findViewById(R.id.statusbar_setting_name_visible).performClick();
        // Both tiles, Kim's and mine, hide their name area on the first click and show it again on
        // the second.
        assertEquals(Arrays.asList(View.INVISIBLE, View.INVISIBLE), nameVisibility(room));
        room.findViewById(R.id.statusbar_setting_name_visible).performClick();
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE), nameVisibility(room));
        // The top-left choice is stored as pos 1 and applied as TOP|LEFT gravity on the name layer
        // of every tile.
        room.findViewById(R.id.statusbar_setting_setloc_tl).performClick();
        // Bar progress 100 is stored as font size 20, and each name's text size becomes 20 times
        // scaledDensity in pixels.
        drag(room.findViewById(R.id.statusbar_setting_font_scaler), 100);
        idle();
        SharedPreferences statusbar = room.getSharedPreferences("pref_statusbar", Activity.MODE_PRIVATE);
        assertEquals(1, statusbar.getInt("pos", -1));
        assertEquals(20f, statusbar.getFloat("font_size", -1), 0);
        for (View tile : tiles(room)) {
            assertEquals(Gravity.TOP | Gravity.LEFT,
                    ((LinearLayout) tile.findViewById(R.id.statusbar_nameview_toplayer)).getGravity());
            TextView name = tile.findViewById(R.id.statusbar_tv);
            assertEquals(20 * room.getResources().getDisplayMetrics().scaledDensity, name.getTextSize(), 0.01);
        }

        // Turns menu hiding on, then opens the list of hiding times; entry 0 is stored as
        // hidetitle_time 0, and the checks below show it hides the menus after 3 s.
        room.findViewById(R.id.toggle_use_hidetitle).performClick();
        room.findViewById(R.id.layout_hidetitle_use).performClick();
        // The alert's view is its ListView of times; performItemClick on child 0 fires the list's
        // item click as a tap would.
        ListView times = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        times.performItemClick(times.getChildAt(0), 0, 0);
        SharedPreferences setting = room.getSharedPreferences("pref_setting", Activity.MODE_PRIVATE);
        assertTrue(setting.getBoolean("hidetitle_use", false));
        assertEquals(0, setting.getInt("hidetitle_time", -1));
        // At about 2 s the mic button is still shown, and by about 3.5 s it and the top bar are
        // gone; idle after each sleep lets the work queued for the main thread run.
        Thread.sleep(2000);
        idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_btn_mic).getVisibility());
        Thread.sleep(1500);
        idle();
        assertEquals("the menus hide after 3 s", View.GONE, room.findViewById(R.id.conf_btn_mic).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.conf_top).getVisibility());

        // Whole seconds since the room was made: the 3 s head start, the 3.5 s of hiding waits and
        // the setup time.
        long elapsed = (System.currentTimeMillis() - opened) / 1000;
        String clock = ((TextView) room.findViewById(R.id.conf_runningTime)).getText().toString();
        // The clock reads HH:MM:SS, so substring(6) is the seconds field; the test takes well
        // under a minute, so that field is the total elapsed time, for example 00:00:07 gives 7,
        // and 1 s either way covers rounding.
        int shown = Integer.parseInt(clock.substring(6));
        assertTrue("the clock runs from the room's creation: " + clock + " after " + elapsed + " s",
                shown >= elapsed - 1 && shown <= elapsed + 1);
    }

    /*** Reconnect, force login ***/

    @Test
    public void reconnect() {
        ConferenceRoomActivity room = support.open("c740", "Retry");

        // One failed try makes the room show a ReconnectDialog with the plain reconnecting
        // message.
        server.reconnectTry("me", 1);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReconnectDialog);
        assertTrue(dialog.isShowing());
        assertEquals(room.getString(R.string.cps_reconnect_msg), text(dialog, R.id.reconnect_msg));

        // A try count of 65535 switches the same dialog to the success text, prefixed by the
        // server host.
        server.reconnectTry("me", 65535);
        idle();
        assertEquals(ConferenceServer.HOST + " " + room.getString(R.string.cps_reconnect_success_msg), text(dialog, R.id.reconnect_msg));
        // The success dialog is still showing after 2900 ms of looper time and gone by 3000 ms,
        // while the room keeps running.
        idleFor(2900);
        assertTrue(dialog.isShowing());
        idleFor(100);
        assertFalse(dialog.isShowing());
        assertFalse(room.isFinishing());
    }

    @Test
    public void sixtyReconnectTriesCloseTheRoom() {
        ConferenceRoomActivity room = support.open("c750", "Gone");

        // At 59 tries the room stays open; at 60 it finishes with result code 100, and my session
        // is no longer connected.
        server.reconnectTry("me", 59);
        idle();
        assertFalse(room.isFinishing());
        server.reconnectTry("me", 60);
        idle();

        assertTrue(room.isFinishing());
        assertEquals(100, shadowOf(room).getResultCode());
        assertFalse(server.connected("me"));
    }

    @Test
    public void forceLogin() {
        new Phone("kim", "Kim").open("c760", "Handover");
        // Another phone is already signed in as me, so joining again makes the room ask whether to
        // force the login.
        Phone elsewhere = new Phone("me", "Me").join("c760");
        ConferenceRoomActivity room = support.join("c760");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertEquals(room.getString(R.string.msg_confirmForceLogin), text(dialog, R.id.dialog_title));
        // Yes banishes the earlier session, which gets one onLoginBanish, and the server still
        // holds exactly kim and me; a second of looper time lets this take effect.
        dialog.findViewById(R.id.btn_yes).performClick();
        idleFor(1000);

        assertEquals(1, elsewhere.got("onLoginBanish").size());
        assertEquals(Arrays.asList("kim", "me"), server.usersIn("c760"));
        assertEquals(Arrays.asList("kim*", "me"), listedUsers(room));
    }

    @Test
    public void refusingForceLoginLeaves() {
        new Phone("kim", "Kim").open("c770", "Handover");
        Phone elsewhere = new Phone("me", "Me").join("c770");
        ConferenceRoomActivity room = support.join("c770");

        // No leaves instead: the room finishes with result 100, and the earlier session keeps its
        // place in the room.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        idle();

        assertTrue(room.isFinishing());
        assertEquals(100, shadowOf(room).getResultCode());
        assertTrue(elsewhere.got("onLoginBanish").isEmpty());
        assertEquals(Arrays.asList("kim", "me"), server.usersIn("c770"));
    }

    /*** Call info, network ***/

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callInfo() {
        // Native graphics mode makes Canvas drawing produce real pixels, which the chart check at
        // the end counts.
        ConferenceRoomActivity room = support.open("c780", "Stats");
        new Phone("kim", "Kim").join("c780");
        room.findViewById(R.id.conf_btn_layer_callinfo).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_callInfoLayer).getVisibility());

        // Two status reports reach the room, the first with my mic on and the second after the mic
        // button has turned it off; the upload figure reflects the second.
        server.reportCallStatus();
        idle();
        room.findViewById(R.id.conf_btn_mic).performClick();
        server.reportCallStatus();
        idle();

        assertEquals("99/90000", text(room, R.id.callinfo_video));
        assertEquals("97/16000", text(room, R.id.callinfo_audio));
        assertEquals("Up: 640x480", text(room, R.id.callinfo_video_resolution_up));
        assertEquals("Down: 640x480", text(room, R.id.callinfo_video_resolution_down));
        assertEquals("my mic is off now", "Up: 307 Kbps", text(room, R.id.callinfo_total_bandwidth_up));
        assertEquals("Kim's video", "Down: 307 Kbps", text(room, R.id.callinfo_total_bandwidth_down));
        assertEquals("Total: 0 MB", text(room, R.id.callinfo_bandwidth_total_usage));

        // The chart is the first child of its frame. It is measured and laid out by hand at 400 by
        // 300 so that it fills a bitmap of that size when drawn directly.
        ViewGroup chartFrame = room.findViewById(R.id.callinfo_visual_representation);
        View chart = chartFrame.getChildAt(0);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(picture));
        // More than 20 exact red pixels and more than 20 exact blue pixels count as an upload line
        // and a download line being drawn.
        assertTrue("the upload line", count(picture, Color.RED) > 20);
        assertTrue("the download line", count(picture, Color.BLUE) > 20);
    }

    @Test
    public void networkAntennaAndFlowControlNotices() {
        // This web option is set before the room opens; the next test leaves it out and then sees
        // no antenna change and no toast.
        server.setWebOption(236, 1);
        ConferenceRoomActivity room = support.open("c790", "Flow");
        assertEquals(R.drawable.ico_network00, antenna(room));

        // Send state 2 moves the antenna from ico_network00 to ico_network01 and shows the
        // bad-transmit toast, read from the toast's own view.
        server.flowSendState("me", 2);
        idle();
        assertEquals(R.drawable.ico_network01, antenna(room));
        assertEquals(room.getString(R.string.msg_conf_flowcontrol_bad_transmit), toastText());

        // A bad network state on top of that moves the antenna to ico_network04 with the both-ways
        // toast; clearing the send state afterwards leaves ico_network03.
        server.networkState("me", 1);
        idle();
        assertEquals(R.drawable.ico_network04, antenna(room));
        assertEquals("both ways", room.getString(R.string.msg_conf_flowcontrol_bad_all), toastText());

        server.flowSendState("me", 0);
        idle();
        assertEquals(R.drawable.ico_network03, antenna(room));

        // Kim and Lee join so that there are tiles besides mine; flowInfo on Kim must mark only
        // Kim's tile, and clearing it must unmark it.
        new Phone("kim", "Kim").join("c790");
        new Phone("lee", "Lee").join("c790");
        idleFor(1000);
        server.flowInfo("kim", true);
        idle();
        assertEquals("only Kim's stream is held back", Arrays.asList("Kim"), flowControlled(room));
        server.flowInfo("kim", false);
        idle();
        assertEquals(Arrays.asList(), flowControlled(room));
    }

    @Test
    public void withoutFlowControlTheAntennaStaysGood() {
        ConferenceRoomActivity room = support.open("c795", "NoFlow");

        // Send state 3 and a bad network state both arrive without the web option, yet the antenna
        // keeps its starting drawable and no toast is shown at all.
        server.flowSendState("me", 3);
        server.networkState("me", 1);
        idle();

        assertEquals(R.drawable.ico_network00, antenna(room));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /*** Helpers ***/

    private static Object[] last(List<Object[]> calls) {
        // The most recent recorded call; an empty list throws an index error here.
        return calls.get(calls.size() - 1);
    }

    /** Drags a bar to progress and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // setProgress does not call onStopTrackingTouch, so the listener held by the shadow is
        // called with the bar, as if the finger lifted, and then the looper runs.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    private static List<View> tiles(ConferenceRoomActivity room) {
        // Only the StatusBarLayer children of the video layer hold tiles; each of their children
        // is one tile, collected in layout order.
        List<View> tiles = new ArrayList<>();
        ViewGroup videoLayer = room.findViewById(R.id.conf_videoLayer);
        for (int i = 0; i < videoLayer.getChildCount(); i++) {
            if (!(videoLayer.getChildAt(i) instanceof StatusBarLayer)) continue;
            StatusBarLayer bar = (StatusBarLayer) videoLayer.getChildAt(i);
            for (int j = 0; j < bar.getChildCount(); j++) tiles.add(bar.getChildAt(j));
        }
        return tiles;
    }

    private static List<Integer> nameVisibility(ConferenceRoomActivity room) {
        List<Integer> visibility = new ArrayList<>();
        for (View tile : tiles(room)) visibility.add(tile.findViewById(R.id.statusbar_nameview_parent).getVisibility());
        return visibility;
    }

    /** The names on the tiles that show the flow-control overlay. */
    private static List<String> flowControlled(ConferenceRoomActivity room) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles(room)) {
            if (tile.findViewById(R.id.statusbar_flowcontrol).getVisibility() != View.VISIBLE) continue;
            names.add(((TextView) tile.findViewById(R.id.statusbar_tv)).getText().toString());
        }
        return names;
    }

    private static int antenna(ConferenceRoomActivity room) {
        // The shadow of the background drawable records the resource id it was loaded from, so the
        // antenna state is compared by drawable id.
        return shadowOf(room.findViewById(R.id.conf_network_antenna).getBackground()).getCreatedFromResId();
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Flow-control toasts carry their text in a custom view, so the text is read from
        // toast_msg_flowcontrol and not from ShadowToast's text.
        return ((TextView) toast.getView().findViewById(R.id.toast_msg_flowcontrol)).getText().toString();
    }

    private static int count(Bitmap picture, int color) {
        // Scans every pixel for an exact ARGB match, so blended edge pixels of other shades are
        // not counted.
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) if (picture.getPixel(x, y) == color) n++;
        }
        return n;
    }

    private static String text(ConferenceRoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
