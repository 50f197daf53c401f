/*
 * Key names for the app's preferences, grouped by feature: ads, login bonus, game progress,
 * rollback clues, packs, first launch, tutorials, statistics, multiplayer unlocks and joker
 * confirmation dialogs. Each constant's value is the string saved on the device, so changing a
 * value leaves data saved under the old string unread, while renaming a constant is harmless.
 * Every value here is distinct, so no two settings share storage.
 */
package com.minevia.engine.constants;

public class Prefs {
	
	//Ads
	public static final String PREFS_ADS_ENABLED = "ads_enabled";
	
	//User general info
	public static final String PREFS_COUNTRY_CODE = "country_code";
	
	//Bonus login
	public static final String PREFS_DAY_CONSECUTIVE = "day_consecutive";
	public static final String PREFS_LAST_DATE_RETENTION = "last_date_retention";
	public static final String PREFS_BONUS_BEGIN = "bonus_begin";
	
	//Datas for game management
	public static final String PREFS_CURRENT_LEVEL = "current_level";
	public static final String PREFS_STATE_TREE = "state_tree";
	public static final String PREFS_MAX_STATE_TREE = "max_state_tree";
	public static final String PREFS_WON_ENIGMAS_IN_A_ROW = "won_enigmas_in_a_row";
	public static final String PREFS_THRESHOLDS_1_PASSED = "thresholds_1_passed";
	public static final String PREFS_THRESHOLDS_2_PASSED = "thresholds_2_passed";
	public static final String PREFS_THRESHOLDS_3_PASSED = "thresholds_3_passed";
	public static final String PREFS_THRESHOLDS_4_PASSED = "thresholds_4_passed";
	
	public static final String PREFS_LAST_PLAY_TIMESTAMP = "last_play_timestamp";
	
	//Rollbacked state tree
	public static final String PREFS_ROLLBACK_CLUE_1 = "rollback_clue_1";
	public static final String PREFS_ROLLBACK_CLUE_2 = "rollback_clue_2";
	public static final String PREFS_ROLLBACK_CLUE_3 = "rollback_clue_3";
	
	//Packs
	public static final String PREFS_PACK_FACEBOOK = "pack_facebook";
	public static final String PREFS_PACK_NOTE = "pack_note";
	public static final String PREFS_PROGRESSION_PROPOSE_PACK_RIDDLE = "progression_propose_pack_riddle";
	public static final String PREFS_PROGRESSION_PROPOSE_PACK_JOKER = "progression_propose_pack_joker";
	
	//First launch
	public static final String PREFS_FIRST_LAUNCH = "first_launch";
	/**
	 * This key is separate from first_launch, so a value stored under that key does not set this
	 * one.
	 */
	public static final String PREFS_FIRST_LAUNCH_V2 = "first_launch_v2";
	
	/**
	 * The stored string differs from the constant name and is spelled as shown; keep it exactly,
	 * or devices that already saved this flag lose it.
	 */
	public static final String PREFS_LEVELS_INSERT_DONE = "settingLevelIsDonwloaded";
	public static final String PREFS_CHARACTERS_FIRST_INSERT_DONE = "characters_first_insert_done";	
	
	//Tutorials
	public static final String PREFS_TUTO_RIDDLES = "tutoRiddles";
	public static final String PREFS_TUTO_LEVEL_SELECTION = "tutoLevelSelection";
	public static final String PREFS_TUTO_PROGRESSION = "tutoProgression";
	public static final String PREFS_TUTO_JOKERS_GAMERUN = "tutoJokersGamerun";
	public static final String PREFS_TUTO_JOKERS_REUSE = "tutoJokersReuse";
	public static final String PREFS_TUTO_REPONSE = "tutoReponse";
	public static final String PREFS_TUTO_FIRST_STARS_WON = "tutoFirstStarsWon";
	
	public static final String PREFS_GENERATION_PERSO_2_1 = "generation_perso_2_1";
	
	// Prefs used for statistics
	public static final String PREFS_COMPTEUR_LEVEL_EASY = "compteur_level_easy";
	public static final String PREFS_COMPTEUR_LEVEL_MEDIUM = "compteur_level_medium";
	public static final String PREFS_COMPTEUR_LEVEL_HARD = "compteur_level_hard";
	public static final String PREFS_COMPTEUR_LEVEL_EXPERT = "compteur_level_expert";
	
	//Multiplayer unlock levels
	public static final String PREFS_MULTI_LEVEL_MEDIUM_UNLOCKED = "prefsMultiLevelMediumUnlocked";
	public static final String PREFS_MULTI_LEVEL_HARD_UNLOCKED = "prefsMultiLevelHardUnlocked";
	public static final String PREFS_MULTI_LEVEL_EXPERT_UNLOCKED = "prefsMultiLevelExpertUnlocked";
	
	public static final String PREFS_CONFIRMATION_JOKER_2_CLUES_USED = "confirmation_joker_2_clues_used";
	/**
	 * These three values do not mirror their constant names, e.g. the letter joker's key is
	 * dialog_joker_carre; look them up by value when inspecting saved data.
	 */
	public static final String PREFS_CONFIRMATION_JOKER_IMAGE_USED = "dialog_joker_image";
	public static final String PREFS_CONFIRMATION_JOKER_LETTER_USED = "dialog_joker_carre";
	public static final String PREFS_CONFIRMATION_JOKER_NAME_USED = "dialog_joker_lettres";
	
	public static final String PREFS_FIRST_CLICK_ON_PLAY = "firstClickOnPlay";
	
	public static final String PREFS_MIGRATION_DONE = "migrationDone";
	
	/**
	 * The stored value is user_info_already_sent, longer than the constant name suggests.
	 */
	public static final String PREFS_USER_INFO = "user_info_already_sent";
	
	

}
