package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.minevia.app.dialog.NoRemainingRiddlesDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.PlayerDB;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

/**
 * Shows the 4 solo levels of GameApp.levels. Level i+1 stays locked until the solo player's XP
 * reaches the threshold of level i; an unlocked level starts a new solo game on it.
 */
public class LevelSelection extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.LEVEL_SELECTION";

	private static final String TAG = "LevelSelection";

	/** The buttons of the levels, in the order of GameApp.levels */
	private static final int[] LEVEL_BTNS = { R.id.level1Btn, R.id.level2Btn, R.id.level3Btn, R.id.level4Btn };

	/** Backgrounds of each level when locked, ongoing and finished (the first level is never locked) */
	private static final int[][] LEVEL_DRAWABLES = {
			{ R.drawable.easy_ongoing, R.drawable.easy_ongoing, R.drawable.easy_finished },
			{ R.drawable.medium_locked, R.drawable.medium_ongoing, R.drawable.medium_finished },
			{ R.drawable.hard_locked, R.drawable.hard_ongoing, R.drawable.hard_finished },
			{ R.drawable.expert_locked, R.drawable.expert_ongoing, R.drawable.expert_finished } };

	/** Reached from a notification: Home under this screen skipped its ads and daily reward */
	private boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkCorrectResume()) {
			// The notification's target is reached: consumed here, so Menu and Home land on the menu again.
			fromNotification = GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY > 0;
			GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
			// The solo player is loaded once, as Home and Store do.
			if (GameApp.game.getDefaultPlayer() == null) {
				PlayerDB playerDB = new PlayerDB(this);
				GameApp.game.setDefaultPlayer(playerDB.getPlayerSolo());
				playerDB.close();
			}
			setContentView(R.layout.level_selection);
		} else {
			finish();
		}
	}

	/**
	 * Refreshes the levels on every visit: the XP grows while playing.
	 */
	private void updateLevels() {
		int xp = GameApp.game.getDefaultPlayer().getTotalXP();
		for (int i = 0; i < LEVEL_BTNS.length; i++) {
			Button levelBtn = (Button) findViewById(LEVEL_BTNS[i]);
			Level level = GameApp.levels[i];
			boolean unlocked = isUnlocked(i, xp);
			levelBtn.setTypeface(Font.masalaBlack);
			levelBtn.setEnabled(unlocked);
			levelBtn.setBackgroundResource(LEVEL_DRAWABLES[i][!unlocked ? 0 : xp < level.getXpThreshold() ? 1 : 2]);
			levelBtn.setText(unlocked ? level.getName() : getString(R.string.block_level, GameApp.levels[i - 1].getXpThreshold()));
		}
	}

	/**
	 * @return true when the level at index i of GameApp.levels can be played with this XP
	 */
	private static boolean isUnlocked(int i, int xp) {
		return i == 0 || xp >= GameApp.levels[i - 1].getXpThreshold();
	}

	/**
	 * Listener of the four level buttons: a new solo game on the clicked level, or the dialog
	 * offering other categories when the level has no unplayed riddle left.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void levelBtnOnClick(View v) {
		int i = 0;
		while (LEVEL_BTNS[i] != v.getId()) {
			i++;
		}
		if (!isUnlocked(i, GameApp.game.getDefaultPlayer().getTotalXP())) {
			return;
		}
		GameApp.game.setLevelSelected(GameApp.levels[i]);
		GameApp.game.setGameType(GameConstants.GAME_TYPE_ARCADE);
		GameApp.game.setGameState(GameConstants.GAME_STATE_NEW_GAME);

		// getRandomRiddle gives an already played riddle only when no unplayed one is left.
		RiddleDB riddleDB = new RiddleDB(this);
		Riddle riddle = riddleDB.getRandomRiddle();
		riddleDB.close();
		KoaLog.logD(TAG, "level " + (i + 1) + " riddle : " + (riddle == null ? "none" : riddle.getId()));
		if (riddle == null || riddle.isAlreadyPlayed()) {
			new NoRemainingRiddlesDialog(this).show();
		} else {
			GameRun.startActivity(this, null, null);
		}
	}

	@Override
	public void onResume() {
		if (checkCorrectResume()) {
			updateLevels();
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reached from a notification, back leaves to the menu like the Store's.
		if (keyCode == KeyEvent.KEYCODE_BACK && fromNotification) {
			Home.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
		}
		return super.onKeyDown(keyCode, event);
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
