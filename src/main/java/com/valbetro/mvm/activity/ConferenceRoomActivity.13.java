package com.valbetro.mvm.activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.CpsInfo;

/**
 * Conference room screen.
 */
public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    private ImageButton mBtnUserList;
    private ToggleButton mBtnChat;
    private EditText mChat;
    private CanvasFragmenet mCanvasFragment;
    private ImageView mDocImage;
    private ImageView mVideoImage;
    private boolean mIsFirstViewMode = true;
    private boolean mIsPresider = false;
    private AuthInfo mAuthInfo;
    private ViewGroup mCanvasLayer;
    private RelativeLayout mLocalVideoView;
    private RelativeLayout mRemoteVideoView;
    private ViewGroup mWebShareLayer;
    private LinearLayout mVideoLayoutPhone;
    private boolean isCallBackViewMode;
    private RelativeLayout mMediaView;
    private MvLibManager mMvManager;
    private CheckBox mMicBtn;
    private RelativeLayout mMediaLayout;
    private LinearLayout mIvPauseCover;
    private int mMediaState = 0;
    private boolean mShowMedia = false;
    private int mMode = -1;
    private LinearLayout mRightLayer;
    private boolean mIsMediaMode;
    private CheckBox mVideoToggleBtn;
    private View mUserListLayer;
    private boolean mIsDoc = false;
    private boolean mIsCaptureStarted = false;
    boolean mIsCaptureImageDrag = false;
    private CpsInfo mMyCpsInfo;
    private String mCurrentRemoteUserID;
    Bitmap mDragBitmap;
    /**
     * Enables the video/document mode buttons for the presider.
     */
    private void changeModeSetting() {
        // Does nothing unless the user is presider and mode change is enabled. Both branches
        // restore full alpha after disableModeSetting dims it to 0.3. Only the button for the
        // other mode gets a click listener, so the current mode cannot be re-selected.
        if (mIsPresider && MvConstants.CHANGE_MODE_ENABLE) {
            Log.i("Translate589", "changeModeSetting, " + mIsDoc);
            if (mIsDoc) {
                mDocImage.setAlpha((float) 1);
                mVideoImage.setAlpha((float) 1);
                findViewById(R.id.conf_btn_doc_title).setAlpha((float) 1);
                findViewById(R.id.conf_btn_video_title).setAlpha((float) 1);

                findViewById(R.id.conf_btn_layer_video).setOnClickListener(ConferenceRoomActivity.this);
                findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
            } else {
                mDocImage.setAlpha((float) 1);
                mVideoImage.setAlpha((float) 1);
                findViewById(R.id.conf_btn_doc_title).setAlpha((float) 1);
                findViewById(R.id.conf_btn_video_title).setAlpha((float) 1);

                findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
                findViewById(R.id.conf_btn_layer_doc).setOnClickListener(ConferenceRoomActivity.this);
            }
        }
    }

    /**
     * Dims and disables the video/document mode buttons.
     */
    private void disableModeSetting() {
        mDocImage.setAlpha((float) 0.3);
        mVideoImage.setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_doc_title).setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_video_title).setAlpha((float) 0.3);
        findViewById(R.id.conf_btn_layer_video).setOnClickListener(null);
        findViewById(R.id.conf_btn_layer_doc).setOnClickListener(null);
    }

    /**
     * Adds the local/remote video.
     *
     * @param mode type of view
     */
    private void addVideo(int mode) {
        try {
            mMvManager.getRtpManager().addVideo(mode, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the local/remote video.
     *
     * @param mode type of view
     */
    private void removeVideo(int mode) {
        try {
            // addVideo with false removes the video. Errors here and in the other wrappers are
            // logged and swallowed, so mode switches carry on.
            mMvManager.getRtpManager().addVideo(mode, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the local/remote video.
     *
     * @param mode type of view
     */
    private void refreshVideo(int mode) {
        // Remove must come before add; the reverse order would leave no video.
        removeVideo(mode);
        addVideo(mode);
    }

    /**
     * Hides or shows the local/remote video.
     *
     * @param mode type of view
     * @param hide hide view
     */
    private void hideVideo(int mode, boolean hide) {
        try {
            mMvManager.getRtpManager().hideVideo(mode, hide);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides or shows the local preview.
     *
     * @param hide hide view
     */
    private void hidePreview(boolean hide) {
        try {
            mMvManager.getRtpManager().hidePreview(hide);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video view
     */
    private void setVideoMode() {
        changeModeSetting();
        // On phones the remote view is detached when media or web share is shown, which leaves
        // fewer than 3 children. It is re-added at the front only then, because adding a view that
        // already has a parent throws.
        if (!isTablet() && mVideoLayoutPhone.getChildCount() != 3) {
            mVideoLayoutPhone.addView(mRemoteVideoView, 0);
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                setPhoneOrientationLayout();
            }
        }

        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu_press);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        // Coming back from media mode while not in document mode only restores the sub layer and
        // the tablet video UI. It skips the modeChange call.
        if (mIsMediaMode && !mIsDoc) {
            showSubLayer();
            setTabletVideoUI(true);
        } else {
            if (mIsDoc) {
                modeChange(false);
            } else {
                if (mIsFirstViewMode) {
                    modeChange(false);
                }
                isCallBackViewMode = false;
            }
            showSubLayer();
        }

        // Cleared only after the branch above, because that branch reads the old value.
        mIsMediaMode = false;
        // Local video

        hideVideo(0, false);
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            hidePreview(false);
        }
        // Local video (0) is removed and re-added so it is bound afresh; media video (1) is
        // dropped.
        refreshVideo(0);
        removeVideo(1);
        // INVISIBLE rather than GONE keeps the remote view's space in the layout while no remote
        // user is selected.
        if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            mRemoteVideoView.setVisibility(View.INVISIBLE);
        } else {
            mRemoteVideoView.setVisibility(View.VISIBLE);
        }

    }

    private void setDocMode() {
        Log.i("Translate589", "setDocMode");
        changeModeSetting();
        mCanvasLayer.setVisibility(View.VISIBLE);

        if (mIsDoc) {
            isCallBackViewMode = false;
        } else {
            modeChange(true);
        }

        mIsMediaMode = false;
        // Hiding and then showing the sub layer resets it to its shown state.
        hideSubLayer();
        showSubLayer();
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu_press);
        if (isTablet()) {
            if (mUserListLayer.getVisibility() != View.VISIBLE && mBtnUserList.getVisibility() != View.VISIBLE) {
                hideUserListLayer();
                mBtnUserList.setVisibility(View.GONE);
            }
            if (mVideoToggleBtn.isChecked()) {
                mRightLayer.setVisibility(View.VISIBLE);
            } else {
                mRightLayer.setVisibility(View.INVISIBLE);
            }
        } else {
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
                hidePreview(true);
            }
        }

        // The redraw is posted 100 ms later so that it runs after this method has returned and the
        // layer has been made visible.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanvasFragment.reDraw();
            }
        }, 100);

        // Drawing tool menu
        View drawtool = mCanvasFragment.getDrawToolMenu();
        // The draw tool is only ever shown here, never hidden.
        if (mAuthInfo.isBoard()) {
            drawtool.setVisibility(View.VISIBLE);
        }

        // In non-mixing mode, hide the videos while no remote user is selected
        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
            // This later call leaves the preview shown in non-mixing mode on every device,
            // whatever was set for phones above.
            hidePreview(false);
            if (mCurrentRemoteUserID == null) {
                hideVideo(0, true);
                hideVideo(1, true);
            }
        } else {
            hideVideo(0, false);
        }
        keepRatioDocView();
    }

    /**
     * Media view
     */

    private void setMediaView() {
        addVideo(1);
        if (!isTablet()) {
            if (mVideoLayoutPhone.getChildCount() == 3) {
                mVideoLayoutPhone.removeView(mRemoteVideoView);
                // The local view stays in the layout but shrinks to 1x1 while the remote view is
                // detached.
                mLocalVideoView.getLayoutParams().width = 1;
                mLocalVideoView.getLayoutParams().height = 1;
            }
            if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
                hidePreview(true);
            }
        }

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        // The media view is attached only while the layout holds its two base children, playback
        // state is non-zero and media is to be shown. Removing and re-adding video 1 binds the
        // stream to the newly attached view.
        if (mMediaLayout.getChildCount() == 2 && mMediaState != 0 && mShowMedia) {
            mMediaLayout.addView(mMediaView);
            try {
                mMvManager.getRtpManager().addVideo(1, false);
                mMvManager.getRtpManager().addVideo(1, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mMediaState == 0) {
            if (mMediaLayout.getChildCount() > 2) {
                mMediaLayout.removeView(mMediaView);
            }
            mIvPauseCover.setVisibility(View.VISIBLE);
        } else {
            mIvPauseCover.setVisibility(View.VISIBLE);
        }
        mMediaLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;
        // The sub layer is reset only while the user list is closed; with the list open it is just
        // shown.
        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);
        keepRatioMediaView();
    }

    private void setWebView() {
        if (!isTablet() && mVideoLayoutPhone.getChildCount() == 3) {
            mVideoLayoutPhone.removeView(mRemoteVideoView);
            mLocalVideoView.getLayoutParams().width = 1;
            mLocalVideoView.getLayoutParams().height = 1;
        }

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;
        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);
        mWebShareLayer.setVisibility(View.VISIBLE);
        setTopMenuVisible(View.VISIBLE);
        keepRatioWebView();
    }

    /**
     * Second video view
     */
    private void setVideoSecondView() {
        // The pause cover is hidden because this view shows live video.
        mIvPauseCover.setVisibility(View.INVISIBLE); // media pause cover

        if (mAuthInfo.isBoard()) {
            disableModeSetting();
        }
        mCanvasLayer.setVisibility(View.GONE);
        // With only the two base children, the media view is not attached yet; this attaches it
        // and its video once.
        if (mMediaLayout.getChildCount() == 2) {
            mMediaLayout.addView(mMediaView);
            addVideo(1);
        }
        mMediaLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.conf_btn_layer_video).setBackgroundResource(R.drawable.bg_conf_menu);
        findViewById(R.id.conf_btn_layer_doc).setBackgroundResource(R.drawable.bg_conf_menu);
        mIsMediaMode = true;

        if (mUserListLayer.getVisibility() != View.VISIBLE) {
            hideSubLayer();
        }
        showSubLayer();
        setTabletVideoUI(false);

        if (MvConstants.DEPLOY_IS_NON_MIXING_MODE && !isTablet()) {
            hidePreview(true);
        }
        keepRatioMediaView();
    }

    /**
     * Copies the masked permissions that differ into object1.
     */
    private AuthInfo diffAuthInfo(AuthInfo object1, AuthInfo object2, AuthInfo mask) {
        if (object1.isAudio() != object2.isAudio() && mask.isAudio()) {
            object1.setAudio(object2.isAudio());
        }
        if (object1.isBoard() != object2.isBoard() && mask.isBoard()) {
            object1.setBoard(object2.isBoard());
        }
        if (object1.isMedia() != object2.isMedia() && mask.isMedia()) {
            object1.setMedia(object2.isMedia());
        }
        if (object1.isShare() != object2.isShare() && mask.isShare()) {
            object1.setShare(object2.isShare());
        }
        if (object1.isText_chat() != object2.isText_chat() && mask.isText_chat()) {
            object1.setText_chat(object2.isText_chat());
        }
        return object1;
    }

    private AuthInfo initMaskAuthInfo(boolean bool) {
        // All five permission flags get the same value; erase_all is left at its default.
        AuthInfo mask = new AuthInfo();
        mask.setAudio(bool);
        mask.setBoard(bool);
        mask.setMedia(bool);
        mask.setShare(bool);
        mask.setText_chat(bool);
        return mask;
    }

    private AuthInfo makeMaskAuthInfo(AuthInfo oldAuthInfo, AuthInfo newAuthInfo) {
        AuthInfo mask = new AuthInfo();
        // With no previous permissions every flag counts as changed. Otherwise newAuthInfo must be
        // non-null, and only flags that differ are set in the mask.
        if (null == oldAuthInfo) {
            mask = initMaskAuthInfo(true);
        } else {
            if (oldAuthInfo.isAudio() != newAuthInfo.isAudio()) {
                mask.setAudio(true);
            }
            if (oldAuthInfo.isBoard() != newAuthInfo.isBoard()) {
                mask.setBoard(true);
            }
            if (oldAuthInfo.isText_chat() != newAuthInfo.isText_chat()) {
                mask.setText_chat(true);
            }
            if (oldAuthInfo.isMedia() != newAuthInfo.isMedia()) {
                mask.setMedia(true);
            }
            if (oldAuthInfo.isShare() != newAuthInfo.isShare()) {
                mask.setShare(true);
            }
            if (oldAuthInfo.isErase_all() != newAuthInfo.isErase_all()) {
            }
        }
        return mask;
    }

    private void setAudioAuth(boolean isPresiderChange, boolean isAudio) {
        // A toast is shown only when the change is not caused by a presider change. The mic button
        // alpha shows the state either way.
        if (!isPresiderChange) {
            if (isAudio) {
                showConferenceToast(getString(R.string.msg_conf_grant_mic_function));

            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_mic_function));
            }
        }
        if (isAudio) {
            mMicBtn.setAlpha((float) 0.8);
        } else {
            mMicBtn.setAlpha((float) 0.5);
        }
    }

    private void setBoardAuth(boolean isPresiderChange, boolean isBoard) {
        if (!isPresiderChange) {
            if (isBoard) {
                showConferenceToast(getString(R.string.msg_conf_grant_doc_function));
            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_doc_function));
            }
        }

        // The canvas permission is applied before mAuthInfo is updated, so mAuthInfo still holds
        // the old value until the last line.
        mCanvasFragment.setDrawPermission(isBoard);

        // On tablets the user list layer is hidden when neither it nor its button is visible,
        // except in mode 1.
        if (isTablet() && mBtnUserList.getVisibility() != View.VISIBLE && mUserListLayer.getVisibility() != View.VISIBLE && mMode != 1) {
            hideUserListLayer();
        }
        mAuthInfo.setBoard(isBoard);
    }

    private void setChatAuth(boolean isPresiderChange, boolean isChat) {
        if (!isPresiderChange) {
            if (isChat) {
                showConferenceToast(getString(R.string.msg_conf_grant_chat_function));
            } else {
                showConferenceToast(getString(R.string.msg_conf_revoke_chat_function));
            }
        }
        if (isChat) {
            mChat.setEnabled(true);
            mChat.setHint("");
            Button btn = (Button) findViewById(R.id.conf_chat_sendBtn);
            btn.setText(getString(R.string.send));
            btn.setTextColor(getResources().getColorStateList(R.color.text_horver_01));
            btn.setBackgroundResource(R.drawable.selector_btn_bg04);
            if (isTablet()) {
                btn.setPadding(30, 5, 30, 5);
            }
            btn.setOnClickListener(this);

            // The soft keyboard is opened or closed only while the chat panel toggle is checked.
            if (mBtnChat.isChecked()) {
                mChat.requestFocus();
                InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mImm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);// show the soft keyboard
            }

        } else {
            mChat.setEnabled(false);
            mChat.setHint(getString(R.string.msg_conf_no_chat_function));
            Button btn = (Button) findViewById(R.id.conf_chat_sendBtn);
            btn.setText(getString(R.string.auth_request));
            btn.setTextColor(0xFF888888);
            btn.setBackgroundResource(R.drawable.corner_rounded_box_gray);
            if (isTablet()) {
                btn.setPadding(10, 5, 10, 5);
            }
            // Without chat permission the send button becomes a request button that asks for chat
            // rights for this user.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = String.format(getString(R.string.auth_req_me),getString(R.string.auth_chat));
                    showConferenceToast(msg);
                    mMvManager.sendReqAuth(mMyCpsInfo.getUserIndex(),7,false);
                }
            });

            if (mBtnChat.isChecked()) {
                mChat.clearFocus();
                InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
            }
        }
    }

    private class MvDragShadowBuilder extends View.DragShadowBuilder {
        private Drawable shadow;

        public MvDragShadowBuilder(View view) {

            super(view);
            if (mIsCaptureImageDrag) {
                shadow = new BitmapDrawable(getApplicationContext().getResources(), mDragBitmap);
            } else {
                // Bitmap.createBitmap throws if the view has not been laid out yet (width or
                // height 0). The snapshot is taken at full size and scaled down in
                // onProvideShadowMetrics.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                shadow = new BitmapDrawable(getApplicationContext().getResources(), bitmap);
            }

        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            int width = getView().getWidth();
            int height = getView().getHeight();

            // On phones the shadow is halved, except when dragging a capture image.
            if (!mIsCaptureImageDrag && !isTablet()) {
                width = (int) (getView().getWidth() * 0.5);
                height = (int) (getView().getHeight() * 0.5);
            }

            shadow.setBounds(0, 0, width, height);
            size.set(width, height);
            touch.set(width / 2, height / 2);

        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            shadow.draw(canvas);
        }
    }

    /**
     * Drag listener for the user list.
     */
    protected class MvUserListDragEventListener implements View.OnDragListener {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            final int action = event.getAction();
            switch (action) {
                case DragEvent.ACTION_DROP:
                    // A capture image drop changes channel with false and leaves the user list as
                    // it is. A user drag passes true and reopens the user list.
                    if (mIsCaptureImageDrag) {
                        changeChannelByDrag(event.getX(), event.getY(), false);
                    } else {
                        changeChannelByDrag(event.getX(), event.getY(), true);
                        showUserListLayer();
                    }
                    // Only the drop resets mIsCaptureImageDrag. A drag that exits or ends
                    // elsewhere clears mIsCaptureStarted alone, so the capture flag stays set
                    // until the next drop.
                    mIsCaptureImageDrag = false;
                    mIsCaptureStarted = false;
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    mIsCaptureStarted = false;
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    mIsCaptureStarted = false;
                    break;
                default:
                    break;
            }
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps this view
            // receiving the later drag events, including the drop.
            return true;
        }
    }

    private class AuthRequstMessage {
        int authType;
        int userIndex;
        int isReject;
    }
}
