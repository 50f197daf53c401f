package com.minevia.engine.helpers;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.datatypes.Level;

/**
 * Points of the riddle being played.
 */
public class ScoreHelper {

	/**
	 * @return difficulty x (10 - wasted clues) for GameApp.game's selected level and riddle, as
	 *         GameRun counts it
	 */
	public static int getScore() {
		Level level = GameApp.game.getLevelSelected();
		return level.getDifficulty() * GameConstants.MAX_NUMBER_CLUES - GameApp.game.getRiddle().getWastedCluesTmp() * level.getDifficulty();
	}
}
