package com.minevia.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the table classes: opens the application's SQLite database in koaDatabase. Each object
 * has its own connection, to be released with close().
 */
public class Database {
	public static final String DATABASE_NAME = "minevia_database";

	protected SQLiteDatabase koaDatabase;

	public Database(Context context) {
		koaDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
	}

	public void close() {
		koaDatabase.close();
	}
}
