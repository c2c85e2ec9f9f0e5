/*
 * Shows decoded video frames on a SurfaceView, drawing each onto the surface canvas with optional
 * mirroring, rotation, aspect-fit scaling and user pan and zoom. Frames arrive as RGB int arrays
 * or NV21 bytes and are turned into a Bitmap. That Bitmap passes through drawBitmap to
 * _drawBitmap, which keeps the latest one so updateRequest and touch moves can redraw it.
 * surfaceChanged supplies the size, and nothing is drawn before that. While a touch gesture is in
 * progress, incoming frames are dropped and only the cached bitmap is redrawn.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

import kr.co.telbelio.RtpDbgMsg;

public class RenderDevice extends SurfaceView implements SurfaceHolder.Callback {
   

	private boolean mKeepSizeRatio = true;
    private int mSurfaceWidth = -1;
    private int mSurfaceHeight = -1;
    private boolean mMirror = false;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Finger distance at the last zoom step, used to turn pinch movement into a scale change.
     */
    private float mOldDist = 1f;
    /**
     * True during a touch gesture; it blocks new frames and makes each draw clear the canvas
     * first.
     */
    private boolean mLockCanvas = false;
    /**
     * Draws still to clear to black after a gesture ends, erasing the image left at its old
     * position.
     */
    private int mClearCanvasCount = 0;
    private PointF mMotionStartPoint = new PointF();
    private float mZoomScale = 1f;
    /**
     * User pan offset in pixels, added on top of the centring offset.
     */
    private float mDrawPointX = 0f;
    private float mDrawPointY = 0f;
	
	private Bitmap mBitmap;
	
	
	private int mRotateDegree = 0;

	
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Static, so this gesture state is shared by every instance.
     */
    static int mTouchMode = NONE;
    
    
	public RenderDevice(Context context, int rotateDegree) {
		super(context);

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);
		mRotateDegree = rotateDegree;
	}
	
	/**
	 * Distance between the first two pointers; it is only called once a second finger is down.
	 */
	private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    } 
	
	/**
	 * Draws the given bitmap, or the cached mBitmap when passed null; a non-null bitmap replaces
	 * the cached one, which is recycled, and the cache then owns it.
	 */
	private void _drawBitmap(Bitmap bitmap) {
		if (mSurfaceWidth <= 0 || mSurfaceHeight <= 0) return;

		Canvas canvas = mSurfaceHolder.lockCanvas();
		if (canvas == null) return;

		if (bitmap == null)
			bitmap = mBitmap;
		else {
			if (mBitmap != null) mBitmap.recycle();
			mBitmap = bitmap;
		}

		if (bitmap == null) {
			mSurfaceHolder.unlockCanvasAndPost(canvas);
			return;
		}

		try {
			Matrix matrix = new Matrix();

			// Order matters: mirror about the unrotated width, then rotate, then scale.
			if (mMirror) {
				matrix.setScale(-1, 1);
				matrix.postTranslate(bitmap.getWidth(), 0);
			}
			if (mRotateDegree > 0) {
				matrix.postRotate(mRotateDegree);
			}

			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();
			// A quarter turn swaps which source side ends up horizontal.
			if (mRotateDegree == 90 || mRotateDegree == 270) {
				bitmapWidth = bitmap.getHeight();
				bitmapHeight = bitmap.getWidth();
			}
			
			Bitmap resizedBitmap = null;

			int drawPointX = 0;
			int drawPointY = 0;

			// Fits inside the surface while keeping the aspect ratio: a 640x480 frame on 1280x720
			// gets width 720*640/480 = 960, which fits, so it is centred at offsets (1280-960)/2 =
			// 160 and 0 with scale 1.5 times mZoomScale.
			if (mKeepSizeRatio) {
				int width = (int) (mSurfaceHeight * bitmapWidth / bitmapHeight);
				int height = mSurfaceHeight;
				if (width > mSurfaceWidth) {
					width = mSurfaceWidth;
					height = (int) (mSurfaceWidth * bitmapHeight / bitmapWidth);
				}
				drawPointX = (mSurfaceWidth - width) / 2;
				drawPointY = (mSurfaceHeight - height) / 2;

				float scaleWidth = ((float) width / bitmapWidth)*mZoomScale;
				float scaleHeight = ((float) height / bitmapHeight)*mZoomScale;
				matrix.postScale(scaleWidth, scaleHeight);				
			} else {
				// Without fitting, each axis is stretched to fill the surface.
				float scaleWidth = ((float) mSurfaceWidth / bitmapWidth)*mZoomScale;
				float scaleHeight = ((float) mSurfaceHeight / bitmapHeight)*mZoomScale;
				matrix.postScale(scaleWidth, scaleHeight);				
			}
			
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);

			if (mLockCanvas || mClearCanvasCount > 0) {
				if (mClearCanvasCount > 0) mClearCanvasCount -= 1;
				canvas.drawColor(Color.BLACK);
			}
			
			// keep at least 10 pixels of the image inside the surface
			if (mDrawPointX + drawPointX > mSurfaceWidth - 10) {
				// Clamping rewrites the stored pan, so dragging past an edge stops there instead
				// of accumulating.
				mDrawPointX = (mSurfaceWidth - 10) - drawPointX;
			}
			if (mDrawPointX + drawPointX + resizedBitmap.getWidth() < 10) {
				mDrawPointX = 10 - (resizedBitmap.getWidth() + drawPointX);
			}
			if (mDrawPointY + drawPointY > mSurfaceHeight - 10) {
				mDrawPointY = (mSurfaceHeight - 10) - drawPointY;
			}
			if (mDrawPointY + drawPointY + resizedBitmap.getHeight() < 10) {
				mDrawPointY = 10 - (resizedBitmap.getHeight() + drawPointY);
			}
			
			canvas.drawBitmap(resizedBitmap, drawPointX + mDrawPointX, drawPointY + mDrawPointY, null);

			resizedBitmap.recycle();
		} catch (OutOfMemoryError e) {
			// The frame is skipped, but the locked canvas is still posted below.
			RtpDbgMsg.printDbgErrMsg(4096, "drawBitmap. OutOfMemoryError.");
			e.printStackTrace();
		}

		mSurfaceHolder.unlockCanvasAndPost(canvas);
	}
	
	/**
	 * Frames are ignored while a touch gesture holds the canvas.
	 */
	private void drawBitmap(Bitmap bitmap) {
		if (!mLockCanvas)
			_drawBitmap(bitmap);
	}

    private native void nativeSetSurface(Surface surface);
    private native void nativeDestroySurface();

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void updateRequest() {
		_drawBitmap(null);
	}

	/**
	 * Expects one int per pixel, so 320x240 needs 76800 entries.
	 */
	public void drawBitmap(int[] data, int width, int height) {
		if (width*height != data.length) {
			RtpDbgMsg.printDbgErrMsg(4096, "drawBitmap. " +
					"invalid data size detected. data:"+data.length+", want size:"+(width*height));
			return;
		}

		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(data, 0, width, width, height, Bitmap.Config.RGB_565);
		// While a gesture holds the canvas, this bitmap is not adopted and is freed right away
		// below.
		drawBitmap(bitmap);
		// the last drawn bitmap is kept for redraws and recycled when replaced
		if (bitmap != mBitmap) bitmap.recycle();
	}

	public void drawNV21(byte[] data, int width, int height) {
		// NV21 is a full luma plane plus half-size interleaved chroma, so 640x480 needs
		// 640*480*3/2 = 460800 bytes.
		if (width*height*3/2 != data.length) {
			RtpDbgMsg.printDbgErrMsg(4096, "drawNV21. " +
					"invalid data size detected. data:"+data.length+", want size:"+(width*height*3/2));
			return;
		}

		Bitmap bitmap;
		YuvImage yuv = new YuvImage(data, ImageFormat.NV21,
				width, height, null);
		Rect rect = new Rect(0, 0, width, height);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The conversion compresses the frame to JPEG at quality 100 and decodes that back into a
		// Bitmap.
		yuv.compressToJpeg(rect, 100, output);
		byte[] byteArray = output.toByteArray();
		bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		drawBitmap(bitmap);
		// the last drawn bitmap is kept for redraws and recycled when replaced
		if (bitmap != mBitmap) bitmap.recycle();
	}
	
	/**
	 * Restores the unpanned, unzoomed view from the next draw on.
	 */
	public void resetTouch() {
		mTouchMode = NONE;
		mOldDist = 1f;
		mLockCanvas = false;
		mClearCanvasCount = 0;
		mMotionStartPoint = new PointF();
		mZoomScale = 1f;
		mDrawPointX = 0f;
		mDrawPointY = 0f;
	}

	public void setKeepSizeRatio(boolean keepSizeRatio) {
		mKeepSizeRatio = keepSizeRatio;
	}

	public void setMirror(boolean mirror) {
		mMirror = mirror;
	}

	public void setRotateDegree(int rotateDegree) {
		mRotateDegree = rotateDegree;
	}

	/**
	 * Ignored until a frame has been cached, since moves redraw that bitmap.
	 */
	public void putOnTouchEvent(MotionEvent event) {
        if (mBitmap == null) return;
        
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            Log.d("###", "ACTION_DOWN");
            mLockCanvas = true;
            mMotionStartPoint.set(event.getX(), event.getY());
            mTouchMode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            Log.d("###", "ACTION_POINTER_DOWN");
            mLockCanvas = true;
            mOldDist = spacing(event);
            mTouchMode = ZOOM;
            break;
        // ACTION_UP falls through, so lifting any finger ends the gesture, unblocks frames and
        // schedules three clearing draws.
        case MotionEvent.ACTION_UP:
            Log.d("###", "ACTION_UP");
        case MotionEvent.ACTION_POINTER_UP:
        	Log.d("###", "ACTION_POINTER_UP");
        	mClearCanvasCount = 3;
        	mTouchMode = NONE;
        	mLockCanvas = false;
            break;
        case MotionEvent.ACTION_MOVE:
            Log.d("###", "ACTION_MOVE. mode DRAG");

            if (mTouchMode == DRAG) {
            	// Pans by the finger movement since the previous event.
            	mDrawPointX += (event.getX() - mMotionStartPoint.x);
            	mDrawPointY += (event.getY() - mMotionStartPoint.y);
                mMotionStartPoint.set(event.getX(), event.getY());
            } else if (mTouchMode == ZOOM) {
                float newDist = spacing(event);

                final int oldW = (int)(mSurfaceWidth * mZoomScale);
                final int oldH = (int)(mSurfaceHeight * mZoomScale);

                // The change in pinch distance over the surface width becomes the scale change:
                // spreading 128 px on a 1280 px surface raises the zoom by 0.1, then it is clamped
                // to 0.5..2.0.
                mZoomScale -= (mOldDist - newDist)/mSurfaceWidth;

                if (mZoomScale < 0.5f) mZoomScale = 0.5f;
                else if (mZoomScale > 2.0f) mZoomScale = 2.0f;

                final int newW = (int)(mSurfaceWidth * mZoomScale);
                final int newH = (int)(mSurfaceHeight * mZoomScale);

                // Shifts the pan by half the size change so the zoom stays centred: going from
                // 1280 at scale 1.0 to 1408 at 1.1 gives (1280-1408)/2 = -64.
                final int moveX = (oldW - newW)/2;
                final int moveY = (oldH - newH)/2;

                mDrawPointX = moveX + mDrawPointX;
                mDrawPointY = moveY + mDrawPointY;
                mOldDist = newDist;
            }
            // Redraws the cached bitmap directly, bypassing the gesture lock that blocks new
            // frames.
            _drawBitmap(null);
        }
	}
}
