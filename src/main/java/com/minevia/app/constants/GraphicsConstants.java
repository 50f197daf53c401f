package com.minevia.app.constants;

import com.minevia.app.R;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.Prefs;

/**
 * Drawables picked by the game's state: the koala's postures, the clue numbers and the tree.
 */
public class GraphicsConstants {

	/**
	 * Koala postures: 0 to 5 follow the clues of a riddle, 8 is the level completed one.
	 */
	public static final int[] KOALITUDES = { R.drawable.koala_1, R.drawable.koala_2, R.drawable.koala_3,
			R.drawable.koala_4, R.drawable.koala_5, R.drawable.koala_6, R.drawable.koala_7, R.drawable.koala_8,
			R.drawable.koala_9 };

	/**
	 * Number of the current clue, by clue index (0 to 9).
	 */
	public static final int[] NUMBER_CLUE = { R.drawable.num1, R.drawable.num2, R.drawable.num3, R.drawable.num4,
			R.drawable.num5, R.drawable.num6, R.drawable.num7, R.drawable.num8, R.drawable.num9, R.drawable.num10 };

	/**
	 * Trees, by state of the tree (one more per level completed).
	 */
	private static final int[] TREES = { R.drawable.arbre_1, R.drawable.arbre_2, R.drawable.arbre_3,
			R.drawable.arbre_4 };

	/**
	 * @return the tree of the saved state_tree; past the last tree, the last one
	 */
	public static int getCorrectTree() {
		int state = GameApp.prefs.getInt(Prefs.PREFS_STATE_TREE, 0);
		return TREES[Math.max(0, Math.min(state, TREES.length - 1))];
	}

	/**
	 * Koalas of the two players layout, facing each other once the caller mirrors one of them.
	 * 
	 * @param attitude
	 *            - posture, an index of KOALITUDES
	 * @return the koala of player 1 and the one of player 2
	 */
	public static int[] getCorrectKoalasMulti(int attitude) {
		return new int[] { KOALITUDES[attitude], KOALITUDES[attitude] };
	}
}
