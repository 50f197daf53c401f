package com.minevia.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.minevia.app.R;

/**
 * Tells the player that the start-up downloads failed. The game can't go on without them: OK
 * closes the splash screen, whose onStop then ends the app.
 */
public class DownloadedErrorSplashscreenDialog extends MessageDialog {

	private Context context;

	public DownloadedErrorSplashscreenDialog(Context context) {
		super(context, R.string.error_download_2);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		((Activity) context).finish();
	}
}
