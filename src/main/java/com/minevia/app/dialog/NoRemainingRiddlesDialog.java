package com.minevia.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.GameRun;
import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;

/**
 * Dialog s'affichant quand il n'y a plus de devinette disponible, afin de
 * proposer à l'utilisateur de choisir une autre catégorie
 */
public class NoRemainingRiddlesDialog extends AbstractDialog {

	/**
	 * Context qui a créé l'activity de jeu
	 */
	private Context context;

	/**
	 * Bouton yes
	 */
	private Button yesBtn;

	/**
	 * Bouton no
	 */
	private Button noBtn;

	/**
	 * Constructeur
	 */
	public NoRemainingRiddlesDialog(Context context) {
		// Built with two buttons: yes opens the category choice, no restarts the game screen.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	@Override
	void initUI() {

		setContentView(R.layout.dialog_two_btn);

		TextView msgInfoTextView = (TextView) findViewById(R.id.msgTextView);
		yesBtn = (Button) findViewById(R.id.yesBtn);
		noBtn = (Button) findViewById(R.id.noBtn);

		yesBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);

		msgInfoTextView.setText(context.getString(R.string.no_remaining_riddles));
	}

	/**
	 * Lorsque l'utilisateur répond oui ou non
	 */
	@Override
	public void onClick(View v) {

		if (v == yesBtn) {
			// The category dialog is shown before this one is dismissed below.
			CategoryChoiceDialog dialog = new CategoryChoiceDialog(context, false);
			dialog.show();
		} else if (v == noBtn) {
			// The game type and state are set before GameRun starts, so the new screen reads them.
			// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing GameRun from the back
			// stack.
			GameApp.game.setGameType(GameConstants.GAME_TYPE_ARCADE);
			GameApp.game.setGameState(GameConstants.GAME_STATE_NEW_GAME);
			GameRun.startActivity(context, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP}, null);
		}
		dismiss();
	}

	@Override
	void initUI(boolean isFirstDisplay) {
		
	}

}
