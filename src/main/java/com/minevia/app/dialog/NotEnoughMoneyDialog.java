/*
 * Tells the player they lack enough money and offers a route to the store's leaves section. Yes
 * either calls the open store's leaves handler or starts the store on its leaves tab. Both buttons
 * close the dialog.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.app.Store;

public class NotEnoughMoneyDialog extends AbstractDialog {

	/**
	 * Decides whether the store is already in front and is passed to startActivity.
	 */
	private Context context;
	private Button yesBtn;
	private Button noBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public NotEnoughMoneyDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		if (v == yesBtn) {
			// Inside the store, its handler is called directly instead of starting a second Store.
			if (context instanceof Store) {
				((Store) context).leavesBtnOnClick(null);
			} else {
				Bundle extra = new Bundle();
				// Store opens on its leaves tab.
				extra.putInt("selectedTab", Store.TAB_LEAVES);
				Store.startActivity(context, null, extra);
			}
		} 

		// Reached for both buttons, so No simply closes the dialog.
		dismiss();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_two_btn);

		TextView notEnoughMoneyTextView = (TextView) findViewById(R.id.msgTextView);
		yesBtn = (Button) findViewById(R.id.yesBtn);
		noBtn = (Button) findViewById(R.id.noBtn);

		// Both buttons route to onClick, which tells them apart by reference.
		yesBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);

		notEnoughMoneyTextView.setText(context.getString(R.string.not_enough_money));
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}
}
