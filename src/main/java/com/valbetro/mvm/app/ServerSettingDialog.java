/*
 * Edits the server connection values held by a Setting object: the web server URL, the video
 * server address and port, and two cps strings. The fields are refilled from Setting each time the
 * window gains focus. The save button runs saveCheck, which validates the input, writes it to
 * Setting and calls save, after which the listener is notified and the dialog is dismissed. A
 * failed check shows a toast, focuses the bad field and keeps the dialog open.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.mvm.setting.Setting;

public class ServerSettingDialog extends BaseDialog implements View.OnClickListener {

	private Setting setting;

	private OnSaveListener onSaveListener;

	public interface OnSaveListener {
		public void save();
	}

	private EditText url;
	private EditText videoServerUrl;
	private EditText videoServerPort;

	private EditText firstCps;
	private EditText secondCps;
	

	public ServerSettingDialog(Context context) {
		super(context);

		// The same Setting object both fills the fields and receives the saved values.
		setting = Setting.getInstance(getContext());

		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {

		super.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_server_setting);
		url = (EditText) findViewById(R.id.setting_webServerUrl);

		videoServerUrl = (EditText) findViewById(R.id.setting_videoServerUrl);
		videoServerPort = (EditText) findViewById(R.id.setting_videoServerPort);

		firstCps = (EditText) findViewById(R.id.setting_firstcps);
		secondCps = (EditText) findViewById(R.id.setting_secondcps);
		
		
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	/**
	 * Reloads on every focus gain, not only on the first show, so unsaved edits are replaced by
	 * the stored values whenever focus is lost and regained.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (hasFocus) {
			url.setText(setting.getWebServerUrl());
			videoServerUrl.setText(setting.getVideoServerUrl());
			// Concatenating with an empty string turns the int port into text; setText(int) would
			// instead treat it as a string resource id.
			videoServerPort.setText("" + setting.getVideoServerPort());
			firstCps.setText(setting.getFirstCps());
			secondCps.setText(setting.getSecondCps());

			// The version field is only displayed; saveCheck never reads it back.
			EditText versionInfo = (EditText) findViewById(R.id.setting_versionInfo);
			versionInfo.setText(setting.getVersionName());
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel:
				cancel();
				break;

			// When validation fails the dialog stays open and the save listener is not called.
			case R.id.btn_save:
				boolean isSaved = saveCheck();
				if (isSaved) {
					if (onSaveListener != null) {
						onSaveListener.save();
					}

					dismiss();
				}

		}
	}

	/**
	 * Returns true only after all three checks pass and Setting.save has run; the first failed
	 * check returns false before anything is written.
	 */
	boolean saveCheck() {

		boolean result = false;

		String webServerUrlStr = url.getText().toString().trim();

		// Only the prefix is checked, so an https address passes while a bare host name is
		// rejected.
		if (!webServerUrlStr.startsWith("http")) {
			showBaseToast("URL" + getContext().getString(R.string.msg_confirmValue1), true);
			url.requestFocus();
			return result;
		}

		String videoServerStr = videoServerUrl.getText().toString().trim();

		// Whitespace-only input is rejected as well, since the text was trimmed.
		if (videoServerStr.isEmpty()) {
			showBaseToast("PROXY" + getContext().getString(R.string.msg_confirmValue2), true);
			videoServerUrl.requestFocus();
			return result;
		}

		String videoServerPortStr = videoServerPort.getText().toString().trim();
		// The port is seeded with the stored value but replaced on a successful parse. A value
		// like "80a" fails, and there is no range check, so "0" or "-1" is accepted.
		int videoServerPort1 = setting.getVideoServerPort();
		try {
			videoServerPort1 = Integer.parseInt(videoServerPortStr);
		} catch (NumberFormatException nfe) {
			showBaseToast("PROXYPORT" + getContext().getString(R.string.msg_confirmValue2), true);
			videoServerPort.requestFocus();
			return result;
		}


		// The cps values are stored trimmed but otherwise unchecked, so they may be empty.
		String firstCpsStr = firstCps.getText().toString().trim();
		String secondCpsStr = secondCps.getText().toString().trim();

		setting.setWebServerUrl(webServerUrlStr);
		setting.setVideoServerUrl(videoServerStr);
		setting.setVideoServerPort(videoServerPort1);
		
		setting.setFirstCps(firstCpsStr);
		setting.setSecondCps(secondCpsStr);
		
		// Every setter runs before a single save call, so a check that fails earlier leaves
		// Setting untouched.
		setting.save();

		result = true;

		return result;
	}


	public void setOnSaveListener(OnSaveListener onSaveListener) {
		this.onSaveListener = onSaveListener;

	}
}
