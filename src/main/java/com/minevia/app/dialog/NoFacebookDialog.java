/*
 * Shows a one-button dialog with the message from the noFacebook string resource. Pressing OK only
 * closes it.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

public class NoFacebookDialog extends AbstractDialog {

	private Context context;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public NoFacebookDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		TextView errorMsgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		okBtn.setOnClickListener(this);

		// The text comes from the stored context, so it follows that context's locale.
		errorMsgTextView.setText(context.getString(R.string.noFacebook));
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		// The only listener is the OK button, so any click just closes the dialog.
		dismiss();
	}
}
