package com.valbetro.mvm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.ProcessManager;
import com.valbetro.mvm.draw.ImageViewZoomScroll;
import com.valbetro.mvm.fragment.MainWebViewFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.webkit.MultiViewWebBridge;
import com.valbetro.mvm.widget.StatusBarLayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.mvlib.ConferenceServer;

/**
 * Test rule for the conference room: launches MainActivity, calls the page's bridge to open or join
 * a room on the mv_lib stand-in's server (ConferenceServer) and follows the started room activity.
 * After each test it closes what it launched, resets the server and puts back the app's statics.
 */
public class RoomTestSupport extends ExternalResource {
    public static final String ME = "me";
    public static final String HOST = ConferenceServer.HOST;
    public static final String PORT = String.valueOf(ConferenceServer.PORT);

    private static final Class<?>[] STATICS = {MvConstants.class, Setting.class, MVUtil.class,
            MvManagerSingleton.class, ProcessManager.class, StatusbarSettingFragment.class, ImageViewZoomScroll.class};
    private AppStatics savedStatics;
    public ActivityController<MainActivity> main;
    public ActivityController<ConferenceRoomActivity> room;

    @Override
    protected void before() throws Exception {
        savedStatics = new AppStatics(STATICS);
        Field setting = Setting.class.getDeclaredField("instance");
        setting.setAccessible(true);
        setting.set(null, null);
        MvConstants.APP_START = false;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @Override
    protected void after() {
        if (room != null) room.close();
        main.close();
        MvManagerSingleton.logout();
        ConferenceServer.reset();
        savedStatics.restore();
    }

    /** Opens a room as "me" from the web page (REQConfOpen) and enters it. */
    public ConferenceRoomActivity open(String code, String title) {
        page(b -> b.REQConfOpen("mv", HOST, PORT, ME, "pw", "1", "0", code, title, "", ""));
        return enter();
    }

    /** Joins the room with this code as "me" from the web page (REQConfJoin). */
    public ConferenceRoomActivity join(String code) {
        page(b -> b.REQConfJoin("mv", HOST, PORT, ME, "pw", "1", code, "", "title of " + code));
        return enter();
    }

    /** Joins as a guest from an invitation (REQConfJoinGuest), with no password. */
    public ConferenceRoomActivity joinGuest(String code, String guestId) {
        page(b -> b.REQConfJoinGuest("mv", HOST, PORT, guestId, "", "1", code, "", "title of " + code, "65535"));
        return enter();
    }

    /** Calls the bridge the app gave the page, on a thread of its own as the page's script does. */
    private void page(Consumer<MultiViewWebBridge> call) {
        WebView webView = ((MainWebViewFragment) main.get().getFragmentManager()
                .findFragmentById(R.id.main_webView)).getWebView();
        MultiViewWebBridge bridge = (MultiViewWebBridge) shadowOf(webView).getJavascriptInterface("AJInterface");
        Thread t = new Thread(() -> call.accept(bridge), "JavaBridge");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Follows the room activity MainActivity started, and lets the room's connection run. */
    private ConferenceRoomActivity enter() {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        room = Robolectric.buildActivity(ConferenceRoomActivity.class, intent).setup();
        idleFor(1000);
        return room.get();
    }

    /** The names on the video tiles (StatusBarLayer), in channel order. */
    public static List<String> tileNames(ConferenceRoomActivity room) {
        List<String> names = new ArrayList<>();
        ViewGroup videoLayer = room.findViewById(R.id.conf_videoLayer);
        for (int i = 0; i < videoLayer.getChildCount(); i++) {
            if (!(videoLayer.getChildAt(i) instanceof StatusBarLayer)) continue;
            StatusBarLayer tiles = (StatusBarLayer) videoLayer.getChildAt(i);
            for (int j = 0; j < tiles.getChildCount(); j++) {
                names.add(((TextView) tiles.getChildAt(j).findViewById(R.id.statusbar_tv)).getText().toString());
            }
        }
        return names;
    }

    /** The participant list: user IDs, presider marked with "*". */
    public static List<String> listedUsers(ConferenceRoomActivity room) {
        List<String> users = new ArrayList<>();
        ListAdapter list = ((ListView) room.findViewById(R.id.conf_userlist_view)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            ConferenceUser cu = (ConferenceUser) list.getItem(i);
            users.add(cu.getUserID() + (cu.isPresider() ? "*" : ""));
        }
        return users;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, its clock moving on by ms (the app's delayed messages). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
