package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.Joker2Clues;
import com.minevia.engine.datatypes.JokerImage;
import com.minevia.engine.datatypes.JokerLetter;
import com.minevia.engine.datatypes.JokerName;
import com.minevia.engine.datatypes.Riddle;

/**
 * riddlesTable (with the three secondary names and the play progress) and cluesTable (the clues of
 * each riddle by orderClue).
 */
public class RiddleDB extends Database {

	private static final String SELECT_RIDDLE = "SELECT r.id, r.difficulty, r.idCategory, r.secondaryCharacter1, r.secondaryCharacter2, r.secondaryCharacter3, "
			+ "r.alreadyPlayed, r.alreadyPlayedMulti, r.firstTry, r.collectedStars, r.wastedClues, "
			+ "r.jokerImagePositionUsed, r.jokerLetterPositionUsed, r.jokerNamePositionUsed, r.joker2CluesPositionUsed, "
			+ "ch._id, ch.name, ch.normalizedName, ch.description, ch.sourceUrl, ch.copyrightLicenseName, ch.copyrightLicenseUrl, ch.copyrightValidityDate, ch.author "
			+ "FROM riddlesTable r JOIN categoriesTable cat ON cat.id = r.idCategory JOIN charactersTable ch ON ch._id = r.idCharacter ";

	public RiddleDB(Context context) {
		super(context);
	}

	/**
	 * Picks at random a riddle of the selected level's difficulty in the owned (timestamp > 0)
	 * and playable categories: one not played yet when any is left, else an already played one.
	 * @return the riddle with its character, clues and secondary names, or null when there is none
	 */
	public Riddle getRandomRiddle() {
		Cursor c = koaDatabase.rawQuery(SELECT_RIDDLE + "WHERE r.difficulty = ? AND cat.timestamp > 0 AND cat.isPlayable = 1 ORDER BY r.alreadyPlayed, RANDOM() LIMIT 1",
				new String[] {String.valueOf(GameApp.game.getLevelSelected().getDifficulty())});
		Riddle riddle = c.moveToFirst() ? readRiddle(c) : null;
		c.close();
		return riddle;
	}

	private Riddle readRiddle(Cursor c) {
		Character character = new Character(c.getInt(15), c.getString(16), c.getString(17), c.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23));
		Cursor cc = koaDatabase.rawQuery("SELECT idRiddle, orderClue, clue FROM cluesTable WHERE idRiddle = ? ORDER BY orderClue", new String[] {c.getString(0)});
		Clue[] clues = new Clue[cc.getCount()];
		for (int i = 0; cc.moveToNext(); i++) {
			clues[i] = new Clue(cc.getInt(0), cc.getInt(1), cc.getString(2));
		}
		cc.close();
		Riddle riddle = new Riddle(c.getInt(0), c.getInt(1), c.getInt(2), character, clues, new String[] {c.getString(3), c.getString(4), c.getString(5)});
		riddle.setAlreadyPlayed(c.getInt(6) == 1);
		riddle.setAlreadyPlayedMulti(c.getInt(7) == 1);
		riddle.setFirstTry(c.getInt(8) == 1);
		riddle.setCollectedStars(c.getInt(9));
		riddle.setWastedClues(c.getInt(10));
		riddle.setJokerImage(new JokerImage(false, c.getInt(11), null));
		riddle.setJokerLetter(new JokerLetter(false, c.getInt(12)));
		riddle.setJokerName(new JokerName(false, c.getInt(13), null));
		riddle.setJoker2Clues(new Joker2Clues(false, c.getInt(14)));
		return riddle;
	}

	public void updateAlreadyPlayedMulti(int idRiddle) {
		ContentValues values = new ContentValues();
		values.put("alreadyPlayedMulti", 1);
		koaDatabase.update("riddlesTable", values, "id = ?", new String[] {String.valueOf(idRiddle)});
	}

	/**
	 * Writes the riddle's play progress: played flags, first try, stars, wasted clues and the
	 * positions of the jokers it holds.
	 */
	public void saveRiddle(Riddle riddle) {
		ContentValues values = new ContentValues();
		values.put("alreadyPlayed", riddle.isAlreadyPlayed() ? 1 : 0);
		values.put("alreadyPlayedMulti", riddle.isAlreadyPlayedMulti() ? 1 : 0);
		values.put("firstTry", riddle.isFirstTry() ? 1 : 0);
		values.put("collectedStars", riddle.getCollectedStars());
		values.put("wastedClues", riddle.getWastedClues());
		if (riddle.getJokerImage() != null) {
			values.put("jokerImagePositionUsed", riddle.getJokerImage().getPosition());
		}
		if (riddle.getJokerLetter() != null) {
			values.put("jokerLetterPositionUsed", riddle.getJokerLetter().getPosition());
		}
		if (riddle.getJokerName() != null) {
			values.put("jokerNamePositionUsed", riddle.getJokerName().getPosition());
		}
		if (riddle.getJoker2Clues() != null) {
			values.put("joker2CluesPositionUsed", riddle.getJoker2Clues().getPosition());
		}
		koaDatabase.update("riddlesTable", values, "id = ?", new String[] {String.valueOf(riddle.getId())});
	}

	/**
	 * Stores the riddle, its secondary names and its clues. A riddle already stored gets the new
	 * content and keeps its play progress.
	 */
	public void insertRiddle(Riddle riddle) {
		String[] id = {String.valueOf(riddle.getId())};
		String[] names = riddle.getSecondaryCharactersString();
		ContentValues values = new ContentValues();
		values.put("difficulty", riddle.getDifficultyLevel());
		values.put("idCategory", riddle.getIdCategory());
		values.put("idCharacter", riddle.getCharacter().getId());
		for (int i = 0; i < 3; i++) {
			values.put("secondaryCharacter" + (i + 1), names != null && i < names.length ? names[i] : "");
		}
		koaDatabase.beginTransaction();
		try {
			if (koaDatabase.update("riddlesTable", values, "id = ?", id) == 0) {
				values.put("id", riddle.getId());
				koaDatabase.insertOrThrow("riddlesTable", null, values);
			}
			koaDatabase.delete("cluesTable", "idRiddle = ?", id);
			for (Clue clue : riddle.getClues()) {
				ContentValues clueValues = new ContentValues();
				clueValues.put("idRiddle", riddle.getId());
				clueValues.put("orderClue", clue.getOrderClue());
				clueValues.put("clue", clue.getClue());
				koaDatabase.insertOrThrow("cluesTable", null, clueValues);
			}
			koaDatabase.setTransactionSuccessful();
		} finally {
			koaDatabase.endTransaction();
		}
	}

	/**
	 * Removes the riddles of the category and their clues.
	 */
	public void deleteRiddlesOfCategory(int idCategory) {
		String[] id = {String.valueOf(idCategory)};
		koaDatabase.delete("cluesTable", "idRiddle IN (SELECT id FROM riddlesTable WHERE idCategory = ?)", id);
		koaDatabase.delete("riddlesTable", "idCategory = ?", id);
	}
}
