package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minevia.engine.constants.Extras;
import com.minevia.engine.fonts.Font;

/**
 * The player types the name of the character and sends it to Reponse.
 */
public class Proposition extends MineviaActivity {

	/** Action to set the right intent */
	public static final String ACTION = "com.minevia.app.PROPOSITION";

	private static final String TAG = "Proposition";

	private EditText propositionEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (checkCorrectResume()) {
			setContentView(R.layout.proposition);
			propositionEditText = (EditText) findViewById(R.id.propositionEditText);
			((TextView) findViewById(R.id.propositionTextView)).setTypeface(Font.masalaBlack);
			((Button) findViewById(R.id.sendBtn)).setTypeface(Font.masalaBold);
		} else {
			finish();
		}
	}

	/**
	 * Send btn on click: the typed name goes to Reponse, an empty field is not sent.
	 * 
	 * @param v
	 *            the clicked view
	 */
	public void sendBtnOnClick(View v) {
		String response = propositionEditText.getText().toString().trim();
		if (response.length() > 0) {
			Bundle extras = new Bundle();
			extras.putString(Extras.RESPONSE, response);
			Reponse.startActivity(this, null, extras);
			finish();
		}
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
