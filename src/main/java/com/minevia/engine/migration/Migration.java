package com.minevia.engine.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Files written by MigrationDB (one INSERT per line, into the new tables) and their replay into
 * the new schema.
 */
public class Migration {
	public static final String FILE_NAME_CATEGORIES = "migration_categories.sql";
	public static final String FILE_NAME_RIDDLES = "migration_riddles.sql";
	public static final String FILE_NAME_CLUES = "migration_clues.sql";
	public static final String FILE_NAME_LEVEL = "migration_levels.sql";
	public static final String FILE_NAME_PLAYER = "migration_player.sql";
	public static final String FILE_NAME_CHARACTER = "migration_characters.sql";

	private static final String[] FILES = {FILE_NAME_CATEGORIES, FILE_NAME_RIDDLES, FILE_NAME_CLUES, FILE_NAME_LEVEL,
		FILE_NAME_PLAYER, FILE_NAME_CHARACTER};

	/**
	 * Runs the statements of every file present. A statement ends with ");" at the end of a line, so
	 * a line break left inside a value keeps its statement whole. A missing file (table with no
	 * rows) is skipped.
	 */
	public static void replay(Context context, SQLiteDatabase db) throws IOException {
		for (String file : FILES) {
			StringBuilder sb = new StringBuilder();
			try {
				InputStreamReader reader = new InputStreamReader(context.openFileInput(file), "UTF-8");
				char[] buffer = new char[4096];
				for (int n; (n = reader.read(buffer)) > 0;) {
					sb.append(buffer, 0, n);
				}
				reader.close();
			} catch (FileNotFoundException e) {
				continue;
			}
			for (String query : sb.toString().split("(?<=\\);)\r?\n")) {
				if (query.trim().length() > 0) {
					db.execSQL(query);
				}
			}
		}
	}

	public static void deleteFiles(Context context) {
		for (String file : FILES) {
			context.deleteFile(file);
		}
	}
}
