package com.minevia.engine.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JokerLetterTest {

	private static ArrayList<Letter> startLetters(String name) {
		JokerLetter jl = new JokerLetter(false, -1);
		jl.setStartLetters(name);
		return jl.getStartLetters();
	}

	/** Letters shown, checking each one shown is the name's own. */
	private static int shown(ArrayList<Letter> letters, String name) {
		int n = 0;
		for (int i = 0; i < letters.size(); i++) {
			char v = letters.get(i).getValue();
			if (v != '\0' && v != '\n') {
				assertEquals(name.charAt(i), v);
				n++;
			}
		}
		return n;
	}

	@Test
	public void longNameWrapsAndShowsFirstLetterSpecialsAndQuota() {
		String name = "Jean-Pierre Dujardin";
		for (int k = 0; k < 20; k++) {
			ArrayList<Letter> letters = startLetters("  " + name + " ");
			assertEquals(name.length(), letters.size());
			assertEquals('J', letters.get(0).getValue());
			assertEquals('-', letters.get(4).getValue());
			Letter wrap = letters.get(11);
			assertEquals('\n', wrap.getValue());
			assertEquals(1, wrap.getLine());
			assertEquals(-1, wrap.getPos());
			assertEquals(1, letters.get(12).getLine());
			assertEquals(0, letters.get(12).getPos());
			assertEquals(0, letters.get(10).getLine());
			// 20 characters: the first letter, '-', and 2 letters in each third
			assertEquals(8, shown(letters, name));
		}
	}

	@Test
	public void revealedLettersByLength() {
		for (int k = 0; k < 20; k++) {
			// 6 to 12 characters: the first letter, the space, one letter in the second third and one in the last
			ArrayList<Letter> letters = startLetters("Jean Reno");
			assertEquals(' ', letters.get(4).getValue());
			assertEquals(4, shown(letters, "Jean Reno"));
			assertTrue(letters.get(3).getValue() != '\0' || letters.get(5).getValue() != '\0');
			// under 6 characters: the first letter only
			assertEquals(1, shown(startLetters("Cher"), "Cher"));
		}
	}

	/** Letters shown, the joker built in a thread of its own that has 10 s to end. */
	private static int shownWithin10s(String name) throws Exception {
		FutureTask<Integer> task = new FutureTask<Integer>(() -> shown(startLetters(name), name));
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
		return task.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void thirdsWithFewerHiddenLettersThanToShow() throws Exception {
		for (int k = 0; k < 20; k++) {
			// the second third " -" has no letter: the first letter, the specials and one of "Bo"
			assertEquals(5, shownWithin10s("Jo - Bo"));
			// the first third hides only 'K' of its quota of 2: 'K', then 2 in each other third
			assertEquals(11, shownWithin10s("J. - K. Rowlingstonia"));
		}
	}
}
