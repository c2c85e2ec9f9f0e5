package com.valbetro.mvm.activity;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.app.NotifyDialog;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.CpsInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.setting.Setting;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import kr.co.telbelio.RtpManager;
import kr.co.telbelio.device.VideoDevice;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

    private MvLibManager mMvManager;

    // 수강자 정보
    public static Map<String, ConferenceUser>mConferenceUserMapByUserID = new HashMap<>();

    private BoardData mCurrentAgenda;	// 현재 어젠다
    private String mWhiteBoardAgenda; // 화이트보드 에이전다

    private AuthInfo mAuthInfo; 
    private AuthInfo mOldRoomAuthInfo; // 방조직권한이 변경되기 전 데이터
    private AuthInfo mRoomAuth = new AuthInfo();

    private boolean mIsUnlocked = false; // 잠금해제 여부
    private boolean mConfOpenFlag = false;

    private Setting mSetting;

    private int mLastAgendaZoomInt = 0;

    // Conference User;
    private List<ConferenceUser> mConfUserList = new ArrayList<>();
    private String mCurrentRemoteUserID;                                                    // 현재 리모트 사용자 아이디 저장
    private ConfUserListAdapter mConfUserListAdapter;

    // MyConferenceUser
    private ConferenceUser mMyConfUser;

    private boolean mIsPresider = false;

    private RelativeLayout mLocalVideoView;
    private RelativeLayout mRemoteVideoView;

    private Map<String, BoardData> mAgendaMap = new Hashtable<String, BoardData>();
    private String mLastAgenda;

    private DeviceSettingFragment mDeviceSettingFragment;

    private ConfLayoutDialog mConfLayoutDialog;

    private ViewGroup mConfMenuLayer; // 상단 메뉴바

    private NotifyDialog mAlertPPT;

    // 입장시간
    private long mConferenceJoinTime;

    // 데이터 업/다운로드 다이얼로그
    private DataUpDownDialog mDataUpDownDialog;

    private ReqConfWebParam mReqConfParam;
    private LinearLayout mRightLayer;
    private WebShareFragment mWebShareFragment;

    private int mMode = -1;

    /**
     * This map also serves as the lock for updates to all three user maps.
     */
    public SparseArray< ConferenceUser> mConferenceUserMapByChannel = new SparseArray< ConferenceUser>();
    private SparseArray< ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray< ConferenceUser>();
    private CpsInfo mMyCpsInfo;
    private int mMvConfType; // 강의실레이아웃
    private int mMaxChannel = 0; // 제일 큰 채널 번호 저장

    /*
    *수신 메세지
    * */
    private void procAuthInfo(String data, boolean isRoomAuth){
        AuthInfo authInfo = MVUtil.parseJsonData(data, AuthInfo.class);
        logD("cps authInfo " + authInfo.toString());
        logD("cps authInfo isRoomAuth : " + isRoomAuth);
        if(isRoomAuth) {
            AuthInfo tempAuth;
            AuthInfo newAuth = new AuthInfo();
            // Every non-presider gets the room permissions merged through the mask of changed
            // flags and rebound to its own channel. The presider's AuthInfo is left as it is.
            AuthInfo maskAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
            for(int i = 0; i < mConferenceUserMapByChannel.size(); i++) {
                int channel = mConferenceUserMapByChannel.keyAt(i);
                ConferenceUser cu = mConferenceUserMapByChannel.get(channel);
                if(!cu.isPresider()) {
                    tempAuth = diffAuthInfo(cu.getAuthInfo(), mRoomAuth, maskAuth);
                    newAuth = new AuthInfo(tempAuth, channel);
                    cu.setAuthInfo(newAuth);
                }
            }
            // The presider is not limited by a room permission change. Only other clients apply it
            // to their own UI.
            if(!mIsPresider) {
                procPermission(authInfo, false, true);
            }
        } else {
            logD("cps authInfo channel : " + authInfo.getChannel() + "," + mMyCpsInfo.getChannelIndex());
            // The channel must already be in the map, otherwise cuByChannel is null. Only an
            // update for our own channel changes this client's UI.
            ConferenceUser cuByChannel = mConferenceUserMapByChannel.get(authInfo.getChannel());
            cuByChannel.setAuthInfo(authInfo);
            if(authInfo.getChannel() == mMyCpsInfo.getChannelIndex()) {
                procPermission(authInfo, false, false);
            }
        }

        mConfUserListAdapter.notifyDataSetChanged();
    }


    /**
     * "yyyy/MM/dd-HH:mm:ss" 형식의 시간을 millisecond로 변환
     *
     * @param timeStr
     */
    private long parseTime(String timeStr) {
        // The text splits on "-" into date and time. A missing part throws
        // ArrayIndexOutOfBoundsException, and a missing field throws NoSuchElementException.
        String[] time = timeStr.split("-");
        StringTokenizer tokenizer = new StringTokenizer(time[0], "/");
        int year = Integer.parseInt(tokenizer.nextToken());
        // Calendar months are zero-based, so a month field of "03" becomes 2.
        int month = Integer.parseInt(tokenizer.nextToken()) - 1;
        int date = Integer.parseInt(tokenizer.nextToken());

        tokenizer = new StringTokenizer(time[1], ":");
        int hour = Integer.parseInt(tokenizer.nextToken());
        int minute = Integer.parseInt(tokenizer.nextToken());
        int second = Integer.parseInt(tokenizer.nextToken());

        // The time is read in the device's default time zone. MILLISECOND is not reset by set(),
        // so it keeps the sub-second part of the current time.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, date, hour, minute, second);
        return cal.getTimeInMillis();
    }

    //Orientation Change Event callback
    private void setPhoneOrientationLayout() {
        // The orientation layout is applied only on phones in a non-mixing build.
        if (!isTablet() && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            setPhoneOrientationLayout(false);
        }
    }

    //Orientation Change Event callback
    private void setPhoneOrientationLayout(boolean isMixing) {
        // In vertical rotations the views stack with height 0 and weights. In horizontal ones they
        // sit side by side with width 0 and weights, so LinearLayout splits the space by weight.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (isMixing) {
            ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.height = 0;
                // In mixing mode the remote view takes all the space and the local parent gets
                // weight 0.
                remoteLp.weight = 100;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.height = 0;
                localParentLp.weight = 0;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
            else {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = 0;
                remoteLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.weight = 1;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = 0;
                localParentLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.weight = 0;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
        else {
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.height = 0;
                // In non-mixing portrait the remote and local views split the height 49 to 49,
                // with the divider line shown between them.
                remoteLp.weight = 49;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.height = 0;
                localParentLp.weight = 49;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;

                ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams remoteLp = (LinearLayout.LayoutParams)mRemoteVideoView.getLayoutParams();
                remoteLp.width = 0;
                remoteLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                remoteLp.weight = 1;

                FrameLayout localVideoParent = (FrameLayout) findViewById(R.id.conf_local_video_parent);
                LinearLayout.LayoutParams localParentLp = (LinearLayout.LayoutParams)localVideoParent.getLayoutParams();
                localParentLp.width = 0;
                localParentLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                localParentLp.weight = 1;

                FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams)mLocalVideoView.getLayoutParams();
                localLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                localLp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                ((LinearLayout)findViewById(R.id.conf_video_divide_line)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 회의 입장 후 장치 설정 및 메뉴 구성
     */
    private void setConferenceJoin() {
        onDeviceChangeListener.onSpeakerChanged(!mSetting.isSpeakerOn());
        onDeviceChangeListener.onMicChanged(!mSetting.isMicOn());
        mConferenceJoinTime = System.currentTimeMillis();
        // The stored volume is shifted down by 4 before it reaches RtpManager. For example, a
        // setting of 6 is sent as 2.
        mMvManager.getRtpManager().setMicVolume(mSetting.getMicVolume() - 4);
        mMvManager.getRtpManager().setSpkVolume(mSetting.getSpeakerVolume() - 4);

        addOptionFragment();
        addSettingFragment();
        addCallInfoFragment();
        addInviteFragment();

        // 75 dp is converted to pixels, for example 150 px at density 2.0. The menu bar height is
        // 0 if it has not been laid out yet.
        float dp = 75 * getResources().getDisplayMetrics().density;
        mWebShareFragment.setMargin((int) dp, mConfMenuLayer.getHeight());

        addStatusbarSettingFragment();
        if (!isTablet()) {
            addMenuMoreFragment();
        }
        // Tablets always send landscape-right orientation to RtpManager.
        if (isTablet()) {
            mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
        }

        ((FrameLayout) findViewById(R.id.coference_room_layout)).setVisibility(View.VISIBLE);

        mMvManager.getRtpManager().setSizeChangedListener(new VideoDevice.ISizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int channelIndex, int width, int height) {
                // The size callback only acts on tablets in mode 2 or 4. It re-shows and refreshes
                // the channel that changed size.
                if (isTablet() && (mMode == 2 || mMode == 4)) {
                    hideVideo(channelIndex, false);
                    refreshVideo(channelIndex);
                    // 우측 레이어가 닫혀 있으면 0번 영상은 다시 숨김
                    if (isTablet() && mRightLayer.getVisibility() != View.VISIBLE && channelIndex == 0) {
                        hideVideo(0, true);
                    }
                }
            }
        });

        if (mConfLayoutDialog != null) {
            mConfLayoutDialog.setLayoutType(mMvConfType);
        }
    }

    /**
     * 변경된 권한 적용
     */
    private void procPermission(AuthInfo authInfo, boolean isPresiderChange, boolean isRoomAuth) {
        // oldAuth is null on the first call, which applies every permission. After that, only
        // flags that differ from the previous AuthInfo are applied.
        AuthInfo oldAuth = mAuthInfo;
        mAuthInfo = authInfo;
        boolean showSubLayer = false;

        if (isRoomAuth) {
            // 방 권한 변경 시 변경된 항목만 적용
            AuthInfo maskAuth = makeMaskAuthInfo(mOldRoomAuthInfo, mRoomAuth);
            if (maskAuth.isAudio()) {
                if (mDeviceSettingFragment != null) {
                    mDeviceSettingFragment.setAuthInfo(authInfo);
                }
                showSubLayer = false;
                setAudioAuth(isPresiderChange, authInfo.isAudio());
            }
            if (maskAuth.isBoard()) {
                showSubLayer = true;
                setBoardAuth(isPresiderChange, authInfo.isBoard());
            }
            if (maskAuth.isMedia()) {
                authInfo.isMedia();
            }
            if (maskAuth.isShare()) {
                authInfo.isShare();
            }
            if (maskAuth.isShareControl()) {
                authInfo.isShareControl();
            }
            if (maskAuth.isText_chat()) {
                setChatAuth(isPresiderChange, authInfo.isText_chat());
            }
        } else {
            if (oldAuth == null || oldAuth.isAudio() != authInfo.isAudio()) {
                if (mDeviceSettingFragment != null) {
                    mDeviceSettingFragment.setAuthInfo(authInfo);
                }
                showSubLayer = false;
                setAudioAuth(isPresiderChange, authInfo.isAudio());
            }
            if (oldAuth == null || oldAuth.isBoard() != authInfo.isBoard()) {
                showSubLayer = true;
                setBoardAuth(isPresiderChange, authInfo.isBoard());
            }
            if (oldAuth == null || oldAuth.isMedia() != authInfo.isMedia()) {
                authInfo.isMedia();
            }
            if (oldAuth == null || oldAuth.isShare() != authInfo.isShare()) {
                authInfo.isShare();
            }
            if (oldAuth == null || oldAuth.isShareControl() != authInfo.isShareControl()) {
                authInfo.isShareControl();
            }
            if (oldAuth == null || oldAuth.isText_chat() != authInfo.isText_chat()) {
                setChatAuth(isPresiderChange, authInfo.isText_chat());
            }
        }

        // Only a board change sets showSubLayer to true. The audio block, which resets it to
        // false, runs before the board block, so a board change in the same update still shows the
        // sub layer.
        if (showSubLayer) {
            showSubLayer();
        }
    }

    public void sendDrawData(SendDrawData data) {
        mMvManager.sendDrawData(data.getAgenda(), data.getDrawType(), data.isBrush(), data.getThickness(),
                data.getPointCount(), data.getColor(), data.getFigureType(), data.getPoints(), data.getFontSize(),
                data.getText(), "", false, false, false);
    }

    /**
     * 판서 이벤트 처리
     */
    private void procBoardData(String data) {
        BoardData boardData = MVUtil.parseJsonData(data, BoardData.class);
        int eventType = boardData.getEventType();
        logD("procBoardData : " + eventType);

        if (eventType == 13) {
            NotifyDialog dialog = new NotifyDialog(this, getString(R.string.msg_upload_denied));
            dialog.show();
        }
        if (eventType == 0) {
            mCurrentAgenda = boardData;
            // mConfOpenFlag makes the first agenda event after opening record the whiteboard
            // agenda once.
            if (mConfOpenFlag) {
                mWhiteBoardAgenda = boardData.getAgenda();
                putAgendaData(boardData);
                mConfOpenFlag = false;
            }
            setAgendaImage();
        }
        if (eventType == 2) {
            mDataUpDownDialog.setProgressPercent(0);
            String msg = getString(R.string.msg_download_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                msg = getString(R.string.msg_download_class_data);
            }
            mDataUpDownDialog.setDialogAttr(msg, false, View.GONE);
        }
        if (eventType == 1) {
            mDataUpDownDialog.setProgressPercent(0);
            String msg = getString(R.string.msg_upload_conference_data);
            if (!MvConstants.CONFERENCE_TEXT) {
                msg = getString(R.string.msg_upload_class_data);
            }
            mDataUpDownDialog.setDialogAttr(msg, false, View.VISIBLE);
            // Starting an upload clears mIsUnlocked, and completion sets it again. The agenda
            // image is refreshed on completion only while still locked and only for a blank
            // agenda.
            mIsUnlocked = false;
        }
        if (eventType == 3) {
            if (boardData.getFileType() == 15) {
                // isShowing() prevents stacking the same alert when several such events arrive.
                if (!mAlertPPT.isShowing()) {
                    mAlertPPT.show();
                }
            } else {
                putAgendaData(boardData);
                if (boardData.getFileType() == 8) {
                    mWhiteBoardAgenda = boardData.getAgenda();
                }
            }
        }
        if (eventType == 4 || eventType == 9) {
            mDataUpDownDialog.setProgressPercent(boardData.getDataLen());
        }
        if (eventType == 6) {
            putAgendaData(boardData);
            mDataUpDownDialog.dismiss();
            if (!mIsUnlocked && (boardData.getAgenda() == null || boardData.getAgenda().trim().length() == 0)) {
                setAgendaImage();
            }
            mIsUnlocked = true;
        }
        if (eventType == 8) {
            mDataUpDownDialog.dismiss();
        }
        if (eventType == 11) {
            mLastAgendaZoomInt = boardData.zoom();
            // The zoom is stored first so that the handler message can read mLastAgendaZoomInt
            // when it runs.
            mHandler.sendEmptyMessage(20006);
        }
    }

    // 입장 직후 3초 동안은 토스트를 표시하지 않음
    private void showConferenceToast(String msg) {
        // Before joining, mConferenceJoinTime is 0, so the difference is large and toasts are
        // shown.
        if (System.currentTimeMillis() - mConferenceJoinTime >= 3000) {
            showBaseToast(msg, true);
        }
    }

    protected void joinConferenceUser(ConferenceUser cu) {
        logI("join user : " + cu.getUserID() + ", ch : " + cu.getChannel() + ", index : " + cu.getUserIndex());
        // All three user maps change together under the same lock, the channel map's monitor, so
        // they stay consistent.
        synchronized (mConferenceUserMapByChannel) {
            mConferenceUserMapByUserID.put(cu.getUserID(), cu);
            mConferenceUserMapByChannel.put(cu.getChannel(), cu);
            mConferenceUserMapByUserIndex.put(cu.getUserIndex(), cu);
        }
        // mMaxChannel only grows on join and only shrinks in leaveConferenceUser. It bounds the
        // channel scans there.
        mMaxChannel = Math.max(mMaxChannel, cu.getChannel());

        // 리모트 고유번호 설정
        if (mCurrentRemoteUserID == null) {
            // This client's own user ID is never chosen as the remote user.
            if (!mReqConfParam.getUserid().equals(cu.getUserID())) { // 본인 제외
                mCurrentRemoteUserID = cu.getUserID();
            }
        }

        addConfUser(cu);

        // non-mixing 모드 레이아웃 설정
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // The screen is switched only when the joining user is the one chosen as the current
            // remote.
            if (!cu.equals(mMyConfUser)) {
                if (cu.getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(mConfUserListAdapter.getPosition(cu));
                }
            }
        }

    }

    protected void leaveConferenceUser(ConferenceUser cu) {
        logI("leave user : " + cu.getUserID() + ", ch : " + cu.getChannel());
        // 현재 리모트 사용자가 나갔을때 처리
        ConferenceUser user;
        synchronized (mConferenceUserMapByChannel) {
            // The user is looked up again by ID and the stored entry is removed. cu must have
            // joined earlier, otherwise user is null and the next line throws.
            user = mConferenceUserMapByUserID.remove(cu.getUserID());
            mConferenceUserMapByChannel.remove(user.getChannel());
            mConferenceUserMapByUserIndex.remove(user.getUserIndex());
            if(user.getUserID().equals(mCurrentRemoteUserID)) {
                mCurrentRemoteUserID = null;
                // mCurrentRemoteUserID is cleared first so that changeRemoteUser accepts any other
                // user. Channels are scanned upward from 0, and the first user who is not this
                // client becomes the remote. Our own entry returns false, so the scan moves past
                // it.
                for(int i = 0; i <= mMaxChannel; i++) {
                    ConferenceUser tmp_cu = mConferenceUserMapByChannel.get(i);
                    if(tmp_cu != null) {
                        if(changeRemoteUser(tmp_cu)) {
                            break;
                        }
                    }
                }
            }
            // The leaving user is already out of the channel map, so the downward scan finds the
            // next highest occupied channel. If no user is left, mMaxChannel keeps its old value.
            if(user.getChannel() == mMaxChannel) {
                for(int i = mMaxChannel; i >= 0; i--) {
                    ConferenceUser tmp_cu = mConferenceUserMapByChannel.get(i);
                    if(tmp_cu != null) {
                        mMaxChannel = tmp_cu.getChannel();
                        break;
                    }
                }
            }
        }

        removeConfUser(user);

        // non-mixing 모드 레이아웃 설정
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // 더이상 리모트 사용자가 없을경우 redraw
            if (mCurrentRemoteUserID == null) {
                // With no remote user left, channel 0 is redrawn.
                refreshVideo(0);
            }

            // 현재 리모트 사용자 화면으로 전환
            for (int i = 0; i < mConfUserListAdapter.getCount(); i++) {
                ConferenceUser u = mConfUserListAdapter.getItem(i);
                if (u.getUserID().equals(mCurrentRemoteUserID)) {
                    changeNonMixingScreen(i);
                    return;
                }
            }
        }
    }

    /**
     * 발표자 설정 로직
     * @param channel
     */
    private void setUserListPresider(int channel) {
        // The previous presider is first reset to the plain room permissions. If that presider is
        // this client, the change is applied with isPresiderChange set.
        for (int i = 0; i < mConfUserList.size(); i++) {
            ConferenceUser cu = mConfUserList.get(i);
            if (cu.isPresider()) {
                AuthInfo authInfo = new AuthInfo(mRoomAuth, cu.getChannel());
                cu.setAuthInfo(authInfo);
                // 발표자 설정 전에 나의 권한이 발표자 권한일 때
                if(cu.getChannel() == mMyCpsInfo.getChannelIndex()) {
                    procPermission(authInfo, true, false);
                }
                break;
            }
        }
        // If no user holds the given channel, the presider flags stay untouched, even though the
        // previous presider's permissions were already reset above.
        final ConferenceUser presider = mConferenceUserMapByChannel.get(channel);
        if (presider != null) {
            for (int i = 0; i < mConfUserList.size(); i++) {
                final ConferenceUser cu = mConfUserList.get(i);
                if (cu.getChannel() == presider.getChannel()) {
                    cu.setPresider(true);
                } else {
                    cu.setPresider(false);
                }
            }
        }
    }

    public ConferenceUser getConferenceUserByUserID(String userID)	{
        return mConferenceUserMapByUserID.get(userID);
    }

    public ConferenceUser getConferenceUserByChannel(int channel) {
        return mConferenceUserMapByChannel.get(channel);
    }

    public ConferenceUser getConferenceUserByUserIndex(int userIndex) {
        return mConferenceUserMapByUserIndex.get(userIndex);
    }

    private void putAgendaData(BoardData boardData)	{
        mAgendaMap.put(boardData.getAgenda(), boardData);
        if (mLastAgenda == null) {
            mLastAgenda = boardData.getAgenda();
        } else {
            // mLastAgenda keeps whichever agenda string sorts later as text, not as a number: with
            // "agenda10" and "agenda2", "agenda2" is kept. getAgenda() must not be null here,
            // because the Hashtable above rejects a null key and the sort would throw.
            List<String> list = Arrays.asList(mLastAgenda, boardData.getAgenda());
            Collections.sort(list);
            mLastAgenda = list.get(1);
        }
    }


    /**
     * An unknown channel looks up null, which changeRemoteUser ignores.
     */
    public void changeRemoveUser(int channel) {
        changeRemoteUser(mConferenceUserMapByChannel.get(channel));
    }

    public void changeRemoveUser(String userID) {
        changeRemoteUser(mConferenceUserMapByUserID.get(userID));
    }

    /**
     * Returns true only when the remote changes to a different user who is not this client. A null
     * user returns false.
     */
    public boolean changeRemoteUser(ConferenceUser cu) {
        boolean ret = false;
        if (cu != null) {
            // 리모트 사용자가 본인이 아닐 경우만 (나도 리모트중에 하나이지만.. 여기서는 제외)
            if (!mReqConfParam.getUserid().equals(cu.getUserID())) {
                if (!cu.getUserID().equals(mCurrentRemoteUserID)) {
                    mCurrentRemoteUserID = cu.getUserID();
                    ret = true;
                }
            }
        }

        return ret;
    }

}
