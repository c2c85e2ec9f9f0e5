/*
 * Checks how Setting loads MVM_SETTING. With the current reload index 22, the saved values are
 * returned. With any other index, the server fields are reset and saved, while device values such
 * as the microphone volume stay. Each test clears the singleton by reflection, writes the
 * preferences, then calls getInstance.
 */
package com.valbetro.mvm.setting;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbetro.common.MvConstants;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Saved settings are kept only while their reload index is the current one (22).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private Context ctx;
    private SharedPreferences pref;

    /**
     * Setting keeps one static instance; clearing it makes the next getInstance read the
     * preferences the test has just written, rather than return an object built in an earlier
     * test.
     */
    private static void forget() throws Exception {
        Field f = Setting.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        forget();
        ctx = RuntimeEnvironment.getApplication();
        pref = ctx.getSharedPreferences("MVM_SETTING", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        // commit writes synchronously, so the next test starts from empty preferences.
        pref.edit().clear().commit();
        forget();
    }

    @Test
    public void savedValuesLoadUnderTheCurrentReloadIndex() {
        pref.edit().putInt("reloadIndex", 22).putString("webServerUrl", "http://127.0.0.1:8080")
                .putString("firstCps", "cps1").putInt("cameraStatus", Setting.CAMERA_OFF).commit();

        Setting s = Setting.getInstance(ctx);

        assertEquals("http://127.0.0.1:8080", s.getWebServerUrl());
        assertEquals("cps1", s.getFirstCps());
        assertEquals(Setting.CAMERA_OFF, s.getCameraStatus());
        assertEquals("http://127.0.0.1:8080/m/mobileList.do", s.getConferenceListUrl());
    }

    @Test
    public void anOtherReloadIndexResetsTheServersButKeepsTheDevices() {
        // Index 21 differs from 22, which selects the reset path.
        pref.edit().putInt("reloadIndex", 21).putString("webServerUrl", "http://127.0.0.1:8080")
                .putString("firstCps", "cps1").putInt("micVolume", 5).commit();

        Setting s = Setting.getInstance(ctx);

        assertEquals(MvConstants.SERVER_ADDR, s.getWebServerUrl());
        assertEquals("", s.getFirstCps());
        assertEquals(5, s.getMicVolume());
        // the reset is saved at once
        assertEquals(22, pref.getInt("reloadIndex", -1));
        assertEquals(MvConstants.SERVER_ADDR, pref.getString("webServerUrl", null));
    }
}
