package com.minevia.engine.helpers;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minevia.engine.GameApp;

/**
 * Sizes the tree and koala pictures, drawn for the standard screen of GameApp
 * (SCREEN_STANDARD_WIDTH x SCREEN_STANDARD_HEIGHT), for the screen's size.
 */
public class ImageViewTransformator {

	private static float scaleX() {
		return GameApp.SCREEN_WIDTH > 0 ? GameApp.SCREEN_WIDTH / GameApp.SCREEN_STANDARD_WIDTH : 1f;
	}

	private static float scaleY() {
		return GameApp.SCREEN_HEIGHT > 0 ? GameApp.SCREEN_HEIGHT / GameApp.SCREEN_STANDARD_HEIGHT : 1f;
	}

	/** Stretches the tree as the screen is stretched from the standard one. */
	public static void transformTreeImageView(ImageView treeImageView) {
		Drawable d = treeImageView.getDrawable();
		if (d != null) {
			resize(treeImageView, d.getIntrinsicWidth() * scaleX(), d.getIntrinsicHeight() * scaleY());
		}
	}

	/** Scales the koala of this bitmap size, keeping its proportions. */
	public static void transformKoalaImageView(int bmpWidth, int bmpHeight, ImageView koalaImageView) {
		float scale = Math.min(scaleX(), scaleY());
		resize(koalaImageView, bmpWidth * scale, bmpHeight * scale);
	}

	private static void resize(ImageView view, float width, float height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			params.width = Math.round(width);
			params.height = Math.round(height);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(params);
		}
	}
}
