package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK's agent: sessions, page views and events go to the log;
 * nothing is sent. A session lasts while at least one screen has started it and not ended it.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static final FlurryAgent agent = new FlurryAgent();

	/** Set once the agent is initialized: later session starts skip the initialization. */
	boolean initialized;
	private String apiKey;
	private int openScreens;
	private int pageViews;

	/**
	 * Starts (or continues) the session of the given key for this screen.
	 */
	public static void onStartSession(Context context, String apiKey) {
		synchronized (agent) {
			agent.apiKey = apiKey;
			new StartSessionRunnable(agent, context, agent.openScreens == 0).run();
		}
	}

	public static void onEndSession(Context context) {
		synchronized (agent) {
			if (agent.openScreens > 0 && --agent.openScreens == 0) {
				Log.i(TAG, "session ended after " + agent.pageViews + " page views");
			}
		}
	}

	public static void onPageView() {
		synchronized (agent) {
			agent.pageViews++;
		}
	}

	public static void onEvent(String eventId) {
		Log.i(TAG, "event: " + eventId);
	}

	/**
	 * Initializes the agent.
	 */
	static void initialize(FlurryAgent flurryAgent, Context context) {
		flurryAgent.initialized = true;
		Log.i(TAG, "initialized for " + context.getPackageName());
	}

	/**
	 * Counts the screen in the session; newSession opens a new one.
	 */
	static void openScreen(FlurryAgent flurryAgent, Context context, boolean newSession) {
		if (newSession) {
			flurryAgent.pageViews = 0;
			Log.i(TAG, "session started, key " + flurryAgent.apiKey);
		}
		flurryAgent.openScreens++;
		Log.i(TAG, "screen " + context.getClass().getSimpleName());
	}
}
