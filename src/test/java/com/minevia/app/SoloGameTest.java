/*
 * Drives solo play through the real screens on a freshly installed app: each test calls install,
 * starts LevelSelection, and follows the intent chain LevelSelection, GameRun, Proposition,
 * Reponse and sometimes LevelCompleted with next, calling settle where a screen loads its riddle
 * in the background. Stars, XP and leaves are checked both on the screens and in the solo player,
 * which solo reads back from the database on each call. Jokers go through joker and confirm, which
 * read the latest dialog from ShadowDialog, so each click must come before the dialog it inspects.
 */
package com.minevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minevia.app.dialog.BonusBienvenueDialog;
import com.minevia.app.dialog.CantUseJokerLetterAndNameDialog;
import com.minevia.app.dialog.ConfirmationJokerUsedDialog;
import com.minevia.app.dialog.Joker2CluesNotAvailableDialog;
import com.minevia.app.dialog.JokerLetterDialog;
import com.minevia.app.dialog.JokerNameDialog;
import com.minevia.app.dialog.NoRemainingRiddlesDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.database.Database;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Letter;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.Riddle;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Solo play: LevelSelection, GameRun (clues, score, welcome bonus, jokers), Proposition, Reponse,
 * LevelCompleted. Level 1 of the content server is Sprout: 3/6 stars thresholds, 2 XP per star,
 * 1 leaf per clue, 5 first time bonus, 60 XP threshold, 50 leaves bonus.
 */
public class SoloGameTest extends ScreenTestBase {
	/**
	 * Level buttons in level order; play indexes it with level - 1, so only levels 1 to 4 are
	 * valid.
	 */
	private static final int[] LEVELS = { R.id.level1Btn, R.id.level2Btn, R.id.level3Btn, R.id.level4Btn };

	@Test
	public void levelStartsRiddleWithCluesScoreAndWelcomeBonusOnce() throws Exception {
		install();
		// Leaves held before the first game, so the welcome bonus is checked as a difference of
		// 100 rather than as an absolute amount.
		int leaves = solo().getTotalVirtualMoney();
		LevelSelection selection = start(LevelSelection.class, new Intent(LevelSelection.ACTION));
		View level2 = selection.findViewById(R.id.level2Btn);
		assertFalse(level2.isEnabled());
		// Level 2 is locked until the 60 XP threshold of Sprout, which its button shows, and a
		// click on it must start nothing.
		assertEquals(app.getString(R.string.block_level, 60), ((TextView) level2).getText().toString());
		level2.performClick();
		assertNull(shadowOf(selection).getNextStartedActivity());

		GameRun run = play(1);
		assertEquals(clue(0), text(run, R.id.indiceTextView1));
		// The score starts at 10 with one clue shown and drops by one per further clue, as the 9
		// after the right arrow shows.
		assertEquals("10", text(run, R.id.scoreTextView));
		assertTrue(ShadowDialog.getLatestDialog() instanceof BonusBienvenueDialog);
		assertEquals(leaves + 100, solo().getTotalVirtualMoney());

		run.findViewById(R.id.rightArrowBtn).performClick();
		assertEquals("2", text(run, R.id.numberOfClueTextView));
		assertEquals(clue(1), ((TextView) ((ViewFlipper) run.findViewById(R.id.viewFlipper)).getCurrentView()).getText().toString());
		assertEquals("9", text(run, R.id.scoreTextView));
		// Sprout lets the player go back to any clue already seen
		run.findViewById(R.id.leftArrowBtn).performClick();
		assertEquals("1", text(run, R.id.numberOfClueTextView));

		// Second game of the same level: the bonus dialog must not come again and the leaves stay
		// at the first bonus.
		play(1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof BonusBienvenueDialog);
		assertEquals(leaves + 100, solo().getTotalVirtualMoney());
	}

