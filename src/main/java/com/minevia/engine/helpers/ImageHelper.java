package com.minevia.engine.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minevia.engine.GameApp;
import com.minevia.engine.datatypes.Category;
import com.minevia.engine.datatypes.DownloadableItem;
import com.minevia.engine.datatypes.JokersPack;
import com.minevia.engine.utils.KoaLog;
import com.minevia.engine.webservices.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Pictures downloaded from the content server into the app's files. Types: 1 character,
 * 2 category, 3 jokers pack, 4 leaves pack; sizes "" (full) or "small".
 */
public class ImageHelper {

	private static final String TAG = "ImageHelper";
	private static final String[] FOLDERS = {null, "characters", "categories", "jokerspacks", "leavespacks"};

	private static String name(int type, int id, String size) {
		return id + (size.length() == 0 ? "" : "_" + size) + ".png";
	}

	private static File file(int type, int id, String size) {
		return new File(GameApp.getInstance().getFilesDir(), "img_" + FOLDERS[type] + "_" + name(type, id, size));
	}

	/** @return the stored picture, or null when it has not been downloaded */
	public static Bitmap getImage(int type, int id, String size) {
		File f = file(type, id, size);
		return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/**
	 * Downloads the picture and stores it (replacing the stored one).
	 * @return false when it could not be downloaded or stored
	 */
	public static boolean downloadAndSaveImg(int type, int id, String size) {
		try {
			byte[] png = Downloader.download("images/" + FOLDERS[type] + "/" + name(type, id, size));
			File f = file(type, id, size);
			File tmp = new File(f.getPath() + ".tmp");
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(png);
			} finally {
				out.close();
			}
			return tmp.renameTo(f);
		} catch (IOException e) {
			KoaLog.logD(TAG, "image " + type + "/" + id + size + " not downloaded: " + e);
			return false;
		}
	}

	/**
	 * Downloads in a background thread the pictures of the items not stored yet. The thread stops
	 * when GameApp's stopThreadDownloadImg is set.
	 */
	public static void downloadAndSaveGroupOfImages(ArrayList<DownloadableItem> items, final String size) {
		final ArrayList<DownloadableItem> list = new ArrayList<DownloadableItem>(items);
		GameApp.getInstance().setStopThreadDownloadImg(false);
		new Thread() {
			public void run() {
				for (DownloadableItem item : list) {
					if (GameApp.getInstance().isStopThreadDownloadImg()) {
						break;
					}
					int type = item instanceof Category ? 2 : item instanceof JokersPack ? 3 : 4;
					if (!file(type, item.getId(), size).isFile()) {
						downloadAndSaveImg(type, item.getId(), size);
					}
				}
			}
		}.start();
	}
}
