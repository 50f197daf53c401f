package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevia.app.constants.GraphicsConstants;
import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.helpers.ImageViewTransformator;
import com.minevia.engine.openfeint.AchievementManager;

/**
 * Handles the activity wich diplay levels completed
 * 
 */
public class LevelCompleted extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.LEVEL_COMPLETED";

	private static final String TAG = "LevelCompleted";

	/** drawable of level win */
	private int drawable;
	/** virtual money win to the last level completed */
	private int virtualMoneyWin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// call upon initialization of activity
		super.onCreate(savedInstanceState);

		// With an unknown screen size the activity just closes.
		if(checkCorrectResume()) {
			initVar();
			initUI();
		} else { // restart activities
			finish();
		}
	}
	

	/**
	 * Inits the var.
	 */
	private void initVar() {
		// Test for winning virtual money
		int totalXPPoint = GameApp.game.getDefaultPlayer().getTotalXP();
		final Level[] levels = GameApp.levels;
		
		AchievementManager am = new AchievementManager(this);
		
		// Thresholds are tested from highest to lowest so the best matching tier wins. XP at
		// levels[1] but below levels[2] gives levels[1]'s bonus and the hard image. levels needs
		// at least 4 entries.
		if (totalXPPoint >= levels[2].getXpThreshold()) {
			virtualMoneyWin = levels[2].getBonusEndLevel();
			drawable = R.drawable.levelup_expert;
			am.unlockAchievement("1265292");
		} else if (totalXPPoint >= levels[1].getXpThreshold()) {
			virtualMoneyWin = levels[1].getBonusEndLevel();
			drawable = R.drawable.levelup_hard;
			am.unlockAchievement("1265282");
		} else if (totalXPPoint >= levels[0].getXpThreshold()) {
			virtualMoneyWin = levels[0].getBonusEndLevel();
			drawable = R.drawable.levelup_medium;
			am.unlockAchievement("1265272");
		}
		
		// Below the levels[3] threshold, each completed level grows the tree by one state.
		if (totalXPPoint < levels[3].getXpThreshold()) {
			GameApp.editor.putInt("max_state_tree", GameApp.prefs.getInt("max_state_tree", 0) + 1);
			GameApp.editor.putInt("state_tree", GameApp.prefs.getInt("state_tree", 0) + 1);
			GameApp.editor.commit();
		}
		// If no threshold was reached, virtualMoneyWin and drawable stay 0 and nothing is added.
		GameApp.game.getDefaultPlayer().setTotalVirtualMoney(
				GameApp.game.getDefaultPlayer().getTotalVirtualMoney()
						+ virtualMoneyWin);
		GameApp.game.getDefaultPlayer().save(this);
	}

	/**
	 * Inits the ui.
	 */
	private void initUI() {
		setContentView(R.layout.level_completed);
		ImageView rootImageView = (ImageView) findViewById(R.id.rootImageView);
		ImageView koalaImageView = (ImageView) findViewById(R.id.koalaImageView);
		Bitmap treeBmp = BitmapFactory.decodeResource(getResources(), GraphicsConstants.getCorrectTree());
		Bitmap koalaBmp = BitmapFactory.decodeResource(getResources(), GraphicsConstants.KOALITUDES[8]);
		rootImageView.setImageBitmap(treeBmp);
		koalaImageView.setImageBitmap(koalaBmp);
		ImageViewTransformator.transformTreeImageView(rootImageView);
		ImageViewTransformator.transformKoalaImageView(koalaBmp.getWidth(), koalaBmp.getHeight(), koalaImageView);
		TextView winTextView = (TextView) findViewById(R.id.winTextView);
		ImageView levelImageView = (ImageView) findViewById(R.id.levelImageView);
		winTextView.setText(getString(R.string.win_level_completed,virtualMoneyWin));
		levelImageView.setBackgroundResource(drawable);

	}

	/**
	 * Next btn on click. Listener on clic on the button nextBtn
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void nextBtnOnClick(View v) {
		// CLEAR_TOP returns to an existing level selection screen and closes the screens above it.
		LevelSelection.startActivity(this,
				new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
	}
	
	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart(TAG);
		// call upon initialization of screen to be shown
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
