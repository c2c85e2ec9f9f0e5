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

import java.util.ArrayList;
import java.util.List;

public class CsCanvasViewImpl extends CsCanvasView {

	/** 드로잉초기화 여부 */
	private boolean initCanvas = false;
	/** 드로잉 모드 */
	private DrawMode drawMode = DrawMode.stop;
	/** 터치 모드 */
	private TouchMode touchMode = TouchMode.draw;
	
	/** 드로잉 메트릭스 */
	private Matrix drawMatrix;
	/** 드로잉 메트릭스 저장용 */
	private Matrix drawSavedMatrix;
	/** 드로잉 페인 */
	private Paint drawPaint, eraserPaint, paint;
	/** 배율확대 관련 매트릭스 값 */
	private float[] drawMatrixValue = new float[9];	
	/** 드로잉 저장용 버퍼 */
	private Bitmap bitmap;	
	/** 드로잉 캔버스 */
	private Canvas canvas_draw;
	/** 드로잉 패쓰 */
	private Path path;
	/** 드로잉 배율 관련 */
	private int canvasWidth, canvasHeight;
	/** 드로잉 X Y 값 */
	private float pointX, pointX_b, pointY, pointY_b;
	private float zoomDrawStartX, zoomDrawStartY;
	private float zoomNewDist, zoomOldDist;
	private PointF point_mid = new PointF();
	private Rect currRect;

	private int lastDrawHistoryIndex = 0;
	
	/** 그린내역 저장 */
	private List<Draw> historyPathList = new ArrayList<Draw>();
	/** 되돌린 내역 저장 */
	private List<Draw> redoPathList = new ArrayList<Draw>();
	/** 현재작업중인 드로잉 내역 */
	private Draw currentDraw;
	
	
	public CsCanvasViewImpl(Context context) {
		super(context);
		init();
	}

	public CsCanvasViewImpl(Context context, AttributeSet attrSet) {
		super(context, attrSet);
		init();
	}

	public CsCanvasViewImpl(Context context, AttributeSet attrSet, int defStyle) {
		super(context, attrSet, defStyle);
		init();
	}
	
	
	/**
	 * 드로잉 초기화
	 */
	private void init() {
		// 드로잉 페인 초기화
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setColor(Color.BLUE);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeWidth(10f);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		// 드로잉의 모서리를 둥글게 처리
		drawPaint.setPathEffect(new CornerPathEffect(10));
		paint = drawPaint;
		
		// 지우개 페인 초기화
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeWidth(drawPaint.getStrokeWidth());
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// - 지우개는 삭제하고자 하는 부분의 알파값을 투명하게 처리하여 삭제함.
		
		currRect = new Rect();
	}

