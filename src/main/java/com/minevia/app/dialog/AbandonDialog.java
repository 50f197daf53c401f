package com.minevia.app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.Clock;
import com.minevia.app.GameRun;
import com.minevia.app.Home;
import com.minevia.app.R;
import com.minevia.app.Reponse;
import com.minevia.app.TurnBased;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.constants.Extras;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.fonts.Font;

/**
 * Solo (from GameRun): shows the player's leaves and offers to see the answer for the level's
 * solution cost, or to give the riddle up and play another one. Multi (from Clock or TurnBased,
 * whose counter is stopped): continue resumes the counter, quit goes back Home.
 */
public class AbandonDialog extends AbstractDialog {

	private Context context;

	private TextView currentVirtualMoneyTextView;
	private Button viewAnswerBtn;
	private Button skipBtn;
	private Button continueBtn;
	private Button homeBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 *            GameRun, Clock or TurnBased
	 */
	public AbandonDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI(context instanceof GameRun);
	}

	@Override
	void initUI() {

	}

	/**
	 * @param isSolo
	 *            true from GameRun: the answer and skip choices are shown, quit is hidden; false
	 *            in multi: only continue and quit are shown
	 */
	@Override
	void initUI(boolean isSolo) {
		setContentView(R.layout.dialog_abandon);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		currentVirtualMoneyTextView = (TextView) findViewById(R.id.currentVirtualMoneyTextView);
		viewAnswerBtn = (Button) findViewById(R.id.viewAnswerBtn);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		continueBtn = (Button) findViewById(R.id.continueBtn);
		homeBtn = (Button) findViewById(R.id.homeBtn);

		titleTextView.setTypeface(Font.masalaBlack);
		continueBtn.setOnClickListener(this);

		if (isSolo) {
			viewAnswerBtn.setOnClickListener(this);
			skipBtn.setOnClickListener(this);
			homeBtn.setVisibility(View.GONE);
			updateLeavesTextView();
		} else {
			homeBtn.setOnClickListener(this);
			findViewById(R.id.viewAnswerLinearLayout).setVisibility(View.GONE);
			// Back would close the dialog and leave the counter stopped.
			setCancelable(false);
		}
	}

	/**
	 * Shows the player's leaves and the price of the answer. GameRun calls it again on resume,
	 * since the player may have bought leaves meanwhile.
	 */
	public void updateLeavesTextView() {
		currentVirtualMoneyTextView.setText(context.getString(R.string.show_response,
				GameApp.game.getDefaultPlayer().getTotalVirtualMoney(),
				GameApp.game.getLevelSelected().getSolutionCost()));
	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		Player player = GameApp.game.getDefaultPlayer();
		if (v == viewAnswerBtn) {
			int cost = GameApp.game.getLevelSelected().getSolutionCost();
			if (player.getTotalVirtualMoney() < cost) {
				// This dialog stays open under the offer to visit the store.
				NotEnoughMoneyDialog notEnoughMoneyDialog = new NotEnoughMoneyDialog(context);
				notEnoughMoneyDialog.show();
				return;
			}
			player.setTotalVirtualMoney(player.getTotalVirtualMoney() - cost);
			player.save(context);
			// With failSolo, Reponse counts the riddle lost and shows its answer.
			Bundle extras = new Bundle();
			extras.putBoolean(Extras.FAIL_SOLO, true);
			Reponse.startActivity(context, null, extras);
		} else if (v == skipBtn) {
			// The riddle is lost without its answer, and a new one is drawn.
			player.setLostRiddles(player.getLostRiddles() + 1);
			player.setPlayedRiddles(player.getPlayedRiddles() + 1);
			player.save(context);
			GameApp.game.setGameType(GameConstants.GAME_TYPE_ARCADE);
			GameApp.game.setGameState(GameConstants.GAME_STATE_NEW_GAME);
			GameRun.startActivity(context, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
		} else if (v == homeBtn) {
			Home.startActivity(context, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
		} else if (context instanceof Clock) {
			((Clock) context).resumeCounter();
		} else if (context instanceof TurnBased) {
			((TurnBased) context).resumeCounter();
		}
		dismiss();
	}
}
