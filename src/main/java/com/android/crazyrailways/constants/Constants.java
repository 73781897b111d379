/*
 * Holds the game's shared fixed values: the 1024 by 600 play area, preference and tag keys, rail
 * ids with their user-data names, and track labels. It also holds the one mutable map that
 * SplashScreen fills from those ids. Two helpers give random ints and a probability test built on
 * them.
 */
package com.android.crazyrailways.constants;

import java.util.HashMap;

public class Constants {
	public static final float GAME_WIDTH = 1024;
	public static final float GAME_HEIGHT = 600;

	// Preference
	public static final String DB_TAG_SOUND = "sound";
	public static final String DB_TAG_SOUND_EFFECT = "soundeffect";
	public static final String DB_TAG_HIGHSCORE = "highScorelevel";

	// ------------------ What all device has ------------
	public static int RAIL = 4;

	// ---------------- This device has --------------------
	public static int NO_OF_RAIL = RAIL ;
	/**
	 * These copy RAIL's value once, when the class initialises; assigning RAIL later does not
	 * change them.
	 */
	public static int NO_OF_TRACK = RAIL;
	public static int NO_OF_RAIL_NUMBER = RAIL;

	// ---------------TAG constants-----------------------
	public static final String TAG_LEVEL = "level";
	public static final String TAG_DELIVERED = "delivered";
	public static final String TAG_MISSED = "missed";
	public static final String TAG_SCORE = "score";
	public static final String STRING_CONSTANTS = "";

	/**
	 * Mutable and shared across the process; SplashScreen puts the five id-to-name pairs below
	 * into it when it is empty.
	 */
	public static HashMap<Integer, String> RAIL_ID_TO_USERDATA = new HashMap<Integer, String>();
	
	// Key and Value of Hash Map for User data
	public static final int RAIL_YELLOW_ID = 0;
	public static final String RAIL_YELLOW_USERDATA = "yellowRail";

	public static final int RAIL_RED_ID = 1;
	public static final String RAIL_RED_USERDATA = "redRail";

	public static final int RAIL_BLUE_ID = 2;
	public static final String RAIL_BLUE_USERDATA = "blueRail";

	public static final int RAIL_PINK_ID = 3;
	public static final String RAIL_PINK_USERDATA = "pinkRail";

	public static final int RAIL_BLACK_ID = 4;
	public static final String RAIL_BLACK_USERDATA = "blackRail";
	
	public static final String RAIL_BOX1_USERDATA = "box1";
	public static final String RAIL_BOX2_USERDATA = "box2";
	
	public static final String TRACK_LEFT = "trackLeft";
	public static final String TRACK_RIGHT = "trackRight";
	
	// Point Rail
	public static final String TRACK_LEFT_LAMP = "leftlamp";
	public static final String TRACK_RIGHT_LAMP = "rightlamp";
	
	public static final String RAIL_MOVE_START = "railMoveStart";
	public static final String RAIL_MOVE_STOP = "railMoveStop";

	
	public static int getRandom(int min, int max) {
		// The cast truncates toward zero, so the result runs from min up to max - 1 and max itself
		// is never returned. For example, getRandom(1, 10) gives 1 to 9.
		return (int) Math.abs(Math.random() * (max - min) + min);
	}

	public static boolean isProb(int per) {
		// Draws 1 to 9, so per counts out of nine: isProb(3) is true for 1, 2 or 3, about a third
		// of the time. A per of 9 or more is always true, and 0 or less is never true.
		if (getRandom(1, 10) <= per)
			return true;
		else
			return false;
	}
}
