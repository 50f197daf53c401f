package com.minevia.app.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.minevia.engine.constants.GameConstants;

/**
 * Slide animations of the view flippers (clues, story pages) and of the jokers panel.
 */
public class Animations {

	/**
	 * Duration in ms of the slide from one clue to another.
	 */
	public static final int INDICES_SLIDE_DURATION = GameConstants.INDICES_SLIDE_DURATION;

	/**
	 * Horizontal slide of a whole parent's width: from fromX to toX (-1 left, 0 in place, 1 right).
	 */
	private static Animation slideX(float fromX, float toX, long duration) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
		a.setDuration(duration);
		a.setInterpolator(new AccelerateInterpolator());
		return a;
	}

	/**
	 * Vertical slide of the view's own height: from fromY to toY (0 in place, 1 below).
	 */
	private static Animation slideY(float fromY, float toY, long duration) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(duration);
		return a;
	}

	public static Animation getInFromRightAnimation(long duration) {
		return slideX(1f, 0f, duration);
	}

	public static Animation getOutToLeftAnimation(long duration) {
		return slideX(0f, -1f, duration);
	}

	public static Animation getInFromLeftAnimation(long duration) {
		return slideX(-1f, 0f, duration);
	}

	public static Animation getOutToRightAnimation(long duration) {
		return slideX(0f, 1f, duration);
	}

	/**
	 * The jokers panel rises from below its place.
	 */
	public static Animation getInFromBottomAnimationJokers(long duration) {
		return slideY(1f, 0f, duration);
	}

	/**
	 * The jokers panel goes back down from its place.
	 */
	public static Animation getOutFromTopAnimationJokers(long duration) {
		return slideY(0f, 1f, duration);
	}
}
