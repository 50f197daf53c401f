package com.minevia.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;

/**
 * Tells the player that the start-up downloads failed. The game can't go on without them: OK
 * closes the splash screen, whose onStop then ends the app.
 */
public class DownloadedErrorSplashscreenDialog extends AbstractDialog {

	private Context context;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public DownloadedErrorSplashscreenDialog(Context context) {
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

		errorMsgTextView.setText(context.getString(R.string.error_download_2));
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
		((Activity) context).finish();
	}
}
