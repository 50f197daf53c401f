package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.GameRun;
import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Prefs;
import com.minevia.engine.fonts.Font;

/**
 * Asks once per joker type whether to use it. Yes records the answer, so GameRun asks no more,
 * and uses the joker through GameRun's own button handler.
 */
public class ConfirmationJokerUsedDialog extends AbstractDialog {

	/**
	 * Pref set by yes, indexed by type: 0 image, 1 name, 2 letter, 3 two clues.
	 */
	private static final String[] PREFS = { Prefs.PREFS_CONFIRMATION_JOKER_IMAGE_USED,
			Prefs.PREFS_CONFIRMATION_JOKER_NAME_USED, Prefs.PREFS_CONFIRMATION_JOKER_LETTER_USED,
			Prefs.PREFS_CONFIRMATION_JOKER_2_CLUES_USED };

	private static final int[] TITLES = { R.string.joker_image, R.string.joker_name,
			R.string.joker_letter, R.string.joker_2_clue };

	private Context context;
	private Button yesBtn;
	private int type;

	/**
	 * Constructeur
	 * 
	 * @param context
	 *            the GameRun screen
	 * @param type
	 *            0 image, 1 name, 2 letter, 3 two clues
	 */
	public ConfirmationJokerUsedDialog(Context context, int type) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.type = type;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_two_btn_with_title);

		Button noBtn = (Button) findViewById(R.id.noBtn);
		yesBtn = (Button) findViewById(R.id.yesBtn);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(context.getString(TITLES[type]));
		titleTextView.setTypeface(Font.masalaBlack);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		msgTextView.setText(context.getString(R.string.confirmation_joker_use));

		noBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		// Dismissed first, so the joker's own dialog opens on top of the game.
		dismiss();
		if (v == yesBtn) {
			GameApp.editor.putBoolean(PREFS[type], true);
			GameApp.editor.commit();
			// With the pref set, the handler goes on to the joker (or to the store when none is
			// left) instead of showing this dialog again.
			GameRun gameRun = (GameRun) context;
			if (type == 0) {
				gameRun.jokerImageBtnOnClick(null);
			} else if (type == 1) {
				gameRun.jokerNameBtnOnClick(null);
			} else if (type == 2) {
				gameRun.jokerLetterBtnOnClick(null);
			} else {
				gameRun.joker2CluesBtnOnClick(null);
			}
		}
	}
}
