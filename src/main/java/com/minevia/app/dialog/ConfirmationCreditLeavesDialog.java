package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Confirms that bought or won leaves were credited.
 */
public class ConfirmationCreditLeavesDialog extends MessageDialog {

	public ConfirmationCreditLeavesDialog(Context context) {
		super(context, R.string.confirmation_credit_leaves);
	}
}
