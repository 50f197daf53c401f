package com.openfeint.api.resource;

import android.util.Log;

/**
 * Stand-in for an OpenFeint score: submitTo records it to the log, no network.
 */
public class Score {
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
		Log.d("OpenFeint", "score " + score + " submitted to leaderboard " + leaderboard.resourceID);
		if (cb != null) {
			cb.onSuccess(false);
		}
	}
}
