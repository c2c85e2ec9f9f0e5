/*
 * Draws per-participant status bars over conference video and turns touches on them into listener
 * callbacks. Each bar is a name label, a no-video cover and an animated flow-control indicator.
 * createView keeps one shared static instance. In mixed layouts, revalidate and addUser inflate
 * one bar per channel, size it from the mixer unit rectangle scaled into this view, and store it
 * in mUserLayoutByChannel. In two-party PIP layouts, the initPIPLayoutParams methods instead keep
 * a local and a remote bar in local_hm and remote_hm. Touches pass from onTouch to divisionTouch,
 * a Handler-posted long-touch runnable and a GestureDetector, which look up the touched bar's
 * channel in ConferenceRoomActivity's user map.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;
import com.valbetro.common.util.MvManagerSingleton;
import com.valbetro.mvlib.MvLibManager;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.ConferenceUser;
import com.valbetro.mvm.model.MVRect;

import java.util.HashMap;

import kr.co.telbelio.RtpManager;

/**
 * Most public methods act on the static mInstance rather than on this, so they affect whichever
 * layer createView made last.
 */
public class StatusBarLayer extends RelativeLayout implements View.OnTouchListener {
	private static final String TAG = "StatusBarLayer";
	/**
	 * onSingleTapEvent carries no user. The other callbacks receive the ConferenceUser for the
	 * touched bar's channel, which is null when the activity's map has no entry for it.
	 */
	public static interface OnSingleVideoTapListener{
		public void onVideoDoubleTap(ConferenceUser cu);
		public void onSingleTapEvent();

		public void onLongTouchEvent(ConferenceUser conferenceUser);

		public void onDragStart(ConferenceUser conferenceUser);
	}
	/**
	 * Replaced on every createView call and nulled by clearAll.
	 */
	private static StatusBarLayer mInstance;
	private Context mContext;
	private View mView;

	/**
	 * Scaled touch slop in pixels; a MOVE closer than this to the DOWN point on both axes does not
	 * start a drag.
	 */
	private int mTouchSlop;

	Handler mHandler;
	/**
	 * Reset on every ACTION_DOWN and set once the long-touch runnable has run. While true, UP
	 * reports no single touch and MOVE cannot begin a drag.
	 */
	private boolean mPerformedLongPress;

	private OnSingleVideoTapListener listener;
	private ConferenceRoomActivity mParent;
	private String mLocalID;
	
	/**
	 * Keys are "confuser" (the ConferenceUser shown, or absent or null) and "layout" (the inflated
	 * bar). Both maps are created lazily by the initPIPLayoutParams methods, so null here means
	 * PIP bars do not exist yet.
	 */
	private HashMap<String, Object> local_hm;
	private HashMap<String, Object> remote_hm;
	
	/**
	 * Channel number to its bar. Touch handlers find the touched channel by comparing the touched
	 * view with each entry.
	 */
	private SparseArray<RelativeLayout> mUserLayoutByChannel = new SparseArray<RelativeLayout>();

	/**
	 * Mixer frame in mixer coordinates, parsed from JSON; null until revalidate or addUser
	 * supplies it.
	 */
	private Rect mTotalArea;
	private RtpManager mRtpManager = null;
	/**
	 * Stays -1 until setLayoutType; the channel count is mLayoutType / 10000, so 40000 gives 4
	 * loops and -1 gives 0.
	 */
	private int mLayoutType = -1;

	/**
	 * DOWN position, relative to the bar that received the event, used to measure drag distance.
	 */
	private float mTouchX = 0;
	private float mTouchY = 0;

	private GestureDetector mGestureDetector;

