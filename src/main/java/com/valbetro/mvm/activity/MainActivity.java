/*
 * Shows the main screen: a web view for login and conference pages, with device, option and status
 * bar setting panels laid over it, and starts the cps login through MvLibManager once message
 * 50000 on mHandler hands over login parameters. mHandler is the hub: code on background threads
 * (version check, apk download) and other code post message codes to it, and it shows dialogs,
 * swaps panels or starts ConferenceRoomActivity on the thread that built the activity. onCreate
 * copies saved preferences into MvConstants, builds the fragments, then either runs the update
 * check or goes straight to checkSDK and checkScheme; the update check also ends in those two
 * calls when no update is taken. A scheme link with a conference code starts
 * ConferenceRoomActivity with request code 1, and onActivityResult closes this screen afterwards
 * when mRunByScheme is set. mConfStarted keeps onPause from finishing the activity while the
 * conference activity is in front.
 */
package com.valbetro.mvm.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.interfaces.IMvLibListener;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.app.ServerSettingDialog;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.MainWebViewFragment;
import com.valbetro.mvm.fragment.NongshimFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.fragment.StatusbarSettingFragment;
import com.valbetro.mvm.model.LoginParams;
import com.valbetro.mvm.model.LoginResult;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What-codes for mHandler; the other codes it handles (50000 to 50009) appear as plain
     * literals in the handler and in the code that sends them.
     */
    private final static int SHOW_UPDATE_DIALOG = 100;
    private final static int CLOSE_UPDATE_DIALOG = 200;
    private final static int SHOW_UPDATE_CONFIRM_DIALOG = 300;
    private final static int SHOW_NOT_SUPPORTED_DIALOG = 400;

    /**
     * Lets anonymous listeners pass this activity where a BaseActivity is wanted, as
     * ServerSettingDialog is given it.
     */
    private final BaseActivity CONTEXT = this;
    private DeviceSettingFragment mDeviceSettingFragment;
    private OptionFragment mOptionFragment;
    private NongshimFragment mNongshimFragment;
    private ServerSettingDialog mServerSettingDialog;
    private ConfirmDialog mUpdateConfirmDialog;
    /**
     * True between setLogin and setLogout or message 50007; onBackPressed uses it to pick the
     * logout dialog over finishing.
     */
    private boolean mLogin = false;
    private MainWebViewFragment mMainWebViewFragment;
    /**
     * Set only by message 50000; openConnection, onClosed and cpsLogin read it, so they depend on
     * that message arriving before any cps callback.
     */
    private LoginParams mLoginParams;
    /**
     * Set when a scheme link opened a conference; onActivityResult then finishes this activity
     * rather than returning to the menu.
     */
    private boolean mRunByScheme = false;
    /**
     * Set just before ConferenceRoomActivity starts and cleared in onResume and onActivityResult;
     * while true, onPause does not finish the activity.
     */
    private boolean mConfStarted = false;
    private FrameLayout mConfCreateLayout;
    private TextView mConfListTextView;
    private Setting mSetting;
    private AlertDialog mUpdateDialog;
    private LinearLayout mMainDeviceSetting;
    private LinearLayout mMainEnvSetting;
    private LinearLayout mMainStatusbarSetting;
    private LinearLayout mMainWebView;
    private ExitDialog mLogoutDialog;
    private Button mSettingBtn;
    private LinearLayout mSettingLayout;
    /**
     * Set by onLoginBanish so the onClosed that can follow skips the reconnect prompt; in this
     * code it is only ever set to true.
     */
    private boolean mForceLogin = false;

    /**
     * Each callback saves one status bar choice in "pref_statusbar" under the keys "disable",
     * "mode", "font_size" and "pos"; loadSettingPref reads the same keys into MvConstants on the
     * next onCreate, and the option panel also writes "mode".
     */
    private StatusbarSettingFragment.OnSettingChangedListener mOnSettingChangedListener = new StatusbarSettingFragment.OnSettingChangedListener() {
        @Override
        public void onCheckChanged(boolean isChecked) {
            SharedPreferences pref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("disable", isChecked);
            // commit writes synchronously, so the value is on disk before the callback returns.
            edit.commit();
        }

        @Override
        public void onModeChanged(int index) {
            SharedPreferences pref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("mode", index);
            edit.commit();
        }

        @Override
        public void onNameSizeChanged(float size) {
            SharedPreferences pref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putFloat("font_size", size);
            edit.commit();
        }

        @Override
        public void onLocChanged(int index) {
            SharedPreferences pref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("pos", index);
            edit.commit();
        }
    };

    /**
     * Of all these callbacks only openConnection, onLoginBanish, onLogin, onCpsVersion, onClosed
     * and onCheckForceLogin do anything; the rest are empty.
     */
    private IMvLibListener mMvListener = new IMvLibListener() {
        @Override
        public void openConnection(boolean connected) {
            logD("cps openConnection Main : " + connected + " " + String.valueOf(mLoginParams));
            // A successful connection goes straight on to login with the saved parameters; a
            // failure shows an error dialog whose OK closes the activity.
            if (connected) {
                boolean isPcVersion = !MvConstants.DEPLOY_IS_NON_MIXING_MODE;
                // Comes from DEPLOY_IS_SERVER_MIXING_MODE, which loadSettingPref sets to true when
                // the saved status bar mode is 1.
                boolean serverMix = MvConstants.DEPLOY_IS_SERVER_MIXING_MODE;
                MvLibManager manager = MvManagerSingleton.getInstance(MainActivity.this, null);
                // tablets log in with a different client type
                int clientType = 7;
                if (isTablet()) {
                    clientType = 13;
                }
                // The group code is parsed as an int, e.g. "12" gives 12; a non-numeric value
                // throws NumberFormatException out of this callback.
                manager.login(mLoginParams.getUid(), mLoginParams.getPwd(), "", "", Integer.parseInt(mLoginParams.getGroupcode()), true, serverMix,
                        clientType, false);
            } else {
                showErrDialog(getString(R.string.err_dialog_cps_connect_fail));
            }
        }

        @Override
        public void onWebOptionRecv() {
        }

        @Override
        public void onVideoSecureLock(int uid, boolean success) {

        }

        @Override
        public void onVadUser(int nVadUserId) {
        }

        @Override
        public void onVadMode(boolean success, int nStatus) {
        }

        @Override
        public void onUserDeviceInfo(String szInfo) {
        }

        @Override
        public void onTitlePwdChanged(String szInfo) {
        }

        @Override
        public void onTextChat(boolean success, String szInfo) {
        }

        @Override
        public void onSupportMvConfType(String szInfo) {
        }

        @Override
        public void onScreenShareInfo(boolean enable, boolean success, int errorcode) {
        }

        @Override
        public void onRoomVideoSettingInfo(String szInfo) {

        }

        @Override
        public void onRoomIndex(boolean success, int nRoom) {
        }

        @Override
        public void onRoomExtraInfo(String szInfo) {
        }

        @Override
        public void onRoomAuthInfo(boolean success, String szInfo) {
        }

        @Override
        public void onReqAuth(String szInfo) {

        }

        @Override
        public void onRemoteSetting(String szInfo) {
        }

        @Override
        public void onRecvVideoSizeChanged(String szInfo) {
        }

        @Override
        public void onRecvVideoChannel(int channel) {
        }

        @Override
        public void onRecvFirstRtpVideo(int type, int width, int height) {

        }

        @Override
        public void onRecvFirstRtpAudio(int bytes, int codec) {

        }

        @Override
        public void onReconnectTry(int cnt, String cpsIP) {
        }

        @Override
        public void onPresiderChannel(int nVideoId) {

        }

        @Override
        public void onPresenterMsg(int type, int arg2) {

        }

        @Override
        public void onPresenterMethod(int nCmd, int RoomId) {
        }

        @Override
        public void onNetworkState(int nType) {
        }

        @Override
        public void onNoticeMsg(String szMsg) {
        }

        @Override
        public void onMediaShareInfo(boolean success, String szInfo) {
        }

        @Override
        public void onLoginBanish() {
            logD("cps onLoginBanish");
            // Set before the dialog so that a later onClosed sees it and skips the reconnect
            // prompt.
            mForceLogin = true;
            getAlertDialogBuilder().setMessage(R.string.msg_login_banish).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setLogout();
                }
            }).show();
        }

        @Override
        public void onLogin(String szInfo) {
            // Only failure is acted on here; on success nothing else happens in this method.
            LoginResult result = MVUtil.parseJsonData(szInfo, LoginResult.class);
            if (!result.isSuccess()) {
                showErrDialog(getString(R.string.err_dialog_cps_login_fail));
            }
        }

        @Override
        public void onInviteMsgAnswer(int nResult, boolean isConf) {
        }

        @Override
        public void onInviteMsg(int nUserId, int nRoom) {
        }

        @Override
        public void onInfoRoomUser(boolean success, String szInfo) {
        }

        @Override
        public void onImageData(boolean success, Map<String, Object> szInfo) {
        }

        @Override
        public void onFlowSendState(int state) {

        }

        @Override
        public void onFlowInfo(int nCmd, boolean bSuccess) {
        }

        @Override
        public void onFixedSeatInfo(String szInfo) {

        }

        @Override
        public void onDrawData(boolean success, String szInfo) {
        }

        @Override
        public void onCpsVersion(int nVersion) {
            // Keeps the reported version on the singleton for other code to read.
            MvManagerSingleton.setCpsVersion(nVersion);
        }

        @Override
        public void onCpsVersions(int unionVersion, int cpsSeq, int other, int other2) {

        }
        
        @Override
        public void onConfState(int state, int mvConfType) {
            
        }

        @Override
        public void onConfQuit() {
        }

        @Override
        public void onConfOpen(boolean success, String szInfo) {
        }

        @Override
        public void onConfJoin(boolean success, String szInfo) {
        }

        @Override
        public void onConfCreateTime(String time) {
        }

        @Override
        public void onConfBanish() {
        }

        @Override
        public void onClosed() {
            Log.d("mvm", "onClosed()");

            // Unless the session was banished, asks whether to reconnect; OK rebuilds the manager
            // and switches cps, cancel logs out.
            if (!mForceLogin) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, getString(R.string.cps_reconnect_msg));
                confirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {

                    @Override
                    public void onOk(DialogInterface dialog) {
                        // Ends the old session before a new manager is fetched with this
                        // activity's listener, so the coming openConnection callback lands here
                        // again.
                        MvManagerSingleton.logout();
                        MvLibManager manager = MvManagerSingleton.getInstance(MainActivity.this, mMvListener);
                        // cps 듀얼 제어
                        String strCps1 = mLoginParams.getCpsip();
                        SharedPreferences pref = getSharedPreferences("MVM_SETTING", MODE_PRIVATE);
                        String webServerUrl = pref.getString("webServerUrl", MvConstants.SERVER_ADDR);
                        String secondCps = pref.getString("secondCps", MvConstants.SECOND_CPS);
                        if (webServerUrl.contains(strCps1)) {
                            mLoginParams.setCpsip(secondCps.replace("http://", ""));
                        } else {
                            mLoginParams.setCpsip(webServerUrl.replace("http://", ""));
                        }
                        // cpsLogin decides which of the current and second cps is tried first.
                        cpsLogin(manager);
                    }
                });
                // The cancel listener is given the OnOkListener type, and cancelling logs out.
                confirmDialog.setOnCancelListener(new ConfirmDialog.OnOkListener() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        setLogout();
                    }
                });
                confirmDialog.show();
            }
        }

        @Override
        public void onCheckForceLogin() {
            showForceLoginDialog();
        }

        @Override
        public void onChannelChanged(boolean success, int nErrorCode, int ChannelID) {
        }

        @Override
        public void onCallStatusInfo(String szInfo) {
        }

        @Override
        public void onBoardUrl(String szInfo) {
        }

        @Override
        public void onBoardOrder(boolean success, String szInfo) {

        }

        @Override
        public void onBoardData(boolean success, String szInfo) {
        }

        @Override
        public void onBanishForce(int nReason, String strReason) {

        }

        @Override
        public void onAuthInfo(boolean success, String szInfo) {
        }

        @Override
        public void onAuthControl(String szInfo) {
        }

        @Override
        public void onAgendaImageDrawData(boolean success, String szInfo) {
        }

        @Override
        public void onViewMode(boolean success, int nViewMode) {
        }

        @Override
        public void onCmdExtend(int category, int msg_type, int fromChannelId, int body_type, int eventId, int objectCount, byte[] data) {

        }

        @Override
        public void onLayoutTypeChanged(int type, int mvConfType) {

        }

    };

    /**
     * Called from onCheckForceLogin: OK asks the manager to forceLogin, and cancelling logs out.
     */
    void showForceLoginDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this, getString(R.string.msg_confirmForceLogin));
        confirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {

            @Override
            public void onOk(DialogInterface dialog) {
                MvManagerSingleton.getInstance(MainActivity.this, null).forceLogin();
            }
        });
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                setLogout();
            }
        });
        confirmDialog.show();
    }

    /**
     * Used for cps connection and login failures; its only button finishes the activity, so a
     * failed login ends this screen.
     */
    private void showErrDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.notice));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        });
        builder.setMessage(msg);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from a child activity clears the flag, so the next onPause finishes this
        // activity again.
        mConfStarted = false;

        // Request code 1 is the conference room; the status bar listener is registered through the
        // class, so setting it again makes this activity's listener the current one after that
        // activity returns.
        if (requestCode == 1) {
            StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);
        }

        switch (resultCode) {
            // -99 finishes and then kills the whole process; 100 only logs out and keeps the
            // activity.
            case -99: {
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());

                break;
            }
            case 100: {
                setLogout();
                break;
            }
            default:
                break;
        }

        // A scheme-started run ends once its conference returns; otherwise the fragment's onResume
        // is called by hand if it exists.
        if (mRunByScheme) {
            this.finish();
        } else {
            if (mNongshimFragment != null) {
                mNongshimFragment.onResume();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The new MvConstants instance is discarded, so it is built only for what its constructor
        // does, and only while APP_START is false.
        if (!MvConstants.APP_START) {
            new MvConstants();
            MVUtil.setContext(this);
        }

        // Tablets and phones get different layouts; phones are also locked to portrait further
        // down and again on logout.
        if (isTablet()) {
            setContentView(R.layout.activity_main);
        } else {
            setContentView(R.layout.activity_main_p);
        }

        // Saved preferences are copied into MvConstants before the rest of onCreate runs.
        loadSettingPref();
        MVUtil.removeCachedShareFile(MvConstants.AGENDA_PATH);
        mConfCreateLayout = (FrameLayout) findViewById(R.id.main_layout_conferenceCreate);
        mSetting = Setting.getInstance(getApplicationContext());
        mSetting.setMicOn(false);
        mMainWebView = (LinearLayout) findViewById(R.id.main_webView);
        mMainDeviceSetting = (LinearLayout) findViewById(R.id.main_deviceSetting);
        mMainEnvSetting = (LinearLayout) findViewById(R.id.main_envSetting);
        mMainStatusbarSetting = (LinearLayout) findViewById(R.id.main_statusbarSetting);

        // After a recreation the fragment manager already holds the fragments, so each is built
        // and added only when findFragmentById finds none; this avoids adding a duplicate.
        mMainWebViewFragment = (MainWebViewFragment) getFragmentManager().findFragmentById(R.id.main_webView);
        if (mMainWebViewFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            String initUrl = mSetting.getWebServerUrl();
            // With JSP_WEB the start page becomes the login path under the server base, i.e. base
            // plus "/m/login.do".
            if (MvConstants.JSP_WEB) {
                initUrl += "/m/login.do";
            }
            mMainWebViewFragment = MainWebViewFragment.newInstance(initUrl);
            ft.add(R.id.main_webView, mMainWebViewFragment);
            ft.commit();
        }
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mDeviceSettingFragment = (DeviceSettingFragment) getFragmentManager().findFragmentById(R.id.main_deviceSetting);
        if (mDeviceSettingFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mDeviceSettingFragment = DeviceSettingFragment.newInstance(2);
            // Closing the panel only hides its container; returning true reports the close as
            // handled.
            mDeviceSettingFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
                @Override
                public boolean close() {
                    mMainDeviceSetting.setVisibility(View.GONE);
                    return true;
                }
            });
            ft.add(R.id.main_deviceSetting, mDeviceSettingFragment);
            ft.commit();
        }

        mOptionFragment = (OptionFragment) getFragmentManager().findFragmentById(R.id.main_envSetting);
        if (mOptionFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mOptionFragment = new OptionFragment();
            mOptionFragment.setOnCloseFragmentListener(new BaseFragment.OnCloseFragmentListener() {
                @Override
                public boolean close() {
                    mMainEnvSetting.setVisibility(View.GONE);
                    return true;
                }
            });
            // Each save updates MvConstants at once for this run and writes the same value to
            // preferences for loadSettingPref on the next start.
            mOptionFragment.setOnSettingSaveListener(new OptionFragment.OnSettingSaveListener() {
                @Override
                public void onSaveUseHideTitle(boolean result) {
                    MvConstants.SETTING_HIDETITLE_USE = result;

                    SharedPreferences pref = getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putBoolean("hidetitle_use", result);
                    edit.commit();
                }

                @Override
                public void onSaveHideTitleTime(int second) {
                    MvConstants.SETTING_HIDETITLE_TIME = second;

                    SharedPreferences pref = getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("hidetitle_time", second);
                    edit.commit();
                }

                // Writes the same "pref_statusbar" key "mode" as the status bar listener, so
                // whichever saves last wins.
                @Override
                public void onModeChanged(int index) {
                    SharedPreferences pref = getSharedPreferences("pref_statusbar", MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("mode", index);
                    edit.commit();
                }
            });
            ft.add(R.id.main_envSetting, mOptionFragment);
            ft.commit();
        }

        StatusbarSettingFragment.setOnSettingChangedListener(mOnSettingChangedListener);

        mSettingLayout = (LinearLayout) findViewById(R.id.main_setting);
        mSettingBtn = (Button) findViewById(R.id.main_btn_setting);

        // The server settings dialog is built on first click and reused; saving forces a logout so
        // the web view goes to the logout URL.
        mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mServerSettingDialog == null) {
                    mServerSettingDialog = new ServerSettingDialog(CONTEXT);
                    mServerSettingDialog.setOnSaveListener(new ServerSettingDialog.OnSaveListener() {
                        @Override
                        public void save() {
                            setLogout();
                        }
                    });
                }
                mServerSettingDialog.show();
            }
        });

        // Hides the server settings button when CONFIG_VISIBLE is off; the click listener stays
        // attached.
        if(!MvConstants.CONFIG_VISIBLE) {
            mSettingBtn.setVisibility(View.GONE);
        }

        mConfListTextView = (TextView) findViewById(R.id.conf_list_textview);
        // When CONFERENCE_TEXT is off, the list and create labels use the class wording instead.
        if (!MvConstants.CONFERENCE_TEXT) {
            mConfListTextView.setText(R.string.classList);
            TextView confCreateTextView = (TextView) findViewById(R.id.conf_create_textview);
            confCreateTextView.setText(R.string.classCreate);
        }

        // Built once and shown or dismissed through SHOW_UPDATE_DIALOG and CLOSE_UPDATE_DIALOG
        // while the apk downloads.
        mUpdateDialog = new AlertDialog.Builder(this).setView(View.inflate(getApplicationContext(), R.layout.update_dialog, null)).create();
        TextView versionInfo = (TextView) findViewById(R.id.main_versionInfo);
        versionInfo.setText("v" + mSetting.getVersionName());
        setMainMenu();

        // With updates enabled, checkSDK and checkScheme run only after the version check, or
        // after the user cancels the update prompt.
        if (MvConstants.UPDATE_ENABLE) {
            checkNewestVersion();
        } else {
            checkSDK();
            if (MvConstants.USE_SCHEME) {
                checkScheme();
            }
        }
        MVUtil.deleteMixerImage();
    }

    /**
     * Missing keys leave MvConstants as they are where the defaults are -1 (mode, pos) or false
     * (disable); font size and the hide-title values are always written.
     */
    private void loadSettingPref() {
        SharedPreferences pref1 = getSharedPreferences("pref_statusbar", Context.MODE_PRIVATE);
        int mode = pref1.getInt("mode", -1);
        int contentPos = pref1.getInt("pos", -1);
        boolean contentDisable = pref1.getBoolean("disable", false);
        // Stored size wins on both devices; without one a tablet gets 15.0f and a phone 11.0f,
        // because the second read replaces the first.
        float contentSize = pref1.getFloat("font_size", 15.0f);
        if (!isTablet()) {
            contentSize = pref1.getFloat("font_size", 11.0f);
        }

        SharedPreferences pref2 = getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
        boolean hideTitleUse = pref2.getBoolean("hidetitle_use", false);
        int hideTitleTime = pref2.getInt("hidetitle_time", 0);

        // Mode 0 selects non-mixing and mode 1 server mixing; any other value, including the
        // default -1, leaves both flags unchanged.
        if (mode == 0) {
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = true;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = false;
        } else if (mode == 1) {
            MvConstants.DEPLOY_IS_NON_MIXING_MODE = false;
            MvConstants.DEPLOY_IS_SERVER_MIXING_MODE = true;
        }
        if (contentPos != -1) {
            MvConstants.SETTING_STATUSBAR_CONTENT_LOC = contentPos;
        }
        // Only ever switches the disable flag on; a saved false does not clear it.
        if (contentDisable) {
            MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE = true;
        }
        MvConstants.SETTING_STATUSBAR_CONTENT_SIZE = contentSize;

        MvConstants.SETTING_HIDETITLE_USE = hideTitleUse;
        MvConstants.SETTING_HIDETITLE_TIME = hideTitleTime;
    }

    /**
     * Keeps the redirect URL for the delayed Runnable posted in checkScheme.
     */
    String mUrl;

    /**
     * Reads the launching intent's data URI: without "confcode" it may redirect the web view, with
     * it it starts a conference; any exception in between is printed and ignored.
     */
    void checkScheme() {
        Uri data = getIntent().getData();
        try {
            if (data != null) {
                Uri uri = getIntent().getData();
                if (uri.getQueryParameter("confcode") == null) { // confcode
                    // 아닐 경우
                    mUrl = uri.getQueryParameter("redirecturl");

                    // Only http or https URLs on the configured web server's host are loaded; the
                    // load happens 1000 ms later and is skipped if the web view is still null
                    // then.
                    if (mUrl != null && isWebServerUrl(mUrl)) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (mMainWebViewFragment.getWebView() != null) {
                                    mMainWebViewFragment.getWebView().loadUrl(mUrl);
                                }
                            }
                        }, 1000);

                    }

                } else { // conf code 일 경우
                    ReqConfWebParam reqParam = new ReqConfWebParam();
                    Message msg = new Message();
                    // A missing "entertype" makes equals throw, and the catch below swallows it,
                    // so no message is sent and mRunByScheme stays false.
                    String entertype = uri.getQueryParameter("entertype");

                    // Join and guest join post 50001 (roomOpenType 1); open posts 50002
                    // (roomOpenType 0) with type, password and pin. Any other entertype sends what
                    // 0 with an empty parameter object, which the handler ignores, while
                    // mRunByScheme is still set.
                    if (entertype.equals("confJoin")) { // 회의참여
                        reqParam = getCommonReqParams(uri);
                        msg.what = 50001;
                    } else if (entertype.equals("confJoinGuest")) { // 회의참여(비회원)
                        reqParam = getCommonReqParams(uri);
                        reqParam.setIsGuest(1);
                        msg.what = 50001;
                    } else if (entertype.equals("confOpen")) { // 회의생성
                        reqParam = getCommonReqParams(uri);
                        reqParam.setConftype(uri.getQueryParameter("conftype"));
                        reqParam.setConfpwd(uri.getQueryParameter("confpwd"));
                        reqParam.setPin(uri.getQueryParameter("pin"));
                        msg.what = 50002;
                    }
                    // Creates the agenda directory for this conference code before the conference
                    // activity is asked to start.
                    MVUtil.makeAgendaDirectory(reqParam.getConfcode());
                    msg.obj = reqParam;
                    mHandler.sendMessage(msg);
                    mRunByScheme = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 새 버전 업데이트 확인 다이얼로그 표시
     */
    void showUpdateConfirmDialog(Map<String, String> vInfo) {
        // Message text is the notice, "v" plus the server version, then the download question.
        String msg = getString(R.string.msg_exist_new_version) + "\n";
        msg += "v" + vInfo.get("version") + "\n";
        msg += getString(R.string.msg_confirm_download_update_file);

        // The dialog and its OK listener are created once, while the cancel listener is set again
        // on every call; cancelling carries on the startup checks.
        if (mUpdateConfirmDialog == null) {
            mUpdateConfirmDialog = new ConfirmDialog(MainActivity.this, msg);
            mUpdateConfirmDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    downloadNewestVersion(vInfo);
                }
            });
        }
        mUpdateConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                checkSDK();
                if (MvConstants.USE_SCHEME) {
                    checkScheme();
                }
            }
        });
        mUpdateConfirmDialog.show();
    }

    /**
     * 최신 버전의 .apk 파일 다운로드
     *
     * @param vInfo
     */
    void downloadNewestVersion(final Map<String, String> vInfo) {
        // Runs the blocking download off the calling thread; the progress dialog is shown before
        // and closed after, whether it worked or not.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 업데이트를 알리는 다이얼로그와 함께 파일 다운로드 처리
                mHandler.sendEmptyMessage(SHOW_UPDATE_DIALOG);
                boolean downloaded = MVUtil.downloadNewestVersion(vInfo.get("version"), vInfo.get("seq"));
                mHandler.sendEmptyMessage(CLOSE_UPDATE_DIALOG);
                // A failed download posts 50008 (bad network notice) and stops without launching
                // anything.
                if (!downloaded) {
                    mHandler.sendEmptyMessage(50008);
                    return;
                }

                // 다운로드 완료되고 나면 설치를 위해 다운로드된 apk 오픈
                File file = new File(MvConstants.AGENDA_PATH + "mv_" + vInfo.get("version") + ".apk");
                Uri intentUri = Uri.fromFile(file);
                Intent apkInstall = new Intent(Intent.ACTION_VIEW);
                // This MIME type makes the system package installer handle the intent.
                apkInstall.setDataAndType(intentUri, "application/vnd.android.package-archive");
                startActivity(apkInstall);
            }
        }).start();
    }

    /**
     * 최신 버전 체크
     */
    private void checkNewestVersion() {
        // Fetches the newest version on a background thread; a non-empty "version" and "seq" that
        // differ from the installed version post SHOW_UPDATE_CONFIRM_DIALOG, and every other
        // outcome, exceptions included, runs checkSDK and checkScheme on this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 1. URL 를 만들기
                    // deviceType = 2 (안드로이드)
                    String strUrl = MvConstants.UPDATE_ADDR + "/newestVersion.do?deviceType=2" + "&packageName=" + MvConstants.UPDATE_PACKAGE_NAME;
                    URL url = new URL(strUrl);
                    // 2. 커넥션 얻어오기
                    HttpURLConnection http = (HttpURLConnection) url.openConnection();
                    // 3. 서버로 요청하여 결과 얻어오기
                    String result = MVUtil.sendForGet(http);
                    // 4. JSON 데이터 파싱하기
                    JSONObject json = new JSONObject(result);
                    if (json != null) {
                        // getString throws JSONException when a key is absent, which lands in the
                        // catch and the same fallback.
                        if (json.getString("version") != null && !"".equals(json.getString("version"))) {
                            if (json.getString("seq") != null && !"".equals(json.getString("seq"))) {
                                String curVersion = json.getString("version");
                                String seq = json.getString("seq");
                                Map<String, String> vInfo = new HashMap<String, String>();
                                vInfo.put("version", curVersion);
                                vInfo.put("seq", seq);
                                // Any string difference counts as new, not a higher number:
                                // installed "2.0" against server "1.9" still offers the update.
                                if (!mSetting.getVersionName().equals(curVersion.trim())) {
                                    Message msg = new Message();
                                    msg.what = SHOW_UPDATE_CONFIRM_DIALOG;
                                    msg.obj = vInfo;
                                    mHandler.sendMessage(msg);
                                } else {
                                    checkSDK();
                                    if (MvConstants.USE_SCHEME) {
                                        checkScheme();
                                    }
                                }
                            } else {
                                checkSDK();
                                if (MvConstants.USE_SCHEME) {
                                    checkScheme();
                                }
                            }
                        } else {
                            checkSDK();
                            if (MvConstants.USE_SCHEME) {
                                checkScheme();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkSDK();
                    if (MvConstants.USE_SCHEME) {
                        checkScheme();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu holds only what the superclass adds.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * All six menu buttons share this activity's onClick, which switches on the view id.
     */
    void setMainMenu() {
        findViewById(R.id.main_btn_conferenceList).setOnClickListener(this);
        findViewById(R.id.main_btn_conferenceCreate).setOnClickListener(this);
        findViewById(R.id.main_btn_deviceSetting).setOnClickListener(this);
        findViewById(R.id.main_btn_envSetting).setOnClickListener(this);
        findViewById(R.id.main_btn_statusbarSetting).setOnClickListener(this);
        findViewById(R.id.main_btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConfStarted = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving this screen in any way other than opening a conference finishes the activity.
        if (!mConfStarted) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mUpdateConfirmDialog != null) {
            mUpdateConfirmDialog.dismiss();
            mUpdateConfirmDialog = null;
        }
    }

    /**
     * Built without a Looper, so it runs on the thread that creates the activity, which lets
     * background threads post UI work through it.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_UPDATE_DIALOG:
                    mUpdateDialog.show();
                    break;
                case CLOSE_UPDATE_DIALOG:
                    mUpdateDialog.dismiss();
                    break;
                case SHOW_UPDATE_CONFIRM_DIALOG:
                    showUpdateConfirmDialog((Map<String, String>) msg.obj);
                    break;
                case SHOW_NOT_SUPPORTED_DIALOG:
                    // The not-supported notice appears only when the device is below API level 16;
                    // otherwise the message does nothing.
                    if (Build.VERSION.SDK_INT < 16) {
                        NotifyDialog notiDialog = new NotifyDialog(MainActivity.this, getString(R.string.noti_version_not_supported));
                        notiDialog.show();
                    }
                    break;
                // 50000 takes the LoginParams from msg.obj, which cps callbacks then read, and
                // switches to the logged-in menu.
                case 50000:
                    mLoginParams = (LoginParams) msg.obj;
                    setLogin();
                    break;
                case 50001:
                    // Set before starting the activity so the onPause caused by it does not finish
                    // this one.
                    mConfStarted = true;
                    Intent intent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
                    intent.putExtra("roomOpenType", 1);
                    intent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
                    MainActivity.this.startActivityForResult(intent, 1);
                    break;
                case 50002:
                    mConfStarted = true;
                    intent = new Intent(MainActivity.this, ConferenceRoomActivity.class);
                    intent.putExtra("roomOpenType", 0);
                    intent.putExtra("reqConfParam", (ReqConfWebParam) msg.obj);
                    MainActivity.this.startActivityForResult(intent, 1);
                    // After opening a conference, the web view behind it goes to the conference
                    // list.
                    String listURL = mSetting.getConferenceListUrl();

                    mMainWebViewFragment.getWebView().loadUrl(listURL);
                    break;
                // 50007 resets the screen to the logged-out layout like setLogout, but neither
                // loads the logout URL nor logs out of cps.
                case 50007:
                    findViewById(R.id.main_menu).setVisibility(View.GONE);
                    findViewById(R.id.main_setting).setVisibility(View.VISIBLE);
                    mMainDeviceSetting.setVisibility(View.GONE);
                    mMainEnvSetting.setVisibility(View.GONE);
                    mMainStatusbarSetting.setVisibility(View.GONE);
                    mMainWebView.setVisibility(View.VISIBLE);
                    // -1 is MATCH_PARENT, giving the web view the full height again.
                    mMainWebView.getLayoutParams().height = -1;
                    mLogin = false;
                    if (!isTablet()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case 50008:
                    NotifyDialog notification = new NotifyDialog(MainActivity.this, getString(R.string.msg_bad_network2));
                    notification.setOnOkListener(new NotifyDialog.OnOkListener() {
                        @Override
                        public void onOk(DialogInterface dialog) {

                        }
                    });
                    notification.show();
                    break;
                case 50009:
                    // 50009 shows the string in msg.obj in a notice that closes on OK.
                    final String szMsg = (String) msg.obj;
                    NotifyDialog dialog = new NotifyDialog(MainActivity.this, szMsg);
                    dialog.setOnOkListener(new NotifyDialog.OnOkListener() {

                        @Override
                        public void onOk(DialogInterface dialog) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        // List and create load their page only when the web view is not already on it and close
        // all panels; the three setting buttons toggle their own panel and hide the other two, so
        // at most one is open.
        switch (v.getId()) {
            case R.id.main_btn_conferenceList: {
                String url = mSetting.getConferenceListUrl();
                if (!mMainWebViewFragment.getWebView().getUrl().equals(url)) {
                    mMainWebViewFragment.getWebView().loadUrl(url);
                }

                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainWebView.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.main_btn_conferenceCreate: {
                String url = mSetting.getConferenceCreateUrl();
                if (!mMainWebViewFragment.getWebView().getUrl().equals(url)) {
                    mMainWebViewFragment.getWebView().loadUrl(url);
                }

                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainWebView.setVisibility(View.VISIBLE);

                break;
            }
            case R.id.main_btn_deviceSetting: {
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                if (mMainDeviceSetting.getVisibility() == View.VISIBLE) {
                    mMainDeviceSetting.setVisibility(View.GONE);
                } else {
                    mMainDeviceSetting.setVisibility(View.VISIBLE);

                    // The panel grows from the arrow's position, using the fraction from
                    // getArrowPosition as the X pivot.
                    float pivot = mDeviceSettingFragment.getArrowPosition();
                    scaleView(mDeviceSettingFragment.getView(), 0.0f, 1.0f, pivot);
                }
                break;
            }
            case R.id.main_btn_envSetting: {
                mMainStatusbarSetting.setVisibility(View.GONE);
                mMainDeviceSetting.setVisibility(View.GONE);
                if (mMainEnvSetting.getVisibility() == View.VISIBLE) {
                    mMainEnvSetting.setVisibility(View.GONE);

                } else {
                    // init refreshes the option panel each time it opens.
                    mOptionFragment.init();
                    mMainEnvSetting.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.main_btn_statusbarSetting: {
                mMainDeviceSetting.setVisibility(View.GONE);
                mMainEnvSetting.setVisibility(View.GONE);
                if (mMainStatusbarSetting.getVisibility() == View.VISIBLE) {
                    mMainStatusbarSetting.setVisibility(View.GONE);
                } else {
                    mMainStatusbarSetting.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.main_btn_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * Pivots are fractions of the view's own size: X comes from the caller and Y is 1f, the bottom
     * edge; e.g. pivot 0.5 with scale 0 to 1 grows the view out of its bottom centre over 300 ms.
     */
    public void scaleView(View v, float startScale, float endScale, float pivot) {
        Animation anim = new ScaleAnimation(startScale, endScale, // Start and
                // end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivot, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    void showLogoutDialog() {
        // Built once and reused; the first OK action logs out and the second, onOk2, just closes
        // the activity.
        if (mLogoutDialog == null) {
            mLogoutDialog = new ExitDialog(this, getString(R.string.msg_confirmLogout));

            mLogoutDialog.setOnOkListener(new ExitDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    setLogout();
                }

                @Override
                public void onOk2() {
                    MainActivity.this.finish();
                }
            });
        }
        mLogoutDialog.show();
    }

    /**
     * Opens the cps connection with an ordered pair; when firstCps is set and the current cps
     * equals it the pair is (current, second), otherwise (second, current), and with no firstCps
     * it is (current, second). The result arrives through openConnection, which then logs in.
     */
    private void cpsLogin(MvLibManager manager) {
        String strCpsMain = mSetting.getFirstCps();
        String strCpssub = mSetting.getSecondCps();

        if ((mSetting.getFirstCps() != null && !"".equals(mSetting.getFirstCps()))) {
            if (mLoginParams.getCpsip().equals(strCpsMain)) {
                // The port string is parsed, so a non-numeric cps port throws
                // NumberFormatException here.
                manager.openConnection(mLoginParams.getCpsip(), strCpssub, Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT,
                        false);
            } else {
                manager.openConnection(strCpssub, mLoginParams.getCpsip(), Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT,
                        false);
            }
        } else {
            manager.openConnection(mLoginParams.getCpsip(), strCpssub, Integer.parseInt(mLoginParams.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
        }
    }

    void setLogin() {
        // Only with CODE_LOGIN 1 does the app open its own cps session; the menu switch below runs
        // either way.
        if (MvConstants.CODE_LOGIN == 1) {
            MvLibManager manager = MvManagerSingleton.getInstance(this, mMvListener);
            cpsLogin(manager);
            manager.setCallStatusInfo(true);
        }

        findViewById(R.id.main_setting).setVisibility(View.GONE);
        findViewById(R.id.main_menu).setVisibility(View.VISIBLE);
        // Hides the create button area when CREATE_CONFROOM_FLAG is off.
        if (!MvConstants.CREATE_CONFROOM_FLAG) {
            mConfCreateLayout.setVisibility(View.GONE);
        }
        mLogin = true;
    }

    /**
     * Puts back the logged-out layout, closes every panel, sends the web view to the logout URL
     * and, with CODE_LOGIN 1, logs out of cps.
     */
    void setLogout() {
        findViewById(R.id.main_menu).setVisibility(View.GONE);
        findViewById(R.id.main_setting).setVisibility(View.VISIBLE);

        mMainDeviceSetting.setVisibility(View.GONE);
        mMainEnvSetting.setVisibility(View.GONE);
        mMainStatusbarSetting.setVisibility(View.GONE);
        mMainWebView.setVisibility(View.VISIBLE);

        mMainWebView.getLayoutParams().height = -1;
        mMainWebViewFragment.getWebView().loadUrl(mSetting.getLogoutUrl());
        mLogin = false;
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (MvConstants.CODE_LOGIN == 1) {
            MvManagerSingleton.logout();
        }
    }

    @Override
    public void onBackPressed() {
        // Backbutton Event 핸들링 - 환경설정이 열려있는 경우는 환경설정 닫기
        if (mMainEnvSetting.getVisibility() == View.VISIBLE) {
            mOptionFragment.back();
        } else if (mMainDeviceSetting.getVisibility() == View.VISIBLE) {
            mMainDeviceSetting.setVisibility(View.GONE);
        } else if (mMainStatusbarSetting.getVisibility() == View.VISIBLE) {
            mMainStatusbarSetting.setVisibility(View.GONE);
        } else if (mLogin) {
            showLogoutDialog();
        } else {
            finish();
        }
    }

    /**
     * Only posts a message, so the SDK test and any dialog run in mHandler even when this is
     * called from the update-check thread.
     */
    private void checkSDK() {
        Log.e("@@@","checkSDK: " + Build.VERSION.SDK_INT);
        mHandler.sendEmptyMessage(SHOW_NOT_SUPPORTED_DIALOG);
    }

    /**
     * Matches on scheme (http or https, any case) and host only; port, path and the server's own
     * scheme are ignored, e.g. an https link to host HOST matches a server URL whose host is host.
     */
    public boolean isWebServerUrl(String url) {
        Uri target = Uri.parse(url);
        Uri server = Uri.parse(mSetting.getWebServerUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(server.getHost());
    }

    /**
     * Copies the conference query parameters into a fresh request; a parameter absent from the
     * link is set as null.
     */
    private ReqConfWebParam getCommonReqParams(Uri uri) {
        ReqConfWebParam reqParam = new ReqConfWebParam();
        reqParam.setCpsip(uri.getQueryParameter("ip"));
        reqParam.setCpsport(uri.getQueryParameter("port"));
        reqParam.setUserid(uri.getQueryParameter("userid"));
        reqParam.setUserpwd(uri.getQueryParameter("password"));
        reqParam.setGroupcode(uri.getQueryParameter("groupcode"));
        reqParam.setConftitle(uri.getQueryParameter("title"));
        reqParam.setConfcode(uri.getQueryParameter("confcode"));
        reqParam.setIsScheme(1); // 스킴을 통해 입장했을 경우


        return reqParam;
    }
}
