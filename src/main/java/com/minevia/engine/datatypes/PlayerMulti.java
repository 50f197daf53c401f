package com.minevia.engine.datatypes;

import com.minevia.engine.constants.GameConstants;

/**
 * A player of a multiplayer game: never stored, only his colour (1 to 4), ready flag and score
 * for the game in progress.
 */
public class PlayerMulti extends Player
{
	private int color;
	private boolean ready;
	private int score;
	
	public PlayerMulti(String name, int color)
	{
		super(0, name, 0, 0, 0, 0, 0, 0, GameConstants.MODE_MULTI, 0, 0);
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
