/*
 * Write-only access to charactersTable: one call empties it, the other upserts a single character
 * keyed by _id. A full reload can therefore clear the table and then insert every character again.
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.datatypes.Character;

/**
 * charactersTable: the characters to find, by _id.
 */
public class CharacterDB extends Database {

	public CharacterDB(Context context) {
		super(context);
	}

	public void deleteAllCharacter() {
		koaDatabase.delete("charactersTable", null, null);
	}

	/**
	 * Inserts the character, or replaces the one with the same id.
	 */
	public void insertCharacter(Character character) {
		ContentValues values = new ContentValues();
		values.put("_id", character.getId());
		values.put("name", character.getName());
		values.put("normalizedName", character.getNormalizedName());
		values.put("description", character.getDescription());
		values.put("sourceUrl", character.getSourceUrl());
		values.put("copyrightLicenseName", character.getCopyrightLicenseName());
		values.put("copyrightLicenseUrl", character.getCopyrightLicenseUrl());
		values.put("copyrightValidityDate", character.getCopyrightValidityDate());
		values.put("author", character.getAuthor());
		// CONFLICT_REPLACE deletes any row with the same _id and inserts this one, so every column
		// takes the new values; a getter returning null stores NULL.
		koaDatabase.insertWithOnConflict("charactersTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
