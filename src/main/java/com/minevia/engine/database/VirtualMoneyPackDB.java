/*
 * Reads and writes the rows of virtualMoneyPacksTable as VirtualMoneyPack objects. Both readers
 * append a clause to SELECT_PACK and turn each row into a pack through readPack. The list reader
 * sorts by displayOrder, and the single reader matches stringIdentifier. insertVirtualMoneyPack
 * writes all eight columns and replaces any row that conflicts. Packs always come back with a null
 * icon.
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.VirtualMoneyPack;

import java.util.ArrayList;

/**
 * virtualMoneyPacksTable: the leaves packs, found by id or by their string identifier.
 */
public class VirtualMoneyPackDB extends Database {
	/**
	 * Ends with a space so a WHERE or ORDER BY clause can be appended directly. The order of the
	 * columns fixes the indexes that readPack reads.
	 */
	private static final String SELECT_PACK = "SELECT id, stringIdentifier, name, description, displayOrder, topOrder, price, virtualMoneyAmount FROM virtualMoneyPacksTable ";

	public VirtualMoneyPackDB(Context context) {
		super(context);
	}

	/**
	 * @return the leaves packs by displayOrder (icons not loaded)
	 */
	public ArrayList<DownloadableItem> getVirtualMoneyPacks() {
		Cursor c = koaDatabase.rawQuery(SELECT_PACK + "ORDER BY displayOrder", null);
		ArrayList<DownloadableItem> list = new ArrayList<DownloadableItem>();
		while (c.moveToNext()) {
			list.add(readPack(c));
		}
		c.close();
		return list;
	}

	/**
	 * @return the pack with this string identifier, or null
	 */
	public VirtualMoneyPack getVirtualMoneyPack(String stringIdentifier) {
		// The identifier is bound as an argument, not joined into the SQL text. No match gives
		// null; if several rows match, moveToFirst keeps the first one the query returns.
		Cursor c = koaDatabase.rawQuery(SELECT_PACK + "WHERE stringIdentifier = ?", new String[] {stringIdentifier});
		VirtualMoneyPack pack = c.moveToFirst() ? readPack(c) : null;
		c.close();
		return pack;
	}

	private VirtualMoneyPack readPack(Cursor c) {
		// Indexes 0 to 7 follow the SELECT list from id to virtualMoneyAmount; the icon argument
		// is null.
		return new VirtualMoneyPack(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), null);
	}

	/**
	 * Inserts the pack, or replaces the one with the same id.
	 */
	public void insertVirtualMoneyPack(VirtualMoneyPack virtualMoneyPack) {
		ContentValues values = new ContentValues();
		values.put("id", virtualMoneyPack.getId());
		values.put("stringIdentifier", virtualMoneyPack.getStringIdentifier());
		values.put("name", virtualMoneyPack.getName());
		values.put("description", virtualMoneyPack.getDescription());
		values.put("displayOrder", virtualMoneyPack.getDisplayOrder());
		values.put("topOrder", virtualMoneyPack.getTopOrder());
		values.put("price", virtualMoneyPack.getPrice());
		values.put("virtualMoneyAmount", virtualMoneyPack.getVirtualMoneyAmount());
		// CONFLICT_REPLACE removes the row that conflicts and inserts this one, so inserting the
		// same id again overwrites the pack instead of failing.
		koaDatabase.insertWithOnConflict("virtualMoneyPacksTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
