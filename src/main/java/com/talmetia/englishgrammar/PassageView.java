/*
 * An activity that shows the reading passage for the current level in full-screen landscape. It
 * reads shared state from MainActivity static fields: dataCon for the level and instruction
 * strings, and constData for backgrounds, fonts and sizing. The first two instruction entries fill
 * the text views, and entry 3 is an asset path for the passage image. The close button returns
 * RESULT_OK to the caller and finishes.
 */
package com.talmetia.englishgrammar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

public class PassageView extends Activity {
	private DataContent dataCon;
	public final static String PASSAGE_VIEW_INTENT = "com.talmetia.englishgrammar.passage_level_id";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_passage_view);
		
		this.dataCon = MainActivity.dataCon;

		LinearLayout relayout = (LinearLayout)findViewById(R.id.passageViewLayout);
		// The background resource is picked by indexing bgPassageID with the current level.
		MainActivity.constData.initializeBackground(this.getResources(), MainActivity.bgPassageID[this.dataCon.getLevel()], null, relayout);
		this.initializeTextButton();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.passage_view, menu);
		return true;
	}
	private void initializeTextButton(){

		String[] _instruction;
		_instruction = this.dataCon.getInstruction();
		
		TextView tv = (TextView)findViewById(R.id.textInstruction1);
		tv.setText( _instruction[0] );
		// When ScreenSize is below 3, the alternate text styles replace the layout's own.
		if(MainActivity.ScreenSize <3){
			tv.setTextAppearance(this, R.style.instruction1m);
		}
		// The typeface is set after setTextAppearance, so a typeface from the style cannot replace
		// it.
		tv.setTypeface(MainActivity.constData.getRegularTypeface(), Typeface.BOLD);

		tv = (TextView)findViewById(R.id.textInstruction2);
		tv.setText( _instruction[1] );
		if(MainActivity.ScreenSize <3){
			tv.setTextAppearance(this, R.style.instruction2m);
		}
		tv.setTypeface(MainActivity.constData.getRegularTypeface());
		
		ImageButton imgbtn = (ImageButton)findViewById(R.id.imageButtonClose);
		MainActivity.constData.resizeImageButton(imgbtn, 47, 48);
		imgbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				returnTest();
			}
		});
		
		this.loadPassage(_instruction[3]);
	}
	
	private void loadPassage(String path){
		ImageView iv = (ImageView)findViewById(R.id.passageImage);

		try {
			InputStream ims = getAssets().open(path);
			Drawable d = Drawable.createFromStream(ims, null);

			// Only screens at least 1280 wide get the passage scaled to 880 dp wide, with the
			// height keeping the image's aspect ratio.
			if(MainActivity.constData.getWidth() >= 1280){
				int expected_width = MainActivity.constData.convertDpToPixelWidth(880);
				// Integer math truncates here, e.g. a 1000x600 image scaled to 1320 wide gives
				// 600*1320/1000 = 792.
				int expected_height = Math.round(d.getMinimumHeight() * expected_width / d.getMinimumWidth());

				d = MainActivity.constData.getResizedDrawable(this.getResources(), d, 
							expected_height, 
							expected_width,
							true
						);
			}
			iv.setImageDrawable(d);
			ims.close();
		}catch (Exception e) {
			// Any failure, such as a missing asset, is only logged, and the image view stays
			// empty.
			Log.e("loadDataFromAsset", "error exception "+e.getMessage());
		}
	}
	
	public void returnTest(){
		Intent resultIntent = new Intent();
		// Returns an empty result intent to the calling activity.
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		
		LinearLayout linear = (LinearLayout)this.findViewById(R.id.passageViewLayout);
		// Clears the background drawable before asking for garbage collection, so the view no
		// longer holds the background image.
		linear.setBackgroundResource(0);
		
		System.gc();
	}
}
