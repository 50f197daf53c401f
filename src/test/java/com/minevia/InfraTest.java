package com.minevia;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
	@Test
	public void resources() {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals("http://127.0.0.1:8765/", c.getString(com.minevia.app.R.string.url_frontend));
	}
}
