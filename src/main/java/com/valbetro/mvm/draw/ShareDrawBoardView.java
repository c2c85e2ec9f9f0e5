/*
 * Shows a shared whiteboard bitmap under a pan/zoom matrix and draws onto it from incoming
 * DrawData messages: strokes, eraser strokes, shapes, text, check marks and a pointer arrow. It
 * also captures the user's own pen, highlighter, eraser and text input and sends it out. Incoming
 * coordinates are in server pixels and are divided by mRate before drawing; outgoing points are
 * collected in local bitmap pixels and multiplied by mRate. Touches are routed by mDrawMode: mode
 * 12000 goes to the gesture detector and the zoom helpers, and the drawing modes go through
 * drawProc to touch_start, touch_move and touch_up, which build mDrawPath and send it through
 * OnBoardDrawListener. setImageZoomScrollObject and then changeBitmap must run before any drawing,
 * since they create the zoom helper, the bitmap and the canvas that every draw method uses.
 */
package com.valbetro.mvm.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.util.MVUtil;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.SendDrawData;
import com.valbetro.mvm.widget.SimpleGestureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two paints split the work: mPaint renders incoming and committed content into the bitmap through
 * mCanvas, while mDrawPaint renders the local in-progress stroke on screen and supplies the
 * thickness that is sent with it.
 */
public class ShareDrawBoardView extends ImageView {
	/**
	 * Minimum movement in bitmap pixels, on either axis, before a stroke segment is added. Smaller
	 * moves still record a point for sending but leave the path unchanged.
	 */
	private static final float TOUCH_TOLERANCE = 1;
	
	/** 그리기에 사용되는 BITMAP */
	private WeakReference<Bitmap> mBitmap = null;
	/** 캔버스 인스턴스 */
	private Canvas mCanvas = null;
	/** 화이트보드 페인트 */
	private Paint mPaint = null;
	/** 투명 페인트 */
	private Paint mClearPaint = new Paint();
	/** 화면에 그려지는 페인트 */
	private Paint mDrawPaint = null;
	/** 화이트보드 그림의 넓이(실제 이미지 넓이) */
	private int mWidth = 0;
	/** 화이트보드 그림의 높이	(실제 이미지 높이) */
	private int mHeight = 0;
	/** 화이트보드 패스 */
	private Path mPath = new Path();
	/** 그리기용 패스 */
	private Path mDrawPath = new Path();
	/** 그리기용 왜곡 메트릭 패스 */
	private Path mMatrixPath = new Path();
	/** 컨텍스트 */
	private Context mContext;
	/** Dialog 인스턴스 */
	public AlertDialog mDialog = null;
	/** DialogBuilder 인스턴스 */
	public AlertDialog.Builder alert = null;
	/** 마지막 터치 X 좌표 */
	private float startX;
	/** 마지막 터치 Y 좌표 */
	private float startY;
	/** 화이트보드 그리기에 대한 구분.. 화이트보드인지, 텍스트인지, 기타 등등..Touch Mode */
	private int mDrawMode = 12000;
	/** 화이트보드 Pen 색상  */
	private int mDrawColor = Color.parseColor(DrawState.DRAW_COLOR);
	/** 화이트보드 Pen 이므로 기본 두께*/
	private int mDrawStrokeWidth = DrawState.DRAW_STROKE;
	/** 서버 이미지와 클라이언트 이미지의 비율 */
    private int mRate = 1;
    private int mInitialRate = 0;
    /** 지우개 두께  */
    private int mEraserWidth = 60;
    /** 공통 오브젝트 */
    private ImageViewZoomScroll mDrawZoomScroll, mImageZoomScrollRef;
	/** 콜백 */
	private OnBoardDrawListener mOnBoardDrawListener;
	/** 화이트보드 페이지 셀렉트 문자열(ID) */
	private String mPageCode;
	/** ArrayList<int[]> */
	private List<int[]> mDrawList;
	/** 텍스트 X 좌표 */
	private float mTextPointX;
	/** 텍스트 Y 좌표 */
	private float mTextPointY;
	/** 이동 포인터 */
	private int[] mPointPoint;
	/** Touch Event를 사용하기 위한 Gesture Detector  */
	private GestureDetector gestureDetector;
	
	Handler handler = new Handler();
	
	/**
	 * Callbacks to the host. onSendDraw receives each outgoing stroke, text or clear message.
	 * onText is called when a tap in text mode lands inside the bitmap, so the host can ask for
	 * the text.
	 */
	public interface OnBoardDrawListener {
        void onZoom();
        void onSendDraw(SendDrawData sendDrawData);
        void onText();

	}
	
	//기본 이미지 NULL
	public void deleteBitmap() {
		// Drops the reference without recycling the bitmap; onDraw then draws nothing until
		// changeBitmap creates a new one.
		mBitmap = null;
		invalidate();
	}
	
	//비트맵 반환
	public Bitmap getBitmap() {
		return mBitmap == null ? null : mBitmap.get();
	}
	
	//drawAPI 처리 처리용
	public void draw(DrawData drawData) {
		draw(drawData, true);
	}
	
