/*
 * Shows a shared conference board as an image layer under a drawing layer, with a tool palette
 * that sets the drawing mode, stroke width and color of the board view. Board events come back
 * through onBoardDrawListener, which forwards draw data to the hosting ConferenceRoomActivity,
 * switches to the hand tool on zoom and opens a text dialog for text input. The host pushes
 * images, remote draw data, zoom and scroll settings in through the public methods. The instance
 * is retained, and on phones a configuration change re-inflates the layout and moves the retained
 * image and board views into it. initLayout must run before any palette method, because those
 * methods use the views it looks up.
 */
package com.valbetro.mvm.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.MultiviewMobile.BHS.R;
import com.valbetro.common.listener.OnLoadListener;
import com.valbetro.mvm.activity.ConferenceRoomActivity;
import com.valbetro.mvm.app.BaseFragment;
import com.valbetro.mvm.app.ConfirmDialog;
import com.valbetro.mvm.app.TextInputDialog;
import com.valbetro.mvm.draw.ShareDrawBoardView;
import com.valbetro.mvm.draw.ShareImgViewCtrl;
import com.valbetro.mvm.model.DrawData;
import com.valbetro.mvm.model.ReqConfWebParam;
import com.valbetro.mvm.model.SendDrawData;

import java.util.List;

/**
 * One onClick handles every palette button, and onTouch is attached to the root view only.
 */
