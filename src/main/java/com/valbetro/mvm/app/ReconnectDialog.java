package com.valbetro.mvm.app;

import android.content.Context;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;

/**
 * Shown while the connection to the server is being re-established; its text says how the
 * reconnect goes.
 */
public class ReconnectDialog extends BaseDialog {

	private TextView mMessageView;

	public ReconnectDialog(Context context, int theme) {
		super(context, theme);

		// Set here rather than in onCreate, so setMessage works before the first show().
		setContentView(R.layout.dialog_reconnect);
		mMessageView = (TextView) findViewById(R.id.reconnect_msg);
	}

	public void setMessage(CharSequence message) {
		mMessageView.setText(message);
	}
}
