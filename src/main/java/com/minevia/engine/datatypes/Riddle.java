/*
 * Carries one riddle between RiddleDB and the game. RiddleDB.readRiddle builds it through the
 * constructor, then fills the played flags, first try, stars, wasted clues and the four jokers
 * through the setters. save passes the object to RiddleDB.saveRiddle, which writes back those
 * progress fields and the positions of the jokers that are not null. The content fields (id,
 * difficulty, category, character, clues, secondary names) have no setters and are written only by
 * RiddleDB.insertRiddle.
 */
package com.minevia.engine.datatypes;

import android.content.Context;

import com.minevia.engine.database.RiddleDB;

/**
 * A riddle: the character to find, his clues (in order) and three secondary names for the name
 * joker, plus the play progress stored with it. The ...Tmp fields and currentClue only live in
 * memory for the riddle being played.
 */
public class Riddle
{
	private int id;
	private int difficultyLevel;
	private int idCategory;
	private Character character;
	/**
	 * Sorted by orderClue as readRiddle reads them. The length equals the number of clue rows,
	 * which is 0 when the riddle has none.
	 */
	private Clue[] clues;
	/**
	 * Read from secondaryCharacter1 to 3. insertRiddle stores an empty string for each missing
	 * name, so a two-name array stores the third as an empty string.
	 */
	private String[] secondaryCharactersString;
	private boolean alreadyPlayed;
	private boolean alreadyPlayedMulti;
	/**
	 * Starts true for a riddle built outside RiddleDB. readRiddle overwrites it with the stored
	 * flag, where a stored 1 gives true and any other value gives false.
	 */
	private boolean firstTry = true;
	/**
	 * Never read or written by RiddleDB. It starts false on each new instance and is lost when the
	 * riddle is reloaded.
	 */
	private boolean firstTryTmp;
	private int collectedStars;
	private int wastedClues;
	/**
	 * ScoreHelper.getScore uses this value, not wastedClues. With difficulty 3 and 4 here, the
	 * score is 30 - 12 = 18.
	 */
	private int wastedCluesTmp;
	private int currentClue;
	/**
	 * Each joker can be null on a riddle built here. saveRiddle then leaves that position column
	 * unchanged.
	 */
	private JokerImage jokerImage;
	private JokerLetter jokerLetter;
	private JokerName jokerName;
	private Joker2Clues joker2Clues;
	
	public Riddle(int id, int difficultyLevel, int idCategory, Character character, Clue[] clues, String[] secondaryCharactersString)
	{
		this.id = id;
		this.difficultyLevel = difficultyLevel;
		this.idCategory = idCategory;
		this.character = character;
		this.clues = clues;
		this.secondaryCharactersString = secondaryCharactersString;
	}
	
	/**
	 * Writes the play progress of this riddle (played flags, first try, stars, wasted clues,
	 * jokers' positions) in the database.
	 */
	public void save(Context context)
	{
		// Opens its own RiddleDB for this one call and closes it after the update.
		RiddleDB riddleDB = new RiddleDB(context);
		riddleDB.saveRiddle(this);
		riddleDB.close();
	}

	public int getId() {
		return id;
	}

	public int getDifficultyLevel() {
		return difficultyLevel;
	}

	public int getIdCategory() {
		return idCategory;
	}

	public Character getCharacter() {
		return character;
	}

	public Clue[] getClues() {
		return clues;
	}

	public String[] getSecondaryCharactersString() {
		return secondaryCharactersString;
	}

	public boolean isAlreadyPlayed() {
		return alreadyPlayed;
	}

	public void setAlreadyPlayed(boolean alreadyPlayed) {
		this.alreadyPlayed = alreadyPlayed;
	}

	public boolean isAlreadyPlayedMulti() {
		return alreadyPlayedMulti;
	}

	public void setAlreadyPlayedMulti(boolean alreadyPlayedMulti) {
		this.alreadyPlayedMulti = alreadyPlayedMulti;
	}

	public boolean isFirstTry() {
		return firstTry;
	}

	public void setFirstTry(boolean firstTry) {
		this.firstTry = firstTry;
	}

	public boolean isFirstTryTmp() {
		return firstTryTmp;
	}

	public void setFirstTryTmp(boolean firstTryTmp) {
		this.firstTryTmp = firstTryTmp;
	}

	public int getCollectedStars() {
		return collectedStars;
	}

	public void setCollectedStars(int collectedStars) {
		this.collectedStars = collectedStars;
	}

	public int getWastedClues() {
		return wastedClues;
	}

	public void setWastedClues(int wastedClues) {
		this.wastedClues = wastedClues;
	}

	public int getWastedCluesTmp() {
		return wastedCluesTmp;
	}

	public void setWastedCluesTmp(int wastedCluesTmp) {
		this.wastedCluesTmp = wastedCluesTmp;
	}

	public int getCurrentClue() {
		return currentClue;
	}

	public void setCurrentClue(int currentClue) {
		this.currentClue = currentClue;
	}

	public JokerImage getJokerImage() {
		return jokerImage;
	}

	public void setJokerImage(JokerImage jokerImage) {
		this.jokerImage = jokerImage;
	}

	public JokerLetter getJokerLetter() {
		return jokerLetter;
	}

	public void setJokerLetter(JokerLetter jokerLetter) {
		this.jokerLetter = jokerLetter;
	}

	public JokerName getJokerName() {
		return jokerName;
	}

	public void setJokerName(JokerName jokerName) {
		this.jokerName = jokerName;
	}

	public Joker2Clues getJoker2Clues() {
		return joker2Clues;
	}

	public void setJoker2Clues(Joker2Clues joker2Clues) {
		this.joker2Clues = joker2Clues;
	}
}
