package com.openfeint.api.resource;

/**
 * Stand-in for the OpenFeint SDK's leaderboard, named by its id.
 */
public class Leaderboard {
	public String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
