package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minevia.app.dialog.OpenfeintDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.OpenfeintConstants;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

/**
 * Shows the solo player's figures; each one opens its OpenFeint leaderboard (general = XP,
 * addicted = played riddles, worst = lost riddles) once OpenFeint is linked.
 */
public class Rankings extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.RANKINGS";

	private static final String TAG = "Rankings";

	private Player player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkCorrectResume()) {
			player = GameApp.game.getDefaultPlayer();
			setContentView(R.layout.rankings);
			setFigure(R.id.globalLevelBtn, R.string.all, player.getTotalXP());
			setFigure(R.id.riddlesBtn, R.string.riddles_count, player.getPlayedRiddles());
			setFigure(R.id.wrongBtn, R.string.mistake, player.getLostRiddles());
			if (!isLinked()) {
				new OpenfeintDialog(this).show();
			}
		} else {
			finish();
		}
	}

	private void setFigure(int btnId, int textId, int value) {
		Button btn = (Button) findViewById(btnId);
		btn.setTypeface(Font.masalaBold);
		btn.setText(getString(textId, value));
	}

	private boolean isLinked() {
		return GameApp.prefs.getBoolean(OpenfeintConstants.PREFS_OPENFEINT_LINKED_TO_THE_APPLICATION, false);
	}

	/**
	 * Submits the player's figure to the leaderboard, then opens it; asks to link OpenFeint first.
	 */
	private void showLeaderboard(final String leaderboardId, int value) {
		if (!isLinked()) {
			new OpenfeintDialog(this).show();
		} else {
			KoaLog.logD(TAG, "leaderboard " + leaderboardId + " : " + value);
			new Score(value, null).submitTo(new Leaderboard(leaderboardId), new Score.SubmitToCB() {
				@Override
				public void onSuccess(boolean newHighScore) {
					Dashboard.openLeaderboard(leaderboardId);
				}
			});
		}
	}

	/**
	 * Global level btn on click: the general leaderboard, by XP.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void globalLevelBtnOnClick(View v) {
		showLeaderboard(OpenfeintConstants.LEADERBOARD_GENERAL, player.getTotalXP());
	}

	/**
	 * Riddles btn on click: the addicted players leaderboard, by played riddles.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void riddlesBtnOnClick(View v) {
		showLeaderboard(OpenfeintConstants.LEADERBOARD_ADDICTED_PLAYERS, player.getPlayedRiddles());
	}

	/**
	 * Wrong btn on click: the worst players leaderboard, by lost riddles.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void wrongBtnOnClick(View v) {
		showLeaderboard(OpenfeintConstants.LEADERBOARD_WORST_PLAYERS, player.getLostRiddles());
	}

	@Override
	public void onStart() {
		super.onStart(TAG);
	}

	/**
	 * Start activity.
	 * 
	 * @param context
	 *            the context
	 * @param flags
	 *            the flags
	 * @param extras
	 *            the extras
	 */
	public static void startActivity(Context context, int flags[], Bundle extras) {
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
