/*
 * Two string constants holding identifiers for external service setup.
 */
package com.minevia.engine.constants;

public class Keys {
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";
	
	public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

}
