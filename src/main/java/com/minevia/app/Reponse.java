package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Extras;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.datatypes.Character;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Checks the solo player's answer (extra "response") against the riddle's character and applies
 * the rules: a correct answer wins stars, XP and leaves; a wrong one costs a try, and the riddle is
 * lost at the last try or when the answer was bought (extra "failSolo").
 */
public class Reponse extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.REPONSE";

	private static final String TAG = "Reponse";

	/** The star views of the correct answer, one per star won */
	private static final int[] STARS = { R.id.img1Imageview, R.id.img2Imageview, R.id.img3Imageview };

	/** true once the riddle is won or lost */
	private boolean riddleOver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkCorrectResume()) {
			Player player = GameApp.game.getDefaultPlayer();
			Riddle riddle = GameApp.game.getRiddle();
			Bundle extras = getIntent().getExtras();
			String response = extras == null ? null : extras.getString(Extras.RESPONSE);
			KoaLog.logD(TAG, "response : " + response);

			// With failSolo (AbandonDialog) the player paid to see the answer: the riddle is lost.
			if (extras != null && extras.getBoolean(Extras.FAIL_SOLO)) {
				showLost(player, riddle);
			} else if (isCorrect(response, riddle.getCharacter())) {
				showCorrect(player, riddle);
			} else {
				player.setWastedTries(player.getWastedTries() + 1);
				if (player.getWastedTries() < GameConstants.MAX_TRIES_PER_RIDDLE) {
					setContentView(R.layout.reponse_fausse_retente);
					setResponseText(getString(R.string.game_lost_retry, GameConstants.MAX_TRIES_PER_RIDDLE - player.getWastedTries()));
				} else {
					showLost(player, riddle);
				}
			}
			player.save(this);
			riddle.save(this);
		} else {
			finish();
		}
	}

	/**
	 * Compares the answer with the character's name and normalized name, ignoring case, accents
	 * and punctuation.
	 * 
	 * @return true when the answer names the character
	 */
	static boolean isCorrect(String response, Character character) {
		String r = response == null ? "" : normalize(response);
		return r.length() > 0 && (r.equals(normalize(character.getName()))
				|| character.getNormalizedName() != null && r.equals(normalize(character.getNormalizedName())));
	}

	/**
	 * @return s in lower case, with only its letters and digits, accents removed
	 */
	private static String normalize(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", "").toLowerCase(Locale.ROOT);
	}

	/**
	 * Wins the riddle: stars from the wasted clues, XP per star, leaves per clue left plus the
	 * first time bonus. LevelCompleted is shown when the XP crosses a level's threshold.
	 */
	private void showCorrect(Player player, Riddle riddle) {
		Level level = GameApp.game.getLevelSelected();
		int wasted = riddle.getWastedCluesTmp();
		int stars = wasted < level.getStarsThreshold1() ? GameConstants.MAX_WINABLE_STARS_PER_RIDDLE : wasted < level.getStarsThreshold2() ? 2 : 1;
		int xp = stars * level.getXpPerStar();
		int leaves = level.getVirtualMoneyPerClue() * (GameConstants.MAX_NUMBER_CLUES - wasted)
				+ (riddle.isFirstTryTmp() ? level.getFirstTimeBonus() : 0);
		int oldXP = player.getTotalXP();

		player.setTotalXP(oldXP + xp);
		player.setTotalVirtualMoney(player.getTotalVirtualMoney() + leaves);
		player.setPlayedRiddles(player.getPlayedRiddles() + 1);
		riddle.setCollectedStars(Math.max(stars, riddle.getCollectedStars()));
		riddle.setWastedClues(wasted);
		riddleOver = true;

		setContentView(R.layout.reponse_correcte);
		showCharacter(riddle, R.string.good_news);
		for (int i = stars; i < STARS.length; i++) {
			findViewById(STARS[i]).setVisibility(View.INVISIBLE);
		}
		TextView winTextView = (TextView) findViewById(R.id.winTextView);
		winTextView.setTypeface(Font.masalaBold);
		winTextView.setText(getString(R.string.give_you_leaves, xp, leaves));

		// Only levels[0..2] open a next level.
		for (int i = 0; i < 3; i++) {
			if (oldXP < GameApp.levels[i].getXpThreshold() && oldXP + xp >= GameApp.levels[i].getXpThreshold()) {
				LevelCompleted.startActivity(this, null, null);
				break;
			}
		}
	}

	/**
	 * Loses the riddle and shows its answer.
	 */
	private void showLost(Player player, Riddle riddle) {
		player.setLostRiddles(player.getLostRiddles() + 1);
		player.setPlayedRiddles(player.getPlayedRiddles() + 1);
		riddleOver = true;
		setContentView(R.layout.reponse_fausse_perdu);
		showCharacter(riddle, R.string.show_response_msg);
	}

	/**
	 * Shows the message with the character's name, and his picture when the image joker loaded it.
	 */
	private void showCharacter(Riddle riddle, int msgId) {
		setResponseText(getString(msgId, riddle.getCharacter().getName()));
		Bitmap picture = riddle.getJokerImage().getPicture();
		if (picture != null) {
			((ImageView) findViewById(R.id.characterImageView)).setImageBitmap(picture);
		}
	}

	private void setResponseText(String text) {
		TextView responseTextView = (TextView) findViewById(R.id.responseTextView);
		responseTextView.setTypeface(Font.masalaBlack);
		responseTextView.setText(text);
	}

	/**
	 * Suggest again btn on click: back to the same riddle, reopening the joker the answer came from.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void suggestAgainBtnOnClick(View v) {
		Bundle extras = new Bundle();
		for (String joker : new String[] { Extras.JOKER_LETTER, Extras.JOKER_NAME }) {
			if (getIntent().hasExtra(joker)) {
				extras.putBoolean(joker, true);
			}
		}
		GameApp.game.setGameState(GameConstants.GAME_STATE_RESUME);
		GameRun.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, extras);
		finish();
	}

	/**
	 * Next btn on click: a new riddle of the same level.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void nextBtnOnClick(View v) {
		GameApp.game.setGameState(GameConstants.GAME_STATE_NEW_GAME);
		GameRun.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
		finish();
	}

	/**
	 * Home btn on click.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void homeBtnOnClick(View v) {
		Home.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A finished riddle is not shown again: back goes to the level selection, as from GameRun.
		if (keyCode == KeyEvent.KEYCODE_BACK && riddleOver) {
			LevelSelection.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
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
