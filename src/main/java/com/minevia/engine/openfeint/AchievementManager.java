package com.minevia.engine.openfeint;

import android.content.Context;
import android.preference.PreferenceManager;

import com.minevia.engine.constants.OpenfeintConstants;
import com.openfeint.api.resource.Achievement;

/**
 * Unlocks OpenFeint achievements, only when the player has linked OpenFeint to the game.
 */
public class AchievementManager {

	private final Context context;

	public AchievementManager(Context context) {
		this.context = context;
	}

	/** Unlocks the achievement of this OpenFeint id. */
	public void unlockAchievement(String id) {
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(OpenfeintConstants.PREFS_OPENFEINT_LINKED_TO_THE_APPLICATION, false)) {
			new Achievement(id).unlock(null);
		}
	}
}
