package com.valbetro.mvm.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.app.DataUpDownDialog;
import com.valbetro.mvm.draw.DrawState;
import com.valbetro.mvm.fragment.CanvasFragmenet;
import com.valbetro.mvm.fragment.DeviceSettingFragment;
import com.valbetro.mvm.fragment.MenuMoreFragment;
import com.valbetro.mvm.fragment.OptionFragment;
import com.valbetro.mvm.model.ChatMessage;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.UsiResult;
import com.valbetro.mvm.net.MvRequest;
import com.valbetro.mvm.net.callback.AsyncCallBack;
import com.valbetro.mvm.setting.Setting;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConferenceRoomActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	
	private MvLibManager 					mMvManager;
	private ReqConfWebParam 				mReqConfParam;
	private LinearLayout					mChatContentsLayer;
	private DataUpDownDialog				mDataUpDownDialog;

	private ToggleButton 					mBtnChat;
	
	private boolean							mOnPause = false;
	private boolean                         mCameraRestartReserve = false;
	private boolean							mIsFinished = false;
	private boolean							mIsShowMenu = false;

	private View                            mChatLayer;
	private ViewGroup                       mOptionLayer;
	
	private DeviceSettingFragment           mDeviceSettingFragment;
	private CanvasFragmenet                 mCanvasFragment;
	private OptionFragment                  mOptionFragment;
	private MenuMoreFragment                mMenuMoreFragment;

	private Thread 							mRunningTimeThread;
	private CountDownTimer					mToastCountDownTimer;
	private Toast							mFlowControlToast = null;
	private int								mTestCameraStatus;
	private Setting                         mSetting;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 returns a picked contact; every other request is handled as a picked image.
		if(requestCode == 101){
			if(data != null){
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				if(cursor.moveToFirst()){
					int idx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					String phoneNumber = cursor.getString(idx);
                    
                    int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(nameIdx);
					
					makeInviteMsg(phoneNumber, name, true);
				}
			}
		}else{
			if(data != null){
				super.onActivityResult(requestCode, resultCode, data);

				// A file URI is accepted only by its extension; content URIs are resolved below
				// through their provider instead.
				if(data.getData().getScheme().toString().equals("file")){
					String fileTypeName = MVUtil.fileTypeName(data.getData().getPath());
					
					if(!fileTypeName.equals("gif") && !fileTypeName.equals("jpeg") && !fileTypeName.equals("jpg") && 
							!fileTypeName.equals("bmp") && !fileTypeName.equals("png") && !fileTypeName.equals("bm")){
						Toast.makeText(this, getString(R.string.unsupported_file_format), Toast.LENGTH_LONG).show();
					}
					else{
						rotateImage(data.getData().getPath());
					}
				}else{
                    String pathUri = null;
                    boolean isGoogleImage = false;

                    // Document-provider URIs exist only from KitKat on, so older systems always
                    // take the generic real-path lookup.
                    final boolean isKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                    if (isKitkat && isImgDocument(data.getData())) {
                        pathUri = getImagePath(getContentResolver(), data.getData());
                    }
                    else if(isKitkat && isDownloadsDocument(data.getData())){
                        pathUri = getDownloadsImagePath(getContentResolver(), data.getData());
                    }
                    else if(isKitkat && isDriveDocument(data.getData())){
                        // A Drive document has no local path, so pathUri stays null; the bounds
                        // decode then yields no MIME type and the re-encode branch below reads the
                        // bitmap through the resolver.
                        isGoogleImage = true;
                    }
                    else {
                        pathUri = getImageRealPath(data.getData());
                    }

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pathUri, options);
                    String imageFileExtension = options.outMimeType;
                    // unknown type or PNG: re-encode as JPEG into the agenda folder
                    if(imageFileExtension == null || (!imageFileExtension.equals("image/gif") && !imageFileExtension.equals("image/jpeg") &&
                            !imageFileExtension.equals("image/jpg") && !imageFileExtension.equals("image/bmp") && imageFileExtension.equals("image/png"))){
                        options.inJustDecodeBounds = false;
                        Bitmap originBitmap;
                        if(isGoogleImage){
                            originBitmap = getDriveImagePath(getContentResolver(), data.getData());
                        }
                        else{
                            originBitmap = BitmapFactory.decodeFile(pathUri, options);
                        }

                        // The re-encoded copy goes into this conference's agenda folder and is
                        // named by the current time in milliseconds, with no extension.
                        String newFile = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + System.currentTimeMillis();
                        File fileCacheItem = new File(newFile);

                        OutputStream out = null;

                        try {
                            fileCacheItem.createNewFile();
                            out = new FileOutputStream(fileCacheItem);

                            originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // From here the rest of the flow works on the JPEG copy, not the picked
                        // source.
                        pathUri = newFile;
                    }

                    rotateImage(pathUri);

                    mCanvasFragment.setHand();
				}
			}
		}
	}
	
	/**
	 * Shows the conversion dialog, then decodes, shrinks and rotates the image on a worker thread.
	 * The result is saved under the source file's name in the agenda folder and handed back to
	 * mHandler as message 20005.
	 */
	private void rotateImage(final String path){
		String msg = getString(R.string.msg_conversion_conference_data);
		if(!MvConstants.CONFERENCE_TEXT){
			msg = getString(R.string.msg_conversion_class_data);
		}
		
		mDataUpDownDialog.setDialogAttr(msg, false, 8);
		mDataUpDownDialog.setProgressPercent(-1);
		mDataUpDownDialog.show();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Bitmap originBitamp = null;
				Bitmap bitmap;
				
				int[] size = MVUtil.getBitmapSize(path);
				
				// Shrinks only when the pixel count exceeds IMG_WIDTH * IMG_HEIGHT, keeping the
				// aspect ratio. For example, a 4000x3000 image against a 1,200,000-pixel limit
				// gives rate 0.1 and sqrt about 0.316, so the target is about 1265x949 and both
				// ratios round to 3.
				if(size[0] * size[1] > DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT){
					Log.e("Flow", "리사이즈 하고 보냄");
					float rate = (float)(DrawState.IMG_WIDTH * DrawState.IMG_HEIGHT) / (float)(size[0] * size[1]);
					
					float reWidth = (float)size[0] * (float)Math.sqrt(rate);
					float reHeight = (float)size[1] * (float)Math.sqrt(rate);
					
					int heightRatio = Math.round((float) size[1] /(float) reHeight);
					int widthRatio = Math.round((float) size[0] / (float) reWidth);

					BitmapFactory.Options options;
					
					// Both ratios come from the same scale factor, so they differ only by
					// rounding; the smaller one is used so the sampled bitmap is not smaller than
					// the target.
					if(heightRatio < widthRatio){
						options = new BitmapFactory.Options(); 
						options.inSampleSize = heightRatio;
						options.inPurgeable = true;
						options.inDither = true;
					}else{
						options = new BitmapFactory.Options(); 
						options.inSampleSize = widthRatio;
						options.inPurgeable = true;
						options.inDither = true;
					}
					bitmap = BitmapFactory.decodeFile(path, options);
					
					//사진정보를 읽어옴
					//orientation 도 현재 이미지의 상태에 맞게 읽어옴
					int degree = MVUtil.getExifOrientation(path);
	                
					if (degree != 0) {
						Matrix m = new Matrix();
						m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
						originBitamp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					}else{
						originBitamp = Bitmap.createScaledBitmap(bitmap, (int)reWidth, (int)reHeight, true);
					}
				}else{
					// Without this null check, the rotation and save below would fail on a file
					// that cannot be decoded.
					bitmap = BitmapFactory.decodeFile(path);
					if(bitmap == null)
						return;
					
					int degree = MVUtil.getExifOrientation(path);
	                
					if (degree != 0) {
						Matrix m = new Matrix();
						m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
						originBitamp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
					}else{
						originBitamp = bitmap;
					}
				}
				
				// Only the file name is reused, so a source already in the agenda folder is
				// overwritten by its converted version.
				File file = new File(path);
				
				String dstPath = MvConstants.AGENDA_PATH + mReqConfParam.getConfcode() + "/" + file.getName();
				
				MVUtil.saveImage(dstPath, originBitamp, Bitmap.CompressFormat.JPEG);
				
				// Recycling happens only after saveImage, which still reads the pixels.
				bitmap.recycle();
				originBitamp.recycle();
				
				Message msg = new Message();
				msg.what = 20005;
				msg.obj = dstPath;
				mHandler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the innermost layer first: the option panel, then open menus, then the chat
		// layer on phones, and only then asks to leave.
		if(mOptionLayer.getVisibility() == View.VISIBLE){
			mOptionFragment.back();
		}else if(mIsShowMenu){
			unCheckMenus();
			
			if(isTablet() && mChatLayer.getVisibility() == View.VISIBLE)
				mBtnChat.setChecked(false);
		}else{
			if(isTablet() == false && mChatLayer.getVisibility() == View.VISIBLE)
				mBtnChat.setChecked(false);
			else
				showLeaveDialog();
		}
	}
	
	/**
	 * Requests an invite link from usi.json. inviteUser is sent only for SMS invites, and the
	 * first invite result's short URL is used.
	 */
	private void makeInviteMsg(final String phoneNumber, final String name, final boolean isSms){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mReqConfParam.getUserid()));
		params.add(new BasicNameValuePair("confcode", mReqConfParam.getConfcode()));
		if(isSms)
            params.add(new BasicNameValuePair("inviteUser", phoneNumber));
		
		MvRequest.getInstance().request("usi.json", params, new AsyncCallBack<Object>(){
			@Override
			public void call(Object result) {
				UsiResult usiResult = (UsiResult) result;
				sendInvite(phoneNumber, name, usiResult.getInviteResult()[0].getShortUrl(), isSms);
			}

			@Override
			public void onError(Object err) {
				// The failure dialog is posted to mHandler so it is built on the handler's thread
				// rather than the callback's.
				mHandler.post(new Runnable(){
					@Override
					public void run() {
						AlertDialog.Builder alert = new AlertDialog.Builder(ConferenceRoomActivity.this);
						alert.setCancelable(true);
						alert.setMessage("초대\u00a0작업이\u00a0실패했습니다.\u00a0잠시\u00a0후\u00a0다시시도해주세요.");
						alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {}
						});
						alert.show();
				}});
			}
		}, UsiResult.class);
	}
	
	private void sendInvite(String phoneNumber, String name, String url, boolean isSms){
		StringBuffer msg = new StringBuffer();
		
		ConferenceUser cu = getConferenceUserByUserID(mReqConfParam.getUserid());
		
		msg.append("[");
		// The sender label falls back to the user ID when the current user is not in the
		// conference list or has no name.
		if(cu == null || cu.getUserName() == null){
			msg.append(mReqConfParam.getUserid());
		}else{
			msg.append(cu.getUserName());
		}
		msg.append("] ");
		msg.append(getString(R.string.from).toString() + " ");
		msg.append(getString(R.string.invite_msg));
		
		// Without a short URL a direct invite link is built, with dashes stripped from the number.
		// For example, 010-1234-5678 becomes 01012345678.
		if(url == null){
			msg.append(Setting.getInstance(this).getWebServerUrl());
			msg.append("/m/invite.do");
			msg.append("?p1=");
			msg.append(mReqConfParam.getConfcode());
			msg.append("&p2=" + phoneNumber.replaceAll("-", ""));
		}else{
			msg.append(url);
		}
		
		String title = "Multiview";
		if(isSms){
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			intent.putExtra("exit_on_sent", true);
			intent.putExtra("sms_body", msg.toString());
			intent.putExtra("subject", title);
			startActivity(intent);
		}else{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("message/rfc822");
	        // The later setType replaces the earlier one, so the chooser offers text/plain
	        // handlers.
	        intent.setType("text/plain");
	        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
	        intent.putExtra(android.content.Intent.EXTRA_TEXT, msg.toString());
	        startActivity(Intent.createChooser(intent, "Send SNS"));
		}
		
		unCheckMenus();
	}

	void addChatMessage(ChatMessage cm){
		logD("add chat : " + cm);
		
		ConferenceUser cu = getConferenceUserByUserIndex(cm.getUserIndex());
		ConferenceUser me = getConferenceUserByUserID(mReqConfParam.getUserid());
		
		// A message counts as our own when it has the same user ID as us. It also counts when
		// neither we nor the sender can be resolved and its user index is -1. Own messages are
		// right-aligned without a name.
		if((me == null && cu == null && cm.getUserIndex() == -1) || (me != null && cu != null && cu.getUserID().equals(me.getUserID()))){
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.RIGHT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(0, 0, 5, 0);
			
			LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_layout.setMargins(0, 2, 0, 0);
			
			LinearLayout msgLayout = new LinearLayout(this);
			msgLayout.setGravity(Gravity.RIGHT);
			msgLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams lp_msgLayout = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, (float)80);
			lp_msgLayout.setMargins(0, 0, 10, 0);
			
			layout.addView(msgLayout, lp_msgLayout);
			
			TextView msgTv = new TextView(this);
			msgTv.setBackgroundResource(R.drawable.bg_roundcorner_01skyblue);
			// Tablets use text 1.1 times larger: 12 becomes 13.2 and 14 becomes 15.4.
			msgTv.setTextSize((isTablet())? 
					1.1F * 12.0F : 
					12.0F);
			msgTv.setTypeface(null, Typeface.BOLD);
			msgTv.setTextColor(Color.WHITE);
			msgTv.setText(cm.getText());
			
			LinearLayout.LayoutParams lp_msgTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_msgTv.setMargins(0, 0, 5, 0);
			
			msgLayout.addView(msgTv, lp_msgTv);
			mChatContentsLayer.addView(layout, lp_layout);
		}else{
			// The unread marker and preview toast appear only while the chat panel is closed.
			if(mBtnChat.isChecked() == false){
				if(isTablet()){
					mBtnChat.setBackgroundResource(R.drawable.icon_chat_new);
				}else{
					findViewById(R.id.conf_newov).setVisibility(View.VISIBLE);
                    mMenuMoreFragment.showNewOverlayOnChatBtn(true);
				}
				
				showSubLayer();
				
				String text = cm.getText();
				if(text != null){
					// Long previews become 28 characters plus "..", 30 characters in all.
					if(text.length() > 30)
						text = text.substring(0, 28) + "..";
					showBaseToast(new StringBuilder().append(cu.getUserName()).append(" : ").append(text).toString(), true);
				}
			}
			
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(10, 0, 0, 0);
			
			LinearLayout.LayoutParams lp_layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp_layout.setMargins(0, 2, 0, 0);
			
			TextView userTv = new TextView(this);
			userTv.setGravity(Gravity.CENTER_VERTICAL);
			userTv.setTextSize((isTablet())? 
					1.1F * 14.0F : 
					14.0F);
			userTv.setTypeface(null, Typeface.BOLD);
			userTv.setTextColor(Color.WHITE);
			userTv.setText(cu.getUserName());
			
			LinearLayout.LayoutParams lp_userTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp_userTv.setMargins(0, 0, 10, 0);
			
			layout.addView(userTv, lp_userTv);
			
			LinearLayout msgLayout = new LinearLayout(this);
			
			LinearLayout.LayoutParams lp_msgLayout = new LinearLayout.LayoutParams(0, 
					LinearLayout.LayoutParams.WRAP_CONTENT, (float)80);
			lp_msgLayout.setMargins(0, 0, 5, 0);
			
			layout.addView(msgLayout, lp_msgLayout);
			
			TextView msgTv = new TextView(this);
			msgTv.setBackgroundResource(R.drawable.bg_roundcorner_01white);
			msgTv.setTextSize((isTablet())? 
					1.1F * 12.0F : 
					12.0F);
			msgTv.setTypeface(null, Typeface.BOLD);
			// The sender's color arrives in BGR order and is converted before use.
			msgTv.setTextColor(MVUtil.bgrToRgbInt(cm.getColor()));
			msgTv.setText(cm.getText());
			
			LinearLayout.LayoutParams lp_msgTv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			msgLayout.addView(msgTv, lp_msgTv);
			mChatContentsLayer.addView(layout, lp_layout);
		}
		
		// Scrolling is delayed 50 ms so the newly added row is laid out before fullScroll runs.
		new CountDownTimer(50, 25){
			@Override
			public void onFinish() {
				((ScrollView)mChatContentsLayer.getParent()).fullScroll(ScrollView.FOCUS_DOWN);
			}
			@Override
			public void onTick(long millisUntilFinished) {}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		// mOnPause is set before anything else so other code sees the paused state while media is
		// being stopped.
		mOnPause = true;
		
		// The running-time thread may be null here; the catch absorbs that, and onResume starts
		// the timer again.
		try{mRunningTimeThread.interrupt();} catch(Exception e){}
		mRunningTimeThread = null;
		
		// Media is paused only for a live conference that has already been resumed at least once.
		if(!mIsFinished){
			if(getResumeCount() > 0){
				if(mMvManager != null){
					if(mMvManager.getRtpManager() != null){
						// The camera status is captured before setCameraMode(2) so onResume can
						// restore it.
						mTestCameraStatus = mSetting.getCameraStatus();

						setCameraMode(2);
						mDeviceSettingFragment.setFlashOff();
						mMvManager.pauseRecvAudio(true);
						mMvManager.pauseRecvVideo(true);
						mMvManager.pauseSendAudio(true);
					}
				}
			}
		}
		
		// Both the flow-control toast and its timer are cancelled so neither outlives the paused
		// screen.
		if(mFlowControlToast != null && mToastCountDownTimer != null){
			mFlowControlToast.cancel();
			mToastCountDownTimer.cancel();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		mOnPause = false;
		
		super.onResume();
		
		Log.d("TTT", "mSetting.getCameraStatus() = " + mSetting.getCameraStatus());
		
		if(getResumeCount() > 0){
			if(mMvManager != null){
				if(mMvManager.getRtpManager() != null){
					// This reads the status before it is overwritten with mTestCameraStatus below.
					// Status 2 defers the camera restart through mCameraRestartReserve.
					if(mSetting.getCameraStatus() != 2)
						mMvManager.getRtpManager().restartCamera();
					else
						mCameraRestartReserve = true;
					
					// Speaker and microphone resume only if they are switched on in settings.
					// Video stays paused here.
					if(mSetting.isSpeakerOn())
						mMvManager.pauseRecvAudio(false);
					if(mSetting.isMicOn())
						mMvManager.pauseSendAudio(false);
					
					// Message 20002 carries the camera status saved in onPause and is delivered
					// 500 ms later.
					Message msg = Message.obtain(mHandler, 20002);
					msg.arg1 = mTestCameraStatus;
					
					mSetting.setCameraStatus(mTestCameraStatus);
					
					mHandler.sendMessageDelayed(msg, 500);
					
					setConferenceRunningTime();
				}
			}
		}
	}
}
