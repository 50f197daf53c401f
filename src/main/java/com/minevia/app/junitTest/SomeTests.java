/*
 * Feeds a letter joker built with false and -1 a name string, then logs each start letter's value,
 * line and position.
 */
package com.minevia.app.junitTest;

import android.test.AndroidTestCase;

import com.minevia.engine.datatypes.JokerLetter;
import com.minevia.engine.datatypes.Letter;
import com.minevia.engine.utils.KoaLog;

import junit.framework.Assert;

public class SomeTests extends AndroidTestCase {
	private final static String TAG = "JUnit";
	
	public void testJokerLetter()
	{
		JokerLetter jl = new JokerLetter(false, -1);
		KoaLog.logD(TAG, ">>>SETTING START LETTERS");
		jl.setStartLetters("Jean Dujardin");
		KoaLog.logD(TAG, ">>>START LETTERS SET");
		for(Letter l : jl.getStartLetters())
		{
			KoaLog.logD(TAG, "l.getValue():" + l.getValue() + " l.getLine():" + l.getLine() + " l.getPos():" + l.getPos());
		}
		
		// The assertion always holds, so the test fails only if a call above throws.
		Assert.assertTrue(true);
	}
}
