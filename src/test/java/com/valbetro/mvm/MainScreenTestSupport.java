package com.valbetro.mvm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.activity.MainActivity;
import com.valbetro.mvm.activity.ProcessManager;
import com.valbetro.mvm.fragment.MainWebViewFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.setting.Setting;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.http.HttpStandIn;

/**
 * Test rule for the main screen: starts the HTTP stand-in with the app's web server setting pointed
 * at it, launches MainActivity and waits for its update check, and calls the page's bridge as the
 * page's script would. After each test it closes what it launched and puts back the app's statics.
 */
public class MainScreenTestSupport extends ExternalResource {
    /** Classes whose statics a launch changes (a new MvConstants, Setting, listeners). */
    private static final Class<?>[] STATICS = {MvConstants.class, Setting.class, MVUtil.class,
            ProcessManager.class, StatusbarSettingFragment.class};

    public HttpStandIn server;
    private AppStatics savedStatics;
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        savedStatics = new AppStatics(STATICS);
        server = HttpStandIn.start();
        prefs("MVM_SETTING").edit().putInt("reloadIndex", 22).putString("webServerUrl", server.address()).commit();
    }

    @Override
    protected void after() {
        for (ActivityController<MainActivity> c : launched) {
            c.close();
        }
        server.stop();
        savedStatics.restore();
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Launches the main screen as the launcher does. */
    public MainActivity launch() throws Exception {
        return launch(null);
    }

    /**
     * Launches the main screen as a fresh start of the app, with a start link (the intent's data),
     * and waits for its update check.
     */
    public MainActivity launch(Uri link) throws Exception {
        // as in a new process: settings load from the preferences, the build's constants are set
        Field setting = Setting.class.getDeclaredField("instance");
        setting.setAccessible(true);
        setting.set(null, null);
        MvConstants.APP_START = false;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(link);
        ActivityController<MainActivity>[] c = new ActivityController[1];
        awaitThreads(() -> c[0] = Robolectric.buildActivity(MainActivity.class, intent).setup());
        launched.add(c[0]);
        return c[0].get();
    }

    /**
     * Runs action on the main thread, then waits for the threads it started (the app's own, unnamed
     * ones: the update check, the download) to end, and delivers what they posted.
     */
    public static void awaitThreads(Runnable action) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
                assertFalse(t + " still runs", t.isAlive());
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WebView webView(MainActivity a) {
        return ((MainWebViewFragment) a.getFragmentManager().findFragmentById(R.id.main_webView)).getWebView();
    }

    /** The address the web view was last told to load. */
    public static String page(MainActivity a) {
        return shadowOf(webView(a)).getLastLoadedUrl();
    }

    /** Logs in on the web page (three-argument REQSetlogin) as "kim", the stand-in being the web server. */
    public void logIn(MainActivity a) throws Exception {
        callPage(a, "REQSetlogin", "1", "kim", webServerAddr());
    }

    /** The web server address as the page hands it over: host and port, no scheme. */
    public String webServerAddr() {
        return server.address().substring("http://".length());
    }

    /**
     * Calls the bridge object the app gave the page ("AJInterface") as the page's script does: on a
     * thread of its own, and only a method marked @JavascriptInterface with that many arguments.
     */
    public static void callPage(MainActivity a, String method, String... args) throws Exception {
        Object bridge = shadowOf(webView(a)).getJavascriptInterface("AJInterface");
        assertNotNull("no AJInterface", bridge);
        Method m = null;
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length
                    && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                m = candidate;
            }
        }
        assertNotNull(method + " with " + args.length + " arguments can't be called from the page", m);
        Method call = m;
        Throwable[] failure = new Throwable[1];
        Thread bridgeThread = new Thread(() -> {
            try {
                call.invoke(bridge, (Object[]) args);
            } catch (InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (IllegalAccessException e) {
                failure[0] = e;
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        if (failure[0] != null) {
            throw new AssertionError(method, failure[0]);
        }
        idle();
    }
}
