/*
 * Tests DatabaseHelper.createDatabase on a clean install, on a second call and on a database with
 * a clashing table, plus a save and reload of the solo player through PlayerDB. setUp clears
 * GameApp's statics, rebuilds them with getInstance() and empties the preferences, so flags left
 * there by earlier tests do not steer the database setup.
 */
package com.minevia.engine.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
	private Context context;

	@Before
	public void setUp() {
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.game = null;
		GameApp.levels = null;
		GameApp.getInstance();
		GameApp.editor.clear().commit();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void freshInstallCreatesSchemaAndSoloPlayerOnce() {
		// True means the schema and seed data are in place.
		assertTrue(new DatabaseHelper(context).createDatabase());
		SQLiteDatabase db = context.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('categoriesTable', 'riddlesTable', 'cluesTable', 'levelsTable', 'playersTable', 'charactersTable', 'jokersPacksTable', 'virtualMoneyPacksTable')", null);
		c.moveToFirst();
		// All eight tables of the current schema exist after a fresh install.
		assertEquals(8, c.getInt(0));
		c.close();
		db.close();
		Player player = getPlayerSolo();
		// The seeded solo player has id 1 and 3 of each joker.
		assertEquals(1, player.getId());
		assertEquals(3, player.getJokerImageAmount());
		assertEquals(3, player.getJokerLetterAmount());
		assertEquals(3, player.getJokerNameAmount());
		assertEquals(3, player.getJoker2CluesAmount());

		player.setJokerImageAmount(0);
		player.save(context);
		// A second call on an existing database keeps the saved 0 rather than seeding the player
		// again.
		assertTrue(new DatabaseHelper(context).createDatabase());
		assertEquals(0, getPlayerSolo().getJokerImageAmount());
	}

	@Test
	public void createDatabaseFailsOnABrokenDatabase() {
		SQLiteDatabase db = context.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		// A playersTable with only an id column clashes with the expected schema; createDatabase
		// reports false rather than throwing.
		db.execSQL("CREATE TABLE playersTable (id INTEGER PRIMARY KEY)");
		db.close();
		assertFalse(new DatabaseHelper(context).createDatabase());
	}

	@Test
	public void playerSaveRoundTrip() {
		new DatabaseHelper(context).createDatabase();
		Player player = getPlayerSolo();
		player.setTotalVirtualMoney(250);
		player.setTotalXP(1200);
		player.setJokerImageAmount(1);
		player.setJokerLetterAmount(2);
		player.setJokerNameAmount(4);
		player.setJoker2CluesAmount(5);
		player.save(context);

		player = getPlayerSolo();
		assertEquals(250, player.getTotalVirtualMoney());
		assertEquals(1200, player.getTotalXP());
		assertEquals(1, player.getJokerImageAmount());
		assertEquals(2, player.getJokerLetterAmount());
		assertEquals(4, player.getJokerNameAmount());
		assertEquals(5, player.getJoker2CluesAmount());
	}

	/**
	 * Opens and closes a PlayerDB for each read, so every assert reads what is stored.
	 */
	private Player getPlayerSolo() {
		PlayerDB playerDB = new PlayerDB(context);
		Player player = playerDB.getPlayerSolo();
		playerDB.close();
		return player;
	}
}
