/*
 * Reads and writes jokersPacksTable for the store. The read returns every row by displayOrder as
 * DownloadableItem, so the packs can share a list with other items for sale; the write upserts a
 * pack by id. Both calls use this object's connection until close().
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.JokersPack;

import java.util.ArrayList;

/**
 * jokersPacksTable: the joker packs for sale.
 */
public class JokersPackDB extends Database {

	public JokersPackDB(Context context) {
		super(context);
	}

	/**
	 * @return the joker packs by displayOrder (icons not loaded)
	 */
	public ArrayList<DownloadableItem> getJokersPacks() {
		// There is no WHERE clause, so every pack is returned; the selected columns must stay in
		// the order of the JokersPack constructor arguments, and the icon argument is passed as
		// null.
		Cursor c = koaDatabase.rawQuery("SELECT id, name, description, displayOrder, topOrder, price, pictureJokerAmount, letterJokerAmount, nameJokerAmount, cluesJokerAmount FROM jokersPacksTable ORDER BY displayOrder", null);
		ArrayList<DownloadableItem> list = new ArrayList<DownloadableItem>();
		while (c.moveToNext()) {
			list.add(new JokersPack(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), null));
		}
		c.close();
		return list;
	}

	/**
	 * Inserts the pack, or replaces the one with the same id.
	 */
	public void insertJokersPack(JokersPack jokersPack) {
		ContentValues values = new ContentValues();
		values.put("id", jokersPack.getId());
		values.put("name", jokersPack.getName());
		values.put("description", jokersPack.getDescription());
		values.put("displayOrder", jokersPack.getDisplayOrder());
		values.put("topOrder", jokersPack.getTopOrder());
		values.put("price", jokersPack.getPrice());
		values.put("pictureJokerAmount", jokersPack.getPictureJokerAmount());
		values.put("letterJokerAmount", jokersPack.getLetterJokerAmount());
		values.put("nameJokerAmount", jokersPack.getNameJokerAmount());
		values.put("cluesJokerAmount", jokersPack.getCluesJokerAmount());
		// CONFLICT_REPLACE removes the row with the same id and inserts this one, so a pack sent
		// again by the server overwrites all its columns rather than adding a duplicate.
		koaDatabase.insertWithOnConflict("jokersPacksTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
