package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for an OpenFeint score: submitTo records it to the log and keeps each leaderboard's
 * best score in memory, no network.
 */
public class Score {
	private static final HashMap<String, Long> best = new HashMap<String, Long>();

	public long score;
	public String displayText;

	public static abstract class SubmitToCB {
		public abstract void onSuccess(boolean newHighScore);

		public void onFailure(String exceptionMessage) {
		}
	}

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		boolean newHighScore;
		synchronized (best) {
			Long previous = best.get(leaderboard.resourceID);
			newHighScore = previous == null || score > previous;
			if (newHighScore) {
				best.put(leaderboard.resourceID, score);
			}
		}
		Log.d("OpenFeint", "score " + score + " submitted to leaderboard " + leaderboard.resourceID);
		if (cb != null) {
			cb.onSuccess(newHighScore);
		}
	}
}
