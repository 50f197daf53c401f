package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.fonts.Font;

/**
 * Dialog for the 2 clues joker: shows the riddle's two extra clues, the 11th and 12th, that the
 * arrows of the game screen never reach.
 */
public class Joker2CluesDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public Joker2CluesDialog(Context context) {
		// GameRun opens it only for riddles holding 12 clues.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_joker_2_clues);

		TextView titleJokerTextView = (TextView) findViewById(R.id.titleJokerTextView);
		TextView clue1TextView = (TextView) findViewById(R.id.clue1TextView);
		TextView clue2TextView = (TextView) findViewById(R.id.clue2TextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		titleJokerTextView.setTypeface(Font.masalaBlack);
		okBtn.setOnClickListener(this);

		Clue[] clues = GameApp.game.getRiddle().getClues();
		clue1TextView.setText(clues[10].getClue());
		clue2TextView.setText(clues[11].getClue());
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
