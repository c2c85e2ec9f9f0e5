/*
 * Tests of the presider's part of the conference room: actions on a participant (presider
 * dialog, list icons, all cameras/mics off, taking the role back, dragging to a channel), the room
 * layout and settings dialogs, and rights asked for and answered. Kim is a second phone on the stand-in server.
 */
package com.valbetro.mvm.activity;

import static com.valbetro.mvm.RoomTestSupport.idle;
import static com.valbetro.mvm.RoomTestSupport.idleFor;
import static com.valbetro.mvm.RoomTestSupport.listedUsers;
import static com.valbetro.mvm.RoomTestSupport.tileNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.RoomTestSupport;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.widget.StatusBarLayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/**
 * Each test uses its own room code, so rooms never overlap on the shared server; most start with
 * openWithKim, which leaves me presider and Kim as the one other member.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomPresiderTest {
    @Rule
    public RoomTestSupport support = new RoomTestSupport();

    private ConferenceRoomActivity room;
    private Phone kim;

    /** I open the room (so I am its presider); Kim joins. */
    private void openWithKim(String code) {
        room = support.open(code, "Planning");
        // The presider's room sends its first view mode from a 200 ms timer thread: let it go out first.
        sleep(300);
        idle();
        // Kim joins only after that, and a second of looper time lets the join reach the room
        // before the test acts.
        kim = new Phone("kim", "Kim").join(code);
        idleFor(1000);
    }

    @Test
    public void passAndTakeBackPresider() {
        openWithKim("c900");

        // The more button on Kim's row opens the presider dialog, and its block of actions on
        // another user is shown.
        PresiderDialog dialog = moreOn("kim");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.other_user_layout).getVisibility());
        dialog.findViewById(R.id.presider_enable_btn).performClick();
        // Passing the role asks for confirmation naming Kim; after OK Kim holds the star and gets
        // Kim's own channel through onPresiderChannel.
        confirm(room.getString(R.string.presider_pass_message, "Kim"));

        assertEquals(Arrays.asList("kim*", "me"), listedUsers(room));
        assertEquals(kim.channel, last(kim.got("onPresiderChannel"))[0]);
        assertEquals(View.GONE, room.findViewById(R.id.conf_btn_layout).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.conf_userlist_cam_btn).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.ravish_president_btn).getVisibility());

        // Taking the role back sends channel 0 to Kim and hides the take-back button again.
        room.findViewById(R.id.ravish_president_btn).performClick();
        idle();
        assertEquals(Arrays.asList("me*", "kim"), listedUsers(room));
        assertEquals(0, last(kim.got("onPresiderChannel"))[0]);
        assertEquals(View.GONE, room.findViewById(R.id.ravish_president_btn).getVisibility());
    }

    @Test
    public void kickFromTile() {
        openWithKim("c901");

        // A long touch on Kim's tile opens the same presider dialog as the more button.
        PresiderDialog dialog = longTouch("Kim");
        assertEquals("Kim", ((TextView) dialog.findViewById(R.id.presider_dialog_username)).getText().toString());
        dialog.findViewById(R.id.presider_kick).performClick();
        confirm(room.getString(R.string.presider_kick_message, "Kim"));
        // A second of looper time lets the kick reach the server, the list and the tiles.
        idleFor(1000);

        assertEquals(1, kim.got("onConfBanish").size());
        assertEquals(Arrays.asList("me"), ConferenceServer.get().usersIn("c901"));
        assertEquals(Arrays.asList("me*"), listedUsers(room));
        assertEquals(Arrays.asList("me"), tileNames(room));
    }

    @Test
    public void aLongTouchAllowsAJitterButNotADrag() {
        openWithKim("c917");

        // A 1 px move stays within touch slop and still counts as a long press; the dialog is
        // dismissed so that the next check cannot find it still showing.
        assertEquals("Kim", ((TextView) longTouch("Kim", 1).findViewById(R.id.presider_dialog_username)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // A move one pixel past the scaled touch slop counts as a drag, so no dialog is shown.
        assertNull("a drag", longTouch("Kim", ViewConfiguration.get(room).getScaledTouchSlop() + 1));
    }

    @Test
    public void removeVideo() {
        openWithKim("c902");

        // Removing Kim's video moves Kim off the shown tiles to channel 4, leaving only my tile
        // while Kim stays in the list.
        moreOn("kim").findViewById(R.id.presider_remove_video).performClick();
        idleFor(1000);

        assertEquals("to the first channel past the 4 tiles", 4, kim.channel);
        assertEquals(Arrays.asList(true, 1, 4), Arrays.asList(last(kim.got("onChannelChanged"))));
        assertEquals(Arrays.asList("me"), tileNames(room));
        assertEquals(Arrays.asList("me*", "kim"), listedUsers(room));
    }

    @Test
    public void rightsFromPresiderDialog() {
        openWithKim("c903");
        PresiderDialog dialog = moreOn("kim");

        ((CheckBox) dialog.findViewById(R.id.presider_board_checkbox)).setChecked(false);
        // setChecked fires the box's change listener, so each uncheck sends new rights to Kim at
        // once, and the room's own copy of Kim's rights follows.
        idle();
        assertTrue(lastRights().contains("\"board\":\"false\""));
        assertFalse(user("kim").getAuthInfo().isBoard());

        ((CheckBox) dialog.findViewById(R.id.presider_audio_checkbox)).setChecked(false);
        idle();
        assertTrue(lastRights().contains("\"audio\":\"false\""));
        assertFalse(user("kim").getAuthInfo().isAudio());

        ((CheckBox) dialog.findViewById(R.id.presider_stop_video_checkbox)).setChecked(true);
        idle();
        // Stopping video sends Kim an onAuthControl that turns the camera, deviceType 0, off.
        assertEquals("{\"deviceType\":\"0\",\"isOn\":\"false\"}", last(kim.got("onAuthControl"))[0]);
    }

    @Test
    public void rightsFromListIcons() {
        openWithKim("c904");

        // The list icons act like the dialog: pen for board rights, mic for audio and camera for a
        // camera-off control. Each click turns the icon's drawable to its disabled form, and the
        // row is looked up again after each click.
        row("kim").findViewById(R.id.conf_userlist_item_pen).performClick();
        idle();
        assertTrue(lastRights().contains("\"board\":\"false\""));
        assertEquals(R.drawable.btn_palette_dis, backgroundOf(row("kim").findViewById(R.id.conf_userlist_item_pen)));

        row("kim").findViewById(R.id.conf_userlist_item_mic).performClick();
        idle();
        assertTrue(lastRights().contains("\"audio\":\"false\""));
        assertEquals(R.drawable.ico_mic2_dis, backgroundOf(row("kim").findViewById(R.id.conf_userlist_item_mic)));

        row("kim").findViewById(R.id.conf_userlist_item_camera).performClick();
        idle();
        assertEquals("{\"deviceType\":\"0\",\"isOn\":\"false\"}", last(kim.got("onAuthControl"))[0]);
    }

    @Test
    public void allCamerasAndMicsOff() {
        openWithKim("c905");

        // Each all-off button asks for confirmation first, then sends one onAuthControl with the
        // matching device type.
        room.findViewById(R.id.conf_userlist_cam_btn).performClick();
        confirm(room.getString(R.string.cam_off_all));
        assertEquals("{\"deviceType\":\"0\",\"isOn\":\"false\"}", last(kim.got("onAuthControl"))[0]);

        room.findViewById(R.id.conf_userlist_mic_btn).performClick();
        confirm(room.getString(R.string.mic_off_all));
        assertEquals("{\"deviceType\":\"1\",\"isOn\":\"false\"}", last(kim.got("onAuthControl"))[0]);

        // Confirmed only after the presider role has passed on: nothing is sent.
        room.findViewById(R.id.conf_userlist_cam_btn).performClick();
        // The cam-off confirmation stays open while the role is passed to Kim. Pressing OK on it
        // afterwards must add nothing, so Kim still has only the two controls from above.
        AlertDialog camOff = ShadowAlertDialog.getLatestAlertDialog();
        moreOn("kim").findViewById(R.id.presider_enable_btn).performClick();
        confirm(room.getString(R.string.presider_pass_message, "Kim"));
        camOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, kim.got("onAuthControl").size());
    }

    @Test
    public void dragParticipantToChannel() {
        openWithKim("c906");
        // A long click on Kim's row starts a drag of that row, and the user list is hidden so that
        // the tiles can take the drop.
        ListView list = showList();
        int position = listedUsers(room).indexOf("kim");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        assertEquals(View.GONE, room.findViewById(R.id.conf_userListLayer).getVisibility());

        // The dragged item is Kim's list position as text. Dropping it on the first tile moves Kim
        // to channel 0 and puts Kim's tile before mine, and the list comes back.
        dropOnFirstTile(String.valueOf(position));
        idleFor(1000);

        assertEquals(Arrays.asList(true, 1, 0), Arrays.asList(last(kim.got("onChannelChanged"))));
        assertEquals(0, kim.channel);
        assertEquals(Arrays.asList("Kim", "me"), tileNames(room));
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_userListLayer).getVisibility());
    }

    @Test
    public void notOnMyOwnRow() {
        openWithKim("c907");
        int seen = kim.received.size();

        // The pen, mic and camera icons on my own row are clicked in turn.
        for (int id : new int[] {R.id.conf_userlist_item_pen, R.id.conf_userlist_item_mic, R.id.conf_userlist_item_camera}) {
            row("me").findViewById(id).performClick();
            idle();
        }
        assertEquals("nothing reached the others", seen, kim.received.size());
        assertTrue(user("me").getAuthInfo().isBoard() && user("me").getAuthInfo().isAudio());

        PresiderDialog dialog = moreOn("me");
        assertEquals("no actions on myself", View.GONE, dialog.findViewById(R.id.other_user_layout).getVisibility());
        dialog.dismiss();
        // A long touch on my own tile also gives a dialog without the actions on other users.
        assertEquals(View.GONE, longTouch("me").findViewById(R.id.other_user_layout).getVisibility());
    }

    @Test
    public void nonPresiderHasNoControls() {
        kim = new Phone("kim", "Kim").open("c908", "Planning");
        room = support.join("c908");
        int seen = kim.received.size();

        assertEquals(View.GONE, row("kim").findViewById(R.id.conf_userlist_item_more).getVisibility());
        // Each presider control must be hidden, and a click on it anyway must do nothing.
        for (int id : new int[] {R.id.conf_userlist_cam_btn, R.id.conf_userlist_mic_btn, R.id.ravish_president_btn,
                R.id.conf_btn_layout, R.id.conf_btn_config}) {
            assertEquals(View.GONE, room.findViewById(id).getVisibility());
            room.findViewById(id).performClick();
            idle();
        }
        for (int id : new int[] {R.id.conf_userlist_item_pen, R.id.conf_userlist_item_mic, R.id.conf_userlist_item_camera,
                R.id.conf_userlist_item_more}) {
            row("kim").findViewById(id).performClick();
            idle();
        }
        // No long-press dialog and no drag from the list may start; together with the checks
        // below, no dialog appears, nothing reaches Kim and the presider star stays on Kim.
        assertNull(longTouch("Kim"));
        ListView list = showList();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("no drag started", View.VISIBLE, room.findViewById(R.id.conf_userListLayer).getVisibility());

        assertNull("no dialog", ShadowDialog.getLatestDialog());
        assertEquals("nothing reached the presider", seen, kim.received.size());
        assertEquals(Arrays.asList("kim*", "me"), listedUsers(room));
    }

    @Test
    public void roomLayout() {
        openWithKim("c910");

        // Opens the layout dialog, switches to the high-definition tab and picks the image tagged
        // btn_high_001.
        room.findViewById(R.id.conf_btn_layout).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_high_definition).performClick();
        layoutImage((ViewGroup) dialog.findViewById(R.id.high_definition), R.drawable.btn_high_001).performClick();
        // Kim's received calls are read from this index, so the two messages sent on OK can be
        // checked in order.
        int seen = kim.received.size();
        dialog.findViewById(R.id.conf_layout_ok_btn).performClick();
        idleFor(1000);

        // The layout change must reach Kim before the view mode, and this layout leaves only my
        // tile on screen.
        assertEquals(Arrays.asList("onLayoutTypeChanged", 10013, 13), Arrays.asList(kim.received.get(seen)));
        assertEquals("then the video mode", Arrays.asList("onViewMode", true, 0), Arrays.asList(kim.received.get(seen + 1)));
        assertEquals("one tile, mine", Arrays.asList("me"), tileNames(room));
    }

    @Test
    public void roomSettings() {
        openWithKim("c911");

        room.findViewById(R.id.conf_btn_config).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.conf_config_title)).setText("Sprint");
        ((TextView) dialog.findViewById(R.id.conf_config_password)).setText("pw2");
        ((CheckBox) dialog.findViewById(R.id.conf_config_chat)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.conf_config_host_close)).setChecked(true);
        // Capture size position 5 goes out as captureSize 5 and quality position 2 as quality 2,
        // while max-user position 4 shows and goes out as 5.
        select(dialog, R.id.capture_size_spinner, 5);
        select(dialog, R.id.video_definition_spinner, 2);
        select(dialog, R.id.maxuser_spinner, 4);
        dialog.findViewById(R.id.conf_config_ok_btn).performClick();
        idle();

        assertEquals("Sprint", ((TextView) room.findViewById(R.id.conf_title)).getText().toString());
        assertEquals("5", ((TextView) room.findViewById(R.id.max_user_cnt)).getText().toString());
        assertEquals("{\"title\":\"Sprint\",\"pwd\":\"pw2\"}", last(kim.got("onTitlePwdChanged"))[0]);
        assertTrue(last(kim.got("onRoomAuthInfo"))[1].toString().contains("\"text_chat\":\"false\""));
        assertEquals("{\"captureSize\":\"5\",\"quality\":\"2\",\"framerate\":\"10\"}",
                last(kim.got("onRoomVideoSettingInfo"))[0]);
        String extra = last(kim.got("onRoomExtraInfo"))[0].toString();
        assertTrue(extra, extra.contains("\"maxUserCount\":\"5\"") && extra.contains("\"closeWithHost\":\"true\""));
    }

    @Test
    public void anEmptyFramerateIsKeptOffOrRefused() {
        openWithKim("c918");
        room.findViewById(R.id.conf_btn_config).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView framerate = dialog.findViewById(R.id.frame_value);
        CheckBox box = dialog.findViewById(R.id.conf_config_framerate_check);

        framerate.setText("");
        // Unchecking and checking the framerate box again with an empty field restores the earlier
        // value of 10.
        box.setChecked(false);
        box.setChecked(true);
        assertEquals("the earlier value comes back", "10", framerate.getText().toString());

        // OK with an empty framerate keeps the dialog open, moves focus to the field and sends no
        // video settings.
        framerate.setText("");
        int sent = kim.got("onRoomVideoSettingInfo").size();
        dialog.findViewById(R.id.conf_config_ok_btn).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertTrue(framerate.hasFocus());
        assertEquals(sent, kim.got("onRoomVideoSettingInfo").size());
    }

    @Test
    public void videoSettingOutOfRangeFallsBack() {
        openWithKim("c912");

        // Kim sets values outside the spinners' range; the settings dialog then falls back to
        // position 1 for capture size and 0 for quality.
        kim.videoSetting(9, 7, 10);
        room.findViewById(R.id.conf_btn_config).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("capture size default", 1, ((Spinner) dialog.findViewById(R.id.capture_size_spinner)).getSelectedItemPosition());
        assertEquals("quality default", 0, ((Spinner) dialog.findViewById(R.id.video_definition_spinner)).getSelectedItemPosition());
    }

    @Test
    public void rightAskedAndGranted() {
        openWithKim("c913");
        // Audio is taken from Kim first, so the later grant has a change to make.
        PresiderDialog dialog = moreOn("kim");
        ((CheckBox) dialog.findViewById(R.id.presider_audio_checkbox)).setChecked(false);
        dialog.dismiss();
        idle();

        // Kim's request for audio shows a yes/no alert naming Kim and the mic right.
        kim.askRight(MvLibManager.REQ_AUTH_TYPE_AUDIO);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(R.string.auth_req_yesno, "Kim", room.getString(R.string.auth_mic)),
                shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(lastRights().contains("\"audio\":\"true\""));
        assertTrue(user("kim").getAuthInfo().isAudio());
    }

    @Test
    public void rightAskedWhileTheListIsFiltered() {
        openWithKim("c916");
        ((TextView) room.findViewById(R.id.conf_userlist_searchbox)).setText("nobody");

        // The search box filters the list so Kim's row is not shown, yet the request alert still
        // names Kim.
        kim.askRight(MvLibManager.REQ_AUTH_TYPE_AUDIO);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(R.string.auth_req_yesno, "Kim", room.getString(R.string.auth_mic)),
                shadowOf(ask).getMessage().toString());
    }

    @Test
    public void rightAskedAndDenied() {
        openWithKim("c914");

        // Refusing a media-share request answers Kim with isReject 1, and no rights are sent
        // again: Kim has had only the one onAuthInfo from joining.
        kim.askRight(MvLibManager.REQ_AUTH_TYPE_MEDIASHARE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertEquals("{\"authType\":\"6\",\"userIndex\":\"" + kim.userIndex + "\",\"isReject\":\"1\"}",
                last(kim.got("onReqAuth"))[0]);
        assertFalse(user("kim").getAuthInfo().isMedia());
        assertEquals("no rights sent since joining", 1, kim.got("onAuthInfo").size());
    }

    @Test
    public void myRequestDenied() {
        kim = new Phone("kim", "Kim").open("c915", "Planning");
        room = support.join("c915");
        // My index and channel are read from the list, so Kim can set rights on my channel.
        int me = user("me").getUserIndex();
        kim.rights(user("me").getChannel(), true, true, false, false, false, false);
        sleep(3000); // the room shows no toasts in its first 3 s

        // Pressing send without the chat right sends a chat request to Kim instead, with isReject
        // 0.
        room.findViewById(R.id.conf_chat_sendBtn).performClick();
        idle();
        assertEquals("{\"authType\":\"7\",\"userIndex\":\"" + me + "\",\"isReject\":\"0\"}",
                last(kim.got("onReqAuth"))[0]);

        // Kim's denial shows a toast naming the chat right.
        kim.denyRight(me, MvLibManager.REQ_AUTH_TYPE_CHATTING);
        assertEquals(room.getString(R.string.auth_req_deny, room.getString(R.string.auth_chat)), ShadowToast.getTextOfLatestToast());
    }

    /*** Helpers ***/

    private ListView showList() {
        // Presses the list button only when the layer is not visible, so an open list is left as
        // it is; idle lets the list lay out its rows.
        View layer = room.findViewById(R.id.conf_userListLayer);
        if (layer.getVisibility() != View.VISIBLE) {
            room.findViewById(R.id.conf_btn_userList).performClick();
        }
        idle();
        return room.findViewById(R.id.conf_userlist_view);
    }

    /** The list row of this user. */
    private View row(String userId) {
        ListView list = showList();
        List<String> users = listedUsers(room);
        // The presider's entry carries a star, so both forms are tried. The child index is taken
        // as the list position, which holds while the list is not scrolled; an absent user gives
        // index -1 and a null row.
        return list.getChildAt(users.contains(userId) ? users.indexOf(userId) : users.indexOf(userId + "*"));
    }

    private ConferenceUser user(String userId) {
        ListView list = showList();
        // Walks the adapter rather than the child views, so users whose rows are not drawn are
        // found too; no matching ID gives null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ConferenceUser cu = (ConferenceUser) list.getAdapter().getItem(i);
            if (cu.getUserID().equals(userId)) return cu;
        }
        return null;
    }

    /** Taps the row's "more" button: the presider dialog for that user. */
    private PresiderDialog moreOn(String userId) {
        row(userId).findViewById(R.id.conf_userlist_item_more).performClick();
        idle();
        // The newest dialog is cast, so anything other than a PresiderDialog fails with a
        // ClassCastException.
        return (PresiderDialog) ShadowDialog.getLatestDialog();
    }

    /** The video tile showing this name. */
    private View tile(String name) {
        ViewGroup videoLayer = room.findViewById(R.id.conf_videoLayer);
        for (int i = 0; i < videoLayer.getChildCount(); i++) {
            // Tiles sit in the StatusBarLayer children of the video layer and are matched on the
            // exact text of their name view; no match fails the test.
            if (!(videoLayer.getChildAt(i) instanceof StatusBarLayer)) continue;
            StatusBarLayer tiles = (StatusBarLayer) videoLayer.getChildAt(i);
            for (int j = 0; j < tiles.getChildCount(); j++) {
                View t = tiles.getChildAt(j);
                if (((TextView) t.findViewById(R.id.statusbar_tv)).getText().toString().equals(name)) return t;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private PresiderDialog longTouch(String name) {
        return longTouch(name, 0);
    }

    /**
     * Holds a finger on the tile past the long-press time, moving it by jitter pixels first; returns
     * the dialog shown, if any.
     */
    private PresiderDialog longTouch(String name, float jitter) {
        View t = tile(name);
        // All events share one down time. The move comes before the wait, so a jitter past touch
        // slop cancels the long press before it can fire; the up is sent after the long-press
        // timeout plus 100 ms of looper time.
        long now = SystemClock.uptimeMillis();
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        t.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5 + jitter, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        t.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a PresiderDialog that is still showing counts, so an earlier, dismissed dialog
        // gives null.
        return d instanceof PresiderDialog && d.isShowing() ? (PresiderDialog) d : null;
    }

    /**
     * The system's drag events to the room: the drag starts, and the item is dropped on the first tile,
     * the upper-left quarter of the 4:3 mixed picture centred in the room.
     */
    private void dropOnFirstTile(String item) {
        View target = room.findViewById(R.id.coference_room_layout);
        // The picture is as wide as the layout and three quarters as tall, centred vertically; for
        // a 400 by 600 layout it is 300 high from y 150, so the drop lands at x 100, y 225.
        float width = target.getWidth(), height = width * 3 / 4;
        float x = width / 4, y = (target.getHeight() - height) / 2 + height / 4;
        // As in a system drag, only the drop event carries the clip; the start and end carry its
        // description, and the end reports the drop as having succeeded.
        ClipData clip = ClipData.newPlainText(item, item);
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, item,
                clip.getDescription(), null, null, null, false));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, x, y, 0, 0, 0, item,
                clip.getDescription(), clip, null, null, false));
        target.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, x, y, 0, 0, 0, item,
                clip.getDescription(), null, null, null, true));
    }

    /** The layout dialog's image for this layout (its tag is the image's drawable). */
    private static View layoutImage(ViewGroup grid, int drawable) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View image = grid.getChildAt(i).findViewById(R.id.confLayoutImage);
            // Each image's tag holds its drawable id as an Integer, so the id is boxed before the
            // comparison.
            if (Integer.valueOf(drawable).equals(image.getTag())) return image;
        }
        throw new AssertionError("no such layout");
    }

    private static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        // Runs the looper so any selection callback queued by the spinner reaches the dialog
        // before the next step.
        idle();
    }

    /** Real time passing, for the room's own timers and wall clock, which the paused looper does not move. */
    private static void sleep(long ms) {
        try {
            // An interrupt becomes an assertion failure, so callers need no throws clause.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Presses OK on the confirmation showing this message. */
    private void confirm(String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String lastRights() {
        // The second argument of Kim's last onAuthInfo is the rights JSON text.
        return last(kim.got("onAuthInfo"))[1].toString();
    }

    private static int backgroundOf(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static Object[] last(List<Object[]> calls) {
        // Fails with a clear message, not an index error, when the expected callback never
        // arrived.
        assertFalse("no such call", calls.isEmpty());
        return calls.get(calls.size() - 1);
    }
}
