/*
 * Sale item that bundles counts for four joker kinds (picture, letter, name and clues) on top of
 * the shared downloadable item data. The counts are fixed at construction and have no setters, so
 * only the inherited icon can change.
 */
package com.minevia.engine.datatypes;

import android.graphics.Bitmap;

/**
 * Classe modélisant un pack de jokers en vente
 */
public class JokersPack extends DownloadableItem
{
    private int pictureJokerAmount;
	private int letterJokerAmount;
	private int nameJokerAmount;
	private int cluesJokerAmount;
	
	/**
	 * No amount is checked, so zero or negative counts are stored as given.
	 */
	public JokersPack(int id, String name, String description, int displayOrder, int topOrder, int price, int pictureJokerAmount, int letterJokerAmount, int nameJokerAmount, int cluesJokerAmount, Bitmap icon) {
		super(id, name, description, displayOrder, topOrder, price, icon);
		this.pictureJokerAmount = pictureJokerAmount;
		this.letterJokerAmount = letterJokerAmount;
		this.nameJokerAmount = nameJokerAmount;
		this.cluesJokerAmount = cluesJokerAmount;
	}
	
	public int getPictureJokerAmount() {
		return pictureJokerAmount;
	}

	public int getLetterJokerAmount() {
		return letterJokerAmount;
	}
	
	public int getNameJokerAmount() {
		return nameJokerAmount;
	}

	public int getCluesJokerAmount() {
		return cluesJokerAmount;
	}
}
