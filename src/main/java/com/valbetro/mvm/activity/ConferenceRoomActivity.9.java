package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.adapter.ConfUserListAdapter;
import com.valbetro.mvm.app.ConfConfigDialog;
import com.valbetro.mvm.app.ConfLayoutDialog;
import com.valbetro.mvm.fragment.CallInfoFragment;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.InviteFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.model.AuthInfo;
import com.valbetro.mvm.model.ConfConfig;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.FlowInfo;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.VideoPosition;
import com.valbetro.mvm.model.VideoSettingInfo;
import com.valbetro.mvm.widget.StatusBarLayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	private ImageButton mBtnUserList;  // 회의참여자 목록 버튼

	private EditText mChat;

	private ImageButton mConfigBtn;
	private ImageButton mLayoutBtn;
	private CheckBox mMicBtn;
	private View mChatLayer;
	private EditText mUserSearchBox;

	private ToggleButton mBtnSetting;
	private ToggleButton mBtnMore;
	private ToggleButton mBtnSettingStatusbar;  // 회의 설정 > 미디어 > 상태바 아이콘
	private ToggleButton mBtnCallInfo;
	private ToggleButton mBtnInvite;
	private ToggleButton mBtnChat;

	private ViewGroup mConfMenuLayer;
	private List<ConferenceUser> mConfUserList = new ArrayList<ConferenceUser>();
	private StatusBarLayer mStatusBarLayer;
	private ViewGroup mDeviceSettingLayer;  // 회의 설정 > 미디어
	private DeviceSettingFragment mDeviceSettingFragment;  // 회의 설정 > 미디어 설정

	private ViewGroup mConfTopLayer;
	private ViewGroup mCallStatusLayer;  // 회의정보
	private ViewGroup mOptionLayer;  // 상태바 아이콘 설정
	private View mUserListLayer;  // 회의참여자 목록 레이어
	private Animation mUserListToggleOnAnim, mUserListToggleOffAnim;  // 회의참여자 목록 Show/Hide 애니메이션

	private ViewGroup mCanvasLayer;

	private RelativeLayout mMediaLayout;
	private RelativeLayout mMediaView;
	private RelativeLayout mLocalVideoView;
	private RelativeLayout mRemoteVideoView;
	private LinearLayout mVideoLayoutPhone;
	private boolean mIsMediaMode;
	private boolean isCallBackViewMode;

	private MvLibManager mMvManager;
	private AuthInfo mAuthInfo;

	private boolean mIsPresider = false;
	private ConferenceUser mMyConfUser;
	private SparseArray<ConferenceUser> mConferenceUserMapByUserIndex = new SparseArray<ConferenceUser>();
	private ConfUserListAdapter mConfUserListAdapter;
	private HashMap<Integer, FlowInfo> mFlowInfoMapByUserIndex;
	private ReqConfWebParam mReqConfParam;

	private boolean mScreenShareStart = false;

	private int mMode = -1;
	private boolean mIsDoc = false;

	private boolean mIsShowMenu = false;
	private ViewGroup mInviteLayer;
	private InviteFragment mInviteFragment;
	private CallInfoFragment mCallInfoFragment;
	private ViewGroup mMenuMoreLayer;
	private MenuMoreFragment mMenuMoreFragment;
	private OptionFragment mOptionFragment;  // 회의 설정 > 상태바 아이콘
	private ConferenceUser mShowingNonMixingUser = null;
	private RadioButton mShowRemoteUser;
	private String mCurrentRemoteUserID;

	// 발표 설정 팝업
	private ConfConfigDialog mConfConfigDialog;
	// 레이아웃 설정 팝업
	private ConfLayoutDialog mConfLayoutDialog;
	private ConfConfig mConfConfig = new ConfConfig();
	private VideoSettingInfo mVideoSettingInfo = new VideoSettingInfo();

	// 영상 레이아웃 좌표 저장 객체
	private List<VideoPosition> mVideoPositionList = new ArrayList<VideoPosition>();

	// 회의 참여자 목록 드래그
	private int dragUserListPosition = -1;
	private ConferenceUser mDragUser;


	/**
	 * 회의참여자 목록 드래그 영상의 채널 변경
	 */
	private void changeChannelByDrag(float x, float y, boolean isUserListDrag) {
		// Only the presider can move channels. The first video position containing the point wins
		// and later overlapping positions are ignored. A drop outside every position does nothing.
		if (mIsPresider) {
			for (int i = 0; i < mVideoPositionList.size(); i++) {
				VideoPosition vp = mVideoPositionList.get(i);
				boolean isInside = MVUtil.isTouchInside(vp, x, y);

				if (isInside) {
					if (isUserListDrag) {
						// dragUserListPosition starts at -1 and must be a valid index into
						// mConfUserList when isUserListDrag is true. Otherwise mDragUser must be
						// non-null.
						mMvManager.sendChannelChange(mConfUserList.get(dragUserListPosition).getChannel(), vp.getChannel());
					} else {
						mMvManager.sendChannelChange(mDragUser.getChannel(), vp.getChannel());
					}
					return;
				}
			}
		}
	}

	/**
	 * 회의참여자 목록 Show
	 */
	void showUserListLayer() {
		mUserListLayer.setVisibility(View.VISIBLE);
		showSubLayer();
	}

	/**
	 * 회의참여자 목록 Hide
	 */
	void hideUserListLayer() {
		// 태블릿은 상단 버튼들을 다시 보이게 하기
		if (isTablet()) {
			mBtnUserList.setVisibility(View.VISIBLE);
			mMicBtn.setVisibility(View.VISIBLE);
			if (mIsPresider) {
				mConfigBtn.setVisibility(View.VISIBLE);

				if (!MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
					mLayoutBtn.setVisibility(View.VISIBLE);
				}
			}
		}

		if (mUserSearchBox.isFocused()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mUserListLayer.getWindowToken(), 0);
		}
		mUserListLayer.setVisibility(View.GONE);
	}

	/**
	 * 회의 참여자 목록에 단말 추가 시 <br>
	 * - 비혼합 모드에서 선택 상태 설정
	 *
	 * @param cu 추가될 단말 정보
	 */
	private void addConfUser(ConferenceUser cu) {
		// The selection state must be set before the adapter gets the entry. The own entry gets 0,
		// the remote user currently viewed gets 1 and is remembered as mShowingNonMixingUser, and
		// every other user gets 2.
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			if (cu.getUserID().equals(mReqConfParam.getUserid())) {
				cu.setSelected(0);
			} else if (mCurrentRemoteUserID != null && mCurrentRemoteUserID.equals(cu.getUserID())) {
				cu.setSelected(1);
				mShowingNonMixingUser = cu;
			} else {
				cu.setSelected(2);
			}
		}

		mConfUserListAdapter.add(cu);
	}

	/**
	 * 회의 참여자 목록에 단말 제거 시 <br>
	 * - 비혼합 모드에서 보고 있던 단말이면 상태바 정리
	 *
	 * @param cu 삭제될 단말 정보
	 */
	private void removeConfUser(ConferenceUser cu) {
		if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
			// Clean up the viewed-user state and the status bar before the adapter drops the
			// entry. Flow control is switched off only if flow info exists for that user index.
			if (mShowingNonMixingUser != null && mShowingNonMixingUser.equals(cu)) {
				mShowingNonMixingUser = null;
				mStatusBarLayer.changeRemoteUserStatus(cu, false);
				Integer userIndex = cu.getUserIndex();

				FlowInfo getFlowInfo = mFlowInfoMapByUserIndex.get(userIndex);
				if (getFlowInfo != null) {
					// The SparseArray needs an int key, while mFlowInfoMapByUserIndex takes the
					// boxed Integer.
					mStatusBarLayer.setFlowcontrolEnabledByCU(mConferenceUserMapByUserIndex.get(userIndex.intValue()), false, false);
				}
			}
		}
		mConfUserListAdapter.remove(cu);
	}

	/**
	 * 문서 모드 / 영상 모드 변경 (메뉴 갱신)
	 *
	 * @param isDoc 문서 모드로 변경하면 true
	 */
	private void modeChange(boolean isDoc) {
		mIsDoc = isDoc;
		View lastItem = mCanvasLayer;
		logD("change menu : doc / " + isDoc + " / " + !isCallBackViewMode + ", mMediaLayout.getChildCount() = " + mMediaLayout.getChildCount());
		if (mMediaLayout.getVisibility() == View.VISIBLE) { // 영상 공유
			mMediaLayout.setVisibility(View.INVISIBLE);
		}
		// When there are more than two children, mMediaView is detached so it is not left in the
		// layout after the mode change.
		if (mMediaLayout.getChildCount() > 2) {
			mMediaLayout.removeView(mMediaView);
		}

		// A pending view-mode callback is cancelled instead of sending a new view mode. The flag
		// is cleared so the cancel is sent only once.
		if (isCallBackViewMode) {
			sendViewModeCancel();
			isCallBackViewMode = false;
		} else if (mIsPresider) {
			sendViewMode();
		}

		if (isTablet()) {
			if (isDoc) {
				setTabletVideoUI(false);
			} else {
				setTabletVideoUI(true);
			}
		} else {
			// The phone layout expects three children. If the remote view was taken out, it is put
			// back first and the local view is stretched to full width.
			if (mVideoLayoutPhone.getChildCount() != 3) {
				mVideoLayoutPhone.addView(mRemoteVideoView, 0);

				mLocalVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
		}

		mIsMediaMode = false;

		showSubLayer();

		if (isDoc) {
			if (!isTablet()) {
				hideUserListLayer();
			}

			setTopMenuVisible(View.GONE);
			setAgendaImage();
		}

		// lastItem is the canvas layer. It is shown and focused in document mode and hidden in
		// video mode.
		if (lastItem != null) {
			if (isDoc) {
				lastItem.setVisibility(View.VISIBLE);

				lastItem.requestFocus();

			} else {
				lastItem.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 각종 Video View 클릭 시 표시목록을 on / off <br>
	 * - 클릭된 항목만 on 되고, 나머지는 모두 off
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton rb = (RadioButton) findViewById(checkedId);

		if (rb != null) {
			// 화면 공유 중에는 보고 있는 항목을 변경할 수 없다.
			if (mScreenShareStart) {
				// Re-checking the previous button below fires this listener again for
				// mShowRemoteUser. This early return ends that second call without re-selecting.
				if (mShowRemoteUser == rb) {
					return;
				}

				if (mShowRemoteUser != null) {
					mShowRemoteUser.setChecked(true);
					showConferenceToast(getString(R.string.msg_screenshare_selectShowUser));
					return;
				}
			}


			String key = getDynamicViewKey(checkedId);
			if (key == null) {
				logW("dynamic key 없음 : " + checkedId);
				return;
			}

			// Every "_confUser_" is removed from the view key, and the rest is used as the user
			// ID.
			key = key.replace("_confUser_", "");
			final ConferenceUser cu = getConferenceUserByUserID(key);

			if (cu == null) {
				logW("ConferenceUser is null : " + key);
				return;
			}

			// 내 화면을 Pip로 출력할 수 없다.
			if (mReqConfParam.getUserid().equals(cu.getUserID())) {
				if (mShowRemoteUser != null) {
					mShowRemoteUser.setChecked(true);  // 내 화면은 선택할 수 없으므로 이전 항목을 다시 체크
				}
				showBaseToast(getString(R.string.msg_select_my_video));
				return;
			}

			long bef = System.currentTimeMillis();


			// The channel select is sent before the same-item check below, so reselecting the
			// current item still sends it.
			mMvManager.setVideoChannelSelect(cu.getChannel());


			if (mShowRemoteUser != null) {
				if (mShowRemoteUser.getId() == checkedId) {
					return;
				}


				if (!cu.getUserID().equals(mReqConfParam.getUserid())) {
					setStatusBarForPIPMode(cu, true);
				}
				// 이전 선택 항목의 체크 표시 해제
				mShowRemoteUser.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				mShowRemoteUser.setTextColor(Color.parseColor("#A1A1A1"));

			} else {
				// On the first selection the status bar update is posted to mHandler, so it runs
				// after this callback returns.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						setStatusBarForPIPMode(cu, true);
					}
				});

			}

			// 새 선택 항목에 체크 표시
			rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_press, 0);
			rb.setTextColor(Color.parseColor("#0095F0"));

			this.mShowRemoteUser = rb;

			if (MvConstants.DEPLOY_IS_NON_MIXING_MODE) {
				// In non-mixing mode the video is refreshed after each new selection.
				refreshVideo(0);
			}
		}
	}

	/**
	 * 영상 레이어 터치 시 서브 레이어를 토글하고, 제목/채팅/레이아웃 메뉴의 터치는 소비한다.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e) {
		switch (view.getId()) {
			case R.id.conf_videoLayer:
				toggleSubLayer();
				// Returning false leaves the event to the view's own touch handling.
				return false;

			case R.id.conf_title:
			case R.id.conf_chat_view:
			case R.id.conf_layout_menu:
				// Returning true consumes the touch, so the view's own touch handling does not run
				// for these views.
				return true;
		}
		return false;
	}

	/**
	 * 회의 화면의 버튼 클릭 처리
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.conf_title:
				showSubLayer();
				showBaseToast(mReqConfParam.getConftitle(), true);
				break;

			// 회의참여자 목록 표시
			case R.id.conf_btn_userList:
				if (mUserListLayer.getVisibility() == View.VISIBLE) {
					hideUserListLayer();
					showSubLayer();
				} else {
					if (!isTablet()) {
						// Only phones need the list raised above the other layers. On tablets it
						// keeps its place in the layout.
						mUserListLayer.bringToFront();
					}

					mUserListLayer.startAnimation(mUserListToggleOnAnim);
					showUserListLayer();
					showSubLayer();
				}
				break;

			// 레이아웃 설정
			case R.id.conf_btn_layout:
				if (mIsPresider) {
					if (isTablet()) {
						mConfLayoutDialog.show();
					} else {
						// Phones pass the current display rotation so the dialog can match the
						// orientation.
						Display display = getWindowManager().getDefaultDisplay();
						int rotation = display.getRotation();
						mConfLayoutDialog.show(rotation);
					}
				}
				break;

			// 회의 설정 > 발표자 > 발표설정
			case R.id.conf_btn_config:
				if (mIsPresider) {
					// The current video settings are copied into mConfConfig first. The dialog is
					// given a new ConfConfig built from it, not the field itself.
					mConfConfig.setCaptureSize(mVideoSettingInfo.getCaptureSize());
					mConfConfig.setQuality(mVideoSettingInfo.getQuality());
					mConfConfig.setFramerate(mVideoSettingInfo.getFramerate());
					mConfConfigDialog.setMaxUserText(mConfConfig.getMaxuser());
					mConfConfigDialog.show(new ConfConfig(mConfConfig));
				}
				break;

			case R.id.conf_chat_btn_close:
				mBtnChat.setChecked(false);
				break;

			case R.id.conf_chat_sendBtn:
				sendChatMessage();
				break;

			case R.id.conf_btn_layer_video:
				if (mMode == 0) {
					return;
				}


				setVisibleVideoToggleBtn(View.INVISIBLE);

				unCheckMenus();
				modeChange(false);
				break;

			case R.id.conf_btn_layer_doc:
				if (mMode == 1) {
					return;
				}


				setVisibleVideoToggleBtn(View.VISIBLE);

				unCheckMenus();
				modeChange(true);
				break;

			case R.id.conf_btn_layer_setting:
				mBtnCallInfo.setChecked(false);

				// Read the toggle target before unCheckMenus(). On phones that call can uncheck
				// mBtnSetting, so reading isChecked() afterwards would always give false and the
				// button could never be turned on.
				boolean isSettingChecked = !mBtnSetting.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnSetting.setChecked(isSettingChecked);
				break;

			case R.id.conf_btn_layer_more:
				// Computed before unCheckMenus() for the same reason as the setting button.
				boolean isMoreChecked = !mBtnMore.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnMore.setChecked(isMoreChecked);
				break;

			case R.id.conf_btn_layer_callinfo:
				mBtnSetting.setChecked(false);

				boolean isCallInfoChecked = !mBtnCallInfo.isChecked() ? true : false;
				mBtnCallInfo.setChecked(isCallInfoChecked);
				break;

			case R.id.conf_btn_layer_invite:
				boolean isInviteChecked = !mBtnInvite.isChecked() ? true : false;
				mBtnInvite.setChecked(isInviteChecked);
				break;

			// 회의 설정 > 미디어 > 상태바 표시
			case R.id.conf_btn_layer_setting_statusbar:
				mBtnCallInfo.setChecked(false);
				mBtnSetting.setChecked(false);
				boolean isStatusBarChecked = !mBtnSettingStatusbar.isChecked() ? true : false;
				mBtnSettingStatusbar.setChecked(isStatusBarChecked);
				break;

			case R.id.conf_btn_layer_chat:
				mBtnSetting.setChecked(false);
				mBtnCallInfo.setChecked(false);

				// Computed before unCheckMenus() for the same reason as the setting button.
				boolean isChatMenuChecked = !mBtnChat.isChecked();
				if (!isTablet()) {
					unCheckMenus();
				}
				mBtnChat.setChecked(isChatMenuChecked);
				break;

			// 회의채팅 버튼
			case R.id.conf_btn_chat_title:
				mBtnSetting.setChecked(false);
				mBtnCallInfo.setChecked(false);
				mBtnChat.setChecked(!mBtnChat.isChecked() ? true : false);
				break;

			case R.id.conf_btn_layer_leave:
				showLeaveDialog();
				break;

			case R.id.conf_btn_closeUserList:
				// This only starts the hide animation. Visibility is not changed here.
				mUserListLayer.startAnimation(mUserListToggleOffAnim);
				break;

			case R.id.conf_userlist_search_clear:
				mUserSearchBox.setText("");
				break;

			/* 회의참여자 전체 카메라/마이크 off */
			case R.id.conf_userlist_cam_btn:
				if (mIsPresider) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(getString(R.string.notice));
					alert.setMessage(getString(R.string.cam_off_all));
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Checked again at confirmation, because mIsPresider can change while
							// the dialog is open.
							if (mIsPresider) {
								mMvManager.sendAuthControl(0xFFFF, 0, false);
							}
						}
					});
					alert.setNegativeButton(R.string.cancel, null);
					alert.show();
				}
				break;

			case R.id.conf_userlist_mic_btn:
				if (mIsPresider) {
					final AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle(getString(R.string.notice));
					alert.setMessage(getString(R.string.mic_off_all));
					alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mIsPresider) {
								mMvManager.sendAuthControl(0xFFFF, 1, false);
							}
						}
					});
					alert.setNegativeButton(R.string.cancel, null);
					alert.show();
				}
				break;

			case R.id.ravish_president_btn: // 참석자 권한이양
				// Only the conference opener can hand over the presider role.
				if (mMvManager.getOpenerID().equals(mMyConfUser.getUserID())) {
					mPresiderDialogListener.onChangedPresider(mMyConfUser);
				}
				break;
		}
	}

	/**
	 * 버튼의 변화는 각 변화이력에 의해 변화되지 않고, 해당 버튼의 상태에 따라 변화된다.(이전버튼이 뭐였던 중요하지 않음)
	 */
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean flag) {
		View nextView = null;
		mIsShowMenu = flag;

		switch (btn.getId()) {
			case R.id.conf_btn_callinfo:  // 회의정보
				nextView = mCallStatusLayer;
				if (!flag) {
					// Call information is cleared each time the layer is hidden.
					mCallInfoFragment.clearData();
				}

				// Each setChecked(false) below fires this listener again with flag false, which
				// hides that menu's layer. A call only fires when the state actually changes.
				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
					}
				}
				break;

			case R.id.conf_btn_setting:  // 회의 설정 > 미디어
				logD("change menu : setting / " + flag);
				nextView = mDeviceSettingLayer;

				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}

				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
						mBtnCallInfo.setChecked(false);
					}
				}
				break;

			case R.id.conf_btn_invite:  // 회의 설정 > 초대
				nextView = mInviteLayer;
				if (isTablet()) {
					if (flag) {
						mBtnCallInfo.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnSettingStatusbar.setChecked(false);
					}
				}
				break;

			// 회의 설정 > 미디어 > 상태바 아이콘
			case R.id.conf_btn_option:
				logD("change menu : statusbar setting / " + flag);
				nextView = mOptionLayer;
				// init() runs on both check and uncheck.
				mOptionFragment.init();

				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}

				if (isTablet()) {
					if (flag) {
						mBtnInvite.setChecked(false);
						mBtnSetting.setChecked(false);
						mBtnCallInfo.setChecked(false);
					}
				}
				break;

			// 회의채팅
			case R.id.conf_btn_chat:
				logD("change menu : chat / " + flag);
				mBtnSetting.setChecked(false);

				if (isTablet()) {
					mBtnChat.setBackgroundResource(R.drawable.selector_confmenu_chat);
					mBtnInvite.setChecked(false);
					mBtnSettingStatusbar.setChecked(false);
					mBtnCallInfo.setChecked(false);
					mBtnSetting.setChecked(false);
				} else {
					findViewById(R.id.conf_newov).setVisibility(View.GONE);
					mMenuMoreFragment.showNewOverlayOnChatBtn(false);
				}

				// The chat layer is shown and hidden directly below, so the shared show/hide and
				// scale step is skipped.
				nextView = null;

				// 회의채팅 Toggle 시 메뉴 툴바는 감춘다
				mConfMenuLayer.setVisibility(View.GONE);

				if (flag) {
					mChatLayer.setVisibility(View.VISIBLE);
					// The keyboard is forced up only when text chat is allowed. Otherwise the chat
					// layer opens without focus.
					if (mAuthInfo.isText_chat()) {
						mChat.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(mChat, InputMethodManager.SHOW_FORCED);
					}

					// 휴대폰은 회의채팅 시 상단 메뉴를 감춘다
					if (!isTablet()) {
						// Phones give the whole screen to chat by hiding the sub layer and the top
						// bar.
						hideSubLayer();
						mConfTopLayer.setVisibility(View.GONE);
					} else {
						if (mConfTopLayer.getVisibility() == View.GONE) {

						}
					}

				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mChat.getWindowToken(), 0);
					mChatLayer.setVisibility(View.GONE);
					showSubLayer();
					// After chat closes, the sub layer is shown again and the video is added back.
					addVideo(0);
				}
				break;

			case R.id.conf_btn_more:  // 더보기 레이어
				logD("change menu : buttonMore / " + flag);
				nextView = mMenuMoreLayer;
				if (flag) {
					showSubLayer();
				} else {
					showSubLayer();
				}
				break;
		}

		if (nextView != null) {
			if (flag) {
				nextView.setVisibility(View.VISIBLE);
				nextView.requestFocus();

				// 메뉴 상세 프래그먼트의 화살표 위치를 기준으로 확대 애니메이션
				float arrowStart = 0, arrowEnd = 1;
				int id = nextView.getId();

				switch (id) {
					case R.id.conf_deviceSettingLayer:
						float arrX = mDeviceSettingFragment.getArrowPosition();
						scaleView(mDeviceSettingFragment.getView(), arrowStart, arrowEnd, arrX);
						break;

					case R.id.conf_moreLayer:
						float arrMoreX = mMenuMoreFragment.getArrowPosition();
						scaleView(mMenuMoreFragment.getView(), arrowStart, arrowEnd, arrMoreX);
						break;

					case R.id.conf_callInfoLayer:
						float arrCallInfoX = mCallInfoFragment.getArrowPosition();
						scaleView(mCallInfoFragment.getView(), arrowStart, arrowEnd, arrCallInfoX);
						break;

					case R.id.conf_inviteLayer:
						float arrInviteX = mInviteFragment.getArrowPosition();
						scaleView(mInviteFragment.getView(), arrowStart, arrowEnd, arrInviteX);
						break;

				}
			} else {
				nextView.setVisibility(View.GONE);
			}
		}

	}

}
