/*
 * Starts the stub content server on the port of the app's frontend URL before each test and stops
 * it after. The test checks that ImageHelper.downloadAndSaveImg stores an image that getImage can
 * read back, keyed by two numbers and a size suffix.
 */
package com.minevia.engine.helpers;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.minevia.engine.GameApp;
import com.minevia.engine.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ImageHelperTest {

	@Before
	public void setUp() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		GameApp.prefs = null;
		GameApp.editor = null;
		GameApp.getInstance();
		ContentServer.start(Uri.parse(ctx.getString(R.string.url_frontend)).getPort());
	}

	@After
	public void tearDown() {
		// Stopping the server frees the port for the next test's start.
		ContentServer.stop();
	}

	@Test
	public void downloadedThenReadBack() {
		// Nothing is stored before the download.
		assertNull(ImageHelper.getImage(1, 3, ""));
		assertTrue(ImageHelper.downloadAndSaveImg(1, 3, ""));
		assertNotNull(ImageHelper.getImage(1, 3, ""));
		assertTrue(ImageHelper.downloadAndSaveImg(4, 2, "small"));
		assertNotNull(ImageHelper.getImage(4, 2, "small"));
		// The small and the plain image for the same numbers are stored apart.
		assertNull(ImageHelper.getImage(4, 2, ""));
		// The server has no image for 999: the download returns false and nothing is stored.
		assertFalse(ImageHelper.downloadAndSaveImg(1, 999, ""));
		assertNull(ImageHelper.getImage(1, 999, ""));
	}
}
