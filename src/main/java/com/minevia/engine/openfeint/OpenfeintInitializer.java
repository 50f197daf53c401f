package com.minevia.engine.openfeint;

import android.content.Context;

import com.minevia.engine.GameApp;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintSettings;

/**
 * Initializes OpenFeint for the game, with or without logging the player in.
 */
public class OpenfeintInitializer {

	private static final OpenFeintSettings SETTINGS = new OpenFeintSettings("Minevia",
			"YOUR_OPENFEINT_KEY", "YOUR_OPENFEINT_SECRET", "YOUR_OPENFEINT_ID");

	/** Initializes OpenFeint and logs the player in. */
	public static void initialize(Context context) {
		OpenFeint.initialize(context, SETTINGS, GameApp.openfeintDelegate);
	}

	/** Initializes OpenFeint without asking the player to log in. */
	public static void initializeWithoutLoggingIn(Context context) {
		OpenFeint.initializeWithoutLoggingIn(context, SETTINGS, GameApp.openfeintDelegate);
	}
}
