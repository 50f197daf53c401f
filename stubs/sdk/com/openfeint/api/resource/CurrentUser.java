package com.openfeint.api.resource;

/**
 * Stand-in for the OpenFeint SDK's logged-in user.
 */
public class CurrentUser {
	public String name;

	public CurrentUser(String name) {
		this.name = name;
	}
}
