/*
 * Seeds three categories, one character and five riddles, selects a difficulty-2 level, then tests
 * which riddles RiddleDB.getRandomRiddle returns. An unplayed riddle of the level in an owned,
 * playable category comes before any played one; played ones come once none is unplayed; null
 * comes when the level has none. The test also checks that a riddle reads back with its character,
 * sorted clues and secondary names, and that inserting an existing riddle again replaces its
 * content but keeps its play progress.
 */
package com.minevia.engine.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Riddle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RiddleDBTest {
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
		new DatabaseHelper(context).createDatabase();

		// 1 owned and playable, 2 owned but not playable, 3 free but not downloaded
		CategoryDB categoryDB = new CategoryDB(context);
		for (int id = 1; id <= 3; id++) {
			categoryDB.insertCategory(new Category(id, "c" + id, "Cat " + id, "", id, 0, 0, 2, 0, true, true, null));
		}
		// A timestamp marks a category as downloaded; category 3 gets none.
		categoryDB.setTimestamp(1, 1000);
		categoryDB.setTimestamp(2, 1000);
		categoryDB.close();
		SQLiteDatabase db = context.openOrCreateDatabase(Database.DATABASE_NAME, 0, null);
		// The db handle stays open until riddle 2 is marked played below.
		db.execSQL("UPDATE categoriesTable SET isPlayable = 0 WHERE id = 2");

		CharacterDB characterDB = new CharacterDB(context);
		// Riddles refer to character 9 by id only; reads fill in its name from this row.
		characterDB.insertCharacter(new Character(9, "Ada Lovelace", "ada lovelace", "", "", "", "", "", ""));
		characterDB.close();
		// riddle id, difficulty, category: only 1 (unplayed) and 2 (played) are of level 2 in the owned playable category
		int[][] riddles = {{1, 2, 1}, {2, 2, 1}, {3, 1, 1}, {4, 2, 2}, {5, 2, 3}};
		RiddleDB riddleDB = new RiddleDB(context);
		for (int[] r : riddles) {
			// Clues go in out of order, 3 then 1 then 2, and reads are expected to return them
			// sorted by number.
			Clue[] clues = {new Clue(r[0], 3, "third"), new Clue(r[0], 1, "first"), new Clue(r[0], 2, "second")};
			// The apostrophe in O'Neil has to survive storing and reading back.
			riddleDB.insertRiddle(new Riddle(r[0], r[1], r[2], new Character(9, null, null, null, null, null, null, null, null), clues, new String[] {"Bob", "O'Neil", "Eve"}));
		}
		riddleDB.close();
		db.execSQL("UPDATE riddlesTable SET alreadyPlayed = 1 WHERE id = 2");
		db.close();
		// Difficulty 2 leaves riddles 1 and 2 eligible: 3 is difficulty 1, 4 is in non-playable
		// category 2 and 5 is in undownloaded category 3.
		GameApp.game.setLevelSelected(new Level("medium", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0));
	}

	@Test
	public void randomRiddleTakesUnplayedFirstThenPlayed() {
		Riddle riddle = null;
		// Twenty draws all give riddle 1, the only eligible riddle not yet played.
		for (int i = 0; i < 20; i++) {
			riddle = random();
			assertEquals(1, riddle.getId());
		}
		assertEquals("Ada Lovelace", riddle.getCharacter().getName());
		assertEquals(3, riddle.getClues().length);
		assertEquals("first", riddle.getClues()[0].getClue());
		assertEquals("third", riddle.getClues()[2].getClue());
		assertArrayEquals(new String[] {"Bob", "O'Neil", "Eve"}, riddle.getSecondaryCharactersString());

		riddle.setAlreadyPlayed(true);
		riddle.setCollectedStars(3);
		riddle.save(context);
		// Updating the riddle's content keeps its progress
		RiddleDB riddleDB = new RiddleDB(context);
		// Re-inserts riddle 1 with one new clue and new names, as a content update would.
		riddleDB.insertRiddle(new Riddle(1, 2, 1, riddle.getCharacter(), new Clue[] {new Clue(1, 1, "new")}, new String[] {"A", "B", "C"}));
		riddleDB.close();

		Set<Integer> ids = new HashSet<Integer>();
		// With both eligible riddles now played, the draws must include both of them.
		for (int i = 0; i < 40; i++) {
			riddle = random();
			ids.add(riddle.getId());
			if (riddle.getId() == 1) {
				assertTrue(riddle.isAlreadyPlayed());
				assertEquals(3, riddle.getCollectedStars());
				assertEquals("new", riddle.getClues()[0].getClue());
			}
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), ids);

		// No riddle has difficulty 4, so the draw returns null.
		GameApp.game.setLevelSelected(new Level("expert", 4, 0, 0, 0, 0, 0, 0, 0, 0, 0));
		assertNull(random());
	}

	private Riddle random() {
		RiddleDB riddleDB = new RiddleDB(context);
		Riddle riddle = riddleDB.getRandomRiddle();
		riddleDB.close();
		return riddle;
	}
}
