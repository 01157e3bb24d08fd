package com.talmetia.englishgrammar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * The main menu: the four levels and the score report. It also holds what every screen shares.
 */
public class MainActivity extends Activity {
	/**
	 * These are static so every screen reaches them. dataCon is replaced each time a level opens,
	 * and constData is made in this onCreate, so it exists only once the menu has been created.
	 */
	public static DataContent dataCon;
	public static ConstData constData;
	/** The configuration's screen size: 1 small, 2 normal, 3 large, 4 xlarge. */
	public static int ScreenSize;
	public static final int[] bgQuestionID = new int[] {R.drawable.bg_proposition_l1, R.drawable.bg_proposition_l2,
		R.drawable.bg_proposition_l3, R.drawable.bg_proposition_l4};
	/** Only levels 3 and 4 have passages. */
	public static final int[] bgPassageID = new int[] {0, 0, R.drawable.bg_popup_l3, R.drawable.bg_popup_l4};
	
	private static final int[] levelButtonID = new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
	private static final int[] levelOpenID = new int[] {R.drawable.bt_main_button_l1, R.drawable.bt_main_button_l2,
		R.drawable.bt_main_button_l3, R.drawable.bt_main_button_l4};
	private static final int[] levelLockID = new int[] {R.drawable.bt_main_button_l1, R.drawable.bt_main_button_l2_lock,
		R.drawable.bt_main_button_l3_lock, R.drawable.bt_main_button_l4_lock};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_main);
		
		// The mask leaves only the size class, 1 to 4.
		ScreenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		constData = new ConstData(this);
		constData.initializeBackground(getResources(), R.drawable.background, (RelativeLayout) findViewById(R.id.layoutMainPage), null);
		
		findViewById(R.id.scoreButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, ScoreView.class);
				i.putExtra(ScoreView.SCORE_VIEW_MODE, "s");
				startActivity(i);
			}
		});
	}
	
	/**
	 * The locks are read again each time the menu shows, since a test or a cleared report may
	 * have changed them. A level is open when the level before it has a pass saved.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String[][] report = DataContent.getReportScore(this);
		
		for (int i = 0; i < levelButtonID.length; i++){
			// This final copy is what the listener keeps; i itself cannot be captured.
			final int level = i;
			// Report rows come in level_id order, so row i - 1 is the level before button i. Its
			// [4] is "1" when that level's score passes.
			boolean open = (i == 0) || report[i - 1][4].equals("1");
			ImageButton imgbtn = (ImageButton) findViewById(levelButtonID[i]);
			imgbtn.setImageResource(open ? levelOpenID[i] : levelLockID[i]);
			// The listener is set or cleared on every resume, since a cleared report locks levels
			// again. A locked button has none, so a tap does nothing.
			imgbtn.setOnClickListener(!open ? null : new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new DataContent each time gives a fresh shuffle and no answers from an
					// earlier test.
					dataCon = new DataContent(MainActivity.this, level);
					startActivity(new Intent(MainActivity.this, LevelMain.class));
				}
			});
		}
	}
}
