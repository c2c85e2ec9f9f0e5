/*
 * Checks what the room shows once it is entered: the title, the running clock, the user count, the
 * user list and the video tiles, each compared with the server's member list for that room code.
 * Each test uses its own room code, and a Phone named Kim is the other participant where one is
 * needed.
 */
package com.valbetro.mvm.activity;

import static com.valbetro.mvm.RoomTestSupport.listedUsers;
import static com.valbetro.mvm.RoomTestSupport.tileNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.RoomTestSupport;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/** Opening and joining a room from the web page, as a member or a guest, and who is in it. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomEnterTest {
    /**
     * open makes me the room's creator; join and joinGuest enter a room Kim has opened and return
     * the running activity.
     */
    @Rule
    public RoomTestSupport support = new RoomTestSupport();

    @Test
    public void openRoom() {
        ConferenceRoomActivity room = support.open("c100", "Weekly");

        assertEquals("Weekly", text(room, R.id.conf_title));
        // Only the HH:MM:SS shape of the running clock is checked here.
        assertTrue(text(room, R.id.conf_runningTime), text(room, R.id.conf_runningTime).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1", text(room, R.id.current_user_cnt));
        // The list shows user IDs, with a star on the presider, who is the room's opener here; the
        // tiles show names, and my own tile reads me.
        assertEquals(Arrays.asList("me*"), listedUsers(room));
        assertEquals(Arrays.asList("me"), tileNames(room));
        assertEquals(Arrays.asList("me"), ConferenceServer.get().usersIn("c100"));
    }

    @Test
    public void joinRoom() {
        Phone kim = new Phone("kim", "Kim").open("c200", "Design review");

        ConferenceRoomActivity room = support.join("c200");

        assertEquals("the room's own title", "Design review", text(room, R.id.conf_title));
        assertEquals("2", text(room, R.id.current_user_cnt));
        assertEquals(Arrays.asList("kim*", "me"), listedUsers(room));
        assertEquals(Arrays.asList("Kim", "me"), tileNames(room));
        assertEquals(Arrays.asList("kim", "me"), ConferenceServer.get().usersIn("c200"));
        // The second onInfoRoomUser that Kim receives names me, so the room announced my entry to
        // Kim.
        assertTrue(kim.got("onInfoRoomUser").get(1)[1].toString().contains("\"userID\":\"me\""));
    }

    @Test
    public void joinWithoutRoom() {
        new Phone("kim", "Kim").open("c200", "Design review");

        // c201 does not exist, so the join fails with the no-room error on the main activity and
        // leaves Kim alone in c200.
        support.join("c201");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(support.main.get().getString(R.string.err_dialog_no_room), shadowOf(dialog).getMessage().toString());
        assertEquals(Arrays.asList("kim"), ConferenceServer.get().usersIn("c200"));
    }

    @Test
    public void joinAsGuest() {
        new Phone("kim", "Kim").open("c300", "Open day");

        // A guest joins under the given name, which appears both in the list and in the server's
        // member list.
        ConferenceRoomActivity room = support.joinGuest("c300", "visitor");

        assertEquals("2", text(room, R.id.current_user_cnt));
        assertEquals(Arrays.asList("kim*", "visitor"), listedUsers(room));
        assertEquals(Arrays.asList("kim", "visitor"), ConferenceServer.get().usersIn("c300"));
    }

    @Test
    public void participantJoinsAndLeaves() {
        ConferenceRoomActivity room = support.open("c400", "Standup");

        Phone kim = new Phone("kim", "Kim").join("c400");
        // A second of looper time lets the join reach the room; Kim's tile comes after mine, the
        // opposite of joinRoom, where Kim was in the room first.
        RoomTestSupport.idleFor(1000);
        assertEquals("2", text(room, R.id.current_user_cnt));
        assertEquals(Arrays.asList("me", "Kim"), tileNames(room));
        assertEquals(Arrays.asList("me*", "kim"), listedUsers(room));

        kim.leave();
        RoomTestSupport.idleFor(1000);
        assertEquals("1", text(room, R.id.current_user_cnt));
        assertEquals(Arrays.asList("me"), tileNames(room));
        assertEquals(Arrays.asList("me*"), listedUsers(room));
    }

    private static String text(ConferenceRoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }
}
