/*
 * Checks DataContent and MyDBClass directly against the bundled database, with no screens started.
 * The answer helper is also used by AppTest to fill in a whole test.
 */
package com.talmetia.englishgrammar;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the jobs rest on: scoring, the instruction flag, the report and the database. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Answers question q at the slot that shows its right choice, or at another one. */
	static void answer(DataContent data, int q, boolean right) {
		data.setSelectItem(q);
		List<Integer> shown = Arrays.asList(data.getRandomChoice());
		// Column 10 is the right choice numbered from 1; for example "3" means choice index 2,
		// found at slot 0 when the shown order is [2, 0, 3, 1].
		int slot = shown.indexOf(Integer.parseInt(data.getQuestion()[10]) - 1);
		// The wrong slot is the next one, wrapping from the last slot to 0; since the indices
		// differ, it never shows the right choice.
		data.setSelectChoice(right ? slot : (slot + 1) % shown.size());
	}

	@Test
	public void scoringReadsTheChoiceShownInTheTappedSlot() {
		DataContent data = new DataContent(context, 0);
		Integer[] shown = data.getRandomChoice();
		Integer[] sorted = shown.clone();
		Arrays.sort(sorted);
		// The first question of the first level fills exactly four choices.
		assertArrayEquals(new Integer[] {0, 1, 2, 3}, sorted);
		data.setSelectItem(1);
		data.setSelectItem(0);
		// The order is fixed when the test is built, so the same array comes back after moving
		// away and back.
		assertSame(shown, data.getRandomChoice());

		answer(data, 0, true);
		answer(data, 1, true);
		String[] res = data.checkAnswer();
		// Two right out of three already passes.
		assertEquals("p", res[0]);
		assertEquals("2 / 3", res[1]);

		// Answers can change and checkAnswer can run again.
		answer(data, 1, false);
		res = data.checkAnswer();
		assertSame("f", res[0]);
		assertEquals("1 / 3", res[1]);
	}

	@Test
	public void instructionShowsOncePerSection() {
		DataContent data = new DataContent(context, 0);
		assertTrue(data.getInstuctionNeedToShow());
		data.setInstructionShown();
		assertFalse(data.getInstuctionNeedToShow());
		data.setSelectItem(1);
		// Items 0 and 1 share a section, so its instruction is not due again.
		assertFalse(data.getInstuctionNeedToShow());
		data.setSelectItem(2);
		assertTrue(data.getInstuctionNeedToShow());
		assertEquals("Part 2: Pictures", data.getInstruction()[0]);
	}

	@Test
	public void reportKeepsTheLastTestOfEachLevelUntilCleared() {
		DataContent data = new DataContent(context, 0);
		for (int q = 0; q < 3; q++) {
			answer(data, q, true);
		}
		data.checkAnswer();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String[][] report = DataContent.getReportScore(context);
		// Every level has a row, tested or not.
		assertEquals(4, report.length);
		assertArrayEquals(new String[] {"1", "Level 1", today, "3", "1"}, report[0]);
		// A level never tested keeps the placeholder date.
		assertEquals("0000-00-00", report[1][2]);

		DataContent.clearScore(context);
		// After clearing, the score is 0 and no longer passes.
		assertArrayEquals(new String[] {"1", "Level 1", "0000-00-00", "0", "0"}, DataContent.getReportScore(context)[0]);
	}

	@Test
	public void databaseIsCopiedOnlyWhenNoneIsThere() {
		ContentValues values = new ContentValues();
		values.put("score_date", "2020-01-02");
		// updateData returns the number of rows changed.
		assertEquals(1, new MyDBClass(context).updateData(MyDBClass.TABLE_SCORE, values, "exam_structure_id=?", new String[] {"1"}));
		MyDBClass db = new MyDBClass(context);
		// A second helper keeps the changed database instead of copying it again.
		assertTrue(db.checkExist());
		assertEquals("2020-01-02", db.selectData(MyDBClass.TABLE_SCORE, new String[] {"score_date"}, "exam_structure_id=?", new String[] {"1"}, null, null, null, null)[0][0]);

		assertEquals(0, db.selectData(MyDBClass.TABLE_SCORE, null, "exam_structure_id=?", new String[] {"99"}, null, null, null, null).length);
		// A query on a missing table gives null, while no matching rows give an empty array.
		assertNull(db.selectData("no_such_table", null, null, null, null, null, null, null));
	}
}
