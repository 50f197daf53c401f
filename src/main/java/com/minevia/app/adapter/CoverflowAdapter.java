/*
 * Supplies the store's Gallery with one view per downloadable item, building a new view on every
 * call without reusing convertView. Each view is a vertical column 120 dp wide, with a square icon
 * above the item's name. The count, item and id all read the list given to the constructor, by
 * position.
 */
package com.minevia.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minevia.app.R;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.JokersPack;
import com.minevia.engine.fonts.Font;

import java.util.List;

/**
 * Views of the store's coverflow: each item's icon, or its kind's placeholder while the icon is
 * not loaded, above its name.
 */
public class CoverflowAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so every call reads the list's current contents.
	 */
	private List<DownloadableItem> items;

	public CoverflowAdapter(Context context, List<DownloadableItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's own id, not its position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadableItem item = items.get(position);
		// 120 dp wide items
		int size = (int) (120 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setLayoutParams(new Gallery.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A loaded icon always wins. The kind checks only pick a placeholder, with the leaves one
		// for any other kind.
		if (item.getIcon() != null) {
			icon.setImageBitmap(item.getIcon());
		} else if (item instanceof Category) {
			icon.setImageResource(R.drawable.placeholder_riddles);
		} else if (item instanceof JokersPack) {
			icon.setImageResource(R.drawable.placeholder_jokers);
		} else {
			icon.setImageResource(R.drawable.placeholder_leaves);
		}
		// The icon is size by size, as wide as the column.
		layout.addView(icon, new LinearLayout.LayoutParams(size, size));

		TextView name = new TextView(context);
		name.setText(item.getName());
		name.setGravity(Gravity.CENTER);
		name.setTypeface(Font.masalaBold);
		name.setTextColor(context.getResources().getColor(R.color.brown));
		layout.addView(name);
		return layout;
	}
}
