/*
 * Asks whether to link a social gaming service. Yes runs its initializer and records the choice
 * under a stored flag. Either button then closes the dialog.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.openfeint.OpenfeintInitializer;

public class OpenfeintDialog extends AbstractDialog {

	private Context context;
	private Button yesBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public OpenfeintDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {

		if (v == yesBtn) {
			// Passes the application context so the initializer does not hold onto the dialog's
			// activity.
			OpenfeintInitializer.initialize(context.getApplicationContext());
			// The choice is stored under the key "openfeint_linked_to_the_application" and then
			// committed.
			GameApp.editor.putBoolean("openfeint_linked_to_the_application", true);
			GameApp.editor.commit();
		}

		// Reached for both buttons, so No only closes the dialog.
		dismiss();

	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_openfeint);

		Button noBtn = (Button) findViewById(R.id.noBtn);
		yesBtn = (Button) findViewById(R.id.yesBtn);

		yesBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}
}
