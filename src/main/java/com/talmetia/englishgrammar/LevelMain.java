/*
 * Shows a level's preview with a start button, or, when the intent asks for it, the heading and
 * second line of the current question's section over the level's question background. Both modes
 * read the level and instruction from the shared MainActivity.dataCon, so the menu or the test
 * must set it before this screen starts.
 */
package com.talmetia.englishgrammar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The entry screen of a level, or with LEVEL_MODE 1 the instruction of the section that the
 * test has come to, which returns RESULT_OK to QuestionItem.
 */
public class LevelMain extends Activity {
	public final static String LEVEL_MODE = "com.talmetia.englishgrammar.level_mode";
	private static final int[] bgPreviewID = new int[] {R.drawable.bg_level1_preview, R.drawable.bg_level2_preview,
		R.drawable.bg_level3_preview, R.drawable.bg_level4_preview};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Screen sizes 1 and 2 get the phone layout.
		setContentView(MainActivity.ScreenSize < 3 ? R.layout.activity_level_main_phone : R.layout.activity_level_main);
		
		int level = MainActivity.dataCon.getLevel();
		RelativeLayout relayout = (RelativeLayout) findViewById(R.id.levelMainLayout);
		// A missing extra reads as 0 and shows the entry screen.
		final boolean instructionMode = getIntent().getIntExtra(LEVEL_MODE, 0) == 1;
		
		if (instructionMode){
			MainActivity.constData.initializeBackground(getResources(), MainActivity.bgQuestionID[level], relayout, null);
			// Reads the section of the question now current in dataCon.
			String[] _instruction = MainActivity.dataCon.getInstruction();
			
			TextView tv = (TextView) findViewById(R.id.textInstruction1);
			tv.setText(_instruction[0]);
			tv.setTypeface(MainActivity.constData.getRegularTypeface(), Typeface.BOLD);
			
			tv = (TextView) findViewById(R.id.textInstruction2);
			tv.setText(_instruction[1]);
			tv.setTypeface(MainActivity.constData.getRegularTypeface());
		} else {
			MainActivity.constData.initializeBackground(getResources(), bgPreviewID[level], relayout, null);
		}
		
		findViewById(R.id.imageButtonStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (instructionMode){
					setResult(RESULT_OK);
				} else {
					// The entry screen starts the test and then closes, so it is not left under
					// the test.
					startActivity(new Intent(LevelMain.this, QuestionItem.class));
				}
				finish();
			}
		});
	}
}
