package com.minevia.engine.helpers;

import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Prefs;

import java.util.Arrays;
import java.util.List;

/**
 * What the chosen country (pref country_code) implies.
 */
public class CountryHelper {

	/** Countries whose language is not written in the latin alphabet. */
	private static final List<String> NOT_LATIN = Arrays.asList("ru", "ua", "by", "bg", "gr", "il", "jp", "cn", "kr", "tw");

	/** @return true when the chosen country's language is written in the latin alphabet */
	public static boolean isLanguageLatin() {
		return !NOT_LATIN.contains(GameApp.prefs.getString(Prefs.PREFS_COUNTRY_CODE, "").toLowerCase());
	}
}
