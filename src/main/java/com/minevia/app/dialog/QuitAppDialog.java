/*
 * Shows a titled yes/no confirmation before quitting. Yes ends the whole process, and No only
 * closes the dialog.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.engine.fonts.Font;

public class QuitAppDialog extends AbstractDialog {

	/**
	 * Supplies the localized title and message strings.
	 */
	private Context context;

	/**
	 * Kept as a field because onClick compares the clicked view against it.
	 */
	private Button yesBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public QuitAppDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_two_btn_with_title);

		Button noBtn = (Button) findViewById(R.id.noBtn);
		yesBtn = (Button) findViewById(R.id.yesBtn);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(context.getString(R.string.quit));

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		msgTextView.setText(context.getString(R.string.are_you_sure));
		titleTextView.setTypeface(Font.masalaBlack);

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
		// The dialog is dismissed first for both buttons.
		dismiss();

		// Action à faire si le joueur clique sur OUI
		if (v == yesBtn) {
			// System.exit(0) ends the entire process with status 0, not just the current activity.
			System.exit(0);
		}
	}
}
