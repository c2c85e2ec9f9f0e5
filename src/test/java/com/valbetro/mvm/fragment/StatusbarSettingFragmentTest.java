/*
 * Drives the name overlay settings page through the real main activity: the shared test support
 * launches and logs in, the environment button and the screen setting row open the page, and each
 * control's effect is read back from the pref_statusbar preferences.
 */
package com.valbetro.mvm.fragment;

import static com.valbetro.mvm.MainScreenTestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The name overlay settings, reached from the environment options: hiding names, their position,
 * font size and the screen mode, each saved.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusbarSettingFragmentTest {
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    @Test
    public void hiddenNamesPositionSizeAndModeAreSaved() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        a.findViewById(R.id.main_btn_envSetting).performClick();
        a.findViewById(R.id.layout_screenSettingView).performClick();
        View page = a.findViewById(R.id.fragment_statusbar);
        assertEquals(View.VISIBLE, page.getVisibility());
        SharedPreferences saved = prefs("pref_statusbar");

        page.findViewById(R.id.statusbar_setting_name_visible).performClick();
        // The name switch toggles: the first click saves disable as true and the second as false;
        // each default is the opposite of the expected value, so a key that was never written
        // fails.
        assertTrue(saved.getBoolean("disable", false));
        page.findViewById(R.id.statusbar_setting_name_visible).performClick();
        assertFalse(saved.getBoolean("disable", true));

        page.findViewById(R.id.statusbar_setting_setloc_tl).performClick();
        // A default of -1 makes an unsaved position fail; choosing another corner overwrites pos.
        assertEquals(1, saved.getInt("pos", -1));
        page.findViewById(R.id.statusbar_setting_setloc_br).performClick();
        assertEquals(6, saved.getInt("pos", -1));
        // Only the chosen corner's marker stays visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.statusbar_setting_setloc_view_br).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.statusbar_setting_setloc_view_tl).getVisibility());

        SeekBar size = (SeekBar) page.findViewById(R.id.statusbar_setting_font_scaler);
        size.setProgress(60);
        // The value is expected once the drag ends, so after setProgress the listener's
        // stop-tracking call is made by hand; progress 60 is expected to store 16.0.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals(16.0f, saved.getFloat("font_size", -1), 0.001f);

        page.findViewById(R.id.statusbar_setting_screen_mode_pip).performClick();
        assertEquals(0, saved.getInt("mode", -1));
    }
}
