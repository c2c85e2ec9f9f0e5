/*
 * Captures camera frames and passes them to the native RTP library by two routes. A legacy Camera
 * delivers NV21 preview frames into a two-slot queue that a send thread drains into native send
 * calls. A MediaCodec AVC encoder is fed, on each updatePreview call, from an NV21 buffer handed
 * to native code, and its output goes to native code with the SPS and PPS cut from the first
 * output that begins with a start code. The view is itself the camera's SurfaceView, placed in a
 * preview parent at 1x1 or full size, and a RenderDeviceGL render draws the preview from a buffer
 * shared with native code. Opening waits for the surface: _startCamera defers itself until
 * surfaceCreated, surfaceDestroyed stops the camera, most view changes run through one Handler,
 * and a Timer restarts the camera when no frame arrives within 2000 ms of a start.
 */
package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kr.co.telbelio.RtpDbgMsg;
import kr.co.telbelio.RtpManager;
import kr.co.telbelio.model.CameraStartParam;

/**
 * Camera and video encoder wrapper class
 * 
 */
public class CameraDeviceGL extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Handle of the native RTP session; it is the first argument of every native call in this
     * class.
     */
    private int mRtpHandler;
    private Context mContext;
    /**
     * Parent of the GL preview render; the constructor and HANDLER_RESTART_CAMERA put this
     * SurfaceView in it too. Only HANDLER_CHANGE_PREVIEW_PARENT replaces it, and only while a
     * render exists.
     */
    private RelativeLayout mPreviewParent;
    /**
     * The GL preview render; null until HANDLER_CREATE_PREVIEW_DEVICE builds it, and null again
     * after HANDLER_DELETE_PREVIEW_DEVICE.
     */
    private RenderDeviceGL mPreviewDeviceGL;
    /**
     * Requested by _startCamera as width*height*3/2 bytes, one NV21 frame of the capture size, and
     * given to both nativeSetPreviewBuffer and the render; stopCamera frees it.
     */
    private ByteBuffer mRenderBuffer; // used natively
    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Holds at most ARRAY_BLOCK_QUEUE_COUNT (2) frames between the camera callback and the send
     * thread; startSendThread makes a new one each time, and it is null while no send thread runs.
     */
    private BlockingQueue<byte[]> mSendVideoQueue;
    private Thread mSendVideoThread;
    /**
     * Request given to startCamera; _startCamera rewrites its mFrontCameraUse to match the camera
     * that actually opened.
     */
    private CameraStartParam mCameraStartParam;
    private final int ARRAY_BLOCK_QUEUE_COUNT = 2;
    /**
     * Stays -1 until _startCamera or getCaptureWidth sizes it; the preview callback queues frames
     * only while both capture sizes are above 0.
     */
    public int mCaptureWidth = -1; // capture image width
    public int mCaptureHeight = -1; // capture image height
    /**
     * procPreview checks each frame's length against these.
     */
    int mCameraWidth;               // Width of image actually delivered by the camera
    int mCameraHeight;              // Height of image actually delivered by the camera
    /**
     * Watchdog armed by _startCamera; the first preview frame cancels it, otherwise restartCamera
     * runs on the Timer's own thread after 2000 ms.
     */
    private Timer mTimerRestartCamera = null;
    /**
     * Size of the GL render and of mRenderBuffer; _startCamera sets it to the capture size, and
     * fitPreviewDevice takes its aspect ratio from it.
     */
    private int mOpenGLRenderWidth;
    private int mOpenGLRenderHeight;
    /**
     * Read by procPreview on the send thread; while true the substitute image is sent instead of
     * camera frames.
     */
    private boolean mPauseEnc = false;
    private boolean mPausePreview = false;
    private boolean mReserveIFrame = false;
    /**
     * Set by surfaceCreated; _startCamera opens the camera only once it is true. surfaceDestroyed
     * does not clear it.
     */
    private boolean mSurfaceHolderCreated = false;
    /**
     * A start deferred until the surface exists; surfaceCreated clears it and sends
     * HANDLER_START_CAMERA.
     */
    private boolean mReserveStartPreview = false;
    private boolean mKeepPreviewSizeRatio = true;
    /**
     * Bitmap sent in place of camera frames while the encoder is paused; _startCamera or
     * setSubstituteImage converts it at the capture size into mByteSubstituteImage.
     */
    private Bitmap mSubstituteImage;
    private byte[] mByteSubstituteImage = null;
    private int[] mIntSubstituteImage = null;
    /**
     * Direct buffer that procPreview copies each camera frame into before nativeSendRtpVideo; it
     * is one byte larger than a frame.
     */
    private ByteBuffer mRtpVideoBuffer = null;
    /**
     * Set by startCamera when no capture size is requested; the visibility branch in _startCamera
     * then stretches this SurfaceView over the whole parent.
     */
    private boolean mPreviewUse = false;
    /**
     * True when the constructor got keepPreviewSizeRatio false; the render then fills its parent
     * instead of being fitted.
     */
    private boolean mPreviewFullScreen = false;
    /**
     * Kept apart from the render so that a render created later starts invisible too.
     */
    private boolean mHidePreview = false;
    /**
     * Set by startEncoder; until then the send thread takes queued frames and drops them.
     */
    private boolean mEncoderStarted = false;
    /**
     * Parent size recorded at the last fit. Both stay 0 until fitPreviewDevice runs, and the refit
     * checks need both above 0.
     */
    private int mPreviewParentWidth = 0;
    private int mPreviewParentHeight = 0;

    /**
     * Holds one NV21 frame of the capture size and goes to native code through
     * nativeSetNV21EncodeBuffer; updatePreview copies its contents into every MediaCodec input.
     */
    private ByteBuffer mNV21BufferPtr = null; // Used natively.

    /**
     * Told about each GL preview render when _createRenderView makes it, so the owner can move it
     * into another parent. It returns true when it has taken the render over.
     */
    public interface PreviewRenderCallback {
        boolean onCreatePreviewRender(RenderDeviceGL rd);
    }

    private PreviewRenderCallback mPreviewRenderCallback = null;

    /**
     * Message codes for mHandler; the view work they trigger runs on the handler's thread,
     * whichever thread sent them.
     */
    private final int HANDLER_CREATE_PREVIEW_DEVICE = 1000;
    private final int HANDLER_DELETE_PREVIEW_DEVICE = 1001;
    private final int HANDLER_START_CAMERA          = 1002;
    private final int HANDLER_RESTART_CAMERA        = 1003;
    private final int HANDLER_CHANGE_PREVIEW_PARENT = 1004;
    private final int HANDLER_FIT_PREVIEW_DEVICE    = 1005;
    /**
     * Made without a Looper, so it runs on the thread that constructs this view; calls from the
     * Timer, sensor or drawing threads post their view changes here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // arg1 and arg2 carry the capture size. Any old render is removed first, and no new
            // render is built when the parent is null or either size is 0.
            case HANDLER_CREATE_PREVIEW_DEVICE: {
                printLog("HANDLER_CREATE_PREVIEW_DEVICE" + ".mPreviewParent:" + mPreviewParent);
                if (mPreviewParent != null) {
                    if (mPreviewDeviceGL != null) {
                        mPreviewParent.removeView(mPreviewDeviceGL);
                        mPreviewDeviceGL = null;
                    }
                    if (msg.arg1 > 0 && msg.arg2 > 0) {
                        _createRenderView(msg.arg1, msg.arg2);
                    }
                }
                break;
            }

            // The native preview buffer pointer is cleared before the render is taken away.
            case HANDLER_DELETE_PREVIEW_DEVICE: {
                if (mPreviewDeviceGL != null) {
                    nativeSetPreviewBuffer(mRtpHandler, null, 0);

                    mPreviewParent.removeView(mPreviewDeviceGL);
                    mPreviewDeviceGL = null;
                }
                break;
            }

            // arg1 of 1 arms the restart watchdog in _startCamera.
            case HANDLER_START_CAMERA: {
                _startCamera(msg.arg1 == 1 ? true : false);
                break;
            }

            // Moves this SurfaceView back into mPreviewParent and rebuilds the render at the last
            // render size. The camera start itself is left to surfaceCreated through
            // mReserveStartPreview, which is set even when no parent is known.
            case HANDLER_RESTART_CAMERA: {
                printLog("HANDLER_RESTART_CAMERA");
                if (mPreviewParent != null) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(CameraDeviceGL.this);
                    }
                    mPreviewParent.addView(CameraDeviceGL.this);

                    if (mPreviewDeviceGL != null) {
                        mPreviewParent.removeView(mPreviewDeviceGL);
                        mPreviewDeviceGL = null;
                    }

                    _createRenderView(mOpenGLRenderWidth, mOpenGLRenderHeight);
                }
                mReserveStartPreview = true;
                break;
            }

            // Moves the existing render to msg.obj. With no render the message does nothing, so
            // mPreviewParent keeps its old value; a null parent leaves the render detached.
            case HANDLER_CHANGE_PREVIEW_PARENT: {
                if (mPreviewDeviceGL != null) {
                    if (mPreviewParent != null) {
                        mPreviewParent.removeView(mPreviewDeviceGL);
                    }

                    mPreviewParent = (RelativeLayout) msg.obj;
                    if (mPreviewParent != null) {
                        mPreviewParent.addView(mPreviewDeviceGL);
                    }
                }
                break;
            }

            // Refits only a fitted, not full-screen, render whose parent has a recorded size and
            // has since changed size; updatePreview sends this from the thread that draws.
            case HANDLER_FIT_PREVIEW_DEVICE: {
                if (!mPreviewFullScreen &&
                    mPreviewParent != null &&
                    mPreviewParentWidth > 0 &&
                    mPreviewParentHeight > 0 &&
                    (mPreviewParent.getWidth() != mPreviewParentWidth ||
                     mPreviewParent.getHeight() != mPreviewParentHeight)) {
                    fitPreviewDevice();
                }
                break;
            }

            default:
                break;
            }
        }
    };
    
    /**
     * Registered by _startCamera; it hands each preview frame to the send thread through
     * mSendVideoQueue.
     */
    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] frame, Camera camera) {
            if (frame == null || camera == null) {
                return;
            }

            // A frame after a start shows that the camera works, so the restart watchdog is
            // dropped.
            if (mTimerRestartCamera != null) {
                mTimerRestartCamera.cancel();
                mTimerRestartCamera = null;
            }

            // Frames are queued only once _startCamera has chosen a capture size.
            if (mCamera != null && mCameraStartParam != null && mCaptureWidth > 0 && mCaptureHeight > 0) {
                try {
                    // When the queue is full, the oldest frame is taken out and dropped, so the
                    // send thread works on the newest frames. Example: frames 1 and 2 are waiting
                    // and frame 3 arrives: 1 is dropped, and the queue holds 2 and 3.
                    if(mSendVideoQueue.size() >= ARRAY_BLOCK_QUEUE_COUNT) {
                        mSendVideoQueue.take();
                    }
                    mSendVideoQueue.put(frame);
                } catch (NullPointerException e) {

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private long access = 0;
    private int frame = 0;

    /**
     * Counts calls and logs the count once at least 1000 ms have passed since the last log, then
     * restarts the count at 1; the first call logs 0, because access starts at 0.
     */
    private void checkFrameRate() {
        if (System.currentTimeMillis() - access >= 1000) {
            access = System.currentTimeMillis();
            Log.d("###", "########## request frame:" + frame);
            frame = 0;
        }
        frame++;
    }

    /**
     * Create the camera device and attach it to the preview parent
     * 
     * @param rtpHandler
     *            native RTP handler
     * @param context
     *            context
     * @param previewParent
     *            preview parent view group
     * @param keepPreviewSizeRatio
     *            keep the preview size ratio flag; false means full screen preview
     * @throws Exception
     *            if previewParent is null
     */
    public CameraDeviceGL(int rtpHandler, Context context, RelativeLayout previewParent, boolean keepPreviewSizeRatio) throws Exception {
        super(context);

        if (previewParent == null) {
            throw new Exception("CameraDeviceGL. previewParent is null.");
        }

        mRtpHandler = rtpHandler;
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are required for camera preview surfaces on old platform releases; later
        // releases ignore the setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        printLog("previewParent:" + previewParent);
        // Added at once so that its surface gets created and surfaceCreated can fire; at 1x1 it
        // stays out of sight until _startCamera sizes it.
        setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
        previewParent.addView(this);

        mContext = context;
        mPreviewParent = previewParent;
        mPreviewFullScreen = !keepPreviewSizeRatio;
    }

    /**
     * Set front cam use. You can switch front camera use flag dynamically.
     * 
     * @param frontCamUse
     *            front cam use flag
     */
    public void setFrontCamUse(boolean frontCamUse) {
        // Before startCamera there is no request to change, so the call does nothing; an unchanged
        // flag also skips the restart.
        if (mCameraStartParam == null || mCameraStartParam.mFrontCameraUse == frontCamUse) {
            return;
        }

        mCameraStartParam.mFrontCameraUse = frontCamUse;

        // restart capture
        restartCamera();
    }

    /**
     * Set the keep preview size ratio flag.
     * 
     * @param flag
     */
    public void setKeepPreviewSizeRatio(boolean flag) {
        mKeepPreviewSizeRatio = flag;
    }

    /**
     * Return camera capture height
     * 
     * @return camera capture height
     */
    public int getCaptureHeight() {
        // Before the camera starts, a temporary camera is opened with a zero request, so the
        // reverse flag swaps nothing. The result is the height of the first size in scan order
        // (the smallest, for a sorted list) as the camera reports it; it is cached, and -1 is
        // returned when no camera opens.
        if (mCaptureHeight <= 0) {
            Camera.Size size = _getCameraSize(null, true, 0, 0);
            if (size == null) {
                return -1;
            }
            mCaptureHeight = size.height;
        }
        return mCaptureHeight;
    }

    /**
     * Return camera capture width
     * 
     * @return camera capture width
     */
    public int getCaptureWidth() {
        // Same as getCaptureHeight, for the width.
        if (mCaptureWidth <= 0) {
            Camera.Size size = _getCameraSize(null, true, 0, 0);
            if (size == null) {
                return -1;
            }
            mCaptureWidth = size.width;
        }
        return mCaptureWidth;
    }

    /**
     * Set camera preview rotation. Please call this function before startCamera().
     * 
     * @param degrees rotation degrees.
     */
    private int mCameraPreviewRoteateDegree = 90;
    /**
     * Stores degrees + 90 modulo 360 and applies it at once to an open camera; _startCamera later
     * decides from it whether sizes are swapped. Example: 0 gives 90, which swaps; 270 gives 0,
     * which does not.
     */
    public void setCameraPreviewRotate(int degrees) {
        printLog("setCameraPreviewRotate. camera:" + mCamera + ", degree:" + degrees);
        mCameraPreviewRoteateDegree = degrees + 90;
        mCameraPreviewRoteateDegree %= 360;
        if (mCamera != null) {
            mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);
        }
    }

    /**
     * Set camera preview rotation. reverseCamera true means the camera image lies turned by 90
     * degrees to the display, as setCameraPreviewRotate(int) assumes, so 90 is added. false takes
     * the degree as it is.
     * 
     * @param degrees rotation degrees.
     * @param reverseCamera camera turned by 90 degrees flag
     */
    public void setCameraPreviewRotate(int degrees, boolean reverseCamera) {
        if (reverseCamera) {
            setCameraPreviewRotate(degrees);
        } else {
            // The 90 added there brings degrees + 270 back to degrees, modulo 360.
            setCameraPreviewRotate(degrees + 270);
        }
    }

    private int _convertEncRotationDegree(int degree) {
        return degree;
    }

    // Shift the rotation by 90 degrees (0 for 270, 90 for anything else unknown).
    private int _convertPreviewRotationDegree(int degree) {
        int result;
        switch (degree) {
        case 90:
            result = 180;
            break;
        case 180:
            result = 270;
            break;
        case 270:
            result = 0;
            break;
        default:
            result = 90;
            break;
        }
        return result;
    }

    /**
     * Change preview parent hierarchically.
     * 
     * @param parent
     *            new parent view group
     */
    public void changePreviewParent(RelativeLayout parent) {
        // Posted, because it touches views; the handler reads the render and the old parent only
        // when it runs.
        Message msg = new Message();
        msg.what = HANDLER_CHANGE_PREVIEW_PARENT;
        msg.obj = parent;
        mHandler.sendMessage(msg);
    }

    /**
     * Return the GL preview render, or null while none exists.
     */
    public RenderDeviceGL getPreviewRender() {
        return mPreviewDeviceGL;
    }

    /**
     * Put the GL preview render back into the preview parent.
     */
    public void addPreviewFromView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                printLog("addPreviewFromView. mPreviewDeviceGL:" + mPreviewDeviceGL);
                if (mPreviewDeviceGL != null && mPreviewParent != null) {
                    mPreviewDeviceGL.removeFromParent();
                    mPreviewParent.addView(mPreviewDeviceGL);
                }
            }
        });
    }

    /**
     * Take the GL preview render out of whatever parent holds it. The render itself is kept.
     */
    public void removePreviewFromView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                printLog("removePreviewFromView. mPreviewDeviceGL:" + mPreviewDeviceGL);
                if (mPreviewDeviceGL != null) {
                    mPreviewDeviceGL.removeFromParent();
                }
            }
        });
    }

    /**
     * Set the callback told about each GL preview render created from now on. A render that
     * already exists is handed to it too, on the handler's thread.
     * 
     * @param callback
     *            preview render callback, or null
     */
    public void setPreviewRenderCallback(PreviewRenderCallback callback) {
        mPreviewRenderCallback = callback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                _notifyPreviewRender();
            }
        });
    }

    private void _notifyPreviewRender() {
        if (mPreviewRenderCallback != null && mPreviewDeviceGL != null) {
            // The return value is only logged; nothing here depends on it.
            boolean handled = mPreviewRenderCallback.onCreatePreviewRender(mPreviewDeviceGL);
            printLog("onCreatePreviewRender. handled:" + handled);
        }
    }

    private void _createRenderView(int textureWidth, int textureHeight) {
        // Sized from mOpenGLRenderWidth/Height, which _startCamera sets to the capture size,
        // rather than from the arguments; it draws from mRenderBuffer.
        mPreviewDeviceGL = new RenderDeviceGL(mContext, true, mRenderBuffer, mOpenGLRenderWidth, mOpenGLRenderHeight);
        if (mPreviewFullScreen) {
            mPreviewDeviceGL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // fitPreviewDevice reads the parent's current size and sets layout params on
            // mPreviewDeviceGL, so it needs the render made just above.
            fitPreviewDevice();
        }

        mPreviewParent.addView(mPreviewDeviceGL);

        // If preview hide flag is true, hide mPreviewDeviceGL by it's visibility attribute.
        printLog("HANDLER_CREATE_PREVIEW_DEVICE. mHidePreview:" + mHidePreview);
        if (mHidePreview) {
            mPreviewDeviceGL.setVisibility(View.INVISIBLE);
        }

        // Lets the owner take the new render over at once.
        _notifyPreviewRender();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        printLog("surfaceCreated. mReserveStartPreview:" + mReserveStartPreview);
        mSurfaceHolderCreated = true;

        // A start asked for before the surface existed is carried out now, with the watchdog
        // armed.
        if (mReserveStartPreview) {
            mReserveStartPreview = false;

            // start camera here
            Message msg = new Message();
            msg.what = HANDLER_START_CAMERA;
            msg.arg1 = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        printLog("surfaceDestroyed");
        // Releases the camera, encoder and send thread but keeps the native buffers, which only
        // stopCamera frees.
        _stopCamera();
    }

    /**
     * Start capture
     * 
     * @param param
     *            capture description class object.
     */
    public void startCamera(CameraStartParam param) {
        // A null request becomes a default CameraStartParam.
        mCameraStartParam = param;
        if (mCameraStartParam == null) {
            mCameraStartParam = new CameraStartParam();
        }

        // With no capture size, the GL preview is hidden and mPreviewUse is set; _startCamera then
        // takes the size from the camera alone.
        if (mCameraStartParam.mCaptureWidth <= 0 || mCameraStartParam.mCaptureHeight <= 0) {
            hidePreview();
            mPreviewUse = true;
        }

        // start camera here
        Message msg = new Message();
        // The actual start runs on the handler thread; arg1 of 1 arms the restart watchdog.
        msg.what = HANDLER_START_CAMERA;
        msg.arg1 = 1;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns the preview size _startCamera chooses for the requested capture size: with the
     * size reversed when the preview rotation is 90 or 270, as _startCamera decides it. A null cam
     * opens a temporary camera, as below; null comes back when none opens.
     */
    public Camera.Size _getCameraSize(Camera cam, int captureWidth, int captureHeight) {
        boolean isReverseSize = (mCameraPreviewRoteateDegree == 90 || mCameraPreviewRoteateDegree == 270);
        return _getCameraSize(cam, isReverseSize, captureWidth, captureHeight);
    }

    public Camera.Size _getCameraSize(Camera cam, boolean isReverseSize, int captureWidth, int captureHeight) {
        boolean workingCamera = false;
        Camera.Size result = null;

        // create cam instance dynamically to get parameters
        if (cam == null) {
            workingCamera = true;
            cam = null;

            // The front camera is tried first when no request exists yet or the request asks for
            // it; the back camera is the fallback.
            if (mCameraStartParam == null || mCameraStartParam.mFrontCameraUse) {
                try {
                    cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    cam = null;
                }
            }
            if (cam == null) {
                try {
                    cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    cam = null;
                }
            }
            if (cam == null) {
                RtpDbgMsg.printDbgErrMsg(65536, "_getCameraSize. Cannot open the camera.");
                return result;
            }
        }

        // The list is read before a temporary camera is released; a camera passed in stays open
        // for the caller.
        List<Camera.Size> flist = cam.getParameters().getSupportedPreviewSizes();
        if(workingCamera) {
            cam.release();
            cam = null;
        }

        printLog("getPreviewSize");
        printLog("    Reverse size is " + isReverseSize);
        printLog("    Supported preview size count:" + flist.size() + ", capture width:" + captureWidth
                + ", height:" + captureHeight);
        for (int i = flist.size() - 1; i >= 0; --i) {
            Camera.Size item = (Camera.Size) flist.get(i);
            printLog("    [" + i + "] width:" + item.width + ", height:" + item.height);
        }

        Camera.Size s = null;
        // Swapping the request lets it be compared with the sizes as the camera reports them,
        // which lie turned against a 90 or 270 degree preview.
        if (isReverseSize) {
            s = (Camera.Size) flist.get(0);
            int temp = captureWidth;
            captureWidth = captureHeight;
            captureHeight = temp;

            // The list's order is judged from its ends: a first entry narrower than the last is
            // scanned from the start, otherwise from the end, so smaller sizes come first for a
            // sorted list. The first size that covers the request wins, or the first one at all
            // when the requested width is 0 or less; null when none covers it. Example: sizes
            // 176x144, 320x240, 640x480 and 1280x720 with a 320x240 request reversed to 240x320
            // give 640x480.
            Camera.Size maxSize = (Camera.Size) flist.get(flist.size() - 1);
            if (s.width < maxSize.width) {
                for (int i = 0; i < flist.size(); ++i) {
                    s = (Camera.Size) flist.get(i);
                    if (captureWidth <= 0 || (s.width >= captureWidth && s.height >= captureHeight)) {
                        result = s;
                        break;
                    }
                }
            } else {
                for (int i = flist.size() - 1; i >= 0; --i) {
                    s = (Camera.Size) flist.get(i);
                    if (captureWidth <= 0 || (s.width >= captureWidth && s.height >= captureHeight)) {
                        result = s;
                        break;
                    }
                }
            }
        } else {
            // The same scan without the swap; the list above and a 320x240 request give 320x240.
            s = (Camera.Size) flist.get(0);
            Camera.Size maxSize = (Camera.Size) flist.get(flist.size() - 1);
            if (s.width < maxSize.width) {
                for (int i = 0; i < flist.size(); ++i) {
                    s = (Camera.Size) flist.get(i);
                    if (captureWidth <= 0 || (s.width >= captureWidth && s.height >= captureHeight)) {
                        result = s;
                        break;
                    }
                }
            } else {
                for (int i = flist.size() - 1; i >= 0; --i) {
                    s = (Camera.Size) flist.get(i);
                    if (captureWidth <= 0 || (s.width >= captureWidth && s.height >= captureHeight)) {
                        result = s;
                        break;
                    }
                }
            }
        }

        return result;
    }

    private void _startCamera(boolean useTimer) {
        // Deferred to surfaceCreated while this view's surface does not exist yet.
        if (mPreviewParent != null && !mSurfaceHolderCreated) {
            printLog("_startCamera. surfaceView not created.");
            mReserveStartPreview = true;
        } else {
            printLog("_startCamera. frontCameraUse:" + mCameraStartParam.mFrontCameraUse +
                     ", captureWidth:" + mCameraStartParam.mCaptureWidth +
                     ", captureHeight:" + mCameraStartParam.mCaptureHeight +
                     ", canRetry:" + useTimer);

            // The front camera is opened first when asked for, and the back camera on failure; the
            // request then records which one opened.
            if (mCameraStartParam.mFrontCameraUse) {
                try {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                    mCameraStartParam.mFrontCameraUse = true;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mCamera = null;
                }
            }
            if (mCamera == null) {
                try {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    mCameraStartParam.mFrontCameraUse = false;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    mCamera = null;
                }
            }
            // With no camera nothing else is set up and no watchdog is armed.
            if (mCamera == null) {
                RtpDbgMsg.printDbgErrMsg(65536, "_startCamera. Cannot open the camera.");
                return;
            }

            // The same rule as in _getCameraSize(Camera, int, int).
            boolean isReverseSize = false;
            if (mCameraPreviewRoteateDegree == 90 || mCameraPreviewRoteateDegree == 270) {
                isReverseSize = true;
            }

            Camera.Size s = _getCameraSize(mCamera, isReverseSize, mCameraStartParam.mCaptureWidth,
                    mCameraStartParam.mCaptureHeight);
            // No supported size covers the request, so the camera is released and nothing is
            // started.
            if (s == null) {
                mCamera.release();
                mCamera = null;
            } else {
                printLog("_startCamera. front camera:" + mCameraStartParam.mFrontCameraUse);
                nativeSetFrontCamUse(mRtpHandler, mCameraStartParam.mFrontCameraUse); // To be used natively.

                int camPrevewWidth = s.width; // capture width
                int camPreviewHeight = s.height; // capture height
                // Turns the chosen size to match the display rotation.
                if (isReverseSize) {
                    camPrevewWidth = s.height;
                    camPreviewHeight = s.width;
                }

                // Keeps the requested aspect ratio inside the camera size: the full width first,
                // and the full height instead if the height then overflows. Example: a 240x320
                // request on an unswapped 320x240 size gives width 320 and height 426, which is
                // over 240, so height 240 and width 240*240/320 = 180.
                if (mCameraStartParam.mCaptureWidth > 0 && mCameraStartParam.mCaptureHeight > 0) {
                    mCaptureWidth = camPrevewWidth;
                    mCaptureHeight = (int) ((float) mCameraStartParam.mCaptureHeight * mCaptureWidth / mCameraStartParam.mCaptureWidth);

                    if (mCaptureHeight > camPreviewHeight) {
                        mCaptureHeight = camPreviewHeight;
                        mCaptureWidth = (int) ((float) mCameraStartParam.mCaptureWidth * mCaptureHeight / mCameraStartParam.mCaptureHeight);
                    }
                } else {
                    mCaptureWidth = camPrevewWidth;
                    mCaptureHeight = camPreviewHeight;
                }

                // One side is rounded down to a multiple of 16. Example: rotation 90, a 320x240
                // request and size 640x480 turned to 480x640 give width 480 and height 240*480/320
                // = 360, rounded to 352, so the capture size is 480x352.
                if(isReverseSize) {
                    mCaptureHeight = ((int)(mCaptureHeight / 16)) * 16; // round down to a multiple of 16.
                } else {
                    mCaptureWidth = ((int)(mCaptureWidth / 16)) * 16;   // round down to a multiple of 16.
                }

                printLog("    mCaptureWidth:" + mCaptureWidth + ", mCaptureHeight:" + mCaptureHeight);
                printLog("    camSize width:" + camPrevewWidth + ", height:" + camPreviewHeight);
                nativeSetCameraCaptureSize(mRtpHandler, mCaptureWidth, mCaptureHeight); // To be used natively.

                // Holds the object's lock, which updatePreview and _stopCamera also take while
                // they use mMediaCodec.
                synchronized (this) {
                    try {
                        nativeSetUseNativeVideoEncoder(mRtpHandler, false);

                        mNV21BufferPtr = RtpManager.allocateByteBuffer(mNV21BufferPtr, mCaptureWidth * mCaptureHeight * 3 / 2);
                        nativeSetNV21EncodeBuffer(mRtpHandler, mNV21BufferPtr);

                        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mCaptureWidth,
                                mCaptureHeight);

                        // Bitrate in bits per second, by capture size: up to 320x240 gives 262144,
                        // up to 640x480 gives 524288, anything larger gives 1048576. The 480x352
                        // example gives 524288.
                        int bitrate;
                        if (mCaptureWidth <=320 && mCaptureHeight <= 240) {
                            bitrate = 256 * 1024;
                        } else if (mCaptureWidth <=640 && mCaptureHeight <= 480) {
                            bitrate = 512 * 1024;
                        } else {
                            bitrate = 1024 * 1024;
                        }

                        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
                        // mFrameRate comes from startEncoder; 0 or less, as before any
                        // startEncoder call, means 15. The key-frame interval is given in seconds.
                        format.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate <= 0 ? 15 : mFrameRate);
                        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar); // 21
                        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);

                        mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        mMediaCodec.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The render and its buffer share the capture size; the buffer is requested for
                // one NV21 frame, so 480x352 asks for 253440 bytes.
                mOpenGLRenderWidth = mCaptureWidth;
                mOpenGLRenderHeight = mCaptureHeight;

                mRenderBuffer = RtpManager.allocateByteBuffer(mRenderBuffer, mOpenGLRenderWidth * mOpenGLRenderHeight * 3 / 2);
                nativeSetPreviewBuffer(mRtpHandler, mRenderBuffer, mRenderBuffer.capacity()); // To be used natively.

                // The render view is built on the handler thread.
                Message msg = new Message();
                msg.what = HANDLER_CREATE_PREVIEW_DEVICE;
                msg.arg1 = mCaptureWidth;
                msg.arg2 = mCaptureHeight;
                mHandler.sendMessage(msg);

                // The substitute image is scaled to the capture size and converted to NV21 for
                // procPreview.
                if (mSubstituteImage != null) {
                    Bitmap b = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);
                    mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
                    b.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth, mCaptureHeight);

                    mByteSubstituteImage = getNV21(b.getWidth(), b.getHeight(), b);
                }

                // The camera delivers frames at the chosen size, unturned; procPreview checks
                // every frame against it.
                mCameraWidth = s.width;
                mCameraHeight = s.height;

                // The camera runs at a fixed 15 frames per second in NV21, whatever rate the
                // encoder got.
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setPreviewSize(s.width, s.height);
                parameters.setPreviewFrameRate(15);
                parameters.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(parameters);
                mCamera.setDisplayOrientation(mCameraPreviewRoteateDegree);

                try {
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // mHidePreview is checked first: hidden keeps the SurfaceView at 1x1, mPreviewUse
                // makes the SurfaceView fill the parent instead of the GL render, and otherwise
                // the GL render shows while the SurfaceView stays 1x1.
                if (mHidePreview) {
                    hidePreview();
                    setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
                } else
                if (mPreviewUse) {
                    hidePreview();
                    setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                } else {
                    showPreview();
                    setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
                }

                // Frames reach mPreviewCallback from here on. One that arrives before
                // startSendThread below has made the queue finds it null and is dropped by the
                // callback's NullPointerException catch.
                mCamera.setPreviewCallback(mPreviewCallback);
                mCamera.startPreview();

                // start sensor
                SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
                // The orientation sensor drives autofocus through mSensorEventListener;
                // _stopCamera unregisters it.
                Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                sm.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);

                // start periodic sender
                startSendThread();

                // restart the camera if no preview frame arrives in time.
                if (mTimerRestartCamera != null) {
                    mTimerRestartCamera.cancel();
                    mTimerRestartCamera = null;
                }

                // Any earlier watchdog was cancelled just above, so only one runs. Both senders of
                // HANDLER_START_CAMERA set arg1 to 1, so each start arms it; if no frame cancels
                // it within 2000 ms, restartCamera runs on the Timer's thread.
                if (useTimer) {
                    mTimerRestartCamera = new Timer();
                    mTimerRestartCamera.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            restartCamera();
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Hide mPreviewDeviceGL.
     */
    public void hidePreview() {
        // The flag outlives the render, so a render created later starts hidden; native code gets
        // the same setting.
        printLog("hidePreview");

        mHidePreview = true;
        if (mPreviewDeviceGL != null) {
            mPreviewDeviceGL.setVisibility(View.INVISIBLE);
        }
        nativeHidePreview(mRtpHandler, true);
    }

    /**
     * Show mPreviewDeviceGL.
     */
    public void showPreview() {
        printLog("showPreview");

        mHidePreview = false;
        if (mPreviewDeviceGL != null) {
            mPreviewDeviceGL.setVisibility(View.VISIBLE);
        }
        nativeHidePreview(mRtpHandler, false);
    }

    /**
     * Letterboxes the render in the parent at the render's aspect ratio and records the parent
     * size. Example: a 480x240 render (ratio 2.0) in a 1080x1920 parent gets 1080x540 with top
     * margin 690; a 320x320 render in a 1920x1080 parent overflows at 1920 high, so it gets
     * 1080x1080 with left margin 420.
     */
    private void fitPreviewDevice() {
        if (!mPreviewFullScreen) {
            mPreviewParentWidth = mPreviewParent.getWidth();
            mPreviewParentHeight = mPreviewParent.getHeight();

            int dstWidth, dstHeight, leftMargin, topMargin;
            float wRate = (float)mOpenGLRenderWidth / mOpenGLRenderHeight; // preview width : height

            dstWidth = mPreviewParentWidth;
            dstHeight = (int)(mPreviewParentWidth / wRate);
            if (dstHeight > mPreviewParentHeight) {
                dstWidth = (int)(mPreviewParentHeight * wRate);
                dstHeight = (int)(dstWidth / wRate);
                if (dstHeight > mPreviewParentHeight) {
                    dstHeight = mPreviewParentHeight;
                }
            }

            // Shifting right by 1 halves the leftover space, which centres the render.
            leftMargin = (mPreviewParentWidth - dstWidth) >> 1;
            topMargin = (mPreviewParentHeight - dstHeight) >> 1;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dstWidth, dstHeight);
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            mPreviewDeviceGL.setLayoutParams(params);
        }
    }

    private void printLog(String msg) {
        Log.d("telbelio", "CameraDeviceGL. " + msg);
    }

    /**
     * Stop the camera and release the native buffers.
     */
    public void stopCamera() {
        // The watchdog is cancelled first, so it cannot restart the camera that is being stopped.
        printLog("stopCamera");
        if (mTimerRestartCamera != null) {
            mTimerRestartCamera.cancel();
            mTimerRestartCamera = null;
        }
        _stopCamera();
        nativeSetVideoEncStart(mRtpHandler, false);
        // The buffers are freed only after native encoding is switched off; the next startCamera
        // allocates them again.
        RtpManager.destroyBuffer(mRenderBuffer);
        mRenderBuffer = null;

        RtpManager.destroyBuffer(mNV21BufferPtr);
        mNV21BufferPtr = null;

        RtpManager.destroyBuffer(mRtpVideoBuffer);
        mRtpVideoBuffer = null;
    }

    private void _stopCamera() {
        // The send thread stops first, so no queued frame is sent while the camera goes away.
        stopSendThread();

        // The render is removed on the handler thread, after its native buffer pointer has been
        // cleared there.
        mHandler.sendEmptyMessage(HANDLER_DELETE_PREVIEW_DEVICE);

        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sm.unregisterListener(mSensorEventListener);

        printLog("_stopCamera");
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCamera = null;
            }
        }

        // The codec is taken out under the lock, so updatePreview, which holds the same lock while
        // it uses it, cannot be using it while it is released; the release itself runs outside the
        // lock.
        MediaCodec mediaCodec = null;
        synchronized (this) {
            mediaCodec = mMediaCodec;
            mMediaCodec = null;
        }

        if (mediaCodec != null) {
            try {
                mediaCodec.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restart camera with stopping the camera.
     */
    public void restartCamera() {
        // Releases the camera on the calling thread, which is the Timer's thread when the watchdog
        // fires, and leaves reopening to HANDLER_RESTART_CAMERA.
        printLog("restartCamera. mCamera:" + mCamera);
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mCamera = null;
            }
        }

        Message msg = new Message();
        msg.what = HANDLER_RESTART_CAMERA;
        mHandler.sendMessage(msg);
    }

    /**
     * Only calls updatePreview; the size arguments are not used.
     */
    public void jniDrawOpenGLPreview(int w, int h) {
        updatePreview();
    }

    public void jniDrawPreview(byte[] preview, int w, int h) {}

    /**
     * Returns true only when a render exists. Each call asks the render to redraw and, while an
     * encoder exists, feeds it the current contents of mNV21BufferPtr and sends every output that
     * is ready.
     */
    public boolean updatePreview() {
        boolean updated = false;
        if (mPreviewDeviceGL != null) {
            if (!mPreviewFullScreen &&
                mPreviewParent != null &&
                mPreviewParentWidth > 0 &&
                mPreviewParentHeight > 0 &&
                (mPreviewParent.getWidth() != mPreviewParentWidth ||
                 mPreviewParent.getHeight() != mPreviewParentHeight)) {
                printLog("VideoControl. preview parent size changing detected.");
                mHandler.sendEmptyMessage(HANDLER_FIT_PREVIEW_DEVICE);
            }
            mPreviewDeviceGL.requestRender();

            synchronized (this) {
                if (mMediaCodec != null) {
                    try {
                        ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
                        ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();
                        // -1 waits without limit for a free input buffer, with the lock held.
                        int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);

                        if (inputBufferIndex < 0) {
                            printLog("################ no input buffer queue is there.");
                        } else {
                            ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                            inputBuffer.clear();

                            // duplicate() has its own position and limit, so copying from it
                            // leaves mNV21BufferPtr's position untouched.
                            ByteBuffer buffer = mNV21BufferPtr.duplicate();
                            inputBuffer.put(buffer);

                            // Every input is queued with the buffer's full capacity, presentation
                            // time 0 and no flags.
                            mMediaCodec.queueInputBuffer(inputBufferIndex, 0, buffer.capacity(), 0, 0);

                            int outputBufferIndex;
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                            // Drains the ready output without waiting, and stops as soon as the
                            // camera has been released. An output larger than mOutData's 1,000,000
                            // bytes makes get throw, and the empty catch drops the rest of this
                            // call.
                            while (outputBufferIndex >= 0 && mCamera != null) {
                                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                                outputBuffer.get(mOutData, 0, bufferInfo.size);
                                // Until both are known, an output that starts with a 4-byte start
                                // code is split into 4 start bytes, an 8-byte SPS, another 4 start
                                // bytes and the rest as PPS. Example: a 20-byte output gives an
                                // SPS from bytes 4 to 11 and a PPS of 20 - 4 - 4 - 8 = 4 bytes
                                // from offset 16.
                                if (mSps == null || mPps == null) {
                                    ByteBuffer spsPpsBuffer = ByteBuffer.wrap(mOutData);
                                    if (spsPpsBuffer.getInt() == 0x00000001) {
                                        mSps = new byte[8];
                                        System.arraycopy(mOutData, 4, mSps, 0, mSps.length);

                                        mPps = new byte[bufferInfo.size - 4 - 4 - mSps.length];
                                        System.arraycopy(mOutData, 4 + 4 + mSps.length, mPps, 0, mPps.length);

                                        nativeSetH264Header(mRtpHandler, 0, mSps, mSps.length, mPps, mPps.length);
                                    } else {
                                        printLog("#### no sps, pps");
                                    }
                                }

                                // Every output, the header output included, goes to native code
                                // whole, with isIFrame false.
                                nativeSendH264Data(mRtpHandler, 0, false, mOutData, bufferInfo.size);
                                mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                                outputBufferIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Set preview rotate degree. You can rotate preview image after all preparation by calling this function.
     * 
     * @param degree
     *            rotate degree
     */
    public void setPreviewRotateDegree(int degree) {
        nativeSetPreviewRotateDegree(mRtpHandler, degree); // Used natively
    }

    /**
     * Passed straight to native code; nothing is kept on the Java side.
     */
    public void setEncRotateInfo(int degree, boolean reverseSize) {
        nativeSetEncRotateInfo(mRtpHandler, degree, reverseSize); // Used natively
    }

    /**
     * Set preview image mirror or not.
     * 
     * @param mirror
     */
    public void setPreviewMirror(boolean mirror) {
        nativeSetPreviewMirror(mRtpHandler, mirror); // To be used natively
    }

    /**
     * Disable cutting the image natively.
     * 
     * @param disable
     *            disable flag
     */
    public void disableCutImage(boolean disable) {
        nativeDisableCutImage(mRtpHandler, disable); // To be used natively
    }

    /**
     * Set pause encoder. While paused, the substitute image is sent instead of camera frames.
     * 
     * @param pause
     *            the value of pause
     */
    public void setPauseEnc(boolean pause) {
        printLog("setPauseEnc. pause:" + pause);

        mPauseEnc = pause;
    }

    /**
     * Get the value of pause encoder.
     * 
     * @return the value of pause encoder
     */
    public boolean getPauseEnc() {
        return mPauseEnc;
    }

    /**
     * Set the value of pause preview. If the value switched to true, the camera preview will be stopped. If the value switched to false, the camera preview will be resumed.
     * 
     * @param pause
     *            pause preview
     */
    public void setPausePreview(boolean pause) {
        printLog("setPausePreview. pause:" + pause);

        mPausePreview = pause;

        // With no open camera only the flag changes.
        if (mCamera != null) {
            if (mPausePreview) {
                mCamera.stopPreview();
            } else {
                mCamera.startPreview();
            }
        }
    }

    /**
     * Set flash
     * 
     * @param isOn
     *            flash use flag
     */
    public void setFlash(boolean isOn) {
        // Needs an open camera, since mCamera is used without a check; torch mode keeps the light
        // on continuously.
        Camera.Parameters params =  mCamera.getParameters();
        if(isOn) {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        mCamera.setParameters(params);
    }

    // Reserve sending I frame. If you call this function, next one frame will be I frame.
    public void reserveIFrame() {
        printLog("reserveIFrame");
        // procPreview uses the flag on the next camera frame it sends, not on a substitute frame
        // while paused.
        mReserveIFrame = true;
    }

    /**
     * Integer RGB to YUV conversion with studio range: white (255,255,255) gives Y = ((220*255 +
     * 128) >> 8) + 16 = 235 and U = V = 128. yuv420sp must hold width*height*3/2 bytes.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;

        int idx = 0;
        int uvIdx = frameSize;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; ) {
                int r = (argb[idx] & 0xff0000) >> 16;
                int g = (argb[idx] & 0xff00) >> 8;
                int b = (argb[idx] & 0xff) >> 0;

                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the sampling is every other
                // pixel AND every other scanline.
                yuv420sp[idx] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // V is written before U, as NV21 orders them; for even width and height this fills
                // exactly width*height/2 bytes after the Y plane.
                if (j % 2 == 0 && idx % 2 == 0) {
                    yuv420sp[uvIdx++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    yuv420sp[uvIdx++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                i++;
                idx++;
            }
        }
    }

    /**
     * Reads the bitmap's ARGB pixels and converts them to NV21; the bitmap is recycled, so the
     * caller must not use it afterwards.
     */
    private byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }

    /**
     * Receives each encoder output; its 1,000,000 bytes cap the size of one encoded frame.
     */
    private byte[] mOutData = new byte[1000000];

    //Substitute image data in cam preview by pBitmap. You might just change substitute image file without camera restarting.
    public void setSubstituteImage(Bitmap pBitmap) {
        mSubstituteImage = pBitmap;
        // The image is converted at once only while a camera is open; otherwise _startCamera
        // converts the stored bitmap at the next start.
        if (mCamera != null && mCaptureWidth >= 0 && mCaptureHeight >= 0) {
            if (mSubstituteImage != null) {
                Bitmap b = Bitmap.createScaledBitmap(mSubstituteImage, mCaptureWidth, mCaptureHeight, true);
                mIntSubstituteImage = new int[mCaptureWidth * mCaptureHeight];
                b.getPixels(mIntSubstituteImage, 0, mCaptureWidth, 0, 0, mCaptureWidth, mCaptureHeight);
                mByteSubstituteImage = new byte[mCaptureWidth * mCaptureHeight * 4];

                // BGRA:BGRA
                int count = 0;
                int pos = 0;
                for (int h = 0; h < mCaptureHeight; ++h) {
                    for (int w = 0; w < mCaptureWidth; ++w) {
                        // Bytes are taken from the lowest byte of each ARGB pixel upward, giving
                        // B, G, R, A; at 4 bytes per pixel, 320x240 gives 307200 bytes.
                        mByteSubstituteImage[count++] = (byte) ((mIntSubstituteImage[pos] >> 0) & 0xff);
                        mByteSubstituteImage[count++] = (byte) ((mIntSubstituteImage[pos] >> 8) & 0xff);
                        mByteSubstituteImage[count++] = (byte) ((mIntSubstituteImage[pos] >> 16) & 0xff);
                        mByteSubstituteImage[count++] = (byte) ((mIntSubstituteImage[pos] >> 24) & 0xff);
                        pos++;
                    }
                }
            }
        }
    }

    /**
     * Runs on the send thread for each queued frame.
     */
    private void procPreview(byte[] data) {
        if (mPauseEnc) {
            if (mByteSubstituteImage != null) {
                nativeSendSubstituteData(mRtpHandler, 0, mByteSubstituteImage, mCaptureWidth, mCaptureHeight);
            }
        } else {
            if (mCameraWidth > 0 && mCameraHeight > 0) {
                // Example: a 640x480 camera size expects 460800 bytes; a frame of any other length
                // is logged and dropped.
                int sizeOfYUV420SP = mCameraWidth * mCameraHeight * 3 / 2;
                if (sizeOfYUV420SP != data.length) {
                    RtpDbgMsg.printDbgErrMsg(4096, "onPreviewFrame. invalid capture size detected. [" + sizeOfYUV420SP + ":" + data.length);
                    return;
                } else {
                    // Reallocated only when too small, at one byte more than the frame, and native
                    // code gets the new buffer with its frame-sized length each time.
                    if (mRtpVideoBuffer == null || mRtpVideoBuffer.capacity() < sizeOfYUV420SP) {
                        mRtpVideoBuffer = RtpManager.allocateByteBuffer(mRtpVideoBuffer, sizeOfYUV420SP + 1);
                        nativeSendRtpVideoPtr(mRtpHandler, 0, mRtpVideoBuffer, mRtpVideoBuffer.capacity() - 1); // Used natively.
                    }

                    // rewind puts each copy at offset 0, so every frame overwrites the last in
                    // place.
                    mRtpVideoBuffer.rewind();
                    mRtpVideoBuffer.put(data);

                    if (mReserveIFrame) {
                        mReserveIFrame = false;
                        nativeSendRtpVideoIFrame(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight); // Used natively
                    } else {
                        nativeSendRtpVideo(mRtpHandler, 0, data.length, mCameraWidth, mCameraHeight); // Used natively
                    }
                }
            }
        }
    }

    /**
     * Any running send thread is stopped first, so only one ever drains the queue, and a fresh
     * empty queue comes with each start.
     */
    private void startSendThread() {
        stopSendThread();

        printLog("startSendThread");

        mSendVideoQueue = new ArrayBlockingQueue<byte[]>(ARRAY_BLOCK_QUEUE_COUNT);
        mSendVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends on an interrupt it sees here or once stopSendThread has set the
                // queue to null.
                while (mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
                    try {
                        synchronized (this) {
                            // Taking only from a non-empty queue keeps take from blocking, so a
                            // stop is noticed on the next pass.
                            if (mSendVideoQueue.size() > 0) {
                                byte[] video = mSendVideoQueue.take();
                                // Frames taken before startEncoder are dropped.
                                if (mEncoderStarted) {
                                    procPreview(video);
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        // On other failures, such as the queue turning null mid-pass, the thread
                        // pauses 500 ms and retries while it is still wanted, and ends otherwise.
                        if (mSendVideoQueue != null && !Thread.currentThread().isInterrupted()) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e1) {
                            }
                        } else {
                            return;
                        }
                    } finally {
                        // The 1 ms sleep after each pass keeps the polling loop from spinning; an
                        // interrupt it catches is swallowed, so the stop is then seen through the
                        // null queue.
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        });

        mSendVideoThread.setPriority(Thread.MAX_PRIORITY);
        mSendVideoThread.setName("VideoCamera");
        mSendVideoThread.start();
    }

    private void stopSendThread() {
        printLog("stopSendThread");
        // Before any send thread exists both fields are null; the NullPointerExceptions this
        // raises are caught, so the call then only nulls the fields.
        synchronized (this) {
            try {
                synchronized (mSendVideoThread) {
                    mSendVideoThread.interrupt();
                }
            } catch (Exception e) {

            }

            try {
                // Frames still waiting are discarded.
                mSendVideoQueue.clear();
            } catch (Exception e) {

            }

            mSendVideoQueue = null;
            mSendVideoThread = null;
        }
    }

    private byte[] mSps;
    private byte[] mPps;

    private MediaCodec mMediaCodec;
    private int mFrameRate;

    public void startEncoder(int frameRate) {
        // Only has an effect while no codec exists, that is before _startCamera creates one or
        // after _stopCamera releases it; the stored rate is used at the next _startCamera.
        if (mMediaCodec != null) {
            printLog("startEncoder. failed. media codec already been started.");
            return;
        }

        printLog("startEncoder. frameRate:" + frameRate);
        mFrameRate = frameRate;
        mEncoderStarted = true;
        nativeSetVideoEncStart(mRtpHandler, true);
    }

    /**
     * Implemented in native code; the first argument is always the RTP handle given to the
     * constructor.
     */
    native void nativeSetFrontCamUse(int rtpHandle, boolean frontCam);
    native void nativeSetPreviewRotateDegree(int rtpHandle, int degree);
    native void nativeSetEncRotateInfo(int rtpHandle, int degree, boolean reverse);
    native void nativeSetPreviewMirror(int rtpHandle, boolean mirror);
    native void nativeSendRtpVideo(int rtpHandle, int infoIndex, int length, int width, int height);
    native void nativeSendRtpVideoIFrame(int rtpHandle, int infoIndex, int length, int width, int height); // will be used natively
    native void nativeSetH264Header(int rtpHandle, int infoIndex, byte[] sps, int spsSize, byte[] pps, int ppsSize); //will be used natively
    native void nativeSendH264Data(int rtpHandle, int infoIndex, boolean isIFrame, byte[] h264Data, int dataLength); //will be used natively
    native void nativeSendRtpVideoPtr(int rtpHandle, int infoIndex, ByteBuffer dataPtr, int dataLength); // capacity of dataPtr
    native void nativeSetPreviewBuffer(int rtpHandler, ByteBuffer b, int capacity);
    native void nativeSetCameraCaptureSize(int rtpHandler, int width, int height);// will be used natively
    native void nativeSetNV21EncodeBuffer(int rtpHandle, ByteBuffer nv21Buffer);
    native void nativeHidePreview(int rtpHandle, boolean hide);
    native void nativeSetVideoEncStart(int rtpHandle, boolean start);
    native void nativeSetUseNativeVideoEncoder(int rtpHandle, boolean use);
    native void nativeSendSubstituteData(int rtpHandler, int channel, byte[] data, int width, int height);
    native void nativeDisableCutImage(int rtpHandler, boolean disable);

    /**
     * Compares each orientation reading with the previous one to start autofocus after the device
     * moves.
     */
    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        private float mLastX = 0;
        private float mLastY = 0;
        private float mLastZ = 0;
        public void onAccuracyChanged(Sensor paramSensor, int paramInt) {

        }

        public void onSensorChanged(SensorEvent paramSensorEvent) {
            float x = paramSensorEvent.values[SensorManager.DATA_X];
            float y = paramSensorEvent.values[SensorManager.DATA_Y];
            float z = paramSensorEvent.values[SensorManager.DATA_Z];

            float dx = Math.abs(mLastX - x);
            float dy = Math.abs(mLastY - y);
            float dz = Math.abs(mLastZ - z);

            // Focuses only when no autofocus is running and some axis moved more than 0.5 since
            // the last event. Example: x going from 10.0 to 10.7 gives 0.7 and starts autofocus.
            // Slow drift under 0.5 per event never triggers, since the last values are updated on
            // every event.
            if (mAutoFocus && (dx > 0.5 || dy > 0.5 || dz > 0.5)) {
                mAutoFocus = false;
                mCamera.autoFocus(mAutoFocusCallback);
            }

            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    };

    /**
     * True while no autofocus is running; cleared when one starts and set again by its callback,
     * so focus requests never overlap.
     */
    private boolean mAutoFocus = true;
    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, android.hardware.Camera camera) {
            printLog("onAutoFocus. success:" + success);

            mAutoFocus = true;
        }
    };
}
