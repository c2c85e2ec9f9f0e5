/*
 * Shows a presider's control panel for one conference participant, from the
 * dialog_userlist_more_presider layout. onCreate looks up the views and registers this class for
 * clicks and checkbox changes. setConfUser then fills the name and checkbox states from a
 * ConferenceUser, and each later click or toggle is passed to the PresiderDialogListener together
 * with that user. Handing over presider rights and kicking first ask for confirmation in an
 * AlertDialog, while video removal and checkbox changes are forwarded at once.
 */
package com.valbetro.mvm.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.model.ConferenceUser;

public class PresiderDialog extends BaseDialog implements View.OnClickListener , 
															CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	
	/**
	 * The user this dialog acts on, set by setConfUser and passed to every listener callback, so
	 * it must be set before any control is used.
	 */
	private ConferenceUser mConfUser;
	
	private TextView mUserName;
	private Button mPresiderBtn;
	
	private CheckBox mVideoStopCheck;
	private CheckBox mBoardCheck;
	private CheckBox mAudioCheck;
	private RelativeLayout mKick;
	private RelativeLayout mRemoveVideo;
	
	private LinearLayout mOtherUserLayout;
	
	/**
	 * Each callback gets the user from the last setConfUser call, and the checkbox callbacks also
	 * get the new checked state.
	 */
	public interface PresiderDialogListener {
		
		public void onChangedPresider(ConferenceUser user);
		
		public void onChangedStopVideo(ConferenceUser user, boolean isChecked);
		public void onChangedBoard(ConferenceUser user, boolean isChecked);
		public void onChangedAudio(ConferenceUser user, boolean isChecked);
		
		public void onClickKick(ConferenceUser user);
		
		public void onClickRemoveVideo(ConferenceUser user);
		
	}
	private PresiderDialogListener mListener;
	
	public PresiderDialog(Context context) {
		super(context);
		
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_userlist_more_presider);
		
		mUserName = (TextView) findViewById(R.id.presider_dialog_username);
		
		mPresiderBtn = (Button) findViewById(R.id.presider_enable_btn);
		mBoardCheck = (CheckBox) findViewById(R.id.presider_board_checkbox);
		mAudioCheck = (CheckBox) findViewById(R.id.presider_audio_checkbox);
		mVideoStopCheck = (CheckBox) findViewById(R.id.presider_stop_video_checkbox);
		
		mKick = (RelativeLayout) findViewById(R.id.presider_kick);
		
		mRemoveVideo = (RelativeLayout) findViewById(R.id.presider_remove_video);
		
		mOtherUserLayout = (LinearLayout) findViewById(R.id.other_user_layout);
		
		mPresiderBtn.setOnClickListener(this);
		mBoardCheck.setOnCheckedChangeListener(this);
		mAudioCheck.setOnCheckedChangeListener(this);
		mVideoStopCheck.setOnCheckedChangeListener(this);
		mKick.setOnClickListener(this);
		mRemoveVideo.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
		case R.id.presider_enable_btn:
			{
				// The user name is formatted into presider_pass_message; the negative button
				// closes the alert with no callback, and this dialog itself stays open in both
				// cases.
				String msg = String.format(mContext.getString(R.string.presider_pass_message), 
											mConfUser.getUserName());
				
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(mContext.getString(R.string.notice));
				alert.setMessage(msg);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(mListener != null) {
							mListener.onChangedPresider(mConfUser);
						}
					}
				});
				alert.setNegativeButton(R.string.cancel, null);
				alert.show();
			}
			break;

		// Kicking uses the same confirm-first pattern, and onClickKick fires only after the
		// positive button is pressed.
		case R.id.presider_kick:
			{
				String msg = String.format(mContext.getString(R.string.presider_kick_message), 
						mConfUser.getUserName());
				
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle(mContext.getString(R.string.notice));
				alert.setMessage(msg);
				alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(mListener != null) {
							mListener.onClickKick(mConfUser);
						}
					}
				});
				alert.setNegativeButton(R.string.cancel, null);
				alert.show();
			}
			break;
			
		// Video removal goes straight to the listener with no confirmation step.
		case R.id.presider_remove_video:
			
			if(mListener != null) {
				mListener.onClickRemoveVideo(mConfUser);
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		
		// setConfUser detaches this listener while it loads states, so only changes the user makes
		// reach these cases.
		switch (v.getId()) {
		case R.id.presider_board_checkbox:
			
			if(mListener != null) {
				mListener.onChangedBoard(mConfUser, isChecked);
			}
			
			break;
			
		case R.id.presider_audio_checkbox:
			
			if(mListener != null) {
				mListener.onChangedAudio(mConfUser, isChecked);
			}
			
			break;
			
		case R.id.presider_stop_video_checkbox:
			
			if(mListener != null) {
				mListener.onChangedStopVideo(mConfUser, isChecked);
			}
			
			break;
		
		default:
			break;
		}
	}
	
	public void setConfUser(ConferenceUser user) {
		
		this.mConfUser = user;
		
		mUserName.setText(user.getUserName());//전역으로 선언한 TextView에 입장하는 사용자의 이름을 추가
		// The listeners are removed while the stored states are applied, so loading a user is not
		// reported back as a change; they are reattached right after.
		mBoardCheck.setOnCheckedChangeListener(null);
		mAudioCheck.setOnCheckedChangeListener(null);
		mBoardCheck.setChecked(user.getAuthInfo().isBoard());
		mAudioCheck.setChecked(user.getAuthInfo().isAudio());
		mBoardCheck.setOnCheckedChangeListener(this);
		mAudioCheck.setOnCheckedChangeListener(this);
		
		// Index 0 of getUserDeviceInfo must exist. A state of 0 leaves stop-video unchecked, and
		// any other value checks it.
		int videoState = user.getUserDeviceInfo()[0].getDeviceState();
		
		//리스너 해제 후 셋팅
		mVideoStopCheck.setOnCheckedChangeListener(null);
		mVideoStopCheck.setChecked(videoState != 0);
		mVideoStopCheck.setOnCheckedChangeListener(this);
	}
	
	/**
	 * super.show runs first so that onCreate has inflated the layout before mOtherUserLayout is
	 * used; true shows that section and false hides it.
	 */
	public void show(boolean isOther) {
		
		super.show();
		
		if(isOther) {
			mOtherUserLayout.setVisibility(View.VISIBLE);
		} else {
			mOtherUserLayout.setVisibility(View.GONE);
		}
		
	}
	
	public void setOnPresiderDialogListener(PresiderDialogListener listener ) {
		
		this.mListener = listener;
	}
	
}
