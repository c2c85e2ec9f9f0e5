package com.valbetro.mvm.activity;

import static com.valbetro.mvm.MainScreenTestSupport.awaitThreads;
import static com.valbetro.mvm.MainScreenTestSupport.page;
import static com.valbetro.mvm.MainScreenTestSupport.prefs;
import static com.valbetro.mvm.MainScreenTestSupport.webView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.model.ReqConfWebParam;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The main screen from the start: its first page and settings, the update check, the menu's pages,
 * a start from a link, logging out or exiting, and what the room's result does.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * There is one rule instance per test; its server's address prefixes every expected page
     * address, and launch and logIn come from it.
     */
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    /** The app's package, which is also the one its update check asks for. */
    private static String pkg() {
        return RuntimeEnvironment.getApplication().getPackageName();
    }

    @Test
    public void theStartShowsTheLoginPageTheVersionAndTheSavedSettings() throws Exception {
        // The three preference files are written with commit before launch reads them;
        // cameraStatus 0 selects the back camera, pos 3 the top-right marker and hidetitle_time 2
        // the third delay entry, as the checks below confirm.
        prefs("MVM_SETTING").edit().putInt("cameraStatus", 0).putBoolean("speakerOn", false).putInt("micVolume", 3).commit();
        prefs("pref_statusbar").edit().putInt("mode", 0).putInt("pos", 3).putBoolean("disable", true).commit();
        prefs("pref_setting").edit().putBoolean("hidetitle_use", true).putInt("hidetitle_time", 2).commit();

        MainActivity a = app.launch();

        assertEquals(app.server.address() + "/m/login.do", page(a));
        // The version is read from the package manager rather than written in, so the label check
        // holds for whatever version the build carries.
        String version = a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) a.findViewById(R.id.main_versionInfo)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_setting).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
        // Nothing was published on the update server here, so a null latest dialog shows the start
        // offered no update.
        assertNull("no update offered", ShadowDialog.getLatestDialog());

        // device panel: saved camera, speaker and volume; the mic starts off
        assertTrue(((RadioButton) a.findViewById(R.id.deviceSetting_camera_back)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.deviceSetting_speaker)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.deviceSetting_mic)).isChecked());
        assertEquals(3, ((SeekBar) a.findViewById(R.id.devicesetting_mic_control)).getProgress());
        // options: hidden title after the third delay, PIP mode; status bar: names hidden, top right
        View options = a.findViewById(R.id.main_envSetting);
        assertTrue(((CheckBox) options.findViewById(R.id.toggle_use_hidetitle)).isChecked());
        assertEquals(a.getResources().getStringArray(R.array.envSetting_hidetitle_array)[2],
                ((TextView) options.findViewById(R.id.text_hidetitle_use)).getText().toString());
        assertTrue(((RadioButton) options.findViewById(R.id.statusbar_setting_screen_mode_pip)).isChecked());
        View statusbar = a.findViewById(R.id.fragment_statusbar);
        // With disable stored as true, the name-visible checkbox is expected to be checked.
        assertTrue(((CheckBox) statusbar.findViewById(R.id.statusbar_setting_name_visible)).isChecked());
        assertEquals(View.VISIBLE, statusbar.findViewById(R.id.statusbar_setting_setloc_view_tr).getVisibility());
    }

    @Test
    public void aNewerVersionIsOfferedThenDownloadedAndInstalled() throws Exception {
        // Two versions are published; the offer must name the higher one, 2.0.0, and only its
        // bytes may end up in the downloaded file.
        byte[] current = "release 1.0.0".getBytes(StandardCharsets.UTF_8);
        byte[] newer = "release 2.0.0".getBytes(StandardCharsets.UTF_8);
        app.server.update().publish(pkg(), "1.0.0", current);
        app.server.update().publish(pkg(), "2.0.0", newer);

        MainActivity a = app.launch();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ConfirmDialog && offer.isShowing());
        assertTrue(((TextView) offer.findViewById(R.id.dialog_title)).getText().toString().contains("v2.0.0"));

        // The yes click runs inside awaitThreads; the downloaded file and the install intent are
        // read only after that call returns.
        awaitThreads(() -> offer.findViewById(R.id.btn_yes).performClick());

        // The file name is built from the offered version: 2.0.0 gives mv_2.0.0.apk under
        // AGENDA_PATH.
        File apk = new File(MvConstants.AGENDA_PATH + "mv_2.0.0.apk");
        assertArrayEquals(newer, Files.readAllBytes(apk.toPath()));
        // The install is expected as an ACTION_VIEW on the file's Uri with the APK MIME type.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aFailedDownloadIsReportedAndNotInstalled() throws Exception {
        app.server.update().publish(pkg(), "2.0.0", "release 2.0.0".getBytes(StandardCharsets.UTF_8));
        MainActivity a = app.launch();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Binding port 0 takes a free port, and closing it leaves a port nothing listens on. The
        // property is set after launch, so the update check has already offered 2.0.0 and only the
        // download meets the refused port.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));

        awaitThreads(() -> offer.findViewById(R.id.btn_yes).performClick());

        // After the failure there must be no install intent and no apk file, and the notice reuses
        // the network-error text.
        assertNull("nothing to install", shadowOf(a).getNextStartedActivity());
        assertFalse(new File(MvConstants.AGENDA_PATH + "mv_2.0.0.apk").exists());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(a.getString(R.string.msg_bad_network2),
                ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void theServerSettingsKeepTheCpsAddressesWhenOnlyTheServerChanges() throws Exception {
        prefs("MVM_SETTING").edit().putString("firstCps", "cps1").putString("secondCps", "cps2").commit();
        MainActivity a = app.launch();
        a.findViewById(R.id.main_btn_setting).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Focus is delivered as it would be on screen, so whatever the dialog does on gaining
        // focus has run before the server field is overwritten.
        settings.onWindowFocusChanged(true);

        ((TextView) settings.findViewById(R.id.setting_videoServerUrl)).setText("localhost");
        // Only the server address changes before save; the two CPS entries seeded above must
        // survive unchanged, and the dialog must close.
        settings.findViewById(R.id.btn_save).performClick();

        assertFalse(settings.isShowing());
        assertEquals("localhost", prefs("MVM_SETTING").getString("videoServerUrl", null));
        assertEquals("cps1", prefs("MVM_SETTING").getString("firstCps", null));
        assertEquals("cps2", prefs("MVM_SETTING").getString("secondCps", null));
    }

    @Test
    public void theAppsOwnVersionIsNotOfferedAndTheStartLinkIsRead() throws Exception {
        // Publishing exactly the installed version checks that an equal version is not treated as
        // newer.
        String version = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg(), 0).versionName;
        app.server.update().publish(pkg(), version, new byte[] {1});
        String list = app.server.address() + "/m/mobileList.do";

        // Uri.encode keeps the redirect address's own colon and slashes from splitting the start
        // link's query.
        MainActivity a = app.launch(Uri.parse("app://start?redirecturl=" + Uri.encode(list)));
        // The check only rules out a ConfirmDialog, the kind the update offer uses.
        assertFalse("no update offered", ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // The main looper's clock moves one second on, so work the activity posts with a delay has
        // run before the page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(list, page(a));
    }

    @Test
    public void theStartLinkIsReadWhenTheUpdateServerCannotBeReached() throws Exception {
        // The same refused proxy port is set before launch this time, so the update check itself
        // fails; the redirect must still load.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        String list = app.server.address() + "/m/mobileList.do";

        MainActivity a = app.launch(Uri.parse("app://start?redirecturl=" + Uri.encode(list)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(list, page(a));
    }

    @Test
    public void theListAndCreateButtonsLoadTheirPagesWhenTheyDiffer() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        String list = app.server.address() + "/m/mobileList.do";
        String create = app.server.address() + "/m/mobileCreate.do";

        // Opening the device panel first shows that the list button also hides it and brings the
        // web view back.
        a.findViewById(R.id.main_btn_deviceSetting).performClick();
        a.findViewById(R.id.main_btn_conferenceList).performClick();
        assertEquals(list, page(a));
        assertEquals(View.GONE, a.findViewById(R.id.main_deviceSetting).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_webView).getVisibility());

        a.findViewById(R.id.main_btn_conferenceCreate).performClick();
        assertEquals(create, page(a));

        // the page went to the list by itself: the list button loads nothing
        shadowOf(webView(a)).pushEntryToHistory(list);
        a.findViewById(R.id.main_btn_conferenceList).performClick();
        assertEquals(create, page(a));
    }

    @Test
    public void aStartLinkWithAConferenceStartsTheRoomAsItsEnterTypeSays() throws Exception {
        // Both join types are expected to open the room as type 1, and confOpen as type 0.
        String[] enterTypes = {"confJoin", "confJoinGuest", "confOpen"};
        int[] openTypes = {1, 1, 0};
        for (int i = 0; i < enterTypes.length; i++) {
            // A distinct conference code per round, C100 to C102, ties each round's param and
            // directory to that round.
            String code = "C10" + i;
            // Every round sends the same link fields apart from code and enter type, including
            // conftype=2.
            MainActivity a = app.launch(Uri.parse("app://start?confcode=" + code + "&entertype=" + enterTypes[i]
                    + "&ip=10.0.0.5&port=5000&userid=kim&password=pw&groupcode=7&title=Weekly&conftype=2&confpwd=1234&pin=99"));

            ShadowActivity.IntentForResult room = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(ConferenceRoomActivity.class.getName(), room.intent.getComponent().getClassName());
            // Request code 1 is also the request the room's result returns with in the result test
            // below.
            assertEquals(1, room.requestCode);
            assertEquals(openTypes[i], room.intent.getIntExtra("roomOpenType", -1));
            ReqConfWebParam param = room.intent.getParcelableExtra("reqConfParam");
            assertEquals(code, param.getConfcode());
            assertEquals("10.0.0.5", param.getCpsip());
            assertEquals("kim", param.getUserid());
            // isScheme is 1 for this link start. isGuest is 1 only for confJoinGuest, and conftype
            // reaches the param only for confOpen, though every link carries conftype=2.
            assertEquals(1, param.getIsScheme());
            assertEquals(i == 1 ? 1 : 0, param.isGuest());
            assertEquals(i == 2 ? "2" : null, param.getConftype());
            // Starting from a link also creates a directory named by the conference code under
            // AGENDA_PATH.
            assertTrue(new File(MvConstants.AGENDA_PATH + code).isDirectory());
        }
    }

    @Test
    public void aStartLinkRedirectsOnlyToTheWebServer() throws Exception {
        // One target is on another host and one uses the file scheme; both must be ignored, so the
        // login page stays.
        for (String target : new String[] {"http://other.example/m/mobileList.do", "file:///m/mobileList.do"}) {
            MainActivity a = app.launch(Uri.parse("app://start?redirecturl=" + Uri.encode(target)));
            // Two seconds of looper time give any delayed redirect the chance to run before the
            // page is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            assertEquals(app.server.address() + "/m/login.do", page(a));
        }
    }

    @Test
    public void theExitDialogLogsOutOrExits() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);

        // The logout button only opens the exit dialog; its logout button loads /m/logout.do,
        // hides the menu, shows the settings and keeps the activity running.
        a.findViewById(R.id.main_btn_logout).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        exit.findViewById(R.id.btn_logout).performClick();
        assertEquals(app.server.address() + "/m/logout.do", page(a));
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_setting).getVisibility());
        assertFalse(a.isFinishing());

        // After logging in again, the back key must show the same ExitDialog instance the logout
        // button opened, and its exit button finishes the activity.
        app.logIn(a);
        a.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theRoomsResultEndsTheAppLogsOutOrFinishesALinkStart() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        // A REQConfJoin page call starts the room for a result; its intent is reused below to feed
        // results back.
        MainScreenTestSupport.callPage(a, "REQConfJoin", "prod", "10.0.0.5", "5000", "kim", "pw", "1", "C200", "", "Weekly", "7");
        Intent room = shadowOf(a).getNextStartedActivityForResult().intent;

        // Result code 100 logs out like the exit dialog's logout, without finishing.
        shadowOf(a).receiveResult(room, 100, null);
        assertEquals(app.server.address() + "/m/logout.do", page(a));
        assertEquals(View.GONE, a.findViewById(R.id.main_menu).getVisibility());
        assertFalse(a.isFinishing());

        // Result code -99 finishes the activity and kills its process, as ShadowProcess records
        // for this pid.
        shadowOf(a).receiveResult(room, -99, null);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The recorded kill is cleared so the later launch in this test starts with no kill on
        // record.
        ShadowProcess.clearKilledProcesses();

        // A room started from a start link finishes the activity on result 0, unlike the menu
        // start above.
        MainActivity linked = app.launch(Uri.parse("app://start?confcode=C201&entertype=confJoin&ip=10.0.0.5&port=5000&userid=kim&password=pw&groupcode=7&title=Weekly"));
        room = shadowOf(linked).getNextStartedActivityForResult().intent;
        shadowOf(linked).receiveResult(room, 0, null);
        assertTrue(linked.isFinishing());
    }
}
