/*
 * Loads the three Masala typefaces from the assets into static fields when a Font is constructed.
 * The fields stay null until then and are replaced by each new Font.
 */
package com.minevia.engine.fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The game's three typefaces, loaded once from the assets.
 */
public class Font {
	public static Typeface masalaLight;
	public static Typeface masalaBold;
	public static Typeface masalaBlack;

	public Font(Context context) {
		masalaLight = Typeface.createFromAsset(context.getAssets(), "fonts/masala_light.ttf");
		masalaBold = Typeface.createFromAsset(context.getAssets(), "fonts/masala_bold.ttf");
		masalaBlack = Typeface.createFromAsset(context.getAssets(), "fonts/masala_black.ttf");
	}
}
