package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

/**
 * Stand-in for the OpenFeint SDK's entry point: records the initialization to the log, no network.
 * initialize logs a local user in and tells the delegate; initializeWithoutLoggingIn does not.
 */
public class OpenFeint {

	private static CurrentUser currentUser;

	public static void initialize(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		Log.d("OpenFeint", "initialize " + settings.name);
		currentUser = new CurrentUser("Player");
		if (delegate != null) {
			delegate.userLoggedIn(currentUser);
		}
	}

	public static void initializeWithoutLoggingIn(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		Log.d("OpenFeint", "initializeWithoutLoggingIn " + settings.name);
	}

	public static boolean isUserLoggedIn() {
		return currentUser != null;
	}
}
