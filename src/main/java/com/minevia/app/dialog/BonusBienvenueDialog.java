package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Welcome gift shown once, on the first game: the caller credits the leaves.
 */
public class BonusBienvenueDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public BonusBienvenueDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_one_btn);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		msgTextView.setText(getContext().getString(R.string.welcome_gift));
		okBtn.setOnClickListener(this);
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
