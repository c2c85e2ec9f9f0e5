/*
 * Shows a single-button notice by reusing the dialog_confirm layout. onCreate hides the no button
 * and relabels the yes button with the ok string. Pressing it runs the optional listener and then
 * dismisses.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;

public class NotifyDialog extends BaseDialog implements View.OnClickListener {

	protected Context mContext;
	private OnOkListener onOkListener;
	private String title;

	public interface OnOkListener {
		void onOk(DialogInterface dialog);
	}

	private NotifyDialog(Context context) {
		super(context);
		mContext = context;
	}

	public NotifyDialog(Context context, String title) {
		super(context);

		mContext = context;
		this.title = title;
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);

		if (title != null) {
			((TextView) findViewById(R.id.dialog_title)).setText(title);
		}

		this.findViewById(R.id.btn_yes).setOnClickListener(this);
		this.findViewById(R.id.btn_no).setOnClickListener(this);
		// The no button is hidden rather than removed, so it keeps its click listener but cannot
		// be pressed while GONE.
		this.findViewById(R.id.btn_no).setVisibility( android.view.View.GONE);
		
		
		((Button) this.findViewById(R.id.btn_yes)).setText(mContext.getString(R.string.ok));

	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_yes:
				if (onOkListener != null) {
					onOkListener.onOk(this);
				}
				dismiss();
				break;

			case R.id.btn_no:
				cancel();
				break;
		}
	}
}
