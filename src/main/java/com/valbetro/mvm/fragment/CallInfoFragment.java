/*
 * Shows live call statistics in a slide-in panel with a rolling upload and download bandwidth line
 * chart. onCreateView inflates a phone or tablet layout, caches the text views and builds the
 * chart once over two shared time series. setvalue is the per-sample entry point: it writes the
 * codec names, colours the rate figures and feeds updateGraph. clearData resets the texts and
 * restarts the timeline at zero. changeOrientation places an arrow, and on tablets the whole box,
 * under a button column derived from the screen size, and getArrowPosition reports that arrow
 * offset as a fraction of the screen.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.app.BaseFragment;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CallInfoFragment extends BaseFragment {

	private GraphicalView mGraph;

	private View mView;
	private LinearLayout mCallInfoLayout;
	private TextView mCodec_video, mVideo_resolution_up, mVideo_resolution_down,
			mCodec_audio, mTotal_bandwidth_up, mTotal_bandwidth_down,
			mBandwidth_total_usage;

	private int mScreenWidth, mScreenHeight;

	private View mAnimView;
	private LinearLayout mArrow;

	/**
	 * X value of the next chart point. updateGraph advances it by one per sample and clearData
	 * resets it to zero.
	 */
	private int mTimeStamp = 0;
	private TimeSeries mUpData = new TimeSeries("Upload");
	private TimeSeries mDownData = new TimeSeries("Download");

	/**
	 * Upload is added first and download second, both to the dataset and to the renderer list, so
	 * each series is drawn with the renderer at the same index.
	 */
	private XYMultipleSeriesDataset mSeriesDataset = new XYMultipleSeriesDataset();
	private XYSeriesRenderer mUpRenderer = new XYSeriesRenderer();
	private XYSeriesRenderer mDownRenderer = new XYSeriesRenderer();
	private XYMultipleSeriesRenderer mSeriesRenderer = new XYMultipleSeriesRenderer();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		// On phones the dimensions are swapped so that mScreenWidth is always the shorter side,
		// whatever the rotation at creation. For example, 1920x1080 in landscape becomes
		// 1080x1920; later code picks width or height by the current rotation.
		if (mScreenWidth > mScreenHeight && !isTablet()) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}
		
		if (!isTablet()) {
			mView = inflater.inflate(R.layout.fragment_call_info, container, false);
		} else {
			mView = inflater.inflate(R.layout.fragment_call_info_tablet, container, false);
		}

		mAnimView = mView.findViewById(R.id.callinfo_anim_layout);
		mCallInfoLayout = (LinearLayout) mView.findViewById(R.id.callinfo_fragment_parent_layout);
		
		// Disable the info box and consume its clicks
		mCallInfoLayout.setEnabled(false);

		mCallInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mArrow = (LinearLayout) mView.findViewById(R.id.callinfo_fragment_arrow);
		// Taps on this layout ask the owner to close the panel, but only when a close listener has
		// been set.
		mView.findViewById(R.id.callinfo_fragment_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (onCloseFragmentListener != null) {
					onCloseFragmentListener.close();
				}
			}
		});

		mCodec_video = (TextView) mView.findViewById(R.id.callinfo_video);
		mVideo_resolution_up = (TextView) mView.findViewById(R.id.callinfo_video_resolution_up);
		mVideo_resolution_down = (TextView) mView.findViewById(R.id.callinfo_video_resolution_down);

		mCodec_audio = (TextView) mView.findViewById(R.id.callinfo_audio);
		mTotal_bandwidth_up = (TextView) mView.findViewById(R.id.callinfo_total_bandwidth_up);
		mTotal_bandwidth_down = (TextView) mView.findViewById(R.id.callinfo_total_bandwidth_down);
		mBandwidth_total_usage = (TextView) mView.findViewById(R.id.callinfo_bandwidth_total_usage);

		// The chart must exist before updateGraph or clearData run, because both repaint it.
		mGraph = getGraphicalView();
		((FrameLayout) mView.findViewById(R.id.callinfo_visual_representation)).addView(mGraph);
		
		return mView;
	}

	/**
	 * Shows a ten-unit window ending at the newest point. At mTimeStamp 15, xMin is 5 and the axis
	 * spans 5 to 15, so older points scroll off to the left. For the first ten samples xMin stays
	 * 0 and the points fill the chart from the left.
	 */
	public void updateGraph(int up, int down) {
		mUpData.add(mTimeStamp, up);
		mDownData.add(mTimeStamp, down);

		mSeriesRenderer.initAxesRange(1);
		int xMin = Math.max(0, mTimeStamp - 10); 
		mSeriesRenderer.setXAxisMin(xMin);
		mSeriesRenderer.setXAxisMax(xMin + 10); //flow from right to left.				
		mGraph.repaint();

		// The counter is incremented after plotting, so the first sample lands at x = 0.
		mTimeStamp += 1;
	}

	/**
	 * Needs an attached activity for the string lookup. The 0 to 10 axis matches the window
	 * updateGraph starts with.
	 */
	public void clearData() {
		String strLoad = getActivity().getString(R.string.callinfo_loading);
		mCodec_video.setText(strLoad);
		mVideo_resolution_up.setText(strLoad);
		mVideo_resolution_down.setText(strLoad);
		mCodec_audio.setText(strLoad);
		mTotal_bandwidth_up.setText(strLoad);
		mTotal_bandwidth_down.setText(strLoad);
		mBandwidth_total_usage.setText(strLoad);
		mUpData.clear();
		mDownData.clear();

		mSeriesRenderer.setXAxisMin(0);
		mSeriesRenderer.setXAxisMax(10);
		mGraph.repaint();

		mTimeStamp = 0;
	}

	private GraphicalView getGraphicalView() {
		mSeriesDataset.addSeries(mUpData);
		mSeriesDataset.addSeries(mDownData);

		mUpRenderer.setColor(Color.RED);
		mUpRenderer.setPointStyle(PointStyle.SQUARE);
		mUpRenderer.setFillPoints(true);

		mDownRenderer.setColor(Color.BLUE);
		mDownRenderer.setPointStyle(PointStyle.CIRCLE);
		mDownRenderer.setFillPoints(true);

		mSeriesRenderer.setXTitle("Time('s)");
		mSeriesRenderer.setYTitle("");
		mSeriesRenderer.setBackgroundColor(Color.BLACK);
		mSeriesRenderer.setGridColor(Color.LTGRAY);
		mSeriesRenderer.setZoomButtonsVisible(false);
		mSeriesRenderer.setZoomEnabled(false, false);
		mSeriesRenderer.setShowGridX(true);
		mSeriesRenderer.setPanEnabled(false);
		mSeriesRenderer.addSeriesRenderer(mUpRenderer);
		mSeriesRenderer.addSeriesRenderer(mDownRenderer);
		mSeriesRenderer.setShowLegend(false);
		// Phones get one and a half times the base size: 12 becomes 18.
		float textSize = 12;
		if (!isTablet()) {
			textSize = textSize * (float)(3.0/2.0);
		}
		mSeriesRenderer.setAxisTitleTextSize(textSize);
		mSeriesRenderer.setLabelsTextSize(textSize);		

		return ChartFactory.getLineChartView(getActivity(), mSeriesDataset, mSeriesRenderer);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		changeOrientation();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		changeOrientation();

	}

	/**
	 * measure(0, 0) uses an unspecified spec, so the arrow reports its natural width. Phone
	 * example: width 1080 at rotation 0 gives btnWidth 216 and btnCenterPos 3*216 + 108 = 756. A
	 * 40-pixel arrow then gets margin 736, which centres it under the fourth of five columns.
	 */
	private void changeOrientation() {
		mArrow.measure(0, 0);
		int arrowWidth = mArrow.getMeasuredWidth();
		
		// Any exception is printed and swallowed, leaving the earlier margins in place.
		try {
			int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
			int btnWidth, btnCenterPos;
			int margin;
			
			if (!isTablet()) {
				if (orientation == 0 || orientation == 2) {
					btnWidth = mScreenWidth / 5;
				} else {
					btnWidth = mScreenHeight / 5;
				}
				btnCenterPos = btnWidth * 3 + btnWidth / 2;
				margin = btnCenterPos - arrowWidth / 2;
				
				setArrowPosition(margin);
			} else {				
				// Tablets use seven columns with the arrow under the sixth, or eight columns with
				// the arrow under the seventh when JSP_WEB is set.
				if (!MvConstants.JSP_WEB) {
					btnWidth = mScreenWidth / 7;
					btnCenterPos = btnWidth * 5 + btnWidth / 2;
				} else {
					btnWidth = mScreenWidth / 8;
					btnCenterPos = btnWidth * 6 + btnWidth / 2;
				}				
				margin = btnCenterPos - arrowWidth / 2;
				
				setArrowPosition(margin);
				
				mCallInfoLayout.measure(0, 0);
				int boxWidth = mCallInfoLayout.getMeasuredWidth();
				FrameLayout.LayoutParams layoutInfo = (FrameLayout.LayoutParams) mCallInfoLayout.getLayoutParams();
				// The arrow centre is margin + arrowWidth/2. Subtracting half the box width from
				// that centre puts the box's middle directly over the arrow.
				layoutInfo.leftMargin = margin - (int) (boxWidth / 2) + (int) (arrowWidth / 2);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the layout params object is changed here; the new margin appears on the view's next
	 * layout pass.
	 */
	public void setArrowPosition(int margin) {
		FrameLayout.LayoutParams layoutArrow = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		layoutArrow.leftMargin = margin;
	}

	public void setResolution(String video_resolution_up, String video_resolution_down) {
		mVideo_resolution_up.setText(video_resolution_up);
		mVideo_resolution_down.setText(video_resolution_down);
	}

	/**
	 * Rates are truncated to whole Kbps before display and plotting.
	 */
	public void setvalue(String video_codec, String audio_codec, float band_up, float band_down, float total_upband, float total_downband) {

		mCodec_video.setText(video_codec);
		mCodec_audio.setText(audio_codec);

		int upband = (int) band_up;
		int downband = (int) band_down;
		// The integer part of log10 is the digit count minus one. For example, 512 gives 2.7,
		// which becomes 2, so the span runs from 4 to 7 and covers "512" in "Up: 512 Kbps".
		int up_Digit = (int) Math.log10(upband);
		int down_Digit = (int) Math.log10(downband);

		Spannable wordtoSpan = new SpannableString(String.format("Up: %d Kbps", upband));
		// log10 of zero is negative infinity; keep at least one digit highlighted
		if (up_Digit < 0) {
			up_Digit = 0;
		}
		// Offset 4 is the length of "Up: " and offset 6 below is the length of "Down: ".
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + up_Digit + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Spannable wordtoSpan2 = new SpannableString(String.format("Down: %d Kbps", downband));
		if (down_Digit < 0) {
			down_Digit = 0;
		}
		wordtoSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 6, 6 + down_Digit + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Bandwidth chart for dynamic bandwidth change
		updateGraph(upband, downband);

		int UpBandwidth = (int) total_upband;
		int DownBandwidth = (int) total_downband;
		// Each total is truncated on its own before the two are summed and shown as MB.
		int BWTotalUsage = UpBandwidth + DownBandwidth;
		mTotal_bandwidth_up.setText(wordtoSpan);
		mTotal_bandwidth_down.setText(wordtoSpan2);
		
		String tempString = String.format("Total: %d MB", BWTotalUsage);
		mBandwidth_total_usage.setText(tempString);
	}

	/**
	 * Returns the arrow offset relative to the screen side it was laid out against, for example
	 * 736 / 1080 ≈ 0.68. Tablets always divide by width, matching the tablet branch of
	 * changeOrientation.
	 */
	public float getArrowPosition() {
		FrameLayout.LayoutParams layoutArrow = (FrameLayout.LayoutParams) mArrow.getLayoutParams();
		float percentage = 0;
		
		int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		
		if (orientation == 0 || orientation == 2 || isTablet()) {
			percentage = (float) layoutArrow.leftMargin / mScreenWidth;
		} else {
			percentage = (float) layoutArrow.leftMargin / mScreenHeight;
		}
				
		return percentage;
	}

	/**
	 * Callers of getView receive the animated container rather than the inflated root, and get
	 * null before onCreateView has run.
	 */
	@Override
	public View getView() {
		return mAnimView;
	}
}
