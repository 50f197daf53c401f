/*
 * Checks that the manifest's Application is GameApp and that GameApp.getInstance() rebuilds the
 * static shared state after it has been cleared.
 */
package com.minevia.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.minevia.engine.fonts.Font;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

	/** The start's first step: the manifest's Application is GameApp and it builds the shared state. */
	@Test
	public void applicationIsGameAppAndBuildsSharedState() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
		// Clearing every static first means the asserts below show that getInstance() rebuilds
		// them, not that they were left over from startup.
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.font = null;
		GameApp.game = null;
		GameApp.openfeintDelegate = null;
		Font.masalaLight = null;

		assertSame(RuntimeEnvironment.getApplication(), GameApp.getInstance());
		// The editor writes to the default shared preferences.
		GameApp.editor.putInt("x", 1).commit();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("x"));
		assertNotNull(GameApp.font);
		assertNotNull(Font.masalaLight);
		assertNotNull(GameApp.game);
		assertNotNull(GameApp.openfeintDelegate);
	}
}
