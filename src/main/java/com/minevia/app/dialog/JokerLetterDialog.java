/*
 * Shows the letter-joker dialog, where the player fills in the blank letters of the character's
 * name and submits it as an answer. The constructor reads the joker from the current riddle and
 * builds the UI. It then lays out the tiles line by line and collects the blank letters into a
 * focus list. In Latin-script languages, key presses fill the focused tile and move focus through
 * that list. Otherwise the player types into an EditText. OK sends the assembled word to the
 * response screen.
 */
package com.minevia.app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.app.Reponse;
import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.JokerLetter;
import com.minevia.engine.datatypes.Letter;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.CountryHelper;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;

public class JokerLetterDialog extends AbstractDialog {

	/**
	 * Used to create tiles, read resources and system services, and start the response activity.
	 */
	private Context context;

	private RelativeLayout indiceLetterRelativeLayout;
	private EditText reponseEditText;
	private Button cancelBtn;
	private Button okBtn;
	/**
	 * The tile currently drawn with the yellow background; updateFocusUI restores its normal
	 * background before moving the highlight.
	 */
	private TextView currentFocusedLetter;
	/**
	 * Four rows indexed by Letter.getLine(), so each letter's line must be 0 to 3.
	 */
	private LinearLayout[] lines;
	/**
	 * Blank letters in the same order as editableLetters; an index here is what
	 * currentFocusedLetterPosition and the tile tags hold.
	 */
	private ArrayList<Letter> focusableLettersArrayList;
	private int focusableLettersArrayListSize;
	/**
	 * Starts at 0, which matches initFocusUI highlighting the first blank letter.
	 */
	private int currentFocusedLetterPosition;
	/**
	 * The full letter sequence, including spaces and '\n' line breaks; key presses write into it
	 * and getTypedWord reads it back.
	 */
	private ArrayList<Letter> editableLetters;
	private JokerLetter jokerLetter;

