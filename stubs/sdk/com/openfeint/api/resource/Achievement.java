package com.openfeint.api.resource;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for an OpenFeint achievement: unlock records the id to the log, no network.
 */
public class Achievement {

	private static final Set<String> unlocked = new HashSet<String>();

	public String resourceID;

	public static abstract class UnlockCB {
		public abstract void onSuccess(boolean newUnlock);

		public void onFailure(String exceptionMessage) {
		}
	}

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	/**
	 * Unlike the SDK, which reports unlocks to OpenFeint's servers and can fail, this never calls
	 * onFailure.
	 */
	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (unlocked) {
			newUnlock = unlocked.add(resourceID);
		}
		Log.d("OpenFeint", "achievement " + resourceID + (newUnlock ? " unlocked" : " already unlocked"));
		if (cb != null) {
			cb.onSuccess(newUnlock);
		}
	}
}
