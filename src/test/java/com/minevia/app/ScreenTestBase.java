package com.minevia.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.minevia.engine.GameApp;
import com.minevia.engine.database.CategoryDB;
import com.minevia.engine.database.DatabaseHelper;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.webservices.Storage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

/**
 * Base of the screens' tests: fresh GameApp statics and preferences, the content server stand-in
 * on the url_frontend port, and the steps that start screens as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
	protected Context app;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.game = null;
		GameApp.levels = null;
		GameApp.adWhirlLayout = null;
		GameApp.CAPPTAIN_NOTIFICATION_NEXT_ACTIVITY = 0;
		GameApp.getInstance();
		GameApp.editor.clear().commit();
		ContentServer.start(Uri.parse(app.getString(R.string.url_frontend)).getPort());
	}

	@After
	public void stopServer() {
		ContentServer.stop();
	}

	/**
	 * What SplashScreen leaves behind: the database with the free categories' riddles, the levels,
	 * the packs, a chosen country and the screen size.
	 */
	protected void install() throws Exception {
		new DatabaseHelper(app).createDatabase();
		GameApp.editor.putString("country_code", "gb").putBoolean("first_launch", false).commit();
		GameApp.levels = Storage.downloadAndStoreLevels(app);
		Storage.downloadAndStoreCategories(app);
		CategoryDB categoryDB = new CategoryDB(app);
		Category[] free = categoryDB.getIdsOfFreeCategoriesWithNoTimestamp();
		categoryDB.close();
		for (Category category : free) {
			Storage.downloadAndStoreRiddles(app, category);
		}
		Storage.downloadAndStoreJokersPacks(app);
		Storage.downloadAndStoreVMPack(app);
		GameApp.SCREEN_WIDTH = 480;
		GameApp.SCREEN_HEIGHT = 762;
		GameApp.SCREEN_DENSITY = 1;
		GameApp.SCREEN_RATIO = GameApp.SCREEN_STANDARD_RATIO;
	}

	/** Lets the screens' background threads end and runs what they posted to the UI thread. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the intent resolves to through the manifest. */
	protected <T extends Activity> T start(Class<T> expected, Intent intent) throws Exception {
		String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(expected), intent).setup().get();
	}

	/** The screen that the activity started last, started in turn. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		return start(expected, intent);
	}
}