	@Test
	public void rightAnswerWinsStarsXpLeavesAndSavesRiddle() throws Exception {
		install();
		GameRun run = play(1);
		moveRight(run, 3);
		run.findViewById(R.id.proposerBtn).performClick();
		Proposition proposition = next(run, Proposition.class);
		((EditText) proposition.findViewById(R.id.propositionEditText)).setText("  ");
		proposition.findViewById(R.id.sendBtn).performClick();
		assertNull(shadowOf(proposition).getNextStartedActivity());
		assertFalse(proposition.isFinishing());

		// Spaces, capitals and a trailing '!' around the name must still count as the right
		// answer.
		Activity reponse = send(proposition, " " + name().toUpperCase() + "!");
		// 3 wasted clues: 2 stars, 2 x 2 XP, 1 x (10 - 3) + 5 leaves
		assertEquals(app.getString(R.string.give_you_leaves, 4, 12), text(reponse, R.id.winTextView));
		assertEquals(View.VISIBLE, reponse.findViewById(R.id.img2Imageview).getVisibility());
		assertEquals(View.INVISIBLE, reponse.findViewById(R.id.img3Imageview).getVisibility());
		Player player = solo();
		assertEquals(4, player.getTotalXP());
		// 112 is the 100 welcome bonus plus the 12 leaves of this win.
		assertEquals(112, player.getTotalVirtualMoney());
		assertEquals(1, player.getPlayedRiddles());
		SQLiteDatabase db = app.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		Cursor c = db.rawQuery("SELECT alreadyPlayed, firstTry, collectedStars, wastedClues FROM riddlesTable WHERE id = ?",
				new String[] { String.valueOf(GameApp.game.getRiddle().getId()) });
		assertTrue(c.moveToFirst());
		// The stored row must read played, firstTry 0, 2 stars and 3 wasted clues, in that column
		// order.
		assertEquals("1 0 2 3", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
		c.close();
		db.close();
	}

	@Test
	public void wrongAnswersCostTriesAndTheThirdLosesTheRiddle() throws Exception {
		install();
		GameRun run = play(1);
		// One step right, so the answers are given at clue 2 and each retry must come back to clue
		// 2.
		moveRight(run, 1);
		Activity reponse = null;
		// Three wrong answers: the first two show the tries left, 2 then 1, and lead back to
		// GameRun through suggestAgainBtn; the third shows the character's name instead.
		for (int i = 1; i <= 3; i++) {
			if (reponse != null) {
				reponse.findViewById(R.id.suggestAgainBtn).performClick();
				run = next(reponse, GameRun.class);
				settle();
				assertEquals("2", text(run, R.id.numberOfClueTextView));
			}
			reponse = answer(run, "Nobody");
			assertEquals(i < 3 ? app.getString(R.string.game_lost_retry, 3 - i) : app.getString(R.string.show_response_msg, name()),
					text(reponse, R.id.responseTextView));
		}
		Player player = solo();
		assertEquals(1, player.getLostRiddles());
		assertEquals(1, player.getPlayedRiddles());
		// A lost riddle counts as played but gives no XP.
		assertEquals(0, player.getTotalXP());
	}

	@Test
	public void crossingFirstThresholdOpensLevelCompletedWithItsBonus() throws Exception {
		install();
		Player player = solo();
		// 59 XP puts the player one short of the 60 XP threshold, so any win crosses it.
		player.setTotalXP(59);
		player.save(app);
		// Answered at clue 1: no wasted clue gives 3 stars, hence the third star image, and 6 XP,
		// 65 in all.
		Activity reponse = answer(play(1), name());
		assertEquals(View.VISIBLE, reponse.findViewById(R.id.img3Imageview).getVisibility());
		LevelCompleted completed = next(reponse, LevelCompleted.class);
		assertEquals(app.getString(R.string.win_level_completed, 50), text(completed, R.id.winTextView));
		// 100 welcome bonus + 15 for the win (10 - 0, plus the 5 first time bonus) + 50 level
		// bonus, in the running game's player and in the database alike.
		assertEquals(100 + 15 + 50, GameApp.game.getDefaultPlayer().getTotalVirtualMoney());
		assertEquals(100 + 15 + 50, solo().getTotalVirtualMoney());
		// With the threshold crossed, level 2 is now unlocked.
		assertTrue(start(LevelSelection.class, new Intent(LevelSelection.ACTION)).findViewById(R.id.level2Btn).isEnabled());
	}

	@Test
	public void noUnplayedRiddleShowsDialogThenReplaysWithoutFirstTimeBonus() throws Exception {
		install();
		// Marks level 1's riddles played; only a riddle with id 0 would be kept back.
		markPlayed(1, 0);
		LevelSelection selection = start(LevelSelection.class, new Intent(LevelSelection.ACTION));
		selection.findViewById(R.id.level1Btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NoRemainingRiddlesDialog);
		// The dialog alone shows; no game starts until the player answers it.
		assertNull(shadowOf(selection).getNextStartedActivity());
		// noBtn goes on to a replay of an already played riddle.
		dialog.findViewById(R.id.noBtn).performClick();
		GameRun run = next(selection, GameRun.class);
		settle();
		moveRight(run, 6);
		// 6 wasted clues: 1 star, 2 XP, 1 x (10 - 6) leaves and no first time bonus
		assertEquals(app.getString(R.string.give_you_leaves, 2, 4), text(answer(run, name()), R.id.winTextView));
		// 100 welcome bonus + 4, without the 5 first time bonus.
		assertEquals(104, solo().getTotalVirtualMoney());
	}

	@Test
	public void letterJokerIsConfirmedChargedOnceExcludesNameAndSendsTypedWord() throws Exception {
		install();
		GameRun run = play(1);
		// First use: confirmation, then the letter dialog, and one letter joker is taken.
		Dialog dialog = confirm(run, R.id.jokerLetterBtn);
		assertTrue(dialog instanceof JokerLetterDialog);
		assertEquals(2, solo().getJokerLetterAmount());
		dialog.findViewById(R.id.cancelBtn).performClick();
		// With the letter joker used on this riddle, the name joker is refused.
		assertTrue(joker(run, R.id.jokerNameBtn) instanceof CantUseJokerLetterAndNameDialog);
		// Reopening the letter joker skips the confirmation and costs nothing more, as the
		// unchanged amount of 2 shows.
		dialog = joker(run, R.id.jokerLetterBtn);
		assertTrue(dialog instanceof JokerLetterDialog);
		assertEquals(2, solo().getJokerLetterAmount());

		String name = name();
		// Editable letters whose value is '\0' are the blanks; each gets the key of the name's
		// letter at its position, built from its upper-case form, so the typed word spells the
		// name.
		for (Letter letter : GameApp.game.getRiddle().getJokerLetter().getEditableLetters()) {
			if (letter.getValue() == '\0') {
				int key = KeyEvent.keyCodeFromString("KEYCODE_" + Character.toUpperCase(name.charAt(letter.getPosInArrayList())));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			}
		}
		dialog.findViewById(R.id.okBtn).performClick();
		// okBtn hands the word to Reponse in the response extra, flagged joker_letter; Reponse
		// shows winTextView for a right answer.
		Intent intent = shadowOf(run).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("joker_letter", false));
		assertTrue(name.equalsIgnoreCase(intent.getStringExtra("response")));
		assertNotNull(start(Reponse.class, intent).findViewById(R.id.winTextView));
	}

