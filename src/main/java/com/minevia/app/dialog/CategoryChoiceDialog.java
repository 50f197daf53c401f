package com.minevia.app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.minevia.app.R;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.datatypes.Category;

import java.util.ArrayList;

/**
 * Lists the categories the player owns, each with a box telling whether its riddles are drawn
 * (in solo, or in multi when multi is set). At least one category stays checked; OK saves.
 */
public class CategoryChoiceDialog extends AbstractDialog {

	private Context context;
	private boolean multi;
	private ArrayList<Category> categories;
	private Button okBtn;

	/**
	 * Constructeur
	 * 
	 * @param context
	 * @param multi
	 *            true to choose the multiplayer categories (isPlayableMulti), false for solo
	 *            (isPlayable)
	 */
	public CategoryChoiceDialog(Context context, boolean multi) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.multi = multi;
		initUI();
	}

	@Override
	void initUI() {
		setContentView(R.layout.dialog_category_choice);

		TextView explanationTextView = (TextView) findViewById(R.id.explanationTextView);
		explanationTextView.setText(context.getString(R.string.explanation_category_choice));
		ListView categoryChoiceListView = (ListView) findViewById(R.id.categoryChoiceListView);
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(this);

		CategoryDB categoryDB = new CategoryDB(context);
		categories = categoryDB.getOwnedCategories();
		categoryDB.close();

		categoryChoiceListView.setAdapter(new ArrayAdapter<Category>(context, R.layout.elt_category_choice, categories) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(
						R.layout.elt_category_choice, parent, false);
				Category c = getItem(position);
				((TextView) v.findViewById(R.id.categoryTextView)).setText(c.getName());
				// The box's tag is its category, read back in onClick.
				CheckBox playableCategoryCheckBox = (CheckBox) v.findViewById(R.id.playableCategoryCheckBox);
				playableCategoryCheckBox.setTag(c);
				playableCategoryCheckBox.setChecked(isPlayable(c));
				playableCategoryCheckBox.setOnClickListener(CategoryChoiceDialog.this);
				return v;
			}
		});
	}

	@Override
	void initUI(boolean isFirstDisplay) {

	}

	private boolean isPlayable(Category c) {
		return multi ? c.isPlayableMulti() : c.isPlayable();
	}

	/**
	 * Evenement click
	 */
	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			CategoryDB categoryDB = new CategoryDB(context);
			for (Category c : categories) {
				categoryDB.updatePlayable(c);
			}
			categoryDB.close();
			dismiss();
			return;
		}
		// A category's box: the last checked one can't be unchecked.
		CheckBox box = (CheckBox) v;
		Category category = (Category) box.getTag();
		int checked = 0;
		for (Category c : categories) {
			if (c != category && isPlayable(c)) {
				checked++;
			}
		}
		if (!box.isChecked() && checked == 0) {
			box.setChecked(true);
			Toast.makeText(context, R.string.at_least_1_category, Toast.LENGTH_SHORT).show();
		} else if (multi) {
			category.setPlayableMulti(box.isChecked());
		} else {
			category.setPlayable(box.isChecked());
		}
	}
}
