package com.openfeint.api.resource;

/**
 * Stand-in for an OpenFeint leaderboard, known by its id.
 */
public class Leaderboard {
	public String resourceID;

	public Leaderboard(String resourceID) {
		this.resourceID = resourceID;
	}
}
