/*
 * Drives the app under Robolectric, starting each test from a freshly built main menu. next
 * follows the intent a screen started and builds that screen from it. answer plays a screen that
 * QuestionItem started for a result and hands its result code back. The tests share the static
 * MainActivity.dataCon, and their expected texts, counts and locks come from the bundled database.
 */
package com.talmetia.englishgrammar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** One test a job, each run from the main menu through the screens that the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own menu, already created
	 * and resumed.
	 */
	private final ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity menu = start.get();

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Popping the next started intent also checks that the expected screen, and not another,
		// was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String face(Activity a, int id) {
		ImageButton button = a.findViewById(id);
		// The drawable remembers the resource it was made from; its entry name tells which face
		// the button shows.
		return a.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	private static TextView view(Activity a, int id) {
		return a.findViewById(id);
	}

	/** Opens the level from the menu and starts its test. */
	private QuestionItem openTest(int level) {
		// Setting dataCon directly skips the menu's lock check, so any level can be opened.
		MainActivity.dataCon = new DataContent(menu, level);
		// Without the LEVEL_MODE extra this is the level's entry screen.
		LevelMain entry = Robolectric.buildActivity(LevelMain.class).setup().get();
		entry.findViewById(R.id.imageButtonStart).performClick();
		return next(entry, QuestionItem.class);
	}

	/** Answers a screen that QuestionItem started for a result, as that screen's own button does. */
	private static <T extends Activity> T answer(QuestionItem test, Class<T> type, int button) {
		IntentForResult started = shadowOf(test).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, started.intent).setup().get();
		screen.findViewById(button).performClick();
		// Each answered screen must close itself after its button.
		assertTrue(screen.isFinishing());
		// Delivers that screen's result code to QuestionItem as the platform would on return.
		shadowOf(test).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
		return screen;
	}

	private static void answerAll(QuestionItem test, boolean right) {
		for (int q = 0; q < MainActivity.dataCon.getQuestionCount(); q++) {
			// Answers are set through DataContent rather than by tapping choices.
			RulesTest.answer(MainActivity.dataCon, q, right);
		}
		LinearLayout bar = test.findViewById(R.id.questionItemListLayout);
		// The last child of the bar ends the test; callers then expect ScoreView to start.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
	}

	@Test
	public void startShowsLevelOneOpenAndTheOthersLocked() {
		// No pass is saved yet, so every level after the first shows its lock face.
		assertEquals("bt_main_button_l1", face(menu, R.id.imageButton1));
		assertEquals("bt_main_button_l2_lock", face(menu, R.id.imageButton2));
		assertEquals("bt_main_button_l3_lock", face(menu, R.id.imageButton3));
		assertEquals("bt_main_button_l4_lock", face(menu, R.id.imageButton4));
	}

	@Test
	public void openLevelLeadsToItsTestAndALockedOneNowhere() {
		// A locked button has no listener, so the tap starts nothing.
		menu.findViewById(R.id.imageButton2).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());

		menu.findViewById(R.id.imageButton1).performClick();
		LevelMain entry = next(menu, LevelMain.class);
		assertEquals(0, MainActivity.dataCon.getLevel());
		entry.findViewById(R.id.imageButtonStart).performClick();
		assertTrue(entry.isFinishing());
		next(entry, QuestionItem.class);
	}

	@Test
	public void takeTestShowsInstructionThenQuestionsAndChoices() {
		QuestionItem test = openTest(0);
		// The first question's section instruction comes up before the question.
		LevelMain instruction = answer(test, LevelMain.class, R.id.imageButtonStart);
		assertEquals("Part 1: Verb forms", view(instruction, R.id.textInstruction1).getText().toString());
		assertEquals("He ___ football every Sunday.", view(test, R.id.questionText).getText().toString());
		java.util.Set<String> choices = new java.util.HashSet<String>();
		for (int i = 0; i < 4; i++) {
			choices.add(view(test, QuestionItem.choiceButtonId[i]).getText().toString());
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("play", "plays", "playing", "played")), choices);

		// The first tap marks a choice, which the choice layout shows by drawing its rectangle.
		test.findViewById(R.id.choiceButton1).performClick();
		assertTrue((Boolean) ReflectionHelpers.getField(test.findViewById(R.id.questionChoiceLayout), "toDrawRect"));
		test.findViewById(R.id.choiceButton2).performClick();
		// After the second tap the test waits a second of main looper time before expecting the
		// next question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, MainActivity.dataCon.getCurrentItem());
		assertEquals("They ___ at home yesterday.", view(test, R.id.questionText).getText().toString());

		LinearLayout items = test.findViewById(R.id.questionItemListLayoutInner);
		// Item 2 begins a new section, so its instruction is shown before the question.
		items.getChildAt(2).performClick();
		answer(test, LevelMain.class, R.id.imageButtonStart);
		assertEquals(2, MainActivity.dataCon.getCurrentItem());
		// That section's question carries a picture.
		assertEquals(View.VISIBLE, test.findViewById(R.id.questionImage).getVisibility());
		assertNotNull(((android.widget.ImageView) test.findViewById(R.id.questionImage)).getDrawable());

		// Level index 1 fills every choice button.
		test = openTest(1);
		answer(test, LevelMain.class, R.id.imageButtonStart);
		for (int id : QuestionItem.choiceButtonId) {
			assertEquals(View.VISIBLE, test.findViewById(id).getVisibility());
		}
	}

	@Test
	public void passageOpensOnceByItselfAndAgainFromItsButton() {
		// Level index 2 is the first with a passage, which opens by itself after the instruction.
		QuestionItem test = openTest(2);
		answer(test, LevelMain.class, R.id.imageButtonStart);
		PassageView passage = answer(test, PassageView.class, R.id.imageButtonClose);
		assertEquals("Reading 1", view(passage, R.id.textInstruction1).getText().toString());
		assertNotNull(((android.widget.ImageView) passage.findViewById(R.id.passageImage)).getDrawable());
		assertEquals("Tom ___ in a small town.", view(test, R.id.questionText).getText().toString());

		// The passage button opens the same passage again.
		test.findViewById(R.id.imageButtonOpenPassage).performClick();
		answer(test, PassageView.class, R.id.imageButtonClose);
	}

	@Test
	public void leaveTestAsksFirst() {
		QuestionItem test = openTest(0);
		test.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(test.isFinishing());
		test.findViewById(R.id.homeButton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(test.isFinishing());

		test = openTest(1);
		answer(test, LevelMain.class, R.id.imageButtonStart);
		((LinearLayout) test.findViewById(R.id.questionItemListLayoutInner)).getChildAt(1).performClick();
		test.findViewById(R.id.choiceButton1).performClick();
		// Dropping the screens started so far makes the final check see only what starts after
		// leaving.
		shadowOf(test).clearNextStartedActivities();
		test.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A second after leaving, no screen has been started.
		assertNull(shadowOf(test).getNextStartedActivity());
	}

	@Test
	public void resultPassOpensNextLevelAndFailTriesAgain() {
		QuestionItem test = openTest(0);
		answerAll(test, true);
		ScoreView result = next(test, ScoreView.class);
		// All three questions of the first level are right.
		assertEquals("3 / 3", view(result, R.id.activityScoreLayoutScoreText).getText().toString());
		// A pass on the first level offers the next level.
		assertEquals("nextto2_button", face(result, R.id.activityScoreLayoutScoreButton));
		// Pausing and resuming reruns the menu's onResume, which reads the locks again.
		start.pause().resume();
		assertEquals("bt_main_button_l2", face(menu, R.id.imageButton2));

		test = openTest(1);
		answerAll(test, false);
		result = next(test, ScoreView.class);
		// A fail offers to try the level again.
		assertEquals("tryagain_button", face(result, R.id.activityScoreLayoutScoreButton));
		result.findViewById(R.id.activityScoreLayoutScoreButton).performClick();
		next(result, LevelMain.class);
		// Trying again keeps the same level in dataCon.
		assertEquals(1, MainActivity.dataCon.getLevel());

		test = openTest(3);
		answerAll(test, true);
		// The last level has no next one, so a pass offers the menu.
		assertEquals("menu_button", face(next(test, ScoreView.class), R.id.activityScoreLayoutScoreButton));
	}

	@Test
	public void scoreReportListsATestUntilCleared() {
		QuestionItem test = openTest(0);
		answerAll(test, true);
		next(test, ScoreView.class);
		menu.findViewById(R.id.scoreButton).performClick();
		ScoreView report = next(menu, ScoreView.class);
		ListView list = report.findViewById(R.id.scoreReportList);
		// getReportScore returns a row for every level, yet the list shows only the one level
		// tested.
		assertEquals(1, list.getAdapter().getCount());
		Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(0);
		// The report shows the date as day/month/year, while the database stores it year first.
		String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		assertEquals("1 " + today + " Level 1 3", row.get("No") + " " + row.get("Date") + " " + row.get("Level") + " " + row.get("Score"));

		report.findViewById(R.id.clearScore).performClick();
		// After clearing, no level has a test to list.
		assertEquals(0, ((ListView) report.findViewById(R.id.scoreReportList)).getAdapter().getCount());
	}
}
