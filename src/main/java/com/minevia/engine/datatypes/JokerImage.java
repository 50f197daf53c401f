package com.minevia.engine.datatypes;

import android.graphics.Bitmap;

/**
 * Joker montrant l'image du personnage. picture stays null while the image is not available.
 */
public class JokerImage extends AbstractJoker
{
	private Bitmap picture;
	
	public JokerImage(boolean clickableInCurrentGame, int position, Bitmap picture)
	{
		super(clickableInCurrentGame, position);
		this.picture = picture;
	}

	public Bitmap getPicture() {
		return picture;
	}

	public void setPicture(Bitmap picture) {
		this.picture = picture;
	}
}
