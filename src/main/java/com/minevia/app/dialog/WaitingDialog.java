package com.minevia.app.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.minevia.app.R;

/**
 * Loader shown while a screen works in the background; the caller dismisses it when done.
 */
public class WaitingDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public WaitingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_waiting);

		ImageView customLoaderImageView = (ImageView) findViewById(R.id.customLoaderImageView);
		final AnimationDrawable loaderAnimation = (AnimationDrawable) customLoaderImageView.getDrawable();
		// Started once the view is attached; a frame animation started earlier may not play.
		customLoaderImageView.post(new Runnable() {
			public void run() {
				loaderAnimation.start();
			}
		});
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Nothing here is clickable.
	 */
	@Override
	public void onClick(View v) {

	}
}
