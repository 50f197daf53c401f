/*
 * Ranks the players of the finished multiplayer game by score, highest first, and fills the podium
 * rows from that ranking. The ranking is a new list built from GameApp.game's players, so sorting
 * it leaves the game's own order as it was. showScores is static and package-visible and takes any
 * Activity whose layout holds the same view ids. The home button and the back key both go to Home.
 */
package com.minevia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.PlayerMulti;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * End of a multiplayer game: the players by score, then back to {@link Home}
 */
public class Podium extends MineviaActivity {

	public static final String ACTION = "com.minevia.app.PODIUM";

	private static final String TAG = "Podium";

	/**
	 * ROWS[0] is looked up only for an empty list; with two players, for example, ROWS[2] and
	 * ROWS[3] are hidden.
	 */
	private static final int[] ROWS = {0, R.id.nameScore2RelativeLayout, R.id.nameScore3RelativeLayout,
			R.id.nameScore4RelativeLayout};
	private static final int[] NAMES = {R.id.name1TextView, R.id.name2TextView, R.id.name3TextView, R.id.name4TextView};
	private static final int[] SCORES = {R.id.score1TextView, R.id.score2TextView, R.id.score3TextView,
			R.id.score4TextView};
	private static final int[] COLOR_VIEWS = {R.id.podium1ImageView, R.id.podium2ImageView, R.id.podium3ImageView,
			R.id.podium4ImageView};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KoaLog.logD(TAG, ">>>onCreate");
		if (checkCorrectResume()) {
			setContentView(R.layout.podium);
			ArrayList<PlayerMulti> ranking = new ArrayList<PlayerMulti>(GameApp.game.getPlayersMulti());
			Collections.sort(ranking, new Comparator<PlayerMulti>() {
				@Override
				public int compare(PlayerMulti p1, PlayerMulti p2) {
					// Descending order: with scores 3 and 7 this returns 4, so the player with 7
					// comes first; Collections.sort is stable, so tied players keep the game's
					// order.
					return p2.getScore() - p1.getScore();
				}
			});
			showScores(this, ranking);
		} else {
			finish();
		}
	}

	/**
	 * Shows the players' colours, names and scores in the rows of the screen's layout; the rows
	 * of absent players are hidden
	 */
	static void showScores(Activity activity, List<PlayerMulti> players) {
		// The view arrays hold four entries, so at most the first four players are shown.
		for (int i = 0; i < 4; i++) {
			if (i >= players.size()) {
				activity.findViewById(ROWS[i]).setVisibility(View.GONE);
				continue;
			}
			PlayerMulti p = players.get(i);
			TextView name = (TextView) activity.findViewById(NAMES[i]);
			TextView score = (TextView) activity.findViewById(SCORES[i]);
			name.setText(p.getName());
			score.setText(p.getScore() + " " + activity.getString(R.string.pts));
			name.setTypeface(Font.masalaBold);
			score.setTypeface(Font.masalaBold);
			((ImageView) activity.findViewById(COLOR_VIEWS[i])).setImageResource(PlayerSelection.COLORS[p.getColor() - 1]);
		}
	}

	/**
	 * Back to Home, clearing the game's screens
	 */
	public void homeBtnOnClick(View v) {
		Home.startActivity(this, new int[] {Intent.FLAG_ACTIVITY_CLEAR_TOP}, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// v is unused by homeBtnOnClick, so null is passed; returning true keeps the default
			// back handling from running as well.
			homeBtnOnClick(null);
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
