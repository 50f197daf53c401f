package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for the OpenFeint SDK's score. With no OpenFeint server, submitted scores are kept in
 * this process: each leaderboard keeps its best score.
 */
public class Score {
	private static final HashMap<String, Long> BEST = new HashMap<String, Long>();

	public long score;

	/** Told whether the submitted score is the leaderboard's new best one */
	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);
	}

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		boolean best;
		synchronized (BEST) {
			Long old = BEST.get(leaderboard.resourceID);
			best = old == null || score > old;
			if (best) {
				BEST.put(leaderboard.resourceID, score);
			}
		}
		Log.d("OpenFeint", "score " + score + " submitted to leaderboard " + leaderboard.resourceID);
		cb.onSuccess(best);
	}
}
