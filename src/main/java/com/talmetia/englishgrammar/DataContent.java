package com.talmetia.englishgrammar;

import android.content.ContentValues;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The test of one level under way: its questions, the shuffled choices, the answers given and
 * the scoring. Levels count from 0; the database numbers them from 1.
 */
public class DataContent {
	/**
	 * This column order fixes the indices used below: [1] section, [4] to [9] choices 1 to 6, [10]
	 * right choice numbered from 1.
	 */
	private static final String[] QUESTION_COLUMNS = new String[] {"q_type", "exam_structure_id", "question", "choice_type",
		"choice1", "choice2", "choice3", "choice4", "choice5", "choice6", "answer", "passage"};
	
	private Context context;
	private int level;
	private int passScore;
	private int currentItem = 0;
	private String[][] questions;
	private Integer[][] randomChoice;
	private int[] answers;
	private HashSet<String> instructionShown = new HashSet<String>();
	
	public DataContent(Context _context, int _level){
		this.context = _context.getApplicationContext();
		this.level = _level;
		// Level 0 reads level_id 1.
		String[] levelArgs = new String[] {Integer.toString(_level + 1)};
		
		MyDBClass db = new MyDBClass(this.context);
		// Questions are ordered by question_id, so the item index follows the database order.
		this.questions = db.selectData(MyDBClass.TABLE_QUESTION + " JOIN " + MyDBClass.TABLE_EXAM + " USING (exam_structure_id)",
				QUESTION_COLUMNS, "level_id=?", levelArgs, null, null, "question_id", null);
		// The level must have a row in the level table, or [0][0] throws.
		this.passScore = Integer.parseInt(db.selectData(MyDBClass.TABLE_LEVEL, new String[] {"pass_score"}, "level_id=?", levelArgs, null, null, null, null)[0][0]);
		
		// Each question shows only its filled choices, in an order fixed for the whole test.
		this.randomChoice = new Integer[questions.length][];
		this.answers = new int[questions.length];
		// -1 marks a question with no answer, and checkAnswer counts it wrong.
		Arrays.fill(this.answers, -1);
		for (int i = 0; i < questions.length; i++){
			ArrayList<Integer> choices = new ArrayList<Integer>();
			for (int c = 0; c < 6; c++){
				// Null and empty choices get no slot, so a question with four filled choices shows
				// four buttons.
				if (questions[i][4 + c] != null && !questions[i][4 + c].equals("")){
					choices.add(c);
				}
			}
			// The choices are shuffled once here and not on each show. That way a saved slot keeps
			// pointing at the same choice when the user comes back to the question.
			Collections.shuffle(choices);
			this.randomChoice[i] = choices.toArray(new Integer[0]);
		}
	}
	
	public int getLevel(){
		return this.level;
	}
	
	public int getQuestionCount(){
		return this.questions.length;
	}
	
	public int getCurrentItem(){
		return this.currentItem;
	}
	
	public void setSelectItem(int item){
		// There is no range check; item must lie in 0 to getQuestionCount() - 1.
		this.currentItem = item;
	}
	
	public String[] getQuestion(){
		return this.questions[this.currentItem];
	}
	
	public Integer[] getRandomChoice(){
		return this.randomChoice[this.currentItem];
	}
	
	/** The slot is the position of the tapped button, an index into getRandomChoice. */
	public void setSelectChoice(int slot){
		this.answers[this.currentItem] = slot;
	}
	
	public int getCurrentItemAnswer(){
		return this.answers[this.currentItem];
	}
	
	public boolean getInstuctionNeedToShow(){
		// Keyed by exam_structure_id, so the instruction shows once a section, not once a
		// question.
		return !this.instructionShown.contains(getQuestion()[1]);
	}
	
	public void setInstructionShown(){
		this.instructionShown.add(getQuestion()[1]);
	}
	
	/** [0] heading, [1] second line, [2] level, [3] passage image asset path. */
	public String[] getInstruction(){
		MyDBClass db = new MyDBClass(this.context);
		return db.selectData(MyDBClass.TABLE_EXAM, new String[] {"instruction1", "instruction2", "level_id", "passage"},
				"exam_structure_id=?", new String[] {getQuestion()[1]}, null, null, null, null)[0];
	}
	
	/**
	 * Scores the test, saves each section's score with today's date and returns {"f" or "p",
	 * the score text}.
	 */
	public String[] checkAnswer(){
		int score = 0;
		Map<String, Integer> sectionScore = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < questions.length; i++){
			// With shown choices [2, 0, 3, 1], slot 0 holds choice 2, which is right when the
			// answer column is "3".
			boolean right = answers[i] > -1 && randomChoice[i][answers[i]] + 1 == Integer.parseInt(questions[i][10]);
			Integer got = sectionScore.get(questions[i][1]);
			// Sections with no right answer still get 0, so the score saved for them last time is
			// replaced.
			sectionScore.put(questions[i][1], (got == null ? 0 : got) + (right ? 1 : 0));
			score += right ? 1 : 0;
		}
		
		// yyyy-MM-dd in Locale.US makes dates order as text, which MAX(score_date) in the report
		// relies on. "0000-00-00" sorts before any real date.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		MyDBClass db = new MyDBClass(this.context);
		for (Map.Entry<String, Integer> section : sectionScore.entrySet()){
			ContentValues values = new ContentValues();
			values.put("got_score", section.getValue());
			values.put("score_date", today);
			// Only existing rows are updated; a section without a tbl_score row saves nothing.
			db.updateData(MyDBClass.TABLE_SCORE, values, "exam_structure_id=?", new String[] {section.getKey()});
		}
		
		// A score equal to pass_score passes.
		return new String[] {score >= passScore ? "p" : "f", score + " / " + questions.length};
	}
	
	/**
	 * One row a level: [0] No, [1] level, [2] date of its last test (0000-00-00 when none),
	 * [3] score, [4] "1" when that score passes.
	 */
	public static String[][] getReportScore(Context context){
		// SUM adds the sections of a level. The comparison gives 1 or 0, returned as text.
		return new MyDBClass(context).rawQuery("SELECT l.level_id, l.level_name, MAX(s.score_date), SUM(s.got_score),"
				+ " SUM(s.got_score) >= l.pass_score FROM tbl_score s JOIN ref_exam_structure e USING (exam_structure_id)"
				+ " JOIN ref_level_structure l USING (level_id) GROUP BY l.level_id ORDER BY l.level_id");
	}
	
	public static void clearScore(Context context){
		ContentValues values = new ContentValues();
		values.put("got_score", 0);
		values.put("score_date", "0000-00-00");
		// A null where clause resets every row.
		new MyDBClass(context).updateData(MyDBClass.TABLE_SCORE, values, null, null);
	}
}