	@Test
	public void nameJokerExcludesLetterSendsChoiceAndReopensOnRetry() throws Exception {
		install();
		GameRun run = play(1);
		Dialog dialog = confirm(run, R.id.jokerNameBtn);
		assertTrue(dialog instanceof JokerNameDialog);
		assertEquals(2, solo().getJokerNameAmount());
		// Name joker used: the letter joker is now refused, mirroring the test above.
		assertTrue(joker(run, R.id.jokerLetterBtn) instanceof CantUseJokerLetterAndNameDialog);

		// The first pass clicks the first button not holding the name, the second pass the one
		// that does.
		for (boolean right : new boolean[] { false, true }) {
			for (int id : new int[] { R.id.name1Btn, R.id.name2Btn, R.id.name3Btn, R.id.name4Btn }) {
				TextView nameBtn = (TextView) dialog.findViewById(id);
				if (nameBtn.getText().toString().equals(name()) == right) {
					nameBtn.performClick();
					break;
				}
			}
			Intent intent = shadowOf(run).getNextStartedActivity();
			assertTrue(intent.getBooleanExtra("joker_name", false));
			Reponse reponse = start(Reponse.class, intent);
			if (!right) {
				// A wrong choice: no win text; retrying restarts GameRun, which must reopen the
				// name dialog by itself.
				assertNull(reponse.findViewById(R.id.winTextView));
				reponse.findViewById(R.id.suggestAgainBtn).performClick();
				run = next(reponse, GameRun.class);
				settle();
				dialog = ShadowDialog.getLatestDialog();
				assertTrue(dialog instanceof JokerNameDialog && dialog.isShowing());
			} else {
				assertNotNull(reponse.findViewById(R.id.winTextView));
			}
		}
		// Neither the wrong choice nor the reopened dialog takes another name joker.
		assertEquals(2, solo().getJokerNameAmount());
	}

