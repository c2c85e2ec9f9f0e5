/*
 * Binds one decoded video channel of a native RTP decoder to an OpenGL view (RenderDeviceGL)
 * placed inside a RelativeLayout. The constructor registers a shared render buffer with the native
 * side, either directly or through a mixer. Frame sizes then arrive through putMediaRenderSize and
 * onDrawRender, which rebuild the view when the size changes and otherwise ask it to redraw.
 * Methods that touch views post messages to mHandler, so creation, removal, hiding, reparenting
 * and refitting run in posting order on that handler's thread, with mRemovedGL and mHideGL gating
 * recreation. Listeners learn of view rectangles, removals, the first drawn frame and frame-size
 * changes.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;

public class VideoDevice {

	/**
	 * Upper bound on frame area accepted by createRenderDevice: a size is rejected only when
	 * width*height exceeds 1920*1080, whatever the orientation.
	 */
	public static final int MAX_RENDER_WIDTH = 1920;
	public static final int MAX_RENDER_HEIGHT = 1080;

	/**
	 * Receives the view's rectangle in parent coordinates each time it is laid out, and a call
	 * when the view leaves its parent.
	 */
	public interface IRenderDeviceListener {

		public void onSizeChanged (int channelId, Rect rect);
		public void onRemoved(int channelId);
	};

	/**
	 * Called from updateRederer on the first frame drawn after construction or after removeVideo,
	 * with the current frame size.
	 */
	public interface IVideoListener {

		public void onStartRecvVideo (int channelId, int width, int height);
	};	
	
	/**
	 * Called by createRenderDevice when a positive width or height differs from the previous frame
	 * size.
	 */
	public interface ISizeChangedListener {

		public void onVideoSizeChanged (int channelId, int renderWidth, int renderHeight);
	};
	
	private RtpManager mRtpManager;
	
	private Context mContext;
	private RelativeLayout mParent;

	public int mChannelIndex;
	private int mRtpHandler;
	/**
	 * Direct buffer from RtpManager that is registered with the native side and handed to every
	 * RenderDeviceGL built here, so decoder output and drawing share it; released by
	 * destroyBuffer.
	 */
	private ByteBuffer mRenderBuffer;
	private RenderDeviceGL mRenderDevice;
	
	/**
	 * Mixer the channel is registered with, or -1 when it is registered as a plain renderer.
	 */
	public int mMixerID = -1;
	private int mRotateDegree;
	/**
	 * Set by removeVideo and cleared by addVideo; while set, create requests are dropped.
	 */
	private boolean mRemovedGL = false;
	/**
	 * Set by hideVideo and cleared by showVideo; while set, create requests are dropped and
	 * refitting is skipped.
	 */
	private boolean mHideGL = false;

	private boolean mKeepDecSizeRatio = true;
	/**
	 * Must be set through startDec before updateRederer draws anything.
	 */
	private boolean mStartedDec = false;
	
	/**
	 * Frame size the current view was built for; onDrawRender compares incoming sizes against it,
	 * and the rebuild paths reuse it.
	 */
	private int mOpenGLRenderWidth = 0;
	private int mOpenGLRenderHeight = 0;
	  
	/**
	 * True stretches the view over the whole parent; false letterboxes it with fitRenderDevice,
	 * keeping the frame's aspect.
	 */
	private boolean mRendererFullScreen = false;
	private IRenderDeviceListener mIRenderDeviceListener;
	private IVideoListener mIVideoListener;
	/**
	 * Lets updateRederer fire onStartRecvVideo once; reset when removeVideo takes the view out.
	 */
	private boolean mStartVideoRecv = true;

	/**
	 * Parent size at the last fit; zero until the first fit, which keeps the parent-resize check
	 * off.
	 */
	private int mRenderParentWidth = 0;
	private int mRenderParentHeight = 0;

	private ISizeChangedListener mISizeChangedListener;
	
	/**
	 * True while a create request posted from a non-main thread is pending, so putMediaRenderSize
	 * does not queue duplicates.
	 */
	private boolean mRenderCreateProgress = false;
	
	private final int HANDLER_CREATE_RENDER_DEVICE = 1000;
	private final int HANDLER_DELETE_RENDER_DEVICE = 1001;
	private final int HANDLER_REMOVE_BACKGROUND = 1002;
	private final int HANDLER_CHANGE_PARENT = 1003;
	private final int HANDLER_HIDE_VIDEO = 1004;
	private final int HANDLER_SHOW_VIDEO = 1005;
	private final int HANDLER_REMOVE_VIDEO = 1006;
	private final int HANDLER_ADD_VIDEO = 1007;
	private final int HANDLER_FIT_RENDER_DEVICE = 1009;
	
	/**
	 * Last rectangle applied to the view, reported to listeners and restored by showVideo.
	 */
	private int mRenderViewLeft;
	private int mRenderViewTop;
	private int mRenderViewWidth;
	private int mRenderViewHeight;

	/**
	 * Built without a looper argument, so it runs on the looper of the thread that constructs this
	 * object.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_CREATE_RENDER_DEVICE:
				// Dropped while removed or hidden; addVideo or a parent change rebuilds later from
				// the stored size.
				if (mRemovedGL == false && mHideGL == false) {
					createRenderDevice(msg.arg1, msg.arg2);
				}
				break;
			case HANDLER_DELETE_RENDER_DEVICE:
				synchronized (this) {
					if (mRenderDevice != null) {
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}
				}
				break;
			case HANDLER_REMOVE_BACKGROUND:
				if (mParent != null) {
					mParent.removeView((ImageView)msg.obj);
				}
				break;
			// The view is detached from the old parent before switching, then rebuilt in the new
			// one at the last frame size, unless video is removed or hidden.
			case HANDLER_CHANGE_PARENT:
				printLog("VideoControl. HANDLER_CHANGE_PARENT. obj:"+msg.obj);
				if (mParent != null && mRenderDevice != null) {
					mParent.removeView(mRenderDevice);
					mRenderDevice = null;					
					if (mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onRemoved(mChannelIndex);
					}
				}
				
				mParent = (RelativeLayout)msg.obj;
				if (mParent != null && mRemovedGL == false && mHideGL == false) {
					createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
				}					
				break;
			case HANDLER_HIDE_VIDEO:
				printLog("VideoControl. HANDLER_HIDE_VIDEO");				
				if (mRenderDevice != null && mParent != null) {

					// Narrows the view to one pixel, without margins, instead of removing it, so
					// mRenderDevice stays set and showVideo can restore the stored rectangle
					// without a rebuild.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1, mRenderViewHeight);
					mRenderDevice.setLayoutParams(lp);
					
					if (mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + 1, mRenderViewTop+mRenderViewHeight));
					}					
				}
				mHideGL = true;
				break;
			case HANDLER_SHOW_VIDEO:
				if (mRenderDevice != null && mParent != null) {
					printLog("VideoControl. HANDLER_SHOW_VIDEO "+mRenderViewLeft+" "+mRenderViewTop+" "+mRenderViewWidth+" "+mRenderViewHeight);
					// Restores the rectangle from the last build or fit; with no view only the
					// flag clears, and the next frame size creates one.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
					lp.leftMargin = mRenderViewLeft;
					lp.topMargin = mRenderViewTop;
					mRenderDevice.setLayoutParams(lp);

					if (mIRenderDeviceListener != null) {
						mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
					}					
				}
				else {
					printLog("VideoControl. HANDLER_SHOW_VIDEO. but not prepared.");
				}
				mHideGL = false;
				break;
			case HANDLER_REMOVE_VIDEO:
				printLog("VideoControl. HANDLER_REMOVE_VIDEO");
				if (mRemovedGL == false) {
					if (mRenderDevice != null && mParent != null) {
						mParent.removeView(mRenderDevice);
						mRenderDevice = null;
						// Resetting this makes onStartRecvVideo fire again once the view is back
						// and drawing.
						mStartVideoRecv = true;
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onRemoved(mChannelIndex);
						}
					}
					mRemovedGL = true;
				}
				break;
			case HANDLER_ADD_VIDEO:
				printLog("VideoControl. HANDLER_ADD_VIDEO");
				// Only undoes a prior removeVideo; without a parent the flag still clears and a
				// later frame size or parent change builds the view.
				if (mRemovedGL == true) {
					if (mParent != null) {
						createRenderDevice(mOpenGLRenderWidth, mOpenGLRenderHeight);
						mRemovedGL = false;
					}
					mRemovedGL = false;
				}
				break;

			case HANDLER_FIT_RENDER_DEVICE:
				// Posted by updateRederer; the state is checked again because the parent may have
				// been hidden or resized before the message ran.
				if (mRendererFullScreen == false && mParent != null && mRenderDevice != null && mHideGL == false && mRenderParentWidth > 0 && mRenderParentHeight > 0) {
					if (mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight) {
						fitRenderDevice();
						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
						}					
					}
				}
				break;	
			}
		}
	};


	/**
	 * Registers the channel as a plain renderer (mixer id -1).
	 */
	public VideoDevice (RtpManager rtpManager, int channelIndex, int handler, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen) {
		this(rtpManager, channelIndex, handler, context, parent, rotateDegree, rendererFullScreen, -1);
	}
	
	public VideoDevice(RtpManager rtpManager, int channelIndex, int handler, Context context, RelativeLayout parent, int rotateDegree, boolean rendererFullScreen, int mixerID) {
		printLog("VideoDevice. channel:"+channelIndex+", rendererFullScreen:"+rendererFullScreen);
		printLog("this:"+this);
		
		mRtpManager = rtpManager;
		mIRenderDeviceListener = null;
		mChannelIndex = channelIndex;
		mRtpHandler = handler;
		mContext = context;
		mParent = parent;
		mRotateDegree = rotateDegree;
		mRendererFullScreen = rendererFullScreen;
		
		mRenderBuffer = mRtpManager.allocateRenderBuffer();

		mMixerID = mixerID;
		// A non-negative mixer id registers the buffer with that mixer; removeMixerRenderer undoes
		// only this kind of registration.
		if (mMixerID >= 0) {
			nativeAddMixerRenderer(mRtpHandler, mChannelIndex, mMixerID, mRenderBuffer, mRenderBuffer.capacity()-1);
		}
		else {
			nativeSetRenderBuffer(mRtpHandler, mChannelIndex, mRenderBuffer, mRenderBuffer.capacity()-1);
		}
	}
	
	
	public void setRenderDeviceListener (IRenderDeviceListener l) {
		mIRenderDeviceListener = l;
	}
	
	public void setVideoListener (IVideoListener l) {
		mIVideoListener = l;
	}
	
	public void setSizeChangedListener (ISizeChangedListener l) {
		mISizeChangedListener = l;
	}
	
	/**
	 * Builds or rebuilds the view for a frame size; its callers run it on the main looper or on
	 * mHandler's thread.
	 */
	private void createRenderDevice (int width, int height) {
		printLog("VideoControl. createRenderDevice. width:"+width+", height:"+height+", mRenderDevice:"+(mRenderDevice == null ? "null" : "not null"));
		printLog("this:"+this);

		// Shifts apply to whole products, so this compares YUV420 byte sizes (1.5 bytes per
		// pixel), in effect areas: 2560x1440 is rejected, 1080x1920 passes.
		if (width * height * 3 >> 1 > MAX_RENDER_WIDTH * MAX_RENDER_HEIGHT * 3 >> 1) {
			printLog("VideoControl. createRendererDevice. too big render size input.");
			mRenderCreateProgress = false;
		}
		else {
			if (mParent != null) {
				synchronized (this) {
					// With a view already at this size nothing happens; on a size change the old
					// view is torn down first and the listener told.
					if (mRenderDevice == null || width != mOpenGLRenderWidth || height != mOpenGLRenderHeight) {
						if (mRenderDevice != null) {
							mParent.removeView(mRenderDevice);
							mRenderDevice = null;
							if (mIRenderDeviceListener != null) {
								mIRenderDeviceListener.onRemoved(mChannelIndex);
							}
						}

						// A zero dimension, as when startDec posts before any frame size is known,
						// does not trigger the size-changed callback.
						if ((width > 0 && width != mOpenGLRenderWidth) || (height > 0 && height != mOpenGLRenderHeight)) {
							if (mISizeChangedListener != null) {
								mISizeChangedListener.onVideoSizeChanged(mChannelIndex, width, height);								
							}
						}

						mOpenGLRenderWidth = width;
						mOpenGLRenderHeight = height;

						mRenderDevice = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);

						// Defaults to the whole parent, kept as is in full-screen mode and
						// overwritten by fitRenderDevice otherwise.
						mRenderViewLeft = 0;
						mRenderViewTop = 0;
						mRenderViewWidth = mParent.getWidth();
						mRenderViewHeight = mParent.getHeight();
						
						if (mRendererFullScreen) {
							mRenderDevice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						}
						else {
							fitRenderDevice();
						}
						mParent.addView(mRenderDevice);

						if (mIRenderDeviceListener != null) {
							mIRenderDeviceListener.onSizeChanged(mChannelIndex, new Rect(mRenderViewLeft, mRenderViewTop, mRenderViewLeft + mRenderViewWidth, mRenderViewTop+mRenderViewHeight));
						}					
					}
				}
				// Cleared even when no view was rebuilt, so later off-thread requests can be
				// posted again.
				mRenderCreateProgress = false;
			}
		}
	}
	
	/**
	 * Centres the largest rectangle of the frame's aspect inside the parent and records the parent
	 * size for resize detection.
	 */
	private void fitRenderDevice () {
		if (mRendererFullScreen == false) {
			mRenderParentWidth = mParent.getWidth();
			mRenderParentHeight = mParent.getHeight();
			
			float ratio = (float)mOpenGLRenderWidth / mOpenGLRenderHeight;

			// Example: a 640x640 frame in a 1920x1080 parent gives ratio 1; 1920 exceeds 1080, so
			// width 1080, height 1080. An 800x400 frame in 1080x1920 gives ratio 2; 540 fits, so
			// width 1080, height 540.
			mRenderViewWidth  = (int)(mParent.getWidth() / ratio) > mParent.getHeight() ? (int)(mParent.getHeight() * ratio) : mParent.getWidth();
			mRenderViewHeight = (int)(mRenderViewWidth / ratio) > mParent.getHeight() ? mParent.getHeight() : (int)(mRenderViewWidth / ratio);
			// Subtraction binds tighter than the shift, so this halves the spare space:
			// (1920-1080)>>1 = 420 left, and (1920-540)>>1 = 690 top for the second example.
			mRenderViewLeft = mParent.getWidth() - mRenderViewWidth >> 1;
			mRenderViewTop = mParent.getHeight() - mRenderViewHeight >> 1;

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mRenderViewWidth, mRenderViewHeight);
			lp.leftMargin = mRenderViewLeft;
			lp.topMargin = mRenderViewTop;
			mRenderDevice.setLayoutParams(lp);
		}
	}

	private void printLog (String str) {
		Log.d("telbelio", "VideoDevice. ["+mChannelIndex+"] "+str);
	}

	/** Read out from yuv420 buffer and store as NV21. buf should be prepared for output */
	private void readFromYUV420toNV21(ByteBuffer src, int srcWidth, int srcHeight, byte[] buf) {
		src.rewind();

		// copy y as is
		src.get(buf, 0, srcWidth*srcHeight);

		// interleave u & v
		byte[] u = new byte[srcWidth*srcHeight>>2];
		src.get(u, 0, u.length);
		byte[] v = new byte[srcWidth*srcHeight>>2];
		src.get(v, 0, v.length);
		int idx = srcWidth * srcHeight;
		for(int i = 0; i < u.length; i++){
			buf[idx++] = v[i];
			buf[idx++] = u[i];
		}
	}

	public void onRecvNV21RtpVideo (int handler, int channelIndex, int timeStamp, byte[] buf, int width, int height, int sampleSize, int size) {
	}
	
	/**
	 * Only posts a message, so it may be called from any thread.
	 */
	public void hideVideo () {
		mHandler.sendEmptyMessage(HANDLER_HIDE_VIDEO);
	}
	
	public void showVideo () {
		mHandler.sendEmptyMessage(HANDLER_SHOW_VIDEO);
	}
	
	/**
	 * The handler detaches the view from the old parent and rebuilds it in the new one; a null
	 * parent leaves no view until another is given.
	 */
	public void changeParent (RelativeLayout newParent) {
		Message msg = new Message();
		msg.what = HANDLER_CHANGE_PARENT;
		msg.obj = newParent;
		mHandler.sendMessage(msg);
	}
	
	public void removeVideo () {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);		
	}
	
	public void addVideo () {
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);		
	}
	
	/**
	 * The two messages run in order, so the view is removed, then rebuilt at the stored frame
	 * size, and the first-frame callback fires again.
	 */
	public void restartVideo () {
		mHandler.sendEmptyMessage(HANDLER_REMOVE_VIDEO);
		mHandler.sendEmptyMessage(HANDLER_ADD_VIDEO);
	}
	
	/**
	 * On the main thread it builds at once; elsewhere it posts a create and sets
	 * mRenderCreateProgress, ignoring further calls until createRenderDevice clears it. An
	 * existing view of equal size means nothing to do.
	 */
	public void putMediaRenderSize (int width, int height) {
		if (mRenderCreateProgress == false) {
			if (mRenderDevice == null || mOpenGLRenderWidth != width || mOpenGLRenderHeight != height) {
				if (Looper.myLooper() == Looper.getMainLooper()) {
					if (mRemovedGL == false && mHideGL == false) {
						createRenderDevice(width, height);
					}
				}
				else {
					mRenderCreateProgress = true;
					Message msg = new Message();
					msg.what = HANDLER_CREATE_RENDER_DEVICE;
					msg.arg1 = width;
					msg.arg2 = height;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Posts a create at the stored size, zero before any frame size is known, only when no view
	 * exists.
	 */
	public void startDec () {
		mStartedDec = true;
		if (mRenderDevice == null) {
			Message msg = new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Removes the view but leaves mStartedDec set, so a later frame size rebuilds and draws again.
	 */
	public void stopDec () {
		mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);
	}

	/**
	 * Called per frame with its size: a match draws; a mismatch rebuilds instead of drawing this
	 * frame. Extra creates queued for the same size find the view built and do nothing.
	 */
	public void onDrawRender (int width, int height) {
		if (width == mOpenGLRenderWidth && height == mOpenGLRenderHeight) {
			updateRederer();
		}
		else {
			printLog("size mis-matched. width:"+width+", height:"+height+", mOpenGLRenderWidth:"+mOpenGLRenderWidth+", mOpenGLRenderHeight:"+mOpenGLRenderHeight);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (mRemovedGL == false && mHideGL == false) {
					createRenderDevice(width, height);
				}
			}
			else {
				Message msg = new Message();
				msg.what = HANDLER_CREATE_RENDER_DEVICE;
				msg.arg1 = width;
				msg.arg2 = height;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Scratch buffer for snapshots, reallocated when its capacity no longer matches the render
	 * buffer and freed by destroyBuffer.
	 */
	private ByteBuffer mDecoderBitmapBuffer = null;
	/**
	 * Returns null before a frame size is known or after destroyBuffer; otherwise the native side
	 * copies the frame as NV21, which is compressed to JPEG at quality 100 and decoded back into a
	 * Bitmap.
	 */
	public Bitmap getDecoderBitmap () {
		Bitmap bitmap = null;

		if (mRenderBuffer != null && mOpenGLRenderWidth > 0 && mOpenGLRenderHeight > 0) {
			byte [] buf = new byte[mRenderBuffer.capacity()];

			if (mDecoderBitmapBuffer == null || mDecoderBitmapBuffer.capacity() != mRenderBuffer.capacity()) {
				mDecoderBitmapBuffer = mRtpManager.allocateRenderBuffer();
			}

			nativeReadRenderBufferAsNV21(mRtpHandler, mChannelIndex, mDecoderBitmapBuffer);
			mDecoderBitmapBuffer.rewind();
			mDecoderBitmapBuffer.get(buf);

			YuvImage image = new YuvImage(buf, ImageFormat.NV21, mOpenGLRenderWidth, mOpenGLRenderHeight, null);
			Rect rect = new Rect(0, 0, mOpenGLRenderWidth, mOpenGLRenderHeight);  
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			image.compressToJpeg(rect, 100, baos);

			bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
		}

		return bitmap;
	}
	
	public void setKeepDecSizeRatio(boolean keepDecSizeRatio) {
		// Keeping the ratio means not full screen. Delete is posted before create because create
		// does nothing when a view of the same size exists, so the fresh view picks up the new
		// layout mode.
		boolean rendererFullScreen = !keepDecSizeRatio;
		printLog("setKeepDecSizeRatio. fullScreen:"+rendererFullScreen);
		if (mRendererFullScreen != rendererFullScreen) {
			mRendererFullScreen = rendererFullScreen;
			mHandler.sendEmptyMessage(HANDLER_DELETE_RENDER_DEVICE);
			Message msg= new Message();
			msg.what = HANDLER_CREATE_RENDER_DEVICE;
			msg.arg1 = mOpenGLRenderWidth;
			msg.arg2 = mOpenGLRenderHeight;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Ignored when no view exists.
	 */
	public void putOnTouchEvent(MotionEvent event) {
		if (mRenderDevice != null) {
			mRenderDevice.putOnTouchEvent(event);
		}
	}

	public void resetTouch() {
		if (mRenderDevice != null) {
			mRenderDevice.resetTouch();
		}
	}

	/**
	 * Returns true only when a redraw was requested. The field is read once, so the check and the
	 * call use the same view even if the handler clears the field meanwhile.
	 */
	public boolean updateRederer () {
		boolean ret = false;
		
		RenderDeviceGL renderDevice = mRenderDevice;
		if (renderDevice != null && mStartedDec && mRenderBuffer != null ) {
			if (mStartVideoRecv) {
				mStartVideoRecv = false;
				if (mIVideoListener != null) {
					mIVideoListener.onStartRecvVideo(mChannelIndex, mOpenGLRenderWidth, mOpenGLRenderHeight);
				}
			}

			// Parent resizes are noticed only here, while drawing; the refit is posted because it
			// changes layout on the handler's thread.
			if (mRendererFullScreen == false && mParent != null && mRenderParentWidth > 0 && mRenderParentHeight > 0) {
				if (mParent.getWidth() != mRenderParentWidth || mParent.getHeight() != mRenderParentHeight) {
					RtpDbgMsg.printDbgMsg(8192, "VideoControl. render parent size changing detected.");
					mHandler.sendEmptyMessage(HANDLER_FIT_RENDER_DEVICE);
				}
			}

			renderDevice.updateRequest();
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Afterwards mRenderBuffer is null, so updateRederer returns false and getDecoderBitmap
	 * returns null.
	 */
	public void destroyBuffer () {
		mRtpManager.freeRenderBuffer(mRenderBuffer);
		if (mDecoderBitmapBuffer != null) {
			mRtpManager.freeRenderBuffer(mDecoderBitmapBuffer);
			mDecoderBitmapBuffer = null;
		}
		mRenderBuffer = null;	
	}
	
	/**
	 * Does nothing for a channel registered as a plain renderer.
	 */
	public void removeMixerRenderer () {
		if (mMixerID>= 0) {
			nativeRemoveMixerRenderer(mRtpHandler, mChannelIndex, mMixerID);
		}
	}
	
	native boolean nativeRequestRenderBuffer(int handle, int index);	
	native void nativeSetRenderBuffer(int handle, int index, ByteBuffer buffer, int dataSize);
	native void nativeAddMixerRenderer(int handle, int index, int mixerID, ByteBuffer buffer, int bufferSz);
	native void nativeRemoveMixerRenderer(int handle, int index, int mixerID);
	native void nativeReadRenderBufferAsNV21 (int handle, int index, ByteBuffer buffer);
	native void nativeSetVideoDecodeSizeCount(int handle, int index, int width, int height);
	native void nativeAddVideoDecodeSizeWeight(int handle, int index, int width, int height, int weightNum, int weightDenom);
}
