package com.ubikod.capptain.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Capptain SDK's agent: records sessions' events, errors and app infos to the
 * log; nothing is sent. The device id is made once and kept in the agent's own preferences.
 */
public class CapptainAgent {
	private static final String TAG = "CapptainAgent";
	private static CapptainAgent instance;
	private final Context context;

	/**
	 * Receives a result asynchronously, on the main thread.
	 */
	public interface Callback<T> {
		void onResult(T result);
	}

	private CapptainAgent(Context context) {
		this.context = context;
	}

	public static synchronized CapptainAgent getInstance(Context context) {
		if (instance == null)
			instance = new CapptainAgent(context.getApplicationContext());
		return instance;
	}

	/**
	 * Gives the device id to the callback once the caller's code has run, as the SDK does.
	 */
	public void getDeviceId(final Callback<String> callback) {
		SharedPreferences prefs = context.getSharedPreferences("capptain", Context.MODE_PRIVATE);
		String id = prefs.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceId", id).commit();
		}
		final String deviceId = id;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(deviceId);
			}
		});
	}

	public void sendSessionEvent(String name, Bundle extras) {
		Log.i(TAG, "session event: " + name + (extras == null ? "" : " " + extras));
	}

	public void sendSessionError(String name, Bundle extras) {
		Log.i(TAG, "session error: " + name + (extras == null ? "" : " " + extras));
	}

	public void sendAppInfo(Bundle appInfo) {
		Log.i(TAG, "app info: " + appInfo);
	}
}