	@Test
	public void withNoJokerLeftEachJokerOpensStoreOnJokersTab() throws Exception {
		install();
		Player player = solo();
		player.setJokerImageAmount(0);
		player.setJokerLetterAmount(0);
		player.setJokerNameAmount(0);
		player.setJoker2CluesAmount(0);
		player.save(app);
		GameRun run = play(1);
		int[] buttons = { R.id.jokerImageBtn, R.id.jokerLetterBtn, R.id.jokerNameBtn, R.id.joker2CluesBtn };
		// With every amount at 0, confirming a joker leads to Store on tab 3, with selectedJoker 1
		// to 4 in button order: image, letter, name, two clues.
		for (int i = 0; i < buttons.length; i++) {
			confirm(run, buttons[i]);
			Intent intent = shadowOf(run).getNextStartedActivity();
			assertEquals(3, intent.getIntExtra("selectedTab", 0));
			assertEquals(i + 1, intent.getIntExtra("selectedJoker", 0));
			// Resolved through the manifest, as start would resolve it.
			assertEquals(Store.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		}
	}

	@Test
	public void imageAndTwoCluesJokersShowPictureAndExtraCluesOnlyOnTwelveClueRiddles() throws Exception {
		install();
		Player player = solo();
		// 450 XP so that play(4) can start level 4.
		player.setTotalXP(450);
		player.save(app);
		// Leaves only the riddle with id 10 unplayed on level 4; it has 10 clues, so the two clues
		// joker is refused there without a charge, its amount staying at 3.
		markPlayed(4, 10);
		GameRun run = play(4);
		assertEquals(10, GameApp.game.getRiddle().getClues().length);
		assertTrue(joker(run, R.id.joker2CluesBtn) instanceof Joker2CluesNotAvailableDialog);
		assertEquals(3, solo().getJoker2CluesAmount());

		run = play(1);
		Dialog dialog = confirm(run, R.id.joker2CluesBtn);
		// On level 1 the dialog shows clues 11 and 12, at indices 10 and 11.
		assertEquals(clue(10), text(dialog, R.id.clue1TextView));
		assertEquals(clue(11), text(dialog, R.id.clue2TextView));
		assertEquals(2, solo().getJoker2CluesAmount());
		dialog = confirm(run, R.id.jokerImageBtn);
		ImageView picture = (ImageView) dialog.findViewById(R.id.characterImageView);
		// The image joker shows a decoded bitmap of the character.
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals(2, solo().getJokerImageAmount());
	}

	/** Starts the level (1 to 4) from LevelSelection and waits for its riddle. */
	private GameRun play(int level) throws Exception {
		LevelSelection selection = start(LevelSelection.class, new Intent(LevelSelection.ACTION));
		selection.findViewById(LEVELS[level - 1]).performClick();
		GameRun run = next(selection, GameRun.class);
		// settle lets GameRun load its riddle before the caller reads clues or GameApp.game.
		settle();
		return run;
	}

	/**
	 * Each click reveals one more clue and counts one wasted clue, as the stored wastedClues
	 * shows.
	 */
	private static void moveRight(GameRun run, int clues) {
		for (int i = 0; i < clues; i++) {
			run.findViewById(R.id.rightArrowBtn).performClick();
		}
	}

	/**
	 * Proposer, then type and send: the full path from a riddle to its answer screen.
	 */
	private Reponse answer(GameRun run, String response) throws Exception {
		run.findViewById(R.id.proposerBtn).performClick();
		return send(next(run, Proposition.class), response);
	}

	/**
	 * next asserts that sending started a screen, so blank answers need the test's own check
	 * instead.
	 */
	private Reponse send(Proposition proposition, String response) throws Exception {
		((EditText) proposition.findViewById(R.id.propositionEditText)).setText(response);
		proposition.findViewById(R.id.sendBtn).performClick();
		return next(proposition, Reponse.class);
	}

	/** Opens the jokers panel and clicks the joker. @return the dialog it shows */
	private static Dialog joker(GameRun run, int button) {
		// The joker buttons are reached through the jokers panel, so it is opened on every call.
		run.findViewById(R.id.jokersBtn).performClick();
		run.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the joker, checks its confirmation comes first and costs nothing, says yes. */
	private Dialog confirm(GameRun run, int button) {
		// Total of all four jokers, so the check holds whatever joker the button uses.
		int jokers = jokers();
		Dialog dialog = joker(run, button);
		assertTrue(dialog instanceof ConfirmationJokerUsedDialog);
		assertEquals(jokers, jokers());
		dialog.findViewById(R.id.yesBtn).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Marks the riddles of the difficulty played, all but the one with id except. */
	private void markPlayed(int difficulty, int except) {
		GameApp.game.setLevelSelected(GameApp.levels[difficulty - 1]);
		Riddle kept = null;
		// The loop ends at the first drawn riddle already played, so every riddle of the level is
		// marked only if getRandomRiddle returns unplayed ones while any remain.
		for (Riddle riddle = random(); !riddle.isAlreadyPlayed(); riddle = random()) {
			// Marking the kept riddle too lets the loop reach a played draw; left unplayed, it
			// could be drawn again and again once it alone remained.
			kept = riddle.getId() == except ? riddle : kept;
			riddle.setAlreadyPlayed(true);
			riddle.setFirstTry(false);
			riddle.save(app);
		}
		// Restored as never played and on its first try again.
		if (kept != null) {
			kept.setAlreadyPlayed(false);
			kept.setFirstTry(true);
			kept.save(app);
		}
	}

	private Riddle random() {
		RiddleDB riddleDB = new RiddleDB(app);
		Riddle riddle = riddleDB.getRandomRiddle();
		riddleDB.close();
		return riddle;
	}

	private int jokers() {
		Player p = solo();
		return p.getJokerImageAmount() + p.getJokerLetterAmount() + p.getJokerNameAmount() + p.getJoker2CluesAmount();
	}

	private Player solo() {
		// A fresh PlayerDB per read, closed at once, so values come from the database, not from
		// the game's in-memory player.
		PlayerDB playerDB = new PlayerDB(app);
		Player player = playerDB.getPlayerSolo();
		playerDB.close();
		return player;
	}

	/**
	 * The right answer of the riddle that GameApp.game is running.
	 */
	private static String name() {
		return GameApp.game.getRiddle().getCharacter().getName();
	}

	/**
	 * Clue at 0-based index i, so clue(10) is the eleventh.
	 */
	private static String clue(int i) {
		return GameApp.game.getRiddle().getClues()[i].getClue();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
