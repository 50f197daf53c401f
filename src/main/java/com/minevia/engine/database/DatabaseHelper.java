/*
 * Decides once whether to migrate, by checking for enigmasTable and the migrationDone pref. When
 * it migrates, the old rows are dumped on a separate connection first; then a single transaction
 * drops the old tables, runs the schema, replays the dumps and adds the solo player if it is
 * missing. The dump files are deleted and the pref is set only after that transaction commits, so
 * a failure leaves both in place and the next start tries again. createDatabase closes this
 * object's connection on every path, so the object can't be used afterwards.
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.constants.Prefs;
import com.minevia.engine.migration.Migration;
import com.minevia.engine.migration.MigrationDB;
import com.minevia.engine.utils.KoaLog;

/**
 * Creates the game's tables and the solo player. An install that still holds the tables of the
 * previous version (enigmasTable...) is migrated once: the old rows are dumped to files by
 * MigrationDB, the old tables dropped, the new ones created and the files replayed.
 */
public class DatabaseHelper extends Database {
	private static final String TAG = "DatabaseHelper";

	/**
	 * Three of these names (categoriesTable, levelsTable, charactersTable) are also in the new
	 * schema. Dropping them first makes SCHEMA recreate them with the new columns instead of
	 * keeping the old ones through IF NOT EXISTS.
	 */
	private static final String[] OLD_TABLES = {"enigmasTable", "indicesTable", "categoriesTable", "levelsTable",
		"openfeintUserTable", "jokerCreditTable", "charactersTable"};

	/**
	 * With IF NOT EXISTS, a statement for an existing table does nothing, so running
	 * createDatabase on every start adds only the missing tables and never alters the columns of
	 * one already present.
	 */
	private static final String[] SCHEMA = {
		"CREATE TABLE IF NOT EXISTS categoriesTable (id INTEGER PRIMARY KEY, stringId TEXT, name TEXT, description TEXT, displayOrder INTEGER DEFAULT 0, topOrder INTEGER DEFAULT 0, price INTEGER DEFAULT 0, enigmasCount INTEGER DEFAULT 0, timestamp INTEGER DEFAULT 0, isPlayable INTEGER DEFAULT 1, isPlayableMulti INTEGER DEFAULT 1)",
		"CREATE TABLE IF NOT EXISTS riddlesTable (id INTEGER PRIMARY KEY, difficulty INTEGER, idCategory INTEGER, idCharacter INTEGER, secondaryCharacter1 TEXT, secondaryCharacter2 TEXT, secondaryCharacter3 TEXT, alreadyPlayed INTEGER DEFAULT 0, alreadyPlayedMulti INTEGER DEFAULT 0, firstTry INTEGER DEFAULT 1, collectedStars INTEGER DEFAULT 0, wastedClues INTEGER DEFAULT 0, jokerImagePositionUsed INTEGER DEFAULT 0, jokerLetterPositionUsed INTEGER DEFAULT 0, jokerNamePositionUsed INTEGER DEFAULT 0, joker2CluesPositionUsed INTEGER DEFAULT 0)",
		"CREATE TABLE IF NOT EXISTS cluesTable (idRiddle INTEGER, orderClue INTEGER, clue TEXT)",
		"CREATE TABLE IF NOT EXISTS levelsTable (id INTEGER PRIMARY KEY, name TEXT, difficulty INTEGER, xpThreshold INTEGER, rollBackClues INTEGER, starsThreshold1 INTEGER, starsThreshold2 INTEGER, xpPerStar INTEGER, bonusEndLevel INTEGER, virtualMoneyPerClue INTEGER, solutionCost INTEGER, firstTimeBonus INTEGER)",
		"CREATE TABLE IF NOT EXISTS playersTable (id INTEGER PRIMARY KEY, name TEXT, totalVirtualMoney INTEGER, totalXP INTEGER, jokerImageAmount INTEGER, jokerLetterAmount INTEGER, jokerNameAmount INTEGER, joker2CluesAmount INTEGER, gameMode INTEGER, playedRiddles INTEGER, lostRiddles INTEGER)",
		"CREATE TABLE IF NOT EXISTS charactersTable (_id INTEGER PRIMARY KEY, name TEXT, normalizedName TEXT, description TEXT, sourceUrl TEXT, copyrightLicenseName TEXT, copyrightLicenseUrl TEXT, copyrightValidityDate TEXT, author TEXT)",
		"CREATE TABLE IF NOT EXISTS jokersPacksTable (id INTEGER PRIMARY KEY, name TEXT, description TEXT, displayOrder INTEGER, topOrder INTEGER, price INTEGER, pictureJokerAmount INTEGER, letterJokerAmount INTEGER, nameJokerAmount INTEGER, cluesJokerAmount INTEGER)",
		"CREATE TABLE IF NOT EXISTS virtualMoneyPacksTable (id INTEGER PRIMARY KEY, stringIdentifier TEXT, name TEXT, description TEXT, displayOrder INTEGER, topOrder INTEGER, price INTEGER, virtualMoneyAmount INTEGER)"};

