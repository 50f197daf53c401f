package com.minevia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.datatypes.Game;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.datatypes.Riddle;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Multiplayer through its screens: PlayerSelection, Clock / TurnBased, PropositionMulti,
 * ReponseMulti, Podium, and AbandonDialog's multi path, on the content server's riddles (five easy
 * ones in the free categories).
 */
public class MultiplayerTest extends ScreenTestBase {

	/** The fastest one, 5 riddles at SPEED_1: clues, a wrong and a right proposition, the podium, Home. */
	@Test
	public void clockGame() throws Exception {
		ActivityController<Clock> clock = game(R.id.modeClockButton, Clock.class);
		View countDown = clock.get().findViewById(R.id.initialCountDownImageView);
		tap(clock.get(), R.id.propose1Btn);
		assertFalse(countDown.isShown());
		tap(clock.get(), R.id.propose2Btn);
		assertTrue(countDown.isShown());
		countdown(clock.get());
		assertClue(clock.get(), 0);
		idle(GameConstants.SPEED_1 - 100);
		assertClue(clock.get(), 0);
		idle(200);
		assertClue(clock.get(), 1);

		ReponseMulti wrong = propose(clock, R.id.propose2Btn, "Nobody");
		idle(10000);
		assertClue(clock.get(), 1);
		assertEquals(0, player(1).getScore());
		tap(wrong, R.id.continueBtn);
		assertTrue(wrong.isFinishing());
		clock.restart().resume();
		idle(GameConstants.SPEED_1);
		assertClue(clock.get(), 2);

		// difficulty 1 x (10 - 2 clues)
		ReponseMulti right = propose(clock, R.id.propose1Btn, name().toUpperCase());
		assertEquals(8, player(0).getScore());
		assertEquals("+8 " + app.getString(R.string.pts), text(right, R.id.ptsTextView));
		right = rest(right, Clock.class, R.id.propose2Btn, R.id.propose2Btn, R.id.propose2Btn, R.id.propose2Btn);
		podium(right, "Bob", 40, "Ann", 8);
	}

	/** Turn based: the turn passes after a proposition and with each riddle. */
	@Test
	@Config(qualifiers = "hdpi")
	public void turnBasedGame() throws Exception {
		ActivityController<TurnBased> tb = game(R.id.modeTurnButton, TurnBased.class);
		tap(tb.get(), R.id.propose1Btn, R.id.propose2Btn);
		countdown(tb.get());
		assertFalse(tb.get().findViewById(R.id.propose2Btn).isClickable());
		// the player whose turn it is: the name at the clues' size
		assertEquals(app.getResources().getDimension(R.dimen.clues_text), ((TextView) tb.get().findViewById(R.id.propose1Btn)).getTextSize(), 0.5f);

		ReponseMulti wrong = propose(tb, R.id.propose1Btn, "Nobody");
		tap(wrong, R.id.continueBtn);
		tb.restart().resume();
		assertFalse(tb.get().findViewById(R.id.propose1Btn).isClickable());
		assertEquals(app.getString(R.string.you_are_next), text(tb.get(), R.id.propose1Btn));
		idle(GameConstants.SPEED_1 + 100);
		assertClue(tb.get(), 1);

		ReponseMulti right = propose(tb, R.id.propose2Btn, name());
		assertEquals(9, player(1).getScore());
		right = rest(right, TurnBased.class, R.id.propose2Btn, R.id.propose1Btn, R.id.propose2Btn, R.id.propose1Btn);
		podium(right, "Bob", 29, "Ann", 20);
	}

	/** Pause from Clock: the counter stops, continue resumes it from where it was, quit goes Home. */
	@Test
	public void abandonDialogFromClock() throws Exception {
		ActivityController<Clock> clock = game(R.id.modeClockButton, Clock.class);
		tap(clock.get(), R.id.propose1Btn, R.id.propose2Btn);
		countdown(clock.get());
		idle(1000);
		tap(clock.get(), R.id.pauseBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(dialog.findViewById(R.id.viewAnswerLinearLayout).isShown());
		idle(10000);
		assertClue(clock.get(), 0);
		dialog.findViewById(R.id.continueBtn).performClick();
		assertFalse(dialog.isShowing());
		idle(GameConstants.SPEED_1 - 1000 + 100);
		assertClue(clock.get(), 1);

		tap(clock.get(), R.id.pauseBtn);
		ShadowDialog.getLatestDialog().findViewById(R.id.homeBtn).performClick();
		next(clock.get(), Home.class);
	}

	/** Names, locked difficulties, not enough riddles, and what play hands to the game. */
	@Test
	public void playerSelectionRules() throws Exception {
		PlayerSelection ps = players("Ann", "Bob", " ");
		tap(ps, R.id.threePlayerBtn, R.id.nextBtn);
		assertEquals(app.getString(R.string.select_players), ShadowToast.getTextOfLatestToast());
		assertNull(ps.findViewById(R.id.modeTurnButton));
		tap(ps, R.id.twoPlayerBtn, R.id.nextBtn, R.id.modeTurnButton, R.id.level2RelativeLayout);
		assertEquals(app.getString(R.string.unlock_level_multi), ShadowToast.getTextOfLatestToast());
		tap(ps, R.id.level1RelativeLayout, R.id.riddle2Btn, R.id.playBtn);
		assertEquals(app.getString(R.string.multi_not_enough_riddles), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ps).getNextStartedActivity());

		Player solo = GameApp.game.getDefaultPlayer();
		solo.setTotalXP(GameApp.levels[0].getXpThreshold());
		solo.save(app);
		ps.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		int toasts = ShadowToast.shownToastCount();
		tap(ps, R.id.modeTurnButton, R.id.level2RelativeLayout);
		assertEquals(toasts, ShadowToast.shownToastCount());
		tap(ps, R.id.level3RelativeLayout, R.id.speed4Btn, R.id.playBtn);
		assertEquals(TurnBased.ACTION, shadowOf(ps).getNextStartedActivity().getAction());
		Game game = GameApp.game;
		assertEquals(GameConstants.GAME_TYPE_TURN_BASED, game.getGameType());
		assertEquals(GameConstants.NB_RIDDLES_MULTI_10, game.getNbInitRiddlesMulti());
		assertEquals(GameConstants.SPEED_4, game.getSpeed());
		assertEquals(10, game.getRiddlesMulti().size());
		for (Riddle riddle : game.getRiddlesMulti()) {
			assertTrue(riddle.getDifficultyLevel() <= 2);
		}
		boolean[] enabled = new boolean[4];
		for (int i = 0; i < 4; i++) {
			enabled[i] = game.getLevelsSelected()[i].isEnabled();
		}
		assertArrayEquals(new boolean[] {true, true, false, false}, enabled);
		assertTrue(game.getLevelsSelected()[2].isLocked());
	}

