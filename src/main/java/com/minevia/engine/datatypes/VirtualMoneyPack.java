package com.minevia.engine.datatypes;

import android.graphics.Bitmap;

/**
 * Classe modélisant un pack de feuilles (monnaie virtuelle). stringIdentifier is the product id
 * of the Market, or one of Store's identifiers (note, facebook, dailyleaves).
 */
public class VirtualMoneyPack extends DownloadableItem
{
	private String stringIdentifier;
	private int virtualMoneyAmount;
	
	public VirtualMoneyPack(int id, String stringIdentifier, String name, String description, int displayOrder, int topOrder, int price, int virtualMoneyAmount, Bitmap icon)
	{
		super(id, name, description, displayOrder, topOrder, price, icon);
		this.stringIdentifier = stringIdentifier;
		this.virtualMoneyAmount = virtualMoneyAmount;
	}

	public String getStringIdentifier() {
		return stringIdentifier;
	}

	public int getVirtualMoneyAmount() {
		return virtualMoneyAmount;
	}
}
