package com.minevia.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.app.Store;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.fonts.Font;

/**
 * Asks before buying a riddles pack (a category) or a jokers pack with leaves; yes buys it
 * through the store.
 */
public class ConfirmationPurchaseDialog extends AbstractDialog {

	private Context context;
	private DownloadableItem item;
	private Button yesBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 *            the Store screen
	 * @param item
	 *            the category or jokers pack to buy
	 */
	public ConfirmationPurchaseDialog(Context context, DownloadableItem item) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.item = item;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_two_btn_with_title);

		Button noBtn = (Button) findViewById(R.id.noBtn);
		yesBtn = (Button) findViewById(R.id.yesBtn);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(context.getString(R.string.title_purchase_confirmation));
		titleTextView.setTypeface(Font.masalaBlack);

		TextView msgTextView = (TextView) findViewById(R.id.msgTextView);
		msgTextView.setText(context.getString(item instanceof Category ? R.string.purchase_category
				: R.string.purchase_joker, item.getName(), item.getPrice()));

		noBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		if (v == yesBtn) {
			((Store) context).purchase(item);
		}
	}
}
