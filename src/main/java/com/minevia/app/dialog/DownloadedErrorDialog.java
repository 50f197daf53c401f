package com.minevia.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.GameRun;
import com.minevia.app.R;

/**
 * Tells the player that a download failed. On the game screen there is then no riddle to play,
 * so OK also closes that screen.
 */
public class DownloadedErrorDialog extends AbstractDialog {

	private Context context;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public DownloadedErrorDialog(Context context) {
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

		errorMsgTextView.setText(context.getString(R.string.error_download));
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
		if (context instanceof GameRun) {
			((Activity) context).finish();
		}
	}
}
