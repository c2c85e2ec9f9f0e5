/*
 * Edits a conference configuration in a dialog with three tabs (general, video, attendance and
 * authorization), one pane visible at a time. The caller opens it with show(ConfConfig), which
 * fills the controls once the dialog has built its views; after that, checkbox and spinner
 * listeners write each change straight into that same ConfConfig object. On OK, the title,
 * password and frame rate are read from their fields, the config goes to the listener, and the
 * dialog closes. A frame-rate value is also cached in a field, and every dismiss resets the seek
 * bar and text to it, so the next showing starts from the last confirmed or unchecked value.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.android.common.util.AndroidUtil;
import com.valbetro.mvm.model.ConfConfig;

/***************************************************
 * Class Description
 * 
 * @Class Name : ConfConfigDialog
 * @Descriptions : 회의 설정 Dialog.
 ************************************************/

public class ConfConfigDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Receives the edited config on OK; if it is null, OK only dismisses, and the title, password
     * and frame rate are not copied into the config.
     */
    private ConfConfigDialogListener mListener;
    private RelativeLayout           mDefaultSetting;
    private RelativeLayout           mVideoSetting;
    private RelativeLayout           mAttendanceAuthSetting;
    private LinearLayout             mDefaultSettingLayout;
    private LinearLayout             mVideoSettingLayout;
    private ScrollView               mAttendanceAuthLayout;
    private TextView                 mDefaultSettingTxt;
    private TextView                 mVideoSettingTxt;
    private TextView                 mAttendanceAuthSettingTxt;
    private TextView                 mMaxUserTxT;
    /**
     * The caller's own object, edited in place; setConfInfo must assign it before any control
     * changes, because every listener writes to it.
     */
    private ConfConfig               mConfConfig;
    private Button                   mCancelBtn;
    private Button                   mOkBtn;
    private EditText                 mConfigTitle;
    private EditText                 mConfigPassword;
    private CheckBox                 mFramerateChk;
    private CheckBox                 mAudioChk;
    private CheckBox                 mHostCloseChk;
    private CheckBox                 mBoardChk;
    private CheckBox                 mChatChk;
    private CheckBox                 mEraseAllChk;
    private CheckBox                 mRecordChk;
    private CheckBox                 mSaveAndPrintChk;
    private CheckBox                 mScreenShareChk;
    /**
     * Looked up only when the config's media auth option is non-zero, so it stays null otherwise.
     */
    private CheckBox				 mShareOptionChk;
    private Spinner                  mCaptureSizeSpinner;
    private Spinner                  mVideoDefinitionSpinner;
    private Spinner                  mMaxuserSpinner;
    private EditText                 mFramerateEditText;
    private SeekBar                  mFramerateSeekBar;

    private ArrayAdapter<String>     mMaxuserAdapter;
    private Context                  mContext;

    /**
     * Spinner labels "1" to n, rebuilt by setMaxUser on each setConfInfo.
     */
    private String[]                 mMaxUserArr             = {};

    public ConfConfigDialog(Context context) {
        // Uses the platform Holo light dialog theme instead of the style the one-argument
        // BaseDialog constructor applies; BaseDialog still removes the title.
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets get the windowed layout, while phones get a separate layout stretched to full
        // screen; initLayout must come after setContentView because it looks up views in whichever
        // layout was chosen.
        if(AndroidUtil.isTablet(getContext())) {
                setContentView(R.layout.dialog_presider_conf_config);
            }else {
                setContentView(R.layout.dialog_presider_conf_config_mobile );
                getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            }
            initLayout();
    }

    /**
     * Every id looked up here must exist in both layouts, since the results are used without null
     * checks.
     */
    private void initLayout() {
        mDefaultSetting = (RelativeLayout) findViewById(R.id.btn_default_setting);
        mVideoSetting = (RelativeLayout) findViewById(R.id.btn_video_setting);
        mAttendanceAuthSetting = (RelativeLayout) findViewById(R.id.btn_attendance_auth_setting);

        mDefaultSetting.setOnClickListener(mMenuClickListener);
        mVideoSetting.setOnClickListener(mMenuClickListener);
        mAttendanceAuthSetting.setOnClickListener(mMenuClickListener);

        mDefaultSettingTxt = (TextView) findViewById(R.id.text_default_setting);
        mVideoSettingTxt = (TextView) findViewById(R.id.text_video_setting);
        mAttendanceAuthSettingTxt = (TextView) findViewById(R.id.text_attendance_auth_setting);
        mMaxUserTxT = (TextView) findViewById(R.id.maxuser_text);

        mDefaultSettingLayout = (LinearLayout) findViewById(R.id.default_setting_layout);
        mVideoSettingLayout = (LinearLayout) findViewById(R.id.video_setting_layout);
        mAttendanceAuthLayout = (ScrollView) findViewById(R.id.attendance_auth_setting_layout);

        mConfigTitle = (EditText) findViewById(R.id.conf_config_title);
        mConfigPassword = (EditText) findViewById(R.id.conf_config_password);

        // btn
        mCancelBtn = (Button) findViewById(R.id.conf_config_cancel_btn);
        mOkBtn = (Button) findViewById(R.id.conf_config_ok_btn);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);

        // chk
        mAudioChk = (CheckBox) findViewById(R.id.conf_config_audio);
        mBoardChk = (CheckBox) findViewById(R.id.conf_config_board);
        mChatChk = (CheckBox) findViewById(R.id.conf_config_chat);
        mEraseAllChk = (CheckBox) findViewById(R.id.conf_config_erase_all);
        mHostCloseChk = (CheckBox) findViewById(R.id.conf_config_host_close);
        mRecordChk = (CheckBox) findViewById(R.id.conf_config_record);
        mSaveAndPrintChk = (CheckBox) findViewById(R.id.conf_config_save_and_print);
        mScreenShareChk = (CheckBox) findViewById(R.id.conf_config_screenshare);

        mAudioChk.setOnCheckedChangeListener(this);
        mBoardChk.setOnCheckedChangeListener(this);
        mChatChk.setOnCheckedChangeListener(this);
        mEraseAllChk.setOnCheckedChangeListener(this);
        mHostCloseChk.setOnCheckedChangeListener(this);
        mRecordChk.setOnCheckedChangeListener(this);
        mSaveAndPrintChk.setOnCheckedChangeListener(this);
        mScreenShareChk.setOnCheckedChangeListener(this);

        mFramerateChk = (CheckBox) findViewById(R.id.conf_config_framerate_check);
        mFramerateChk.setOnCheckedChangeListener(this);

        mCaptureSizeSpinner = (Spinner) findViewById(R.id.capture_size_spinner);
        mCaptureSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner index itself is stored as a string; for example, picking the third
                // entry stores "2", which setConfInfo reads back with parseInt.
                mConfConfig.setCaptureSize(Integer.toString(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mVideoDefinitionSpinner = (Spinner) findViewById(R.id.video_definition_spinner);
        mVideoDefinitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same scheme as capture size: the chosen index is stored as the quality string.
                mConfConfig.setQuality(Integer.toString(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mFramerateEditText = (EditText) findViewById(R.id.frame_value);
        mFramerateSeekBar = (SeekBar) findViewById(R.id.frame_seekbar);
        mFramerateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress starts at 0, so the shown frame rate is progress + 1; progress 0 shows
                // "1". This also fires when setProgress is called from code.
                mFramerateEditText.setText(Integer.toString(progress + 1));
            }
        });

        mMaxuserSpinner = (Spinner) findViewById(R.id.maxuser_spinner);
        mMaxuserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means one user, so the stored maximum is position + 1; setMaxUser
                // selects getMaxuser() - 1 to match.
                mConfConfig.setMaxuser(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Every checkbox except the frame-rate one writes its state into the config at once; the
        // frame-rate box only enables the seek bar and restores or caches the value.
        switch (v.getId()) {
            case R.id.conf_config_host_close: {
                mConfConfig.setHostClose(isChecked);
                break;
            }
            case R.id.conf_config_framerate_check: {
                if (isChecked) {
                    // A cached 0 means nothing is stored yet, so the config value is used; for
                    // example, a config frame rate of "30" sets the progress and the text to 30.
                    if (framerate == 0)
                        framerate = Integer.parseInt(mConfConfig.getFramerate());
                    mFramerateSeekBar.setEnabled(true);
                    mFramerateSeekBar.setProgress(framerate);
                    // setProgress above may have fired onProgressChanged and written framerate +
                    // 1; this line makes the field show the cached value itself, for example 30
                    // rather than 31.
                    mFramerateEditText.setText(Integer.toString(framerate));
                } else {
                    mFramerateSeekBar.setEnabled(false);
                    // Unchecking caches the typed value so re-checking restores it; an empty field
                    // keeps the value cached before.
                    try {
                        framerate = Integer.parseInt(mFramerateEditText.getText().toString());
                    } catch (NumberFormatException e) {
                    }
                }
                break;
            }
            case R.id.conf_config_audio: {
                mConfConfig.setAudio(isChecked);
                break;
            }
            case R.id.conf_config_board: {
                mConfConfig.setBoard(isChecked);
                break;
            }
            case R.id.conf_config_chat: {
                mConfConfig.setTextChat(isChecked);
                break;
            }
            case R.id.conf_config_record: {
                mConfConfig.setRecord(isChecked);
                break;
            }
            case R.id.conf_config_save_and_print: {
                mConfConfig.setSaveAndPrint(isChecked);
                break;
            }
            case R.id.conf_config_erase_all: {
                mConfConfig.setEraseAll(isChecked);
                break;
            }
            case R.id.conf_config_screenshare: {
                mConfConfig.setScreenShare(isChecked);
                break;
            }
            // Only reached when setConfInfo has attached this listener, which happens only for a
            // non-zero media auth option.
            case R.id.conf_config_share_option:{
            	mConfConfig.setShareOption(isChecked);
            	break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.conf_config_cancel_btn: {
                // Cancel only closes; changes from checkboxes and spinners are already in the
                // caller's config.
                dismiss();
                break;
            }
            case R.id.conf_config_ok_btn: {
                if (mListener != null) {
                    // The text fields are copied only here, so they reach the config only through
                    // OK with a listener set.
                    mConfConfig.setTitle(mConfigTitle.getText().toString());
                    mConfConfig.setPassword(mConfigPassword.getText().toString());
                    
                    if (mFramerateChk.isChecked()) {
                        // Cached so dismiss() leaves the seek bar on the confirmed value. An empty
                        // field is refused: the dialog stays open with the field focused.
                        try {
                            framerate = Integer.parseInt(mFramerateEditText.getText().toString());
                        } catch (NumberFormatException e) {
                            mFramerateEditText.requestFocus();
                            return;
                        }
                        // The text is stored as typed once it has parsed as an integer.
                        mConfConfig.setFramerate(mFramerateEditText.getText().toString());
                    } else {
                        // An unchecked box is saved as "0", which setConfInfo later reads as the
                        // frame rate being off.
                        mConfConfig.setFramerate(Integer.toString(0));
                    }
                    mListener.onConfirm(mConfConfig);
                }
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Resets all three tab labels to the unselected look and hides all three panes first, so the
     * switch only needs to highlight and show the tapped tab.
     */
    View.OnClickListener mMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mDefaultSettingTxt.setBackground(null);
            mDefaultSettingTxt.setTextColor(Color.rgb(0, 122, 255));
            mVideoSettingTxt.setBackground(null);
            mVideoSettingTxt.setTextColor(Color.rgb(0, 122, 255));
            mAttendanceAuthSettingTxt.setBackground(null);
            mAttendanceAuthSettingTxt.setTextColor(Color.rgb(0, 122, 255));

            mDefaultSettingLayout.setVisibility(View.GONE);
            mVideoSettingLayout.setVisibility(View.GONE);
            mAttendanceAuthLayout.setVisibility(View.GONE);

            switch (v.getId()) {
                case R.id.btn_default_setting:
                    setDefaultSettingMenu();
                    break;
                case R.id.btn_video_setting:
                    setVideoSettingMenu();
                    break;
                case R.id.btn_attendance_auth_setting:
                    setAttendanceSettingMenu();
                    break;
            }
        }

    };

    private void setDefaultSettingMenu() {
        // The left and right tabs use corner drawables, while the middle tab uses a plain color
        // fill.
        mDefaultSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_left);
        mDefaultSettingTxt.setTextColor(Color.WHITE);
        mDefaultSettingLayout.setVisibility(View.VISIBLE);
    }

    private void setVideoSettingMenu() {
        mVideoSettingTxt.setBackgroundColor(Color.rgb(0, 122, 255));
        mVideoSettingTxt.setTextColor(Color.WHITE);
        mVideoSettingLayout.setVisibility(View.VISIBLE);
    }

    private void setAttendanceSettingMenu() {
        mAttendanceAuthSettingTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_right);
        mAttendanceAuthSettingTxt.setTextColor(Color.WHITE);
        mAttendanceAuthLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the labels "1" to n for the user-count spinner; a select count of 1 falls back to
     * getMaxuser, so a select count of 1 with a max user of 8 gives eight entries and the label
     * "(1 ~ 8)".
     */
    private void setMaxUser() {
        int maxUser = mConfConfig.getMaxSelectUserCount();
        if (maxUser == 1)
            maxUser = mConfConfig.getMaxuser();
        mMaxUserArr = new String[maxUser];
        for (int i = 1; i <= maxUser; i++) {
            mMaxUserArr[i - 1] = Integer.toString(i);
        }

        mMaxuserAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, mMaxUserArr);
        mMaxuserAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);
        mMaxuserSpinner.setAdapter(mMaxuserAdapter);
        // The selection index is the stored count minus one, matching the spinner listener's
        // position + 1.
        mMaxuserSpinner.setSelection(mConfConfig.getMaxuser() - 1);
        String str = Integer.toString(maxUser);
        mMaxUserTxT.setText("(1 ~ " + str + ")");
    }

    /**
     * super.show() runs first so onCreate has built the views that setConfInfo fills.
     */
    public void show(ConfConfig confConfig) {
        super.show();

        setConfInfo(confConfig);
    }

    /**
     * The config is assigned before any setChecked call, because setChecked fires onCheckedChanged
     * when the state changes, and that handler writes back into mConfConfig.
     */
    public void setConfInfo(ConfConfig confConfig) {
        mConfConfig = confConfig;
        // chk
        mHostCloseChk.setChecked(confConfig.isHostClose());
        mAudioChk.setChecked(confConfig.isAudio());
        mBoardChk.setChecked(confConfig.isBoard());
        mChatChk.setChecked(confConfig.isTextChat());
        mEraseAllChk.setChecked(confConfig.isEraseAll());

        mConfigTitle.setText(confConfig.getTitle());
        mConfigPassword.setText(confConfig.getPassword());

        mRecordChk.setChecked(confConfig.isRecord());
        mSaveAndPrintChk.setChecked(confConfig.isSaveAndPrint());

        mScreenShareChk.setChecked(confConfig.isScreenShare());
        
        // Option 0 hides the share-option row; 3 and 2 choose its label, and any other non-zero
        // value keeps the label from the layout.
        if(mConfConfig.getmediaAuthOption() == 0){
        	findViewById(R.id.media_share_option_layout).setVisibility(View.GONE);
        }else{
        	TextView mediaAuthText = (TextView) findViewById(R.id.auth_share_option_text);
            mShareOptionChk = (CheckBox)findViewById(R.id.conf_config_share_option);
            mShareOptionChk.setOnCheckedChangeListener(this);
	        if(mConfConfig.getmediaAuthOption() == 3)
	        	mediaAuthText.setText(R.string.auth_mediashare);
	        else if(mConfConfig.getmediaAuthOption() == 2)
	        	mediaAuthText.setText(R.string.auth_audioshare);
	        mShareOptionChk.setChecked(confConfig.isShareOption());
        }
        // capture size
        Resources res = mContext.getResources();
        String[] captureSizeArray = res.getStringArray(R.array.conf_config_capture_size_arr);
        ArrayAdapter<String> captureSIzeAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, captureSizeArray);
        captureSIzeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);

        mCaptureSizeSpinner.setAdapter(captureSIzeAdapter);
        // The stored string is the spinner index written by the capture size listener, so it must
        // be numeric or parseInt throws.
        mCaptureSizeSpinner.setSelection(Integer.parseInt(confConfig.getCaptureSize()));

        // video definition
        String[] videoDefinitionArray = res.getStringArray(R.array.conf_config_video_def_arr);
        ArrayAdapter<String> videoDefinitionAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, videoDefinitionArray);
        videoDefinitionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_bluecheckbtn);

        mVideoDefinitionSpinner.setAdapter(videoDefinitionAdapter);
        mVideoDefinitionSpinner.setSelection(Integer.parseInt(confConfig.getQuality()));

        // framerate
        final int framerate = Integer.parseInt(confConfig.getFramerate());
        if (framerate > 0) {
            // If the box is already checked from an earlier showing, no callback fires and the
            // seek bar keeps the values dismiss restored.
            mFramerateChk.setChecked(true);
        } else {
            mFramerateChk.setChecked(false);
        }

        // Runs last, after mConfConfig is set, because it reads both user counts from it.
        setMaxUser();
    }

    public void setConfConfigDialogListener(ConfConfigDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        mFramerateSeekBar.setProgress(framerate);
        mFramerateEditText.setText(Integer.toString(framerate));
    }

    /**
     * 0 until a value is cached; the checkbox handler, OK and dismiss all read or write it.
     */
    int framerate;

    /**
     * Called only from OK, and only when the frame-rate box is unchecked or its field parses.
     */
    public interface ConfConfigDialogListener {
        public void onConfirm(ConfConfig config);
    }

    int maxUser;
    public void setMaxUserText(int max){
    	maxUser = max;
    }
    
    /**
     * Uses the context passed to the constructor, the same one given to BaseDialog.
     */
    public boolean isTablet(){
    	return AndroidUtil.isTablet(mContext);
    }
}