public class CanvasFragmenet extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * The inflater and container are kept from onCreateView so that populateViewForOrientation can
     * inflate a new layout into the same container later.
     */
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    /** Debug */
    private static final String TAG = CanvasFragmenet.class.getName();

    /** Image Size type */
    public static final int BOARD_WIDTH_FIT = 4096;
    /**
     * setZoomScaleInt treats these two values as markers, and reads any other value as a
     * percentage, so 4096 and 8192 can never be used as percentages.
     */
    public static final int BOARD_PAGE_FIT  = 8192;

    /** Fragment layout */
    private View mView;
    /**
     * Palette container that setDrawPermission shows or hides and getDrawToolMenu hands to the
     * host.
     */
    private View mToolLayout;
    /**
     * showPaletteSubMenu hides all three menus before opening one, so it leaves at most one of
     * them visible.
     */
    private View mEraserMenuLayer;
    private View mLineMenuLayer;
    private View mColorMenuLayer;
    /**
     * Must be set before the view is created, because onViewCreated calls onLoad on it without a
     * check.
     */
    private OnLoadListener mOnLoadListener;
    /**
     * Last size applied by resizeCanvas; both start at 0, so the first call with a nonzero size is
     * applied.
     */
    private int mReserveWidth = 0;
    private int mReserveHeight = 0;

    /** Canvas data */
    private ImageView mImageView;
    /**
     * Created once over the first image and board views; it stays valid after re-inflation because
     * those same view objects are moved into each new layout.
     */
    private ShareImgViewCtrl mImgCtrl;
    private ShareDrawBoardView mCvs;
    /**
     * Read again from the fragment arguments on every initLayout.
     */
    private ReqConfWebParam mReqConfParam;

    /** Buttons */
    private ImageButton mBtnHand;
    private ImageButton mBtnPen;
    private ImageButton mBtnBrush;
    private ImageButton mBtnText;
    private ImageButton mBtnEraser;
    private ImageButton mBtnEraserLine;
    private ImageButton mBtnEraserAll;
    private ImageButton mBtnLine;
    private ImageButton mBtnLine1;
    private ImageButton mBtnLine2;
    private ImageButton mBtnLine3;
    private ImageButton mBtnLine4;
    private ImageButton mBtnColor;
    private ImageButton mBtnImg;

    /**
     * Currently selected buttons; each is deselected before its replacement is selected.
     */
    private ImageButton mCurrentTool;
    private ImageButton mCurrentLineWidth;
    private ImageButton mCurrentLineColor;
    private TextInputDialog mTextInputDialog;
    /**
     * Remembered so that populateViewForOrientation can apply the same permission to a freshly
     * inflated layout.
     */
    private boolean mDrawPermission = false;

    /**
     * When true, onClick ignores every palette button; onTouch is not affected.
     */
    private boolean mClickDisabled;


    /**
     * The parameter is stored under the key "reqConfParam", which initLayout reads back.
     */
    public static final CanvasFragmenet newInstance(ReqConfWebParam reqConfParam) {
        CanvasFragmenet cf = new CanvasFragmenet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("reqConfParam", reqConfParam);
        cf.setArguments(bundle);
        return cf;
    }

    public void setOnLoadListener(OnLoadListener l) {
        mOnLoadListener = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the fields across activity recreation, so initLayout finds mImageView, mCvs and
        // mImgCtrl already set and reuses them.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tablets and phones use different layouts; both must contain the same view ids that
        // initLayout looks up.
        mView = inflater.inflate(isTablet()? R.layout.fragment_canvas_tablet:R.layout.fragment_canvas, container, false);
        mInflater = inflater;
        mContainer = container;

        initLayout();
        return mView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only phones rebuild on a configuration change; on a tablet the view inflated in
        // onCreateView stays.
        if (!isTablet()) {
            populateViewForOrientation();
        }
    }

    /**
     * The retained views are detached from their old parents first, because Android refuses to add
     * a view that already has a parent.
     */
    private void populateViewForOrientation() {
        mContainer.removeAllViewsInLayout();

        ((ViewGroup)mCvs.getParent()).removeView(mCvs);
        ((ViewGroup)mImageView.getParent()).removeView(mImageView);

        // Inflated without attaching, then added explicitly so the container holds only the new
        // layout.
        mView = mInflater.inflate(R.layout.fragment_canvas, mContainer, false);
        mContainer.addView(mView);

        initLayout();

        // initLayout has just reset the stroke width and color to their defaults; this call
        // restores the permission state and selects the hand tool again.
        setDrawPermission(mDrawPermission);
        reDraw();
    }

    /**
     * A disabled button is also dimmed to alpha 100 of 255, so the user sees that clearing
     * everything is not allowed.
     */
    public void setAuthEraseAll(boolean isEnable) {
        if (isEnable) {
            mBtnEraserAll.setImageAlpha(255);
            mBtnEraserAll.setEnabled(true);
        }
        else {
            mBtnEraserAll.setImageAlpha(100);
            mBtnEraserAll.setEnabled(false);
        }
    }

    /**
     * Run on first creation and after each phone re-inflation. It binds the views, registers
     * listeners, builds the text dialog and applies the default stroke width and color.
     */
    private void initLayout() {
        /** Image Control */
        if (mImageView == null) {
            // On first creation the inflated view is used directly.
            mImageView = (ImageView)mView.findViewById(R.id.canvas_image_view);
        }
        else {
            // Move the retained image view into the newly inflated layout in place of the placeholder
            ImageView imgView = (ImageView)mView.findViewById(R.id.canvas_image_view);
            // The placeholder's layout params are copied so the retained view takes its size
            // rules. The placeholder's parent is read before it is removed, because a removed view
            // has no parent.
            mImageView.setLayoutParams(imgView.getLayoutParams());
            if (mImageView.getParent() != null) ((ViewGroup)mImageView.getParent()).removeView(mImageView);
            ((ViewGroup)imgView.getParent()).addView(mImageView);
            ((ViewGroup)imgView.getParent()).removeView(imgView);
        }

        /** DrawCanvas Control */
        if (mCvs == null) {
            // The draw listener is set only here; a retained board keeps it across re-inflation.
            mCvs = (ShareDrawBoardView) mView.findViewById(R.id.canvas_board_view);
            mCvs.setOnBoardDrawListener(onBoardDrawListener);
        }
        else {
            // Same swap as the image view: the retained board replaces the freshly inflated
            // placeholder.
            ShareDrawBoardView drawView = (ShareDrawBoardView)mView.findViewById(R.id.canvas_board_view);
            mCvs.setLayoutParams(drawView.getLayoutParams());
            if (mCvs.getParent() != null) ((ViewGroup)mCvs.getParent()).removeView(mCvs);
            ((ViewGroup)drawView.getParent()).addView(mCvs);
            ((ViewGroup)drawView.getParent()).removeView(drawView);
        }

        // Built once, because it holds the retained image and board views.
        if (mImgCtrl == null) {
            mImgCtrl = new ShareImgViewCtrl(getActivity(), mImageView, mCvs);
        }

        mReqConfParam = getArguments().getParcelable("reqConfParam");
        ((TextView)mView.findViewById(R.id.canvas_confTitle)).setText(mReqConfParam.getConftitle());

        mToolLayout= mView.findViewById(R.id.canvas_tool_layout);
        mBtnHand = (ImageButton)mView.findViewById(R.id.canvas_btn_hand);
        mBtnPen = (ImageButton)mView.findViewById(R.id.canvas_btn_pen);
        mBtnBrush = (ImageButton)mView.findViewById(R.id.canvas_btn_brush);
        mBtnText = (ImageButton)mView.findViewById(R.id.canvas_btn_text);
        mBtnEraser = (ImageButton)mView.findViewById(R.id.canvas_btn_eraser);
        mBtnLine = (ImageButton)mView.findViewById(R.id.canvas_btn_line);
        mBtnColor = (ImageButton)mView.findViewById(R.id.canvas_btn_color);
        mBtnImg = (ImageButton)mView.findViewById(R.id.canvas_btn_img);

        mEraserMenuLayer = (View)mView.findViewById(R.id.canvas_eraser_menu);
        mLineMenuLayer = (View)mView.findViewById(R.id.canvas_line_menu);
        mColorMenuLayer = (View)mView.findViewById(R.id.canvas_color_menu);

        mBtnEraserLine = (ImageButton)mView.findViewById(R.id.canvas_btn_eraser_line);
        mBtnEraserAll = (ImageButton)mView.findViewById(R.id.canvas_btn_eraser_all);

        mBtnLine1 = (ImageButton)mView.findViewById(R.id.canvas_btn_line1);
        mBtnLine2 = (ImageButton)mView.findViewById(R.id.canvas_btn_line2);
        mBtnLine3 = (ImageButton)mView.findViewById(R.id.canvas_btn_line3);
        mBtnLine4 = (ImageButton)mView.findViewById(R.id.canvas_btn_line4);

        // onTouch returns true, so touches that reach the root view are consumed there.
        mView.setOnTouchListener(this);

        mBtnHand.setOnClickListener(this);
        mBtnPen.setOnClickListener(this);
        mBtnBrush.setOnClickListener(this);
        mBtnText.setOnClickListener(this);
        mBtnEraser.setOnClickListener(this);

        mView.findViewById(R.id.canvas_btn_eraser_line).setOnClickListener(this);
        mView.findViewById(R.id.canvas_btn_eraser_all).setOnClickListener(this);
        mBtnEraserLine.setOnClickListener(this);
        mBtnEraserAll.setOnClickListener(this);

        mBtnLine.setOnClickListener(this);
        mBtnLine1.setOnClickListener(this);
        mBtnLine2.setOnClickListener(this);
        mBtnLine3.setOnClickListener(this);
        mBtnLine4.setOnClickListener(this);
        mBtnColor.setOnClickListener(this);

        // Color buttons are found by walking the color menu's children. Only children whose class
        // is exactly ImageButton get the listener, not subclasses, and the menu must be a
        // LinearLayout for the cast to work.
        for (int i =0; i<((LinearLayout)mColorMenuLayer).getChildCount(); i++){
            View tv = ((LinearLayout)mColorMenuLayer).getChildAt(i);

            if(tv.getClass() == ImageButton.class){
                tv.setOnClickListener(this);
            }
        }

        mBtnImg.setOnClickListener(this);

        // The text dialog allows at most 3 lines and 50 characters, and its OK button goes to
        // okListener.
        mTextInputDialog = new TextInputDialog(getActivity(), getString(R.string.msg_text_dialog_input_txt));
        mTextInputDialog.setOnOkListener(okListener);
        mTextInputDialog.setEditTextMaxLines(3);
        mTextInputDialog.setEditTextMaxLength(50);

        // Defaults are width 3 (line2) and black. On the first run mCurrentTool is still null, so
        // setLineColor does not call setTool.
        setLineWidth(mBtnLine2.getId());
        setLineColor(R.id.canvas_btn_color_black);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TTT", "canvasFragment onResume");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host the view exists, so it can push images and draw data.
        mOnLoadListener.onLoad();
    }

    /**
     * Both branches select the hand tool. With permission, the tool rect becomes INVISIBLE and
     * keeps its space; without permission it becomes GONE and the palette is hidden.
     */
    public void setDrawPermission(boolean drawPermission) {
        mDrawPermission = drawPermission;

        if (drawPermission) {
            setTool(R.id.canvas_btn_hand);
            mToolLayout.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.canvas_toolrect).setVisibility(View.INVISIBLE);
        }
        else {
            setTool(R.id.canvas_btn_hand);
            mToolLayout.setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.canvas_toolrect).setVisibility(View.GONE);
        }
    }

    /**
     * Two overloads pass either encoded image bytes or a resource id, plus an agenda string, to
     * the image controller.
     */
    public void changeImage(byte[] data, String agenda) {
        logD("changeImage data : " + agenda);
        mImgCtrl.changeImageBitmap(data, agenda);
    }
    public void changeImage(int resId, String agenda) {
        logD("changeImageAct resId / agenda : " + resId + " / " + agenda);
        mImgCtrl.changeImageBitmap(resId, agenda);
    }

    public void drawProc(DrawData drawData) {
        mCvs.draw(drawData);
    }

    /**
     * Each item is drawn with the flag false and the board is invalidated once after the loop, so
     * a batch asks for a single redraw from here.
     */
    public void drawPath(List<DrawData> drawList) {
        for (DrawData draw : drawList) {
            mCvs.draw(draw, false);
        }
        mCvs.invalidate();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Releases the board first, then the image controller.
     */
    public void close() {
        mCvs.close();
        mImgCtrl.close();
    }

    /** Tools */
    static final int MODE_HAND		= 12000;
    /**
     * Mode codes passed to the board's setMode by setTool, setHand and setEraser.
     */
    static final int MODE_PEN		    = 12100;
    static final int MODE_BRUSH		= 12110;
    static final int MODE_ERASER	    = 12200;
    static final int MODE_TEXT        = 12500;

    /**
     * Sets the selected state of every given view to the flag.
     */
    void setPaletteButton(boolean on, View ...views) {
        for (View v : views){
            if(on) {
                v.setSelected(true);
            }
            else {
                v.setSelected(false);
            }
        }
    }

    /**
     * Same behavior as setPaletteButton; used for the width and color choices inside the
     * sub-menus.
     */
    void setPaletteSubButton(boolean on, View ...views) {
        for (View v : views){
            if(on) {
                v.setSelected(true);
            }
            else {
                v.setSelected(false);
            }
        }
    }

    /**
     * Callbacks from the board view. onSendDraw casts the host activity, so this fragment must be
     * hosted by ConferenceRoomActivity.
     */
    ShareDrawBoardView.OnBoardDrawListener onBoardDrawListener = new ShareDrawBoardView.OnBoardDrawListener() {
        @Override
        public void onSendDraw(SendDrawData sdd) {
            ((ConferenceRoomActivity) CanvasFragmenet.this.getActivity()).sendDrawData(sdd);
        }

        @Override
        public void onZoom() {
            // A zoom gesture switches the palette and board back to the hand tool.
            setTool(R.id.canvas_btn_hand);
        }

        @Override
        public void onText() {
            // Text mode opens the input dialog, and the board receives the text when okListener
            // sends it.
            mTextInputDialog.show();
        }
    };

    /**
     * Asks the image controller to draw its image again, for example after re-inflation.
     */
    public void reDraw() {
        mImgCtrl.drawImagePit();
    }

    /**
     * Deselects the current tool and the eraser, sets the board mode for the chosen button, then
     * selects it. Every case except the eraser closes all sub-menus.
     */
    void setTool(int vId) {
        if (mCurrentTool != null)			setPaletteButton(false, mCurrentTool);
        setPaletteButton(false, mBtnEraser);
        ImageButton tool = null;
        boolean hidePaletteSubMenu = true;

        switch (vId) {
            case R.id.canvas_btn_hand:
                tool = mBtnHand;
                mCvs.setMode(MODE_HAND);
                break;
            case R.id.canvas_btn_pen:
                tool = mBtnPen;
                mCvs.setMode(MODE_PEN);
                break;
            case R.id.canvas_btn_brush:
                tool = mBtnBrush;
                mCvs.setMode(MODE_BRUSH);
                break;
            case R.id.canvas_btn_text:
                tool = mBtnText;
                mCvs.setMode(MODE_TEXT);
                break;
            // The eraser keeps its sub-menu open: a second tap closes the menu, and otherwise the
            // menu opens.
            case R.id.canvas_btn_eraser:
                tool = mBtnEraser;
                hidePaletteSubMenu = false;
                mCvs.setMode(MODE_ERASER);
                if (mEraserMenuLayer.getVisibility() == View.VISIBLE)	mEraserMenuLayer.setVisibility(View.INVISIBLE);
                else									showPaletteSubMenu(vId);
                break;
            default:
                break;
        }

        if (hidePaletteSubMenu)			hidePaletteSubMenu();
        setPaletteButton(true, tool);
        mCurrentTool = tool;
    }

    /**
     * Like setTool with the hand id, except that the eraser button is not explicitly deselected
     * first.
     */
    public void setHand() {
        if (mCurrentTool != null)			setPaletteButton(false, mCurrentTool);
        ImageButton tool = mBtnHand;
        mCvs.setMode(MODE_HAND);
        hidePaletteSubMenu();
        setPaletteButton(true, tool);
        mCurrentTool = tool;
    }

    /**
     * Closes every menu and deselects the line and color buttons, then opens and highlights the
     * one menu that matches the id.
     */
    void showPaletteSubMenu(int vId) {
        hidePaletteSubMenu();
        setPaletteButton(false, mBtnLine, mBtnColor);
        switch (vId) {
            case R.id.canvas_btn_eraser:
                setPaletteButton(true, mBtnEraser);
                // On tablets the left padding is set to the eraser button's left edge, so the menu
                // contents line up under that button.
                if (isTablet()) mEraserMenuLayer.setPadding(mBtnEraser.getLeft(), mEraserMenuLayer.getPaddingTop(), mEraserMenuLayer.getPaddingRight(), mEraserMenuLayer.getPaddingBottom());
                mEraserMenuLayer.setVisibility(View.VISIBLE);
                break;
            case R.id.canvas_btn_line:
                setPaletteButton(true, mBtnLine);
                mLineMenuLayer.setVisibility(View.VISIBLE);
                break;
            case R.id.canvas_btn_color:
                setPaletteButton(true, mBtnColor);
                mColorMenuLayer.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Deselects the line and color buttons and hides all three sub-menus; tool selection is left
     * unchanged.
     */
    void hidePaletteSubMenu() {
        setPaletteButton(false, mBtnLine);
        setPaletteButton(false, mBtnColor);
        mEraserMenuLayer.setVisibility(View.INVISIBLE);
        mLineMenuLayer.setVisibility(View.INVISIBLE);
        mColorMenuLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * The line eraser switches the board to eraser mode and records the eraser as the current
     * tool. Erase-all keeps the current tool and sends a clear.
     */
    void setEraser(int vId) {
        switch (vId) {
            case R.id.canvas_btn_eraser_line:
                mCurrentTool = mBtnEraser;
                mCvs.setMode(MODE_ERASER);
                break;
            case R.id.canvas_btn_eraser_all:
                // Clearing needs mCurrentTool to be set. Reapplying the current tool keeps the
                // drawing mode while the clear is sent. The method's last line then hides the
                // eraser menu in every case, even when setTool has just reopened it.
                setTool(mCurrentTool.getId());

                mCvs.sendClear();
                break;
        }
        // Reached in both cases, so the eraser menu always ends up closed.
        mEraserMenuLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the width button to a stroke width. For example, line1 gives 1, line2 gives 3, line3
     * gives 5 and line4 gives 10, and any other id keeps the default of 10. The width menu is then
     * closed.
     */
    void setLineWidth(int vId) {
        if (mCurrentLineWidth != null)	setPaletteSubButton(false, mCurrentLineWidth);

        int width = 10;
        switch (vId) {
            case R.id.canvas_btn_line1: width = 1; break;
            case R.id.canvas_btn_line2: width = 3; break;
            case R.id.canvas_btn_line3: width = 5; break;
            case R.id.canvas_btn_line4: width = 10; break;
        }

        // The chosen button is looked up by id, so it is highlighted even after a re-inflation.
        mCurrentLineWidth = (ImageButton)mView.findViewById(vId);
        setPaletteSubButton(true, mCurrentLineWidth);
        setPaletteButton(false, mBtnLine);
        mLineMenuLayer.setVisibility(View.INVISIBLE);

        mCvs.setStrokeWidth(width);
    }

    /**
     * Maps the color button to a color, and orange is parsed from hex. For example, color_red
     * gives Color.RED, and an id without a case stays black.
     */
    void setLineColor(int vId) {
        if (mCurrentLineColor != null)	setPaletteSubButton(false, mCurrentLineColor);

        int color = Color.BLACK;
        switch (vId) {
            case R.id.canvas_btn_color_black: color = Color.BLACK; break;
            case R.id.canvas_btn_color_white: color = Color.WHITE; break;
            case R.id.canvas_btn_color_blue: color = Color.BLUE; break;
            case R.id.canvas_btn_color_green: color = Color.GREEN; break;
            case R.id.canvas_btn_color_yellow: color = Color.YELLOW; break;
            case R.id.canvas_btn_color_orange: color = Color.parseColor("#FFA000"); break;
            case R.id.canvas_btn_color_red: color = Color.RED; break;
        }

        mCurrentLineColor = (ImageButton)mView.findViewById(vId);
        setPaletteSubButton(true, mCurrentLineColor);
        setPaletteButton(false, mBtnColor);
        mColorMenuLayer.setVisibility(View.INVISIBLE);

        mCvs.setColor(color);

        // The current tool is applied again after a color change. If that tool is the eraser with
        // its menu closed, setTool reopens the menu, so the next line hides it.
        if (mCurrentTool != null) {
            setTool(mCurrentTool.getId());
            mEraserMenuLayer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dialog is cast to TextInputDialog to read the entry. A null result sends nothing, and
     * any other string is sent to the board.
     */
    ConfirmDialog.OnOkListener okListener = new ConfirmDialog.OnOkListener() {
        @Override
        public void onOk(DialogInterface dialog) {
            String text = ((TextInputDialog)dialog).getText();

            if (text != null) {
                mCvs.sendText(text);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // While clicks are disabled, every palette button is ignored.
        if(mClickDisabled)
            return;

        int vId = v.getId();
        switch (vId) {
            case R.id.canvas_btn_hand:
            case R.id.canvas_btn_pen:
            case R.id.canvas_btn_brush:
            case R.id.canvas_btn_text:
            case R.id.canvas_btn_eraser:		setTool(vId); 			break;
            case R.id.canvas_btn_eraser_line:
            case R.id.canvas_btn_eraser_all:		setEraser(vId); 		break;
            case R.id.canvas_btn_line:
                // The line and color buttons toggle their own menu: a tap closes an open menu, and
                // otherwise opens it through showPaletteSubMenu.
                if (mLineMenuLayer.getVisibility() == View.VISIBLE) {
                    setPaletteButton(false, mBtnLine);
                    mLineMenuLayer.setVisibility(View.INVISIBLE);
                } else showPaletteSubMenu(vId); break;
            case R.id.canvas_btn_line1:
            case R.id.canvas_btn_line2:
            case R.id.canvas_btn_line3:
            case R.id.canvas_btn_line4:			setLineWidth(vId); 		break;
            case R.id.canvas_btn_color:
                if (mColorMenuLayer.getVisibility() == View.VISIBLE){
                    setPaletteButton(false, mBtnColor);
                    mColorMenuLayer.setVisibility(View.INVISIBLE);
                } else showPaletteSubMenu(vId); break;
            case R.id.canvas_btn_color_black:
            case R.id.canvas_btn_color_white:
            case R.id.canvas_btn_color_blue:
            case R.id.canvas_btn_color_green:
            case R.id.canvas_btn_color_yellow:
            case R.id.canvas_btn_color_orange:
            case R.id.canvas_btn_color_red:		setLineColor(vId); 		break;
            case R.id.canvas_btn_img:		    {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Launched from the activity with request code 1, so the picked image comes back
                // to the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }																break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // No case does any work, so every touch is consumed by returning true.
        int id = view.getId();
        switch (id) {
            case R.id.canvas_background:
                break;
        }
        return true;
    }

    public View getDrawToolMenu() {
        return mToolLayout;
    }

    /**
     * Applies a new size only when it differs from the last one. For example, two calls with 800
     * and 600 change the layout once. The existing layout params are edited in place, and
     * requestLayout makes the change take effect.
     */
    public void resizeCanvas(int width, int height) {
        if (mReserveWidth != width || mReserveHeight != height) {
            mReserveWidth = width;
            mReserveHeight = height;

            ViewGroup.LayoutParams lp = mView.getLayoutParams();

            Log.e("@@@", "resizeCanvas before " + lp.width + " " + lp.height);
            lp.height = height;
            lp.width = width;

            mView.invalidate();
            mView.requestLayout();

            Log.e("@@@", "resizeCanvas after " + lp.width + " " + lp.height
                    + " " + mView.getWidth() + " " + mView.getHeight());
        }
    }

    public void disableClick(boolean disable) {
        mClickDisabled = disable;
    }

    /**
     * Any value other than the two fit markers is read as a percentage. For example, 150 becomes a
     * scale of 1.5f, while 4096 selects width fit and 8192 selects page fit.
     */
    public void setZoomScaleInt(int zoomSclaeInt) {
        if (zoomSclaeInt == BOARD_WIDTH_FIT) {
            mImgCtrl.setWidthFit();
        }
        else if (zoomSclaeInt == BOARD_PAGE_FIT) {
            mImgCtrl.setPageFit();
        }
        else {
            float zoomScale = zoomSclaeInt / 100f;
            mImgCtrl.setImageZoomScale(zoomScale);
        }
    }

    /**
     * Passes the scroll position to the image controller unchanged.
     */
    public void setImageScroll(int x, int y) {
        mImgCtrl.setImageScroll(x, y);
    }
}
