/*
 * Shows a progress dialog with a title, an optional close button and a percent label. Its views
 * are inflated and looked up in the constructor, so the setters work right after construction,
 * even before show.
 */
package com.valbetro.mvm.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;

public class DataUpDownDialog extends Dialog {

	private TextView 		mDialogTitle;
	private ImageButton		mCloseBtn;
	private TextView		mPercent;

	public DataUpDownDialog(Context context) {
		super(context);

		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_data_updown);

		this.mDialogTitle = (TextView) findViewById(R.id.dialog_title);
		this.mCloseBtn = (ImageButton) findViewById(R.id.dialog_close_btn);
		this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();				
			}
		});
		this.mPercent = (TextView) findViewById(R.id.dialog_progress);

	}
	
	/**
	 * Dialog Attribute 설정 메소드
	 * @param title : dialog title
	 * @param isClose : dialog cancel 여부
	 * @param cBtnShow : dialog close btn show visible => View.GONE	View.VISIBLE
	 */
	public void setDialogAttr(String title, boolean isClose, int cBtnShow){
		this.mCloseBtn.setVisibility(cBtnShow);
		setCancelable(isClose);
		this.mDialogTitle.setText(title);
	}
	
	/**
	 * A percent of -1 clears the label; any other value is shown as-is with a percent sign, so 42
	 * becomes "42%", with no range check.
	 */
	public void setProgressPercent(int percent){

		if( percent == -1 ){
			this.mPercent.setText("");
		}else{
			this.mPercent.setText(percent + "%");
		}
	}
}
