package com.valbetro.mvm.activity;

import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.WebShareFragment;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.setting.Setting;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConferenceRoomActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener {

	/**
	 * ScreenWidth
	 */
	private int mScreenWidth;

	/**
	 * ScreenHeight
	 */
	private int mScreenHeight;

	/**
	 * RightLayer Width (Tablet)
	 */
	private int mRightViewWidth;

	/**
	 * View Mode
	 */
	private int mMode = -1;

	/**
	 * Show local/remote video check box
	 */
	private CheckBox mVideoToggleBtn;

	/**
	 * Overlay Local/Remote Video View
	 */
	private RelativeLayout mLocalVideoView, mRemoteVideoView;

	/**
	 * StatusBarView
	 */
	private StatusBarLayer mStatusBarLayer;

	/**
	 * RightLayer (Tablet)
	 */
	private LinearLayout mRightLayer;

	/**
	 * CanvasFragment
	 */
	private CanvasFragmenet mCanvasFragment;
	private ViewGroup mCanvasLayer;

	/**
	 * WebShareFragment and Layer
	 */
	private WebShareFragment mWebShareFragment;
	private ViewGroup mWebShareLayer;
	private RelativeLayout mMediaLayout;

	/**
	 * MVManager
	 */
	private MvLibManager mMvManager;

	/**
	 * 회의 Menu Layer
	 */
	private ViewGroup mConfMenuLayer;

	/**
	 * Conference Parameter
	 */
	private ReqConfWebParam mReqConfParam;

	/**
	 * Setting 객체.
	 */
	private Setting mSetting;

	/**
	 * FlowControl 관련 UI
	 */
	private FrameLayout mVideoLayer;
	private View mToastLayout;
	private TextView mToastText;
	private Toast mFlowControlToast = null;
	private ImageView mFlowControlAntennaIV;

	/**
	 * Receive FlowInfo
	 */
	private int mReceiveState;

	/**
	 * Transmit FlowInfo
	 */
	private int mTransmitState;

	/**
	 * UserIndex별 FlowControl 정보
	 */
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;

	/**
	 * CountDown Timer
	 */
	private CountDownTimer mToastCountDownTimer;

	private int mReceiveToastRemainTime;

	private boolean mIsTransmitToastOn;

	private ConfUserListAdapter mConfUserListAdapter;

	private String mCurrentRemoteUserID;

	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();

	private boolean mOnPause = false;

	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();

	private boolean mScreenShareStart = false;

	private boolean mSetShowUserVideo = false;

	/**
	 * Notify StatusBar change
	 */
	private void notifyStatusBarChange() throws Exception {
		if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			Log.d("mvm", "modeSwitch mUnitCount : : " + mUnitCount);
			// When mUnitCount is -1, the status bar is not updated at all.
			if (mUnitCount != -1) {
				mStatusBarLayer.setRtpManager(mMvManager.getRtpManager());
				if (mRemoteVideoView.getParent() != null) {
                    // The exact class is compared, so a parent that subclasses either layout
                    // matches neither branch and the status bar keeps its own params.
                    if (mRemoteVideoView.getParent().getClass().equals(LinearLayout.class)) {
                        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mRemoteVideoView
                                .getLayoutParams();
                        mStatusBarLayer.setLayoutParams(llp);
                    } else if (mRemoteVideoView.getParent().getClass().equals(FrameLayout.class)) {
                        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mRemoteVideoView
                                .getLayoutParams();
                        mStatusBarLayer.copyAndSetLayoutParams(flp);
                    }
					mStatusBarLayer.setPadding(mRemoteVideoView.getPaddingLeft(),
							mRemoteVideoView.getPaddingTop(),
							mRemoteVideoView.getPaddingRight(),
							mRemoteVideoView.getPaddingBottom());
					// The bar is hidden until the posted runnable revalidates it against the mixer
					// size. It becomes visible again there only on a phone in mode 0.
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								mStatusBarLayer.revalidate(mMvManager.getRtpManager()
										.getVideoMixerSize());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (isTablet()) {
								setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());
							} else {
								if (mMode == 0) {
									mStatusBarLayer.setVisibility(View.VISIBLE);
								}
							}
							
							if(!isTablet()) {
								int orientation = ConferenceRoomActivity.this.getWindowManager().getDefaultDisplay().getRotation();
								// Names are hidden above 36 units at rotations 0 and 180, and
								// above 49 units at rotations 90 and 270.
								if(mUnitCount > 36 && (orientation == 0 || orientation == 2)){
									mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);
								} else if(mUnitCount > 49 && (orientation == 1 || orientation == 3)){
									mStatusBarLayer.setNameViewVisibility(View.INVISIBLE);
								} else {
									mStatusBarLayer.updateNameViewVisibility();
								}
							}
						}
					});
				}
			}
		} else {
			DisplayMetrics dm = ConferenceRoomActivity.this.getResources()
					.getDisplayMetrics();
			if (isTablet()) {
				// The view bounds are read 500 ms after this call, not at the moment it is made.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						Rect videopaneViewRect = new Rect(mVideoLayer.getLeft(),
								mVideoLayer.getTop(), mVideoLayer.getRight(),
								mVideoLayer.getBottom());
						Rect localviewViewRect = new Rect(
								mLocalVideoView.getLeft(), mLocalVideoView.getTop(),
								mLocalVideoView.getRight(),
								mLocalVideoView.getBottom());
						Rect remoateviewViewRect = new Rect(mRemoteVideoView.getLeft(),
								mRemoteVideoView.getTop(), mRemoteVideoView.getRight(),
								mRemoteVideoView.getBottom());
						if (mMode == 0) {
							if (MvConstants.DEPLOY_IS_PIP_MODE) {
								// For example, with the remote right edge at 1000 and the local
								// right edge at 300, left is 690 and right is 690 + 300 = 990. Top
								// and bottom are set the same way.
								localviewViewRect.left = mRemoteVideoView.getRight()
										- mLocalVideoView.getRight() - 10;
								localviewViewRect.top = mRemoteVideoView.getBottom()
										- mLocalVideoView.getBottom() - 10;
								localviewViewRect.right = localviewViewRect.left
										+ localviewViewRect.right;
								localviewViewRect.bottom = localviewViewRect.top
										+ localviewViewRect.bottom;
							} else {
								// Outside PIP mode, the local rect starts at the remote view's
								// right edge and shares its top.
								localviewViewRect.left = mRemoteVideoView.getLeft()
										+ mRemoteVideoView.getWidth();
								localviewViewRect.top = mRemoteVideoView.getTop();
								localviewViewRect.right = localviewViewRect.left
										+ localviewViewRect.right;
								localviewViewRect.bottom = localviewViewRect.top
										+ localviewViewRect.bottom;
							}
						}
						Log.d("mvm", "modeSwitch::: " + videopaneViewRect.toString()
								+ " " + localviewViewRect.toString());
						mStatusBarLayer.initPIPLayoutParams(videopaneViewRect,
								localviewViewRect, remoateviewViewRect,
								(int) (0.0F * dm.density),
								mMode == 0);
						setVideoToggleBtnMargin(mVideoToggleBtn.isChecked());

						ConferenceUser tempCu = getConferenceUserByUserID(mReqConfParam
								.getUserid());
						mStatusBarLayer.setLocalConferenceUser(tempCu);
		                    
						if(mStatusBarLayer != null){
		                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE){
		                    	// The camera counts as stopped only when the camera status is 2.
		                    	boolean cameraFlag = (mSetting.getCameraStatus() == 2) ? true
		                    			: false;
		                    	mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), cameraFlag);
		                    }
		                }
					}
				}, 500);
			} else {
				if (mMode == 0) {
					// The height excludes the system status bar. The margin is 20 dp in pixels, so
					// 40 px at density 2.
					mStatusBarLayer.initPIPLayoutParams_P(getWindowManager()
							.getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight()
									- MVUtil.getStatusBarHeight(),
							(int) (20.0F * dm.density));
					ConferenceUser tempCu = getConferenceUserByUserID(mReqConfParam
							.getUserid());
					mStatusBarLayer.setLocalConferenceUser(tempCu);
					mStatusBarLayer.setVisibility(View.VISIBLE);
					
					if(mStatusBarLayer != null){
	                    if(MvConstants.DEPLOY_IS_NON_MIXING_MODE){
	                    	boolean cameraFlag = (mSetting.getCameraStatus() == 2) ? true
	                    			: false;
	                    	mStatusBarLayer.setVideoStopByUserId(mReqConfParam.getUserid(), cameraFlag);
	                    }
	                }
				}
			}
		}
	}

	private int mUnitCount;

	private void setStatusBarForPIPMode(ConferenceUser cu, boolean select) {
		mStatusBarLayer.changeRemoteUserStatus(cu, select);
		Integer userIndex = cu.getUserIndex();
		// The flow map is keyed by a boxed Integer, while the user SparseArray takes an int. A
		// user with no flow info is shown with flow control off and video not stopped.
		FlowInfo getFlowInfo = mFlowInfoMapByUserIndex.get(userIndex);
		if (getFlowInfo != null)
			mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get((int) userIndex), getFlowInfo
					.getShowFlowControl(), getFlowInfo.isVideoStop());
		else
			mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get((int) userIndex), false,
					false);
	}

	private ConferenceUser mShowingUser = null;

	private ConferenceUser mShowingNonMixingUser = null;

	private int mShowUserVideoWidth = 0;

	private int mShowUserVideoHeight = 0;

	/**
	 * The shown user's video is fitted to the screen area inside the bar padding, anchored at 0,0.
	 * For example, a 1000x500 area and a 640x480 video give rates of 0.64 and 0.96, so the height
	 * limits the fit and the rect is 666x500.
	 */
	private void setIndividualVideo() {
		if (mShowingUser != null && mMode == 0) {
			int pointWidth = getWindowManager().getDefaultDisplay().getWidth()
					- mStatusBarLayer.getPaddingLeft()
					- mStatusBarLayer.getPaddingRight();
			int pointHeight = getWindowManager().getDefaultDisplay()
					.getHeight()
					- MVUtil.getStatusBarHeight()
					- mStatusBarLayer.getPaddingTop()
					- mStatusBarLayer.getPaddingBottom();
			double widthRate = (double) mShowUserVideoWidth / (double) pointWidth;
			double heightRate = (double) mShowUserVideoHeight
					/ (double) pointHeight;
			Rect showRect = new Rect();
			if (widthRate > heightRate) {
				showRect.left = 0;
				showRect.right = pointWidth;
				int widthDPtoPX = (int) (mShowUserVideoHeight / widthRate);
				showRect.top = 0;
				showRect.bottom = widthDPtoPX;

			} else {
				showRect.top = 0;
				showRect.bottom = pointHeight;
				int heightDPtoPX = (int) (mShowUserVideoWidth / heightRate);
				showRect.left = 0;
				showRect.right = heightDPtoPX;
			}
			mStatusBarLayer.setShowUserVideo(mShowingUser, showRect);

		}
	}

	@Override
	public void finish() {
		// The status bar is cleared before the activity finishes.
		mStatusBarLayer.clearAll();
		super.finish();
	}

	@Override
	public void onOrientationChange(int orientation) {
		if (mMvManager.getRtpManager() != null) {
			// Mode 0 refreshes itself, modes 2 and 4 refresh as mode 1, and other modes get no
			// video refresh.
			if (mMode == 0) {
				refreshVideo(mMode);
			} else if (mMode == 2 || mMode == 4) {
				refreshVideo(1);
			}
			mHandler.post(new Runnable() {
				public void run() {
					// The canvas layer is reset to fill its parent in a posted runnable before it
					// is redrawn.
					ViewGroup.LayoutParams p = mCanvasLayer.getLayoutParams();
					p.width = ViewGroup.LayoutParams.MATCH_PARENT;
					p.height = ViewGroup.LayoutParams.MATCH_PARENT;
					mCanvasLayer.setLayoutParams(p);
					mCanvasFragment.reDraw();
				}
			});
			if (!isTablet()) {
				// On phones the bar is either refitted to the shown user's video, or hidden and
				// rebuilt in a later post.
				if (mSetShowUserVideo) {
					setIndividualVideo();
				} else {
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					mHandler.post(new Runnable() {
						public void run() {
							try {
								notifyStatusBarChange();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * View Mode에 맞게 화면 비율을 맞춘다.
	 *
	 * @param viewMode
	 */
	private void keepRatioContentView(int viewMode) {
		// Mode 1 is document, modes 2 and 4 are media, and mode 5 is web. Any other mode changes
		// nothing.
		if (viewMode == 1) {
			keepRatioDocView();
		} else if (viewMode == 2 || viewMode == 4) {
			keepRatioMediaView();
		} else if (viewMode == 5) {
			keepRatioWebView();
		}
	}

	private void keepRatioDocView() {
		int rightViewWidth = 0;
		if (isTablet()) {
			if (mRightLayer.getVisibility() == View.VISIBLE) {
				rightViewWidth = mRightViewWidth;
			} else {
				rightViewWidth = 0;
			}
			// In non-mixing mode with no remote user chosen, the remote view keeps its space as
			// INVISIBLE. Otherwise it follows the right layer.
			if (mCurrentRemoteUserID == null && MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				mRemoteVideoView.setVisibility(View.INVISIBLE);
			} else {
				mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCanvasLayer.getLayoutParams();
		// Both margins are zeroed first, so the canvas is given the full screen height.
		lp.topMargin = 0;
		lp.bottomMargin = 0;
		int margin = lp.bottomMargin + lp.topMargin;
		mCanvasFragment.resizeCanvas(mScreenWidth - rightViewWidth, mScreenHeight - margin);
	}

	private void keepRatioMediaView() {
		if (isTablet()) {
			int rightViewWidth = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(mScreenWidth - rightViewWidth, lp.height);
			// The top margin is 75 dp, so 150 px at density 2. The bottom margin uses the menu
			// height at this moment, which is 0 before layout.
			float dp = 75.0F * getResources().getDisplayMetrics().density;
			p.topMargin = (int) dp;
			p.bottomMargin = mConfMenuLayer.getHeight();
			mMediaLayout.setLayoutParams(p);
			mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
	}

	private void keepRatioWebView() {
		if (isTablet()) {
			int rightViewWidth = mRightLayer.getVisibility() == View.VISIBLE ? mRightViewWidth : 0;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mWebShareLayer.getLayoutParams();
			mWebShareFragment.resize(mScreenWidth - rightViewWidth, lp.height);
			mRemoteVideoView.setVisibility(mRightLayer.getVisibility() != View.VISIBLE ? View.GONE
					: View.VISIBLE);
		}
	}

	/**
	 * 장애발생시 Toast를 보여준다.
	 *
	 * @param msg 표시할 메시지
	 * @param displayTime 표시 시간(초)
	 * @param type Toast 종류
	 */
	private void showFlowControlToast(final String msg, final int displayTime, int type) {
		// No toast or timer is created while the activity is paused.
		if (!mOnPause) {
			mToastText.setText(msg);
			// A new Toast is built on each call, but every one of them reuses the single
			// mToastLayout view and mToastText.
			mFlowControlToast = new Toast(getApplicationContext());
			mFlowControlToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources()
							.getDisplayMetrics()));
			mFlowControlToast.setDuration(Toast.LENGTH_SHORT);
			mFlowControlToast.setView(mToastLayout);
			final int showType = type;
			// displayTime is in seconds and the timer ticks once a second, so a displayTime of 3
			// gives 3000 ms and about three ticks. Each tick shows the toast again, which keeps a
			// LENGTH_SHORT toast on screen for the whole countdown.
			mToastCountDownTimer = new CountDownTimer(displayTime * 1000, 1000) {
				public void onTick(long millisUntilFinished) {
					switch (showType) {
					// Type 100 shows the combined message while mIsTransmitToastOn is set. Each
					// tick uses up one second of mReceiveToastRemainTime, which type 200 ticks
					// read.
					case 100:
						if (mIsTransmitToastOn) {
							mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
						} else {
							mToastText.setText(msg);
						}
						mReceiveToastRemainTime--;
						break;

					case 200:
						// While the type 100 countdown still has time left, type 200 shows the
						// combined message. Once that time runs below 0, the receive state is
						// reset to 0 and only this message is shown.
						if (mReceiveToastRemainTime >= 0) {
							mToastText.setText(R.string.msg_conf_flowcontrol_bad_all);
							mReceiveToastRemainTime--;
						} else {
							mReceiveState = 0;
							setFlowControlAntennaIV();
							mToastText.setText(msg);
						}
					}
					mFlowControlToast.show();
				}

				public void onFinish() {
					mFlowControlToast.cancel();
					switch (showType) {
					case 100:
						// -1 marks the type 100 countdown as finished, so a chained type 200 toast
						// goes straight to the transmit-only branch.
						mReceiveToastRemainTime = -1;
						break;
					}
					mReceiveState = 0;
					setFlowControlAntennaIV();
					// After any toast ends, a transmit toast follows only for transmit states 2
					// and 3. It uses the same displayTime, and other states end the chain here.
					if (mIsTransmitToastOn) {
						if (mTransmitState == 2) {
							showFlowControlToast(
									getString(R.string.msg_conf_flowcontrol_bad_transmit),
									displayTime, 200);
						} else if (mTransmitState == 3) {
							showFlowControlToast(
									getString(R.string.msg_conf_flowcontrol_worst_transmit),
									displayTime, 200);
						}
					}
				}
			};
			mFlowControlToast.show();
			mToastCountDownTimer.start();
		}
	}

	/**
	 * UI에 Antenna Image를 설정함
	 */
	public void setFlowControlAntennaIV() {
		// The icon is chosen from the receive state (0 or not 0) and the transmit state. Transmit
		// states 0 and 1 share an icon, and a value outside 0..3 leaves the current background
		// unchanged.
		if (mReceiveState == 0) {
			switch (mTransmitState) {
			case 0:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network00);
				break;
			case 1:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network00);
				break;
			case 2:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network01);
				break;
			case 3:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network02);
				break;
			}
		} else {
			switch (mTransmitState) {
			case 0:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network03);
				break;
			case 1:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network03);
				break;
			case 2:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network04);
				break;
			case 3:
				mFlowControlAntennaIV
						.setBackgroundResource(R.drawable.ico_network05);
				break;
			}
		}
	}

	/**
	 * Non-mixing 모드에서 선택한 사용자의 영상으로 바꾼다.
	 *
	 * @param position
	 */
	private void changeNonMixingScreen(int position) {
		ConferenceUser tempCu = mConfUserListAdapter.getItem(position);
		if (tempCu != null) {
			// During screen share, re-selecting the shown user does nothing, and choosing another
			// user while one is shown is refused with a toast.
			if (mScreenShareStart) {
				if (mShowingNonMixingUser == tempCu) {
					return;
				} else {
					if (mShowingNonMixingUser != null) {
						showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
						return;
					}
				}
			}

			final ConferenceUser cu = mConfUserListAdapter.getItem(position);
            if(cu == null){
                logW("ConferenceUser is null");
                return;
            }
			// The local user's own video cannot be selected.
			if (mReqConfParam.getUserid().equals(cu.getUserID())) {
				showBaseToast(getString(R.string.msg_select_my_video));
				return;
			}
			mMvManager.setVideoChannelSelect(cu.getChannel());
			// With a user already shown, the status bar is updated at once. Otherwise the update
			// is posted to the handler.
			if (mShowingNonMixingUser != null) {
				setStatusBarForPIPMode(cu, true);
				if (mShowingNonMixingUser.getUserID() == mConfUserList.get(
						position).getUserID()) {
					return;
				}
				mShowingNonMixingUser.setSelected(2);
			} else {
				mHandler.post(new Runnable() {
					public void run() {
						setStatusBarForPIPMode(cu, true);
					}
				});
			}
			// The video is refreshed before the new user is stored and marked, and the list is
			// redrawn last.
			refreshVideo(0);
			mShowingNonMixingUser = cu;
			mShowingNonMixingUser.setSelected(1);
			mConfUserListAdapter.notifyDataSetChanged();
		}
	}

}
