package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Tells the player that the character has no picture for the image joker.
 */
public class JokerImageNotAvailableDialog extends MessageDialog {

	public JokerImageNotAvailableDialog(Context context) {
		super(context, R.string.joker_image_not_available);
	}
}
