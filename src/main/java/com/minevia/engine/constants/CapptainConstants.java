/*
 * Distinct integer codes 1 to 7, one per named screen; GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY
 * starts at 0, which matches none of them.
 */
package com.minevia.engine.constants;

public class CapptainConstants {
	public static final int CAPPTAIN_NOTIFICATION_TOP = 1;	
	public static final int CAPPTAIN_NOTIFICATION_CATEGORIES = 2;
	public static final int CAPPTAIN_NOTIFICATION_JOKERS = 3;
	public static final int CAPPTAIN_NOTIFICATION_LEAVES = 4;
	public static final int CAPPTAIN_NOTIFICATION_LEVEL_SELECTION = 5;
	public static final int CAPPTAIN_NOTIFICATION_PLAYER_SELECTION  = 6;
	public static final int CAPPTAIN_NOTIFICATION_HOME = 7;
}
