/*
 * Freehand drawing surface that records each stroke, dot, erase and clear as a Draw entry in a
 * history list, and renders that list on a daemon thread. Touch events in draw mode add or extend
 * the newest entry and call nofitySurface, which wakes the render thread waiting on the locked
 * surface canvas; that thread then runs onDrawCanvas under the history lock. onDrawCanvas paints
 * finished entries into an offscreen bitmap once, tracked by lastDrawHistoryIndex, and paints only
 * the newest entry live on top. A second finger switches to zoom mode, where the bitmap is panned
 * and scaled by a clamped matrix; undo and redo move entries between the history and redo lists.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class CsSurfaceCanvasView extends BaseSurfaceView implements SurfaceHolder.Callback {

    /**
     * Set on the first frame by initCanvas and cleared by close, so a recreated surface gets a
     * fresh bitmap sized to its canvas.
     */
    private boolean initCanvas = false;

    /**
     * Size of the first surface canvas; zero until then, and used as the bounds for pan and zoom
     * clamping.
     */
    private int canvasWidth, canvasHeight;

    // Canvas object
    private Matrix drawMatrix, drawSavedMatrix;
    /**
     * canvas_draw is where drawProc paints: normally the bitmap's canvas, briefly swapped for the
     * surface canvas to draw the live entry. mSurfaceCanvas is the canvas last locked by the
     * render thread and also the monitor it waits on.
     */
    private Canvas canvas_draw, mSurfaceCanvas;
    private Bitmap bitmap;

    private enum DrawMode {
        stop, start, drawing, reDraw
    }
    /**
     * start means a touch went down with no move yet; ACTION_UP uses it to turn a tap into a point
     * entry.
     */
    private DrawMode drawMode = DrawMode.stop;

    private enum TouchMode {
        draw, zoom, zooming
    }
    /**
     * draw sends touches to stroke handling; zoom and zooming send every touch to zoomEvent until
     * a lift at scale 1 restores draw.
     */
    private TouchMode touchMode = TouchMode.draw;

    // Draw components
    private float pointX, pointX_b, pointY, pointY_b;
    private Path path;
    private Paint paint, drawPaint, eraserPaint;
    private Draw currentDraw;
    private Rect currRect;

    /**
     * Values of drawMatrix after the last clamp; ACTION_UP in zoom mode checks its x scale.
     */
    private float [] drawMatrixValue = new float [9];

    private SurfaceHolder mHolder;
    private Thread mDrawThread;

    private Integer mBackgroundColor;

    // Zoom values
    private float zoomOldDist, zoomNewDist, zoomDrawStartX, zoomDrawStartY;
    private PointF point_mid = new PointF();

    /**
     * Index of the first history entry not yet painted into the bitmap; entries below it are
     * already there, so each frame only replays the new ones.
     */
    private int lastDrawHistoryIndex = 0;
    private List<Draw> historyPathList = new ArrayList<>();
    /**
     * Entries removed by undo, with the most recently undone at the end; cleared whenever a new
     * stroke starts.
     */
    private List<Draw> redoPathList = new ArrayList<>();

    /**
     * One history entry. Paints are copied on construction, so later changes to the shared pen,
     * such as highlighter alpha, leave recorded entries as they were; path entries hold the live
     * Path, so touch moves extend the entry in place.
     */
    public static class Draw {
        public enum Type {point, path, erase, clear}

        Path path;
        Type type;
        float x, y;
        Paint paint;
        Matrix matrix;


        public Draw(Type type, float x, float y, Paint paint) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.paint = new Paint(paint);
        }

        public Draw(Type type) {
            this.type = type;
        }

        public Draw(Type type, Matrix matrix, Paint paint) {
            this.type = type;
            this.matrix = matrix;
            this.paint = new Paint(paint);
        }
    }

    public CsSurfaceCanvasView(Context context) {
        super(context);

        init();


    }

    public CsSurfaceCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CsSurfaceCanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Eraser strokes use CLEAR mode, which makes pixels transparent wherever they pass; paint
     * starts as the pen.
     */
    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);

        drawPaint = new Paint();
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setColor(Color.BLUE);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeWidth(10);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setPathEffect(new CornerPathEffect(10f));
        paint = drawPaint;

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeWidth(drawPaint.getStrokeWidth());
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        currRect = new Rect();
    }

    /**
     * Runs once per surface: the bitmap matches the first canvas's size and drawMatrix starts as
     * identity.
     */
    private void initCanvas(Canvas canvas) {
        if (!initCanvas) {
            initCanvas = true;
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            Bitmap bitmapSrc = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);

            drawMatrix = new Matrix();
            drawSavedMatrix = new Matrix();
            bitmap = Bitmap.createBitmap(bitmapSrc, 0, 0, canvasWidth, canvasHeight, drawMatrix, true);
            canvas_draw = new Canvas(bitmap);
        }
    }

    /**
     * Stores the color instead of passing it to the view; onDrawCanvas fills the surface with it
     * each frame before the bitmap.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor != null ? mBackgroundColor : Color.TRANSPARENT;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Replaces whichever of pen or eraser is active, so later setPen or setEraser calls return to
     * the new paint object.
     */
    public void setPaint(Paint paint) {
        if (this.paint == drawPaint)
            drawPaint = paint;
        else if (this.paint == eraserPaint)
            eraserPaint = paint;
        this.paint = paint;
    }

    /**
     * Called by the render thread while it holds the history lock.
     */
    protected void onDrawCanvas(Canvas canvas) {
        initCanvas(canvas);

        if(mBackgroundColor != null) {
            canvas.drawColor(mBackgroundColor);
        }

        if (touchMode == TouchMode.draw) {
            if(lastDrawHistoryIndex < 0)
                lastDrawHistoryIndex = 0;
            int historyCount = historyPathList.size();
            int largeIdx = historyCount - 1;
            // Paints entries from lastDrawHistoryIndex up to, but not including, the last one.
            // Example: with 4 entries and index 1, entries 1 and 2 go into the bitmap and the
            // index becomes 3.
            if(lastDrawHistoryIndex < historyCount - 1) {
                for (int i = lastDrawHistoryIndex; i < largeIdx; i++) {
                    drawProc(historyPathList.get(i), false);
                }
                lastDrawHistoryIndex = (historyCount - 1);
            }
            boolean erase = false;
            if(historyCount > 0) {
                Draw h = historyPathList.get(largeIdx);
                // An erase or clear must act on the bitmap so it removes painted pixels rather
                // than the surface; it is repeated every frame while it stays the last entry.
                erase = (h.type == Draw.Type.erase || h.type == Draw.Type.clear);
                if(erase) {
                    drawProc(h, false);
                }
            }
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (!erase && historyCount > 0) {
                // Paints the newest entry straight onto the surface by swapping canvas_draw for
                // one pass, so a stroke in progress is redrawn whole each frame and only enters
                // the bitmap once a later entry follows it.
                Canvas bCvs = canvas_draw;
                canvas_draw = canvas;
                for (int i = historyCount - 1; i < historyCount; i++) {
                    drawProc(historyPathList.get(i), false);
                }
                canvas_draw = bCvs;
            }
        } else {
            // In zoom mode only the bitmap is shown, transformed by the clamped drawMatrix; the
            // live entry is not drawn.
            canvas.drawBitmap(bitmap, drawMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean invalidate = true;
        if( touchMode == TouchMode.draw ) {
            float curX = event.getX();
            float curY = event.getY();
            // A down alone changes nothing visible, so only move and up wake the render thread.
            invalidate = false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    drawLineStart(curX, curY, this.paint, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawLine(curX, curY, this.paint);
                    invalidate = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // No move came after the down, so the empty path entry is swapped for a single
                    // point.
                    if(drawMode == DrawMode.start) {
                        synchronized (historyPathList) {
                            historyPathList.remove(currentDraw);
                        }
                        drawPoint(curX, curY, paint, true);
                    }
                    drawEnd();
                    invalidate = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    zoomEvent(event);
                    break;
                default:
                    logD("action : "+ event.getActionMasked());
                    break;
            }
            if(invalidate) {
                nofitySurface();
            }
        } else if( touchMode == TouchMode.zoom || touchMode == TouchMode.zooming ) {
            zoomEvent(event);
        }
        return true;
    }

    private Rect getLineRect(float x_b, float y_b, float x, float y) {
        Rect rect = new Rect();
        rect.set((int) Math.min(x_b, x) - (int) this.paint.getStrokeWidth(),
                (int) Math.min(y_b, y) - (int) this.paint.getStrokeWidth(),
                (int) Math.max(x_b, x) + (int) this.paint.getStrokeWidth(),
                (int) Math.max(y_b, y) + (int) this.paint.getStrokeWidth());
        return rect;
    }

    private void setPoints(float x , float y) {
        setPoints(x,y, false);
    }

    /**
     * breakPoint sets both previous and current to the new point, starting a fresh segment;
     * otherwise current shifts to previous.
     */
    private void setPoints(float x , float y, boolean breakPoint) {
        if(breakPoint) {
            pointX_b = x;
            pointY_b = y;
        } else {
            pointX_b = pointX;
            pointY_b = pointY;
        }
        pointX = x;
        pointY = y;
    }

    /**
     * Any open stroke is ended first, and starting a stroke empties the redo list, so undone
     * entries can no longer be restored after new drawing.
     */
    private void drawLineStart(float x, float y, Paint paint, boolean addHistory) {
        if (drawMode != DrawMode.stop) {
            drawEnd();
        }
        drawMode = DrawMode.start;
        touchMode = TouchMode.draw;
        setPoints(x,y,true);
        path = new Path();
        path.moveTo(x, y);
        redoPathList.clear();
        if(addHistory) {
            currentDraw = new Draw(isEraser() ? Draw.Type.erase : Draw.Type.path, drawMatrix, paint);
            currentDraw.path = path;
            addHistory(currentDraw);
        }
    }

    private void drawPoint(float x, float y, Paint paint, boolean addHistory) {
        if(addHistory) {
            drawMode = DrawMode.drawing;
            touchMode = TouchMode.draw;
            Draw draw = new Draw(Draw.Type.point, x, y, paint);
            addHistory(draw);
        } else {
            canvas_draw.drawPoint(x, y, paint);
        }
    }

    private void drawLine(float x, float y, Paint paint) {
        // A move with no open stroke, as after a zoom, starts a new stroke at this point.
        if(drawMode == DrawMode.stop)
            drawLineStart(x,y, paint, true);
        drawMode = DrawMode.drawing;
        touchMode = TouchMode.draw;
        // Smooths the line by curving through the previous touch point to the midpoint of previous
        // and current. Example: previous (0,0) and current (10,20) give control (0,0) and end
        // (5,10).
        path.quadTo(pointX, pointY, x - (x - pointX) / 2, y - (y - pointY) / 2);
        drawPath(path, paint);
        setPoints(x, y);
    }

    public void drawPath(Path path, Paint paint) {
        drawPath(path, paint, true);
    }

    /**
     * With addHistory only the entry's path is updated and the render thread paints it later;
     * without it, the path is painted on canvas_draw at once.
     */
    private void drawPath(Path path, Paint paint, boolean addHistory) {
        if(addHistory) {
            currentDraw.path = path;
        } else {
            canvas_draw.drawPath(path, paint);
        }
    }

    private void drawEnd() {
        drawMode = DrawMode.stop;
    }

    private void zoomEvent(MotionEvent event) {
        // Entering zoom closes the open stroke, so a later draw move starts a new one.
        if(touchMode == TouchMode.draw) {
            touchMode = TouchMode.zoom;
            drawEnd();
        }
        switch ( event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
                drawMatrix.set(drawSavedMatrix);
                zoomDrawStartX = event.getX();
                zoomDrawStartY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                zoomOldDist = getSpacingPoint(event);
                // The pivot from the previous pinch is kept when the two fingers are 10 pixels
                // apart or less.
                if ( zoomOldDist > 10f ) {
                    setMidPoint(point_mid, event);
                }
                // falls through to apply the move handling right away
            case MotionEvent.ACTION_MOVE:
                touchMode = TouchMode.zooming;
                // One finger pans by the distance since the last event; the anchor moves each time
                // because the clamped result becomes the new saved base.
                if (event.getPointerCount() == 1) {
                    drawMatrix.set(drawSavedMatrix);
                    drawMatrix.postTranslate(event.getX() - zoomDrawStartX, event.getY()- zoomDrawStartY);
                    zoomDrawStartX = event.getX();
                    zoomDrawStartY = event.getY();
                } else {
                    zoomNewDist = getSpacingPoint(event);
                    if (zoomNewDist > 10f) {
                        drawMatrix.set(drawSavedMatrix);
                        // Scale is relative to the previous event, since zoomOldDist is updated
                        // after. Example: spacing 200 then 220 scales the saved matrix by 1.1
                        // about the midpoint.
                        float zoomScale = zoomNewDist / zoomOldDist ;

                        logD("zoomScale : " + zoomScale);

                        drawMatrix.postScale(zoomScale, zoomScale, point_mid.x, point_mid.y);
                        zoomOldDist = zoomNewDist;

                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Drawing resumes only once the view is back at scale 1; while zoomed in, touches
                // keep panning and zooming.
                if(drawMatrixValue[Matrix.MSCALE_X] == 1) {
                    zoomEnd();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchors panning on the finger that stays, using the other of indices 0 and 1,
                // so the image does not jump when one of two fingers lifts.
                int upIdx = event.getActionIndex() == 0 ? 1 : 0;
                zoomDrawStartX = event.getX(upIdx);
                zoomDrawStartY = event.getY(upIdx);
                break;
            default:
                logD("zoom action : "+ event.getActionMasked());
                break;
        }
        // Every zoom event is clamped and written back to both matrices before the redraw.
        drawMatrixValue = matrixTurning(drawMatrix, drawSavedMatrix, canvasWidth, canvasHeight);
        nofitySurface();
    }

    private void zoomEnd() {
        touchMode = TouchMode.draw;
    }

    private float getSpacingPoint(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt( x * x + y * y );
    }

    private float [] getMidPoint(float x1, float y1, float x2, float y2) {
        return new float [] {
                ( x1 + x2 ) / 2f,
                ( y1 + y2 ) / 2f
        };
    }

    private void setMidPoint(PointF point, MotionEvent event) {
        float [] p = getMidPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        point.set(p[0], p[1]);
    }

    /**
     * Clamps the matrix so the scaled bitmap stays within view bounds and scale limits, writing
     * the result into both matrices.
     */
    private float[] matrixTurning(Matrix matrix,Matrix saveMatrix, int imageWidth, int imageHeight) {

        float[] value = new float[9];
        float[] saved = new float[9];
        matrix.getValues(value);
        saveMatrix.getValues(saved);

        int scaleWidth = (int) (imageWidth * value[Matrix.MSCALE_X]);
        int scaleHeight = (int) (imageHeight * value[Matrix.MSCALE_Y]);

        // Keeps the scaled bitmap covering the view: translation stays between view size minus
        // scaled size and 0. Example: width 1000 at scale 2 allows x translation from -1000 to 0.
        value[Matrix.MTRANS_X] = Math.max((imageWidth - scaleWidth), value[Matrix.MTRANS_X]);
        value[Matrix.MTRANS_X] = Math.min(0, value[Matrix.MTRANS_X]);

        value[Matrix.MTRANS_Y] = Math.max((imageHeight - scaleHeight), value[Matrix.MTRANS_Y]);
        value[Matrix.MTRANS_Y] = Math.min(0, value[Matrix.MTRANS_Y]);

        // Above 5x the previous saved scale and translation are restored, cancelling this step.
        if (value[Matrix.MSCALE_X] > 5 || value[Matrix.MSCALE_Y] > 5) {
            value[Matrix.MSCALE_X] = saved[Matrix.MSCALE_X];
            value[Matrix.MSCALE_Y] = saved[Matrix.MSCALE_Y];
            value[Matrix.MTRANS_X] = saved[Matrix.MTRANS_X];
            value[Matrix.MTRANS_Y] = saved[Matrix.MTRANS_Y];
        }

        // Zooming out below full size on both axes resets to identity.
        if (scaleWidth < imageWidth && scaleHeight < imageHeight ) {
            value[Matrix.MSCALE_Y] = 1;
            value[Matrix.MSCALE_X] = 1;
            value[Matrix.MTRANS_Y] = 0;
            value[Matrix.MTRANS_X] = 0;
        }

        scaleWidth = (int) (imageWidth * value[Matrix.MSCALE_X]);
        scaleHeight = (int) (imageHeight * value[Matrix.MSCALE_Y]);

        // An axis still narrower than the view is centered.
        if ( scaleWidth < imageWidth) {
            value[Matrix.MTRANS_X] = ((float)imageWidth / 2 )- ((float)scaleWidth / 2);
        }

        if ( scaleHeight < imageHeight) {
            value[Matrix.MTRANS_Y] = ((float)imageHeight / 2 )- ((float)scaleHeight / 2);
        }

        matrix.setValues(value);
        // Writing the saved matrix too makes the next pan or pinch start from this clamped state.
        saveMatrix.setValues(value);

        return value;
    }

    public void clearCanvas() {
        clearCanvas(true, true);
    }

    /**
     * Wipes the bitmap by drawing it onto itself with CLEAR. Before the first frame canvas_draw is
     * null, so only the history entry is recorded.
     */
    private void clearCanvas(boolean invalidate, boolean addHistory) {
        Paint pnt = new Paint();
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        synchronized (historyPathList) {
            try {
                canvas_draw.drawBitmap(bitmap, 0, 0, pnt);
            } catch (NullPointerException e) {}
            if(addHistory) {
                // Moving the index past the entry before the clear keeps the stroke it wipes from
                // ever being painted into the bitmap. Example: 3 entries at index 2 become index 3
                // of 4, so only the clear is drawn.
                lastDrawHistoryIndex ++;
                Draw h = new Draw(Draw.Type.clear);
                addHistory(h);
            }
        }

        if(invalidate) {
            nofitySurface();
        }
    }

    /**
     * Leaving the eraser carries its width over to the pen; alpha is reset because setHighlighter
     * lowers it on the same paint.
     */
    public void setPen() {
        if (this.paint == eraserPaint)
            drawPaint.setStrokeWidth(this.paint.getStrokeWidth());
        drawPaint.setAlpha(255);
        this.paint = drawPaint;
    }

    public void setHighlighter() {
        setPen();
        this.paint.setAlpha(100);
    }

    public void setEraser() {
        if (this.paint == drawPaint)
            eraserPaint.setStrokeWidth(this.paint.getStrokeWidth());
        this.paint = eraserPaint;
    }

    private boolean isEraser() {
        return this.paint == eraserPaint;
    }

    /**
     * Synchronized with the render thread, which reads the list inside onDrawCanvas.
     */
    public void addHistory(Draw draw ) {
        synchronized (historyPathList) {
            historyPathList.add(draw);
        }
    }

    /**
     * Rebuilds the bitmap from scratch, leaving the last entry for onDrawCanvas to draw live.
     */
    public void reDraw() {
        synchronized (historyPathList) {
            clearCanvas(false, false);
            int count = historyPathList.size();
            if (count > 1) {
                for (int i = 0; i < count-1; i++) {
                    drawProc(historyPathList.get(i), false);
                }
            }
        }
        nofitySurface();
    }

    private void drawProc(Draw draw, boolean addHistory) {
        if(draw.type == Draw.Type.path || draw.type == Draw.Type.erase) {
            drawPath(draw.path, draw.paint, addHistory);
        } else if(draw.type == Draw.Type.point) {
            drawPoint(draw.x, draw.y, draw.paint, addHistory);

        } else if(draw.type == Draw.Type.clear) {
            clearCanvas(false, addHistory);
        }
    }

    /**
     * Moves up to back entries from the end of history onto the redo list, then rebuilds the
     * bitmap. Setting the index to the new last entry matches what reDraw paints; an empty history
     * gives -1, which onDrawCanvas clamps to 0.
     */
    public void undo(int back) {
        if(back >= 1 && !historyPathList.isEmpty()) {
            synchronized (historyPathList) {
                while (back-- > 0 && !historyPathList.isEmpty()) {
                    redoPathList.add(historyPathList.remove(historyPathList.size() - 1));
                }
                lastDrawHistoryIndex = historyPathList.size() - 1;
            }
            reDraw();
        }
    }

    /**
     * Restores entries in reverse of their undo order, so the original sequence returns. No
     * rebuild is needed: the restored entries sit past lastDrawHistoryIndex, so the next frame
     * paints them.
     */
    public void redo(int redo) {
        if(redo >= 1 && !redoPathList.isEmpty()) {
            synchronized (historyPathList) {
                for (int i = 0; i < redo; i++) {
                    Draw draw = redoPathList.remove(redoPathList.size() - 1);
                    historyPathList.add(draw);
                    if (redoPathList.isEmpty())
                        break;
                }
            }
            nofitySurface();
        }
    }

    /**
     * Resetting initCanvas and the index makes the next surface rebuild its bitmap and replay all
     * history; the interrupt ends the render thread's wait, and the catch covers a thread never
     * created.
     */
    public synchronized void close() {
        synchronized (historyPathList) {
            initCanvas = false;
            lastDrawHistoryIndex = 0;
            if(bitmap != null)
            {
                bitmap.recycle();
                bitmap = null;
            }
        }

        try {
            mDrawThread.interrupt();
        } catch (Exception e) {}
    }

    private void nofitySurface() {
        // Read once because the render thread reassigns the field on every frame.
        Canvas surfaceCanvas = mSurfaceCanvas;
        if (surfaceCanvas == null)
            return;
        // The render thread holds this monitor from drawing until wait, so a notify sent during a
        // frame is held until then and triggers one more frame.
        synchronized (surfaceCanvas) {
            surfaceCanvas.notify();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Render loop: lock the surface, draw under the history lock, post, then sleep until
        // notified. A null canvas from lockCanvas is retried at once.
        mDrawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread ct = Thread.currentThread();
                while (!ct.isInterrupted()) {
                    mSurfaceCanvas = mHolder.lockCanvas();
                    if (mSurfaceCanvas != null)
                        synchronized (mSurfaceCanvas) {
                            synchronized (historyPathList) {
                                onDrawCanvas(mSurfaceCanvas);
                            }
                            mHolder.unlockCanvasAndPost(mSurfaceCanvas);
                            try {
                                mSurfaceCanvas.wait();
                            } catch (InterruptedException e) {
                                logD("stop thread : " + ct.getName());
                                break;
                            }
                        }

                }
            }
        });
        mDrawThread.setName("CS_SURFACE_CANVAS@"+ Thread.currentThread().getId());
        // Daemon, so the loop does not keep the process alive.
        mDrawThread.setDaemon(true);
        mDrawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        close();
    }
}