	private Context context;

	public DatabaseHelper(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Migrates an old install once (pref migrationDone), creates the missing tables and the solo
	 * player (id 1) with the initial jokers. Closes the connection.
	 * @return false when the database could not be set up
	 */
	public boolean createDatabase() {
		try {
			// Computed once so that the dump, drop, replay and cleanup steps all agree;
			// GameApp.prefs must be ready before this runs.
			boolean migrate = hasTable("enigmasTable") && !GameApp.prefs.getBoolean(Prefs.PREFS_MIGRATION_DONE, false);
			if (migrate) {
				// The old tables are read and the MigrationDB connection is closed before
				// beginTransaction, so the dump sees the old rows before they are dropped.
				MigrationDB migrationDB = new MigrationDB(context);
				migrationDB.copyInFileCategoriesTable();
				migrationDB.copyInFileRiddleTable();
				migrationDB.copyInFileCluesTable();
				migrationDB.copyInFileLevelsTable();
				migrationDB.copyInFilePlayerTable();
				migrationDB.copyInFileCharacterTable();
				migrationDB.close();
			}
			koaDatabase.beginTransaction();
			try {
				if (migrate) {
					for (String table : OLD_TABLES) {
						koaDatabase.execSQL("DROP TABLE IF EXISTS " + table);
					}
				}
				// On a migration these run after the drops, inside the same transaction as the
				// replay, so the replayed rows land in the new tables.
				for (String query : SCHEMA) {
					koaDatabase.execSQL(query);
				}
				if (migrate) {
					Migration.replay(context, koaDatabase);
				}
				ContentValues values = new ContentValues();
				values.put("id", PlayerDB.ID_PLAYER_SOLO);
				values.put("name", "DefaultPlayer");
				values.put("totalVirtualMoney", 0);
				values.put("totalXP", 0);
				values.put("jokerImageAmount", GameConstants.NB_INIT_JOKERS_IMAGE);
				values.put("jokerLetterAmount", GameConstants.NB_INIT_JOKERS_LETTER);
				values.put("jokerNameAmount", GameConstants.NB_INIT_JOKERS_NAME);
				values.put("joker2CluesAmount", GameConstants.NB_INIT_JOKERS_2CLUES);
				values.put("gameMode", GameConstants.MODE_SOLO);
				values.put("playedRiddles", 0);
				values.put("lostRiddles", 0);
				// CONFLICT_IGNORE keeps an existing row with id 1 untouched, so the player's
				// money, XP and jokers survive each start; only a missing row gets the initial
				// jokers from GameConstants.
				koaDatabase.insertWithOnConflict("playersTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
				koaDatabase.setTransactionSuccessful();
			} finally {
				// When setTransactionSuccessful was not reached, endTransaction rolls back,
				// undoing the drops, the creations, the replay and the insert together.
				koaDatabase.endTransaction();
			}
			if (migrate) {
				Migration.deleteFiles(context);
				GameApp.editor.putBoolean(Prefs.PREFS_MIGRATION_DONE, true);
				GameApp.editor.commit();
			}
			return true;
		} catch (Exception e) {
			KoaLog.logD(TAG, "createDatabase failed: " + e);
			return false;
		} finally {
			// Runs on both the true and false paths, so the connection is always released.
			close();
		}
	}

	/**
	 * Uses sqlite_master with a bound name, so the check is read-only and works before any game
	 * table exists.
	 */
	private boolean hasTable(String table) {
		Cursor c = koaDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] {table});
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}
}
