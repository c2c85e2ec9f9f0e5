/*
 * Shows a picker of conference screen layouts as image grids under three tabs (default, high, HD),
 * and reports the confirmed layout code to a listener. Callers supply the available codes through
 * setLayoutList and the column count through setCols, both before the first show, because onCreate
 * runs then and builds every grid from them. Each tile's tag holds its unpressed drawable id,
 * which converLayoutCode and setImageSelected translate to and from layout codes. A tap records a
 * pending code, and only OK commits it. On phones each grid also has a landscape copy that is kept
 * in step with the portrait one.
 */
package com.valbetro.mvm.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.android.common.util.AndroidUtil;

import java.util.ArrayList;

public class ConfLayoutDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Layout codes passed in through setLayoutList and setLayoutType and passed out through
	 * onConfirm. convertLayoutCode maps each code to one fixed slot in a tab list, and
	 * converLayoutCode and setImageSelected map it to one drawable. These codes, together with
	 * seminar and doc, go to the default tab.
	 */
	public static final int CONFTYPE_SEMINAR_VIDEO = 1;
	public static final int CONFTYPE_009_VIDEO = 4;
	public static final int CONFTYPE_014_VIDEO = 42;
	public static final int CONFTYPE_019_VIDEO = 28;
	public static final int CONFTYPE_022_VIDEO = 29;
	public static final int CONFTYPE_025_VIDEO = 17;
	public static final int CONFTYPE_030_VIDEO = 18;
	public static final int CONFTYPE_036_VIDEO = 19;
	public static final int CONFTYPE_043_VIDEO = 7;
	public static final int CONFTYPE_033_VIDEO = 32;
	public static final int CONFTYPE_046_VIDEO = 33;
	public static final int CONFTYPE_049_VIDEO = 34;
	public static final int CONFTYPE_058_VIDEO = 36;
	public static final int CONFTYPE_061_VIDEO = 37;
	public static final int CONFTYPE_064_VIDEO = 38;
	public static final int CONFTYPE_072_VIDEO = 43;

	/**
	 * Codes shown on the high tab, drawn with the btn_high drawables.
	 */
	public static final int CONFTYPE_VGA_002_VIDEO = 10;
	public static final int CONFTYPE_VGA_003_VIDEO = 11;
	public static final int CONFTYPE_VGA_004_VIDEO = 2;
	public static final int CONFTYPE_VGA_005_VIDEO = 30;
	public static final int CONFTYPE_VGA_006_VIDEO = 14;
	public static final int CONFTYPE_VGA_007_VIDEO = 31;
	public static final int CONFTYPE_VGA_010_VIDEO = 15;
	public static final int CONFTYPE_VGA_012_VIDEO = 41;
	public static final int CONFTYPE_VGA_019_VIDEO = 40;
	public static final int CONFTYPE_VGA_001_VIDEO = 13;
	public static final int CONFTYPE_VGA_013_VIDEO = 16;
	public static final int CONFTYPE_VGA_021_VIDEO = 39;
	public static final int CONFTYPE_VGA_PIP_VIDEO = 50;

	/**
	 * Codes shown on the HD tab. CONFTYPE_HD_010_VIDEO maps to btn_hd_010_01, while
	 * CONFTYPE_HD_010_2_VIDEO maps to btn_hd_010.
	 */
	public static final int CONFTYPE_HD_002_VIDEO = 20;
	public static final int CONFTYPE_HD_010_VIDEO = 21;
	public static final int CONFTYPE_HD_001_VIDEO = 22;
	public static final int CONFTYPE_HD_010_2_VIDEO = 23;

	/**
	 * Listed with the HD codes, but it is placed in the default tab's last slot.
	 */
	public static final int CONFTYPE_DOC_VIDEO = 8;

	/**
	 * Tab indices held in currentMenu, which tells switchVisibility which grid to reveal.
	 */
	private static final int MENU_DEFAULT_LAYOUT = 0;
	private static final int MENU_HIGH_LAYOUT = 1;
	private static final int MENU_HD_LAYOUT = 2;

	/**
	 * Portrait grids, one per tab, present on every device type.
	 */
	private GridLayout mDefaultLayout;
	private GridLayout mHighLayout;
	private GridLayout mHdLayout;
	/**
	 * Landscape copies that exist only on phones. On tablets they stay null, so every use sits
	 * behind !isTablet().
	 */
	private GridLayout mDefaultLandscapeLayout;
	private GridLayout mHighLandscapeLayout;
	private GridLayout mHdLandscapeLayout;

	private RelativeLayout mDefaultDefinitionBtn;
	private RelativeLayout mHighDefinitionBtn;
	private RelativeLayout mHdDefinitionBtn;

	private TextView mDefaultDefinitionTxt;
	private TextView mHighDefinitionTxt;
	private TextView mHdDefinitionTxt;

	private Button mCancelBtn;
	private Button mOkBtn;

	/**
	 * rows starts at 0 and is set once, by the first grid built, and the other two grids reuse it.
	 * cols must be nonzero before the grids are built, or the divisions there throw.
	 */
	private int cols;
	private int rows;
	private int currentMenu;
	private boolean isLandscape;

	private ConfLayoutDialogListener mListener;
	/**
	 * Committed code, used to highlight a tile when the dialog opens. It stays -1 until
	 * setLayoutType or a confirmed OK with a listener set.
	 */
	private int mSelectedVideo = -1;
	/**
	 * Pending code from the last tile tapped or highlighted. OK copies it into mSelectedVideo. If
	 * nothing has been tapped or highlighted, it still holds its initial 0.
	 */
	private int tempSelectedVideo;

	/**
	 * Area the grid cell widths are divided from, captured once in the constructor.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Tile ImageViews in the order they were added, index-aligned with the matching drawable
	 * lists. They are used to reset images and to search for the selected tile.
	 */
	private ArrayList<View> mDefaultViewList;
	private ArrayList<View> mHighViewList;
	private ArrayList<View> mHdViewList;
	private ArrayList<View> mDefaultLandscapeViewList;
	private ArrayList<View> mHighLandscapeViewList;
	private ArrayList<View> mHdLandscapeViewList;

	/**
	 * Picks the tablet or mobile layout resource and records the size used later for cell widths.
	 */
	public ConfLayoutDialog(Context context) {
		super(context);

		if (isTablet()) {
			setContentView(R.layout.dialog_conf_layout);
			// On tablets the size comes from the root view's declared layout params rather than
			// from the display.
			screenWidth = findViewById(R.id.dialog_conf_layout).getLayoutParams().width;
			screenHeight = findViewById(R.id.dialog_conf_layout).getLayoutParams().height;
		} else {
			setContentView(R.layout.dialog_conf_layout_mobile);
			// On phones the window fills the screen, so the display's pixel size is used as the
			// grid area.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Dialog runs onCreate on its first show, so setCols and setLayoutList must already have
		// been called when this builds the grids.
		super.onCreate(savedInstanceState);
		initLayout();
	}

	private void initLayout() {

		mDefaultDefinitionBtn = ((RelativeLayout)findViewById(R.id.btn_default_definition));
		mHighDefinitionBtn = ((RelativeLayout)findViewById(R.id.btn_high_definition));
		mHdDefinitionBtn = ((RelativeLayout)findViewById(R.id.btn_hd_definition));

		mDefaultDefinitionBtn.setOnClickListener(mMenuClickListener);
		mHighDefinitionBtn.setOnClickListener(mMenuClickListener);
		mHdDefinitionBtn.setOnClickListener(mMenuClickListener);

		mDefaultDefinitionTxt = (TextView) findViewById(R.id.text_default_definition);
		mHighDefinitionTxt = (TextView) findViewById(R.id.text_high_definition);
		mHdDefinitionTxt = (TextView) findViewById(R.id.text_hd_definition);

		mDefaultLayout = (GridLayout) findViewById(R.id.default_definition);
		mHighLayout = (GridLayout) findViewById(R.id.high_definition);
		mHdLayout = (GridLayout) findViewById(R.id.hd_definition);

		// The landscape grids exist only in the mobile layout, so looking them up on a tablet
		// would leave nothing to cast.
		if (!isTablet()) {
			mDefaultLandscapeLayout = (GridLayout) findViewById(R.id.default_definition_landscape);
			mHighLandscapeLayout = (GridLayout) findViewById(R.id.high_definition_landscape);
			mHdLandscapeLayout = (GridLayout) findViewById(R.id.hd_definition_landscape);
		}

		mCancelBtn = (Button) findViewById(R.id.conf_layout_cancel_btn);
		mOkBtn = (Button) findViewById(R.id.conf_layout_ok_btn);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);

		// Opens on the default tab until a highlight search in show moves it.
		currentMenu = MENU_DEFAULT_LAYOUT;
		putLayoutList();
	}

	/**
	 * Clears every tab's highlight back to blue text with no background, and hides every grid.
	 * Callers then highlight one tab, and switchVisibility reveals only its grid.
	 */
	private void setDefaultMenuImage() {
		mDefaultDefinitionTxt.setBackground(null);
		mDefaultDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));
		mHighDefinitionTxt.setBackground(null);
		mHighDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));
		mHdDefinitionTxt.setBackground(null);
		mHdDefinitionTxt.setTextColor(Color.rgb(0, 122, 255));
		mDefaultLayout.setVisibility(View.GONE);
		mHighLayout.setVisibility(View.GONE);
		mHdLayout.setVisibility(View.GONE);
		if (!isTablet()) {
			mDefaultLandscapeLayout.setVisibility(View.GONE);
			mHighLandscapeLayout.setVisibility(View.GONE);
			mHdLandscapeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 해당 레이아웃 정의 함수
	 */
	public void putLayoutList() {

		// Fresh view lists for the tiles about to be added. The landscape lists are created only
		// on phones, matching the landscape grids.
		mDefaultViewList = new ArrayList<View>();
		mHighViewList = new ArrayList<View>();
		mHdViewList = new ArrayList<View>();

		if (!isTablet()) {
			mDefaultLandscapeViewList = new ArrayList<View>();
			mHighLandscapeViewList = new ArrayList<View>();
			mHdLandscapeViewList = new ArrayList<View>();
		}

		// The order matters because the default grid runs first and fixes rows for all three
		// grids.
		putDefalutLayoutList();
		putHighLayoutList();
		putHdLayoutList();
	}

	View.OnClickListener mMenuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Resets all tabs and grids first, so the case below leaves exactly one tab
			// highlighted and one grid visible.
			setDefaultMenuImage();

			switch (v.getId()) {

			case R.id.btn_default_definition:
				setDefaultDefinitionMenu();
				break;

			case R.id.btn_high_definition:
				setHighDefinitionMenu();
				break;

			case R.id.btn_hd_definition:
				setHdDefinitionMenu();
				break;
			}
		}
	};

	/**
	 * Builds the default tab's tile grid, and on phones its landscape copy, from
	 * mDefaultLayoutList. Each tile carries its drawable id as its tag and mOnClickListener as its
	 * tap handler.
	 */
	private void putDefalutLayoutList() {

		int size = mDefaultLayoutList.size();

		// Rounds rows up by one whole row. For example, 17 tiles with cols 4 gives 17/4+1 = 5
		// rows. An exact multiple gets one spare row, so 16 tiles give 5.
		if (rows == 0) {
			rows = (size / cols) + 1;
		}

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		// Cell width is the grid area split evenly, so 1080 px and 4 columns give 270 px. The
		// landscape copy divides the other captured dimension instead.
		int width = screenWidth / cols;
		int landscapeWidth = screenHeight / cols;

		mDefaultLayout.setColumnCount(cols);
		mDefaultLayout.setRowCount(rows);

		if (!isTablet()) {
			mDefaultLandscapeLayout.setColumnCount(cols);
			mDefaultLandscapeLayout.setRowCount(rows);
		}

		// Fixed 80 dp tile height in pixels, which is 240 px at a density of 3.0.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
		for (int position = 0; position < size; position++) {

			View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.confLayoutImage);

			// After convertLayoutCode strips nulls, no entry is null. This stops the loop at the
			// first null if one ever remains, leaving the view list as long as the tiles added.
			if (mDefaultLayoutList.get(position) == null)
				break;

			imageView.setImageResource(mDefaultLayoutList.get(position));
			// The tag keeps the unpressed drawable id. Clicks and the highlight searches parse it
			// back to find the layout.
			imageView.setTag(mDefaultLayoutList.get(position));
			imageView.setOnClickListener(mOnClickListener);
			mDefaultLayout.addView(v, width, height);

			mDefaultViewList.add((ImageView)imageView);

			// Phones get a second, independent tile for the landscape grid. Pressing one copy does
			// not change the other.
			if (!isTablet()) {
				View v2 = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
				ImageView imageView2 = (ImageView) v2.findViewById(R.id.confLayoutImage);

				if (mDefaultLayoutList.get(position) == null)
					break;

				imageView2.setImageResource(mDefaultLayoutList.get(position));
				imageView2.setTag(mDefaultLayoutList.get(position));
				imageView2.setOnClickListener(mOnClickListener);

				mDefaultLandscapeLayout.addView(v2, landscapeWidth, height);

				mDefaultLandscapeViewList.add((ImageView)imageView2);
			}
		}
	}

	/**
	 * Same construction as the default grid, for mHighLayoutList. rows is normally already set by
	 * the default grid here.
	 */
	private void putHighLayoutList() {

		int size = mHighLayoutList.size();

		// Only reached when the default grid left rows at 0. That cannot happen after its own
		// calculation, since size/cols+1 is at least 1.
		if (rows == 0) {
			rows = (size / cols) + 1;
		}

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		int width = screenWidth / cols;
		int landscapeWidth = screenHeight / cols;

		mHighLayout.setColumnCount(cols);
		mHighLayout.setRowCount(rows);

		if (!isTablet()) {
			mHighLandscapeLayout.setColumnCount(cols);
			mHighLandscapeLayout.setRowCount(rows);
		}

		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
		for (int position = 0; position < size; position++) {

			View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.confLayoutImage);

			if (mHighLayoutList.get(position) == null)
				break;

			imageView.setImageResource(mHighLayoutList.get(position));
			imageView.setTag(mHighLayoutList.get(position));
			imageView.setOnClickListener(mOnClickListener);

			mHighLayout.addView(v, width, height);
			mHighViewList.add((ImageView)imageView);

			if (!isTablet()) {
				View v2 = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
				ImageView imageView2 = (ImageView) v2.findViewById(R.id.confLayoutImage);

				if (mHighLayoutList.get(position) == null)
					break;

				imageView2.setImageResource(mHighLayoutList.get(position));
				imageView2.setTag(mHighLayoutList.get(position));
				imageView2.setOnClickListener(mOnClickListener);

				mHighLandscapeLayout.addView(v2, landscapeWidth, height);
				mHighLandscapeViewList.add((ImageView)imageView2);
			}
		}
	}

	/**
	 * Same construction again, for mHdLayoutList and the HD grids.
	 */
	private void putHdLayoutList() {

		int size = mHdLayoutList.size();

		if (rows == 0) {
			rows = (size / cols) + 1;
		}

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

		int width = screenWidth / cols;
		int landscapeWidth = screenHeight / cols;

		mHdLayout.setColumnCount(cols);
		mHdLayout.setRowCount(rows);

		if (!isTablet()) {
			mHdLandscapeLayout.setColumnCount(cols);
			mHdLandscapeLayout.setRowCount(rows);
		}

		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, dm);
		for (int position = 0; position < size; position++) {

			View v = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
			ImageView imageView = (ImageView) v.findViewById(R.id.confLayoutImage);

			if (mHdLayoutList.get(position) == null)
				break;

			imageView.setImageResource(mHdLayoutList.get(position));
			imageView.setTag(mHdLayoutList.get(position));
			imageView.setOnClickListener(mOnClickListener);

			mHdLayout.addView(v, width, height);
			mHdViewList.add((ImageView)imageView);

			if (!isTablet()) {
				View v2 = getLayoutInflater().inflate(R.layout.item_layoutlist, null);
				ImageView imageView2 = (ImageView) v2.findViewById(R.id.confLayoutImage);

				if (mHdLayoutList.get(position) == null)
					break;

				imageView2.setImageResource(mHdLayoutList.get(position));
				imageView2.setTag(mHdLayoutList.get(position));
				imageView2.setOnClickListener(mOnClickListener);

				mHdLandscapeLayout.addView(v2, landscapeWidth, height);
				mHdLandscapeViewList.add((ImageView)imageView2);
			}
		}
	}

	/**
	 * Marks the default tab as active with the left rounded background and white text, then
	 * reveals its grid. The text colour assumes setDefaultMenuImage has cleared the other tabs.
	 */
	private void setDefaultDefinitionMenu() {
		mDefaultDefinitionTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_left);

		mDefaultDefinitionTxt.setTextColor(Color.WHITE);
		currentMenu = MENU_DEFAULT_LAYOUT;
		switchVisibility();
	}

	private void setHighDefinitionMenu() {
		// The middle tab uses a flat fill of the same blue that setDefaultMenuImage uses as the
		// inactive text colour.
		mHighDefinitionTxt.setBackgroundColor(Color.rgb(0, 122, 255));
		mHighDefinitionTxt.setTextColor(Color.WHITE);
		currentMenu = MENU_HIGH_LAYOUT;
		switchVisibility();
	}

	private void setHdDefinitionMenu() {
		// The right tab uses the right rounded background.
		mHdDefinitionTxt.setBackgroundResource(R.drawable.corner_presider_conf_config_tab_right);
		mHdDefinitionTxt.setTextColor(Color.WHITE);
		currentMenu = MENU_HD_LAYOUT;
		switchVisibility();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Cancel drops any pending pick. mSelectedVideo keeps its previous value.
		case R.id.conf_layout_cancel_btn:
			dismiss();
			break;

		case R.id.conf_layout_ok_btn:

			// The pending code is committed only when a listener is registered. The dialog closes
			// either way.
			if (mListener != null) {
				mSelectedVideo = tempSelectedVideo;
				mListener.onConfirm(mSelectedVideo);
			}
			dismiss();
			break;

		}
	}

	/**
	 * Handles a tap on any tile in any grid, portrait or landscape.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ImageView temp = (ImageView) v;
			// The tag was stored as an Integer drawable id, so its string form parses back to the
			// same id.
			int tag = Integer.parseInt(temp.getTag().toString());
			// Restores every tile in all grids to its unpressed image first, so only the tapped
			// tile ends up pressed.
			setDefaultImage();
			setImageSelected(temp, tag);
		}
	};

	/**
	 * Swaps the tile to the pressed drawable for its id and records the matching code as pending.
	 * The tag is left unchanged, so later lookups still see the unpressed id. An id with no case
	 * changes nothing.
	 */
	private void setImageSelected(ImageView layoutImage, int id) {

		switch (id) {
		case R.drawable.btn_hd_001:
			layoutImage.setImageResource(R.drawable.btn_hd_001_press);
			tempSelectedVideo = CONFTYPE_HD_001_VIDEO;
			break;

		case R.drawable.btn_hd_002:
			layoutImage.setImageResource(R.drawable.btn_hd_002_press);
			tempSelectedVideo = CONFTYPE_HD_002_VIDEO;
			break;

		// These two HD cases cross over: btn_hd_010 gives CONFTYPE_HD_010_2_VIDEO, and
		// btn_hd_010_01 gives CONFTYPE_HD_010_VIDEO. This is the inverse of converLayoutCode.
		case R.drawable.btn_hd_010:
			layoutImage.setImageResource(R.drawable.btn_hd_010_press);
			tempSelectedVideo = CONFTYPE_HD_010_2_VIDEO;
			break;

		case R.drawable.btn_hd_010_01:
			layoutImage.setImageResource(R.drawable.btn_hd_010_01_press);
			tempSelectedVideo = CONFTYPE_HD_010_VIDEO;
			break;

		case R.drawable.btn_high_001:
			layoutImage.setImageResource(R.drawable.btn_high_001_press);
			tempSelectedVideo = CONFTYPE_VGA_001_VIDEO;
			break;

		case R.drawable.btn_high_002:
			layoutImage.setImageResource(R.drawable.btn_high_002_press);
			tempSelectedVideo = CONFTYPE_VGA_002_VIDEO;
			break;

		case R.drawable.btn_high_003:
			layoutImage.setImageResource(R.drawable.btn_high_003_press);
			tempSelectedVideo = CONFTYPE_VGA_003_VIDEO;
			break;

		case R.drawable.btn_high_004:
			layoutImage.setImageResource(R.drawable.btn_high_004_press);
			tempSelectedVideo = CONFTYPE_VGA_004_VIDEO;
			break;

		case R.drawable.btn_high_005:
			layoutImage.setImageResource(R.drawable.btn_high_005_press);
			tempSelectedVideo = CONFTYPE_VGA_005_VIDEO;
			break;

		case R.drawable.btn_high_006:
			layoutImage.setImageResource(R.drawable.btn_high_006_press);
			tempSelectedVideo = CONFTYPE_VGA_006_VIDEO;
			break;

		case R.drawable.btn_high_007:
			layoutImage.setImageResource(R.drawable.btn_high_007_press);
			tempSelectedVideo = CONFTYPE_VGA_007_VIDEO;
			break;

		case R.drawable.btn_high_010:
			layoutImage.setImageResource(R.drawable.btn_high_010_press);
			tempSelectedVideo = CONFTYPE_VGA_010_VIDEO;
			break;

		case R.drawable.btn_high_012:
			layoutImage.setImageResource(R.drawable.btn_high_012_press);
			tempSelectedVideo = CONFTYPE_VGA_012_VIDEO;
			break;

		case R.drawable.btn_high_013:
			layoutImage.setImageResource(R.drawable.btn_high_013_press);
			tempSelectedVideo = CONFTYPE_VGA_013_VIDEO;
			break;

		case R.drawable.btn_high_019:
			layoutImage.setImageResource(R.drawable.btn_high_019_press);
			tempSelectedVideo = CONFTYPE_VGA_019_VIDEO;
			break;

		case R.drawable.btn_high_021:
			layoutImage.setImageResource(R.drawable.btn_high_021_press);
			tempSelectedVideo = CONFTYPE_VGA_021_VIDEO;
			break;

		case R.drawable.btn_high_pip:
			layoutImage.setImageResource(R.drawable.btn_high_pip_press);
			tempSelectedVideo = CONFTYPE_VGA_PIP_VIDEO;
			break;

		case R.drawable.btn_regular_009:
			layoutImage.setImageResource(R.drawable.btn_regular_009_press);
			tempSelectedVideo = CONFTYPE_009_VIDEO;
			break;

		case R.drawable.btn_regular_014:
			layoutImage.setImageResource(R.drawable.btn_regular_014_press);
			tempSelectedVideo = CONFTYPE_014_VIDEO;
			break;

		case R.drawable.btn_regular_019_01:
			layoutImage.setImageResource(R.drawable.btn_regular_019_01_press);
			tempSelectedVideo = CONFTYPE_019_VIDEO;
			break;

		case R.drawable.btn_regular_022:
			layoutImage.setImageResource(R.drawable.btn_regular_022_press);
			tempSelectedVideo = CONFTYPE_022_VIDEO;
			break;

		case R.drawable.btn_regular_025:
			layoutImage.setImageResource(R.drawable.btn_regular_025_press);
			tempSelectedVideo = CONFTYPE_025_VIDEO;
			break;

		case R.drawable.btn_regular_030:
			layoutImage.setImageResource(R.drawable.btn_regular_030_press);
			tempSelectedVideo = CONFTYPE_030_VIDEO;
			break;

		case R.drawable.btn_regular_033:
			layoutImage.setImageResource(R.drawable.btn_regular_033_press);
			tempSelectedVideo = CONFTYPE_033_VIDEO;
			break;

		case R.drawable.btn_regular_036:
			layoutImage.setImageResource(R.drawable.btn_regular_036_press);
			tempSelectedVideo = CONFTYPE_036_VIDEO;
			break;

		case R.drawable.btn_regular_043:
			layoutImage.setImageResource(R.drawable.btn_regular_043_press);
			tempSelectedVideo = CONFTYPE_043_VIDEO;
			break;

		case R.drawable.btn_regular_046:
			layoutImage.setImageResource(R.drawable.btn_regular_046_press);
			tempSelectedVideo = CONFTYPE_046_VIDEO;
			break;

		case R.drawable.btn_regular_049:
			layoutImage.setImageResource(R.drawable.btn_regular_049_press);
			tempSelectedVideo = CONFTYPE_049_VIDEO;
			break;

		case R.drawable.btn_regular_058:
			layoutImage.setImageResource(R.drawable.btn_regular_058_press);
			tempSelectedVideo = CONFTYPE_058_VIDEO;
			break;

		case R.drawable.btn_regular_061:
			layoutImage.setImageResource(R.drawable.btn_regular_061_press);
			tempSelectedVideo = CONFTYPE_061_VIDEO;
			break;

		case R.drawable.btn_regular_064:
			layoutImage.setImageResource(R.drawable.btn_regular_064_press);
			tempSelectedVideo = CONFTYPE_064_VIDEO;
			break;

		case R.drawable.btn_regular_072:
			layoutImage.setImageResource(R.drawable.btn_regular_072_press);
			tempSelectedVideo = CONFTYPE_072_VIDEO;
			break;

		// The doc and seminar tiles live in the default tab's lists.
		case R.drawable.btn_regular_docu:
			layoutImage.setImageResource(R.drawable.btn_regular_docu_press);
			tempSelectedVideo = CONFTYPE_DOC_VIDEO;
			break;

		case R.drawable.btn_regular_seminar:
			layoutImage.setImageResource(R.drawable.btn_regular_seminar_press);
			tempSelectedVideo = CONFTYPE_SEMINAR_VIDEO;
			break;
		}
	}

	@Override
	public void show() {
		// The first call also triggers onCreate, which builds the grids that the resets below
		// walk.
		super.show();
		// Hides every grid and resets every tile. The portrait highlight search then reselects the
		// tab and pressed tile of the committed code, and that tab's grid becomes visible.
		setDefaultMenuImage();
		setDefaultImage();
		setHighlightLayout();
	}

	/**
	 * 0 : portrait
	 * 1 : landscape
	 * 2 : portrait
	 * 3 : landscape reverse
	 *
	 * @param rotation
	 */
	public void show(int rotation) {

		// Rotations 0 and 2 count as portrait, and 1 and 3 as landscape. Any other value leaves
		// isLandscape as it was.
		switch (rotation) {
		case 0:
			isLandscape = false;
			break;

		case 1:
			isLandscape = true;
			break;

		case 2:
			isLandscape = false;
			break;

		case 3:
			isLandscape = true;
			break;
		}
		// show() already applies isLandscape when the highlight search switches the tab. If the
		// committed code is not found there, all grids stay hidden.
		show();

		// Reveals the current tab's grid even when no tile matched.
		switchVisibility();
		// On phones this also presses the matching tile in the landscape copy, so both
		// orientations show the selection.
		setHighlightLandscapeLayout();
	}

	/**
	 * 현재 레이아웃 하이라이트 처리
	 */
	public void setHighlightLayout() {

		// For example, a committed 23 converts to btn_hd_010. It is not found in the default or
		// high lists but matches in the HD list, so the HD tab opens with btn_hd_010_press and the
		// pending code is set back to 23.
		int currentLayout = converLayoutCode(mSelectedVideo);
		int i, tag;

		// Searches the tabs in a fixed order, default then high then HD, and stops at the first
		// tile whose tag matches. A -1 from an unknown code matches nothing.
		for (i = 0; i < mDefaultViewList.size(); i++) {

			ImageView temp = (ImageView) mDefaultViewList.get(i);
			tag = Integer.parseInt(temp.getTag().toString());

			if (tag == currentLayout) {
				setDefaultDefinitionMenu();
				setImageSelected(temp, tag);
				return;
			}
		}

		for (i = 0; i < mHighViewList.size(); i++) {

			ImageView temp = (ImageView) mHighViewList.get(i);
			tag = Integer.parseInt(temp.getTag().toString());

			if (tag == currentLayout) {
				setHighDefinitionMenu();
				setImageSelected(temp, tag);
				return;
			}
		}

		for (i = 0; i < mHdViewList.size(); i++) {

			ImageView temp = (ImageView) mHdViewList.get(i);
			tag = Integer.parseInt(temp.getTag().toString());

			if (tag == currentLayout) {
				setHdDefinitionMenu();
				setImageSelected(temp, tag);
				return;
			}
		}
	}

	/**
	 *	현재 레이아웃 하이라이트 처리 ( 회전 )
	 */
	public void setHighlightLandscapeLayout() {

		// Mirrors setHighlightLayout over the landscape view lists.
		int currentLayout = converLayoutCode(mSelectedVideo);
		int i, tag;

		// On tablets there are no landscape lists, so this method does nothing there.
		if (!isTablet()) {

			for (i = 0; i < mDefaultLandscapeViewList.size(); i++) {

				ImageView temp = (ImageView) mDefaultLandscapeViewList.get(i);
				tag = Integer.parseInt(temp.getTag().toString());

				if (tag == currentLayout) {
					setDefaultDefinitionMenu();
					setImageSelected(temp, tag);
					return;
				}
			}

			for (i = 0; i < mHighLandscapeViewList.size(); i++) {

				ImageView temp = (ImageView) mHighLandscapeViewList.get(i);
				tag = Integer.parseInt(temp.getTag().toString());

				if (tag == currentLayout) {
					setHighDefinitionMenu();
					setImageSelected(temp, tag);
					return;
				}
			}

			for (i = 0; i < mHdLandscapeViewList.size(); i++) {

				ImageView temp = (ImageView) mHdLandscapeViewList.get(i);
				tag = Integer.parseInt(temp.getTag().toString());

				if (tag == currentLayout) {
					setHdDefinitionMenu();
					setImageSelected(temp, tag);
					return;
				}
			}
		}
	}

	/**
	 * Returns every tile in all three tabs, portrait and landscape, to its unpressed image and
	 * tag.
	 */
	private void setDefaultImage() {
		setDefaultLayoutTypeImage();
		setDefaultHighTypeImage();
		setDefaultHdTypeImage();
	}

	private void setDefaultLayoutTypeImage() {

		int i;

		// Position i of the view list matches position i of the drawable list, because the grid
		// builders added tiles in list order.
		for (i = 0; i < mDefaultViewList.size(); i++) {
			ImageView temp = (ImageView) mDefaultViewList.get(i);
			temp.setImageResource(mDefaultLayoutList.get(i));
			temp.setTag(mDefaultLayoutList.get(i));
		}

		// The landscape tiles are reset from the same drawable list, since both copies were built
		// from it.
		if (!isTablet()) {
			for (i = 0; i < mDefaultLandscapeViewList.size(); i++) {
				ImageView temp = (ImageView) mDefaultLandscapeViewList.get(i);
				temp.setImageResource(mDefaultLayoutList.get(i));
				temp.setTag(mDefaultLayoutList.get(i));
			}
		}
	}

	/**
	 * Same reset, for the high tab's tiles.
	 */
	private void setDefaultHighTypeImage() {

		int i;

		for (i = 0; i < mHighViewList.size(); i++) {
			ImageView temp = (ImageView) mHighViewList.get(i);
			temp.setImageResource(mHighLayoutList.get(i));
			temp.setTag(mHighLayoutList.get(i));
		}

		if (!isTablet()) {
			for (i = 0; i < mHighLandscapeViewList.size(); i++) {
				ImageView temp = (ImageView) mHighLandscapeViewList.get(i);
				temp.setImageResource(mHighLayoutList.get(i));
				temp.setTag(mHighLayoutList.get(i));
			}
		}
	}

	/**
	 * Same reset, for the HD tab's tiles.
	 */
	private void setDefaultHdTypeImage() {

		int i;

		for (i = 0; i < mHdViewList.size(); i++) {
			ImageView temp = (ImageView) mHdViewList.get(i);
			temp.setImageResource(mHdLayoutList.get(i));
			temp.setTag(mHdLayoutList.get(i));
		}

		if (!isTablet()) {
			for (i = 0; i < mHdLandscapeViewList.size(); i++) {
				ImageView temp = (ImageView) mHdLandscapeViewList.get(i);
				temp.setImageResource(mHdLayoutList.get(i));
				temp.setTag(mHdLayoutList.get(i));
			}
		}
	}

	/**
	 * Maps a layout code to its unpressed drawable id, the inverse of the code assignments in
	 * setImageSelected.
	 */
	private int converLayoutCode(int mSelectedVideo) {
		switch (mSelectedVideo) {
		case CONFTYPE_009_VIDEO: 	return R.drawable.btn_regular_009;
		case CONFTYPE_014_VIDEO: 	return R.drawable.btn_regular_014;
		case CONFTYPE_019_VIDEO: 	return R.drawable.btn_regular_019_01;
		case CONFTYPE_022_VIDEO: 	return R.drawable.btn_regular_022;
		case CONFTYPE_025_VIDEO: 	return R.drawable.btn_regular_025;
		case CONFTYPE_030_VIDEO: 	return R.drawable.btn_regular_030;
		case CONFTYPE_033_VIDEO: 	return R.drawable.btn_regular_033;
		case CONFTYPE_036_VIDEO: 	return R.drawable.btn_regular_036;
		case CONFTYPE_043_VIDEO:	return R.drawable.btn_regular_043;
		case CONFTYPE_072_VIDEO:	return R.drawable.btn_regular_072;
		case CONFTYPE_046_VIDEO:	return R.drawable.btn_regular_046;
		case CONFTYPE_049_VIDEO:	return R.drawable.btn_regular_049;
		case CONFTYPE_058_VIDEO:	return R.drawable.btn_regular_058;
		case CONFTYPE_061_VIDEO:	return R.drawable.btn_regular_061;
		case CONFTYPE_064_VIDEO:	return R.drawable.btn_regular_064;
		case CONFTYPE_SEMINAR_VIDEO: return R.drawable.btn_regular_seminar;
		case CONFTYPE_VGA_001_VIDEO: return R.drawable.btn_high_001;
		case CONFTYPE_VGA_002_VIDEO: return R.drawable.btn_high_002;
		case CONFTYPE_VGA_003_VIDEO: return R.drawable.btn_high_003;
		case CONFTYPE_VGA_004_VIDEO: return R.drawable.btn_high_004;
		case CONFTYPE_VGA_005_VIDEO: return R.drawable.btn_high_005;
		case CONFTYPE_VGA_006_VIDEO: return R.drawable.btn_high_006;
		case CONFTYPE_VGA_007_VIDEO: return R.drawable.btn_high_007;
		case CONFTYPE_VGA_010_VIDEO: return R.drawable.btn_high_010;
		case CONFTYPE_VGA_012_VIDEO: return R.drawable.btn_high_012;
		case CONFTYPE_VGA_013_VIDEO: return R.drawable.btn_high_013;
		case CONFTYPE_VGA_019_VIDEO: return R.drawable.btn_high_019;
		case CONFTYPE_VGA_021_VIDEO: return R.drawable.btn_high_021;
		case CONFTYPE_VGA_PIP_VIDEO: return R.drawable.btn_high_pip;
		case CONFTYPE_HD_001_VIDEO: 	return R.drawable.btn_hd_001;
		case CONFTYPE_HD_002_VIDEO: 	return R.drawable.btn_hd_002;
		case CONFTYPE_HD_010_VIDEO: 	return R.drawable.btn_hd_010_01;
		case CONFTYPE_HD_010_2_VIDEO: return R.drawable.btn_hd_010;
		case CONFTYPE_DOC_VIDEO:  return R.drawable.btn_regular_docu;
		}
		// Any code not listed, including the initial -1, returns -1. No tile tag carries -1, so
		// the searches above match nothing.
		return -1;
	}

	/**
	 * Drawable ids of the available layouts, one list per tab, filled by convertLayoutCode and
	 * read by the grid builders and the image resets.
	 */
	private ArrayList<Integer> mDefaultLayoutList = new ArrayList<Integer>();
	private ArrayList<Integer> mHighLayoutList = new ArrayList<Integer>();
	private ArrayList<Integer> mHdLayoutList = new ArrayList<Integer>();

	/**
	 * 레이아웃 코드 변환 처리
	 *
	 * @param layoutList
	 */
	private void convertLayoutCode(ArrayList<Integer> layoutList) {

		// Gives each tab 20 fixed null slots, so tiles appear in slot order rather than in the
		// order of the codes given. The lists are expected to start empty.
		int i;

		for (i = 0; i < 20; i++) {
			mDefaultLayoutList.add(null);
			mHighLayoutList.add(null);
			mHdLayoutList.add(null);
		}

		// Codes with no case are ignored. A repeated code writes the same slot again, so it still
		// yields one tile.
		for (int position = 0; position < layoutList.size(); position++) {

	        // Unboxes each entry, so a null element in layoutList throws here.
	        switch (layoutList.get(position)) {
	        case CONFTYPE_009_VIDEO: {
	        	mDefaultLayoutList.set(0, R.drawable.btn_regular_009);
	        	break;
	        }
        	case CONFTYPE_014_VIDEO: {
        		mDefaultLayoutList.set(1, R.drawable.btn_regular_014);
	        	break;
	        }
        	case CONFTYPE_019_VIDEO: {
	        	mDefaultLayoutList.set(2, R.drawable.btn_regular_019_01);
	        	break;
	        }
	        case CONFTYPE_022_VIDEO: {
	        	mDefaultLayoutList.set(3, R.drawable.btn_regular_022);
	        	break;
	        }
        	case CONFTYPE_025_VIDEO: {
	        	mDefaultLayoutList.set(4, R.drawable.btn_regular_025);
	        	break;
	        }
        	case CONFTYPE_030_VIDEO: {
	        	mDefaultLayoutList.set(5, R.drawable.btn_regular_030);
	        	break;
	        }
        	case CONFTYPE_033_VIDEO: {
        		mDefaultLayoutList.set(6, R.drawable.btn_regular_033);
	        	break;
	        }
        	case CONFTYPE_036_VIDEO: {
        		mDefaultLayoutList.set(7, R.drawable.btn_regular_036);
	        	break;
	        }
        	case CONFTYPE_043_VIDEO: {
        		mDefaultLayoutList.set(8, R.drawable.btn_regular_043);
	        	break;
	        }
        	case CONFTYPE_046_VIDEO: {
        		mDefaultLayoutList.set(9, R.drawable.btn_regular_046);
	        	break;
	        }
        	case CONFTYPE_049_VIDEO: {
        		mDefaultLayoutList.set(10, R.drawable.btn_regular_049);
	        	break;
	        }
        	case CONFTYPE_058_VIDEO: {
        		mDefaultLayoutList.set(11, R.drawable.btn_regular_058);
	        	break;
	        }
        	case CONFTYPE_061_VIDEO: {
        		mDefaultLayoutList.set(12, R.drawable.btn_regular_061);
	        	break;
	        }
        	case CONFTYPE_064_VIDEO: {
        		mDefaultLayoutList.set(13, R.drawable.btn_regular_064);
	        	break;
	        }
        	case CONFTYPE_072_VIDEO: {
        		mDefaultLayoutList.set(14, R.drawable.btn_regular_072);
	        	break;
	        }
        	// Seminar takes slot 18 and doc takes slot 19. Slots 15 to 17 are never filled, so
        	// they always disappear in the null removal below.
        	case CONFTYPE_SEMINAR_VIDEO: {
        		mDefaultLayoutList.set(18, R.drawable.btn_regular_seminar);
	        	break;
	        }
        	case CONFTYPE_VGA_001_VIDEO: {
        		mHighLayoutList.set(0, R.drawable.btn_high_001);
	        	break;
	        }
        	case CONFTYPE_VGA_002_VIDEO: {
        		mHighLayoutList.set(1, R.drawable.btn_high_002);
	        	break;
	        }
        	case CONFTYPE_VGA_003_VIDEO: {
        		mHighLayoutList.set(2, R.drawable.btn_high_003);
	        	break;
	        }
        	case CONFTYPE_VGA_004_VIDEO: {
        		mHighLayoutList.set(3, R.drawable.btn_high_004);
	        	break;
	        }
        	case CONFTYPE_VGA_005_VIDEO: {
        		mHighLayoutList.set(4, R.drawable.btn_high_005);
	        	break;
	        }
        	case CONFTYPE_VGA_006_VIDEO: {
        		mHighLayoutList.set(5, R.drawable.btn_high_006);
	        	break;
	        }
        	case CONFTYPE_VGA_007_VIDEO: {
        		mHighLayoutList.set(6, R.drawable.btn_high_007);
	        	break;
	        }
        	case CONFTYPE_VGA_010_VIDEO: {
        		mHighLayoutList.set(7, R.drawable.btn_high_010);
	        	break;
	        }
        	case CONFTYPE_VGA_012_VIDEO: {
        		mHighLayoutList.set(8, R.drawable.btn_high_012);
	        	break;
	        }
        	case CONFTYPE_VGA_013_VIDEO: {
        		mHighLayoutList.set(9, R.drawable.btn_high_013);
	        	break;
	        }
        	case CONFTYPE_VGA_019_VIDEO: {
        		mHighLayoutList.set(10, R.drawable.btn_high_019);
	        	break;
	        }
        	case CONFTYPE_VGA_021_VIDEO: {
        		mHighLayoutList.set(11, R.drawable.btn_high_021);
	        	break;
	        }
        	case CONFTYPE_VGA_PIP_VIDEO: {
        		mHighLayoutList.set(12, R.drawable.btn_high_pip);
	        	break;
	        }
        	case CONFTYPE_HD_001_VIDEO: {
        		mHdLayoutList.set(0, R.drawable.btn_hd_001);
	        	break;
	        }
        	case CONFTYPE_HD_002_VIDEO: {
        		mHdLayoutList.set(1, R.drawable.btn_hd_002);
	        	break;
	        }
        	case CONFTYPE_HD_010_VIDEO: {
        		mHdLayoutList.set(2, R.drawable.btn_hd_010_01);
	        	break;
	        }
        	case CONFTYPE_HD_010_2_VIDEO: {
        		mHdLayoutList.set(3, R.drawable.btn_hd_010);
	        	break;
	        }
        	// For example, given [8, 4], slot 0 gets btn_regular_009 and slot 19 gets
        	// btn_regular_docu. After the nulls are removed, the default list is [btn_regular_009,
        	// btn_regular_docu].
        	case CONFTYPE_DOC_VIDEO: {
        		mDefaultLayoutList.set(19, R.drawable.btn_regular_docu);
	        	break;
	        }
		}
		}

		// drop every empty slot so the lists hold only the available layouts
		while (mDefaultLayoutList.remove(null)) {
		}

		while (mHighLayoutList.remove(null)) {
		}

		while (mHdLayoutList.remove(null)) {
		}
	}

	/**
	 * As in show(int): every grid is reset and hidden, the highlight search selects the tab of the
	 * selected layout, and switchVisibility then shows the current tab's grid even if it found none.
	 */
	public void setLandscapeMode() {
		// On tablets the landscape search below does nothing, so no tab or tile is highlighted.
		// switchVisibility then shows the current tab's portrait grid.
		isLandscape = true;
		setDefaultMenuImage();
		setDefaultImage();
		setHighlightLandscapeLayout();
		switchVisibility();
	}

	/**
	 * Same order as setLandscapeMode, with the portrait highlight search.
	 */
	public void setPortraitMode() {
		// The portrait search also works on tablets, since it only uses the portrait lists.
		isLandscape = false;
		setDefaultMenuImage();
		setDefaultImage();
		setHighlightLayout();
		switchVisibility();
	}

	/**
	 * Only reveals the current tab's grid, choosing the landscape copy on phones in landscape.
	 * Hiding the other tabs' grids is left to setDefaultMenuImage, which callers run first.
	 */
	private void switchVisibility() {
		switch (currentMenu) {
		case MENU_DEFAULT_LAYOUT:
			if (!isTablet()) {
				if (isLandscape) {
					mDefaultLayout.setVisibility(View.GONE);
					mDefaultLandscapeLayout.setVisibility(View.VISIBLE);
				} else {
					mDefaultLayout.setVisibility(View.VISIBLE);
					mDefaultLandscapeLayout.setVisibility(View.GONE);
				}
			} else {
				mDefaultLayout.setVisibility(View.VISIBLE);
			}
			break;

		case MENU_HIGH_LAYOUT:
			if (!isTablet()) {
				if (isLandscape) {
					mHighLayout.setVisibility(View.GONE);
					mHighLandscapeLayout.setVisibility(View.VISIBLE);
				} else {
					mHighLayout.setVisibility(View.VISIBLE);
					mHighLandscapeLayout.setVisibility(View.GONE);
				}
			} else {
				mHighLayout.setVisibility(View.VISIBLE);
			}
			break;

		case MENU_HD_LAYOUT:
			if (!isTablet()) {
				if (isLandscape) {
					mHdLayout.setVisibility(View.GONE);
					mHdLandscapeLayout.setVisibility(View.VISIBLE);
				} else {
					mHdLayout.setVisibility(View.VISIBLE);
					mHdLandscapeLayout.setVisibility(View.GONE);
				}
			} else {
				mHdLayout.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * Read when the grids are built in onCreate. Changing it afterwards does not re-lay out
	 * existing grids.
	 */
	public void setCols(int cols) {
		this.cols = cols;
	}

	/**
	 * Must run before the first show, because the grids are built from these lists once, in
	 * onCreate.
	 */
	public void setLayoutList(ArrayList<Integer> layoutList) {
		convertLayoutCode(layoutList);
	}

	public void setConfLayoutDialogListener(ConfLayoutDialogListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the committed code without redrawing. The highlight follows on the next show or
	 * orientation call.
	 */
	public void setLayoutType(int layoutType) {
		mSelectedVideo = layoutType;
	}

	/**
	 * Every device-type branch calls this, so it must give the same answer for the dialog's whole
	 * life, or the landscape fields would be used while still null.
	 */
	private boolean isTablet() {
		return AndroidUtil.isTablet(getContext());
	}

	/**
	 * Receives the committed layout code when OK is pressed.
	 */
	public interface ConfLayoutDialogListener {
		public void onConfirm(int layoutType);
	}
}
