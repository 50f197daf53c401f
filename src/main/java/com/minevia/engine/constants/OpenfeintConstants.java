/*
 * Holds OpenFeint leaderboard and achievement identifiers as digit strings, two preference key
 * names and one integer constant.
 */
package com.minevia.engine.constants;

public class OpenfeintConstants {
	
	public static final String LEADERBOARD_GENERAL = "926077";
	public static final String LEADERBOARD_ADDICTED_PLAYERS = "926067";
	public static final String LEADERBOARD_WORST_PLAYERS = "926087";
	
	/**
	 * Preference key names kept apart from the Prefs class; a value already written on a device
	 * stays readable only while these strings stay unchanged.
	 */
	public static final String PREFS_OPENFEINT_DIALOG_ALREADY_SHOWN = "openfeint_dialog_already_shown";
	public static final String PREFS_OPENFEINT_LINKED_TO_THE_APPLICATION = "openfeint_linked_to_the_application";
	
	//ACHIEVEMENTS IDs
	public static final String ACHIEVEMENT_1_CLUE = "1265372";
	
	public static final String ACHIEVEMENT_100_RIDDLES = "1265352";
	public static final String ACHIEVEMENT_500_RIDDLES = "1265362";
	public static final String ACHIEVEMENT_1000_RIDDLES = "1305812";
	
	public static final String ACHIEVEMENT_EASY_LEVEL = "1265272";
	public static final String ACHIEVEMENT_MEDIUM_LEVEL = "1265282";
	public static final String ACHIEVEMENT_HARD_LEVEL = "1265292";
	public static final String ACHIEVEMENT_EXPERT_LEVEL = "1265302";
	
	public static final int NORMALIZATION_CONSTANT = 1000;
	public static final String ACHIEVEMENT_EASY_LEVEL_3_STARS = "1265312";
	public static final String ACHIEVEMENT_MEDIUM_LEVEL_3_STARS = "1265322";
	public static final String ACHIEVEMENT_HARD_LEVEL_3_STARS = "1265332";
	public static final String ACHIEVEMENT_EXPERT_LEVEL_3_STARS = "1265342";
	
	public static final String ACHIEVEMENT_100_RIDDLES_3_STARS = "1305822";
	public static final String ACHIEVEMENT_500_RIDDLES_3_STARS = "1305832";
	public static final String ACHIEVEMENT_1000_RIDDLES_3_STARS = "1305842";
	
}
