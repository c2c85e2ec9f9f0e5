/*
 * Adds a single text box to the confirmation dialog so the user can type a value. The EditText is
 * created in the constructor, inserted into the layout in onCreate, cleared on every show, and
 * given focus with the soft keyboard 200 ms later through the handler. Callers read the result
 * with getText, for example from the yes listener.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valbetro.MultiviewMobile.BHS.R;

public class TextInputDialog extends ConfirmDialog {

	public static final int SET_FOCUS_TEXTBOX = 10001;

	/**
	 * Focus and keyboard requests go through this handler so that they run after the window has
	 * appeared.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case SET_FOCUS_TEXTBOX:
					if (mTextBox.requestFocus()) {
						InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(mTextBox, InputMethodManager.SHOW_IMPLICIT);
					}
					break;
			}
			return false;
		}
	});

	private EditText mTextBox;

	public TextInputDialog(Context context, String title) {
		super(context, title);
		// The text box is created here rather than in onCreate, so the setters and getText work
		// before the dialog is first shown.
		mTextBox = new EditText(mContext);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mTextBox.setLayoutParams(params);

		LinearLayout linLay = (LinearLayout) findViewById(R.id.dialog_parent_linear);
		// Index 1 puts the text box second in dialog_parent_linear, right after its first child.
		linLay.addView(mTextBox, 1);

		((Button) this.findViewById(R.id.btn_yes)).setText(mContext.getString(R.string.ok));
		((Button) this.findViewById(R.id.btn_no)).setText(mContext.getString(R.string.cancel));
	}

	@Override
	public void show() {
		// Clearing before super.show makes each showing start empty, so earlier input never
		// carries over.
		setText("");

		super.show();
		handler.sendEmptyMessageDelayed(SET_FOCUS_TEXTBOX, 200);
	}

	public EditText getEditText() {
		return mTextBox;
	}

	public void setEditTextMaxLines(int maxlines) {
		mTextBox.setMaxLines(maxlines);
	}

	public void setEditTextMaxLength(int max) {

		// Replaces any existing filters with one length limit, so after two calls only the last
		// max applies.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(max);
		this.mTextBox.setFilters(filters);
	}

	/**
	 * Returns null for empty or whitespace-only input and otherwise the untrimmed text, so "  ab "
	 * comes back with its spaces.
	 */
	public String getText() {

		if (mTextBox == null) {
			return null;
		}

		if (mTextBox.getText() != null) {

			if (mTextBox.getText().toString().trim().length() == 0) {
				return null;
			}

			return mTextBox.getText().toString();
		}
		return null;

	}

	public void setText(String text) {

		if (mTextBox != null) {
			// A null argument is turned into an empty string, so setText(null) clears the box.
			String str = (text == null) ? "" : text;
			mTextBox.setText(str);
		}
	}
}