	/**
	 * 드로잉 캔버스 초기화 (getCanvas해야 getWidth, getHeight 등등 초기화가 가능하다)
	 * @param canvas
	 */
	private void initCanvas(Canvas canvas) {
		if (!initCanvas) {
			initCanvas = true;
			
			// Size comes from the first onDraw canvas only; a later size change does not
			// reallocate the buffer.
			this.canvasWidth = (int) canvas.getWidth();
			this.canvasHeight = (int) canvas.getHeight();
			Bitmap bitmap_r = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			this.drawMatrix = new Matrix();
			this.drawSavedMatrix = new Matrix();
			this.bitmap = Bitmap.createBitmap(bitmap_r, 0, 0, canvasWidth, canvasHeight, drawMatrix, true);
			canvas_draw = new Canvas(bitmap);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		
	}
	
	@Override
	public Paint getPaint() {
		return paint;
	}
	
	/**
	 * 페인 설정 (적용할 페인을 넘기세요..)
	 * @param customPaint
	 */
	public void setPaint(Paint customPaint) {
		// The custom paint replaces whichever slot is active, so later setPen or setEraser calls
		// return to it.
		if (paint == drawPaint) {
			drawPaint = customPaint;
		} else if (paint == eraserPaint) {
			eraserPaint = customPaint;
		}
		paint = customPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 1) 드로잉 공간을 초기화
		initCanvas(canvas);
		// 2) 업데이트 되어야할 드로잉된 곳의 영역을 구함		
		canvas.getClipBounds(currRect);
		// History entries before the newest are drawn into the buffer only once;
		// lastDrawHistoryIndex marks how far that has got. The newest stroke is still growing, so
		// it is drawn to the screen canvas on every frame instead.
		if (touchMode == TouchMode.draw) {
			// 응답성을 빠르게 하기 위해 여기서 기존 stack 이미지를 처리
			if (lastDrawHistoryIndex < 0) {
				lastDrawHistoryIndex = 0;
			}
			boolean eraseFlag = false;
			int historySize = historyPathList.size();
			int historySize_m = historySize - 1;
			
			// 최근작업을 제외하고 드로잉
			if (lastDrawHistoryIndex < historySize_m) {
				for (int i = lastDrawHistoryIndex; i < historySize_m; i++) {
					drawProc(historyPathList.get(i), false);
				}
				lastDrawHistoryIndex = historySize_m;
			}
			
			// 최근작업 처리
			if (historySize > 0) {
				Draw draw = historyPathList.get(historySize_m);
				
				// 삭제인경우 썸네일 위에 그려야해서 바로그림
				if (draw.type == Draw.Type.erase || draw.type == Draw.Type.clear) eraseFlag = true;
				if (eraseFlag) drawProc(draw, false);
			}
			
			// 레이어 합치기
			if (canvas.isHardwareAccelerated()) {
				canvas.drawBitmap(bitmap, 0, 0, null);
			} else {
				canvas.getClipBounds(currRect);
				canvas.drawBitmap(bitmap, currRect, currRect, null);
			}
			
			// drawEraser 빼고 실시간으로 그립니다.
			if (!eraseFlag && historySize > 0) {
				// drawProc always draws on canvas_draw, so it is pointed at the screen canvas here
				// and must be restored afterwards, or later strokes would miss the buffer.
				Canvas bCvs = canvas_draw;
				canvas_draw = canvas;

				// 최근작업은 화면 캔버스에 직접 그립니다.
				for (int i = historySize_m; i < historySize; i++) {
					drawProc(historyPathList.get(i), false);
				}
				
				canvas_draw = bCvs;
			}
			
		} else {
			// 드로잉 할 비트맵을 변환시키기 위해 메트릭스를 사용
			canvas.drawBitmap(bitmap, drawMatrix, null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (touchMode == TouchMode.draw) {

			boolean invalidate = false;
			float x = event.getX();
			float y = event.getY();

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				drawLineStart(x, y, paint, true);
				break;
			case MotionEvent.ACTION_MOVE:
				drawLine(x, y, paint);
				invalidate = true;
				break;
			case MotionEvent.ACTION_UP:
				// A press lifted with no move leaves drawMode at start, so a single point is
				// recorded.
				if (drawMode == DrawMode.start) {
					historyPathList.remove(currentDraw);
					drawPoint(x, y, paint, true);
				}
				drawEnd();
				
				invalidate = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				zoomEvent(event);
				break;
			default:
				logD("action : "+event.getActionMasked());
				break;
			}
			
			if (invalidate) {
				if (isHardwareAccelerated()) {
					invalidate();
				} else {
					// Without hardware acceleration only the last segment is redrawn. The rect is
					// padded by the stroke width plus 50: a 10px stroke from (100,100) to
					// (120,130) gives (40,40,180,190).
					currRect = getLineRect(pointX_b, pointY_b, x, y);
					invalidate(currRect);
				}
			}
			
		} else if (touchMode == TouchMode.zoom || touchMode == TouchMode.zooming) {
			zoomEvent(event);
		}
		
		// Always consumes the event so this view keeps getting the rest of the gesture.
		return true;
		
	}
	
	/**
	 * 터치이동한 선의 영역반환하여 invalidate
	 * @param x
	 * @param y
	 * @param x_b
	 * @param y_b
	 * @return
	 */
	private Rect getLineRect(float x_b, float y_b, float x, float y) {
		Rect rect = new Rect();
		rect.set(
				((int) Math.min(x_b, x) - (int) paint.getStrokeWidth()) - 50,
				((int) Math.min(y_b, y) - (int) paint.getStrokeWidth()) - 50,
				((int) Math.max(x_b, x) + (int) paint.getStrokeWidth()) + 50,
				((int) Math.max(y_b, y) + (int) paint.getStrokeWidth()) + 50);
		return rect;
	}	
	
	/**
	 * 선이동 처리
	 * @param x
	 * @param y
	 */
	private void setPoints(float x, float y) {
		setPoints(x, y, false);
	}
	private void setPoints(float x, float y, boolean isDrawStart) {
		if (isDrawStart) {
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
	 * 드로잉 시작
	 * @param inputPaint 입력페인
	 * @param isUser 사용자 요청 여부
	 */
	private void drawLineStart(float x, float y, Paint inputPaint, boolean isUser) {
		// 1) 이미 그리기 중이라면 그리기 종료 처리
		if (drawMode != DrawMode.stop ) drawEnd();

		// 2) 모드 설정
		drawMode = DrawMode.start;
		touchMode = TouchMode.draw;
		
		// 3) 현재좌표로 초기화한다.
		setPoints(x, y, true);
		
		// 4) 선을 그리기 위한 路(패쓰)를 생성
		path = new Path();
		// 4-1) 선의 시작점을 기록
		path.moveTo(x, y);
		
		// 5) 되돌린 내역 클리어
		redoPathList.clear();
		if (isUser) {
			// 드로잉 기록 생성
			currentDraw = new Draw(isEraser() ? Draw.Type.erase : Draw.Type.path, drawMatrix, inputPaint);
			// 기록에 반영할 PATH 삽입
			currentDraw.path = path;
			addHistory(currentDraw);
		}
	}
	
	/**
	 * 하나의 점을 그린다. (아직 이동안할것 같다면)
	 */
	private void drawPoint(float x, float y, Paint paint, boolean isUser) {
		// 1) 드로잉중 모드로 변경
		drawMode = DrawMode.drawing;
		touchMode = TouchMode.draw;
		
		// 2) 점을 그림
		if (isUser) {
			Draw draw = new Draw(Draw.Type.point, x, y, paint);
			addHistory(draw);
		} else {
			canvas_draw.drawPoint(x, y, paint);
		}
	}
	
	/**
	 * 선만들기.
	 * @param paint
	 */
	private void drawLine(float x, float y, Paint paint) {
		// 아직 그리기모드가 아니라면 시작시킴
		if (drawMode == DrawMode.stop) drawLineStart(x, y, paint, true);
		// 1) 드로잉중 모드로 변경
		drawMode = DrawMode.drawing;
		touchMode = TouchMode.draw;
		// 2) 현재좌표까지 선을 그음 (중간지점 카브처리)
		path.quadTo(pointX, pointY, x - ((x - pointX) / 2), y - ((y - pointY) / 2));
		// 3) 그려진 패스를 드로잉함
		drawPath(path, paint);
		// 4) 현재 좌표를 변경
		setPoints(x, y);
	}
	
	/**
	 * 드로잉한 패스를 현재 드로잉 기록에 반영
	 * @param path
	 * @param paint
	 */
	public void drawPath(Path path, Paint paint) {
		drawPath(path, paint, true);
	}
	/**
	 * 드로잉한 패스를 반영
	 * @param path
	 * @param paint
	 * @param isUser
	 */
	private void drawPath(Path path, Paint paint, boolean isUser) {
		if (isUser) 
			currentDraw.path = path;
		else 
			canvas_draw.drawPath(path, paint);
	}
	
	/**
	 * 드로잉 종료
	 */
	private void drawEnd() {
		drawMode = DrawMode.stop;
	}
	
	/**
	 * 줌 팬 터치 이벤트 처리
	 */
	private void zoomEvent(MotionEvent event) {
		if (touchMode == TouchMode.draw) {
			touchMode = TouchMode.zoom;
			drawEnd();
		}
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			drawMatrix.set(drawSavedMatrix);
			zoomDrawStartX = event.getX();
			zoomDrawStartY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			zoomOldDist = getSpacingPoint(event);
			if (zoomOldDist > 10f) {
				setMidPoint(point_mid, event);
			}
		// POINTER_DOWN falls through on purpose, so the new spacing and midpoint are applied on
		// the same event.
		case MotionEvent.ACTION_MOVE:
			touchMode = TouchMode.zooming;
			
			if (event.getPointerCount() == 1) {
				drawMatrix.set(drawSavedMatrix);
				drawMatrix.postTranslate(event.getX() - zoomDrawStartX, event.getY() - zoomDrawStartY);
				zoomDrawStartX = event.getX();
				zoomDrawStartY = event.getY();
			} else {
				zoomNewDist = getSpacingPoint(event);
				// Below 10px between the fingers the distance is ignored, which keeps zoomOldDist
				// from being a tiny divisor.
				if (zoomNewDist > 10f) {
					drawMatrix.set(drawSavedMatrix);
					float zoomScale = zoomNewDist / zoomOldDist;
					logD("zoomScale : "+zoomScale);
					drawMatrix.postScale(zoomScale, zoomScale, point_mid.x, point_mid.y);
					zoomOldDist = zoomNewDist;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays down becomes the pan start point.
			zoomDrawStartX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			zoomDrawStartY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
			// Touch goes back to drawing only when the last clamped scale is exactly 1; a zoomed
			// view keeps panning and zooming.
			if (this.drawMatrixValue[0] == 1.0f) zoomEnd();
			break;
		}
		
		// The clamped values are written back into both matrices, so the next move starts from the
		// clamped state.
		this.drawMatrixValue = matrixTurning(drawMatrix, drawSavedMatrix, this.canvasWidth, this.canvasHeight);
		invalidate();
	}
	
	/**
	 * 줌 이벤트 종료
	 */
	private void zoomEnd() {
		touchMode = TouchMode.draw;
	}
	
	/**
	 * 두손가락 처리용. 손가락사이의 길이를 반환 
	 * @param event
	 * @return
	 */
	private float getSpacingPoint(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * 두손가락 처리용. 두 손가락의 중간지점을 반환
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return
	 */
	private float[] getMidPoint(float x1, float y1, float x2, float y2) {
		return new float[] {(x1 + x2) / 2, (y1 + y2) / 2};
	}
	
	/**
	 * 두손가락 처리용. 두 손가락의 중간지점 PointF(x, y) 값 반환하게 유틸성 펑션.
	 * @param point
	 * @param event
	 */
	private void setMidPoint(PointF point, MotionEvent event) {
		float[] p = getMidPoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		point.set(p[0], p[1]);
	}
	
	/**
	 * drawing시 메트릭스 변경 처리
	 * @param matrix
	 * @param savedMatrix
	 * @param imageWidth
	 * @param imageHeight
	 * @return
	 */
	private float[] matrixTurning(Matrix matrix, Matrix savedMatrix, int imageWidth, int imageHeight) {
		float[] value = new float[9];
		float[] savedValue = new float[9];

		matrix.getValues(value);
		savedMatrix.getValues(savedValue);

		// Fix X Scope (스케일한계 제어)
		int scaleWidth = (int) (imageWidth * value[0]);
		int scaleHeight = (int) (imageHeight * value[4]);
		
		// Fix X 이동한계 제어
		value[Matrix.MTRANS_X] = Math.max(imageWidth - scaleWidth, value[Matrix.MTRANS_X]);
		value[Matrix.MTRANS_X] = Math.min(0f, value[Matrix.MTRANS_X]);
		// Fix Y 이동한계 제어
		value[Matrix.MTRANS_Y] = Math.max(imageHeight - scaleHeight, value[Matrix.MTRANS_Y]);
		value[Matrix.MTRANS_Y] = Math.min(0f, value[Matrix.MTRANS_Y]);

		// 5배가 넘어가면 할당하지 않는다.. 리턴하면 현상유지일텐데...
		if (value[0] > 5 || value[4] > 5) {
			value[Matrix.MSCALE_X] = savedValue[Matrix.MSCALE_X];
			value[Matrix.MSCALE_Y] = savedValue[Matrix.MSCALE_Y];
			value[Matrix.MTRANS_X] = savedValue[Matrix.MTRANS_X];
			value[Matrix.MTRANS_Y] = savedValue[Matrix.MTRANS_Y];
		}

		// 비율대로라면 스케일 폭이 작을때는 중앙으로 정렬(조잡하다...ㅜㅜ)
		if (scaleWidth < imageWidth && scaleHeight < imageHeight) {
			value[4] = 1f;
			value[0] = 1f;
			value[Matrix.MTRANS_Y] = 0f;
			value[Matrix.MTRANS_X] = 0f;
		}

		scaleWidth = (int) (imageWidth * value[0]);
		scaleHeight = (int) (imageHeight * value[4]);

		// Only one axis can still be smaller here; it is centred. Width 1000 at scale 0.8 gives
		// transX = 500 - 400 = 100.
		if (scaleWidth < imageWidth) {
			value[Matrix.MTRANS_X] = (float) (imageWidth / 2f - scaleWidth / 2f);
		}

		if (scaleHeight < imageHeight) {
			value[Matrix.MTRANS_Y] = (float) (imageHeight / 2f - scaleHeight / 2f);
		}

		matrix.setValues(value);
		// 값이 넘어가는 부분을 제어하고 난후에는 다시 넣어줌
		savedMatrix.setValues(value);
		return value;
	}
	
	/**
	 * 드로잉 이미지를 빈화면으로 변경하고 클리어 내역을 기록에 추가
	 */
	@Override
	public void clearCanvas() {
		clearCanvas(true, true);
	}
	
	/**
	 * clearCanvas
	 * @param invalidate 바로 화면 반영 여부
	 */
	private void clearCanvas(boolean invalidate, boolean isUser) {
		// 1) 새 페인을생성 + 블랜드모드를 CLEAR로 설정 (색상은 화면에 보여지지 않음.. 알파 0이므로... 아마도)
		Paint clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		// 2) Ui 별로 접근시 exception 처리
		try {
			// 현재 선언되어 있는 드로잉 Bitmap위에 블랜드모드가 CLEAR 페인을 이용하여 모두 삭제한다.
			canvas_draw.drawBitmap(bitmap, 0, 0, clearPaint);
		} catch (NullPointerException e) {

		}
		
		// 3) 기록 추가
		if (isUser) {
			// 인덱스 처리...
			lastDrawHistoryIndex++;
			Draw draw = new Draw(Draw.Type.clear);
			addHistory(draw);
		}
	
		if (invalidate) invalidate();
	}
	
	/**
	 * 펜설정
	 */
	@Override
	public void setPen() {
		// 펜 Width 지정
		if (paint == eraserPaint) {
			drawPaint.setStrokeWidth(paint.getStrokeWidth());
		}
		// setHighlighter changes drawPaint's own alpha, so the pen has to set it back to opaque.
		drawPaint.setAlpha(255);
		paint = drawPaint;
	}
	/**
	 * 형광펜설정
	 */
	@Override
	public void setHighlighter() {
		// setPen runs first so the highlighter shares the pen's colour and width and only the
		// alpha changes.
		setPen();
		paint.setAlpha(100);
	}
	/**
	 * 지우개 설정
	 */
	@Override
	public void setEraser() {
		if (paint == drawPaint) {
			// 지우개 Width 지정
			eraserPaint.setStrokeWidth(paint.getStrokeWidth());
		}
		paint = eraserPaint;
	}
	
	/**
	 * 삭제 상태인지 아닌지 반환
	 * @return
	 */
	private boolean isEraser() {
		return (paint == eraserPaint);
	}

	/**
	 * 드로잉 기록 추가
	 */
	public void addHistory(Draw draw) {
		historyPathList.add(draw);
	}
	
	/**
	 * 드로잉을 전체재구성 (가장 차후의 작업은 지우개 작업이 올수 있으므로 따로처리)
	 */
	public void reDraw() {
		clearCanvas(false, false);
		int i = 0;
		int count = historyPathList.size();
		// The newest entry is left out because onDraw draws it on every frame.
		if (count > 1) {
			while(i < (count - 1)) {
				drawProc(historyPathList.get(i), false);
				i++;
			}
		}
		invalidate();
	}
	
	/**
	 * 드로잉 이력에서 draw를 받아서 실제로 화면에 그림
	 * @param draw 드로잉 기록
	 * @param isUser 기록에 반영 여부
	 */
	private void drawProc(Draw draw, boolean isUser) {
		if (draw.type == Draw.Type.path || draw.type == Draw.Type.erase) {
			this.drawPath(draw.path, draw.paint, isUser);
		} else if (draw.type == Draw.Type.point) {
			this.drawPoint(draw.x, draw.y, draw.paint, isUser);
		} else if (draw.type == Draw.Type.clear) {
			this.clearCanvas(false, isUser);
		}
	}
	
	/**
	 * 드로잉 되돌리기
	 * @param step 되돌릴 단계 (1 = 한번   )
	 */
	@Override
	public void undo(int step) {
		if (step >= 1 && (!historyPathList.isEmpty())) {
			// Moves at most step entries and stops early if the history runs out; step 3 with 2
			// entries moves 2.
			do {
				redoPathList.add(historyPathList.remove(historyPathList.size() - 1));
				if (historyPathList.isEmpty()) {
					break;
				}
			} while (-- step > 0);
			
			lastDrawHistoryIndex = historyPathList.size() - 1;
			
			reDraw();
		}
	}
	
	/**
	 * 드로잉 되돌린거 다시하기 (Undo하지 않은 상태에서 호출되면 아무일도 없다.)
	 * @param step 반복할 단계 (1=한번)
	 */
	@Override
	public void redo(int step) {
		if (step >= 1) {
			if (!redoPathList.isEmpty()) {
				for (int i = 0; i < step; i++) {
					Draw draw = redoPathList.remove(redoPathList.size() - 1);
					historyPathList.add(draw);

					if (redoPathList.isEmpty()) {
						break;
					}
				}
				// Restored entries get drawn into the buffer by onDraw on the next frame.
				invalidate();
			}
		}
	}
	
	/**
	 * 페이지 종료
	 */
	@Override
	public void close() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
	/**
	 * 드로잉/지우개 등 현재 드로잉작업단계
	 */
	private enum DrawMode {stop, start, drawing, reDraw}
	/**
	 * 터치 모드 구분용으로...
	 */
	private enum TouchMode {draw, zoom, zooming}
	
	
	/**
	 * Draw 내역 저장
	 */
	public static class Draw {
		
		/** 드로잉타입 - Type.clear인경우는 Undo시 이전의 그림이 있더라도 남지 않고 delete된 후 TouchEvnet에 의해 쌓여진 stack의 draw내역을 draw한다.*/
		public enum Type {point, path, erase, clear}
		/** 드로잉 메트릭스 */
		Matrix matrix;
		/** 드로잉페인 */
		Paint paint;
		/** 드로잉 패쓰 */
		Path path;
		/** 드로잉 좌표 */
		float x, y;
		/** 드로잉타입 */
		Type type;

		public Draw(Type type, float x, float y, Paint paint) {
			this.type = type;
			this.x = x;
			this.y = y;
			// The paint is copied, so later changes to alpha or width leave strokes already
			// recorded unchanged.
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
	
}
