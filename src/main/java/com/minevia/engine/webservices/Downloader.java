package com.minevia.engine.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.minevia.engine.GameApp;
import com.minevia.engine.R;
import com.minevia.engine.constants.Prefs;
import com.minevia.engine.utils.KoaLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP exchanges with the game's content server, whose address is the url_frontend string
 * resource.
 */
public class Downloader {

	private static final String TAG = "Downloader";

	/**
	 * @param path path and query on the content server, e.g. "levels"
	 * @return the body of the answer
	 * @throws IOException when the server cannot be reached or does not answer 200
	 */
	public static byte[] download(String path) throws IOException {
		return exchange(path, null);
	}

	/** Same as download, the body read as UTF-8 text. */
	public static String downloadString(String path) throws IOException {
		return new String(download(path), "UTF-8");
	}

	/**
	 * Posts the user's device fields of GameApp to the server, once: the pref
	 * user_info_already_sent is set when the server has received them.
	 * @return true when they are sent (now or before)
	 */
	public static boolean requestUserInfo(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean(Prefs.PREFS_USER_INFO, false)) {
			return true;
		}
		try {
			JSONObject user = new JSONObject();
			user.put("uuid", GameApp.UUID).put("email", GameApp.USER_EMAIL).put("countryCode", prefs.getString(Prefs.PREFS_COUNTRY_CODE, ""))
				.put("systemName", GameApp.SYSTEM_NAME).put("systemVersion", GameApp.SYSTEM_VERSION).put("appVersion", GameApp.APP_VERSION)
				.put("deviceModel", GameApp.DEVICE_MODEL).put("locale", GameApp.DEFAULT_LOCALE).put("capptainId", GameApp.CAPPTAIN_ID)
				.put("packageName", GameApp.PACKAGE_NAME);
			exchange("userinfo", user.toString().getBytes("UTF-8"));
			prefs.edit().putBoolean(Prefs.PREFS_USER_INFO, true).commit();
			return true;
		} catch (IOException e) {
			KoaLog.logD(TAG, "user info not sent: " + e);
		} catch (JSONException e) {
			KoaLog.logD(TAG, "user info not sent: " + e);
		}
		return false;
	}

	/** GET of path, or POST of the JSON post when not null. */
	private static byte[] exchange(String path, byte[] post) throws IOException {
		URL url = new URL(GameApp.getInstance().getString(R.string.url_frontend) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			if (post != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(post);
				out.close();
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
