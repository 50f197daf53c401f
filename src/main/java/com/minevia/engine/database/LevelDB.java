/*
 * Stores one levelsTable row per difficulty and reads them all back ordered by difficulty. Each
 * insert keys the row by its difficulty, so reloading the levels replaces them one by one instead
 * of piling up duplicates. getLevels returns null rather than an empty array when nothing is
 * stored.
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.datatypes.Level;

/**
 * levelsTable: one row per difficulty, its id being the difficulty.
 */
public class LevelDB extends Database {

	public LevelDB(Context context) {
		super(context);
	}

	/**
	 * @return the levels by difficulty, or null when none is stored
	 */
	public Level[] getLevels() {
		Cursor c = koaDatabase.rawQuery("SELECT name, difficulty, xpThreshold, rollBackClues, starsThreshold1, starsThreshold2, xpPerStar, bonusEndLevel, virtualMoneyPerClue, solutionCost, firstTimeBonus FROM levelsTable ORDER BY difficulty", null);
		Level[] levels = null;
		// Zero rows leave levels null, so callers must check for null before indexing.
		if (c.getCount() > 0) {
			levels = new Level[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				levels[i] = new Level(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10));
			}
		}
		c.close();
		return levels;
	}

	/**
	 * Inserts the level, or replaces the one of the same difficulty.
	 */
	public void insertLevel(Level level) {
		ContentValues values = new ContentValues();
		// The id is set to the difficulty, so two levels of the same difficulty collide on the
		// primary key.
		values.put("id", level.getDifficulty());
		values.put("name", level.getName());
		values.put("difficulty", level.getDifficulty());
		values.put("xpThreshold", level.getXpThreshold());
		values.put("rollBackClues", level.getRollBackClues());
		values.put("starsThreshold1", level.getStarsThreshold1());
		values.put("starsThreshold2", level.getStarsThreshold2());
		values.put("xpPerStar", level.getXpPerStar());
		values.put("bonusEndLevel", level.getBonusEndLevel());
		values.put("virtualMoneyPerClue", level.getVirtualMoneyPerClue());
		values.put("solutionCost", level.getSolutionCost());
		values.put("firstTimeBonus", level.getFirstTimeBonus());
		// Deleting by difficulty first also removes any row whose id differs but whose difficulty
		// matches; the insert then replaces by id. For example, a level of difficulty 3 clears
		// every difficulty-3 row and is stored with id 3.
		koaDatabase.delete("levelsTable", "difficulty = ?", new String[] {String.valueOf(level.getDifficulty())});
		koaDatabase.insertWithOnConflict("levelsTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
