/*
 * Tests SplashScreen as the launcher starts it, waiting with await for its downloads against the
 * content server and following the screen it starts with leave. haveAnError is a static field of
 * SplashScreen, so it is reset through reflection before each test and again in launch, since one
 * test may start several splashes in the same process. Tests that need an installed app call
 * install first; server failures come from stopping the content server.
 */
package com.minevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Spinner;

import com.minevia.app.dialog.DownloadedErrorSplashscreenDialog;
import com.minevia.app.dialog.SelectedCountryDialog;
import com.minevia.engine.GameApp;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ContentServer;

/** The start through SplashScreen: first and second start, the server down, the Capptain notifications. */
public class StartTest extends ScreenTestBase {

	/** A process with no error shown yet. */
	@Before
	public void clearError() throws Exception {
		// Private and static, hence setAccessible and the null instance.
		Field error = SplashScreen.class.getDeclaredField("haveAnError");
		error.setAccessible(true);
		error.setBoolean(null, false);
	}

	/** A splash started as the launcher does. */
	private SplashScreen launch() throws Exception {
		clearError();
		return start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 600 times 50 ms, 30 seconds, idling the main looper after each sleep so
		// posted results run; a timeout returns quietly and leaves the failure to the caller's
		// asserts.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen the splash goes on to once its downloads are done. */
	private Activity leave(SplashScreen splash) throws Exception {
		// peek leaves the intent in place for next to take and start.
		await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, Activity.class);
	}

	@Test
	public void firstStartAsksCountryShowsStoryThenHomeAndSecondStartGoesHome() throws Exception {
		SplashScreen splash = launch();
		await(() -> ShadowDialog.getLatestDialog() instanceof SelectedCountryDialog);
		Dialog countries = ShadowDialog.getLatestDialog();
		((Spinner) countries.findViewById(R.id.countrySpinner)).setSelection(1);
		countries.findViewById(R.id.okBtn).performClick();
		Story story = (Story) leave(splash);
		assertEquals("us", GameApp.prefs.getString("country_code", ""));
		assertEquals(4, GameApp.levels.length);
		story.findViewById(R.id.terminerBtn).performClick();
		assertTrue(story.isFinishing());
		next(story, Home.class);
		// A second launch, with the country and the downloads kept, goes straight to Home.
		assertTrue(leave(launch()) instanceof Home);
	}

	@Test
	public void serverDownShowsTheErrorDialog() throws Exception {
		// installed but the levels not downloaded yet, and a notification's screen to open
		install();
		// With this flag removed the splash downloads again, and with the server stopped it fails.
		GameApp.editor.remove("settingLevelIsDonwloaded").commit();
		ContentServer.stop();
		// Both without a country chosen and with one, the error dialog must show despite the
		// country choice and the pending notification screen.
		for (String country : new String[] {"", "gb"}) {
			GameApp.editor.putString("country_code", country).commit();
			GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 7;
			SplashScreen splash = launch();
			await(() -> ShadowDialog.getLatestDialog() instanceof DownloadedErrorSplashscreenDialog && ShadowDialog.getLatestDialog().isShowing());
			Dialog error = ShadowDialog.getLatestDialog();
			assertTrue(country, error instanceof DownloadedErrorSplashscreenDialog && error.isShowing());
			settle();
			// Even once settled, nothing is started behind the error dialog; its OK closes the
			// splash.
			assertNull(shadowOf(splash).getNextStartedActivity());
			error.findViewById(R.id.okBtn).performClick();
			assertTrue(splash.isFinishing());
		}
	}

	@Test
	public void notificationsLandOnTheirScreens() throws Exception {
		install();
		// Each case: the notification screen, the screen the player must end up on, and the game
		// mode or Store tab expected there.
		Object[][] cases = {{CapptainNotificationToTop.class, Store.class, 1},
				{CapptainNotificationToCategories.class, Store.class, 2},
				{CapptainNotificationToJokers.class, Store.class, 3},
				{CapptainNotificationToLeaves.class, Store.class, 4},
				{CapptainNotificationToLevelSelection.class, LevelSelection.class, 1},
				{CapptainNotificationToPlayerSelection.class, PlayerSelection.class, 2},
				{CapptainNotificationToHome.class, Home.class, 0}};
		for (Object[] c : cases) {
			Activity notification = Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class)).setup().get();
			// Each notification screen finishes at once and hands over to SplashScreen.
			assertTrue(notification.isFinishing());
			Activity screen = leave(next(notification, SplashScreen.class));
			// The splash landed on Home though another screen is the target: Home must start it by
			// itself, in game mode c[2].
			if (screen instanceof Home && c[1] != Home.class) {
				assertTrue(screen.findViewById(R.id.playBtn).isShown());
				screen = next(screen, Activity.class);
				assertEquals(c[2], GameApp.game.getGameMode());
				// reached: the game's Menu / Home buttons show the menu again
				assertTrue(start(Home.class, new Intent(Home.ACTION)).findViewById(R.id.playBtn).isShown());
			} else if (screen instanceof Store) {
				assertEquals(c[2], screen.getIntent().getIntExtra("selectedTab", 0));
			} else {
				assertTrue(screen.findViewById(R.id.playBtn).isShown());
				// Landing on Home clears the pending notification screen.
				assertEquals(0, GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY);
			}
			assertEquals(c[1], screen.getClass());
			if (!(screen instanceof Home)) {
				// Back from the reached screen returns to Home with its menu shown.
				screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				assertTrue(next(screen, Home.class).findViewById(R.id.playBtn).isShown());
			}
		}
	}
}
