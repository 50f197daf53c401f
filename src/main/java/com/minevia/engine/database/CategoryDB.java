package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.DownloadableItem;

import java.util.ArrayList;

/**
 * categoriesTable. A category's timestamp stays 0 until its riddles are stored: a category with a
 * timestamp is owned, one with price 0 and no timestamp is free and still to download.
 */
public class CategoryDB extends Database {

	public CategoryDB(Context context) {
		super(context);
	}

	/**
	 * @return id and timestamp of the free categories whose riddles are not stored yet
	 */
	public Category[] getIdsOfFreeCategoriesWithNoTimestamp() {
		return getIds("price = 0 AND timestamp = 0");
	}

	/**
	 * @return id and timestamp of the categories whose riddles are stored
	 */
	public Category[] getIdsOfCategoriesWithTimestamp() {
		return getIds("timestamp > 0");
	}

	public Category[] getIdsOfCategoriesWithTimestampSup1() {
		return getIds("timestamp > 1");
	}

	private Category[] getIds(String where) {
		Cursor c = koaDatabase.rawQuery("SELECT id, timestamp FROM categoriesTable WHERE " + where + " ORDER BY id", null);
		Category[] categories = new Category[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			categories[i] = new Category(c.getInt(0), c.getInt(1));
		}
		c.close();
		return categories;
	}

	/**
	 * @return the riddles packs for sale: categories not owned yet (timestamp 0) with a price
	 */
	public ArrayList<DownloadableItem> getRiddlesPackList() {
		return new ArrayList<DownloadableItem>(getCategories("timestamp = 0 AND price > 0"));
	}

	/**
	 * @return the categories owned (riddles stored), with their playable flags
	 */
	public ArrayList<Category> getOwnedCategories() {
		return getCategories("timestamp > 0");
	}

	private ArrayList<Category> getCategories(String where) {
		Cursor c = koaDatabase.rawQuery("SELECT id, stringId, name, description, displayOrder, topOrder, price, enigmasCount, timestamp, isPlayable, isPlayableMulti FROM categoriesTable WHERE " + where + " ORDER BY displayOrder", null);
		ArrayList<Category> list = new ArrayList<Category>();
		while (c.moveToNext()) {
			list.add(new Category(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9) == 1, c.getInt(10) == 1, null));
		}
		c.close();
		return list;
	}

	/**
	 * Saves the category's playable flags (solo and multi).
	 */
	public void updatePlayable(Category category) {
		ContentValues values = new ContentValues();
		values.put("isPlayable", category.isPlayable() ? 1 : 0);
		values.put("isPlayableMulti", category.isPlayableMulti() ? 1 : 0);
		koaDatabase.update("categoriesTable", values, "id = ?", new String[] {String.valueOf(category.getId())});
	}

	/**
	 * Inserts the category, or updates the one with the same id. Timestamp and playable flags are
	 * the player's own: a new category gets timestamp 0 and is playable, an existing one keeps
	 * them.
	 */
	public void insertCategory(Category category) {
		ContentValues values = new ContentValues();
		values.put("stringId", category.getStringId());
		values.put("name", category.getName());
		values.put("description", category.getDescription());
		values.put("displayOrder", category.getDisplayOrder());
		values.put("topOrder", category.getTopOrder());
		values.put("price", category.getPrice());
		values.put("enigmasCount", category.getEnigmasCount());
		String[] id = {String.valueOf(category.getId())};
		if (koaDatabase.update("categoriesTable", values, "id = ?", id) == 0) {
			values.put("id", category.getId());
			koaDatabase.insertOrThrow("categoriesTable", null, values);
		}
	}

	public void setTimestamp(int idCategory, int timestamp) {
		ContentValues values = new ContentValues();
		values.put("timestamp", timestamp);
		koaDatabase.update("categoriesTable", values, "id = ?", new String[] {String.valueOf(idCategory)});
	}
}
