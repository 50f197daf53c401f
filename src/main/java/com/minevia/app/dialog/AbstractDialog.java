package com.minevia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the game's dialogs: a Dialog that listens to the clicks of its own buttons. Subclasses
 * build their views in initUI(), or in initUI(boolean) when the first display differs.
 */
public abstract class AbstractDialog extends Dialog implements View.OnClickListener {

	public AbstractDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the content view and binds the buttons.
	 */
	abstract void initUI();

	/**
	 * Same as initUI(), for dialogs whose views depend on their first display.
	 * 
	 * @param isFirstDisplay
	 *            - true the first time the dialog shows its content
	 */
	abstract void initUI(boolean isFirstDisplay);
}
