package com.openfeint.api.ui;

import android.util.Log;

/**
 * Stand-in for the OpenFeint SDK's dashboard: there is no OpenFeint UI here, opening a leaderboard
 * records it to the log.
 */
public class Dashboard {
	/** The id of the last leaderboard opened */
	public static String openedLeaderboard;

	public static void openLeaderboard(String leaderboardId) {
		openedLeaderboard = leaderboardId;
		Log.d("OpenFeint", "dashboard opens leaderboard " + leaderboardId);
	}
}
