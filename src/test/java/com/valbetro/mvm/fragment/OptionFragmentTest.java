/*
 * Robolectric test that logs in, opens the options panel, and clicks its title toggle, delay list
 * and mode labels. Each click is checked twice: in the pref_setting or pref_statusbar file, and in
 * a static MvConstants flag.
 */
package com.valbetro.mvm.fragment;

import static com.valbetro.mvm.MainScreenTestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The environment options of the main screen: hiding the room's title and after what delay, and
 * PIP or mixing mode, each saved.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionFragmentTest {
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    @Test
    public void theHiddenTitleItsDelayAndTheModeAreSaved() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        a.findViewById(R.id.main_btn_envSetting).performClick();
        View options = a.findViewById(R.id.main_envSetting);
        assertEquals(View.VISIBLE, options.getVisibility());

        options.findViewById(R.id.toggle_use_hidetitle).performClick();
        assertTrue(prefs("pref_setting").getBoolean("hidetitle_use", false));
        // Besides the saved preference, the toggle sets a static flag in MvConstants.
        assertTrue(MvConstants.SETTING_HIDETITLE_USE);

        // The delay row opens a list AlertDialog; the test reaches its ListView through the
        // shadow.
        options.findViewById(R.id.layout_hidetitle_use).performClick();
        AlertDialog delays = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(delays.isShowing());
        ListView list = (ListView) shadowOf(delays).getView();
        // performItemClick gets the row view, position 2 and id 2. The chosen index is saved,
        // array entry 2 becomes the label, and the dialog closes.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals(2, prefs("pref_setting").getInt("hidetitle_time", -1));
        assertEquals(a.getResources().getStringArray(R.array.envSetting_hidetitle_array)[2],
                ((TextView) options.findViewById(R.id.text_hidetitle_use)).getText().toString());
        assertFalse(delays.isShowing());

        // PIP saves mode 0 and mixing saves mode 1, each setting its own MvConstants flag.
        options.findViewById(R.id.txt_mode_pip).performClick();
        assertEquals(0, prefs("pref_statusbar").getInt("mode", -1));
        assertTrue(MvConstants.DEPLOY_IS_NON_MIXING_MODE);
        options.findViewById(R.id.txt_mode_mixing).performClick();
        assertEquals(1, prefs("pref_statusbar").getInt("mode", -1));
        assertTrue(MvConstants.DEPLOY_IS_SERVER_MIXING_MODE);
    }
}
