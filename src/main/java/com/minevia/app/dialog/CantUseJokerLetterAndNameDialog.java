package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Tells the player that the letter and name jokers exclude each other within a riddle.
 */
public class CantUseJokerLetterAndNameDialog extends MessageDialog {

	public CantUseJokerLetterAndNameDialog(Context context) {
		super(context, R.string.can_t_used_joker_letter_and_name);
	}
}
