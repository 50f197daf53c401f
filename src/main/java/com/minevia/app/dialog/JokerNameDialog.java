package com.minevia.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.app.Reponse;
import com.minevia.engine.GameApp;
import com.minevia.engine.fonts.Font;

import java.util.ArrayList;

/**
 * Dialog pour le Joker Name.
 */
public class JokerNameDialog extends AbstractDialog {

	/**
	 * Context qui a créé l'activity de jeu
	 */
	private Context context;
	
	/**
	 * Liste des noms proposés par le joker name
	 */
	private ArrayList<String> listName;
	
	/**
	 * Bouton représentant la 1ere suggestion de noms
	 */
	private Button name1Btn;
	
	/**
	 * Bouton représentant la 2eme suggestion de noms
	 */
	private Button name2Btn;
	
	/**
	 * Bouton représentant la 3eme suggestion de noms
	 */
	private Button name3Btn;
	
	/**
	 * Bouton représentant la 4eme suggestion de noms
	 */
	private Button name4Btn;

	/**
	 * Constructeur
	 */
	public JokerNameDialog(Context context) {
		// The dialog shows up to four proposed names; the player picks one to test as the answer.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		initUI();
	}

	@Override
	void initUI() {

		setContentView(R.layout.dialog_joker_name);

		TextView titleJokerTextView = (TextView) findViewById(R.id.titleJokerTextView);
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		name1Btn = (Button) findViewById(R.id.name1Btn);
		name2Btn = (Button) findViewById(R.id.name2Btn);
		name3Btn = (Button) findViewById(R.id.name3Btn);
		name4Btn = (Button) findViewById(R.id.name4Btn);

		titleJokerTextView.setTypeface(Font.masalaBlack);
		cancelBtn.setOnClickListener(this);
		name1Btn.setOnClickListener(this);
		name2Btn.setOnClickListener(this);
		name3Btn.setOnClickListener(this);
		name4Btn.setOnClickListener(this);

		listName = GameApp.game.getRiddle().getJokerName().getProposals();

		// Only the first four proposals are shown. Buttons with no proposal keep their layout
		// text, and clicking one would ask goToResponse for an index past the list.
		for (int i = 0; i < listName.size(); i++) {

			if (i == 0) {
				name1Btn.setText(listName.get(i));
			} else if (i == 1) {
				name2Btn.setText(listName.get(i));
			} else if (i == 2) {
				name3Btn.setText(listName.get(i));
			} else if (i == 3) {
				name4Btn.setText(listName.get(i));
			}
		}
	}

	/**
	 * Lorsque l'utilisateur choisis un nom à tester
	 */
	@Override
	public void onClick(View v) {

		// The cancel button matches no branch, so it only dismisses.
		if (v == name1Btn) {
			goToResponse(0);
		} else if (v == name2Btn) {
			goToResponse(1);
		} else if (v == name3Btn) {
			goToResponse(2);
		} else if (v == name4Btn) {
			goToResponse(3);
		}
		dismiss();
	}
	
	/**
	 * Aller à la validation de la réponse à partir d'un nom déjà pré-choisi
	 * @param noName numéro du nom choisi
	 */
	private void goToResponse(int noName) {
		// noName must be below listName.size(); the chosen name is sent as the response, flagged
		// with joker_name.
		Bundle extras = new Bundle();
		extras.putString("response", listName.get(noName));
		extras.putBoolean("joker_name", true);
		Reponse.startActivity(context, null, extras);
	}


	@Override
	void initUI(boolean isFirstDisplay) {
		
	}

}
