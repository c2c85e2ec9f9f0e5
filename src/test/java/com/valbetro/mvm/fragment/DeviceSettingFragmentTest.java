/*
 * Robolectric tests that log in, open the device panel, click its camera rows, mic, speaker and
 * flash, and drag its volume bars. Each test then checks what lands in the MVM_SETTING preferences
 * or which toast appears. drag stands in for a touch gesture by setting progress and calling the
 * bar's stop-tracking hook by hand.
 */
package com.valbetro.mvm.fragment;

import static com.valbetro.mvm.MainScreenTestSupport.prefs;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.MainScreenTestSupport;
import com.valbetro.mvm.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The device panel of the main screen saves the camera, mic, speaker and volumes; flash needs the
 * back camera in a conference.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingFragmentTest {
    @Rule
    public MainScreenTestSupport app = new MainScreenTestSupport();

    private MainActivity openPanel() throws Exception {
        MainActivity a = app.launch();
        app.logIn(a);
        a.findViewById(R.id.main_btn_deviceSetting).performClick();
        // Opening fails the test at once if the panel did not become visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_deviceSetting).getVisibility());
        return a;
    }

    /** Drags a volume bar to progress and lets go. */
    private static void drag(SeekBar bar, int progress) {
        // No touch happens, so the listener's onStopTrackingTouch is called directly; volumes are
        // checked only after it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void theCameraMicSpeakerAndVolumesAreSaved() throws Exception {
        MainActivity a = openPanel();
        SharedPreferences saved = prefs("MVM_SETTING");

        // The rows map to stored values as back 0, off 2, front 1.
        a.findViewById(R.id.setting_camera_back_layout).performClick();
        assertEquals(0, saved.getInt("cameraStatus", -1));
        a.findViewById(R.id.setting_camera_off_layout).performClick();
        assertEquals(2, saved.getInt("cameraStatus", -1));
        a.findViewById(R.id.setting_camera_front_layout).performClick();
        assertEquals(1, saved.getInt("cameraStatus", -1));

        // With no saved settings, one click turns the mic on and the speaker off, so they start
        // off and on respectively.
        a.findViewById(R.id.deviceSetting_mic).performClick();
        assertTrue(saved.getBoolean("micOn", false));
        a.findViewById(R.id.deviceSetting_speaker).performClick();
        assertFalse(saved.getBoolean("speakerOn", true));

        // The mic and speaker bars save to separate keys, here 4 and 1.
        drag((SeekBar) a.findViewById(R.id.devicesetting_mic_control), 4);
        drag((SeekBar) a.findViewById(R.id.devicesetting_speaker_control), 1);
        assertEquals(4, saved.getInt("micVolume", -1));
        assertEquals(1, saved.getInt("speakerVolume", -1));
    }

    @Test
    public void flashWithTheFrontCameraIsRefused() throws Exception {
        MainActivity a = openPanel();
        // The front camera is chosen first, so the flash click meets the front camera and is
        // refused with the conference flash toast, leaving the box unchecked.
        a.findViewById(R.id.setting_camera_front_layout).performClick();

        CheckBox flash = (CheckBox) a.findViewById(R.id.deviceSetting_flash);
        flash.performClick();

        assertEquals(a.getString(R.string.msg_flash_mode_msg_conf), ShadowToast.getTextOfLatestToast());
        assertFalse(flash.isChecked());
    }
}
