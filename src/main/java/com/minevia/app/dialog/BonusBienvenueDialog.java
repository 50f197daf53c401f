package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Welcome gift shown once, on the first game: the caller credits the leaves.
 */
public class BonusBienvenueDialog extends MessageDialog {

	public BonusBienvenueDialog(Context context) {
		super(context, R.string.welcome_gift);
	}
}
