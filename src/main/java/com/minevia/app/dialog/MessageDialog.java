package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Message dialog with a single button that only closes it: the base of the game's plain messages.
 */
abstract class MessageDialog extends AbstractDialog {

	private final int messageId;

	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param messageId
	 *            - the string resource of the message
	 */
	MessageDialog(Context context, int messageId) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.messageId = messageId;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		okBtn.setOnClickListener(this);

		msgTextView.setText(getContext().getString(messageId));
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
