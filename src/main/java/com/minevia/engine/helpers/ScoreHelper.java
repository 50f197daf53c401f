package com.minevia.engine.helpers;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.datatypes.Level;

/**
 * Points of the riddle being played.
 */
public class ScoreHelper {

	/**
	 * @return difficulty x (10 - wasted clues) for GameApp.game's selected level and riddle
	 */
	public static int getScore() {
		// Difficulty 3 with 4 wasted clues gives 30 - 12 = 18. Wasted clues never exceed 9
		// through the arrows, so the score never drops below the difficulty itself.
		Level level = GameApp.game.getLevelSelected();
		return level.getDifficulty() * GameConstants.MAX_NUMBER_CLUES - GameApp.game.getRiddle().getWastedCluesTmp() * level.getDifficulty();
	}
}
