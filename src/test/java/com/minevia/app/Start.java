package com.minevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ContentServer;

/**
 * The start: runs the app in its host, Robolectric, against the content server stand-in. It
 * launches the launcher activity as Android does, lets the downloads run, answers the country
 * dialog, and prints each screen it reaches with its visible texts, up to Home.
 * mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Robolectric leaves a non-daemon thread running
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ContentServer.start(Uri.parse(app.getString(R.string.url_frontend)).getPort());
		try {
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Dialog answered = null;
			while (intent != null) {
				Activity screen = start(intent);
				System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
				intent = null;
				for (long end = System.currentTimeMillis() + 30000; intent == null && !(screen instanceof Home) && System.currentTimeMillis() < end;) {
					Thread.sleep(100);
					shadowOf(Looper.getMainLooper()).idle();
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog != answered && dialog.isShowing()) {
						answered = dialog;
						View root = dialog.getWindow().getDecorView();
						System.out.println("-- " + dialog.getClass().getSimpleName() + ": " + texts(root));
						Spinner countries = root.findViewById(R.id.countrySpinner);
						if (countries == null) {
							return;
						}
						countries.setSelection(0);
						root.findViewById(R.id.okBtn).performClick();
					}
					if (screen instanceof Story) {
						screen.findViewById(R.id.terminerBtn).performClick();
					}
					intent = shadowOf(screen).getNextStartedActivity();
				}
			}
		} finally {
			ContentServer.stop();
		}
	}

	/** Starts the activity that the intent resolves to, as Android does. */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
	}

	/** The texts of the shown text views under the view. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.isShown() && ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