	/** Home, multi, and the players' names typed in PlayerSelection (as many rows as names). */
	private PlayerSelection players(String... names) throws Exception {
		install();
		Home home = start(Home.class, new Intent(Home.ACTION));
		tap(home, R.id.multiBtn);
		PlayerSelection ps = next(home, PlayerSelection.class);
		int[] rows = {R.id.player1RelativeLayout, R.id.player2RelativeLayout, R.id.player3RelativeLayout};
		for (int i = 0; i < names.length; i++) {
			((EditText) ps.findViewById(rows[i]).findViewById(R.id.playerNameEditText)).setText(names[i]);
		}
		return ps;
	}

	/** Ann and Bob play the 5 easy riddles at SPEED_1 in the mode: its screen, not yet ready. */
	private <T extends Activity> ActivityController<T> game(int modeBtn, Class<T> mode) throws Exception {
		PlayerSelection ps = players("Ann", "Bob");
		tap(ps, R.id.nextBtn, modeBtn, R.id.riddle1Btn, R.id.speed1Btn, R.id.playBtn);
		return open(ps, mode);
	}

	/** The screen the activity started last, kept as a controller to stop and restart it. */
	private <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The player at the button proposes from the running screen; an empty field is not sent. */
	private ReponseMulti propose(ActivityController<? extends Activity> screen, int btn, String answer)
			throws Exception {
		tap(screen.get(), btn);
		screen.pause().stop();
		PropositionMulti pm = next(screen.get(), PropositionMulti.class);
		assertEquals(btn == R.id.propose2Btn, pm.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		tap(pm, R.id.proposerBtn);
		assertNull(shadowOf(pm).getNextStartedActivity());
		((EditText) pm.findViewById(R.id.propositionEditText)).setText(answer);
		tap(pm, R.id.proposerBtn);
		return next(pm, ReponseMulti.class);
	}

	/** Riddles 2 to 5, each in a new screen of the mode, found at once by the player at btns[i]. */
	private ReponseMulti rest(ReponseMulti reponse, Class<? extends Activity> mode, int... btns) throws Exception {
		for (int btn : btns) {
			tap(reponse, R.id.nextBtn);
			ActivityController<? extends Activity> screen = open(reponse, mode);
			countdown(screen.get());
			int other = btn == R.id.propose1Btn ? R.id.propose2Btn : R.id.propose1Btn;
			assertEquals(mode == Clock.class, screen.get().findViewById(other).isClickable());
			reponse = propose(screen, btn, name());
			assertNotNull(reponse.findViewById(R.id.nextBtn));
		}
		return reponse;
	}

	/** After the last riddle: the podium by score, then Home. */
	private void podium(ReponseMulti last, String first, int firstScore, String second, int secondScore)
			throws Exception {
		tap(last, R.id.nextBtn);
		Podium podium = next(last, Podium.class);
		assertEquals(first, text(podium, R.id.name1TextView));
		assertEquals(firstScore + " " + app.getString(R.string.pts), text(podium, R.id.score1TextView));
		assertEquals(second, text(podium, R.id.name2TextView));
		assertEquals(secondScore + " " + app.getString(R.string.pts), text(podium, R.id.score2TextView));
		tap(podium, R.id.homeBtn);
		next(podium, Home.class);
	}

	/** Waits for the 3-2-1 countdown's thread to start the game, which shows the pause button. */
	private static void countdown(Activity screen) throws InterruptedException {
		View pause = screen.findViewById(R.id.pauseBtn);
		for (int i = 0; i < 200 && !pause.isShown(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(pause.isShown());
	}

	/** Clicks the views in turn, as a user can: shown and clickable. */
	private static void tap(Activity activity, int... ids) {
		for (int id : ids) {
			View v = activity.findViewById(id);
			assertTrue(activity.getResources().getResourceEntryName(id), v.isShown() && v.isClickable());
			v.performClick();
		}
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertClue(Activity screen, int clue) {
		Riddle riddle = GameApp.game.getRiddle();
		assertEquals(clue, riddle.getCurrentClue());
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.viewFlipperBottom);
		assertEquals(riddle.getClues()[clue].getClue(), ((TextView) flipper.getCurrentView()).getText().toString());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String name() {
		return GameApp.game.getRiddle().getCharacter().getName();
	}

	private static PlayerMulti player(int i) {
		return GameApp.game.getPlayersMulti().get(i);
	}
}
