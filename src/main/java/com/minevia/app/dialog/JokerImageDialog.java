package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ImageHelper;

/**
 * Dialog for the image joker: shows the picture of the character to guess.
 */
public class JokerImageDialog extends AbstractDialog {

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public JokerImageDialog(Context context) {
		// GameRun opens it only when the character's picture is stored.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_joker_image);

		TextView titleJokerTextView = (TextView) findViewById(R.id.titleJokerTextView);
		ImageView characterImageView = (ImageView) findViewById(R.id.characterImageView);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		titleJokerTextView.setTypeface(Font.masalaBlack);
		okBtn.setOnClickListener(this);

		// Type 1 is a character picture, "" its full size.
		characterImageView.setImageBitmap(ImageHelper.getImage(1,
				GameApp.game.getRiddle().getCharacter().getId(), ""));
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
