/*
 * Holds one player's stored stock and statistics in memory. The constructor takes every persisted
 * value, the setters change them, and save writes the whole object back through PlayerDB. Setter
 * changes reach the database only when save is called. wastedTries has no constructor parameter
 * and starts at 0 on each new instance.
 */
package com.minevia.engine.datatypes;

import android.content.Context;

import com.minevia.engine.database.PlayerDB;

/**
 * A player and his stock: leaves (virtual money), XP and the four joker amounts. wastedTries only
 * lives in memory, for the riddle being played.
 */
public class Player
{
	/**
	 * Identifies the row that save writes. It has no setter, so it keeps the value given to the
	 * constructor.
	 */
	private int id;
	private String name;
	private int totalVirtualMoney;
	private int totalXP;
	private int jokerImageAmount;
	private int jokerLetterAmount;
	private int jokerNameAmount;
	private int joker2CluesAmount;
	/**
	 * An int mode code; PlayerMulti passes GameConstants.MODE_MULTI here.
	 */
	private int gameMode;
	private int playedRiddles;
	private int lostRiddles;
	/**
	 * transient keeps this counter out of Java serialization. Because no constructor sets it, a
	 * Player rebuilt from stored values starts with 0 wasted tries.
	 */
	private transient int wastedTries;
	
	/**
	 * Parameters follow the field order. PlayerMulti passes 0 for the id and for every amount and
	 * count.
	 */
	public Player(int id, String name, int totalVirtualMoney, int totalXP, int jokerImageAmount, int jokerLetterAmount, int jokerNameAmount, int joker2CluesAmount, int gameMode, int playedRiddles, int lostRiddles)
	{
		this.id = id;
		this.name = name;
		this.totalVirtualMoney = totalVirtualMoney;
		this.totalXP = totalXP;
		this.jokerImageAmount = jokerImageAmount;
		this.jokerLetterAmount = jokerLetterAmount;
		this.jokerNameAmount = jokerNameAmount;
		this.joker2CluesAmount = joker2CluesAmount;
		this.gameMode = gameMode;
		this.playedRiddles = playedRiddles;
		this.lostRiddles = lostRiddles;
	}
	
	/**
	 * Writes this player's row (by id) in the database.
	 */
	public void save(Context context)
	{
		// Opens a PlayerDB for this one save and closes it right after, so no connection stays
		// open between saves. The write runs on the caller's thread.
		PlayerDB playerDB = new PlayerDB(context);
		playerDB.savePlayer(this);
		playerDB.close();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalVirtualMoney() {
		return totalVirtualMoney;
	}

	public void setTotalVirtualMoney(int totalVirtualMoney) {
		this.totalVirtualMoney = totalVirtualMoney;
	}

	public int getTotalXP() {
		return totalXP;
	}

	public void setTotalXP(int totalXP) {
		this.totalXP = totalXP;
	}

	public int getJokerImageAmount() {
		return jokerImageAmount;
	}

	public void setJokerImageAmount(int jokerImageAmount) {
		this.jokerImageAmount = jokerImageAmount;
	}

	public int getJokerLetterAmount() {
		return jokerLetterAmount;
	}

	public void setJokerLetterAmount(int jokerLetterAmount) {
		this.jokerLetterAmount = jokerLetterAmount;
	}

	public int getJokerNameAmount() {
		return jokerNameAmount;
	}

	public void setJokerNameAmount(int jokerNameAmount) {
		this.jokerNameAmount = jokerNameAmount;
	}

	public int getJoker2CluesAmount() {
		return joker2CluesAmount;
	}

	public void setJoker2CluesAmount(int joker2CluesAmount) {
		this.joker2CluesAmount = joker2CluesAmount;
	}

	public int getGameMode() {
		return gameMode;
	}

	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}

	public int getPlayedRiddles() {
		return playedRiddles;
	}

	public void setPlayedRiddles(int playedRiddles) {
		this.playedRiddles = playedRiddles;
	}

	public int getLostRiddles() {
		return lostRiddles;
	}

	public void setLostRiddles(int lostRiddles) {
		this.lostRiddles = lostRiddles;
	}

	public int getWastedTries() {
		return wastedTries;
	}

	public void setWastedTries(int wastedTries) {
		this.wastedTries = wastedTries;
	}
}
