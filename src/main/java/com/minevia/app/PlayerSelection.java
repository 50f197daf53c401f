package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Game;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.LevelMulti;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;

/**
 * Multiplayer set-up, in three steps on the same screen:
 * <ul>
 * <li>the players: 2 to 4, each with a name and a colour</li>
 * <li>the mode: fastest one ({@link Clock}) or turn based ({@link TurnBased})</li>
 * <li>the settings: difficulties, number of riddles and speed</li>
 * </ul>
 * Play fills the multiplayer fields of GameApp.game and starts the chosen mode in state 1.
 */
public class PlayerSelection extends MineviaActivity {

	public static final String ACTION = "com.minevia.app.PLAYER_SELECTION";

	private static final String TAG = "PlayerSelection";

	/** Colour drawables, indexed by colour - 1 */
	static final int[] COLORS = {R.drawable.color1, R.drawable.color2, R.drawable.color3, R.drawable.color4};

	private static final int[] PLAYER_ROWS = {R.id.player1RelativeLayout, R.id.player2RelativeLayout,
			R.id.player3RelativeLayout, R.id.player4RelativeLayout};
	private static final int[] NB_PLAYERS_BTNS = {R.id.twoPlayerBtn, R.id.threePlayerBtn, R.id.fourPlayerBtn};
	private static final int[] LEVEL_SLOTS = {R.id.level1RelativeLayout, R.id.level2RelativeLayout,
			R.id.level3RelativeLayout, R.id.level4RelativeLayout};
	private static final int[] LEVEL_TEXTS = {R.id.level1TextView, R.id.level2TextView, R.id.level3TextView,
			R.id.level4TextView};
	private static final int[] RIDDLES_BTNS = {R.id.riddle1Btn, R.id.riddle2Btn, R.id.riddle3Btn, R.id.riddle4Btn};
	private static final int[] NB_RIDDLES = {GameConstants.NB_RIDDLES_MULTI_5, GameConstants.NB_RIDDLES_MULTI_10,
			GameConstants.NB_RIDDLES_MULTI_15, GameConstants.NB_RIDDLES_MULTI_20};
	private static final int[] SPEED_BTNS = {R.id.speed1Btn, R.id.speed2Btn, R.id.speed3Btn, R.id.speed4Btn};

	/** 0 players, 1 mode, 2 settings */
	private int step;

	private int nbPlayers = 2;
	private String[] names = {"", "", "", ""};
	/** Always a permutation of 1..4, so the players' colours stay distinct */
	private int[] colors = {1, 2, 3, 4};
	private EditText[] nameEditTexts = new EditText[4];

	private int gameType;
	private LevelMulti[] levelsMulti;
	private int nbRiddles = GameConstants.NB_RIDDLES_MULTI_5;
	private int speed = GameConstants.SPEED_2;

