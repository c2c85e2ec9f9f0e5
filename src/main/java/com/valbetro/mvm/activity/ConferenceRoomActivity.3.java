package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.PresiderDialog;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.MVRect;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.setting.Setting;
import java.util.ArrayList;
import java.util.List;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    private int mUnitCount;
    private boolean mShouldCh1Refresh = false;
    private ReqConfWebParam mReqConfParam;
    private List<ConferenceUser> mConfUserList = new ArrayList();
    private CpsInfo mMyCpsInfo;
    private ConfUserListAdapter mConfUserListAdapter;
    private int mMvConfType;
    private boolean mIsPresider = false;
    private MvLibManager mMvManager;
    private int mCpsVersion = -1;
    private int mRoomOpenType = -1;

    private FrameLayout mRootLayout;
    private LinearLayout mRightLayer;
    private AlertDialog.Builder mErrMsgDialog;

    private boolean mIsUnlocked = false;

    private Setting mSetting;

    private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray();
    private EditText mUserSearchBox;
    private PresiderDialog mPresiderDialog;
    private int mMode = -1;

    private long mWebOnmAudioOption = 0L;

    private ImageView mVideoImage;
    private ImageView mDocImage;
    private CheckBox mMicBtn;
    private CheckBox mVideoToggleBtn;

    private AuthInfo mRoomAuth = new AuthInfo();

    private List<VideoPosition> mVideoPositionList = new ArrayList();

    private DeviceSettingFragment mDeviceSettingFragment;

    /**
     * Builds one VideoPosition per mixer channel, mapping mixer pixels to screen pixels. In
     * non-mixing mode the list is left as it was.
     */
    private void calcEachUserVideoPosition(int layoutType) {
        if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // Cleared before the null check, so a missing RtpManager leaves an empty list rather
            // than stale positions.
            mVideoPositionList.clear();
            RtpManager rtpManager = mMvManager.getRtpManager();
            if (rtpManager == null) {
                Log.i("Translate589", "calcEachUserVideoPosition, rtpManager.getVideoMixerSize()가 null");
            } else {
                Rect parent = MVUtil.parseRect(rtpManager.getVideoMixerSize());
                double xScale = ((double)parent.width()) / ((double)mRootLayout.getWidth());
                double yScale = ((double)parent.height()) / ((double)mRootLayout.getHeight());

                // On tablets outside mode 0, or in conference types 1 and 8, the video fits the right layer
                if (isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                    xScale = ((double)parent.width()) / ((double)mRightLayer.getWidth());
                    yScale = ((double)parent.height()) / ((double)mRightLayer.getHeight());
                }
                // Uses the larger ratio so the whole mixer frame fits, letterboxed. For a 1280x720
                // mixer on a 1920x1200 root, xScale is 0.667 and yScale is 0.6, so scale is 1.5.
                // That gives 1920x1080 with topDiff 60 and leftDiff 0.
                double scale = 1 / Math.max(xScale, yScale);
                double leftDiff = (mRootLayout.getWidth() - parent.width() * scale) / 2;
                double topDiff = (mRootLayout.getHeight() - parent.height() * scale) / 2;

                // This condition must stay the same as the one above and the one in the loop, or
                // scale and offsets will refer to different layouts.
                if (isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                    leftDiff = (mRightLayer.getWidth() - parent.width() * scale) / 2;
                    topDiff = (mRightLayer.getHeight() - parent.height() * scale) / 2;
                }

                // Channels run from 0 to mUnitCount - 1, and each channel's rect comes from the
                // mixer as JSON.
                for (int i = 0; i < mUnitCount; i++) {
                    String eachChannelRect = rtpManager.getMixerUnitPositionFromCH(i);
                    MVRect rect = MVUtil.parseJsonData(eachChannelRect, MVRect.class);
                    VideoPosition vp = new VideoPosition();
                    vp.setChannel(i);
                    vp.setWidth(rect.getWidth() * scale);
                    vp.setHeight(rect.getHeight() * scale);
                    vp.setLeft(rect.getLeft() * scale + leftDiff);
                    vp.setTop(rect.getTop() * scale + topDiff);
                    if(isTablet() && (!(mMode == 0) || (mMvConfType == 8 || mMvConfType == 1))) {
                        // Shifts the rect into root coordinates by the root width minus the right
                        // layer width, which places it flush with the root's right edge. The
                        // mixer's own left origin is subtracted first.
                        vp.setLeft(mRootLayout.getWidth() - mRightLayer.getWidth() + ((rect.getLeft() - parent.left) * scale + leftDiff));
                        vp.setTop(rect.getTop() * scale + topDiff);
                    }
                    mVideoPositionList.add(vp);
                }
            }
        }
    }

    PresiderDialog.PresiderDialogListener mPresiderDialogListener = new PresiderDialog.PresiderDialogListener() {
        @Override
        public void onChangedPresider(ConferenceUser cu) {
            if (cu != null) {
                mMvManager.setPresiderChannelSelect(cu.getChannel());
                mDeviceSettingFragment.setAuthInfo(mRoomAuth);
                mPresiderDialog.dismiss();
            }
        }

        // In sendAuthControl, device 0 is the one the camera handlers use. A checked box sends
        // false.
        @Override
        public void onChangedStopVideo(ConferenceUser cu, boolean isChecked) {
            mMvManager.sendAuthControl(cu.getUserIndex(), 0, !isChecked);
        }

        @Override
        public void onClickRemoveVideo(ConferenceUser cu) {
            // Moves the user's video out to a free channel rather than removing the user.
            int channel = MVUtil.getBlankChannelIndex(mConfUserList, mUnitCount);
            mMvManager.sendChannelChange(cu.getChannel(), channel);
            if (mPresiderDialog != null) {
                mPresiderDialog.dismiss();
            }
        }

        @Override
        public void onClickKick(ConferenceUser cu) {
            mMvManager.sendConfBanish(cu.getUserIndex(), cu.getChannel());
            if (mPresiderDialog != null) {
                mPresiderDialog.dismiss();
            }
        }

        // sendAuthInfo takes every flag at once, so only board changes and the rest are resent
        // from the user's current AuthInfo.
        @Override
        public void onChangedBoard(ConferenceUser cu, boolean isChecked) {
            mMvManager.sendAuthInfo(cu.getChannel(), cu.getAuthInfo().isAudio(), isChecked,
                    cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
        }

        @Override
        public void onChangedAudio(ConferenceUser cu, boolean isChecked) {
            mMvManager.sendAuthInfo(cu.getChannel(), isChecked, cu.getAuthInfo().isBoard(),
                    cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
        }
    };

    ConfUserListAdapter.ConfUserListAdapterListener mConfUserListAdapterListener = new ConfUserListAdapter.ConfUserListAdapterListener() {
        @Override
        public void onClickCamera(ConferenceUser cu) {
            // A presider cannot toggle their own camera. Device states other than 0 and 1 send
            // nothing.
            if (mIsPresider && cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                int cameraState = cu.getUserDeviceInfo()[0].getDeviceState();
                if (cameraState == 0) {
                    mMvManager.sendAuthControl(cu.getUserIndex(), 0, false);
                } else if (cameraState == 1) {
                    mMvManager.sendAuthControl(cu.getUserIndex(), 0, true);
                }
            }
        }

        @Override
        public void onClickPen(ConferenceUser cu) {
            if (mIsPresider && cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                // Flips only the board flag and resends the other flags unchanged.
                mMvManager.sendAuthInfo(cu.getChannel(), cu.getAuthInfo().isAudio(), !cu.getAuthInfo().isBoard(),
                        cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
            }
        }

        @Override
        public void onClickMic(ConferenceUser cu) {
            if (mIsPresider) {
                if (cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                    // Option 0 toggles the audio flag through sendAuthInfo. Option 1 toggles
                    // device 1 through sendAuthControl. Any other non-zero option sends nothing.
                    if (!(mWebOnmAudioOption == 0)) {
                        int banish = 0;
                        if (mWebOnmAudioOption == 1) {
                            banish = cu.getUserDeviceInfo()[1].getDeviceState();
                            if (banish == 0) {
                                mMvManager.sendAuthControl(cu.getUserIndex(), 1, false);
                            } else {
                                mMvManager.sendAuthControl(cu.getUserIndex(), 1, true);
                            }
                        }
                    } else {
                        mMvManager.sendAuthInfo(cu.getChannel(), !cu.getAuthInfo().isAudio(), cu.getAuthInfo().isBoard(),
                                cu.getAuthInfo().isShareControl(), cu.getAuthInfo().isShare(), cu.getAuthInfo().isMedia(),cu.getAuthInfo().isText_chat());
                    }
                }
                // Runs even when the presider taps their own row, so the list redraws either way.
                mConfUserListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onClickMore(ConferenceUser cu) {
            if (mIsPresider) {
                if (cu.getUserIndex() != mMyCpsInfo.getUserIndex()) {
                    // true for another user and false for the presider's own row.
                    mPresiderDialog.show(true);
                } else {
                    mPresiderDialog.show(false);
                }
                mPresiderDialog.setConfUser(cu);
            }
        }
    };

    AdapterView.OnItemSelectedListener onUserListAlignTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
            alignUserList();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    TextWatcher mOnUserListSearchListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The list is rebuilt from the full map each time, not filtered from what the adapter
            // holds. That lets a shorter query bring users back.
            if (mConfUserListAdapter != null) {
                mConfUserListAdapter.clear();
                String text = mUserSearchBox.getText().toString().trim();

                // SparseArray iterates keys in ascending order, so results come in user-index
                // order until alignUserList re-sorts them.
                for (int i = 0; i < mConferenceUserMapByUserIndex.size(); i++) {
                    int key = mConferenceUserMapByUserIndex.keyAt(i);
                    ConferenceUser cu = (ConferenceUser) mConferenceUserMapByUserIndex.get(key);

                    // An empty or all-space query shows everyone. Otherwise the match is a
                    // case-sensitive substring of the user name.
                    if (text.length() == 0) {
                        mConfUserListAdapter.add(cu);
                    } else if (cu.getUserName().contains(text)) {
                        mConfUserListAdapter.add(cu);
                    }
                }
                alignUserList();
            }
        }
    };

    VideoDevice.IVideoListener mIvideoListener = new VideoDevice.IVideoListener() {
        @Override
        public void onStartRecvVideo(int channelIndex, int width, int height) {
            // Visibility 0 is View.VISIBLE. A pending flag refreshes both channels. Otherwise only
            // channel 0 starting triggers a channel 1 refresh.
            if(isTablet() && (mMode == 2 || mMode == 4) && mRightLayer.getVisibility() == 0){
                if (mShouldCh1Refresh) {
                    refreshVideo(0);
                    refreshVideo(1);
                } else if (channelIndex == 0) {
                    refreshVideo(1);
                }
                // Cleared in every case so a pending refresh is done once.
                mShouldCh1Refresh = false;
            } else if (isTablet() && channelIndex == 1 && mMode == 4
                && !mVideoToggleBtn.isChecked()) {
                // In mode 4 with the toggle off, channel 0 is hidden again when channel 1 starts.
                hideVideo(0, true);
            }
        }
    };

    CompoundButton.OnCheckedChangeListener mVideoToggleChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("mvm", "Toggle Right Layer; lock " + mIsUnlocked + " check " + isChecked);
            setVisibleVideoToggleBtn(4);
            if (isChecked) {
                // 0 and 4 are View.VISIBLE and View.INVISIBLE.
                setRightAreaVisibility(0);
            } else {
                setRightAreaVisibility(4);
            }
            hideVideo(0, !isChecked);
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                hidePreview(!isChecked);
            }
            refreshVideo(0);
            refreshVideo(1);
            // Both channels were just refreshed, so a pending refresh is dropped.
            mShouldCh1Refresh = false;

        }
    };

    OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void onLoad() {
            logD("openConnection request : " + mReqConfParam.getCpsip() + mReqConfParam.getCpsport());
            setPhoneOrientationLayout();
            // This path connects straight to a CPS. The other path goes through room lookup or
            // confOpen.
            if(MvConstants.CODE_LOGIN == 0 || mReqConfParam.getIsScheme() == 1 || mReqConfParam.isGuest() == 1) {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                String firstCps = mSetting.getFirstCps();
                String secondCps = mSetting.getSecondCps();
                Log.e("mvm", "OpenConnection : : " + String.valueOf(mReqConfParam) + " "+ firstCps + " " + secondCps);
                // The request's CPS IP and the second CPS are passed in that order when the
                // request matches the first CPS or no first CPS is set. Otherwise the second CPS
                // comes first and the request's IP follows. Integer.parseInt throws on a
                // non-numeric port.
                if (!(mSetting.getFirstCps() == null) && !("".equals(mSetting.getFirstCps()))) {
                    if ((mReqConfParam.getCpsip().equals(firstCps))) {
                        mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    } else {
                        mMvManager.openConnection(secondCps, mReqConfParam.getCpsip(), Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                    }
                } else {
                    mMvManager.openConnection(mReqConfParam.getCpsip(), secondCps, Integer.parseInt(mReqConfParam.getCpsport()), MvConstants.DUAL_CPS_RETRY_CONNECT, false);
                }
                mMvManager.setCallStatusInfo(true);
            } else {
                mMvManager = MvManagerSingleton.getInstance(ConferenceRoomActivity.this, mMvListener);
                mMvManager.setAgendaPath(MvConstants.AGENDA_PATH + mReqConfParam.getConfcode());
                // Open type 0 opens the conference directly and 1 resolves the room index from the
                // conference code. The initial -1 or any other value shows an error.
                if (mRoomOpenType == 0) {
                    confOpen();
                } else if (mRoomOpenType == 1) {
                    mMvManager.getRoomIndex(mReqConfParam.getConfcode());
                } else {
                    showErrDialog(getString(R.string.err_dialog_invalid_open_type));
                }
                mCpsVersion = MvManagerSingleton.getCpsVersion();
            }
            if(mMvManager != null) {
                // Audio sending starts paused on both paths.
                mMvManager.pauseSendAudio(true);
            }
        }
    };

    DeviceSettingFragment.OnDeviceChangeListener onDeviceChangeListener = new DeviceSettingFragment.OnDeviceChangeListener() {
        @Override
        public void onSpeakerChanged(boolean isPause) {
            mMvManager.pauseRecvAudio(isPause);
        }

        @Override
        public void onMicChanged(boolean isPause) {
            // Syncs the mic button with the stored setting before audio sending is paused or
            // resumed.
            mMicBtn.setChecked(mSetting.isMicOn());
            mMvManager.pauseSendAudio(isPause);
        }

        @Override
        public void onCameraChanged(int index) {
            ConferenceRoomActivity.this.setCameraMode(index);
        }

        @Override
        public void onFlash(boolean isOn) {
            try {
                mMvManager.getRtpManager().setCameraFlash(isOn);
            } catch (Exception e) {
                mDeviceSettingFragment.flashCheckOff();
            }
        }

        @Override
        public void onMicVolumeChanged(int volume) {
            // The slider value is offset by 4, so 4 maps to 0 and 0 to -4.
            mMvManager.getRtpManager().setMicVolume(volume - 4);
        }

        @Override
        public void onSpeakerVolumeChanged(int volume) {
            mMvManager.getRtpManager().setSpkVolume(volume - 4);
        }
    };


    private void showErrDialog(String msg) {
        // The builder is reused, and each show() builds a new dialog with the latest message.
        mErrMsgDialog.setMessage(msg);
        mErrMsgDialog.show();
    }

    private void compareModeMenuVisible() {
        // Types 1 and 8 disable mode switching. Other types restore full opacity and attach the
        // click handlers.
        if(mMvConfType == 1 || mMvConfType == 8) {
            disableModeSetting();
        } else {
            mDocImage.setAlpha(1.0f);
            mVideoImage.setAlpha(1.0F);
            findViewById(R.id.conf_btn_doc_title).setAlpha(1.0F);
            findViewById(R.id.conf_btn_video_title).setAlpha(1.0F);
            findViewById(R.id.conf_btn_layer_video).setOnClickListener(this);
            findViewById(R.id.conf_btn_layer_doc).setOnClickListener(this);
        }
    }
}
