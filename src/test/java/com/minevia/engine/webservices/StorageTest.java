/*
 * Tests the download-and-store paths of Storage, JsonParser and Downloader under Robolectric. They
 * run against a local ContentServer that serves fixed JSON files on the port of the url_frontend
 * string resource. setUp nulls GameApp's statics, rebuilds them through getInstance, clears the
 * preferences and creates the database, so each test starts from the same state. tearDown stops
 * the server. Results are checked through the DB helper classes and through raw COUNT queries.
 */
package com.minevia.engine.webservices;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.minevia.engine.GameApp;
import com.minevia.engine.R;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.database.Database;
import com.minevia.engine.database.DatabaseHelper;
import com.minevia.engine.database.JokersPackDB;
import com.minevia.engine.database.LevelDB;
import com.minevia.engine.database.VirtualMoneyPackDB;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.Country;
import com.minevia.engine.datatypes.Level;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private Context ctx;
	private int port;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Nulling these first makes getInstance build fresh prefs and editor instead of keeping an
		// earlier test's; the next lines use editor at once.
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.game = null;
		GameApp.levels = null;
		GameApp.getInstance();
		GameApp.editor.clear().commit();
		assertTrue(new DatabaseHelper(ctx).createDatabase());
		port = Uri.parse(ctx.getString(R.string.url_frontend)).getPort();
		ContentServer.start(port);
	}

	@After
	public void tearDown() {
		ContentServer.stop();
	}

	/**
	 * Opens and closes the database on each call and reads column 0 of the first row, so it suits
	 * single-value queries such as COUNT(*).
	 */
	private int count(String sql, String... args) {
		SQLiteDatabase db = ctx.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		Cursor c = db.rawQuery(sql, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	/**
	 * Keeps the categories' order, so assertArrayEquals checks both which ids and in what order.
	 */
	private static int[] ids(Category[] categories) {
		int[] ids = new int[categories.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = categories[i].getId();
		}
		return ids;
	}

	@Test
	public void countriesAndLevels() throws Exception {
		Country[] countries = JsonParser.getCountryList();
		assertTrue(countries.length >= 3);
		assertEquals("gb", countries[0].getCountryCode());
		assertEquals("United Kingdom", countries[0].getName());

		Level[] levels = Storage.downloadAndStoreLevels(ctx);
		assertEquals(4, levels.length);
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, levels[i].getDifficulty());
		}
		assertTrue(GameApp.prefs.getBoolean("settingLevelIsDonwloaded", false));
		LevelDB levelDB = new LevelDB(ctx);
		Level[] stored = levelDB.getLevels();
		levelDB.close();
		assertEquals(4, stored.length);
		assertEquals(levels[2].getName(), stored[2].getName());
		assertEquals(levels[2].getXpThreshold(), stored[2].getXpThreshold());
	}

	@Test
	public void riddlesOfAFreeCategoryStoredThenUpdated() {
		assertTrue(Storage.downloadAndStoreCategories(ctx));
		CategoryDB categoryDB = new CategoryDB(ctx);
		Category[] free = categoryDB.getIdsOfFreeCategoriesWithNoTimestamp();
		assertArrayEquals(new int[] {1, 2}, ids(free));
		assertEquals(0, categoryDB.getIdsOfCategoriesWithTimestamp().length);
		assertEquals(1, categoryDB.getRiddlesPackList().size());
		categoryDB.close();

		Category category = free[0];
		// The timestamp is expected on the Category object itself, moving category 1 from the
		// no-timestamp list to the timestamped one.
		assertTrue(Storage.downloadAndStoreRiddles(ctx, category));
		assertTrue(category.getTimestamp() > 0);
		categoryDB = new CategoryDB(ctx);
		assertArrayEquals(new int[] {1}, ids(categoryDB.getIdsOfCategoriesWithTimestamp()));
		assertArrayEquals(new int[] {2}, ids(categoryDB.getIdsOfFreeCategoriesWithNoTimestamp()));
		categoryDB.close();
		assertEquals(10, count("SELECT COUNT(*) FROM riddlesTable WHERE idCategory = ?", "1"));
		assertEquals(12, count("SELECT COUNT(*) FROM cluesTable WHERE idRiddle = ?", "1"));
		assertEquals(10, count("SELECT COUNT(*) FROM cluesTable WHERE idRiddle = ?", "10"));
		// The join with the non-empty test needs all ten riddles of category 1 to have a character
		// row and a third secondary character.
		assertEquals(10, count("SELECT COUNT(*) FROM riddlesTable r JOIN charactersTable c ON c._id = r.idCharacter WHERE r.idCategory = 1 AND r.secondaryCharacter3 <> ''"));

		// The player's progress on riddle 1, then an update of that riddle on the server
		SQLiteDatabase db = ctx.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		// Records player progress on riddle 1, so the update below can be checked to keep it.
		db.execSQL("UPDATE riddlesTable SET alreadyPlayed = 1, collectedStars = 3 WHERE id = 1");
		db.close();
		int before = category.getTimestamp();
		// Passing the stored timestamp, the test expects a newer one back, progress kept, clue 1
		// of riddle 1 now ending in "!", and still 10 riddles.
		assertTrue(Storage.downloadAndUpdateRiddles(ctx, category));
		assertTrue(category.getTimestamp() > before);
		assertEquals(1, count("SELECT COUNT(*) FROM riddlesTable WHERE id = 1 AND alreadyPlayed = 1 AND collectedStars = 3"));
		assertEquals(1, count("SELECT COUNT(*) FROM cluesTable WHERE idRiddle = 1 AND orderClue = 1 AND clue LIKE '%!'"));
		assertEquals(10, count("SELECT COUNT(*) FROM riddlesTable WHERE idCategory = ?", "1"));
	}

	@Test
	public void jokersAndLeavesPacks() {
		assertTrue(Storage.downloadAndStoreJokersPacks(ctx));
		assertTrue(Storage.downloadAndStoreVMPack(ctx));
		JokersPackDB jokersPackDB = new JokersPackDB(ctx);
		assertEquals(2, jokersPackDB.getJokersPacks().size());
		jokersPackDB.close();
		VirtualMoneyPackDB vmpDB = new VirtualMoneyPackDB(ctx);
		// The pack name is the assertion message, so a failure names the missing pack.
		for (String pack : new String[] {"note", "facebook", "dailyleaves"}) {
			assertNotNull(pack, vmpDB.getVirtualMoneyPack("com.qischool.minevia.pack." + pack));
		}
		assertEquals(500, vmpDB.getVirtualMoneyPack("com.qischool.minevia.pack.leaves500").getVirtualMoneyAmount());
		vmpDB.close();
	}

	@Test
	public void serverStopped() throws Exception {
		// Categories are stored while the server is up. After the stop, the test expects
		// JsonParser and downloadAndStoreLevels to throw IOException and downloadAndStoreRiddles
		// to return false, with the timestamp, riddles and timestamped list untouched.
		assertTrue(Storage.downloadAndStoreCategories(ctx));
		ContentServer.stop();
		try {
			JsonParser.getCountryList();
			fail();
		} catch (IOException expected) {
		}
		try {
			Storage.downloadAndStoreLevels(ctx);
			fail();
		} catch (IOException expected) {
		}
		assertFalse(GameApp.prefs.getBoolean("settingLevelIsDonwloaded", false));
		Category category = new Category(1, 0);
		assertFalse(Storage.downloadAndStoreRiddles(ctx, category));
		assertEquals(0, category.getTimestamp());
		assertEquals(0, count("SELECT COUNT(*) FROM riddlesTable WHERE idCategory = ?", "1"));
		CategoryDB categoryDB = new CategoryDB(ctx);
		assertEquals(0, categoryDB.getIdsOfCategoriesWithTimestamp().length);
		categoryDB.close();
	}

	@Test
	public void userInfoSentOnce() throws Exception {
		// A send that fails while the server is down leaves the flag unset; after a restart on the
		// same port it succeeds and sets it.
		ContentServer.stop();
		assertFalse(Downloader.requestUserInfo(ctx));
		assertFalse(GameApp.prefs.getBoolean("user_info_already_sent", false));
		ContentServer.start(port);
		assertTrue(Downloader.requestUserInfo(ctx));
		assertTrue(GameApp.prefs.getBoolean("user_info_already_sent", false));
	}
}
