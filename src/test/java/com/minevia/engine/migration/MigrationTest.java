/*
 * Builds a previous-version database with older table and column names, plus leaves and XP in the
 * prefs, then runs createDatabase. The test checks that the player, levels, riddles, clues,
 * characters and categories are carried over, the old tables are dropped and the migration flag is
 * set. It also checks that a second run keeps what changed since rather than importing again.
 */
package com.minevia.engine.migration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Prefs;
import com.minevia.engine.database.Database;
import com.minevia.engine.database.DatabaseHelper;
import com.minevia.engine.database.LevelDB;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.Riddle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
	private Context context;

	@Before
	public void setUp() {
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.game = null;
		GameApp.levels = null;
		GameApp.getInstance();
		// Empty prefs make each test start with the migration flag unset.
		GameApp.editor.clear().commit();
		context = RuntimeEnvironment.getApplication();
	}

	/** An install of the previous version: its tables and its prefs. */
	private void createOldInstall() {
		SQLiteDatabase db = context.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		db.execSQL("CREATE TABLE categoriesTable (id INTEGER, display_order INTEGER, top_order INTEGER, virtual_money_price INTEGER, enigmas_count INTEGER, timestamp INTEGER, string_identifier TEXT, name TEXT, description TEXT, playable INTEGER)");
		// The description holds an escaped apostrophe and a real newline; after migration it reads
		// L'écrannoir, with the newline gone.
		db.execSQL("INSERT INTO categoriesTable VALUES (7, 1, 2, 0, 1, 1300000000, 'cinema', 'Cinéma', 'L''écran\nnoir', 1)");
		db.execSQL("CREATE TABLE enigmasTable (id INTEGER, niveau_difficulte_enigme INTEGER, id_perso INTEGER, id_categorie TEXT, deja_joue INTEGER, joker_image_duel_position INTEGER, joker_lettre_duel_position INTEGER, joker_name_duel_position INTEGER, wasted_clues INTEGER, collected_stars INTEGER, sp1 TEXT, sp2 TEXT, sp3 TEXT)");
		// id_categorie holds the category's text identifier, not its id; sp3 is NULL and comes
		// back as an empty name.
		db.execSQL("INSERT INTO enigmasTable VALUES (11, 2, 5, 'cinema', 1, -1, -1, -1, 2, 2, 'Bob', 'O''Neil', NULL)");
		db.execSQL("CREATE TABLE indicesTable (id_enigme INTEGER, it1 TEXT, it2 TEXT, it3 TEXT, it4 TEXT, it5 TEXT, it6 TEXT, it7 TEXT, it8 TEXT, it9 TEXT, it10 TEXT, it11 TEXT, it12 TEXT)");
		// Twelve clue columns, the first with a newline and the eleventh with an apostrophe; both
		// come back as stored.
		db.execSQL("INSERT INTO indicesTable VALUES (11, 'c\n1', 'c2', 'c3', 'c4', 'c5', 'c6', 'c7', 'c8', 'c9', 'c10', 'l''onze', 'c12')");
		db.execSQL("CREATE TABLE levelsTable (id INTEGER, numLevel INTEGER, thresholdsXpPoint INTEGER, indiceBack INTEGER, starsThresholds1 INTEGER, starsThresholds2 INTEGER, xpPerStar INTEGER, bonusVMEndLevel INTEGER, vmPerClue INTEGER, vmCostSolution INTEGER, bonusVMFirstTry INTEGER, name TEXT)");
		db.execSQL("INSERT INTO levelsTable VALUES (2, 2, 500, 2, 3, 6, 10, 50, 5, 30, 20, 'Moyen')");
		db.execSQL("CREATE TABLE openfeintUserTable (name TEXT, played_enigmas INTEGER, lost_enigmas INTEGER)");
		// The old player's name and its played and lost counts.
		db.execSQL("INSERT INTO openfeintUserTable VALUES ('Koala', 9, 2)");
		db.execSQL("CREATE TABLE jokerCreditTable (credit_joker_carre INTEGER, credit_joker_image INTEGER, credit_joker_lettre INTEGER)");
		// carre 4, image 5 and letter 6 become the name, image and letter joker counts.
		db.execSQL("INSERT INTO jokerCreditTable VALUES (4, 5, 6)");
		db.execSQL("CREATE TABLE charactersTable (_id INTEGER, nom_perso TEXT, nom_perso_normalise TEXT, description_perso TEXT)");
		// The description's \r\n is kept as is.
		db.execSQL("INSERT INTO charactersTable VALUES (5, 'Jean Dujardin', 'jean dujardin', 'Acteur\r\nfrançais')");
		db.close();
		// Leaves and XP were kept in the prefs, not in the tables.
		GameApp.editor.putInt("total_leaves", 120).putInt("total_xp_points", 340).commit();
	}

	@Test
	public void upgradeKeepsPlayerRiddlesLevelsAndCharactersOnce() {
		createOldInstall();
		assertTrue(new DatabaseHelper(context).createDatabase());
		// The flag in the prefs records that the migration ran.
		assertTrue(GameApp.prefs.getBoolean(Prefs.PREFS_MIGRATION_DONE, false));

		Player player = getPlayerSolo();
		assertEquals("Koala", player.getName());
		assertEquals(120, player.getTotalVirtualMoney());
		assertEquals(340, player.getTotalXP());
		assertEquals(5, player.getJokerImageAmount());
		assertEquals(6, player.getJokerLetterAmount());
		assertEquals(4, player.getJokerNameAmount());
		// None of the three old joker columns feeds the two-clue joker, so it keeps the fresh
		// install's 3.
		assertEquals(3, player.getJoker2CluesAmount());
		assertEquals(9, player.getPlayedRiddles());
		assertEquals(2, player.getLostRiddles());

		LevelDB levelDB = new LevelDB(context);
		Level[] levels = levelDB.getLevels();
		levelDB.close();
		// Only the one old level is carried over; thresholdsXpPoint and vmCostSolution become the
		// XP threshold and the solution cost.
		assertEquals(1, levels.length);
		assertEquals(2, levels[0].getDifficulty());
		assertEquals(500, levels[0].getXpThreshold());
		assertEquals(30, levels[0].getSolutionCost());

		// The riddle is playable again, with its character, clues and play state
		GameApp.game.setLevelSelected(levels[0]);
		RiddleDB riddleDB = new RiddleDB(context);
		// Drawing riddle 11 at difficulty 2 shows that its 'cinema' text was linked to category 7.
		Riddle riddle = riddleDB.getRandomRiddle();
		riddleDB.close();
		assertEquals(11, riddle.getId());
		assertEquals("Jean Dujardin", riddle.getCharacter().getName());
		assertTrue(riddle.isAlreadyPlayed());
		// deja_joue 1 also makes it not a first try.
		assertFalse(riddle.isFirstTry());
		assertEquals(2, riddle.getCollectedStars());
		assertEquals(2, riddle.getWastedClues());
		assertEquals(12, riddle.getClues().length);
		assertEquals("c\n1", riddle.getClues()[0].getClue());
		assertEquals("Acteur\r\nfrançais", riddle.getCharacter().getDescription());
		assertEquals("l'onze", riddle.getClues()[10].getClue());
		assertArrayEquals(new String[] {"Bob", "O'Neil", ""}, riddle.getSecondaryCharactersString());

		SQLiteDatabase db = context.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('enigmasTable', 'indicesTable', 'openfeintUserTable', 'jokerCreditTable')", null);
		// The four old tables with no current counterpart are dropped.
		assertEquals(0, c.getCount());
		c.close();
		c = db.rawQuery("SELECT description, timestamp, isPlayable FROM categoriesTable WHERE id = 7", null);
		assertTrue(c.moveToFirst());
		assertEquals("L'écrannoir", c.getString(0));
		// The timestamp is kept and playable becomes isPlayable.
		assertEquals(1300000000, c.getInt(1));
		assertEquals(1, c.getInt(2));
		c.close();
		db.close();

		// A second start keeps what was played since
		player.setTotalVirtualMoney(7);
		player.save(context);
		// The flag is set by now; the saved 7 stays rather than the prefs' 120 being imported
		// again.
		assertTrue(new DatabaseHelper(context).createDatabase());
		assertEquals(7, getPlayerSolo().getTotalVirtualMoney());
	}

	/**
	 * A fresh PlayerDB for each read, closed before returning.
	 */
	private Player getPlayerSolo() {
		PlayerDB playerDB = new PlayerDB(context);
		Player player = playerDB.getPlayerSolo();
		playerDB.close();
		return player;
	}
}
