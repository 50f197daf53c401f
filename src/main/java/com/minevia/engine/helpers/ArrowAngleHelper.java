package com.minevia.engine.helpers;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.minevia.engine.GameApp;

/**
 * Turns the turn-based arrow towards the seats around the phone: 1 the arrow as drawn (pointing
 * to the top of the screen), 2 to 5 the players 1 to 4 where the layout of GameApp.game's number
 * of players puts them.
 */
public class ArrowAngleHelper {

	/** Size in pixels of the arrow's view; its centre is the pivot of every turn. */
	public static final int ARROWIMAGEVIEW_MOBILE_WIDTH = 120;
	public static final int ARROWIMAGEVIEW_MOBILE_HEIGHT = 120;

	/**
	 * Angle of each seat, clockwise from the top of the screen, by number of players (2 to 4) and
	 * seat number. With 2 players, player 1 sits at the bottom and player 2 at the top; with 3 and
	 * 4, players 1 and 2 share the bottom row (left, right), player 3 has the turned top row alone
	 * or its screen right half, player 4 its screen left half.
	 */
	private static final int[][] SEAT_ANGLES = { { 0, 0, 180, 0 }, { 0, 0, 225, 135, 0 }, { 0, 0, 225, 135, 45, 315 } };

	/**
	 * @return the shortest turn in degrees (clockwise positive, -180 to 179) from the seat
	 *         fromSeat to the seat toSeat
	 */
	public static float getRotationForMobile(int fromSeat, int toSeat) {
		int[] angles = SEAT_ANGLES[GameApp.game.getPlayersMulti().size() - 2];
		return ((angles[toSeat] - angles[fromSeat]) % 360 + 540) % 360 - 180;
	}

	/** Sizes the arrow's view and turns it by angle degrees around its centre. */
	public static ImageView transformImageWithRotation(ImageView arrowImageView, float angle) {
		ViewGroup.LayoutParams params = arrowImageView.getLayoutParams();
		if (params != null) {
			params.width = ARROWIMAGEVIEW_MOBILE_WIDTH;
			params.height = ARROWIMAGEVIEW_MOBILE_HEIGHT;
			arrowImageView.setLayoutParams(params);
		}
		arrowImageView.setPivotX(ARROWIMAGEVIEW_MOBILE_WIDTH / 2f);
		arrowImageView.setPivotY(ARROWIMAGEVIEW_MOBILE_HEIGHT / 2f);
		arrowImageView.setRotation(angle);
		return arrowImageView;
	}
}
