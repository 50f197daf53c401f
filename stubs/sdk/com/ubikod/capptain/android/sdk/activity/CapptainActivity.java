package com.ubikod.capptain.android.sdk.activity;

import android.app.Activity;

import com.ubikod.capptain.android.sdk.CapptainAgent;

/**
 * Stand-in for the Capptain SDK's base activity: an Activity that gives its screens the agent.
 */
public class CapptainActivity extends Activity {

	public final CapptainAgent getCapptainAgent() {
		return CapptainAgent.getInstance(this);
	}
}
