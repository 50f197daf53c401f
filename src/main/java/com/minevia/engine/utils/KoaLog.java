package com.minevia.engine.utils;

import android.util.Log;

/**
 * Debug log of the engine, through android.util.Log.
 */
public class KoaLog {

	public static void logD(String tag, Object message) {
		Log.d(tag, String.valueOf(message));
	}
}
