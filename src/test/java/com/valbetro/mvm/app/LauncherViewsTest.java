package com.valbetro.mvm.app;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each dialog and fragment the launcher uses opens with the views its code looks up, in the phone
 * and the tablet variants of the layouts (a missing view or a wrong class throws while it opens).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherViewsTest {
    @Rule
    public MainScreenTestSupport main = new MainScreenTestSupport();

    private void opensEverything() throws Exception {
        MainActivity a = main.launch();
        FragmentManager fm = a.getFragmentManager();
        fm.executePendingTransactions();

        // the options page hosts the status-bar settings
        for (int container : new int[] {R.id.main_webView, R.id.main_deviceSetting, R.id.main_envSetting,
                R.id.fragment_statusbar}) {
            Fragment f = fm.findFragmentById(container);
            assertNotNull(f);
            assertNotNull(f.getView());
        }

        Dialog[] dialogs = {new ConfirmDialog(a, "confirm"), new NotifyDialog(a, "notify"),
                new ExitDialog(a, "exit"), new ServerSettingDialog(a)};
        for (Dialog d : dialogs) {
            d.show();
            assertTrue(d.isShowing());
            d.dismiss();
        }
    }

    @Test
    public void phone() throws Exception {
        opensEverything();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tablet() throws Exception {
        opensEverything();
    }
}
