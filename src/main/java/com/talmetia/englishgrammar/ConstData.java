/*
 * Turns sizes from the design into pixels of the current screen using one factor: screen width
 * divided by the design width. It then writes them into views' layout params, backgrounds and
 * bitmaps. Every resize goes through convertDpToPixelWidth, so a view's width, height and margins
 * share that factor and keep their design proportions.
 */
package com.talmetia.englishgrammar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Screen helpers shared by every screen. Sizes are given in the pixels of the 1280 pixel wide
 * landscape design and scaled to the width of the screen in use.
 */
public class ConstData {
	/**
	 * The divisor of every conversion; a screen exactly this wide gets sizes unchanged.
	 */
	private static final float DESIGN_WIDTH = 1280.0F;
	private Context context;
	
	public ConstData(Context _context){
		// The application context is kept so that this shared helper holds on to no activity.
		this.context = _context.getApplicationContext();
	}
	
	public void initializeBackground(Resources res, int drawable, RelativeLayout relative, LinearLayout linear){
		// The relative layout wins when both are given; when both are null nothing is set.
		if (relative != null){
			relative.setBackgroundResource(drawable);
		} else if (linear != null){
			linear.setBackgroundResource(drawable);
		}
	}
	
	public Typeface getRegularTypeface(){
		return Typeface.DEFAULT;
	}
	
	public int getWidth(){
		return this.context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public int convertDpToPixelWidth(float dp){
		// Heights are scaled by width too; for example 100 on a 1920 pixel wide screen gives 100 *
		// 1920 / 1280 = 150.
		return Math.round(dp * getWidth() / DESIGN_WIDTH);
	}
	
	public void resizeImageButton(ImageButton imgbtn, float w, float h){
		imgbtn.getLayoutParams().width = convertDpToPixelWidth(w);
		imgbtn.getLayoutParams().height = convertDpToPixelWidth(h);
		imgbtn.requestLayout();
	}
	
	public void resizeButton(Button bt, float w, float h, int margin){
		resizeButton(bt, w, h, margin, margin, margin, margin);
	}
	
	/**
	 * A button made in code has no layout params yet, so it gets LinearLayout params here.
	 */
	public void resizeButton(Button bt, float w, float h, int left, int top, int right, int bottom){
		// The cast throws ClassCastException when the view's params carry no margins.
		MarginLayoutParams params = (MarginLayoutParams) bt.getLayoutParams();
		if (params == null){
			params = new LinearLayout.LayoutParams(0, 0);
		}
		params.width = convertDpToPixelWidth(w);
		params.height = convertDpToPixelWidth(h);
		params.setMargins(convertDpToPixelWidth(left), convertDpToPixelWidth(top), convertDpToPixelWidth(right), convertDpToPixelWidth(bottom));
		bt.setLayoutParams(params);
	}
	
	public Drawable getResizedDrawable(Resources res, Drawable d, int newHeight, int newWidth, boolean filter){
		// Only a BitmapDrawable can be passed; any other drawable fails this cast. Height comes
		// before width in this method, the reverse of createScaledBitmap.
		Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter));
	}
}
