/*
 * Drives an ImageView's image matrix for one-finger panning, two-finger pinch zoom, width-fit,
 * page-fit and explicit scale or scroll. Every path edits mMatrix, then runs matrixTuning, which
 * clamps scale and translation and records the result in mSavedMatrix2 as the fallback for the
 * next out-of-range change, before the matrix is pushed to the view. The zoom mode lives in a
 * static field shared by all instances, and refresh, syncMatrix and setDefaultMatrix re-apply
 * whichever mode it holds.
 */
package com.valbetro.mvm.draw;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewZoomScroll {
	// 줌 배율 대신 저장되는 특수 값 (페이지 맞춤 / 폭 맞춤)
	private static final float PAGE_FIT = 5.12f * 16f;
	/**
	 * The sentinels 81.92 and 40.96 are stored in mCurrentZoomScale and compared with == to pick a
	 * fit mode; any other stored value is used as a plain scale factor.
	 */
	private static final float WIDTH_FIT = 2.56f * 16f;
	/**
	 * Static, so the mode carries over to new instances; it starts in width-fit.
	 */
	private static float mCurrentZoomScale = WIDTH_FIT;
	
	private static float mCurrentScrollX = 0.0f;
	private static float mCurrentScrollY = 0.0f;
	
	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	/**
	 * Last matrix accepted by matrixTuning; an out-of-range scale or translation is restored from
	 * it.
	 */
	private Matrix mSavedMatrix2 = new Matrix();

	// We can be in one of these 3 states
	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mMode = NONE;

	// Remember some things for zooming
	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	private float mOldDist = 1f;
	private int mImageWidth;
	private int mImageHeight;

	private float mMinZoomScale = 0.25f;
	private float mMaxZoomScale = 25f;

	private ImageView mImgView;

	public ImageViewZoomScroll(ImageView imgView)
	{
		mImgView = imgView;
	}
	
	public int getImageWidth()
	{
		return mImageWidth;
	}
	public void setImageWidth(int imageWidth)
	{
		mImageWidth = imageWidth;
	}

	public int getImageHeight()
	{
		return mImageHeight;
	}
	public void setImageHeight(int imageHeight)
	{
		mImageHeight = imageHeight;
	}

	/**
	 * Drag and pinch are rebuilt from mSavedMatrix on every move rather than accumulated, so each
	 * move applies the total offset or ratio since the gesture began. Example: fingers 100 px
	 * apart at the second touch and 250 px apart now give postScale(2.5) about their starting
	 * midpoint. Lifting a non-last pointer sets NONE, so the remaining finger does not pan until a
	 * new ACTION_DOWN.
	 */
	public boolean onTouch(MotionEvent event)
	{
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:		// 첫 번째 포인터 입력
				mSavedMatrix.set(mMatrix);
				mStart.set(event.getX(), event.getY());
				mMode = DRAG;

				break;

			case MotionEvent.ACTION_POINTER_DOWN:	// 두 번째 포인터 입력
				mOldDist = spacing(event);
				// A pinch that starts with the fingers under 10 px apart leaves the mode
				// unchanged.
				if (mOldDist > 10f)
				{
					mSavedMatrix.set(mMatrix);
					midPoint(mMid, event);
					mMode = ZOOM;
				}

				break;

			case MotionEvent.ACTION_POINTER_UP:
				mMode = NONE;
				break;

			case MotionEvent.ACTION_MOVE:
				if (mMode == DRAG)
				{
					// Scroll (한 손가락으로 터치)
					mMatrix.set(mSavedMatrix);
					mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
				}
				else if (mMode == ZOOM)
				{
					// Zoom (두 손가락으로 줌인,줌아웃)
					float newDist = spacing(event);
					if (newDist > 10f)
					{
						mMatrix.set(mSavedMatrix);
						float scale = newDist / mOldDist;
						mMatrix.postScale(scale, scale, mMid.x, mMid.y);
					}
				}

				break;
		}

		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);

		return true;
	}

	public float getmMinZoomScale() {
		return mMinZoomScale;
	}

	public void setmMinZoomScale(float mMinZoomScale) {
		this.mMinZoomScale = mMinZoomScale;
	}

	public float getmMaxZoomScale() {
		return mMaxZoomScale;
	}

	public void setmMaxZoomScale(float mMaxZoomScale) {
		this.mMaxZoomScale = mMaxZoomScale;
	}

	public Matrix getMatrix()
	{
		return mMatrix;
	}

	public void setMatrix(Matrix minMatrix)
	{
		mMatrix = minMatrix;
	}

	private boolean isImageSmallThanView()
	{
		if(mImageWidth < mImgView.getWidth() && mImageHeight < mImgView.getHeight())
		{
			return true;
		}
		return false;
	}

	private boolean isImageWidthSmallThanViewWidth()
	{
		if(mImageWidth < mImgView.getWidth())
		{
			return true;
		}
		return false;
	}

	public void setWidthFit()
	{
		setCurrentZoomScale(WIDTH_FIT);
		resetMatrix();

		Drawable   d = mImgView.getDrawable();
		if(d != null)
		{
			mImageWidth  = d.getIntrinsicWidth();
			mImageHeight = d.getIntrinsicHeight();
		}

		// Example: a view 1280 wide and an image 1600 wide give 0.8; a 1000-wide image in the same
		// view stays at 1.0 instead of being enlarged.
		float scale = (float) mImgView.getWidth() / mImageWidth;

		//이하는 WIDTH_FIT 상태에서 좌우 스크롤을 막기 위한 코드
		if(isImageWidthSmallThanViewWidth())		//이미지의 폭이 PRESENT 화면 폭보다 작을경우 
			scale = 1.0f;

		setImageScale(mImageWidth, mImageHeight, scale, true);
		setImageScroll(0, 0);
	}

	public void setPageFit()
	{
		setCurrentZoomScale(PAGE_FIT);
		resetMatrix();
		
		int   viewWidth   = mImgView.getWidth();
		int   viewHeight  = mImgView.getHeight();

		Drawable   d = mImgView.getDrawable();
		if(d != null)
		{
			mImageWidth  = d.getIntrinsicWidth();
			mImageHeight = d.getIntrinsicHeight();
		}

		// Calculate scale to fit page to View.
		float scale       = 1.0f;
		float imageAspect = (float) mImageWidth / mImageHeight;
		float ViewAspect  = (float) viewWidth / viewHeight;

		// A 0 by 0 image or view gives NaN here, which leaves scale at 1.
		if (!Float.isNaN(imageAspect) && !Float.isNaN(ViewAspect))
		{
			// The side with the tighter fit decides: an image of 1600x1200 (aspect 1.33) in a
			// 1280x800 view (aspect 1.6) scales by height, 800/1200 ≈ 0.67.
			if (imageAspect < ViewAspect)
				scale = (float) viewHeight / mImageHeight;
			else
				scale = (float) viewWidth  / mImageWidth;
		}

		setImageScale(mImageWidth, mImageHeight, scale, true);
		setImageScroll(0, 0);
	}

	/**
	 * Clamps to [mMinZoomScale, mMaxZoomScale], writes the same factor to both axis entries while
	 * keeping the current translation, then tunes and applies the matrix. At scale 1 or below, the
	 * scroll resets to the origin.
	 */
	public void setImageScale(int imageWidth, int imageHeight, float scale, boolean centerPosition)
	{
		if (scale < mMinZoomScale)
			scale = mMinZoomScale;
		if (scale > mMaxZoomScale)
			scale = mMaxZoomScale;

		float[] value = new float[9];
		mMatrix.getValues(value);

		mImageWidth  = imageWidth;
		mImageHeight = imageHeight;
		value[4] = scale;
		value[0] = scale;
		mMatrix.setValues(value);

		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);

		if(scale <= 1.0f)
		{
			setImageScroll(0, 0);
		}
	}

	/**
	 * Adopts the caller's matrix object itself, so later resets and edits made here also change
	 * that caller's matrix.
	 */
	public void syncMatrix(Matrix matrix, int imageWidth, int imageHeight)
	{
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;

		mMatrix = matrix;

		if(getCurrentZoomScale() == WIDTH_FIT)
		{
			setWidthFit();
		}
		else if(getCurrentZoomScale() == PAGE_FIT)
		{
			setPageFit();
		}
		else
		{
			setImageScale(imageWidth, imageHeight, getCurrentZoomScale(), true);
		}
	}

	/**
	 * Called when a new bitmap arrives: clears all three matrices, including the tuning fallback,
	 * before re-applying the zoom mode.
	 */
	public void setDefaultMatrix(int imageWidth, int imageHeight)
	{
		resetMatrix();
		
		mImageWidth  = imageWidth;
		mImageHeight = imageHeight;
		
		//widthfit and pagefit, restore default matrix.
    	if(getCurrentZoomScale() == WIDTH_FIT)
    	{
    		setWidthFit();
    	}
    	else if(getCurrentZoomScale() == PAGE_FIT)
    	{
    		setPageFit();
    	}
    	else
    	{
    		setImageScale(imageWidth, imageHeight, getCurrentZoomScale(), true);
    	}
	}

	private void resetMatrix()
	{
		mMatrix.reset();
		mSavedMatrix.reset();
		mSavedMatrix2.reset();
	}

	public void restoreZoomScale(float currentZoomScale)
	{
		if(currentZoomScale != getCurrentZoomScale()) {
			setCurrentZoomScale(currentZoomScale);
			refresh();
		}
	}

	public void refresh()
	{
		if(getCurrentZoomScale() == WIDTH_FIT)
			setWidthFit();
		else if(getCurrentZoomScale() == PAGE_FIT)
			setPageFit();
		else
			setImageScale(mImageWidth, mImageHeight, getCurrentZoomScale(), true);
	}

	/**
	 * Scroll is given in unscaled image pixels and turned into translation: at scale 2, scrollPosX
	 * 100 moves the image 200 px left. matrixTuning may then pull it back inside the view.
	 */
	public void setImageScroll(float scrollPosX, float scrollPosY)
	{
		mCurrentScrollX = scrollPosX;
		mCurrentScrollY = scrollPosY;

		float[] value = new float[9];
		mMatrix.getValues(value);
		value[2] = -(value[0] * scrollPosX);
		value[5] = -(value[4] * scrollPosY);
		mMatrix.setValues(value);

		matrixTuning(mImageWidth, mImageHeight);
		mImgView.setImageMatrix(mMatrix);
	}

	// 드래그/줌 한 결과 기존 행렬값을 변조한다
	private void matrixTuning(int imageWidth, int imageHeight)
	{
		// Entries 0 and 4 are the x and y scale, and entries 2 and 5 the x and y translation.
		float[] value = new float[9];
		mMatrix.getValues(value);

		float[] saveValue = new float[9];
		mSavedMatrix2.getValues(saveValue);

		// 스크롤 조절 (1)
		int   viewWidth   = mImgView.getWidth();
		int   viewHeight  = mImgView.getHeight();
		mImageWidth  = imageWidth;
		mImageHeight = imageHeight;
		float imageWidth2  = mImageWidth  * value[0];
		float imageHeight2 = mImageHeight * value[4];

		// Keeps the right and bottom image edges from moving inside the view's edges.
		if (value[2] < viewWidth - imageWidth2)
			value[2] = viewWidth - imageWidth2;

		if (value[5] < viewHeight - imageHeight2)
			value[5] = viewHeight - imageHeight2;

		// A left or top edge pulled past the view origin snaps back to the last accepted
		// translation, not to 0.
		if (value[2] > 0)
			value[2] = saveValue[2];

		if (value[5] > 0)
			value[5] = saveValue[5];

		// 줌 조절
		if (value[0] > mMaxZoomScale || value[4] > mMaxZoomScale)
		{
			// 기존 행렬값으로 복원함
			value[0] = saveValue[0];
			value[4] = saveValue[4];

			value[2] = saveValue[2];
			value[5] = saveValue[5];
		}

		// A scale above the maximum or below the minimum reverts both scale and translation to the
		// last accepted matrix; after resetMatrix that fallback is the identity, scale 1.
		if (value[0] < mMinZoomScale || value[4] < mMinZoomScale)
		{
			// 기존 행렬값으로 복원함
			value[0] = saveValue[0];
			value[4] = saveValue[4];

			value[2] = saveValue[2];
			value[5] = saveValue[5];
		}

		// 스크롤 조절 (2)
		imageWidth2  = mImageWidth  * value[0];
		imageHeight2 = mImageHeight * value[4];

		// Axes narrower than the view are centred, overriding the clamps above: a 400 px wide
		// image in a 1000 px view gets translation 300.
		if (imageWidth2 < viewWidth)
			value[2] = (viewWidth / 2) - (imageWidth2 / 2);

		if (imageHeight2 < viewHeight)
			value[5] = (viewHeight / 2) - (imageHeight2 / 2);

		mMatrix.setValues(value);			// 행렬값 반영
		mSavedMatrix2.set(mMatrix);			// 보정된 행렬값을 기존 행렬값으로 저장함
	}

	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt((x * x) + (y * y));
	}

	private void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	public synchronized void setCurrentZoomScale(float zoomScale) {
		mCurrentZoomScale = zoomScale;
	}
	
	public float getCurrentZoomScale() {
		return mCurrentZoomScale;
	}
}
