package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.ExitDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener
{
    private class AuthRequstMessage
    {
        int authType;// 인증 멤버 타입
        int isReject;
        int userIndex;
    }

    private ConferenceUser mAuthRequestUser;
    private AuthRequstMessage mAuthRequstMessage;

    private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();

    private RelativeLayout mRemoteVideoView;

    private RelativeLayout mLocalVideoView;

    private FrameLayout mVideoLayer;
    private LinearLayout mRightLayer;

    private CheckBox mVideoToggleBtn;
    private EditText mChat;

    private ToggleButton mBtnChat;
    private View mChatLayer;

    private CanvasFragmenet mCanvasFragment;
    private boolean mIsDoc = false;

    private Timer mSendViewModeTimer;

    private int mScreenWidth;
    private int mScreenHeight;

    private MvLibManager mMvManager;

    private Handler mMixerHandler = new Handler();

    private ExitDialog mExitDialog;
    private ConfirmDialog mLeaveDialog;
    private ConfirmDialog mForceLoginDialog;

    private ReqConfWebParam mReqConfParam;


    /**
     * Scales v uniformly from startScale to endScale over 300 ms. pivot is a fraction of the
     * view's own width, and the Y pivot is fixed at 1f, the bottom edge. For example, pivot 0.5
     * grows or shrinks the view from its bottom center.
     */
    public void scaleView(View v, float startScale, float endScale, float pivot) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, pivot, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setDuration(300);
        v.startAnimation(anim);
    }


    private void hideChat() {
        addVideo(0);

        mBtnChat.setChecked(false);
        // The keyboard is hidden using the chat field's window token before the chat layer is
        // removed.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);

        mChatLayer.setVisibility(View.GONE);

        showSubLayer();
    }

    private void setVisibleVideoToggleBtn(int visibility) {
        if(isTablet()) {
            mVideoToggleBtn.setVisibility(visibility);
        }
    }

    /**
     * Does nothing on phones. With isForce, the remote video fills the video area unless a
     * document is shown. Without it, the remote video is docked in a 320dp right column. Every
     * path that does not return early ends by rebinding the decoder to mRemoteVideoView.
     */
    void setTabletVideoUI(boolean isForce)
    {
        if(isTablet() == false)
        {
            return;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        if(isForce)
        {
            if(mIsDoc == false)
            {
                setRightAreaVisibility(View.VISIBLE);
                findViewById(R.id.conf_video_line).setVisibility(View.VISIBLE);
    
                mRightLayer.removeView(mRemoteVideoView);

                if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
                {
                    // 강제 동영상표시로 인한 사이즈 설정
                    if(MvConstants.DEPLOY_IS_PIP_MODE)
                    {
                        ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRemoteVideoView.setLayoutParams(lp);

                        // A view can have only one parent; addView throws if it is still attached.
                        // Index 0 puts the video under the other children of the FrameLayout.
                        mVideoLayer.removeView(mRemoteVideoView);
                        mVideoLayer.addView(mRemoteVideoView, 0);

                        LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                        // 320x240 dp gives a 4:3 column. At density 2.0 this is 640 px wide and
                        // 480 px high.
                        rParent.getLayoutParams().width = (int)(320 * metrics.density);

                        mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                        rParent.setPadding(0, 0, 10, 10);

                        rParent.setGravity(Gravity.BOTTOM);

                    }
                    else
                    {
                        findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                        mRightLayer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRightLayer.setGravity(Gravity.CENTER_VERTICAL);

                        ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                        // Half the screen width, and the screen height divided by 1.6. A 1600x1000
                        // px screen gives 800x625 px.
                        lp.width = (int)(mScreenWidth / 2);
                        lp.height = (int)(mScreenHeight / 1.6);

                        ((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                        LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                        rParent.getLayoutParams().width = (int)(mScreenWidth / 2);

                        mLocalVideoView.getLayoutParams().height = (int)(mScreenHeight / 1.6);

                        rParent.setPadding(0, 0, 0, 0);
                        rParent.setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
                else
                {
                    findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                    mRightLayer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRightLayer.setGravity(Gravity.CENTER_VERTICAL);

                    ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    mVideoLayer.removeView(mRemoteVideoView);
                    mVideoLayer.addView(mRemoteVideoView, 0);

                    ((FrameLayout.LayoutParams)mRemoteVideoView.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

                    LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                    rParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    rParent.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

                    rParent.setPadding(0, 0, 0, 0);
                    rParent.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
            else
            {
                // 문서가 표시되는 중에는 강제 동영상 표시를 하지 않음
                return;
            }
        }
        else
        {
            // The right area follows the video toggle button. INVISIBLE keeps its layout space,
            // unlike GONE.
            if(mVideoToggleBtn.isChecked())
            {
                setRightAreaVisibility(View.VISIBLE);
            }
            else
            {
                setRightAreaVisibility(View.INVISIBLE);
            }

            if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
            {
                // 동영상 버튼이 안보이지 않도록
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
                // Margin equal to the 320dp video column, so the column does not cover the toggle
                // button.
                layoutParams.rightMargin = (int)(320 * metrics.density);

                // 동영상 구분선 없도록
                findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                // right 에 동영상 붙이기  
                ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                lp.width = (int)(320 * metrics.density);
                lp.height = (int)(240 * metrics.density);

                mRemoteVideoView.setLayoutParams(lp);

                LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                rParent.getLayoutParams().width = (int)(320 * metrics.density);

                mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                rParent.setPadding(0, 0, 0, 0);
                rParent.setGravity(Gravity.CENTER);

                // Already docked in the right layer. Re-parenting and the decoder rebind below are
                // skipped.
                if(mRemoteVideoView.getParent() == mRightLayer)
                {
                    return;
                }
            }
            else
            {
                // 동영상 버튼이 안보이지 않도록
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
                layoutParams.rightMargin = (int)(320 * metrics.density);

                // 동영상 구분선 없도록
                findViewById(R.id.conf_video_line).setVisibility(View.GONE);

                // right 에 동영상 붙이기  
                ViewGroup.LayoutParams lp = mRemoteVideoView.getLayoutParams();
                lp.width = (int)(320 * metrics.density);
                // Full screen height less 1dp. A 1200 px screen at density 2.0 gives 1198 px.
                int height = mScreenHeight - (int)(1 * metrics.density);
                lp.height = height;

                mRightLayer.getLayoutParams().height = height;

                mRemoteVideoView.setLayoutParams(lp);

                LinearLayout rParent = ((LinearLayout)mRightLayer.getParent());
                rParent.getLayoutParams().width = (int)(320 * metrics.density);

                mLocalVideoView.getLayoutParams().height = (int)(240 * metrics.density);

                rParent.setPadding(0, 0, 0, 0);
                rParent.setGravity(Gravity.CENTER);

                // Already docked in the right layer. Re-parenting and the decoder rebind below are
                // skipped.
                if(mRemoteVideoView.getParent() == mRightLayer)
                {
                    return;
                }
            }

            // Detach from the video layer first, since addView throws if the view still has a
            // parent.
            mVideoLayer.removeView(mRemoteVideoView);
            mRightLayer.addView(mRemoteVideoView, 0);

        }

        // Runs after the view is resized or moved, so decoding goes to the view in its new place.
        mMvManager.getRtpManager().changeDecLayout(0, mRemoteVideoView);
    }

    void showRequsetAuthDialog(AuthRequstMessage message)
    {
        // Stored in a field because the button callbacks read mAuthRequstMessage when clicked, not
        // when built. A later call replaces it, so an open dialog acts on the most recent message.
        mAuthRequstMessage = message;

        String auth = null;
        // Types outside 2..8 leave auth null.
        switch(message.authType)
        {
            case 2:
                auth = getString(R.string.auth_doc);
                break;

            case 3:
                auth = getString(R.string.auth_doc);
                break;

            case 4:
                auth = getString(R.string.auth_screenshare);
                break;

            case 5:
                auth = getString(R.string.auth_audioshare);
                break;

            case 6:
                auth = getString(R.string.auth_mediashare);
                break;

            case 7:
                auth = getString(R.string.auth_chat);
                break;

            case 8:
                auth = getString(R.string.auth_subpresider);
                break;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // Only isReject == 1 shows a toast built from auth_req_deny. Any other value shows the
        // accept/deny dialog.
        if(message.isReject != 1)
        {
            // The requesting user is found by userIndex in mConfUserList. The first match wins.
            for(int i=0; i<mConfUserList.size(); i++)
            {
                if(mConfUserList.get(i).getUserIndex() == message.userIndex)
                {
                    mAuthRequestUser = mConfUserList.get(i);
                    break;
                }
            }
            String bodyMsg = String.format(getString(R.string.auth_req_yesno), mAuthRequestUser.getUserName(), auth);

            alert.setTitle(getString(R.string.auth_request));
            alert.setMessage(bodyMsg);

            alert.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                // Only the flag that matches the requested type is inverted; the other five are
                // resent with their current values. Type 2 flips board, 3 audio, 4 share, 5
                // shareControl, 6 media and 7 text chat. Type 8 sends nothing.
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 요청된 권한 항목만 반전하여 전송
                    switch(mAuthRequstMessage.authType)
                    {
                        case 2:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    !mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 3:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    !mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 4:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    !mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 5:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    !mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 6:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    !mAuthRequestUser.getAuthInfo().isMedia(),
                                    mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 7:
                            mMvManager.sendAuthInfo(mAuthRequestUser.getChannel(),
                                    mAuthRequestUser.getAuthInfo().isAudio(),
                                    mAuthRequestUser.getAuthInfo().isBoard(),
                                    mAuthRequestUser.getAuthInfo().isShareControl(),
                                    mAuthRequestUser.getAuthInfo().isShare(),
                                    mAuthRequestUser.getAuthInfo().isMedia(),
                                    !mAuthRequestUser.getAuthInfo().isText_chat());
                            break;

                        case 8:
                            break;
                    }
                }
            });

            alert.setNegativeButton(R.string.deny,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A denial is reported for the stored userIndex and authType, with
                            // true as the last argument.
                            mMvManager.sendReqAuth(mAuthRequstMessage.userIndex, mAuthRequstMessage.authType, true);
                        }
                    });

            alert.show();
        }
        else
        {
            String bodyMsg = String.format(getString(R.string.auth_req_deny), auth);
            showConferenceToast(bodyMsg);
        }
    } 

    void showLeaveDialog()
    {
        // Open menus are unchecked before the dialog is shown.
        unCheckMenus();

        // The dialog is built once and reused. The message is chosen from CONFERENCE_TEXT only at
        // first creation.
        if(mExitDialog == null)
        {
            String msg;
            if(MvConstants.CONFERENCE_TEXT)
            {
                msg = getString(R.string.msg_confirmConfLeave);
            }
            else
            {
                msg = getString(R.string.msg_confirmClassLeave);
            }

            mExitDialog = new ExitDialog(this, msg);
            mExitDialog.changeBtn2Text(R.string.confmenu_leave);
            mExitDialog.setOnOkListener(new ExitDialog.OnOkListener() {

                @Override
                public void onOk(DialogInterface dialog) {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    mCanvasFragment.close();
                    // With CODE_LOGIN 0 the whole session is logged out; otherwise only this call
                    // is hung up.
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    // A null token removes every pending callback and message, so no mixer work
                    // runs after the activity finishes.
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();

                    // A guest also ends all activities tracked by ProcessManager, not just this
                    // one.
                    if(mReqConfParam.isGuest() == 1)
                    {
                        ProcessManager.getInstance().allEndActivity();
                    }
                }

                @Override
                public void onOk2() {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    // Result -99 is also set by the application exit dialog. The caller sees both
                    // paths the same way.
                    setResult(-99);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {

                            finish();
                            ProcessManager.getInstance().allEndActivity();

                        }
                    };
                    // finish and allEndActivity run 1000 ms after the session is closed, on
                    // mHandler. mMixerHandler was already cleared above.
                    mHandler.postDelayed(r, 1000);
                }

            });
        }
        mExitDialog.show();
    }

    void showApplicationExitDialog()
    {
        // Built once and reused on later calls.
        if(mLeaveDialog == null)
        {
            String msg = getString(R.string.msg_confirmExitApp);

            mLeaveDialog = new ConfirmDialog(this, msg);
            mLeaveDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    if(isTablet())
                    {
                        stopVideoRotateThread();
                    }

                    // Same teardown order as the leave dialog: stop video rotation on tablets,
                    // close the canvas, log out or hang up, clear the mixer handler, then finish.
                    setResult(-99);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }

            });
        }
        mLeaveDialog.show();
    }

    void showForceLoginDialog() {
        if(mForceLoginDialog == null)
        {
            String msg = getString(R.string.msg_confirmForceLogin);

            mForceLoginDialog = new ConfirmDialog(this, msg);
            mForceLoginDialog.setOnOkListener(new ConfirmDialog.OnOkListener() {
                @Override
                public void onOk(DialogInterface dialog) {
                    mMvManager.forceLogin();
                }

            });

            // Cancelling the force-login prompt leaves the conference with result 100, using the
            // same teardown as exiting.
            mForceLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setResult(100);
                    mCanvasFragment.close();
                    if(MvConstants.CODE_LOGIN == 0)
                    {
                        MvManagerSingleton.logout();
                    }
                    else
                    {
                        mMvManager.hangup();
                    }
                    mMixerHandler.removeCallbacksAndMessages(null);
                    finish();
                }
            });
        }

        mForceLoginDialog.show();
    }

    private void sendViewModeCancel()
    {
        if(mSendViewModeTimer != null)
        {
            // Any exception from cancel is swallowed, so sendViewMode always goes on to create a
            // new timer.
            try {
                mSendViewModeTimer.cancel();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each call cancels the pending timer, so rapid calls send only once, 200 ms after the last
     * call. For example, calls at 0 ms and 100 ms produce one send at about 300 ms.
     */
    private void sendViewMode()
    {
        sendViewModeCancel();

        // Daemon timer, so a pending send never keeps the process alive.
        mSendViewModeTimer = new Timer(true);

        TimerTask timerTask = new TimerTask() {
            public void run() {
                synchronized (this) {
                    // mIsDoc is read when the task runs, so the latest value is sent, not the
                    // value at scheduling time.
                    mMvManager.sendViewMode(mIsDoc ? 1 : 0);
                }
            }
        };

        mSendViewModeTimer.schedule(timerTask, 200);
    }

    void sendChatMessage()
    {
        logD("sendChatMessage");
        String text = mChat.getText().toString();
        // Empty text is not sent. Whitespace-only text is sent as is.
        if(text.isEmpty() == false)
        {
            mMvManager.sendTextChat(text);
            mChat.setText("");
            // The sent message is also added to the local chat list, because this sender's own
            // text is shown from here.
            ConferenceUser me = getConferenceUserByUserID(mReqConfParam.getUserid());
            ChatMessage cm = new ChatMessage();
            if(me != null)
            {
                cm.setUserIndex(me.getUserIndex());
            }
            else
            {
                // -1 marks the local message when the current user is not found in the conference
                // user list.
                cm.setUserIndex(-1);
            }
            cm.setText(text);

            addChatMessage(cm);
        }
    }
}
