/*
 * An Android test screen that shows one question at a time from the shared DataContent in
 * MainActivity.dataCon, with a row of numbered item buttons, up to six choice buttons and a submit
 * button. onCreate builds the screen, creates the item buttons and calls getQuestion, which draws
 * the current question or first opens the instruction or passage screen and returns;
 * onActivityResult then calls getQuestion again. A tapped choice is stored and highlighted, and
 * one second later setChoice moves to the next item through setItem or submits the test. Any
 * pending advance is kept in mHandler, which is cleared when the user leaves.
 */
package com.talmetia.englishgrammar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;

/**
 * The question row res is read by fixed index: 0 is the question type, 2 the question text or
 * asset path, 3 the choice type, 4 onward the choice values and 11 the passage.
 */
public class QuestionItem extends Activity {
	public static final String Q_TYPE_TEXT 	= "text";
	public static final String Q_TYPE_URL 	= "url";
	public static final String Q_TYPE_URL_M = "url_m";
	/**
	 * Button ids in screen order; the six-choice picture layout uses all six, while the general
	 * layout uses only the first four.
	 */
	public static final Integer choiceButtonId [] = new Integer [] { R.id.choiceButton1, 
			R.id.choiceButton2,
			R.id.choiceButton3,
			R.id.choiceButton4,
			R.id.choiceButton5,
			R.id.choiceButton6
	};
	
	
	private DataContent dataCon;
	private Handler mHandler = new Handler();
	/**
	 * View ids of the generated item buttons, indexed by question number, so a clicked id can be
	 * mapped back to its item.
	 */
	private Integer itemSelect []; 
	/**
	 * How many choice buttons the current layout uses: 6 for the picture layout, 4 otherwise.
	 */
	private int maximumChoice = 4;
	/**
	 * A static counter, so ids given to generated buttons keep rising across instances of this
	 * activity.
	 */
	private static int nextViewId = 74565;
	/**
	 * Set to false once the passage has been opened automatically, so that a later getQuestion
	 * shows the passage button instead of reopening the passage.
	 */
	private boolean needPassage = true;
	
