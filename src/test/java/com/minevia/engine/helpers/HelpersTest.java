/*
 * Tests three static helpers against GameApp's shared state. It covers the score from the selected
 * level and the riddle's wasted clues, the arrow angle between seats for 2 to 4 players, and
 * whether the language from the country_code pref uses Latin script.
 */
package com.minevia.engine.helpers;

import static org.junit.Assert.*;

import android.widget.ImageView;

import java.util.ArrayList;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.datatypes.Riddle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Before
	public void setUp() {
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.game = null;
		GameApp.getInstance();
		GameApp.editor.clear().commit();
	}

	/**
	 * Only the difficulty varies; the other values are the same in every call.
	 */
	private static Level level(int difficulty) {
		return new Level("L", difficulty, 100, 0, 3, 6, 2, 50, 1, 20, 5);
	}

	@Test
	public void scoreFollowsDifficultyAndWastedClues() {
		Riddle riddle = new Riddle(1, 3, 1, new Character(1, "A", "a", "", "", "", "", "", ""), new Clue[0], new String[0]);
		GameApp.game.setRiddle(riddle);
		GameApp.game.setLevelSelected(level(3));
		// The scores fit difficulty × (10 − wasted clues) with the level's difficulty: 3×10 = 30,
		// 3×6 = 18, 1×6 = 6.
		assertEquals(30, ScoreHelper.getScore());
		riddle.setWastedCluesTmp(4);
		assertEquals(18, ScoreHelper.getScore());
		GameApp.game.setLevelSelected(level(1));
		assertEquals(6, ScoreHelper.getScore());
	}

	@Test
	public void arrowTurnsBetweenSeatsOfTheLayoutsPlayers() {
		ArrayList<PlayerMulti> players = new ArrayList<PlayerMulti>();
		for (int i = 1; i <= 4; i++) {
			players.add(new PlayerMulti("P" + i, i));
		}
		// 2 players: player 1 at the bottom, player 2 at the top
		GameApp.game.setPlayersMulti(new ArrayList<PlayerMulti>(players.subList(0, 2)));
		assertEquals(0f, ArrowAngleHelper.getRotationForMobile(1, 3), 0f);
		// Only the size of the half turn is checked, not its sign.
		assertEquals(180f, Math.abs(ArrowAngleHelper.getRotationForMobile(2, 3)), 0f);
		// 3 players: players 1 and 2 bottom left and right, player 3 the top row
		GameApp.game.setPlayersMulti(new ArrayList<PlayerMulti>(players.subList(0, 3)));
		assertEquals(135f, ArrowAngleHelper.getRotationForMobile(1, 3), 0f);
		assertEquals(-135f, ArrowAngleHelper.getRotationForMobile(3, 4), 0f);
		// 4 players: player 3 top right and player 4 top left, the turned row; each turn a quarter
		GameApp.game.setPlayersMulti(players);
		assertEquals(-135f, ArrowAngleHelper.getRotationForMobile(1, 2), 0f);
		for (int seat = 2; seat <= 5; seat++) {
			// (seat − 1) % 4 + 2 maps seats 2, 3, 4, 5 to targets 3, 4, 5, 2, and each of these
			// steps is −90°.
			assertEquals(-90f, ArrowAngleHelper.getRotationForMobile(seat, (seat - 1) % 4 + 2), 0f);
		}
		ImageView arrow = new ImageView(RuntimeEnvironment.getApplication());
		// The helper returns the view it was given, with the rotation set on it.
		assertSame(arrow, ArrowAngleHelper.transformImageWithRotation(arrow, -90f));
		assertEquals(-90f, arrow.getRotation(), 0f);
	}

	@Test
	public void latinLanguageFromTheChosenCountry() {
		// The helper reads country_code from the shared preferences at call time, so each commit
		// changes its answer.
		GameApp.editor.putString("country_code", "fr").commit();
		assertTrue(CountryHelper.isLanguageLatin());
		GameApp.editor.putString("country_code", "ru").commit();
		assertFalse(CountryHelper.isLanguageLatin());
	}
}
