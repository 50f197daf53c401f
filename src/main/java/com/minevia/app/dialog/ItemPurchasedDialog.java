package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Confirms that a purchased pack is ready to use.
 */
public class ItemPurchasedDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public ItemPurchasedDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		okBtn.setOnClickListener(this);

		msgTextView.setText(getContext().getString(R.string.confirmation_item_downloaded));
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		// The only listener is the OK button, so any click closes the dialog.
		dismiss();
	}
}
