package com.openfeint.api.ui;

import android.util.Log;

/**
 * Stand-in for the OpenFeint dashboard: opening a leaderboard is recorded to the log.
 */
public class Dashboard {
	public static void openLeaderboard(String leaderboardId) {
		Log.d("OpenFeint", "open leaderboard " + leaderboardId);
	}
}
