/*
 * Shared data for items offered in a shop list, with two ordering keys and a replaceable icon.
 * compareTo lets lists of these items be sorted, choosing the key from the type of the item
 * compared against.
 */
package com.minevia.engine.datatypes;

import android.graphics.Bitmap;

/**
 * Base of Category, JokersPack and VirtualMoneyPack. Every field except icon is fixed at construction.
 */
public class DownloadableItem implements Comparable<DownloadableItem>
{
	private int id;
	private String name;
	private String description;
	private int displayOrder;
	private int topOrder;
	private int price;
	private Bitmap icon;

	public DownloadableItem(int id, String name, String description, int displayOrder, int topOrder, int price, Bitmap icon)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.displayOrder = displayOrder;
		this.topOrder = topOrder;
		this.price = price;
		this.icon = icon;
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public int getTopOrder() {
		return topOrder;
	}

	public int getPrice() {
		return price;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	/**
	 * Classement des items : par displayOrder face à un VirtualMoneyPack, sinon par topOrder
	 */
	@Override
	public int compareTo(DownloadableItem downloadableItem)
	{
		// Every branch below assigns the result, so this initial -1 is never returned unchanged.
		int comparatorResult = -1;
		
		// The key depends only on the argument's type, not on this item's type. With a
		// VirtualMoneyPack argument, displayOrder decides, for example 2 against 5 gives -1. With
		// any other argument, topOrder decides.
		if (downloadableItem instanceof VirtualMoneyPack)
		{
			if (this.displayOrder < downloadableItem.displayOrder)
				comparatorResult = -1;
			else if (this.displayOrder > downloadableItem.displayOrder)
				comparatorResult = 1;
			else // (this.displayOrder == downloadableItem.displayOrder)
				comparatorResult = 0;
		}
		else
		{
			// Equal keys return 0, so items sharing a topOrder keep their relative order under a
			// stable sort.
			if (this.topOrder < downloadableItem.topOrder)
				comparatorResult = -1;
			else if (this.topOrder > downloadableItem.topOrder)
				comparatorResult = 1;
			else // (this.topOrder == downloadableItem.topOrder)
				comparatorResult = 0;
		}
		
		return comparatorResult;
	}
}
