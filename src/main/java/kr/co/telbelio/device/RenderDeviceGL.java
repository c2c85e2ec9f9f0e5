package kr.co.telbelio.device;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that draws the NV21 render buffer it is given (filled natively, width*height*3/2
 * bytes) through a GLES2 YUV to RGB shader, filling the view. It draws only when asked
 * (requestRender, updateRequest), and offers the one-finger drag and pinch zoom of RenderDevice.
 */
public class RenderDeviceGL extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    // NV21: a Y plane, then V,U pairs at half size. The pairs are read as LUMINANCE_ALPHA, so V
    // is in r and U in a. BT.601 video range.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sY;\n" +
            "uniform sampler2D sVU;\n" +
            "void main() {\n" +
            "    float y = 1.164 * (texture2D(sY, vTexCoord).r - 0.0625);\n" +
            "    vec4 vu = texture2D(sVU, vTexCoord);\n" +
            "    float v = vu.r - 0.5;\n" +
            "    float u = vu.a - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
            "}\n";

    // Triangle strip over the whole viewport: x, y, then s, t with the first image row at the top.
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
             1f, -1f, 1f, 1f,
            -1f,  1f, 0f, 0f,
             1f,  1f, 1f, 0f,
    };

    private ByteBuffer mRenderBuffer;
    private int mWidth;
    private int mHeight;
    private int mSurfaceWidth = -1;
    private int mSurfaceHeight = -1;

    private FloatBuffer mQuad;
    private int mProgram;
    private int[] mTextures = new int[2];

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mTouchMode = NONE;
    private float mOldDist = 1f;
    private PointF mMotionStartPoint = new PointF();
    private float mZoomScale = 1f;
    private float mDrawPointX = 0f;
    private float mDrawPointY = 0f;

    /**
     * @param context
     *            context
     * @param mediaOverlay
     *            place the view above other SurfaceViews of the window (decoders, camera)
     * @param renderBuffer
     *            NV21 buffer of at least width*height*3/2 bytes, read at each draw
     * @param width
     *            frame width
     * @param height
     *            frame height
     */
    public RenderDeviceGL(Context context, boolean mediaOverlay, ByteBuffer renderBuffer, int width, int height) {
        super(context);

        mRenderBuffer = renderBuffer;
        mWidth = width;
        mHeight = height;

        setZOrderMediaOverlay(mediaOverlay);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private void printLog(String msg) {
        Log.d("telbelio", "RenderDeviceGL. " + msg);
    }

    /**
     * Detach from the current parent, if any.
     */
    public void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Redraw from the render buffer.
     */
    public void updateRequest() {
        requestRender();
    }

    /*** GL ***/

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            printLog("shader compile failed. " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);

        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);

        GLES20.glGenTextures(2, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Without a frame of the given size, the view stays black.
        if (mRenderBuffer == null || mWidth <= 0 || mHeight <= 0 || mRenderBuffer.capacity() < mWidth * mHeight * 3 / 2) {
            return;
        }

        // The image fills the surface, scaled by the zoom and moved by the drag (y grows downwards).
        int w = (int) (mSurfaceWidth * mZoomScale);
        int h = (int) (mSurfaceHeight * mZoomScale);
        GLES20.glViewport((int) mDrawPointX, mSurfaceHeight - h - (int) mDrawPointY, w, h);

        // A duplicate, so the position of the shared buffer is left alone.
        ByteBuffer frame = mRenderBuffer.duplicate();
        frame.position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mWidth, mHeight, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, frame);

        frame.position(mWidth * mHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mWidth / 2, mHeight / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, frame);

        GLES20.glUseProgram(mProgram);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sY"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sVU"), 1);

        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mQuad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(position);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(texCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /*** Touch ***/

    /**
     * Needs at least two pointers in the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void resetTouch() {
        mTouchMode = NONE;
        mOldDist = 1f;
        mMotionStartPoint = new PointF();
        mZoomScale = 1f;
        mDrawPointX = 0f;
        mDrawPointY = 0f;
        requestRender();
    }

    public void putOnTouchEvent(MotionEvent event) {
        // Touch is ignored until the surface has a size.
        if (mSurfaceWidth <= 0 || mSurfaceHeight <= 0) return;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mMotionStartPoint.set(event.getX(), event.getY());
            mTouchMode = DRAG;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            mOldDist = spacing(event);
            mTouchMode = ZOOM;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            mTouchMode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mTouchMode == DRAG) {
                mDrawPointX += (event.getX() - mMotionStartPoint.x);
                mDrawPointY += (event.getY() - mMotionStartPoint.y);
                mMotionStartPoint.set(event.getX(), event.getY());
            } else if (mTouchMode == ZOOM) {
                float newDist = spacing(event);

                final int oldW = (int) (mSurfaceWidth * mZoomScale);
                final int oldH = (int) (mSurfaceHeight * mZoomScale);

                // As in RenderDevice: the pinch change is scaled by the surface width and the zoom
                // is clamped to 0.5 through 2.0, around the centre of the image.
                mZoomScale -= (mOldDist - newDist) / mSurfaceWidth;
                if (mZoomScale < 0.5f) mZoomScale = 0.5f;
                else if (mZoomScale > 2.0f) mZoomScale = 2.0f;

                mDrawPointX += (oldW - (int) (mSurfaceWidth * mZoomScale)) / 2;
                mDrawPointY += (oldH - (int) (mSurfaceHeight * mZoomScale)) / 2;
                mOldDist = newDist;
            }

            // keep at least 10 pixels of the image inside the surface
            int w = (int) (mSurfaceWidth * mZoomScale);
            int h = (int) (mSurfaceHeight * mZoomScale);
            if (mDrawPointX > mSurfaceWidth - 10) mDrawPointX = mSurfaceWidth - 10;
            if (mDrawPointX + w < 10) mDrawPointX = 10 - w;
            if (mDrawPointY > mSurfaceHeight - 10) mDrawPointY = mSurfaceHeight - 10;
            if (mDrawPointY + h < 10) mDrawPointY = 10 - h;

            requestRender();
            break;
        }
    }
}
