package com.valbetro.mvm.activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.widget.StatusBarLayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.telbelio.RtpManager;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private MvLibManager mMvManager;
	private boolean mIsStatusBarAdded = false;
	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();
	private int mScreenWidth;
	private int mScreenHeight;
	private FrameLayout mVideoLayer;
	private LinearLayout mVideoLayoutPhone;
	private StatusBarLayer mStatusBarLayer;
	private ViewGroup mConfTopLayer;
	private ViewGroup mConfMenuLayer;
	private LinearLayout mRightLayer;
	private Thread mVideoRotateThread;
	private ConfLayoutDialog mConfLayoutDialog;
	private boolean mOnPause = false;
	private boolean mIsFinished = false;
	private Animation mRightLayerToggleOnAnim;
	private Animation mRightLayerToggleOffAnim;
	private Animation mUserListToggleOnAnim;
	private Animation mUserListToggleOffAnim;
	private Animation mTopMenuToggleOnAnim;
	private Animation mTopMenuToggleOffAnim;
	private Animation mBottomMenuToggleOnAnim;
	private Animation mBottomMenuToggleOffAnim;
	private Animation mUserListBtnShowAnim;
	private Animation mUserListBtnHideAnim;
	private Animation mDrawToolUpAnim;
	private Animation mDrawToolDownAnim;
	private Animation mRightPresiderHideAnim;
	private Animation mRightPresiderShowAnim;
	private ConfUserListAdapter mConfUserListAdapter;
	private Spinner mUserListAlignType;
	private int mLayoutType;
	private int mMode = -1;
	private CheckBox mMicBtn;
	private ToggleButton mBtnChat;
	private ImageButton mBtnUserList;
	private ImageButton mConfigBtn;
	private ImageButton mLayoutBtn;
	private CheckBox mVideoToggleBtn;
	private boolean mIsShowToggleVideo = false;
	private FrameLayout mRootLayout;
	Bitmap mDragBitmap;
	private Handler mMixerHandler = new Handler();
	private List<VideoPosition> mVideoPositionList = new ArrayList<VideoPosition>();
	boolean mIsCaptureImageDrag = false;

	private void captureUserImage(final ConferenceUser user) {
		// Buffer layout: little-endian width, height and data length, followed by the NV21 frame
		byte[] buffer = mMvManager.getRtpManager().getMixerUnitDataFromCH(user.getChannel());
		if (buffer == null || buffer.length < 12) {
			return;
		}
		// Each header field is a 32-bit little-endian int. Only the top byte is left unmasked, so
		// it carries the sign. Bytes 80 02 00 00 give 0x280 = 640.
		int width = (buffer[3] << 24) + ((buffer[2] & 0xFF) << 16) + ((buffer[1] & 0xFF) << 8) + ((buffer[0] & 0xFF));
		int height = (buffer[7] << 24) + ((buffer[6] & 0xFF) << 16) + ((buffer[5] & 0xFF) << 8) + ((buffer[4] & 0xFF));
		int bufSize = (buffer[11] << 24) + ((buffer[10] & 0xFF) << 16) + ((buffer[9] & 0xFF) << 8) + ((buffer[8] & 0xFF));
		// Drop any frame whose header disagrees with its payload. The multiply is done in long so
		// large sizes can't overflow. An NV21 frame needs width * height * 3 / 2 bytes, e.g.
		// 640x480 needs 460800.
		if (width <= 0 || height <= 0 || bufSize < 0 || bufSize > buffer.length - 12
				|| (long) width * height * 3 / 2 > bufSize) {
			return;
		}
		// Set only once the frame has passed the checks, so a rejected buffer never starts a drag.
		mIsCaptureImageDrag = true;
		// Copy exactly bufSize bytes after the 12-byte header. Any trailing bytes in the buffer
		// are ignored.
		byte[] yuvBuffer = new byte[bufSize];
		System.arraycopy(buffer, 12, yuvBuffer, 0, bufSize);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		YuvImage yuv = new YuvImage(yuvBuffer, ImageFormat.NV21, width, height, null);
		// Quality 50 over the full frame. The JPEG round trip is the only route here from NV21 to
		// a Bitmap.
		yuv.compressToJpeg(new Rect(0, 0, width, height), 50, out);
		byte[] imageBytes = out.toByteArray();
		final Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		// mVideoPositionList is indexed by channel number, so it must hold an entry for every
		// channel a user can have.
		VideoPosition vp = mVideoPositionList.get(user.getChannel());
		final ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int) vp.getWidth(), (int) vp.getHeight());
		p.leftMargin = (int) vp.getLeft();
		p.topMargin = (int) vp.getTop();
		imageView.setLayoutParams(p);
		// Half-transparent overlay placed exactly over the user's video tile.
		imageView.setAlpha(0.5f);
		imageView.setBackground(new BitmapDrawable(getResources(), image));
		mDragBitmap = image;
		mRootLayout.addView(imageView);
		// The drag starts 100 ms later so the overlay has been added and laid out before it is
		// used as the drag shadow.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ClipData.Item item = new ClipData.Item((user.getUserID()));
				String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
				ClipData dragData = new ClipData((user.getUserID() + ""), clipDescription, item);
				MvDragShadowBuilder myShadow = new MvDragShadowBuilder(imageView);
				imageView.startDrag(dragData, myShadow, user.getUserID(), 0);
				// The overlay is taken down as soon as the drag has started. The drag shadow is
				// drawn from it when the drag starts.
				mRootLayout.removeView(imageView);
			}
		}, 100l);

	}

	/**
	 * Sort by the spinner choice, then move the presider to the front. Collections.sort is stable,
	 * so ties keep their earlier order.
	 */
	private void alignUserList() {
		int alignType = mUserListAlignType.getSelectedItemPosition();
		switch (alignType) {
		case 0: // Join Time
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return lhs.getJoinTime().compareTo(rhs.getJoinTime());
				}
			});
			break;
		case 1: // User Name a-z
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return lhs.getUserName().compareTo(rhs.getUserName());
				}
			});
			break;
		case 2: // User Name z-a
			Collections.sort(mConfUserList, new Comparator<ConferenceUser>() {
				@Override
				public int compare(ConferenceUser lhs, ConferenceUser rhs) {
					return rhs.getUserName().compareTo(lhs.getUserName());
				}
			});
			break;
		default:
			break;
		}

		// If no user is presider, position stays 0 and the first user is simply put back in front.
		int position = 0;
		if (mConfUserList.size() != 0) {
			for (int i = 0; i < mConfUserList.size(); i++) {
				ConferenceUser cu = mConfUserList.get(i);
				if (cu.isPresider()) {
					position = i;
					break;
				}
			}
			ConferenceUser presider = mConfUserList.get(position);
			mConfUserList.remove(presider);
			mConfUserList.add(0, presider);
			mConfUserListAdapter.notifyDataSetChanged();
		}
	}

	private void setTopMenuVisible(int visibility) {
		// Acts only on a real change, so repeated calls don't restart the slide animation.
		if (mConfTopLayer != null && mConfTopLayer.getVisibility() != visibility) {
			mConfTopLayer.setVisibility(visibility);
			if (mTopMenuToggleOnAnim != null && mTopMenuToggleOffAnim != null) {
				if (visibility == View.VISIBLE) {
					mConfTopLayer.startAnimation(mTopMenuToggleOnAnim);
				} else {
					mConfTopLayer.startAnimation(mTopMenuToggleOffAnim);
				}
			}
		}
	}

	private void setMenuVisible(int visibility) {
		if (mConfMenuLayer != null && mConfMenuLayer.getVisibility() != visibility) {
			// While chat is on, the bottom menu keeps its current state. The side buttons below
			// still animate.
			boolean isChat = mBtnChat.isChecked();
			if (!isChat) {
				mConfMenuLayer.setVisibility(visibility);
			}
			if (mBottomMenuToggleOnAnim != null && mBottomMenuToggleOffAnim != null) {
				Animation animation;
				if (visibility == View.VISIBLE) {
					if (!isChat)
						mConfMenuLayer.startAnimation(mBottomMenuToggleOnAnim);
					if (mUserListBtnShowAnim != null && mBtnUserList.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnShowAnim;
						mBtnUserList.startAnimation(animation);
					}
					if (mMicBtn != null && mMicBtn.getVisibility() == View.VISIBLE) {
						// The mic button shares the user-list button's slide animations.
						animation = mUserListBtnShowAnim;
						mMicBtn.startAnimation(animation);
					}
					if (mConfigBtn != null && mConfigBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderShowAnim;
						mConfigBtn.startAnimation(animation);
					}
					if (mLayoutBtn != null && mLayoutBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderShowAnim;
						mLayoutBtn.startAnimation(animation);
					}
				} else {
					if (!isChat)
						mConfMenuLayer.startAnimation(mBottomMenuToggleOffAnim);
					if (mUserListBtnHideAnim != null && mBtnUserList.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnHideAnim;
						mBtnUserList.startAnimation(animation);
					}
					if (mMicBtn != null && mMicBtn.getVisibility() == View.VISIBLE) {
						animation = mUserListBtnHideAnim;
						mMicBtn.startAnimation(animation);
					}
					if (mConfigBtn != null && mConfigBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderHideAnim;
						mConfigBtn.startAnimation(animation);
					}
					if (mLayoutBtn != null && mLayoutBtn.getVisibility() == View.VISIBLE) {
						animation = mRightPresiderHideAnim;
						mLayoutBtn.startAnimation(animation);
					}
				}
			}
		}
	}

	private void setRightAreaVisibility(int visibility) {
		if (isTablet() && mRightLayer != null && mRightLayer.getVisibility() != visibility) {
			mRightLayer.setVisibility(visibility);
			// In mode 0 the toggle button and status bar are left as they are. The content is
			// still re-fit below.
			if (mMode != 0) {
				if (mRightLayerToggleOnAnim == null || mRightLayerToggleOffAnim == null)
					return;
				if (visibility == View.VISIBLE) {
					setVideoToggleBtnMargin(true);
					setVisibleVideoToggleBtn(View.VISIBLE);
					mStatusBarLayer.setVisibility(View.VISIBLE);
				} else {
					setVideoToggleBtnMargin(false);
					setVisibleVideoToggleBtn(View.VISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
				// Layout type 100 overrides the request and keeps the right area, toggle button
				// and status bar hidden even when VISIBLE was asked for.
				if (mLayoutType == 100) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mRightLayer.setVisibility(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
			}
			// Runs after every real visibility change, whatever the mode.
			keepRatioContentView(mMode);
		}
	}

	private void setAnimation() {
		if (isTablet()) {
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
			mRightLayerToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_visible);
			mRightLayerToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_invisible);
			// Video 0 is removed while the right layer slides in and is added back when the slide
			// ends.
			mRightLayerToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
					removeVideo(0);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mMode != 0) {
						setVisibleVideoToggleBtn(View.VISIBLE);
						setVideoToggleBtnMargin(true);
					}
					mStatusBarLayer.setVisibility(View.VISIBLE);
					addVideo(0);
				}
			});
			mRightLayerToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					setVisibleVideoToggleBtn(View.INVISIBLE);
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					if (mMode != 0) {
						setVisibleVideoToggleBtn(View.VISIBLE);
						setVideoToggleBtnMargin(false);
					}
				}
			});
		} else {
			mUserListToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
			mUserListToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);
		}
		mTopMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_visible);
		mTopMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_invisible);
		mBottomMenuToggleOnAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up_visible);
		mBottomMenuToggleOffAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down_invisible);
		mUserListBtnShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_visible);
		mUserListBtnHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left_invisible);
		mDrawToolUpAnim = AnimationUtils.loadAnimation(this, R.anim.translate_up);
		mDrawToolDownAnim = AnimationUtils.loadAnimation(this, R.anim.translate_down);
		mRightPresiderHideAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_invisible);
		mRightPresiderShowAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right_presider_btn_visible);

		// The open button can't be clicked while the list slides in, so it can't be re-triggered
		// mid-animation.
		mUserListToggleOnAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				final ImageButton showUserListBtn = (ImageButton) findViewById(R.id.conf_btn_userList);
				showUserListBtn.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				final ImageButton showUserListBtn = (ImageButton) findViewById(R.id.conf_btn_userList);
				showUserListBtn.setClickable(true);
			}
		});
		mUserListToggleOffAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				final Button hideUserListBtn = (Button) findViewById(R.id.conf_btn_closeUserList);
				hideUserListBtn.setClickable(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				final Button hideUserListBtn = (Button) findViewById(R.id.conf_btn_closeUserList);
				hideUserListBtn.setClickable(true);
				// The list layer is hidden and the sub layer shown only after the closing slide
				// has finished.
				hideUserListLayer();
				showSubLayer();
			}
		});
	}

	private void setVideoToggleBtnMargin(boolean checked) {
		if (isTablet()) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoToggleBtn.getLayoutParams();
			if (checked) {
				// 320 dp converted to pixels, e.g. 640 px at density 2.0.
				layoutParams.rightMargin = (int) (dm.density * 320);
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mStatusBarLayer.getLayoutParams();
				if (mMode != 0) {
					// Centers the status bar in that strip. With density 2.0 and a 200 px wide
					// bar: (640 - 200) / 2 = 220 px.
					flp.rightMargin = (int) ((dm.density * 320 - flp.width) / 2);
					flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				}
				mStatusBarLayer.setVisibility(View.VISIBLE);
			} else {
				layoutParams.rightMargin = 0;
				layoutParams.gravity = Gravity.RIGHT;
				if (mMode != 0) {
					// With the toggle unchecked the status bar shows only in mode 0.
					mStatusBarLayer.setVisibility(View.INVISIBLE);
				} else {
					mStatusBarLayer.setVisibility(View.VISIBLE);
				}
			}
			mIsShowToggleVideo = checked;
			mVideoToggleBtn.setLayoutParams(layoutParams);
		}
	}

	private void conferenceClose(boolean finish) {
		mIsFinished = true;
		// CODE_LOGIN 0 logs out. Any other value only hangs up the call.
		if (MvConstants.CODE_LOGIN == 0) {
			MvManagerSingleton.logout();
		} else {
			mMvManager.hangup();
		}
		// The flag keeps the status bar from being removed twice.
		if (mIsStatusBarAdded) {
			mVideoLayer.removeView(mStatusBarLayer);
			mIsStatusBarAdded = false;
		}
		if (finish) {
			// Pending mixer callbacks are dropped before finishing so none run on a closing
			// activity.
			mMixerHandler.removeCallbacksAndMessages(null);
			finish();
		}
	}

	void rotateMedia() {
		// Only modes 2 and 4 refresh the media on rotation.
		if (mMode == 2 || mMode == 4) {
			refreshVideo(1);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A tablet turning to landscape returns early. Screen size and RTP orientation are not
		// updated then.
		if (isTablet()) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
				return;
		}
		else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mConfLayoutDialog.isShowing())
					mConfLayoutDialog.setLandscapeMode();
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mConfLayoutDialog.isShowing())
					mConfLayoutDialog.setPortraitMode();
			}
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		setPhoneRtpOrientation();
	}

	/**
	 * Tablets only. Every second the RTP orientation is re-applied from the display rotation.
	 */
	private void startVideoRotateThread() {
		if (isTablet()) {
			mVideoRotateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Thread.currentThread().isInterrupted()) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							break;
						}
						// Skipped while paused. Errors are swallowed so one failure doesn't end
						// the loop.
						if (!mOnPause && mMvManager != null) {
							try {
								setPhoneRtpOrientation();
							} catch (Exception e) {
							}
						}
					}
				}
			});
			// Daemon, so this thread alone doesn't keep the process alive.
			mVideoRotateThread.setDaemon(true);
			mVideoRotateThread.start();
		}
	}

	/**
	 * Must follow startVideoRotateThread on a tablet. An interrupt during sleep ends the loop, and
	 * join waits for that exit.
	 */
	private void stopVideoRotateThread() {
		if (isTablet()) {
			mVideoRotateThread.interrupt();
			try {
				mVideoRotateThread.join();
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			mVideoRotateThread = null;
		}
	}

	/**
	 * Synchronized because both the rotate thread and onConfigurationChanged call it.
	 */
	private synchronized void setPhoneRtpOrientation() {
		int degrees = getWindowManager().getDefaultDisplay().getRotation();
		if (isTablet()) {
			// On tablets only rotations 0 and 180 change the RTP orientation. 90 and 270 leave it
			// as it was.
			switch (degrees) {
				case Surface.ROTATION_0:
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
					break;
				case Surface.ROTATION_180:
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
					break;
				default:
					break;
			}
		} else {
			try {
				// Phones stack videos vertically in portrait, at rotation 0 or 180, and side by
				// side in landscape.
				if (degrees == Surface.ROTATION_0 || degrees == Surface.ROTATION_180) {
					mVideoLayoutPhone.setOrientation(LinearLayout.VERTICAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationPortrait);
				} else if (degrees == Surface.ROTATION_90) {
					mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeRight);
				} else if (degrees == Surface.ROTATION_270) {
					mVideoLayoutPhone.setOrientation(LinearLayout.HORIZONTAL);
					this.mMvManager.getRtpManager().setOrientation(RtpManager.eOrientationType.eOrientationLandscapeLeft);
				}
				setPhoneOrientationLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Tile positions are recomputed 200 ms later, after the new layout has been applied. A new
		// post is made on every call, including each one from the rotate thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				calcEachUserVideoPosition(mLayoutType);
			}
		}, 200);
	}
}
