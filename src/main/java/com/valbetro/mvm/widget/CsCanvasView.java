/*
 * An abstract BaseView subclass that fixes the drawing surface's contract. Callers read the active
 * paint, switch between pen, highlighter and eraser tools, clear the drawing, undo or redo a given
 * number of steps, and call close when finished.
 */
package com.valbetro.mvm.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public abstract class CsCanvasView extends BaseView {

	public CsCanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public CsCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CsCanvasView(Context context) {
		super(context);
	}
	
	public abstract Paint getPaint();
	public abstract void clearCanvas();
	public abstract void undo(int step);
	public abstract void redo(int step);
	public abstract void setPen();
	public abstract void setHighlighter();
	public abstract void setEraser();
	public abstract void close();
}
