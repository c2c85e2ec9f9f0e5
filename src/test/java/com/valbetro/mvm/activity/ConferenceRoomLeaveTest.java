/*
 * Covers every way my stay in a room ends: leaving through the leave dialog, and the server
 * closing the room, banishing me or dropping my connection. enterRoom opens room c500 as me and
 * has Kim join, so each test starts with two members and Kim can see my exit. After each exit the
 * test checks that my session and devices are gone from the server, and checks the room's result
 * code where one applies. The exits started by the server also show an alert, and its OK finishes
 * the room.
 */
package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.RoomTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/** Leaving the room, and the server ending it (room closed, banished, connection lost). */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomLeaveTest {
    @Rule
    public RoomTestSupport support = new RoomTestSupport();
    /**
     * All three are set again by enterRoom before each test.
     */
    private ConferenceServer server;
    private Phone kim;
    private ConferenceRoomActivity room;

    @Before
    public void enterRoom() {
        server = ConferenceServer.get();
        room = support.open("c500", "Retro");
        kim = new Phone("kim", "Kim").join("c500");
    }

    @Test
    public void leave() {
        // The leave button shows a dialog whose logout button ends the stay; the result is
        // RESULT_CANCELED, unlike the codes checked for exits the server starts.
        room.findViewById(R.id.conf_btn_layer_leave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout).performClick();
        RoomTestSupport.idle();

        assertTrue(room.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(room).getResultCode());
        assertTorndown();
        assertEquals(Arrays.asList("kim"), server.usersIn("c500"));
        List<Object[]> seen = kim.got("onInfoRoomUser");
        assertTrue(seen.get(seen.size() - 1)[1].toString().contains("\"isEnter\":\"false\""));
    }

    @Test
    public void roomClosed() {
        // The teardown is checked before the alert is answered; OK then finishes the room with
        // result 100.
        server.quit("c500");
        RoomTestSupport.idle();

        assertTorndown();
        confirm(R.string.msg_conf_close);
        assertEquals(100, shadowOf(room).getResultCode());
    }

    @Test
    public void banished() {
        server.banish("me");
        RoomTestSupport.idle();

        assertTorndown();
        assertEquals(Arrays.asList("kim"), server.usersIn("c500"));
        confirm(R.string.msg_conf_banish);
    }

    @Test
    public void connectionLost() {
        server.closeConnection("me");
        RoomTestSupport.idle();

        assertTorndown();
        assertEquals(Arrays.asList("kim"), server.usersIn("c500"));
        confirm(R.string.msg_network_disconnected);
        // A lost connection finishes with -99, apart from the 100 that a closed room gives.
        assertEquals(-99, shadowOf(room).getResultCode());
    }

    /** The natives are torn down: my session and my RTP handle are gone from the server. */
    private void assertTorndown() {
        // No open device handle may remain on the server after the teardown.
        assertFalse(server.connected("me"));
        assertEquals(0, server.openDevices());
    }

    /** The dialog shows the message; its OK finishes the room. */
    private void confirm(int message) {
        // Takes the newest alert, checks its message, then presses OK and requires the room to be
        // finishing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(room.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RoomTestSupport.idle();
        assertTrue(room.isFinishing());
    }
}
