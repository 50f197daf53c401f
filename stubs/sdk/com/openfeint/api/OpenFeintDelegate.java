package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

/**
 * Stand-in for the OpenFeint SDK's delegate: told when a user logs in.
 */
public abstract class OpenFeintDelegate {
	public void userLoggedIn(CurrentUser currentUser) {
	}
}
