package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Tells the player that the letter and name jokers exclude each other within a riddle.
 */
public class CantUseJokerLetterAndNameDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public CantUseJokerLetterAndNameDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		okBtn.setOnClickListener(this);

		msgTextView.setText(getContext().getString(R.string.can_t_used_joker_letter_and_name));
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
