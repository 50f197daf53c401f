/*
 * Level used in multiplayer selection. It adds a RelativeLayout slot view and lock and enable
 * flags to the inherited parameters. A new instance starts locked and disabled, with no slot,
 * until the setters change them.
 */
package com.minevia.engine.datatypes;

import android.widget.RelativeLayout;

public class LevelMulti extends Level
{
	private RelativeLayout slot;
	/**
	 * These defaults apply to every instance, because the constructor only forwards to Level and
	 * never touches the flags.
	 */
	private boolean locked = true;
	private boolean enabled = false;
	
	public LevelMulti(String name, int difficulty, int xpThreshold, int rollBackClues, int starsThreshold1, int starsThreshold2, int xpPerStar, int bonusEndLevel, int virtualMoneyPerClue, int solutionCost, int firstTimeBonus)
	{
		super(name, difficulty, xpThreshold, rollBackClues, starsThreshold1, starsThreshold2, xpPerStar, bonusEndLevel, virtualMoneyPerClue, solutionCost, firstTimeBonus);
	}
	
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public RelativeLayout getSlot() {
		return slot;
	}
	public void setSlot(RelativeLayout slot) {
		this.slot = slot;
	}
}