	/**
	 * Constructeur
	 * 
	 * @param context
	 */
	public JokerLetterDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		jokerLetter = GameApp.game.getRiddle().getJokerLetter();
		// The UI is treated as a first display when the joker is not yet clickable in the current
		// game.
		initUI(!jokerLetter.isClickableInCurrentGame());
		// Must run after initUI, because it resizes indiceLetterRelativeLayout, which initUI looks
		// up.
		showSoftKeyboard();
	}

	@Override
	void initUI() {

	}

	@Override
	void initUI(boolean isFirstDisplay) {
		this.setContentView(R.layout.dialog_joker_letter);

		TextView titleJokerTextView = (TextView) findViewById(R.id.titleJokerTextView);
		indiceLetterRelativeLayout = (RelativeLayout) findViewById(R.id.indiceLetterRelativeLayout);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		okBtn = (Button) findViewById(R.id.okBtn);
		reponseEditText = (EditText) findViewById(R.id.reponseEditText);

		titleJokerTextView.setTypeface(Font.masalaBlack);
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		
		// In Latin-script languages the answer is typed straight into the tiles through onKeyDown,
		// so the text field is hidden.
		if (CountryHelper.isLanguageLatin()) {
			reponseEditText.setVisibility(View.GONE);
		}

		LinearLayout linesLinearLayout = (LinearLayout) findViewById(R.id.linesLinearLayout);
		lines = new LinearLayout[4];
		lines[0] = (LinearLayout) linesLinearLayout.findViewById(R.id.line1);
		lines[1] = (LinearLayout) linesLinearLayout.findViewById(R.id.line2);
		lines[2] = (LinearLayout) linesLinearLayout.findViewById(R.id.line3);
		lines[3] = (LinearLayout) linesLinearLayout.findViewById(R.id.line4);
		
		// A first display seeds the letters from the character's name; later displays clear what
		// was entered before.
		if(isFirstDisplay) {
			jokerLetter.setStartLetters(GameApp.game.getRiddle().getCharacter().getName());
		} else {
			jokerLetter.clearEditableLetters();
		}		
		jokerLetter.setEditableLetters();
		editableLetters = jokerLetter.getEditableLetters();
		// The order matters: tiles must exist before the focus list is built, and initFocusUI and
		// setClickListeners then look tiles up by line and position.
		displayStartingLetters(editableLetters); 
		storeFocusableLetters();
		initFocusUI();
		setClickListeners();
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			hideSoftKeyboard(v);
			dismiss();
			Bundle extras = new Bundle();
			KoaLog.logD("Dialog", getTypedWord());
			// The response screen receives the word under "response", plus the "joker_letter" flag
			// marking it as a letter-joker answer.
			extras.putString("response", getTypedWord());
			extras.putBoolean("joker_letter", true);
			Reponse.startActivity(context, null, extras);
		} else if (v == cancelBtn) {
			hideSoftKeyboard(v);
			dismiss();
		} else {
			// Any other clicked view is a blank tile, whose tag, set in setClickListeners, is its
			// index in focusableLettersArrayList.
			currentFocusedLetterPosition = (Integer) v.getTag();
			updateFocusUI(v);
		}
	}

	/**
	 * Genere les lettres du mot à deviner avec les lettres déjà connues.
	 * 
	 * @param letters
	 *            Les lettres du mot à afficher.
	 */
	private void displayStartingLetters(ArrayList<Letter> letters) {
		for (Letter l : letters) {
			int line = l.getLine();
			char value = l.getValue();
			KoaLog.logD("Dialog", "line:" + line + " value:" + value);

			TextView letterTextView = new TextView(context);
			// The tile background size follows how many letters fit on a line, and the focus
			// methods make the same choice.
			letterTextView.setBackgroundResource(jokerLetter.getMaxLettersByLine() == JokerLetter.MAX_LETTERS_BY_LINE_IF_SHORT_WORDS ? R.drawable.indicelettre640
					: R.drawable.indicelettre320);
			letterTextView.setGravity(Gravity.CENTER);
			letterTextView.setTextColor(context.getResources().getColor(R.color.grey_brown));
			letterTextView.setText(String.valueOf(value).toUpperCase());

			// Si la lettre à afficher est un espace, il faut le rendre
			// invisible !! :D
			if (value == ' ') {
				Drawable d = letterTextView.getBackground();
				// mutate() keeps the zero alpha on this space tile instead of spreading it to
				// other tiles loaded from the same drawable.
				d.mutate().setAlpha(0);
				letterTextView.setBackgroundDrawable(d);
			}

			// Line breaks get no tile, so a letter's pos must count only the tiles actually added
			// to its line.
			if (value != '\n') {
				lines[line].addView(letterTextView);
			}
		}
	}

	/**
	 * Affichage du clavier virtuel.
	 */
	private void showSoftKeyboard() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				(int) (307.0F * GameApp.SCREEN_DENSITY),
				(int) (258.0F * GameApp.SCREEN_DENSITY));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		indiceLetterRelativeLayout.setLayoutParams(lp);

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Cache le clavier virtuel.
	 * 
	 * @param v
	 *            Vu par rapport à laquelle le clavier virtuel doit se cacher.
	 */
	private void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Recupere le mot tapé par le joueur.
	 * 
	 * @return Le mot tapé par le joueur ou "" s'il n'a rien tapé.
	 */
	private String getTypedWord() {
		// Latin mode rebuilds the word from the letters, turning each '\n' into a space; for
		// example J, O, '\n', D gives "JO D". Blank letters stay as '\0'.
		if(CountryHelper.isLanguageLatin()) {
			StringBuilder reponse = new StringBuilder();
			for ( Letter l : editableLetters ) {
				if(l.getValue() == '\n') {
					reponse.append(' ');
				} else {
					reponse.append(l.getValue());
				}
				
			}
			
			return reponse.toString();
		} else {
			String s = reponseEditText.getText().toString();
			if(!s.equals("")) {
				// Outer spaces are removed and runs of spaces are collapsed, so "  Jo   Do "
				// becomes "Jo Do".
				s = s.trim().replaceAll("( )+", " ");
			}
			
			return s;
		}
	}

	/**
	 * Met à jour le contenu du TextView passé en parametre selon l'evenement
	 * clavier.
	 * 
	 * @param tv
	 *            Le TextView à mettre à jour.
	 * @param keyCode
	 *            L'evenement clavier.
	 * @throws Exception
	 *             Si la touche n'est ni une lettre, ni un chiffre, ni
	 *             l'effacement.
	 */
	private char updateText(TextView tv, int keyCode) throws Exception {
		// A through Z and 0 through 9 map to their uppercase character, and DEL maps to '\0'.
		char value;

		// Corresponding codes are available in KeyEvent class
		if (keyCode == KeyEvent.KEYCODE_A) {
			value = 'A';
		} else if (keyCode == KeyEvent.KEYCODE_B) {
			value = 'B';
		} else if (keyCode == KeyEvent.KEYCODE_C) {
			value = 'C';
		} else if (keyCode == KeyEvent.KEYCODE_D) {
			value = 'D';
		} else if (keyCode == KeyEvent.KEYCODE_E) {
			value = 'E';
		} else if (keyCode == KeyEvent.KEYCODE_F) {
			value = 'F';
		} else if (keyCode == KeyEvent.KEYCODE_G) {
			value = 'G';
		} else if (keyCode == KeyEvent.KEYCODE_H) {
			value = 'H';
		} else if (keyCode == KeyEvent.KEYCODE_I) {
			value = 'I';
		} else if (keyCode == KeyEvent.KEYCODE_J) {
			value = 'J';
		} else if (keyCode == KeyEvent.KEYCODE_K) {
			value = 'K';
		} else if (keyCode == KeyEvent.KEYCODE_L) {
			value = 'L';
		} else if (keyCode == KeyEvent.KEYCODE_M) {
			value = 'M';
		} else if (keyCode == KeyEvent.KEYCODE_N) {
			value = 'N';
		} else if (keyCode == KeyEvent.KEYCODE_O) {
			value = 'O';
		} else if (keyCode == KeyEvent.KEYCODE_P) {
			value = 'P';
		} else if (keyCode == KeyEvent.KEYCODE_Q) {
			value = 'Q';
		} else if (keyCode == KeyEvent.KEYCODE_R) {
			value = 'R';
		} else if (keyCode == KeyEvent.KEYCODE_S) {
			value = 'S';
		} else if (keyCode == KeyEvent.KEYCODE_T) {
			value = 'T';
		} else if (keyCode == KeyEvent.KEYCODE_U) {
			value = 'U';
		} else if (keyCode == KeyEvent.KEYCODE_V) {
			value = 'V';
		} else if (keyCode == KeyEvent.KEYCODE_W) {
			value = 'W';
		} else if (keyCode == KeyEvent.KEYCODE_X) {
			value = 'X';
		} else if (keyCode == KeyEvent.KEYCODE_Y) {
			value = 'Y';
		} else if (keyCode == KeyEvent.KEYCODE_Z) {
			value = 'Z';
		} else if (keyCode == KeyEvent.KEYCODE_0) {
			value = '0';
		} else if (keyCode == KeyEvent.KEYCODE_1) {
			value = '1';
		} else if (keyCode == KeyEvent.KEYCODE_2) {
			value = '2';
		} else if (keyCode == KeyEvent.KEYCODE_3) {
			value = '3';
		} else if (keyCode == KeyEvent.KEYCODE_4) {
			value = '4';
		} else if (keyCode == KeyEvent.KEYCODE_5) {
			value = '5';
		} else if (keyCode == KeyEvent.KEYCODE_6) {
			value = '6';
		} else if (keyCode == KeyEvent.KEYCODE_7) {
			value = '7';
		} else if (keyCode == KeyEvent.KEYCODE_8) {
			value = '8';
		} else if (keyCode == KeyEvent.KEYCODE_9) {
			value = '9';
		} else if (keyCode == KeyEvent.KEYCODE_DEL) {
			// '\0' is the value that marks a letter as blank again.
			value = '\0';
		} else {
			// Other keys throw before the tile text changes, so the tile keeps its previous value.
			throw new Exception();
		}

		tv.setText(String.valueOf(value));
		return value;
	}

	/**
	 * Stocke toutes les lettres encore vides, que le joueur doit compléter.
	 */
	private void storeFocusableLetters() {
		focusableLettersArrayList = new ArrayList<Letter>();

		for (Letter l : editableLetters) {
			KoaLog.logD("Dialog", "line:" + l.getLine() + " pos:" + l.getPos()
					+ " posInArrayList:" + l.getPosInArrayList() + " value:"
					+ l.getValue());
			// A blank letter, one the player must fill, has the value '\0'.
			if (l.getValue() == '\0') {
				focusableLettersArrayList.add(l);
			}
		}
		// On stocke le nombre de lettres à compléter.
		focusableLettersArrayListSize = focusableLettersArrayList.size();

		for (Letter l : focusableLettersArrayList) {
			KoaLog.logD("Dialog", "line:" + l.getLine() + " pos:" + l.getPos()
					+ " posInArrayList:" + l.getPosInArrayList() + " value:"
					+ l.getValue());
		}
	}

	/**
	 * Met en place le premier TextView qui aura le focus lors de l'affichage du
	 * dialog.
	 */
	private void initFocusUI() {
		// Requires at least one blank letter; with none, get(0) throws.
		Letter l = focusableLettersArrayList.get(0);
		int letterLine = l.getLine();
		int letterPosition = l.getPos();

		LinearLayout line = lines[letterLine];
		TextView lettreTextView = (TextView) line
				.getChildAt(letterPosition);
		lettreTextView
				.setBackgroundResource(jokerLetter.getMaxLettersByLine() == JokerLetter.MAX_LETTERS_BY_LINE_IF_SHORT_WORDS ? R.drawable.indicelettre_yellow_640
						: R.drawable.indicelettre_yellow_320);
		currentFocusedLetter = lettreTextView;
	}

	/**
	 * Met à jour l'affichage de la lettre passée en paramètre.
	 * 
	 * @param v
	 *            La vue à mettre à jour.
	 */
	private void updateFocusUI(View v) {
		// Restores the normal background on the old tile before highlighting v, so only one tile
		// is yellow at a time.
		currentFocusedLetter
				.setBackgroundResource(jokerLetter.getMaxLettersByLine() == JokerLetter.MAX_LETTERS_BY_LINE_IF_SHORT_WORDS ? R.drawable.indicelettre640
						: R.drawable.indicelettre320);
		v.setBackgroundResource(jokerLetter.getMaxLettersByLine() == JokerLetter.MAX_LETTERS_BY_LINE_IF_SHORT_WORDS ? R.drawable.indicelettre_yellow_640
				: R.drawable.indicelettre_yellow_320);
		currentFocusedLetter = (TextView) v;
	}

	/**
	 * On défini un click listener, afin que le joueur puisse déplacer le focus
	 * sur un TextView etant donné.
	 */
	private void setClickListeners() {
		if (CountryHelper.isLanguageLatin()) {
			// Counts blanks in the same order that storeFocusableLetters collects them, so each
			// tag equals that letter's index in the focus list.
			int position = 0;
			for (Letter l : editableLetters) {
				TextView letter = (TextView) lines[l.getLine()].getChildAt(l
						.getPos());
				if (l.getValue() == '\0') {
					letter.setOnClickListener(this);
					letter.setTag(position);
					position++;
				} else if (l.getValue() != '\n') {
					// Known letters and spaces cannot take focus.
					letter.setClickable(false);
				}
			}
		} else {
			LinearLayout linesLinearLayout = (LinearLayout) findViewById(R.id.linesLinearLayout);
			// Without typing into tiles, the letter area does not react to clicks.
			linesLinearLayout.setClickable(false);
		}		
	}

	/**
	 * Gestion du clavier.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (CountryHelper.isLanguageLatin()) {			
			// Any key other than DEL writes its character into the focused tile and its letter.
			// Focus then moves to the next blank, if there is one, even when the key was not a
			// letter or digit.
			if (keyCode != KeyEvent.KEYCODE_DEL) {
				try {
					char updatedValue = updateText(currentFocusedLetter, keyCode);
					int posInArrayList = focusableLettersArrayList.get(
							currentFocusedLetterPosition).getPosInArrayList();
					editableLetters.get(posInArrayList).setValue(updatedValue);
				} catch (Exception e) {

				}

				// Stops at the last blank; for example, with 3 blanks the position never goes past
				// 2.
				if (currentFocusedLetterPosition < focusableLettersArrayListSize - 1) {
					currentFocusedLetterPosition++;
					Letter l = focusableLettersArrayList
							.get(currentFocusedLetterPosition);
					int line = l.getLine();
					int pos = l.getPos();
					TextView newFocusedLetter = (TextView) lines[line]
							.getChildAt(pos);
					updateFocusUI(newFocusedLetter);								
				}
			} else {
				try {
					// DEL clears the focused blank, then moves focus back one, so from position 2
					// it clears blank 2 and focuses blank 1.
					char updatedValue = updateText(currentFocusedLetter,
							keyCode);
					int posInArrayList = focusableLettersArrayList.get(
							currentFocusedLetterPosition).getPosInArrayList();
					editableLetters.get(posInArrayList).setValue(updatedValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (currentFocusedLetterPosition > 0) {
					currentFocusedLetterPosition--;
					Letter l = focusableLettersArrayList
							.get(currentFocusedLetterPosition);
					if (l != null) {
						int line = l.getLine();
						int pos = l.getPos();
						TextView newFocusedLetter = (TextView) lines[line]
								.getChildAt(pos);
						updateFocusUI(newFocusedLetter);								
					}
				}
			}
		}
		// Back hides the keyboard and closes the dialog in every language.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			hideSoftKeyboard(reponseEditText);
			dismiss();
		}
		// The event is still passed to the base dialog after it is handled here.
		return super.onKeyDown(keyCode, event);
	}
}
