/*
 * Robolectric tests of the Home screen and the screens it opens, built on ScreenTestBase's
 * install, start, next and app. Each test gets a fresh install from setUp, then starts Home from
 * its action intent, clicks views and checks the activity started, the dialogs and toasts shown,
 * the prefs and the solo player's stored leaves. GameApp's static game, prefs and editor are
 * shared between the app and the test, so the order of writes and starts within a test matters.
 */
package com.minevia.app;

import static com.minevia.engine.constants.OpenfeintConstants.LEADERBOARD_GENERAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;

import com.minevia.app.dialog.OpenfeintDialog;
import com.minevia.app.dialog.QuitAppDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.datatypes.Player;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Home's buttons, its OpenFeint dialog and daily bonus, Rankings and Settings. */
public class HomeTest extends ScreenTestBase {

	@Before
	public void setUp() throws Exception {
		install();
	}

	private Home home() throws Exception {
		return start(Home.class, new Intent(Home.ACTION));
	}

	private Player solo() {
		PlayerDB playerDB = new PlayerDB(app);
		Player player = playerDB.getPlayerSolo();
		playerDB.close();
		return player;
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Home home = home();
		// Each row holds a button, the screen it should open and the game mode it should set: play
		// sets mode 1, and every other button sets 2.
		Object[][] buttons = {{R.id.playBtn, LevelSelection.class, 1}, {R.id.multiBtn, PlayerSelection.class, 2},
				{R.id.storeBtn, Store.class, 2}, {R.id.rankingsBtn, Rankings.class, 2}, {R.id.settingsBtn, Settings.class, 2}};
		for (Object[] b : buttons) {
			home.findViewById((Integer) b[0]).performClick();
			assertEquals(b[2], GameApp.game.getGameMode());
			assertEquals(b[1], next(home, Activity.class).getClass());
		}
		home.findViewById(R.id.shareBtn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
		home.findViewById(R.id.twitterBtn).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("twitter"));
		// back asks first, and stays while unanswered
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog() instanceof QuitAppDialog);
		assertFalse(home.isFinishing());
	}

	@Test
	public void openfeintDialogOnceAndDailyBonusOnTheNextDayOnly() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Calendar.MONTH counts from 0, so the date is written in the same day/month/year form,
		// month included, that Home compares against last_date_retention.
		String date = yesterday.get(Calendar.DAY_OF_MONTH) + "/" + yesterday.get(Calendar.MONTH) + "/" + yesterday.get(Calendar.YEAR);
		// A visit yesterday with 3 consecutive days already counted makes today day 4 of the
		// streak.
		GameApp.editor.putBoolean("bonus_begin", true).putString("last_date_retention", date).putInt("day_consecutive", 3).commit();
		int leaves = solo().getTotalVirtualMoney();
		home();
		assertTrue(ShadowDialog.getLatestDialog() instanceof OpenfeintDialog);
		assertEquals(app.getString(R.string.win10leaves), ShadowToast.getTextOfLatestToast());
		// Day 4 pays 10 leaves and raises the streak to 4.
		assertEquals(leaves + 10, solo().getTotalVirtualMoney());
		assertEquals(4, GameApp.prefs.getInt("day_consecutive", 0));
		// A second start on the same day shows no second OpenFeint dialog and pays nothing.
		home();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals(leaves + 10, solo().getTotalVirtualMoney());
		// Rewinding to yesterday with 9 days counted makes today the tenth day: it pays 50 leaves,
		// 60 over both bonuses, and restarts the streak at 0.
		GameApp.editor.putString("last_date_retention", date).putInt("day_consecutive", 9).commit();
		home();
		assertEquals(leaves + 60, solo().getTotalVirtualMoney());
		assertEquals(0, GameApp.prefs.getInt("day_consecutive", -1));
	}

	@Test
	public void rankingsShowFiguresAndOpenLeaderboardsOnceLinked() throws Exception {
		Player player = solo();
		player.setTotalXP(120);
		player.setPlayedRiddles(7);
		player.setLostRiddles(2);
		player.save(app);
		GameApp.editor.putBoolean("openfeint_dialog_already_shown", true).commit();
		Home home = home();
		home.findViewById(R.id.rankingsBtn).performClick();
		Rankings rankings = next(home, Rankings.class);
		assertEquals(app.getString(R.string.all, 120), ((Button) rankings.findViewById(R.id.globalLevelBtn)).getText().toString());
		assertEquals(app.getString(R.string.riddles_count, 7), ((Button) rankings.findViewById(R.id.riddlesBtn)).getText().toString());
		assertEquals(app.getString(R.string.mistake, 2), ((Button) rankings.findViewById(R.id.wrongBtn)).getText().toString());
		// The OpenFeint dialog appears on Rankings even though Home's is marked as already shown.
		assertTrue(ShadowDialog.getLatestDialog() instanceof OpenfeintDialog);
		rankings.findViewById(R.id.globalLevelBtn).performClick();
		// Before linking, a leaderboard button opens a second dialog instead of the leaderboard.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertFalse(logged("open leaderboard " + LEADERBOARD_GENERAL));
		// Answering yes links OpenFeint, so the next click submits the score of 120 and opens the
		// leaderboard without another dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		rankings.findViewById(R.id.globalLevelBtn).performClick();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(logged("score 120 submitted to leaderboard " + LEADERBOARD_GENERAL));
		assertTrue(logged("open leaderboard " + LEADERBOARD_GENERAL));
	}

	private static boolean logged(String msg) {
		// Only exact messages under the OpenFeint tag count.
		return ShadowLog.getLogsForTag("OpenFeint").stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void settingsOpensStoryWhoseFinishJustCloses() throws Exception {
		Settings settings = start(Settings.class, new Intent(Settings.ACTION));
		settings.findViewById(R.id.storyBtn).performClick();
		Story story = next(settings, Story.class);
		// Story opened from Settings gets no extras, so its finish button closes it without
		// starting another screen.
		assertNull(story.getIntent().getExtras());
		story.findViewById(R.id.terminerBtn).performClick();
		assertTrue(story.isFinishing());
		assertNull(shadowOf(story).getNextStartedActivity());
	}
}
