/*
 * Shows four call bandwidth values (video and audio, sent and received) in a full-screen dialog
 * with a transparent background and no title. Callers pass a CallStateInfo to updateCallStateData,
 * which forwards it only while the dialog is showing and applies it to the text views through a
 * Handler. When the window focus changes and a manager has been set, the dialog registers its RTP
 * state listener and asks the manager to start status reporting; dismissing asks the manager to
 * stop. setMvLibManager therefore has to be called before the dialog gains focus for reporting to
 * begin.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.model.CallStateInfo;

import java.util.ArrayList;

import kr.co.telbelio.model.interfaces.CallAppStatus;
import kr.co.telbelio.model.interfaces.CallAudioStatus;
import kr.co.telbelio.model.interfaces.CallVideoStatus;
import kr.co.telbelio.model.interfaces.IRtpCallStateListener;

public class CallStateDialog extends Dialog {
    /**
     * Null until setMvLibManager is called; every use below is guarded by a null check.
     */
    private MvLibManager mMvLibManager = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mMvLibManager != null) {
            // Runs on every focus change, whether focus is gained or lost, so registration and
            // start are requested again each time.
            mMvLibManager.setOnCallStateListener(mIRtpCallStateListener);
            mMvLibManager.startRtpStatusInfo();
        }
    }

    public CallStateDialog(Context context, int theme) {
        super(context, theme);
        // The background and the title feature are set before setContentView, because window
        // features must be requested before content is added.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.call_state_dialog);
        // Sizing after setContentView makes the dialog fill the screen instead of taking the
        // theme's default size.
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        mVideoSend = (TextView) findViewById(R.id.call_state_dialog_send_video);
        mVideoRecv = (TextView) findViewById(R.id.call_state_dialog_recv_video);
        mAudioSend = (TextView) findViewById(R.id.call_state_dialog_send_audio);
        mAudioRecv = (TextView) findViewById(R.id.call_state_dialog_recv_audio);

        mVideoCodec = (TextView) findViewById(R.id.call_state_dialog_video_codec);
        mAudioCodec = (TextView) findViewById(R.id.call_state_dialog_audio_codec);
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mMvLibManager != null) {
                    // Pairs with startRtpStatusInfo in onWindowFocusChanged, so reporting stops
                    // whenever the dialog closes.
                    mMvLibManager.stopRtpStateInfo();
                }
            }
        });

    }

    private TextView mVideoSend;
    private TextView mVideoRecv;
    private TextView mAudioSend;
    private TextView mAudioRecv;

    private TextView mVideoCodec;
    private TextView mAudioCodec;
    /**
     * Message code shared by updateCallStateData and the handler callback so both agree on the
     * update type.
     */
    public static final int UPDATE_CALL_STATE = 100;

    public void setMvLibManager(MvLibManager manager) {
        mMvLibManager = manager;
    }

    public void updateCallStateData(CallStateInfo info) {
        // A new Message is built on each call, and the update is dropped without notice if the
        // dialog is not showing.
        Message msg = new Message();
        msg.what = UPDATE_CALL_STATE;
        msg.obj = info;
        if (isShowing())
            mHandler.sendMessage(msg);
    }

    /**
     * Bound to the Looper of the thread that builds the dialog, so updateCallStateData may be
     * called from another thread while the view updates still run on that thread.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CALL_STATE:
                    CallStateInfo callState = (CallStateInfo) msg.obj;
                    mVideoSend.setText(callState.getVideoSendBandwidth());
                     mVideoRecv.setText(callState.getVideoRecvBandwidth());
                     mAudioSend.setText(callState.getAudioSendBandwidth());
                     mAudioRecv.setText(callState.getAudioRecvBandwidth());
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    /**
     * Handed to the manager in onWindowFocusChanged as the receiver of RTP audio, video and app
     * status lists.
     */
    private IRtpCallStateListener mIRtpCallStateListener = new IRtpCallStateListener() {

        @Override
        public void onRecvCallState(ArrayList<CallAudioStatus> audios,
                ArrayList<CallVideoStatus> videos,
                ArrayList<CallAppStatus> apps) {
        }
    };
}
