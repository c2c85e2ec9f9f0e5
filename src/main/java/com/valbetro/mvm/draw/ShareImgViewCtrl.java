/*
 * Loads a background image into an ImageView and keeps a ShareDrawBoardView overlay in step with
 * it through a shared ImageViewZoomScroll. Encoded bytes are decoded with power-of-two
 * downsampling toward the DrawState reference size, while a resource image is decoded and
 * stretched to a fixed size. Both routes hand the bitmap to the private changeImageBitmap, which
 * installs it, resets the zoom matrix for its size and initialises the overlay once. Fit, zoom,
 * scroll and refresh requests are forwarded to the overlay.
 */
package com.valbetro.mvm.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valbetro.common.MvConstants;
import com.valbetro.common.util.MVUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ShareImgViewCtrl {
	public ShareDrawBoardView mBoardImgView = null;
	public ImageView						mImgView       = null;
	private ImageViewZoomScroll mImageZoomScroll = null;
	private WeakReference<Bitmap> mBitmap = null;
	public Context mContext = null;

	private boolean isStartBoardView = false;

	public ShareImgViewCtrl(Context context, ImageView backImage, ImageView drawImage)
	{
		mContext = context;
		mImgView = backImage;
		// drawImage must be a ShareDrawBoardView, or this cast throws ClassCastException.
		mBoardImgView = (ShareDrawBoardView)drawImage;
		
		mImageZoomScroll = new ImageViewZoomScroll(mImgView);
		mBoardImgView.setImageZoomScrollObject(mImageZoomScroll);
	}

	public void initShareDrawBoardView()
	{
		mBoardImgView.init(mContext);
	}

	public void drawImagePit()
	{
		refresh();
	}

	/**
	 * Precondition: mBitmap holds a live bitmap; a null one throws NullPointerException here,
	 * which both public overloads catch and log.
	 */
	private void changeImageBitmap(String pagecode, int inSampleSize)
	{
		mImgView.setImageDrawable(null);
		Bitmap bm = mBitmap.get();
		mImgView.setImageBitmap(bm);
		mImgView.invalidate();
		//notifi Bitmap Change
		mImageZoomScroll.setDefaultMatrix(bm.getWidth(),  bm.getHeight());

		// The overlay is initialised on the first bitmap only.
		if(!isStartBoardView)
		{
			isStartBoardView = true;

			initShareDrawBoardView();
		}

		// A null pagecode hides the overlay; otherwise the overlay receives the shared matrix, the
		// bitmap size and the sample factor.
		if (null != pagecode)
		{
			mBoardImgView.setVisibility(View.VISIBLE);
			mBoardImgView.changeBitmap(mImageZoomScroll.getMatrix(), bm.getWidth(), bm.getHeight(),pagecode, inSampleSize);
		}
		else
		{
			mBoardImgView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 이미지 데이터를 디코딩하여 화면에 그려준다.
	 * pagecode가 지정되면 배경으로 깔린 게시판도 그려준다.
	 * 
	 * */
	public void changeImageBitmap(byte[] imageData, String pagecode)
	{
		
		BitmapFactory.Options option;
		ByteArrayInputStream is = null;
		
		try
		{
			if(mImgView != null) mImgView.setImageBitmap(null);
			// The previous bitmap is recycled before the next one is decoded.
			if(mBitmap !=null){
				if(mBitmap.get() != null && !mBitmap.get().isRecycled()){
					mBitmap.get().recycle();
				}
				mBitmap.clear();
			}
			mBitmap = null;
			System.gc();			

			
			// Decode image size
			is = new ByteArrayInputStream(imageData);
			option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, option);
			
			int srcWidth = option.outWidth;
			int srcHeight = option.outHeight;
			String mimeType = option.outMimeType;

			int scale = 1;
			double ratio = 1;

			final float REF_WIDTH  = DrawState.IMG_WIDTH;
			final float REF_HEIGHT = DrawState.IMG_HEIGHT;

			// Worked example: 2560x1600 gives ratio 2 and scale 2, while 3000x1600 gives 2.34,
			// rounded up to scale 4. A ratio of 0.5 or below gives a fractional power that casts
			// to 0, which BitmapFactory treats as 1.
			ratio = (float) srcWidth / REF_WIDTH;

			if ((float) srcHeight / REF_HEIGHT > ratio)
				ratio = (float) srcHeight / REF_HEIGHT;

			// 기준 크기에 맞도록 2의 거듭제곱 단위로 축소 비율을 구함
			scale = (int) Math.pow(2, Math.ceil(Math.log(ratio) / Math.log(2)));
			
			
			option = new BitmapFactory.Options();
			option.inSampleSize = scale;
            option.inPurgeable = true;
            option.inDither = true;
            // GIF는 원본 크기로 디코딩해 JPEG 임시 파일로 저장한 뒤 축소하여 다시 읽는다
            Bitmap decoded;
            // GIFs that need shrinking are decoded at full size, written to a fixed temporary JPEG
            // that each call overwrites, and read back with the sample factor.
            if("image/gif".equals(mimeType) && scale > 1) {
				option.inSampleSize = 1;

            	decoded = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, option);
                String Path = MvConstants.AGENDA_PATH+"temp.jpg";

				MVUtil.saveImage(Path, decoded, Bitmap.CompressFormat.JPEG);

				option.inSampleSize = scale;
                decoded = BitmapFactory.decodeFile(Path, option);
            }
            else
	            decoded = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, option);
            mBitmap = new WeakReference<Bitmap>(decoded);
			changeImageBitmap(pagecode, scale);
			
			// The reference is dropped once the views hold the bitmap, so getBackImgBitmap returns
			// null after this method returns.
			mBitmap = null;
			System.gc();
		}
		catch (NullPointerException e)
		{
			Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
				}
			}
		}
	}
	
	public void changeImageBitmap(int resId, String pagecode)
	{
		Bitmap bm = null;
		int inSampleSize = 0;
		try
		{
			if(mImgView != null) mImgView.setImageBitmap(null);
			if(mBitmap !=null){
				if(mBitmap.get() != null && !mBitmap.get().isRecycled()){
					mBitmap.get().recycle();
				}
				mBitmap.clear();
			}
			mBitmap = null;
			System.gc();
			BitmapFactory.Options option;
			inSampleSize = 1;
			option = new BitmapFactory.Options();
            option.inPurgeable = true;
            option.inDither = true;
            bm = BitmapFactory.decodeResource(mContext.getResources(), resId, option);
            // Resource images are stretched to 1600x1200 whatever their aspect ratio, and the
            // sample factor passed on is 1.
            mBitmap = new WeakReference<Bitmap>(Bitmap.createScaledBitmap(bm, 1600, 1200, false));
			changeImageBitmap(pagecode, inSampleSize);
			
			mBitmap = null;
			System.gc();
		}
		catch (NullPointerException e)
		{
			Log.d("ShareImgViewCtgrl changeImageBitmap()", e.getMessage(), e);
		}
	}

	/**
	 * @return 설정된 이미지를 Bitmap으로 얻는다.
	 */
	public Bitmap getBackImgBitmap()
	{
		return mBitmap==null?null:mBitmap.get();
	}

	/**
	 * @return 게시판 정보를 Bitmap으로 얻는다.
	 */
	public Bitmap getDrawImgBitmap()
	{
		return mBoardImgView.getBitmap();
	}

	/**
	 * 변수 및 메모리의 반환 
	 */
	public void close()
	{
		// Recycles only a bitmap that is still reachable and not yet recycled.
		if(mBitmap != null){	
			if(mBitmap.get() != null && !mBitmap.get().isRecycled()) mBitmap.get().recycle();
		}
		mBitmap = null; 
	}


	public void refresh()
	{
		mBoardImgView.refresh();
	}

	public void setWidthFit()
	{
		mBoardImgView.setWidthFit();
	}

	public void setPageFit()
	{
		mBoardImgView.setPageFit();
	}

	public void setImageZoomScale(float scale)
	{
		mBoardImgView.setImageZoomScale(scale);
	}

	public void setImageScroll(int x, int y)
	{
		mBoardImgView.setImageScroll(x,  y);
	}

}
