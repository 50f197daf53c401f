/*
 * A downloadable category that adds a string id, an enigma count, a timestamp and separate
 * playable flags for single and multi play to the shared item data. The three constructors each
 * fill a different subset of fields. Any field a constructor skips keeps its Java default of null,
 * 0 or false. Apart from the inherited icon, only the timestamp and the two playable flags have
 * setters.
 */
package com.minevia.engine.datatypes;

import android.graphics.Bitmap;

public class Category extends DownloadableItem
{
	private String stringId;
	private int enigmasCount;
	private int timestamp;
	private boolean isPlayable;
	private boolean isPlayableMulti;
	
	public Category(int id, String stringId, String name, String description, int displayOrder, int topOrder, int price, int enigmasCount, int timestamp, boolean isPlayable, boolean isPlayableMulti, Bitmap icon)
	{
		super(id, name, description, displayOrder, topOrder, price, icon);
		this.stringId = stringId;
		this.enigmasCount = enigmasCount;
		this.timestamp = timestamp;
		this.isPlayable = isPlayable;
		this.isPlayableMulti = isPlayableMulti;
	}
	
	/**
	 * Minimal form carrying only an id and a timestamp. Name, description, icon and stringId stay
	 * null, the orders, price and enigmasCount stay 0, and both playable flags stay false.
	 */
	public Category(int id, int timestamp)
	{
		super(id, null, null, 0, 0, 0, null);
		this.timestamp = timestamp;
	}
	
	/**
	 * Form without a description, icon, stringId or orders. displayOrder and topOrder are both 0,
	 * so compareTo against any non-VirtualMoneyPack item of this form returns 0.
	 */
	public Category(int id, String name, int timestamp, int price, int enigmasCount, boolean isPlayable, boolean isPlayableMulti)
	{
		super(id, name, null, 0, 0, price, null);
		this.timestamp = timestamp;
		this.enigmasCount = enigmasCount;
		this.isPlayable = isPlayable;
		this.isPlayableMulti = isPlayableMulti;
	}
	
	public String getStringId() {
		return stringId;
	}
	
	public int getEnigmasCount() {
		return enigmasCount;
	}
	
	public int getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isPlayable() {
		return isPlayable;
	}

	public void setPlayable(boolean isPlayable) {
		this.isPlayable = isPlayable;
	}

	public boolean isPlayableMulti() {
		return isPlayableMulti;
	}

	public void setPlayableMulti(boolean isPlayableMulti) {
		this.isPlayableMulti = isPlayableMulti;
	}
}
