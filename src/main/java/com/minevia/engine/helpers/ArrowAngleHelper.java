package com.minevia.engine.helpers;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Turns the turn-based arrow towards the seats around the phone: 1 the arrow as drawn (pointing
 * to the top of the screen), 2 the bottom side, 3 the top side, 4 the left side, 5 the right side.
 */
public class ArrowAngleHelper {

	/** Size in pixels of the arrow's view; its centre is the pivot of every turn. */
	public static final int ARROWIMAGEVIEW_MOBILE_WIDTH = 120;
	public static final int ARROWIMAGEVIEW_MOBILE_HEIGHT = 120;

	/** Angle of each seat, clockwise from the top of the screen, by seat number. */
	private static final int[] SEAT_ANGLES = {0, 0, 180, 0, 270, 90};

	/**
	 * @return the shortest turn in degrees (clockwise positive, -180 to 179) from the seat
	 *         fromSeat to the seat toSeat
	 */
	public static float getRotationForMobile(int fromSeat, int toSeat) {
		return ((SEAT_ANGLES[toSeat] - SEAT_ANGLES[fromSeat]) % 360 + 540) % 360 - 180;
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