	//drawAPI 처리 처리용
	public void draw(DrawData drawData, boolean isInvalidate) {
		// Messages for another page are ignored, so the agenda must match the page code stored by
		// changeBitmap. A null agenda throws NullPointerException here, before the try block.
		if (drawData.getAgenda().equals(mPageCode) == false) {
			return;
		}
		// Each message starts from normal painting, because clearBitmap and the eraser case leave
		// mPaint in CLEAR mode.
		setEraser(false);
		try {
			switch (drawData.getDrawType()) {
			case 161: // 전체 지우기
				clearBitmap();
				break;
            case 162: // 포인터
				// Stores the pointer position in server pixels; onDraw draws the arrow there until
				// clearBitmap or changeBitmap sets it back to null.
				mPointPoint = drawData.getPoints().get(0);
				if(isInvalidate)
					invalidate();
                break;
            case 163: // 스크롤 위치
            {
                List<int[]> points = drawData.getPoints();
                // Only the last point is used, as the scroll target.
                int[] point = points.get(points.size()-1);

                if (drawData.getZoomScaleInt() != 0) {
                    // The zoom scale arrives as a percentage, e.g. 150 becomes 1.5f; 0 leaves the
                    // current zoom unchanged.
                    float zoomScale = (float) ((float)drawData.getZoomScaleInt() / (float)100);
                    mImageZoomScrollRef.restoreZoomScale(zoomScale);
                }

                setImageScroll(point[0], point[1]);
                break;
            }
            case 164: // 지우개
				// Eraser strokes reuse the line code with a CLEAR transfer mode, so the drawn path
				// makes bitmap pixels transparent.
				setEraser(true);
                drawRecvLine(drawData, isInvalidate);
				break;
			case 165: // 텍스트
				drawText(drawData);
				break;
			case 169: // 선
				setEraser(false);
                drawRecvLine(drawData, isInvalidate);
				break;
            case 170: // 체크 이미지
				drawCheckImg(drawData);
				break;
            case 171: // 도형
                // Sets stroke width, color and miter joins on mPaint before the shape method
                // derives its outline color from that color.
                drawFigureStart(drawData);
                switch (drawData.getFigureType()) {
                case 7: // 사각형
                    drawQuadrangle(drawData, false);
                    break;
                case 8: // 원
                    drawCircle(drawData, false);
                    break;
                case 9: // 삼각형
                    drawTriangle(drawData, false);
                    break;
                case 10: // 채운 사각형
                    drawQuadrangle(drawData, true);
                    break;
                case 11: // 채운 원
                    drawCircle(drawData, true);
                    break;
                case 12: // 채운 삼각형
                    drawTriangle(drawData, true);
                    break;
                default:
                    break;
                }
                break;
            default:
				break;
			}
		} catch (Exception e) {
			// Any failure, such as too few points or a missing bitmap, is logged and the message
			// is dropped.
			Log.e("mvm drawboard", e.toString(), e);
		}
	}
    private void drawRecvLine(DrawData drawData) {
        drawRecvLine(drawData, true);
    }
    /**
     * Replays a received stroke point by point. The first point opens the path, or draws a lone
     * dot when it is the only one. Middle points add smoothed curves, and the last adds a straight
     * end and commits the whole path to the bitmap. Received point arrays must hold four ints,
     * since the move and end steps read indexes 2 and 3.
     */
    private void drawRecvLine(DrawData drawData, boolean isInvalidate) {
        List<int[]> points = drawData.getPoints();
        int length = points.size();
        
        // Received eraser strokes use this device's eraser width, not the thickness given in the
        // message.
        if (drawData.getDrawType() == 164) {
        	drawData.setThickness(mEraserWidth);	
        }
        
		for (int i = 0; i < length; i++) {
			int[] point = points.get(i);

			if (i == 0) {
				if (length > 1) DrawLineStart(drawData);
				else DrawPoint(drawData);
			} else if (i < (length - 1)) {
				DrawLineMove(point);
			} else {
				DrawLine(point);
			}
		}
		// Passing isInvalidate false lets a caller replay several messages and redraw only once.
		if(isInvalidate)
			invalidate();
    }

	
	//텍스트 처리 - 좌상단, 우하단 좌표 사용
	private void drawText(DrawData data) 
	{
		// changeBitmap can store a rate of 0, so here and in the other drawing methods it is
		// forced to 1 before any division.
		mRate = (mRate == 0) ? 1 : mRate;
    	// Font size is enlarged by 1.5 and converted to local pixels, e.g. size 24 at rate 2 gives
    	// 18.
    	float fontsize = (float)data.getFontSize() * (float)1.5 / (float)mRate;

		mPaint.setXfermode(null);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(data.getColor());
		mPaint.setTextSize(fontsize);
		mPaint.setTextScaleX(0.95f);
		mPaint.setAlpha(255);
		
		int gap = 5;
		List<int[]> points;
		int[] point_LeftTop;
		int[] point_RightBottom;
		float textWidthBreak, textHeightGap;
		
		points = data.getPoints();
		point_LeftTop = points.get(0);
		point_RightBottom = points.get(1);
		// The wrap width is the box width in local pixels, raised to at least the font spacing
		// divided by mRate.
		textWidthBreak = (point_RightBottom[0] / mRate) - (point_LeftTop[0] / mRate);
		if (textWidthBreak < (mPaint.getFontSpacing() / mRate)) textWidthBreak = (mPaint.getFontSpacing() / mRate);
		// Line advance is the font spacing minus twice a 5-pixel gap per rate unit, e.g. spacing
		// 40 at rate 1 gives 30.
		textHeightGap = mPaint.getFontSpacing() - (gap * mRate * 2);

		//개행 처리후 줄마다 DrawText
		String decodeText = data.getText();
		decodeText = decodeText.replace("\r", "");
		// Carriage returns are removed first, so CRLF and LF line endings split the same way.
		String[] decodeTextArray = decodeText.split("\n");
		
		float rePointX = (float)(point_LeftTop[0])/(float)mRate;
        // The start is the box's top-left in local pixels, with y lifted by 5 times mRate, e.g.
        // top 100 at rate 1 gives 95.
        float rePointY = (point_LeftTop[1] / mRate) - (gap * mRate);
		float rePointYGap = textHeightGap/1;
		int nBreakText_index;
		String decodeText_line;
		
		for (String decodeTextLine: decodeTextArray) {
			decodeText_line = decodeTextLine;
			// The loop is a do-while, so an empty line still moves the baseline down once. Each
			// pass draws the longest prefix that fits the width and then continues with the rest.
			do {
				nBreakText_index = mPaint.breakText(decodeText_line, true, textWidthBreak, null);
				final String tmpText = decodeText_line.substring(0, nBreakText_index);
				if (decodeText_line.trim().length() == 0) {
				}
				// The baseline moves before drawing, so the first line sits one advance below the
				// start.
				rePointY += rePointYGap;
                mCanvas.drawText(tmpText, rePointX, rePointY, mPaint);

                decodeText_line = decodeText_line.substring(nBreakText_index);
			} while (decodeText_line.isEmpty() == false);
		}
	    invalidate();
	}
	
