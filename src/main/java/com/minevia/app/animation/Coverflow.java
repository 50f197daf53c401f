package com.minevia.app.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the store's items, flung one item at a time by the store's arrows.
 */
public class Coverflow extends Gallery {

	public Coverflow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
