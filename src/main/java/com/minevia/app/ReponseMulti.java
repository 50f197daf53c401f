package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Extras;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ScoreHelper;
import com.minevia.engine.utils.KoaLog;


/**
 * Checks a multiplayer proposition (extra response) or ends the riddle when time ran out on the
 * last clue (extra failMulti).<br>
 * A wrong proposition goes back to the running screen, which resumes; a correct one adds
 * {@link ScoreHelper#getScore()} to the proposer's score. When the riddle is over (found, time
 * out, or every player out of tries), the next riddle is a new {@link Clock} / {@link TurnBased}
 * in state 1, or the {@link Podium} after the last one.
 */
public class ReponseMulti extends MineviaActivity {

	public static final String ACTION = "com.minevia.app.REPONSE_MULTI";

	private static final String TAG = "ReponseMulti";

	private boolean riddleOver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KoaLog.logD(TAG, ">>>onCreate");
		if (checkCorrectResume()) {
			initUI();
		} else {
			finish();
		}
	}

	private void initUI() {
		String response = getIntent().getStringExtra(Extras.RESPONSE);
		PlayerMulti proposer = GameApp.game.getPlayerWhoHasProposed();
		Character character = GameApp.game.getRiddle().getCharacter();
		TextView playerNameTextView;
		if (!getIntent().getBooleanExtra(Extras.FAIL_MULTI, false) && Reponse.isCorrect(response, character)) {
			int points = ScoreHelper.getScore();
			proposer.setScore(proposer.getScore() + points);
			setContentView(R.layout.reponse_multi_correcte_4_players);
			((TextView) findViewById(R.id.ptsTextView)).setText("+" + points + " " + getString(R.string.pts));
			playerNameTextView = (TextView) findViewById(R.id.playerNameTextView);
			playerNameTextView.setText(proposer.getName());
			riddleOver = true;
		} else if (getIntent().getBooleanExtra(Extras.FAIL_MULTI, false) || allPlayersOut()) {
			setContentView(R.layout.reponse_multi_fausse_perdu_4_players);
			riddleOver = true;
		} else {
			setContentView(R.layout.reponse_multi_fausse_retente_4_players);
			((TextView) findViewById(R.id.responseTextView)).setText(response);
			playerNameTextView = (TextView) findViewById(R.id.playerNameTextView);
			playerNameTextView.setTypeface(Font.masalaBold);
			// The proposer's last try: out until the next riddle
			if (proposer.getWastedTries() >= GameConstants.MAX_TRIES_PER_RIDDLE) {
				playerNameTextView.setText(proposer.getName() + " : " + getString(R.string.lost));
			} else {
				playerNameTextView.setText(proposer.getName());
			}
		}
		if (riddleOver) {
			((TextView) findViewById(R.id.responseTextView)).setText(character.getName());
			Podium.showScores(this, GameApp.game.getPlayersMulti());
		}
		((TextView) findViewById(R.id.responseTextView)).setTypeface(Font.masalaBlack);
	}

	/**
	 * @return true when no player has a try left on this riddle
	 */
	private boolean allPlayersOut() {
		for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
			if (p.getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Wrong proposition: back to the running screen, which resumes
	 */
	public void continueBtnOnClick(View v) {
		finish();
	}

	/**
	 * Riddle over: next riddle in a new screen of the same mode, or the podium
	 */
	public void nextBtnOnClick(View v) {
		for (PlayerMulti p : GameApp.game.getPlayersMulti()) {
			p.setWastedTries(0);
		}
		GameApp.game.setGameState(GameConstants.GAME_STATE_NEW_GAME);
		if (GameApp.game.getRiddlesMulti().size() > 0) {
			// Clears the finished screen of the previous riddle from the stack
			int[] flags = {Intent.FLAG_ACTIVITY_CLEAR_TOP};
			if (GameApp.game.getGameType() == GameConstants.GAME_TYPE_TURN_BASED) {
				TurnBased.startActivity(this, flags, null);
			} else {
				Clock.startActivity(this, flags, null);
			}
		} else {
			Podium.startActivity(this, null, null);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Once the riddle is over, back must not resume it
		if (keyCode == KeyEvent.KEYCODE_BACK && riddleOver) {
			nextBtnOnClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart(TAG);
	}

	public static void startActivity(Context context, int[] flags, Bundle extras) {
		Intent intent = new Intent(ACTION);
		if (flags != null) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
