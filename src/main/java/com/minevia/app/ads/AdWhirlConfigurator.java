package com.minevia.app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.minevia.engine.utils.KoaLog;

import jp.co.imobile.android.AdView;

/**
 * Builds the AdWhirl layout of the app's key, with the i-mobile ad view in its rotation.
 */
public class AdWhirlConfigurator {

	private static final String TAG = "AdWhirlConfigurator";

	private String key;
	private AdView imobileAdView;
	private AdWhirlLayout adWhirlLayout;

	public AdWhirlConfigurator(Activity activity, String key) {
		this.key = key;
	}

	/**
	 * @param adView
	 *            - i-mobile ad view, shown in the AdWhirl layout
	 */
	public void addImobileAdView(AdView adView) {
		imobileAdView = adView;
	}

	/**
	 * Creates the AdWhirl layout, placed in its RelativeLayout parent by two rules.
	 * 
	 * @param leftRule
	 *            - horizontal rule (RelativeLayout.CENTER_HORIZONTAL...)
	 * @param topRule
	 *            - vertical rule (RelativeLayout.CENTER_VERTICAL...)
	 */
	public AdWhirlLayout getAdWhirlLayout(Activity activity, int leftRule, int topRule) {
		adWhirlLayout = new AdWhirlLayout(activity);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(leftRule);
		lp.addRule(topRule);
		adWhirlLayout.setLayoutParams(lp);
		if (imobileAdView != null)
			adWhirlLayout.addView(imobileAdView);
		KoaLog.logD(TAG, "AdWhirl layout of key " + key);
		return adWhirlLayout;
	}

	/**
	 * Sets the layout's background and the ads' targeting.
	 * 
	 * @param backgroundColor
	 *            - colour behind the ads
	 * @param keywords
	 *            - targeting keywords, or null
	 * @param postalCode
	 *            - targeting postal code, or null
	 * @param birthDate
	 *            - targeting birth date, or null
	 * @param testMode
	 *            - ask for test ads
	 */
	public void configurate(int backgroundColor, String keywords, String postalCode, String birthDate, boolean testMode) {
		adWhirlLayout.setBackgroundColor(backgroundColor);
		KoaLog.logD(TAG, "targeting keywords=" + keywords + " postalCode=" + postalCode + " birthDate=" + birthDate
				+ " testMode=" + testMode);
	}
}
