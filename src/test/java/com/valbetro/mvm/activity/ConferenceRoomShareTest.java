package com.valbetro.mvm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.RoomTestSupport;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.http.HttpStandIn;
import standin.mvlib.ConferenceServer;
import standin.mvlib.Phone;

/**
 * Media, screen and web share from another participant, and inviting people by e-mail
 * and SMS through the short-URL server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomShareTest {
    /**
     * Supplies the room helpers; each test opens or joins its own room code, so tests do not share
     * a room.
     */
    @Rule
    public RoomTestSupport support = new RoomTestSupport();
    /**
     * Set only by the invite tests and left null by the share tests.
     */
    private HttpStandIn http;

    @After
    public void stopHttp() {
        if (http != null) http.stop();
    }

    /*** Shares ***/

    @Test
    public void mediaShare() {
        Phone kim = new Phone("kim", "Kim").open("c900", "Share");
        ConferenceRoomActivity room = support.join("c900");
        // Mode 2 is the one that makes the media layer visible, as the next assertion shows.
        kim.viewMode(2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_mediaLayer).getVisibility());
        assertFalse("nothing plays yet", playing(room));

        // The last three arguments are traced by the asserts below: the boolean separates video
        // from sound, 1 or 0 is play or pause, and 150 is the rate in percent, shown as "x 1.5".
        ConferenceServer.get().mediaShare("kim", "talk.mp4", true, 1, 150);
        // Runs the main looper so the server's callback reaches the views before the assertions.
        RoomTestSupport.idle();
        assertTrue(playing(room));
        assertEquals("x 1.5", text(room, R.id.conf_mediaView_multiplier));

        // The same file with state 0 pauses it, and the pause cover appears while the rate stays
        // 150.
        ConferenceServer.get().mediaShare("kim", "talk.mp4", true, 0, 150);
        RoomTestSupport.idle();
        assertFalse("paused", playing(room));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_pause_cover).getVisibility());

        ConferenceServer.get().mediaShare("kim", "talk.mp4", true, 1, 200);
        RoomTestSupport.idle();
        assertTrue(playing(room));
        assertEquals("x 2.0", text(room, R.id.conf_mediaView_multiplier));

        // A sound file with state 1 still makes playing() false, so the picture is not counted as
        // playing.
        ConferenceServer.get().mediaShare("kim", "song.mp3", false, 1, 100);
        RoomTestSupport.idle();
        assertFalse("a sound file shows no picture", playing(room));
    }

    @Test
    public void mediaPlayedInVideoModeShowsOnMediaMode() {
        Phone kim = new Phone("kim", "Kim").open("c901", "Share");
        ConferenceRoomActivity room = support.join("c901");

        ConferenceServer.get().mediaShare("kim", "talk.mp4", true, 1, 100);
        RoomTestSupport.idle();
        // A media share that arrives in video mode does not switch the layer on by itself.
        assertEquals("video mode stays", View.INVISIBLE, room.findViewById(R.id.conf_mediaLayer).getVisibility());

        // Switching to mode 2 afterwards shows the share from above already playing, so its state
        // was kept.
        kim.viewMode(2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_mediaLayer).getVisibility());
        assertTrue(playing(room));
    }

    @Test
    public void screenShare() {
        new Phone("kim", "Kim").open("c902", "Share");
        ConferenceRoomActivity room = support.join("c902");

        // A screen share switches to media mode on its own, with no viewMode call.
        ConferenceServer.get().screenShare("kim", true);
        RoomTestSupport.idle();
        assertEquals("media mode", View.VISIBLE, room.findViewById(R.id.conf_mediaLayer).getVisibility());
        assertTrue(playing(room));

        // A paused media state (0) arriving during the screen share must not pause the picture.
        ConferenceServer.get().mediaShare("kim", "talk.mp4", true, 0, 100);
        RoomTestSupport.idle();
        assertTrue("media state is ignored while a screen is shared", playing(room));

        // Ending the screen share leaves the paused state, with the cover shown.
        ConferenceServer.get().screenShare("kim", false);
        RoomTestSupport.idle();
        assertFalse(playing(room));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_pause_cover).getVisibility());
    }

    @Test
    public void webShare() {
        Phone kim = new Phone("kim", "Kim").open("c903", "Share");
        ConferenceRoomActivity room = support.join("c903");
        WebView web = room.findViewById(R.id.webshare_webview);
        View layer = room.findViewById(R.id.conf_webShareLayer);

        // The URL is loaded and put into the address bar even while the web layer is hidden in
        // video mode.
        kim.shareUrl("http://example.org/agenda");
        assertEquals("http://example.org/agenda", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://example.org/agenda", text(room, R.id.webshare_addressbar));
        assertEquals("not shown in video mode", View.GONE, layer.getVisibility());

        // Mode 5 is the one that shows the web layer.
        kim.viewMode(5);
        assertEquals(View.VISIBLE, layer.getVisibility());
        kim.shareUrl("http://example.org/minutes");
        assertEquals("http://example.org/minutes", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, layer.getVisibility());

        ((EditText) room.findViewById(R.id.webshare_addressbar)).setText("http://example.org/typed");
        room.findViewById(R.id.webshare_sendurlbtn).performClick();
        assertEquals("http://example.org/typed", shadowOf(web).getLastLoadedUrl());

        // A true return from shouldOverrideUrlLoading means the WebView does not navigate to the
        // link itself.
        assertTrue("links inside are not followed",
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/elsewhere"));
    }

    /*** Invites ***/

    @Test
    public void inviteFromPhoneMenu() throws Exception {
        ConferenceRoomActivity room = support.open("c910", "Invite");
        // Started after the room opens; the expected long URLs below are built from its address.
        http = HttpStandIn.start();

        room.findViewById(R.id.conf_btn_layer_more).performClick();
        room.findViewById(R.id.more_fragment_invite_email_layout).performClick();
        // The chooser is started only when the short-URL request has answered, so the test polls
        // instead of reading it at once.
        Intent chooser = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String link = linkIn(mail.getStringExtra(Intent.EXTRA_TEXT));
        // The long URL carries the room code as p1; realUrl resolves the short link that the mail
        // contains.
        assertEquals(http.address() + "/m/invite.do?p1=c910", http.shortUrls().realUrl(link));

        // Registers the Contacts provider below under the contacts authority, so the picked row
        // resolves to its fixed data.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        room.findViewById(R.id.conf_btn_layer_more).performClick();
        room.findViewById(R.id.more_fragment_invite_sms_layout).performClick();
        Intent pick = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a picked Data row with id 7; Contacts.query answers with Lee's number for any
        // URI.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "7")));
        Intent sms = await(() -> shadowOf(room).getNextStartedActivity());
        assertEquals(Uri.parse("smsto:010-1234-5678"), sms.getData());
        link = linkIn(sms.getStringExtra("sms_body"));
        // p2 is the picked number with its dashes removed: 010-1234-5678 becomes 01012345678.
        assertEquals(http.address() + "/m/invite.do?p1=c910&p2=01012345678", http.shortUrls().realUrl(link));
        RoomTestSupport.idle();
        assertEquals("the menu closes", View.GONE, room.findViewById(R.id.conf_moreLayer).getVisibility());
        assertNull("no failure shown", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void inviteOnTablet() throws Exception {
        ConferenceRoomActivity room = support.open("c911", "Invite");
        http = HttpStandIn.start();

        // With the sw600dp qualifier the invite layer is reached by its own button instead of the
        // "more" menu.
        room.findViewById(R.id.conf_btn_layer_invite).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.conf_inviteLayer).getVisibility());
        // View.performClick returns false when no click listener is set, so the SMS entry does
        // nothing here.
        assertFalse("no SMS on tablets", room.findViewById(R.id.invite_fragment_sms).performClick());
        assertNull("no contact picker", shadowOf(room).getNextStartedActivity());

        room.findViewById(R.id.invite_fragment_email).performClick();
        Intent chooser = await(() -> shadowOf(room).getNextStartedActivity());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = linkIn(mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(http.address() + "/m/invite.do?p1=c911", http.shortUrls().realUrl(link));
    }

    @Test
    public void inviteFailureShowsDialog() throws Exception {
        ConferenceRoomActivity room = support.open("c912", "Invite");
        http = HttpStandIn.start();
        // Makes the short-URL service fail, so the invite cannot build a link.
        http.shortUrls().fail(true);

        room.findViewById(R.id.conf_btn_layer_more).performClick();
        room.findViewById(R.id.more_fragment_invite_email_layout).performClick();
        AlertDialog dialog = await(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals("초대\u00a0작업이\u00a0실패했습니다.\u00a0잠시\u00a0후\u00a0다시시도해주세요.",
                shadowOf(dialog).getMessage().toString());
        assertNull("nothing to send", shadowOf(room).getNextStartedActivity());
    }

    /*** Helpers ***/

    /** The media view is on the media layer and its pause cover is not shown. */
    private static boolean playing(ConferenceRoomActivity room) {
        // When the media view is absent, the result is false whatever state the cover is in.
        return room.findViewById(R.id.conf_mediaView) != null
                && room.findViewById(R.id.iv_pause_cover).getVisibility() != View.VISIBLE;
    }

    /** The address at the end of an invite message. */
    private static String linkIn(String message) {
        assertNotNull(message);
        // The message is passed as the assertion text, so a failure prints what was actually sent.
        assertTrue(message, message.startsWith("[me] invites you to a conference. Join here: "));
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    private static String text(ConferenceRoomActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run until the invite's request (on the AsyncTask's thread) has brought a result. */
    private static <T> T await(Supplier<T> result) throws InterruptedException {
        // 500 rounds of 10 ms sleep give the 5 s in the error. Each round idles first so that a
        // result posted to the main looper is delivered before it is read.
        for (int i = 0; i < 500; i++) {
            RoomTestSupport.idle();
            T t = result.get();
            if (t != null) return t;
            // Sleeps so the background request can progress between looper runs.
            Thread.sleep(10);
        }
        throw new AssertionError("no result after 5 s");
    }

    /** The contacts provider: every picked phone row is Lee's, 010-1234-5678. */
    public static class Contacts extends ContentProvider {

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it keeps no state.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[] {CommonDataKinds.Phone._ID,
                    CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.DISPLAY_NAME});
            // The id column echoes the URI's last segment, so ".../data/7" yields id "7". The
            // number and name are fixed whatever the projection or selection.
            c.addRow(new Object[] {uri.getLastPathSegment(), "010-1234-5678", "Lee"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as a single phone row.
            return CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops; the tests only query.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
