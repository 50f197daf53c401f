/*
 * Distinct string key constants; the writer and the reader of a value agree on its key by sharing
 * the constant instead of retyping the string.
 */
package com.minevia.engine.constants;

public class Extras {
	
	public static final String SPEED_SCREEN = "speedScreenMulti";
	public static final String TURN_SCREEN = "turnScreen";
	public static final String DIFFICULTY_SCREEN = "difficultyScreenMulti";
	public static final String NB_RIDDLES_SCREEN = "nbRiddlesScreenMulti";
	public static final String JOKER_LETTER = "joker_letter";
	public static final String JOKER_NAME = "joker_name";
	public static final String RESPONSE = "response";
	public static final String STORY_PREVIOUS_ACTIVITY_SPLASHSCREEN = "storyPreviousActivitySplashscreen";
	public static final String OPEN_SETTINGS_MULTI = "openSettingsMulti";
	public static final String FAIL_MULTI = "failMulti";
	public static final String FAIL_SOLO = "failSolo";
	/**
	 * These values drop the STORE suffix, e.g. SELECTED_TAB_STORE is "selectedTab", so a search by
	 * constant name will not find code that uses the raw string.
	 */
	public static final String SELECTED_TAB_STORE = "selectedTab";
	public static final String SELECTED_ITEM_STORE = "selectedItem";
	public static final String SELECTED_JOKER_STORE = "selectedJoker";

}
