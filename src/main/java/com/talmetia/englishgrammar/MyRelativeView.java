/*
 * A RelativeLayout that paints a filled pale rectangle behind its children once a selector is set.
 * setSelector stores the bounds and turns drawing on, and removeSelector turns it off. Neither
 * calls invalidate, so the change shows only on the next redraw.
 */
package com.talmetia.englishgrammar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeView extends RelativeLayout{
	
	private Rect rect;
	private boolean toDrawRect = false;
	private int left,top,right,bottom;
	private Paint selectorPaint;

	
    public MyRelativeView(Context context) {
            super(context);
            // ViewGroups skip onDraw by default; clearing that flag lets the selector rectangle be
            // painted.
            setWillNotDraw(false);
    }

    public MyRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MyRelativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if(selectorPaint==null){
    		selectorPaint = new Paint();
    		selectorPaint.setColor(Color.parseColor("#fbefa1"));
    	}
		// onDraw runs before the children are drawn, so the rectangle sits under them, in this
		// view's own coordinates.
		if(toDrawRect){
			rect = new Rect(left,top,right,bottom);
			canvas.drawRect(rect, selectorPaint);
		}
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
    }
    
    public void setSelector(int _left,int _top,int _right,int _bottom){
		left = _left;
		top = _top;
		right = _right;
		bottom = _bottom;
		toDrawRect = true;
	}
	
	public void removeSelector(){
		toDrawRect = false;
	}
}