	/** Reached from a notification: Home under this screen skipped its ads and daily reward */
	private boolean fromNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KoaLog.logD(TAG, ">>>onCreate");
		if (checkCorrectResume()) {
			// The notification's target is reached: consumed here, so Menu and Home land on the menu again.
			fromNotification = GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY > 0;
			GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
			showPlayers();
		} else {
			finish();
		}
	}

	/**
	 * Step 1: one row (player_selection_name) per player, shown for the selected number of players
	 */
	private void showPlayers() {
		step = 0;
		setContentView(R.layout.player_selection);
		for (int i = 0; i < 4; i++) {
			RelativeLayout row = (RelativeLayout) findViewById(PLAYER_ROWS[i]);
			getLayoutInflater().inflate(R.layout.player_selection_name, row);
			nameEditTexts[i] = (EditText) row.findViewById(R.id.playerNameEditText);
			nameEditTexts[i].setText(names[i]);
			nameEditTexts[i].setTypeface(Font.masalaBold);
			Button colorBtn = (Button) row.findViewById(R.id.changePlayerColorBtn);
			colorBtn.setTag(i);
			colorBtn.setText(String.valueOf(i + 1));
			colorBtn.setTypeface(Font.masalaBold);
		}
		updatePlayers();
	}

	private void updatePlayers() {
		for (int i = 0; i < 4; i++) {
			View row = findViewById(PLAYER_ROWS[i]);
			row.setVisibility(i < nbPlayers ? View.VISIBLE : View.GONE);
			row.findViewById(R.id.changePlayerColorBtn).setBackgroundResource(COLORS[colors[i] - 1]);
		}
		for (int i = 0; i < NB_PLAYERS_BTNS.length; i++) {
			findViewById(NB_PLAYERS_BTNS[i]).setBackgroundResource(
					i + 2 == nbPlayers ? R.drawable.select_down : R.drawable.select_up);
		}
	}

	private void saveNames() {
		for (int i = 0; i < 4; i++) {
			names[i] = nameEditTexts[i].getText().toString().trim();
		}
	}

	/**
	 * Step 2: the mode
	 */
	private void showMode() {
		step = 1;
		setContentView(R.layout.multi_choice_mode);
		((Button) findViewById(R.id.modeClockButton)).setTypeface(Font.masalaBold);
		((Button) findViewById(R.id.modeTurnButton)).setTypeface(Font.masalaBold);
	}

	/**
	 * Step 3: the settings. Level i + 1 stays locked until the solo player's XP reaches the
	 * threshold of level i; the easy level is selected at first.
	 */
	private void showSettings() {
		step = 2;
		setContentView(R.layout.multi_choice_settings);
		int xp = GameApp.game.getDefaultPlayer().getTotalXP();
		if (levelsMulti == null) {
			levelsMulti = new LevelMulti[GameApp.levels.length];
			for (int i = 0; i < levelsMulti.length; i++) {
				Level l = GameApp.levels[i];
				levelsMulti[i] = new LevelMulti(l.getName(), l.getDifficulty(), l.getXpThreshold(),
						l.getRollBackClues(), l.getStarsThreshold1(), l.getStarsThreshold2(), l.getXpPerStar(),
						l.getBonusEndLevel(), l.getVirtualMoneyPerClue(), l.getSolutionCost(), l.getFirstTimeBonus());
				levelsMulti[i].setEnabled(i == 0);
			}
		}
		for (int i = 0; i < levelsMulti.length; i++) {
			LevelMulti lm = levelsMulti[i];
			lm.setLocked(i > 0 && xp < GameApp.levels[i - 1].getXpThreshold());
			if (lm.isLocked()) {
				lm.setEnabled(false);
			}
			lm.setSlot((RelativeLayout) findViewById(LEVEL_SLOTS[i]));
			lm.getSlot().setTag(i);
			TextView levelTextView = (TextView) findViewById(LEVEL_TEXTS[i]);
			levelTextView.setText(lm.getName());
			levelTextView.setTypeface(Font.masalaBold);
		}
		int[] speeds = speeds();
		for (int i = 0; i < 4; i++) {
			((Button) findViewById(RIDDLES_BTNS[i])).setText(String.valueOf(NB_RIDDLES[i]));
			((Button) findViewById(SPEED_BTNS[i])).setText(speeds[i] / 1000 + " s");
		}
		updateSettings();
	}

	private void updateSettings() {
		for (LevelMulti lm : levelsMulti) {
			lm.getSlot().setBackgroundResource(lm.isLocked() ? R.drawable.difficulty_locked
					: lm.isEnabled() ? R.drawable.difficulty_down : R.drawable.difficulty_deactivated);
		}
		int[] speeds = speeds();
		for (int i = 0; i < 4; i++) {
			findViewById(RIDDLES_BTNS[i]).setBackgroundResource(
					NB_RIDDLES[i] == nbRiddles ? R.drawable.select_down : R.drawable.select_up);
			findViewById(SPEED_BTNS[i]).setBackgroundResource(
					speeds[i] == speed ? R.drawable.select_down : R.drawable.select_up);
		}
	}

	private static int[] speeds() {
		return new int[] {GameConstants.SPEED_1, GameConstants.SPEED_2, GameConstants.SPEED_3, GameConstants.SPEED_4};
	}

	private static int indexOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Two, three or four players
	 */
	public void nbPlayersBtnOnClick(View v) {
		nbPlayers = indexOf(NB_PLAYERS_BTNS, v.getId()) + 2;
		updatePlayers();
	}

	/**
	 * Gives the player the next colour; the player who had it takes the old one
	 */
	public void changePlayerColorBtnOnClick(View v) {
		int i = (Integer) v.getTag();
		int color = colors[i] % 4 + 1;
		for (int j = 0; j < 4; j++) {
			if (colors[j] == color) {
				colors[j] = colors[i];
			}
		}
		colors[i] = color;
		updatePlayers();
	}

	/**
	 * To the mode, once every player has a name
	 */
	public void nextBtnOnClick(View v) {
		saveNames();
		for (int i = 0; i < nbPlayers; i++) {
			if ("".equals(names[i])) {
				Toast.makeText(this, R.string.select_players, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		showMode();
	}

	/**
	 * Fastest one (Clock) or turn based
	 */
	public void modeBtnOnClick(View v) {
		gameType = v.getId() == R.id.modeClockButton ? GameConstants.GAME_TYPE_FASTEST_ONE
				: GameConstants.GAME_TYPE_TURN_BASED;
		showSettings();
	}

	/**
	 * Selects or deselects a difficulty; a locked one says how to unlock it, the last selected one
	 * stays
	 */
	public void levelOnClick(View v) {
		LevelMulti lm = levelsMulti[(Integer) v.getTag()];
		if (lm.isLocked()) {
			Toast.makeText(this, R.string.unlock_level_multi, Toast.LENGTH_SHORT).show();
			return;
		}
		int nbEnabled = 0;
		for (LevelMulti l : levelsMulti) {
			nbEnabled += l.isEnabled() ? 1 : 0;
		}
		if (!lm.isEnabled() || nbEnabled > 1) {
			lm.setEnabled(!lm.isEnabled());
		}
		updateSettings();
	}

	public void riddlesBtnOnClick(View v) {
		nbRiddles = NB_RIDDLES[indexOf(RIDDLES_BTNS, v.getId())];
		updateSettings();
	}

	public void speedBtnOnClick(View v) {
		speed = speeds()[indexOf(SPEED_BTNS, v.getId())];
		updateSettings();
	}

	/**
	 * Picks the riddles of the selected difficulties and starts the game, or says there are not
	 * enough riddles
	 */
	public void playBtnOnClick(View v) {
		ArrayList<Integer> difficulties = new ArrayList<Integer>();
		for (LevelMulti lm : levelsMulti) {
			if (lm.isEnabled()) {
				difficulties.add(lm.getDifficulty());
			}
		}
		RiddleDB riddleDB = new RiddleDB(this);
		ArrayList<Riddle> riddles = riddleDB.getRiddlesMulti(difficulties, nbRiddles);
		riddleDB.close();
		if (riddles.size() < nbRiddles) {
			Toast.makeText(this, R.string.multi_not_enough_riddles, Toast.LENGTH_LONG).show();
			return;
		}
		for (Riddle riddle : riddles) {
			riddle.setCurrentClue(0);
			riddle.setWastedCluesTmp(0);
		}
		ArrayList<PlayerMulti> players = new ArrayList<PlayerMulti>();
		for (int i = 0; i < nbPlayers; i++) {
			players.add(new PlayerMulti(names[i], colors[i]));
		}
		Game game = GameApp.game;
		game.setGameMode(GameConstants.MODE_MULTI);
		game.setGameType(gameType);
		game.setPlayersMulti(players);
		game.setNbPlayerMulti(nbPlayers);
		game.setPlayerWhoHasProposed(null);
		game.setLevelsSelected(levelsMulti);
		game.setRiddlesMulti(riddles);
		game.setNbRiddleMulti(nbRiddles);
		game.setNbInitRiddlesMulti(nbRiddles);
		game.setSpeed(speed);
		game.setTimeSaveClock(speed);
		game.setGameState(GameConstants.GAME_STATE_NEW_GAME);
		if (gameType == GameConstants.GAME_TYPE_FASTEST_ONE) {
			Clock.startActivity(this, null, null);
		} else {
			TurnBased.startActivity(this, null, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous step, and leaves from the first one.
		if (keyCode == KeyEvent.KEYCODE_BACK && step > 0) {
			if (step == 2) {
				showMode();
			} else {
				showPlayers();
			}
			return true;
		}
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
