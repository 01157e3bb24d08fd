/*
 * Shows one of two score screens, picked in onCreate by the SCORE_VIEW_MODE intent extra: "s"
 * gives a history list of saved scores, and any other value gives the result of the test just
 * taken. Both screens style their views through the shared MainActivity.constData. The result
 * screen reads the current test from MainActivity.dataCon, copied into dataCon. Its single button
 * either reloads a level through loadLevel, which swaps in a new DataContent and hands over to
 * LevelMain, or closes the activity. The report screen builds its list from
 * DataContent.getReportScore, and clearScore rebuilds that list after wiping the stored scores.
 */
package com.talmetia.englishgrammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreView extends Activity {
	/**
	 * Intent extra key read by onCreate; only the exact value "s" opens the report screen, and
	 * every other value opens the result screen.
	 */
	public final static String SCORE_VIEW_MODE = "com.talmetia.englishgrammar.score_view_mode";
	private DataContent dataCon;
	/**
	 * Indexed by the level to go to next, counted from 0, so index 0 is never read; a pass on
	 * level 0 shows index 1, nextto2_button, and level 3, the last, has no next level.
	 */
	private static final int[] nextLevelButton = new int[] {0,R.drawable.nextto2_button,
		R.drawable.nextto3_button,R.drawable.nextto4_button};
	
	/**
	 * The title feature is requested before either setContentView call, because Android accepts
	 * window features only before content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dataCon = MainActivity.dataCon;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		Intent intent = getIntent();
		if (intent.getStringExtra(SCORE_VIEW_MODE).equals("s")) {
			setContentView(R.layout.report_score_view);
			
			LinearLayout lilayout = (LinearLayout) findViewById(R.id.scoreReportViewLayout);
			MainActivity.constData.initializeBackground(getResources(),R.drawable.bg_score,null,lilayout);
			//code ข้างบน --> ตั้งค่าพื้นหลัง
			
			this.showReportScore();
			//code ข้างบน --> หน้าต่างแสดงรายงานคะแนน
			
			ImageButton imgbtn = (ImageButton) findViewById(R.id.menuButton);
			MainActivity.constData.resizeImageButton(imgbtn, 147, 70);
			//code ข้างบน --> ปุ่มกดเพื่อออกไปหน้าหลัก
			
			ImageButton bt = (ImageButton) findViewById(R.id.clearScore);
			MainActivity.constData.resizeImageButton(bt, 193, 70);
			//code ข้างบน --> ปุ่มกดเพื่อลบคะแนน
			
		}else {
			setContentView(R.layout.activity_score_view);
			
			this.showResultScore();
			//code ข้างบน --> หน้าต่างสรุปคะแนน
		}
	}

	/**
	 * Returning true makes the inflated score_view menu appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.score_view, menu);
		return true;
	}
	
	/**
	 * Gets its result from dataCon.checkAnswer(), using element 0 to choose between the fail and
	 * pass layouts and element 1 as the score text. The one button is reconfigured per case: try
	 * again, next level, or menu.
	 */
	private void showResultScore () {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.scoreViewLayout);
		TextView tv = (TextView) findViewById(R.id.activityScoreLayoutScoreText);
		ImageButton imgbtn = (ImageButton) findViewById(R.id.activityScoreLayoutScoreButton);
		String[] res = dataCon.checkAnswer();
		//code ข้างบน --> ดึงผลลัพธ์การทดสอบ
		
		if (res[0] == "f") {
			// Fail case: the button retries the current level rather than advancing.
			MainActivity.constData.initializeBackground(getResources(),R.drawable.bg_result_fail,relativeLayout,null);
			//code ข้างบน --> ตั้งค่าพื้นหลัง
			
			tv.setText(res[1]);
			tv.setTypeface(MainActivity.constData.getRegularTypeface(),Typeface.BOLD);
			//code ข้างบน --> ตั้งค่าคะแนน
			
			imgbtn.setImageResource(R.drawable.tryagain_button);
			imgbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The level is read when the button is clicked, from the DataContent this
					// activity captured in onCreate.
					loadLevel(dataCon.getLevel());
					//code ข้างบน --> เรียกการทำงาน Method loadLevel(จำนวนด่าน)
				}
			});
			MainActivity.constData.resizeImageButton(imgbtn, 193, 70);
			//code ข้างบน --> ตั้งค่ากดทำใหม่อีกครั้ง
		}else {
			MainActivity.constData.initializeBackground(getResources(),R.drawable.bg_result_pass,relativeLayout,null);
			//code ข้างบน --> ตั้งค่าพื้นหลัง
			
			tv.setText(res[1]);
			tv.setTypeface(MainActivity.constData.getRegularTypeface(),Typeface.BOLD);
			//code ข้างบน --> ตั้งค่าข้อความคะแนน
			
			if (dataCon.getLevel() < 3) {
				// The index is the level being moved to: a pass on level 1 shows
				// nextLevelButton[2], nextto3_button, and the click loads level 2. The < 3 guard
				// keeps the index at 3 or below, within the four-entry array.
				imgbtn.setImageResource(nextLevelButton[dataCon.getLevel()+1]);
				imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadLevel(dataCon.getLevel()+1);
						//code ข้างบน --> เรียกการทำงาน Method loadLevel(จำนวนด่าน)
					}
				});
				MainActivity.constData.resizeImageButton(imgbtn, 273, 74);
				//code ข้างบน --> ตั้งค่าไปด่านถัดไป
			}else {
				// On level 3 or higher there is no next level, so the button only closes this
				// screen.
				imgbtn.setImageResource(R.drawable.menu_button);
				imgbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				    	gotToMenu(v);
						//code ข้างบน --> เรียกการทำงาน Method ออกจากหน้าหลัก
					}
				});
				MainActivity.constData.resizeImageButton(imgbtn, 147, 70);
				//code ข้างบน --> ตั้งค่าปุ่มออกไปหน้าหลัก
			}
		}
	}
	
	/**
	 * The shared static MainActivity.dataCon is replaced with a fresh DataContent for nextLevel,
	 * built with this activity as context, before LevelMain starts. Finishing afterwards removes
	 * this score screen from the back stack.
	 */
	public void loadLevel (int nextLevel) {
		MainActivity.dataCon = null;
		MainActivity.dataCon = new DataContent(ScoreView.this, nextLevel);
		//code ข้างบน ---> สร้างข้อมูลสำหรับข้อที่ต้องการ
		
		Intent intent = new Intent(ScoreView.this,LevelMain.class);
		startActivity(intent);
		//code ข้างบน --> เรียกหน้าต่างของข้อสอบ
		
		finish();
		//code ข้างบน --> ปิดหน้าต่างสรุปคะแนน
	}
	
	/**
	 * Each row from getReportScore is read as column 0 number, 1 level, 2 date in YYYY-MM-DD form,
	 * and 3 score. The date is reordered by splitting on "-", so YYYY-MM-DD becomes DD/MM/YYYY.
	 */
	public void showReportScore() {
		String[][] res = DataContent.getReportScore(this);
		//code ข้างบน --> ดึงรายงานคะแนน
		ArrayList<HashMap<String, String>> MyArrList = new ArrayList<HashMap<String, String>>();
		for (int i = 0;i < res.length;i++) {
			// Rows whose date is "0000-00-00" are left out of the list.
			if (!res[i][2].equals("0000-00-00")){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("No", res[i][0]);
				String[] separated = res[i][2].split("-");
				map.put("Date", separated[2]+"/"+separated[1]+"/"+separated[0]);
				map.put("Level", res[i][1]);
				map.put("Score", res[i][3]);
				// code ข้างบน --> เก็บข้อมูล
				
				MyArrList.add(map);
				// code ข้างบน --> เพิ่มข้อมูล
			}
		}
		
		ListView lv = (ListView) findViewById(R.id.scoreReportList);
		// The from/to mapping is given, but getView is overridden to bind each of the four columns
		// by hand so every cell can also get the regular typeface.
		ListAdapter adapter = new SimpleAdapter(this, MyArrList, R.layout.report_column_score_view, 
		  new String[] {"No", "Date", "Level","Score"}, 
		  new int[] {R.id.ColNo, R.id.ColDate, R.id.ColLevel,R.id.ColScore}){
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				View v = convertView;
				// A new row is inflated only when the list offers no recycled view; otherwise
				// convertView is reused and its texts overwritten.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.report_column_score_view, null);
				}
				TextView tv = (TextView) v.findViewById(R.id.ColNo);
				tv.setText(MyArrList.get(pos).get("No"));
				tv.setTypeface(MainActivity.constData.getRegularTypeface());
				tv = (TextView) v.findViewById(R.id.ColDate);
				tv.setText(MyArrList.get(pos).get("Date"));
				tv.setTypeface(MainActivity.constData.getRegularTypeface());
				tv = (TextView) v.findViewById(R.id.ColLevel);
				tv.setText(MyArrList.get(pos).get("Level"));
				tv.setTypeface(MainActivity.constData.getRegularTypeface());
				tv = (TextView) v.findViewById(R.id.ColScore);
				tv.setText(MyArrList.get(pos).get("Score"));
				tv.setTypeface(MainActivity.constData.getRegularTypeface());
				return v;
			}
		};
		lv.setAdapter(adapter);
		
		// The header cells sit outside the adapter, so their typeface is set separately.
		TextView tv = (TextView) findViewById(R.id.HeaderColNo);
		tv.setTypeface(MainActivity.constData.getRegularTypeface());
		tv = (TextView) findViewById(R.id.HeaderColDate);
		tv.setTypeface(MainActivity.constData.getRegularTypeface());
		tv = (TextView) findViewById(R.id.HeaderColLevel);
		tv.setTypeface(MainActivity.constData.getRegularTypeface());
		tv = (TextView) findViewById(R.id.HeaderColScore);
		tv.setTypeface(MainActivity.constData.getRegularTypeface());
	}
	
	/**
	 * After the stored scores are cleared, showReportScore runs again and gives the list a new
	 * adapter built from the remaining rows. The View argument is not used.
	 */
	public void clearScore (View v) {
		DataContent.clearScore(this);
		//code ข้างบน --> ลบคะแนน
		this.showReportScore();
		//code ข้างบน --> ตั้งค่าหน้ารายงานคะแนน
	}
	
	/**
	 * Only finishes this activity, which returns to whichever activity is below it in the task;
	 * the View argument is not used.
	 */
	public void gotToMenu (View v) {
		finish();
		//code ข้างบน --> ออกจากทสอบ
	}
}
