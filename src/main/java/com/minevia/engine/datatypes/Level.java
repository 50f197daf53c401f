/*
 * Fixed parameters of a difficulty level: its name, difficulty, experience threshold, clue
 * rollback, two star thresholds, experience per star, end-of-level bonus, virtual money per clue,
 * solution cost and first-time bonus. The constructor sets all of them and there are no setters.
 * The class also carries the string resource table for level names and four difficulty constants,
 * and LevelMulti extends it with multiplayer selection state.
 */
package com.minevia.engine.datatypes;

import com.minevia.engine.R;

public class Level
{
	/**
	 * Holds 29 Android string resource ids, so valid indices run from 0 to 28; any index outside
	 * that range throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] NAME_LEVEL = {R.string.nom_niveau_xp_1,R.string.nom_niveau_xp_2,R.string.nom_niveau_xp_3,R.string.nom_niveau_xp_4,
        R.string.nom_niveau_xp_5,R.string.nom_niveau_xp_6,R.string.nom_niveau_xp_7,R.string.nom_niveau_xp_8,R.string.nom_niveau_xp_9,R.string.nom_niveau_xp_10,
        R.string.nom_niveau_xp_11,R.string.nom_niveau_xp_12,R.string.nom_niveau_xp_13,R.string.nom_niveau_xp_14,R.string.nom_niveau_xp_15,R.string.nom_niveau_xp_16,
        R.string.nom_niveau_xp_17,R.string.nom_niveau_xp_18,R.string.nom_niveau_xp_19,R.string.nom_niveau_xp_20,R.string.nom_niveau_xp_21,R.string.nom_niveau_xp_22,
        R.string.nom_niveau_xp_23,R.string.nom_niveau_xp_24,R.string.nom_niveau_xp_25,R.string.nom_niveau_xp_26,R.string.nom_niveau_xp_27,R.string.nom_niveau_xp_28,
        R.string.nom_niveau_xp_29};
    
	/**
	 * Difficulty codes start at 1 rather than 0 and run up to 4; the constructor does not check
	 * that difficulty is one of them.
	 */
	public final static int LEVEL_EASY = 1;
    public final static int LEVEL_MEDIUM = 2;
    public final static int LEVEL_HARD = 3;
    public final static int LEVEL_EXPERT = 4;
	
	private String name;
	private int difficulty;
	private int xpThreshold;
	private int rollBackClues;
	/**
	 * Two separate star thresholds; this class enforces no order between them.
	 */
	private int starsThreshold1;
	private int starsThreshold2;
	private int xpPerStar;
	private int bonusEndLevel;
	private int virtualMoneyPerClue;
	private int solutionCost;
	private int firstTimeBonus;
	
	/**
	 * Parameters are stored exactly as passed, with no range or consistency checks.
	 */
	public Level(String name, int difficulty, int xpThreshold, int rollBackClues, int starsThreshold1, int starsThreshold2, int xpPerStar, int bonusEndLevel, int virtualMoneyPerClue, int solutionCost, int firstTimeBonus)
	{
		this.name = name;
		this.difficulty = difficulty;
		this.xpThreshold = xpThreshold;
		this.rollBackClues = rollBackClues;
		this.starsThreshold1 = starsThreshold1;
		this.starsThreshold2 = starsThreshold2;
		this.xpPerStar = xpPerStar;
		this.bonusEndLevel = bonusEndLevel;
		this.virtualMoneyPerClue = virtualMoneyPerClue;
		this.solutionCost = solutionCost;
		this.firstTimeBonus = firstTimeBonus;
	}
	
	public String getName() {
		return name;
	}
	
	public int getDifficulty() {
		return difficulty;
	}
	
	public int getXpThreshold() {
		return xpThreshold;
	}
	
	public int getRollBackClues() {
		return rollBackClues;
	}

	public int getStarsThreshold1() {
		return starsThreshold1;
	}

	public int getStarsThreshold2() {
		return starsThreshold2;
	}

	public int getXpPerStar() {
		return xpPerStar;
	}

	public int getBonusEndLevel() {
		return bonusEndLevel;
	}

	public int getVirtualMoneyPerClue() {
		return virtualMoneyPerClue;
	}

	public int getSolutionCost() {
		return solutionCost;
	}

	public int getFirstTimeBonus() {
		return firstTimeBonus;
	}
}