	/**
	 * Size passed to resizeButton for each choice button in the six-choice picture layout.
	 */
	private final int ChoicePicture_W =  240;
	private final int ChoicePicture_H =  138;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.activity_question_item);
		
		// The shared test state must already exist in MainActivity before this activity starts.
		this.dataCon = MainActivity.dataCon;	
		
		//Initilize Gui
		LinearLayout lilayout = (LinearLayout) this.findViewById(R.id.questionItemLayout);
		// The background depends on the current level through MainActivity.bgQuestionID.
		MainActivity.constData.initializeBackground(getResources(), MainActivity.bgQuestionID[dataCon.getLevel()], null, lilayout);
		
		initalizeScreenSize();
		
		// Must run before getQuestion, which reads itemSelect to animate the current item button.
		initilizeItemSelector();
		
		getQuestion();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.question_item, menu);
		return true;
	}
	
	private void initalizeScreenSize(){
		// When MainActivity.ScreenSize is below 3 the home and passage buttons get fixed sizes;
		// otherwise the layout's own sizes stand.
		if (MainActivity.ScreenSize < 3){
			ImageButton imgbtn = (ImageButton) this.findViewById(R.id.homeButton);
			MainActivity.constData.resizeImageButton(imgbtn, 95.0F, 116.0F);
			
			imgbtn = (ImageButton) this.findViewById(R.id.imageButtonOpenPassage);
			MainActivity.constData.resizeImageButton(imgbtn, 220.0F, 70.0F);
		}
	}
	
	/**
	 * Sizes and styles the choice buttons of a freshly inflated sub view and sets maximumChoice to
	 * match it: six 240 by 138 buttons with 65 dp left padding for the picture layout, or four 476
	 * by 93 buttons with 80 dp left padding otherwise.
	 */
	private void resizeChoiceButton(int itemNewViewSelector){
		int w = 0, h = 0, pl = 0;
		if (itemNewViewSelector == R.id.viewSwitcherQustionPicture){
			w = ChoicePicture_W;
			h = ChoicePicture_H;
			pl = 65;
			maximumChoice = 6;
		}else{
			w = 476;
			h = 93;
			pl = 80;
			maximumChoice = 4;
		}
		
		for (int i = 0; i < maximumChoice; i++){
			Button bt = (Button) this.findViewById(choiceButtonId[i]);
			MainActivity.constData.resizeButton(bt, w, h, 20, 0, 20, 0);
			// The left padding is converted from dp, while the 4 px bottom padding is not.
			bt.setPadding(MainActivity.constData.convertDpToPixelWidth(pl), 0, 0, 4);
			bt.setTypeface(MainActivity.constData.getRegularTypeface());
		}
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 5, onBackPressed is not called by the framework, so the back key is
		// routed to it by hand and consumed, so that the default handling does not finish the
		// activity. The first press is the only one handled, and repeat events are ignored.
		if (Build.VERSION.SDK_INT < 5)
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				this.onBackPressed();
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle("Confirmation")
	    .setMessage("Are you sure to exit test and return to menu?")
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	mHandler.removeCallbacksAndMessages(null);
	        	QuestionItem.this.finish();
	        }
	    })
	    .setNegativeButton("No", null)
	    .show();
	}
	
	@SuppressWarnings({ "deprecation" })
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
	public void initilizeItemSelector(){
		// Builds one numbered button per question, labelled 1 to qCount, in the inner list, then
		// appends a submit button to the outer list, so with 10 questions 11 ids are taken from
		// nextViewId.
		int qCount = dataCon.getQuestionCount();
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.questionItemListLayoutInner);
		Button bt;
		itemSelect = new Integer[qCount];
		//Create dynamic layout
		int bw = 38;
		int bh = 38;
		int sw = 126;
		int sh = 56;
		
		for (int i = 0; i < qCount; i++){
			bt = new Button(QuestionItem.this, null);
			bt.setText(Integer.toString(i + 1));
			bt.setTextAppearance(this, R.style.itemListMenu);
			bt.setId(nextViewId++);
			bt.setTypeface(MainActivity.constData.getRegularTypeface());
			itemSelect[i] = bt.getId();
			MainActivity.constData.resizeButton(bt, bw, bh, 0);
			
			bt.setBackgroundResource(R.drawable.proposition_index);
			
			bt.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					setItem(v.getId());
				}
			});
			bt.setPadding(0, 0, 0, 0);
			// This listener replaces the one set just above, since a view holds only one click
			// listener.
			bt.setOnClickListener(new Button.OnClickListener() {
				
				public void onClick(View v) {
					setItem(v.getId());
				}
			});
			
			linearLayout.addView(bt);
		}

		//Create submit button
		linearLayout = (LinearLayout)findViewById(R.id.questionItemListLayout);
		ImageButton imgbt = new ImageButton(this, null);
		imgbt.setBackgroundResource(R.drawable.submit_button);
		imgbt.setId(nextViewId++);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		imgbt.setLayoutParams(params);
		imgbt.setPadding(15, 0, 0, 0);
		MainActivity.constData.resizeImageButton(imgbt, sw, sh);
		imgbt.setScaleType(ScaleType.FIT_XY);
		imgbt.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				submitAnswer();
			}
		});
		linearLayout.addView(imgbt);
	}
	
	/**
	 * Shows the current question; when the instruction or passage screen is started first, it
	 * returns early and is called again from onActivityResult.
	 */
	public void getQuestion(){
		boolean needToShow = dataCon.getInstuctionNeedToShow();
		// The instruction flag is cleared before LevelMain starts, so the call made on return goes
		// on to show the question.
		if (needToShow){
			dataCon.setInstructionShown();
			Intent i = new Intent(QuestionItem.this, LevelMain.class);
			i.putExtra("com.talmetia.englishgrammar.level_mode", 1);
			this.startActivityForResult(i, 0);
			
			return;
		}
		
        String [] res = dataCon.getQuestion();
        Integer [] randomChoice = dataCon.getRandomChoice();
        
        if (res != null){
        	// A passage is present unless field 11 is null, empty or the text NULL; without one
        	// the passage button is hidden.
        	if (res[11] == null || res[11].equals("") || res[11].equals("NULL")){
        		((ImageButton) this.findViewById(R.id.imageButtonOpenPassage)).setVisibility(View.GONE);
        	} else {
        		// The first question that has a passage opens it automatically once per activity;
        		// later questions only show the button.
        		if (needPassage){
        			this.needPassage = false;
        			this.openPassage(null);
        			
        			return;
        		}
        		
        		((ImageButton) this.findViewById(R.id.imageButtonOpenPassage)).setVisibility(View.VISIBLE);
        	}
        	
        	int itemNewViewSelector;
        	//Toggle between question views
        	if (res[0].equals(Q_TYPE_URL_M)){
        		this.maximumChoice = 6;
        		itemNewViewSelector = R.id.viewSwitcherQustionPicture;
        	} else {
        		itemNewViewSelector = R.id.viewSwitcherQustionGeneral;
        		this.maximumChoice = 4;
        	}
        	
        	
        	RelativeLayout containerView = (RelativeLayout)findViewById(R.id.viewSwitcherQustion);
        	LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        	
        	// The sub view is inflated only when the container is empty or its child's id differs
        	// from the selector id, so moving between questions of one type reuses the existing
        	// buttons.
        	if (containerView.getChildCount() == 0){
        		if (itemNewViewSelector == R.id.viewSwitcherQustionPicture){
        			containerView.addView( layoutInflater.inflate(R.layout.question_sub_view_6choices, containerView,false));
        		}else {
        			containerView.addView( layoutInflater.inflate(R.layout.question_sub_view_general, containerView,false));
        		}
        		
        		resizeChoiceButton(itemNewViewSelector);
        		
        	} else {
        		LinearLayout linearChild = (LinearLayout)containerView.getChildAt(0);
        		
        		if ((linearChild != null) && (linearChild.getId() != itemNewViewSelector)){
        			containerView.removeAllViews();
        			
        			if (itemNewViewSelector == R.id.viewSwitcherQustionPicture){
            			containerView.addView( layoutInflater.inflate(R.layout.question_sub_view_6choices, containerView,false));
            		}else {
            			containerView.addView( layoutInflater.inflate(R.layout.question_sub_view_general, containerView,false));
            		}
        			
        			resizeChoiceButton(itemNewViewSelector);
        		}
        	}
        	
        	//Begin display question
        	TextView tv = (TextView)findViewById(R.id.questionText);
    		ImageView im = (ImageView)findViewById(R.id.questionImage);
    		
    		// Text questions show res[2] as text, while url and url_m questions load res[2] as an
    		// image from assets; any other type is only logged.
    		if (res[0].equals(Q_TYPE_TEXT)){
        		im.setImageDrawable(null);
        		im.setVisibility(View.GONE);
        		tv.setVisibility(View.VISIBLE);
        		tv.setText(res[2]);
        		tv.setTypeface(MainActivity.constData.getRegularTypeface(), Typeface.BOLD);	
        	} else if (res[0].equals(Q_TYPE_URL) ||  res[0].equals(Q_TYPE_URL_M)){
    			this.loadDataFromAsset(im, res[2]);
        		im.setVisibility(View.VISIBLE);
        		tv.setText("");
        		tv.setVisibility(View.GONE);
        	} else {
        		Log.e("Question", "question type error");
        	}
    		
    		int size_w = 0;
    		int size_h = 0; 
    		int size_padding_l = 0;
    		int size_padding_r = 0;
    		int size_padding_b = 0;
    		int size_padding_t = 0;
    		Button bt;
    		
    		// For image choices the first button's layout size and dp paddings define the picture
    		// area: with width W the image is scaled to W minus 65 dp wide, and to the height
    		// minus 165 dp high.
    		if (res[3].equals(Q_TYPE_URL)){
    			bt = (Button)findViewById(choiceButtonId[0]);
    			bt.measure(0, 0);
    			size_w = bt.getLayoutParams().width;
    			size_h = bt.getLayoutParams().height;
    			size_padding_l = MainActivity.constData.convertDpToPixelWidth(5.0F);
    			size_padding_r = MainActivity.constData.convertDpToPixelWidth(60.0F);
    			size_padding_b = MainActivity.constData.convertDpToPixelWidth(75.0F);
    			size_padding_t = MainActivity.constData.convertDpToPixelWidth(90.0F);
    		}
    		
    		//Display choices
        	for (int i = 0; i < maximumChoice; i++){
        		bt = (Button)this.findViewById(choiceButtonId[i]);
        		
        		// randomChoice maps button positions to choice numbers, so with randomChoice {2,
        		// 0, 3, 1} button 0 shows res[6]; a button is hidden when the order runs out or
        		// its choice is null or empty.
        		if ((i >= randomChoice.length )|| (res[4 + randomChoice[i] ] == null) || (res[4 + randomChoice[i] ].equals(""))) {
        			bt.setVisibility(View.GONE);
        			continue;
        		}
        		
        		if (res[3].equals(Q_TYPE_URL)){
        			bt.setText("");
        			
        			Drawable d = loadDrawableFromAsset(res[4 + randomChoice[i]]);
        			// The scaled image is placed inside the paddings and drawn above the button
        			// text area, which is cleared.
        			d =  MainActivity.constData.getResizedDrawable(getResources(), d, (size_w - (size_padding_l + size_padding_r)), (size_h - (size_padding_t + size_padding_b)), true);
        			d.setBounds(size_padding_l, size_padding_t, size_w - size_padding_r, size_h - size_padding_b);
        			
        			bt.setCompoundDrawables(null, d, null, null);
        		} else {
        			bt.setCompoundDrawables(null, null, null, null);
        			bt.setText(res[4 + randomChoice[i]]);		
        			bt.setTypeface(MainActivity.constData.getRegularTypeface(), Typeface.BOLD);	
        		}
        		
        		bt.setVisibility(View.VISIBLE);
        	}
        	
        	MyRelativeView rel_q = (MyRelativeView)this.findViewById(R.id.questionChoiceLayout);
        	// The highlight from the previous question is removed before the stored answer, if
        	// any, is drawn again.
        	rel_q.removeSelector();
        	rel_q.postInvalidate();

        	//Highlight previous answer
        	int cur_ans = dataCon.getCurrentItemAnswer();
        	if (cur_ans > -1){
        		bt = (Button)this.findViewById(choiceButtonId[cur_ans]);
        		this.hightlightView(bt);
        	}
        	
        	// The current item's button gets an animated background that runs until setItem
        	// replaces it.
        	Button item_bt = (Button)this.findViewById(itemSelect[dataCon.getCurrentItem()]);
        	item_bt.setBackgroundResource(R.drawable.item_button_anima);
        	  
        	AnimationDrawable AniFrame = (AnimationDrawable) item_bt.getBackground();
        		
        	AniFrame.start();
        	
        }else{
        	Log.e("GET DATA", "can not get question data");
        }
	}
	
	public void setChoice(View v){
    	// The choice is stored as the tapped button's position in choiceButtonId, which is -1 if
    	// the id is not in the array.
    	int select = Arrays.asList(choiceButtonId).indexOf(v.getId());
    	dataCon.setSelectChoice(select);
    	
    	Button bt = (Button)this.findViewById(v.getId());
    	hightlightView(bt);
    	
        // After one second the next question is selected, or the test is submitted after the last
        // one. A newer choice replaces the advance still pending. The current item button is first
        // marked as answered, because setItem only restores it to the unanswered look when no
        // answer is stored.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            public void run() {  
            	int selectViewButton = dataCon.getCurrentItem() + 1; 
            	if (selectViewButton < itemSelect.length){
            		int select = itemSelect[selectViewButton];
            		
            		Button bt = (Button)findViewById(itemSelect[dataCon.getCurrentItem()]);
                	bt.setBackgroundResource(R.drawable.proposition_index_focus);
            		
            		setItem(select);
            	}else{
            		submitAnswer();
            	}
            }
       }, 1000L); // 1 second
	}
	
	/**
	 * Draws the selector 5 px outside the button on each side, so a button at left 100, top 40,
	 * width 476 and height 93 gives the rectangle 95, 35, 581, 138.
	 */
	private void hightlightView(Button bt){
		MyRelativeView rel_q = (MyRelativeView)this.findViewById(R.id.questionChoiceLayout);
        rel_q.setSelector( bt.getLeft() - 5, bt.getTop() - 5, bt.getLeft() + bt.getWidth() + 5, bt.getTop() + bt.getHeight() + 5);
    	rel_q.postInvalidate();
	}
	
	/**
	 * Maps a clicked item button id to its question index and does nothing when it is already the
	 * current item.
	 */
	public void setItem( int selectViewButton){
		int select = Arrays.asList(itemSelect).indexOf(selectViewButton);
		if (select != dataCon.getCurrentItem()){
			
			Button bt = (Button)findViewById(itemSelect[dataCon.getCurrentItem()]);
			// The item being left shows the plain look if it is unanswered (-1) and the focus look
			// if it has an answer.
			if (dataCon.getCurrentItemAnswer() == -1){
				bt.setBackgroundResource(R.drawable.proposition_index);
			}else
				bt.setBackgroundResource(R.drawable.proposition_index_focus);
			
			// The new current item must be set before getQuestion, which reads it to load the
			// question.
			dataCon.setSelectItem(select);
			getQuestion();
		}
	}
	
	/**
	 * Opens the score screen in mode p and finishes this activity, so back does not return to the
	 * test.
	 */
	public void submitAnswer(){
		Intent i = new Intent(QuestionItem.this, ScoreView.class);
		i.putExtra("com.talmetia.englishgrammar.score_view_mode", "p");
		this.startActivity(i);
		this.finish();
	}
	
	/**
	 * Asks for the same confirmation as the back key before leaving.
	 */
	public void gotoToMenu(View v){
		this.onBackPressed();
	}
		
	/**
	 * Sets an asset image on the view; on any failure the error is logged and the view keeps its
	 * previous image.
	 */
	public void loadDataFromAsset(ImageView mImage, String path){
		try {
			InputStream ims = getAssets().open(path);
			Drawable d = Drawable.createFromStream(ims, null);
			mImage.setImageDrawable(d);
			ims.close();
		} catch (Exception e) {
			Log.e("loadDataFromAsset", "error exception " + e.getMessage());
		}
	
	}
	
	/**
	 * Returns the asset as a Drawable, or null after logging when it cannot be opened or decoded.
	 */
	public Drawable loadDrawableFromAsset(String path){
		try {
			InputStream ims = getAssets().open(path);
			Drawable d = Drawable.createFromStream(ims, null);
			ims.close();
			
			return d;
		} catch (Exception e) {
			Log.e("loadDataFromAsset", "error exception " + e.getMessage());
		}
		
		return null;		
	}
	
	/**
	 * Opens the passage screen for result, so its return reloads the current question through
	 * onActivityResult.
	 */
	public void openPassage(View v){
		Intent i = new Intent(QuestionItem.this, PassageView.class);
		i.putExtra("com.talmetia.englishgrammar.passage_level_id", 0);
		this.startActivityForResult(i, 0);
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		
		((LinearLayout)this.findViewById(R.id.questionItemLayout)).setBackgroundResource(0);
		
		System.gc();
	}
	
	@Override
	 protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
	    getQuestion();
	}
}
