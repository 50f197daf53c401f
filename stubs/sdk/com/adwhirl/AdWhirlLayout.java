package com.adwhirl;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the AdWhirl SDK's ad layout: a plain RelativeLayout that shows no ad.
 */
public class AdWhirlLayout extends RelativeLayout {
	private int maxHeight;
	private int maxWidth;

	public AdWhirlLayout(Context context) {
		super(context);
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
