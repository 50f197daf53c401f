/*
 * Lists the given countries by name in a spinner and, on OK, writes the picked country's code to
 * the preferences before passing control to the splash screen's start-up work. The spinner's
 * entries are built in the same order as the country array, so the selected position indexes
 * straight back into that array. The caller must be the SplashScreen, since both the adapter and
 * the final call go through the stored context.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.app.SplashScreen;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Prefs;
import com.minevia.engine.datatypes.Country;
import com.minevia.engine.fonts.Font;

/**
 * First launch: the player picks a country from the server's list. OK saves its code, then the
 * splash screen starts its downloads.
 */
public class SelectedCountryDialog extends AbstractDialog {

	/**
	 * Used to build the spinner adapter and cast to SplashScreen on OK, so it must be a
	 * SplashScreen.
	 */
	private Context context;
	private Country[] countryList;
	private Spinner countrySpinner;

	/**
	 * Constructeur
	 * 
	 * @param context
	 *            the SplashScreen
	 * @param countryList
	 *            the countries offered
	 */
	public SelectedCountryDialog(Context context, Country[] countryList) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.countryList = countryList;
		// Runs last because initUI reads countryList and context; called before they are assigned,
		// the name loop would read a null array.
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_selected_country);

		TextView countryTitleTextView = (TextView) findViewById(R.id.countryTitleTextView);
		countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
		Button okBtn = (Button) findViewById(R.id.okBtn);

		countryTitleTextView.setTypeface(Font.masalaBlack);
		okBtn.setOnClickListener(this);

		// names[i] comes from countryList[i], and this parallel order lets onClick turn the
		// spinner position back into a Country; for example, position 2 gives countryList[2].
		String[] names = new String[countryList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = countryList[i].getName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		// The position indexes countryList directly, so the array must not be empty.
		GameApp.editor.putString(Prefs.PREFS_COUNTRY_CODE,
				countryList[countrySpinner.getSelectedItemPosition()].getCountryCode());
		// commit writes synchronously, so the code is stored before startLongOperation runs.
		GameApp.editor.commit();
		dismiss();
		((SplashScreen) context).startLongOperation();
	}
}
