package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.minevia.engine.fonts.Font;

/**
 * The settings screen opened from Home: gives the story again.
 */
public class Settings extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.SETTINGS";

	private static final String TAG = "Settings";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkCorrectResume()) {
			setContentView(R.layout.settings);
			((Button) findViewById(R.id.storyBtn)).setTypeface(Font.masalaBold);
		} else {
			finish();
		}
	}

	/**
	 * Story btn on click: Story without extras just closes at its end, back to this screen.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void storyBtnOnClick(View v) {
		Story.startActivity(this, null, null);
	}

	@Override
	public void onStart() {
		super.onStart(TAG);
	}

	/**
	 * Start activity.
	 * 
	 * @param context
	 *            the context
	 * @param flags
	 *            the flags
	 * @param extras
	 *            the extras
	 */
	public static void startActivity(Context context, int flags[], Bundle extras) {
		Intent intent = new Intent(ACTION);
		if (flags != null) {
			for (int flag : flags) {
				intent.addFlags(flag);
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
}