	// 포인터 이미지 처리
	private void drawPointImg(Canvas canvas) {
		float[] value = new float[9];
		mDrawZoomScroll.getMatrix().getValues(value);
		
		mRate = (mRate == 0) ? 1 : mRate;

		float x = ((float)(mPointPoint[0] / mRate) * value[0]) + value[2];
		// The arrow is lifted by 7/mRate (integer division) multiplied by 1 + scaleY/10, e.g. 8.4
		// pixels at rate 1 and scale 2.
		float y = ((float)(mPointPoint[1] / mRate) * value[4]) + value[5] - (7 / mRate * (1+(value[4])/10));

		// The arrow bitmap is decoded on every frame and recycled after drawing; mContext must be
		// set before this runs.
		Bitmap bip = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.draw_arrow);

		// Drawing at x minus the arrow width puts the arrow's right edge on the pointer.
		canvas.drawBitmap(bip, x-bip.getWidth(), y, null);

		bip.recycle();
	}

    /**
     * Stamps the check image into the bitmap with its top-left corner at point 0, converted to
     * local pixels; mContext must be set.
     */
    private void drawCheckImg (DrawData drawData) {
    	mRate = (mRate == 0) ? 1 : mRate;

		List<int[]> points = drawData.getPoints();
		int[] point = points.get(0);

		Bitmap bip = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.check_img);
        mCanvas.drawBitmap(bip, point[0]/mRate, point[1]/mRate, null);
        invalidate();
		bip.recycle();
	}


    private void drawQuadrangle(DrawData drawData, boolean isFill) {
        mRate = (mRate == 0) ? 1 : mRate;

		// The outline color comes from the color drawFigureStart set, read before anything changes
		// it. Unfilled shapes are stroked in this outline color only; filled ones are filled in
		// the message color and then outlined.
		int outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        List<int[]> points = drawData.getPoints();
        int[] point = points.get(0);
        // Point 0 holds left, top, right and bottom in server pixels, divided by mRate with
        // integer division, e.g. 101 at rate 2 becomes 50.
        Rect rect = new Rect( (int)point[0]/mRate, (int)point[1]/mRate, (int)point[2]/mRate, (int)point[3]/mRate);
        if (isFill) {
        	mPaint.setStyle(Paint.Style.FILL);
        	mCanvas.drawRect(rect, mPaint);
        	
        	mPaint.setStyle(Paint.Style.STROKE);
        	mPaint.setColor(outLineColor);
        	mCanvas.drawRect(rect, mPaint);
        } else {
        	mPaint.setStyle(Paint.Style.STROKE);
        	mPaint.setColor(outLineColor);
        	mCanvas.drawRect(rect, mPaint);
        }
        invalidate();
    }

    private void drawCircle(DrawData drawData, boolean isFill) {
        mRate = (mRate == 0) ? 1 : mRate;

		int outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        List<int[]> points = drawData.getPoints();
        int[] point =  points.get(0);
        // Uses the same four-value bounds as the rectangle; the oval is inscribed in them.
        RectF rectf = new RectF(point[0]/mRate, point[1]/mRate, point[2]/mRate, point[3]/mRate);
        if (isFill) {
             mPaint.setStyle(Paint.Style.FILL);
             mCanvas.drawOval(rectf, mPaint);

             mPaint.setColor(outLineColor);
             mPaint.setStyle(Paint.Style.STROKE);
             mCanvas.drawOval(rectf, mPaint);
        } else {
        	mPaint.setStyle(Paint.Style.STROKE);
        	mPaint.setColor(outLineColor);
        	mCanvas.drawOval(rectf, mPaint);
        }
        invalidate();
    }
    private void drawTriangle(DrawData drawData, boolean isFill) {
        mRate = (mRate == 0) ? 1 : mRate;

    	int[] point;
        List<int[]> points = drawData.getPoints();
        point = points.get(0);
        int[] xy = new int[2];
        // The apex sits at the top edge, halfway across, e.g. left 10 and right 50 at rate 1 give
        // apex x 30.
        xy[0] = (int)(point[0]/mRate) + (int)(((int)(point[2]/mRate) - (int)(point[0]/mRate))/2);
        xy[1] = (int)(point[1]/mRate);

		int outLineColor = MVUtil.getOutLineColor(mPaint.getColor());
        // The path runs from the apex to the bottom-left and bottom-right corners and back to the
        // apex; the filled branch appends the same outline again before stroking.
        Path path = new Path();

        if (isFill) {
    		mPaint.setStyle(Paint.Style.FILL);
            path.moveTo(xy[0],xy[1]);
            path.lineTo(point[0]/mRate,point[3]/mRate);
            path.lineTo(point[2]/mRate,point[3]/mRate);
            path.lineTo(xy[0],xy[1]);
            mCanvas.drawPath(path, mPaint);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(outLineColor);
            path.moveTo(xy[0],xy[1]);
            path.lineTo(point[0]/mRate,point[3]/mRate);
            path.lineTo(point[2]/mRate,point[3]/mRate);
            path.lineTo(xy[0],xy[1]);
            mCanvas.drawPath(path, mPaint);
        } else {
    		mPaint.setStyle(Paint.Style.STROKE);
    		mPaint.setColor(outLineColor);
            mPaint.setStyle(Paint.Style.STROKE);
            path.moveTo(xy[0],xy[1]);
            path.lineTo(point[0]/mRate,point[3]/mRate);
            path.lineTo(point[2]/mRate,point[3]/mRate);
    		path.lineTo(xy[0],xy[1]);
            mCanvas.drawPath(path, mPaint);
        }
        invalidate();
    }

    public void drawFigureStart(DrawData info) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(info.getThickness());
        mPaint.setColor(info.getColor());
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setAlpha(255);
        mPath.reset();
    }

    /**
     * Fills the whole bitmap with the CLEAR mode set by setEraser(true), leaving it transparent,
     * and hides the pointer. mPaint stays in CLEAR mode afterwards; draw() resets it at the start
     * of the next message. The bitmap must exist, because its size is read here.
     */
    public void clearBitmap() {
    	setEraser(true);
    	Rect destRectf = new Rect();

        destRectf.left = 0;
        destRectf.top = 0;
        destRectf.right = mBitmap.get().getWidth();
        destRectf.bottom = mBitmap.get().getHeight();
        
		mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawRect(destRectf, mPaint);
        
        mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
    	
		mPointPoint = null;
        invalidate();
    }
    /**
     * Sends a clear message with the current page, the current color and zero points, then clears
     * the local bitmap the same way a received clear would.
     */
    public void sendClear() {
    	SendDrawData sendDrawData = new SendDrawData();
    	
    	sendDrawData.setAgenda(mPageCode);
        sendDrawData.setBrush(false);
        sendDrawData.setColor(MVUtil.rgbToByteArray(mDrawColor));
        sendDrawData.setDrawType(161);
        sendDrawData.setPointCount(0);
        int[][] points = new int[0][0];
        sendDrawData.setPoints(points);
        sendDrawData.setThickness(0);
        mOnBoardDrawListener.onSendDraw(sendDrawData);
        clearBitmap();
        // Drops any points collected for a stroke in progress, so a following sendPointData sends
        // nothing.
        mDrawList = null;
    }
    
    // 캔버스 지우기
	public Rect clearCanvas() {
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Rect destRectf = new Rect();
        
        destRectf.left =  0;
        destRectf.top = 0;
        destRectf.right = mBitmap.get().getWidth();
        destRectf.bottom = mBitmap.get().getHeight();

        mClearPaint.setStyle(Paint.Style.FILL);
        return destRectf;
	}

	/**
	 * Switches mPaint between CLEAR, which erases wherever it paints, and normal source-over
	 * painting.
	 */
	public void setEraser(boolean isErase) {
		if(isErase) {
    		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			mPaint.setXfermode(null);
		}
	}
	
	public void DrawZoom(String value) {
	}
	
	/**
	 * Brush strokes use alpha 150 and other strokes 255; the path restarts at point 0, converted
	 * to local pixels.
	 */
	public void DrawLineStart(DrawData info) {
        mRate = (mRate == 0) ? 1 : mRate;

        int alpha = 255;
        
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(info.getThickness());
		mPaint.setColor(info.getColor());
		
		if(info.isBrush())
			alpha = 150;
		else
			alpha = 255;
		
		mPaint.setAlpha(alpha);

		mPath.reset();

        mRate = (mRate == 0) ? 1 : mRate;
		List<int[]> points;
		points = info.getPoints();
		int[] point;
		point = points.get(0);

		mPath.moveTo(point[0]/mRate, point[1]/mRate);
	}

	/**
	 * Adds a quadratic curve with the first pair as control point, ending halfway to the second
	 * pair. For example, (10,20,14,24) at rate 1 gives quadTo(10,20,12,22). Moves under the
	 * tolerance add nothing.
	 */
	public void DrawLineMove(int[] info) {
        mRate = (mRate == 0) ? 1 : mRate;

		float dx = Math.abs(info[2]/mRate - info[0]/mRate);
		float dy = Math.abs(info[3]/mRate - info[1]/mRate);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			float ex = (info[0]/mRate + info[2]/mRate) / 2;
			float ey = (info[1]/mRate + info[3]/mRate) / 2;
			mPath.quadTo(info[0]/mRate, info[1]/mRate, ex, ey);
		}
	}

	/**
	 * Ends the path at the point's second pair and commits mPath to the bitmap with mPaint; this
	 * is the only step of a multi-point stroke that draws.
	 */
	public void DrawLine(int[] info) {
        mRate = (mRate == 0) ? 1 : mRate;

		float mX = info[2]/mRate;
		float mY = info[3]/mRate;

		mPath.lineTo(mX, mY);
		mPath.lineTo(mX, mY);

		mCanvas.drawPath(mPath, mPaint);
	}

	//점처리
	public void DrawPoint(DrawData info) 
	{
        mRate = (mRate == 0) ? 1 : mRate;

		// A single-point stroke becomes one dot whose size is the stroke width, shaped by mPaint's
		// current cap.
		mPaint.setStrokeWidth(info.getThickness());
		mPaint.setColor(info.getColor());

		int alpha = 255;
		if (info.isBrush()) {
			alpha = 150;
		} else {
			alpha = 255;
		}

		mPaint.setAlpha(alpha);

		mPath.reset();

		List<int[]> points;
		points = info.getPoints();
		int[] point;
		point = points.get(0);
		
		mPath.moveTo(point[0]/mRate, point[1]/mRate);
		
        mCanvas.drawPoint(point[0]/mRate, point[1]/mRate, mPaint); 
        invalidate();
	}


	/**
	 * Starts a fresh outgoing point list. touch_start calls this, and sendPointData or sendClear
	 * discard the list afterwards.
	 */
	public void makeDrawLineStart() {
        mDrawList = null;
        mDrawList = new ArrayList<int[]>();
	}
	/**
	 * Points are rounded to whole local bitmap pixels, e.g. 12.6 becomes 13; mDrawList must have
	 * been started first.
	 */
	public void makeDrawLine(float x, float y) {
		int[] point = new int[2];

		point[0] = Math.round(x);
		point[1] = Math.round(y);
		
    	mDrawList.add(point);
	}

	//API Send처리
	public void sendPointData(int drawMode, boolean isBrush) {
		if(mDrawList == null)
			return;
        SendDrawData sendDrawData = new SendDrawData();

		sendDrawData.setAgenda(mPageCode);
        sendDrawData.setBrush(isBrush);
        sendDrawData.setColor(MVUtil.rgbToByteArray(mDrawColor));
        sendDrawData.setDrawType(drawMode);
        sendDrawData.setPointCount(mDrawList.size());

        mRate = (mRate == 0) ? 1 : mRate;
        
        int [][] points = new int[sendDrawData.getPointCount()][2];
        for(int i = 0; i < sendDrawData.getPointCount(); i++)
        {
        	int[] point = mDrawList.get(i);
        	points[i][0] = point[0] * mRate;
        	points[i][1] = point[1] * mRate;
        }
        sendDrawData.setPoints(points);
        // touch_up resets the stroke width to mDrawStrokeWidth before calling here, so the
        // zoom-scaled width set by onDraw is not what gets sent.
        sendDrawData.setThickness(Math.round(mDrawPaint.getStrokeWidth()));
        
        mOnBoardDrawListener.onSendDraw(sendDrawData);
        mDrawList = null;
	}

	//API Send처리
	public void sendText(String Text) {
    	// Wraps the typed text at a fixed size of 24 and sends it as a text message with its
    	// bounding box in server pixels. It then draws the same message locally through drawText.
    	int sendTextSize = 24;
    	
        mDrawPaint.setTextSize(sendTextSize);
        mDrawPaint.setColor(mDrawColor);
        mDrawPaint.setStyle(Paint.Style.FILL);
    	
    	// The wrap width runs from the tap point to the right edge, e.g. width 800, rate 1 and tap
    	// x 300 give 500.
    	float textWidthBreak = (mWidth * mRate) - (float) mTextPointX;
    	float textHeightGap = (int) mDrawPaint.getFontSpacing() + 3;
    	
    	//개행 처리후 측정...
    	Text = Text.replace("\r", "");
    	String[] decodeTextArray = Text.split("\n");
    	int index = 0, nBreakText_index;
    	final StringBuilder sb = new StringBuilder();
    	
    	for (String decodeTextLine: decodeTextArray)
    	{
    		do {
    			nBreakText_index = mDrawPaint.breakText(decodeTextLine, true, textWidthBreak, null);
    			final String tmpText=decodeTextLine.substring(0,nBreakText_index);
    			float rePointY = (mTextPointY + (textHeightGap/1.4f) + (index*textHeightGap));
    			// Chunks whose baseline would fall below the bitmap are left out, as is all text
    			// when the tap is right of it. The break ends only the current source line, and
    			// later lines are still tried.
    			if((mTextPointX > mWidth) || (rePointY > mHeight)) break;
        		sb.append(tmpText);
                index++;
                
    			decodeTextLine = decodeTextLine.substring(nBreakText_index);
    			
    			// Wrapped chunks are joined with CRLF, and each source line also ends with CRLF,
    			// so the sent text keeps its breaks.
    			if(decodeTextLine.isEmpty() == false)
    				sb.append("\r\n");
    		} while (decodeTextLine.isEmpty()==false);
    		sb.append("\r\n");
    	}
    	
    	SendDrawData drawData = new SendDrawData();
    	drawData.setAgenda(mPageCode);
    	drawData.setBrush(false);
    	drawData.setColor(MVUtil.rgbToByteArray(mDrawColor));
    	drawData.setDrawType(165);
    	
    	int[][] points = new int[2][2];
    	
    	// The cast binds before the multiplication, so the tap point is truncated and then scaled,
    	// e.g. 100.7 at rate 2 becomes 200.
    	points[0][0] = (int) mTextPointX *mRate;
        points[0][1] = (int) mTextPointY *mRate;
        // The bottom-right corner is clamped to the bitmap size in server pixels; its y grows with
        // the number of chunks kept.
        points[1][0] = (int) (mTextPointX + textWidthBreak) *mRate;
        points[1][0] = Math.min(points[1][0], mWidth * mRate);
        points[1][1] = (int) (mTextPointY + (index * textHeightGap)) *mRate;
        points[1][1] = Math.min(points[1][1], mHeight * mRate);
    	
    	drawData.setPointCount(points.length);
    	drawData.setPoints(points);
    	drawData.setThickness(Math.round(mDrawPaint.getStrokeWidth()));
    	drawData.setText(sb.toString());
    	drawData.setFontSize(sendTextSize);
        
    	mOnBoardDrawListener.onSendDraw(drawData);
    	
		// local display
		DrawData draw = new DrawData();
		
		draw.setFontSize(sendTextSize);
		draw.setColor(mDrawColor);
		draw.setText(sb.toString());
		
		// The local copy reuses the server-pixel points, which drawText divides by mRate again.
		// drawText does not check the agenda, so none is set.
		draw.setPoints(Arrays.asList(points));
		drawText(draw);
	}

	//Constructor
	public ShareDrawBoardView(Context c) {
		// Only this constructor sets mContext; with the other constructors, init must run before
		// any code that uses mContext.
		this(c, null, 0);
		mContext = c;
	}
	//Constructor
	public ShareDrawBoardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	//Constructor
	public ShareDrawBoardView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		// Both paints are built here and built again in init.
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null || mBitmap.get() == null)
			return;
		try {
			// In drawing modes the bitmap is drawn through the zoom matrix with the in-progress
			// stroke on top; mode 12000 draws only the bitmap.
			if(mDrawMode != 12000)
			{
				Matrix m = mDrawZoomScroll.getMatrix();

				float[] value = new float[9];
				m.getValues(value);
				canvas.drawBitmap(mBitmap.get(), m, null);
				// The in-progress stroke is held in bitmap pixels; adding it through the matrix
				// maps it to screen pixels. mMatrixPath grows on every frame until drawProc or
				// touch_up resets it.
				mMatrixPath.addPath(mDrawPath, m);

				float[] values = new float[9];
				m.getValues(values);

				float xScale = values[0];
				float yScale = values[4];

				// 화면 배율에 맞춘 펜 두께, 지우개는 배율 무관
				float strokeWidth = (mDrawStrokeWidth * xScale);
				// On screen the pen width follows the zoom, e.g. width 5 at scale 2 draws 10 wide,
				// while the eraser keeps mEraserWidth at any zoom.
				if(mDrawMode == 12200)
				{
    				float mixXY = 1;
    				strokeWidth = (mEraserWidth * mixXY);
				}
		        mDrawPaint.setStrokeWidth(strokeWidth);
				// The eraser path is not drawn on screen, because touch_move already clears the
				// bitmap along it.
				if(mDrawMode != 12200)
					canvas.drawPath(mMatrixPath, mDrawPaint);
			}
			else
			{
				if (mBitmap != null && mBitmap.get() != null) {
					Matrix m = mDrawZoomScroll.getMatrix();
					canvas.drawBitmap(mBitmap.get(), m, null);
				}
			}

			//이동포인트
			if (mPointPoint != null)
				drawPointImg(canvas);
		} catch (Exception e) {
			// Any failure is logged and the frame ends there.
			Log.d("mvm drawboard", e.toString());
		}

	}

	// public
	public void initPaint() {
		// draw paint(pen)
		mPaint = new Paint(Paint.DITHER_FLAG);
		// mPaint, used for everything committed to the bitmap, starts as a 3-pixel red stroke with
		// round joins and caps; each draw method sets its own color, width and style.
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(3);

		// draw paint(send, recv)
		mDrawPaint = new Paint(Paint.DITHER_FLAG);
		// mDrawPaint draws the local stroke on screen; touch_start sets its color, alpha, transfer
		// mode and width for each new stroke.
		mDrawPaint.setAntiAlias(true);
		mDrawPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		mDrawPaint.setDither(true);
		mDrawPaint.setColor(Color.RED);
		mDrawPaint.setStyle(Paint.Style.STROKE);
		mDrawPaint.setStrokeJoin(Paint.Join.ROUND);
		mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
		mDrawPaint.setStrokeWidth(3);
	}
	
	//이미지 처리 처리
	public void changeBitmap(Matrix lmatrix, int w, int h, String pagecode, int rate) {
		// Replaces the drawing bitmap with an empty w by h ARGB_8888 one, rebinds mCanvas to it,
		// and syncs the view's zoom helper to its size. A null pagecode keeps the current page.
		// rate is stored as given, and the draw methods treat 0 as 1. On failure, such as a zero
		// size, the error is logged and mBitmap may stay null.
		try {
			// The canvas is unbound before the old bitmap is recycled.
			if (mCanvas != null)
				mCanvas.setBitmap(null);

			if (mBitmap != null) {

				if (mBitmap.get().isRecycled() == false) {
					mBitmap.get().recycle();
				}

				mBitmap.clear();
				System.gc();
			}

			mBitmap = null;
			mCanvas = null;
			mCanvas = new Canvas();
			
			// Setup the scalable bitmap
			Bitmap _bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			// The blank bitmap is copied through createBitmap and the first one is recycled; the
			// copy is what mCanvas and onDraw use.
			mBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(_bitmap, 0, 0, w, h, null, true));
			_bitmap.recycle();
			_bitmap = null;


			// Requires setImageZoomScrollObject to have created mDrawZoomScroll.
			mDrawZoomScroll.syncMatrix(lmatrix, mBitmap.get().getWidth(), mBitmap.get().getHeight());
			mCanvas.setBitmap(mBitmap.get());
			mWidth = mBitmap.get().getWidth();
			mHeight = mBitmap.get().getHeight();
			invalidate();

			if (pagecode != null)
				mPageCode = pagecode;

            mRate = rate;

			// A pointer from the previous page is not carried over.
			mPointPoint = null;
		} catch (Exception e) {
			Log.d("mvm drawboard", "changeBitmap " + e.toString(), e);
		}
	}
	
	public void reImagePit() {
	}

	/**
	  * 페인트와 터치 처리 초기화
	**/
	public void init(Context context)
	{
		// hard-code stuff that changes the look of this view
		setScaleType(ScaleType.MATRIX);

		// Sets mContext, which the two-argument and three-argument constructors leave unset.
		mContext = context;
		initPaint();

		gestureDetector = new GestureDetector(mContext, new SimpleGestureListener(this));
		setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Mode 12000 passes touches to the gesture detector and the shared image zoom
				// helper, and the four drawing modes go to drawProc. Any other mode ignores the
				// touch. Returning true keeps every later event of the gesture coming here.
				switch (mDrawMode) {
				case 12000: // 일반(이동/확대) 모드
					gestureDetector.onTouchEvent(event);
					if(mImageZoomScrollRef != null) 
						mImageZoomScrollRef.onTouch(event);
					invalidate();
					break;
				case 12100: // 펜
				case 12110: // 형광펜
				case 12200: // 지우개
				case 12500: // 텍스트
					drawProc(event);
					break;
				}
				return true;
			}
		});

	}
	
	public void drawProc(MotionEvent event) {
		try {
			Matrix m = mDrawZoomScroll.getMatrix();
			float[] values = new float[9];
			m.getValues(values);

			// Converts screen pixels to bitmap pixels by undoing the zoom matrix's scale and
			// translation, e.g. touch x 300, translate 100 and scale 2 give 100.
			final float x = ((event.getX() - values[2]) / values[0]);
			final float y = ((event.getY() - values[5]) / values[4]);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// The zoom helper also receives the down event, as it receives the second-finger
				// event below.
				mDrawZoomScroll.onTouch(event); 
				touch_start(x, y); 
				invalidate(); 
				break; 
			} 
			case MotionEvent.ACTION_MOVE: { 
				if(mDrawMode != 12000) {
					touch_move(x, y); 
					// onDraw rebuilds mMatrixPath from mDrawPath, so it is cleared after each
					// move.
					mMatrixPath.reset();
					invalidate(); 
				} 
				break; 
			} 
			case MotionEvent.ACTION_POINTER_DOWN: { 
				// A second finger ends a drawing stroke. The stroke is committed and sent, and
				// startX and startY are set to -1 so touch_move ignores further moves. The view
				// then switches to mode 12000 so the zoom helper handles the rest of the gesture.
				// Text mode is left unchanged.
				if((mDrawMode != 12000) && (mDrawMode != 12500)) { 
					touch_up(); 
					mMatrixPath.reset(); 
					mDrawPath.reset();
					startX = -1; 
					startY = -1; 
					mDrawMode = 12000; 
					invalidate(); 
					mDrawZoomScroll.onTouch(event); 
				} 
				break; 
			}
			case MotionEvent.ACTION_UP: {
				if ((mDrawMode != 12000) && (mDrawMode != 12500)) {
					touch_up();
					invalidate();
				}
				// In text mode, lifting the finger records the tap in bitmap pixels and asks the
				// host for text only if the tap lies within the bitmap.
				if (mDrawMode == 12500) {
					mTextPointX = x;
					mTextPointY = y;
					if (!(x < 0 || y < 0 || x > mBitmap.get().getWidth() || y > mBitmap.get().getHeight())) 
						mOnBoardDrawListener.onText();
				} 
				break; 
			} 
			}
		} catch (Exception e) {
		}
	}

	private void touch_start(float x, float y) {
		// Starts a stroke only inside the image. It records the start point, opens a new point
		// list and path, and sets up mDrawPaint for the current mode.
		switch (mDrawMode) {
		case 12110: // 형광펜
			if(!isDrawingOutside(x, y))  {
				startX = x;
                startY = y;
        		
        		makeDrawLineStart();
        		
                mDrawPaint.setXfermode(null);
                int hiColor = mDrawColor;
                mDrawPaint.setStyle(Paint.Style.STROKE);
                mDrawPaint.setColor(hiColor);
                // Highlighter strokes draw at alpha 70 in the chosen color; the pen uses full
                // alpha.
                mDrawPaint.setAlpha(70);
                mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
                mDrawPath.reset();
                mDrawPath.moveTo(x, y); 
				
			}
			break;
		case 12100: // 펜
			if(!isDrawingOutside(x, y))  {
				startX = x;
				startY = y;
				
        		makeDrawLineStart();
				
        		int drawColor = mDrawColor;
        		mDrawPaint.setStyle(Paint.Style.STROKE);
        		mDrawPaint.setColor(drawColor);
				mDrawPaint.setXfermode(null);
				mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
                mDrawPaint.setAlpha(255);
				mDrawPath.reset();
				mDrawPath.moveTo(x, y); 
				
			}
			break;
		case 12200: // 지우개
			if(!isDrawingOutside(x, y))  {
				startX = x;
                startY = y;
                
                makeDrawLineStart();

        		mDrawPaint.setStyle(Paint.Style.STROKE);
				mDrawPaint.setAlpha(0);
                // The eraser paint uses CLEAR, so drawing it on mCanvas makes pixels transparent;
                // its width is mEraserWidth.
                mDrawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				mDrawPaint.setStyle(Paint.Style.STROKE); 
				mDrawPaint.setStrokeWidth((int)(mEraserWidth /1));
                mDrawPath.reset();
                mDrawPath.moveTo(x, y);
			}
			break;
		}
	}

	private void touch_move(float x, float y) 
	{
        Log.d("mvm drawBoard", "touch_move...");
		switch (mDrawMode) {
		case 12110:
		{
			// -1 in both start values marks a stroke ended by a second finger.
			if (startX != -1 || startY != -1) {
                makeDrawLine(x, y);
				
				float dx = Math.abs(x - startX);
				float dy = Math.abs(y - startY);

		        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		        	// Curves toward the midpoint with the previous point as control, e.g. start
		        	// (10,10) and move (14,12) give quadTo(10,10,12,11).
		        	mDrawPath.quadTo(startX, startY, (startX + x)/2, (startY + y)/2);
		        	startX = x;
		        	startY = y;
		        } 
			}
			break;
		}
		case 12100:
		{
			if (startX != -1 || startY != -1) {
                makeDrawLine(x, y);
				
				float dx = Math.abs(x - startX);
				float dy = Math.abs(y - startY);

		        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		        	mDrawPath.quadTo(startX, startY, (startX + x)/2, (startY + y)/2);
		        	startX = x;
		        	startY = y;
		        } 
				
			}
			break;
		}
		case 12200:
		{
			if (startX != -1 || startY != -1) {
                makeDrawLine(x, y);
				
				float dx = Math.abs(x - startX);
				float dy = Math.abs(y - startY);

		        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
		        	mDrawPath.quadTo(startX, startY, (startX + x)/2, (startY + y)/2);
		        	startX = x;
		        	startY = y;
		        } 
				
                // Eraser strokes are written to the bitmap on every move, so the cleared area
                // shows at once; pen and highlighter strokes are committed only in touch_up.
                mCanvas.drawPath(mDrawPath, mDrawPaint);
			}
			break;
		}
		}
	}
	//터치해제시 처리.. 서버로 전송 추가 처리함
	private void touch_up() 
	{
		// Before changeBitmap has created a canvas, nothing is committed or sent.
		if (mCanvas == null) {	
			return;
		}
		
		// Restores the unscaled width that onDraw replaced with the zoomed one, so the committed
		// path and the sent thickness match the chosen width.
		mDrawPaint.setStrokeWidth(mDrawStrokeWidth);
		switch (mDrawMode) {
		// Pen and highlighter both send type 169, told apart by the brush flag; the eraser sends
		// 164, and its path is already in the bitmap.
		case 12110:
			mCanvas.drawPath(mDrawPath, mDrawPaint);
			
			mMatrixPath.reset();
			mDrawPath.reset();
			
			sendPointData(169, true);
			break;
		case 12100:
			mCanvas.drawPath(mDrawPath, mDrawPaint);
			
			mMatrixPath.reset();
			mDrawPath.reset();
            
			sendPointData(169, false);
			break;
		case 12200:
			mMatrixPath.reset();
			mDrawPath.reset();

			sendPointData(164, false);
			break;
		}

	}

	public void close() {
		// Recycles the bitmap only if it still exists and is not yet recycled; onDraw then draws
		// nothing.
		if(mBitmap != null && mBitmap.get()!= null && mBitmap.get().isRecycled() == false)
			mBitmap.get().recycle();
		mBitmap = null;
	}
	
	public void setMode(int mode) {
		// Leaving a drawing mode for 12000 first commits and sends any stroke in progress; other
		// changes take effect on the next touch.
		if (mode == 12000 && mDrawMode != 12000) {
			touch_up();
		}
		
		mDrawMode = mode;

	}
	
	public void setStrokeWidth(int width) {
		mDrawStrokeWidth = width;
	}

	public void setColor(int color) {
		mDrawColor = color;
	}
    public void setOnBoardDrawListener(OnBoardDrawListener onBoardDrawListener) {
        this.mOnBoardDrawListener = onBoardDrawListener;
    }

    public void handleMenuToggle(boolean isMenuHideShow) {
        // mContext must be a ConferenceRoomActivity. The message is posted in mode 12000, or
        // whenever isMenuHideShow is false.
        if(mDrawMode == 12000 || isMenuHideShow == false)
			((ConferenceRoomActivity)mContext).mHandler.sendEmptyMessage(30000);
    }
    
    /**
     * A point is outside only when the image is shifted right or down within the view (positive
     * translation) and the point lies past the image's edge on that axis. Such a touch toggles the
     * host menu and starts no stroke.
     */
    private boolean isDrawingOutside(float x, float y) {
    	float[] value = new float[9];
	    Matrix m = mDrawZoomScroll.getMatrix();
	    m.getValues(value);
	    
	    int iw = mDrawZoomScroll.getImageWidth(),
	    		ih = mDrawZoomScroll.getImageHeight();
	    
	    if (value[Matrix.MTRANS_X] > 0 && (x < 0 || x > iw)) {
	    	handleMenuToggle(false);
	    	return true;
	    }
		else if (value[Matrix.MTRANS_Y] > 0  && (y < 0 || y > ih)) {
			handleMenuToggle(false);
			return true;
	    }
        return false;
    }
    public int getRatio()
    {
        return mInitialRate;
    }
    public void setImageZoomScrollObject(ImageViewZoomScroll syncZoomScroll) {
        // Only the first call creates the view's own zoom helper and stores the shared one; later
        // calls change nothing.
        if (mDrawZoomScroll == null) {
        	mDrawZoomScroll = new ImageViewZoomScroll(this);
        	mImageZoomScrollRef = syncZoomScroll;
        }
    }

    // 뷰 새로고침
	public void refresh() {
    	mImageZoomScrollRef.refresh();
		invalidate();
	}

	// 가로 채움
	public void setWidthFit() {
		mImageZoomScrollRef.setWidthFit();
		invalidate();
	}

	// 페이지 채움
	public void setPageFit() {
		mImageZoomScrollRef.setPageFit();
		invalidate();
	}

	// 화면 배율 변경
    public void setImageZoomScale(float zoomScale) {
    	// Both zoom helpers get the new scale, and the shared one is refitted to the bitmap size
    	// when a bitmap exists.
    	mDrawZoomScroll.setCurrentZoomScale(zoomScale);
    	mImageZoomScrollRef.setCurrentZoomScale(zoomScale);
    	if (mBitmap != null) {
    		mImageZoomScrollRef.setImageScale(mBitmap.get().getWidth(), mBitmap.get().getHeight(), zoomScale, true);
    		invalidate();
    	}
    }
    
    // 화면 위치 변경
    public void setImageScroll(int x, int y) {
    	// x and y are passed unchanged to the shared image zoom helper.
    	mImageZoomScrollRef.setImageScroll(x, y);
    	invalidate();
    }
}
