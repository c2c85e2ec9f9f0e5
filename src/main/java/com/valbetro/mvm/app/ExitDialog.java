/*
 * Shows a three-button dialog (cancel, logout, exit) from the dialog_exit layout. onClick sends
 * logout to onOk and exit to onOk2 on the same listener and then dismisses, while cancel only
 * cancels. The logout button's label can be changed before or after the views exist, because
 * changeBtn2Text keeps the resource id until onCreate applies it.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;

public class ExitDialog extends BaseDialog implements View.OnClickListener {

	protected Context mContext;
	private OnOkListener onOkListener;
	private String title;
	/**
	 * Pending string resource id for the logout button, stored when changeBtn2Text runs before the
	 * layout exists; null keeps the layout's own text.
	 */
	private Integer mReserveStr;

	public interface OnOkListener {
		void onOk(DialogInterface dialog);
		void onOk2();
	}

	private ExitDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ExitDialog(Context context, String title) {
		super(context);
		mContext = context;
		this.title = title;
		this.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);

		if (title != null) {
			((TextView) findViewById(R.id.dialog_title)).setText(title);
		}
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		this.findViewById(R.id.btn_logout).setOnClickListener(this);
		this.findViewById(R.id.btn_exit).setOnClickListener(this);
		
		if( mReserveStr != null ) {
			((Button) this.findViewById(R.id.btn_logout)).setText(mReserveStr.intValue());
		}
	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.btn_logout:
				if (onOkListener != null) {
					onOkListener.onOk(this);
				}
				dismiss();
				break;

			case R.id.btn_exit:
				if (onOkListener != null) {
					onOkListener.onOk2();
				}
				dismiss();
				break;
				
			case R.id.btn_cancel:
				cancel();
				break;
		}
	}
	
	/**
	 * logout 버튼의 text를 설정하는 method
	 * @param res
	 */
	public void changeBtn2Text( int res ) {
		
		// findViewById returns null until onCreate has set the content view, which is how this
		// decides whether to apply the text now or store it.
		Button btn = ((Button) this.findViewById(R.id.btn_logout));
		
		if( btn == null ) {
			mReserveStr = res;
		} else {
			btn.setText(res);
		}
	}
}
