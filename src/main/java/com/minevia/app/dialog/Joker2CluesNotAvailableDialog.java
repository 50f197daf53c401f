package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Tells the player that the riddle has no extra clues for the 2 clues joker.
 */
public class Joker2CluesNotAvailableDialog extends MessageDialog {

	public Joker2CluesNotAvailableDialog(Context context) {
		super(context, R.string.joker_2_clue_not_available);
	}
}
