/*
 * Calls the page-facing bridge methods through the support's callPage on a launched MainActivity.
 * It then checks the menu and setting views, the server URL in Setting and MVM_SETTING, and the
 * page the web view was told to load. It also checks the ConferenceRoomActivity started for
 * result. Login is tried in its JSON form and in positional forms; each conference call is read
 * back by taking its started room from Robolectric's record.
 */
package com.valbetro.mvm.webkit;

import static com.valbetro.mvm.MainScreenTestSupport.callPage;
import static com.valbetro.mvm.MainScreenTestSupport.page;
import static com.valbetro.mvm.MainScreenTestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the web page does through the bridge the app gives it (AJInterface): log in or find its
 * session expired, and join, open or join a conference as a guest.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiViewWebBridgeTest {
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    private String sessionPage(String user, String addr) {
        return "http://" + addr + "/m/sessionSetting.do?userNickId=" + user + "&HOSTNM=" + addr;
    }

    @Test
    public void eachLoginFormShowsTheMenuTakesTheAddressAndLoadsTheSessionPage() throws Exception {
        // the page hands over an address other than the one the app was started with
        String addr = "localhost:" + app.server.port();

        MainActivity a = app.launch();
        callPage(a, "REQSetlogin", "{\"login\":\"1\",\"userid\":\"kim\",\"weburl\":\"" + addr + "\",\"service\":\"mv\"}");
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu).getVisibility());
        assertEquals("http://" + addr, Setting.getInstance(a).getWebServerUrl());
        assertEquals(sessionPage("kim", addr), page(a));
        // The mv service selects conference wording; the class service in the five-argument form
        // clears it.
        assertTrue(MvConstants.CONFERENCE_TEXT);

        // Each login form starts from a fresh launch.
        a = app.launch();
        callPage(a, "REQSetlogin", "1", "lee", addr);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu).getVisibility());
        assertEquals("http://" + addr, prefs("MVM_SETTING").getString("webServerUrl", null));
        assertEquals(sessionPage("lee", addr), page(a));

        // The stored URL is set back to the launch address, so the check below shows this call
        // writing it.
        prefs("MVM_SETTING").edit().putString("webServerUrl", app.server.address()).commit();
        a = app.launch();
        callPage(a, "REQSetlogin", "1", "park", addr, "class");
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_menu).getVisibility());
        assertEquals("http://" + addr, prefs("MVM_SETTING").getString("webServerUrl", null));
        assertEquals(sessionPage("park", addr), page(a));
        assertFalse("class wording", MvConstants.CONFERENCE_TEXT);
    }

    @Test
    public void loginZeroMeansTheSessionExpired() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        callPage(a, "REQSetlogin", "{\"login\":\"0\"}");
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_setting).getVisibility());
        // -1 is MATCH_PARENT, so the web view is expected to take the full height once the menu is
        // gone.
        assertEquals(-1, a.findViewById(R.id.main_webView).getLayoutParams().height);

        app.logIn(a);
        // The three-argument form with login 0 has the same effect.
        callPage(a, "REQSetlogin", "0", "", "");
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
    }

    @Test
    public void anEmptyUserIdOrAddressLeavesThePageAsItIs() throws Exception {
        MainActivity a = app.launch();
        String login = page(a);
        callPage(a, "REQSetlogin", "{\"login\":\"1\",\"userid\":\"\",\"weburl\":\"localhost:1\"}");
        callPage(a, "REQSetlogin", "{\"login\":\"1\",\"userid\":\"kim\",\"weburl\":\"\"}");

        assertEquals(login, page(a));
        // Neither call changes the stored server URL from the launch address.
        assertEquals(app.server.address(), Setting.getInstance(a).getWebServerUrl());
    }

    @Test
    public void joinOpenAndGuestJoinFromThePageStartTheRoom() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);

        // The arguments are positional: the test reads back the seventh as conference code, the
        // second as CPS address and the last as group code.
        callPage(a, "REQConfJoin", "prod", "10.0.0.5", "5000", "kim", "pw", "1", "C300", "", "Weekly", "7");
        ReqConfWebParam join = roomStarted(a, 1);
        assertEquals("C300", join.getConfcode());
        assertEquals("10.0.0.5", join.getCpsip());
        assertEquals("7", join.getGroupcode());
        assertEquals(0, join.isGuest());

        callPage(a, "REQConfJoinGuest", "prod", "10.0.0.5", "5000", "guest", "", "1", "C301", "", "Weekly", "7");
        assertEquals(1, roomStarted(a, 1).isGuest());

        // The open call has one more argument: the test expects the seventh as conference type,
        // the eighth as code and the tenth as password, with group code 65535 rather than the last
        // argument.
        callPage(a, "REQConfOpen", "prod", "10.0.0.5", "5000", "kim", "pw", "1", "2", "C302", "Weekly", "1234", "99");
        ReqConfWebParam open = roomStarted(a, 0);
        assertEquals("C302", open.getConfcode());
        assertEquals("2", open.getConftype());
        assertEquals("1234", open.getConfpwd());
        assertEquals("65535", open.getGroupcode());
        // behind the room, the page shows the list
        assertEquals(app.server.address() + "/m/mobileList.do", page(a));

        // Each conference joined or opened is expected to have its own directory under
        // AGENDA_PATH, named by its code.
        for (String code : new String[] {"C300", "C301", "C302"}) {
            assertTrue(new File(MvConstants.AGENDA_PATH + code).isDirectory());
        }
    }

    /** The room started for result 1 with that open type; its conference parameters. */
    private static ReqConfWebParam roomStarted(MainActivity a, int openType) {
        // Takes and removes a started-for-result activity from Robolectric's record; each
        // conference call starts one room, consumed here before the next call. Request code 1 is
        // checked, and so is roomOpenType: 1 for join and guest join, 0 for open.
        ShadowActivity.IntentForResult room = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ConferenceRoomActivity.class.getName(), room.intent.getComponent().getClassName());
        assertEquals(1, room.requestCode);
        assertEquals(openType, room.intent.getIntExtra("roomOpenType", -1));
        return room.intent.getParcelableExtra("reqConfParam");
    }
}
