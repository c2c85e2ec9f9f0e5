package com.valbetro.mvm.activity;

import static com.valbetro.mvm.RoomTestSupport.listedUsers;
import static com.valbetro.mvm.RoomTestSupport.tileNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.RoomTestSupport;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.widget.StatusBarLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/** The participant list, the video layout and taps, video/document mode, and chat. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomViewTest {
    /**
     * Gives each test a fresh main screen and room helpers.
     */
    @Rule
    public RoomTestSupport support = new RoomTestSupport();

    /*** Participant list ***/

    @Test
    public void participantList() {
        // The same scenario runs here on the phone layout and below with sw600dp.
        searchSortAndClose();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void participantListOnTablet() {
        searchSortAndClose();
    }

    /** Kim presides, I join, then Ann: search "n", sort by name (a-z), clear the search, close. */
    private void searchSortAndClose() {
        new Phone("kim", "Kim").open("c600", "List");
        ConferenceRoomActivity room = support.join("c600");
        new Phone("ann", "Ann").join("c600");
        // Lets Ann's join reach the room before the list is opened.
        RoomTestSupport.idleFor(1000);
        View list = room.findViewById(R.id.conf_userListLayer);

        room.findViewById(R.id.conf_btn_userList).performClick();
        RoomTestSupport.idleFor(1000);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Before sorting the list keeps join order: Kim, then me, then Ann.
        assertEquals(Arrays.asList("kim*", "me", "ann"), listedUsers(room));

        ((EditText) room.findViewById(R.id.conf_userlist_searchbox)).setText("n");
        // Of the three names, only Ann contains "n".
        assertEquals(Arrays.asList("ann"), listedUsers(room));
        ((Spinner) room.findViewById(R.id.conf_userlist_align_type)).setSelection(1);
        // Delivers the spinner's selection so the list is re-sorted.
        RoomTestSupport.idle();
        room.findViewById(R.id.conf_userlist_search_clear).performClick();
        // Sorted a-z the names would be ann, kim, me, but Kim stays on top, which gives kim, ann,
        // me.
        assertEquals("by name, the presider first", Arrays.asList("kim*", "ann", "me"), listedUsers(room));

        room.findViewById(R.id.conf_btn_closeUserList).performClick();
        RoomTestSupport.idleFor(1000);
        assertEquals(View.GONE, list.getVisibility());
    }

    /** In non-mixing mode a row picks whose video I see; my own is refused with a toast. */
    @Test
    public void pickingMyOwnVideo() {
        // The pip screen mode is chosen on the main screen before joining, which sets up the
        // non-mixing mode this test needs.
        support.main.get().findViewById(R.id.main_btn_envSetting).performClick();
        support.main.get().findViewById(R.id.statusbar_setting_screen_mode_pip).performClick();
        new Phone("kim", "Kim").open("c610", "Pick");
        ConferenceRoomActivity room = support.join("c610");
        RoomTestSupport.idleFor(1000);
        room.findViewById(R.id.conf_btn_userList).performClick();
        RoomTestSupport.idleFor(1000);
        ListView rows = room.findViewById(R.id.conf_userlist_view);
        assertEquals(Arrays.asList("kim*", "me"), listedUsers(room));
        // isSelected is an int flag, and 1 marks the row whose video is shown.
        assertEquals("Kim's video is shown", 1, ((ConferenceUser) rows.getItemAtPosition(0)).isSelected());

        // Clicks row 1, which is my own entry.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        RoomTestSupport.idle();

        assertEquals(room.getString(R.string.msg_select_my_video), ShadowToast.getTextOfLatestToast());
        assertEquals("still Kim's video", 1, ((ConferenceUser) rows.getItemAtPosition(0)).isSelected());
        assertEquals(0, ((ConferenceUser) rows.getItemAtPosition(1)).isSelected());
    }

    /*** Video layout and taps ***/

    @Test
    public void layoutFromPresider() {
        Phone kim = new Phone("kim", "Kim").open("c620", "Grid");
        ConferenceRoomActivity room = support.join("c620");
        StatusBarLayer tiles = tiles(room);
        assertEquals(Arrays.asList("Kim", "me"), tileNames(room));
        // By default tile 1 sits in column 1 of a 2-column grid.
        assertTile(tiles, 1, 1, 2);

        // The 009 layout gives a 3-column grid with both tiles in its first row.
        kim.layout(ConfLayoutDialog.CONFTYPE_009_VIDEO);
        RoomTestSupport.idleFor(1000);

        assertEquals(View.VISIBLE, tiles.getVisibility());
        assertEquals(Arrays.asList("Kim", "me"), tileNames(room));
        assertTile(tiles, 0, 0, 3);
        assertTile(tiles, 1, 1, 3);

        // The single-tile VGA layout keeps only the tile for channel 0.
        kim.layout(ConfLayoutDialog.CONFTYPE_VGA_001_VIDEO);
        RoomTestSupport.idleFor(1000);
        assertEquals("one tile, for channel 0", Arrays.asList("Kim"), tileNames(room));
        assertTile(tiles, 0, 0, 1);
    }

    @Test
    public void tapAndDoubleTap() {
        new Phone("kim", "Kim").open("c630", "Taps");
        ConferenceRoomActivity room = support.join("c630");
        StatusBarLayer tiles = tiles(room);
        View top = room.findViewById(R.id.conf_top), menu = room.findViewById(R.id.conf_layout_menu);
        assertEquals(View.VISIBLE, top.getVisibility());

        // A single tap toggles the top bar and layout menu: the first tap hides them, the second
        // shows them again.
        tap(tiles, 0, false);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());
        tap(tiles, 0, false);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.VISIBLE, menu.getVisibility());

        // A double tap on my own tile changes nothing. The server holds 4096, the same value it
        // holds again after leaving the enlarged view below.
        tap(tiles, 1, true);
        assertEquals("my own tile is not enlarged", Arrays.asList("Kim", "me"), tileNames(room));
        assertEquals(4096, ConferenceServer.get().videoSelected("me"));

        // A double tap on Kim's tile reports 0 and shows Kim alone at full width.
        tap(tiles, 0, true);
        assertEquals(0, ConferenceServer.get().videoSelected("me"));
        assertEquals(Arrays.asList("Kim"), tileNames(room));
        assertEquals("Kim fills the view", tiles.getWidth(), tiles.getChildAt(0).getWidth());

        tap(tiles, 0, true);
        assertEquals(4096, ConferenceServer.get().videoSelected("me"));
        assertEquals(Arrays.asList("Kim", "me"), tileNames(room));
        assertTile(tiles, 1, 1, 2);
    }

    /*** Video and document mode ***/

    @Test
    public void presiderSwitchesMode() throws InterruptedException {
        // The room is opened here before Kim joins; settledViewModes then counts the onViewMode
        // calls Kim already has.
        ConferenceRoomActivity room = support.open("c640", "Modes");
        Phone kim = new Phone("kim", "Kim").join("c640");
        View canvas = room.findViewById(R.id.conf_canvasLayer);
        int seen = settledViewModes(kim);

        room.findViewById(R.id.conf_btn_layer_doc).performClick();
        awaitViewMode(kim, seen + 1);
        // Each got entry is an argument array, and [1] is the mode sent: 1 for document, 0 for
        // video.
        assertEquals(1, kim.got("onViewMode").get(seen)[1]);
        assertEquals(View.VISIBLE, canvas.getVisibility());
        assertEquals("no name tiles over the document", Arrays.asList(), tileNames(room));

        room.findViewById(R.id.conf_btn_layer_video).performClick();
        awaitViewMode(kim, seen + 2);
        assertEquals(0, kim.got("onViewMode").get(seen + 1)[1]);
        assertEquals(View.GONE, canvas.getVisibility());
        // Back in video mode my tile comes first, before Kim's.
        assertEquals(Arrays.asList("me", "Kim"), tileNames(room));
    }

    @Test
    public void tappingTheCurrentModeSendsNothing() throws InterruptedException {
        ConferenceRoomActivity room = support.open("c650", "Modes");
        Phone kim = new Phone("kim", "Kim").join("c650");
        int seen = settledViewModes(kim);

        room.findViewById(R.id.conf_btn_layer_video).performClick();
        // 400 ms is longer than the 200 ms view-mode timer, so any send would have arrived by now.
        Thread.sleep(400);
        RoomTestSupport.idle();

        assertEquals(seen, kim.got("onViewMode").size());
        assertEquals(View.GONE, room.findViewById(R.id.conf_canvasLayer).getVisibility());
    }

    /*** Chat ***/

    @Test
    public void chat() {
        Phone kim = new Phone("kim", "Kim").open("c660", "Chat");
        ConferenceRoomActivity room = support.join("c660");
        ViewGroup bubbles = room.findViewById(R.id.conf_chat_contentsLayer);
        openChat(room);
        EditText text = room.findViewById(R.id.conf_chat_et);

        text.setText("hello Kim");
        room.findViewById(R.id.conf_chat_sendBtn).performClick();
        RoomTestSupport.idle();
        // Sending clears the field and adds my bubble, and Kim receives JSON with the text.
        assertEquals("", text.getText().toString());
        assertEquals(Arrays.asList("hello Kim"), texts(bubbles));
        assertTrue(kim.got("onTextChat").get(0)[1].toString().contains("\"text\":\"hello Kim\""));

        // Closes the chat before Kim's reply arrives, and then checks the toast and the conf_newov
        // marker.
        room.findViewById(R.id.conf_chat_btn_close).performClick();
        kim.chat("hi there");
        // A bubble from someone else adds the sender's name as a TextView before the text.
        assertEquals(Arrays.asList("hello Kim", "Kim", "hi there"), texts(bubbles));
        assertEquals("Kim : hi there", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_newov).getVisibility());
    }

    @Test
    public void emptyChatIsNotSent() {
        Phone kim = new Phone("kim", "Kim").open("c670", "Chat");
        ConferenceRoomActivity room = support.join("c670");
        openChat(room);

        // Clicking with an empty field adds no bubble and sends nothing.
        room.findViewById(R.id.conf_chat_sendBtn).performClick();
        RoomTestSupport.idle();

        assertEquals(0, ((ViewGroup) room.findViewById(R.id.conf_chat_contentsLayer)).getChildCount());
        assertTrue(kim.got("onTextChat").isEmpty());
    }

    @Test
    public void withoutChatRightTheButtonAsksForIt() {
        Phone kim = new Phone("kim", "Kim").open("c680", "Chat");
        ConferenceRoomActivity room = support.join("c680");
        kim.rights(1, true, true, false, false, false, false);  // my channel: all as before but the chat
        openChat(room);
        Button send = room.findViewById(R.id.conf_chat_sendBtn);
        // Without the right, the send button shows the request label and the input is disabled.
        assertEquals(room.getString(R.string.auth_request), send.getText().toString());
        assertFalse(room.findViewById(R.id.conf_chat_et).isEnabled());

        send.performClick();
        RoomTestSupport.idle();

        String request = kim.got("onReqAuth").get(0)[0].toString();
        // The request JSON carries authType 7 and isReject 0.
        assertTrue(request, request.contains("\"authType\":\"7\""));
        assertTrue(request, request.contains("\"isReject\":\"0\""));
        assertTrue(kim.got("onTextChat").isEmpty());
    }

    /*** Helpers ***/

    /** Phones open the chat from the "more" menu. */
    private static void openChat(ConferenceRoomActivity room) {
        // The chat is opened from the "more" menu, as on the phone layout.
        room.findViewById(R.id.conf_btn_layer_more).performClick();
        RoomTestSupport.idle();
        room.findViewById(R.id.more_fragment_chatting_layout).performClick();
        RoomTestSupport.idle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_chatLayer).getVisibility());
    }

    /** The texts of the chat bubbles (and the sender names of others' bubbles), in order. */
    private static List<String> texts(ViewGroup bubbles) {
        List<String> list = new ArrayList<>();
        collect(bubbles, list);
        return list;
    }

    private static void collect(View v, List<String> list) {
        // Walks the tree depth-first and records TextViews, including subclasses such as Buttons,
        // in the order they appear.
        if (v instanceof TextView) list.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), list);
        }
    }

    /** The view modes the phone has got once the presider's own resend on entering is through. */
    private static int settledViewModes(Phone phone) throws InterruptedException {
        // Waits past the presider's resend on entering, so later counts start from a stable base.
        Thread.sleep(400);
        RoomTestSupport.idle();
        return phone.got("onViewMode").size();
    }

    /** Waits for the view-mode timer (its own thread, 200 ms) and the answers it brings. */
    private static void awaitViewMode(Phone phone, int count) throws InterruptedException {
        // Polls for at most 300 × 10 ms, about 3 s, and stops once the count is reached. The
        // assertEquals below then catches both a timeout and extra calls.
        for (int i = 0; i < 300 && phone.got("onViewMode").size() < count; i++) {
            Thread.sleep(10);
            RoomTestSupport.idle();
        }
        // One more idle lets the views handle the new mode before the caller asserts.
        RoomTestSupport.idle();
        assertEquals(count, phone.got("onViewMode").size());
    }

    private static StatusBarLayer tiles(ConferenceRoomActivity room) {
        ViewGroup videoLayer = room.findViewById(R.id.conf_videoLayer);
        for (int i = 0; i < videoLayer.getChildCount(); i++) {
            // Returns the first StatusBarLayer among the video layer's direct children.
            if (videoLayer.getChildAt(i) instanceof StatusBarLayer) return (StatusBarLayer) videoLayer.getChildAt(i);
        }
        throw new AssertionError("no StatusBarLayer");
    }

    /** The tile at this index sits in column col of the first row of a grid with this many columns. */
    private static void assertTile(StatusBarLayer tiles, int index, int col, int cols) {
        View tile = tiles.getChildAt(index);
        // The expected column width uses integer division, e.g. width 1080 with 3 columns gives
        // 360, and the checks allow 1 px for rounding.
        int w = tiles.getWidth() / cols;
        String where = "tile " + index;
        // A width of 0 means the layout has not run yet.
        assertTrue("the mix is laid out: " + tiles.getWidth(), w > 0);
        assertTrue(where + " width " + tile.getWidth(), Math.abs(tile.getWidth() - w) <= 1);
        assertTrue(where + " left " + tile.getLeft(), Math.abs(tile.getLeft() - col * w) <= 1);
        assertEquals(where + " top", 0, tile.getTop());
    }

    /** A tap (or a double tap) on the tile at this index, as touch events on the StatusBarLayer. */
    private static void tap(StatusBarLayer tiles, int index, boolean twice) {
        View tile = tiles.getChildAt(index);
        // getLeft and getTop are relative to the layer, so the point is the tile's centre in the
        // coordinates the layer receives.
        float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Each tap is a down and an up 50 ms apart, and a second tap follows 100 ms after the
        // first.
        for (int i = 0; i < (twice ? 2 : 1); i++, t += 100) {
            tiles.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            tiles.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Advances the looper 1 s so any delayed handling of the taps has run before the caller
        // asserts.
        RoomTestSupport.idleFor(1000);
    }
}
