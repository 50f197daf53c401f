package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Extras;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.utils.KoaLog;

/**
 * The player who pressed his button types a name, sent to {@link ReponseMulti}.<br>
 * Turned upside down (extra turnScreen) for the players sitting at the top of the phone.
 */
public class PropositionMulti extends MineviaActivity {

	public static final String ACTION = "com.minevia.app.PROPOSITION_MULTI";

	private static final String TAG = "PropositionMulti";

	private EditText propositionEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KoaLog.logD(TAG, ">>>onCreate");
		if (checkCorrectResume()) {
			if (getIntent().getBooleanExtra(Extras.TURN_SCREEN, false)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			initUI();
		} else {
			finish();
		}
	}

	private void initUI() {
		setContentView(R.layout.proposition_multi);
		propositionEditText = (EditText) findViewById(R.id.propositionEditText);
		TextView playerNameTextView = (TextView) findViewById(R.id.playerNameTextView);
		playerNameTextView.setText(GameApp.game.getPlayerWhoHasProposed().getName());
		playerNameTextView.setTypeface(Font.masalaBold);
		propositionEditText.setTypeface(Font.masalaBold);
		((Button) findViewById(R.id.proposerBtn)).setTypeface(Font.masalaBold);
	}

	/**
	 * Sends the proposition to {@link ReponseMulti}; an empty field is not sent
	 */
	public void proposerBtnOnClick(View v) {
		String response = propositionEditText.getText().toString().trim();
		if (!"".equals(response)) {
			Bundle extras = new Bundle();
			extras.putString(Extras.RESPONSE, response);
			ReponseMulti.startActivity(this, null, extras);
			// ReponseMulti returns straight to the running screen
			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart(TAG);
	}

	public static void startActivity(Context context, int[] flags, Bundle extras) {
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
