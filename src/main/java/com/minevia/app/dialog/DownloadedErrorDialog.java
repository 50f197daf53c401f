package com.minevia.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.minevia.app.GameRun;
import com.minevia.app.R;

/**
 * Tells the player that a download failed. On the game screen there is then no riddle to play,
 * so OK also closes that screen.
 */
public class DownloadedErrorDialog extends MessageDialog {

	private Context context;

	public DownloadedErrorDialog(Context context) {
		super(context, R.string.error_download);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (context instanceof GameRun) {
			((Activity) context).finish();
		}
	}
}
