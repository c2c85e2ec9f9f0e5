package com.valbetro.mvm.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.StringUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvlib.model.MvLibJoinParam;
import com.valbetro.mvlib.model.MvLibOpenParam;
import com.valbetro.mvm.app.ReconnectDialog;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.model.BoardData;
import com.valbetro.mvm.model.ReqConfWebParam;
import java.io.UnsupportedEncodingException;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	private ReqConfWebParam mReqConfParam;
	private CanvasFragmenet mCanvasFragment;

	private MvLibManager mMvManager;

	private boolean mIsDoc = false;
	ReconnectDialog mReconnectDialog;

	private String mWhiteBoardAgenda;
	private String mLastAgenda;

	private BoardData mDrawCompleteAgenda;
	private BoardData mCurrentAgenda;
	private boolean mIsUnlocked = false;

	private RelativeLayout mLocalVideoView;
	private RelativeLayout mRemoteVideoView;
	private RelativeLayout mMediaView;


	/**
	 * Builds the next agenda id by incrementing the number after the last underscore, e.g.
	 * "doc_007" gives "doc_008". With no underscore the whole string is parsed. A trailing "_"
	 * counts as 0, so "doc_" gives "doc_1". A non-numeric suffix throws NumberFormatException.
	 */
	public String createNextAgenda() {
		String result = "";

		// Pre-incrementing the index keeps the underscore in the head. With no underscore, -1
		// becomes 0 and the head is empty.
		int iLastIndex = mLastAgenda.lastIndexOf("_");
		String tempHead = mLastAgenda.substring(0, ++iLastIndex);

		String tempAgendaNo = mLastAgenda.substring(iLastIndex);
		if (tempAgendaNo.trim().equals("")) {
			tempAgendaNo = "0";
		}

		int iAgendaNo = Integer.parseInt(tempAgendaNo, 10);

		iAgendaNo++;

		// keep the width of the previous number, padded with leading zeros
		String strRadix10 = StringUtil.lPad("" + iAgendaNo, tempAgendaNo
				.length(), "0");
		result = tempHead + strRadix10;

		return result;
	}

	private void setAgendaImage() {
		if (mCurrentAgenda != null && mIsDoc) {

			// This is a reference comparison, so only a different BoardData object triggers a
			// redraw, not equal content.
			if ((mDrawCompleteAgenda == null)||(mCurrentAgenda != mDrawCompleteAgenda)) {
				// deferred request to draw the current agenda image
				mHandler.sendEmptyMessageDelayed(20001, 100L);
			}

		}
	}

	private void setAgendaImageAct() {
		if (mCurrentAgenda != null && mIsDoc) {
			// Locks the current agenda object so a redraw and the drawn marker are updated
			// together.
			synchronized (mCurrentAgenda) {
				if ((mDrawCompleteAgenda == null)
						|| (mCurrentAgenda != mDrawCompleteAgenda)) {

					logD("setAgendaImage mIsUnlocked : " + mIsUnlocked + ", " + mWhiteBoardAgenda);

					// On the first draw the whiteboard is shown, and its drawing data is fetched,
					// before the current agenda.
					if (mDrawCompleteAgenda == null) {
						logD("setAgendaImage first whiteboard " + mWhiteBoardAgenda);
						mCanvasFragment.changeImage(R.drawable.whiteboard,
								mWhiteBoardAgenda);
						if (mWhiteBoardAgenda != null) {
							mMvManager.getAgendaImageDrawData(mWhiteBoardAgenda);
						}
					}

					// Whiteboard agendas fetch drawing data; other agendas fetch image data
					// instead.
					if (mCurrentAgenda.getAgenda().equals(mWhiteBoardAgenda)) {
						logD("setAgendaImage whiteboard ");
						mCanvasFragment.changeImage(R.drawable.whiteboard,
								mCurrentAgenda.getAgenda());
						mMvManager.getAgendaImageDrawData(mCurrentAgenda.getAgenda());
					} else {
						logD("setAgendaImage : " + mCurrentAgenda.getAgenda());
						mMvManager.getImageData(mCurrentAgenda.getAgenda());
					}

					// Recording the drawn agenda stops repeated requests until mCurrentAgenda is
					// replaced.
					mDrawCompleteAgenda = mCurrentAgenda;
				}
			}
		}
	}


	private void confOpen() {
		logD("confOpen request");

		MvLibOpenParam mvLibOpenParam = new MvLibOpenParam();

		mvLibOpenParam.mCaptureWidth = 640;
		mvLibOpenParam.mCaptureHeight = 480;
		mvLibOpenParam.mFrameRate = 10;
		mvLibOpenParam.mLocalViewParent = mLocalVideoView;

		if (!"65535".equals(mReqConfParam.getGroupcode())) {
			mvLibOpenParam.mPasswd = "";
		} else {
			mvLibOpenParam.mPasswd = mReqConfParam.getConfpwd();
		}

		mvLibOpenParam.mPasswd = mReqConfParam.getConfpwd();
		mvLibOpenParam.mPeerViewParent = mRemoteVideoView;
		mvLibOpenParam.mRoomPasswd = mReqConfParam.getConfpwd();
		mvLibOpenParam.mCpsAddress = mReqConfParam.getCpsip();
		// A non-numeric CPS port throws NumberFormatException before confOpen is reached.
		mvLibOpenParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());

		mvLibOpenParam.mConfCode = mReqConfParam.getConfcode();

		mvLibOpenParam.mMediaViewParent = mMediaView;
		
		// Non-mixing mode shows local and peer views full screen with a 1px padding; otherwise the
		// mixer layout is set.
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
		{
			mvLibOpenParam.mPreviewFullScreen = true;
			mvLibOpenParam.mPeerViewFullScreen = true;
			mLocalVideoView.setPadding(1, 1, 1, 1);
		}
		else
		{
			mvLibOpenParam.mVideoMixerParam.mLayoutParam = 6;
			mvLibOpenParam.mVideoMixerParam.mLayoutType = 0;
			mvLibOpenParam.mVideoMixerParam.mSizeType = "VGAM";
		}
		
		mvLibOpenParam.mVideoMixerParam.mLayoutType = 0;

		try {
			// Bytes come from the platform default charset and are decoded as UTF-8. Java always
			// supports UTF-8.
			mvLibOpenParam.mTitle = new String(mReqConfParam.getConftitle()
					.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		mvLibOpenParam.mUserID = mReqConfParam.getUserid();

		mvLibOpenParam.mUseVoiceCallMode = true;
		mvLibOpenParam.mUseEchoCancel = false;
		mvLibOpenParam.mPauseStartAudio = true;

		mMvManager.confOpen(mvLibOpenParam);

	}

	private void confJoin(int param_roomIndex) {
		logD("confJoin request : " + param_roomIndex);

		MvLibJoinParam mvLibJoinParam = new MvLibJoinParam();
		mvLibJoinParam.mCaptureWidth = 640;
		mvLibJoinParam.mCaptureHeight = 480;
		mvLibJoinParam.mFrameRate = 10;
		mvLibJoinParam.mLocalViewParent = mLocalVideoView;

		// The conference password is sent only for group code "65535"; any other group joins with
		// an empty one.
		if(!"65535".equals(mReqConfParam.getGroupcode()))
		{
			mvLibJoinParam.mPasswd = "";
		}
		else
		{
			mvLibJoinParam.mPasswd = mReqConfParam.getConfpwd();
		}
		
		mvLibJoinParam.mPeerViewParent = mRemoteVideoView;
		mvLibJoinParam.mRoomIndex = param_roomIndex;
		mvLibJoinParam.mCpsAddress = mReqConfParam.getCpsip();
		mvLibJoinParam.mCpsPort = Integer.parseInt(mReqConfParam.getCpsport());

		mvLibJoinParam.mUserID = mReqConfParam.getUserid();

		mvLibJoinParam.mMediaViewParent = mMediaView;
		
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
		{
			mvLibJoinParam.mPreviewFullScreen = true;
			mvLibJoinParam.mPeerViewFullScreen = true;
			mLocalVideoView.setPadding(1, 1, 1, 1);
		}
		else
		{
			mvLibJoinParam.mVideoMixerParam.mLayoutParam = 6;
			mvLibJoinParam.mVideoMixerParam.mLayoutType = 0;
			mvLibJoinParam.mVideoMixerParam.mSizeType = "VGAM";
		}
		
		mvLibJoinParam.mVideoMixerParam.mFrameRate = 0;

		mvLibJoinParam.mUseVoiceCallMode = true;
		mvLibJoinParam.mUseEchoCancel = false;
		mvLibJoinParam.mPauseStartAudio = true;

		mMvManager.confJoin(mvLibJoinParam);
	}


	private void createReconnectDialog() {
		mReconnectDialog = new ReconnectDialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
	}

}
