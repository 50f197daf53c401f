package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Explains why the player can go back no further in the clues; the caller sets the message of
 * its difficulty with setMessage before showing it.
 */
public class RollBackCluesDialog extends AbstractDialog {

	private TextView msgTextView;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public RollBackCluesDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		msgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		okBtn.setOnClickListener(this);
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Sets the text shown above the OK button.
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		msgTextView.setText(message);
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
