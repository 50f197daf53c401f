/*
 * Loads and saves rows of playersTable, with the solo player fixed at id 1. getPlayerSolo turns
 * that row into a Player, or returns null when it is missing, and savePlayer writes a whole Player
 * back under its own id.
 */
package com.minevia.engine.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minevia.engine.datatypes.Player;

/**
 * playersTable: the solo player is the row with id 1.
 */
public class PlayerDB extends Database {
	public static final int ID_PLAYER_SOLO = 1;

	public PlayerDB(Context context) {
		super(context);
	}

	/**
	 * @return the solo player, or null when the database has none
	 */
	public Player getPlayerSolo() {
		// The id is passed as a bound argument; the column order must match the Player constructor
		// arguments.
		Cursor c = koaDatabase.rawQuery("SELECT id, name, totalVirtualMoney, totalXP, jokerImageAmount, jokerLetterAmount, jokerNameAmount, joker2CluesAmount, gameMode, playedRiddles, lostRiddles FROM playersTable WHERE id = ?",
				new String[] {String.valueOf(ID_PLAYER_SOLO)});
		Player player = null;
		// moveToFirst is false when no row matches, which leaves player null.
		if (c.moveToFirst()) {
			player = new Player(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10));
		}
		c.close();
		return player;
	}

	/**
	 * Writes the player's row, replacing the one with the same id.
	 */
	public void savePlayer(Player player) {
		ContentValues values = new ContentValues();
		values.put("id", player.getId());
		values.put("name", player.getName());
		values.put("totalVirtualMoney", player.getTotalVirtualMoney());
		values.put("totalXP", player.getTotalXP());
		values.put("jokerImageAmount", player.getJokerImageAmount());
		values.put("jokerLetterAmount", player.getJokerLetterAmount());
		values.put("jokerNameAmount", player.getJokerNameAmount());
		values.put("joker2CluesAmount", player.getJoker2CluesAmount());
		values.put("gameMode", player.getGameMode());
		values.put("playedRiddles", player.getPlayedRiddles());
		values.put("lostRiddles", player.getLostRiddles());
		// The replace is keyed by player.getId(), so a Player with an id other than 1 adds or
		// replaces a different row and leaves the solo row unchanged.
		koaDatabase.insertWithOnConflict("playersTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