	/**
	 * new Handler() binds to the constructing thread's looper; long-touch timing and the delayed
	 * work in setShowUserVideo run there.
	 */
	private StatusBarLayer(Context context) {
		super(context);
		if (mUserLayoutByChannel != null)
			mUserLayoutByChannel.clear();
		
		Log.d(TAG,"Constructor");
		mContext = context;
		mHandler = new Handler();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDoubleTap());
	}

	/**
	 * The new layer starts INVISIBLE, so the caller has to make it visible.
	 */
	public static StatusBarLayer createView(Context context) {
		Log.d(TAG,"createView");
		mInstance = new StatusBarLayer(context);
		mInstance.setVisibility(View.INVISIBLE);

		return mInstance;
	}
	
	public void setParent(ConferenceRoomActivity a){
		mParent = a;
	}

	/**
	 * Reapplies the global name-view setting to every child; each child must come from the
	 * statusbar layout, or findViewById returns null.
	 */
	public void updateNameViewVisibility(){
		Log.d(TAG,"updateNameViewVisibility");
		final int child = mInstance.getChildCount();
		for(int i = 0; i < child; i++){
			LinearLayout nameView = (LinearLayout) mInstance.getChildAt(i).findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Overrides the setting for all current children until updateNameViewVisibility, revalidate or
	 * addUser applies it again.
	 */
	public void setNameViewVisibility(int visibility){
		Log.d(TAG,"setNameViewVisibility");
		final int child = mInstance.getChildCount();
		for(int i = 0; i < child; i++){
			LinearLayout nameView = (LinearLayout) mInstance.getChildAt(i).findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(visibility);
		}	
	}
	/**
	 * Matched against a user's ID, or against the name when the ID is "", to colour the local
	 * user's label yellow.
	 */
	public void setLocalID(String LID){
		Log.d(TAG,"setLocalID");
		mLocalID = LID;
	}

	/**
	 * Input that cannot be parsed yields an empty Rect at the origin, and every scaled size
	 * derived from it is then 0.
	 */
	private void setTotalRect(String rect) {
		Log.d(TAG,"setTotalRect");
		mTotalArea = parseRect(rect);
	}
	/**
	 * Only the first non-null manager is stored; revalidate, addUser and channelChange fetch their
	 * manager from MvManagerSingleton instead.
	 */
	public void setRtpManager(RtpManager rtpManager){
		Log.d(TAG,"setRtpManager");
		if(mRtpManager == null)
			mRtpManager = rtpManager;
	}
	/**
	 * Sizes the layer to videoLayer and places the local and remote bars, either at their video
	 * rectangles or stacked and centred.
	 */
	public void initPIPLayoutParams(Rect videoLayer, Rect localVideo, Rect remoteVideo, int padding, boolean isVideoMode) {
		Log.d(TAG,"initPIPLayoutParams");
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(videoLayer.width(), videoLayer.height());
		mInstance.setLayoutParams(flp);
		
		RelativeLayout local_rl, remote_rl;
		
		// Bars are reused across calls, so a mode switch only re-measures them; a newly inflated
		// bar stays INVISIBLE until a user is assigned.
		if (local_hm == null) {
			local_hm = new HashMap<String, Object>();
			local_hm.put("confuser", null);
			local_rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
			local_hm.put("layout", local_rl);
			local_rl.setVisibility(View.INVISIBLE);
		}
		else {
			local_rl = (RelativeLayout) local_hm.get("layout");
		}
		
		local_rl.setPadding(padding, padding, padding, padding);
		// A bar inflated with a null root has no params yet; later calls edit the existing params
		// in place.
		RelativeLayout.LayoutParams local_rrLayoutParams = (android.widget.RelativeLayout.LayoutParams) local_rl.getLayoutParams();
		if(local_rrLayoutParams == null) {
			local_rrLayoutParams = new LayoutParams(localVideo.width(), localVideo.height());
			local_rl.setLayoutParams(local_rrLayoutParams);
		} else {
			local_rrLayoutParams.width = localVideo.width();
			local_rrLayoutParams.height = localVideo.height();
		}
		
		if (remote_hm == null) {
			remote_hm = new HashMap<String, Object>();
			remote_hm.put("confuser", null);
			remote_rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
			remote_hm.put("layout", remote_rl);
			remote_rl.setVisibility(View.INVISIBLE);
		}
		else {
			remote_rl = (RelativeLayout) remote_hm.get("layout");
		}
		
		remote_rl.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams remote_rrLayoutParams = (android.widget.RelativeLayout.LayoutParams) remote_rl.getLayoutParams();
		if(remote_rrLayoutParams == null) {
			remote_rrLayoutParams = new LayoutParams(remoteVideo.width(), remoteVideo.height());
			remote_rl.setLayoutParams(remote_rrLayoutParams);
		} else {
			remote_rrLayoutParams.width = remoteVideo.width();
			remote_rrLayoutParams.height = remoteVideo.height();
		}

		if (isVideoMode) {
			remote_rrLayoutParams.leftMargin = remoteVideo.left;
			remote_rrLayoutParams.topMargin = (videoLayer.height() - remoteVideo.height()) / 2;
			
			local_rrLayoutParams.topMargin = localVideo.top;
			local_rrLayoutParams.leftMargin = localVideo.left;
		} else {
			// Stacked mode: for a 1000x800 layer with two 400x300 bars, remote top is
			// (800-600)/2=100 and left is (1000-400)/2=300; local sits below at top 100+300=400,
			// left 300.
			remote_rrLayoutParams.topMargin = (videoLayer.height() - (local_rrLayoutParams.height+remote_rrLayoutParams.height))/2;
			remote_rrLayoutParams.leftMargin = (videoLayer.width() - local_rrLayoutParams.width)/2;
			
			local_rrLayoutParams.topMargin = remote_rrLayoutParams.topMargin + local_rrLayoutParams.height;
			local_rrLayoutParams.leftMargin = (videoLayer.width() - local_rrLayoutParams.width)/2;
		}
		setContentSize((TextView) local_rl.findViewById(R.id.statusbar_tv));
		setContentSize((TextView) remote_rl.findViewById(R.id.statusbar_tv));
		setContentLoc(local_rl);
		setContentLoc(remote_rl);
		Log.e(TAG, "modeSwitch::: " + mInstance.getChildCount());
		// Adding only to an empty layer keeps repeated calls from re-adding a view that already
		// has a parent, which addView rejects with IllegalStateException.
		if (mInstance.getChildCount() == 0) {
			LinearLayout nameView = (LinearLayout) local_rl.findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
			mInstance.addView(local_rl);
			nameView = (LinearLayout) remote_rl.findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
			mInstance.addView(remote_rl);
		}
	}
	/**
	 * Splits the area in half. Landscape w=1200, h=600, margin=10 gives two 600x580 bars: remote
	 * at left 0, local at left 600, both at top 10. Portrait w=600, h=1200 gives two 600x580 bars:
	 * remote at top 10, local at top 10+600=610.
	 */
	public void initPIPLayoutParams_P(int w, int h, int margin) {
		Log.d(TAG,"initPIPLayoutParams_P");
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
		mInstance.setLayoutParams(flp);
		
		int width, height, extra_leftmargin = 0, extra_topmargin = 0;
		if (w > h) {
			width  = (w / 2);
			height = (h - (margin*2));
			extra_leftmargin = width;
		}
		else {
			width  = w;
			height = (h / 2) - (margin*2);
			extra_topmargin = h / 2;
		}
		
		RelativeLayout local_rl, remote_rl;
		
		if (local_hm == null) {
			local_hm = new HashMap<String, Object>();
			local_hm.put("confuser", null);
			local_rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
			local_hm.put("layout", local_rl);
			local_rl.setVisibility(View.INVISIBLE);
		}
		else {
			local_rl = (RelativeLayout) local_hm.get("layout");
		}
		
		RelativeLayout.LayoutParams local_rrLayoutParams = (android.widget.RelativeLayout.LayoutParams) local_rl.getLayoutParams();
		if(local_rrLayoutParams == null) {
			local_rrLayoutParams = new LayoutParams(width, height);
			local_rl.setLayoutParams(local_rrLayoutParams);
		} else {
			local_rrLayoutParams.width = width;
			local_rrLayoutParams.height = height;
		}
		
		// The local bar takes the second half: to the right in landscape, below in portrait.
		local_rrLayoutParams.topMargin = margin + extra_topmargin;
		local_rrLayoutParams.leftMargin = extra_leftmargin;
		local_rrLayoutParams.bottomMargin = margin;

		if (remote_hm == null) {
			remote_hm = new HashMap<String, Object>();
			remote_hm.put("confuser", null);
			remote_rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
			remote_hm.put("layout", remote_rl);
			remote_rl.setVisibility(View.INVISIBLE);
		}
		else {
			remote_rl = (RelativeLayout) remote_hm.get("layout");
		}
		
		RelativeLayout.LayoutParams remote_rrLayoutParams = (android.widget.RelativeLayout.LayoutParams) remote_rl.getLayoutParams();
		if(remote_rrLayoutParams == null) {
			remote_rrLayoutParams = new LayoutParams(width, height);
			remote_rl.setLayoutParams(remote_rrLayoutParams);
		} else {
			remote_rrLayoutParams.width = width;
			remote_rrLayoutParams.height= height;
		}
		
		remote_rrLayoutParams.topMargin = margin;
		remote_rrLayoutParams.bottomMargin = margin;

		setContentSize((TextView) local_rl.findViewById(R.id.statusbar_tv));
		setContentSize((TextView) remote_rl.findViewById(R.id.statusbar_tv));
		setContentLoc(local_rl);
		setContentLoc(remote_rl);

		if (mInstance.getChildCount() == 0) {
			LinearLayout nameView = (LinearLayout) local_rl.findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
			mInstance.addView(local_rl);
			nameView = (LinearLayout) remote_rl.findViewById(R.id.statusbar_nameview_parent);
			nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
			mInstance.addView(remote_rl);
		}
	}
	/**
	 * The first user passed in is stored and labelled yellow. After that, calls only re-show the
	 * bar and leave the name unchanged. Nothing happens before the PIP bars exist.
	 */
	public void setLocalConferenceUser(ConferenceUser cu) {
		Log.d(TAG,"setLocalConferenceUser");
		if (local_hm != null && cu != null) {
			if (local_hm.get("confuser") != null) {
				final RelativeLayout local_rl = (RelativeLayout) local_hm.get("layout");
				local_rl.setVisibility(View.VISIBLE);
			}
			else {
				local_hm.put("confuser", cu);
				final RelativeLayout local_rl = (RelativeLayout) local_hm.get("layout");
				final TextView tv = (TextView) local_rl.findViewById(R.id.statusbar_tv);
				final String name = cu.getUserName();
				tv.setText(name);
				tv.setTextColor(Color.YELLOW);

				local_rl.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Showing stores cu and sets its name; hiding removes the stored user, so later lookups of
	 * "confuser" return null.
	 */
	public void changeRemoteUserStatus(final ConferenceUser cu, final boolean shouldVisible) {
		Log.d(TAG,"changeRemoteUserStatus");
		if (cu != null) {
			if (remote_hm != null) {
				final RelativeLayout remote_rl = (RelativeLayout) remote_hm.get("layout");
				if (shouldVisible) {
					remote_hm.put("confuser", cu);
					final TextView tv = (TextView) remote_rl.findViewById(R.id.statusbar_tv);
					final String name = cu.getUserName();
					tv.setText(name);
					remote_rl.setVisibility(View.VISIBLE);
				}
				else {
					remote_hm.remove("confuser");
					remote_rl.setVisibility(View.INVISIBLE);
				}
			}
			else {
				// layouts not created yet; retry later
				Handler handler = new Handler();
				// Retries once a second on the calling thread's looper until initPIPLayoutParams
				// has created remote_hm.
				handler.postDelayed(new Runnable() {public void run() {changeRemoteUserStatus(cu, shouldVisible);}}, 1000);
			}
		}
	}
	
	/**
	 * revalidate, addUser and setShowUserVideo cast the layer's params to
	 * FrameLayout.LayoutParams, so only margins and size are copied into that type; gravity is not
	 * carried over.
	 */
	public void setLayoutParams(LinearLayout.LayoutParams llp){
		Log.d(TAG,"setLayoutParams");
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(0, 0);
		flp.bottomMargin = llp.bottomMargin;
		flp.topMargin = llp.topMargin;
		flp.leftMargin = llp.leftMargin;
		flp.rightMargin = llp.rightMargin;
		flp.height = llp.height;
		flp.width = llp.width;
		mInstance.setLayoutParams(flp);
	}
	/**
	 * Copies into a new object, so later in-place edits by revalidate or addUser leave the
	 * caller's params unchanged.
	 */
	public void copyAndSetLayoutParams(FrameLayout.LayoutParams original) {
		Log.d(TAG,"copyAndSetLayoutParams : "+original.leftMargin);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(0, 0);
		flp.bottomMargin = original.bottomMargin;
		flp.topMargin = original.topMargin;
		flp.leftMargin = original.leftMargin;
		flp.rightMargin = original.rightMargin;
		flp.height = original.height;
		flp.width = original.width;
		mInstance.setLayoutParams(flp);
	}
	public void setLayoutType(int layoutType){
		Log.d(TAG,"setLayoutType");
		mLayoutType = layoutType;
	}
	public  void setLayoutPadding(int left,int top,int right,int bottom){
		Log.d(TAG,"setLayoutPadding");
		mInstance.setPadding(left, top, right, bottom);
	}
	/**
	 * Rebuilds the bar for every channel whose user has entered. A null rect reuses the last mixer
	 * frame, and nothing happens before one is known. The layer must already be laid out: with
	 * width 0 the scale comes out as 0. Mixer 1280x720 on a 640x480 layer gives xScale 2, yScale
	 * 1.5, scale 0.5. A unit at (640,0) of size 640x360 becomes margins 320,0 with size 320x180,
	 * and the layer becomes 640x360 centred.
	 */
	public synchronized void revalidate(String rect) {
		if(MvConstants.DEPLOY_IS_NON_MIXING_MODE)
			return;

		Log.d(TAG,"computeStatusBarSize");
		if (rect != null) {
			setTotalRect(rect);
		}
		if (mTotalArea == null) {
			return;
		}
		
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mInstance.getLayoutParams();
		double xScale = (double)mTotalArea.width()/(double)mInstance.getWidth();
		double yScale = (double)mTotalArea.height()/(double)mInstance.getHeight();
		MvLibManager mvManager = MvManagerSingleton.getInstance(mContext,null);
		final RtpManager rtpManager = mvManager.getRtpManager();

		// Bars come back from mUserLayoutByChannel rather than being re-inflated, so their
		// flow-control and no-video state survives the rebuild.
		mInstance.removeAllViews();
		// the channel count is kept in the ten-thousands of the layout type
		final int max = mLayoutType / 10000;
		for (int i = 0; i < max; i++) {
			final String layoutRect = rtpManager.getMixerUnitPositionFromCH(i);
			// mParent must be set through setParent before this runs.
			final ConferenceUser cu = mParent.mConferenceUserMapByChannel.get(i);

			if(cu != null && cu.isEnter()) {
				Log.d(TAG,"compute channel "+i+" isCuNull "+(cu==null));
				double scale = 1/(Math.max(xScale, yScale));
				RelativeLayout rl = mUserLayoutByChannel.get(i);
				if(rl == null) {
					rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
					mUserLayoutByChannel.put(i, rl);
				}
				
				Rect getRect = parseRect(layoutRect);
				int width = getRect.width();
				int height = getRect.height();
				// setLeft and setTop only carry the mixer coordinates to the margin lines below;
				// the next layout pass overwrites them.
				rl.setLeft(getRect.left);
				rl.setTop(getRect.top);
				
				RelativeLayout.LayoutParams rrLayoutParams = new LayoutParams(1, 1);
				
				rrLayoutParams.width = (int)(width*scale);
				rrLayoutParams.height = (int)(height*scale);
				rrLayoutParams.leftMargin = (int)(rl.getLeft()*scale);
				rrLayoutParams.topMargin = (int)(rl.getTop()*scale);
				rl.setLayoutParams(rrLayoutParams);
				TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
				final String id = cu.getUserID();
				final String name = cu.getUserName();
				tv.setText(name);
				setContentSize(tv);
				// The label is yellow when the ID matches mLocalID, or when the ID is "" and the
				// name matches; otherwise it is white.
				if(id.equals(mLocalID)) {
					tv.setTextColor(Color.YELLOW);
				}
				else if("".equals(id)&&name.equals(mLocalID)) {
					tv.setTextColor(Color.YELLOW);
				}
				else {
					tv.setTextColor(Color.WHITE);
				}
				setContentLoc(rl);
				final LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview_parent);
				nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
				// The tag holds the user index; the touch listener sends this bar's events to
				// divisionTouch and the gesture detector.
				rl.setOnTouchListener(this);
				rl.setTag(cu.getUserIndex());
				mInstance.addView(rl);
				// flp is edited in place and takes effect at the next layout. It is only resized
				// when at least one entered user exists.
				flp.height = (int)(mTotalArea.height()*scale);
				flp.width = (int)(mTotalArea.width()*scale);
				flp.gravity = Gravity.CENTER;
				mInstance.setBackgroundColor(Color.TRANSPARENT);
			}
			else {
				// Channels without an entered user lose their bar, so touch and flow-control
				// lookups stop finding them.
				mUserLayoutByChannel.remove(i);
			}
		}
	}
	private void setContentSize(TextView tv){
		Log.d(TAG,"setContentSize");
		tv.setTextSize(MvConstants.SETTING_STATUSBAR_CONTENT_SIZE);
	}

	/**
	 * Settings 1 to 6 select corner or edge gravity for the name view; any other value leaves its
	 * gravity unchanged.
	 */
	private void setContentLoc(RelativeLayout rl) {
		Log.d(TAG,"setContentLoc");
		switch (MvConstants.SETTING_STATUSBAR_CONTENT_LOC) {
			case 1: // lefttop
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.TOP|Gravity.LEFT);
				break;
			case 2: // centertop
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				break;
			case 3: // righttop
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.TOP|Gravity.RIGHT);
				break;
			case 4: //leftbottom
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.BOTTOM|Gravity.LEFT);
				break;
			case 5: // centerbottom
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
				break;
			case 6: // rightbottom
				((LinearLayout) rl.findViewById(R.id.statusbar_nameview_toplayer)).setGravity(Gravity.BOTTOM|Gravity.RIGHT);
				break;
		}
	}
	
	/**
	 * Parses JSON into MVRect and converts width and height to right and bottom: left 10, top 20,
	 * width 100, height 50 gives Rect(10,20,110,70). A null parse result gives an empty Rect at
	 * the origin.
	 */
	private Rect parseRect(String rect) {	
		Log.d(TAG,"parseRect");
		Rect getRect;
		MVRect mvrect = MVUtil.parseJsonData(rect,MVRect.class);
		if(mvrect == null){
			getRect = new Rect(0,0,0,0);
		}
		else {
			int left = mvrect.getLeft();
			int top = mvrect.getTop();
			int width = mvrect.getWidth();
			int height = mvrect.getHeight();
			getRect = new Rect(left, top, left + width, top + height);
		}
		
		return getRect;
	}
	
	/**
	 * Acts only on the local PIP bar: the no-video cover is VISIBLE when isStop and GONE
	 * otherwise. Nothing happens before the PIP bars exist.
	 */
	public void setVideoStopByUserId(String uid, boolean isStop) {
		Log.d(TAG,"setVideoStopByUserId");
		if (local_hm != null) {
			RelativeLayout rl = (RelativeLayout) local_hm.get("layout");
			FrameLayout ffl = (FrameLayout) rl.findViewById(R.id.statusbar_novideo);
			ffl.setVisibility(isStop?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * In PIP mode (remote_hm exists), only the remote bar changes, and only when cu's channel
	 * matches the remote user's channel and not the local user's. In mixed mode, the bar for cu's
	 * channel changes unless cu is the local user.
	 */
	public void setFlowcontrolEnabledByCU(ConferenceUser cu, boolean enable, boolean showVideoStop) {
		Log.d(TAG,"setFlowcontrolEnabledByCU "+showVideoStop);
		if(cu != null){
			final int ch = cu.getChannel();
			if (remote_hm != null) {
				try {
					// A missing local or remote user makes getChannel throw; the catch below logs
					// it and leaves the bars unchanged.
					if(((ConferenceUser) local_hm.get("confuser")).getChannel() != ch
							&& ((ConferenceUser) remote_hm.get("confuser")).getChannel() == ch) {
						((RelativeLayout) remote_hm.get("layout")).findViewById(R.id.statusbar_novideo).setVisibility(showVideoStop?View.VISIBLE:View.GONE);						
						((LinearLayout) ((RelativeLayout) remote_hm.get("layout")).findViewById(R.id.statusbar_flowcontrol)).setVisibility(enable?View.VISIBLE:View.GONE);
						
						// The animation is the drawable of the first child of the second child of
						// the flow-control container, so it depends on that nesting in the
						// statusbar layout.
						AnimationDrawable animation = (AnimationDrawable) ((ImageView) ((LinearLayout)((LinearLayout)((RelativeLayout) remote_hm.get("layout")).findViewById(R.id.statusbar_flowcontrol)).getChildAt(1)).getChildAt(0)).getDrawable();
						if ( enable )
							animation.start();
						else
							animation.stop();
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			else {
				// If getUserID throws, id stays "" and is still compared with mLocalID.
				String id="";
				try {
					id = cu.getUserID();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(!id.equals(mLocalID)){
					RelativeLayout rl = mUserLayoutByChannel.get(ch);
					if(rl != null){
						((RelativeLayout) rl).findViewById(R.id.statusbar_novideo).setVisibility(showVideoStop?View.VISIBLE:View.GONE);
						((LinearLayout) ((RelativeLayout) rl).findViewById(R.id.statusbar_flowcontrol)).setVisibility(enable?View.VISIBLE:View.GONE);
						AnimationDrawable animation = (AnimationDrawable) ((ImageView) ((LinearLayout)((LinearLayout)rl.findViewById(R.id.statusbar_flowcontrol)).getChildAt(1)).getChildAt(0)).getDrawable();
						if ( enable )
							animation.start();
						else
							animation.stop();
					}
				}
			}
		}
	}
	
	public void setOnSingleVideoTapListener(OnSingleVideoTapListener listener){
		Log.d(TAG,"setOnSingleVideoTapListener");
		this.listener = listener;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d(TAG,"onTouch");
		mView = v;
		divisionTouch(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	/**
	 * Set by the first MOVE beyond the slop and cleared on UP or CANCEL.
	 */
	boolean mIsDrag = false;
	private void divisionTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();
			checkLongTouch();
			break;
		case MotionEvent.ACTION_UP:
			// A single touch is reported only when neither a long press nor a drag happened.
			if (!mPerformedLongPress) {
				if( !mIsDrag ){
					removeLongTouchCallback();
					performSingleTouch(event);
				}
			}
			mIsDrag = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!mPerformedLongPress) {
				removeLongTouchCallback();
			}
			mIsDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			// Before a drag, a MOVE within the touch slop of the DOWN point, or one after a long
			// touch, leaves all state unchanged; a longer one cancels the pending long touch and
			// starts the drag.
			if( !mIsDrag ){
				int deltaX = (int) (mTouchX - x);
				int deltaY = (int) (mTouchY - y);
				int distance = Math.abs(deltaX);
				int distance2 = Math.abs(deltaY);
				if ((distance < mTouchSlop && distance2 < mTouchSlop) || mPerformedLongPress) {
					break;
				}
			}
			mIsDrag = true;
			// Once dragging, each further MOVE calls onDragStart again for the touched channel.
			if(listener!=null){
				final int max = mLayoutType / 10000;
				for (int i = 0; i < max; i++) {
					if(mView.equals(mUserLayoutByChannel.get(i))){
						listener.onDragStart(mParent.mConferenceUserMapByChannel.get(i));
					}

				}
			}
			removeLongTouchCallback();
			break;
		}
	}
	
	/**
	 * Arms the long touch after the system long-press timeout; UP, CANCEL or a drag remove it
	 * before it runs.
	 */
	private void checkLongTouch() {
		mPerformedLongPress = false;
		mHandler.postDelayed(mLongTouchRunnable, ViewConfiguration.getLongPressTimeout());
	}

	Runnable mLongTouchRunnable = new Runnable() {
		@Override
		public void run() {
			if (performLongTouch()) {
				mPerformedLongPress = true;
			}
		}
	};
	
	/**
	 * Notifies the listener for the channel whose bar was touched. It returns true whether or not
	 * a listener exists, so the flag is always set and the following UP reports no single touch.
	 */
	private boolean performLongTouch() {
		if (listener!=null) {
			final int max = mLayoutType / 10000;
			for (int i = 0; i < max; i++) {
				if(mView.equals(mUserLayoutByChannel.get(i))){
					Log.d(TAG, "onDoubleTap confirmed " + i);
					listener.onLongTouchEvent(mParent.mConferenceUserMapByChannel.get(i));
				}
			}
			return true;
        }
		return true;
	}
	
	/**
	 * Only logs; the listener's single tap comes from GestureDoubleTap.onSingleTapConfirmed.
	 */
	private void performSingleTouch(MotionEvent event) {
		Log.d(TAG, "single touch");
	}
	
	private void removeLongTouchCallback() {
		if (mLongTouchRunnable != null) {
			mHandler.removeCallbacks(mLongTouchRunnable);
		}
	}
	
	/**
	 * Double taps go to the touched channel's user. A confirmed single tap fires only after the
	 * double-tap timeout passes without a second tap.
	 */
	public class GestureDoubleTap extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			Log.d(TAG,"onDown");
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			final int max = mLayoutType / 10000;
			for (int i = 0; i < max; i++) {
				if(mView.equals(mUserLayoutByChannel.get(i))){
					listener.onVideoDoubleTap(mParent.mConferenceUserMapByChannel.get(i));
				}
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Log.d(TAG,"onSingleTapConfirmed");
			StatusBarLayer.this.listener.onSingleTapEvent();
			
			return super.onSingleTapConfirmed(e);
		}
	}
	
	/**
	 * Clears the layer and makes it match its parent. After 10 ms it adds back only cu's channel
	 * bar, fitted to the rect's aspect ratio and centred. A 1080x1920 layer with a 1280x720 rect
	 * gives downScale min(0.84375, 2.67) = 0.84375, so the bar is 1080x607. cu's channel must
	 * already have a bar in mUserLayoutByChannel.
	 */
	public void setShowUserVideo(ConferenceUser cu,final Rect rect){
		Log.d(TAG, "setShowUserVideo");
		mInstance.removeAllViews();
		final RelativeLayout rl = mUserLayoutByChannel.get(cu.getChannel());
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mInstance.getLayoutParams();
		flp.width = LayoutParams.MATCH_PARENT;
		flp.height = LayoutParams.MATCH_PARENT;
		// wait for the new size to be applied before centering the user's layout
		mHandler.postDelayed(new Runnable(){public void run(){
			
			// Runs after the delay so getWidth and getHeight reflect the MATCH_PARENT size.
			double downScale = Math.min((double)mInstance.getWidth()/(double)rect.width(), (double)mInstance.getHeight()/(double)rect.height());
			RelativeLayout.LayoutParams rlp = new LayoutParams((int)(rect.width()*downScale), (int)(rect.height()*downScale));
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			rl.setLayoutParams(rlp);
			rl.setPadding(0, 0, 0, 0);
			rl.setTag(cu.getUserIndex());
			mInstance.addView(rl);
		}},10);
	}
	
	/**
	 * Same geometry as revalidate, but for one user, and it always inflates a fresh bar that
	 * replaces the map entry. A channel is accepted when it is below the layout's channel count or
	 * the type is still -1. If no mixer frame is known yet, it is read from the mixer.
	 */
	public void addUser(ConferenceUser cu) {
		MvLibManager mvManager = MvManagerSingleton.getInstance(mContext,null);
		final RtpManager rtpManager = mvManager.getRtpManager();
		if (mTotalArea == null) {
			setTotalRect(rtpManager.getVideoMixerSize());
		}
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) mInstance.getLayoutParams();
		double xScale = (double)mTotalArea.width()/(double)mInstance.getWidth();
		double yScale = (double)mTotalArea.height()/(double)mInstance.getHeight();
		
		final int max = mLayoutType / 10000;
		int ch = cu.getChannel();
		if (ch < max || mLayoutType == -1) {
			final String layoutRect = rtpManager.getMixerUnitPositionFromCH(ch);
			
			if(cu != null && cu.isEnter()) {
				Log.d(TAG,"compute channel "+ch+" isCuNull "+(cu==null));
				double scale = 1/(Math.max(xScale, yScale));
				RelativeLayout rl = (RelativeLayout) View.inflate(mContext, R.layout.statusbar, null);
				Rect getRect = parseRect(layoutRect);
				int width = getRect.width();
				int height = getRect.height();
				rl.setLeft(getRect.left);
				rl.setTop(getRect.top);
				
				RelativeLayout.LayoutParams rrLayoutParams = new LayoutParams(1, 1);
				
				rrLayoutParams.width = (int)(width*scale);
				rrLayoutParams.height = (int)(height*scale);
				rrLayoutParams.leftMargin = (int)(rl.getLeft()*scale);
				rrLayoutParams.topMargin = (int)(rl.getTop()*scale);
				rl.setLayoutParams(rrLayoutParams);
				TextView tv = (TextView) rl.findViewById(R.id.statusbar_tv);
				String id = cu.getUserID();
				String name = cu.getUserName();
				tv.setText(name);
				setContentSize(tv);
				// Unlike revalidate, no white branch: the local user gets yellow and everyone else
				// keeps the layout's default colour.
				if(id.equals(mLocalID)) {
					tv.setTextColor(Color.YELLOW);
				}
				else if("".equals(id)&&name.equals(mLocalID)) {
					tv.setTextColor(Color.YELLOW);
				}
				setContentLoc(rl);
				LinearLayout nameView = (LinearLayout) rl.findViewById(R.id.statusbar_nameview_parent);
				nameView.setVisibility(MvConstants.SETTING_STATUSBAR_CONTENT_DISABLE ? View.INVISIBLE : View.VISIBLE);
				rl.setBackgroundDrawable(null);
				rl.setOnTouchListener(this);
				rl.setTag(cu.getUserIndex());
				mInstance.addView(rl);
				flp.height = (int)(mTotalArea.height()*scale);
				flp.width = (int)(mTotalArea.width()*scale);
				mUserLayoutByChannel.put(ch, rl);
			}
		}
	}
	
	/**
	 * Removes the bar from the layer but keeps its map entry, so touch and flow-control lookups
	 * still find it until revalidate or channelChange.
	 */
	public void rmUser(ConferenceUser cu) {
		int ch = cu.getChannel();

		RelativeLayout userLayout = mUserLayoutByChannel.get(ch);
		if(null != userLayout)
			mInstance.removeView(userLayout);
	}
	/**
	 * Swaps two channels' bars. The bar from channel "from" takes unit "to"'s geometry and is
	 * re-keyed to "to" only if the parent still has a user on "from"; the reverse applies to the
	 * other bar. Both keys are removed first so one re-key cannot overwrite the other. A bar whose
	 * new rect is null stays unmapped. Without show, the new margins apply at the next layout.
	 * Nothing happens before the mixer frame is known.
	 */
	public void channelChange(boolean show,int from, int to) {
		final RelativeLayout rlFrom = mUserLayoutByChannel.get(from);
		final RelativeLayout rlTo = mUserLayoutByChannel.get(to);
		if (mTotalArea != null) {
			double xScale = (double)mTotalArea.width()/(double)mInstance.getWidth();
			double yScale = (double)mTotalArea.height()/(double)mInstance.getHeight();
			mUserLayoutByChannel.remove(from);
			mUserLayoutByChannel.remove(to);
			double scale = 1/(Math.max(xScale, yScale));
			if(rlFrom!=null) {
				LayoutParams rlpFrom = (android.widget.RelativeLayout.LayoutParams) rlFrom.getLayoutParams();
				MvLibManager mvManager = MvManagerSingleton.getInstance(mContext,null);
				final String rect = mvManager.getRtpManager().getMixerUnitPositionFromCH(to);
				if(rect!=null) {
					Rect layoutRect = parseRect(rect);
					rlpFrom.width = (int)(layoutRect.width()*scale);
					rlpFrom.height = (int)(layoutRect.height()*scale);
					rlpFrom.leftMargin = (int)(layoutRect.left*scale);
					rlpFrom.topMargin = (int)(layoutRect.top*scale);
					if(mParent.getConferenceUserByChannel(from)!=null) {
						mUserLayoutByChannel.put(to,rlFrom);
					}
					if(show)
						mInstance.requestLayout();
				}
			}
			if(rlTo!=null) {
				LayoutParams rlpTo = (android.widget.RelativeLayout.LayoutParams) rlTo.getLayoutParams();
				MvLibManager mvManager = MvManagerSingleton.getInstance(mContext,null);
				final String rect = mvManager.getRtpManager().getMixerUnitPositionFromCH(from);
				if(rect!=null) {
					Rect layoutRect = parseRect(rect);
					rlpTo.width = (int)(layoutRect.width()*scale);
					rlpTo.height = (int)(layoutRect.height()*scale);
					rlpTo.leftMargin = (int)(layoutRect.left*scale);
					rlpTo.topMargin = (int)(layoutRect.top*scale);
					if(mParent.getConferenceUserByChannel(to)!=null) {
						mUserLayoutByChannel.put(from,rlTo);
					}
					if(show)
						mInstance.requestLayout();
				}
			}
		}
	}
	/**
	 * Drops the static instance and this layer's channel map, so the layer cannot be used again
	 * and a new one has to come from createView.
	 */
	public void clearAll() {
		Log.d(TAG,"clearAll");
		if (mInstance != null) {
			mInstance.removeAllViews();
		}
		mInstance = null;
		if (mUserLayoutByChannel != null)
			mUserLayoutByChannel.clear();
		mUserLayoutByChannel = null;
	}
}
