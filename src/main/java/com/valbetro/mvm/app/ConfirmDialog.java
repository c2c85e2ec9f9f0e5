/*
 * Shows a two-button confirmation dialog from the dialog_confirm layout, with an optional title
 * given at construction. onCreate routes both buttons to this class's onClick, which runs the
 * matching listener and then dismisses for yes or cancels for no. The listeners are read at click
 * time, but the yes-button visibility is applied only in onCreate.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

	protected Context mContext;
	private OnOkListener onOkListener;
	/**
	 * The cancel callback reuses the OnOkListener type, and its onOk runs when the no button is
	 * pressed.
	 */
	private OnOkListener onCancelListener;
	private String title;
	/**
	 * Visibility constant applied to the yes button in onCreate; the default 0 equals
	 * View.VISIBLE, so the button shows unless setOkVisible is called first.
	 */
	private int			mOkVisible;

	public interface OnOkListener {
		void onOk(DialogInterface dialog);
	}

	private ConfirmDialog(Context context) {
		super(context);
		mContext = context;
	}

	public ConfirmDialog(Context context, String title) {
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

		this.findViewById(R.id.btn_yes).setVisibility(mOkVisible);

	}

	public void setOnOkListener(OnOkListener onOkListener) {
		this.onOkListener = onOkListener;
	}

	public void setOnCancelListener(OnOkListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}
	
	/**
	 * Takes effect only if called before onCreate runs, that is before the first show; later calls
	 * change the field but not the button.
	 */
	public void setOkVisible(int visible) {
		mOkVisible = visible;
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
				if (onCancelListener != null) {
					onCancelListener.onOk(this);
				}
				// cancel() also triggers any platform cancel listener registered on the Dialog,
				// which dismiss() would not.
				cancel();
				break;
		}
	}
}
