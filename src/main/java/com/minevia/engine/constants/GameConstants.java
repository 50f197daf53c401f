/*
 * Shared numeric settings for game types, modes, joker stocks, tutorial and slide timings, clue
 * and try limits, multiplayer riddle counts and speeds, and time spans. Most are final; the four
 * speeds and the multiplayer riddle maximum are mutable static ints that other code can change at
 * run time.
 */
package com.minevia.engine.constants;

public class GameConstants {
	
	
	/**
	 * Game types take codes 1 to 5 and the modes 1 and 2, each distinct within its group.
	 */
	public static final int GAME_TYPE_ARCADE = 1;
	public static final int GAME_TYPE_DUEL = 2;
	public static final int GAME_TYPE_REFEREE = 3;
	public static final int GAME_TYPE_FASTEST_ONE = 4;
	public static final int GAME_TYPE_TURN_BASED = 5;
	
	public static final int MODE_SOLO = 1;
	public static final int MODE_MULTI = 2;
	
	//JOKERS
	public static final int NB_INIT_JOKERS_LETTER = 3;
	public static final int NB_INIT_JOKERS_IMAGE = 3;
	public static final int NB_INIT_JOKERS_NAME = 3;
	public static final int NB_INIT_JOKERS_2CLUES = 3;
	
	//RIDDLES VALID TO INCREASE A LEVEL 
	public static final int A_FACTOR = 30;
	public static final int B_FACTOR = 20;
	
	public static final int RIDDLES_TO_INCREASE_STATE_TREE = 10;
	
	public static final int NUMBER_OF_TUTORIAL_PAGES = 3;
	public static final int TUTORIAL_SLIDE_DURATION = 400;
	
	public static final int INDICES_SLIDE_DURATION = 400;
	
	public static final int MAX_NUMBER_CLUES = 10;

	public static final int MAX_TRIES_PER_RIDDLE = 3;
	public static final int MAX_WINABLE_STARS_PER_RIDDLE = 3;
	public static final int BONUS_WELCOME = 100;
	
	public static final int GAME_STATE_NEW_GAME = 1;
	public static final int GAME_STATE_RESUME = 2;
	
	public static final int GAP_BETWEEN_TWO_All_ENIGMAS_PLAYED_DIALOGS = 20;

	public static final int NB_RIDDLES_MULTI_5 = 5;
	public static final int NB_RIDDLES_MULTI_10 = 10;
	public static final int NB_RIDDLES_MULTI_15 = 15;	
	public static final int NB_RIDDLES_MULTI_20 = 20;
	/**
	 * Not initialised here, so it holds 0 until something assigns it.
	 */
	public static int MAX_RIDDLES_IN_MULTIPLAYER_GAME;
	
	public static final int BONUS_CLUES = 2;
	

	//SPEED MULTIPLAYER IN MILLISECONDS
	public static int SPEED_1 = 3000;
	public static int SPEED_2 = 5000;
	public static int SPEED_3 = 7000;
	public static int SPEED_4 = 10000;
	
	//TIME CONSTANTS IN SECONDS
	public static final int SECONDS_IN_ONE_WEEK = 604800;
	public static final int SECONDS_IN_TWO_WEEK = 1209600;
	public static final int SECONDS_IN_THREE_WEEK = 1814400;
	public static final int SECONDS_IN_FOUR_WEEK = 2419200;
	

}
