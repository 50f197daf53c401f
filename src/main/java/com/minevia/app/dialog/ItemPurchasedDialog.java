package com.minevia.app.dialog;

import android.content.Context;

import com.minevia.app.R;

/**
 * Confirms that a purchased pack is ready to use.
 */
public class ItemPurchasedDialog extends MessageDialog {

	public ItemPurchasedDialog(Context context) {
		super(context, R.string.confirmation_item_downloaded);
	}
}
